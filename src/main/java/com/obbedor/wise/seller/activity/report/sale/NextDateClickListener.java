/*
 * Moves the report's date window one step forward: a day for daily reports, a calendar month for
 * monthly ones. Other report types keep their range. It then updates the chart, formats the range
 * as yyyy-MM-dd strings, writes it back into the chooser view and reruns the query.
 */
package com.obbedor.wise.seller.activity.report.sale;

import android.view.View;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 图片下一条按钮事件监听器
 * 根据当前的时间，改变时间范围
 *
 */
class NextDateClickListener implements View.OnClickListener {
    final SaleReportActivity activity;
    NextDateClickListener(SaleReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.reportType == 0) {
            activity.startCalendar.add(Calendar.DAY_OF_MONTH, 1);
            // From here on, end and start are the same Calendar object, so any later shift moves
            // both.
            activity.endCalendar = activity.startCalendar;

        } else if (activity.reportType == 1) {
            activity.startCalendar.add(Calendar.MONTH, 1);
            activity.endCalendar.add(Calendar.MONTH, 1);

            // Adding a month clamps the day, so an end on the 31st lands on the 30th in a 30-day
            // month. Setting the first and last actual day then restores a whole-month range.
            int firstDay = activity.startCalendar
                    .getActualMinimum(Calendar.DAY_OF_MONTH);
            int lastDay = activity.endCalendar
                    .getActualMaximum(Calendar.DAY_OF_MONTH);

            activity.startCalendar.set(Calendar.DAY_OF_MONTH, firstDay);
            activity.endCalendar.set(Calendar.DAY_OF_MONTH, lastDay);

        }

        activity.dateChart.setCurDate(activity.startCalendar, activity.reportType);
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd");

        java.util.Date s = new Date(activity.startCalendar.getTimeInMillis());
        Date e = new Date(activity.endCalendar.getTimeInMillis());

        activity.startDate = format.format(s);
        activity.endDate = format.format(e);

        activity.chooseTime.updateTimeView(activity.startCalendar, activity.endCalendar,
                activity.startDate, activity.endDate, activity.reportType);

        activity.queryReport();
    }
}
