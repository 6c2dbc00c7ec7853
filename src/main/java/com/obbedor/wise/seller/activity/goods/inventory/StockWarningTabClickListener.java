package com.obbedor.wise.seller.activity.goods.inventory;

import android.view.View;

class StockWarningTabClickListener implements android.view.View.OnClickListener{
	final StockWarningActivity activity;
	StockWarningTabClickListener(StockWarningActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		// Sets filterType "2" and reloads, then closes the sliding menu if it is showing.
		activity.filterType = "2";
		activity.reLoad();
		
		if(activity.slidingMenu.isMenuShowing())
			activity.slidingMenu.toggle();	
	}
}
