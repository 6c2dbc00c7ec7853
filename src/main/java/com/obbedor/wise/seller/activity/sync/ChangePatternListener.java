/*
 * View click listener bound to one OfflineTipActivity; each click forwards the clicked view
 * unchanged, and the activity does all the work.
 */
package com.obbedor.wise.seller.activity.sync;

import android.view.View;

/**
 * Hands the click to OfflineTipActivity.switchToOnlineMode.
 */
class ChangePatternListener implements View.OnClickListener {
    final OfflineTipActivity activity;

    ChangePatternListener(OfflineTipActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.switchToOnlineMode(v);
    }
}
