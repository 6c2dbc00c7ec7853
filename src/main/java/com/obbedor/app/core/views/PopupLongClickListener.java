/*
 * On a long press, shows the title bar tip with the given text. The tip sits 40 pixels left of the
 * screen's horizontal centre, at the bottom edge of the given layout.
 */
package com.obbedor.app.core.views;

import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

class PopupLongClickListener implements View.OnLongClickListener {
	final TitleBarView titleBar;
	final WindowManager windowManager;
	final LinearLayout layout;
	final String text;

	PopupLongClickListener(final TitleBarView titleBarView,
			final WindowManager windowManager, final LinearLayout ll,
			final String text) {
		this.titleBar = titleBarView;
		this.windowManager = windowManager;
		this.layout = ll;
		this.text = text;
	}

	@Override
	public boolean onLongClick(View v) {
		Display display = windowManager.getDefaultDisplay();
		int width = display.getWidth();
		// Example: a screen 1080 pixels wide gives x = 540 - 40 = 500.
		int x = width / 2 - 40;
		int y = layout.getBottom();
		titleBar.showTip(x, y, text, true);
		// Returning true consumes the long press, so the view's normal click does not also fire.
		return true;
	}
}
