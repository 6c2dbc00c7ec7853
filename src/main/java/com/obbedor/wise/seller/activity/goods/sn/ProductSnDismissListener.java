/*
 * Dialog button handler tied to a ProductSnListActivity whose click body is empty, so the button
 * starts no work of its own.
 */
package com.obbedor.wise.seller.activity.goods.sn;

import android.content.DialogInterface;

class ProductSnDismissListener implements DialogInterface.OnClickListener {
    final ProductSnListActivity activity;

    ProductSnDismissListener(ProductSnListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {}
}
