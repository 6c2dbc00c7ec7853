/*
 * Runs the account list's title-bar search in two steps. The first tap opens the search field with
 * an account or bank name hint.
 */
package com.obbedor.wise.seller.activity.init;

import android.view.View;

/** 期初账户查询监听 */
class InitAccountSearchClickListener implements View.OnClickListener {
    final InitAccountListActivity activity;
    InitAccountSearchClickListener(InitAccountListActivity activity) { this.activity = activity; }

    @Override
    public void onClick(View v) {
        if (activity.titleBar.getSearchIsShow()) {
            // Once the field is shown, its value is stored in searchText before reLoad, so the
            // reload sees the new filter.
            activity.searchText = activity.titleBar.getSearchValue();
            activity.reLoad();
        } else {
            activity.titleBar.showSearchCondition(true, "账户名称、银行名称");
        }
    }
}
