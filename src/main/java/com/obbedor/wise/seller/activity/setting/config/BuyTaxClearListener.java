/*
 * Pairs clicks with an ImageView fixed at construction. Each click passes that image first and
 * then the clicked view, which need not be the same view, to the ConfigActivity.
 */
package com.obbedor.wise.seller.activity.setting.config;

import android.view.View;
import android.widget.ImageView;

/**
 * Hands the click to ConfigActivity.clearBuyTaxRate.
 */
class BuyTaxClearListener implements View.OnClickListener {
    final ConfigActivity activity;
    final ImageView clearFirst;

    BuyTaxClearListener(ConfigActivity activity, ImageView clearFirst) {
        this.activity = activity;
        this.clearFirst = clearFirst;
    }

    @Override
    public void onClick(View v) {
        activity.clearBuyTaxRate(clearFirst, v);
    }
}
