/*
 * Confirm-button handler for deleting the last product line, which closes the edit activity
 * instead of removing the line from listData.
 */
package com.obbedor.wise.seller.activity.goods.buy;

import android.content.DialogInterface;

class ConfirmDeleteLastProductListener implements DialogInterface.OnClickListener {

    final PurchasedProductDeleteListener deleteListener;

    ConfirmDeleteLastProductListener(PurchasedProductDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public void onClick(DialogInterface dialog, int which) {
        // The result code must be set before finish so that it reaches the caller.
        deleteListener.activity.setResult(1);
        deleteListener.activity.finish();
    }
}
