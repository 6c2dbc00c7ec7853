/*
 * Dialog button listener tied to an InventoryCountsDetailActivity; its onClick body is empty, so
 * choosing that button runs no activity code here.
 */
package com.obbedor.wise.seller.activity.goods.inventory;

import android.content.DialogInterface;

class InventoryCountsDetailDialogCancelListener implements DialogInterface.OnClickListener{
	final InventoryCountsDetailActivity activity;
	InventoryCountsDetailDialogCancelListener(InventoryCountsDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
