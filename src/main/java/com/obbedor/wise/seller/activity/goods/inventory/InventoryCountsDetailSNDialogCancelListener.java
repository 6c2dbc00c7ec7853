/*
 * Dialog button listener for InventoryCountsDetailSNListActivity whose onClick is empty, so that
 * button runs no activity code of its own.
 */
package com.obbedor.wise.seller.activity.goods.inventory;

import android.content.DialogInterface;

class InventoryCountsDetailSNDialogCancelListener implements DialogInterface.OnClickListener{
	final InventoryCountsDetailSNListActivity activity;
	InventoryCountsDetailSNDialogCancelListener(InventoryCountsDetailSNListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {}
}
