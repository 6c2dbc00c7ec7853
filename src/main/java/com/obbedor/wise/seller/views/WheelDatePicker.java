/*
 * Builds a year/month/day wheel picker inside a given root view and reads the selection back as a
 * Calendar. initDate must run before getDate or either listener, because it looks up the three
 * wheels that those use. It also builds the long- and short-month string lists and hands them to
 * the year and month listeners, which rebuild the day range when their wheel moves. Wheel
 * positions are indexes: the year is an offset from startYear, the month is 0-based, and the day
 * index is the day minus 1.
 */
package com.obbedor.wise.seller.views;

import android.view.View;

import com.obbedor.app.core.listener.OnWheelChangedListener;
import com.obbedor.app.core.views.WheelView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.adapter.NumberRangeAdapter;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class WheelDatePicker
{
	/**
	 * Package-visible because both change listeners add it to the year-wheel index.
	 */
	static int startYear = 1990; // 默认开始年份
	private static int endYear = 2100; // 默认结束年份
	WheelView yearWheel;
	/**
	 * Must be set before initDate, which derives the item padding from it. For example, 1080 gives
	 * 1080/45 = 24, and leaving it at 0 gives padding 0.
	 */
	public int screenWidth;
	WheelView monthWheel;
	WheelView dayWheel;
	private View rootView;
	
	public void setRootView(View rootView)
	{
		this.rootView = rootView;
	}
	
	public WheelDatePicker(View rootView)
	{
		this.rootView = rootView;
		setRootView(rootView);
	}
	
	/**
	 * 
	 * @param curYear 年份
	 * @param curMonth 月份（从0开始）
	 * @param curDate 日
	 */
	public void initDate(int curYear, int curMonth, int curDate)
	{
		String[] monArray1 = new String[]
		{ "1", "3", "5", "7", "8", "10", "12" };
		String[] monArray2 = new String[]
		{ "4", "6", "9", "11" };
		List<String> LongMonthList = Arrays.asList(monArray1);
		List<String> ShortMonthList = Arrays.asList(monArray2);

		yearWheel = (WheelView) rootView.findViewById(R.id.year);
		NumberRangeAdapter adapter1 = new NumberRangeAdapter(startYear, endYear);
		yearWheel.setAdapter(adapter1); // 设置"年"的显示数据
		yearWheel.setCyclic(true);// 可循环滚动
		yearWheel.setLabel("年");// 添加文字

		// For example, curYear 2024 becomes index 34.
		yearWheel.setCurrentItem(curYear - startYear); // 初始化时显示的数据

		monthWheel = (WheelView) rootView.findViewById(R.id.month);
		NumberRangeAdapter adapter2 = new NumberRangeAdapter(1, 12);
		monthWheel.setAdapter(adapter2); // 设置"月"的显示数据
		monthWheel.setCyclic(true);
		monthWheel.setLabel("月");
		monthWheel.setCurrentItem(curMonth);

		dayWheel = (WheelView) rootView.findViewById(R.id.day);
		dayWheel.setCyclic(true);
		
		// curMonth is 0-based, so curMonth 1 becomes "2" and reaches the leap-year branch. For
		// 2024 that gives 1–29.
		if (LongMonthList.contains(String.valueOf(curMonth + 1)))
		{
			// 判断大小月及是否闰年,用来确定"日"的数据
			NumberRangeAdapter adapter = new NumberRangeAdapter(1, 31);
			dayWheel.setAdapter(adapter);
		}
		else if (ShortMonthList.contains(String.valueOf(curMonth + 1)))
		{
			NumberRangeAdapter adapter = new NumberRangeAdapter(1, 30);
			dayWheel.setAdapter(adapter);
		}
		else
		{
			if (((curYear % 4 == 0) && (curYear % 100 != 0)) || (curYear % 400 == 0)){
				NumberRangeAdapter adapter = new NumberRangeAdapter(1, 29);
				dayWheel.setAdapter(adapter);
			}else{
				NumberRangeAdapter adapter = new NumberRangeAdapter(1, 28);
				dayWheel.setAdapter(adapter);
			}
		}
		dayWheel.setLabel("日");
		// curDate 15 becomes index 14.
		dayWheel.setCurrentItem(curDate - 1);

		OnWheelChangedListener year_listener = new YearWheelChangeListener(this,
				LongMonthList, ShortMonthList);
		OnWheelChangedListener month_listener = new MonthWheelChangeListener(this,
				LongMonthList, ShortMonthList);

		// Only the year and month wheels get listeners, because the day range depends only on
		// those two.
		yearWheel.addChangingListener(year_listener);
		monthWheel.addChangingListener(month_listener);
		
		// itemPadding is static, so this value applies to every WheelView, not just these three.
		WheelView.itemPadding = screenWidth/45;
	}

	/**
	 * Starts from the current time, so the hour, minute and second stay those of now. For example,
	 * indexes 34, 1 and 28 give 29 February 2024, since Calendar.MONTH is 0-based like the month
	 * wheel.
	 */
	public Calendar getDate()
	{
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, yearWheel.getCurrentItem() + startYear);
		calendar.set(Calendar.MONTH, monthWheel.getCurrentItem());
		calendar.set(Calendar.DAY_OF_MONTH, dayWheel.getCurrentItem() + 1);
		return calendar;
	}
}
