/*
 * Handler for SaleOrderAdd that turns a SENSOR_SHAKE message into a call to sharkAction, unless
 * BaseActivity's static IsOpenHelpPage flag is set; any other message code is ignored.
 */
package com.obbedor.wise.seller.activity.goods.sale.order;

import android.os.Handler;
import android.os.Message;

import com.obbedor.app.core.activity.BaseActivity;

class SaleOrderAddHandler extends Handler {
    final SaleOrderAdd activity;

    SaleOrderAddHandler(SaleOrderAdd activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what){
            case BaseActivity.SENSOR_SHAKE:
                if(!BaseActivity.IsOpenHelpPage)
                    activity.sharkAction();
                break;
        }
    }
}
