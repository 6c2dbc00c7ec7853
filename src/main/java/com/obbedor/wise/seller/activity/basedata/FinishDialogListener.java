/*
 * Dialog button handler that closes the merchandise save screen by calling finish on it, whichever
 * button was pressed.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.content.DialogInterface;

class FinishDialogListener implements DialogInterface.OnClickListener {
    final MerchandiseSaveActivity activity;

    FinishDialogListener(MerchandiseSaveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
