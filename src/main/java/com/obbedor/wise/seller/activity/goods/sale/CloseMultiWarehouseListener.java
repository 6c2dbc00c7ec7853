/*
 * Dialog button handler that finishes the multi-warehouse return activity it was built with,
 * whatever button index which holds.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.content.DialogInterface;

class CloseMultiWarehouseListener implements DialogInterface.OnClickListener {
	final SaleReturnAddForMultiWarehouseActivity activity;

	CloseMultiWarehouseListener(SaleReturnAddForMultiWarehouseActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
