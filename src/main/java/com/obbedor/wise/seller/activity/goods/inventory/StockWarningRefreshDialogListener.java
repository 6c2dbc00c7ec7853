package com.obbedor.wise.seller.activity.goods.inventory;

import android.content.DialogInterface;
import android.view.View;

class StockWarningRefreshDialogListener implements DialogInterface.OnClickListener{
	final StockWarningActivity activity;
	StockWarningRefreshDialogListener(StockWarningActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// selectedTabIndex chooses the tab to restore: 0 and 1 pick their own views, and any other
		// value uses tab 2. Each shows the list and hides its no-data view before onRefresh.
		if(0 == activity.selectedTabIndex)
		{
		 activity.mPullDownView_one.setVisibility(View.VISIBLE);
		 activity.llNoDataRoot_one.setVisibility(View.GONE);
		 
		}else if(1 == activity.selectedTabIndex)
		{
		
			activity.mPullDownView_two.setVisibility(View.VISIBLE);
			activity.llNoDataRoot_two.setVisibility(View.GONE);
			
		}else{
			
			activity.mPullDownView_three.setVisibility(View.VISIBLE);
			activity.llNoDataRoot_three.setVisibility(View.GONE);
			
		}
		activity.onRefresh();
	}
}
