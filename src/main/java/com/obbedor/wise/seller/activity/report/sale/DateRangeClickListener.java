/*
 * Applies the range picked in the chooseTime panel to the sale report. It copies the chosen
 * calendars and strings onto the activity, maps the chooser type to a report type, updates the
 * date chart's label and then reruns the query. Types below 3 give a daily report (0), types 3 and
 * 4 a monthly one (1), type 5 all dates (2), and type 6 a self-defined range parsed from
 * yyyy-MM-dd strings.
 */
package com.obbedor.wise.seller.activity.report.sale;

import android.view.View;

import com.obbedor.app.core.common.FormatUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * 点击日期，过滤数据，刷新视图显示
 */
class DateRangeClickListener implements View.OnClickListener {
    final SaleReportActivity activity;

    DateRangeClickListener(SaleReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Every branch starts from the chooser's selection; type 6 overwrites these values with
        // the parsed self-defined dates.
        activity.startCalendar = activity.chooseTime.startTime;
        activity.endCalendar = activity.chooseTime.endTime;

        activity.startDate = activity.chooseTime.startTimeStr;
        activity.endDate = activity.chooseTime.endTimeStr;

        // Only type 6 keeps the self-defined dates; every preset type clears them.
        if (activity.chooseTime.type != 6)
            activity.chooseTime.clearSelfDefineTime();

        if (activity.chooseTime.type < 3) { // 日
            activity.reportType = 0;
            activity.dateChart.setCurDate(activity.startCalendar, activity.reportType);
            activity.chooseTime.clearSelfDefineTime();
        } else if (activity.chooseTime.type == 3
                || activity.chooseTime.type == 4) { // 月
            activity.reportType = 1;
            activity.dateChart.setCurDate(activity.startCalendar, activity.reportType);
        } else if (activity.chooseTime.type == 5) { // 全部
            activity.reportType = 2;
            activity.dateChart.setStartEndDate("全部");
        } else if (activity.chooseTime.type == 6) { // 自定义日期
            activity.chooseTime.startTimeStr = activity.chooseTime.getSelfDefineStartDateStr();
            activity.chooseTime.endTimeStr = activity.chooseTime.getSelfDefineEndDateStr();

            activity.startDate = activity.chooseTime.startTimeStr;
            activity.endDate = activity.chooseTime.endTimeStr;

            Calendar start = new GregorianCalendar();
            Calendar end = new GregorianCalendar();

            DateFormat df = new SimpleDateFormat("yyyy-MM-dd");

            try {
                // If either string fails to parse, the catch only logs it. The calendars then keep
                // the chooser values copied above, while startDate and endDate already hold the
                // new strings.
                Date s = df.parse(activity.startDate);
                Date ed = df.parse(activity.endDate);
                start.setTime(s);
                end.setTime(ed);

                activity.chooseTime.startTime = start;
                activity.chooseTime.endTime = end;

                activity.startCalendar = start;
                activity.endCalendar = end;
            } catch (ParseException e) {
                e.printStackTrace();
            }

            if (FormatUtil.isValidText(activity.startDate) && FormatUtil.isValidText(activity.endDate)) {
                // Plain string order matches date order for yyyy-MM-dd, so a start that sorts
                // after the end shows the alert and skips the query.
                if (activity.startDate.compareTo(activity.endDate) >= 1) {
                    activity.alert("开始日期不能大于结束日期");
                    return;
                }
            }
            // A custom range of one day is shown as a daily report. A longer range uses report
            // type 2 with a "start~end" label.
            if (activity.startDate.equals(activity.endDate)) {
                activity.reportType = 0;
                activity.dateChart.setCurDate(activity.startCalendar, activity.reportType);
            }
            else {
                activity.reportType = 2;
                activity.dateChart.setStartEndDate(activity.startDate + "~" + activity.endDate);
            }
        }

        // The query runs for every type except an inverted custom range, which returns early after
        // the alert.
        activity.queryReport();

    }
}
