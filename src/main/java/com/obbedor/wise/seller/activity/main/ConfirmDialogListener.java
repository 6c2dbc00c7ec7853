package com.obbedor.wise.seller.activity.main;

import android.content.DialogInterface;

/**
 * Hands the click to CustomMainActivity.dismissDialog; it holds no state, so one instance serves.
 */
class ConfirmDialogListener implements DialogInterface.OnClickListener {
    static final ConfirmDialogListener confirmListener = new ConfirmDialogListener();

    @Override
    public void onClick(DialogInterface dialog, int which) {
        CustomMainActivity.dismissDialog(dialog, which);
    }
}
