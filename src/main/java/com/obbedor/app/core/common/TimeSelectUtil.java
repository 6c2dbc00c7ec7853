/*
 * Opens a DateTimePickerDialog preset either to the current moment or to a date parsed from text
 * of the form "YYYY-MM-DD hh:mm:ss", with the hour/minute/second controls shown only when asked.
 * ShowDateDialog and ShowTimeDialog only choose that flag and forward to one of the two
 * showTimePickerDialog overloads. Both overloads parse in the same way; the second also passes
 * startDate and endDate to the dialog constructor. In each case the listener is attached after the
 * dialog is built and the time controls are set, and only then is the dialog shown.
 */
package com.obbedor.app.core.common;

import android.content.Context;

import com.obbedor.app.core.views.DateTimePickerDialog;
import com.obbedor.app.core.views.DateTimePickerDialog.OnDateTimeSetListener;

import java.util.Calendar;

/**
 * 时间选择工具类
 */
public class TimeSelectUtil {

    /**
     * 显示日期
     *
     * @param context   context
     * @param timeS     时间
     * @param listener  回调
     */
    public static void ShowDateDialog(Context context, String timeS,
                                      OnDateTimeSetListener listener) {
        // Date-only variant: false keeps the hour/minute/second controls hidden, so any time part
        // in timeS is parsed but not used.
        showTimePickerDialog(context, timeS, false, listener);
    }

    /**
     * 显示日期
     *
     * @param context   context
     * @param timeS     时间
     * @param listener  回调
     * @param startDate 起始日期
     * @param endDate   终止日期
     */
    public static void ShowDateDialog(Context context, String timeS,
                                      OnDateTimeSetListener listener, Calendar startDate, Calendar endDate) {
        showTimePickerDialog(context, timeS, false, listener, startDate, endDate);
    }

    /**
     * 显示包含时分秒的时间
     *
     * @param context   context
     * @param timeS     时间
     * @param listener  回调
     */
    public static void ShowTimeDialog(Context context, String timeS,
                                      OnDateTimeSetListener listener) {
        // true makes the dialog show the time controls, preset from the time part of timeS or from
        // the current clock.
        showTimePickerDialog(context, timeS, true, listener);
    }

