/*
 * Dialog button handler that does nothing, so pressing the button only closes the dialog; the
 * stored activity is never read.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.content.DialogInterface;

class WarehouseNoopDialogListener implements DialogInterface.OnClickListener {
    final WarehouseListActivity activity;

    WarehouseNoopDialogListener(WarehouseListActivity activity) {
        this.activity = activity;
    }

    @Override public void onClick(DialogInterface dialog, int which) {
    }
}
