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
		// currentTab3 chooses the tab to restore: 0 and 1 pick their own views, and any other
		// value uses tab 2. Each shows the list and hides its no-data view before onRefresh.
		if(0 == activity.currentTab3)
		{
		 activity.pullDownView0.setVisibility(View.VISIBLE);
		 activity.noDataView0.setVisibility(View.GONE);
		 
		}else if(1 == activity.currentTab3)
		{
		
			activity.pullDownView1.setVisibility(View.VISIBLE);
			activity.noDataView1.setVisibility(View.GONE);
			
		}else{
			
			activity.pullDownView2.setVisibility(View.VISIBLE);
			activity.noDataView2.setVisibility(View.GONE);
			
		}
		activity.onRefresh();
	}
}
