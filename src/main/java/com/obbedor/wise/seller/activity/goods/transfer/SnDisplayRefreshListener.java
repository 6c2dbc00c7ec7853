/*
 * Dialog confirm handler for the serial display screen with three tabs, each with its own list and
 * no-data view; it brings back the current tab's list, hides its placeholder and then refreshes.
 */
package com.obbedor.wise.seller.activity.goods.transfer;

import android.content.DialogInterface;
import android.view.View;

// TransferSNDisplayListActivity: alert confirm -> reset empty view and refresh
class SnDisplayRefreshListener implements DialogInterface.OnClickListener {
    final TransferSNDisplayListActivity activity;

    SnDisplayRefreshListener(TransferSNDisplayListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the current tab's views change; the other tabs keep their visibility.
        if (activity.curentTabIndex == 0) {
            activity.mPullDownView_one.setVisibility(View.VISIBLE);
            activity.llNoDataRoot_one.setVisibility(View.GONE);
        } else if (1 == activity.curentTabIndex) {
            activity.mPullDownView_two.setVisibility(View.VISIBLE);
            activity.llNoDataRoot_two.setVisibility(View.GONE);
        } else {
            activity.mPullDownView_three.setVisibility(View.VISIBLE);
            activity.llNoDataRoot_three.setVisibility(View.GONE);
        }
        activity.onRefresh();
    }
}
