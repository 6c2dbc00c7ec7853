/*
 * Holds the sale order add screen so that a view click can start its exit confirmation; the
 * clicked view itself is not used.
 */
package com.obbedor.wise.seller.activity.goods.sale.order;

import android.view.View;

/**
 * Click handler that only calls confirmExit with false.
 */
class SaleOrderAddConfirmExitListener implements View.OnClickListener {
    final SaleOrderAdd activity;

    SaleOrderAddConfirmExitListener(SaleOrderAdd activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.confirmExit(false);
    }
}
