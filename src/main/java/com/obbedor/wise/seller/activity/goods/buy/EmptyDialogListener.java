/*
 * Dialog button handler that takes no action when clicked, and the owner reference it stores is
 * never read.
 */
package com.obbedor.wise.seller.activity.goods.buy;

import android.content.DialogInterface;

class EmptyDialogListener implements DialogInterface.OnClickListener {
    final PurchasedReturnAddActivity owner;

    EmptyDialogListener(PurchasedReturnAddActivity activity) {
        owner = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
    }
}
