/*
 * Opens the per-employee sales statistics screen when a row of the employee sales report list is
 * tapped. The tapped row's map supplies the employee and that employee's totals. The owning report
 * activity supplies the branch, the account set and the date range. All of these travel as string
 * extras on an Intent started by action name. A permission check on the row's user id gates the
 * navigation, and a toast is shown instead when the check fails.
 */
package com.obbedor.wise.seller.activity.report.employeesale;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obbedor.app.core.common.ActivityClassNames;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.app.core.common.FormatUtil;

import java.util.List;
import java.util.Map;

// 员工销售报表列表项点击监听器
class EmployeeSaleItemClickListener implements AdapterView.OnItemClickListener {
    final EmployeeSaleReportActivity activity;
    /**
     * Row data as maps keyed by the report's field names. The adapter position indexes straight
     * into this list.
     */
    final List items;

    EmployeeSaleItemClickListener(EmployeeSaleReportActivity activity, List items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // A position at or past the list size is ignored, so none of the get calls below can go
        // out of range.
        if (position < items.size()) {
            String userId = AppCommonHelper.getMapString((Map) items.get(position), "userid");
            // Asks, using the row's user id and the activity's current branch id, whether the
            // current user may view this employee's bills. The second argument is passed empty.
            if (AppCommonHelper.checkBillAccess(userId, "", activity.branchId)) {
                String employeeName = AppCommonHelper.getMapString((Map) items.get(position), "employename");
                String saleTotal = AppCommonHelper.getMapString((Map) items.get(position), "saletotal");
                // Only the sale count goes through trimTrailingZeroDecimal. The money fields are
                // passed on exactly as read from the map.
                saleTotal = FormatUtil.trimTrailingZeroDecimal(saleTotal);
                String saleAmt = AppCommonHelper.getMapString((Map) items.get(position), "saleamt");
                String saleGross = AppCommonHelper.getMapString((Map) items.get(position), "salegross");
                String saleDiscount = AppCommonHelper.getMapString((Map) items.get(position), "salediscountamt");
                String saleReturn = AppCommonHelper.getMapString((Map) items.get(position), "salereturnamt");
                String branchName = AppCommonHelper.getMapString((Map) items.get(position), "branchname");
                String userType = AppCommonHelper.getMapString((Map) items.get(position), "usertype");
                Intent intent = new Intent();
                intent.putExtra("UserType", userType);
                intent.putExtra("EmployeeName", employeeName);
                intent.putExtra("UserId", userId);
                // Duration is taken from the date chart's getCurTime(true). StartDate and EndDate
                // below carry the activity's own date strings.
                intent.putExtra("Duration", activity.reportDateChart.getCurTime(true));
                intent.putExtra("SaleCount", saleTotal);
                intent.putExtra("SaleAmt", saleAmt);
                intent.putExtra("SaleProfit", saleGross);
                intent.putExtra("ReturnAmt", saleReturn);
                intent.putExtra("DiscountAmt", saleDiscount);
                intent.putExtra("StartDate", activity.startDate);
                intent.putExtra("EndDate", activity.endDate);
                intent.putExtra("BranchId", activity.branchId);
                intent.putExtra("SOBId", activity.sobId);
                intent.putExtra("BranchName", branchName);

                // The target is resolved by action string rather than by class, so the receiving
                // activity must declare this action in an intent filter.
                intent.setAction(ActivityClassNames.employeeSaleStatisticsActivity);
                activity.startActivity(intent);
            } else {
                AndroidUtil.showToast(activity, "对不起，您当前无权限查看他人单据", 1);
            }
        }
    }
}
