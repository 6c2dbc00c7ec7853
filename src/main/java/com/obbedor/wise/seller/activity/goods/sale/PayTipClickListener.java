/*
 * Connects a payment tip control on the sale detail screen to onPayTipClick, passing the clicked
 * view; nothing else is stored here.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.view.View;

/**
 * Hands the click to SaleDetailActivity.onPayTipClick.
 */
class PayTipClickListener implements View.OnClickListener {
    final SaleDetailActivity activity;

    PayTipClickListener(SaleDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onPayTipClick(v);
    }
}
