/*
 * Sets isBatchMode and checkStock to true and auditState to "0" on the activity before calling
 * submitSaleOrder, the same values the draft-save listener sets.
 */
package com.obbedor.wise.seller.activity.goods.sale.order;

import android.view.View;

class OrderSubmitOnlyClickListener implements View.OnClickListener {
    final SaleOrderAddForMultiWarehouseActivity activity;
    OrderSubmitOnlyClickListener(SaleOrderAddForMultiWarehouseActivity activity) {
        this.activity = activity;}

    @Override
    public void onClick(View view) {
        activity.isBatchMode = true;
        activity.checkStock = true;
        activity.auditState = "0";
        activity.submitSaleOrder();
    }
}
