/*
 * Dialog button handler with an empty body, used where a SaleOrderAdd dialog button needs no
 * action; the stored activity is never read.
 */
package com.obbedor.wise.seller.activity.goods.sale.order;

import android.content.DialogInterface;

class SaleOrderAddNoOpListener implements DialogInterface.OnClickListener {
    final SaleOrderAdd activity;

    SaleOrderAddNoOpListener(SaleOrderAdd activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // no-op
    }
}
