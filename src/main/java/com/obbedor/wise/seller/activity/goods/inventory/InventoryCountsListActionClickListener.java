/*
 * Click listener whose only job is to call clearSearchConditions on the inventory counts list
 * activity.
 */
package com.obbedor.wise.seller.activity.goods.inventory;

import android.view.View;

class InventoryCountsListActionClickListener implements android.view.View.OnClickListener {
	final InventoryCountsListActivity activity;

	InventoryCountsListActionClickListener(InventoryCountsListActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		this.activity.clearSearchConditions();
	}
}
