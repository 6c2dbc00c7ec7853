/*
 * Main-thread handler for the merchandise list that reacts only to shake messages, calling the
 * activity's sharkAction.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.os.Handler;
import android.os.Message;

import com.obbedor.app.core.activity.BaseActivity;

class MerchandiseListHandler extends Handler {
    final MerchandiseListActivity activity;

    MerchandiseListHandler(MerchandiseListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case BaseActivity.SENSOR_SHAKE:

                // IsOpenHelpPage is a shared static flag, so an open help page suppresses the
                // shake action; other message codes do nothing.
                if (!BaseActivity.IsOpenHelpPage) {
                    activity.sharkAction();
                }
                break;
        }
    }
}
