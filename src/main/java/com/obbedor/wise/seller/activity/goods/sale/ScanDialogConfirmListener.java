/*
 * Closes the continue-scan dialog without adding the current product. When continuous is set, it
 * reopens the normal scanner under request code 12. The extras are the continuous flag, the
 * warehouse, BillType 1, SaleType 0 for retail or 1 otherwise, and the client name.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.content.DialogInterface;
import android.content.Intent;

class ScanDialogConfirmListener implements android.content.DialogInterface.OnClickListener {
    ScanDialogConfirmListener(SaleAddForMultiWarehouseActivity activity, boolean continuous) { this.activity = activity; this.continuous = continuous; }
    final SaleAddForMultiWarehouseActivity activity;
    final boolean continuous;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.continueScanDialog.dismiss();
        if (continuous) {
            Intent intent = new Intent(com.obbedor.app.core.common.ActivityClassNames.scanAction);
            intent.putExtra("IsBusiContinuousScan", true);
            intent.putExtra("WarehouseId", activity.warehouseId);
            intent.putExtra("BillType", 1);
            intent.putExtra("SaleType", activity.isRetailSale ? 0 : 1);
            intent.putExtra("ContactName", activity.clientSpinner.getText());
            activity.startActivityForResult(intent, 12);
        }
    }
}
