/*
 * Click handler that closes the confirm-balance activity's line-up dialog without sending any
 * request.
 */
package com.obbedor.wise.seller.activity.setting;

import android.view.View;

class ConfirmBalanceDismissListener implements android.view.View.OnClickListener {

	final ConfirmBalanceActivity activity;

	ConfirmBalanceDismissListener(ConfirmBalanceActivity activity) {
		super();
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.lineUpDialog.dismiss();
	}

}
