/*
 * Stores the ContactsSelectListActivity from its constructor and forwards every clicked view to
 * openSlidingMenu. It keeps no state beyond that activity reference.
 */
package com.obbedor.wise.seller.activity.contacts;

import android.view.View;

/**
 * Hands the click to ContactsSelectListActivity.openSlidingMenu.
 */
class FilterClickListener implements View.OnClickListener {
    final ContactsSelectListActivity activity;

    FilterClickListener(ContactsSelectListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openSlidingMenu(v);
    }
}
