/*
 * Click handler that dismisses the balance activity's line-up dialog and starts no request.
 */
package com.obbedor.wise.seller.activity.setting;

import android.view.View;

class BalanceProgressDismissListener implements android.view.View.OnClickListener {

	final BalanceActivity activity;

	BalanceProgressDismissListener(BalanceActivity activity) {
		super();
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.lineUpDialog.dismiss();
	}

}
