/*
 * Shows a paged list of stock transfer records, filtered by a keyword box, a scanner and a sliding
 * filter menu, and lets the user open, add or remove a transfer. reLoad checks the menu's date
 * ranges and then hands off to the base class's reload; query turns the menu fields into a
 * transfer-list request. Every server response comes back through handle, which routes on the
 * action name: it fills the list and the total-count row, stores the account-set state, confirms a
 * removal or shows or hides the in/out state filters. Three fields carry state between calls:
 * isSearching blocks repeat submits, pendingSobCheck links the add button to the next account-set
 * response, and branchPermitted (set from a warehouse lookup) gates removal. A shake picked up by
 * the accelerometer reaches messageHandler and opens the help page.
 */
package com.obbedor.wise.seller.activity.goods.transfer;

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

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.activity.BaseListActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonBusiness;
import com.obbedor.app.core.common.HelpCenterModuleIdConstant;
import com.obbedor.app.core.common.JoyinWiseSensorEventListener;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.views.SearchDropDownView;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.help.HelpPageActivity;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.adapter.TransferListDataAdapter;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 调拨列表
 * 
 */
public class TransferListActivity extends BaseListActivity{

	private String logTag = "TransferListActivity";
	SaleAndStorageBusiness saleStorageBusiness = null;
	CommonBusiness commonBusiness = null;
	/**
	 * Static, so every instance shares it. It is refreshed from the show_tran_count filter in
	 * query and again when list data arrives; only the value "1" shows the total-count row.
	 */
	static public  String showTranCount="0";
	
	/**
	 * The keyword sent by query, trimmed there. It changes only on an editor search action, a scan
	 * result or when the box is emptied, so typing alone does not search.
	 */
	String searchKey = "";
	public EditText et_key;
	private View menuView = null;
	/**
	 * Starts true and is changed only when a warehouse-by-id response arrives. It is false when
	 * that warehouse's branch is not the user's branch and the user is not an admin. Long-click
	 * removal checks it only for product type 1.
	 */
	private boolean branchPermitted = true;

