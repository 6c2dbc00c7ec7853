/*
 * Shows the current month as a day grid with a time header above it, and marks days through
 * CalendarViewAdapter. Each constructor runs initView, which inflates the layout and finds the
 * header and grid, and then initData, which fills the header with the current time and attaches an
 * adapter built from this month's days. That order matters because initData uses the views that
 * initView finds. Day numbers become grid positions as day + 6 + month start, where CalendarUtils
 * reports the month start and 7 is folded to 0.
 */
package com.obbedor.app.core.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbedor.app.core.adapter.CalendarViewAdapter;
import com.obbedor.app.core.common.CalendarUtils;
import com.obbedor.wise.seller.R;

/**
 * 签到日历
 */
@SuppressLint("NewApi")
public class SignCalendarView extends LinearLayout{
	private LayoutInflater inflater;
	private GridView gridView;
	private TextView currentTimeText;
	private CalendarViewAdapter calendarAdapter;
	private Context context;

	public SignCalendarView(Context context) {
		super(context);
		this.context=context;
		initView();
		initData();
	}

	public SignCalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		initView();
		initData();
	}

	public SignCalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context=context;
		initView();
		initData();
	}

	/**
	 * 初始化布局
	 */
	public void initView()
	{
		inflater=LayoutInflater.from(context);
		inflater.inflate(R.layout.view_calendar, this);//加载布局

		currentTimeText = (TextView) findViewById(R.id.tv_current_time);
		gridView = (GridView) findViewById(R.id.gv_calendar);
		// Spacing is given in pixels.
		gridView.setVerticalSpacing(10);
	}

	/**
	 * 初始化数据
	 */
	public void initData()
	{

		currentTimeText.setText(CalendarUtils.getTime(System.currentTimeMillis()));

		calendarAdapter=new CalendarViewAdapter(context, CalendarUtils.getCurrentMonthDay(), currentTimeText);
		gridView.setAdapter(calendarAdapter);

		getCurrentTimePosition();
	}

	/**
	 * 获取当前时间的天数
	 */
	public int getCurrentTime()
	{
		return CalendarUtils.getDayOfMonth();
	}

	/**
	 * 获取当前时间的位置
	 */
	public int getCurrentTimePosition()
	{
		// Worked case: a month start of 3 on day 10 gives 10 + 6 + 3 = 19, while a month start of
		// 7 becomes 0, so day 10 gives 16.
		int mStart = CalendarUtils.getCurrentMonthStart();

		if(7 == mStart)
		{
			mStart = 0;
		}
		return getCurrentTime()+6+mStart;
	}
	/**
	 * 设置签到
	 */
	public void onSignInCurrent(int currentDay)
	{
		int position;
		// Zero means today; any other value is taken as a day of the current month.
		if(currentDay==0)
			position = getCurrentTimePosition();
		else{
			int mStart = CalendarUtils.getCurrentMonthStart();
			if(7 == mStart)
			{
				mStart = 0;
			}
			position = mStart+6+currentDay;
		}
		// Refreshes the cell at that position with state 3; setSignInDay uses state 2 with the
		// same position math.
		calendarAdapter.onRefresh(position,3);
	}

	public void setSignInDay(int currentDay)
	{
		int mStart = CalendarUtils.getCurrentMonthStart();

		if(7 == mStart)
		{
			mStart = 0;
		}
		int position = mStart+6+currentDay;
		calendarAdapter.onRefresh(position,2);
	}

	/**
	 * 设置当前时间
	 */
	public void setCurrentTime(String time)
	{
		currentTimeText.setText(time);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is the largest size that fits in a MeasureSpec's size bits, so
		// with AT_MOST the view takes the full height of its content and the grid shows every row
		// inside a scrolling parent.
		int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,View.MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
