/*
 * Button handler that BalanceSettleListener gives to backBalanceDialog, and it reaches the dialog
 * through that listener to dismiss it.
 */
package com.obbedor.wise.seller.activity.setting;

import android.view.View;

class SettleDismissListener implements android.view.View.OnClickListener {

	final BalanceSettleListener settleListener;

	SettleDismissListener(BalanceSettleListener settleListener) {
		super();
		this.settleListener = settleListener;
	}

	public void onClick(View v) {
		settleListener.activity.backBalanceDialog.dismiss();
	}

}
