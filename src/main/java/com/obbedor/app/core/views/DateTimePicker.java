/*
 * A FrameLayout that inflates a dialog layout with three NumberPickers for year, month and day,
 * and keeps the chosen date in the year, month and day fields, with month counted from 1. setDate
 * first clamps the starting date into minDate..maxDate, then rebuilds the pickers in year, month,
 * day order, because each picker's range depends on the fields above it. Each picker's change
 * listener shifts its field by the picker's delta, rebuilds the pickers that depend on it and
 * reports the date with submit false. The yes button reports it with submit true. Reports go to
 * one optional listener as zero-padded strings.
 */
package com.obbedor.app.core.views;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;

import com.obbedor.wise.seller.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * 日期选择对话框选择模块
 */
public class DateTimePicker extends FrameLayout {

	// 最小和最大日期
	private Calendar minDate = Calendar.getInstance();
	/**
	 * These two bounds shape every picker range. The six-argument constructor replaces both with
	 * the caller's own Calendar objects, so changes made to those objects later also move the
	 * ranges.
	 */
	private Calendar maxDate = Calendar.getInstance();
	// 年份NumberPicker
	private NumberPicker yearPicker;

	// 月份NumberPicker
	private NumberPicker monthPicker;

	// 日NumberPicker
	private NumberPicker dayPicker;

	// 当前选中的年月日
	int year;
	/**
	 * month runs 1 to 12, while Calendar months and the month picker's values run 0 to 11. day is
	 * the day of the month and is also the day picker's value.
	 */
	int month;
	int day;

	private OnDateTimeChangedListener dateTimeChangedListener;

	public interface OnDateTimeChangedListener {
		void onDateTimeChanged(boolean submit, DateTimePicker view, String selectYear, String selectMonth, String selectDay);
	}

	public DateTimePicker(Context context, int selectYear, int selectMonth, int selectDay) {
		super(context);
		// Calendar month 0 is January, so the default range is 1 Jan 1970 to 31 Dec 2069. The time
		// of day stays as the current time.
		minDate.set(1970, 0, 1);//日期范围设置
		maxDate.set(2069, 11, 31);
		// Inflating must come before findPickers, which looks up the three pickers by id in this
		// layout.
		inflate(context, R.layout.date_dialog, this);//布局初始化
		findPickers();//初始化datepicker
		setDate(selectYear, selectMonth, selectDay);//设置当前日期在datepicker中
		findViewById(R.id.yes_btn).setOnClickListener(this::onConfirmClick);
	}

	public DateTimePicker(Context context, int selectYear, int selectMonth, int selectDay, Calendar startCalendar, Calendar endCalendar) {
		super(context);
		minDate.set(1970, 0, 1);
		maxDate.set(2069, 11, 31);
		// The defaults set just above are replaced here, and both calendars must be non-null
		// because every range update reads them.
		this.minDate = startCalendar;
		this.maxDate = endCalendar;
		inflate(context, R.layout.date_dialog, this);
		findPickers();
		setDate(selectYear, selectMonth, selectDay);
		findViewById(R.id.yes_btn).setOnClickListener(this::onSubmitClick);
	}

	final void onSubmitClick(View v) {
		notifyDateChanged(true);
	}

	/**
	 * 处理确定按钮点击事件，回传日期值
	 */
	final void onConfirmClick(View v) {
		notifyDateChanged(true);
	}

	/**
	 * 设置日期值
	 *
	 * @param y  年
	 * @param m  月
	 * @param d  日
	 */
	private void setDate(int y, int m, int d) {
		Calendar calender = Calendar.getInstance();
		// The caller's month is counted from 1, so it is moved to Calendar's 0-based month. For
		// example, with the default range, setDate(2100, 5, 10) selects 2069-12-31, because
		// compareTo against maxDate returns 1.
		calender.set(y, m - 1, d);
		if (calender.compareTo(maxDate) == 1) {
			year = maxDate.get(Calendar.YEAR);
			month = maxDate.get(Calendar.MONTH) + 1;
			day = maxDate.get(Calendar.DAY_OF_MONTH);
		} else if (calender.compareTo(minDate) == -1) {
			year = minDate.get(Calendar.YEAR);
			month = minDate.get(Calendar.MONTH) + 1;
			day = minDate.get(Calendar.DAY_OF_MONTH);
		} else {
			year = y;
			month = m;
			day = d;
		}
		// Year goes first, then month, then day, because month ranges depend on year and day
		// ranges depend on both year and month.
		updateYearPicker();
		updateMonthPicker();
		updateDayPicker();
	}

