/*
 * Click handler that opens BatchDeleteProductActivity from a SaleReturnAddActivity. It puts the
 * string extra type set to "0" on the intent and keeps no state beyond the launching activity.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.content.Intent;
import android.view.View;

import com.obbedor.wise.seller.activity.goods.sale.order.BatchDeleteProductActivity;

class BatchDeleteClickListener implements View.OnClickListener {
	final SaleReturnAddActivity activity;

	BatchDeleteClickListener(SaleReturnAddActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		Intent intent = new Intent();
		intent.putExtra("type", "0");
		intent.setClass(activity, BatchDeleteProductActivity.class);
		activity.startActivity(intent);
	}
}
