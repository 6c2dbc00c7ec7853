/*
 * Pairs clicks with an ImageView kept from construction. Each click hands the ConfigActivity that
 * image and then the clicked view, leaving all clearing logic to the activity.
 */
package com.obbedor.wise.seller.activity.setting.config;

import android.view.View;
import android.widget.ImageView;

/**
 * Hands the click to ConfigActivity.clearSaleTaxRate.
 */
class SaleTaxClearListener implements View.OnClickListener {
    final ConfigActivity activity;
    final ImageView clearSecond;

    SaleTaxClearListener(ConfigActivity activity, ImageView clearSecond) {
        this.activity = activity;
        this.clearSecond = clearSecond;
    }

    @Override
    public void onClick(View v) {
        activity.clearSaleTaxRate(clearSecond, v);
    }
}
