/*
 * Click listener that opens the inventory counts list activity's sliding menu through
 * slidingMenu.showMenu.
 */
package com.obbedor.wise.seller.activity.goods.inventory;

import android.view.View;

class InventoryCountsListMenuClickListener implements android.view.View.OnClickListener {
	final InventoryCountsListActivity activity;

	InventoryCountsListMenuClickListener(InventoryCountsListActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		this.activity.slidingMenu.showMenu();
	}
}
