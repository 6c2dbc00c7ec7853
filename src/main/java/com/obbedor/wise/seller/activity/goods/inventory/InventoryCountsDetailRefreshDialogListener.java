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
		// currentTabType chooses the tab to restore. 1 and 2 pick their own views, and any other
		// value falls through to tab 3. The list is shown and its no-data view hidden before
		// onRefresh runs.
		if(1 == activity.currentTabType)
		{
		 activity.mPullDownView_one.setVisibility(View.VISIBLE);
		 activity.llNoDataRoot_one.setVisibility(View.GONE);
		 
		}else if(2 == activity.currentTabType)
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
