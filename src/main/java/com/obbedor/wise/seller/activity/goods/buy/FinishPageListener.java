/*
 * Dialog button handler that closes the purchase screen passed at construction; the dialog
 * arguments are ignored.
 */
package com.obbedor.wise.seller.activity.goods.buy;

import android.content.DialogInterface;

class FinishPageListener implements DialogInterface.OnClickListener {

	final PurchasedAddActivity activity;

	FinishPageListener(PurchasedAddActivity act) {
		this.activity = act;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
