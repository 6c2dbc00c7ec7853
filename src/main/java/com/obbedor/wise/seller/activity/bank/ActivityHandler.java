/*
 * Handler bound to the transfer-save activity: when it receives a shake message, it calls the
 * activity's sharkAction, unless the help page flag is set.
 */
package com.obbedor.wise.seller.activity.bank;

import android.os.Handler;
import android.os.Message;

import com.obbedor.app.core.activity.BaseActivity;

class ActivityHandler extends Handler {
    final AccountTransferSaveActivity activity;

    ActivityHandler(AccountTransferSaveActivity activity) {
        this.activity = activity;
    }
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Only SENSOR_SHAKE is acted on; any other message gets just the base Handler processing.
        switch(msg.what){
            case BaseActivity.SENSOR_SHAKE:
                if (!BaseActivity.IsOpenHelpPage)
                    activity.sharkAction();
                break;
        }
    }
}
