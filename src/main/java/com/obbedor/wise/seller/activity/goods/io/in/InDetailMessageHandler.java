/*
 * Handler for the not-in detail activity: a SENSOR_SHAKE message triggers its sharkAction while
 * the shared help-page flag is off, and other message codes fall through unhandled.
 */
package com.obbedor.wise.seller.activity.goods.io.in;

import android.os.Handler;
import android.os.Message;

import com.obbedor.app.core.activity.BaseActivity;

class InDetailMessageHandler extends Handler {
    final IONotInDetailActivity activity;
    InDetailMessageHandler(IONotInDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what){
            case BaseActivity.SENSOR_SHAKE:
                if(!BaseActivity.IsOpenHelpPage)
                    activity.sharkAction();
                break;
        }
    }
}
