/*
 * Dialog button listener that only finishes its SaleReturnAddForMultiWarehouseActivity; unlike
 * ExitClearListener, it does not reset saleId or allSnMap first.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.content.DialogInterface;

class SaleReturnFinishListener implements DialogInterface.OnClickListener {
    final SaleReturnAddForMultiWarehouseActivity activity;

    SaleReturnFinishListener(SaleReturnAddForMultiWarehouseActivity saleReturnAddForMultiWarehouseActivity) {
        this.activity = saleReturnAddForMultiWarehouseActivity;
    }

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        this.activity.finish();
    }
}
