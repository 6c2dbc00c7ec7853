/*
 * Dialog button handler that finishes the multi-warehouse return activity it was built with, for
 * any button index.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.content.DialogInterface;

class FinishMultiWarehouseListener implements DialogInterface.OnClickListener {
	final SaleReturnAddForMultiWarehouseActivity activity;

	FinishMultiWarehouseListener(SaleReturnAddForMultiWarehouseActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
