/*
 * Forwards each click with its view to the SaleReportActivity passed in at construction; the
 * listener keeps no state beyond that.
 */
package com.obbedor.wise.seller.activity.report.sale;

import android.view.View;

/**
 * Hands the click to SaleReportActivity.onResetClick.
 */
class ClearClickListener implements View.OnClickListener {
    final SaleReportActivity activity;

    ClearClickListener(SaleReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onResetClick(v);
    }
}
