/*
 * The first click on the search button reveals the search bar, with a hint naming order number and
 * product name. A later click, while the bar is shown, saves its text as the keyword and reloads
 * the list.
 */
package com.obbedor.wise.seller.activity.report.buy;

import android.view.View;

class SupplierSearchClickListener implements View.OnClickListener {
    final BuySupplierDetailListActivity activity;

    SupplierSearchClickListener(BuySupplierDetailListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.titleBar.getSearchIsShow()) {
            activity.searchKeyword = activity.titleBar.getSearchValue();
            activity.reLoad();
        } else {
            activity.titleBar.showSearchCondition(true, "单号、商品名称");
        }
    }
}
