/*
 * Dialog button handler that moves focus to the scan dialog's price field, in the same way the
 * count-field handler does.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.content.DialogInterface;

import com.obbedor.wise.seller.R;

class SaleAddPriceFocusListener implements DialogInterface.OnClickListener {
    final SaleAddActivity activity;

    SaleAddPriceFocusListener(SaleAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // requestFocusFromTouch gains focus even in touch mode, and requestFocus is then issued as
        // a second request on the same view.
        activity.scanDialog.findViewById(R.id.price).requestFocusFromTouch();
        activity.scanDialog.findViewById(R.id.price).requestFocus();
    }
}
