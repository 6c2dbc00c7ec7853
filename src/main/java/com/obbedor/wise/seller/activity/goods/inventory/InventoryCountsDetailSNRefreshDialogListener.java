/*
 * Dialog button listener that makes the SN list's pull-down view visible and hides the no-data
 * root, then asks the activity to refresh.
 */
package com.obbedor.wise.seller.activity.goods.inventory;

import android.content.DialogInterface;
import android.view.View;

class InventoryCountsDetailSNRefreshDialogListener implements DialogInterface.OnClickListener{
	final InventoryCountsDetailSNListActivity activity;
	InventoryCountsDetailSNRefreshDialogListener(InventoryCountsDetailSNListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.mPullDownView.setVisibility(View.VISIBLE);
		activity.llNoDataRoot.setVisibility(View.GONE);
		// onRefresh is called after the visibility change, so the list is already showing when the
		// refresh starts.
		activity.onRefresh();
	}
}
