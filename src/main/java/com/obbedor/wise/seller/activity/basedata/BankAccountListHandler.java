/*
 * Dispatches Handler messages for the bank account list screen, forwarding one message code to the
 * activity's sharkAction and dropping every other code after the base Handler runs.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.os.Handler;
import android.os.Message;

import com.obbedor.app.core.activity.BaseActivity;

class BankAccountListHandler extends Handler {

    final BankAccountListActivity activity;

    BankAccountListHandler(BankAccountListActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(Message message) {
        super.handleMessage(message);
        switch (message.what) {
            default:
                break;

            case BaseActivity.SENSOR_SHAKE:
                // The static IsOpenHelpPage flag blocks sharkAction while set, so the message is
                // taken with no effect.
                if (!BaseActivity.IsOpenHelpPage) {
                    activity.sharkAction();
                }
                break;
        }
    }
}
