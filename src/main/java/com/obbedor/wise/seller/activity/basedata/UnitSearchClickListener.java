/*
 * Search button with two states. A press while the search field is hidden opens it with a hint; a
 * press while it is shown copies its text into searchValue and calls reLoad.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.view.View;

class UnitSearchClickListener implements View.OnClickListener {
    final UnitListActivity activity;

    UnitSearchClickListener(UnitListActivity activity) {
        this.activity = activity;
    }

    @Override public void onClick(View v) {
        if (activity.titleBarView.getSearchIsShow()) {
            activity.searchValue = activity.titleBarView.getSearchValue();
            activity.reLoad();
        } else {
            activity.titleBarView.showSearchCondition(true, "请输入单位名称");
        }
    }
}
