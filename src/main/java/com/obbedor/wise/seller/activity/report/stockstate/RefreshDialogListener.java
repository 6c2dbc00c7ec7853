/*
 * Dialog button listener that restores the list for a retry. It makes mPullDownView visible and
 * hides llNoDataRoot before calling onRefresh, so refreshed results appear in the list rather than
 * behind the empty-state layout.
 */
package com.obbedor.wise.seller.activity.report.stockstate;

import android.content.DialogInterface;
import android.view.View;

/**
 * 对话框按钮：显示列表区域、隐藏空态布局，再发起 {@link StockStateActivity#onRefresh()}.
 */
class RefreshDialogListener implements DialogInterface.OnClickListener {

    final StockStateActivity activity;

    RefreshDialogListener(StockStateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.mPullDownView.setVisibility(View.VISIBLE);
        activity.llNoDataRoot.setVisibility(View.GONE);
        activity.onRefresh();
    }
}
