/*
 * Handler bound to the stock detail screen that acts only on BaseActivity.SENSOR_SHAKE messages.
 * It calls sharkAction unless the static IsOpenHelpPage flag is true, and it ignores all other
 * codes.
 */
package com.obbedor.wise.seller.activity.goods.inventory;

import android.os.Handler;
import android.os.Message;

import com.obbedor.app.core.activity.BaseActivity;

class InventoryStockDetailHandler extends Handler {
    /**
     * The no-argument Handler constructor uses the current thread's Looper, so the handler must be
     * created on a thread that has one.
     */
    InventoryStockDetailHandler(InventoryStockDetailActivity activity1) {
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

    final InventoryStockDetailActivity activity;
}
