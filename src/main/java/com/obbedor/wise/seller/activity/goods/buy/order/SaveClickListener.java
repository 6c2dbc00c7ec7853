/*
 * Save button. It marks the activity as submitting with printing off and calls saveService without
 * changing auditType.
 */
package com.obbedor.wise.seller.activity.goods.buy.order;

import android.view.View;

class SaveClickListener implements View.OnClickListener {
    final PurchasedOrderAdd activity;

    SaveClickListener(PurchasedOrderAdd a) { this.activity = a; }

    @Override
    public void onClick(View v) {
        activity.isSubmitting = true;
        activity.shouldPrint = false;
        activity.saveService();
    }
}
