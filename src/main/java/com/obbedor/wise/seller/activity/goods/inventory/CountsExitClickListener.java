/*
 * Exit button handler that asks the new-count activity to run confirmExit with false; the clicked
 * view is not used.
 */
package com.obbedor.wise.seller.activity.goods.inventory;

import android.view.View;

/**
 * 盘点点击事件
 *
 */
class CountsExitClickListener implements View.OnClickListener{
	final InventoryCountsNewActivity activity;
	
	CountsExitClickListener(InventoryCountsNewActivity paramInventoryCountsNewActivity)
	{
		activity = paramInventoryCountsNewActivity;
	}
	
	public void onClick(View v) {
		activity.confirmExit(false);
	}
}
