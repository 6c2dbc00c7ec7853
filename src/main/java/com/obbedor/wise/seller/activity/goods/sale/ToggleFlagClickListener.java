package com.obbedor.wise.seller.activity.goods.sale;

import android.view.View;

/**
 * Flips isSnInputShown. Nothing else is updated here.
 */
class ToggleFlagClickListener implements View.OnClickListener {
    ToggleFlagClickListener(SaleAddForMultiWarehouseActivity activity) { this.activity = activity; }
    final SaleAddForMultiWarehouseActivity activity;

    @Override
    public void onClick(View v) {
        activity.isSnInputShown = !activity.isSnInputShown;
    }
}
