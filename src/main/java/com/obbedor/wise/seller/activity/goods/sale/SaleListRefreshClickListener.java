/*
 * Refresh button handler that does nothing itself except call clearFilters on the list activity.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.view.View;

class SaleListRefreshClickListener implements View.OnClickListener{

	final SaleListActivity saleListActivity;
	
	SaleListRefreshClickListener(SaleListActivity saleListActivity){
		this.saleListActivity = saleListActivity;
	}
	
	@Override
	public void onClick(View v) {
		saleListActivity.clearFilters();
	}
}
