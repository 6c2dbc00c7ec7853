/*
 * Links a control on the sale detail screen to onIoOutClick, forwarding the clicked view; the
 * listener captures nothing else.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.view.View;

/**
 * Hands the click to SaleDetailActivity.onIoOutClick.
 */
class IoOutClickListener implements View.OnClickListener {
    final SaleDetailActivity activity;

    IoOutClickListener(SaleDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onIoOutClick(v);
    }
}
