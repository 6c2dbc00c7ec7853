/*
 * Dialog button handler for the empty-list state: it shows the pull-down list again, hides the
 * no-data panel, and then calls onRefresh to fetch the data again.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.content.DialogInterface;
import android.view.View;

class ReturnedSaleEmptyRefreshListener implements DialogInterface.OnClickListener {
    final ReturnedSaleListActivity activity;

    ReturnedSaleEmptyRefreshListener(ReturnedSaleListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.mPullDownView.setVisibility(View.VISIBLE);
        activity.llNoDataRoot.setVisibility(View.GONE);
        activity.onRefresh();
    }
}
