/*
 * Flips the activity's ignoreZeroTip flag on each click, so two clicks bring back the original
 * value.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.view.View;

class SaleAddToggleListener implements View.OnClickListener {
    final SaleAddActivity activity;

    SaleAddToggleListener(SaleAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.ignoreZeroTip = !activity.ignoreZeroTip;
    }
}
