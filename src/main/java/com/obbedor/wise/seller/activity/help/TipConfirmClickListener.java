/*
 * Dismisses the tip activity on confirm. The click only calls finish, with no further action
 * taken.
 */
package com.obbedor.wise.seller.activity.help;

import android.view.View;

class TipConfirmClickListener implements View.OnClickListener {
	final HelpTipActivity activity;

	TipConfirmClickListener(HelpTipActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
