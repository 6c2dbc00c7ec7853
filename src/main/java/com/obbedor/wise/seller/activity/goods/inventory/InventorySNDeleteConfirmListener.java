/*
 * Confirm button of the serial-number delete prompt. It passes the long-pressed row to the
 * activity's markSnDeleted and does not touch the row's view or the shown count.
 */
package com.obbedor.wise.seller.activity.goods.inventory;

import android.content.DialogInterface;

import org.json.JSONException;

class InventorySNDeleteConfirmListener implements android.content.DialogInterface.OnClickListener {
    InventorySNDeleteConfirmListener(InventorySNDeleteLongClickListener listener) {
        this.listener = listener;
    }

    public void onClick(DialogInterface dialog, int which) {
        try {
            listener.activity.markSnDeleted(listener.item);
        } catch (JSONException e) {
            // A JSONException from markSnDeleted is printed and swallowed.
            e.printStackTrace();
        }
    }

    final InventorySNDeleteLongClickListener listener;
}
