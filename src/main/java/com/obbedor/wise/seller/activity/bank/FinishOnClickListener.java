/*
 * Dialog click listener that closes the transfer activity by calling finish on it.
 */
package com.obbedor.wise.seller.activity.bank;

import android.content.DialogInterface;

class FinishOnClickListener implements DialogInterface.OnClickListener {
    final AccountTransferSaveActivity activity;

    FinishOnClickListener(AccountTransferSaveActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The which argument is ignored, so any button wired to this listener finishes the
        // activity.
        activity.finish();
    }
}
