/*
 * Dialog button handler that drops the current return draft: it blanks the static buyId, nulls the
 * shared serial-number data on BaseActivity and closes the add screen.
 */
package com.obbedor.wise.seller.activity.goods.buy;

import android.content.DialogInterface;

import com.obbedor.app.core.activity.BaseActivity;

class ClearSelectionDialogListener implements DialogInterface.OnClickListener {
    final PurchasedReturnAddActivity owner;

    ClearSelectionDialogListener(PurchasedReturnAddActivity activity) {
        owner = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        PurchasedReturnAddActivity.buyId = "";
        // These are statics, so clearing them affects every screen that reads them later, not only
        // this activity.
        BaseActivity.allSnMap = null;
        owner.finish();
        BaseActivity.perSelectedSerialIds = null;
    }
}
