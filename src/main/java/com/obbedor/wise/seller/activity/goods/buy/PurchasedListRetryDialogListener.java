package com.obbedor.wise.seller.activity.goods.buy;

import android.content.DialogInterface;
import android.view.View;

/**
 * Retry dialog click listener for PurchasedListActivity.
 *
 * Shows the pull-down view, hides the no-data view and triggers a refresh.
 */
class PurchasedListRetryDialogListener implements DialogInterface.OnClickListener {

    final PurchasedListActivity activity;

    PurchasedListRetryDialogListener(PurchasedListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        // The list is shown and the empty view hidden before refreshing, so the refreshed data
        // appears in the list.
        activity.mPullDownView.setVisibility(View.VISIBLE);
        activity.llNoDataRoot.setVisibility(View.GONE);
        activity.onRefresh();
    }
}
