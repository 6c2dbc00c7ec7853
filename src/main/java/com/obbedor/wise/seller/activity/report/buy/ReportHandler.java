/*
 * Handler for the buy report screen. A SENSOR_SHAKE message calls sharkAction unless the help page
 * flag is set. Other message codes are ignored.
 */
package com.obbedor.wise.seller.activity.report.buy;

import android.os.Handler;
import android.os.Message;

import com.obbedor.app.core.activity.BaseActivity;

class ReportHandler extends Handler {
    final BuyReportActivity activity;

    ReportHandler(BuyReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case BaseActivity.SENSOR_SHAKE:
                if (!BaseActivity.IsOpenHelpPage)
                    activity.sharkAction();
                break;
        }
    }
}
