/*
 * Switches the detail screen to its second tab. tabType becomes 2 before the two update calls, and
 * inSelectImage is the only marker shown. The pager moves to page 1, again one below tabType.
 */
package com.obbedor.wise.seller.activity.goods.io.out;

import android.view.View;

class ShowTabTwoClickListener implements View.OnClickListener {
    final IONotOutDetailActivity activity;

    ShowTabTwoClickListener(IONotOutDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.tabType = 2;
        this.activity.allSelectImage.setVisibility(View.GONE);
        this.activity.notInSelectImage.setVisibility(View.GONE);
        this.activity.inSelectImage.setVisibility(View.VISIBLE);
        this.activity.updateTabColors();
        this.activity.updateTabVisibility();
        this.activity.viewPager.setCurrentItem(1);
    }
}
