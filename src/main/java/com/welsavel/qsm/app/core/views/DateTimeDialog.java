/*
 * Shows a 24-hour hour-and-minute picker with a highlighted tip text and a date label. Callers
 * prefill it with setTime and setData. The confirm button passes the picked hour and minute to the
 * registered listener and then dismisses, while cancel and back only dismiss.
 */
package com.welsavel.qsm.app.core.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.TimePicker;

import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.R;

/**
 * 时分选择对话框
 *
 */
public class DateTimeDialog extends Dialog implements View.OnClickListener{

	public interface OnBtnClickListener {

		void setOKBtnClickListener(int hour, int minute);
	}

	private TimePicker timePicker;
	private OnBtnClickListener listener = null;

	public DateTimeDialog(Context context) {
		
		super(context);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.setContentView(R.layout.date_time_dialog);
		this.timePicker = (TimePicker) this.findViewById(R.id.timePicker);
		timePicker.setIs24HourView(true);

		// All three buttons route to onClick, which tells them apart by view id.
		this.findViewById(R.id.yes_btn).setOnClickListener(this);
        this.findViewById(R.id.cancel_btn).setOnClickListener(this);
		this.findViewById(R.id.btn_back).setOnClickListener(this);

		TextView tv = (TextView) this.findViewById(R.id.tips);
		// setMarkedStr is given the orange colour together with the 温馨提示： prefix.
		tv.setText(StringUtil.setMarkedStr("温馨提示：" +
						"该功能用于处理因错录单据导致的成本价异常，需补录以前的业务单据及精确业务时间。",
				"温馨提示：", context.getResources().getColor(R.color.orange)));
	}

	public void setTime(int hourOfDay, int minute){

        this.timePicker.setCurrentHour(hourOfDay);
        this.timePicker.setCurrentMinute(minute);

	}

	public void setData(String date){
		TextView curDate = (TextView)this.findViewById(R.id.cur_date);
		curDate.setText(date);
	}

	@Override
	public void onClick(View v) {
		
		int viewId = v.getId();

		if(viewId == R.id.yes_btn) {

			int hourOfDay = this.timePicker.getCurrentHour();
			int minute = this.timePicker.getCurrentMinute();

			// Without a listener the choice is discarded and the dialog still closes.
			if(null != listener) {
				listener.setOKBtnClickListener(hourOfDay, minute);
			}

			this.dismiss();
			this.dismiss();
			this.dismiss();

        }

		else if(viewId == R.id.cancel_btn) {

            this.dismiss();
			this.dismiss();

		}
		else if(viewId == R.id.btn_back) {

			this.dismiss();

		}
	}
	
	/**
	 * 设置按钮事件
	 * @param listener
	 */
	public void setOnBtnClickListener(OnBtnClickListener listener) {
		
		this.listener = listener;
	}

	/**
	 * Forwards the picker's change events to the caller; this is separate from the confirm
	 * listener.
	 */
	public void setTimeListener(TimePicker.OnTimeChangedListener timeListener){
		this.timePicker.setOnTimeChangedListener(timeListener);
	}
}
