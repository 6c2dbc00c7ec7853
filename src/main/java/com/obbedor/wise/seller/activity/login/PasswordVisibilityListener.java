/*
 * Toggles password masking on each click by flipping the activity's isVisible flag and swapping
 * the eye icon and the field's input type together.
 */
package com.obbedor.wise.seller.activity.login;

import android.view.View;

import com.obbedor.wise.seller.R;

class PasswordVisibilityListener implements View.OnClickListener {
    final LoginActivity activity;

    PasswordVisibilityListener(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    @Override
    public void onClick(View v) {
        // isVisible true pairs with masked input 129 and the hide_password icon; false pairs with
        // plain input 144 and the show_password icon.
        if (this.activity.isVisible) {
            this.activity.isVisible = false;
            this.activity.showPasswordIcon.setImageResource(R.drawable.show_password);
            // text | visible password
            this.activity.et_Password.setInputType(144);
            return;
        }
        this.activity.isVisible = true;
        this.activity.showPasswordIcon.setImageResource(R.drawable.hide_password);
        // text | password
        this.activity.et_Password.setInputType(129);
    }
}
