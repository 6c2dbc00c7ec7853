/*
 * Sends every click on the bound view to the EmployeeSaleReportActivity set at construction, with
 * the view, doing no date work of its own.
 */
package com.obbedor.wise.seller.activity.report.employeesale;

import android.view.View;

/**
 * Hands the click to EmployeeSaleReportActivity.onNextDateClick.
 */
class NextDateClickListener implements View.OnClickListener {
    final EmployeeSaleReportActivity activity;

    NextDateClickListener(EmployeeSaleReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onNextDateClick(v);
    }
}
