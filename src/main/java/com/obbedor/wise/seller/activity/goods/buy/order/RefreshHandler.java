/*
 * Message handler tied to a detail screen; a SENSOR_SHAKE message calls the detail's sharkAction
 * unless the help page is marked open, and every other message is ignored.
 */
package com.obbedor.wise.seller.activity.goods.buy.order;

import android.os.Handler;
import android.os.Message;

import com.obbedor.app.core.activity.BaseActivity;

class RefreshHandler extends Handler {

    final PurchasedOrderDetail detail;
    RefreshHandler(PurchasedOrderDetail activity) {
        detail = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case BaseActivity.SENSOR_SHAKE:
                // The static IsOpenHelpPage flag keeps repeated shakes from acting while the help
                // page is already open.
                if (!BaseActivity.IsOpenHelpPage) {
                    // 此时，打开帮助中心
                    detail.sharkAction();
                }
                break;
        }
    }
}
