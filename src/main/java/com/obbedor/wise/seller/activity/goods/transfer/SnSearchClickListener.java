/*
 * Search button handler with two steps: a first click reveals the title bar search box, and a
 * click while it is shown copies its value into searchKeyword and reloads.
 */
package com.obbedor.wise.seller.activity.goods.transfer;

import android.view.View;

// TransferSNDisplayListActivity: search click -> toggle title search bar and filter
class SnSearchClickListener implements View.OnClickListener {
    final TransferSNDisplayListActivity activity;

    SnSearchClickListener(TransferSNDisplayListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.titleBar.getSearchIsShow()) {
            activity.searchKeyword = activity.titleBar.getSearchValue();
            activity.reLoad();
        } else {
            activity.titleBar.showSearchCondition(true, "名称、备注");
        }
    }
}
