/*
 * Android screen that lists warehouse transfer documents, with a search box, a barcode scan
 * shortcut and a sliding filter menu. onCreate builds the views, sends the account-state and
 * real-time stock-movement queries, then calls reLoad. reLoad checks the date ranges and hands off
 * to the base list, and query turns the menu's filter fields into one transfer-list request. Every
 * server reply comes back through handle, which picks the branch by action name. The flags
 * isSearching, waitingSobState and branchAllowed tie a request to what happens when its reply
 * arrives. A long press can write back, that is remove, a transfer after a series of permission
 * checks, and reloads the list once the removal succeeds.
 */
package com.welsavel.qsm.wise.seller.transfer;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.activity.BaseListActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.APPConstants;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.CommonBusiness;
import com.welsavel.qsm.app.core.common.HelpCenterModuleIdConstant;
import com.welsavel.qsm.app.core.common.JoyinWiseSensorEventListener;
import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.app.core.common.MenuId;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.common.WiseActions;
import com.welsavel.qsm.app.core.views.SearchDropDownView;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.activity.help.HelpPageActivity;
import com.welsavel.qsm.wise.seller.activity.login.LoginActivity;
import com.welsavel.qsm.wise.seller.bill.R;
import com.welsavel.qsm.wise.seller.business.SaleAndStorageBusiness;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The base list class supplies the paging, the pull-down view, listData, the sliding menu and the
 * confirm and alert helpers used below.
 */
public class TransferListActivity extends BaseListActivity{

