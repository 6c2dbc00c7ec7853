/*
 * Makes a ListView measure to its full height: onMeasure swaps the given height spec for an
 * AT_MOST spec with a very large size, so every row is laid out instead of only the rows that fit.
 */
package com.welsavel.qsm.app.core.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 自定义ListView
 *
 */
public class CustomListView extends ListView {
	
	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public CustomListView(Context context) {
		super(context);
	}
	public CustomListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 以最大高度测量，使列表完全展开
		int expandeSpec = View.MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		// Shifting by two keeps the size within the bits that a MeasureSpec reserves for size.
		super.onMeasure(widthMeasureSpec, expandeSpec);
	}
}
