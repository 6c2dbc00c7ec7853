/*
 * Dialog button listener bound to the transfer list activity that takes no action when its button
 * is clicked.
 */
package com.obbedor.wise.seller.activity.bank;

import android.content.DialogInterface;

class AccountTransferEmptyDialogListener implements DialogInterface.OnClickListener {
    final AccountTransferListActivity activity;

    AccountTransferEmptyDialogListener(AccountTransferListActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {

    }
}
