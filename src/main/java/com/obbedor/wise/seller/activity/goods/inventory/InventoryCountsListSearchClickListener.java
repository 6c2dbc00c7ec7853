/*
 * Search button with two roles: if the title bar's search box is visible, it stores the box's
 * value as searchKeyword and reloads; otherwise it only opens the box with a hint.
 */
package com.obbedor.wise.seller.activity.goods.inventory;

import android.view.View;

class InventoryCountsListSearchClickListener implements android.view.View.OnClickListener {
	final InventoryCountsListActivity activity;

	InventoryCountsListSearchClickListener(InventoryCountsListActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		if (activity.titleBar.getSearchIsShow()) {
			activity.searchKeyword = this.activity.titleBar.getSearchValue();
			activity.reLoad();
		}
		else
		{
			activity.titleBar.showSearchCondition(true, "搜索单号、商品名称、备注");
		}
	}
}
