/*
 * Forwards each click and its view to the BuyReportActivity held since construction; no checks or
 * state live in this class.
 */
package com.obbedor.wise.seller.activity.report.buy;

import android.view.View;

/**
 * Hands the click to BuyReportActivity.onSearchClick.
 */
class FinishClickListener implements View.OnClickListener {
    final BuyReportActivity activity;

    FinishClickListener(BuyReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onSearchClick(v);
    }
}
