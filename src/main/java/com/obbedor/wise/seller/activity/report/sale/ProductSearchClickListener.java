/*
 * Handles the title-bar search button on the sale product detail list as a toggle: the first tap
 * opens the search box with a hint for order number or client name, and the next tap saves the
 * text and reloads.
 */
package com.obbedor.wise.seller.activity.report.sale;

import android.view.View;

import com.obbedor.app.core.views.TitleBarView;

/**
 * 销售商品明细列表 - 标题栏搜索按钮点击
 */
class ProductSearchClickListener implements View.OnClickListener {

    private final SaleProductDetailListActivity activity;
    /**
     * The title bar is passed in by the caller and is not read from the activity.
     */
    private final TitleBarView titleBar;

    ProductSearchClickListener(SaleProductDetailListActivity activity,
                               TitleBarView titleBar) {
        this.activity = activity;
        this.titleBar = titleBar;
    }

    @Override
    public void onClick(View v) {
        // Whether the search box is showing decides which step runs.
        if (titleBar.getSearchIsShow()) {
            // 搜索箱已开启，确认搜索
            activity.searchValue = titleBar.getSearchValue();
            activity.reLoad();
        } else {
            // 搜索箱未开启，打开搜索箱
            titleBar.showSearchCondition(true, "单号、客户名称");
        }
    }
}
