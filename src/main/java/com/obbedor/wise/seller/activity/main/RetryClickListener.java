/*
 * Dialog button handler that shows the pull-down list again, hides the no-data root view and then
 * calls onRefresh on OverallSearchActivity.
 */
package com.obbedor.wise.seller.activity.main;

import android.content.DialogInterface;
import android.view.View;

class RetryClickListener implements DialogInterface.OnClickListener {
    final OverallSearchActivity activity;

    RetryClickListener(OverallSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.mPullDownView.setVisibility(View.VISIBLE);
        activity.llNoDataRoot.setVisibility(View.GONE);
        activity.onRefresh();
    }
}
