package com.obbedor.app.core.views;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class DatePickerDateSetListener implements DatePickerDialog.OnDateSetListener {

    final FromDataPicker textView;

    DatePickerDateSetListener(FromDataPicker textView) {
        this.textView = textView;
    }

    /**
     * Called when the user is done setting a new date and the dialog has
     * closed.
     *
     * @param view        the picker associated with the dialog
     * @param year        the selected year
     * @param monthOfYear the selected month (0-11 for compatibility with
     *                    {@link java.util.Calendar#MONTH})
     * @param dayOfMonth  the selected day of the month (1-31, depending on
     *                    month)
     */
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear arrives 0-based. For example, 2 with day 5 becomes "03" and "05".
        monthOfYear = monthOfYear + 1;
        String mon = String.valueOf(monthOfYear);
        String day = String.valueOf(dayOfMonth);
        if (monthOfYear < 10)
            mon = "0" + monthOfYear;
        if (dayOfMonth < 10)
            day = "0" + dayOfMonth;
        // flag "year" gives only the year and "month" gives year-month; any other value, null
        // included, gives year-month-day.
        if ("year".equals(textView.flag))
            textView.setText((year) + "");
        else if ("month".equals(textView.flag))
            textView.setText(year + "-" + mon);
        else
            textView.setText(year + "-" + mon + "-" + day);
    }
}
