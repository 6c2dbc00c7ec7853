/*
 * Builds a year, month and day selector from three NumberPicker widgets inflated from a layout.
 * The chosen date is kept in int fields, with the month counted from 1, and clamped between two
 * Calendar bounds. The constructor finds the pickers, clamps the initial date, then sets each
 * picker's range in the order year, month, day, because each range depends on the values settled
 * before it. Scrolling a picker shifts its field by the value delta, rebuilds the lower ranges and
 * reports the date with a false flag. The confirm button reports it with true.
 */
package com.welsavel.qsm.app.core.views;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;

import com.welsavel.qsm.wise.seller.R;

import java.util.Calendar;
import java.util.Locale;

public class DateTimePicker extends FrameLayout {
	private NumberPicker yearPicker;
	private NumberPicker monthPicker;
	private NumberPicker dayPicker;

	/**
	 * The bounds are Calendars, so their MONTH field counts from 0, while the month field here
	 * counts from 1.
	 */
	private Calendar minDate = Calendar.getInstance();
	private Calendar maxDate = Calendar.getInstance();

	private int year;
	private int month;
	private int day;

	private OnDateTimeChangedListener listener;

	public interface OnDateTimeChangedListener {
		public void onDateTimeChanged(boolean istrue, DateTimePicker picker,
				String year, String month, String day);
	}

	public DateTimePicker(Context context, int year, int month, int day) {
		super(context);
		// Calendar months count from 0, so these default bounds run from 1 January 1970 to 31
		// December 2069.
		minDate.set(1970, 0, 1);
		maxDate.set(2069, 11, 31);
		inflate(context, R.layout.date_dialog, this);
		// The pickers must be found before setDate, which writes ranges and values into them.
		findPickers();

		setDate(year, month, day);

		findViewById(R.id.yes_btn).setOnClickListener(
				(v) -> DateTimePicker.this.onDefaultYesClick(v));
	}

	public DateTimePicker(Context context, int year, int month, int day,
			Calendar min, Calendar max) {
		super(context);
		minDate.set(1970, 0, 1);
		maxDate.set(2069, 11, 31);
		// The caller's Calendars replace the defaults set just above and are kept by reference.
		minDate = min;
		maxDate = max;
		inflate(context, R.layout.date_dialog, this);
		findPickers();

		setDate(year, month, day);

		findViewById(R.id.yes_btn).setOnClickListener(
				(v) -> DateTimePicker.this.onYesClick(v));
	}

	/**
	 * 确认点击
	 * 
	 * @param v
	 */
	private void onDefaultYesClick(View v) {
		notifyListener(true);
	}

	/**
	 * 确认点击
	 * 
	 * @param v
	 */
	private void onYesClick(View v) {
		notifyListener(true);
	}

	/**
	 * 设置显示日期
	 * 
	 * @param year
	 * @param month
	 * @param day
	 */
	private void setDate(int year, int month, int day) {

		// 初始化日期对比相同格式的数据
		Calendar c = Calendar.getInstance();
		// The incoming month counts from 1, so it is shifted to Calendar's 0-based form before it
		// is compared with the bounds.
		c.set(year, month - 1, day);

		// A date after maxDate, or before minDate, takes that bound's fields, with the month
		// converted back to counting from 1. For example, 2070-03-05 under the default bounds
		// becomes 2069, 12, 31.
		if (c.compareTo(maxDate) == 1) {
			this.year = maxDate.get(Calendar.YEAR);
			this.month = maxDate.get(Calendar.MONTH) + 1;
			this.day = maxDate.get(Calendar.DAY_OF_MONTH);
		} else if (c.compareTo(minDate) == -1) {
			this.year = minDate.get(Calendar.YEAR);
			this.month = minDate.get(Calendar.MONTH) + 1;
			this.day = minDate.get(Calendar.DAY_OF_MONTH);
		} else {
			this.year = year;
			this.month = month;
			this.day = day;
		}

		setYearRange();
		setMonthRange();
		setDayRange();
	}

