/*
 * Message handler that runs ProductPayActivity.sharkAction when it receives message code 10, but
 * only while BaseActivity.IsOpenHelpPage is false.
 */
package com.obbedor.wise.seller.activity.pay;

import android.os.Handler;
import android.os.Message;

import com.obbedor.app.core.activity.BaseActivity;

class SharkHandler extends Handler {

    final ProductPayActivity activity;

    SharkHandler(ProductPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            // Any other message code matches no case and does nothing.
            case 10:
                if (!BaseActivity.IsOpenHelpPage) {
                    activity.sharkAction();
                }
        }
    }
}
