/*
 * Switches the detail screen to its first tab. tabType is set to 1 before updateTabColors and
 * updateTabVisibility run, and allSelectImage is the only marker shown. The view pager moves to
 * page 0, one below the tabType value.
 */
package com.obbedor.wise.seller.activity.goods.io.out;

import android.view.View;

class ShowTabOneClickListener implements View.OnClickListener {
    final IONotOutDetailActivity activity;

    ShowTabOneClickListener(IONotOutDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.tabType = 1;
        this.activity.allSelectImage.setVisibility(View.VISIBLE);
        this.activity.inSelectImage.setVisibility(View.GONE);
        this.activity.notInSelectImage.setVisibility(View.GONE);
        this.activity.updateTabColors();
        this.activity.updateTabVisibility();
        this.activity.viewPager.setCurrentItem(0);
    }
}
