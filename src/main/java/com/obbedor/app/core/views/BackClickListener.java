package com.obbedor.app.core.views;

import android.content.Context;
import android.view.View;

/**
 * Click on the title bar's back button: hands over to TitleBarView.onBackClick.
 */
class BackClickListener implements View.OnClickListener {
	final TitleBarView owner;
	final Context context;

	BackClickListener(TitleBarView owner, Context context) {
		this.owner = owner;
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		owner.onBackClick(context, v);
	}
}
