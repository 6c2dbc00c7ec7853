package com.obbedor.app.core.views;

class DropDownTextListener implements DateTimeDialog.OnDateSelectedListener{

    final DropDownView view;

    DropDownTextListener(DropDownView view)
    {
        this.view = view;
    }
    @Override
    public void onDateSelected(String dateTime) {
    	
        // The string is used as it comes, with no reformatting.
        view.setText(dateTime);
    }
}
