/*
 * Handler bound to the detail activity that acts only on BaseActivity.SENSOR_SHAKE messages,
 * calling the activity's sharkAction unless the static BaseActivity.IsOpenHelpPage flag is set;
 * other message codes do nothing beyond the base handling.
 */
package com.obbedor.wise.seller.activity.goods.io.in;

import android.os.Handler;
import android.os.Message;

import com.obbedor.app.core.activity.BaseActivity;

/**
 * Message 10 (a shake) opens the help page.
 */
class DetailHandler extends Handler {
    final IOInDetailActivity activity;

    DetailHandler(IOInDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case BaseActivity.SENSOR_SHAKE: {
                if (!BaseActivity.IsOpenHelpPage) {
                    activity.sharkAction();
                }
                break;
            }
        }
    }
}
