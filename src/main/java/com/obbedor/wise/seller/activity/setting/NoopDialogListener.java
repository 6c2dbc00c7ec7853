/*
 * Dialog button handler for SobSetingActivity whose onClick body is empty. It is used for buttons
 * that need no action of their own.
 */
package com.obbedor.wise.seller.activity.setting;

import android.content.DialogInterface;

class NoopDialogListener implements DialogInterface.OnClickListener {
    final SobSetingActivity activity;

    NoopDialogListener(SobSetingActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int whichButton) {
    }
}
