/*
 * Confirms deletion of one inventory count: it reads the PARAM_TakBillId value from the row at the
 * stored position in listData and passes it as a string to business.deleteReserve.
 */
package com.obbedor.wise.seller.activity.goods.inventory;

import android.content.DialogInterface;

import com.obbedor.wise.seller.adapter.InventoryCountListAdapter;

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
		// position is fixed when the dialog is built, so if listData changes before the click,
		// this reads a different row or goes out of range.
		String id = ((Map) activity.listData.get(this.position)).get(InventoryCountListAdapter.PARAM_TakBillId).toString();

		try {
			activity.business.deleteReserve(id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
