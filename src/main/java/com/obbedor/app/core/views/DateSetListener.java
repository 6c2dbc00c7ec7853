package com.obbedor.app.core.views;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

/**
 * Writes the picked date back into the DropDownView, zero-padded, as "yyyy", "yyyy-MM" or
 * "yyyy-MM-dd" according to its display mode.
 */
class DateSetListener implements DatePickerDialog.OnDateSetListener {
    final DropDownView view;

    DateSetListener(DropDownView view) {
        this.view = view;
    }

    @Override
    public void onDateSet(DatePicker picker, int year, int month, int day) {
        String strYear = String.valueOf(year);
        String strMonth = month + 1 < 10 ? "0" + (month + 1) : String.valueOf(month + 1);
        String strDay = day < 10 ? "0" + day : String.valueOf(day);
        if ("year".equals(view.displayMode)) {
            view.setText(strYear);
        } else if ("month".equals(view.displayMode)) {
            view.setText(strYear + "-" + strMonth);
        } else {
            view.setText(strYear + "-" + strMonth + "-" + strDay);
        }
    }
}
