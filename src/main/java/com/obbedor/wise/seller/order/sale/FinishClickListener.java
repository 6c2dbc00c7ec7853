/*
 * Forwards each click, with its view, to the activity held in the final field; it keeps no state
 * beyond that reference.
 */
package com.obbedor.wise.seller.order.sale;

import android.view.View;

/**
 * Hands the click to OrderOnlineSaleListActivity.onFilterApplyClick.
 */
class FinishClickListener implements View.OnClickListener {
    final OrderOnlineSaleListActivity activity;

    FinishClickListener(OrderOnlineSaleListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onFilterApplyClick(v);
    }
}
