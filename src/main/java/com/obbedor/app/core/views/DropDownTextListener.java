/*
 * Puts the finished date-time string from the dialog into the dropdown.
 */
package com.obbedor.app.core.views;

class DropDownTextListener implements DateTimePickerDialog.OnDateTimeSetListener{

    final DropDownView view;

    DropDownTextListener(DropDownView view)
    {
        this.view = view;
    }
    @Override
    public void OnDateTimeSet(String dateTime) {
    	
        // The string is shown as given, with no formatting.
        view.setText(dateTime);
    }
}
