/*
 * Dialog listener that calls querySOBState on the purchase add activity for whichever button it is
 * attached to. The which argument is not checked.
 */
package com.obbedor.wise.seller.activity.goods.buy;

import android.content.DialogInterface;

/** Account set query dialog listener for PurchasedAddActivity. */
class QuerySobDialogClickListener implements DialogInterface.OnClickListener {
    final PurchasedAddActivity activity;
    QuerySobDialogClickListener(PurchasedAddActivity activity) { this.activity = activity; }
    @Override public void onClick(DialogInterface dialog, int which) {
        activity.querySOBState();
    }
}
