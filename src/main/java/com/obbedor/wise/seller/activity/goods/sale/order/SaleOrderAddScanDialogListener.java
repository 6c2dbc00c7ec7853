/*
 * Dialog button handler for the scanned-product dialog. On any button it applies the product and
 * closes the dialog, and when built with isScan true it also reopens the scanner for continuous
 * scanning with request code 12.
 */
package com.obbedor.wise.seller.activity.goods.sale.order;

import android.content.DialogInterface;
import android.content.Intent;

import com.obbedor.app.core.common.ActivityClassNames;

class SaleOrderAddScanDialogListener implements DialogInterface.OnClickListener {
    final SaleOrderAdd  saleOrderAdd;
    /**
     * Fixed at construction; decides whether a new scan starts after the dialog closes.
     */
    final boolean       isScan;
    
    SaleOrderAddScanDialogListener(SaleOrderAdd saleOrderAdd, boolean isScan) {
        this.saleOrderAdd = saleOrderAdd;
        this.isScan = isScan;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        saleOrderAdd.applyScannedProduct();
        saleOrderAdd.scanProductDialog.dismiss();
        if(isScan){
            Intent scanIntent = new Intent(ActivityClassNames.scanAction);
            scanIntent.putExtra("IsBusiContinuousScan",true);
            scanIntent.putExtra("WarehouseId","");
            scanIntent.putExtra("BillType",3);
            // Same mapping as the scan button: retail sends 0 and any other sale sends 1. BranchId
            // is not sent here.
            scanIntent.putExtra("SaleType", saleOrderAdd.isRetail?0:1);
            scanIntent.putExtra("ContactName", saleOrderAdd.clientSpinner.getText());
            saleOrderAdd.startActivityForResult(scanIntent, 12);
        }
    }
}
