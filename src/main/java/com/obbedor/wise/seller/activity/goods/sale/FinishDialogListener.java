/*
 * Dialog button handler that finishes the sale screen first and then cancels its timer, ignoring
 * which button was pressed.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.content.DialogInterface;

class FinishDialogListener implements DialogInterface.OnClickListener {
    final SaleAddActivity activity;

    FinishDialogListener(SaleAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
        activity.timer.cancel();
    }
}
