/*
 * Handler on the list that loads the next page when a SENSOR_SHAKE message arrives, unless the
 * help page is open; every other message is ignored.
 */
package com.obbedor.wise.seller.activity.contacts;

import android.os.Handler;
import android.os.Message;

import com.obbedor.app.core.activity.BaseActivity;

class SupplierListHandler extends Handler {
    final CustomSupplierListActivity activity;

    SupplierListHandler(CustomSupplierListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what){
            case BaseActivity.SENSOR_SHAKE:
                // IsOpenHelpPage is static, and its value when the message is delivered decides
                // whether the page loads.
                if(!BaseActivity.IsOpenHelpPage){
                    activity.loadNextPage();
                }
                break;
        }
    }
}
