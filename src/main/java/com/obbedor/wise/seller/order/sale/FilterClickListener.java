/*
 * Forwards each click, with its view, to the activity held in the final field; it keeps no state
 * of its own.
 */
package com.obbedor.wise.seller.order.sale;

import android.view.View;

/**
 * Hands the click to OrderOnlineSaleListActivity.onMenuClick.
 */
class FilterClickListener implements View.OnClickListener {
    final OrderOnlineSaleListActivity activity;

    FilterClickListener(OrderOnlineSaleListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onMenuClick(v);
    }
}
