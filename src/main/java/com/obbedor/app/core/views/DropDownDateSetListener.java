/*
 * Formats a date chosen in a date dialog into the dropdown's text, with as much detail as its
 * display mode asks for.
 */
package com.obbedor.app.core.views;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class DropDownDateSetListener implements DatePickerDialog.OnDateSetListener{
    final DropDownView view;
    DropDownDateSetListener(DropDownView view)
    {
        this.view = view;
    }
    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
    	// The date dialog gives months from 0, so 1 is added.
    	String newMonth = String.valueOf(month + 1);
    	String newDay = String.valueOf(day);
    	// Pads to two digits, so month 0 and day 7 give "01" and "07".
    	if ((month+1) < 10) {
    		newMonth = "0" + (month+1);
		}
    	if (day < 10) {
    		newDay = "0" + day;
		}
    	
    	// "year" shows the year alone and "month" shows year-month. Any other mode shows
    	// year-month-day.
    	if ("year".equals(view.displayMode)) {
            view.setText(year+"");
		} else if ("month".equals(view.displayMode)) {
			view.setText(year + "-" + newMonth);
		} else {
			view.setText(year+"-"+newMonth+"-"+newDay);
		}
    }
}
