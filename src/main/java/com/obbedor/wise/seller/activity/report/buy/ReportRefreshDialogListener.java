package com.obbedor.wise.seller.activity.report.buy;

import android.content.DialogInterface;
import android.view.View;

class ReportRefreshDialogListener implements DialogInterface.OnClickListener {
    final BuyReportListActivity activity;

    ReportRefreshDialogListener(BuyReportListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the current tab's list is restored. Any tab other than "0" uses the second list's
        // views.
        if ("0".equals(activity.tabType)) {
            activity.pullDownView0.setVisibility(View.VISIBLE);
            activity.noDataView0.setVisibility(View.GONE);
        } else {
            activity.pullDownView1.setVisibility(View.VISIBLE);
            activity.noDataView1.setVisibility(View.GONE);
        }
        activity.onRefresh();
    }
}