	/**
	 * 初始化datepick
	 */
	private void findPickers() {
		yearPicker = (NumberPicker) findViewById(R.id.select_year);//获取日期挑选年份展示小圆盘
		// FOCUS_BLOCK_DESCENDANTS keeps the picker's inner text field from taking focus, so values
		// are scrolled rather than typed.
		yearPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		yearPicker.setOnValueChangedListener(yearChangeListener);
		monthPicker = (NumberPicker) findViewById(R.id.select_month);
		monthPicker.setOnValueChangedListener(monthChangeListener);//获取日期挑选当前月份：item切换时，相应事件回调
		monthPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		dayPicker = (NumberPicker) findViewById(R.id.select_day);
		dayPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		dayPicker.setOnValueChangedListener(dayChangeListener);
	}

	/**
	 * 更新年份展示小圆盘
	 */
	private void updateYearPicker() {
		int minY = minDate.get(Calendar.YEAR);// 最小年份
		// The picker value is an index into this list, not a year. The 1970–2069 range gives 100
		// items, and value 47 shows "2017".
		String[] years = new String[maxDate.get(Calendar.YEAR) - minY + 1];//展示年份item列表
		for (int i = 0; i < years.length; i++) {
			years[i] = Integer.toString(i + minY);//年份item列表存储相应年份（由小到大）
		}
		yearPicker.setMinValue(0);
		yearPicker.setMaxValue(maxDate.get(Calendar.YEAR) - minY);
		yearPicker.setDisplayedValues(years);//设置展示年份item列表
		yearPicker.setValue(year - minY);//设置当前年份在item列表的位置（后期可通过DisplayedValues获取）
	}

	/**
	 * 更新月份展示小圆盘
	 */
	void updateMonthPicker() {
	
		//根据最小、最大日期所在年份及当前年份确定可选月份范围
		if (minDate.get(Calendar.YEAR) == maxDate.get(Calendar.YEAR)) {
			// The picker's values are 0-based months. When both bounds fall in one year, only the
			// months between them are offered. For example, bounds 2020-03-15 and 2020-06-01 give
			// values 2..5, shown as 03..06.
			populateMonths(minDate.get(Calendar.MONTH), maxDate.get(Calendar.MONTH));
		} else if (year == minDate.get(Calendar.YEAR)) {
			populateMonths(minDate.get(Calendar.MONTH), 11);//若当前日期取值为最小日期的年份，则从最小日期的月份到12月填充
		} else if (year == maxDate.get(Calendar.YEAR)) {
			populateMonths(0, maxDate.get(Calendar.MONTH));
		} else {
			populateMonths(0, 11);
		}
	}

	/**
	 * 填充startMonth到endMonth之间的月份，并设置当前月份到月份小圆盘中
	 */
	private void populateMonths(int startMonth, int endMonth) {
		// Displayed values are cleared before min and max change, so the old labels array is not
		// checked against the new range.
		monthPicker.setDisplayedValues(null);
		monthPicker.setMinValue(startMonth);
		monthPicker.setMaxValue(endMonth);

		String[] displayMonths = new String[endMonth + 1];
		for (int i = 0; i < displayMonths.length; i++) {
			// Label i shows month startMonth + i + 1 with two digits, so startMonth 2 makes the
			// first label "03".
			displayMonths[i] = String.format(Locale.CHINA, "%02d", (i + startMonth + 1));
		}
		monthPicker.setDisplayedValues(displayMonths);
		// Keeps month within the selectable months before the picker value (month - 1) is set.
		if (month > endMonth) {
			month = endMonth + 1;
		} else if (month - 1 < startMonth) {
			month = startMonth + 1;
		}
		// If month fell outside the new range, the lines above have already moved it to the
		// nearest allowed month.
		monthPicker.setValue(month - 1);
	}

	/**
	 * 更新天数
	 */
	void updateDayPicker() {
		// The bound's first or last day limits the range only in the year and month of that bound.
		// Every other month runs from 1 to its full length.
		if (minDate.get(Calendar.YEAR) == maxDate.get(Calendar.YEAR) && minDate.get(Calendar.MONTH) == maxDate.get(Calendar.MONTH)) {
			populateDays(minDate.get(Calendar.DATE), maxDate.get(Calendar.DATE));
		} else if (year == minDate.get(Calendar.YEAR) && month == minDate.get(Calendar.MONTH) + 1) {
			populateDays(minDate.get(Calendar.DATE), getMonthLength());
		} else if (year == maxDate.get(Calendar.YEAR) && month == maxDate.get(Calendar.MONTH) + 1) {
			populateDays(1, maxDate.get(Calendar.DATE));
		} else {
			populateDays(1, getMonthLength());
		}
	}

