/*
 * Dialog button listener for the employee sale detail screen that retries loading. It shows the
 * pull-down list again, hides the no-data panel, and then calls the activity's onRefresh.
 */
package com.obbedor.wise.seller.activity.report.employeesale;

import android.content.DialogInterface;
import android.view.View;

// 员工销售报表对话框刷新按钮监听器
class EmployeeSaleRefreshDialogListener implements DialogInterface.OnClickListener {
    final EmployeeSaleDetailActivity activity;

    EmployeeSaleRefreshDialogListener(EmployeeSaleDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.mPullDownView.setVisibility(View.VISIBLE);
        activity.llNoDataRoot.setVisibility(View.GONE);
        activity.onRefresh();
    }
}
