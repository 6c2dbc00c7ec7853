/*
 * Dialog button handler with an empty onClick, so a press does nothing beyond the dialog's own
 * default handling.
 */
package com.obbedor.wise.seller.activity.common;

import android.content.DialogInterface;

class CommonSelectEmptyDialogListener implements DialogInterface.OnClickListener {
    final CommonSelectActivity activity;

    CommonSelectEmptyDialogListener(CommonSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
