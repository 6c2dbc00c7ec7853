/*
 * View click listener with an empty handler, so a click on the view it is attached to has no
 * effect.
 */
package com.obbedor.wise.seller.activity.login;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {
    final LoginActivity activity;

    NoOpClickListener(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    @Override
    public void onClick(View v) {
    }
}
