/*
 * Passes every click, with its view, to the BuyReportActivity given to the constructor; the
 * listener has no logic beyond that.
 */
package com.obbedor.wise.seller.activity.report.buy;

import android.view.View;

/**
 * Hands the click to BuyReportActivity.onResetClick.
 */
class ClearClickListener implements View.OnClickListener {
    final BuyReportActivity activity;

    ClearClickListener(BuyReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onResetClick(v);
    }
}
