/*
 * Dialog button listener that shows the list's pull-down view, hides the no-data root and then
 * calls onRefresh on the inventory counts list activity.
 */
package com.obbedor.wise.seller.activity.goods.inventory;

import android.content.DialogInterface;
import android.view.View;

class InventoryCountsListRefreshDialogListener implements DialogInterface.OnClickListener {
	final InventoryCountsListActivity activity;

	InventoryCountsListRefreshDialogListener(InventoryCountsListActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		this.activity.mPullDownView.setVisibility(View.VISIBLE);
		this.activity.llNoDataRoot.setVisibility(View.GONE);
		this.activity.onRefresh();
	}
}
