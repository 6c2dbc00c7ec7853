/*
 * Delegates each click to the BuyReportActivity set at construction, passing the view through;
 * everything the click triggers is done by the activity.
 */
package com.obbedor.wise.seller.activity.report.buy;

import android.view.View;

/**
 * Hands the click to BuyReportActivity.showSlidingMenu.
 */
class SearchClickListener implements View.OnClickListener {
    final BuyReportActivity activity;

    SearchClickListener(BuyReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showSlidingMenu(v);
    }
}