	/**
	 * 重写 创建activity
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The listener is built around messageHandler, whose SENSOR_SHAKE case opens the help
		// page.
		sensorEventListener = new JoyinWiseSensorEventListener(messageHandler);
		// initView must run before reLoad, because reLoad reads menuView and et_key, which
		// initView assigns.
		initView();
		reLoad();
	}
	
	public void reLoad(){
		// Reset so the next list response updates the total-count row.
		skipTranCount=false;
		et_key.clearFocus();
		
		String createStartDate = ((SearchDropDownView)menuView.findViewById(R.id.createStartDate)).getText();
		String createEndDate = ((SearchDropDownView)menuView.findViewById(R.id.createEndDate)).getText();
		
		if(StringUtil.isStringNotEmpty(createStartDate) && StringUtil.isStringNotEmpty(createEndDate)){
			// The dates are compared as strings, so any positive compareTo result means the start
			// sorts after the end. Equal dates give 0 and pass.
			if(createStartDate.compareTo(createEndDate) >= 1){
				alert(getString(R.string.create_date_tip));
				// isSearching is cleared here because the editor action set it before calling
				// reLoad; without this, a rejected range would lock the search box.
				isSearching = false;
				return;
			}
		}
		
		String starDate = ((SearchDropDownView)menuView.findViewById(R.id.saleStartDate)).getText();
		String endDate = ((SearchDropDownView)menuView.findViewById(R.id.saleEndDate)).getText();
		
		if(StringUtil.isStringNotEmpty(starDate) && StringUtil.isStringNotEmpty(endDate)){
			if(starDate.compareTo(endDate) >= 1){
				alert(getString(R.string.busi_date_tip));
				isSearching = false;
				return;
			}
		}
		
		super.reLoad();
	}
	

	/**
	 * 初始化页面控件
	 */
	private void initView() {
		// Matches the page size that query passes with each request.
		nowPageSize = APPConstants.PageMinSize;
		
		// Without view permission the user gets a toast and the activity is finished.
		if(!BusiUtil.getPermByMenuId(transferMenuId, BusiUtil.PERM_VIEW)){
			//没有查看权限，直接退出
			AndroidUtil.showToastMessage(this, getResources()
					.getString(R.string.no_perm), Toast.LENGTH_LONG);
			finish();
		}
		// Called while pendingSobCheck is still false, so handle only stores the returned state
		// and opens nothing.
		querySOBState();
		slidingMenu = initSlidingMenu(R.layout.transfer_list_menu);//获取滑动菜单容器
		menuView = slidingMenu.getMenu();//获取菜单布局
		
		//构造顶部TitleBar
		TitleBarView titleBarView = (TitleBarView) findViewById(R.id.titleBar);
		
		// For product type 1, a user in the system branch or with look-other-bill permission sees
		// both branch pickers. Among those, users outside the system branch get user and warehouse
		// pickers with the permission and user-id checks turned off. All other type-1 users have
		// the branch pickers hidden, and their warehouse pickers are pinned to their own branch.
		if(1==BusiUtil.getProductType()){
			if(UserLoginInfo.getInstances().getIsSysBranch()
				|| BusiUtil.getBasePerm(BusiUtil.Perm_LookOtherBill)){
				menuView.findViewById(R.id.out_branch).setVisibility(View.VISIBLE);
				menuView.findViewById(R.id.in_branch).setVisibility(View.VISIBLE);
				
				if(!UserLoginInfo.getInstances().getIsSysBranch()){
					((SearchDropDownView)menuView.findViewById(R.id.operator_user)).setVerifyWarehousePerm(false);
					((SearchDropDownView)menuView.findViewById(R.id.create_user)).setVerifyWarehousePerm(false);
					((SearchDropDownView)menuView.findViewById(R.id.in_warehouse)).setIsNeedUserId(false);
					((SearchDropDownView)menuView.findViewById(R.id.out_warehouse)).setIsNeedUserId(false);
				}
			}else{
				menuView.findViewById(R.id.out_branch).setVisibility(View.GONE);
				menuView.findViewById(R.id.in_branch).setVisibility(View.GONE);
				((SearchDropDownView)menuView.findViewById(R.id.in_warehouse)).setBranchId(UserLoginInfo.getInstances().getBranchId());
				((SearchDropDownView)menuView.findViewById(R.id.out_warehouse)).setBranchId(UserLoginInfo.getInstances().getBranchId());
			}
		}else{
			// Other product types have no branch filter at all.
			menuView.findViewById(R.id.out_branch).setVisibility(View.GONE);
			menuView.findViewById(R.id.in_branch).setVisibility(View.GONE);
			((SearchDropDownView)menuView.findViewById(R.id.out_warehouse)).showLine(false);
		}
		commonBusiness = new CommonBusiness(this);
		saleStorageBusiness = new SaleAndStorageBusiness(this);
		
		// The filter button hides the keyboard and then opens the sliding menu.
		titleBarView.setBtnRightSecond(R.drawable.title_filter_btn, this::showFilterMenu, "调拨搜索");
		
		if(BusiUtil.getPermByMenuId(transferMenuId, BusiUtil.PERM_ADD)){
			// The add button appears only with add permission. Its tap goes through
			// checkSobEditable and the account-set check before the add screen opens.
			titleBarView.setBtnRightFirst(R.drawable.title_add_btn, this::checkSobEditable, "新增调拨");
		}
		
		titleBarView.setTitle("调拨历史");
		
		// The row and the button inside it share one listener, which calls reLoad.
		// setAddStatesFromChildren makes the row show the button's pressed state.
		LinearLayout ll_finish_btn = (LinearLayout)menuView.findViewById(R.id.ll_finish_btn);
		ll_finish_btn.setOnClickListener(clickListener);
		ll_finish_btn.setAddStatesFromChildren(true);
		Button finish_btn =  (Button)menuView.findViewById(R.id.finish_btn);
		finish_btn.setOnClickListener(clickListener);
		
		LinearLayout ll_search = (LinearLayout)findViewById(R.id.ll_search);
		ll_search.setAddStatesFromChildren(true);
		
		//构造搜索编辑框
		et_key = ((EditText)findViewById(R.id.search_key));
		et_key.addTextChangedListener(new TextWatcher() {

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}

			// Emptying the box swaps the clear button for the scan button, clears searchKey and
			// reruns the query at once. Non-empty text only swaps the buttons back.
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

			public void afterTextChanged(Editable s) {
				
			}

		});
		et_key.setOnEditorActionListener(new TextView.OnEditorActionListener(){
			
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
					// IME_NULL covers the Enter key from a hardware keyboard, along with the soft
					// keyboard's search and go actions.
					if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_GO ) {
						// isSearching blocks a second submit until it is reset, on the list
						// response, a failure, or a rejected date range. Returning false keeps the editor's
						// default action handling.
						if(!isSearching){
							isSearching = true;
							searchKey = et_key.getText().toString();
							reLoad();
						}
					}
				return false;
			}
		});
		
		findViewById(R.id.btn_clear).setOnClickListener(this::clearSearchKey);
		findViewById(R.id.btn_bar).setOnClickListener(this::startScan);
		findViewById(R.id.clear_btn).setOnClickListener(this::onResetFilterClick);
		// Asks the server for configuration; the ACT_RealTime_IO response in handle decides
		// whether the in/out state filters are shown.
		queryRealTimeIo();
		
		// Applies only to product type 1 users outside the system branch, setting both user
		// pickers to mode "1".
		if((1==BusiUtil.getProductType()) && (!UserLoginInfo.getInstances().getIsSysBranch())){
			((SearchDropDownView)menuView.findViewById(R.id.create_user)).setSelectType("1");
			((SearchDropDownView)menuView.findViewById(R.id.operator_user)).setSelectType("1");
			((SearchDropDownView)menuView.findViewById(R.id.create_user)).setQueryCreateUser("1");
			((SearchDropDownView)menuView.findViewById(R.id.operator_user)).setQueryCreateUser("1");	
		}
	}

	/**
	 *点击过滤框
	 */
	final void showFilterMenu(View v) {
		et_key.clearFocus();
		// The keyboard is hidden so it does not stay over the opened menu.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et_key.getWindowToken(), 0);
		slidingMenu.showMenu();
	}
	
	boolean pendingSobCheck = false;//等待结束账套设置  
	/**
	 * 新增调拨
	 */
	final void checkSobEditable(View v) {
		// If data editing is locked, the user gets a toast and no state query is sent.
		if(!LoginActivity.IsCanEditData){
            AndroidUtil.showToastMessage(this, getString(R.string.balance_sob_no_edit), Toast.LENGTH_SHORT);
            return;
        }
        
        // The flag must be set before the query, so that handle sends the response to getSOBState,
        // which opens the add screen.
        pendingSobCheck = true;
        querySOBState();
	}
	
	/**
	 * 清除搜索关键字按钮事件
	 */
	final void clearSearchKey(View v) {
		// Setting empty text fires onTextChanged's empty branch, which clears searchKey and
		// reloads the list.
		et_key.setText("");
	}
	
	/**
	 * 点击扫码按钮事件
	 */
	final void startScan(View v) {
		Intent intent = new Intent(WiseActions.Scan_Action);
		intent.putExtra("ScanHint", "请扫描 单据编号");
		intent.putExtra("Searchkey", true);
		// Request code 10 is the case onActivityResult treats as a scan.
		startActivityForResult(intent, 10);
	}
	
	
	/**
	 * 清空按钮点击事件
	 */
	final void onResetFilterClick(View v) {
		resetFilters();
	}
	
	/**
	 * Created on the activity's thread, so messages are handled on that thread's looper. A shake
	 * is ignored while the help page is already open.
	 */
	Handler messageHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			
			switch (msg.what)
			{
				case BaseActivity.SENSOR_SHAKE:
					if(!BaseActivity.IsOpenHelpPage)
						sharkAction();	
					break;
				default:
					break;
			}
		}
	};
	
	private void queryRealTimeIo(){
		try {
			// A JSONException is only printed, and the I/O state filters keep their current
			// visibility.
			saleStorageBusiness.queryRealTimeIO();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 重置清空过滤条件
	 */
	void resetFilters() {
		((SearchDropDownView)menuView.findViewById(R.id.createStartDate)).setText("");
		((SearchDropDownView)menuView.findViewById(R.id.createEndDate)).setText("");
		((SearchDropDownView)menuView.findViewById(R.id.saleStartDate)).setText("");
		((SearchDropDownView)menuView.findViewById(R.id.saleEndDate)).setText("");
		((SearchDropDownView)menuView.findViewById(R.id.create_user)).setText("");
		((SearchDropDownView)menuView.findViewById(R.id.out_branch)).setText("");
		((SearchDropDownView)menuView.findViewById(R.id.in_branch)).setText("");
		((SearchDropDownView)menuView.findViewById(R.id.operator_user)).setText("");//经办人
		((SearchDropDownView)menuView.findViewById(R.id.out_warehouse)).setText("");
		((SearchDropDownView)menuView.findViewById(R.id.out_warehouse)).setBranchId("");
		((SearchDropDownView)menuView.findViewById(R.id.in_warehouse)).setText("");
		((SearchDropDownView)menuView.findViewById(R.id.in_warehouse)).setBranchId("");
		((SearchDropDownView)menuView.findViewById(R.id.write_back_search)).setText("0");
		((SearchDropDownView)menuView.findViewById(R.id.show_tran_count)).setText("0");
		((SearchDropDownView)menuView.findViewById(R.id.out_io_state)).setText("");
		((SearchDropDownView)menuView.findViewById(R.id.in_io_state)).setText("");
	}

	/**
	 * 页面返回是执行
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode 222 is tested before any requestCode, so a result coded 222 is always taken
		// as a barcode search. Request codes: 10 scan, 2 outgoing branch, 222 incoming branch, 3
		// and 333 outgoing and incoming warehouse, 4 operator, 5 creator, 102 and 106 outgoing and
		// incoming I/O state.
		if (data != null) {
			if (222 == resultCode) {
				String searchKeyWord = data.getStringExtra("Barcode");
				et_key.setText(searchKeyWord);
				searchKey = et_key.getText().toString();
				reLoad(); // 查询
			} else if (requestCode == 10) {
				// A cancelled scan (any result other than RESULT_OK) changes nothing.
				if (resultCode == RESULT_OK) {
					String qrCode = data.getStringExtra("SCAN_RESULT");
					et_key.setText(qrCode);
					searchKey = et_key.getText().toString();
					reLoad(); // 查询
				}
			} else if (2 == requestCode) {
				// Choosing a branch also sets it on the matching warehouse picker and clears that
				// picker, so the warehouse filter cannot point into another branch.
				if (data.hasExtra("Id")) {
					((SearchDropDownView)menuView.findViewById(R.id.out_branch)).setText(data.getStringExtra("Id"),data.getStringExtra("Name"));
					((SearchDropDownView)menuView.findViewById(R.id.out_warehouse)).setBranchId(data.getStringExtra("Id"));
		      		((SearchDropDownView)menuView.findViewById(R.id.out_warehouse)).setText("","");
				} 
			} else if (222 == requestCode) {
				if (data.hasExtra("Id")) {
					((SearchDropDownView)menuView.findViewById(R.id.in_branch)).setText(data.getStringExtra("Id"),data.getStringExtra("Name"));
					((SearchDropDownView)menuView.findViewById(R.id.in_warehouse)).setBranchId(data.getStringExtra("Id"));
					((SearchDropDownView)menuView.findViewById(R.id.in_warehouse)).setText("","");
				} 
			} else if (3 == requestCode) {
				if (data.hasExtra("Id")) {
					((SearchDropDownView)menuView.findViewById(R.id.out_warehouse)).setText(data.getStringExtra("Id"),data.getStringExtra("Name"));
				} 
			} else if (333 == requestCode) {
				if (data.hasExtra("Id")) {
					((SearchDropDownView)menuView.findViewById(R.id.in_warehouse)).setText(data.getStringExtra("Id"),data.getStringExtra("Name"));
				} 
			} else if (4 == requestCode) {
				if (data.hasExtra("Id")) {
					((SearchDropDownView)menuView.findViewById(R.id.operator_user)).setText(data.getStringExtra("Id"),data.getStringExtra("Name"));
				} 
			} else if (5 == requestCode) {
				if (data.hasExtra("Id")) {
					((SearchDropDownView)menuView.findViewById(R.id.create_user)).setText(data.getStringExtra("Id"),data.getStringExtra("Name"));
				} 
			}else if(requestCode == 102){
				if(data != null){
					if (data.hasExtra("Id")) {
						((SearchDropDownView)menuView.findViewById(R.id.out_io_state)).setText(data.getStringExtra("Id"),data.getStringExtra("Name"));
					}
				}
			}else if(requestCode == 106){
				if(data != null){
					if (data.hasExtra("Id")) {
						((SearchDropDownView)menuView.findViewById(R.id.in_io_state)).setText(data.getStringExtra("Id"),data.getStringExtra("Name"));
					}
				}
			}
		}
	}
	
	/**
	 * 筛选菜单完成按钮点击事件
	 */
	final void onRefreshClick(View v) {
		reLoad();
	}

	public int getLayout() {
		return R.layout.transfer_list;
	}

	/**
	 * 重写 列表查询方法
	 */
	public void query() {
		try {
			// Dates, the write-back status and the count switch are read as display text. Users,
			// warehouses, branches and states are read through getSelectValue.
			String writeStatus = ((SearchDropDownView)menuView.findViewById(R.id.write_back_search)).getText();
			String createStartDate = ((SearchDropDownView)menuView.findViewById(R.id.createStartDate)).getText();
			String createEndDate = ((SearchDropDownView)menuView.findViewById(R.id.createEndDate)).getText();
			String saleStartDate = ((SearchDropDownView)menuView.findViewById(R.id.saleStartDate)).getText();
			String saleEndDate = ((SearchDropDownView)menuView.findViewById(R.id.saleEndDate)).getText();
			String createUserName = ((SearchDropDownView)menuView.findViewById(R.id.create_user)).getSelectValue();
			String operatorId = ((SearchDropDownView)menuView.findViewById(R.id.operator_user)).getSelectValue();
			String inWarehouseId = ((SearchDropDownView)menuView.findViewById(R.id.in_warehouse)).getSelectValue();
			String outWarehouseId = ((SearchDropDownView)menuView.findViewById(R.id.out_warehouse)).getSelectValue();
			String outBranchId = ((SearchDropDownView)menuView.findViewById(R.id.out_branch)).getSelectValue();
			String inBranchId = ((SearchDropDownView)menuView.findViewById(R.id.in_branch)).getSelectValue();
			String outState = ((SearchDropDownView)menuView.findViewById(R.id.out_io_state)).getSelectValue();
			String inState = ((SearchDropDownView)menuView.findViewById(R.id.in_io_state)).getSelectValue();
			showTranCount = ((SearchDropDownView)menuView.findViewById(R.id.show_tran_count)).getText();
			// curPageIndex comes from the base list, and the page size is always PageMinSize.
			saleStorageBusiness.queryTransferList(showTranCount,writeStatus, outBranchId, outWarehouseId, 
					outState, inWarehouseId,inBranchId, inState, searchKey.trim(), createStartDate, createEndDate,
				saleStartDate, saleEndDate, createUserName, operatorId, curPageIndex, APPConstants.PageMinSize);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Runs even when building the request threw a JSONException.
		super.query();
	}
	
	private boolean skipTranCount=false;
	
	/**
	 * 校验账套完成后的回调,校验状态
	 */
	public void getSOBState(BusinessData busiData) throws JSONException {
		// The state is stored first so that canChangeStore can check it. The add screen opens,
		// marked isFromList, only when canChangeStore allows it.
		state = busiData.getData().getInt(BusinessData.PARAM_DATA);

        if(canChangeStore()) {
            Intent intent = new Intent();
            intent.setAction(WiseActions.TransferAdd_Action);
            intent.putExtra("isFromList", true);
            startActivity(intent);
        }
    }

	/**
	 * 响应方法
	 */
	public void handle(Object msgObj, MessageType msgType) {
		// Any JSONException while reading a response is printed and the rest of that response is
		// dropped.
		try {
			if (msgObj instanceof BusinessData) {
				BusinessData busiData = (BusinessData) msgObj;

				if (busiData.getData().getBoolean(BusinessData.RP_IsSuccess)) {
					// 处理请求成功
					if ("ACT_WareHouse_QueryWareHouseById"
							.equals(busiData.getActionName())) {
						JSONObject info = busiData.getData()
								.getJSONObject("Data");
						String branchId = info.getString("BranchId");
						branchPermitted = isBranchAccessible(branchId);
					}
					if ("ACT_Transfer_QueryTransferList".equals(busiData
							.getActionName())) {
						// 查询调拨列表，处理查询数据
						addData(busiData, TransferListDataAdapter.PARAM_TranDate);
						// TotalCount is read from the first row of this page's Data array.
						JSONArray data = busiData.getData().getJSONArray(
								"Data");
						if(!skipTranCount){
							showTranCount = ((SearchDropDownView)menuView.findViewById(R.id.show_tran_count)).getText();
						  // A non-empty page shows "共N件" when the switch is "1" and hides the row
						  // otherwise.
						  if (data.length() > 0 ) {
							  if("1".equals(showTranCount)){//显示
								  findViewById(R.id.ll_tran_count).setVisibility(View.VISIBLE);
								  ((TextView)findViewById(R.id.totalCount)).setText("共"+StringUtil.parseCountToStr(BusiUtil.getValue(data.getJSONObject(0),"TotalCount"))+"件");
							  }else{
								  findViewById(R.id.ll_tran_count).setVisibility(View.GONE);
							  }
						  }else{ 
							  // For an empty page with the switch on, the text becomes 共0件 only
							  // when the list holds no rows. When rows are already loaded, the
							  // earlier count text stays and the row stays visible.
							  if("1".equals(showTranCount)){//显示，查询为空时，若无列表数据，显示共0件
								  if(listData.size()==0){
									  ((TextView)findViewById(R.id.totalCount)).setText("共0件");
								  }else if(data.length() > 0){
									  ((TextView)findViewById(R.id.totalCount)).setText("共"+StringUtil.parseCountToStr(BusiUtil.getValue(data.getJSONObject(0),"TotalCount"))+"件");
								  }
								  findViewById(R.id.ll_tran_count).setVisibility(View.VISIBLE);
							   }else{
								  findViewById(R.id.ll_tran_count).setVisibility(View.GONE); 
							   }
						  }
						} 
						// Moves focus to a placeholder view so the search box loses it.
						findViewById(R.id.request_focus).requestFocus();

						// Closes the filter menu once results arrive, so they can be seen.
						if (slidingMenu.isMenuShowing()) {
							slidingMenu.toggle();// 关闭菜单
						}
						isSearching = false;// 查询请求结束
					} else if (SaleAndStorageBusiness.ACT_StoreReserve_GetSOBState.equals(busiData.getActionName())) {
						// 查询账套状态回调
						if(pendingSobCheck) {//判断是否需要继续操作
							getSOBState(busiData);
							pendingSobCheck = false;
						} else 
							state = busiData.getData().getInt(BusinessData.PARAM_DATA);
					} else if ("ACT_Transfer_RemoveTransfer".equals(busiData
							.getActionName())) {
						// 删除调拨
						AndroidUtil.showToastMessage(this, busiData.getData()
                                .getString(BusinessData.RP_Message),
								Toast.LENGTH_LONG);

						// Reloads after a removal so the removed row leaves the list.
						reLoad();// 重新调用查询
					}else if("ACT_RealTime_IO".equals(busiData.getActionName())){
						// Scans every config entry, so the last IsOpenIO entry wins. If there is
						// none, IsOpenIO keeps its earlier value.
						JSONArray configArea = busiData.getData().getJSONArray("Data");
						if(configArea.length()>0){
							int len = configArea.length();
							JSONObject conig = null;
							for(int i=0; i<len ; i++){
								conig = configArea.getJSONObject(i);
								if((conig.getString("ConfigCode")).equals("IsOpenIO")){
									IsOpenIO = conig.getInt("ConfigValue");
								}
							}
						} 
						if(IsOpenIO!=0){//已经开启实时出入库，需要显示出入库状态
							menuView.findViewById(R.id.out_io_state).setVisibility(View.VISIBLE);
							menuView.findViewById(R.id.in_io_state).setVisibility(View.VISIBLE);
						}else{
							menuView.findViewById(R.id.out_io_state).setVisibility(View.GONE);
							menuView.findViewById(R.id.in_io_state).setVisibility(View.GONE);
						}
					}
				} else {
					// 处理请求失败
					isSearching = false;// 查询请求结束
					// Any failed request clears both flags, even one for an unrelated action.
					pendingSobCheck = false;//如果请求失败了，账套状态任何异常都不做处理
					if ("ACT_Transfer_QueryTransferList".equals(busiData
							.getActionName())
							&& (BusinessData.TimeOutCode.equals(busiData.getData().getString(BusinessData.RequstState)))){
						confirm(getResources().getString(R.string.time_out_tip),"确定","取消",this::onRetryConfirm,TransferListActivity::ignoreDialogClick);
					} else if ("ACT_Transfer_RemoveTransfer".equals(busiData.getActionName())
							&& "您没有权限".equals(busiData.getData().getString(BusinessData.RP_Message))) {
						AndroidUtil.showToastMessage(this, getString(R.string.no_perm_writeback), Toast.LENGTH_LONG);
					} else {
						String message = busiData.getData().getString(BusinessData.RP_Message);
						// A removal failure whose message mentions a lock (锁) shows as a toast.
						// Every other failure message goes to a dialog.
						if ("ACT_Transfer_RemoveTransfer".equals(busiData.getActionName())
								&& message.contains("锁")) {
							AndroidUtil.showToastMessage(this, message, Toast.LENGTH_LONG);
						} else {
							sendMessageToActivity(message, MessageType.SHOW_DIALOG);
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The list is shown and the empty view hidden before refreshing, so the retried results are
	 * visible.
	 */
	final void onRetryConfirm(DialogInterface dialog, int which) {
		mPullDownView.setVisibility(View.VISIBLE);
		llNoDataRoot.setVisibility(View.GONE);
		onRefresh();// 直接调用父类的刷新，执行查询操作
	}

	/**
	 * 取消按钮监听事件
	 * 
	 * @param dialog
	 * @param which
	 */
	final static void ignoreDialogClick(DialogInterface dialog, int which) {
		// Ignore
	}

	/**
	 * The adapter works over listData, the rows the base class collects.
	 */
	@Override
	public ArrayAdapter<Map<String, Object>> getListDataAdapter() {
		
		return new TransferListDataAdapter(this, listData);
	}

	/**
	 * The list-row keys. TranId feeds the detail screen and removal, and WriteBack feeds
	 * canWriteBack.
	 */
	@Override
	public void initListItemKey() {
		listItemKey.add(TransferListDataAdapter.PARAM_TranId);
		listItemKey.add(TransferListDataAdapter.PARAM_TranNo);
		listItemKey.add(TransferListDataAdapter.PARAM_TranDate);
		listItemKey.add(TransferListDataAdapter.PARAM_WriteBack);
		listItemKey.add(TransferListDataAdapter.PARAM_StrProductName);
		listItemKey.add(TransferListDataAdapter.PARAM_OutWarehouseName);
		listItemKey.add(TransferListDataAdapter.PARAM_InWarehouseName);
		listItemKey.add(TransferListDataAdapter.PARAM_OutIOState);
		listItemKey.add(TransferListDataAdapter.PARAM_InIOState);
		listItemKey.add(TransferListDataAdapter.PARAM_OutBranchName);
		listItemKey.add(TransferListDataAdapter.PARAM_InBranchName);
		listItemKey.add(BusinessData.PARAM_CreateUserName);
		listItemKey.add(BusinessData.PARAM_CreateDate);
		listItemKey.add(TransferListDataAdapter.PARAM_ProductCount);
		listItemKey.add(TransferListDataAdapter.PARAM_TranUser);
		listItemKey.add(TransferListDataAdapter.PARAM_CreateUserId);
	}
	
	/**
	 * 重写Activity内部的ItemClick方法
	 */
	@Override
	@Instrumented
	public void onItemClick(AdapterView<?> parent, View convertView,
			int position, long id) {
		// Reports the click to the analytics SDK before any other handling.
		VdsAgent.onItemClick(this, parent, convertView, position, id);
		// Clicks are ignored during a refresh, when listData may be changing.
		if (getIsRefreshing()) {
			return;
		}

		// Positions past the end of listData are ignored.
		if (position < listData.size()) {
			Object tranId = listData.get(position).get(TransferListDataAdapter.PARAM_TranId);

			Intent it = new Intent();
			it.setAction(WiseActions.TransferDetail_Action);
			it.putExtra("TranId", tranId.toString());
			startActivity(it);
		}
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		if (getIsRefreshing()) {
			return true;
		}
		
		if (position < listData.size()) {
			Map<String, Object> tranData = listData.get(position);
			if (!BusiUtil.getPermByMenuId(transferMenuId, BusiUtil.PERM_WB)
					|| !BusiUtil.getWriteOffOtherBillPerm(BusiUtil.getValueFromMap(tranData, "CreateUserId"), BusiUtil.getValueFromMap(tranData, "TranUser"))) {
				AndroidUtil.showToastMessage(this, getString(R.string.no_perm_writeback), Toast.LENGTH_SHORT);
				return true;
			}
			
			if(BusiUtil.getProductType() == 1) {
				if(!branchPermitted) {
					AndroidUtil.showToast(getString(R.string.no_perm_writeback));
					return true;
				}
			}
			
			if(!canWriteBack(String.valueOf(listData.get(position).get(TransferListDataAdapter.PARAM_WriteBack)))) {
				return false;
			}
			
			//账套被锁定
			if (!LoginActivity.IsCanEditData) {
				AndroidUtil.showToastMessage(this, 
						getString(R.string.balance_sob_no_edit),
						Toast.LENGTH_SHORT);
				return true;
			}

			listData.get(position).get(TransferListDataAdapter.PARAM_TranNo).toString();
			if(canChangeStore())
				confirm(getString(R.string.writeback_bill_tip), (dialog, which) -> removeTransferAt(position, dialog, which));
		}
		return true;	
	}
	
	/**
	 * Sends the removal request; its ACT_Transfer_RemoveTransfer response shows the server message
	 * and reloads the list.
	 */
	final void removeTransferAt(int position, DialogInterface dialog, int which) {
			try {
				String removeTranId = String.valueOf(listData.get(position).get(
						TransferListDataAdapter.PARAM_TranId));
				saleStorageBusiness.removeTransferById(removeTranId); 
			} catch (JSONException e) {
				e.printStackTrace();
			}
	}
	

	/**
	 * 按返回时隐藏筛选条件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled;
		// Back closes an open filter menu first; the activity handles Back normally only when the
		// menu is closed.
		if (keyCode == KeyEvent.KEYCODE_BACK && slidingMenu.isMenuShowing()) {
			slidingMenu.toggle();
			handled = true;
		} else 
			handled = super.onKeyDown(keyCode, event);
		return handled;
	}

	@Override
	public void setNoData(boolean isNoData) {
		// Exactly one of the pull-down list and the no-data view is visible at any time.
		if(isNoData) {
			mPullDownView.setVisibility(View.GONE);
			llNoDataRoot.setVisibility(View.VISIBLE);
		}else {
			mPullDownView.setVisibility(View.VISIBLE);
			llNoDataRoot.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onResume() {
		// The accelerometer listener is registered on every resume and removed in onStop, so
		// shakes are only handled while the screen is in use.
		super.onResume();
		// 注册加速度传感器监听器
		if (sensorManager != null)
			sensorManager.registerListener(sensorEventListener, sensorManager
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_NORMAL);
		initOfflineView();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// 取消传感器监听
		if (sensorManager != null)
			sensorManager.unregisterListener(sensorEventListener);
	}
	
	/**
	 * 摇一摇打开帮助页面
	 */
	public void sharkAction() {
		
			// Opens the help page for this list's module.
			Intent it = new Intent();
			it.setClass(baseContext, HelpPageActivity.class);
			it.putExtra("ModuleId",HelpCenterModuleIdConstant.Transfer_List);
			startActivity(it);
	}
	
	private boolean isBranchAccessible(String queryBranchId){
		LogUtil.d(logTag, queryBranchId + "---" + UserLoginInfo.getInstances().getBranchId());
        // Admins are always allowed; anyone else must have the same branch id as the one queried.
        return UserLoginInfo.getInstances().getIsAdmin() ? true : queryBranchId.equals(UserLoginInfo.getInstances().getBranchId());
	}
	
	/**
	 * A method reference to onRefreshClick. initView can attach it because field initializers run
	 * before onCreate.
	 */
	private View.OnClickListener clickListener  = this::onRefreshClick;
}
