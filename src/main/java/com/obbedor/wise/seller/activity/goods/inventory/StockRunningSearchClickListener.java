/*
 * The title bar search button on the stock running list works in two steps. The first tap opens
 * the search field with a hint string, and a tap while the field is shown copies its value into
 * searchKey and reloads.
 */
package com.obbedor.wise.seller.activity.goods.inventory;

import android.view.View;

import com.obbedor.app.core.views.TitleBarView;

class StockRunningSearchClickListener implements View.OnClickListener {
    StockRunningSearchClickListener(StockRunningListActivity activity, TitleBarView titleBarView) {
        this.activity = activity;
        this.titleBarView = titleBarView;
    }

    public void onClick(View v) {
        if (titleBarView.getSearchIsShow()) {
            activity.searchKey = titleBarView.getSearchValue();
            activity.reLoad();
        } else {
            // This tap only shows the field and does not reload the list.
            titleBarView.showSearchCondition(true, "\u5355\u636E\u7F16\u53F7/\u5F80\u6765\u5355\u4F4D\u540D\u79F0");
        }
    }

    final StockRunningListActivity activity;
    final TitleBarView titleBarView;
}
