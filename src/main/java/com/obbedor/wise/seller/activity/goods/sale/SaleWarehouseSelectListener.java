/*
 * Warehouse button handler that opens the common selection screen with request code 3. It passes
 * the dropdown's selected value as SelectedId and sets ActionType to "1".
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.common.ActivityClassNames;

class SaleWarehouseSelectListener implements View.OnClickListener {

	final SaleProductEditActivity productEditActivity;
	SaleWarehouseSelectListener(SaleProductEditActivity productEditActivity){
		this.productEditActivity = productEditActivity;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.putExtra("SelectedId",
				productEditActivity.warehouseDropDown.getSelectValue());
		intent.putExtra("ActionType", "1");
		intent.setAction(ActivityClassNames.commonHasHeadSelectActivity);
		// The request codes 1, 3 and 102 from the unit, warehouse and price listeners must stay
		// distinct so the edit screen can tell their results apart.
		productEditActivity.startActivityForResult(intent, 3);
	}
}
