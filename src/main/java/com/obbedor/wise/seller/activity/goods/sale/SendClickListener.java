/*
 * Forwards each view click, together with the clicked view, to the sale detail screen given at
 * construction. The listener keeps no state of its own beyond that screen reference.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.view.View;

/**
 * Hands the click to SaleDetailActivity.onSendClick.
 */
class SendClickListener implements View.OnClickListener {
    final SaleDetailActivity activity;

    SendClickListener(SaleDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onSendClick(v);
    }
}
