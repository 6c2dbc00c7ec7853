/*
 * Click handler that sets isSaveRequested back to true before calling saveService;
 * PayClickListener clears that flag when its checks fail.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.view.View;

class RetryPayClickListener implements View.OnClickListener {
    final SaleAddActivity activity;

    RetryPayClickListener(SaleAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.isSaveRequested = true;
        activity.saveService();
    }
}
