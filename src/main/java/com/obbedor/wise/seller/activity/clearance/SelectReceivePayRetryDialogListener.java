/*
 * Retry button of a dialog that shows the pull-down list again and hides the no-data view. It then
 * calls onRefresh to load again.
 */
package com.obbedor.wise.seller.activity.clearance;

import android.content.DialogInterface;
import android.view.View;

class SelectReceivePayRetryDialogListener implements DialogInterface.OnClickListener {
    final SelectReceivePayListActivity activity;

    SelectReceivePayRetryDialogListener(SelectReceivePayListActivity a) { activity = a; }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.mPullDownView.setVisibility(View.VISIBLE);
        activity.llNoDataRoot.setVisibility(View.GONE);
        activity.onRefresh();
    }
}
