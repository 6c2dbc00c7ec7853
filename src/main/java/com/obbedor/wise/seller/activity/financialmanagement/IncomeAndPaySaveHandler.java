/*
 * Message handler for the income and pay save screen: SENSOR_SHAKE calls the activity's
 * sharkAction unless BaseActivity.IsOpenHelpPage is set, and other message codes are ignored.
 */
package com.obbedor.wise.seller.activity.financialmanagement;

import android.os.Handler;
import android.os.Message;

import com.obbedor.app.core.activity.BaseActivity;

class IncomeAndPaySaveHandler extends Handler {
    final IncomeAndPaySaveActivity activity;

    IncomeAndPaySaveHandler(IncomeAndPaySaveActivity activity_) {
        activity = activity_;
    }

    @Override
    public void handleMessage(Message msg) {
        // The base Handler runs before the shake check.
        super.handleMessage(msg);
        switch(msg.what) {
        // 未打开帮助页时打开帮助页
        case BaseActivity.SENSOR_SHAKE:
            if(!BaseActivity.IsOpenHelpPage)
                activity.sharkAction();
            break;
        default:
            break;
        }
    }
}
