/*
 * Unit button handler that opens the unit selection screen with request code 1. It passes the
 * product's unit list as JSON text and the current unitId.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.common.ActivityClassNames;

class SaleProductUnitListener implements View.OnClickListener {

	final SaleProductEditActivity productEditActivity;
	SaleProductUnitListener(SaleProductEditActivity productEditActivity){
		this.productEditActivity = productEditActivity;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setAction(ActivityClassNames.billProductUnitSelectActivity);
		// UnitList must be non-null, since toString is called on it.
		intent.putExtra("UnitList", productEditActivity.UnitList.toString());
		intent.putExtra("UnitId", productEditActivity.unitId);
		productEditActivity.startActivityForResult(intent, 1);
	}
}
