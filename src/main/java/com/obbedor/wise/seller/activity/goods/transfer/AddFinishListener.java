/*
 * Dialog button handler that finishes the TransferAddActivity it holds on any click; neither the
 * dialog nor the button index affects it.
 */
package com.obbedor.wise.seller.activity.goods.transfer;

import android.content.DialogInterface;

// TransferAddActivity: dialog click -> finish
class AddFinishListener implements DialogInterface.OnClickListener {
    final TransferAddActivity activity;

    AddFinishListener(TransferAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
