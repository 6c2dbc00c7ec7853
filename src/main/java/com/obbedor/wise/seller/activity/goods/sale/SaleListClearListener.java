/*
 * Clear button handler that empties et_key, the search field used by the list's search listeners.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.view.View;

class SaleListClearListener implements View.OnClickListener {

	final SaleListActivity saleListActivity;
	SaleListClearListener(SaleListActivity saleListActivity){
		this.saleListActivity = saleListActivity;
	}
	
	@Override
	public void onClick(View v) {
		saleListActivity.et_key.setText("");
	}
}
