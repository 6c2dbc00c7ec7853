/*
 * Search button with two states. A press while the search field is hidden opens it with a hint; a
 * press while it is shown copies its text into searchValue and calls reLoad.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.view.View;

class WarehouseSearchClickListener implements View.OnClickListener {
    final WarehouseListActivity activity;

    WarehouseSearchClickListener(WarehouseListActivity activity) {
        this.activity = activity;
    }

    @Override public void onClick(View v) {
        if (activity.titleBar.getSearchIsShow()) {
            activity.searchValue = activity.titleBar.getSearchValue();
            activity.reLoad();
        } else {
            activity.titleBar.showSearchCondition(true, "名称、编号、联系人、电话");
        }
    }
}
