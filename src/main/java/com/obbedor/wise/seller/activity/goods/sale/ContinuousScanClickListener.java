/*
 * Saves the current product and starts the next scan in continuous mode. The client input must
 * pass first, then the product check with true; otherwise nothing happens. BaseActivity.IsOpenIO
 * picks the scanner: 0 opens the no-warehouse sale scanner with extra flags, and any other value
 * opens the normal scanner. Both scanners return under request code 12. Afterwards the dialog's
 * warehouse is set back to the default.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;

class ContinuousScanClickListener implements View.OnClickListener {
    ContinuousScanClickListener(SaleAddForMultiWarehouseActivity activity) { this.activity = activity; }
    final SaleAddForMultiWarehouseActivity activity;

    @Override
    public void onClick(View v) {
        if (activity.checkClientInput()) {
            boolean isValid = activity.validateCurrentProduct(true);
            if (isValid) {
                activity.addCurrentProduct();
                activity.continueScanDialog.dismiss();
                // Without inventory management the scan runs without a warehouse
                if (BaseActivity.IsOpenIO == 0) {
                    Intent intent = new Intent(com.obbedor.app.core.common.ActivityClassNames.notOpenWarehouseSaleScanAction);
                    intent.putExtra("IsBusiContinuousScan", true);
                    intent.putExtra("IsNoWarehouseScan", true);
                    intent.putExtra("isSaleType", activity.isRetailSale);
                    intent.putExtra("IsCheckSalePrice", activity.checkSalePrice);
                    intent.putExtra("WarehouseId", activity.warehouseId);
                    intent.putExtra("BillType", 1);
                    // SaleType is 0 for a retail sale and 1 otherwise, and BillType is fixed at 1
                    // in both branches.
                    intent.putExtra("SaleType", activity.isRetailSale ? 0 : 1);
                    intent.putExtra("ContactName", activity.clientSpinner.getText());
                    activity.startActivityForResult(intent, 12);
                }else{
                    // This branch sends only the continuous flag, warehouse, bill type, sale type
                    // and client name, without the no-warehouse or price-check extras.
                    Intent intent = new Intent(com.obbedor.app.core.common.ActivityClassNames.scanAction);
                    intent.putExtra("IsBusiContinuousScan", true);
                    intent.putExtra("WarehouseId", activity.warehouseId);
                    intent.putExtra("BillType", 1);
                    intent.putExtra("SaleType", activity.isRetailSale ? 0 : 1);
                    intent.putExtra("ContactName", activity.clientSpinner.getText());
                    activity.startActivityForResult(intent, 12);
                }
                // After the scan is launched, the dialog's warehouse is reset to the activity's
                // default name and id, passing false.
                activity.continueScanDialog.setWarehouseName(activity.defaultWarehouseName, activity.defaultWarehouseId, false);
            }
        }
    }
}