	/**
	 * 填充startDays到endDays之间的日期，并设置当前日期到日期小圆盘中
	 */
	private void populateDays(int startDays, int endDays) {
		dayPicker.setDisplayedValues(null);
		dayPicker.setMinValue(startDays);
		dayPicker.setMaxValue(endDays);

		String[] displayDays = new String[endDays];
		for (int i = 0; i < displayDays.length; i++) {
			// Label i shows day startDays + i. For example, startDays 15 makes the first label
			// "15".
			displayDays[i] = String.format(Locale.CHINA, "%02d", (startDays + i));
		}
		dayPicker.setDisplayedValues(displayDays);
		// Clamps the day to the new range. For example, 31 becomes 30 after switching to
		// April.
		day = Math.max(startDays, Math.min(day, endDays));
		// The picker value is the day itself, not an index.
		dayPicker.setValue(day);
	}

	/**
	 * 获取当前月的天数
	 */
	private int getMonthLength() {
		// month is counted from 1 here. February uses the Gregorian leap rule: 2024 and 2000 give
		// 29 days, and 1900 gives 28.
		if (month == 2) {
			boolean isLeapYear = false;
			if (year % 4 == 0 && (year % 100 != 0 || year % 400 == 0)) {
				isLeapYear = true;
			}
			return isLeapYear ? 29 : 28;
		} else if (month == 4 || month == 6 || month == 9 || month == 11) {
			return 30;
		}
		return 31;
	}

	
	/**
	 * 年份小圆盘item切换的回调，更新月份小圆盘和日期小圆盘的数据
	 */
	private NumberPicker.OnValueChangeListener yearChangeListener = new NumberPicker.OnValueChangeListener() {
		@Override
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
			// Picker values are offsets from the minimum year, so the value delta equals the year
			// delta: moving from 47 to 48 changes 2017 to 2018. Months are rebuilt because the
			// range changes in bound years, and days are rebuilt because month may have been
			// clamped.
			year += newVal - oldVal;
			updateMonthPicker();
			updateDayPicker();
			notifyDateChanged(false);
		}
	};

	/**
	 * 月份小圆盘item切换的回调，更新日期小圆盘的数据
	 */
	private NumberPicker.OnValueChangeListener monthChangeListener = new NumberPicker.OnValueChangeListener() {
		@Override
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
			// Month picker values are 0-based months, so the delta moves month directly. Only the
			// day range depends on the month.
			month += newVal - oldVal;
			updateDayPicker();
			notifyDateChanged(false);
		}
	};

	/**
	 * 日期小圆盘item切换的回调
	 */
	private NumberPicker.OnValueChangeListener dayChangeListener = new NumberPicker.OnValueChangeListener() {
		@Override
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
			// The rebuild clamps day back into the current range and resets the picker value.
			day += newVal - oldVal;
			updateDayPicker();
			notifyDateChanged(false);
		}
	};

	/**
	 * 初始化化日期值改变监听器
	 *
	 * @param callBack 日期值改变回调方法
	 */
	public void setOnDateTimeChangedListener(OnDateTimeChangedListener callBack) {
		dateTimeChangedListener = callBack;
	}

	/**
	 * 回传日期值
	 */
	void notifyDateChanged(boolean submit) {
		// Month and day are padded to two digits and the year is not: 2017, 3, 5 becomes "2017",
		// "03", "05". With no listener set, nothing is reported.
		String yearText = "" + year;
		String monthText = month < 10 ? "0" + month : "" + month;
		String dayText = day < 10 ? "0" + day : "" + day;
		if (dateTimeChangedListener != null) {
			dateTimeChangedListener.onDateTimeChanged(submit, this, yearText, monthText, dayText);
		}
	}

	/**
	 * 显示时分秒按钮，点击时回调关闭监听
	 */
	public void showHMSButton(final OnDateTimeCancelListener callBack) {
		// The hour_minute_ll row is shown, and clicking it calls callBack.close() directly, so
		// callBack must not be null.
		RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.hour_minute_ll);
		relativeLayout.setVisibility(VISIBLE);
		relativeLayout.setOnClickListener(v -> onCloseClick(callBack, v));
	}

	/**
	 * 关闭按钮点击事件
	 */
	static final void onCloseClick(OnDateTimeCancelListener close, View v) {
		close.close();
	}

	public interface OnDateTimeCancelListener {
		void close();
	}

	public void setDayHide() {
		// GONE removes the day column from the layout, but the day field is still kept and
		// reported.
		dayPicker.setVisibility(View.GONE);
	}
}
