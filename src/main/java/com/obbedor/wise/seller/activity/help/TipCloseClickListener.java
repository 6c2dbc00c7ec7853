/*
 * Closes the tip activity when its close control is clicked, by calling finish on the activity
 * given at construction.
 */
package com.obbedor.wise.seller.activity.help;

import android.view.View;

class TipCloseClickListener implements View.OnClickListener {
	final HelpTipActivity activity;

	TipCloseClickListener(HelpTipActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
