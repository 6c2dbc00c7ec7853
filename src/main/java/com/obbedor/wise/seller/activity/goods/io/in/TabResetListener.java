/*
 * Click handler that returns IONotInDetailActivity to its first tab. It sets tabType to 1 and
 * shows only allSelectImage. It then refreshes tab visibility and button colours and moves the
 * viewPager to page 0.
 */
package com.obbedor.wise.seller.activity.goods.io.in;

import android.view.View;

class TabResetListener implements View.OnClickListener{
	final IONotInDetailActivity activity;
	TabResetListener(IONotInDetailActivity act){
		activity=act;
	}
	@Override
	public void onClick(View v) {
		activity.tabType = 1;
		activity.allSelectImage.setVisibility(View.VISIBLE);
		activity.inSelectImage.setVisibility(View.GONE);
		activity.notInSelectImage.setVisibility(View.GONE);
		activity.refreshTabVisibility();
		activity.refreshTabButtonColors();
		activity.viewPager.setCurrentItem(0);
	}
	
}
