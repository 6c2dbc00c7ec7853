/*
 * Forwards each click, with its view, to the activity fixed at construction; any check or work for
 * the click happens in the activity.
 */
package com.obbedor.wise.seller.order.sale;

import android.view.View;

/**
 * Hands the click to OrderOnlineSaleListActivity.onBatchOutClick.
 */
class BatchOutClickListener implements View.OnClickListener {
    final OrderOnlineSaleListActivity activity;

    BatchOutClickListener(OrderOnlineSaleListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBatchOutClick(v);
    }
}
