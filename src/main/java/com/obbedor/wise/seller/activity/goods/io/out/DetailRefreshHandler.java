/*
 * Handler for the not-out detail screen that reacts only to BaseActivity.SENSOR_SHAKE messages. It
 * runs the activity's sharkAction unless BaseActivity.IsOpenHelpPage is set. Every other message
 * code gets no action beyond the base handleMessage.
 */
package com.obbedor.wise.seller.activity.goods.io.out;

import com.obbedor.app.core.activity.BaseActivity;

class DetailRefreshHandler extends android.os.Handler {
    final IONotOutDetailActivity activity;

    DetailRefreshHandler(IONotOutDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(android.os.Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case BaseActivity.SENSOR_SHAKE: {
                if (!BaseActivity.IsOpenHelpPage) {
                    this.activity.sharkAction();
                }
                break;
            }
        }
    }
}
