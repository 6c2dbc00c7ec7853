/*
 * Click listener for the profit report that opens the activity's sliding side menu when the bound
 * view is tapped.
 */
package com.obbedor.wise.seller.activity.report.profit;

import android.view.View;

// 利润报表菜单点击监听器
class ProfitReportMenuClickListener implements View.OnClickListener {
    final ProfitReportActivity activity;

    ProfitReportMenuClickListener(ProfitReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.slidingMenu.showMenu();
    }
}
