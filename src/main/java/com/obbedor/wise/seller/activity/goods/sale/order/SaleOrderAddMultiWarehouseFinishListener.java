/*
 * Dialog button that only finishes SaleOrderAddForMultiWarehouseActivity; it does not clear the
 * static listData or the serial numbers the way the back-confirm listener's discard branch does.
 */
package com.obbedor.wise.seller.activity.goods.sale.order;

import android.content.DialogInterface;

class SaleOrderAddMultiWarehouseFinishListener implements DialogInterface.OnClickListener {
    final SaleOrderAddForMultiWarehouseActivity activity;

    SaleOrderAddMultiWarehouseFinishListener(SaleOrderAddForMultiWarehouseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        activity.finish();
    }
}
