/*
 * Click handler that starts RegisterActivity by explicit intent. The login activity is not
 * finished, so it stays on the back stack beneath registration.
 */
package com.obbedor.wise.seller.activity.login;

import android.content.Intent;
import android.view.View;

import com.obbedor.wise.seller.activity.register.RegisterActivity;

class OpenRegisterListener implements View.OnClickListener {
    final LoginActivity activity;

    OpenRegisterListener(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent(this.activity, RegisterActivity.class);
        this.activity.startActivity(i);
    }
}
