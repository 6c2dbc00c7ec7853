/*
 * Runnable that adds the account screen's content pad view to the window through the system
 * WindowManager and dims the pad panel's background first. It then records on the activity that
 * the pad is showing, so the activity's contentPadView must already be inflated when this runs.
 */
package com.obbedor.wise.seller.activity.setting;

import android.view.WindowManager;

import com.obbedor.wise.seller.R;

class AddOverlayRunnable implements Runnable {

	final AccountInfoActivity activity;

	AddOverlayRunnable(AccountInfoActivity activity) {
		super();
		this.activity = activity;
	}

	public void run() {
		WindowManager windowManager = (WindowManager) activity.context
				.getSystemService("window");
		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(-1, -1, 1000, 8, 1);
		layoutParams.gravity = 80;
		layoutParams.width = -1;
		// Drawable alpha runs from 0 to 255, so 140 leaves the panel background about 55% opaque.
		activity.contentPadView.findViewById(R.id.contentpdpanel).getBackground()
				.setAlpha(140);
		windowManager.addView(activity.contentPadView, layoutParams);
		// This is set only after addView, so the flag becomes true only when the add returned
		// without throwing.
		activity.contentPadShowing = true;
	}

}
