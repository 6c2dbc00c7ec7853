/*
 * Receives messages for the opening-balance query screen. A shake message runs the screen's shake
 * action unless the help page is open.
 */
package com.obbedor.wise.seller.activity.init;

import android.os.Handler;
import android.os.Message;

import com.obbedor.app.core.activity.BaseActivity;

/** 期初建账 Handler */
class BeginningDataQueryHandler extends Handler {
    final BeginningDataQueryActivity activity;
    BeginningDataQueryHandler(BeginningDataQueryActivity activity) { this.activity = activity; }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        // Any other message code gets only the base handling and is otherwise ignored.
        switch (msg.what) {
            case BaseActivity.SENSOR_SHAKE:
                if (!BaseActivity.IsOpenHelpPage) {
                    activity.sharkAction();
                }
                break;
        }
    }
}
