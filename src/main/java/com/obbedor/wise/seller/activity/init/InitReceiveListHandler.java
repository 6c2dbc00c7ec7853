/*
 * Routes messages posted to the receive-list activity's handler: a shake message calls the
 * activity's sharkAction, and every other message is ignored.
 */
package com.obbedor.wise.seller.activity.init;

import android.os.Handler;
import android.os.Message;

import com.obbedor.app.core.activity.BaseActivity;

class InitReceiveListHandler  extends Handler {
    final InitReceiveListActivity activity;

    InitReceiveListHandler(InitReceiveListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case BaseActivity.SENSOR_SHAKE:
                // The help-page flag is a static on BaseActivity, so any open help page blocks
                // shakes here.
                if(!BaseActivity.IsOpenHelpPage)
                {
                    activity.sharkAction();
                }
                break;
            default:
                break;
        }
    }
}
