/*
 * Handles the button of the continue-scan dialog: it closes the activity's dialog and, when built
 * for continuous scanning, starts the scan screen again for a result with the warehouse and sale
 * settings.
 */
package com.obbedor.wise.seller.activity.pdascan;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;

import com.obbedor.app.core.common.ActivityClassNames;

/**
 * 继续扫码
 */
class PdaScanContinueListener implements DialogInterface.OnClickListener {

    final PdaScanActivity activity;
    final boolean continuous;

    PdaScanContinueListener(PdaScanActivity activity, boolean _continuous) {
        this.activity = activity;
        continuous = _continuous;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        boolean continueScan = true;
        //android 4.4及以上版本关闭对话框，否则隐藏对话框
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // Taken on SDK levels above JELLY_BEAN_MR2; older levels only hide the dialog instead.
            activity.continueScanDialog.dismiss();
        } else {
            activity.continueScanDialog.hide();
        }
        //继续扫码
        if (continuous) {
            Intent intent = new Intent(ActivityClassNames.scanAction);
            intent.putExtra("IsBusiContinuousScan", continueScan);
            intent.putExtra("WarehouseId", activity.warehouseId);
            intent.putExtra("BillType", 1);
            // SaleType is 0 when the static saleTypeforpda flag is set, otherwise 1.
            intent.putExtra("SaleType", PdaScanActivity.saleTypeforpda ? 0 : 1);
            activity.startActivityForResult(intent, 12);
        }
    }
}
