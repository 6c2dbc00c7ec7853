/*
 * Passes each click to checkScanInput on the add-order activity with the argument false. The
 * listener keeps no state of its own.
 */
package com.obbedor.wise.seller.activity.goods.sale.order;

import android.view.View;

class CheckScanInputClickListener implements View.OnClickListener {
    final SaleOrderAddForMultiWarehouseActivity activity;
    CheckScanInputClickListener(SaleOrderAddForMultiWarehouseActivity activity) {
        this.activity = activity;}

    @Override
    public void onClick(View view) {
        activity.checkScanInput(false);
    }
}
