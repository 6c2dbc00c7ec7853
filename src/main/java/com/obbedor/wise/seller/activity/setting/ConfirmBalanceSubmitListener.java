/*
 * Ties a view's clicks to ConfirmBalanceActivity.queryWaitingBalance on the activity stored at
 * construction; the clicked view is neither passed on nor used.
 */
package com.obbedor.wise.seller.activity.setting;

import android.view.View;

class ConfirmBalanceSubmitListener implements View.OnClickListener {

	final ConfirmBalanceActivity activity;

	ConfirmBalanceSubmitListener(ConfirmBalanceActivity activity) {
		super();
		this.activity = activity;
	}

	/**
	 * Submits directly, with no password step, unlike ConfirmBalanceShowListener.
	 */
	public void onClick(View arg0) {
		activity.queryWaitingBalance();
	}

}
