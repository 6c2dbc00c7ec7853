/*
 * Dialog button handler that calls the multi-warehouse activity's querySOBState when pressed,
 * whatever button index is given.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.content.DialogInterface;

class QuerySobStateListener implements DialogInterface.OnClickListener {
	final SaleReturnAddForMultiWarehouseActivity activity;

	QuerySobStateListener(SaleReturnAddForMultiWarehouseActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		activity.querySOBState();
	}
}
