package com.obbedor.app.core.views;

import android.view.View;
import java.util.List;

/**
 * Click on the left button in first-level menu mode: hands over to TitleBarView.onFirstLevelBackClick.
 */
class FirstLevelClickListener implements View.OnClickListener {
	final TitleBarView owner;
	final View.OnClickListener listener;

	FirstLevelClickListener(TitleBarView owner, View.OnClickListener listener) {
		this.owner = owner;
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		owner.onFirstLevelBackClick(listener, v);
	}
}
