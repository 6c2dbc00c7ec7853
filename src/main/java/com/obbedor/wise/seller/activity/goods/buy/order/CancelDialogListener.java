/*
 * Dialog click handler whose onClick returns at once, without acting on the dialog, the clicked
 * button or the stored order list.
 */
package com.obbedor.wise.seller.activity.goods.buy.order;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    final PurchasedOrderList list;

    CancelDialogListener(PurchasedOrderList list) {
        this.list = list;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        return;
    }
}
