package com.obbedor.wise.seller.activity.goods.sale;

import android.content.DialogInterface;

import com.obbedor.app.core.activity.BaseActivity;

/**
 * Exit confirmation that clears static return state before closing the screen.
 */
class ExitClearListener implements DialogInterface.OnClickListener {
    final SaleReturnAddForMultiWarehouseActivity activity;

    ExitClearListener(SaleReturnAddForMultiWarehouseActivity saleReturnAddForMultiWarehouseActivity) {
        this.activity = saleReturnAddForMultiWarehouseActivity;
    }

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        // saleId and the shared allSnMap are reset so they are not carried into the next
        // use of this screen.
        SaleReturnAddForMultiWarehouseActivity.saleId = "";
        BaseActivity.allSnMap = null;
        this.activity.finish();
    }
}
