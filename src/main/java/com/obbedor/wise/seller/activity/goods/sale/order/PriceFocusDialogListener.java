/*
 * Returns input focus to the price field of the activity's scan-product dialog when a dialog
 * button is clicked.
 */
package com.obbedor.wise.seller.activity.goods.sale.order;

import android.content.DialogInterface;

import com.obbedor.wise.seller.R;

class PriceFocusDialogListener implements DialogInterface.OnClickListener {

    final SaleOrderAdd activity;

    PriceFocusDialogListener(SaleOrderAdd activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The field first takes focus in touch mode, then takes ordinary focus.
        activity.scanProductDialog.findViewById(R.id.price).requestFocusFromTouch();
        activity.scanProductDialog.findViewById(R.id.price).requestFocus();
    }

}
