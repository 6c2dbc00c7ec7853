/*
 * Handler bound to the inventory query screen that acts only on BaseActivity.SENSOR_SHAKE
 * messages. It calls the screen's sharkAction unless the static IsOpenHelpPage flag is set, and it
 * ignores every other message code.
 */
package com.obbedor.wise.seller.activity.goods.inventory;

import android.os.Handler;
import android.os.Message;

import com.obbedor.app.core.activity.BaseActivity;

class InventoryQueryMessageHandler extends Handler {
    /**
     * The no-argument Handler constructor ties this handler to the calling thread's Looper, so it
     * has to be built on a thread that has one.
     */
    InventoryQueryMessageHandler(InventoryQueryListActivity activity1) {
        super();
        activity = activity1;
    }

    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case BaseActivity.SENSOR_SHAKE:
                if (!BaseActivity.IsOpenHelpPage)
                    activity.sharkAction();
                break;
        }
    }

    final InventoryQueryListActivity activity;
}
