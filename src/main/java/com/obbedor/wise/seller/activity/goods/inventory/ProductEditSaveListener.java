/*
 * Save button on the product edit screen: it sets the count activity's static ReShow flag, then
 * calls saveResult.
 */
package com.obbedor.wise.seller.activity.goods.inventory;

import android.view.View;

class ProductEditSaveListener implements View.OnClickListener {
	final InventoryProductEditActivity activity;

	ProductEditSaveListener(InventoryProductEditActivity paramInventoryProductEditActivity) {
		activity = paramInventoryProductEditActivity;
	}
	public void onClick(View v) {
		InventoryCountsNewActivity.ReShow = true;
		activity.saveResult();
	}
}
