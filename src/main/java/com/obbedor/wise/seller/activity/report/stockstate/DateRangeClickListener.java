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
        activity.startCalendar = activity.datePicker.startCalendar;
        activity.endCalendar = activity.datePicker.endCalendar;
        activity.startTime = activity.datePicker.startDate;
        activity.endTime = activity.datePicker.endDate;
        if (activity.datePicker.selectType != 6) {
            activity.datePicker.applySelection();
        }
        if (activity.datePicker.selectType == 1) {
            activity.duration = "今日(" + activity.startTime + ")";
        } else if (activity.datePicker.selectType == 2) {
            activity.duration = "昨日（" + activity.startTime + "）";
        } else if (activity.datePicker.selectType == 3) {
            activity.duration = "本月（" + activity.startCalendar.get(1) + "年" + (activity.startCalendar.get(2) + 1) + "月）";
        } else if (activity.datePicker.selectType == 4) {
            activity.duration = "上个月（" + activity.startCalendar.get(1) + "年" + (activity.startCalendar.get(2) + 1) + "月）";
        } else if (activity.datePicker.selectType == 5) {
            activity.duration = "全部时间";
        } else if (activity.datePicker.selectType == 6) {
            activity.datePicker.startDate = activity.datePicker.getSelfDefineStartDateStr();
            activity.datePicker.endDate = activity.datePicker.getSelfDefineEndDateStr();
            activity.startTime = activity.datePicker.startDate;
            activity.endTime = activity.datePicker.endDate;
            Calendar startCal = new GregorianCalendar();
            Calendar endCal = new GregorianCalendar();
            DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date startD = sdf.parse(activity.startTime);
                Date endD = sdf.parse(activity.endTime);
                startCal.setTime(startD);
                endCal.setTime(endD);
                activity.datePicker.startCalendar = startCal;
                activity.datePicker.endCalendar = endCal;
                activity.startCalendar = startCal;
                activity.endCalendar = endCal;
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (FormatUtil.isValidText(activity.startTime) && FormatUtil.isValidText(activity.endTime)) {
                if (activity.startTime.compareTo(activity.endTime) >= 1) {
                    activity.alert("开始日期不能大于结束日期");
                    return;
                }
            }
            if (activity.startTime.equals(activity.endTime)) {
                SimpleDateFormat ymd = new SimpleDateFormat("yyyy-MM-dd");
                Calendar cal = Calendar.getInstance();
                Date today = new Date(cal.getTimeInMillis());
                String todayStr = ymd.format(today);
                if (activity.startTime.equals(todayStr)) {
                    activity.duration = "今日（" + todayStr + "）";
                } else {
                    cal.add(Calendar.DATE, -1);
                    Date yesterday = new Date(cal.getTimeInMillis());
                    String yesterdayStr = ymd.format(yesterday);
                    if (activity.startTime.equals(yesterdayStr)) {
                        activity.duration = "昨日（" + yesterdayStr + "）";
                    } else {
                        activity.duration = activity.startTime;
                    }
                }
            } else {
                activity.duration = activity.startTime + "~" + activity.endTime;
            }
        }
        if (activity.datePicker.selectType == 5) {
            StockStateActivity.isAllTime = true;
            activity.findViewById(R.id.llBtn).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.list_margin_bottom).setVisibility(View.VISIBLE);
        } else {
            StockStateActivity.isAllTime = false;
            activity.findViewById(R.id.llBtn).setVisibility(View.GONE);
            activity.findViewById(R.id.list_margin_bottom).setVisibility(View.GONE);
        }
        activity.reLoad();
    }
}
