/*
 * Dialog button listener for the returned-sale list. It keeps a reference to the activity, but its
 * click handler does nothing.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.content.DialogInterface;

class ReturnedSaleDialogListener implements DialogInterface.OnClickListener {
    final ReturnedSaleListActivity activity;

    ReturnedSaleDialogListener(ReturnedSaleListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
