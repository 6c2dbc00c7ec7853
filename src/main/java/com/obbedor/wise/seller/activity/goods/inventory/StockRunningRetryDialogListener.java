/*
 * Retry button of the stock running list's error dialog. It restores the pull-down list, hides the
 * no-data panel and then refreshes.
 */
package com.obbedor.wise.seller.activity.goods.inventory;

import android.content.DialogInterface;
import android.view.View;

class StockRunningRetryDialogListener implements android.content.DialogInterface.OnClickListener {
    StockRunningRetryDialogListener(StockRunningListActivity stockrunninglistactivity) {
        activity = stockrunninglistactivity;
    }

    public void onClick(DialogInterface dialog, int which) {
        activity.mPullDownView.setVisibility(View.VISIBLE);
        activity.llNoDataRoot.setVisibility(View.GONE);
        // The visibility switch comes first so that refreshed rows show in the list and not under
        // the empty-state panel.
        activity.onRefresh();
    }

    final StockRunningListActivity activity;
}
