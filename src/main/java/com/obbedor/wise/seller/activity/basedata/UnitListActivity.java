/*
 * Shows the current account set's measurement units as a paged list, with search, add, open-on-tap
 * and delete-on-long-press. onCreate builds the title bar and business object in loadNextPage,
 * then query sends the first list request through SaleAndStorageBusiness. Responses reach handle,
 * which routes by action name: list results go to addData, which appends rows to listData_one and
 * updates the paging state, while remove and save results show their message and reload. The view,
 * add/edit and delete buttons each depend on a permission check against menuId. A shake, seen by
 * the accelerometer listener registered in onResume, posts to handler, which opens the help page.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.activity.BaseTabListActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.HelpCenterModuleIdConstant;
import com.obbedor.app.core.common.JoyinWiseSensorEventListener;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.help.HelpPageActivity;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.adapter.UnitListAdapter;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnitListActivity extends BaseTabListActivity {
	/**
	 * Created in loadNextPage and used by query and deleteUnit, so loadNextPage must run before
	 * the first query.
	 */
	SaleAndStorageBusiness saleAndStorageBusiness = null;
	
	private String selectedUnitId = "";
	/**
	 * Set from the title bar's search box and trimmed before each query; empty means no name
	 * filter.
	 */
	String searchValue = "";
	
	private ViewPager viewPager;
	TitleBarView titleBarView = null;
	/**
	 * Menu key passed to every permission check on this screen.
	 */
	private String menuId = "140104";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		

		// The handler field is initialised before onCreate runs, so the listener gets a non-null
		// handler here.
		sensorEventListener = new JoyinWiseSensorEventListener(handler);
		
		// Must come before query, which needs saleAndStorageBusiness.
		loadNextPage();
		
		query();
	}
	
	// Message 10 comes from the shake sensor and opens the help page
	Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what)
            {
                case BaseActivity.SENSOR_SHAKE:
                	// Skipped while the help-page flag is set, so repeated shakes do not stack
                	// help pages.
                	if(!BaseActivity.IsOpenHelpPage){
                		sharkAction();
                	}
                	break;
            }
        }
    };
	
	private void loadNextPage(){
		// Without view permission the screen is closed; the setup below and the query in onCreate
		// still run afterwards.
		if(!BusiUtil.getPermByMenuId(menuId,BusiUtil.PERM_VIEW)){
			AndroidUtil.showToastMessage(this, getResources().getString(R.string.no_perm), 1);
			finish();
		}
		saleAndStorageBusiness = new SaleAndStorageBusiness(this);
    	
		titleBarView = (TitleBarView) this.findViewById(R.id.titleBar);		
		titleBarView.setTitle("单位设置");	
		
		titleBarView.setBtnRightFirst(R.drawable.title_search_btn, this::onSearchClick,"单位搜索");
		
		// Search, go and unspecified IME actions all run a search; the listener returns true for
		// every action, so the editor event is always consumed.
		titleBarView.setOnEditorFinishEvent((v,actionId, event)->{
			if (actionId == EditorInfo.IME_ACTION_SEARCH|| 
					actionId == EditorInfo.IME_ACTION_UNSPECIFIED
					||actionId == EditorInfo.IME_ACTION_GO){
				searchValue = titleBarView.getSearchValue();
				reLoad();
			}

			return true;
		});
		
		// The add button appears only with add/edit permission.
		if(BusiUtil.getPermByMenuId(menuId,BusiUtil.PERM_ADD_EDIT))
			titleBarView.setBtnRightSecond(R.drawable.title_add_btn, this::onAddClick,"新增单位");
		
		// With operateParam "add" the add-unit screen opens right away over this list, without the
		// ClassType extra that onAddClick sends.
		String operateParam = this.getIntent().getStringExtra("operateParam");
		if("add".equals(operateParam)){
			Intent intent = new Intent();  
			intent.setAction(WiseActions.AddUnit_Action);
			this.startActivity(intent);
		}
	}
	/**
	 * The first tap only reveals the search box; a tap while it is visible runs the search with
	 * its text.
	 */
	final void onSearchClick(View v){
		if(titleBarView.getSearchIsShow()){
			searchValue = titleBarView.getSearchValue();
			reLoad();
		}else{
			titleBarView.showSearchCondition(true, "请输入单位名称");
		}
	}
	
	final void onAddClick(View v){
		// When getBusiCanExcu is false the tap does nothing, with no message.
		if(BusiUtil.getBusiCanExcu())
		{
    		if(!LoginActivity.IsCanEditData)
            {
                AndroidUtil.showToastMessage(this, this.getString(R.string.balance_sob_no_edit), 0);
            }else{
                Intent intent = new Intent();  
                intent.setAction(WiseActions.AddUnit_Action);
                intent.putExtra("ClassType", WiseActions.UnitList_Action);
                this.startActivity(intent);
            }
		}
	}
	
	@Override
	public void onRestart(){
		// The flag is cleared before reloading, so only one restart after it is set triggers a
		// reload.
		if(isRunReloadOnce){
			isRunReloadOnce = false;
			reLoad();
		}
		super.onRestart();
	}
	
	@Override
	public void InitViewPager() {
		// The pager has a single tab, index 0, holding the unit list layout.
		setCurrentTabIndex(0);
		viewPager = (ViewPager) findViewById(R.id.vPager);
		LayoutInflater inflater = getLayoutInflater();
		
		tabList.add(inflater.inflate(R.layout.unit_inner_list, null));

		viewPager.setAdapter(new TabPagerAdapter(tabList));
		viewPager.setCurrentItem(curentTabIndex);
	}

	public void setCurrentTabIndex(int curentTabIndex) {
		this.curentTabIndex = curentTabIndex;
	}
	
	@Override
	public void query() {
		try {			
			// Operator and account set come from the login singleton; the page index and
			// PageBigSize set which slice of results is asked for.
			String operator = UserLoginInfo.getInstances().getContactId();
			String sobId =  UserLoginInfo.getInstances().getSobId() ;
				saleAndStorageBusiness.queryUnit(searchValue.trim(),operator,sobId,curPageIndex_one,APPConstants.PageBigSize,"-1");	
		} catch (JSONException e) {
			e.printStackTrace();
		}
		super.query();
	}

	@Override
	public void handle(Object data,MessageType msgType){
		try {
			if (data instanceof BusinessData) {
				BusinessData busiData = (BusinessData)data;
				
				// Only list, remove and save responses are acted on; other successful actions are
				// ignored.
				if (busiData.getData().getBoolean(BusinessData.RP_IsSuccess)) {
					if("ACT_UnitSetting_QueryUnitList".equals(busiData.getActionName()))
					{
						addData(busiData,"");
					}else if("ACT_UnitSetting_RemoveUnit".equals(busiData.getActionName()))
					{
						AndroidUtil.showToastMessage(this, busiData.getData().getString(BusinessData.RP_Message), 1);
						reLoad();
					}else if("ACT_UnitSetting_SaveUnit".equals(busiData.getActionName())) 
					{
						AndroidUtil.showToastMessage(this, busiData.getData().getString(BusinessData.RP_Message), 1);
						reLoad();
					}	 
				} else {
					// Only a timed-out list query offers a retry; every other failure shows the
					// server message in a dialog.
					if("ACT_UnitSetting_QueryUnitList".equals(busiData.getActionName())
							&& BusinessData.TimeOutCode.equals(busiData.getData().getString(BusinessData.RequstState)))
                    {
                        String strRetry = getResources().getString(R.string.time_out_tip);
                        
                        confirm(strRetry, "确定", "取消", this::onTimeoutRetry, UnitListActivity::onEmptyClick);                        
                    } else 
                    {
						sendMessageToActivity(busiData.getData().getString(BusinessData.RP_Message),MessageType.SHOW_DIALOG);
						// A failed save still reloads the list.
						if("ACT_UnitSetting_SaveUnit".equals(busiData.getActionName())){
							reLoad();
					 }
                    }
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	final void onTimeoutRetry(DialogInterface arg0, int arg1) {
		// Undoes the empty-state view that setNoData may have shown, so the refresh has a visible
		// list to fill.
		mPullDownView_one.setVisibility(View.VISIBLE);
		llNoDataRoot_one.setVisibility(View.GONE);
		onRefresh();
	}
	
	// Cancel on the timeout dialog does nothing
	static final void onEmptyClick(DialogInterface arg0, int arg1) {
	}

	@Override
	public ArrayAdapter<Map<String, Object>> getListDataAdapter() {
		// The adapter wraps listData_one, the same list addData appends to, so
		// notifyDataSetChanged is enough to show new rows.
		return new UnitListAdapter(this,listData_one);
	}
	
	@Override
	public void initListItemKey(){
		// addData copies exactly these keys from each JSON row into the row map.
		listItemKey_one.add(UnitListAdapter.PARAM_UnitId);
		listItemKey_one.add(UnitListAdapter.PARAM_UnitCode);
		listItemKey_one.add(UnitListAdapter.PARAM_UnitValue);
		listItemKey_one.add(UnitListAdapter.PARAM_UnitName);
		listItemKey_one.add(UnitListAdapter.PARAM_IsDecimal);
		listItemKey_one.add(UnitListAdapter.PARAM_StrIsDecimal);
		listItemKey_one.add(UnitListAdapter.PARAM_UnitRemark);	
		listItemKey_one.add(UnitListAdapter.PARAM_StrIsSys);	
		listItemKey_one.add(UnitListAdapter.PARAM_IsStop);	
	}
	
	@Override
	@Instrumented
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		 VdsAgent.onItemClick(this,arg0, arg1, arg2, arg3);
	 	// Taps are ignored during a refresh, and positions at or past the row count are skipped.
	 	if(!getIsRefreshing()){
	 		if(arg2 <listData_one.size() ){
	 			selectedUnitId = String.valueOf(listData_one.get(arg2).get(UnitListAdapter.PARAM_UnitId));
	 			Intent intent = new Intent();  
	 			intent.setAction(WiseActions.AddUnit_Action);
	 			intent.putExtra("ClassType", WiseActions.UnitList_Action);
	 			// Same action as adding, plus the tapped row's UnitId.
	 			intent.putExtra("UnitId", selectedUnitId);
	 			this.startActivity(intent);
	 		}
	 	}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		if(!getIsRefreshing()){
			// Returning false leaves the press unconsumed when delete permission is missing or the
			// position is not a data row.
			if(!BusiUtil.getPermByMenuId(menuId,BusiUtil.PERM_DELETE) || arg2 >= listData_one.size())
			{
				return false;
			}
			if(!LoginActivity.IsCanEditData)
            {
                AndroidUtil.showToastMessage(this, this.getString(R.string.balance_sob_no_edit), 0);
                return false;
            }
			// The row index is captured and read again in deleteUnit only when the user confirms.
			confirm("确定要删除该单位？", (dialog, which) -> deleteUnit(arg2, dialog, which));
		}
		// Also returned during a refresh, so the long press is consumed then without effect.
		return true;
	}
	
	final void deleteUnit(int index,DialogInterface arg0, int arg1) {
		String selecedUnitId = String.valueOf(listData_one.get(index).get(UnitListAdapter.PARAM_UnitId));
		try {
			// On success, handle's remove branch shows the message and reloads the list.
			saleAndStorageBusiness.removeUnit(selecedUnitId);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	@Override
	public void setNoData(boolean isNoData) {
		if(isNoData){
			mPullDownView_one.setVisibility(View.GONE);
			llNoDataRoot_one.setVisibility(View.VISIBLE);
		}
		else{
			mPullDownView_one.setVisibility(View.VISIBLE);
			llNoDataRoot_one.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void addData(BusinessData data,String flag) throws JSONException{
		JSONObject _data = data.getData();			
		if(_data.getBoolean(BusinessData.RP_IsSuccess)){
			JSONArray arrayData = _data.getJSONArray(BusinessData.PARAM_DATA);
			for (int i = 0; i < arrayData.length(); i++) {
				Map<String, Object> Data = new HashMap<String, Object>();
				for(String temp : listItemKey_one){
					// A key missing from the JSON row is left out of the map; a JSON null, whose
					// string form is "null", is stored as an empty string, so a row with a null
					// remark gets "" for that key.
					if(arrayData.getJSONObject(i).has(temp)){
						Object object = arrayData.getJSONObject(i).get(temp);
						if(object !=null  && !"null".equals(object.toString())){
							Data.put(temp, object);
						}else{
							Data.put(temp, "");
						}
					}
				}
				listData_one.add(Data);
			}
			// A full page suggests more data: with a page size of 20, 20 returned rows set
			// hasNext_one true and 19 set it false.
			if(arrayData.length() >= APPConstants.PageBigSize) hasNext_one=true;
			else hasNext_one=false;
			adapter_one.notifyDataSetChanged();	
			// On later pages the list is scrolled so the previous end stays in view.
			if(curPageIndex_one > 1) listView_one.setSelection(itemsLastIndex-visibleItemCount+2);
			// A list count of one is treated as empty and shows the no-data view.
			if(listView_one.getCount() == 1) setNoData(true);
			else setNoData(false);
			loadData();	
			if(curPageIndex_one != 1)
				listView_one.setSelectionFromTop(nowItemIndex_one, 0);	
			// Remembered as the top position for the next page, used by setSelectionFromTop above.
			nowItemIndex_one = adapter_one.getCount() - 1;	
			// When paging is off, more pages are never requested, whatever the page size.
			if(!needPaging){
				hasNext_one = false;
				mPullDownView_one.setNotNeedPageing();
			}
		}else{
			if(listView_one.getCount() == 1) setNoData(true);
			else setNoData(false);
			sendMessageToActivity(_data.getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
		}
		// Cleared on both success and failure so another load can start.
		isloading = false;
	}

	@Override
	public int getLayout() {
		return R.layout.unit_list;
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isExit = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first closes an open search box and consumes the key; otherwise the base class
			// handles it.
			if(titleBarView.getSearchIsShow()){
				titleBarView.hideSearch();
				isExit = true;
			}
		}
		if(!isExit){
			isExit = super.onKeyDown(keyCode, event);
		}
		return isExit;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
        
        // Listener is registered in onResume and removed in onStop; both skip when no sensor
        // manager exists.
        if(sensorManager != null) {
            sensorManager.registerListener(sensorEventListener, sensorManager
                    .getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_NORMAL);
        }
	}

	@Override
	protected void onStop() {
		super.onStop();
        
        if(sensorManager != null) {
            sensorManager.unregisterListener(sensorEventListener);
        }
	}
	
	public void sharkAction(){
		Intent it = new Intent();
		it.setClass(baseContext, HelpPageActivity.class);
		// Opens help at the unit-list module.
		it.putExtra("ModuleId",HelpCenterModuleIdConstant.Unit_List);
		startActivity(it);
	}
}
