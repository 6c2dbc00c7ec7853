/*
 * A month calendar grid for sign-in, inflated from view_calendar, with a header text view and a
 * GridView backed by CalendarViewAdapter. Each constructor first inflates the layout and finds the
 * views, then fills in the data, because initData uses those views. A day's grid position is
 * computed from the day of month plus an offset of 6 plus the month-start value from
 * CalendarUtils. The sign-in calls pass that position to the adapter's onRefresh.
 */
package com.welsavel.qsm.app.core.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsavel.qsm.app.core.adapter.CalendarViewAdapter;
import com.welsavel.qsm.app.core.common.CalendarUtils;
import com.welsavel.qsm.wise.seller.R;

/**
 * 签到日历View
 */
@SuppressLint("NewApi")
public class SignCalendarView extends LinearLayout {
    private LayoutInflater inflater;
    private TextView currentTimeView;
    private GridView calendarGridView;
    private Context context;
    private CalendarViewAdapter calendarAdapter;

    public SignCalendarView(Context mContext) {
        super(mContext);
        this.context = mContext;
        initView();
        initData();
    }

    public SignCalendarView(Context mContext, AttributeSet attr) {
        super(mContext, attr);
        this.context = mContext;
        initView();
        initData();
    }

    public SignCalendarView(Context mContext, AttributeSet attr, int defStyle) {
        super(mContext, attr, defStyle);
        this.context = mContext;
        initView();
        initData();
    }

    public void initView() {
        inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_calendar, this);
        currentTimeView = (TextView) findViewById(R.id.tv_current_time);
        calendarGridView = (GridView) findViewById(R.id.gv_calendar);
        // The vertical spacing of 10 is in pixels, so the gap between rows does not scale with
        // screen density.
        calendarGridView.setVerticalSpacing(10);
    }

    public void initData() {
        // The header starts with the current time formatted by CalendarUtils.getTime. The same
        // header view is also handed to the adapter.
        currentTimeView.setText(CalendarUtils.getTime(System.currentTimeMillis()));
        calendarAdapter = new CalendarViewAdapter(context, CalendarUtils.getCurrentMonthDay(), currentTimeView);
        calendarGridView.setAdapter(calendarAdapter);

        getCurrentTimePosition();
    }

    public int getCurrentTime() {
        return CalendarUtils.getDayOfMonth();
    }

    public void setCurrentTime(String time) {
        currentTimeView.setText(time);
    }

    /**
     * The position is day of month + 6 + month start, with a start value of 7 counted as 0. For
     * example, day 15 with start 3 gives 24, and day 15 with start 7 gives 21.
     */
    public int getCurrentTimePosition() {
        int from = CalendarUtils.getCurrentMonthStart() == 7 ? 0 : CalendarUtils.getCurrentMonthStart();

        return getCurrentTime() + 6 + from;
    }

    public void onSignInCurrent(int day) {
        // A day of 0 selects today's position; any other day uses the same formula. For example,
        // day 5 with start 2 gives 13.
        int from = day == 0 ? getCurrentTimePosition() : (day + 6 + (7 == CalendarUtils.getCurrentMonthStart() ? 0 : CalendarUtils.getCurrentMonthStart()));
        calendarAdapter.onRefresh(from, 3);
    }

    public void setSignInDay(int day) {
        // Uses the same day-to-position mapping as onSignInCurrent, but passes 2 to onRefresh
        // instead of 3.
        int from = day + 6 + (7 == CalendarUtils.getCurrentMonthStart() ? 0 : CalendarUtils.getCurrentMonthStart());
        calendarAdapter.onRefresh(from, 2);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 让高度按内容完全展开
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);

        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
