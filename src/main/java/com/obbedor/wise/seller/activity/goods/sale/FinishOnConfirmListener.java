/*
 * Dialog button handler that finishes the stored multi-warehouse return activity whenever the
 * button is pressed, whatever which holds.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.content.DialogInterface;

class FinishOnConfirmListener implements DialogInterface.OnClickListener {
	final SaleReturnAddForMultiWarehouseActivity activity;

	FinishOnConfirmListener(SaleReturnAddForMultiWarehouseActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
