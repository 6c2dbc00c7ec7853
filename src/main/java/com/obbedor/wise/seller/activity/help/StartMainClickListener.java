package com.obbedor.wise.seller.activity.help;

import android.view.View;

/**
 * Attached to the start button on the last intro page. It hands off to leaveHelp.
 */
class StartMainClickListener implements View.OnClickListener {
	final HelpActivity activity;

	StartMainClickListener(HelpActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.leaveHelp();
	}
}
