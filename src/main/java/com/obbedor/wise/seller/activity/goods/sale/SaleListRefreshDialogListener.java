/*
 * Dialog button handler that shows the pull-down list again, hides the no-data view and triggers
 * onRefresh.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.content.DialogInterface;
import android.view.View;

class SaleListRefreshDialogListener implements DialogInterface.OnClickListener{

	final SaleListActivity saleListActivity;
	
	SaleListRefreshDialogListener(SaleListActivity saleListActivity){
		this.saleListActivity = saleListActivity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		saleListActivity.mPullDownView.setVisibility(View.VISIBLE);
		saleListActivity.llNoDataRoot.setVisibility(View.GONE);
		// The views are switched before onRefresh, so the list rather than the empty view is
		// showing when the refresh starts.
		saleListActivity.onRefresh();
	}
}
