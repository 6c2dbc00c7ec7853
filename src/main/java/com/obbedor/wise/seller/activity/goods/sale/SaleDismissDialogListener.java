/*
 * Dialog button listener for the sale selection screen. It keeps a reference to the activity, but
 * its click handler does nothing.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.content.DialogInterface;

class SaleDismissDialogListener implements DialogInterface.OnClickListener {
    final MerchandiseSaleSelectListActivity activity;

    SaleDismissDialogListener(MerchandiseSaleSelectListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
