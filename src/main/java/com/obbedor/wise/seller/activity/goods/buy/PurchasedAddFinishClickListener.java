package com.obbedor.wise.seller.activity.goods.buy;

import android.content.DialogInterface;

/**
 * Dialog click listener for PurchasedAddActivity.
 *
 * Closes the editor without printing.
 */
class PurchasedAddFinishClickListener implements DialogInterface.OnClickListener {

    final PurchasedAddActivity activity;

    PurchasedAddFinishClickListener(PurchasedAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        // Both dialog arguments are ignored, so any button wired to this listener just closes the
        // editor.
        activity.finish();
    }
}
