/*
 * A popup that slides up from the bottom and wraps a WheelTime date picker built on the inflated
 * layout. The picker starts at the year, month and day of the given Calendar. format hides wheels:
 * 0 shows year, month and day, 1 shows year and month, 2 shows year only, and any other value
 * leaves the layout as inflated. The confirm button calls the caller's listener, which reads the
 * chosen date back through getTime.
 */
package com.welsavel.qsm.app.core.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.views.WheelTime;

import java.util.Calendar;

public class BusiStateTimeSelectPopup extends PopupWindow{
	
	WheelTime wheelTime;
	private View pickerView;
	Activity activity;
	
	@SuppressWarnings("deprecation")
	public BusiStateTimeSelectPopup(Activity context, View.OnClickListener itemsOnClick, int format, Calendar calendar) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        pickerView = inflater.inflate(R.layout.busi_state_time_picker, null);
        
        // 设置Popup的View
        setContentView(pickerView);
        // 设置弹出窗体的宽
        setWidth(LayoutParams.FILL_PARENT);
        // 设置弹出窗体的高
        setHeight(LayoutParams.WRAP_CONTENT);
        
        // 设置弹出窗体显示时的动画，从底部向上弹出
        this.setAnimationStyle(R.style.AnimBottom);
        
        // The literal 0000 is zero, so the background is a fully transparent color.
        setBackgroundDrawable(new ColorDrawable(0000));
        
        this.activity = context;
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based (January is 0), and it is passed to the picker unchanged.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
		// activity must be assigned before this call because initWheelTime reads the screen height
		// from it. wheelTime must also exist before initDateTimePicker runs on the next line.
		initWheelTime();
		wheelTime.initDateTimePicker(year, month, day);
        
        // 设置确定按钮点击事件
        pickerView.findViewById(R.id.yes).setOnClickListener(itemsOnClick);
        
        switch(format) {                       //选择时间格式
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
    
    }//end switch
    }
	
	
	private void initWheelTime(){
		wheelTime = new WheelTime(pickerView);
		// The screen height is written straight into the picker's field after it is constructed.
		wheelTime.screenheight = AndroidUtil.getScreenHeight(activity);	
	}
	
	/** 
	 * @Title: getTime 
	 * @return Calendar
	 */
	public Calendar getTime() {
		// The value comes from the wheels' current positions, not from the Calendar passed to the
		// constructor.
		return wheelTime.getTime();
	}
	
}
