/*
 * Runs a two-step search on the list's title bar. The first tap shows the search box with a hint.
 * A tap while the box is shown stores the typed value as searchKey, resets the title, sets
 * searchType to "1" and reloads the list.
 */
package com.obbedor.wise.seller.activity.contacts;

import android.view.View;

class SupplierSearchClickListener implements View.OnClickListener {
    final CustomSupplierListActivity activity;

    SupplierSearchClickListener(CustomSupplierListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.titleBar.getSearchIsShow()) {
            activity.searchKey = activity.titleBar
                    .getSearchValue();
            activity.titleBar.setTitle("慧管客");
            activity.searchType = "1";
            activity.reLoad();
        } else {
            activity.titleBar.showSearchCondition(true,
                    "名称、联系人、联系电话");
        }
    }
}
