/*
 * Holds the PurchasedReturnDetailActivity from construction and forwards each clicked view to
 * onShareClick, with no checks or state of its own.
 */
package com.obbedor.wise.seller.activity.goods.buy;

import android.view.View;

/**
 * Hands the click to PurchasedReturnDetailActivity.onShareClick.
 */
class SendBillClickListener implements View.OnClickListener {
    final PurchasedReturnDetailActivity activity;

    SendBillClickListener(PurchasedReturnDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onShareClick(v);
    }
}
