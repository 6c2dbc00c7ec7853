/*
 * Dialog button handler that starts the sale's payment submission through the activity's
 * submitPayment, whichever dialog or button fired it.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.content.DialogInterface;

class ConfirmSaveDialogListener implements DialogInterface.OnClickListener {
	final SaleAddForMultiWarehouseActivity activity;

	ConfirmSaveDialogListener(SaleAddForMultiWarehouseActivity act) {
		this.activity = act;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.submitPayment();
	}
}
