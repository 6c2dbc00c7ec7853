/*
 * Dialog handler that forces a fresh login. It clears the database-version flag and the saved sync
 * time, then removes the saved login users and the URL preferences for the session's login name,
 * and finally calls BaseActivity.baseAct.logout with true.
 */
package com.obbedor.wise.seller.activity.setting;

import android.content.DialogInterface;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.config.LoginSession;

class ReloginClickListener implements DialogInterface.OnClickListener {
    final SyncStatusHandler syncHandler;

    ReloginClickListener(SyncStatusHandler handler) {
        this.syncHandler = handler;
    }

    public void onClick(DialogInterface dialog, int whichButton) {
        AndroidUtil.setDbVersionFlag(false);
        AndroidUtil.saveSysTime("");

        BaseActivity.baseAct.clearLoginUsersInfo(syncHandler.settingActivity.loginNames);
        BaseActivity.baseAct.clearLoginSharedPreferences_URLInfo(LoginSession.getInstance().getUserLoginName());
        BaseActivity.baseAct.logout(true);
    }
}
