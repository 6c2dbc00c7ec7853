package com.obbedor.wise.seller.activity.goods.inventory;

import android.content.DialogInterface;

import com.obbedor.wise.seller.constant.InventoryCountsKeys;

import java.util.Map;

import org.json.JSONException;

class InventoryCountsListDeleteDialogListener implements DialogInterface.OnClickListener {
	final InventoryCountsListActivity activity;
	final int position;

	InventoryCountsListDeleteDialogListener(InventoryCountsListActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	public void onClick(DialogInterface dialog, int which) {
		// position was fixed when the dialog was built. It assumes listData still holds the same
		// row at that index.
		String id = ((Map) activity.listData.get(this.position)).get(InventoryCountsKeys.BILL_ID).toString();

		try {
			activity.dataService.deleteInventoryCounts(id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
