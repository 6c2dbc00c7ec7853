package com.obbedor.wise.seller.activity.goods.inventory;

import android.content.DialogInterface;

/**
 * Retry from the error dialog: show the list, hide the no-data view, and refresh.
 */
class StockAmongSobsRetryDialogListener implements android.content.DialogInterface.OnClickListener {
    StockAmongSobsRetryDialogListener(StockAmongSobsActivity activity1) {
        activity = activity1;
    }

    public void onClick(DialogInterface dialog, int which) {
        // 0 is View.VISIBLE; 8 is View.GONE.
        activity.mPullDownView.setVisibility(0);
        activity.llNoDataRoot.setVisibility(8);
        activity.onRefresh();
    }

    final StockAmongSobsActivity activity;
}
