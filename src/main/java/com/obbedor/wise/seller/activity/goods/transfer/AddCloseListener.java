/*
 * Dialog button handler that finishes the TransferAddActivity given to its constructor on any
 * click, ignoring which dialog or button raised it.
 */
package com.obbedor.wise.seller.activity.goods.transfer;

import android.content.DialogInterface;

// TransferAddActivity: dialog click -> finish
class AddCloseListener implements DialogInterface.OnClickListener {
    final TransferAddActivity activity;

    AddCloseListener(TransferAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
