/*
 * Dialog button handler that moves focus to the scan dialog's count field.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.content.DialogInterface;

import com.obbedor.wise.seller.R;

class SaleAddCountFocusListener implements DialogInterface.OnClickListener {
    final SaleAddActivity activity;

    SaleAddCountFocusListener(SaleAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // requestFocusFromTouch takes focus even while the window is in touch mode, and the plain
        // requestFocus follows as a second request.
        activity.scanDialog.findViewById(R.id.count).requestFocusFromTouch();
        activity.scanDialog.findViewById(R.id.count).requestFocus();
    }
}
