/*
 * Applies the date-range picker's choice to the stock-state activity when it is confirmed. It
 * copies chooseTime's calendars and strings into the activity, then builds the durationText label
 * for the chosen type. For the custom type (6) it first parses and checks the entered dates. It
 * then sets the static isAllTime flag and the bottom-button visibility, and finally calls reLoad,
 * which is reached only if custom dates pass validation.
 */
package com.obbedor.wise.seller.activity.report.stockstate;

import android.view.View;

import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.wise.seller.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * 日期区间选择确认：根据所选类型计算日期与显示文字，自定义区间时校验起止日期，
 * 按是否为全部时间切换底部按钮区域，最后调用 {@link StockStateActivity#reLoad()}.
 */
class DateRangeClickListener implements View.OnClickListener {

    final StockStateActivity activity;

    DateRangeClickListener(StockStateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startCalendar = activity.chooseTime.startTime;
        activity.endCalendar = activity.chooseTime.endTime;
        activity.startTimeStr = activity.chooseTime.startTimeStr;
        activity.endTimeStr = activity.chooseTime.endTimeStr;
        // Only the custom type (6) keeps its entered dates; choosing any preset type clears them.
        if (activity.chooseTime.type != 6) {
            activity.chooseTime.clearSelfDefineTime();
        }
        if (activity.chooseTime.type == 1) {
            activity.durationText = "今日(" + activity.startTimeStr + ")";
        } else if (activity.chooseTime.type == 2) {
            activity.durationText = "昨日（" + activity.startTimeStr + "）";
        } else if (activity.chooseTime.type == 3) {
            // get(1) is Calendar.YEAR and get(2) is Calendar.MONTH, which counts from zero, so a
            // month index of 0 is shown as 1月.
            activity.durationText = "本月（" + activity.startCalendar.get(1) + "年" + (activity.startCalendar.get(2) + 1) + "月）";
        } else if (activity.chooseTime.type == 4) {
            activity.durationText = "上个月（" + activity.startCalendar.get(1) + "年" + (activity.startCalendar.get(2) + 1) + "月）";
        } else if (activity.chooseTime.type == 5) {
            activity.durationText = "全部时间";
        } else if (activity.chooseTime.type == 6) {
            // For the custom range, the entered dates replace the strings copied at the top, and
            // the parsed calendars below replace the copied calendars.
            activity.chooseTime.startTimeStr = activity.chooseTime.getSelfDefineStartDateStr();
            activity.chooseTime.endTimeStr = activity.chooseTime.getSelfDefineEndDateStr();
            activity.startTimeStr = activity.chooseTime.startTimeStr;
            activity.endTimeStr = activity.chooseTime.endTimeStr;
            Calendar startCal = new GregorianCalendar();
            Calendar endCal = new GregorianCalendar();
            DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date startD = sdf.parse(activity.startTimeStr);
                Date endD = sdf.parse(activity.endTimeStr);
                startCal.setTime(startD);
                endCal.setTime(endD);
                activity.chooseTime.startTime = startCal;
                activity.chooseTime.endTime = endCal;
                activity.startCalendar = startCal;
                activity.endCalendar = endCal;
            } catch (ParseException e) {
                e.printStackTrace();
                activity.alert("日期格式不正确");
                // Returning here skips reLoad and the isAllTime update, but the activity's date
                // fields were already overwritten above.
                return;
            }
            if (FormatUtil.isValidText(activity.startTimeStr) && FormatUtil.isValidText(activity.endTimeStr)) {
                // For zero-padded yyyy-MM-dd strings, lexical order matches date order. For
                // example, day "10" against day "02" compares positive because '1' is greater than
                // '0', so the alert fires.
                if (activity.startTimeStr.compareTo(activity.endTimeStr) >= 1) {
                    activity.alert("开始日期不能大于结束日期");
                    return;
                }
            }
            // A one-day range is labelled as today or yesterday when it matches the current date
            // formatted the same way; otherwise the bare date is shown.
            if (activity.startTimeStr.equals(activity.endTimeStr)) {
                SimpleDateFormat ymd = new SimpleDateFormat("yyyy-MM-dd");
                Calendar cal = Calendar.getInstance();
                Date today = new Date(cal.getTimeInMillis());
                String todayStr = ymd.format(today);
                if (activity.startTimeStr.equals(todayStr)) {
                    activity.durationText = "今日（" + todayStr + "）";
                } else {
                    // Calendar.add rolls back across month and year boundaries, so the first day
                    // of a month yields the last day of the previous one.
                    cal.add(Calendar.DATE, -1);
                    Date yesterday = new Date(cal.getTimeInMillis());
                    String yesterdayStr = ymd.format(yesterday);
                    if (activity.startTimeStr.equals(yesterdayStr)) {
                        activity.durationText = "昨日（" + yesterdayStr + "）";
                    } else {
                        activity.durationText = activity.startTimeStr;
                    }
                }
            } else {
                activity.durationText = activity.startTimeStr + "~" + activity.endTimeStr;
            }
        }
        // isAllTime is static, so its value is shared by every instance of the activity; the
        // button row and list margin show only for type 5.
        if (activity.chooseTime.type == 5) {
            StockStateActivity.isAllTime = true;
            activity.findViewById(R.id.llBtn).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.list_margin_bottom).setVisibility(View.VISIBLE);
        } else {
            StockStateActivity.isAllTime = false;
            activity.findViewById(R.id.llBtn).setVisibility(View.GONE);
            activity.findViewById(R.id.list_margin_bottom).setVisibility(View.GONE);
        }
        // reLoad runs last, after durationText, the date fields and isAllTime are set, so the
        // reload uses the new range.
        activity.reLoad();
    }
}
