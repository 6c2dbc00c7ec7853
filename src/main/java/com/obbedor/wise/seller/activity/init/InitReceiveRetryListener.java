/*
 * Handles the retry button of a dialog on the receivables list. It makes the pull-down list
 * visible, hides the no-data view, then calls onRefresh.
 */
package com.obbedor.wise.seller.activity.init;

import android.content.DialogInterface;
import android.view.View;

/** 期初应收重试 */
class InitReceiveRetryListener implements DialogInterface.OnClickListener {
    final InitReceiveListActivity activity;
    InitReceiveRetryListener(InitReceiveListActivity activity) { this.activity = activity; }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.mPullDownView.setVisibility(View.VISIBLE);
        activity.llNoDataRoot.setVisibility(View.GONE);
        activity.onRefresh();
    }
}
