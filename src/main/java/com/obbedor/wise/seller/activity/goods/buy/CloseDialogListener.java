/*
 * Dialog button handler that only closes the owning add screen with finish(), ignoring the dialog
 * and which button was pressed.
 */
package com.obbedor.wise.seller.activity.goods.buy;

import android.content.DialogInterface;

class CloseDialogListener implements DialogInterface.OnClickListener {
    final PurchasedReturnAddActivity owner;

    CloseDialogListener(PurchasedReturnAddActivity activity) {
        owner = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        owner.finish();
    }
}
