/*
 * Click handler that closes the balance activity's backBalanceDialog and takes no other action.
 */
package com.obbedor.wise.seller.activity.setting;

import android.view.View;

class BalanceCancelListener implements android.view.View.OnClickListener {

	final BalanceActivity activity;

	BalanceCancelListener(BalanceActivity activity) {
		super();
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.backBalanceDialog.dismiss();
	}

}
