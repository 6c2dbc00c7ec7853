package com.obbedor.wise.seller.activity.forgetpassword;

import android.view.View;

/**
 * Installed only once all four flags are true. Validation happens in submitNewPassword.
 */
class SubmitClickListener implements View.OnClickListener {
    final ForgetPasswordActivity activity;

    SubmitClickListener(ForgetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.submitNewPassword();
    }
}
