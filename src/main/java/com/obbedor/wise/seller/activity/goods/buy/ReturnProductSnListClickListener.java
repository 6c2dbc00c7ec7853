/*
 * Opens the serial-number selection screen for one return row and sends the product, warehouse,
 * the row's current SNList and its record id. It waits for a result under request code 22.
 */
package com.obbedor.wise.seller.activity.goods.buy;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.obbedor.app.core.common.ActivityClassNames;
import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.wise.seller.adapter.SaleMerchandiseAdapter;

import java.util.Map;

class ReturnProductSnListClickListener implements View.OnClickListener {

	final PurchasedReturnAddActivity activity;
	final String productId;
	final Map paramMap;
	final Button button;

	ReturnProductSnListClickListener(PurchasedReturnAddActivity activity, String productId, Map paramMap, Button button) {
		this.activity = activity;
		this.productId = productId;
		this.paramMap = paramMap;
		this.button = button;
	}

	public void onClick(View v) {
		Intent it = new Intent();
		it.setAction(ActivityClassNames.snSelectListActivity);
		it.putExtra("ProductId", productId);
		it.putExtra("classType","addBuyReturnforM");
		it.putExtra("WarehouseId", activity.warehouseId);
		// The map must hold SNList, or get().toString() throws before anything launches.
		it.putExtra("SNList", paramMap.get("SNList").toString());
		// The button's tag must be an Integer or the cast throws; its value is stored in the
		// activity's snButtonPosition before the launch.
		activity.snButtonPosition = (Integer)button.getTag();
		it.putExtra("BuyDetailId", AppCommonHelper.getMapString(paramMap, SaleMerchandiseAdapter.recordId));
		activity.startActivityForResult(it, 22);
	}
}
