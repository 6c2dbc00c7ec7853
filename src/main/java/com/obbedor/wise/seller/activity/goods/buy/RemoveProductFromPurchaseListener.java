/*
 * Confirm-button handler that removes the edited product from the shared
 * PurchasedAddActivity.listData at the edit activity's position and then closes the edit screen.
 */
package com.obbedor.wise.seller.activity.goods.buy;

import android.content.DialogInterface;

class RemoveProductFromPurchaseListener implements DialogInterface.OnClickListener {

    final PurchasedProductDeleteListener deleteListener;

    RemoveProductFromPurchaseListener(PurchasedProductDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public void onClick(DialogInterface dialog, int which) {
        PurchasedAddActivity.listData.remove(deleteListener.activity.position);
        deleteListener.activity.finish();
    }
}
