/*
 * Click handler that opens the forgot-password screen by implicit intent, with
 * ActivityClassNames.forgetPasswordActivity as the action string, so the target must declare that
 * action.
 */
package com.obbedor.wise.seller.activity.login;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.common.ActivityClassNames;

class OpenActionListener implements View.OnClickListener {
    final LoginActivity activity;

    OpenActionListener(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setAction(ActivityClassNames.forgetPasswordActivity);
        this.activity.startActivity(intent);
    }
}
