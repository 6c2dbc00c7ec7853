/*
 * Flips the static BaseActivity.LoginIsOnLinePattern on each click and restyles the screen to
 * match. The online icon, the login button background and the text colour switch between an orange
 * scheme (mode off) and a blue scheme (mode on).
 */
package com.obbedor.wise.seller.activity.login;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.wise.seller.R;

class OnlinePatternToggleListener implements View.OnClickListener {
    final LoginActivity activity;

    OnlinePatternToggleListener(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    @Override
    public void onClick(View v) {
        // Hiding the keyboard and making both inputs unfocusable first means neither field keeps
        // focus or the keyboard while the mode changes.
        this.activity.hideKeyboard();
        this.activity.et_PhoneNumber.setFocusable(false);
        this.activity.et_Password.setFocusable(false);
        // Turning the mode off applies the orange scheme; the early return skips the block below,
        // which turns the mode back on.
        if (BaseActivity.LoginIsOnLinePattern) {
            BaseActivity.LoginIsOnLinePattern = false;
            ((ImageView) this.activity.findViewById(R.id.btn_online)).setImageResource(R.drawable.disonline_check_s);
            this.activity.findViewById(R.id.btn_login).setBackgroundResource(R.drawable.btn_orange_solid_background);
            ((TextView) this.activity.findViewById(R.id.btn_login)).setTextColor(ContextCompat.getColor(this.activity, R.color.login_btn_orange));
            return;
        }
        BaseActivity.LoginIsOnLinePattern = true;
        ((ImageView) this.activity.findViewById(R.id.btn_online)).setImageResource(R.drawable.un_checked);
        this.activity.findViewById(R.id.btn_login).setBackgroundResource(R.drawable.btn_blue_solid_background);
        ((TextView) this.activity.findViewById(R.id.btn_login)).setTextColor(ContextCompat.getColor(this.activity, R.color.login_btn_blue));
    }
}
