/*
 * The search button on the branch list title bar acts as a toggle: a tap while the search field is
 * hidden opens it with a hint, and a tap while it is shown stores the typed text in searchKeyword
 * and reloads.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.view.View;

class BranchListSearchClickListener implements View.OnClickListener {

    final BranchListActivity activity;

    BranchListSearchClickListener(BranchListActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        if (activity.titleBar.getSearchIsShow()) {
            activity.searchKeyword = activity.titleBar.getSearchValue();
            activity.reLoad();
        } else {
            activity.titleBar.showSearchCondition(true, "名称、编号、联系人、电话");
        }
    }
}
