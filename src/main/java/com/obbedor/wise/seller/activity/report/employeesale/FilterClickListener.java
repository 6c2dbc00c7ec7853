/*
 * Routes clicks on the bound view to the EmployeeSaleReportActivity given to the constructor,
 * passing the view unchanged; no state is kept here.
 */
package com.obbedor.wise.seller.activity.report.employeesale;

import android.view.View;

/**
 * Hands the click to EmployeeSaleReportActivity.onFilterClick.
 */
class FilterClickListener implements View.OnClickListener {
    final EmployeeSaleReportActivity activity;

    FilterClickListener(EmployeeSaleReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onFilterClick(v);
    }
}
