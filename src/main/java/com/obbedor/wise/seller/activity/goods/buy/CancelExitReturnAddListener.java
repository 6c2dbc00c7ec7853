/*
 * Dialog button handler that finishes the return-adding activity passed to its constructor,
 * whatever button index it receives.
 */
package com.obbedor.wise.seller.activity.goods.buy;

import android.content.DialogInterface;

class CancelExitReturnAddListener implements DialogInterface.OnClickListener {
	
	final PurchasedReturnAddActivity activity;
	
	CancelExitReturnAddListener(PurchasedReturnAddActivity activity) {
		this.activity = activity; 
	}

	public void onClick(DialogInterface dialog, int arg1) {
		activity.finish();
	}
}
