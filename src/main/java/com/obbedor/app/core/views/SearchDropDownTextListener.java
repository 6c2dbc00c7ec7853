/*
 * Receives the string chosen in a DateTimePickerDialog and shows it unchanged as the
 * SearchDropDownView's text.
 */
package com.obbedor.app.core.views;

class SearchDropDownTextListener implements DateTimePickerDialog.OnDateTimeSetListener {
    final SearchDropDownView dropDownView;

    SearchDropDownTextListener(SearchDropDownView searchdropdownview) {
        this.dropDownView = searchdropdownview;
    }

    @Override
    public void OnDateTimeSet(String s) {
        dropDownView.setText(s);
    }
}
