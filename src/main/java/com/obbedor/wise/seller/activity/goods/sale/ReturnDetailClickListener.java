/*
 * Click handler for a return record on the sale detail screen. It opens the sale return detail
 * screen with the return id and sale number from the row and the detail screen's canOperate flag,
 * and it marks the call as coming from sale detail.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.common.ActivityClassNames;
import com.obbedor.wise.seller.adapter.SaleReturnListAdapter;

import java.util.Map;

/**
 * Click listener for return detail items in sale detail.
 */
class ReturnDetailClickListener implements View.OnClickListener {
	final SaleDetailActivity activity;
	final Map params;

	ReturnDetailClickListener(SaleDetailActivity activity, Map params) {
		this.activity = activity;
		this.params = params;
	}

	@Override
	public void onClick(View view) {
		// String.valueOf turns a missing id into the text "null" instead of throwing.
		String returnId = String.valueOf(params.get(SaleReturnListAdapter.ReturnIdKey));
		Intent intent = new Intent();
		intent.setAction(ActivityClassNames.saleReturnDetailActivity);
		intent.putExtra("ReturnId", returnId.toString());
		intent.putExtra("IsFromSaleDetail", true);
		intent.putExtra("CanOperate", activity.canOperate);
		intent.putExtra(SaleReturnListAdapter.SaleNoKey, String.valueOf(params.get(SaleReturnListAdapter.SaleNoKey)));
		activity.startActivityForResult(intent, 120);
	}
}
