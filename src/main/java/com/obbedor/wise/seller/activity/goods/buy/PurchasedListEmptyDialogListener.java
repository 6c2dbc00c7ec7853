/*
 * Dialog button handler with an empty onClick: pressing its button runs no code of its own beyond
 * what the dialog itself does.
 */
package com.obbedor.wise.seller.activity.goods.buy;

import android.content.DialogInterface;

/**
 * No-op dialog click listener for PurchasedListActivity.
 */
class PurchasedListEmptyDialogListener implements DialogInterface.OnClickListener {

    final PurchasedListActivity activity;

    PurchasedListEmptyDialogListener(PurchasedListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
    }
}
