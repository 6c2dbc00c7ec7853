/*
 * Click listener that passes the activity's productImage field to its showProductImage, so the
 * value used is whatever that field holds at click time, not when the listener was built.
 */
package com.obbedor.wise.seller.activity.goods.inventory;

import android.view.View;

class InventoryCountsDetailProductImageClickListener implements View.OnClickListener{
	final InventoryCountsDetailProductActivity activity;
	InventoryCountsDetailProductImageClickListener(InventoryCountsDetailProductActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.showProductImage(activity.productImage);
		
	}

}
