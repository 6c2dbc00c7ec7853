/*
 * Runs the receivables list's title-bar search. The first tap opens the field with a name, contact
 * or phone hint.
 */
package com.obbedor.wise.seller.activity.init;

import android.view.View;

/** 期初应收查询监听 */
class InitReceiveSearchClickListener implements View.OnClickListener {
    final InitReceiveListActivity activity;
    InitReceiveSearchClickListener(InitReceiveListActivity activity) { this.activity = activity; }

    @Override
    public void onClick(View v) {
        if (activity.titleBar.getSearchIsShow()) {
            // Once the field is shown, its value is stored in searchKeyword before reLoad, so the
            // reload filters by it.
            activity.searchKeyword = activity.titleBar.getSearchValue();
            activity.reLoad();
        } else {
            activity.titleBar.showSearchCondition(true, "名称、联系人、联系电话");
        }
    }
}
