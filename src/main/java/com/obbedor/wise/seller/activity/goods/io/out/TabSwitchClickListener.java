/*
 * Selects the third tab on click by recording tabType 3, showing only its selection marker,
 * refreshing tab colors and visibility, then moving the pager to page 2.
 */
package com.obbedor.wise.seller.activity.goods.io.out;

import android.view.View;

class TabSwitchClickListener implements View.OnClickListener {
	final IONotOutDetailActivity activity;
	TabSwitchClickListener(IONotOutDetailActivity iONotOutDetailActivity) {
		activity = iONotOutDetailActivity;
	}
	@Override
	public void onClick(View v) {
		activity.tabType = 3;
		activity.allSelectImage.setVisibility(View.GONE);
		activity.notInSelectImage.setVisibility(View.VISIBLE);
		activity.inSelectImage.setVisibility(View.GONE);
		activity.updateTabColors();
		activity.updateTabVisibility();
		activity.viewPager.setCurrentItem(2);
	}

}
