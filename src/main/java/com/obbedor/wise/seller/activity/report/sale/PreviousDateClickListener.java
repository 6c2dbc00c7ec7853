/*
 * Moves the report's date window one step back: a day for daily reports, a calendar month for
 * monthly ones. Other report types keep their range. It then formats the range as yyyy-MM-dd
 * strings, writes it into the chooser view, updates the chart and reruns the query.
 */
package com.obbedor.wise.seller.activity.report.sale;

import android.view.View;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 图片上一条按钮事件监听器
 * 根据当前的时间，改变时间范围
 *
 */
class PreviousDateClickListener implements View.OnClickListener {
    final SaleReportActivity activity;

    PreviousDateClickListener(SaleReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.reportType == 0) {
            activity.startCalendar.add(Calendar.DAY_OF_MONTH, -1);
            // End now refers to the start Calendar object itself, so the two stay equal on later
            // steps.
            activity.endCalendar = activity.startCalendar;

        } else if (activity.reportType == 1) {
            activity.startCalendar.add(Calendar.MONTH, -1);
            activity.endCalendar.add(Calendar.MONTH, -1);

            // The month shift keeps the old day, clamped to the new month's length. Setting the
            // first and last actual day then widens the range back to the full month, for example
            // 28 to 31 days.
            int firstDay = activity.startCalendar
                    .getActualMinimum(Calendar.DAY_OF_MONTH);
            int lastDay = activity.endCalendar
                    .getActualMaximum(Calendar.DAY_OF_MONTH);

            activity.startCalendar.set(Calendar.DAY_OF_MONTH, firstDay);
            activity.endCalendar.set(Calendar.DAY_OF_MONTH, lastDay);

        }

        DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date s = new Date(activity.startCalendar.getTimeInMillis());
        Date e = new Date(activity.endCalendar.getTimeInMillis());

        activity.startDate = format.format(s);
        activity.endDate = format.format(e);

        activity.chooseTime.updateTimeView(activity.startCalendar, activity.endCalendar,
                activity.startDate, activity.endDate, activity.reportType);

        activity.dateChart.setCurDate(activity.startCalendar, activity.reportType);

        activity.queryReport();

    }
}
