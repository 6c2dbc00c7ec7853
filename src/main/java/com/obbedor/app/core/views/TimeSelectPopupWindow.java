/*
 * A popup holding a date wheel. The constructor inflates the timepicker layout and sizes the
 * window full-width and content-high. It seeds the wheel from the given Calendar's year, month and
 * day-of-month, and wires the today, yesterday and OK buttons to the caller's listeners. getTime
 * reads the date currently chosen on the wheel.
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
import com.obbedor.wise.seller.views.WheelTime;

import java.util.Calendar;

public class TimeSelectPopupWindow extends PopupWindow {

    private View contentView;
    WheelTime wheelTime;
    Activity activity;

    /**
     *
     * @param itemClickListener 添加确定的按钮监听
     * @param todayClickListener 添加今天的按钮监听
     * @param yesClickListener  添加昨天的按钮监听
     * @param paramTime 初始显示的日期
     */
    public TimeSelectPopupWindow(Activity activity, final View.OnClickListener itemClickListener,
                                 final View.OnClickListener todayClickListener,final View.OnClickListener yesClickListener,Calendar paramTime) {
        super(activity);

        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 引入窗口配置文件
        contentView = inflater.inflate(R.layout.timepicker, null);

        // 设置视图
        this.setContentView(contentView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        this.setAnimationStyle(R.style.AnimBottom);

        // 透明背景
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));

        // This must be set before initWheelTime, which reads the screen height through this
        // activity.
        this.activity = activity;

        int year = paramTime.get(Calendar.YEAR);
        // Calendar months are zero-based, January being 0, and are passed to the wheel unchanged.
        int month =  paramTime.get(Calendar.MONTH);
        int day =  paramTime.get(Calendar.DATE);
        initWheelTime();
        wheelTime.initDateTimePicker(year, month, day);

        //今天
        View today_btn = contentView.findViewById(R.id.today_btn);
        // The buttons only forward to the given listeners; this class adds no click handling of
        // its own.
        today_btn.setOnClickListener(todayClickListener);
        //昨天
        View yestoday_btn = contentView.findViewById(R.id.yestoday_btn);
        yestoday_btn.setOnClickListener(yesClickListener);
        //确定
        View ok_btn = contentView
                .findViewById(R.id.yes);
        ok_btn.setOnClickListener(itemClickListener);

    }

    private void initWheelTime() {
        wheelTime = new WheelTime(contentView);
        wheelTime.screenheight = AndroidUtil.getScreenHeight(activity);
    }

    public Calendar getTime(){
        return wheelTime.getTime();
    }

}
