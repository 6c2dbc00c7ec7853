/*
 * Lets the user pick a person from one of two paged tabs and hands the chosen id and name back to
 * the caller. The boolean isEmployee is read from the launching Intent before the base class's
 * onCreate. It decides which tab is current, which of the _one/_two lists and key sets the
 * base-class hooks use, and which queryEmployee variant query() sends. Tab swipes and the two
 * header buttons both flip it and keep curentTabIndex in step. Replies arrive in handle(), which
 * appends rows via addData or offers a retry on time-out. Tapping a row ends the activity with
 * result code 3.
 */
package com.obbedor.wise.seller.activity.goods.sale;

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

import com.obbedor.app.core.activity.BaseTabListActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.adapter.BankAccountListAdapter;
import com.obbedor.wise.seller.adapter.CommonHasHeadSelectListAdapter;
import com.obbedor.wise.seller.adapter.SelectOperatorListAdapter;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;

import java.util.Map;

import org.json.JSONException;

public class SelectOperaterListActivity extends BaseTabListActivity implements View.OnClickListener {

	private ViewPager viewPager;
	private TitleBarView titleBar;
	/**
	 * True selects tab 0 and the _one lists; false selects tab 1 and the _two lists.
	 */
	boolean isEmployee = true; //是否经手人
	private ImageView employeeSelectIcon;
	private ImageView shopguideSelectIcon;
	SaleAndStorageBusiness saleAndStorageBusiness = null;
	/**
	 * Holds the "SelectedId" extra until a row is tapped, then the tapped row's user id; it is
	 * sent back as "Id".
	 */
	private String selectedId = "";
	private String selectedName = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate so the flag is already set if the base setup calls the
		// overridden hooks, such as InitViewPager, that branch on it.
		isEmployee = this.getIntent().getBooleanExtra("IsEmployee", true);
		super.onCreate(savedInstanceState);
		// loadNextPage must run before query() because it creates saleAndStorageBusiness; query()
		// would otherwise dereference null.
		loadNextPage();
		query();
	}
	
	/**
	 * Binds the header icons and buttons, paints the tab state, sets the title, routes both header
	 * buttons to onClick and creates the business object used by query().
	 */
	private void loadNextPage() {
		employeeSelectIcon = (ImageView)this.findViewById(R.id.employee_select);
		shopguideSelectIcon = (ImageView)this.findViewById(R.id.shopguide_select);
		// Needs the two icons found just above; calling it earlier would dereference null fields.
		updateTabState();
		viewPager = (ViewPager) this.findViewById(R.id.vPager);
				
		titleBar = (TitleBarView) this.findViewById(R.id.titleBar);
		titleBar.setTitle("选择经手人");

		this.findViewById(R.id.employee_btn).setOnClickListener(this);
		this.findViewById(R.id.shopguide_btn).setOnClickListener(this);

		saleAndStorageBusiness = new SaleAndStorageBusiness(this);
	}

	@Override
	public void InitViewPager() {
		if(isEmployee){
			curentTabIndex = 0;
		}else{
			curentTabIndex = 1;
		}
		viewPager = (ViewPager) findViewById(R.id.vPager);
		LayoutInflater inflater = getLayoutInflater();
		tabList.add(inflater.inflate(R.layout.custom_supplier_inner_list,null));
		tabList.add(inflater.inflate(R.layout.custom_supplier_inner_list,null));
		viewPager.setAdapter(new TabPagerAdapter(tabList));
		viewPager.setCurrentItem(curentTabIndex);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}
	
	/**
	 * Shows the marker icon under the active tab only and colours the active button with
	 * tab_select_line and the other black.
	 */
	private void updateTabState(){
		if(isEmployee){
			employeeSelectIcon.setVisibility(View.VISIBLE);
			shopguideSelectIcon.setVisibility(View.GONE);
			((Button)this.findViewById(R.id.employee_btn)).setTextColor(getResources().getColor(R.color.tab_select_line));
			((Button)this.findViewById(R.id.shopguide_btn)).setTextColor(getResources().getColor(R.color.black));
		}else{
			employeeSelectIcon.setVisibility(View.GONE);
			shopguideSelectIcon.setVisibility(View.VISIBLE);
			((Button)this.findViewById(R.id.employee_btn)).setTextColor(getResources().getColor(R.color.black));
			((Button)this.findViewById(R.id.shopguide_btn)).setTextColor(getResources().getColor(R.color.tab_select_line));
		}
	}

	@Override
	public void reLoad() {
		super.reLoad();
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int arg0) {
			// On the first visit to a tab whose loaded flag is still false, the view is set up and
			// the data reloaded. Both flags are then set true, so later swipes only repaint the
			// header. query() also sets the flag for the tab it loads.
			switch(arg0){
			case 0:
				isEmployee = true;
				curentTabIndex = 0;
				if (!already_load_tab_one) {
					initTabView();
					reLoad();
					already_load_tab_one = true;
					already_load_tab_two = true;
				}
				updateTabState();
				break;
			case 1:
				isEmployee = false;
				curentTabIndex = 1;
				if (!already_load_tab_two) {
					initTabView();
					reLoad();
					already_load_tab_one = true;
					already_load_tab_two = true;
				}
				updateTabState();
				break;
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			//当前页滑动到哪里了，滑动了多少像素
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	}

	@Override
	public ArrayAdapter<Map<String, Object>> getListDataAdapter() {
		// Re-read on every call so each tab's adapter receives the id passed in by the caller, not
		// one picked here.
		selectedId = getIntent().getStringExtra("SelectedId");
		if (isEmployee) {
			return new SelectOperatorListAdapter(this, listData_one, selectedId);
		}else{
			return new SelectOperatorListAdapter(this, listData_two, selectedId);
		}
	}
	
	@Override
	public int getLayout() {
		return R.layout.select_operater_list;
	}

	@Override
	public void initListItemKey() {
		// Both tabs get the same seven keys, each in its own key list. Clearing first keeps
		// repeated calls from adding duplicates.
		if (isEmployee) {
			// 初始化listItem主Key管理集合
			listItemKey_one.clear();
			listItemKey_one.add(CommonHasHeadSelectListAdapter.PARAM_BranchId);
			listItemKey_one.add(CommonHasHeadSelectListAdapter.PARAM_BranchName);
			listItemKey_one.add(CommonHasHeadSelectListAdapter.PARAM_WarehouseId);
			listItemKey_one.add(CommonHasHeadSelectListAdapter.PARAM_WarehouseName);
			listItemKey_one.add(CommonHasHeadSelectListAdapter.PARAM_DefaultOption);
			listItemKey_one.add(CommonHasHeadSelectListAdapter.PARAM_UserId);
			listItemKey_one.add(CommonHasHeadSelectListAdapter.PARAM_UserName);
		}else{
			// 初始化listItem主Key管理集合
			listItemKey_two.clear();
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
			String branchId = "";
			// A missing "WarehouseId" extra leaves the warehouse filter as an empty string.
			if (this.getIntent().hasExtra("WarehouseId")) {
				warehouseId = this.getIntent().getStringExtra("WarehouseId");
			}
			if (this.getIntent().hasExtra("BranchId")) {
				branchId = this.getIntent().getStringExtra("BranchId");
			} else {
				// Without a "BranchId" extra the logged-in user's branch is used.
				branchId = (UserLoginInfo.getInstances()
						.getBranchId());
			}
			if (isEmployee) {
				already_load_tab_one = true;
				boolean verifyWarehousePerm = this.getIntent().getBooleanExtra("VerifyWarehousePerm", false);
				boolean showLookOther =
						this.getIntent().getBooleanExtra("ShowLookOther",false);
				// With "ShowLookOther" the eight-argument call is used. Otherwise a ninth argument
				// is added, "1" or "0" depending on whether the user holds Perm_LookOtherBill.
				if(showLookOther) {
					saleAndStorageBusiness.queryEmployee(warehouseId, "", curPageIndex_one,
							APPConstants.PageBigSize, branchId, "0", verifyWarehousePerm, "");
				} else {
					saleAndStorageBusiness.queryEmployee(warehouseId, "", curPageIndex_one,
							APPConstants.PageBigSize, branchId, "0", verifyWarehousePerm, "",
							BusiUtil.getBasePerm(BusiUtil.Perm_LookOtherBill)?"1":"0");
				}
			} else {
				already_load_tab_two = true;
				// The second tab always passes false for the warehouse check and "1" as the eighth
				// argument, with its own page index.
				saleAndStorageBusiness.queryEmployee(warehouseId, "", curPageIndex_two,
						APPConstants.PageBigSize, branchId, "0", false, "1");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
        // Runs even when building the request threw a JSONException.
        super.query();
	}

	@Override
	public void handle(Object obj, MessageType msgTypeCode) {
		try {
			if (obj instanceof BusinessData) {
				BusinessData data = (BusinessData) obj;
				if (data.getData().getBoolean(BusinessData.RP_IsSuccess)) {

					if(1==BusiUtil.getProductType()) {
						addData(data, BankAccountListAdapter.PARAM_BranchId);
					}else {
						addData(data, "");
					}

				} else {
					if (BusinessData.TimeOutCode.equals(data.getData().getString(BusinessData.RequstState))){
						confirm(getResources().getString(R.string.time_out_tip), "确定", "取消", this::onRetryDialogConfirm, SelectOperaterListActivity::onCancelDialog);
					}else {
						sendMessageToActivity(data.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
					}
					
				}
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		super.handle(obj, msgTypeCode);
	}
	
	/**
	 * Retry shows the current tab's pull-down list again, hides its no-data view and starts a
	 * refresh.
	 */
	final void onRetryDialogConfirm(DialogInterface arg0, int arg1) {
		if(isEmployee){
			this.mPullDownView_one.setVisibility(View.VISIBLE);
			this.llNoDataRoot_one.setVisibility(View.GONE);
		}else{
			this.mPullDownView_two.setVisibility(View.VISIBLE);
			this.llNoDataRoot_two.setVisibility(View.GONE);
		}
		onRefresh();
	}

	/**
	 * Cancel leaves the list as it is.
	 */
	final static void onCancelDialog(DialogInterface arg0, int arg1) {  
	}

	@Override
	public void onClick(View v) {
		// Sets the flag and index first so the header repaints at once. setCurrentItem then moves
		// the pager, which calls onPageSelected when the page actually changes.
		switch (v.getId()) {
		case R.id.employee_btn:
			curentTabIndex = 0;
			isEmployee = true;
			updateTabState();
			viewPager.setCurrentItem(curentTabIndex);
			break;
		case R.id.shopguide_btn:
			curentTabIndex = 1;
			isEmployee = false;
			updateTabState();
			viewPager.setCurrentItem(curentTabIndex);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			// Taps during a refresh are ignored.
			if (getIsRefreshing())
				return;
			
			if (isEmployee) {
				// Positions at or past the list end return without a result; for example, with 5
				// rows, position 5 is ignored.
				if (position >= listData_one.size()) {
					return;
				}
				Map<String, Object> data_one = listData_one.get(position);
				// A missing user id or name makes toString throw; the catch below prints it and
				// the activity stays open.
				selectedId = data_one.get(CommonHasHeadSelectListAdapter.PARAM_UserId).toString();
				selectedName = data_one.get(CommonHasHeadSelectListAdapter.PARAM_UserName).toString();
			}else{
				if (position >= listData_two.size()) {
					return;
				}
				Map<String, Object> data_two = listData_two.get(position);
				selectedId = data_two.get(CommonHasHeadSelectListAdapter.PARAM_UserId).toString();
				selectedName = data_two.get(CommonHasHeadSelectListAdapter.PARAM_UserName).toString();
			}
			

			returnSelectedUser();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Returns code 3 with "Id", "Name" and "IsEmployee", so the caller can tell which tab the
	 * person came from.
	 */
	private void returnSelectedUser(){
		Intent intent = new Intent();
		intent.putExtra("Id", selectedId);
		intent.putExtra("Name", selectedName);
		intent.putExtra("IsEmployee", isEmployee);
		this.setResult(3, intent);
		finish();
	}

}
