/*
 * Reloads the buy report data for the range currently held by the activity.
 */
package com.obbedor.wise.seller.activity.report.buy;

import android.view.View;

class ReportRefreshClickListener implements View.OnClickListener {
    final BuyReportActivity activity;

    ReportRefreshClickListener(BuyReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.loadReportData();
    }
}
