/*
 * Shows or hides the confirm-password field's clear icon and visibility toggle as the field gains
 * or loses focus, working directly on views held by the owning activity.
 */
package com.obbedor.wise.seller.activity.forgetpassword;

import android.view.View;

class ConfirmPasswordFocusListener implements View.OnFocusChangeListener {
    final ForgetPasswordActivity activity;

    ConfirmPasswordFocusListener(ForgetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // On focus the toggle always appears, but the clear icon appears only if there is text to
        // clear. On blur the clear icon hides, and the toggle stays only while text remains;
        // INVISIBLE keeps its layout space.
        if (hasFocus) {
            if (activity.confirmPasswordEdit.getText().toString().length() > 0) {
                activity.confirmPasswordEdit.setClearIconVisible(true);
            }
            activity.confirmPasswordToggle.setVisibility(View.VISIBLE);
        } else {
            activity.confirmPasswordEdit.setClearIconVisible(false);
            if (activity.confirmPasswordEdit.getText().toString().length() > 0) {
                activity.confirmPasswordToggle.setVisibility(View.VISIBLE);
            } else {
                activity.confirmPasswordToggle.setVisibility(View.INVISIBLE);
            }
        }
    }
}
