/*
 * Dialog button handler that only dismisses the dialog; onClick never uses the stored activity.
 */
package com.obbedor.wise.seller.activity.goods.buy;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {

	final PurchasedReturnAddActivity activity;

	DismissDialogListener(PurchasedReturnAddActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {

		dialog.dismiss();
	}
}
