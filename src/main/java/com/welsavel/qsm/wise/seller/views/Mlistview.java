/*
 * ListView that measures itself tall enough to show all its rows, for use inside another scrolling
 * container.
 */
package com.welsavel.qsm.wise.seller.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class Mlistview extends ListView {

	public Mlistview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public Mlistview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Mlistview(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Let the list take the full height of all its items
		int ms = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);

		// The width spec passes through unchanged. The size is shifted right by two because
		// MeasureSpec keeps the mode in the top two bits, so a size must fit in the remaining 30
		// bits.
		super.onMeasure(widthMeasureSpec, ms);
	}

}
