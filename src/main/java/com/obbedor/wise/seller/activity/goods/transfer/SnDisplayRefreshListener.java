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
        // Only the current tab's list is shown and its empty view hidden; any tabIndex other than
        // 0 or 1 means the third tab.
        if (activity.tabIndex == 0) {
            activity.pullDownView0.setVisibility(View.VISIBLE);
            activity.noDataView0.setVisibility(View.GONE);
        } else if (1 == activity.tabIndex) {
            activity.pullDownView1.setVisibility(View.VISIBLE);
            activity.noDataView1.setVisibility(View.GONE);
        } else {
            activity.pullDownView2.setVisibility(View.VISIBLE);
            activity.noDataView2.setVisibility(View.GONE);
        }
        activity.onRefresh();
    }
}
