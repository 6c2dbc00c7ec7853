/*
 * Checks the current product with false rather than the true used by the continuous scan. On
 * success it adds the product and closes the continue-scan dialog; a failed check leaves the
 * dialog open.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.view.View;

class DismissAfterCheckClickListener implements View.OnClickListener {
    DismissAfterCheckClickListener(SaleAddForMultiWarehouseActivity activity) { this.activity = activity; }
    final SaleAddForMultiWarehouseActivity activity;

    @Override
    public void onClick(View v) {
        boolean isValid = activity.validateCurrentProduct(false);
        if (isValid) {
            activity.addCurrentProduct();
            activity.continueScanDialog.dismiss();
        }
    }
}
