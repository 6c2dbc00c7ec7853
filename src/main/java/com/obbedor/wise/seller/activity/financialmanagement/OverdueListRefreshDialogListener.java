/*
 * Dialog button handler that makes the overdue list visible again, hides its no-data view, and
 * then reloads the data through the activity's onRefresh.
 */
package com.obbedor.wise.seller.activity.financialmanagement;

import android.content.DialogInterface;
import android.view.View;

class OverdueListRefreshDialogListener implements DialogInterface.OnClickListener {
    final OverdueListActivity activity;

    OverdueListRefreshDialogListener(OverdueListActivity activity_) {
        activity = activity_;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.mPullDownView.setVisibility(View.VISIBLE);
        activity.llNoDataRoot.setVisibility(View.GONE);
        // The refresh is called only after both visibility changes.
        activity.onRefresh();
    }
}
