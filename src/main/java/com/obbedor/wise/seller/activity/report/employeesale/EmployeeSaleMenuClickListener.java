/*
 * Click listener that opens the employee sales report's sliding side menu. It holds the activity
 * only to reach its slidingMenu field.
 */
package com.obbedor.wise.seller.activity.report.employeesale;

import android.view.View;

// 员工销售报表菜单点击监听器
class EmployeeSaleMenuClickListener implements View.OnClickListener {
    final EmployeeSaleReportActivity activity;

    EmployeeSaleMenuClickListener(EmployeeSaleReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.slidingMenu.showMenu();
    }
}
