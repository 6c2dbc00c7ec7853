/*
 * Shows an inventory warning screen with three tabs (all, high stock, low stock), each with its
 * own list, page index, adapter and empty-state view. The selected tab index picks which of these
 * a call touches. The flow is refreshList to reLoad to query to loadStockWarning, which asks
 * MessageRemindingBusiness for a page of the current tab; handle receives the reply and passes it
 * to addData. A sliding menu holds the warehouse and branch filters, and the title bar holds the
 * search box. An accelerometer listener, registered in onResume and removed in onStop, opens a
 * help page when the device is shaken.
 */
package com.obbedor.wise.seller.activity.goods.inventory;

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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.activity.BaseTabListActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.HelpCenterModuleIdConstant;
import com.obbedor.app.core.common.JoyinWiseSensorEventListener;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.views.SearchDropDownView;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.help.HelpPageActivity;
import com.obbedor.wise.seller.adapter.StockWarningListAdapter;
import com.obbedor.wise.seller.business.FinanacialManagementBusiness;
import com.obbedor.wise.seller.business.MessageRemindingBusiness;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;

import java.util.Map;

import org.json.JSONException;

/**
 * Tab buttons, title bar actions and menu buttons all route into selectedTabIndex and the reload
 * path, so any new control must set that index before reloading.
 */
public class StockWarningActivity extends BaseTabListActivity implements View.OnClickListener {

	FinanacialManagementBusiness financialBusiness = null;
	
	/**
	 * 选中分页的索引号 
	 */
	int selectedTabIndex = 0;
	TitleBarView titleBarView = null;
	private View menuView = null;
	private ViewPager viewPager;
	
	/**
	 * 全部标志呀
	 */
	private ImageView allSelectIcon	= null;
	
	/**
	 * 高库存标志
	 */
	private ImageView highSelectIcon = null;
	
	/**
	 * 低库存标志
	 */
	private ImageView lowSelectIcon	= null;

	/**
	 * 搜索条件 
	 */
	String  searchKey = "";
	
	/**
	 * 过滤类型 
	 */
	String filterType = "1";
	
	private int pendingFlag = 0;
	
	/**
	 * 仓库 ID
	 */
	private String warehouseId = "";
	
