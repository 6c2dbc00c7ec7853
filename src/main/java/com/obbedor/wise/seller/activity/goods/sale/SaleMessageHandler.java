/*
 * Handler for the sale screen's messages that reacts only to SENSOR_SHAKE, calling sharkAction
 * unless the help page is open.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.os.Handler;
import android.os.Message;

import com.obbedor.app.core.activity.BaseActivity;

class SaleMessageHandler extends Handler {
    final SaleAddActivity activity;

    SaleMessageHandler(SaleAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Other message codes match no case and are ignored.
        switch (msg.what) {
            case BaseActivity.SENSOR_SHAKE:
                if (!BaseActivity.IsOpenHelpPage) {
                    activity.sharkAction();
                }
                break;
        }
    }
}
