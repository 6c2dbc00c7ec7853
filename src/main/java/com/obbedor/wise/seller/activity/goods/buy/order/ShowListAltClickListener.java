/*
 * Saves the order with audit type 0 and printing requested. It sets the activity's flags before
 * calling saveService, which reads them.
 */
package com.obbedor.wise.seller.activity.goods.buy.order;

import android.view.View;

class ShowListAltClickListener implements View.OnClickListener {
    final PurchasedOrderAdd activity;

    ShowListAltClickListener(PurchasedOrderAdd a) { this.activity = a; }

    @Override
    public void onClick(View v) {
        activity.shouldPrint = true;
        activity.isSubmitting = true;
        activity.auditType = 0;
        activity.saveService();
    }
}