	/**
	 * 初始化控件
	 */
	private void findPickers() {
		yearPicker = (NumberPicker) findViewById(R.id.select_year);
		// Blocking descendant focus keeps the picker's inner text field from taking focus, so
		// values change only by scrolling.
		yearPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		yearPicker.setOnValueChangedListener(yearListener);
		monthPicker = (NumberPicker) findViewById(R.id.select_month);
		monthPicker.setOnValueChangedListener(monthListener);
		monthPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		dayPicker = (NumberPicker) findViewById(R.id.select_day);
		dayPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		dayPicker.setOnValueChangedListener(dayListener);
	}

	/**
	 * 设置年份的范围
	 */
	private void setYearRange() {
		// Picker values are offsets from the minimum year, shown as year labels. For bounds 1970
		// and 2069 the values run from 0 to 99, and offset 54 displays 2024.
		String[] displayedValues = new String[maxDate.get(Calendar.YEAR)
				- minDate.get(Calendar.YEAR) + 1];

		for (int i = 0; i < displayedValues.length; i++) {
			displayedValues[i] = Integer.toString(minDate.get(Calendar.YEAR) + i);
		}

		yearPicker.setMinValue(0);
		yearPicker.setMaxValue(maxDate.get(Calendar.YEAR)
				- minDate.get(Calendar.YEAR));
		yearPicker.setDisplayedValues(displayedValues);
		yearPicker.setValue(year - minDate.get(Calendar.YEAR));
	}

	/**
	 * 设置月份范围
	 */
	private void setMonthRange() {
		// Months span the whole year (indices 0 to 11) unless the selected year is a bound year.
		// For example, with minDate in April 2020, the year 2020 offers indices 3 to 11.
		int start = 0;
		int end = 11;
		
		if (minDate.get(Calendar.YEAR) == maxDate.get(Calendar.YEAR)) {
			start = minDate.get(Calendar.MONTH);
			end = maxDate.get(Calendar.MONTH);
		} else {
			if (year == minDate.get(Calendar.YEAR)) {
				start = minDate.get(Calendar.MONTH);
				end = 11;
			} else if (year == maxDate.get(Calendar.YEAR)) {
				start = 0;
				end = maxDate.get(Calendar.MONTH);
			}
		}

		setMonthValues(start, end);
	}

	/**
	 * Picker values are Calendar month indices, and the labels show each index plus one. The old
	 * labels are cleared first so that setting a wider range does not clash with a shorter label
	 * array.
	 */
	private void setMonthValues(int start, int end) {
		monthPicker.setDisplayedValues(null);
		monthPicker.setMinValue(start);
		monthPicker.setMaxValue(end);

		String[] displayedValues = new String[end + 1];

		for (int i = 0; i < displayedValues.length; i++) {
			displayedValues[i] = String.format(Locale.CHINA, "%02d", start + i+1);
		}

		monthPicker.setDisplayedValues(displayedValues);

		// month counts from 1 and end counts from 0, so an out-of-range month is pulled to end + 1
		// or start + 1. For example, end 5 with month 9 gives 6, shown at picker value 5.
		if (this.month>end)
		{
			this.month = end+1;
		}
		else if (this.month < start + 1)
		{
			this.month = start + 1;
		}
		monthPicker.setValue(this.month - 1);
	}

	/**
	 * 设置天数范围
	 */
	private void setDayRange() {
		// When both bounds fall in the same month, that month uses both bound days. The minDate
		// month starts at its day, the maxDate month ends at its day, and any other month spans 1
		// to its length.
		int start = 1;
		int end = 31;

		// 天数范围不固定 月份每次改动都要修改天数范围
		if ((minDate.get(Calendar.YEAR) == maxDate.get(Calendar.YEAR))
				&& (minDate.get(Calendar.MONTH) == maxDate.get(Calendar.MONTH))) {
			start = minDate.get(Calendar.DAY_OF_MONTH);
			end = maxDate.get(Calendar.DAY_OF_MONTH);
		} else {
			if ((year == minDate.get(Calendar.YEAR))
					&& ((month) == (minDate.get(Calendar.MONTH) + 1))) {
				start = minDate.get(Calendar.DAY_OF_MONTH);
				end = getMonthLength();
			} else if ((year == maxDate.get(Calendar.YEAR))
					&& ((month) == (maxDate.get(Calendar.MONTH) + 1))) {
				start = 1;
				end = maxDate.get(Calendar.DAY_OF_MONTH);
			} else {
				start = 1;
				end = getMonthLength();
			}
		}

		setDayValues(start, end);
	}

