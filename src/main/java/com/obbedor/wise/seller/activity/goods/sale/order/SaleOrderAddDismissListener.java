/*
 * Confirm handler for the scan-product dialog: if the input passes validation, the scanned product
 * is applied and the dialog closes; otherwise the dialog stays open.
 */
package com.obbedor.wise.seller.activity.goods.sale.order;

import android.view.View;

class SaleOrderAddDismissListener implements View.OnClickListener {
    final SaleOrderAdd saleOrderAdd;
    
    SaleOrderAddDismissListener(SaleOrderAdd saleOrderAdd) {
        this.saleOrderAdd = saleOrderAdd;
    }

    @Override
    public void onClick(View v) {
        // Passes false here, while the scan button passes true.
        if(saleOrderAdd.validateScanInput(false))
        {
            saleOrderAdd.applyScannedProduct();
            saleOrderAdd.scanProductDialog.dismiss();
        }
    }
}
