/*
 * Dialog button that applies the scan dialog's entries to the order through applyItemFromDialog
 * and then dismisses the dialog. When isContinuous is set, it launches the scan action again for a
 * result with request code 12.
 */
package com.obbedor.wise.seller.activity.goods.sale.order;

import android.content.DialogInterface;
import android.content.Intent;

import com.obbedor.app.core.common.ActivityClassNames;

class SaleOrderAddMultiWarehouseScanDialogListener implements DialogInterface.OnClickListener {
    final SaleOrderAddForMultiWarehouseActivity activity;
    final boolean isContinuous;

    SaleOrderAddMultiWarehouseScanDialogListener(SaleOrderAddForMultiWarehouseActivity activity, boolean isContinuous) {
        this.activity = activity;
        this.isContinuous = isContinuous;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.applyItemFromDialog();
        activity.scanDialog.dismiss();
        // The continuous scan carries the current warehouseId, the client name, and SaleType 0 for
        // retail or 1 otherwise.
        if (isContinuous) {
            Intent i = new Intent(ActivityClassNames.scanAction);
            i.putExtra("IsBusiContinuousScan", true);
            i.putExtra("WarehouseId", activity.warehouseId);
            i.putExtra("BillType", 3);
            i.putExtra("SaleType", activity.isRetail ? 0 : 1);
            i.putExtra("ContactName", activity.clientSpinner.getText());
            activity.startActivityForResult(i, 12);
        }
    }
}
