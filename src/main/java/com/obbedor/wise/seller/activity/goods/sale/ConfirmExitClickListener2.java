package com.obbedor.wise.seller.activity.goods.sale;

import android.view.View;

class ConfirmExitClickListener2 implements View.OnClickListener {
	final SaleAddForMultiWarehouseActivity activity;

	ConfirmExitClickListener2(SaleAddForMultiWarehouseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Passes false to confirmExit. The clicked view is ignored.
		activity.confirmExit(false);
	}
}
