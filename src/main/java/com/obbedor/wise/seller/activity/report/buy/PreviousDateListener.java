/*
 * Sends each click on the bound view, view included, to the BuyReportActivity supplied in the
 * constructor; the listener does no date handling itself.
 */
package com.obbedor.wise.seller.activity.report.buy;

import android.view.View;

/**
 * Hands the click to BuyReportActivity.onPreviousDate.
 */
class PreviousDateListener implements View.OnClickListener {
    final BuyReportActivity activity;

    PreviousDateListener(BuyReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onPreviousDate(v);
    }
}
