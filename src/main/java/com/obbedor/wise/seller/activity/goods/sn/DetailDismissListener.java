/*
 * Dialog button handler tied to a ProductSnDetailList whose click body is empty, so the button
 * starts no work of its own.
 */
package com.obbedor.wise.seller.activity.goods.sn;

import android.content.DialogInterface;

class DetailDismissListener implements DialogInterface.OnClickListener {
    final ProductSnDetailList activity;

    DetailDismissListener(ProductSnDetailList activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {}
}
