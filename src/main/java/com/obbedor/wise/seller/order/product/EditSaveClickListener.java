/*
 * View click listener bound to one OrderCommodityInfoActivity; each click passes the clicked view
 * through unchanged and the activity does the work.
 */
package com.obbedor.wise.seller.order.product;

import android.view.View;

/**
 * Hands the click to OrderCommodityInfoActivity.onEditSaveClick.
 */
class EditSaveClickListener implements View.OnClickListener {
    final OrderCommodityInfoActivity activity;

    EditSaveClickListener(OrderCommodityInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onEditSaveClick(v);
    }
}
