/*
 * Handler for QuerySnActivity that calls sharkAction when a SENSOR_SHAKE message arrives and
 * ignores every other message code.
 */
package com.obbedor.wise.seller.activity.goods.sn;

import android.os.Handler;
import android.os.Message;

import com.obbedor.app.core.activity.BaseActivity;

class QuerySnHelpHandler extends Handler {
    final QuerySnActivity activity;

    QuerySnHelpHandler(QuerySnActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            // shake detected
            case BaseActivity.SENSOR_SHAKE:
                // When the shared static BaseActivity.IsOpenHelpPage flag is true the shake is
                // dropped, so sharkAction runs only while it is false.
                if(!BaseActivity.IsOpenHelpPage)
                    activity.sharkAction();
                break;
            default:
                break;
        }

    }
}
