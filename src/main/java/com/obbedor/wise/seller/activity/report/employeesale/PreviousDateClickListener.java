/*
 * Delegates each click, with its view, to the EmployeeSaleReportActivity held since construction;
 * any date change is made by that activity, not by this listener.
 */
package com.obbedor.wise.seller.activity.report.employeesale;

import android.view.View;

/**
 * Hands the click to EmployeeSaleReportActivity.onPreviousDateClick.
 */
class PreviousDateClickListener implements View.OnClickListener {
    final EmployeeSaleReportActivity activity;

    PreviousDateClickListener(EmployeeSaleReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onPreviousDateClick(v);
    }
}
