/*
 * Handles messages on the looper of the thread that builds it. Only SENSOR_SHAKE is acted on, by
 * calling the activity's sharkAction when no help page is open. Every other message is ignored.
 */
package com.obbedor.wise.seller.activity.report.profit;

import android.os.Handler;
import android.os.Message;

import com.obbedor.app.core.activity.BaseActivity;

class ProfitReportHandler extends Handler {
    final ProfitReportActivity activity;

    ProfitReportHandler(ProfitReportActivity profitreportactivity) {
        super();
        activity = profitreportactivity;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        switch (message.what) {
            default:
                break;

            case BaseActivity.SENSOR_SHAKE:
                if (!BaseActivity.IsOpenHelpPage)
                    activity.sharkAction();
                break;
        }
    }
}
