/*
 * Dialog click handler that signs the current user out so they can log in again. It clears the
 * stored login for the current user name, disables push reception, and calls logout on the
 * activity held by the JavaScript bridge object it was built with.
 */
package com.obbedor.wise.seller.activity.pay;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AppConfig;
import com.obbedor.app.core.config.LoginSession;
import com.obbedor.wise.seller.JoyinWiseApplication;

class ReloginDialogListener implements DialogInterface.OnClickListener {
    final ProductPayActivity.SysClientJsImpl jsImpl;

    ReloginDialogListener(ProductPayActivity.SysClientJsImpl jsImpl) {
        this.jsImpl = jsImpl;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        // 注销已登陆的用户
        SharedPreferences userLogins = BaseActivity.baseAct.getSharedPreferences(AppConfig.userLoginsPrefName, Context.MODE_PRIVATE);
        String userLoginName = LoginSession.getInstance().getUserLoginName();
        // A null value removes this user's entry from the user-logins preferences file. apply does
        // not block the logout that follows.
        userLogins.edit().putString(userLoginName, null).apply();

        // 停用接收推送
        JoyinWiseApplication.setPushEnabled(false);

        jsImpl.activity.logout(false);
    }
}
