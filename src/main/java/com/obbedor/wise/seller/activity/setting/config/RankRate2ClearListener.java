/*
 * Stores an ImageView alongside the ConfigActivity at construction. On each click both the stored
 * image and the clicked view reach the activity, in that order, with no checks here.
 */
package com.obbedor.wise.seller.activity.setting.config;

import android.view.View;
import android.widget.ImageView;

/**
 * Hands the click to ConfigActivity.clearRankRate2.
 */
class RankRate2ClearListener implements View.OnClickListener {
    final ConfigActivity activity;
    final ImageView clearStep2;

    RankRate2ClearListener(ConfigActivity activity, ImageView clearStep2) {
        this.activity = activity;
        this.clearStep2 = clearStep2;
    }

    @Override
    public void onClick(View v) {
        activity.clearRankRate2(clearStep2, v);
    }
}
