/*
 * Dialog button that only finishes SaleOrderAdd, without clearing the static product list or
 * serial numbers as the back-confirm listener does.
 */
package com.obbedor.wise.seller.activity.goods.sale.order;

import android.content.DialogInterface;

class SaleOrderAddFinishListener implements DialogInterface.OnClickListener {
    final SaleOrderAdd activity;

    SaleOrderAddFinishListener(SaleOrderAdd activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        activity.finish();
    }
}
