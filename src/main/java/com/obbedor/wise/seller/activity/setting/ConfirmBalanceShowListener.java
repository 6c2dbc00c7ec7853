/*
 * Click handler that puts the line-up dialog into password-check mode and routes each entered
 * password to a new ConfirmBalanceCallback.
 */
package com.obbedor.wise.seller.activity.setting;

import android.view.View;

class ConfirmBalanceShowListener implements android.view.View.OnClickListener {

	final ConfirmBalanceActivity activity;

	ConfirmBalanceShowListener(ConfirmBalanceActivity activity) {
		super();
		this.activity = activity;
	}

	public void onClick(View v) {
		// Every click builds a new callback, so no password state carries over from one attempt to
		// the next.
		activity.lineUpDialog.toCheckPassword(new ConfirmBalanceCallback(this)::onPasswordEntered);
	}

}
