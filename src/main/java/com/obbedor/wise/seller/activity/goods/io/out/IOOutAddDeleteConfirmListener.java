/*
 * Dialog confirm listener that deletes one product row from the add screen's shared static list
 * and then has the activity redraw the list. The row's position comes from the long-click listener
 * that opened the dialog.
 */
package com.obbedor.wise.seller.activity.goods.io.out;

import android.content.DialogInterface;

import org.json.JSONException;

class IOOutAddDeleteConfirmListener implements DialogInterface.OnClickListener {
    final IOOutAddItemLongClickListener longClickListener;

    IOOutAddDeleteConfirmListener(IOOutAddItemLongClickListener itemLongClickListener) {
        this.longClickListener = itemLongClickListener;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int i) {
        // Removing by index shifts every later row down one place, so the list is redrawn straight
        // after.
        IOOutAddActivity.listData.remove(this.longClickListener.position);
        try {
            if (false) {
                throw (JSONException) null;
            }
            this.longClickListener.activity.refreshProductList();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
