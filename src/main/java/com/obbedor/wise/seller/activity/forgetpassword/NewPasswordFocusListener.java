package com.obbedor.wise.seller.activity.forgetpassword;

import android.view.View;

class NewPasswordFocusListener implements View.OnFocusChangeListener {
    final ForgetPasswordActivity activity;

    NewPasswordFocusListener(ForgetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // On focus the toggle always appears, but the clear icon appears only when text exists. On
        // blur the clear icon hides, and the toggle stays only while text remains; INVISIBLE keeps
        // its layout space.
        if (hasFocus) {
            if (activity.newPasswordEdit.getText().toString().length() > 0) {
                activity.newPasswordEdit.setClearIconVisible(true);
            }
            activity.newPasswordToggle.setVisibility(View.VISIBLE);
        } else {
            activity.newPasswordEdit.setClearIconVisible(false);
            if (activity.newPasswordEdit.getText().toString().length() > 0) {
                activity.newPasswordToggle.setVisibility(View.VISIBLE);
            } else {
                activity.newPasswordToggle.setVisibility(View.INVISIBLE);
            }
        }
    }
}
