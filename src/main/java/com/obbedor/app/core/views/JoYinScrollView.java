/*
 * A ScrollView that stays where it is when a child takes focus or asks to be shown, because it
 * reports a zero scroll distance.
 */
package com.obbedor.app.core.views;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class JoYinScrollView extends ScrollView {

	/**
	 * All three constructors pass straight to ScrollView, so the view can be inflated from XML or
	 * built in code.
	 */
	public JoYinScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public JoYinScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public JoYinScrollView(Context context) {
		super(context);
	}

	// 子控件获取焦点时不自动滚动
	@Override
	protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
		// Explicit scrollTo calls and flings still move the view.
		return 0;
	}
}
