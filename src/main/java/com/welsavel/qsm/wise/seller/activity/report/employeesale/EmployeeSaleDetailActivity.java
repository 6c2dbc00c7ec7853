/*
 * Shows a paged list of sales bills for one employee or shopping guide over a date range, taking
 * the person, dates, branch and bill-set id from Intent extras. query() sends a report request
 * through ReportBusiness with the current page index and search keyword. handle() receives the
 * response, moves the nested BillList array under BusinessData.PARAM_DATA and passes it to the
 * inherited addData. Tapping a row opens a sale detail or return detail page depending on the bill
 * type. Submitting the title-bar search stores the keyword and calls reLoad.
 */
package com.welsavel.qsm.wise.seller.activity.report.employeesale;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseListActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.APPConstants;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.adapter.EmployeeSaleDetailListAdapter;
import com.welsavel.qsm.wise.seller.business.ReportBusiness;
import com.welsavel.qsm.wise.seller.h5.PageUtils;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class EmployeeSaleDetailActivity extends BaseListActivity implements View.OnClickListener {
    ReportBusiness business = null;
    /**
     * Sent trimmed with every page request, so later pages keep the same filter until the next
     * search changes it.
     */
    String searchKeyword = "";
    TitleBarView titleBarView = null;
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Setup order matters: titleBarView must be found before postLoadMoreMessage sets its
		// title, and business must exist before query runs, or both would hit null.
		loadNextPage();
	}

	@Override
	public void reLoad() {
		super.reLoad();
	}
	private void loadNextPage() {
		titleBarView = (TitleBarView) findViewById(R.id.titleBar);
        titleBarView.setBtnRightFirst(R.drawable.title_search_btn, v -> onSearchClick(v), "搜索");
		postLoadMoreMessage();
		business = new ReportBusiness(this);
		query();
	}
	
	//搜索查询条件
    private void onSearchClick(View v) {
		// The first tap only opens the search box; a second tap while it is open reads the typed
		// value and reloads from the start.
		if (titleBarView.getSearchIsShow()) {
			searchKeyword = titleBarView.getSearchValue();
			reLoad();
		} else {
			titleBarView.showSearchCondition(true, "单号、客户名称");
		}
	}
	
	private void postLoadMoreMessage() {
		String employeeName = BusiUtil.getValueFromIntent(getIntent(), "EmployeeName");
		String duration = BusiUtil.getValueFromIntent(getIntent(), "Duration");
		String branchName = BusiUtil.getValueFromIntent(getIntent(), "BranchName");
		TextView employee_name = findViewById(R.id.employee_name);
		TextView duration_text = findViewById(R.id.duration);

		TextView branch_warehousename_text = findViewById(R.id.branch_warehousename);
		TextView branch_warehousename_label_text = findViewById(R.id.branch_warehousename_label);
		//导购员 为UserType-1
		String userType = BusiUtil.getValueFromIntent(getIntent(),"UserType");
		// For example, name "A" with UserType "1" shows "A(导购员)". Any other type shows "A(员工)",
		// except product type 3, which shows just "A".
		if("1".equals(userType)){
			employeeName = employeeName+"(导购员)";
			titleBarView.setTitle("导购员销售流水");
		}else{
			if(3 != BusiUtil.getProductType()){
				employeeName = employeeName+"(员工)";
			}
			titleBarView.setTitle("员工销售流水");
		}

		employee_name.setText(employeeName);
		duration_text.setText(duration);
		UserLoginInfo userInfo = UserLoginInfo.getInstances();
		// The branch row is kept only for product type 2 with a system-branch user; there, an
		// empty branch name shows "全部门店". Every other case hides the whole row.
		if (2 == BusiUtil.getProductType()) {
			if(userInfo.getIsSysBranch()){
				branch_warehousename_label_text.setText("门店：");
				branch_warehousename_text.setText(StringUtil.isStringEmpty(branchName) ? "全部门店" : branchName);
			}else{
				findViewById(R.id.branch_warehousename_ll).setVisibility(View.GONE);
			}
		}else{
			findViewById(R.id.branch_warehousename_ll).setVisibility(View.GONE);
		}
	}

	@Override
	public int getLayout() {
		return R.layout.employee_sale_detail;
	}

	@Override
	public void query() {
		String employeeId = BusiUtil.getValueFromIntent(getIntent(), "UserId");
		String startDate = BusiUtil.getValueFromIntent(getIntent(), "StartDate");
		String endDate = BusiUtil.getValueFromIntent(getIntent(), "EndDate");
		String branchId = BusiUtil.getValueFromIntent(getIntent(), "BranchId");
		String businessId = BusiUtil.getValueFromIntent(getIntent(), "SOBId");

		try {
			// Requests page curPageIndex with APPConstants.PageMiddleSize rows. A JSONException is
			// only printed, and super.query() still runs afterwards.
			business.employeePerformanceDetail(startDate, endDate, searchKeyword.trim(), employeeId, branchId, curPageIndex, APPConstants.PageMiddleSize, businessId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		super.query();
	}

	@Override
	public void handle(Object obj, MessageType type) {
		try {
			if (obj instanceof BusinessData) {
				BusinessData messageBody = (BusinessData) obj;
				// Rows are handled only when the response flags success and comes from the
				// employee performance detail action; successful replies to other actions are
				// ignored.
				if (messageBody.getData().getBoolean(BusinessData.RP_IsSuccess)) {
					if ("ACT_EmployeePerformanceDetailReport".equals(messageBody.getActionName())) {
						// The bills sit under Data.BillList, so they are copied to the PARAM_DATA
						// key of the same object before addData reads it.
						JSONArray list = messageBody.getData().getJSONObject("Data").getJSONArray("BillList");
						messageBody.getData().put(BusinessData.PARAM_DATA, list);
						addData(messageBody, EmployeeSaleDetailListAdapter.PARAM_businessdate);
					}
				} else {
					// Only a timeout on this action offers a retry dialog; any other failure shows
					// the server's RP_Message in a dialog.
					if ("ACT_EmployeePerformanceDetailReport".equals(messageBody.getActionName())
							&& BusinessData.TimeOutCode.equals(messageBody.getData().getString(BusinessData.RequstState))) {
						confirm(getResources().getString(R.string.time_out_tip), "确定", "取消", (dialog, which) -> onRetryConfirm(dialog, which),
								(DialogInterface.OnClickListener) (arg0, arg1) -> onCancelConfirm(arg0, arg1));
					} else {
						sendMessageToActivity(messageBody.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Brings the list back and hides the no-data panel before refreshing, since an earlier
	 * setNoData(true) may have swapped them.
	 */
	private void onRetryConfirm(DialogInterface arg0, int arg1) {
		mPullDownView.setVisibility(View.VISIBLE);
		llNoDataRoot.setVisibility(View.GONE);
		onRefresh();
	}

	@Override
	public ArrayAdapter<Map<String, Object>> getListDataAdapter() {
		return new EmployeeSaleDetailListAdapter(this, listData);
	}

	@Override
	public void initListItemKey() {
		// These keys are kept for each row; onItemClick later reads PARAM_businesstype and
		// PARAM_businessid back from the row map.
		listItemKey.add(EmployeeSaleDetailListAdapter.PARAM_businessid);
		listItemKey.add(EmployeeSaleDetailListAdapter.PARAM_businessdate);
		listItemKey.add(EmployeeSaleDetailListAdapter.PARAM_businessno);
		listItemKey.add(EmployeeSaleDetailListAdapter.PARAM_businesstype);
		listItemKey.add(EmployeeSaleDetailListAdapter.PARAM_customername);
		listItemKey.add(EmployeeSaleDetailListAdapter.PARAM_productname);
		listItemKey.add(EmployeeSaleDetailListAdapter.PARAM_saleamt);
		listItemKey.add(EmployeeSaleDetailListAdapter.PARAM_salediscountamt);
		listItemKey.add(EmployeeSaleDetailListAdapter.PARAM_writeback);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Taps are ignored during a refresh, and for positions at or past the end of listData,
		// such as a row with no bill behind it.
		if (getIsRefreshing())
			return;
		if(arg2 >= listData.size()){
			return;
		}
		String businessType = BusiUtil.getValueFromMap(listData.get(arg2), EmployeeSaleDetailListAdapter.PARAM_businesstype);
		String businessId = BusiUtil.getValueFromMap(listData.get(arg2), EmployeeSaleDetailListAdapter.PARAM_businessid);
		// Bill type "3" opens the sale detail; every other type opens the return detail with the
		// same id.
		if("3".equals(businessType)){
			PageUtils.toSaleDetail(businessId);
		}else{
			PageUtils.toSaleReturnDetail(businessId);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Long clicks are consumed during a refresh and on bill rows; only positions past the data
		// return false.
		if (getIsRefreshing())
			return true;
		if(arg2 < listData.size()){
			return true;
		}
		return false;
	}
	@Override
	public void setNoData(boolean isShow) {
		if (isShow) {
			mPullDownView.setVisibility(View.GONE);
			llNoDataRoot.setVisibility(View.VISIBLE);
		} else {
			mPullDownView.setVisibility(View.VISIBLE);
			llNoDataRoot.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			default:
				break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// While the search box is open, Back closes it instead of leaving the screen.
			if (titleBarView.getSearchIsShow()) {
				titleBarView.hideSearch();
				return true;
			}
			return super.onKeyDown(keyCode, event);

		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Cancel on the timeout dialog does nothing further, so the list stays as it was.
	 */
	private static void onCancelConfirm(DialogInterface arg0, int arg1) {
		
	}

}
