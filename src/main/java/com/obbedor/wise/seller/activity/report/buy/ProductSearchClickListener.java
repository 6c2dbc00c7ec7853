/*
 * The first click on the search button only reveals the search bar, with a hint naming order
 * number and supplier name. A later click, while the bar is shown, stores its text as the keyword
 * and reloads the list.
 */
package com.obbedor.wise.seller.activity.report.buy;

import android.view.View;

class ProductSearchClickListener implements View.OnClickListener {
    final BuyProductDetailListActivity activity;

    ProductSearchClickListener(BuyProductDetailListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.titleBar.getSearchIsShow()) {
            activity.searchKeyword = activity.titleBar.getSearchValue();
            activity.reLoad();
        } else {
            activity.titleBar.showSearchCondition(true, "单号、供应商名称");
        }
    }
}
