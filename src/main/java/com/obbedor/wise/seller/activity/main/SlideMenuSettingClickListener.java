/*
 * Adapts View.OnClickListener to a MainWithFragmentsActivity method; the activity reference is
 * final and set once, and every click is forwarded with its view.
 */
package com.obbedor.wise.seller.activity.main;

import android.view.View;

/**
 * Hands the click to MainWithFragmentsActivity.onSlideMenuSettingClick.
 */
class SlideMenuSettingClickListener implements View.OnClickListener {
    final MainWithFragmentsActivity activity;

    SlideMenuSettingClickListener(MainWithFragmentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onSlideMenuSettingClick(v);
    }
}
