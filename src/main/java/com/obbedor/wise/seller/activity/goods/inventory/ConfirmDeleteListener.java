/*
 * Confirms a row deletion: it removes the entry at the long-pressed row's position from the
 * activity's static listData, then asks the activity to redraw.
 */
package com.obbedor.wise.seller.activity.goods.inventory;

import android.content.DialogInterface;

class ConfirmDeleteListener implements DialogInterface.OnClickListener {
    final DeleteItemLongClickListener listener;

    ConfirmDeleteListener(DeleteItemLongClickListener paramDeleteItemLongClickListener) {
        listener = paramDeleteItemLongClickListener;
    }
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        InventoryCountsNewActivity.listData.remove(listener.position);
        // Redraw only after the removal, so the list shows the shortened data.
        listener.activity.refreshProductList();
    }
}
