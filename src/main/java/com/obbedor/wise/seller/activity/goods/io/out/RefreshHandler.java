/*
 * Shake handler for the outbound list screen. A BaseActivity.SENSOR_SHAKE message runs the
 * activity's sharkAction unless BaseActivity.IsOpenHelpPage is true. Other message codes get no
 * action beyond the base handleMessage.
 */
package com.obbedor.wise.seller.activity.goods.io.out;

import com.obbedor.app.core.activity.BaseActivity;

class RefreshHandler extends android.os.Handler {
    final IOOutListActivity activity;

    RefreshHandler(IOOutListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(android.os.Message msg) {
        super.handleMessage(msg);

        switch (msg.what) {
            case BaseActivity.SENSOR_SHAKE: {
                if (!BaseActivity.IsOpenHelpPage) {
                    activity.sharkAction();
                }
                break;
            }
        }
    }
}
