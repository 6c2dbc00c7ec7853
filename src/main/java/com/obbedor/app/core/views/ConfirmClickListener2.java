/*
 * Click listener that calls notifyDateChanged(true) on the wrapped DateTimePicker.
 */
package com.obbedor.app.core.views;

import android.view.View;

//日期选择的点击事件
class ConfirmClickListener2 implements View.OnClickListener{
	DateTimePicker dateTimePicker;
	ConfirmClickListener2(DateTimePicker dateTimePicker){
		this.dateTimePicker=dateTimePicker;
	}
	@Override
	public void onClick(View v) {
		dateTimePicker.notifyDateChanged(true);
	}
}
