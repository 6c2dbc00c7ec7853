/*
 * Each click inverts the activity's rememberCreditWarning flag, so two clicks restore its first
 * value; the field is read and written directly on the shared activity.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.view.View;

/**
 * Flips rememberCreditWarning. Nothing else is updated here.
 */
class CreditRemindToggleClickListener implements View.OnClickListener {
    CreditRemindToggleClickListener(SaleAddForMultiWarehouseActivity activity) { this.activity = activity; }
    final SaleAddForMultiWarehouseActivity activity;

    @Override
    public void onClick(View v) {
        activity.rememberCreditWarning = !activity.rememberCreditWarning;
    }
}