    /**
     * 显示时间
     *
     * @param context          context
     * @param timeS            字符时间
     * @param isShowHMSButton  是否显示时分秒
     * @param OnDateTimeSetListener 回调
     */
    public static void showTimePickerDialog(Context context,
                                            String timeS, boolean isShowHMSButton,
                                            OnDateTimeSetListener OnDateTimeSetListener) {
        DateTimePickerDialog dateTimeDialog;

        // An empty string means there is no preset, so the dialog opens on today and, if time
        // controls are shown, on the current time.
        if (StringUtil.isStringEmpty(timeS)) {
            Calendar c = Calendar.getInstance();
            // Calendar.MONTH is already 0-based and is passed unchanged, which matches the parsed
            // branch subtracting 1 from the text month.
            dateTimeDialog = new DateTimePickerDialog(
                    context, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                    c.get(Calendar.DAY_OF_MONTH));
            if (isShowHMSButton)
                dateTimeDialog.showHMSButton(c.get(Calendar.HOUR_OF_DAY),
                        c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
        } else {
            // No try/catch here: a year, month, day or time piece that is not a plain integer
            // throws NumberFormatException to the caller before any dialog is shown.
            String[] s = timeS.split("-");
            int y = Integer.parseInt(s[0]);
            int month = 0;
            String day;
            int hour = 0;
            int min = 0;
            int second = 0;

            // A missing month defaults to 0, the first month. Text months are 1-based, so "03"
            // becomes 2.
            if (s.length >= 2)
                month = Integer.parseInt(s[1]) - 1;

            // A missing day defaults to "1". The third piece may still carry " hh:mm:ss", which
            // the next split removes.
            if (s.length >= 3)
                day = s[2];
            else
                day = "1";

            s = day.split(" ");
            day = s[0];

            // Time fields start from the current clock, not from zero, so a missing part keeps the
            // present value. For example, "…-05 14:30" keeps the current seconds.
            Calendar c = Calendar.getInstance();
            hour = c.get(Calendar.HOUR_OF_DAY);
            min = c.get(Calendar.MINUTE);
            second = c.get(Calendar.SECOND);

            // Only when text follows the space is it split on ':'. Each present piece then
            // overrides hour, minute and second in that order.
            if (s.length >= 2) {
                timeS = s[1];
                s = timeS.split(":");

                if (s.length >= 1)
                    hour = Integer.parseInt(s[0]);

                if (s.length >= 2)
                    min = Integer.parseInt(s[1]);

                if (s.length >= 3)
                    second = Integer.parseInt(s[2]);
            }

            dateTimeDialog = new DateTimePickerDialog(context, y, month,
                    Integer.parseInt(day));

            // The parsed time reaches the dialog only through showHMSButton, so it is ignored when
            // isShowHMSButton is false.
            if (isShowHMSButton)
                dateTimeDialog.showHMSButton(hour, min, second);
        }

        // The listener is set before show() so that the first confirmation is delivered.
        dateTimeDialog.setOnDateTimeSetListener(OnDateTimeSetListener);
        dateTimeDialog.show();
    }

    /**
     * 显示时间
     *
     * @param context          context
     * @param timeS            字符时间
     * @param isShowHMSButton  是否显示时分秒
     * @param onDateTimeSetListener  主回调
     * @param startDate        起始时间
     * @param endDate          终止时间
     */
    public static void showTimePickerDialog(Context context,
                                            String timeS, boolean isShowHMSButton,
                                            OnDateTimeSetListener onDateTimeSetListener, Calendar startDate, Calendar endDate) {
        DateTimePickerDialog dateTimeDialog;

        if (StringUtil.isStringEmpty(timeS)) {
            Calendar c = Calendar.getInstance();
            // Same as the unbounded overload, except that startDate and endDate go to the
            // constructor to limit the selectable range.
            dateTimeDialog = new DateTimePickerDialog(
                    context, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                    c.get(Calendar.DAY_OF_MONTH), startDate, endDate);
            if (isShowHMSButton)
                dateTimeDialog.showHMSButton(c.get(Calendar.HOUR_OF_DAY),
                        c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
        } else {
            String[] s = timeS.split("-");
            int y = Integer.parseInt(s[0]);
            int month = 0;
            String day;
            int hour = 0;
            int min = 0;
            int second = 0;

            if (s.length >= 2)
                month = Integer.parseInt(s[1]) - 1;

            if (s.length >= 3)
                day = s[2];
            else
                day = "1";

            s = day.split(" ");
            day = s[0];

            // As in the unbounded overload, the current clock supplies any hour, minute or second
            // missing from timeS.
            Calendar c = Calendar.getInstance();
            hour = c.get(Calendar.HOUR_OF_DAY);
            min = c.get(Calendar.MINUTE);
            second = c.get(Calendar.SECOND);

            if (s.length >= 2) {
                timeS = s[1];
                s = timeS.split(":");

                if (s.length >= 1)
                    hour = Integer.parseInt(s[0]);

                if (s.length >= 2)
                    min = Integer.parseInt(s[1]);

                if (s.length >= 3)
                    second = Integer.parseInt(s[2]);
            }

            // The parsed values go through the bounded constructor. Whether a preset outside
            // startDate..endDate is accepted is left to the dialog.
            dateTimeDialog = new DateTimePickerDialog(context, y, month,
                    Integer.parseInt(day), startDate, endDate);

            if (isShowHMSButton)
                dateTimeDialog.showHMSButton(hour, min, second);
        }

        dateTimeDialog.setOnDateTimeSetListener(onDateTimeSetListener);
        dateTimeDialog.show();
    }
}
