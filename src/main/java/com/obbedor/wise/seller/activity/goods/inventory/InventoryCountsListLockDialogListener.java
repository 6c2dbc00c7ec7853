/*
 * Quick-lock action for the dialog shown by InventoryCountsListNewClickListener: it marks the
 * first warehouse locked, changes the current SOB state, then sends the warehouse list's lock
 * state.
 */
package com.obbedor.wise.seller.activity.goods.inventory;

import android.content.DialogInterface;

import com.obbedor.app.core.config.LoginSession;

import org.json.JSONException;

class InventoryCountsListLockDialogListener implements DialogInterface.OnClickListener {
	final InventoryCountsListNewClickListener parent;

	InventoryCountsListLockDialogListener(InventoryCountsListNewClickListener parent) {
		this.parent = parent;
	}

	public void onClick(DialogInterface dialog, int which) {
		try {
			// Only index 0 is marked; if the array is empty, getJSONObject throws JSONException,
			// which skips both business calls.
			parent.activity.warehouseList.getJSONObject(0).put("IsLocked", "1");
			parent.activity.business.changeSOBState(LoginSession.getInstance().getSobId(), true);
			parent.activity.business.updateWarehouseLockState(parent.activity.warehouseList);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
