/*
 * Click handler for the continue-scan dialog. It removes the entry at selectedPosition, closes the
 * dialog and redraws the list.
 */
package com.obbedor.wise.seller.activity.pdascan;

import android.view.View;

import java.util.HashMap;

class DismissScanClickListener implements View.OnClickListener {
    final PdaScanActivity activity;

    DismissScanClickListener(PdaScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.pendingProduct.size() != 0) {
            // The pending product is inserted at selectedPosition and then removed from that same
            // index, so it is dropped and the original row stays. With no pending product, the
            // original row is the one removed.
            PdaScanActivity.listData.add(activity.selectedPosition, activity.pendingProduct);
            activity.pendingProduct = new HashMap<String, Object>();
        }
        // 删除
        PdaScanActivity.listData.remove(activity.selectedPosition);

        activity.continueScanDialog.dismiss();
        activity.scanEdit.setFocusable(true);
        activity.refreshList();
    }
}
