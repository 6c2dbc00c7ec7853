/*
 * Connects a send control on the sale return detail screen to shareBill, passing the clicked view;
 * the listener keeps only that activity.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.view.View;

/**
 * Hands the click to SaleReturnDetailActivity.shareBill.
 */
class SendBillClickListener implements View.OnClickListener {
    final SaleReturnDetailActivity activity;

    SendBillClickListener(SaleReturnDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.shareBill(v);
    }
}
