/*
 * A wrap-content popup with a transparent background that shows the filter layout and forwards
 * taps on its filter row to the listener the caller passes in.
 */
package com.obbedor.app.core.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.obbedor.wise.seller.R;

/**
 * 筛选popupWindow
 */
public class FilterPopupWindow extends PopupWindow {
    private View contentView;

    public FilterPopupWindow(Activity context, View.OnClickListener resetListener){
        super(context);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.filter_popup, null);
        // 设置弹出窗体的View
        this.setContentView(contentView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottom);
        // 实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(0x00000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // The caller's listener is the only click handling the popup installs.
        contentView.findViewById(R.id.filter_ll).setOnClickListener(resetListener);
    }
}
