/*
 * Dialog button handler whose onClick returns at once, so pressing the button triggers no action
 * on the sale screen.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.content.DialogInterface;

class NoOpDialogListener implements DialogInterface.OnClickListener {
    final SaleAddActivity activity;

    NoOpDialogListener(SaleAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        return;
    }
}
