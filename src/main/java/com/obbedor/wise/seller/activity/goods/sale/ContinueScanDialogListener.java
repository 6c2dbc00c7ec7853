/*
 * Dialog button handler that adds the product being edited and closes the continue-scan dialog.
 * When built with continuous set, it reopens the scanner for the activity's warehouse under
 * request code 12.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.content.DialogInterface;
import android.content.Intent;

class ContinueScanDialogListener implements android.content.DialogInterface.OnClickListener {
    ContinueScanDialogListener(SaleAddForMultiWarehouseActivity activity, boolean continuous) { this.activity = activity; this.continuous = continuous; }
    final SaleAddForMultiWarehouseActivity activity;
    final boolean continuous;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The product is added before the dialog is dismissed.
        activity.addCurrentProduct();
        activity.continueScanDialog.dismiss();
        if (continuous) {
            Intent intent = new Intent(com.obbedor.app.core.common.ActivityClassNames.scanAction);
            intent.putExtra("IsBusiContinuousScan", true);
            intent.putExtra("WarehouseId", activity.warehouseId);
            activity.startActivityForResult(intent, 12);
        }
    }
}
