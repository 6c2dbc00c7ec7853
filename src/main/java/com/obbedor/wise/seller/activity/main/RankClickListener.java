/*
 * Forwards a click on the rank view, with that view, to the fragment-based main screen that was
 * given at construction.
 */
package com.obbedor.wise.seller.activity.main;

import android.view.View;

/**
 * Hands the click to MainWithFragmentsActivity.onRankClick.
 */
class RankClickListener implements View.OnClickListener {
    final MainWithFragmentsActivity activity;

    RankClickListener(MainWithFragmentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onRankClick(v);
    }
}
