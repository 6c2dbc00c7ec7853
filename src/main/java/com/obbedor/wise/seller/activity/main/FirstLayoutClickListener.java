/*
 * Forwards a click on the first layout to the custom main screen's onMenuButtonClick, passing the
 * clicked view along.
 */
package com.obbedor.wise.seller.activity.main;

import android.view.View;

/**
 * Hands the click to CustomMainActivity.onMenuButtonClick.
 */
class FirstLayoutClickListener implements View.OnClickListener {
    final CustomMainActivity activity;

    FirstLayoutClickListener(CustomMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onMenuButtonClick(v);
    }
}
