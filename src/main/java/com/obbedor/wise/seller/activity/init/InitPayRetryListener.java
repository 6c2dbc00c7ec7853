/*
 * Handles the retry button of a dialog on the payables list. It shows the pull-down list, hides
 * the no-data view and refreshes through onRefresh.
 */
package com.obbedor.wise.seller.activity.init;

import android.content.DialogInterface;
import android.view.View;

/** 期初应付重试 */
class InitPayRetryListener implements DialogInterface.OnClickListener {
    final InitPayListActivity activity;
    InitPayRetryListener(InitPayListActivity activity) { this.activity = activity; }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.mPullDownView.setVisibility(View.VISIBLE);
        activity.llNoDataRoot.setVisibility(View.GONE);
        activity.onRefresh();
    }
}
