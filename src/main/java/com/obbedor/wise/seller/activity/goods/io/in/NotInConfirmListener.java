/*
 * Confirm-button handler that hands all work to IONotInDetailActivity.checkAndSubmit.
 */
package com.obbedor.wise.seller.activity.goods.io.in;

import android.view.View;

class NotInConfirmListener implements View.OnClickListener{
	final IONotInDetailActivity activity;
	NotInConfirmListener(IONotInDetailActivity act) {
		activity=act;
	}
	
	@Override
	public void onClick(View v) {
		activity.checkAndSubmit();
	}
	
}
