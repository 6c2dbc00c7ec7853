/*
 * Retry button of the inventory query screen's error dialog. It shows the pull-down list again,
 * hides the no-data panel and then calls onRefresh.
 */
package com.obbedor.wise.seller.activity.goods.inventory;

import android.content.DialogInterface;
import android.view.View;

class InventoryQueryRetryDialogListener implements android.content.DialogInterface.OnClickListener {
    InventoryQueryRetryDialogListener(InventoryQueryListActivity activity1) {
        activity = activity1;
    }

    public void onClick(DialogInterface dialog, int which) {
        activity.mPullDownView.setVisibility(View.VISIBLE);
        activity.llNoDataRoot.setVisibility(View.GONE);
        // Visibility is switched first so that the refreshed rows appear in the list rather than
        // behind the no-data panel.
        activity.onRefresh();
    }

    final InventoryQueryListActivity activity;
}
