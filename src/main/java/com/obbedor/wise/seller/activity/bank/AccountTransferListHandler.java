/*
 * Runs the list activity's shake action when a shake message arrives, unless the help page is
 * open.
 */
package com.obbedor.wise.seller.activity.bank;

import android.os.Handler;
import android.os.Message;

import com.obbedor.app.core.activity.BaseActivity;

class AccountTransferListHandler extends Handler {
    final AccountTransferListActivity activity;

    AccountTransferListHandler(AccountTransferListActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(Message msg){
        super.handleMessage(msg);

        // Only SENSOR_SHAKE is acted on. Any other message is ignored after the base handling.
        switch(msg.what){
            case BaseActivity.SENSOR_SHAKE:
                // While the help page is open, shakes are dropped rather than queued.
                if(!BaseActivity.IsOpenHelpPage){
                    activity.sharkAction();
                }
                break;
        }
    }
}
