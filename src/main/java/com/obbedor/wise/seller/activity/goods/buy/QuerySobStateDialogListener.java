/*
 * Dialog button handler that starts the SOB state query on the add screen by calling
 * querySOBState. Unlike the detail screen's edit button, it sets no pending flag.
 */
package com.obbedor.wise.seller.activity.goods.buy;

import android.content.DialogInterface;

class QuerySobStateDialogListener implements DialogInterface.OnClickListener {
    final PurchasedReturnAddActivity owner;

    QuerySobStateDialogListener(PurchasedReturnAddActivity activity) {
        owner = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        owner.querySOBState();
    }
}
