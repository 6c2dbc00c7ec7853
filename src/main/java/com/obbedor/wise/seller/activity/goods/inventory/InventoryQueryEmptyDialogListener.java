/*
 * Dialog button listener for the inventory query screen whose callback body is empty, so pressing
 * that button runs no code of its own.
 */
package com.obbedor.wise.seller.activity.goods.inventory;

import android.content.DialogInterface;

class InventoryQueryEmptyDialogListener implements android.content.DialogInterface.OnClickListener {
    InventoryQueryEmptyDialogListener(InventoryQueryListActivity activity1) {
        activity = activity1;
    }

    public void onClick(DialogInterface dialog, int which) {
    }

    final InventoryQueryListActivity activity;
}
