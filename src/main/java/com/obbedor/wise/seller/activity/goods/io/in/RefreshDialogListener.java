package com.obbedor.wise.seller.activity.goods.io.in;

import android.content.DialogInterface;
import android.view.View;

/**
 * Confirm button of the timeout dialog. It retries the load.
 */
class RefreshDialogListener implements DialogInterface.OnClickListener {
    final IOInListActivity activity;

    RefreshDialogListener(IOInListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Shows the current tab's list again and hides its empty view before refreshing, so new
        // rows are visible.
        if (activity.pendingTab) {
            activity.pullDownView0.setVisibility(View.VISIBLE);
            activity.noDataView0.setVisibility(View.GONE);
        } else {
            activity.pullDownView1.setVisibility(View.VISIBLE);
            activity.noDataView1.setVisibility(View.GONE);
        }
        activity.onRefresh();
    }
}
