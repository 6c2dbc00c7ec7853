/*
 * Click handler that hides the account screen's content pad. It clears contentPadOpen so the
 * activity's state matches what is on screen.
 */
package com.obbedor.wise.seller.activity.setting;

import android.view.View;

class PanelDismissListener implements android.view.View.OnClickListener {

	final AccountInfoActivity activity;

	PanelDismissListener(AccountInfoActivity activity) {
		super();
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.contentPad.hidden();
		activity.contentPadOpen = false;
	}

}
