/*
 * Dialog button listener that passes the dialog and the pressed button's index unchanged to the
 * shelf product screen, which decides what each button does.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.content.DialogInterface;

/**
 * Hands the click to ShelfProductActivity.onShelfConfirmed.
 */
class ShelfConfirmListener implements DialogInterface.OnClickListener {
    final ShelfProductActivity activity;

    ShelfConfirmListener(ShelfProductActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.onShelfConfirmed(dialog, which);
    }
}
