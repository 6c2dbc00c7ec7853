/*
 * Dialog button handler with an empty body, for a button whose press needs no action; the stored
 * activity reference is never read.
 */
package com.obbedor.wise.seller.activity.goods.sale.order;

import android.content.DialogInterface;

class SaleOrderAddMultiWarehouseNoOpListener implements DialogInterface.OnClickListener {
    final SaleOrderAddForMultiWarehouseActivity activity;

    SaleOrderAddMultiWarehouseNoOpListener(SaleOrderAddForMultiWarehouseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // no-op
    }
}
