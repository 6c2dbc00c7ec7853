/*
 * Dialog button handler that asks SaleAndStorageApi to set the activity's warehouse, given by id
 * and name, to the unlocked state (false).
 */
package com.obbedor.wise.seller.activity.goods.io.in;

import android.content.DialogInterface;

import com.obbedor.wise.seller.request.SaleAndStorageApi;

import org.json.JSONException;

class NotInUnlockListener implements DialogInterface.OnClickListener {
	final IONotInDetailActivity activity;
	NotInUnlockListener(IONotInDetailActivity act){
		activity=act;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			new SaleAndStorageApi(activity).updateWarehouseLockState(activity.warehouseId,
					activity.warehouseName, false);
		} catch (JSONException e) {
			// A JSONException is only printed; the user gets no feedback.
			e.printStackTrace();
		}
	}
}
