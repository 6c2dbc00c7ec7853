/*
 * Save-draft handler for SaleOrderAdd: sets hasSavedDraft, checkStock and auditState "0", the same
 * flags as the confirm-save listener, then calls saveService.
 */
package com.obbedor.wise.seller.activity.goods.sale.order;

import android.view.View;

class SaleOrderAddSaveDraftListener implements View.OnClickListener {
    final SaleOrderAdd activity;

    SaleOrderAddSaveDraftListener(SaleOrderAdd activity) {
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
