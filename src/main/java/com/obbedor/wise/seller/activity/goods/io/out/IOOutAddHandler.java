/*
 * Handler on which message code 10 calls the add activity's sharkAction, unless the static
 * help-page flag is set. Any other code is dropped after the base handling.
 */
package com.obbedor.wise.seller.activity.goods.io.out;

import android.os.Handler;
import android.os.Message;

import com.obbedor.app.core.activity.BaseActivity;

class IOOutAddHandler extends Handler {
    final IOOutAddActivity activity;

    IOOutAddHandler(IOOutAddActivity activity) {
        this.activity = activity;
    }

    @Override // android.os.Handler
    public void handleMessage(Message message) {
        super.handleMessage(message);
        if (message.what != 10 || BaseActivity.IsOpenHelpPage) {
            return;
        }
        this.activity.sharkAction();
    }
}
