/*
 * Handler for the purchase-add activity that runs the activity's shake action on shake messages,
 * skipped while the help page flag is set.
 */
package com.obbedor.wise.seller.activity.goods.buy;

import android.os.Handler;
import android.os.Message;

import com.obbedor.app.core.activity.BaseActivity;

class PurchasedAddHandler extends Handler {
    final PurchasedAddActivity activity;
    PurchasedAddHandler(PurchasedAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg){
        super.handleMessage(msg);
        // Message codes other than the shake code are ignored.
        switch (msg.what) {
            case BaseActivity.SENSOR_SHAKE:
                if (!BaseActivity.IsOpenHelpPage)
                    activity.sharkAction();
                break;
        }
    }
}
