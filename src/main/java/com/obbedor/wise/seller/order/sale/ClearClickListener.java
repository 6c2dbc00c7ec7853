/*
 * Forwards each click, with its view, to the activity fixed at construction; any work for the
 * click happens in the activity.
 */
package com.obbedor.wise.seller.order.sale;

import android.view.View;

/**
 * Hands the click to OrderOnlineSaleListActivity.onFilterClearClick.
 */
class ClearClickListener implements View.OnClickListener {
    final OrderOnlineSaleListActivity activity;

    ClearClickListener(OrderOnlineSaleListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onFilterClearClick(v);
    }
}
