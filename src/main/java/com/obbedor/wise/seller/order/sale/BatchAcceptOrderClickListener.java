/*
 * Forwards each click, with its view unchanged, to the OrderOnlineSaleListActivity held in the
 * final field; the listener does no work of its own.
 */
package com.obbedor.wise.seller.order.sale;

import android.view.View;

/**
 * Hands the click to OrderOnlineSaleListActivity.onBatchAcceptClick.
 */
class BatchAcceptOrderClickListener implements View.OnClickListener {
    final OrderOnlineSaleListActivity activity;

    BatchAcceptOrderClickListener(OrderOnlineSaleListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBatchAcceptClick(v);
    }
}
