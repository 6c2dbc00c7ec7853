/*
 * Dialog button listener that ends the purchase order add screen by calling finish on it.
 */
package com.obbedor.wise.seller.activity.goods.buy.order;

import android.content.DialogInterface;

class PurchasedOrderAddCloseClick implements DialogInterface.OnClickListener {
    final PurchasedOrderAdd orderAdd;

    PurchasedOrderAddCloseClick(PurchasedOrderAdd paramPurchasedOrderAdd) {
        orderAdd = paramPurchasedOrderAdd;
    }

    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        orderAdd.finish();
    }
}
