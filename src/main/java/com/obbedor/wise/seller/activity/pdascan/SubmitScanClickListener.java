package com.obbedor.wise.seller.activity.pdascan;

import android.view.View;

import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.wise.seller.activity.goods.transfer.TransferAddActivity;

import java.util.HashMap;

class SubmitScanClickListener implements View.OnClickListener {
    final PdaScanActivity activity;

    SubmitScanClickListener(PdaScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A non-empty pending item goes to the front of the list and is replaced by a fresh map,
        // so it is not added twice.
        if (activity.pendingItem.size() != 0) {
            PdaScanActivity.scannedItems.add(0, activity.pendingItem);
            activity.pendingItem = new HashMap<String, String>();
        }
        boolean isSaveItem = false;
        // Transfers check the typed count against stock, and every other caller uses
        // validateQuantity(false). Nothing is applied if the check fails.
        if (TransferAddActivity.class.getName().equals(PdaScanActivity.callerClass)) {
            isSaveItem = activity.checkStockForCount(FormatUtil.parseDoubleSafe(activity.scanDialog.getCountText()));
        } else {
            isSaveItem = activity.validateQuantity(false);
        }

        if (isSaveItem) {
            activity.applyInputToItem();
        }
    }
}
