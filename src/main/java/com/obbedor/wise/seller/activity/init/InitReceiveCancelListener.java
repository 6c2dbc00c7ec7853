/*
 * Handles the cancel button of a dialog on the opening receivables list screen. Its body is empty,
 * so it takes no action itself.
 */
package com.obbedor.wise.seller.activity.init;

import android.content.DialogInterface;

/** 期初应收取消 */
class InitReceiveCancelListener implements DialogInterface.OnClickListener {
    final InitReceiveListActivity activity;
    InitReceiveCancelListener(InitReceiveListActivity activity) { this.activity = activity; }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // 取消
    }
}
