/*
 * Handler for the purchase list screen that calls the activity's sharkAction on
 * BaseActivity.SENSOR_SHAKE messages and ignores all other codes.
 */
package com.obbedor.wise.seller.activity.goods.buy;

import android.os.Handler;
import android.os.Message;

import com.obbedor.app.core.activity.BaseActivity;

/**
 * Handler for PurchasedListActivity UI messages.
 *
 * On message 10: if BaseActivity.IsOpenHelpPage is false, opens help.
 */
class PurchasedListHandler extends Handler {

    final PurchasedListActivity activity;

    PurchasedListHandler(PurchasedListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case BaseActivity.SENSOR_SHAKE:
                // The check reads the static BaseActivity.IsOpenHelpPage, so a help page opened
                // from any screen blocks the action here.
                if(!BaseActivity.IsOpenHelpPage){
                    activity.sharkAction();
                }
                break;
            default:
                break;
        }
    }
}
