/*
 * Forwards the click to resetSearch and passes the clicked view along, so the activity decides how
 * the search is reset.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.view.View;

class ReturnedSaleRetryClickListener implements View.OnClickListener {
    final ReturnedSaleListActivity activity;

    ReturnedSaleRetryClickListener(ReturnedSaleListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.resetSearch(view);
    }
}
