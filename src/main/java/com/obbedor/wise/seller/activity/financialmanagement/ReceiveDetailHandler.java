/*
 * Handler that receives BaseActivity's SENSOR_SHAKE message and calls sharkAction on the detail
 * screen. It ignores every other message type.
 */
package com.obbedor.wise.seller.activity.financialmanagement;

import android.os.Handler;
import android.os.Message;

import com.obbedor.app.core.activity.BaseActivity;

class ReceiveDetailHandler extends Handler {
    final ReceiveDetailActivity activity;

    ReceiveDetailHandler(ReceiveDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) { 
                case BaseActivity.SENSOR_SHAKE: 
                    // IsOpenHelpPage is a static flag checked on each message, so shakes are
                    // dropped while it is true.
                    if(!BaseActivity.IsOpenHelpPage)
    					activity.sharkAction();
                    break;
                default: 
                    break; 
               } 
    }
}
