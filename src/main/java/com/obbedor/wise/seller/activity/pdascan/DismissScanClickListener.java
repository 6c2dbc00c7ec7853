package com.obbedor.wise.seller.activity.pdascan;

import android.view.View;

import java.util.HashMap;

/**
 * Delete button of the item dialog: it works on the entry at selectedIndex in the shared scanned
 * list.
 */
class DismissScanClickListener implements View.OnClickListener {
    final PdaScanActivity activity;

    DismissScanClickListener(PdaScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.pendingItem.size() != 0) {
            PdaScanActivity.scannedItems.add(activity.selectedIndex, activity.pendingItem);
            activity.pendingItem = new HashMap<String, String>();
        }
        // 删除
        PdaScanActivity.scannedItems.remove(activity.selectedIndex);

        // The dialog closes and scanInput becomes focusable again before the list is redrawn.
        activity.scanDialog.dismiss();
        activity.scanInput.setFocusable(true);
        activity.refreshList();
    }
}
