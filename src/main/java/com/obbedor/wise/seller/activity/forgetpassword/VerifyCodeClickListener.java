package com.obbedor.wise.seller.activity.forgetpassword;

import android.view.View;

/**
 * Only forwards the click. The input checks are in requestVerifyCode.
 */
class VerifyCodeClickListener implements View.OnClickListener {
    final ForgetPasswordActivity activity;

    VerifyCodeClickListener(ForgetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.requestSmsCode();
    }
}
