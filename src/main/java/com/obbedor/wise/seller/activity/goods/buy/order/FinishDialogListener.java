/*
 * Dialog click handler that finishes the PurchasedOrderAdd activity it holds, whatever button was
 * clicked.
 */
package com.obbedor.wise.seller.activity.goods.buy.order;

import android.content.DialogInterface;

class FinishDialogListener implements DialogInterface.OnClickListener {
    final PurchasedOrderAdd activity;

    FinishDialogListener(PurchasedOrderAdd activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
