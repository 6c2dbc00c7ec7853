/*
 * Handler tied to the order activity. On a shake-sensor message, it calls the activity's
 * sharkAction unless the help page is open.
 */
package com.obbedor.wise.seller.activity.goods.buy.order;

import android.os.Handler;
import android.os.Message;

import com.obbedor.app.core.activity.BaseActivity;

class PurchaseOrderHandler extends Handler {
    final PurchasedOrderAdd activity;

    PurchaseOrderHandler(PurchasedOrderAdd a) { this.activity = a; }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Only SENSOR_SHAKE has a case. Any other message code does nothing here.
        switch (msg.what) {
            case BaseActivity.SENSOR_SHAKE:
                if (!BaseActivity.IsOpenHelpPage)
                    activity.sharkAction();
                break;
        }
    }
}
