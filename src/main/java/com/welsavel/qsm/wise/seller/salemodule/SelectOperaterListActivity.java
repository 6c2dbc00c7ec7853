/*
 * Shows a two-tab picker for choosing the person who handles a sale, either an employee (tab 0) or
 * a shop guide (tab 1), and returns the chosen person's id and name to the caller. The caller's
 * intent sets the starting tab, the warehouse, the branch, the already selected id and the
 * permission flags. query() sends a request through SaleAndStorageBusiness and handle() adds the
 * rows of a successful reply. Tab buttons, page swipes and the isEmployee field are kept in step.
 * A tap on a row ends the activity with result code 3.
 */
package com.welsavel.qsm.wise.seller.salemodule;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;

import com.welsavel.qsm.app.core.activity.BaseTabListActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.APPConstants;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.adapter.CommonHasHeadSelectListAdapter;
import com.welsavel.qsm.wise.seller.adapter.SelectOperatorListAdapter;
import com.welsavel.qsm.wise.seller.bill.R;
import com.welsavel.qsm.wise.seller.business.SaleAndStorageBusiness;

import java.util.Map;

import org.json.JSONException;

public class SelectOperaterListActivity extends BaseTabListActivity implements View.OnClickListener {

	private ViewPager viewPager;
	private ImageView employeeSelectIcon;
	private ImageView shopguideSelectIcon;
	private TitleBarView titleBar;
	SaleAndStorageBusiness saleAndStorageBusiness = null;
	/**
	 * true selects the employee tab (page 0, listData_one) and false the shop-guide tab (page 1,
	 * listData_two). Tab clicks and page swipes change it, and it is sent back with the result.
	 */
	private boolean isEmployee = true;
	/**
	 * Holds the caller's SelectedId once getListDataAdapter runs, then the UserId of the tapped
	 * row.
	 */
	private String selectedId = "";
	private String selectedName = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate, so it already holds the caller's tab choice if the base
		// class's onCreate reaches any of the overrides below that branch on it.
		isEmployee = getIntent().getBooleanExtra("IsEmployee", true);

		super.onCreate(savedInstanceState);

