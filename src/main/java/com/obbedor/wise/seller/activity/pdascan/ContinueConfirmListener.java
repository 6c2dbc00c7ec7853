/*
 * Adapts a dialog button press to PdaScanActivity and puts a boolean fixed at construction ahead
 * of the dialog and button index, so each instance always passes the same flag.
 */
package com.obbedor.wise.seller.activity.pdascan;

import android.content.DialogInterface;

/**
 * Hands the click to PdaScanActivity.onContinueDialogClick.
 */
class ContinueConfirmListener implements DialogInterface.OnClickListener {
    final PdaScanActivity activity;
    final boolean continueScan;

    ContinueConfirmListener(PdaScanActivity activity, boolean continueScan) {
        this.activity = activity;
        this.continueScan = continueScan;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.onContinueDialogClick(continueScan, dialog, which);
    }
}
