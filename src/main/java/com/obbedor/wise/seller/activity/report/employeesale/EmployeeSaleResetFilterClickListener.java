/*
 * Click listener that passes resetting the report's filter to the activity's resetFilter method.
 * It keeps no state beyond the activity reference.
 */
package com.obbedor.wise.seller.activity.report.employeesale;

import android.view.View;

// 员工销售报表重置筛选点击监听器
class EmployeeSaleResetFilterClickListener implements View.OnClickListener {
    final EmployeeSaleReportActivity activity;

    EmployeeSaleResetFilterClickListener(EmployeeSaleReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.resetFilter();
    }
}
