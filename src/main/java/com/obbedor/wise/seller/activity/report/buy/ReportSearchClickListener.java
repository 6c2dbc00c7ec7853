/*
 * The first click on the search button opens the search bar, with a hint that depends on the tab.
 * A later click, while the bar is shown, takes its text as the keyword and reloads.
 */
package com.obbedor.wise.seller.activity.report.buy;

import android.view.View;

import com.obbedor.app.core.common.AppCommonHelper;

class ReportSearchClickListener implements View.OnClickListener {
    final BuyReportListActivity activity;

    ReportSearchClickListener(BuyReportListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.titleBar.getSearchIsShow()) {
            activity.searchKeyword = activity.titleBar.getSearchValue();
            activity.reLoad();
        } else {
            // Tab "0" searches suppliers. Tab "1" searches products, and its hint mentions
            // attributes unless the product type is 2. Any other tab value leaves the search bar
            // hidden.
            if ("0".equals(activity.currentTabType)) {
                activity.titleBar.showSearchCondition(true, "搜索供应商编号、供应商名称");
            } else if ("1".equals(activity.currentTabType)) {
                if (2 != AppCommonHelper.getProductType())
                    activity.titleBar.showSearchCondition(true, "搜索编号、名称、规格、属性");
                else
                    activity.titleBar.showSearchCondition(true, "搜索编号、名称、规格");
            }
        }
    }
}
