/*
 * Dialog button handler that closes the scan dialog without adding the product. When built with
 * withScan true, it restarts continuous scanning with the same warehouse, bill type, sale type and
 * client name extras as the standard scan path.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.content.DialogInterface;
import android.content.Intent;

class SaleAddScanDialogListener implements DialogInterface.OnClickListener {
    final SaleAddActivity activity;
    final boolean withScan;

    SaleAddScanDialogListener(SaleAddActivity activity, boolean withScan) {
        this.activity = activity;
        this.withScan = withScan;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Unlike the add-and-continue handler, this one never calls addScannedProduct, so the
        // scanned item is dropped.
        activity.scanDialog.dismiss();
        if (withScan) {
            Intent intent = new Intent(com.obbedor.app.core.common.IntentActions.SCAN);
            intent.putExtra("IsBusiContinuousScan", true);
            intent.putExtra("WarehouseId", activity.warehouseId);
            intent.putExtra("BillType", 1);
            intent.putExtra("SaleType", activity.isRetail ? 0 : 1);
            intent.putExtra("ContactName", activity.clientSpinner.getText());
            activity.startActivityForResult(intent, 12);
        }
    }
}