	/**
	 * 所属门店ID
	 */
	private String branchId = "";
	
	
	SaleAndStorageBusiness saleStorageBusiness = null;
	/**
	 * Sends every warning-list query, so handle sees its replies under the action name
	 * ACT_QueryStockWarningList.
	 */
	private MessageRemindingBusiness messageRemindingBusiness = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built before loadNextPage so that shake messages go to messageHandler; onResume and
		// onStop register and unregister it.
		sensorEventListener = new JoyinWiseSensorEventListener(messageHandler);
		// Builds the whole screen and fires the first query for tab 0 in the same call.
		loadNextPage();
	}
	
	@Override
	public void onRestart() {
		super.onRestart();
	}
	
	private void loadNextPage() {
		// Uses the same page size that loadStockWarning asks the server for.
		nowPageSize = APPConstants.PageMinSize;
		
		slidingMenu = initSlidingMenu(R.layout.stock_warning_menu);
		
		menuView = slidingMenu.getMenu();
		
		// Product type 2 sets touch mode 2 on the sliding menu, and later loses the filter button;
		// type 1 shows the branch filter that loadStockWarning reads.
		if(BusiUtil.getProductType()==2){
			slidingMenu.setTouchModeAbove(2);
		}else if(BusiUtil.getProductType() == 1){
			menuView.findViewById(R.id.branch).setVisibility(View.VISIBLE);
		}
		
		financialBusiness = new FinanacialManagementBusiness(this);
		saleStorageBusiness = new SaleAndStorageBusiness(this);
		
		messageRemindingBusiness = new MessageRemindingBusiness(this);
		
		allSelectIcon = (ImageView) findViewById(R.id.all_select);
		highSelectIcon = (ImageView) findViewById(R.id.high_select);
		lowSelectIcon = (ImageView) findViewById(R.id.low_select);

		titleBarView = (TitleBarView) findViewById(R.id.titleBar);
		titleBarView.setTitle("库存预警");
		
		// The first click opens the search box and a second click runs the search (see
		// onSearchClick).
		titleBarView.setBtnRightFirst(R.drawable.title_search_btn,
				this::onSearchClick, "搜索入库单");

		this.setImmersion();
		
		titleBarView.setBtnRightThird(R.drawable.title_filter_btn,
				this::onShowMenuClick, "库存预警筛选");
		// Overrides the filter button set just above, so product type 2 has no title-bar way to
		// open the menu.
		if(BusiUtil.getProductType() ==2){
			titleBarView.setBtnRightThird(false);
		}

		updateTabColors();
		
		// Both the row container and its button confirm the filter; setAddStatesFromChildren lets
		// the row show the button's pressed state.
		LinearLayout ll = ((LinearLayout) menuView.findViewById(R.id.ll_finish_btn));
		ll.setOnClickListener(finishClickListener);
		ll.setAddStatesFromChildren(true);
		Button finsishBtn = ((Button) menuView.findViewById(R.id.finish_btn));
		finsishBtn.setOnClickListener(finishClickListener);
		
		// The clear button and the three tab buttons are handled in onClick.
		findViewById(R.id.clear_btn).setOnClickListener(this);
		((Button) findViewById(R.id.all_btn)).setOnClickListener(this);
		((Button) findViewById(R.id.high_btn)).setOnClickListener(this);
		((Button) findViewById(R.id.low_btn)).setOnClickListener(this);
		
		// Matches selectedTabIndex's starting value of 0, so the all tab is marked before any page
		// change.
		allSelectIcon.setVisibility(View.VISIBLE);
		highSelectIcon.setVisibility(View.GONE);
		lowSelectIcon.setVisibility(View.GONE);
		
		// Runs initTabView and then reLoad, which sends the first query with page index 1.
		refreshList();
	}
	
	
	/**
	 * 完成筛选 
	 */
	final void onFilterConfirm(View view){
		
		// Records that a filter was confirmed; resetFilter puts it back to "1".
		filterType = "2";
		
		// Reloads before closing the menu, so the query reads the warehouse ID and branch dropdown
		// as they stand in the still-open menu.
		this.reLoad();
		
		if (slidingMenu.isMenuShowing()) {
			slidingMenu.toggle();
		}
		
	}
	
	/**
	 * 完成筛选按钮
	 */
	private View.OnClickListener finishClickListener = this::onFilterConfirm;
	
	/**
	 * 搜索按钮的监听事件 
	 */
	final void onSearchClick(View view) {
		// A second click while the box is open takes its text as the search key and restarts the
		// current tab from page 1.
		if (this.titleBarView.getSearchIsShow()) { // 搜索框显示的时候
			searchKey = titleBarView.getSearchValue();
			LogUtil.d("StockWarningActivity","search_key：" + searchKey);
			this.reLoad(); // 重新加载数据
		} else {
			this.titleBarView.showSearchCondition(true, getString(R.string.stock_warning_search_hint));
		}
	}
	
	/**
	 * 打开筛选界面 
	 */
	final void onShowMenuClick(View view) {
		// Opens the menu that holds the warehouse and branch dropdowns; their choices come back
		// through onActivityResult.
		slidingMenu.showMenu();
	}
	
	@Override
	public void InitViewPager() {
		setCurrentTabIndex(0);		
		viewPager = (ViewPager) findViewById(R.id.vPager);
		LayoutInflater mInflater = getLayoutInflater();
		// Each of the three pages is a separate copy of the same list layout, in the order all,
		// high, low, which matches tab indexes 0, 1 and 2.
		tabList.add(mInflater.inflate(R.layout.stock_warning_list, null));
		tabList.add(mInflater.inflate(R.layout.stock_warning_list, null));  
		tabList.add(mInflater.inflate(R.layout.stock_warning_list, null));
		viewPager.setAdapter(new TabPagerAdapter(tabList));
		viewPager.setCurrentItem(curentTabIndex);
		// Page changes, whether swiped or set by the tab buttons, are what trigger a reload of the
		// newly shown tab.
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}
	
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageSelected(int arg0) {
			// Every case does the same steps: store the index, mark the tab, rebuild the tab view
			// through refreshList, then recolor the buttons. The index must be set first because
			// refreshList and updateTabColors both read it.
			switch (arg0) {
			case 0:
				selectedTabIndex = 0; 
				setCurrentTabIndex(0); 
				allSelectIcon.setVisibility(View.VISIBLE);
				highSelectIcon.setVisibility(View.GONE);
				lowSelectIcon.setVisibility(View.GONE);
				refreshList();
				updateTabColors();
				break;
			case 1:
				selectedTabIndex = 1;
				setCurrentTabIndex(1 );
				allSelectIcon.setVisibility(View.GONE);
				highSelectIcon.setVisibility(View.VISIBLE);
				lowSelectIcon.setVisibility(View.GONE);
				refreshList();
				updateTabColors();
				break;
			case 2:
				selectedTabIndex = 2;
				setCurrentTabIndex(2);

				allSelectIcon.setVisibility(View.GONE);
				highSelectIcon.setVisibility(View.GONE);
				lowSelectIcon.setVisibility(View.VISIBLE);
				refreshList();
				updateTabColors();
				break;

			default:
				break;
			}
		}
	}
	
	/**
	 * Keeps the base class's curentTabIndex equal to selectedTabIndex; the two must change
	 * together.
	 */
	public void setCurrentTabIndex(int currentTabIndex){
		this.curentTabIndex = currentTabIndex;
	}
	
	
	/**
	 * Clears the warehouse and branch choices. The list is not reloaded here; the cleared values
	 * take effect on the next query.
	 */
	private void resetFilter(){
		((SearchDropDownView)menuView.findViewById(R.id.warehouse)).setText("");
		((SearchDropDownView)menuView.findViewById(R.id.branch)).setText("");
		
		this.filterType = "1"; 
		warehouseId = "";
	}
	
	/**
	 * 触发刷新数据
	 */
	@Override
	public void reLoad() {
		// Sends the current tab back to page 1 and empties its list before querying, so the reply
		// is not added after stale rows. The adapter is only notified if it has been created.
		switch (selectedTabIndex) {
		case 0:
			curPageIndex_one = 1; 
			this.listData_one.clear();
			if(adapter_one != null){
				adapter_one.notifyDataSetChanged();
			}
			break;
		case 1:
			curPageIndex_two = 1;
			this.listData_two.clear();
			if(adapter_two != null){
				adapter_two.notifyDataSetChanged();
			}

			break;
		case 2:
			curPageIndex_three = 1;
			this.listData_three.clear();
			if(adapter_three != null){
				adapter_three.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
		// Hides the keyboard so that a search launched from the title bar leaves the list visible.
		AndroidUtil.hideSoftInputFromWindow(this);
		this.query();
	}
	
	/**
	 * 选中状态色切换
	 */
	private void updateTabColors(){ 
		
		// The selected tab's button gets the tab_select_line color and the other two get black.
		switch (selectedTabIndex){
		case 0:
				((Button) findViewById(R.id.all_btn))
					.setTextColor(getResources().getColor(R.color.tab_select_line));
				((Button) findViewById(R.id.high_btn))
					.setTextColor(getResources().getColor(R.color.black));
				((Button) findViewById(R.id.low_btn))
					.setTextColor(getResources().getColor(R.color.black));
				break;
		case 1:
				((Button) findViewById(R.id.all_btn))
					.setTextColor(getResources().getColor(R.color.black));
				((Button) findViewById(R.id.high_btn))
					.setTextColor(getResources().getColor(R.color.tab_select_line));
				((Button) findViewById(R.id.low_btn))
					.setTextColor(getResources().getColor(R.color.black));
				break;
		case 2:
				((Button) findViewById(R.id.all_btn))
					.setTextColor(getResources().getColor(R.color.black));
				((Button) findViewById(R.id.high_btn))
					.setTextColor(getResources().getColor(R.color.black));
				((Button) findViewById(R.id.low_btn))
					.setTextColor(getResources().getColor(R.color.tab_select_line));
				break;
			default:
				break;
		}
	}
	
	private void refreshList(){
		// Rebuilds the current tab's view first, so reLoad and the later addData work on that
		// tab's list and adapter.
		this.initTabView();
		this.reLoad();
	}
	
	@Override
	public void query() {
		// Sends the tab index together with that tab's own page index; for example, on the low tab
		// on page 3 it calls loadStockWarning(2, 3).
		switch (selectedTabIndex) {
		case 0:
			this.loadStockWarning(selectedTabIndex,curPageIndex_one);
			break;
		case 1:
			this.loadStockWarning(selectedTabIndex,curPageIndex_two);
			break;
		case 2:
			this.loadStockWarning(selectedTabIndex,curPageIndex_three);
			break;
		default:
			break;
		}
		
	}

	@Override
	public int getLayout() {
		return R.layout.stock_warning;
	}

	/**
	 * A successful runningAccount result is ignored. A timeout of the warning list offers a
	 * retry. Any other failure shows the server message. A JSONException is only logged.
	 */
	@Override
	public void handle(Object data2, MessageType actionType) {
		try {
			if (data2 instanceof BusinessData) {
				BusinessData busiData = (BusinessData) data2;

				if (busiData.getData().getBoolean(BusinessData.RP_IsSuccess)) { // 成功
					// Success replies with this action name are deliberately left without
					// handling.
					if( "tenementBusiness.runningAccount".equals( busiData.getActionName()  ) ) {
						
					} else if ("ACT_QueryStockWarningList".equals( busiData.getActionName()  ) ) {
						LogUtil.i("StockWarningActivity",busiData.getData().toString());
						addData(busiData,"");
					}
				} else if( "ACT_QueryStockWarningList".equals( busiData.getActionName()  )
						&& BusinessData.TimeOutCode.equals(  busiData.getData().getString(BusinessData.RequstState)  )) { // 出错
					confirm(getResources().getString(R.string.time_out_tip),
							"确定","取消", this::retryAfterTimeout,StockWarningActivity::ignoreDialog);
				} else {
					// Shows the server's message text in a dialog through the base activity.
					sendMessageToActivity(busiData.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
				}
			}
		} catch (JSONException e) {
			LogUtil.e("StockWarningActivity",e.toString());
		}
	}
	
	/**
	 * Shows the current tab's list again and hides its empty view before onRefresh, so the retry
	 * result is not hidden behind the no-data layout.
	 */
	final void retryAfterTimeout(DialogInterface dialog, int which) {
		if(selectedTabIndex==0){
			mPullDownView_one.setVisibility(View.VISIBLE);
			llNoDataRoot_one.setVisibility(View.GONE);
		}else if(1==selectedTabIndex){
			mPullDownView_two.setVisibility(View.VISIBLE);
			llNoDataRoot_two.setVisibility(View.GONE);
		}else{
			mPullDownView_three.setVisibility(View.VISIBLE);
			llNoDataRoot_three.setVisibility(View.GONE);
		}
		onRefresh();
	}
	
	/**
	 * Cancel handler for the timeout dialog; it does nothing, so the dialog just closes.
	 */
	final static void ignoreDialog(DialogInterface dialog, int which) {}

	@Override
	public ArrayAdapter<Map<String, Object>> getListDataAdapter() {
		LogUtil.i("StockWarningActivity", "getListDataAdapter()执行---->" + selectedTabIndex );
		// Creates a new adapter over the current tab's list and passes the tab index on to it.
		if(selectedTabIndex==0)
			return new StockWarningListAdapter(this, listData_one, selectedTabIndex);
		else if(1==selectedTabIndex)
			return new StockWarningListAdapter(this, listData_two, selectedTabIndex);
		else
			return new StockWarningListAdapter(this, listData_three, selectedTabIndex);
	}

	@Override
	public void initListItemKey() {
		// Registers the map keys for the current tab's rows. Tab 0 lists the same keys as the
		// others but with the warehouse name later in the order.
		if(selectedTabIndex==0){
 
		listItemKey_one.add(StockWarningListAdapter.PARAM_CanUseStock);
		listItemKey_one.add(StockWarningListAdapter.PARAM_ProductForm);
		listItemKey_one.add(StockWarningListAdapter.PARAM_ProductName);
		listItemKey_one.add(StockWarningListAdapter.PARAM_ProductNo);
		listItemKey_one.add(StockWarningListAdapter.PARAM_ProductProper);
		listItemKey_one.add(StockWarningListAdapter.PARAM_StockWarning);
		listItemKey_one.add(StockWarningListAdapter.PARAM_WarehouseId);
		listItemKey_one.add(StockWarningListAdapter.PARAM_WarehouseName);
		listItemKey_one.add(StockWarningListAdapter.PARAM_HighestInventory);
		listItemKey_one.add(StockWarningListAdapter.PARAM_LowestInventory);
		listItemKey_one.add(StockWarningListAdapter.PARAM_ProductImg);
		listItemKey_one.add(StockWarningListAdapter.PARAM_UnitName);
		listItemKey_one.add("PropertyText");
		listItemKey_one.add("ProductForm");

		}else if(1==selectedTabIndex){

		listItemKey_two.add(StockWarningListAdapter.PARAM_WarehouseName);
		listItemKey_two.add(StockWarningListAdapter.PARAM_CanUseStock);
		listItemKey_two.add(StockWarningListAdapter.PARAM_ProductForm);
		listItemKey_two.add(StockWarningListAdapter.PARAM_ProductName);
		listItemKey_two.add(StockWarningListAdapter.PARAM_ProductNo);
		listItemKey_two.add(StockWarningListAdapter.PARAM_ProductProper);
		listItemKey_two.add(StockWarningListAdapter.PARAM_StockWarning);
		listItemKey_two.add(StockWarningListAdapter.PARAM_WarehouseId);
		listItemKey_two.add(StockWarningListAdapter.PARAM_HighestInventory);
		listItemKey_two.add(StockWarningListAdapter.PARAM_LowestInventory);
		listItemKey_two.add(StockWarningListAdapter.PARAM_ProductImg);
		listItemKey_two.add(StockWarningListAdapter.PARAM_UnitName);
		listItemKey_two.add("PropertyText");
		listItemKey_two.add("ProductForm");
		}else{

		listItemKey_three.add(StockWarningListAdapter.PARAM_WarehouseName);
		listItemKey_three.add(StockWarningListAdapter.PARAM_CanUseStock);
		listItemKey_three.add(StockWarningListAdapter.PARAM_ProductForm);
		listItemKey_three.add(StockWarningListAdapter.PARAM_ProductName);
		listItemKey_three.add(StockWarningListAdapter.PARAM_ProductNo);
		listItemKey_three.add(StockWarningListAdapter.PARAM_ProductProper);
		listItemKey_three.add(StockWarningListAdapter.PARAM_StockWarning);
		listItemKey_three.add(StockWarningListAdapter.PARAM_WarehouseId);
		listItemKey_three.add(StockWarningListAdapter.PARAM_HighestInventory);
		listItemKey_three.add(StockWarningListAdapter.PARAM_LowestInventory);
		listItemKey_three.add(StockWarningListAdapter.PARAM_ProductImg);
		listItemKey_three.add(StockWarningListAdapter.PARAM_UnitName);
		listItemKey_three.add("PropertyText");
		listItemKey_three.add("ProductForm");
		}
	}

	@Override
	public void setNoData(boolean isNoData) {
		LogUtil.i("StockWarningActivity", "setNoData:"+isNoData);
		// Swaps the current tab's pull-down list and its no-data layout. Any index outside 0 to 2
		// changes nothing.
		if(isNoData ){
			if(selectedTabIndex == 0){
				mPullDownView_one.setVisibility(View.GONE);
				this.llNoDataRoot_one.setVisibility(View.VISIBLE);				
			}
			else if (selectedTabIndex == 1) {
				mPullDownView_two.setVisibility(View.GONE);
				this.llNoDataRoot_two.setVisibility(View.VISIBLE);				
			}
			else if (selectedTabIndex == 2) {
				mPullDownView_three.setVisibility(View.GONE);
				this.llNoDataRoot_three.setVisibility(View.VISIBLE);				
			}
		}
		else{
			if(selectedTabIndex == 0){
				mPullDownView_one.setVisibility(View.VISIBLE);
				this.llNoDataRoot_one.setVisibility(View.GONE);				
			}
			else if (selectedTabIndex == 1) {
				mPullDownView_two.setVisibility(View.VISIBLE);
				this.llNoDataRoot_two.setVisibility(View.GONE);
			}
			else if (selectedTabIndex == 2) {
				mPullDownView_three.setVisibility(View.VISIBLE);
				this.llNoDataRoot_three.setVisibility(View.GONE);
			}
		}
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open filter menu and is consumed; only with the menu closed does it
		// reach the base activity.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& slidingMenu.isMenuShowing()) {
			slidingMenu.toggle();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		// Reports the click to the GrowingIO analytics agent before it is handled.
		VdsAgent.onClick(this, v);
		switch(v.getId()){
		case R.id.clear_btn:
			this.resetFilter();
			break;
		case R.id.all_btn:
			// Each tab button resets its tab's page to 1, sets both index fields and marks the
			// tab. setCurrentItem then leads to onPageSelected, which does the reload.
			curPageIndex_one = 1;
			curentTabIndex = 0;
			selectedTabIndex = 0;

			allSelectIcon.setVisibility(View.VISIBLE);
			highSelectIcon.setVisibility(View.GONE);
			lowSelectIcon.setVisibility(View.GONE);

			updateTabColors();
			viewPager.setCurrentItem(curentTabIndex);
			break;
		case R.id.high_btn:
			curPageIndex_two = 1;
			curentTabIndex = 1;
			selectedTabIndex = 1;

			allSelectIcon.setVisibility(View.GONE);
			highSelectIcon.setVisibility(View.VISIBLE);
			lowSelectIcon.setVisibility(View.GONE);

			updateTabColors(); 
			viewPager.setCurrentItem(curentTabIndex);
			break;
		case R.id.low_btn:
			curPageIndex_three = 1;
			curentTabIndex = 2;
			selectedTabIndex = 2;

			allSelectIcon.setVisibility(View.GONE);
			highSelectIcon.setVisibility(View.GONE);
			lowSelectIcon.setVisibility(View.VISIBLE);

			updateTabColors();
			viewPager.setCurrentItem(curentTabIndex);
			break; 
		default:
			break;
		}
	}
	
	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		
		// Request code 3 returns the warehouse pick and code 2 returns the branch pick; both need
		// an "Id" extra.
		if (data != null) {
			if (3 == requestCode) {
				if(data.hasExtra("Id")){
					// Only the warehouse ID is kept in a field. The branch choice lives in its
					// dropdown and is read again on each query.
					warehouseId = data.getStringExtra("Id");
					LogUtil.d("StockWarningActivity","仓库ID：" + warehouseId);
					((SearchDropDownView)menuView.findViewById(R.id.warehouse)).setText(data.getStringExtra("Id"), data.getStringExtra("Name"));
				}
			}
			else  if (2 == requestCode) {
				if(data.hasExtra("Id")){
					((SearchDropDownView)menuView.findViewById(R.id.branch)).setText(data.getStringExtra("Id"), data.getStringExtra("Name"));
				}
			}
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Shake detection only runs while the activity is in front; onStop removes the listener.
		if(sensorManager!=null){
			sensorManager.registerListener(sensorEventListener,sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),SensorManager.SENSOR_DELAY_NORMAL);
		}
	};
	
	Handler messageHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case BaseActivity.SENSOR_SHAKE: // 摇一摇
				// No new help page is opened while one is already open.
				if(!BaseActivity.IsOpenHelpPage)
					sharkAction();
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onStop() {
		super.onStop();
		if(sensorManager!=null){
			sensorManager.unregisterListener(sensorEventListener); 
		}
	};
	
	public void sharkAction(){
		Intent it = new Intent();
		it.setClass(baseContext, HelpPageActivity.class);
		// Opens the help center with the Capital_Flow module ID.
		it.putExtra("ModuleId",HelpCenterModuleIdConstant.Capital_Flow);
		startActivity(it); 
	};
	
	@Override
	public void handle_error(Object data2, MessageType actionType) {
		// Delegates straight to the base activity's error handling.
		super.handle_error(data2, actionType);
	}
	
	/**
	 * 查询库存预警列表
	 */
	private void loadStockWarning(int filterFlag, int pageIndex){		
		try {
			LogUtil.d("StockWarningActivity","传入的仓库ID：" + warehouseId);
			// Only product type 1 sends a branch ID, taken from the dropdown; other types send
			// null. The search key, warehouse ID and page size are sent in every case.
			if(BusiUtil.getProductType()==1){
				branchId =((SearchDropDownView)menuView.findViewById(R.id.branch)).getSelectValue();
				LogUtil.d("StockWarningActivity","barchId="+branchId);
				messageRemindingBusiness.queryStockWarningList(filterFlag, "", warehouseId , searchKey , pageIndex , APPConstants.PageMinSize,branchId);
			}else{
				messageRemindingBusiness.queryStockWarningList(filterFlag, "", warehouseId , searchKey , pageIndex , APPConstants.PageMinSize,null);
			}
		}catch (Exception e) {
			LogUtil.e("StockWarningActivity",e.toString());
		}
	}
}
