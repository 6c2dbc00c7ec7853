/*
 * Dialog button listener for the list screen that keeps the activity but does nothing of its own
 * when the button is clicked.
 */
package com.obbedor.wise.seller.activity.contacts;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    final CustomSupplierListActivity activity;

    CancelDialogListener(CustomSupplierListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
