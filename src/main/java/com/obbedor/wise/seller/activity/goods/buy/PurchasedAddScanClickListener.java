/*
 * Scan button handler: once a warehouse is selected and the current scan input is valid, it
 * applies the scanned product, closes the continue-scan dialog and launches the continuous barcode
 * scanner for that warehouse with request code 10.
 */
package com.obbedor.wise.seller.activity.goods.buy;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.ActivityClassNames;

class PurchasedAddScanClickListener implements View.OnClickListener {
    final PurchasedAddActivity activity;

    PurchasedAddScanClickListener(PurchasedAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) { // 扫一扫
        // The warehouse check runs first and short-circuits, so the input check is skipped when no
        // warehouse is chosen.
        if (activity.checkWarehouseSelected() && activity.checkScanInput()) {
            activity.applyScannedProduct();
            activity.continueScanDialog.dismiss();

            BaseActivity.snJSONArrayPerMerchandise = null; // 每个商品扫描前,做个初始化
            Intent Action = new Intent(ActivityClassNames.scanAction); // 跳转扫码界面
            Action.putExtra("ScanHint", "请扫描商品 条形码/商品编号");
            Action.putExtra("IsBusiContinuousScan", true);
            Action.putExtra("WarehouseId", activity.warehouseId);
            activity.startActivityForResult(Action, 10);
        }
    }
}
