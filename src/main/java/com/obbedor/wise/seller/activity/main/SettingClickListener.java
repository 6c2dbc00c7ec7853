/*
 * Passes each click straight to the CustomMainActivity captured in the constructor; the listener
 * holds no other state and does no checks.
 */
package com.obbedor.wise.seller.activity.main;

import android.view.View;

/**
 * Hands the click to CustomMainActivity.onSettingClick.
 */
class SettingClickListener implements View.OnClickListener {
    final CustomMainActivity activity;

    SettingClickListener(CustomMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onSettingClick(v);
    }
}
