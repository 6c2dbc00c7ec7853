/*
 * Forwards a click on the due tip area to the custom main screen's onAdAreaClick, passing the
 * clicked view along.
 */
package com.obbedor.wise.seller.activity.main;

import android.view.View;

/**
 * Hands the click to CustomMainActivity.onAdAreaClick.
 */
class DueTipClickListener implements View.OnClickListener {
    final CustomMainActivity activity;

    DueTipClickListener(CustomMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onAdAreaClick(v);
    }
}
