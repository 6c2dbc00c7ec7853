/*
 * Callbacks for a WheelView that starts or stops scrolling; they are expected to come in
 * start/finish pairs.
 */
package com.obbedor.app.core.listener;

import com.obbedor.app.core.views.WheelView;

/**
 * 滚轮开始、结束滚动的回调
 */
public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
