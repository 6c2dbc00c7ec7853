/*
 * Calls resetFilter on the StockStateActivity given at construction for each click; the clicked
 * view is ignored and nothing is passed along.
 */
package com.obbedor.wise.seller.activity.report.stockstate;

import android.view.View;

/**
 * 点击后调用 {@link StockStateActivity#resetFilters()}.
 */
class ResetFilterClickListener implements View.OnClickListener {

    final StockStateActivity activity;

    ResetFilterClickListener(StockStateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.resetFilter();
    }
}
