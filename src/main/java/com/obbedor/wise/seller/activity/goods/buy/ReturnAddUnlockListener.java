/*
 * Dialog button handler that asks SaleAndStorageApi to set the lock state of the activity's
 * warehouse to false, using its id and name.
 */
package com.obbedor.wise.seller.activity.goods.buy;

import android.content.DialogInterface;

import com.obbedor.wise.seller.request.SaleAndStorageApi;

import org.json.JSONException;

class ReturnAddUnlockListener implements DialogInterface.OnClickListener {

	final PurchasedReturnAddActivity activity;

	ReturnAddUnlockListener(PurchasedReturnAddActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {

		try {
			SaleAndStorageApi api = new SaleAndStorageApi(activity);
			api.updateWarehouseLockState(activity.warehouseId, activity.warehouseName, false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
