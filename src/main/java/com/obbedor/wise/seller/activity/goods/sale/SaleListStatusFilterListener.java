/*
 * Status filter button handler that sets queryType to "2" and reloads. The search listener and the
 * text watcher set "1" instead.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.view.View;

class SaleListStatusFilterListener implements View.OnClickListener{

	final SaleListActivity saleListActivity;
	
	SaleListStatusFilterListener(SaleListActivity saleListActivity){
		this.saleListActivity = saleListActivity;
	}
	
	@Override
	public void onClick(View v) {
		saleListActivity.queryType = "2";
		saleListActivity.reLoad();
	}
}
