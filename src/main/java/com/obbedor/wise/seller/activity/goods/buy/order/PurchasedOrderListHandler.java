/*
 * Message handler for the purchase order list that reacts only to SENSOR_SHAKE, calling
 * sharkAction unless the static IsOpenHelpPage flag is set; it ignores every other message code.
 */
package com.obbedor.wise.seller.activity.goods.buy.order;

import android.os.Handler;
import android.os.Message;

import com.obbedor.app.core.activity.BaseActivity;

class PurchasedOrderListHandler extends Handler {
    final PurchasedOrderList orderList;

    PurchasedOrderListHandler(PurchasedOrderList purchasedorderlist) {
        super();
        orderList = purchasedorderlist;
    }

    public void handleMessage(Message message) {
        super.handleMessage(message);
        switch(message.what) {
        case BaseActivity.SENSOR_SHAKE: 
            if(!BaseActivity.IsOpenHelpPage)
                orderList.sharkAction();
            break;
        }
    }
}
