/*
 * Moves the activity's current period one step forward and reloads the report. For reportType 0
 * the start moves one day. For reportType 1 both ends move one month and are then snapped to that
 * month's first and last day. For other types the calendars stay put, but the strings, chooseTime
 * view, chart and query are still refreshed.
 */
package com.obbedor.wise.seller.activity.report.profit;

import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下一周期
 *
 */
class NextPeriodListener implements View.OnClickListener {
    final ProfitReportActivity activity;

    NextPeriodListener(ProfitReportActivity profitreportactivity) {
        activity = profitreportactivity;
    }

    @Override
    public void onClick(View view) {
        if (activity.reportType == 0) {
            // Field 5 is Calendar.DATE and field 2 is Calendar.MONTH.
            activity.startCalendar.add(5, 1);
            // Both fields now hold the same Calendar object, so a later change to one moves the
            // other too.
            activity.endCalendar = activity.startCalendar;
        } else if (activity.reportType == 1) {
            activity.startCalendar.add(2, 1);
            activity.endCalendar.add(2, 1);
            // Adding a month can clip the day, for example the 31st becomes the 28th of a shorter
            // month, so both ends are re-snapped to the month's bounds.
            int i = activity.startCalendar.getActualMinimum(5);
            int j = activity.endCalendar.getActualMaximum(5);
            activity.startCalendar.set(5, i);
            activity.endCalendar.set(5, j);
        }
        activity.reportDateChart.setCurDate(activity.startCalendar, activity.reportType);
        SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date(activity.startCalendar.getTimeInMillis());
        Date date1 = new Date(activity.endCalendar.getTimeInMillis());
        activity.startDateStr = simpledateformat.format(date);
        activity.endDateStr = simpledateformat.format(date1);
        // Writing the range back to chooseTime lets the next DateRangeListener click copy this
        // period rather than the old one.
        activity.chooseTime.updateTimeView(activity.startCalendar, activity.endCalendar, activity.startDateStr, activity.endDateStr, activity.reportType);
        activity.queryReportData();
    }
}
