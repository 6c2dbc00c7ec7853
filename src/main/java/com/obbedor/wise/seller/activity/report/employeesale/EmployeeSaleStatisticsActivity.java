/*
 * Shows the sales summary for one staff member, built from string extras on the launching intent,
 * and opens the matching sales-detail screen when its menu row is tapped. onCreate inflates the
 * layout and calls initView. initView sets the title and the detail label from UserType, creates
 * ReportBusiness, registers this activity as the row's click listener and then calls setFormData
 * to fill the fields. onClick reads the identifying extras again and forwards them in a new
 * intent.
 */
package com.obbedor.wise.seller.activity.report.employeesale;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.app.core.views.MenuView;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.business.ReportBusiness;

/**
 * The activity is its own click listener, so onClick must check which view fired.
 */
public class EmployeeSaleStatisticsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Stays null until initView runs, which creates it with this activity as its context.
     */
    ReportBusiness reportBusiness = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.employee_sale_statistics);

        initView();
    }


    private void initView() {
        TitleBarView titleBar = (TitleBarView) findViewById(R.id.titleBar);

        String userType = BusiUtil.getValueFromIntent(getIntent(), "UserType");
        String strTitle = "";
        MenuView employeeSaleDetail = (MenuView) findViewById(R.id.employee_sale_detail);
        // Only the exact string "0" selects the employee wording. Any other value, including null
        // for a missing extra, selects the shopping-guide wording.
        if("0".equals(userType)){
            strTitle = "员工销售统计";
            employeeSaleDetail.setLabel("员工销售流水");
        }else{
            strTitle = "导购员销售统计";
            employeeSaleDetail.setLabel("导购员销售流水");
        }
        titleBar.setTitle(strTitle);

        // The detail row is only registered in initView. Calling setFormData directly does not
        // register it.
        reportBusiness = new ReportBusiness(this);

        employeeSaleDetail.setOnClickListener(this);

        setFormData();
    }

    public void setFormData(){
        String employeeName = BusiUtil.getValueFromIntent(getIntent(), "EmployeeName");
        String duration = BusiUtil.getValueFromIntent(getIntent(), "Duration");
        String saleCount = BusiUtil.getValueFromIntent(getIntent(), "SaleCount");
        String saleAmt = BusiUtil.getValueFromIntent(getIntent(), "SaleAmt");
        String saleProfit = BusiUtil.getValueFromIntent(getIntent(), "SaleProfit");
        String returnAmt = BusiUtil.getValueFromIntent(getIntent(), "ReturnAmt");
        String discountAmt = BusiUtil.getValueFromIntent(getIntent(), "DiscountAmt");
        String branchName = BusiUtil.getValueFromIntent(getIntent(), "BranchName");

        TextView etEmployeeName = (TextView)findViewById(R.id.employee_name);
        TextView etDuration = (TextView)findViewById(R.id.duration);
        FormEditText etSaleCount = (FormEditText)findViewById(R.id.sale_count);
        FormEditText etSaleAmt = (FormEditText)findViewById(R.id.sale_amt);
        FormEditText etSaleProfit = (FormEditText)findViewById(R.id.sale_profit);
        FormEditText etReturnAmt = (FormEditText)findViewById(R.id.return_amt);
        FormEditText etDiscountAmt = (FormEditText)findViewById(R.id.discount_amt);
        TextView etBranchWarehouseName = (TextView)findViewById(R.id.branch_warehousename);
        TextView tvBranchWarehouseLabel = (TextView)findViewById(R.id.branch_warehousename_label);

        // Here only "1" adds the shopping-guide suffix, while initView treats every value other
        // than "0" as a guide. A value such as "2" therefore gets the guide title but goes to the
        // employee-suffix branch.
        if("1".equals(BusiUtil.getValueFromIntent(getIntent(), "UserType"))){
            employeeName += "(导购员)";
        }else{
            // Under product type 2 the employee name is shown without any role suffix.
            if(2 != BusiUtil.getProductType()) {
                employeeName += "(员工)";
            }
        }

        etEmployeeName.setText(employeeName);
        etDuration.setText(duration);

        // The store row appears only for product type 1 with a system-branch login. An empty
        // branch name there is shown as all stores; in every other case the whole row is hidden.
        if(1 == BusiUtil.getProductType() && UserLoginInfo.getInstances().getIsSysBranch()) {
            tvBranchWarehouseLabel.setText("门店：");
            etBranchWarehouseName.setText(StringUtil.isStringEmpty(branchName) ? "全部门店" : branchName);
        } else {
            findViewById(R.id.branch_warehousename_ll).setVisibility(View.GONE);
        }

        etSaleCount.setText(saleCount);
        etSaleAmt.setText(saleAmt);
        // The profit figure is shown only to users holding the Perm_CBPrice permission. Other
        // users see the field's no-permission text instead.
        if(BusiUtil.getBasePerm(BusiUtil.Perm_CBPrice))
            etSaleProfit.setText(saleProfit);
        else
            etSaleProfit.setNoPermText();
        // When the return amount is empty, zero is shown, formatted with the same
        // MoneyDecimalDigits precision used for money. The discount amount on the next line is
        // handled the same way.
        etReturnAmt.setText(StringUtil.isStringEmpty(returnAmt) ? StringUtil.parseMoneyView("0", MoneyDecimalDigits) : returnAmt);
        etDiscountAmt.setText(StringUtil.isStringEmpty(discountAmt) ? StringUtil.parseMoneyView("0", MoneyDecimalDigits) : discountAmt);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Reports the click to the GrowingIO SDK before the activity handles it.
        VdsAgent.onClick(this, v);
        if(v.getId()== R.id.employee_sale_detail){
            Intent intent = new Intent();
            String employeeName = BusiUtil.getValueFromIntent(getIntent(), "EmployeeName");
            String duration = BusiUtil.getValueFromIntent(getIntent(), "Duration");
            String userId = BusiUtil.getValueFromIntent(getIntent(), "UserId");
            String startDate = BusiUtil.getValueFromIntent(getIntent(), "StartDate");
            String endDate = BusiUtil.getValueFromIntent(getIntent(), "EndDate");
            String branchId = BusiUtil.getValueFromIntent(getIntent(), "BranchId");
            String sobid = BusiUtil.getValueFromIntent(getIntent(), "SOBId");
            String branchName = BusiUtil.getValueFromIntent(getIntent(), "BranchName");

            // The same extra keys are forwarded, so the detail screen receives the same user, date
            // range, branch and SOBId that this summary was built from.
            intent.putExtra("UserType", BusiUtil.getValueFromIntent(getIntent(), "UserType"));
            intent.putExtra("UserId", userId);
            intent.putExtra("EmployeeName", employeeName);
            intent.putExtra("Duration", duration);
            intent.putExtra("StartDate", startDate);
            intent.putExtra("EndDate", endDate);
            intent.putExtra("BranchId", branchId);
            intent.putExtra("SOBId", sobid);
            intent.putExtra("BranchName", branchName);
            // The target is chosen by action rather than by an explicit class, so it must be
            // resolvable through WiseActions.EmployeeSaleDetail_Action.
            intent.setAction(WiseActions.EmployeeSaleDetail_Action);
            startActivity(intent);
        }
    }

}
