/*
 * Dialog button handler that closes the TransferAddActivity it was built with whenever clicked;
 * the dialog and button index are not inspected.
 */
package com.obbedor.wise.seller.activity.goods.transfer;

import android.content.DialogInterface;

// TransferAddActivity: dialog click -> finish
class AddDismissFinishListener implements DialogInterface.OnClickListener {
    final TransferAddActivity activity;

    AddDismissFinishListener(TransferAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
