/*
 * Dialog positive button that hands control to checkAndSave; validation and saving happen there,
 * not in this listener.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.content.DialogInterface;

class SaleAddDialogPositiveListener implements DialogInterface.OnClickListener {
    final SaleAddActivity activity;

    SaleAddDialogPositiveListener(SaleAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.checkAndSave();
    }
}
