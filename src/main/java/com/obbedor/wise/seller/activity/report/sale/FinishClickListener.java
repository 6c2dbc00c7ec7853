/*
 * Passes each click and its view to the SaleReportActivity set at construction; all handling is
 * done by the activity method.
 */
package com.obbedor.wise.seller.activity.report.sale;

import android.view.View;

/**
 * Hands the click to SaleReportActivity.onTimeChosen.
 */
class FinishClickListener implements View.OnClickListener {
    final SaleReportActivity activity;

    FinishClickListener(SaleReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onTimeChosen(v);
    }
}
