/*
 * Confirm button of the scan dialog: when validateScanInput passes with its flag false, it adds
 * the scanned product and closes the dialog; otherwise the dialog stays open.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.view.View;

class SaleAddConfirmListener implements View.OnClickListener {
    final SaleAddActivity activity;

    SaleAddConfirmListener(SaleAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (SaleAddActivity.validateScanInput(activity, false)) {
            activity.addScannedProduct();
            activity.scanDialog.dismiss();
        }
    }
}
