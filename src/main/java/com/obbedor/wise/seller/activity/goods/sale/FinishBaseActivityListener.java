/*
 * Dialog button handler that finishes the activity held in the static BaseActivity.baseAct at
 * click time, not the multi-warehouse activity passed to the constructor.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.content.DialogInterface;

import com.obbedor.app.core.activity.BaseActivity;

class FinishBaseActivityListener implements DialogInterface.OnClickListener {
	final SaleReturnAddForMultiWarehouseActivity activity;

	FinishBaseActivityListener(SaleReturnAddForMultiWarehouseActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		BaseActivity.baseAct.finish();
	}
}
