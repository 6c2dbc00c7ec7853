/*
 * Dialog button handler that shows the list of the current tab among three, hides that tab's
 * no-data view and then refreshes.
 */
package com.obbedor.wise.seller.activity.financialmanagement;

import android.content.DialogInterface;
import android.view.View;

/**
 * 显示当前页签的列表，隐藏其无数据视图，然后刷新
 */
class RunningListTabSwitchDialogListener implements DialogInterface.OnClickListener {
    final RunningListActivity activity;

    RunningListTabSwitchDialogListener(RunningListActivity activity_) {
        activity = activity_;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // tabIndex 0 and 1 are matched exactly, and every other value, such as 2 or a negative,
        // falls to the third list.
        if(activity.tabIndex == 0) {
            activity.mPullDownView_one.setVisibility(View.VISIBLE);
            activity.llNoDataRoot_one.setVisibility(View.GONE);
        } else if(1 == activity.tabIndex) {
            activity.mPullDownView_two.setVisibility(View.VISIBLE);
            activity.llNoDataRoot_two.setVisibility(View.GONE);
        } else {
            activity.mPullDownView_three.setVisibility(View.VISIBLE);
            activity.llNoDataRoot_three.setVisibility(View.GONE);
        }
        // onRefresh runs in every branch, after the visibility change.
        activity.onRefresh();
    }
}
