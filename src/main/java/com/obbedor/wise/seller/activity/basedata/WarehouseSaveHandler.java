/*
 * Message handler for the warehouse save screen that reacts only to SENSOR_SHAKE. It calls
 * sharkAction unless the help page is open; every other what code is ignored.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.os.Handler;
import android.os.Message;

import com.obbedor.app.core.activity.BaseActivity;

class WarehouseSaveHandler extends Handler {
    final WarehouseSaveActivity activity;

    WarehouseSaveHandler(WarehouseSaveActivity activity) {
        this.activity = activity;
    }

    @Override public void handleMessage(Message msg) {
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
