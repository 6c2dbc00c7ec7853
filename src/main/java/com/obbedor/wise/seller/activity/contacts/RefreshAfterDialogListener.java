/*
 * Dialog button handler that shows the pull-down list again, hides the no-data view and calls
 * onRefresh, so the list is visible while it reloads.
 */
package com.obbedor.wise.seller.activity.contacts;

import android.content.DialogInterface;
import android.view.View;

class RefreshAfterDialogListener implements DialogInterface.OnClickListener {
    final CustomSupplierSelectListActivity activity;

    RefreshAfterDialogListener(CustomSupplierSelectListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.mPullDownView.setVisibility(View.VISIBLE);
        activity.llNoDataRoot.setVisibility(View.GONE);
        activity.onRefresh();
    }
}
