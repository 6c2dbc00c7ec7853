/*
 * Dialog listener for the returned-purchase list that keeps a reference to the activity but does
 * nothing when its button is pressed.
 */
package com.obbedor.wise.seller.activity.goods.buy;

import android.content.DialogInterface;

/** No-op dialog listener for ReturnedPurchaseListActivity. */
class EmptyDialogClickListener implements DialogInterface.OnClickListener {
    final ReturnedPurchaseListActivity activity;
    EmptyDialogClickListener(ReturnedPurchaseListActivity activity) { this.activity = activity; }
    @Override public void onClick(DialogInterface dialog, int which) {
    }
}
