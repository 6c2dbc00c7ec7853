/*
 * Confirm button of the continue-scan dialog: the scanned product is applied and the dialog
 * dismissed only when the scan input passes its check.
 */
package com.obbedor.wise.seller.activity.goods.buy;

import android.view.View;

class PurchasedAddConfirmClickListener implements View.OnClickListener {
    final PurchasedAddActivity activity;
    PurchasedAddConfirmClickListener(PurchasedAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.checkScanInput()) {
            activity.applyScannedProduct();
            activity.continueScanDialog.dismiss();
        }
    }
}
