/*
 * Keeps an ImageView given at construction and forwards it, followed by the clicked view, to
 * ConfigActivity on every click. The listener itself tracks no switch state.
 */
package com.obbedor.wise.seller.activity.setting.config;

import android.view.View;
import android.widget.ImageView;

/**
 * Hands the click to ConfigActivity.toggleSaleTaxRate.
 */
class SaleTaxSwitchClickListener implements View.OnClickListener {
    final ConfigActivity activity;
    final ImageView switchImage2;

    SaleTaxSwitchClickListener(ConfigActivity activity, ImageView switchImage2) {
        this.activity = activity;
        this.switchImage2 = switchImage2;
    }

    @Override
    public void onClick(View v) {
        activity.toggleSaleTaxRate(switchImage2, v);
    }
}
