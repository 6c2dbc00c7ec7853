/*
 * Dialog button handler whose onClick is empty, so its button runs no code of its own here.
 */
package com.obbedor.wise.seller.activity.goods.transfer;

import android.content.DialogInterface;

class AddNoOpListener implements DialogInterface.OnClickListener {
    final TransferAddActivity activity;

    AddNoOpListener(TransferAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {}
}
