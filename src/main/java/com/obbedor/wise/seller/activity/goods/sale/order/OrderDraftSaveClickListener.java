/*
 * Saves an unaudited order in batch mode. It sets isBatchMode and checkStock to true and
 * auditState to "0" before calling submitSaleOrder, the same values the submit-only listener uses.
 */
package com.obbedor.wise.seller.activity.goods.sale.order;

import android.view.View;

class OrderDraftSaveClickListener implements View.OnClickListener {
    final SaleOrderAddForMultiWarehouseActivity activity;
    OrderDraftSaveClickListener(SaleOrderAddForMultiWarehouseActivity activity) {
        this.activity = activity;}

    @Override
    public void onClick(View v) {
        activity.isBatchMode = true;
        activity.checkStock = true;
        activity.auditState = "0";
        activity.submitSaleOrder();
    }
}
