/*
 * Clears isExitPending on the main activity for any message it receives, whatever its what field
 * holds.
 */
package com.obbedor.wise.seller.activity.main;

import android.os.Handler;
import android.os.Message;

class ResetFlagHandler extends Handler {
    final MainActivity activity;

    ResetFlagHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        activity.isExitPending = false;
    }
}
