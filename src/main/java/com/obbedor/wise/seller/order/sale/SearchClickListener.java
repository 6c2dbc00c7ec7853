/*
 * Forwards each click, with its view, to the activity held in the final field; the activity
 * handles the click.
 */
package com.obbedor.wise.seller.order.sale;

import android.view.View;

/**
 * Hands the click to OrderOnlineSaleListActivity.onSearchClick.
 */
class SearchClickListener implements View.OnClickListener {
    final OrderOnlineSaleListActivity activity;

    SearchClickListener(OrderOnlineSaleListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onSearchClick(v);
    }
}
