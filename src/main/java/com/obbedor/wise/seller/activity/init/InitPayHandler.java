/*
 * Receives messages for the opening payables list screen. A shake message runs the screen's shake
 * action unless the help page is currently open.
 */
package com.obbedor.wise.seller.activity.init;

import android.os.Handler;
import android.os.Message;

import com.obbedor.app.core.activity.BaseActivity;

/** 期初应付 Handler */
class InitPayHandler extends Handler {
    final InitPayListActivity activity;
    InitPayHandler(InitPayListActivity activity) { this.activity = activity; }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        // Other message codes fall through with only the base Handler processing.
        switch (msg.what) {
            case BaseActivity.SENSOR_SHAKE:
                if (!BaseActivity.IsOpenHelpPage) {
                    activity.sharkAction();
                }
                break;
        }
    }
}
