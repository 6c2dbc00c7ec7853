package com.obbedor.wise.seller.activity.setting;

import android.view.View;

class BalanceShowDialogListener implements android.view.View.OnClickListener {

	final BalanceActivity activity;

	BalanceShowDialogListener(BalanceActivity activity) {
		super();
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.confirmDialog.show();
		// Content is set after show(). The third argument is "1" here and "0" in the settle path.
		activity.confirmDialog.setContent("", "", "1");
		
		// A new dismiss listener is made on each click.
		activity.confirmDialog.setCancelListener(new BalanceDismissListener(this));
	}

}
