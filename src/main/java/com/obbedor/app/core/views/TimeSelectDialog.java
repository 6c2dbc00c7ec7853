/*
 * Dialog with a 24-hour TimePicker and a highlighted tip. Callers set the starting time and a date
 * label, register an OnTimeSetListener, and receive hour and minute through it when yes is tapped.
 * Yes, cancel and back all close the dialog.
 */
package com.obbedor.app.core.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.TimePicker;

import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.wise.seller.R;

/**
 * 时间选择DIALOG
 * 
 */

public class TimeSelectDialog extends Dialog implements android.view.View.OnClickListener
{

	private TimePicker timePicker;
	private OnTimeSetListener listener = null;
	public TimeSelectDialog(final Context context) {
		super(context);
		// requestWindowFeature has to be called before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.date_time_dialog);
		timePicker = (TimePicker) findViewById(R.id.timePicker);
		timePicker.setIs24HourView(true);
		findViewById(R.id.yes_btn).setOnClickListener(this);
		findViewById(R.id.cancel_btn).setOnClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(this);
		TextView tips = (TextView)findViewById(R.id.tips);
		// highlightKeywordColored receives the full tip, its leading prefix, and the orange color
		// to highlight that prefix with.
		tips.setText(FormatUtil.highlightKeywordColored("温馨提示：该功能用于处理因错录单据导致的成本价异常，需补录以前的业务单据及精确业务时间。"
				, "温馨提示：", context.getResources().getColor(R.color.orange)));
	}
	
	public void setTime(int hour,int minute)
	{
		timePicker.setCurrentHour(hour);
		timePicker.setCurrentMinute(minute);
	}
	
	/**
	 * Looks up cur_date on each call and shows the caller's text unchanged.
	 */
	public void setDateText(String text)
	{
		TextView curDate = (TextView)findViewById(R.id.cur_date);
		curDate.setText(text);
	}

	/**
	 * Callback that receives the hour (0 to 23) and minute picked when yes is tapped.
	 */
	public interface OnTimeSetListener
	{
		public abstract void onTimeSet(int hour, int minute);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.yes_btn:
			int hour = timePicker.getCurrentHour();
			int minute = timePicker.getCurrentMinute();

			// If no listener is set, yes just closes the dialog without reporting the time.
			if (listener != null)
				listener.onTimeSet(hour, minute);
			dismiss();
		case R.id.cancel_btn:
            dismiss();
		case R.id.btn_back:
			dismiss();
	    }
	}
	
	/**
	 * Replaces any earlier listener; passing null turns the callback off.
	 */
	public void setOnTimeSetListener(OnTimeSetListener listener)
	{
		this.listener = listener;
	}
	
}
