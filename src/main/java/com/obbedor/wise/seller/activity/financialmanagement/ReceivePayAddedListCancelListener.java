/*
 * Dialog button handler for the added-list screen. Its onClick body is empty, so pressing it
 * changes no data and starts no request.
 */
package com.obbedor.wise.seller.activity.financialmanagement;

import android.content.DialogInterface;

/** Dismisses the dialog without further action. */
class ReceivePayAddedListCancelListener implements DialogInterface.OnClickListener {
    final ReceivePayAddedListActivity activity;

    ReceivePayAddedListCancelListener(ReceivePayAddedListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        
    }
}
