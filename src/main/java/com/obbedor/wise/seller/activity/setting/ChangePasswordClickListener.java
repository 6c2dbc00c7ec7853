/*
 * Click handler for the settings password option. When LoginActivity.login_flag is false it opens
 * ModPasswordActivity; otherwise it only shows a toast saying the demo account cannot change its
 * password.
 */
package com.obbedor.wise.seller.activity.setting;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.wise.seller.activity.login.LoginActivity;

class ChangePasswordClickListener implements View.OnClickListener {
    final SettingActivity settingActivity;

    ChangePasswordClickListener(SettingActivity activity) {
        this.settingActivity = activity;
    }

    public void onClick(View v) {
        // The flag is read at click time, not when the listener is built, so a later change to
        // login_flag takes effect at once.
        if(!LoginActivity.login_flag) {
            Intent intent = new Intent();
            intent.setClass(settingActivity, ModPasswordActivity.class);
            settingActivity.startActivity(intent);
        }
        else
        {
            AndroidUtil.showToast(settingActivity,"当前为演示帐号，不能修改密码", 1);
        }
    }
}
