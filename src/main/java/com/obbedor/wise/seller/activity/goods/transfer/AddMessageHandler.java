/*
 * Handler attached to TransferAddActivity that reacts only to the BaseActivity.SENSOR_SHAKE
 * message code, calling sharkAction unless the static IsOpenHelpPage flag is set; every other code
 * gets only the base handling.
 */
package com.obbedor.wise.seller.activity.goods.transfer;

import android.os.Handler;
import android.os.Message;

import com.obbedor.app.core.activity.BaseActivity;

// TransferAddActivity: messageHandler
class AddMessageHandler extends Handler {
    final TransferAddActivity activity;

    AddMessageHandler(TransferAddActivity activity) {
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
