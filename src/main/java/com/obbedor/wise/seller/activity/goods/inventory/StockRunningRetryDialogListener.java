package com.obbedor.wise.seller.activity.goods.inventory;

import android.content.DialogInterface;

/**
 * Retry from the error dialog: show the list, hide the no-data view, and refresh.
 */
class StockRunningRetryDialogListener implements android.content.DialogInterface.OnClickListener {
    StockRunningRetryDialogListener(StockRunningListActivity stockrunninglistactivity) {
        activity = stockrunninglistactivity;
    }

    public void onClick(DialogInterface dialog, int which) {
        // 0 is View.VISIBLE; 8 is View.GONE.
        activity.mPullDownView.setVisibility(0);
        activity.llNoDataRoot.setVisibility(8);
        activity.onRefresh();
    }

    final StockRunningListActivity activity;
}
