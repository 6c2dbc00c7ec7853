/*
 * Dialog button that puts input focus back on the price field inside the activity's scanDialog.
 */
package com.obbedor.wise.seller.activity.goods.sale.order;

import android.content.DialogInterface;

import com.obbedor.wise.seller.R;

class SaleOrderAddMultiWarehouseFocusListener implements DialogInterface.OnClickListener {
    final SaleOrderAddForMultiWarehouseActivity activity;

    SaleOrderAddMultiWarehouseFocusListener(SaleOrderAddForMultiWarehouseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // requestFocusFromTouch lets the field take focus while the window is in touch mode;
        // requestFocus then repeats the request.
        activity.scanDialog.findViewById(R.id.price).requestFocusFromTouch();
        activity.scanDialog.findViewById(R.id.price).requestFocus();
    }
}
