/*
 * Click handler for the continue-scan dialog's confirm button. It puts any pending product back at
 * the top of the list, validates the entered count, and calls applyScanCount only when validation
 * passes.
 */
package com.obbedor.wise.seller.activity.pdascan;

import android.view.View;

import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.activity.goods.transfer.TransferAddActivity;

import java.util.HashMap;

class SubmitScanClickListener implements View.OnClickListener {
    final PdaScanActivity activity;

    SubmitScanClickListener(PdaScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.pendingProduct.size() != 0) {
            // Unlike the dismiss handler, the pending product is inserted at index 0 and stays in
            // the list.
            PdaScanActivity.listData.add(0, activity.pendingProduct);
            activity.pendingProduct = new HashMap<String, Object>();
        }
        boolean isSaveItem = false;
        if (TransferAddActivity.class.getName().equals(PdaScanActivity.classNameforpda)) {
            // Transfers check the dialog's count against stock through checkStockForCount; every
            // other screen uses validateScanInput(false).
            isSaveItem = activity.checkStockForCount(StringUtil.strToDouble(activity.continueScanDialog.getCount()));
        } else {
            isSaveItem = activity.validateScanInput(false);
        }

        if (isSaveItem) {
            activity.applyScanCount();
        }
    }
}
