/*
 * Shows one employee's or shopping guide's sales summary and lets the user open that person's
 * sales detail list. Every figure comes from string extras on the launching intent, and nothing is
 * calculated here. onCreate inflates the layout, then initViews sets the labels and calls
 * setFormData to fill the fields. The detail menu's click re-sends the identifying extras to the
 * detail screen.
 */
package com.welsavel.qsm.wise.seller.activity.report.employeesale;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.common.WiseActions;
import com.welsavel.qsm.app.core.views.FormEditText;
import com.welsavel.qsm.app.core.views.MenuView;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.business.ReportBusiness;

public class EmployeeSaleStatisticsActivity extends BaseActivity implements
		View.OnClickListener {

	ReportBusiness reportBusiness = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.employee_sale_statistics);
		
		this.initViews();
	}
	
	/**
	 * Must run after setContentView, because every findViewById here relies on the inflated
	 * layout. Only a UserType of exactly "0" gets the employee wording. Any other value, including
	 * a missing extra, gets the shopping-guide title and menu label.
	 */
	private void initViews(){
		TitleBarView titleBarView = (TitleBarView) this.findViewById(R.id.titleBar);
		String userType = BusiUtil.getValueFromIntent(this.getIntent(), "UserType");
		String title = "";
		MenuView menu = (MenuView) this.findViewById(R.id.employee_sale_detail);
		if("0".equals(userType)){
			title = "员工销售统计";
			menu.setLabel("员工销售流水");
		}else{
			title = "导购员销售统计";
			menu.setLabel("导购员销售流水");
		}
		
		titleBarView.setTitle(title);
		this.reportBusiness = new ReportBusiness(this);
		// The activity itself is the listener, so the click is handled in onClick below.
		menu.setOnClickListener(this);
		
		// Filling the form comes last, after the title and menu are set up.
		this.setFormData();
		
	}
	
	
	
	/**
	 * Shows the extras as they arrive. Only the return and discount amounts get a default when
	 * empty; the other fields are set to whatever the intent holds.
	 */
	public void setFormData(){
		String employeeName = BusiUtil.getValueFromIntent(this.getIntent(), "EmployeeName");
		String duration = BusiUtil.getValueFromIntent(this.getIntent(), "Duration");
		String saleCount = BusiUtil.getValueFromIntent(this.getIntent(), "SaleCount");
		String saleAmt =  BusiUtil.getValueFromIntent(this.getIntent(), "SaleAmt");
		String saleProfit =  BusiUtil.getValueFromIntent(this.getIntent(), "SaleProfit");
		String returnAmt =  BusiUtil.getValueFromIntent(this.getIntent(), "ReturnAmt");
		String discountAmt =  BusiUtil.getValueFromIntent(this.getIntent(), "DiscountAmt");
		String branchName = BusiUtil.getValueFromIntent(this.getIntent(), "BranchName");
		TextView tvEmployeeName = (TextView) findViewById(R.id.employee_name);
		TextView tvDuration = (TextView) findViewById(R.id.duration);
		FormEditText feSaleCount = (FormEditText) findViewById(R.id.sale_count);
		FormEditText feSaleAmt = (FormEditText) findViewById(R.id.sale_amt);
		FormEditText feSaleProfit = (FormEditText) findViewById(R.id.sale_profit);
		FormEditText feReturnAmt = (FormEditText) findViewById(R.id.return_amt);
		FormEditText feDiscountAmt = (FormEditText) findViewById(R.id.discount_amt);
		TextView tvbranchWarehouseName = (TextView) findViewById(R.id.branch_warehousename);
		TextView tvtvbranchWarehouseNameLable = (TextView) findViewById(R.id.branch_warehousename_label);
		
		String userType = BusiUtil.getValueFromIntent(this.getIntent(), "UserType");
		// The suffix test differs from the title test in initViews. With UserType "1" the name
		// gets the guide suffix. With "0", or with no UserType at all, it gets the employee suffix
		// unless the product type is 3, in which case the name is left plain. So a missing
		// UserType shows a guide title next to an employee-suffixed name.
		if("1".equals(userType)){
			employeeName += "(导购员)";
		}else if(3 != BusiUtil.getProductType()){
			employeeName += "(员工)";
		}

		tvEmployeeName.setText(employeeName);
		tvDuration.setText(duration);
		
		// The branch row is shown only when the product type is 2 and the logged-in user belongs
		// to the system branch. An empty branch name then displays the all-stores text. In every
		// other case the whole row container is hidden, not just its value.
		if(2 == BusiUtil.getProductType() && UserLoginInfo.getInstances().getIsSysBranch()){
			tvtvbranchWarehouseNameLable.setText("门店：");
			tvbranchWarehouseName.setText(StringUtil.isStringEmpty(branchName)?"全部门店": branchName);
		}else{
			this.findViewById(R.id.branch_warehousename_ll).setVisibility(View.GONE);
		}

		feSaleCount.setText(saleCount);
		feSaleAmt.setText(saleAmt);
		
		// Profit is shown only with the cost-price permission; otherwise the field shows its
		// no-permission text.
		if(BusiUtil.getBasePerm(BusiUtil.Perm_CBPrice)){
			feSaleProfit.setText(saleProfit);
		}else{
			feSaleProfit.setNoPermText();
		}
		
		// An empty amount is replaced by zero, formatted with the MoneyDecimalDigits precision so
		// it looks like the other money fields.
		if(StringUtil.isStringEmpty(returnAmt)){
			returnAmt = StringUtil.parseMoneyView("0", MoneyDecimalDigits);
		}
		feReturnAmt.setText(returnAmt);
		if(StringUtil.isStringEmpty(discountAmt)){
			discountAmt = StringUtil.parseMoneyView("0", MoneyDecimalDigits);
		}
		feDiscountAmt.setText(discountAmt);
	}

	@Override
	public void onClick(View v) {
		int menuId =  v.getId();
		// Only the detail menu is handled; clicks from any other view do nothing.
		if(menuId == R.id.employee_sale_detail){
			Intent intent = new Intent();
			String employeeName = BusiUtil.getValueFromIntent(this.getIntent(), "EmployeeName");
			String duration = BusiUtil.getValueFromIntent(this.getIntent(), "Duration");
			String userId = BusiUtil.getValueFromIntent(this.getIntent(), "UserId");
			String startDate = BusiUtil.getValueFromIntent(this.getIntent(), "StartDate");
			String endDate = BusiUtil.getValueFromIntent(this.getIntent(), "EndDate");
			String branchID = BusiUtil.getValueFromIntent(this.getIntent(), "BranchId");
			String sobID = BusiUtil.getValueFromIntent(this.getIntent(), "SOBId");
			String branchName = BusiUtil.getValueFromIntent(this.getIntent(), "BranchName");
			
			// UserType is passed on so the detail screen can pick the same employee or guide
			// wording. The dates, ids and branch carry the same query scope forward, while the
			// summary figures are not forwarded.
			intent.putExtra("UserType", BusiUtil.getValueFromIntent(this.getIntent(), "UserType"));
			intent.putExtra("UserId", userId);
			intent.putExtra("EmployeeName", employeeName);
			intent.putExtra("Duration", duration);
			intent.putExtra("StartDate", startDate);
			intent.putExtra("EndDate", endDate);		
			intent.putExtra("BranchId", branchID);
			intent.putExtra("SOBId", sobID);
			intent.putExtra("BranchName", branchName);
			// An implicit action is used, so the system resolves the target activity from the
			// action string.
			intent.setAction(WiseActions.EmployeeSaleDetail_Action);
			this.startActivity(intent);
		}
	}

	
}
