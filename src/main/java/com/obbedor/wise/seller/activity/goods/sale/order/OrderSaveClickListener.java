/*
 * Saves an unaudited order outside batch mode: it sets checkStock to true, isBatchMode to false
 * and auditState to "0", then calls submitSaleOrder.
 */
package com.obbedor.wise.seller.activity.goods.sale.order;

import android.view.View;

class OrderSaveClickListener implements View.OnClickListener {
    final SaleOrderAddForMultiWarehouseActivity activity;
    OrderSaveClickListener(SaleOrderAddForMultiWarehouseActivity activity) {
        this.activity = activity;}

    @Override
    public void onClick(View view) {
        activity.checkStock = true;
        activity.isBatchMode = false;
        activity.auditState = "0";
        activity.submitSaleOrder();
    }
}
