package com.obbedor.wise.seller.activity.forgetpassword;

import android.view.View;

/**
 * Initial listener for the gray next button. Its clicks are ignored.
 */
class PlaceholderNextClickListener implements View.OnClickListener {
    final ForgetPasswordActivity activity;

    PlaceholderNextClickListener(ForgetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
    }
}
