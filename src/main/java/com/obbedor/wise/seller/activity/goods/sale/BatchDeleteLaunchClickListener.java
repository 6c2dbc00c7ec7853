/*
 * Click handler that starts BatchDeleteProductActivity from a SaleReturnAddActivity with the
 * string extra type set to "0". It holds no state other than the activity it launches from.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.content.Intent;
import android.view.View;

import com.obbedor.wise.seller.activity.goods.sale.order.BatchDeleteProductActivity;

class BatchDeleteLaunchClickListener implements View.OnClickListener {
	final SaleReturnAddActivity activity;

	BatchDeleteLaunchClickListener(SaleReturnAddActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		Intent intent = new Intent();
		intent.putExtra("type", "0");
		intent.setClass(activity, BatchDeleteProductActivity.class);
		activity.startActivity(intent);
	}
}