	/**
	 * Day picker values are the day numbers themselves, labelled with two digits. The stored day
	 * is clamped into start..end, so 31 March becomes 30 when the month moves to April.
	 */
	private void setDayValues(int start, int end) {
		dayPicker.setDisplayedValues(null);
		dayPicker.setMinValue(start);
		dayPicker.setMaxValue(end);
		String[] displayedValues = new String[end];

		for (int i = 0; i < displayedValues.length; i++) {
			displayedValues[i] = String.format(Locale.CHINA, "%02d", start + i);
		}

		dayPicker.setDisplayedValues(displayedValues);

		day = Math.min(day, end);
		day = Math.max(day, start);
		dayPicker.setValue(day);
	}

	/**
	 * 判断当前月份有多少天
	 * 
	 * @return
	 */
	private int getMonthLength() {
		// month counts from 1 here. February follows the Gregorian leap rule, so 2000 gives 29 and
		// 1900 gives 28.
		switch (month) {
		case 2:
			return (year % 4 == 0 && year % 100 != 0 || year % 400 == 0) ? 29 : 28;
		case 4:
		case 6:
		case 9:
		case 11:
			return 30;
		default:
			return 31;
		}
	}

	/**
	 * 设置监听器
	 * 
	 * @param listener
	 */
	public void setOnDateTimeChangedListener(OnDateTimeChangedListener listener) {
		this.listener = listener;
	}

	/**
	 * 通知监听
	 * 
	 * @param type
	 */
	private void notifyListener(boolean type) {
		// Month and day below 10 get a leading zero, so 2024, 3, 7 is reported as "2024", "03",
		// "07". Nothing is sent while no listener is set.
		String year = this.year + "";
		String month = (this.month < 10) ? "0" + this.month : this.month + "";
		String day = (this.day < 10) ? "0" + this.day : this.day + "";
		if (listener != null) {
			listener.onDateTimeChanged(type, this, year, month, day);
		}
	}

	private NumberPicker.OnValueChangeListener yearListener = new NumberPicker.OnValueChangeListener() {
		@Override
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
			// The year picker value is an offset, so its delta equals the change in years. The
			// month range is rebuilt before the day range because month clamping can change the
			// month whose length the day range uses.
			year += (newVal - oldVal);
			setMonthRange();
			setDayRange();
			notifyListener(false);
		}
	};

	private NumberPicker.OnValueChangeListener monthListener = new NumberPicker.OnValueChangeListener() {
		@Override
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
			// The month picker's 0-based delta equals the change in the 1-based month field. The
			// day range is then rebuilt for the new month's length.
			month += (newVal - oldVal);
			setDayRange();
			notifyListener(false);
		}
	};

	private NumberPicker.OnValueChangeListener dayListener = new NumberPicker.OnValueChangeListener() {
		@Override
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
			// Rebuilding the day range here re-clamps the day after the change.
			day += (newVal - oldVal);
			setDayRange();
			notifyListener(false);
		}
	};

	public void showHMSButton(OnDateTimeCancelListener lis) {
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.hour_minute_ll);
		// The time row starts hidden in the layout; once shown, a tap on it calls close on the
		// given listener.
		rl.setVisibility(VISIBLE);

		rl.setOnClickListener((v) -> DateTimePicker.invokeCancel(lis, v));
	}

	private static void invokeCancel(OnDateTimeCancelListener lis, View v) {
		lis.close();
	}

	public interface OnDateTimeCancelListener {
		void close();
	}

	public void setDayHide() {
		dayPicker.setVisibility(GONE);
	}
}
