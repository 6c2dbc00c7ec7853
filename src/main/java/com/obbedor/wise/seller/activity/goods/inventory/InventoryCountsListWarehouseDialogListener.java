package com.obbedor.wise.seller.activity.goods.inventory;

import android.content.DialogInterface;

import java.util.Map;

import org.json.JSONException;

class InventoryCountsListWarehouseDialogListener implements DialogInterface.OnClickListener {
	final InventoryCountsListActivity activity;
	final Map rowData;

	InventoryCountsListWarehouseDialogListener(InventoryCountsListActivity activity, Map rowData) {
		this.activity = activity;
		this.rowData = rowData;
	}

	public void onClick(DialogInterface dialog, int which) {
		try {
			// pendingAction is set to 1 before the request goes out. A missing WareHouseId or
			// WarehouseName throws NullPointerException, which is not caught here.
			activity.pendingAction = 1;
			activity.business.updateWarehouseLockState(this.rowData.get("WareHouseId").toString(), this.rowData.get("WarehouseName").toString(), true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
