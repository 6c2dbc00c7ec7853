/*
 * Dialog button handler that retries loading the list: it shows the pull-down list and hides the
 * no-data panel for whichever tab isNoIoInTab selects, then calls onRefresh.
 */
package com.obbedor.wise.seller.activity.goods.io.in;

import android.content.DialogInterface;
import android.view.View;

class RefreshDialogListener implements DialogInterface.OnClickListener {
    final IOInListActivity activity;

    RefreshDialogListener(IOInListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A true isNoIoInTab picks the first tab's views, and a false one picks the second tab's.
        if (activity.isNoIoInTab) {
            activity.mPullDownView_one.setVisibility(View.VISIBLE);
            activity.llNoDataRoot_one.setVisibility(View.GONE);
        } else {
            activity.mPullDownView_two.setVisibility(View.VISIBLE);
            activity.llNoDataRoot_two.setVisibility(View.GONE);
        }
        activity.onRefresh();
    }
}
