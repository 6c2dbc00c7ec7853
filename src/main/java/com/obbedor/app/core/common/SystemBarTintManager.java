/*
 * Colours the status bar area when the window is transparent: a view as tall as the status bar is
 * added at the top of the window's decor view and stays hidden until it is enabled.
 */
package com.obbedor.app.core.common;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 透明状态栏下，在窗口顶部放一块与状态栏等高的着色区域
 */
public class SystemBarTintManager {
	private final View statusBarView;

	public SystemBarTintManager(Activity activity) {
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		// Each instance adds its own strip, so building a second manager for the same activity
		// adds a second view.
		statusBarView = new View(activity);
		// The height comes from AndroidUtil.getStatusBarHeight, and top gravity in the decor's
		// FrameLayout keeps the strip at the top edge.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				AndroidUtil.getStatusBarHeight(activity));
		params.gravity = Gravity.TOP;
		statusBarView.setLayoutParams(params);
		// The strip starts hidden; setStatusBarTintEnabled(true) is needed before a background set
		// through setStatusBarTintResource shows.
		statusBarView.setVisibility(View.GONE);
		decor.addView(statusBarView);
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		statusBarView.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	public void setStatusBarTintResource(int res) {
		statusBarView.setBackgroundResource(res);
	}
}
