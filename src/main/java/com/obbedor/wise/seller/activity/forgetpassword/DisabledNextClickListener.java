package com.obbedor.wise.seller.activity.forgetpassword;

import android.view.View;

/**
 * Set by updateNextButton while any required field is empty.
 */
class DisabledNextClickListener implements View.OnClickListener {
    final ForgetPasswordActivity activity;

    DisabledNextClickListener(ForgetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // 不响应
    }
}
