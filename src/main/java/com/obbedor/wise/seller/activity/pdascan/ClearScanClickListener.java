/*
 * Click handler that discards every scanned row in the static PdaScanActivity.listData and closes
 * the scan screen without setting a result.
 */
package com.obbedor.wise.seller.activity.pdascan;

import android.view.View;

class ClearScanClickListener implements View.OnClickListener {
    final PdaScanActivity activity;

    ClearScanClickListener(PdaScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        PdaScanActivity.listData.clear();
        activity.finish();
    }
}
