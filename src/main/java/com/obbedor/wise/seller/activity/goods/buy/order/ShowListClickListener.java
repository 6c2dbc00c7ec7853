/*
 * Saves with printing on and audit type 0. It sets the same flags as ShowListAltClickListener
 * before calling saveService.
 */
package com.obbedor.wise.seller.activity.goods.buy.order;

import android.view.View;

class ShowListClickListener implements View.OnClickListener {
    final PurchasedOrderAdd activity;

    ShowListClickListener(PurchasedOrderAdd a) { this.activity = a; }

    @Override
    public void onClick(View v) {
        activity.shouldPrint = true;
        activity.isSubmitting = true;
        activity.auditType = 0;
        activity.saveService();
    }
}
