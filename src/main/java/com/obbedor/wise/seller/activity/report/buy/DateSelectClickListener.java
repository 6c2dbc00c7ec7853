/*
 * Applies the range chosen in the activity's chooseTime picker to the buy report. It copies the
 * picker's calendars and strings into the activity, then maps the picker's type onto the
 * activity's dateType and the date chart label. A custom range is parsed and checked before use,
 * and the report data is then reloaded.
 */
package com.obbedor.wise.seller.activity.report.buy;

import android.view.View;

import com.obbedor.app.core.common.FormatUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

class DateSelectClickListener implements View.OnClickListener {
    final BuyReportActivity activity;

    DateSelectClickListener(BuyReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The picker's values are copied first so each branch starts from the chosen range; the
        // type 6 branch overwrites them with the custom dates.
        activity.startCalendar = activity.chooseTime.startTime;
        activity.endCalendar = activity.chooseTime.endTime;
        activity.startDate = activity.chooseTime.startTimeStr;
        activity.endDate = activity.chooseTime.endTimeStr;

        // Any type other than 6 discards custom dates left in the picker.
        if (activity.chooseTime.type != 6) {
            activity.chooseTime.clearSelfDefineTime();
        }

        // Types below 3 are shown as a single day (dateType 0), 3 and 4 as a month (dateType 1),
        // and 5 as the whole span labelled 全部 (dateType 2). A type above 6 matches no branch and
        // reloads with the copied values.
        if (activity.chooseTime.type < 3) {
            activity.dateType = 0;
            activity.dateChart.setCurDate(activity.startCalendar, activity.dateType);
        } else if (activity.chooseTime.type == 3 || activity.chooseTime.type == 4) {
            activity.dateType = 1;
            activity.dateChart.setCurDate(activity.startCalendar, activity.dateType);
        } else if (activity.chooseTime.type == 5) {
            activity.dateType = 2;
            activity.dateChart.setStartEndDate("全部");
        } else if (activity.chooseTime.type == 6) {
            // For a custom range, the typed start and end strings are read and parsed as
            // yyyy-MM-dd to rebuild the calendars. If parsing fails, the stack trace is printed,
            // the calendars copied earlier stay in place, and the strings keep the typed text.
            activity.chooseTime.startTimeStr = activity.chooseTime.getSelfDefineStartDateStr();
            activity.chooseTime.endTimeStr = activity.chooseTime.getSelfDefineEndDateStr();

            activity.startDate = activity.chooseTime.startTimeStr;
            activity.endDate = activity.chooseTime.endTimeStr;

            Calendar tStartCalendar = new GregorianCalendar();
            Calendar tEndCalendar = new GregorianCalendar();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date dStart = format.parse(activity.startDate);
                Date dEnd = format.parse(activity.endDate);
                tStartCalendar.setTime(dStart);
                tEndCalendar.setTime(dEnd);

                activity.chooseTime.startTime = tStartCalendar;
                activity.chooseTime.endTime = tEndCalendar;
                activity.startCalendar = tStartCalendar;
                activity.endCalendar = tEndCalendar;

            } catch (ParseException e) {
                e.printStackTrace();
            }

            if (FormatUtil.isValidText(activity.startDate) && FormatUtil.isValidText(activity.endDate)) {
                // Strings in yyyy-MM-dd form sort in date order, so a positive compareTo means the
                // start is after the end. In that case the alert is shown and the method returns
                // without reloading.
                if (activity.startDate.compareTo(activity.endDate) >= 1) {
                    activity.alert("开始日期不能大于结束日期");
                    return;
                }
            }
            // A custom range covering one day is shown like a day view; a longer range gets
            // dateType 2 and a start~end label.
            if (activity.startDate.equals(activity.endDate)) {
                activity.dateType = 0;
                activity.dateChart.setCurDate(activity.startCalendar, activity.dateType);
            } else {
                activity.dateType = 2;
                activity.dateChart.setStartEndDate(activity.startDate + "~" + activity.endDate);
            }

        }
        // Reached for every type except a rejected custom range.
        activity.loadReportData();
    }
}
