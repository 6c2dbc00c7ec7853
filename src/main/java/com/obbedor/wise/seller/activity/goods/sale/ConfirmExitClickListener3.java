/*
 * View click handler that passes every click straight to the multi-warehouse activity's
 * confirmExit, whatever view was clicked.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.view.View;

class ConfirmExitClickListener3 implements View.OnClickListener {
	final SaleReturnAddForMultiWarehouseActivity activity;

	ConfirmExitClickListener3(SaleReturnAddForMultiWarehouseActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.confirmExit();
	}
}
