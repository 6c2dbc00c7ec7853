/*
 * Forwards each dialog button press, passing the dialog and the pressed button unchanged, to the
 * WXEntryActivity captured when the listener was built.
 */
package com.obbedor.wise.seller.order.wxapi;

import android.content.DialogInterface;

/**
 * Hands the click to WXEntryActivity.onFinishConfirm.
 */
class FinishOnConfirmListener implements DialogInterface.OnClickListener {
    final WXEntryActivity activity;

    FinishOnConfirmListener(WXEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.onFinishConfirm(dialog, which);
    }
}
