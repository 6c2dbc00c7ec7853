/*
 * On confirmation, shows the pull-down list again, hides the no-data panel and calls onRefresh on
 * the returned-purchase list activity.
 */
package com.obbedor.wise.seller.activity.goods.buy;

import android.content.DialogInterface;
import android.view.View;

/** Refresh dialog listener for ReturnedPurchaseListActivity. */
class RefreshDialogClickListener implements DialogInterface.OnClickListener {
    final ReturnedPurchaseListActivity activity;
    RefreshDialogClickListener(ReturnedPurchaseListActivity activity) { this.activity = activity; }
    @Override public void onClick(DialogInterface dialog, int which) {
        // The views are switched before onRefresh, so the list is already visible when the refresh
        // starts.
        activity.mPullDownView.setVisibility(View.VISIBLE);
        activity.llNoDataRoot.setVisibility(View.GONE);
        activity.onRefresh();
    }
}
