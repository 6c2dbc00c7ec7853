/*
 * Timer job that starts a sync check through the activity's saleAndstorageBusiness. It skips the
 * round while AppConfig.isDebug marks a sync as in progress.
 */
package com.obbedor.app.core.activity;

import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.app.core.common.AppConfig;
import com.obbedor.wise.seller.activity.login.LoginActivity;

import java.util.TimerTask;

class SyncTimerTask extends TimerTask {
    final BaseActivity activity;

    SyncTimerTask(BaseActivity baseActivity) {
        super();
        activity = baseActivity;
    }

    public void run() {
        if (!AppConfig.isDebug) {
            // A client pattern of 1 skips automatic sync, and so does an IsCanEditData of false.
            if (1 == AppCommonHelper.getClientPattern())
                return;

            if (LoginActivity.IsCanEditData) {
                activity.saleAndstorageBusiness.checkSycData();
            }
        }
    }
}
