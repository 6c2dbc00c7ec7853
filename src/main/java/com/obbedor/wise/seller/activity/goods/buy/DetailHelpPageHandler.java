/*
 * Handler for the purchase-return detail screen that reacts to a SENSOR_SHAKE message by calling
 * the activity's sharkAction, unless BaseActivity's help-page flag is set; other message codes are
 * ignored.
 */
package com.obbedor.wise.seller.activity.goods.buy;

import android.os.Handler;
import android.os.Message;

import com.obbedor.app.core.activity.BaseActivity;

class DetailHelpPageHandler extends Handler {
    final PurchasedReturnDetailActivity owner;

    /**
     * The no-argument Handler constructor binds it to the looper of the thread that creates it.
     */
    DetailHelpPageHandler(PurchasedReturnDetailActivity activity) {
        owner = activity;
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
