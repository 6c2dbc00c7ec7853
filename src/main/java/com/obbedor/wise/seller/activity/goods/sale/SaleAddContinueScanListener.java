/*
 * Dialog button handler that adds the scanned product and closes the scan dialog. When built with
 * withScan true, it then reopens the scanner in continuous mode for the current warehouse.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.content.DialogInterface;
import android.content.Intent;

class SaleAddContinueScanListener implements DialogInterface.OnClickListener {
    final SaleAddActivity activity;
    final boolean withScan;

    SaleAddContinueScanListener(SaleAddActivity activity, boolean withScan) {
        this.activity = activity;
        this.withScan = withScan;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.addScannedProduct();
        activity.scanDialog.dismiss();
        if (withScan) {
            Intent intent = new Intent(com.obbedor.app.core.common.IntentActions.SCAN);
            intent.putExtra("IsBusiContinuousScan", true);
            intent.putExtra("WarehouseId", activity.warehouseId);
            // Request code 12 is shared with the other continuous-scan launches, so the next item
            // comes back through the same result path.
            activity.startActivityForResult(intent, 12);
        }
    }
}
