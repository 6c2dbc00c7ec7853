/*
 * Dialog button handler that only finishes the multi-warehouse sale screen. Unlike
 * FinishAndCancelDialogListener, it does not cancel the activity's timer itself.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.content.DialogInterface;

/** Dialog listener that just finishes the activity. */
class FinishActivityListener2 implements DialogInterface.OnClickListener {
	final SaleAddForMultiWarehouseActivity activity;

	FinishActivityListener2(SaleAddForMultiWarehouseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
