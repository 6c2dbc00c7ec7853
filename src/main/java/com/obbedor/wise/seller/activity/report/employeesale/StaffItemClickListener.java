/*
 * Adapts list item clicks to EmployeeSaleReportActivity. Each click passes a raw List, stored by
 * reference at construction, ahead of the parent, row view, position and id.
 */
package com.obbedor.wise.seller.activity.report.employeesale;

import android.widget.AdapterView;
import java.util.List;

/**
 * Hands the item click to EmployeeSaleReportActivity.onStaffItemClick.
 */
class StaffItemClickListener implements AdapterView.OnItemClickListener {
    final EmployeeSaleReportActivity activity;
    final List staffList;

    StaffItemClickListener(EmployeeSaleReportActivity activity, List staffList) {
        this.activity = activity;
        this.staffList = staffList;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, android.view.View view, int position, long id) {
        activity.onStaffItemClick(staffList, parent, view, position, id);
    }
}
