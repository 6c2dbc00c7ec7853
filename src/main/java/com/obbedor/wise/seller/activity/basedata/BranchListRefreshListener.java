/*
 * Dialog listener that shows the pull-down list again, hides the no-data view and asks the branch
 * list to refresh.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.content.DialogInterface;
import android.view.View;

class BranchListRefreshListener implements DialogInterface.OnClickListener {

    final BranchListActivity activity;

    BranchListRefreshListener(BranchListActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
        // Visibility is swapped before onRefresh, so the list is showing while it reloads.
        activity.mPullDownView.setVisibility(View.VISIBLE);
        activity.llNoDataRoot.setVisibility(View.GONE);
        activity.onRefresh();
    }
}
