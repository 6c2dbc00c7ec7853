/*
 * Click handler that dismisses the balance activity's backBalanceDialog and does nothing else.
 */
package com.obbedor.wise.seller.activity.setting;

import android.view.View;

class BalanceCloseListener implements android.view.View.OnClickListener {

	final BalanceActivity activity;

	BalanceCloseListener(BalanceActivity activity) {
		super();
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.backBalanceDialog.dismiss();
	}

}
