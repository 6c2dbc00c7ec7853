package com.obbedor.app.core.views;

import android.view.View;
import java.util.List;

/**
 * Click on a title menu cell: hands over to TitleBarView.onMenuItemClick1.
 */
class MenuLayoutClickListener implements View.OnClickListener {
	final TitleBarView owner;
	final List<View.OnClickListener> listeners;
	final List<String> menuNames;

	MenuLayoutClickListener(TitleBarView owner, List<View.OnClickListener> listeners, List<String> menuNames) {
		this.owner = owner;
		this.listeners = listeners;
		this.menuNames = menuNames;
	}

	@Override
	public void onClick(View v) {
		owner.onMenuItemClick1(listeners, menuNames, v);
	}
}
