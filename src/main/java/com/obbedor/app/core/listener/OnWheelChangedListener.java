/*
 * Callback for a WheelView whose current value changes, given the old and new values.
 */
package com.obbedor.app.core.listener;

import com.obbedor.app.core.views.WheelView;

/**
 * 滚轮当前值改变的回调
 */
public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
