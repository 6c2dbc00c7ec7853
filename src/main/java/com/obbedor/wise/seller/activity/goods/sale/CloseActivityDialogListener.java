/*
 * Dialog button handler that closes the multi-warehouse sale screen by calling finish on it,
 * whichever dialog or button fired it.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.content.DialogInterface;

class CloseActivityDialogListener implements DialogInterface.OnClickListener {
	final SaleAddForMultiWarehouseActivity activity;

	CloseActivityDialogListener(SaleAddForMultiWarehouseActivity act) {
		this.activity = act;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
