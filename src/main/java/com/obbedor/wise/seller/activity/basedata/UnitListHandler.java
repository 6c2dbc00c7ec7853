/*
 * Message handler for the unit list that reacts only to SENSOR_SHAKE. It calls the activity's
 * sharkAction unless the help page is open; every other what code is ignored.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.os.Handler;
import android.os.Message;

import com.obbedor.app.core.activity.BaseActivity;

class UnitListHandler extends Handler {
    final UnitListActivity activity;

    UnitListHandler(UnitListActivity activity) {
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
