/*
 * Confirm-save handler for SaleOrderAdd: marks the order as a saved draft with stock checking and
 * auditState "0", then calls saveService.
 */
package com.obbedor.wise.seller.activity.goods.sale.order;

import android.view.View;

class SaleOrderAddConfirmSaveListener implements View.OnClickListener {
    final SaleOrderAdd activity;

    SaleOrderAddConfirmSaveListener(SaleOrderAdd activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.hasSavedDraft = true;
        activity.checkStock = true;
        activity.auditState = "0";
        activity.saveService();
    }
}
