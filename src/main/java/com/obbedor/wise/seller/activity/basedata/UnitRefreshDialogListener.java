/*
 * Dialog button handler that shows the pull-down list again and hides the no-data view before
 * calling onRefresh, so the list is visible when reloading starts.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.content.DialogInterface;
import android.view.View;

class UnitRefreshDialogListener implements DialogInterface.OnClickListener {
    final UnitListActivity activity;

    UnitRefreshDialogListener(UnitListActivity activity) {
        this.activity = activity;
    }

    @Override public void onClick(DialogInterface dialog, int which) {
        activity.mPullDownView_one.setVisibility(View.VISIBLE);
        activity.llNoDataRoot_one.setVisibility(View.GONE);
        activity.onRefresh();
    }
}
