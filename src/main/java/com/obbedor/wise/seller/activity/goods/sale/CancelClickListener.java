/*
 * Dialog button listener that keeps a reference to its SaleReturnAddForMultiWarehouseActivity but
 * performs no action of its own when clicked.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.content.DialogInterface;

 class CancelClickListener implements DialogInterface.OnClickListener {
    final SaleReturnAddForMultiWarehouseActivity activity;

     CancelClickListener(SaleReturnAddForMultiWarehouseActivity saleReturnAddForMultiWarehouseActivity) {
        this.activity = saleReturnAddForMultiWarehouseActivity;
    }

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {

    }
}
