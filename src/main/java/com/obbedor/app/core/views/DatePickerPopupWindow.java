/*
 * Popup anchored to the bottom that holds a WheelDatePicker built from the busi_state_time_picker
 * layout. The constructor inflates the view and sizes it to full width, seeds the wheels from
 * curDate, wires the caller's listener to the yes button, and hides the day or month wheels
 * according to type. The caller reads the chosen value back through getSelectedDate.
 */
package com.obbedor.app.core.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.views.WheelDatePicker;

import java.util.Calendar;

public class DatePickerPopupWindow extends PopupWindow {
	Activity activity;
	/**
	 * 时间对象
	 */
	WheelDatePicker picker;
	
	/**
	 * 视图对象 
	 */
	private View pickerView;
	/**
	 * 构造器
	 * @param activity 上下文
	 * @param onClickListener 事件
	 * @param type 0显示年月日  1显示年月 2仅显示年
	 */
	public DatePickerPopupWindow(Activity activity, View.OnClickListener onClickListener
			,int type,Calendar curDate){
		
		super(activity);
		LayoutInflater inflater = 
				(LayoutInflater)activity.
		            getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		pickerView = inflater.inflate(R.layout.busi_state_time_picker, null);
		
		this.setContentView(pickerView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setAnimationStyle(R.style.AnimBottom);
		// The background drawable is fully transparent, so only the inflated layout shows.
		this.setBackgroundDrawable(new ColorDrawable(0x00000000));	
		
		this.activity=activity;
		//初始化时间
		int mYear = curDate.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based (January is 0), and initDate receives it as is.
		int mMonth =  curDate.get(Calendar.MONTH);
		int mDay =   curDate.get(Calendar.DAY_OF_MONTH);
		// initPicker must run first because it creates picker, which initDate uses next, and it
		// needs activity, which is assigned just above.
		initPicker();
		picker.initDate(mYear, mMonth, mDay);	
		 
		View yesBtn = pickerView.findViewById(R.id.yes);
		// Only the yes button is wired here and this class never dismisses itself, so the caller's
		// listener decides what happens on confirm.
		yesBtn.setOnClickListener(onClickListener);//确定
		
		// type 1 hides the day wheel and type 2 hides both day and month; any other value leaves
		// visibility as the layout sets it.
		switch (type) {
		case 0:
			pickerView.findViewById(R.id.day).setVisibility(View.VISIBLE);
			pickerView.findViewById(R.id.month).setVisibility(View.VISIBLE);
			pickerView.findViewById(R.id.year).setVisibility(View.VISIBLE);
			break;
		case 1:
			pickerView.findViewById(R.id.day).setVisibility(View.GONE);
			pickerView.findViewById(R.id.month).setVisibility(View.VISIBLE);
			pickerView.findViewById(R.id.year).setVisibility(View.VISIBLE);
			break;
		case 2:
			pickerView.findViewById(R.id.day).setVisibility(View.GONE);
			pickerView.findViewById(R.id.month).setVisibility(View.GONE);
			pickerView.findViewById(R.id.year).setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
	private void initPicker() {
		picker = new WheelDatePicker(pickerView);
		picker.screenWidth = AndroidUtil.getScreenHeight(activity);
	}
	
	/**
	 * 获取选中的日期
	 */
	public Calendar getSelectedDate(){
		// Returns the date the wheels show now, not the curDate passed to the constructor.
		return picker.getDate();
	}
}
