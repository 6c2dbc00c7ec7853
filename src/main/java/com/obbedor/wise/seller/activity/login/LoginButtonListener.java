/*
 * Login-button handler: it sets the static BaseActivity.login_flag to true and then runs doLogin.
 * ResetLoginListener calls the same doLogin with the flag false.
 */
package com.obbedor.wise.seller.activity.login;

import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;

class LoginButtonListener implements View.OnClickListener {
    final LoginActivity activity;

    LoginButtonListener(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    @Override
    public void onClick(View v) {
        BaseActivity.login_flag = true;
        this.activity.doLogin();
    }
}
