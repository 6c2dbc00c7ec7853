/*
 * Turns shake messages posted to this handler into ReceiveAddActivity.sharkAction calls.
 */
package com.obbedor.wise.seller.activity.financialmanagement;

import android.os.Handler;
import android.os.Message;

import com.obbedor.app.core.activity.BaseActivity;

class ReceiveAddHandler extends Handler {
    final ReceiveAddActivity activity;

    ReceiveAddHandler(ReceiveAddActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case BaseActivity.SENSOR_SHAKE:
                // The shake is ignored while BaseActivity.IsOpenHelpPage is true. Every other
                // message code is dropped after the base handling.
                if (!BaseActivity.IsOpenHelpPage) {
                    this.activity.sharkAction();
                    return;
                }
                return;
            default:
                return;
        }
    }
}