	/**
	 * Typing in this box does not search. Its text becomes searchKey only on an editor search
	 * action or a scan result, and emptying it reloads without a key.
	 */
	public EditText et_key;
	SaleAndStorageBusiness storageBusiness = null;
	CommonBusiness commonBusiness = null;
	/**
	 * The sensor listener built in onCreate posts to this handler. what == 10 is the only case
	 * handled, and it opens the help page.
	 */
	Handler messageHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what)
			{
			case 10:
				// Skipped while a help page is open, so repeated shakes do not stack help screens.
				if (!BaseActivity.IsOpenHelpPage)
				{
					sharkAction();
				}
				break;
			}
		}
	};
	private String logTag = "TransferListActivity";
	/**
	 * Sent trimmed in every list query. It is set by the search action or a scan, and reset to
	 * empty when the box is cleared.
	 */
	private String searchKey = "";
	private View menuView = null;
	/**
	 * Set from warehouse-lookup replies in handle. Only the long-press check for product type 1
	 * reads it.
	 */
	private boolean branchAllowed = true;   //判断门店中心 单据是否允许反写 
	/**
	 * True only between an add-button tap and the next account-state reply, which then opens the
	 * add screen instead of only storing the state.
	 */
	private boolean waitingSobState =false;
	private boolean reloadFlag = false;
	/**
	 * Shared by the filter menu's finish row and its finish button, so either one applies the
	 * filters by reloading.
	 */
	private View.OnClickListener clickListener =new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			reLoad(); 
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Records a page-visit log entry before any view is built.
		new CommonBusiness(baseAct).savePageLog("MP617");
		// Created before the first onResume, which registers this listener with the accelerometer.
		sensorEventListener = new JoyinWiseSensorEventListener(messageHandler);
		initViews();
		reLoad();
	}

	@Override
	public void reLoad() {
		reloadFlag = false;
		et_key.clearFocus();
		String startCreateDate = ((SearchDropDownView)menuView.findViewById(R.id.createStartDate)).getText();
		String endCreateDate = ((SearchDropDownView)menuView.findViewById(R.id.createEndDate)).getText();
		if(StringUtil.isStringNotEmpty(startCreateDate) 
				&&StringUtil.isStringNotEmpty(endCreateDate))
		{
			// compareTo >= 1 means the start sorts after the end. Equal start and end dates give 0
			// and are accepted.
			if (startCreateDate.compareTo(endCreateDate)>=1)
			{
				alert(getString(R.string.create_date_tip));
				isSearching = false;
				return;
			}
		}
		String startSaleDate = ((SearchDropDownView)menuView.findViewById(R.id.saleStartDate)).getText();
		String endSaleDate = ((SearchDropDownView)menuView.findViewById(R.id.saleEndDate)).getText();
		if (StringUtil.isStringNotEmpty(startSaleDate) && StringUtil.isStringNotEmpty(endSaleDate))
		{
			if (startSaleDate.compareTo(endSaleDate)>=1)
			{
				alert(getString(R.string.busi_date_tip));
				isSearching = false;
				return;
			}
		}
		super.reLoad();
	}
	public static String showTranCount = "0";//1为显示，0为隐藏
	private void initViews()
	{
		// Pages are requested at the minimum page size, which query also passes explicitly.
		nowPageSize=APPConstants.PageMinSize;
		
		// 权限判断
		if (!BusiUtil.getPermByMenuId(MenuId.transferMenuId,BusiUtil.PERM_VIEW))
		{
			AndroidUtil.showToastMessage(this, getResources().getString(R.string.no_perm), Toast.LENGTH_LONG);
			finish();
		}
		// waitingSobState is still false here, so this reply only stores the state and opens
		// nothing.
		querySOBState();
		//侧滑菜单
		slidingMenu = initSlidingMenu(R.layout.transfer_list_menu);
		// menuView must be set before reLoad or query run, because both read every filter field
		// through it.
		menuView = slidingMenu.getMenu();
		
		TitleBarView title = (TitleBarView) this.findViewById(R.id.titleBar);
		// In product type 2, a user outside the system branch and without permission to view other
		// bills gets no branch filters, and both warehouse pickers are pinned to that user's
		// branch. Users who have the permission see the branch filters. Those outside the system
		// branch also get user pickers that skip the warehouse-permission check. Every other
		// product type hides the branch filters.
		if (2 == BusiUtil.getProductType()) {
			if (!UserLoginInfo.getInstances().getIsSysBranch() && !BusiUtil.getBasePerm(BusiUtil.Perm_LookOtherBill)) {
				menuView.findViewById(R.id.out_branch).setVisibility(View.GONE);
				menuView.findViewById(R.id.in_branch).setVisibility(View.GONE);
				((SearchDropDownView) menuView.findViewById(R.id.in_warehouse)).setBranchId(UserLoginInfo
						.getInstances().getBranchId());
				((SearchDropDownView) menuView.findViewById(R.id.out_warehouse)).setBranchId(UserLoginInfo
						.getInstances().getBranchId());
			} else {
				menuView.findViewById(R.id.out_branch).setVisibility(View.VISIBLE);
				menuView.findViewById(R.id.in_branch).setVisibility(View.VISIBLE);
				if (!UserLoginInfo.getInstances().getIsSysBranch()) {
					((SearchDropDownView) menuView.findViewById(R.id.operator_user)).setVerifyWarehousePerm(false);
					((SearchDropDownView) menuView.findViewById(R.id.create_user)).setVerifyWarehousePerm(false);
				}
			}
		}else {
			menuView.findViewById(R.id.out_branch).setVisibility(View.GONE);
			menuView.findViewById(R.id.in_branch).setVisibility(View.GONE);
			((SearchDropDownView) menuView.findViewById(R.id.out_warehouse)).showLine(false);
		}
		((SearchDropDownView) menuView.findViewById(R.id.in_warehouse)).setIsNeedUserId(false);
		((SearchDropDownView) menuView.findViewById(R.id.out_warehouse)).setIsNeedUserId(false);
		commonBusiness = new CommonBusiness(this);
		storageBusiness = new SaleAndStorageBusiness(this);
		title.setBtnRightSecond(R.drawable.title_filter_btn, new View.OnClickListener() { 
			@Override
			public void onClick(View v) {
				openSearchMenu(v);
			}
		}, "调拨搜索");
		
		// The add button appears only with add permission, and onAddButtonClick makes its own
		// checks as well.
		if (BusiUtil.getPermByMenuId(MenuId.transferMenuId,BusiUtil.PERM_ADD))
		{
			title.setBtnRightFirst(R.drawable.title_add_btn, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onAddButtonClick(v);

				}
			}, "新增调拨");
		}

		title.setTitle("调拨历史");

		// Both the row and the button inside it apply the filters. setAddStatesFromChildren makes
		// the row show the button's pressed state.
		LinearLayout ll_finish_btn = (LinearLayout) menuView.findViewById(R.id.ll_finish_btn);
		ll_finish_btn.setOnClickListener(clickListener);
		ll_finish_btn.setAddStatesFromChildren(true);
		Button finish_btn = (Button) menuView.findViewById(R.id.finish_btn);
		finish_btn.setOnClickListener(clickListener);

		((LinearLayout)findViewById(R.id.ll_search)).setAddStatesFromChildren(true);
		et_key = (EditText) findViewById(R.id.search_key);
		// Emptying the box brings back the scan button, clears searchKey and reloads the list. Any
		// other edit only swaps the scan button for the clear button.
		et_key.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(StringUtil.isStringEmpty(et_key.getText().toString())){
					findViewById(R.id.btn_bar).setVisibility(View.VISIBLE);
					findViewById(R.id.btn_clear).setVisibility(View.GONE);
					searchKey = "";
					reLoad();
				}else{
					findViewById(R.id.btn_bar).setVisibility(View.GONE);
					findViewById(R.id.btn_clear).setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// The return value of onSearchAction is passed straight back to the editor.
		et_key.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int action, KeyEvent event) {
				return onSearchAction(v, action, event);
			}
		});

		findViewById(R.id.btn_clear).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clearSearchKey(v);
			}
		});
		
		findViewById(R.id.btn_bar).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startScan(v);
			}
		});
		
		findViewById(R.id.clear_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onClearFilterClick(v);
			}
		});
		
		// 实时出入库
		// 判断单据是否受实时出入库的限制
		loadRealTimeIo();
		
		// These user pickers are set to query create users ("1") for non-system-branch users in
		// product type 2.
		if (2 == BusiUtil.getProductType()
				&& !UserLoginInfo.getInstances().getIsSysBranch()) {
			((SearchDropDownView) menuView.findViewById(R.id.create_user)).setQueryCreateUser("1");
			((SearchDropDownView) menuView.findViewById(R.id.operator_user)).setQueryCreateUser("1");
		}
	}

	/**
	 * Takes focus off the search box and hides the keyboard so it does not cover the sliding menu.
	 */
	private void openSearchMenu(View v) {
		et_key.clearFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et_key.getWindowToken(), 0);
		slidingMenu.showMenu();
	}

	/**
	 * Blocked when editing is disabled. Otherwise it does not open the add screen itself. It
	 * raises waitingSobState and asks for the account state again, and the reply in handle goes to
	 * getSOBState, which opens the screen only if canChangeStore allows it.
	 */
	private void onAddButtonClick(View v) {
		if(!LoginActivity.IsCanEditData)
		{
			AndroidUtil.showToastMessage(TransferListActivity.this, getString(R.string.balance_sob_no_edit), Toast.LENGTH_SHORT);
			return;
		}
		
		// 判断上记账和有锁时，不让其新增单据
		waitingSobState=true;
		querySOBState();
	}

	/**
	 * Accepts the search and go actions and IME_NULL, which is sent for the hardware enter key.
	 * While a search is in flight, later actions are ignored until a list reply or a failure
	 * clears isSearching. It always returns false, so the editor still runs its default handling.
	 */
	private boolean onSearchAction(TextView v, int action, KeyEvent event) {
		if (action == EditorInfo.IME_ACTION_SEARCH
				|| action == EditorInfo.IME_NULL
				|| action == EditorInfo.IME_ACTION_GO) {
			if (isSearching) {
				return false;
			}
			isSearching = true;
			searchKey = et_key.getText().toString();
			reLoad();
		}
		return false;
	}

	private void clearSearchKey(View v) {
		// Setting empty text fires the TextWatcher, which resets searchKey and reloads.
		et_key.setText("");
	}

	/**
	 * Uses request code 10. onActivityResult reads the scanned code from SCAN_RESULT, or from
	 * Barcode when the result code is 222.
	 */
	private void startScan(View v){
		Intent intent = new Intent(WiseActions.Scan_Action);
		intent.putExtra("ScanHint", "请扫描 单据编号");
		intent.putExtra("Searchkey", true);
		startActivityForResult(intent, 10);
	}
	
	private void onClearFilterClick(View v) {
		// Only resets the fields, and the list stays as it is until the user reloads.
		clearFilters();
	}
	
	private void loadRealTimeIo() {
		try {
			storageBusiness.queryRealTimeIO();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Write-back and show-count fields go back to "0" rather than empty. The warehouse pickers
	 * also lose their branch scope along with their text.
	 */
	private void clearFilters() {
		((SearchDropDownView) menuView.findViewById(R.id.createStartDate)).setText("");
		((SearchDropDownView) menuView.findViewById(R.id.createEndDate)).setText("");

		((SearchDropDownView) menuView.findViewById(R.id.saleStartDate)).setText("");
		((SearchDropDownView) menuView.findViewById(R.id.saleEndDate)).setText("");

		((SearchDropDownView) menuView.findViewById(R.id.create_user)).setText("");
		((SearchDropDownView) menuView.findViewById(R.id.out_branch)).setText("");
		((SearchDropDownView) menuView.findViewById(R.id.in_branch)).setText("");
		((SearchDropDownView) menuView.findViewById(R.id.operator_user)).setText("");

		((SearchDropDownView) menuView.findViewById(R.id.out_warehouse)).setText("");
		((SearchDropDownView) menuView.findViewById(R.id.out_warehouse)).setBranchId("");
		((SearchDropDownView) menuView.findViewById(R.id.in_warehouse)).setText("");
		((SearchDropDownView) menuView.findViewById(R.id.in_warehouse)).setBranchId("");

		((SearchDropDownView) menuView.findViewById(R.id.write_back_search)).setText("0");

		((SearchDropDownView) menuView.findViewById(R.id.show_tran_count)).setText("0");

		((SearchDropDownView) menuView.findViewById(R.id.out_io_state)).setText("");
		((SearchDropDownView) menuView.findViewById(R.id.in_io_state)).setText("");
	}

	/**
	 * Result code 222 is checked first, so a 222 result is always treated as a barcode whatever
	 * the request was. The other branches go by request code: 2/222 out/in branch, 3/333 out/in
	 * warehouse, 4 operator, 5 creator, 102/106 out/in movement state. Any result without data is
	 * ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			if (resultCode == 222) {
				String scanCode = data.getStringExtra("Barcode");
				et_key.setText(scanCode);
				searchKey = et_key.getText().toString();
				reLoad();
			} else if (requestCode == 10) {
				// A scan result for request 10 is used only when the scan ends with RESULT_OK.
				if (resultCode == RESULT_OK) {
					String scanCode = data.getStringExtra("SCAN_RESULT");
					et_key.setText(scanCode);
					searchKey = et_key.getText().toString();
					reLoad();
				}
			} else if (2 == requestCode) {
				// Picking an out branch scopes the out-warehouse picker to that branch and clears
				// its choice, so a warehouse from another branch is not kept. Request 222 does the
				// same for the in side.
				if (data.hasExtra("Id")) {
					((SearchDropDownView) menuView.findViewById(R.id.out_branch)).setText(data.getStringExtra("Id"),
							data.getStringExtra("Name"));
					((SearchDropDownView) menuView.findViewById(R.id.out_warehouse)).setBranchId(data.getStringExtra("Id"));
					((SearchDropDownView) menuView.findViewById(R.id.out_warehouse)).setText("","");
				}
			} else if (222 == requestCode) {
				if (data.hasExtra("Id")) {
					((SearchDropDownView) menuView.findViewById(R.id.in_branch)).setText(data.getStringExtra("Id"),
							data.getStringExtra("Name"));
					((SearchDropDownView) menuView.findViewById(R.id.in_warehouse)).setBranchId(data.getStringExtra("Id"));
					((SearchDropDownView) menuView.findViewById(R.id.in_warehouse)).setText("","");
				}
			} else if (3 == requestCode) {
				if (data.hasExtra("Id")) {
					((SearchDropDownView) menuView.findViewById(R.id.out_warehouse)).setText(data.getStringExtra("Id"),
							data.getStringExtra("Name"));
				}
			} else if (333 == requestCode) {
				if (data.hasExtra("Id")) {
					((SearchDropDownView) menuView.findViewById(R.id.in_warehouse)).setText(data.getStringExtra("Id"),
							data.getStringExtra("Name"));
				}
			} else if (4 == requestCode) {
				if (data.hasExtra("Id")) {
					((SearchDropDownView) menuView.findViewById(R.id.operator_user)).setText(data.getStringExtra("Id"), data.getStringExtra("Name"));
			
				}
			} else if (5 == requestCode) {
				if (data.hasExtra("Id")) {
					((SearchDropDownView) menuView.findViewById(R.id.create_user)).setText(data.getStringExtra("Id"), data.getStringExtra("Name"));
				}
			} else if (requestCode == 102 && data != null) {
				if (data.hasExtra("Id")) {
					((SearchDropDownView)menuView.findViewById(R.id.out_io_state)).setText(data.getStringExtra("Id"),
							data.getStringExtra("Name"));
				}
			} else if (requestCode == 106 && data != null) {
				if (data.hasExtra("Id")) {
					((SearchDropDownView)menuView.findViewById(R.id.in_io_state)).setText(data.getStringExtra("Id"),
							data.getStringExtra("Name"));
				}
			}
		}
	}

	@Override
	public int getLayout() {
		return R.layout.transfer_list;
	}
	@Override
	public void query() {
		try {
			String warteBackStr = ((SearchDropDownView) menuView.findViewById(R.id.write_back_search)).getText();
			String cStartDate = ((SearchDropDownView) menuView.findViewById(R.id.createStartDate)).getText();
			String cEndDate = ((SearchDropDownView) menuView.findViewById(R.id.createEndDate)).getText();
			
			String staTime = ((SearchDropDownView) menuView.findViewById(R.id.saleStartDate)).getText();
			String endTime = ((SearchDropDownView) menuView.findViewById(R.id.saleEndDate)).getText();

			String cInfo = ((SearchDropDownView) menuView.findViewById(R.id.create_user)).getSelectValue();
			String oInfo = ((SearchDropDownView) menuView.findViewById(R.id.operator_user)).getSelectValue();

			String inWarehouseId = ((SearchDropDownView) menuView.findViewById(R.id.in_warehouse)).getSelectValue();
			String outWarehouseId = ((SearchDropDownView) menuView.findViewById(R.id.out_warehouse)).getSelectValue();
			String outBranchId = ((SearchDropDownView) menuView.findViewById(R.id.out_branch)).getSelectValue();
			String inBranchId = ((SearchDropDownView) menuView.findViewById(R.id.in_branch)).getSelectValue();


			String strOutIO = ((SearchDropDownView)menuView.findViewById(R.id.out_io_state)).getSelectValue() ;
			String strInIO = ((SearchDropDownView)menuView.findViewById(R.id.in_io_state)).getSelectValue();
			// The static showTranCount is refreshed from the menu before each request.
			showTranCount = ((SearchDropDownView) menuView.findViewById(R.id.show_tran_count)).getText();
			storageBusiness.queryTransferList(showTranCount,warteBackStr, outBranchId, outWarehouseId,
					strOutIO, inWarehouseId, inBranchId, strInIO, searchKey.trim(),
					cStartDate, cEndDate, staTime, endTime, cInfo, oInfo,
					curPageIndex, APPConstants.PageMinSize);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		super.query();
	}

	/**
	 * Stores the state first, because canChangeStore is called right after and decides whether the
	 * add screen opens, marked as coming from the list.
	 */
	public void getSOBState(BusinessData data) throws JSONException {
		state = data.getData().getInt(BusinessData.PARAM_DATA);
		if (canChangeStore()) {
			Intent intent = new Intent();
			intent.setAction(WiseActions.TransferAdd_Action);
			intent.putExtra("isFromList", true);
			startActivity(intent);
		}
	}

	@Override
	public void handle(Object value, MessageType messageType) {
		try {
			if (value instanceof BusinessData) {
				final BusinessData data = (BusinessData) value;
				if (data.getData().getBoolean(BusinessData.RP_IsSuccess)) {
					// This is a separate if, not part of the chain below, so a warehouse reply
					// still runs through the following checks, which do not match it.
					if ("ACT_WareHouse_QueryWareHouseById"
							.equals(data.getActionName())) {
						
						branchAllowed = isSameBranchOrAdmin(data.getData().getJSONObject("Data").getString("BranchId"));
					}
					if ("ACT_Transfer_QueryTransferList"
							.equals(data.getActionName())) {
						// Hands the returned rows to the base list with the TranDate key. Focus
						// then moves to a placeholder view, which takes it off the search box.
						addData(data, "TranDate");
						data.getData().getJSONObject("Data").getJSONArray("List");
						findViewById(R.id.request_focus).requestFocus();
						if (slidingMenu.isMenuShowing()) {
							slidingMenu.toggle();
						}
					
						// Clearing this lets onSearchAction accept the next search.
						isSearching = false;
					}else if (SaleAndStorageBusiness.ACT_StoreReserve_GetSOBState
							.equals(data.getActionName())) {
						// For example, add tap, then waitingSobState = true, then this reply, then
						// getSOBState may open the add screen, then the flag is cleared. A reply
						// without the flag only updates state.
						if(waitingSobState){
							getSOBState(data);
							waitingSobState=false;
						}
						else
						{
							state=data.getData().getInt(BusinessData.PARAM_DATA);
						}
					}  else if ("ACT_Transfer_RemoveTransfer"
							.equals(data.getActionName())) {
						AndroidUtil
						.showToastMessage(TransferListActivity.this, data
								.getData().getString(BusinessData.RP_Message),
								Toast.LENGTH_LONG);
						reLoad();
					}
					else if("ACT_RealTime_IO".equals(data.getActionName()))
					{
						JSONObject jData = data.getData().getJSONObject("Data");
						// IsOpenIO changes only when the config code matches. Otherwise the stored
						// value still decides the filters' visibility, with nonzero meaning shown.
						if(jData.getString("ConfigCode").equals("IsOpenIO"))
							IsOpenIO = jData.getInt("ConfigValue");
						if(IsOpenIO != 0)//非0为开启，0不开启
						{
							menuView.findViewById(R.id.out_io_state).setVisibility(View.VISIBLE);
							menuView.findViewById(R.id.in_io_state).setVisibility(View.VISIBLE);
						}else{
							menuView.findViewById(R.id.out_io_state).setVisibility(View.GONE);
							menuView.findViewById(R.id.in_io_state).setVisibility(View.GONE);
						}
					}
				} else {
					// Both flags are reset on any failure, so a failed request neither blocks
					// searching nor lets a later state reply open the add screen.
					isSearching = false;
					waitingSobState=false;
					// A retry is offered only when the list query times out.
					if ("ACT_Transfer_QueryTransferList"
							.equals(data.getActionName())
							&& BusinessData.TimeOutCode.equals(data.getData().getString(
									BusinessData.RequstState))) {
						DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

								// Retrying shows the list again and hides the no-data view before
								// refreshing.
								mPullDownView.setVisibility(View.VISIBLE);
								llNoDataRoot.setVisibility(View.GONE);

								onRefresh();
							}
						};
						DialogInterface.OnClickListener onNoClick = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

							}
						};
						this.confirm(getResources().getString(R.string.time_out_tip), "确定", "取消", listener, onNoClick);
					} else if ("ACT_Transfer_RemoveTransfer"
							.equals(data.getActionName())
							&& "您没有权限"
									.equals(data.getData().getString(
											BusinessData.RP_Message))) {
						AndroidUtil.showToastMessage(this,
								getString(R.string.no_perm_writeback),
								Toast.LENGTH_LONG);
					} else {
						String msg = data.getData().getString(
								BusinessData.RP_Message);
						// A removal that fails because of a lock is shown as a toast with the
						// server's own text. Every other failure message goes to a dialog.
						if ("ACT_Transfer_RemoveTransfer"
								.equals(data.getActionName()) && msg.contains("锁")) {
							AndroidUtil.showToastMessage(this, msg, Toast.LENGTH_LONG);
						} else {
							sendMessageToActivity(msg, MessageType.SHOW_DIALOG);
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public ArrayAdapter<Map<String, Object>> getListDataAdapter() {
		return new TransferListDataAdapter(TransferListActivity.this, listData);
	}

	@Override
	public void initListItemKey() {
		listItemKey.add("TranId");
		listItemKey.add("TranNo"); 
		listItemKey.add("TranDate");
		listItemKey.add(TransferListDataAdapter.PARAM_WriteBack);
		listItemKey.add(TransferListDataAdapter.PARAM_StrProductName);
		listItemKey.add("OutWarehouseName");
		listItemKey.add("InWarehouseName");
		listItemKey.add(TransferListDataAdapter.PARAM_OutIOState);
		listItemKey.add(TransferListDataAdapter.PARAM_InIOState);
		listItemKey.add("OutBranchName");
		listItemKey.add("InBranchName");
		listItemKey.add("CreateUserName");
		listItemKey.add("CreateDate");
		listItemKey.add(TransferListDataAdapter.PARAM_ProductCount);
		listItemKey.add(TransferListDataAdapter.PARAM_TranUser);
		listItemKey.add(TransferListDataAdapter.PARAM_CreateUserId);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (getIsRefreshing()) {
			return;
		}
		if (position >= listData.size()) {
			return;
		}
		Object tranId = listData.get(position).get("TranId");
		Intent intent = new Intent();
		intent.setAction(WiseActions.TransferDetail_Action);
		intent.putExtra("TranId", tranId.toString());
		startActivity(intent);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, final int position,
			long id) {
		if (getIsRefreshing()) {
			return true;
		}
		if (position>=listData.size()) {
			return true;
		}
		
		Map<String, Object> datas = listData.get(position);
		if (!BusiUtil.getPermByMenuId(MenuId.transferMenuId, BusiUtil.PERM_WB) 
				|| !BusiUtil.getWriteOffOtherBillPerm(BusiUtil.getValueFromMap(datas, "CreateUserId"), BusiUtil.getValueFromMap(datas, "TranUser")))
		{
			AndroidUtil.showToastMessage(this, getString(R.string.no_perm_writeback), Toast.LENGTH_SHORT);
			return true;
		}


		if(BusiUtil.getProductType() == 1 && !branchAllowed) {
			AndroidUtil.showToast(getString(R.string.no_perm_writeback));
			return true;
		}
		// This is the only rejection that returns false, which leaves the long press not consumed.
		if (!canWriteBack(String.valueOf(listData.get(position).get(TransferListDataAdapter.PARAM_WriteBack)))) {
			return false;
		}		
		if(!LoginActivity.IsCanEditData)
		{
			AndroidUtil.showToastMessage(TransferListActivity.this, getString(R.string.balance_sob_no_edit), Toast.LENGTH_SHORT);
			return true;
		}
		listData.get(position).get("TranNo").toString();
		DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					// The row is read when the user confirms, using the final position captured at
					// the long press.
					String tranIdStr = String.valueOf(listData.get(position).get("TranId"));
					storageBusiness.removeTransferById(tranIdStr);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		if (canChangeStore()) {
			confirm(getString(R.string.writeback_bill_tip), onClickListener);
		}
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes an open filter menu instead of leaving the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && slidingMenu.isMenuShowing()) {
			slidingMenu.toggle();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void setNoData(boolean isNoData) {
		if (isNoData) {
			mPullDownView.setVisibility(View.GONE);
			llNoDataRoot.setVisibility(View.VISIBLE);
		} else {
			mPullDownView.setVisibility(View.VISIBLE);
			llNoDataRoot.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 为系统的重力感应器设置监听
		if (sensorManager != null) {
			sensorManager.registerListener(sensorEventListener,
					sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// 取消监听
		if (sensorManager != null) {
			sensorManager.unregisterListener(sensorEventListener);
		}
	}

	public void sharkAction() {
		// Opens the help page for the transfer-list module.
		Intent intent = new Intent();
		intent.setClass(baseContext, HelpPageActivity.class);
		intent.putExtra("ModuleId", HelpCenterModuleIdConstant.Transfer_List);
		startActivity(intent);
	}

	/**
	 * An admin always passes. Otherwise the branch from the warehouse reply must equal the user's
	 * branch exactly, and equals is called on that reply value.
	 */
	private boolean isSameBranchOrAdmin(String branchId) {
		LogUtil.d(logTag, branchId + "---" + UserLoginInfo.getInstances().getBranchId());
		if (UserLoginInfo.getInstances().getIsAdmin()) {
			return true;
		}
		return branchId.equals(UserLoginInfo.getInstances().getBranchId());
	}
}
