package com.obbedor.wise.seller.activity.goods.sale;

import android.view.View;

/**
 * Flips isSnScanned. Nothing else is updated here.
 */
class ToggleAltFlagClickListener implements View.OnClickListener {
    ToggleAltFlagClickListener(SaleAddForMultiWarehouseActivity activity) { this.activity = activity; }
    final SaleAddForMultiWarehouseActivity activity;

    @Override
    public void onClick(View v) {
        activity.isSnScanned = !activity.isSnScanned;
    }
}
