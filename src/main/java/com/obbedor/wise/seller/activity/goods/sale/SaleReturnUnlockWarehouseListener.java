/*
 * Dialog button handler that asks the business layer to set the lock state of the activity's
 * current warehouse to false, passing the warehouse id and name.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.content.DialogInterface;

import com.obbedor.wise.seller.business.SaleAndStorageBusiness;

import org.json.JSONException;

class SaleReturnUnlockWarehouseListener implements android.content.DialogInterface.OnClickListener {
	final SaleReturnAddActivity activity;
	SaleReturnUnlockWarehouseListener(SaleReturnAddActivity a){
		activity = a;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			SaleAndStorageBusiness api = new SaleAndStorageBusiness(activity);
			api.updateWarehouseLockState(activity.warehouseId,activity.warehouseName,false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
