/*
 * View click listener bound to one OrderCommodityInfoActivity; it forwards each click, with the
 * clicked view, to the activity unchanged.
 */
package com.obbedor.wise.seller.order.product;

import android.view.View;

/**
 * Hands the click to OrderCommodityInfoActivity.onCopyNewClick.
 */
class CopyClickListener implements View.OnClickListener {
    final OrderCommodityInfoActivity activity;

    CopyClickListener(OrderCommodityInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onCopyNewClick(v);
    }
}
