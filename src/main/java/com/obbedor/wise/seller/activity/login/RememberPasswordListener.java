/*
 * Toggles the activity's isRememberPassword flag on each click and swaps the check icon to match.
 */
package com.obbedor.wise.seller.activity.login;

import android.view.View;

import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.wise.seller.R;

class RememberPasswordListener implements View.OnClickListener {
    final LoginActivity activity;

    RememberPasswordListener(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    @Override
    public void onClick(View v) {
        // Both inputs lose focusability and the keyboard hides before toggling, the same first
        // steps as the online-mode toggle.
        this.activity.et_PhoneNumber.setFocusable(false);
        this.activity.et_Password.setFocusable(false);
        this.activity.hideKeyboard();
        if (this.activity.isRememberPassword) {
            this.activity.isRememberPassword = false;
            this.activity.iv_isRememberPassword.setImageResource(R.drawable.un_checked);
            return;
        }
        this.activity.isRememberPassword = true;
        this.activity.iv_isRememberPassword.setImageResource(R.drawable.already_add_menu_icon);
        // Only switching the option on shows a confirmation toast; switching it off is silent.
        AndroidUtil.showToast(this.activity, "已记住密码", 1);
    }
}
