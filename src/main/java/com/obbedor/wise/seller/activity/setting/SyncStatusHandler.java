/*
 * Handler for SystemSettingActivity's sync status. For what 1 it only clears the progress-bar
 * timer and task. For what 2 it does the same, starts a connection check, and shows an offline
 * alert whose relogin button runs ReloginClickListener. Other codes go only to the base handler.
 */
package com.obbedor.wise.seller.activity.setting;

import android.os.Handler;
import android.os.Message;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.startup.ConnectionChecker;

class SyncStatusHandler extends Handler {
    final SystemSettingActivity settingActivity;

    SyncStatusHandler(SystemSettingActivity activity) {
        this.settingActivity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            settingActivity.cleanProgressBartimerAndTask();
        } else if (msg.what == 2) {
            settingActivity.cleanProgressBartimerAndTask();
            //检测连接
            new ConnectionChecker().execute("");
            BaseActivity.baseAct.alert("您当前处于离线状态，需要重新登录账号进行同步更新数据。", "温馨提示", "重新登录",
                    new ReloginClickListener(this), true);
        }
        super.handleMessage(msg);
    }
}
