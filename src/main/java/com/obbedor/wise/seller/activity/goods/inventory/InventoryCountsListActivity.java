/*
 * Shows a paged, filterable list of inventory count bills and manages the warehouse lock state
 * that counting depends on. The list comes from filter values read out of a sliding menu and the
 * title-bar keyword, which query() sends to SaleAndStorageBusiness. Every response comes back
 * through handle(), which dispatches on the action name. Warehouse data loaded by
 * loadWarehouseList() fills warehouseList and lockedWarehouseCount, and those decide the lock
 * label, the lock toggle and whether a bill can be opened for editing. When an item click needs a
 * lock first, pendingAction remembers what to do once the lock response arrives.
 */
package com.obbedor.wise.seller.activity.goods.inventory;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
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
import com.obbedor.app.core.common.HelpCenterModuleIdConstant;
import com.obbedor.app.core.common.JoyinWiseSensorEventListener;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.views.SearchDropDownView;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.basedata.warehouse.WarehouseListActivity;
import com.obbedor.wise.seller.activity.help.HelpPageActivity;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.adapter.InventoryCountListAdapter;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * List screen for inventory count bills: it builds the filter menu, runs queries, opens bills for
 * editing or viewing, and deletes or voids bills on long press.
 */
public class InventoryCountsListActivity extends BaseListActivity implements android.view.View.OnClickListener{
	String className = "InventoryCountsListActivity";
	SaleAndStorageBusiness business = null;
	/**
	 * Set to true and not read anywhere in this class.
	 */
	boolean initialized = true;
	private View menuView = null;
	/**
	 * Keyword from the title-bar search box; it is set only when a search is submitted, and
	 * query() trims it before sending.
	 */
	String searchKeyword="";
	
	/**
	 * Number of warehouses whose IsLocked value is "1". It is recounted on each warehouse-list
	 * response and flipped between 0 and 1 after a lock toggle.
	 */
	int lockedWarehouseCount;
	/**
	 * Last warehouse list returned by the server; it stays null until the first warehouse response
	 * arrives.
	 */
	JSONArray warehouseList;
	private int warehouseCount;
	TitleBarView titleBar  = null;
	
	/**
	 * Row index saved by onItemClick, so goEditPage() and writeBack() can act on it after the lock
	 * request returns.
	 */
	private int selectedPosition;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The listener posts shake messages to the handler field, which is already built during
		// construction, so it can be passed here before the view is set up.
		sensorEventListener = new JoyinWiseSensorEventListener(handler);
		initView();
		
