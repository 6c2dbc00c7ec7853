/*
 * Dialog button handler that starts the inventory counts list screen by its action name. It then
 * finishes the multi-warehouse sale screen and cancels its timer, so the counts screen takes the
 * sale screen's place.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.content.DialogInterface;
import android.content.Intent;

import com.obbedor.app.core.common.ActivityClassNames;

class OpenInventoryCountsDialogListener2 implements DialogInterface.OnClickListener {
	final SaleAddForMultiWarehouseActivity activity;

	OpenInventoryCountsDialogListener2(SaleAddForMultiWarehouseActivity act) {
		this.activity = act;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent();
		intent.setAction(ActivityClassNames.inventoryCountsListActivity);
		activity.startActivity(intent);
		activity.finish();
		activity.timer.cancel();
	}
}
