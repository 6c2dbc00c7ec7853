/*
 * Dialog click handler that logs the current user out. It clears the saved login entry stored
 * under the current user name, turns off push reception, and then asks the payment activity,
 * reached through the PayResultHandler it was built with, to log out.
 */
package com.obbedor.wise.seller.activity.pay;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AppConfig;
import com.obbedor.app.core.config.LoginSession;
import com.obbedor.wise.seller.JoyinWiseApplication;

class LogoutDialogListener implements DialogInterface.OnClickListener {
    final PayResultHandler parent;

    LogoutDialogListener(PayResultHandler parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        SharedPreferences userLogins = BaseActivity.baseAct.getSharedPreferences(AppConfig.userLoginsPrefName, Context.MODE_PRIVATE);
        String userLoginName = LoginSession.getInstance().getUserLoginName();
        // Putting null under the user-name key removes that user's entry. apply writes
        // asynchronously, so the logout below does not wait for the file write.
        userLogins.edit().putString(userLoginName, null).apply();
        JoyinWiseApplication.setPushEnabled(false);
        parent.productPayActivity.logout(false);
    }
}
