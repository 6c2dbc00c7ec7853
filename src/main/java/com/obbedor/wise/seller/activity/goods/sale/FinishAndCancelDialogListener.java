/*
 * Dialog button handler that finishes the multi-warehouse sale screen and cancels its timer, the
 * same two steps as ConfirmExitDialogListener.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.content.DialogInterface;

class FinishAndCancelDialogListener implements DialogInterface.OnClickListener {
	final SaleAddForMultiWarehouseActivity activity;

	FinishAndCancelDialogListener(SaleAddForMultiWarehouseActivity act) {
		this.activity = act;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
		activity.timer.cancel();
	}
}
