/*
 * Runs the payables list's title-bar search. The first tap only opens the field with a name,
 * contact or phone hint.
 */
package com.obbedor.wise.seller.activity.init;

import android.view.View;

/** 期初应付查询监听 */
class InitPaySearchClickListener implements View.OnClickListener {
    final InitPayListActivity activity;
    InitPaySearchClickListener(InitPayListActivity activity) { this.activity = activity; }

    @Override
    public void onClick(View v) {
        if (activity.titleBar.getSearchIsShow()) {
            // Once the field is shown, its value goes into searchKey and reLoad runs with it.
            activity.searchKey = activity.titleBar.getSearchValue();
            activity.reLoad();
        } else {
            activity.titleBar.showSearchCondition(true, "名称、联系人、联系电话");
        }
    }
}
