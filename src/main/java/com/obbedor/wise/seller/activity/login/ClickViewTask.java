/*
 * Runnable that, when run, triggers the stored text view's click handling through performClick, as
 * if the user had tapped it.
 */
package com.obbedor.wise.seller.activity.login;

import android.widget.TextView;

class ClickViewTask implements Runnable {
    final LoginActivity activity;
    final TextView view;

    ClickViewTask(LoginActivity loginActivity, TextView textView) {
        this.activity = loginActivity;
        this.view = textView;
    }

    @Override
    public void run() {
        this.view.performClick();
    }
}
