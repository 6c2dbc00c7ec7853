/*
 * Dialog button listener for the employee sale detail screen. Its onClick takes no action, so a
 * button wired to it starts no work of its own.
 */
package com.obbedor.wise.seller.activity.report.employeesale;

import android.content.DialogInterface;

// 员工销售报表对话框空监听器
class EmployeeSaleEmptyDialogListener implements DialogInterface.OnClickListener {
    final EmployeeSaleDetailActivity activity;

    EmployeeSaleEmptyDialogListener(EmployeeSaleDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
