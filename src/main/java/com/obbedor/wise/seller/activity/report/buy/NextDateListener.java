/*
 * Routes clicks on the bound view to the BuyReportActivity captured at construction, passing the
 * view along without inspecting it.
 */
package com.obbedor.wise.seller.activity.report.buy;

import android.view.View;

/**
 * Hands the click to BuyReportActivity.onNextDate.
 */
class NextDateListener implements View.OnClickListener {
    final BuyReportActivity activity;

    NextDateListener(BuyReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onNextDate(v);
    }
}
