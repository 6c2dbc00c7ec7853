/*
 * Confirm button for deleting a row. It removes the row at the captured position from the static
 * list and calls showListView.
 */
package com.obbedor.wise.seller.activity.goods.buy.order;

import android.content.DialogInterface;

class RemoveItemConfirmListener implements DialogInterface.OnClickListener {
    final DeleteProductLongClickListener longClickListener;

    RemoveItemConfirmListener(DeleteProductLongClickListener l) { this.longClickListener = l; }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The position was fixed when the long-click listener was created, so it must still point
        // at the same row. remove(int) shifts later rows down by one.
        PurchasedOrderAdd.listData.remove(longClickListener.position);
        longClickListener.activity.showListView();
    }
}
