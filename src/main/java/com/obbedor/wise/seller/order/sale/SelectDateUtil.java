package com.obbedor.wise.seller.order.sale;

import android.view.WindowManager;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.views.DateTimePickerDialog;

import java.util.Calendar;

public class SelectDateUtil {

    /**
     * A null or empty date opens the picker on today. Otherwise the string is split on "-" as
     * year, month, day.
     */
    public static void showDialog(String date, BaseActivity act,DateTimePickerDialog.OnDateTimeSetListener listener) {
        DateTimePickerDialog d;
        if(date == null || "".equals(date)){
            Calendar calendar = Calendar.getInstance();
            d = new DateTimePickerDialog(
                    act,calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH)
            );
        }else{
            String[] dateArray = date.split("-");

            // The picker takes a zero-based month, like Calendar.MONTH, so a month part of 3 is
            // passed as 2. Non-numeric parts throw NumberFormatException.
            d = new DateTimePickerDialog(act,
                    Integer.parseInt(dateArray[0]),(dateArray.length >= 2?Integer.parseInt(dateArray[1])-1:1),
                    (dateArray.length >= 3?Integer.parseInt(dateArray[2]):1));
        }

        d.setOnDateTimeSetListener(listener);
        d.show();

        // Called after show(), so the window exists, and keeps the soft keyboard hidden while the
        // picker is open.
        d.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }
}
