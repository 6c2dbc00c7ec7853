/*
 * Applies the period picked in the activity's chooseTime to the activity, sets reportType from
 * chooseTime.type, updates the date chart header and reloads the report. Types below 3 give
 * reportType 0, which the period arrows step by day. Types 3 and 4 give reportType 1, which they
 * step by month. Type 5 shows "全部" with reportType 2, and type 6 parses a custom range. Bad custom
 * input shows an alert and returns before any query.
 */
package com.obbedor.wise.seller.activity.report.profit;

import android.view.View;

import com.obbedor.app.core.common.FormatUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * 时间区间选择监听
 *
 */
class DateRangeListener implements View.OnClickListener {
    final ProfitReportActivity activity;

    DateRangeListener(ProfitReportActivity profitreportactivity) {
        activity = profitreportactivity;
    }

    @Override
    public void onClick(View view) {
        // The picked range is copied first, so types 0 to 5 report on chooseTime's own range; type
        // 6 overwrites these copies below.
        activity.startCalendar = activity.chooseTime.startTime;
        activity.endCalendar = activity.chooseTime.endTime;
        activity.startDateStr = activity.chooseTime.startTimeStr;
        activity.endDateStr = activity.chooseTime.endTimeStr;
        // Leftover custom dates are dropped whenever a preset type is picked.
        if (activity.chooseTime.type != 6)
            activity.chooseTime.clearSelfDefineTime();
        if (activity.chooseTime.type < 3) {
            activity.reportType = 0;
            activity.reportDateChart.setCurDate(activity.startCalendar, activity.reportType);
        } else if (activity.chooseTime.type == 3 || activity.chooseTime.type == 4) {
            activity.reportType = 1;
            activity.reportDateChart.setCurDate(activity.startCalendar, activity.reportType);
        } else if (activity.chooseTime.type != 5) {
            if (activity.chooseTime.type == 6) {
                String startStr = activity.chooseTime.getSelfDefineStartDateStr();
                String endStr = activity.chooseTime.getSelfDefineEndDateStr();
                Calendar calendar = new GregorianCalendar();
                Calendar calendar1 = new GregorianCalendar();
                SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd");
                // Both strings must parse as yyyy-MM-dd. On failure only the copies made at the
                // start have changed.
                try {
                    Date date = simpledateformat.parse(startStr);
                    Date date1 = simpledateformat.parse(endStr);
                    calendar.setTime(date);
                    calendar1.setTime(date1);
                } catch (ParseException parseexception) {
                    parseexception.printStackTrace();
                    activity.alert("日期格式不正确");
                    return;
                }
                // Zero-padded yyyy-MM-dd strings sort in date order, so a positive compareTo means
                // start is after end. Equal dates pass.
                if (FormatUtil.isValidText(startStr) && FormatUtil.isValidText(endStr) && startStr.compareTo(endStr) >= 1) {
                    activity.alert("开始日期不能大于结束日期");
                    return;
                }
                activity.chooseTime.startTimeStr = startStr;
                activity.chooseTime.endTimeStr = endStr;
                activity.startDateStr = startStr;
                activity.endDateStr = endStr;
                activity.chooseTime.startTime = calendar;
                activity.chooseTime.endTime = calendar1;
                activity.startCalendar = calendar;
                activity.endCalendar = calendar1;
                // A one-day custom range becomes reportType 0, so the arrows step it by day.
                // Otherwise the chart shows "start~end".
                if (activity.startDateStr.equals(activity.endDateStr)) {
                    activity.reportType = 0;
                    activity.reportDateChart.setCurDate(activity.startCalendar, activity.reportType);
                } else {
                    activity.reportType = 2;
                    activity.reportDateChart.setStartEndDate(activity.startDateStr + "~" + activity.endDateStr);
                }
            }
        } else {
            activity.reportType = 2;
            activity.reportDateChart.setStartEndDate("全部");
        }
        // Every branch reaches this except the two early returns.
        activity.queryReportData();
    }
}
