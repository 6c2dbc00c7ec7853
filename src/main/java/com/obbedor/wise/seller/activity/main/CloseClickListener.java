/*
 * View click handler that finishes the given AnnouncementDetailActivity, which returns the user to
 * the activity beneath it on the back stack.
 */
package com.obbedor.wise.seller.activity.main;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final AnnouncementDetailActivity activity;

    CloseClickListener(AnnouncementDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
