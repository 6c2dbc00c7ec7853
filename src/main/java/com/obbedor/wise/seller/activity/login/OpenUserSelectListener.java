/*
 * Click handler that opens LoginUserSelectActivity for a result with request code 100. The
 * activity's onActivityResult must check that same code to handle the reply.
 */
package com.obbedor.wise.seller.activity.login;

import android.content.Intent;
import android.view.View;

class OpenUserSelectListener implements View.OnClickListener {
    final LoginActivity activity;

    OpenUserSelectListener(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    @Override
    public void onClick(View v) {
        Intent userSelect = new Intent(this.activity, LoginUserSelectActivity.class);
        this.activity.startActivityForResult(userSelect, 100);
    }
}
