/*
 * Handles messages for the main activity. Only the shake message acts: it calls sharkAction unless
 * the static BaseActivity.IsOpenHelpPage is set. Every other message is ignored after the base
 * Handler call.
 */
package com.obbedor.wise.seller.activity.main;

import android.os.Handler;
import android.os.Message;

import com.obbedor.app.core.activity.BaseActivity;

class MainHandler extends Handler
{
    final MainWithFragmentsActivity activity;

    /**
     * No Looper is passed, so the handler binds to the Looper of the thread that constructs it.
     */
    MainHandler(MainWithFragmentsActivity activity) {
        this.activity = activity;
    }

    @Override // android.os.Handler
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case BaseActivity.SENSOR_SHAKE:
                if (!BaseActivity.IsOpenHelpPage)
                    activity.sharkAction();
                break;
            default:
                return;
        }
    }
}
