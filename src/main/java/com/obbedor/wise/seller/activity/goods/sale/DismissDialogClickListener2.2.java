package com.obbedor.wise.seller.activity.goods.sale;

import android.content.DialogInterface;

/**
 * Closes the activity whichever dialog button triggered it.
 */
class DismissDialogClickListener2 implements DialogInterface.OnClickListener {
    final SaleReturnAddForMultiWarehouseActivity activity;

    DismissDialogClickListener2(SaleReturnAddForMultiWarehouseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        activity.finish();
    }
}
