/*
 * Dialog button handler that shows the pull-down list again and hides the no-data view before
 * calling onRefresh, so the list is visible when reloading starts.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.content.DialogInterface;
import android.view.View;

class WarehouseRefreshDialogListener implements DialogInterface.OnClickListener {
    final WarehouseListActivity activity;

    WarehouseRefreshDialogListener(WarehouseListActivity activity) {
        this.activity = activity;
    }

    @Override public void onClick(DialogInterface dialog, int which) {
        activity.mPullDownView.setVisibility(View.VISIBLE);
        activity.llNoDataRoot.setVisibility(View.GONE);
        activity.onRefresh();
    }
}
