/*
 * Handles the retry button of a dialog on the product list. It shows the pull-down list again,
 * hides the no-data view and refreshes through onRefresh.
 */
package com.obbedor.wise.seller.activity.init;

import android.content.DialogInterface;
import android.view.View;

/** 期初商品重试 */
class InitProductRetryListener implements DialogInterface.OnClickListener {
    final InitProductListActivity activity;
    InitProductRetryListener(InitProductListActivity activity) { this.activity = activity; }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.mPullDownView.setVisibility(View.VISIBLE);
        activity.llNoDataRoot.setVisibility(View.GONE);
        activity.onRefresh();
    }
}
