package com.obbedor.wise.seller.activity.goods.io.out;

import android.view.View;

class TabSwitchClickListener implements View.OnClickListener {
	final IONotOutDetailActivity activity;
	TabSwitchClickListener(IONotOutDetailActivity iONotOutDetailActivity) {
		activity = iONotOutDetailActivity;
	}
	@Override
	public void onClick(View v) {
		// Third tab: selectedTab is set to 3, but the ViewPager index is zero-based, so it gets 2.
		activity.selectedTab = 3;
		activity.firstTabLine.setVisibility(View.GONE);
		activity.thirdTabLine.setVisibility(View.VISIBLE);
		activity.secondTabLine.setVisibility(View.GONE);
		activity.updateTabTitles();
		activity.loadCurrentTab();
		activity.viewPager.setCurrentItem(2);
	}

}
