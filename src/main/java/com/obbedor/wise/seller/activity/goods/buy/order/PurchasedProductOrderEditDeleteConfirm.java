/*
 * Confirm listener that deletes the edited product line from the static PurchasedOrderAdd.listData
 * at the edit screen's position, then closes the edit screen.
 */
package com.obbedor.wise.seller.activity.goods.buy.order;

import android.content.DialogInterface;

class PurchasedProductOrderEditDeleteConfirm implements DialogInterface.OnClickListener{
    final PurchasedProductOrderEdit orderEdit;

    PurchasedProductOrderEditDeleteConfirm(PurchasedProductOrderEdit productEdit)
    {
        orderEdit = productEdit;
    }

    public void onClick(DialogInterface dialoginterface, int i)
    {
        PurchasedOrderAdd.listData.remove(orderEdit.position);
        orderEdit.finish();
    }
}
