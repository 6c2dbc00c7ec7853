/*
 * Message handler for CustomMainActivity that reacts only to BaseActivity.SENSOR_SHAKE. When the
 * static IsOpenHelpPage flag is false it calls sharkAction on the activity, and it ignores every
 * other msg.what value.
 */
package com.obbedor.wise.seller.activity.main;

import android.os.Handler;
import android.os.Message;

import com.obbedor.app.core.activity.BaseActivity;

class HelpPageHandler extends Handler {
    final CustomMainActivity activity;

    HelpPageHandler(CustomMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case BaseActivity.SENSOR_SHAKE:
                if (!BaseActivity.IsOpenHelpPage)
                    activity.sharkAction();
                break;
        }
    }
}
