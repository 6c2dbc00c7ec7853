/*
 * Click handler that only checks for a chosen warehouse. When warehouseId is empty it shows a long
 * toast asking the user to pick the inbound warehouse first; otherwise it does nothing.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.view.View;
import android.widget.Toast;

import com.obbedor.app.core.common.StringUtil;

class WarehouseRequiredClickListener implements View.OnClickListener {
	final SaleReturnAddActivity activity;

	WarehouseRequiredClickListener(SaleReturnAddActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		if (StringUtil.isStringEmpty(activity.warehouseId)) {
			Toast.makeText(activity, "请先选择入库仓库", Toast.LENGTH_LONG).show();
		}
	}
}
