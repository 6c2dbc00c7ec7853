/*
 * Click listener that clears the activity's et_key field by setting an empty string; any
 * TextWatcher on that field is notified of the change.
 */
package com.obbedor.wise.seller.activity.goods.inventory;

import android.view.View;

class InventoryCountsDetailSNClearClickListener implements View.OnClickListener{
	final InventoryCountsDetailSNListActivity activity;
	InventoryCountsDetailSNClearClickListener(InventoryCountsDetailSNListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.et_key.setText("");		
	}

}
