/*
 * Handler for the purchase-return add screen that calls the activity's sharkAction on a
 * SENSOR_SHAKE message, unless BaseActivity's help-page flag is set. Other message codes pass
 * through with no effect.
 */
package com.obbedor.wise.seller.activity.goods.buy;

import android.os.Handler;
import android.os.Message;

import com.obbedor.app.core.activity.BaseActivity;

class HelpPageHandler extends Handler {
    final PurchasedReturnAddActivity owner;

    /**
     * The no-argument Handler constructor ties it to the looper of the creating thread.
     */
    HelpPageHandler(PurchasedReturnAddActivity activity) {
        this.owner = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case BaseActivity.SENSOR_SHAKE:
                if (!BaseActivity.IsOpenHelpPage)
                    owner.sharkAction();
                break;
        }
    }
}
