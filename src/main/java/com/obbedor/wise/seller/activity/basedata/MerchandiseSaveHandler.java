/*
 * Handler for MerchandiseSaveActivity that acts only on SENSOR_SHAKE messages, calling sharkAction
 * unless BaseActivity.IsOpenHelpPage is set. Other message codes get only the base Handler
 * processing.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.os.Handler;
import android.os.Message;

import com.obbedor.app.core.activity.BaseActivity;

class MerchandiseSaveHandler extends Handler {

    private final MerchandiseSaveActivity activity;

    MerchandiseSaveHandler(MerchandiseSaveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case BaseActivity.SENSOR_SHAKE:
                /**
                 * 帮助界面
                 */
                if (!BaseActivity.IsOpenHelpPage)
                    activity.sharkAction();
                break;
        }
    }
}
