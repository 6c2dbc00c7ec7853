/*
 * Continue button of the scan dialog, which adds the current product and launches the next scan
 * under request code 12. When BaseActivity.IsOpenIO is 0, it uses the warehouse-free scan action
 * with extra flags for no-warehouse scanning, sale type and price checking; otherwise it uses the
 * standard scan action. Both launches carry the warehouse id, bill type 1, the sale type and the
 * client name shown in the spinner.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;

class SaleAddScanContinueListener implements View.OnClickListener {
    final SaleAddActivity activity;

    SaleAddScanContinueListener(SaleAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The product is added, and the scanner reopened for the next item, only after the client
        // and warehouse check and validateScanInput both pass.
        if (activity.checkClientAndWarehouse()) {
            // This passes true, where the confirm button passes false.
            if (SaleAddActivity.validateScanInput(activity, true)) {
                activity.addScannedProduct();
                // The dialog is dismissed only after a passing check, so a failed check leaves it
                // open with the entered values.
                activity.scanDialog.dismiss();
                if (BaseActivity.IsOpenIO == 0) {
                    Intent intent = new Intent(com.obbedor.app.core.common.IntentActions.SCAN_WITHOUT_WAREHOUSE);
                    intent.putExtra("IsBusiContinuousScan", true);
                    intent.putExtra("IsNoWarehouseScan", true);
                    // isSaleType is true for retail, while SaleType below encodes the same choice
                    // as 0 for retail and 1 otherwise.
                    intent.putExtra("isSaleType", activity.isRetail ? true : false);
                    intent.putExtra("IsCheckSalePrice", activity.isCheckSalePrice);
                    intent.putExtra("WarehouseId", activity.warehouseId);
                    intent.putExtra("BillType", 1);
                    intent.putExtra("SaleType", activity.isRetail ? 0 : 1);
                    intent.putExtra("ContactName", activity.clientSpinner.getText());
                    // Both branches use request code 12 like the other continuous scans, so their
                    // results share one return path.
                    activity.startActivityForResult(intent, 12);
                } else {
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
    }
}
