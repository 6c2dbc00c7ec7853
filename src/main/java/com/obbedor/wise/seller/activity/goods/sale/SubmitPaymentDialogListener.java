/*
 * A press on any button of the dialog calls submitPayment on the multi-warehouse sale add screen
 * held since construction. Neither the dialog nor the index of the pressed button is used.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.content.DialogInterface;

/**
 * Runs the payment check and save again.
 */
class SubmitPaymentDialogListener implements android.content.DialogInterface.OnClickListener {
    SubmitPaymentDialogListener(SaleAddForMultiWarehouseActivity activity) { this.activity = activity; }
    final SaleAddForMultiWarehouseActivity activity;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.submitPayment();
    }
}
