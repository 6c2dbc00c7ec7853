/*
 * Handler that passes BaseActivity's SENSOR_SHAKE message to sharkAction on the receive/pay list.
 * It skips the call while the static IsOpenHelpPage flag is true and ignores all other messages.
 */
package com.obbedor.wise.seller.activity.financialmanagement;

import android.os.Handler;
import android.os.Message;

import com.obbedor.app.core.activity.BaseActivity;

class ReceivePayListHandler extends Handler {
    final ReceivePayListActivity activity;

    ReceivePayListHandler(ReceivePayListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) { 
                case BaseActivity.SENSOR_SHAKE: 
                    if(!BaseActivity.IsOpenHelpPage)
    					activity.sharkAction();
                    break;
                default: 
                    break; 
               } 
    }
}
