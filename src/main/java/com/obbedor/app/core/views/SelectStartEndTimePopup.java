/*
 * Full-screen popup that lets the user pick a start and an end date on a TwoWheelTime picker
 * seeded from the two Calendars given to the constructor. The constructor inflates the layout,
 * sets the size, the bottom animation and a transparent background, titles the bar, builds the
 * picker and wires the close button to dismiss. Callers read the chosen dates back through
 * getStartTime and getEndTime, which defer to the picker and so work from construction onward.
 */
package com.obbedor.app.core.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.views.TwoWheelTime;

import java.util.Calendar;

/**
 * custom popup window for select start time and end time
 *
 */
public class SelectStartEndTimePopup extends PopupWindow {
	public View mMenuView;
	TwoWheelTime timePicker = null;
	Activity activity;
	public SelectStartEndTimePopup(final Activity context,Calendar startTime, Calendar endTime){

        super(context);
        this.activity = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.select_start_end_time_popup, null);

        this.setContentView(mMenuView);

        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.MATCH_PARENT);

        this.setAnimationStyle(R.style.AnimBottom);

        // A fully transparent background, so only the inflated layout's own drawing shows across
        // the full-screen window.
        ColorDrawable dw = new ColorDrawable(0x00000000);

        this.setBackgroundDrawable(dw);


        // Only year, month and day are passed on; any time-of-day fields in startTime and endTime
        // are ignored.
        int nowYear = startTime.get(Calendar.YEAR);
		int nowMonth = startTime.get(Calendar.MONTH); //0-11
		int nowDay = startTime.get(Calendar.DAY_OF_MONTH);

		int endYear = endTime.get(Calendar.YEAR);
		int endMonth = endTime.get(Calendar.MONTH); //0-11
		int endDay = endTime.get(Calendar.DAY_OF_MONTH);

		TitleBarView titleBarView = (TitleBarView)mMenuView.findViewById(R.id.titleBar);
		titleBarView.setTitle("筛选日期");

		titleBarView.setTitleBackBG(R.drawable.title_close);

		initTimePicker(nowYear,nowMonth,nowDay,endYear,endMonth,endDay);
		// The left title button becomes a close button that only dismisses; it does not read the
		// selected dates.
		titleBarView.setBtnLeftOnClickListener(this::onCloseClick);
    }

	final void onCloseClick(View v)
	{
		dismiss();
	}

	private void initTimePicker(int nowYear, int nowMonth, int nowDay, int endYear, int endMonth, int endDay) {
		timePicker = new TwoWheelTime(mMenuView);
		// The screen height is set on the picker before initDateTimePicker runs.
		timePicker.screenheight = AndroidUtil.getScreenHeight(activity);
		timePicker.initDateTimePicker(nowYear,nowMonth,nowDay,endYear,endMonth,endDay);
	}
	
	/**
	 * Delegates to the picker built in the constructor.
	 */
	public Calendar getStartTime(){
		return timePicker.getStartTime();
	}
	
	public Calendar getEndTime(){
		return timePicker.getEndTime();
	}
}