		initViews();
		// Runs after initViews because query() calls saleAndStorageBusiness, which initViews
		// creates.
		query();
	}

	private void initViews() {
		employeeSelectIcon = (ImageView) findViewById(R.id.employee_select);
		shopguideSelectIcon = (ImageView) findViewById(R.id.shopguide_select);
		// Needs the two icons found just above, or setVisibility would throw a
		// NullPointerException.
		updateTabButtons();
		viewPager = (ViewPager) findViewById(R.id.vPager);
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle("选择经手人");

		findViewById(R.id.employee_btn).setOnClickListener(this);
		findViewById(R.id.shopguide_btn).setOnClickListener(this);
		saleAndStorageBusiness = new SaleAndStorageBusiness(this);

	}

	// 初始化滑动面板
	@Override
	public void InitViewPager() {
		// The starting page follows the caller's IsEmployee extra, which defaults to the employee
		// tab.
		if (isEmployee) {
			curentTabIndex = 0;
		}
		else {
			curentTabIndex = 1;
		}
		viewPager = (ViewPager) findViewById(R.id.vPager);
		LayoutInflater mInflater = getLayoutInflater();

		// Both pages use the same layout, and the order added here must stay employee then shop
		// guide to match the indexes 0 and 1 used in onClick and onPageSelected.
		tabList.add(mInflater.inflate(R.layout.page_custom_supplier_inner_list, null));// 员工
		tabList.add(mInflater.inflate(R.layout.page_custom_supplier_inner_list, null));// 导购
		viewPager.setAdapter(new BaseTabListActivity.TabPagerAdapter(tabList));
		viewPager.setCurrentItem(curentTabIndex);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	// 更新滑动按钮
	private void updateTabButtons() {
		if (isEmployee) {
			employeeSelectIcon.setVisibility(View.VISIBLE);
			shopguideSelectIcon.setVisibility(View.GONE);
			((Button) findViewById(R.id.employee_btn)).setTextColor(getResources().getColor(R.color.tab_select_line));
			((Button) findViewById(R.id.shopguide_btn)).setTextColor(getResources().getColor(R.color.black));
		}
		else {
			employeeSelectIcon.setVisibility(View.GONE);
			shopguideSelectIcon.setVisibility(View.VISIBLE);
			((Button) findViewById(R.id.employee_btn)).setTextColor(getResources().getColor(R.color.black));
			((Button) findViewById(R.id.shopguide_btn)).setTextColor(getResources().getColor(R.color.tab_select_line));
		}
	}

	@Override
	public void reLoad() {
		super.reLoad();
	}

	@Override
	public int getLayout() {
		return R.layout.select_operater_list;
	}

	@Override
	public ArrayAdapter<Map<String, Object>> getListDataAdapter() {
		// The caller's SelectedId is given to whichever adapter is built, and the list it wraps is
		// chosen by isEmployee at the time of the call.
		selectedId = getIntent().getStringExtra("SelectedId");

		if (isEmployee) {
			return new SelectOperatorListAdapter(this, listData_one, selectedId);
		}
		else {
			return new SelectOperatorListAdapter(this, listData_two, selectedId);
		}
	}

	@Override
	public void initListItemKey() {
		// Only the key list of the current tab is rebuilt, and clearing first stops a repeated
		// call from appending the same seven keys twice.
		if (isEmployee) {
			listItemKey_one.clear();// 一定要先清除原有的Key
			listItemKey_one.add(CommonHasHeadSelectListAdapter.PARAM_BranchId);
			listItemKey_one.add(CommonHasHeadSelectListAdapter.PARAM_BranchName);
			listItemKey_one.add(CommonHasHeadSelectListAdapter.PARAM_WarehouseId);
			listItemKey_one.add(CommonHasHeadSelectListAdapter.PARAM_WarehouseName);
			listItemKey_one.add(CommonHasHeadSelectListAdapter.PARAM_DefaultOption);
			listItemKey_one.add(CommonHasHeadSelectListAdapter.PARAM_UserId);
			listItemKey_one.add(CommonHasHeadSelectListAdapter.PARAM_UserName);
		}
		else {
			listItemKey_two.clear();// 一定要先清除原有的Key
			listItemKey_two.add(CommonHasHeadSelectListAdapter.PARAM_BranchId);
			listItemKey_two.add(CommonHasHeadSelectListAdapter.PARAM_BranchName);
			listItemKey_two.add(CommonHasHeadSelectListAdapter.PARAM_WarehouseId);
			listItemKey_two.add(CommonHasHeadSelectListAdapter.PARAM_WarehouseName);
			listItemKey_two.add(CommonHasHeadSelectListAdapter.PARAM_DefaultOption);
			listItemKey_two.add(CommonHasHeadSelectListAdapter.PARAM_UserId);
			listItemKey_two.add(CommonHasHeadSelectListAdapter.PARAM_UserName);
		}
	}

	@Override
	public void query() {

		try {
			String warehouseId = "";
			// A missing WarehouseId extra leaves an empty string, and a missing BranchId falls
			// back to the logged-in user's branch.
			if (getIntent().hasExtra("WarehouseId")) {
				warehouseId = getIntent().getStringExtra("WarehouseId");
			}

			String branchId = "";
			if (getIntent().hasExtra("BranchId")) {
				branchId = getIntent().getStringExtra("BranchId");
			}
			else {
				branchId = UserLoginInfo.getInstances().getBranchId();
			}

			if (isEmployee) {// 员工
				// The tab is marked loaded before the request is sent, so a later swipe back to it
				// in onPageSelected does not reload it.
				already_load_tab_one = true;
				boolean VerifyWarehousePerm = getIntent().getBooleanExtra("VerifyWarehousePerm", false);
				boolean ShowLookOther = getIntent().getBooleanExtra("ShowLookOther", false);
				// When ShowLookOther is false, one more argument is passed: "1" if the user has
				// the Perm_LookOtherBill base permission, else "0".
				if (ShowLookOther) {
					saleAndStorageBusiness.queryEmployee(warehouseId, "", curPageIndex_one, APPConstants.PageBigSize, branchId, "0", VerifyWarehousePerm, "");
				}
				else {
					saleAndStorageBusiness.queryEmployee(warehouseId, "", curPageIndex_one, APPConstants.PageBigSize, branchId, "0", VerifyWarehousePerm, "", BusiUtil.getBasePerm(BusiUtil.Perm_LookOtherBill) ? "1" : "0");
				}
			}
			else {// 导购
				already_load_tab_two = true;
				// The shop-guide request always passes false for warehouse permission checking and
				// "1" as its eighth argument, and it pages with curPageIndex_two.
				saleAndStorageBusiness.queryEmployee(warehouseId, "", curPageIndex_two, APPConstants.PageBigSize, branchId, "0", false, "1");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// super.query() runs after the request is sent, and it runs even when building the request
		// threw a JSONException.
		super.query();
	}

	@Override
	public void handle(Object message, MessageType type) {

		try {
			if (message instanceof BusinessData) {
				final BusinessData _BusinessData = (BusinessData) message;

				if (_BusinessData.getData().getBoolean(BusinessData.RP_IsSuccess)) {
					// With product type 2, rows are added with the "BranchId" argument, and
					// otherwise with an empty string.
					if (2 == BusiUtil.getProductType()) {
						addData(_BusinessData, "BranchId");
					}
					else {
						addData(_BusinessData, "");
					}
				}
				else {
					// A timeout reply gets a retry or cancel dialog, and any other failure shows
					// the server's RP_Message in a dialog.
					if (BusinessData.TimeOutCode.equals(_BusinessData.getData().getString(BusinessData.RequstState))) {
						confirm(getResources().getString(R.string.time_out_tip), "确定", "取消", (dialog, which) -> onTimeoutRetry(dialog, which), (dialog, which) -> ignoreDialogClick(dialog, which));
					}
					else {
						sendMessageToActivity(_BusinessData.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The base handle() gets every message, whether it succeeded, failed or threw a
		// JSONException.
		super.handle(message, type);
	}

	/**
	 * Shows the current tab's pull-down list again and hides its no-data view before refreshing,
	 * so the results of the retry are visible.
	 */
	private void onTimeoutRetry(DialogInterface dialog, int which) {
		if (isEmployee) {
			mPullDownView_one.setVisibility(View.VISIBLE);
			llNoDataRoot_one.setVisibility(View.GONE);
		}
		else {
			mPullDownView_two.setVisibility(View.VISIBLE);
			llNoDataRoot_two.setVisibility(View.GONE);
		}
		onRefresh();
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		// Moving the ViewPager to another page raises onPageSelected, and that is where a tab that
		// has not loaded yet gets loaded.
		if (viewId == R.id.employee_btn) {
			curentTabIndex = 0;
			isEmployee = true;
			updateTabButtons();
			viewPager.setCurrentItem(curentTabIndex);
		}
		else if (viewId == R.id.shopguide_btn) {
			curentTabIndex = 1;
			isEmployee = false;
			updateTabButtons();
			viewPager.setCurrentItem(curentTabIndex);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		try {
			// Taps during a refresh are ignored, because the list may be changing underneath them.
			if (getIsRefreshing())
				return;

			if (isEmployee) {
				// A position at or past the end of the list, such as a footer row, is ignored. A
				// row missing UserId or UserName throws a NullPointerException on toString, the
				// catch below swallows it, and the activity stays open.
				if (position >= listData_one.size())
					return;
				selectedId = listData_one.get(position).get(CommonHasHeadSelectListAdapter.PARAM_UserId).toString();
				selectedName = listData_one.get(position).get(CommonHasHeadSelectListAdapter.PARAM_UserName).toString();
			}
			else {
				if (position >= listData_two.size())
					return;
				selectedId = listData_two.get(position).get(CommonHasHeadSelectListAdapter.PARAM_UserId).toString();
				selectedName = listData_two.get(position).get(CommonHasHeadSelectListAdapter.PARAM_UserName).toString();
			}

			returnSelectedResult();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends back Id, Name and IsEmployee with result code 3 and closes. IsEmployee reports the tab
	 * the row was picked from.
	 */
	private void returnSelectedResult() {
		Intent intent = new Intent();
		intent.putExtra("Id", selectedId);
		intent.putExtra("Name", selectedName);
		intent.putExtra("IsEmployee", isEmployee);
		setResult(3, intent);
		finish();
	}

	/**
	 * Used as the cancel handler of the timeout dialog, so cancel only closes the dialog.
	 */
	private static void ignoreDialogClick(DialogInterface dialog, int which) {
	}

	/**
	 * 滑动状态改变监听
	 *
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * 页面跳转后
		 */
		@Override
		public void onPageSelected(int position) {
			// Example: opened on the employee tab, query() sets already_load_tab_one. A swipe to
			// page 1 finds already_load_tab_two false, so the data is reset and reloaded, and then
			// both flags are true, so later swipes in either direction reload nothing.
			switch (position) {
				case 0:// 员工
					isEmployee = true;
					curentTabIndex = 0;
					if (!already_load_tab_one) {
						resetTabData();
						reLoad();
						already_load_tab_one = true;
						already_load_tab_two = true;
					}
					updateTabButtons();
					break;
				case 1:// 导购
					isEmployee = false;
					curentTabIndex = 1;
					if (!already_load_tab_two) {
						resetTabData();
						reLoad();
						already_load_tab_one = true;
						already_load_tab_two = true;
					}
					updateTabButtons();
					break;

				default:
					break;
			}
		}

		/**
		 * 在页面正在滚动时
		 */
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

	}

}
