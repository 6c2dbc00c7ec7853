package com.obbedor.app.core.views;

import android.view.View;
import java.util.List;

/**
 * Click on a title menu button: hands over to TitleBarView.onMenuItemClick2.
 */
class MenuButtonClickListener implements View.OnClickListener {
	final TitleBarView owner;
	final List<View.OnClickListener> listeners;
	final List<String> menuNames;

	MenuButtonClickListener(TitleBarView owner, List<View.OnClickListener> listeners, List<String> menuNames) {
		this.owner = owner;
		this.listeners = listeners;
		this.menuNames = menuNames;
	}

	@Override
	public void onClick(View v) {
		owner.onMenuItemClick2(listeners, menuNames, v);
	}
}
