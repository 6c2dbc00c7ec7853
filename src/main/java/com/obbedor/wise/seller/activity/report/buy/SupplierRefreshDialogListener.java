/*
 * Dialog button handler on the supplier detail list that retries loading. It shows the pull-down
 * list again, hides the no-data panel, and then calls onRefresh.
 */
package com.obbedor.wise.seller.activity.report.buy;

import android.content.DialogInterface;
import android.view.View;

class SupplierRefreshDialogListener implements DialogInterface.OnClickListener {
    final BuySupplierDetailListActivity activity;

    SupplierRefreshDialogListener(BuySupplierDetailListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.mPullDownView.setVisibility(View.VISIBLE);
        activity.llNoDataRoot.setVisibility(View.GONE);
        activity.onRefresh();
    }
}
