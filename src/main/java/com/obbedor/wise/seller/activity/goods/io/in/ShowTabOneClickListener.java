/*
 * Click handler that selects the tab marked by inSelectImage: it sets tabType 2 and shows only
 * that indicator. It then refreshes tab visibility and colours before the pager moves to page 1.
 */
package com.obbedor.wise.seller.activity.goods.io.in;

import android.view.View;

/**
 * 显示Tab1点击监听器
 */
class ShowTabOneClickListener implements View.OnClickListener {
    final IONotInDetailActivity activity;
    ShowTabOneClickListener(IONotInDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.tabType = 2;
        activity.allSelectImage.setVisibility(View.GONE);
        activity.notInSelectImage.setVisibility(View.GONE);
        activity.inSelectImage.setVisibility(View.VISIBLE);
        activity.refreshTabVisibility();
        activity.refreshTabButtonColors();
        activity.viewPager.setCurrentItem(1);
    }
}
