/*
 * Dialog button listener whose handler is empty. Pressing the button runs no code of its own here.
 */
package com.obbedor.wise.seller.activity.goods.buy.order;

import android.content.DialogInterface;

class CancelDialogListener2 implements DialogInterface.OnClickListener {
    final PurchasedOrderAdd activity;

    CancelDialogListener2(PurchasedOrderAdd a) { this.activity = a; }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
