/*
 * Dialog button listener bound to one ConfigActivity; each click passes the dialog and the pressed
 * button index through unchanged, leaving all handling to the activity.
 */
package com.obbedor.wise.seller.activity.setting.config;

import android.content.DialogInterface;

/**
 * Hands the click to ConfigActivity.onDialogConfirm.
 */
class SingleLineDiscountConfirmListener implements DialogInterface.OnClickListener {
    final ConfigActivity activity;

    SingleLineDiscountConfirmListener(ConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.onDialogConfirm(dialog, which);
    }
}
