/*
 * Click listener that reloads the inventory counts list by calling the activity's reLoad.
 */
package com.obbedor.wise.seller.activity.goods.inventory;

import android.view.View;

class InventoryCountsListReloadClickListener implements android.view.View.OnClickListener {
	final InventoryCountsListActivity activity;

	InventoryCountsListReloadClickListener(InventoryCountsListActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		this.activity.reLoad();
	}
}
