/*
 * Click handler that closes the continuous-scan dialog and starts the scan action for a result,
 * flagging busi continuous scanning and passing the activity's warehouseId.
 */
package com.obbedor.wise.seller.activity.goods.io.in;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.common.ActivityClassNames;

/**
 * 连续扫描按钮监听器
 */
class ContinuousScanClickListener implements View.OnClickListener {
    final IONotInDetailActivity activity;
    ContinuousScanClickListener(IONotInDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.continueScanDialog.dismiss();
        Intent it = new Intent(ActivityClassNames.scanAction);
        it.putExtra("IsBusiContinuousScan", true);
        it.putExtra("WarehouseId", activity.warehouseId);
        // The result returns to the activity's onActivityResult under request code 12.
        activity.startActivityForResult(it, 12);
    }
}
