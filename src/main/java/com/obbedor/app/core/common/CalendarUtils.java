/*
 * Static helpers that switch an Activity's window in and out of full screen, read facts about the
 * current month from the system calendar, and format a millisecond timestamp as a year-month-day
 * string with the Chinese date characters. The methods share no state. Each calendar method reads
 * the clock afresh, so two calls made around midnight or a month boundary can disagree.
 */
package com.obbedor.app.core.common;

import android.app.Activity;
import android.text.format.DateFormat;
import android.view.WindowManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class CalendarUtils {

	// 全屏监听
	public static void full(boolean enable, Activity context) {
		// Enabling sets FLAG_FULLSCREEN through the window attributes and adds
		// FLAG_LAYOUT_NO_LIMITS. Disabling clears both, so the two branches undo each other.
		if (enable) {
			WindowManager.LayoutParams lp = context.getWindow()
					.getAttributes();
			lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			context.getWindow().setAttributes(lp);
			context.getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		} else {
			WindowManager.LayoutParams attr = context.getWindow()
					.getAttributes();
			attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			context.getWindow().setAttributes(attr);
			context.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
	}

	// 获取当前月的天数
	public static int getCurrentMonthDay() {
		Calendar a = Calendar.getInstance(Locale.CHINA);
		int maxDate = a.getActualMaximum(Calendar.DATE);
		return maxDate;
	}

	// 获取当前月的周数
	public static int getCurrentMonthWeek() {
		Calendar a = Calendar.getInstance(Locale.CHINA);
		int maxWeek = a.getActualMaximum(Calendar.WEEK_OF_MONTH);
		return maxWeek;
	}

	// 获取当前月第一天为周几
	public static int getCurrentMonthStart() {
		Calendar a = Calendar.getInstance();
		a.set(Calendar.DATE, 1);
		SimpleDateFormat mDateFormat = new SimpleDateFormat("E");
		int cc = a.get(Calendar.DAY_OF_WEEK);
		// DAY_OF_WEEK runs from Sunday=1 to Saturday=7. It is remapped so Monday=1 and Sunday=7:
		// Wednesday 4 becomes 3, and Sunday 1 becomes 7.
		if (cc != 1) {
			cc = cc - 1;
		} else {
			cc = 7;
		}
		return cc;
	}

	// 获取当前日期
	public static int getDayOfMonth() {
		Calendar a = Calendar.getInstance();
		int day = a.get(Calendar.DAY_OF_MONTH);
		return day;
	}

	// 获取系统时间
	public static String getTime(long time) {
		DateFormat format = new DateFormat();
		// The time argument is epoch milliseconds, and the pattern puts zero-padded month and day
		// between the Chinese year, month and day characters.
		String formatTime = format.format("yyyy年MM月dd日", time).toString();
		return formatTime;
	}

}
