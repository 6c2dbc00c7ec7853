/*
 * Click handler installed by BalanceShowDialogListener, which reaches the balance activity through
 * that listener to dismiss backBalanceDialog.
 */
package com.obbedor.wise.seller.activity.setting;

import android.view.View;

class BalanceDismissListener implements android.view.View.OnClickListener {

	final BalanceShowDialogListener showListener;

	BalanceDismissListener(BalanceShowDialogListener showListener) {
		super();
		this.showListener = showListener;
	}

	public void onClick(View v) {
		showListener.activity.backBalanceDialog.dismiss();
	}

}
