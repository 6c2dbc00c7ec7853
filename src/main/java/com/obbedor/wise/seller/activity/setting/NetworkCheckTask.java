/*
 * Timer task that reports network state to SettingActivity.messageHandler: what 1 when
 * checkNetworkState passes and what 2 when it fails. In debug builds nothing is sent. Because run
 * executes on the Timer's thread, the results go through the handler.
 */
package com.obbedor.wise.seller.activity.setting;

import android.os.Message;

import com.obbedor.app.core.common.AppConfig;

import java.util.TimerTask;

class NetworkCheckTask extends TimerTask {
    final SettingActivity settingActivity;

    NetworkCheckTask(SettingActivity activity) {
        this.settingActivity = activity;
    }

    @Override
    public void run() {
        // A fresh Message is built on each run, because a Message already sent to a queue must not
        // be sent again.
        Message msg = new Message();
        if (!AppConfig.isDebug && settingActivity.checkNetworkState()) {
            msg.what = 1;
            settingActivity.messageHandler.sendMessage(msg);
        }
        else if (!settingActivity.checkNetworkState() && !AppConfig.isDebug) {
            msg.what = 2;
            settingActivity.messageHandler.sendMessage(msg);
        }
    }
}
