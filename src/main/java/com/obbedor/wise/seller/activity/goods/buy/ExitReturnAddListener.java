/*
 * Dialog button handler that finishes the return-adding activity given at construction, whatever
 * button was pressed.
 */
package com.obbedor.wise.seller.activity.goods.buy;

import android.content.DialogInterface;

class ExitReturnAddListener implements DialogInterface.OnClickListener {

	final PurchasedReturnAddActivity activity;

	ExitReturnAddListener(PurchasedReturnAddActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int arg1) {
		activity.finish();
	}
}
