/*
 * Dialog button handler that shows the current list, hides its no-data view and then refreshes.
 */
package com.obbedor.wise.seller.activity.financialmanagement;

import android.content.DialogInterface;
import android.view.View;

/**
 * 显示当前页签的列表，隐藏其无数据视图，然后刷新
 */
class IncomeAndPayProjectListTabSwitchDialogListener implements DialogInterface.OnClickListener {
    final IncomeAndPayProjectListActivity activity;

    IncomeAndPayProjectListTabSwitchDialogListener(IncomeAndPayProjectListActivity activity_) {
        activity = activity_;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // isIn chooses the list here: true shows the first list and false the second, the same
        // flag that chooses which list data a delete reads.
        if(activity.isIn) {
            activity.mPullDownView_one.setVisibility(View.VISIBLE);
            activity.llNoDataRoot_one.setVisibility(View.GONE);
        } else {
            activity.mPullDownView_two.setVisibility(View.VISIBLE);
            activity.llNoDataRoot_two.setVisibility(View.GONE);
        }
        // onRefresh runs in both branches, after the visibility change.
        activity.onRefresh();
    }
}
