package com.obbedor.wise.seller.activity.setting;

import android.view.View;

class AccountInfoActionListener implements View.OnClickListener {
	final AccountInfoActivity activity;

	AccountInfoActionListener(AccountInfoActivity activity) {
		super();
		this.activity = activity;
	}

	/**
	 * Any click on the bound view opens the photo choice dialog.
	 */
	public void onClick(View v) {
		this.activity.showContextPad();
	}

}
