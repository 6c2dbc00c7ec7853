/*
 * Holds a fixed ImageView and a ConfigActivity. A click forwards the stored image and then the
 * clicked view to the activity, so one method can tell the two apart.
 */
package com.obbedor.wise.seller.activity.setting.config;

import android.view.View;
import android.widget.ImageView;

/**
 * Hands the click to ConfigActivity.clearRankRate3.
 */
class RankRate3ClearListener implements View.OnClickListener {
    final ConfigActivity activity;
    final ImageView clearStep3;

    RankRate3ClearListener(ConfigActivity activity, ImageView clearStep3) {
        this.activity = activity;
        this.clearStep3 = clearStep3;
    }

    @Override
    public void onClick(View v) {
        activity.clearRankRate3(clearStep3, v);
    }
}
