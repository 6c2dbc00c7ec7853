/*
 * Passes each click and its view to the EmployeeSaleReportActivity captured when the listener was
 * built; nothing else happens in this class.
 */
package com.obbedor.wise.seller.activity.report.employeesale;

import android.view.View;

/**
 * Hands the click to EmployeeSaleReportActivity.onFinishClick.
 */
class FinishClickListener implements View.OnClickListener {
    final EmployeeSaleReportActivity activity;

    FinishClickListener(EmployeeSaleReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onFinishClick(v);
    }
}
