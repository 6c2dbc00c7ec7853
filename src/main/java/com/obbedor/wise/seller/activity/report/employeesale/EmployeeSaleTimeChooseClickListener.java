/*
 * Applies the period picked in the time chooser to the employee sales report and reloads it. It
 * first copies the chooser's calendars and date strings into the activity. It then maps the
 * chooser type to a reportType: types below 3 become daily, 3 and 4 become monthly, 5 becomes an
 * all-time range, and 6 becomes a custom range parsed from the chooser's own fields. The date
 * chart is updated to match, and queryReportData runs unless a custom start date is later than its
 * end date.
 */
package com.obbedor.wise.seller.activity.report.employeesale;

import android.view.View;

import com.obbedor.app.core.common.FormatUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

// 员工销售报表时间选择点击监听器
class EmployeeSaleTimeChooseClickListener implements View.OnClickListener {
    final EmployeeSaleReportActivity activity;

    EmployeeSaleTimeChooseClickListener(EmployeeSaleReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // These are reference assignments, so the activity and the chooser now share the same
        // Calendar objects.
        activity.startCalendar = activity.chooseTime.startTime;
        activity.endCalendar = activity.chooseTime.endTime;
        activity.startDate = activity.chooseTime.startTimeStr;
        activity.endDate = activity.chooseTime.endTimeStr;

        // Custom dates are kept only while the custom type is selected.
        if (activity.chooseTime.type != 6)
            activity.chooseTime.clearSelfDefineTime();

        if (activity.chooseTime.type < 3) {
            activity.reportType = 0;
            activity.reportDateChart.setCurDate(activity.startCalendar, activity.reportType);
        } else if (activity.chooseTime.type == 3 || activity.chooseTime.type == 4) {
            activity.reportType = 1;
            activity.reportDateChart.setCurDate(activity.startCalendar, activity.reportType);
        } else if (activity.chooseTime.type == 5) {
            activity.reportType = 2;
            activity.reportDateChart.setStartEndDate("全部");
        } else if (activity.chooseTime.type == 6) {
            activity.chooseTime.startTimeStr = activity.chooseTime.getSelfDefineStartDateStr();
            activity.chooseTime.endTimeStr = activity.chooseTime.getSelfDefineEndDateStr();

            activity.startDate = activity.chooseTime.startTimeStr;
            activity.endDate = activity.chooseTime.endTimeStr;
            GregorianCalendar cs = new GregorianCalendar();
            GregorianCalendar ce = new GregorianCalendar();
            SimpleDateFormat ds = new SimpleDateFormat("yyyy-MM-dd");
            Date d1, d2;
            try {
                d1 = ds.parse(activity.startDate);
                d2 = ds.parse(activity.endDate);
                cs.setTime(d1);
                ce.setTime(d2);

                activity.chooseTime.startTime = cs;
                activity.chooseTime.endTime = ce;

                activity.startCalendar = cs;
                activity.endCalendar = ce;
            } catch (ParseException e) {
                e.printStackTrace();
            }

            if (FormatUtil.isValidText(activity.startDate) && FormatUtil.isValidText(activity.endDate)) {
                // The dates are compared as strings, which orders them correctly only when both
                // use the zero-padded year-month-day form parsed above.
                if (activity.startDate.compareTo(activity.endDate) >= 1) {
                    activity.alert("开始日期不能大于结束日期");
                    return;
                }
            }
            // A custom range covering a single day is shown as a daily report. A longer range
            // shows its start~end text on the chart.
            if (activity.startDate.equals(activity.endDate)) {
                activity.reportType = 0;
                activity.reportDateChart.setCurDate(activity.startCalendar, activity.reportType);
            } else {
                activity.reportType = 2;
                activity.reportDateChart.setStartEndDate(activity.startDate + "~" + activity.endDate);
            }
        }
        activity.queryReportData();
    }
}
