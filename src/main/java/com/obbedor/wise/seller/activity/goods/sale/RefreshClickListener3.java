package com.obbedor.wise.seller.activity.goods.sale;

import android.view.View;

class RefreshClickListener3 implements View.OnClickListener {
	final SaleAddForMultiWarehouseActivity activity;

	RefreshClickListener3(SaleAddForMultiWarehouseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Passes false to confirmExit. The clicked view is ignored.
		activity.confirmExit(false);
	}
}
