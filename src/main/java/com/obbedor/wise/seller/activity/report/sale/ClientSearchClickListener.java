/*
 * Handles the title-bar search button on the client detail list as a two-step toggle: the first
 * tap opens the search box, and the next tap saves the typed keyword and reloads.
 */
package com.obbedor.wise.seller.activity.report.sale;

import android.view.View;

/**
 * 客户销售明细列表 - 标题栏搜索按钮点击
 */
class ClientSearchClickListener implements View.OnClickListener {

    private final SaleClientDetailListActivity activity;

    ClientSearchClickListener(SaleClientDetailListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Whether the search box is showing decides which step runs.
        if (activity.titleBar.getSearchIsShow()) {
            // 搜索箱已开启，确认搜索
            activity.searchKeyword = activity.titleBar.getSearchValue();
            activity.reLoad();
        } else {
            // 搜索箱未开启，打开搜索箱
            activity.titleBar.showSearchCondition(true, "单号、商品名称");
        }
    }
}
