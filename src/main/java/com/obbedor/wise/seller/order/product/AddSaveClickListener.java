/*
 * View click listener bound to one OrderCommodityInfoActivity; each click forwards the clicked
 * view to the activity, which does all the work.
 */
package com.obbedor.wise.seller.order.product;

import android.view.View;

/**
 * Hands the click to OrderCommodityInfoActivity.onSaveClick.
 */
class AddSaveClickListener implements View.OnClickListener {
    final OrderCommodityInfoActivity activity;

    AddSaveClickListener(OrderCommodityInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onSaveClick(v);
    }
}
