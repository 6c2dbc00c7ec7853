/*
 * Dialog button handler that retries loading in the common select activity: it shows the pull-down
 * list again, hides the no-data panel, then calls onRefresh.
 */
package com.obbedor.wise.seller.activity.common;

import android.content.DialogInterface;
import android.view.View;

class CommonSelectRetryDialogListener implements DialogInterface.OnClickListener {
    final CommonSelectActivity activity;

    CommonSelectRetryDialogListener(CommonSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.mPullDownView.setVisibility(View.VISIBLE);
        activity.llNoDataRoot.setVisibility(View.GONE);
        activity.onRefresh();
    }
}
