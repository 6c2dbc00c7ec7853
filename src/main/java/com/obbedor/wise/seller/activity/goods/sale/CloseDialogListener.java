/*
 * Dialog button handler that finishes the sale screen and then calls cancel on the activity's
 * timer, ignoring which button was pressed.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.content.DialogInterface;

class CloseDialogListener implements DialogInterface.OnClickListener {
    final SaleAddActivity activity;

    CloseDialogListener(SaleAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
        activity.timer.cancel();
    }
}
