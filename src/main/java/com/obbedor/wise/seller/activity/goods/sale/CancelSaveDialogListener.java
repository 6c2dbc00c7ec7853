/*
 * Dialog button handler that hands control back to the sale screen by calling its backReload with
 * false, whatever button was pressed.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.content.DialogInterface;

class CancelSaveDialogListener implements DialogInterface.OnClickListener {
    final SaleAddActivity activity;

    CancelSaveDialogListener(SaleAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.backReload(false);
    }
}
