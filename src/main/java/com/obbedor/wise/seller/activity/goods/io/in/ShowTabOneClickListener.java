package com.obbedor.wise.seller.activity.goods.io.in;

import android.view.View;

/**
 * 显示Tab1点击监听器
 */
class ShowTabOneClickListener implements View.OnClickListener {
    /**
     * Despite the name, this shows the second layout.
     */
    final IONotInDetailActivity activity;
    ShowTabOneClickListener(IONotInDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Mode 2 pairs with tabTwoLayout and pager page 1, which is zero-based.
        activity.viewMode = 2;
        activity.tabOneLayout.setVisibility(View.GONE);
        activity.tabThreeLayout.setVisibility(View.GONE);
        activity.tabTwoLayout.setVisibility(View.VISIBLE);
        // The view is refreshed and data reloaded before the pager moves.
        activity.refreshView();
        activity.reloadData();
        activity.viewPager.setCurrentItem(1);
    }
}
