/*
 * Opens the unit selection screen by action name. It passes the query detail activity's unit list
 * as text and its current unitId, and starts the screen for a result with request code 1.
 */
package com.obbedor.wise.seller.activity.goods.inventory;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.common.ActivityClassNames;

/**
 * 打开单位选择页面
 *
 */
class UnitSelectClickListener implements View.OnClickListener{
	final InventoryQueryDetailActivity activity;
	
	UnitSelectClickListener(InventoryQueryDetailActivity paramInventoryQueryDetailActivity)
	{
		activity = paramInventoryQueryDetailActivity;
	}
	
	public void onClick(View v)
	{
		Intent intent = new Intent();
		intent.setAction(ActivityClassNames.billProductUnitSelectActivity);
			
		intent.putExtra("UnitList", activity.unitList.toString());
		intent.putExtra("UnitId", activity.unitId);
			
		activity.startActivityForResult(intent, 1);
	}
}
