/*
 * Dialog button handler that asks the screen's storage business object to set the lock state of
 * the chosen warehouse, given by id and name, to false.
 */
package com.obbedor.wise.seller.activity.goods.buy;

import android.content.DialogInterface;

import org.json.JSONException;

class PurchasedAddUnlockListener implements DialogInterface.OnClickListener {

	final PurchasedAddActivity activity;

	PurchasedAddUnlockListener(PurchasedAddActivity act) {
		this.activity = act;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			activity.saleStorageBusiness.updateWarehouseLockState(activity.warehouseId,activity.warehouseName,false);
		} catch (JSONException e) {
			// A JSON error is only printed; nothing is retried or shown to the user.
			e.printStackTrace();
		}
	}
}
