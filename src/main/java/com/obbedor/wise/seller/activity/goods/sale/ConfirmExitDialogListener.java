/*
 * Dialog button handler that finishes the multi-warehouse sale screen and then cancels its timer,
 * ignoring the dialog and the pressed button.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.content.DialogInterface;

class ConfirmExitDialogListener implements DialogInterface.OnClickListener {
	final SaleAddForMultiWarehouseActivity activity;

	ConfirmExitDialogListener(SaleAddForMultiWarehouseActivity act) {
		this.activity = act;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
		activity.timer.cancel();
	}
}
