/*
 * Dialog confirm handler for the product edit screen. It saves the line and closes the screen
 * through the activity's saveAndFinish.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.content.DialogInterface;

class ProductEditConfirmListener implements DialogInterface.OnClickListener {

    final SaleProductEditActivity activity;

    ProductEditConfirmListener(SaleProductEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.saveAndFinish();
    }
}
