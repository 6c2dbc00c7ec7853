/*
 * Forwards each click on the bound view to the MainWithFragmentsActivity fixed at construction,
 * passing the clicked view through; it keeps no state of its own.
 */
package com.obbedor.wise.seller.activity.main;

import android.view.View;

/**
 * Hands the click to MainWithFragmentsActivity.onRightIconClick.
 */
class RightIconClickListener implements View.OnClickListener {
    final MainWithFragmentsActivity activity;

    RightIconClickListener(MainWithFragmentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onRightIconClick(v);
    }
}
