/*
 * Two-step search button for the title bar. The first tap opens the search box with a hint; a tap
 * while the box is showing copies its text into searchKeyword and calls reLoad. The hint leaves
 * out 属性 when AppCommonHelper.getProductType() returns 2.
 */
package com.obbedor.wise.seller.activity.report.stockstate;

import android.view.View;

import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.app.core.views.TitleBarView;

/**
 * 标题栏搜索按钮：搜索框已显示时按输入内容重新加载，否则按产品类型打开搜索框并设置提示文字.
 */
class TitleBarSearchListener implements View.OnClickListener {

    final StockStateActivity activity;
    final TitleBarView titleBar;

    TitleBarSearchListener(StockStateActivity activity, TitleBarView titleBar) {
        this.activity = activity;
        this.titleBar = titleBar;
    }

    @Override
    public void onClick(View v) {
        if (titleBar.getSearchIsShow()) {
            activity.searchKeyword = titleBar.getSearchValue();
            activity.reLoad();
        } else if (2 != AppCommonHelper.getProductType()) {
            titleBar.showSearchCondition(true, "商品编号、名称、规格、属性");
        } else {
            titleBar.showSearchCondition(true, "商品编号、名称、规格");
        }
    }
}
