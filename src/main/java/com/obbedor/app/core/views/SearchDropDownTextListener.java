package com.obbedor.app.core.views;

class SearchDropDownTextListener implements DateTimeDialog.OnDateSelectedListener {
    final SearchDropDownView dropDownView;

    SearchDropDownTextListener(SearchDropDownView searchdropdownview) {
        this.dropDownView = searchdropdownview;
    }

    @Override
    public void onDateSelected(String s) {
        // The selected date string is written into the view as given, with no reformatting.
        dropDownView.setText(s);
    }
}
