/*
 * Dialog button listener for the select list that keeps the activity but does nothing of its own
 * when the button is clicked.
 */
package com.obbedor.wise.seller.activity.contacts;

import android.content.DialogInterface;

class CancelSelectDialogListener implements DialogInterface.OnClickListener {
    final CustomSupplierSelectListActivity activity;

    CancelSelectDialogListener(CustomSupplierSelectListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
