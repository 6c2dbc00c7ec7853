/*
 * Submit-button handler that sets isFinishClicked before calling saveService, so the flag is
 * already true when saving starts.
 */
package com.obbedor.wise.seller.activity.goods.buy;

import android.view.View;

class SubmitReturnListener implements View.OnClickListener {

	final PurchasedReturnAddActivity activity;

	SubmitReturnListener(PurchasedReturnAddActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.isFinishClicked = true;
		activity.saveService();
	}
}
