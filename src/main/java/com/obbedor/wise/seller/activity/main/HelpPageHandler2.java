/*
 * Routes messages from the shake sensor: SENSOR_SHAKE opens the help page unless
 * BaseActivity.IsOpenHelpPage is already set, so repeated shakes do not open it twice, and every
 * other message is ignored.
 */
package com.obbedor.wise.seller.activity.main;

import android.os.Handler;
import android.os.Message;

import com.obbedor.app.core.activity.BaseActivity;

class HelpPageHandler2 extends Handler {
    final MainActivity activity;

    HelpPageHandler2(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch(msg.what)
        {
            case BaseActivity.SENSOR_SHAKE:
                if(!BaseActivity.IsOpenHelpPage)
                {
                    activity.openHelpPage();
                }
                break;
            default:
                break;
        }
    }
}
