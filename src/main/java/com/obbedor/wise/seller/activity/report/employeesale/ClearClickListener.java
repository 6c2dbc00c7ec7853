/*
 * Forwards each click, with its view, to the EmployeeSaleReportActivity supplied at construction;
 * the listener holds only that reference and adds no logic.
 */
package com.obbedor.wise.seller.activity.report.employeesale;

import android.view.View;

/**
 * Hands the click to EmployeeSaleReportActivity.onClearClick.
 */
class ClearClickListener implements View.OnClickListener {
    final EmployeeSaleReportActivity activity;

    ClearClickListener(EmployeeSaleReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onClearClick(v);
    }
}
