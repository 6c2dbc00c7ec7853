/*
 * Confirm-side dialog handler for IOInAddActivity. It forwards the dialog and the button index
 * unchanged to openInventoryCounts.
 */
package com.obbedor.wise.seller.activity.goods.io.in;

import android.content.DialogInterface;

/**
 * Hands the click to IOInAddActivity.openInventoryCounts.
 */
class UnlockConfirmListener implements DialogInterface.OnClickListener {
    final IOInAddActivity activity;

    UnlockConfirmListener(IOInAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.openInventoryCounts(dialog, which);
    }
}
