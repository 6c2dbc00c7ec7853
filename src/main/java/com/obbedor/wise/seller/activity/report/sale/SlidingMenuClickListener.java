/*
 * Opens the sale report activity's sliding menu when the bound view is clicked; the activity owns
 * the menu instance.
 */
package com.obbedor.wise.seller.activity.report.sale;

import android.view.View;

/**
 * 显示slidingMenu
 *
 */
class SlidingMenuClickListener implements View.OnClickListener {
    final SaleReportActivity activity;

    SlidingMenuClickListener(SaleReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.slidingMenu.showMenu();
    }
}
