/*
 * Forwards each click on the attached view to the activity's toggleSlidingMenu, holding nothing
 * but the activity reference.
 */
package com.obbedor.wise.seller.activity.main;

import android.view.View;

class MainActivityClickListener implements View.OnClickListener {
    final MainWithFragmentsActivity activity;

    MainActivityClickListener(MainWithFragmentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.toggleSlidingMenu();
    }
}
