/*
 * Passes the clicked view to the custom main screen's onSobSettingClick; the listener holds only
 * the screen it was built with.
 */
package com.obbedor.wise.seller.activity.main;

import android.view.View;

/**
 * Hands the click to CustomMainActivity.onSobSettingClick.
 */
class CurSobClickListener implements View.OnClickListener {
    final CustomMainActivity activity;

    CurSobClickListener(CustomMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onSobSettingClick(v);
    }
}
