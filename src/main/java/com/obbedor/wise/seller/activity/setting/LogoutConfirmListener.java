/*
 * Dialog confirm handler for logout. It clears the stored database-version flag and the saved sync
 * time, then calls SettingActivity.logout with false.
 */
package com.obbedor.wise.seller.activity.setting;

import android.content.DialogInterface;

import com.obbedor.app.core.common.AndroidUtil;

class LogoutConfirmListener implements DialogInterface.OnClickListener {
    final SettingActivity settingActivity;

    LogoutConfirmListener(SettingActivity activity) {
        this.settingActivity = activity;
    }

    public void onClick(DialogInterface dialog, int whichButton) {
        AndroidUtil.setDbVersionFlag(false);
        AndroidUtil.saveSysTime("");

        settingActivity.logout(false);
    }
}
