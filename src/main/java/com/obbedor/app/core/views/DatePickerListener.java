package com.obbedor.app.core.views;

import android.widget.DatePicker;

class DatePickerListener implements android.app.DatePickerDialog.OnDateSetListener {

	final SearchDropDownView dropDownView;


    DatePickerListener(SearchDropDownView searchdropdownview) {
        this.dropDownView = searchdropdownview;
    }

    @Override
    public void onDateSet(DatePicker datepicker, int i, int j, int k) {
		// DatePicker months are 0-based, so 1 is added. Month and day are zero-padded, e.g. month
		// index 2 and day 7 become "03" and "07".
		String preMonth = String.valueOf(j+1);
		String preDay = String.valueOf(k);
		if(j+1 < 10){
			preMonth = "0" + (j+1);
		}
		if(k < 10){
			preDay = "0" + k;
		}

		// flag "year" shows only the year and "month" shows year-month. Any other value,
		// including null, shows year-month-day.
		if("year".equals(dropDownView.flag)){
			dropDownView.setText(i+"");
		}else if("month".equals(dropDownView.flag)){
			dropDownView.setText(i+"-"+preMonth);
		}else{
			dropDownView.setText(i+"-"+preMonth+"-"+preDay);
		}
    }

}
