/*
 * Handles messages for the returned-purchase list. Only SENSOR_SHAKE is acted on: it calls
 * sharkAction unless the help page is open, and every other message code is ignored.
 */
package com.obbedor.wise.seller.activity.goods.buy;

import android.os.Handler;
import android.os.Message;

import com.obbedor.app.core.activity.BaseActivity;

/** Message handler for ReturnedPurchaseListActivity. */
class PurchaseListHandler extends Handler {
    final ReturnedPurchaseListActivity activity;
    PurchaseListHandler(ReturnedPurchaseListActivity activity) { this.activity = activity; }

    @Override public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
        case BaseActivity.SENSOR_SHAKE:
            if (!BaseActivity.IsOpenHelpPage)
                activity.sharkAction();
            break;
        }
    }
}
