package com.obbedor.app.core.views;

import android.view.View;

/**
 * Click on the title text (opens the title menu): hands over to TitleBarView.onTitleClick.
 */
class TitleClickListener implements View.OnClickListener {
	final TitleBarView owner;

	TitleClickListener(TitleBarView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.onTitleClick(v);
	}
}
