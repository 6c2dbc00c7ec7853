package com.obbedor.wise.seller.activity.goods.sale;

import android.view.View;

class MultiWarehouseSubmitClickListener implements View.OnClickListener {
	final SaleReturnAddForMultiWarehouseActivity activity;

	MultiWarehouseSubmitClickListener(SaleReturnAddForMultiWarehouseActivity activity) {
		this.activity = activity;
	}

	/**
	 * Calls confirmExit only. No save is started from this click.
	 */
	public void onClick(View v) {
		activity.confirmExit();
	}
}
