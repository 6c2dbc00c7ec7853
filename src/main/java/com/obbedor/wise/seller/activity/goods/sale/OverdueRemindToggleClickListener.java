/*
 * Each click inverts the activity's rememberOverdueWarning flag, so two clicks restore its first
 * value; the field is read and written directly on the shared activity.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.view.View;

/**
 * Flips rememberOverdueWarning. Nothing else is updated here.
 */
class OverdueRemindToggleClickListener implements View.OnClickListener {
    OverdueRemindToggleClickListener(SaleAddForMultiWarehouseActivity activity) { this.activity = activity; }
    final SaleAddForMultiWarehouseActivity activity;

    @Override
    public void onClick(View v) {
        activity.rememberOverdueWarning = !activity.rememberOverdueWarning;
    }
}
