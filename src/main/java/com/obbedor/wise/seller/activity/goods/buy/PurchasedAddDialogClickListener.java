/*
 * Dialog button listener tied to the purchase-add activity; its click handler takes no action for
 * any button.
 */
package com.obbedor.wise.seller.activity.goods.buy;

import android.content.DialogInterface;

class PurchasedAddDialogClickListener implements DialogInterface.OnClickListener {
    final PurchasedAddActivity activity;
    PurchasedAddDialogClickListener(PurchasedAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
