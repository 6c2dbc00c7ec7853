/*
 * Keeps the password field's clear icon and the show-password toggle in step with the field's
 * focus and content.
 */
package com.obbedor.wise.seller.activity.login;

import android.view.View;

class PasswordFocusListener implements View.OnFocusChangeListener {
    final LoginActivity activity;

    PasswordFocusListener(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // On focus, the clear icon appears only if text exists, while the toggle is always shown
        // (0 is View.VISIBLE).
        if (hasFocus) {
            if (this.activity.et_Password.getText().toString().length() > 0) {
                this.activity.et_Password.setClearIconVisible(true);
            }
            this.activity.showPasswordIcon.setVisibility(0);
            return;
        }
        // On blur, the clear icon hides. The toggle stays only while text remains; otherwise 4
        // (View.INVISIBLE) hides it but keeps its space.
        this.activity.et_Password.setClearIconVisible(false);
        if (this.activity.et_Password.getText().toString().length() > 0) {
            this.activity.showPasswordIcon.setVisibility(0);
        } else {
            this.activity.showPasswordIcon.setVisibility(4);
        }
    }
}