		// Loads the first page as soon as the screen opens, using whatever filters the menu starts
		// with.
		query();
	}
	@Override
	public void onRestart(){
		// Refreshes lock counts when the user comes back, because a lock may have changed on
		// another screen.
		loadWarehouseList();
		super.onRestart();
	}
	private void initView(){
		// Pages are requested with PageMinSize, the same size query() passes to the server.
		nowPageSize = APPConstants.PageMinSize;
		slidingMenu = initSlidingMenu(R.layout.inventory_counts_list_menu);
		menuView = slidingMenu.getMenu();

		// Without view permission on invMenuId, the user sees a toast and the screen is closed.
		if(!BusiUtil.getPermByMenuId(invMenuId,BusiUtil.PERM_VIEW)){
			AndroidUtil.showToastMessage(this, getResources()
					.getString(R.string.no_perm), Toast.LENGTH_LONG);
			finish();
		}else{
			// A user outside the system branch is limited to their own branch's warehouses, so the
			// branch field is hidden.
			if(!UserLoginInfo.getInstances().getIsSysBranch()){
				menuView.findViewById(R.id.branch).setVisibility(View.GONE);
				((SearchDropDownView)menuView.findViewById(R.id.warehouse_search)).setBranchId(UserLoginInfo.getInstances().getBranchId());
				((SearchDropDownView)menuView.findViewById(R.id.warehouse_search)).showLine(false);
			}
		}
		// Product type 1 shows the branch filter only to system-branch users, and type 2 hides
		// both the warehouse and branch filters. Any other type hides only the branch filter.
		if(BusiUtil.getProductType() == 1){
			if(!UserLoginInfo.getInstances().getIsSysBranch()){
				menuView.findViewById(R.id.branch).setVisibility(View.GONE);
				((SearchDropDownView)menuView.findViewById(R.id.warehouse_search)).setBranchId(UserLoginInfo.getInstances().getBranchId());
				((SearchDropDownView)menuView.findViewById(R.id.warehouse_search)).showLine(false);
			}else{
				menuView.findViewById(R.id.branch).setVisibility(View.VISIBLE);
			}
		}else if(BusiUtil.getProductType() == 2){
			menuView.findViewById(R.id.warehouse_search).setVisibility(View.GONE);
			menuView.findViewById(R.id.branch).setVisibility(View.GONE);
			((SearchDropDownView)menuView.findViewById(R.id.operator_user)).showLine(false);
		}else{
			menuView.findViewById(R.id.branch).setVisibility(View.GONE);
			((SearchDropDownView)menuView.findViewById(R.id.warehouse_search)).showLine(false);
		}
		
		business = new SaleAndStorageBusiness(this);
		
		titleBar = (TitleBarView)findViewById(R.id.titleBar);
		titleBar.setTitle("盘点列表");
		titleBar.setBtnRightFirst(R.drawable.title_search_btn, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSearchClick(v);
			}
		}, "查询");
		// The add button is shown only to users who hold add permission for this menu.
		if(BusiUtil.getPermByMenuId(invMenuId,BusiUtil.PERM_ADD))
			titleBar.setBtnRightSecond(R.drawable.title_add_btn, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onAddClick(v);
				}
			}, "新增盘点");
		titleBar.setBtnRightThird(R.drawable.title_filter_btn, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onMenuClick(v);
			}
		}, "盘点搜索");
		
		// Starts the warehouse request early so the lock label and lock checks have data before
		// the user acts.
		loadWarehouseList();
		findViewById(R.id.lock_btn_ll).setOnClickListener(this);
		findViewById(R.id.inventory_lock_text).setOnClickListener(this);
		findViewById(R.id.inventory_tips_btn_ll).setOnClickListener(this);
		LinearLayout linearLayout = (LinearLayout) menuView.findViewById(R.id.ll_finish_btn);
		// The finish button and the layout around it both run the query, and the layout mirrors
		// the button's pressed state.
		linearLayout.setOnClickListener(finishClickListener);
        linearLayout.setAddStatesFromChildren(true);
		((Button)menuView.findViewById(R.id.finish_btn)).setOnClickListener(finishClickListener);
		findViewById(R.id.clear_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onClearClick(v);
			}
		});
		
		// For product type 1 outside the system branch, the user pickers are switched to select
		// type "1" and the creator picker queries by creator.
		if(BusiUtil.getProductType() == 1 && ! UserLoginInfo.getInstances().getIsSysBranch()) {
			((SearchDropDownView) menuView.findViewById(R.id.create_user)).setSelectType("1");
			((SearchDropDownView) menuView.findViewById(R.id.operator_user)).setSelectType("1");
			((SearchDropDownView) menuView.findViewById(R.id.create_user)).setQueryCreateUser("1");
		}
		
	}
	
	/**
	 * Runs on the main thread and receives messages from the shake listener.
	 */
	private Handler handler =  new Handler(){
		
		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			switch(msg.what){
			case BaseActivity.SENSOR_SHAKE:
				// A shake opens the help page only when no help page is already open, so repeated
				// shakes do not stack copies.
				if(!BaseActivity.IsOpenHelpPage){
					sharkAction();
				}
			}
		}
	};
	
	/**
	 * The first tap opens the search box and a second tap submits its text. Submitting reloads the
	 * list from page one with the new keyword.
	 */
	final void onSearchClick(View v) {
		if(titleBar.getSearchIsShow()){
			searchKeyword = titleBar.getSearchValue();
			reLoad();
		}else{
			titleBar.showSearchCondition(true,"搜索单号、商品名称、备注");
		}
	}
	
	private View.OnClickListener finishClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			onQueryClick(v);
		}
	};
	
	/**
	 * The add flow needs edit rights and add permission. For product type 2 with no locked
	 * warehouse, it offers a quick lock instead of opening the new-count screen.
	 */
	final void onAddClick(View v) {
		if(!LoginActivity.IsCanEditData){
			AndroidUtil.showToastMessage(this,getString(R.string.balance_sob_no_edit),Toast.LENGTH_SHORT);
			return;
		}
		if(BusiUtil.getPermByMenuId(invMenuId,BusiUtil.PERM_ADD)){
			if(BusiUtil.getProductType() == 2 && lockedWarehouseCount == 0){
				confirm(getString(R.string.sob_not_lock_tip), "快捷锁定", "暂不盘点", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						onLockConfirm(dialog,which);
					}}, null);
			}else{
				startActivity(new Intent(this,InventoryCountsNewActivity.class));
			}
		}else{
			AndroidUtil.showToastMessage(this, getString(R.string.no_perm),
					Toast.LENGTH_LONG);
		}
	}
	/**
	 * Marks the first warehouse as locked, locks through changeSOBState, then sends the whole
	 * list. handle() receives the reply as ACT_WareHouse_UpdateWarehouseLockState.
	 */
	final void onLockConfirm(DialogInterface dialog, int which) {
		 try {
			// Only index 0 is changed, so this works on the first entry of warehouseList; it
			// throws if the list is empty and fails if the list is null.
			warehouseList.getJSONObject(0).put("IsLocked", "1");
			business.changeSOBState(UserLoginInfo.getInstances().getSobId(), true);
			business.updateWarehouseLockState(warehouseList);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	final void onMenuClick(View v) {
		slidingMenu.showMenu();
	}
	final void onClearClick(View v) {
		clearSearchConditions();
	}
	private void loadWarehouseList() {
		// Branch flag "0" with an empty branch id asks for all warehouses. Flag "1" with the
		// user's branch id limits the list to that branch.
		String branchFlag = "0";
		String branchId = "";
		
		if(!UserLoginInfo.getInstances().getIsSysBranch()){
			branchFlag = "1";
			branchId = UserLoginInfo.getInstances().getBranchId();

		}		
		try {
			// Asks for page 1 with Integer.MAX_VALUE as the page size, so the whole list comes
			// back in one response.
			business.queryWareHouseDropDownList(branchFlag,branchId,1,Integer.MAX_VALUE,UserLoginInfo.getInstances().getUserId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Resets every menu filter. The write-back filter is set to "0" instead of being emptied, so a
	 * cleared search still filters on that value.
	 */
	void clearSearchConditions() {
		((SearchDropDownView)menuView.findViewById(R.id.createStartDate)).setText("");
		((SearchDropDownView)menuView.findViewById(R.id.createEndDate)).setText("");
		((SearchDropDownView)menuView.findViewById(R.id.busiStartDate)).setText("");
		((SearchDropDownView)menuView.findViewById(R.id.busiEndDate)).setText("");
		((SearchDropDownView)menuView.findViewById(R.id.branch)).setText("");
		((SearchDropDownView)menuView.findViewById(R.id.warehouse_search)).setText("");
		((SearchDropDownView)menuView.findViewById(R.id.warehouse_search)).setBranchId("");
		((SearchDropDownView)menuView.findViewById(R.id.operator_user)).setText("");
		((SearchDropDownView)menuView.findViewById(R.id.create_user)).setText("");
		((SearchDropDownView)menuView.findViewById(R.id.taking_state)).setText("");
		((SearchDropDownView)menuView.findViewById(R.id.write_back_search)).setText("0");
	}

	final void onQueryClick(View v) {
		reLoad();
	}
	
	@Override
	public void reLoad() {
		String createStartDate = ((SearchDropDownView)menuView.findViewById(R.id.createStartDate)).getText();
		String createEndDate = ((SearchDropDownView)menuView.findViewById(R.id.createEndDate)).getText();
		if(StringUtil.isStringNotEmpty(createStartDate) &&
				StringUtil.isStringNotEmpty(createEndDate) &&
				createStartDate.compareTo(createEndDate) >= 1){
			alert(getString(R.string.create_date_tip));
			return;
		}
		
		String busiStartDate = ((SearchDropDownView)menuView.findViewById(R.id.busiStartDate)).getText();
		String busiEndDate = ((SearchDropDownView)menuView.findViewById(R.id.busiEndDate)).getText();
		if(StringUtil.isStringNotEmpty(busiStartDate) &&
				StringUtil.isStringNotEmpty(busiEndDate) &&
				busiStartDate.compareTo(busiEndDate) >= 1){
			alert(getString(R.string.busi_date_tip));
			return;
		}
		// Hands off to the base class, which resets paging and queries again.
		super.reLoad();
	}
	
	@Override
	public int getLayout() {
		return R.layout.inventory_counts_list;
	}

	@Override
	public void query() {
		String writeBackSearch = ((SearchDropDownView)menuView.findViewById(R.id.write_back_search)).getText();
		String createStartDate = ((SearchDropDownView)menuView.findViewById(R.id.createStartDate)).getText();
		String createEndDate = ((SearchDropDownView)menuView.findViewById(R.id.createEndDate)).getText();
		String busiStartDate = ((SearchDropDownView)menuView.findViewById(R.id.busiStartDate)).getText();
		String busiEndDate = ((SearchDropDownView)menuView.findViewById(R.id.busiEndDate)).getText();
		String createUserId = ((SearchDropDownView)menuView.findViewById(R.id.create_user)).getSelectValue();
		String operatorUserId = ((SearchDropDownView)menuView.findViewById(R.id.operator_user)).getSelectValue();
		String warehouseId = ((SearchDropDownView)menuView.findViewById(R.id.warehouse_search)).getSelectValue();
		String branchId = ((SearchDropDownView) menuView.findViewById(R.id.branch)).getSelectValue();
		String takingState = ((SearchDropDownView)menuView.findViewById(R.id.taking_state)).getSelectValue();
		
		try {
			// The response arrives later in handle() as ACT_GetAllReserve, and there rows are
			// appended.
			business.getAllReserve( writeBackSearch,
										 warehouseId,
										 busiStartDate,
										 busiEndDate,
										 createStartDate,
										 createEndDate,
										 operatorUserId,
										 createUserId,
										 branchId,
										 searchKeyword.trim(),
										 takingState,
				                         curPageIndex,
										 APPConstants.PageMinSize);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Called after the request is sent, so the base class can update its own query state.
		super.query();
	}

	/**
	 * Opens the bill at selectedPosition. Status "0" or "1" opens the edit screen and needs edit
	 * rights. Any other status opens the detail screen with the write-back flag and the status.
	 */
	public void goEditPage() {
		boolean isLocked = true;
		// A WriteBack value other than "0" means the bill is treated as written back. For example
		// "1" gives true.
		boolean writeBack = ! "0".equals(listData.get(selectedPosition).get(InventoryCountListAdapter.PARAM_WriteBack).toString());
		if(isLocked){
			String status =listData.get(selectedPosition).get(InventoryCountListAdapter.PARAM_TakStatus).toString();
			Object billId = listData.get(selectedPosition).get(InventoryCountListAdapter.PARAM_TakBillId);
			Intent intent = new Intent();
			
			if("1".equals(status) || "0".equals(status)){
				if(!LoginActivity.IsCanEditData){
					AndroidUtil.showToastMessage(this,getString(R.string.balance_sob_no_edit),Toast.LENGTH_SHORT);
					return;
				}
				intent.setAction(WiseActions.InventoryCountsNew_Action);
			}else{
				intent.putExtra("IsWriteBack", writeBack);
				intent.putExtra("status", status);
				intent.setAction(WiseActions.InventoryCountsDetail_Action);
			}
			// Both screens get the bill id under the same key, PARAM_TakBillId.
			intent.putExtra(InventoryCountListAdapter.PARAM_TakBillId,  billId.toString());
			startActivity(intent);
		}else {
			alert(getString(R.string.sob_not_lock_tip));
		}
	}

	@Override
	public void handle(Object busiData,MessageType messageType) {
		try{
			if(busiData instanceof BusinessData){
				BusinessData businessData = (BusinessData)busiData;
				if(businessData.getData().getBoolean(BusinessData.RP_IsSuccess)){
					if("ACT_GetAllReserve".equals(businessData.getActionName())){
						// Appends the page of rows keyed by taking date. The filter menu is closed
						// so the results are visible, and the searching flag is cleared.
						addData(businessData,InventoryCountListAdapter.PARAM_TakingDate);
						if(slidingMenu.isMenuShowing()){
							slidingMenu.toggle() ;
						}
						isSearching = false;
					}else if("ACT_StoreReserve_SaveStore".equals(businessData.getActionName())){
						sendMessageToActivity(businessData.getData().getString(BusinessData.RP_Message),MessageType.SHOW_DIALOG);
						// Saves and write-backs reload the list so the changed bill shows its new
						// state.
						reLoad();
					}else if("ACT_StoreReserve_WriteBack".equals(businessData.getActionName())){
						Toast t = Toast.makeText(this, businessData.getData().getString(BusinessData.RP_Message), Toast.LENGTH_LONG);
						if(t instanceof Toast){
							VdsAgent.showToast(t);
						}else{
							t.show();
						}
						
						reLoad();
					}else if("ACT_WareHouse_QueryWareHouseDropDownList".equals(businessData.getActionName())){
						// Recounts the lock state from scratch. For example, three warehouses with
						// two marked IsLocked "1" give the label with "2/3", while a single locked
						// warehouse shows no count.
						warehouseList = businessData.getData().getJSONArray("Data");
						lockedWarehouseCount = 0;
						warehouseCount = warehouseList.length();
						for(int i=0;i<warehouseList.length();i++){
							if(BusiUtil.getValue(warehouseList.getJSONObject(i), "IsLocked").equals("1")){
								lockedWarehouseCount ++;
							}
						}
						
						TextView lockText = (TextView)findViewById(R.id.inventory_lock_text);
						ImageView img = (ImageView)findViewById(R.id.lock_btn);
						if(lockedWarehouseCount == 0){
							lockText.setText("盘点前锁定");
							img.setImageResource(R.drawable.unlocked);
						} else {
							img.setImageResource(R.drawable.locked);
							if(warehouseCount == 1){
								lockText.setText("盘点后解锁");
							} else {
								lockText.setText("盘点后解锁　" + lockedWarehouseCount + "/" + warehouseCount);
							}
						}
						
					}else if("ACT_WareHouse_UpdateWarehouseLockState".equals(businessData.getActionName())){
						// A non-zero pendingAction means this lock was requested from an item
						// click. Value 1 opens the edit page, any other non-zero value runs
						// writeBack, and then the flag is cleared and the list reloaded.
						if(pendingAction != 0){
							if(pendingAction == 1){
								goEditPage();
							}else {
								writeBack(selectedPosition);
							}
							pendingAction = 0;
							reLoad();
						} else {
							// A lock change from the lock button assumes one warehouse and flips
							// the count. For example, 1 becomes 0 and the unlocked icon and text
							// are shown, with a toast for product type 2.
							if(lockedWarehouseCount == 1){
								lockedWarehouseCount = 0;
							} else {
								lockedWarehouseCount = 1;
							}
							TextView lockText = (TextView)findViewById(R.id.inventory_lock_text);
							ImageView img = (ImageView)findViewById(R.id.lock_btn);
							if(lockedWarehouseCount == 0){
								if(BusiUtil.getProductType() == 2){
									AndroidUtil.showToastMessage(this, "帐套已解锁", Toast.LENGTH_LONG);
									lockText.setText("盘点前请先锁定帐套");
								}else {
									lockText.setText("盘点前锁定");
								}
								img.setImageResource(R.drawable.unlocked);
							} else {
								if(BusiUtil.getProductType() == 2){
									AndroidUtil.showToastMessage(this, "帐套已锁定", Toast.LENGTH_LONG);
									lockText.setText("盘点后请及时解锁");
								}else {
									lockText.setText("盘点后解锁");
								}
								img.setImageResource(R.drawable.locked);
							}
						}
					}
				}else{
					if("ACT_GetAllReserve".equals(businessData.getActionName())){
						// When a list query times out, a retry dialog is offered. Other list
						// failures show nothing.
						if(BusinessData.TimeOutCode.equals(businessData.getData().getString(BusinessData.RequstState))){
							confirm(getResources().getString(R.string.time_out_tip),
									"确定","取消",
									new Dialog.OnClickListener(){
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									onRetryConfirm(dialog,which);
								}
							}, ignoredialog);
						}
					}else{
						if("ACT_WareHouse_UpdateWarehouseLockState".equals(businessData.getActionName())){
							// Clears pendingAction when a lock request fails, so a later lock
							// response is not treated as part of the abandoned item click.
							pendingAction = 0;
						}
						sendMessageToActivity(businessData.getData().getString(BusinessData.RP_Message),MessageType.SHOW_DIALOG);
					}
				}
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Shows the list view again, hides the empty view and refreshes through the base class.
	 */
	final void onRetryConfirm(DialogInterface dialog, int which) {
		this.mPullDownView.setVisibility(View.VISIBLE);
		this.llNoDataRoot.setVisibility(View.GONE);
		this.onRefresh();
	}


	
	private static final void ignoreDialog(DialogInterface dialog, int which){}
	
	/**
	 * Listener that does nothing, used as the cancel action of the timeout dialog.
	 */
	private DialogInterface.OnClickListener ignoredialog = 
		InventoryCountsListActivity::ignoreDialog;

	@Override
	public ArrayAdapter<Map<String, Object>> getListDataAdapter() {
		return new InventoryCountListAdapter(this, listData);
	}

	@Override
	public void initListItemKey() {
		listItemKey.add(InventoryCountListAdapter.PARAM_TakBillId);
		listItemKey.add(InventoryCountListAdapter.PARAM_TakBillNo);
		listItemKey.add(InventoryCountListAdapter.PARAM_TakStatus);
		listItemKey.add(InventoryCountListAdapter.PARAM_WriteBack);
		listItemKey.add(InventoryCountListAdapter.PARAM_TakingDate);
		listItemKey.add(InventoryCountListAdapter.PARAM_WarehouseName);
		listItemKey.add(InventoryCountListAdapter.PARAM_BranchName);
		listItemKey.add(InventoryCountListAdapter.PARAM_OverageCount);
		listItemKey.add(InventoryCountListAdapter.PARAM_ShortageCount);
		listItemKey.add(InventoryCountListAdapter.PARAM_BusiUserId);
		listItemKey.add(InventoryCountListAdapter.PARAM_CreateUserId);
		listItemKey.add(InventoryCountListAdapter.PARAM_IsLocked);
		listItemKey.add(InventoryCountListAdapter.PARAM_WareHouseId);
		listItemKey.add(InventoryCountListAdapter.PARAM_WarehouseIsStop);
	}

	@Override
	@Instrumented
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		VdsAgent.onItemClick(this, parent, view, position, id);
		// Skips taps while a refresh is in progress and taps at positions at or beyond the data
		// size.
		if(!getIsRefreshing() && position < listData.size()){
			selectedPosition = position;
			Map<String, Object> item = listData.get(position);
			String status = item.get("TakingStatus").toString();
			// Only draft-like statuses "0" and "1" are checked. A stopped warehouse blocks the
			// edit, and an unlocked one offers a quick lock first.
			if("0".equals(status) || "1".equals(status)){
				// 编辑状态验证仓库是否锁定和停用
				if(BusiUtil.getValueFromMap(item, "WarehouseIsStop").equals("1")){
					alert(getString(R.string.warehouse_stoped_tip));
					return;
				}
				String warehouseId = item.get("WareHouseId").toString();
				// Despite its name, isLocked is true when the row's IsLocked equals "0", which
				// means the warehouse is unlocked.
				boolean isLocked = item.get("IsLocked").toString().equals("0");
				if(isWarehouseUnlocked(warehouseId,isLocked)){
					String hint = BusiUtil.getProductType() == 2 ? "当前账套未锁定，请先锁定账套" : "该仓库未锁定，锁定后才可以盘点！";
					confirm(hint, "快捷锁定", "暂不盘点", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							lockWarehouse(item,dialog,which);
						}
					}, null);
					return;
				}
			}
			goEditPage();
		}
	}
	/**
	 * 0 means no follow-up action. lockWarehouse sets it to 1 so that a successful lock response
	 * opens the bill that was tapped.
	 */
	int pendingAction = 0;
	/**
	 * Locks the warehouse of the tapped row. pendingAction is set before the request so the
	 * response goes to the follow-up path in handle().
	 */
	final void lockWarehouse(Map<String, Object> item, DialogInterface dialog, int which) {
		try {
			pendingAction = 1;
			business.updateWarehouseLockState(item.get("WareHouseId").toString(), item.get("WarehouseName").toString(), true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Returns true when the warehouse is unlocked. It prefers the IsLocked value from the loaded
	 * warehouseList matched by id, and uses the row's own flag when the list is null or has no
	 * matching id.
	 */
	private boolean isWarehouseUnlocked(String string,boolean isLocked) {
		if(warehouseList == null){
			return isLocked;
		}
		for(int i=0;i<warehouseList.length();i++){
			try {
				JSONObject obj = warehouseList.getJSONObject(i);
				if(obj.getString("WarehouseId").equals(string)){
					isLocked = obj.getString("IsLocked").equals("0");
					return isLocked;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return isLocked;
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		//长按
		
		if(!getIsRefreshing() && position < listData.size()){
			Map<String, Object> item = listData.get(position);
			if(BusiUtil.getWriteOffOtherBillPerm(
					BusiUtil.getValueFromMap(item, "CreateUserId"), BusiUtil.getValueFromMap(item, "BusiUserId"))
					&& BusiUtil.getPermByMenuId(invMenuId,BusiUtil.PERM_WB)
				){
				if(!LoginActivity.IsCanEditData){
					AndroidUtil.showToastMessage(this,getString(R.string.balance_sob_no_edit),Toast.LENGTH_SHORT);
					return true;
				}
				
				writeBack(position);
			} else {
				AndroidUtil.showToastMessage(this,getString(R.string.no_perm_writeback),Toast.LENGTH_SHORT);
			}
		}
		return true;
	}
	/**
	 * Acts only on bills whose WriteBack is "0". Status "0" or "1" asks to delete the draft and
	 * any other status asks to void it; bills already written back are ignored.
	 */
	public void writeBack(final int position) {
		String writeBackString = listData.get(position).get(InventoryCountListAdapter.PARAM_WriteBack).toString();
		String takingStatus = listData.get(position).get(InventoryCountListAdapter.PARAM_TakStatus).toString();
		String takingBillNo = listData.get(position).get(InventoryCountListAdapter.PARAM_TakBillNo).toString();
		if("0".equals(writeBackString)){
			//如果是草稿，
			if("0".equals(takingStatus) || "1".equals(takingStatus)){
				confirm("确定删除草稿{ " +takingBillNo+"}吗？", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						onDeleteDraftConfirm(position, dialog, which);					
					}
				});
			}else{
				confirm("确定作废单据{"+ 
			         takingBillNo+"}吗？",  new DialogInterface.OnClickListener() {
			        	 @Override
			        	 public void onClick(DialogInterface dialog, int which) {
			        		 onVoidConfirm(position, dialog, which);					
			        	 }
			         });
			}
		}
	}
	/**
	 * Sends the write-back request for the bill at position. handle() shows the server message as
	 * ACT_StoreReserve_WriteBack and then reloads.
	 */
	final void onDeleteDraftConfirm(int position, DialogInterface dialog, int which) {
		String takingBillId = listData.get(position).get(InventoryCountListAdapter.PARAM_TakBillId).toString();
		try {
			business.writeBack(takingBillId);
		} catch (JSONException e) {
			e.printStackTrace();
		}					
	}
	/**
	 * Sends the same write-back request as deleting a draft, so only the confirmation text differs
	 * between the two.
	 */
	final void onVoidConfirm(int position, DialogInterface dialog, int which) {
		String takingBillId = listData.get(position).get(InventoryCountListAdapter.PARAM_TakBillId).toString();
         try {
			business.writeBack(takingBillId);
		} catch (JSONException e) {
			e.printStackTrace();
		}					
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(data != null){
			if(2 == requestCode){
				if(data.hasExtra("Id")){
					((SearchDropDownView)menuView.findViewById(R.id.branch)).setText(data.getStringExtra("Id"), data.getStringExtra("Name"));
				}
			}else if(3 == requestCode){
				if(data.hasExtra("Id")){
					((SearchDropDownView)menuView.findViewById(R.id.warehouse_search)).setText(data.getStringExtra("Id"), data.getStringExtra("Name"));
				}
			}else if(4 == requestCode){
				if(data.hasExtra("Id")){
					((SearchDropDownView)menuView.findViewById(R.id.operator_user)).setText(data.getStringExtra("Id"), data.getStringExtra("Name"));
				}
			}else if(5 == requestCode){
				if(data.hasExtra("Id")){
					((SearchDropDownView)menuView.findViewById(R.id.create_user)).setText(data.getStringExtra("Id"), data.getStringExtra("Name"));
				}
			}else if(requestCode == 104){
				//盘点单状态
				if(data != null && data.hasExtra("Id")){
					((SearchDropDownView)menuView.findViewById(R.id.taking_state)).setText(data.getStringExtra("Id"), data.getStringExtra("Name"));
				}
			}
		}
		// Code 6 comes from the warehouse locking list. A result of 1 means a lock changed, so
		// both the lock counts and the bills are reloaded.
		if(requestCode == 6 && resultCode == 1){
			loadWarehouseList();
			reLoad();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes an open filter menu instead of leaving the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& slidingMenu.isMenuShowing()) {
			slidingMenu.toggle();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@Override
	public void setNoData(boolean value) {
		// true shows the empty-data view in place of the pull-down list, and false shows the list
		// again.
		if(value){
			mPullDownView.setVisibility(View.GONE);
			llNoDataRoot.setVisibility(View.VISIBLE);
		}else{
			mPullDownView.setVisibility(View.VISIBLE);
			llNoDataRoot.setVisibility(View.GONE);
		}
	}
	
	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		if(v.getId() == R.id.inventory_tips_btn_ll){
			// The tip text depends on whether any warehouse is locked.
			Dialog d = AndroidUtil.initDialog(this, lockedWarehouseCount==0 ? getString(R.string.inventory_tip1):getString(R.string.inventory_tip2), "提示", "知道了", null, null, null, true);
			if(d instanceof Dialog){
				VdsAgent.showDialog(d);
			}else{
				d.show();
			}
		}else if(v.getId() == R.id.inventory_lock_text || v.getId() == R.id.lock_btn_ll){
		    if(!LoginActivity.IsCanEditData){
                AndroidUtil.showToastMessage(this,getString(R.string.balance_sob_no_edit),Toast.LENGTH_SHORT);
                return;
            }
			// With one warehouse, its IsLocked flag and the changeSOBState state are flipped
			// together and the whole list is sent. With more than one, the locking list opens with
			// request code 6.
			if(warehouseCount==1){
				try {
					if(lockedWarehouseCount == 1){
						// Throws if warehouseList is empty.
						warehouseList.getJSONObject(0).put("IsLocked", "0");
						business.changeSOBState(UserLoginInfo.getInstances().getSobId(), false);
					} else {
						warehouseList.getJSONObject(0).put("IsLocked", "1");
						business.changeSOBState(UserLoginInfo.getInstances().getSobId(), true);
					}
					business.updateWarehouseLockState(warehouseList);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else {
				WarehouseListActivity.launchActivityForLocking(this, 6);
			}
		}
	}
	
	@Override
	protected void onResume(){
		// The accelerometer listener is registered only while the screen is visible, and onStop
		// removes it.
		super.onResume();
		if(sensorManager != null){
			sensorManager.registerListener(sensorEventListener, sensorManager
					.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_NORMAL);
		}
		
		initOfflineView();	
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		if(sensorManager != null){
			sensorManager.unregisterListener(sensorEventListener);
		}
	}
	
	/**
	 * Opens the help page for the inventory list module; the shake handler calls it.
	 */
	public void sharkAction()
	{		
		//跳转至使用说明页面
		Intent intent = new Intent();
		intent.setClass(baseContext, HelpPageActivity.class);
		intent.putExtra("ModuleId", HelpCenterModuleIdConstant.Inventory_List);
		startActivity(intent);

	}
}
