/*
 * Delegates clicks to the MainWithFragmentsActivity given at construction, forwarding the clicked
 * view unchanged; no handling of any kind happens in this listener.
 */
package com.obbedor.wise.seller.activity.main;

import android.view.View;

/**
 * Hands the click to MainWithFragmentsActivity.onSlideMenuClick.
 */
class SlideMenuClickListener implements View.OnClickListener {
    final MainWithFragmentsActivity activity;

    SlideMenuClickListener(MainWithFragmentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onSlideMenuClick(v);
    }
}
