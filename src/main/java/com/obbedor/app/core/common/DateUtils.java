/*
 * Passes date formatting and arithmetic through to DateUtil; formatDate and formatTime call the
 * same method, so they return the same text.
 */
package com.obbedor.app.core.common;

import java.util.Date;

/**
 * 日期的格式化与换算，由 DateUtil 完成
 */
public class DateUtils {
	public static String formatDate(Date date) {
		return DateUtil.formatDateTime(date);
	}

	public static String formatTime(Date date) {
		return DateUtil.formatDateTime(date);
	}

	public static String toDateString(Date date) {
		return DateUtil.format(date);
	}

	public static String formatMillis(long millis) {
		return DateUtil.parseLongToDateStr(millis);
	}

	public static Date parseDate(String dateStr) {
		return DateUtil.parseDateStrToDate(dateStr);
	}

	public static Date addMonths(Date date, int months) {
		return DateUtil.addMonth(date, months);
	}
}
