/*
 * Toggles an activity's full-screen window flags and reads facts about the current month and day
 * from a Calendar set to the device clock.
 */
package com.welsavel.qsm.app.core.common;

import android.app.Activity;
import android.text.format.DateFormat;
import android.view.WindowManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class CalendarUtils {
    /**
     * 设置全屏
     */
    public static void full(boolean enable, Activity activity) {

        // Enabling sets FLAG_FULLSCREEN through the window attributes and adds
        // FLAG_LAYOUT_NO_LIMITS; disabling clears both, so a later disable also clears either flag
        // if it was set before enabling.
        if (enable) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            activity.getWindow().setAttributes(lp);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams attr = activity.getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.getWindow().setAttributes(attr);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    /**
     * 获取当月的 天数
     */
    public static int getCurrentMonthDay() {
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        // getActualMaximum returns the real length of this month, such as 30 or 31, not the
        // largest possible value.
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * 获取当前月共有多少周
     */
    public static int getCurrentMonthWeek() {
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        // The week count follows the locale's first weekday and minimum days in the first week, so
        // the same month can count differently under another locale.
        return calendar.getActualMaximum(Calendar.WEEK_OF_MONTH);
    }

    /**
     * 根据时间返回日期
     */
    public static String getTime(long time) {
        DateFormat dateFormat = new DateFormat();
        return dateFormat.format("yyyy年MM月dd日", time).toString();
    }

    /**
     * 获取当月 第一天 星期
     */
    public static int getCurrentMonthStart() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        SimpleDateFormat simpledateformat = new SimpleDateFormat("E");
        int week = calendar.get(Calendar.DAY_OF_WEEK);
        // Calendar numbers Sunday 1 through Saturday 7; this maps to Monday 1 through Sunday 7, so
        // a month starting on Sunday returns 7 and one starting on Tuesday (3) returns 2.
        if (week == 1) {
            week = 7;
        } else {
            week = week - 1;
        }
        return week;
    }

    public static int getDayOfMonth() {

        Calendar calendar = Calendar.getInstance();//获取当前日期
        // Returns today's 1-based day of the month, not the month's length.
        int maxDate = calendar.get(Calendar.DAY_OF_MONTH);//获取是本月的第几天

        return  maxDate;
    }
}
