/*
 * Confirm button of SaleOrderAdd's product-delete dialog: removes the row at the position stored
 * in the long-click listener from the static listData, then calls refreshViewState to redraw.
 */
package com.obbedor.wise.seller.activity.goods.sale.order;

import android.content.DialogInterface;

class SaleOrderAddProductDeleteConfirmListener implements DialogInterface.OnClickListener {
    final SaleOrderAddProductDeleteListener longClickListener;

    SaleOrderAddProductDeleteConfirmListener(SaleOrderAddProductDeleteListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        SaleOrderAdd.listData.remove(longClickListener.position);
        longClickListener.activity.refreshViewState();
    }
}
