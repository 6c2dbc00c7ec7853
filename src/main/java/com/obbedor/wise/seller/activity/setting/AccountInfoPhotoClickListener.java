/*
 * Click handler that sends every click on its view to the account screen's showContextPad method.
 */
package com.obbedor.wise.seller.activity.setting;

import android.view.View;

class AccountInfoPhotoClickListener implements View.OnClickListener {
	final AccountInfoActivity activity;

	AccountInfoPhotoClickListener(AccountInfoActivity activity) {
		super();
		this.activity = activity;
	}

	public void onClick(View v) {
		this.activity.showContextPad();
	}

}
