package com.obbedor.wise.seller.activity.goods.sale;

import android.view.View;

/**
 * Marks a payment as in progress before resubmitting. The settle checks clear isSaveRequested again on
 * failure.
 */
class RetryPayClickListener2 implements View.OnClickListener {
    RetryPayClickListener2(SaleAddForMultiWarehouseActivity activity) { this.activity = activity; }
    final SaleAddForMultiWarehouseActivity activity;

    @Override
    public void onClick(View v) {
        activity.isSaveRequested = true;
        activity.saveService();
    }
}
