/*
 * Dialog button listener for InventoryCountsListActivity whose onClick is empty, so pressing that
 * button runs no code here.
 */
package com.obbedor.wise.seller.activity.goods.inventory;

import android.content.DialogInterface;

class InventoryCountsListDialogCancelListener implements DialogInterface.OnClickListener {
	final InventoryCountsListActivity activity;

	InventoryCountsListDialogCancelListener(InventoryCountsListActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
	}
}
