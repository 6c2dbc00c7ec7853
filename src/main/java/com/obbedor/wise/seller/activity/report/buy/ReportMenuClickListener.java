/*
 * Opens the activity's sliding menu when the menu button is clicked.
 */
package com.obbedor.wise.seller.activity.report.buy;

import android.view.View;

class ReportMenuClickListener implements View.OnClickListener {
    final BuyReportActivity activity;

    ReportMenuClickListener(BuyReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.slidingMenu.showMenu();
    }
}
