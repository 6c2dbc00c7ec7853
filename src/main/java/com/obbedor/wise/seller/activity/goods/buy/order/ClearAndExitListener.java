/*
 * Dialog button that empties the static shared product list and then finishes the owning activity.
 */
package com.obbedor.wise.seller.activity.goods.buy.order;

import android.content.DialogInterface;

class ClearAndExitListener implements DialogInterface.OnClickListener {
    final PurchasedOrderAdd activity;

    ClearAndExitListener(PurchasedOrderAdd a) { this.activity = a; }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // listData is static, so it outlives the activity. Clearing it leaves no rows for the next
        // use.
        PurchasedOrderAdd.listData.clear();
        activity.finish();
    }
}
