package com.obbedor.wise.seller.activity.goods.io.in;

import android.view.View;

class TabResetListener implements View.OnClickListener{
	final IONotInDetailActivity activity;
	TabResetListener(IONotInDetailActivity act){
		activity=act;
	}
	@Override
	public void onClick(View v) {
		// Switches to the first tab. It shows only that tab's underline, refreshes tabs and data,
		// then pages to item 0.
		activity.currentTab = 1;
		activity.firstTabLine.setVisibility(View.VISIBLE);
		activity.secondTabLine.setVisibility(View.GONE);
		activity.thirdTabLine.setVisibility(View.GONE);
		activity.updateTabs();
		activity.reloadData();
		activity.viewPager.setCurrentItem(0);
	}
	
}
