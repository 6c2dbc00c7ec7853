/*
 * Shows a paged, searchable list of warehouses and lets the user add, open and delete them. Each
 * list load, search, restart or delete result runs reLoad, which resets to page 1 and calls query.
 * query asks SaleAndStorageBusiness for the page and the SOB state, and the replies come back
 * through handle, dispatched by action name. A long press stores the pressed row's id in
 * warehouse_id, which the later removal callbacks read. Shaking the device posts SENSOR_SHAKE to
 * handler, which opens the help page.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.help.HelpPageActivity;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.adapter.WareHouseListAdapter;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WarehouseListActivity extends BaseListActivity implements View.OnClickListener{
	
	private String tag = "ReceivePayablesListActivity";
	SaleAndStorageBusiness business = null;
	String searchValue = "";

    //View
	TitleBarView titleBar = null;

	/**
	 * Id of the row last long-pressed; it is set in onItemLongClick and read by the removal
	 * callbacks and by the config check in handle.
	 */
	public String warehouse_id;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// handler is a field initializer, so it already exists when this listener is built.
		sensorEventListener = new JoyinWiseSensorEventListener(handler);

		initViews();
		reLoad();
	}

	private void initViews(){
		business = new SaleAndStorageBusiness(WarehouseListActivity.this);
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle("仓库列表");
		
		// The first tap only opens the search box; a tap while the box is shown runs the search.
		titleBar.setBtnRightFirst(R.drawable.title_search_btn,view -> onSearchClick(view),"查询仓库");
		titleBar.setOnEditorFinishEvent((v, action, event) -> {
			// Search, Enter and Go all commit the typed text and reload; the listener returns true
			// for every action, so it consumes them all.
			if(action == EditorInfo.IME_ACTION_SEARCH   //搜索
					|| action == EditorInfo.IME_NULL         //回车键
					|| action == EditorInfo.IME_ACTION_GO) { //前往
				searchValue = titleBar.getSearchValue();
				reLoad();
			}
			return true;
		});
		// The add button is left out when the product type is 2.
		if(2 != BusiUtil.getProductType()){
			titleBar.setBtnRightSecond(R.drawable.title_add_btn,view -> addWarehouse(view),"新增仓库");
		}
	}

	final void onSearchClick(View view)
	{
		if(titleBar.getSearchIsShow()){
			searchValue = titleBar.getSearchValue();
			reLoad();
		}
		else
			titleBar.showSearchCondition(true,"名称、编号、联系人、电话");
	}

	final void addWarehouse(View view){
		// When getBusiCanExcu is false, the tap does nothing and shows no message.
		if(BusiUtil.getBusiCanExcu()){	
			if(!LoginActivity.IsCanEditData){
				AndroidUtil.showToastMessage(
						WarehouseListActivity.this,
						getResources().getString(R.string.balance_sob_no_edit),
						Toast.LENGTH_SHORT);
			}else{
				Intent intent = new Intent(this,WarehouseSaveActivity.class);
				startActivity(intent);
			}	       
		}
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
	}

	@Override
	public void reLoad(){
		// The list is cleared and the adapter notified before the query, so old rows disappear
		// while page 1 loads.
		curPageIndex = 1;
		listData.clear();
		adapter.notifyDataSetChanged();
		query();
		AndroidUtil.hideSoftInputFromWindow(WarehouseListActivity.this);
	}

	@Override
	public void onRestart() {
		// The flag is cleared on first use, so one restart reloads and later restarts don't.
		if(isRunReloadOnce){
			isRunReloadOnce = false;
			reLoad();
		}
		super.onRestart();
	}

	@Override
	public void query(){
		try {
			// The search text is trimmed, so a value of only spaces queries as empty. If either
			// request throws JSONException, the rest of the try is skipped but super.query still
			// runs.
			business.queryWareHouseList(searchValue.trim(),curPageIndex,APPConstants.PageMiddleSize);
			querySOBState();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		super.query();
	}

	public void getSOBState(BusinessData busiData) throws JSONException{
		// Stores the SOB state number sent back by the state query.
		state = busiData.getData().getInt(BusinessData.PARAM_DATA); 
	}
	
	@Override
	public int getLayout() {
		return R.layout.warehouse_list;
	}
	
	@Override
	public void handle(Object data, MessageType msgType) {
		try{
			if(data instanceof BusinessData){
				BusinessData busiData = (BusinessData)data;
				// Failed replies go to the else branch, and replies that are not BusinessData are
				// ignored.
				if(busiData.getData().getBoolean(BusinessData.RP_IsSuccess)){    
					if("ACT_WareHouse_QueryWareHouseList".equals(busiData.getActionName())) {
			        	// Product type 1 passes the BranchId key to addData; other types pass an
			        	// empty string.
			        	if(1 == BusiUtil.getProductType()){
			        		addData(busiData,WareHouseListAdapter.PARAM_BranchId);
							}else{
					    	addData(busiData,"");
				        }
					}
					else if(SaleAndStorageBusiness.ACT_StoreReserve_GetSOBState.equals(busiData.getActionName())){
						getSOBState(busiData);
					}
					else if(CommonBusiness.ACT_QueryOrderPlusConfigInfo.equals(busiData.getActionName())){
						JSONObject obj = busiData.getData().getJSONObject("Data");
						String warehouseIds = "";
						if(obj.has("WarehouseId")){
				    		warehouseIds =  obj.getString("WarehouseId");
						}

						String[] configId = null;
						// An empty or missing WarehouseId leaves configId null, so the warehouse
						// counts as unused.
						if(StringUtil.isStringNotEmpty(warehouseIds)){
							configId = warehouseIds.split(",");
						}

						boolean isUsedByCloudSend = false;

						if(configId != null){
							for(String onlineStoreId : configId){
								// Ids are compared case-insensitively. For example, "A1,b2" with
								// warehouse_id "B2" sets the flag.
								if(onlineStoreId.toLowerCase().equals(warehouse_id.toLowerCase())){
									isUsedByCloudSend = true;
								}
							}
						}

						// Only the dialog text differs; both confirm callbacks send the same
						// removal request.
						if(isUsedByCloudSend){
							confirm(getResources().getString(R.string.warehouse_used_of_onlineStore),
									(DialogInterface dialog, int which) -> removeWarehouseOnOk(dialog,which));
						}else{
							confirm(getResources().getString(R.string.delete_warehouse_tip),
									(DialogInterface dialog, int which) -> removeWarehouseOnConfirm(dialog,which));
						}
					}
					else if("ACT_WareHouse_RemoveWareHouseById".equals(busiData.getActionName())){
						// Shows the server's message, then reloads page 1 so the deleted row is
						// gone.
						AndroidUtil.showToastMessage(this, busiData.getData().getString(BusinessData.RP_Message),Toast.LENGTH_LONG);
						reLoad();
					}				
				}else{ 
					// Only a timed-out list query gets the retry dialog; every other failure shows
					// the server message.
					if("ACT_WareHouse_QueryWareHouseList".equals(busiData.getActionName()) && 
							BusinessData.TimeOutCode.equals(busiData.getData().getString(BusinessData.RequstState))){
						confirm(
								getResources().getString(R.string.time_out_tip)
								,"确定","取消"
								,(DialogInterface dialog, int which) -> refreshAfterCancel(dialog,which)
						,(DialogInterface dialog, int which) -> ignoreDialog(dialog,which));		
					}
					else
						sendMessageToActivity(busiData.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
				}
			}
		}catch(JSONException e){
			e.printStackTrace(); 
		}		
	}

	final void removeWarehouseOnOk(DialogInterface dialog,int which){
		try {
			business.removeWareHouseById(warehouse_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	final void removeWarehouseOnConfirm(DialogInterface dialog,int which){
		try {
			business.removeWareHouseById(warehouse_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	final void refreshAfterCancel(DialogInterface dialogInterface, int i){
		// Runs on the first dialog button: it shows the list again, hides the empty view and
		// refreshes.
		mPullDownView.setVisibility(View.VISIBLE);
		llNoDataRoot.setVisibility(View.GONE);
		onRefresh();
	}

	static final void ignoreDialog(DialogInterface dialogInterface, int i){}

	@Override
	public ArrayAdapter<Map<String, Object>> getListDataAdapter() {
		return new WareHouseListAdapter(WarehouseListActivity.this, listData);
	}

	@Override
	public void initListItemKey() {
		listItemKey.add(WareHouseListAdapter.PARAM_WarehouseId); 
		listItemKey.add(WareHouseListAdapter.PARAM_WarehouseCode);
		listItemKey.add(WareHouseListAdapter.PARAM_WarehouseName);
		listItemKey.add(WareHouseListAdapter.PARAM_WarehouseSimpleName);
		listItemKey.add(WareHouseListAdapter.PARAM_WarehouseLink);
		listItemKey.add(WareHouseListAdapter.PARAM_WarehouseTel);
		listItemKey.add(WareHouseListAdapter.PARAM_WarehouseRemark);
		listItemKey.add(WareHouseListAdapter.PARAM_WarehouseEmail);
		listItemKey.add(WareHouseListAdapter.PARAM_WarehouseZipCode);
		listItemKey.add(WareHouseListAdapter.PARAM_WarehouseAddress);
		listItemKey.add(WareHouseListAdapter.PARAM_WarehousePY);
		listItemKey.add(WareHouseListAdapter.PARAM_CreateDate);
		listItemKey.add(WareHouseListAdapter.PARAM_IsStop);
		listItemKey.add(WareHouseListAdapter.PARAM_DefaultOption);
		listItemKey.add(WareHouseListAdapter.PARAM_IsSys);
		listItemKey.add(WareHouseListAdapter.PARAM_ShowOrder);
		listItemKey.add(WareHouseListAdapter.PARAM_BranchId);
		listItemKey.add(WareHouseListAdapter.PARAM_BranchName);
	}
	
	@Override
	@Instrumented
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		VdsAgent.onItemClick(this, parent, v, position, id);
		// Positions at or past the data size have no row and are ignored.
		if(position < listData.size()){
			Object warehouse_id = listData.get(position).get(WareHouseListAdapter.PARAM_WarehouseId);
			Intent intent = new Intent();
			// The edit screen is opened by intent action, with the warehouse id as an extra.
			intent.setAction(WiseActions.AddWarehouse_Action);
			intent.putExtra(WareHouseListAdapter.PARAM_WarehouseId, warehouse_id.toString());
			startActivity(intent);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View v,
			int position, long id) {
		// While a refresh is running, a long press is consumed and does nothing.
		if(!getIsRefreshing()){
		    if(position >=  listData.size())
			  return false;
			// The id is stored before the permission check, so it changes even when the press is
			// refused.
			warehouse_id = String.valueOf(listData.get(position).get(WareHouseListAdapter.PARAM_WarehouseId));
			String menuTitle = listData.get(position).get(WareHouseListAdapter.PARAM_IsSys).toString();
			if(!LoginActivity.IsCanEditData){
				AndroidUtil.showToastMessage(
						WarehouseListActivity.this,
						getResources().getString(R.string.balance_sob_no_edit),
						Toast.LENGTH_SHORT);
				return false;
			}else{
				if(BusiUtil.isOnlinePattern()){
					// Only rows whose IsSys is "0" go on to deletion; any other value shows the
					// default-warehouse tip.
					if("0".equals(menuTitle)){ 
						if(BusiUtil.getProductType() == 51){
							// For product type 51 with the per-user online flag set (default
							// true), it only requests the config info here. The confirm dialog is
							// shown later in handle, after the reply arrives.
							if(BusiUtil.getSharedPreferencesValue(baseContext,UserLoginInfo.getInstances().getUserId().toLowerCase() + APPConstants.IsOnlinePatternKey, true)){
								try {
									commonBusiness.queryOrderPlusConfigInfo();
								} catch (JSONException e) {
									e.printStackTrace();
								}
								return true;
							}
						}
						if("0".equals(menuTitle)){ 
							confirm(getResources().getString(R.string.delete_warehouse_tip)
									,(DialogInterface dialog, int which) -> removeWarehouse(dialog,which));
						}else{
							alert(getResources().getString(R.string.default_warehouse_delete_tip));
						}					
					}
					else
						alert(getResources().getString(R.string.default_warehouse_delete_tip));
				}else{
					AndroidUtil.showToastMessage(
							WarehouseListActivity.this,
							getResources().getString(R.string.notOnline_pattern),
							Toast.LENGTH_SHORT);
					return false;
				}
			}
		}
		return true;
	}

	final void removeWarehouse(DialogInterface dialog,int which){
		try {
			business.removeWareHouseById(warehouse_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setNoData(boolean isShowNoData){

		if(isShowNoData){
			// The pull-down list and the no-data view are always shown one at a time.
			mPullDownView.setVisibility(View.GONE);
			llNoDataRoot.setVisibility(View.VISIBLE);
		}else{
			mPullDownView.setVisibility(View.VISIBLE);
			llNoDataRoot.setVisibility(View.GONE);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes an open search box first; only a second press reaches the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && titleBar.getSearchIsShow()) {
			titleBar.hideSearch();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The accelerometer is registered on resume and unregistered in onStop, so shake detection
		// only works while the screen is showing.
		if(sensorManager != null)
			sensorManager.registerListener(sensorEventListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	protected void onStop() {
		super.onStop();
		if(sensorManager != null)
			sensorManager.unregisterListener(sensorEventListener);
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case BaseActivity.SENSOR_SHAKE:
					// A shake is ignored while a help page is already open.
					if(!BaseActivity.IsOpenHelpPage){
						sharkAction();
					}
					break;
			}
		}
	};

	public void sharkAction(){

		Intent intent = new Intent();
		intent.setClass(baseContext, HelpPageActivity.class);
		// Opens help for this screen by passing the warehouse-list module id.
		intent.putExtra("ModuleId", HelpCenterModuleIdConstant.Warehouse_List);
		startActivity(intent);
	}
}
