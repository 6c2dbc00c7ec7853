/*
 * Dialog button listener bound to one OrderCommodityInfoActivity; each click passes the dialog and
 * the pressed button index through unchanged to the activity.
 */
package com.obbedor.wise.seller.order.product;

import android.content.DialogInterface;

/**
 * Hands the click to OrderCommodityInfoActivity.onConfirmCompatMode.
 */
class OnlineModeConfirmListener implements DialogInterface.OnClickListener {
    final OrderCommodityInfoActivity activity;

    OnlineModeConfirmListener(OrderCommodityInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.onConfirmCompatMode(dialog, which);
    }
}
