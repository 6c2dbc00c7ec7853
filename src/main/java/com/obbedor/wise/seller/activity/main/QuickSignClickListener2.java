/*
 * Forwards a quick sign click, with the clicked view, to the fragment-based main screen; this is
 * the MainWithFragmentsActivity counterpart of QuickSignClickListener.
 */
package com.obbedor.wise.seller.activity.main;

import android.view.View;

/**
 * Hands the click to MainWithFragmentsActivity.onQuickSignClick.
 */
class QuickSignClickListener2 implements View.OnClickListener {
    final MainWithFragmentsActivity activity;

    QuickSignClickListener2(MainWithFragmentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onQuickSignClick(v);
    }
}
