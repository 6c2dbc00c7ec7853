/*
 * Click handler that clears the static login_flag and then calls doLogin, the same entry point
 * LoginButtonListener uses with the flag set.
 */
package com.obbedor.wise.seller.activity.login;

import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;

class ResetLoginListener implements View.OnClickListener {
    final LoginActivity activity;

    ResetLoginListener(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    @Override
    public void onClick(View v) {
        BaseActivity.login_flag = false;
        // If the last sync error contains "系统已重置", the error is emptied and clearLoginUserInfo
        // runs for the trimmed phone number before login.
        if (BaseActivity.synError.contains("系统已重置")) {
            BaseActivity.synError = "";
            this.activity.clearLoginUserInfo(this.activity.et_PhoneNumber.getText().toString().trim());
        }
        this.activity.doLogin();
    }
}
