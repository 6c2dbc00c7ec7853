/*
 * Steps the buy report one period back: a day when dateType is 0, a month when it is 1, and no
 * shift for other types. It then rebuilds the yyyy-MM-dd strings, updates the picker view and the
 * chart, and reloads the data.
 */
package com.obbedor.wise.seller.activity.report.buy;

import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

class PreviousDateClickListener implements View.OnClickListener {
    final BuyReportActivity activity;

    PreviousDateClickListener(BuyReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        //后退
        if (activity.dateType == 0) {
            activity.startCalendar.add(Calendar.DAY_OF_MONTH, -1);
            // From here start and end are one shared Calendar object, so the next day step moves
            // both.
            activity.endCalendar = activity.startCalendar;
        } else if (activity.dateType == 1) {
            activity.startCalendar.add(Calendar.MONTH, -1);
            activity.endCalendar.add(Calendar.MONTH, -1);

            // After the month is subtracted, start is reset to the first day and end to the last.
            // For example, an end on day 31 that is moved into a 30-day month is clamped to day
            // 30, and the reset keeps it there.
            int min = activity.startCalendar.getActualMinimum(Calendar.DAY_OF_MONTH);
            int max = activity.endCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            activity.startCalendar.set(Calendar.DAY_OF_MONTH, min);
            activity.endCalendar.set(Calendar.DAY_OF_MONTH, max);
        }

        // The strings are derived from the shifted calendars before being passed to the picker
        // view.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date start = new Date(activity.startCalendar.getTimeInMillis());
        Date end = new Date(activity.endCalendar.getTimeInMillis());
        activity.startDate = format.format(start);
        activity.endDate = format.format(end);

        activity.chooseTime.updateTimeView(activity.startCalendar, activity.endCalendar, activity.startDate, activity.endDate,
                activity.dateType);
        // Unlike the forward step, the chart is updated after the picker view here.
        activity.dateChart.setCurDate(activity.startCalendar, activity.dateType);

        activity.loadReportData();
    }
}
