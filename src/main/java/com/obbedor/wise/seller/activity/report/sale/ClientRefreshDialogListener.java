/*
 * Handles the confirm button of the client detail list's refresh dialog: it swaps the empty-state
 * panel for the pull-down list, then reloads the data.
 */
package com.obbedor.wise.seller.activity.report.sale;

import android.content.DialogInterface;
import android.view.View;

/**
 * 客户销售明细列表 - 刷新弹窗 确定按钮点击
 */
class ClientRefreshDialogListener implements DialogInterface.OnClickListener {

    private final SaleClientDetailListActivity activity;

    ClientRefreshDialogListener(SaleClientDetailListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        // The views are switched before onRefresh runs, so the list is showing while it reloads.
        activity.mPullDownView.setVisibility(View.VISIBLE);
        activity.llNoDataRoot.setVisibility(View.GONE);
        activity.onRefresh();
    }
}
