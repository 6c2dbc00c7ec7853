/*
 * Handles messages for the order list screen. A SENSOR_SHAKE message calls the list's sharkAction
 * unless BaseActivity.IsOpenHelpPage is set; other message types do nothing beyond the base
 * Handler call.
 */
package com.obbedor.wise.seller.activity.goods.sale.order;

import android.os.Handler;
import android.os.Message;

import com.obbedor.app.core.activity.BaseActivity;

class SaleOrderListHandler extends Handler {
    final SaleOrderList list;
    SaleOrderListHandler(SaleOrderList list) {
        this.list = list;}

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what){
            case BaseActivity.SENSOR_SHAKE:
                if(!BaseActivity.IsOpenHelpPage)
                    list.sharkAction();
                break;
        }
    }
}
