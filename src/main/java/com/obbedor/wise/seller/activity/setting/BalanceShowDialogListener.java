/*
 * Click handler that shows backBalanceDialog with content code "1" and gives it a dismiss handler
 * for its button.
 */
package com.obbedor.wise.seller.activity.setting;

import android.view.View;

class BalanceShowDialogListener implements android.view.View.OnClickListener {

	final BalanceActivity activity;

	BalanceShowDialogListener(BalanceActivity activity) {
		super();
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.backBalanceDialog.show();
		activity.backBalanceDialog.setContent("", "", "1");
		
		// The handler gets this listener, not the activity, and reaches the activity through its
		// activity field.
		activity.backBalanceDialog.setBtnClickListener(new BalanceDismissListener(this));
	}

}
