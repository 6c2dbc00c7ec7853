/*
 * Handles the confirm button of the product detail list's refresh dialog: it swaps the empty-state
 * panel for the pull-down list, then reloads the data.
 */
package com.obbedor.wise.seller.activity.report.sale;

import android.content.DialogInterface;
import android.view.View;

/**
 * 销售商品明细列表 - 刷新弹窗 确定按钮点击
 */
class ProductRefreshDialogListener implements DialogInterface.OnClickListener {

    private final SaleProductDetailListActivity activity;

    ProductRefreshDialogListener(SaleProductDetailListActivity activity) {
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
