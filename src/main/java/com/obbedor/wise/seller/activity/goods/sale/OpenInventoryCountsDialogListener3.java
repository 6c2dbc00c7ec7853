/*
 * Answers a dialog button on the multi-warehouse return add screen by opening the inventory counts
 * list through its action name, then finishing this screen; no timer is cancelled here.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.content.DialogInterface;
import android.content.Intent;

import com.obbedor.app.core.common.WiseActions;

class OpenInventoryCountsDialogListener3 implements DialogInterface.OnClickListener {
	final SaleReturnAddForMultiWarehouseActivity activity;

	OpenInventoryCountsDialogListener3(SaleReturnAddForMultiWarehouseActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		Intent it = new Intent();
		it.setAction(WiseActions.InventoryCountsList_Action);
		activity.startActivity(it);
		activity.finish();
	}
}
