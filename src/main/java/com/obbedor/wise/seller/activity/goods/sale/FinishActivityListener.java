/*
 * Dialog button handler that only finishes the sale screen; unlike FinishDialogListener it does
 * not cancel the activity's timer.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.content.DialogInterface;

class FinishActivityListener implements DialogInterface.OnClickListener {
    final SaleAddActivity activity;

    FinishActivityListener(SaleAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
