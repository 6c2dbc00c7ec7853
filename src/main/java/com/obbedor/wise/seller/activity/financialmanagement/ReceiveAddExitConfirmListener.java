/*
 * Dialog button handler for ReceiveAddActivity. It passes the dialog and the index of the pressed
 * button unchanged to onExitConfirm, which does all the handling.
 */
package com.obbedor.wise.seller.activity.financialmanagement;

import android.content.DialogInterface;

/**
 * Confirm button of a dialog. Closes the form through finishWithResult.
 */
class ReceiveAddExitConfirmListener implements android.content.DialogInterface.OnClickListener {
    final ReceiveAddActivity activity;

    ReceiveAddExitConfirmListener(ReceiveAddActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        this.activity.onExitConfirm(dialogInterface, i);
    }
}
