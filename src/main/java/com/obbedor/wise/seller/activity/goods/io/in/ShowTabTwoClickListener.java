package com.obbedor.wise.seller.activity.goods.io.in;

import android.view.View;

/**
 * 显示Tab2点击监听器
 */
class ShowTabTwoClickListener implements View.OnClickListener {
    /**
     * Despite the name, this shows the third layout.
     */
    final IONotInDetailActivity activity;
    ShowTabTwoClickListener(IONotInDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Mode 3 pairs with tabThreeLayout and pager page 2, which is zero-based.
        activity.viewMode = 3;
        activity.tabOneLayout.setVisibility(View.GONE);
        activity.tabThreeLayout.setVisibility(View.VISIBLE);
        activity.tabTwoLayout.setVisibility(View.GONE);
        activity.refreshView();
        activity.reloadData();
        activity.viewPager.setCurrentItem(2);
    }
}
