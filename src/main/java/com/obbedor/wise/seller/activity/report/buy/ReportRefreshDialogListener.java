/*
 * Dialog button handler that retries loading on the buy report list. When currentTabType is "0",
 * it restores the first tab's list and hides that tab's no-data panel; for any other value it does
 * the same for the second tab. It then calls onRefresh.
 */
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
        if ("0".equals(activity.currentTabType)) {
            activity.mPullDownView_one.setVisibility(View.VISIBLE);
            activity.llNoDataRoot_one.setVisibility(View.GONE);
        } else {
            activity.mPullDownView_two.setVisibility(View.VISIBLE);
            activity.llNoDataRoot_two.setVisibility(View.GONE);
        }
        activity.onRefresh();
    }
}
