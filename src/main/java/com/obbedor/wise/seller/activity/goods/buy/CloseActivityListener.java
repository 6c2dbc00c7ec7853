/*
 * Dialog button handler that closes the purchase screen it was built with, whichever button fired
 * it.
 */
package com.obbedor.wise.seller.activity.goods.buy;

import android.content.DialogInterface;

class CloseActivityListener implements DialogInterface.OnClickListener {

	final PurchasedAddActivity activity;

	CloseActivityListener(PurchasedAddActivity act) {
		this.activity = act;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
