/*
 * Handler that reacts only to SENSOR_SHAKE messages and calls sharkAction unless the shared
 * IsOpenHelpPage flag is set; every other message code falls through the switch and is ignored.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.os.Handler;
import android.os.Message;

import com.obbedor.app.core.activity.BaseActivity;

class ReturnedSaleMessageHandler extends Handler {
    final ReturnedSaleListActivity activity;

    ReturnedSaleMessageHandler(ReturnedSaleListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case BaseActivity.SENSOR_SHAKE:
                if (!BaseActivity.IsOpenHelpPage) {
                    activity.sharkAction();
                }
                break;
        }
    }
}
