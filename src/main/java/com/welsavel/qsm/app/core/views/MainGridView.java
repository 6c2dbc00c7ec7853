/*
 * A GridView that measures itself to its full content height, which lets it sit inside a scrolling
 * parent without a scroll area of its own.
 */
package com.welsavel.qsm.app.core.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView that expands to show all of its rows instead of scrolling.
 */

public class MainGridView extends GridView {

	public MainGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MainGridView(Context context) {
		super(context);
	}

	public MainGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A measure spec keeps its mode in the top two bits, so the size must fit in the lower 30
		// bits. Shifting right by 2 gives the largest such size, and AT_MOST lets the grid take as
		// much height as its rows need.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
