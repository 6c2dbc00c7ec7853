/*
 * Click handler that selects the tab marked by notInSelectImage: it sets tabType 3 and shows only
 * that indicator. It then refreshes tab visibility and colours before the pager moves to page 2.
 */
package com.obbedor.wise.seller.activity.goods.io.in;

import android.view.View;

/**
 * 显示Tab2点击监听器
 */
class ShowTabTwoClickListener implements View.OnClickListener {
    final IONotInDetailActivity activity;
    ShowTabTwoClickListener(IONotInDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.tabType = 3;
        activity.allSelectImage.setVisibility(View.GONE);
        activity.notInSelectImage.setVisibility(View.VISIBLE);
        activity.inSelectImage.setVisibility(View.GONE);
        activity.refreshTabVisibility();
        activity.refreshTabButtonColors();
        activity.viewPager.setCurrentItem(2);
    }
}
