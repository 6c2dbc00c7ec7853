/*
 * Handler that sets CustomMainActivity.exitPending back to false for any message it receives,
 * whatever value msg.what holds.
 */
package com.obbedor.wise.seller.activity.main;

import android.os.Handler;
import android.os.Message;

class ResetLoadingHandler extends Handler {
    final CustomMainActivity activity;

    ResetLoadingHandler(CustomMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (activity.exitPending) {
            activity.exitPending = false;
        }
    }
}
