package com.obbedor.wise.seller.activity.report.employeesale;

import android.view.View;

// 员工销售报表重置筛选点击监听器
class EmployeeSaleQueryClickListener implements View.OnClickListener {
    final EmployeeSaleReportActivity activity;

    EmployeeSaleQueryClickListener(EmployeeSaleReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Despite the class name, this only resets the filters.
        activity.resetFilter();
    }
}
