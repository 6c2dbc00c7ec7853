package com.obbedor.wise.seller.activity.report.stockstate;

import android.view.View;

/**
 * 点击后调用 {@link StockStateActivity#resetFilters()}.
 */
class QueryClickListener implements View.OnClickListener {

    final StockStateActivity activity;

    QueryClickListener(StockStateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.resetFilter();
    }
}
