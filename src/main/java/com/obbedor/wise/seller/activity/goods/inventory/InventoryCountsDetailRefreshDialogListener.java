package com.obbedor.wise.seller.activity.goods.inventory;

import android.content.DialogInterface;
import android.view.View;

class InventoryCountsDetailRefreshDialogListener implements DialogInterface.OnClickListener{
	final InventoryCountsDetailActivity activity;
	InventoryCountsDetailRefreshDialogListener(InventoryCountsDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// currentTab2 chooses the tab to restore. 0 and 1 pick their own views, and any other
		// value falls through to tab 2. The list is shown and its no-data view hidden before
		// onRefresh runs.
		if(0 == activity.currentTab2)
		{
		 activity.pullDownView0.setVisibility(View.VISIBLE);
		 activity.noDataView0.setVisibility(View.GONE);
		 
		}else if(1 == activity.currentTab2)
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
