/*
 * Dialog button handler that brings the current tab's list back into view and then refreshes it,
 * choosing the tab from tabIndex.
 */
package com.obbedor.wise.seller.activity.financialmanagement;

import android.content.DialogInterface;
import android.view.View;

/**
 * 显示当前页签的列表，隐藏其无数据视图，然后刷新
 */
class IncomeAndPayListTabSwitchDialogListener implements DialogInterface.OnClickListener {
    final IncomeAndPayListActivity activity;

    IncomeAndPayListTabSwitchDialogListener(IncomeAndPayListActivity activity_) {
        activity = activity_;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // tabIndex 0 picks the first tab's views; any other value, such as 1, picks the second, so
        // only two tabs are covered.
        if(activity.tabIndex == 0) {
            activity.mPullDownView_one.setVisibility(View.VISIBLE);
            activity.llNoDataRoot_one.setVisibility(View.GONE);
        } else {
            activity.mPullDownView_two.setVisibility(View.VISIBLE);
            activity.llNoDataRoot_two.setVisibility(View.GONE);
        }
        // onRefresh runs in both cases, after the chosen list has been made visible.
        activity.onRefresh();
    }
}
