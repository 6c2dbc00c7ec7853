/*
 * Opens SaleOrderDetailDepositActivity from the detail screen and passes it the OrderFlowInfo as
 * the "Data" extra.
 */
package com.obbedor.wise.seller.activity.goods.sale.order;

import android.content.Intent;
import android.view.View;

class DepositDetailClickListener implements View.OnClickListener {
    final SaleOrderDetail detail;
    final SaleOrderDetailDepositActivity.OrderFlowInfo depositData;
    DepositDetailClickListener(SaleOrderDetail detail, SaleOrderDetailDepositActivity.OrderFlowInfo depositData) {
        this.detail = detail;
        this.depositData = depositData;}

    @Override
    public void onClick(View v) {
        Intent in = new Intent(detail, SaleOrderDetailDepositActivity.class);
        // The OrderFlowInfo is bound when the listener is built, so every click sends that same
        // object.
        in.putExtra("Data", depositData);
        detail.startActivity(in);
    }
}
