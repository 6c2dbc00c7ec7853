/*
 * Handles the retry button of a dialog on the account list. It makes the pull-down list visible
 * again, hides the no-data view, then refreshes through onRefresh.
 */
package com.obbedor.wise.seller.activity.init;

import android.content.DialogInterface;
import android.view.View;

/** 期初账户重试 */
class InitAccountRetryListener implements DialogInterface.OnClickListener {
    final InitAccountListActivity activity;
    InitAccountRetryListener(InitAccountListActivity activity) { this.activity = activity; }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.mPullDownView.setVisibility(View.VISIBLE);
        activity.llNoDataRoot.setVisibility(View.GONE);
        activity.onRefresh();
    }
}
