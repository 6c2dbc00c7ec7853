/*
 * Moves the employee sales report one period forward and reloads it. A daily report (reportType 0)
 * gains one day. A monthly report (type 1) shifts both ends forward a month and snaps them to that
 * month's first and last days. Any other type leaves the dates unchanged. The listener then
 * updates the date chart, rewrites the activity's yyyy-MM-dd strings, refreshes the time chooser
 * and queries the data, in that order.
 */
package com.obbedor.wise.seller.activity.report.employeesale;

import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

// 员工销售报表下一日期点击监听器
class EmployeeSaleNextDateClickListener implements View.OnClickListener {
    final EmployeeSaleReportActivity activity;

    EmployeeSaleNextDateClickListener(EmployeeSaleReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.reportType == 0) {
            activity.startCalendar.add(Calendar.DATE, 1);
            // endCalendar becomes the same object as startCalendar, so any later change to one
            // moves both.
            activity.endCalendar = activity.startCalendar;
        } else if (activity.reportType == 1) {
            activity.startCalendar.add(Calendar.MONTH, 1);
            activity.endCalendar.add(Calendar.MONTH, 1);
            int minDay = activity.startCalendar.getActualMinimum(Calendar.DAY_OF_MONTH);
            // Snapping matters when months differ in length: an end date on the 30th moved forward
            // into a 31-day month lands on the 30th, and getActualMaximum then sets it to the
            // 31st.
            int maxDay = activity.endCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            activity.startCalendar.set(Calendar.DATE, minDay);
            activity.endCalendar.set(Calendar.DATE, maxDay);
        }

        activity.reportDateChart.setCurDate(activity.startCalendar, activity.reportType);
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Date ed = new Date(activity.startCalendar.getTimeInMillis());
        Date endDate = new Date(activity.endCalendar.getTimeInMillis());

        activity.startDate = df.format(ed);
        activity.endDate = df.format(endDate);

        activity.chooseTime.updateTimeView(activity.startCalendar, activity.endCalendar, activity.startDate, activity.endDate, activity.reportType);
        activity.queryReportData();
    }
}
