/*
 * Carries an ImageView chosen when the listener is built. Every click hands that stored image,
 * followed by the view actually clicked, to ConfigActivity, which decides what to clear.
 */
package com.obbedor.wise.seller.activity.setting.config;

import android.view.View;
import android.widget.ImageView;

/**
 * Hands the click to ConfigActivity.clearRankRate1.
 */
class RankRate1ClearListener implements View.OnClickListener {
    final ConfigActivity activity;
    final ImageView clearStep1;

    RankRate1ClearListener(ConfigActivity activity, ImageView clearStep1) {
        this.activity = activity;
        this.clearStep1 = clearStep1;
    }

    @Override
    public void onClick(View v) {
        activity.clearRankRate1(clearStep1, v);
    }
}
