/*
 * Shows a paged stock report whose filters live in a sliding side menu: branch, warehouse, product
 * class, total type and a time range. initView builds the menu and first asks for the real-time IO
 * setting; handle() stores that setting and calls query(), which sends the stock request with the
 * current filter fields. The stock response fills the totals bar and the list through addData.
 * Filter pickers return through onActivityResult and only update fields, while the finish button
 * (onTimeChanged) reads the time choice and reloads. Tapping a row opens the in/out detail screen
 * with the same filters.
 */
package com.obbedor.wise.seller.activity.report.stockstate;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.activity.BaseListActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonBusiness;
import com.obbedor.app.core.common.DateUtil;
import com.obbedor.app.core.common.HelpCenterModuleIdConstant;
import com.obbedor.app.core.common.JoyinWiseSensorEventListener;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.views.ChooseTime;
import com.obbedor.app.core.views.SearchDropDownView;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.help.HelpPageActivity;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.adapter.StockStateListAdapter;
import com.obbedor.wise.seller.business.ReportBusiness;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * List screen for the stock report; paging, refresh and list storage come from BaseListActivity,
 * and this class supplies the query, the row keys and the handling of results.
 */
public class StockStateActivity extends BaseListActivity implements View.OnClickListener {

	/**
	 * Sends the stock report requests; replies come back through handle(). Created in initView, so
	 * query() must not run before it.
	 */
	ReportBusiness reportBusiness = null;
	
	/**
	 * Opens the sliding filter menu; wired to the title bar's filter button.
	 */
	final void onMenuButtonClick(View v) {//菜单按钮
		slidingMenu.showMenu();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The listener posts shake events to handler; it is registered in onResume and
		// unregistered in onStop.
		sensorEventListener = new JoyinWiseSensorEventListener(handler);
		initView();
	}
	
	/**
	 * Receives shake messages from the sensor listener and opens the help page, unless one is
	 * already open.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case BaseActivity.SENSOR_SHAKE:
				if(!IsOpenHelpPage)
					sharkAction();
				break;
			}
		}
	};

	@Override
	public void reLoad() {
		super.reLoad();
	}

	Calendar startCalendar = Calendar.getInstance();
	Calendar endCalendar = Calendar.getInstance();
	String startTimeStr = "";
	String endTimeStr = "";
	private String productClassId = "";
	private String branchId = "";
	private String sobId = "";
	private String branchName = "全部门店";
	private String pendingKeyword = "";
	/**
	 * Static, so the chosen total type stays the same across instances of this screen. "0" means
	 * cost totals.
	 */
	public static String totalShowType = "0";
	String searchKeyword = "";
	private View menuView = null;
	ChooseTime chooseTime = null;
	private String warehouseId = "";
	private String warehouseName = "全部仓库";
	String durationText = "全部时间";
	/**
	 * Sent with every stock query. It is set to "1" in initView when LoginActivity.IsCanEditData
	 * is false.
	 */
	private String costShowType = "0";
	/**
	 * Static, so it is shared across instances. True when the time choice is type 5 (all time); it
	 * is sent to the detail screen.
	 */
	public static boolean isAllTime = true;
	
	/**
	 * Call order matters here: the menu must exist before its children are looked up, and
	 * reportBusiness must be set before the IO reply leads to query().
	 */
	private void initView(){
		slidingMenu = initSlidingMenu(R.layout.stock_state_list_menu);
		
		menuView = slidingMenu.getMenu();
		if(!LoginActivity.IsCanEditData)
		{
			costShowType = "1";
		}
		TitleBarView cmtitle = (TitleBarView)findViewById(R.id.titleBar);
		cmtitle.setTitle("库存报表");
		cmtitle.setBtnRightSecond(R.drawable.title_filter_btn,this::onMenuButtonClick,"筛选条件");
		cmtitle.setBtnRightFirst(R.drawable.title_search_btn, v -> onSearchClick(cmtitle, v),
				"搜索");
		
		((SearchDropDownView)menuView.findViewById(R.id.total_type)).setText("库存总额合计");
		// Product type 1 with system-branch or look-other-branch rights shows the branch picker; a
		// user with only the permission starts on their own branch. Without either right, the
		// picker is hidden and the own branch is forced, and the warehouse picker is limited to
		// it. Type 0 hides branches only. Any other type also hides warehouses.
		if(1 == BusiUtil.getProductType()){
			if(UserLoginInfo.getInstances().getIsSysBranch() || BusiUtil.getBasePerm(BusiUtil.Perm_LookOtherBranch)){
				menuView.findViewById(R.id.branch).setVisibility(View.VISIBLE);
				if(BusiUtil.getBasePerm(BusiUtil.Perm_LookOtherBranch)&&
						!UserLoginInfo.getInstances().getIsSysBranch())
				{
					branchId = UserLoginInfo.getInstances().getBranchId();
					branchName = UserLoginInfo.getInstances().getBranchName();
					((SearchDropDownView)menuView.findViewById(R.id.branch)).setText(branchId,branchName);
				}	
				((SearchDropDownView)menuView.findViewById(R.id.warehouse_search)).showLine(true);
			}else{
				menuView.findViewById(R.id.branch).setVisibility(View.GONE);
				branchId = UserLoginInfo.getInstances().getBranchId();
				branchName = UserLoginInfo.getInstances().getBranchName();
				((SearchDropDownView)menuView.findViewById(R.id.branch)).setText(branchId,branchName );
				((SearchDropDownView)menuView.findViewById(R.id.warehouse_search)).setBranchId(UserLoginInfo.getInstances().getBranchId());
				((SearchDropDownView)menuView.findViewById(R.id.warehouse_search)).showLine(false);
			}
		}else if(BusiUtil.getProductType() == 0){
			menuView.findViewById(R.id.branch).setVisibility(View.GONE);
			((SearchDropDownView)menuView.findViewById(R.id.warehouse_search)).showLine(false);
		}
		else
		{
			menuView.findViewById(R.id.branch).setVisibility(View.GONE);
			menuView.findViewById(R.id.warehouse_search).setVisibility(View.GONE);
			((SearchDropDownView)menuView.findViewById(R.id.product_class)).showLine(false);
		}
		
		chooseTime = (ChooseTime)menuView.findViewById(R.id.choose_time);
		// Type 5 is the all-time choice, so the report starts unrestricted and startTimeStr and
		// endTimeStr stay empty.
		chooseTime.initData(5);//全部时间
		
		findViewById(R.id.clear_btn).setOnClickListener(this::onClearClick);
		LinearLayout llfinishBtn = (LinearLayout) menuView.findViewById(R.id.ll_finish_btn);
		// The finish button and its container both run onTimeChanged, so tapping either applies
		// the filters and reloads.
		llfinishBtn.setOnClickListener(clickListener);
		llfinishBtn.setAddStatesFromChildren(true);
		((Button) menuView.findViewById(R.id.finish_btn)).setOnClickListener(clickListener);
		isAllTime = true;
		
		// The report object must exist before the IO reply arrives, because handle() calls query()
		// on that reply.
		reportBusiness = new ReportBusiness(this);
			SaleAndStorageBusiness saleAndStorageBusiness = new SaleAndStorageBusiness(this);
		try {
			// Its reply, "ACT_RealTime_IO", sets IsOpenIO and then calls query(), which loads the
			// first page. This choice also decides the stock label shown later.
			saleAndStorageBusiness.queryRealTimeIO();
		} catch (JSONException e) {  
			e.printStackTrace();
		}
	}
	
	private View.OnClickListener clickListener = this::onTimeChanged;
	
	/**
	 * The first tap only reveals the search box. A tap while it is open copies the typed text to
	 * searchKeyword and reloads.
	 */
	final void onSearchClick(TitleBarView cmtile, View v) {
		if (cmtile.getSearchIsShow()) {
			searchKeyword = cmtile.getSearchValue();
			this.reLoad();
		} else {			
			// Product type 2 gets a hint without the attribute field; every other type includes
			// it.
			if(2 != BusiUtil.getProductType()){
				cmtile.showSearchCondition(true,"商品编号、名称、规格、属性");
			}
			else
				cmtile.showSearchCondition(true,"商品编号、名称、规格");
		}
	}
	
	final void onClearClick(View v) {
		resetFilter();
	}
	
	/**
	 * Copies the picker's range into this screen's fields, builds the duration label for the
	 * detail screen, toggles the total bar for all-time, and reloads.
	 */
	final void onTimeChanged(View v) {
		// Dates are "yyyy-MM-dd" strings, so string order matches date order. A custom start
		// after its end is rejected before anything is taken from the picker or reloaded.
		if(chooseTime.isSelfDefineStartAfterEnd()){
			alert("开始日期不能大于结束日期");
			return;
		}
		// For preset types, the picker's own calendars and strings are used as they are. Type 6
		// replaces them further down.
		startCalendar = chooseTime.startTime;
		endCalendar = chooseTime.endTime;
		startTimeStr = chooseTime.startTimeStr;
		endTimeStr = chooseTime.endTimeStr;
		
		// 6: 自定义时间
		if(chooseTime.type != 6)
			chooseTime.clearSelfDefineTime();
		
		// Type codes: 1 today, 2 yesterday, 3 this month, 4 last month, 5 all time, 6 custom. For
		// types 3 and 4, Calendar.MONTH is zero-based, so a value of 0 is shown as 1.
		if (chooseTime.type == 1)
			durationText = "今日(" + startTimeStr + ")";
		else if (chooseTime.type == 2)
			durationText = "昨日（" + startTimeStr + "）";
		else if (chooseTime.type == 3)
			durationText = "本月（" + startCalendar.get(Calendar.YEAR) + "年"
					+ (startCalendar.get(Calendar.MONTH) + 1) + "月）";
		else if (chooseTime.type == 4)
			durationText = "上个月（" + startCalendar.get(Calendar.YEAR) + "年"
					+ (startCalendar.get(Calendar.MONTH) + 1) + "月）";
		
		else if(chooseTime.type == 5)
			durationText = "全部时间";
		else if(chooseTime.type == 6){

			// The custom dates are written back into the picker as well, so the picker and this
			// screen hold the same range.
			chooseTime.startTimeStr = chooseTime.getSelfDefineStartDateStr();
			chooseTime.endTimeStr = chooseTime.getSelfDefineEndDateStr();
			startTimeStr = chooseTime.startTimeStr;
			endTimeStr = chooseTime.endTimeStr;
			Calendar cal = new GregorianCalendar();
			Calendar enddate = new GregorianCalendar();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			// If parsing fails, the trace is printed and the earlier calendars are kept, while the
			// strings already hold the custom values.
			try {
				Date date = sdf.parse(startTimeStr);
				Date edate = sdf.parse(endTimeStr);
				cal.setTime(date);
				enddate.setTime(edate);
				chooseTime.startTime = cal;
				chooseTime.endTime = enddate;
				startCalendar = cal;
				endCalendar = enddate;
			} catch (ParseException e) {
				e.printStackTrace();
			}

			// A single-day custom range is labelled as today or yesterday when it matches those
			// formatted dates; otherwise the date alone is used. A multi-day range is shown as
			// "start~end".
			if(startTimeStr.equals(endTimeStr)){
				SimpleDateFormat sdft  = new SimpleDateFormat("yyyy-MM-dd");//设置时间格式             
				Calendar now = Calendar.getInstance();   //获取当前时间
				String cre_time = sdft.format(new Date(now.getTimeInMillis()));    
				if(startTimeStr.equals(cre_time))
				{
					durationText = "今日（"+cre_time+"）";
				}else{//非今日
					now.add(Calendar.DATE,-1);
					String yest = sdft.format(new Date(now.getTimeInMillis()));    
					if(startTimeStr.equals(yest))
					{
						durationText = "昨日（"+yest+"）";
					}else{
						durationText = startTimeStr;
					}
						
				}
			}else{
				durationText = startTimeStr+"~"+endTimeStr;
			}
		}
		
		// The bottom total bar and its spacer are shown only for all time. isAllTime follows the
		// same rule.
		if(chooseTime.type == 5)
		{
			isAllTime = true;
			findViewById(R.id.llBtn).setVisibility(View.VISIBLE);
			findViewById(R.id.list_margin_bottom).setVisibility(View.VISIBLE);
		}else
		{
			isAllTime = false;
			findViewById(R.id.llBtn).setVisibility(View.GONE);
			findViewById(R.id.list_margin_bottom).setVisibility(View.GONE);
		}
		
		
		// The reload happens only after every field is updated, because query() reads these
		// fields.
		reLoad();
	}
	
	/**
	 * Clears the menu views and filter fields back to all time and no branch, warehouse or class.
	 * It does not reload; the next query uses the cleared values.
	 */
	void resetFilter(){
		((SearchDropDownView)menuView.findViewById(R.id.warehouse_search)).setText("");
		((SearchDropDownView)menuView.findViewById(R.id.warehouse_search)).setBranchId("");
		((SearchDropDownView)menuView.findViewById(R.id.branch)).setText("");
		((SearchDropDownView)menuView.findViewById(R.id.product_class)).setText("");
		((SearchDropDownView)menuView.findViewById(R.id.total_type)).setText("0","库存总额合计");
		totalShowType = "0";
		chooseTime.clearSelfDefineTime();
		chooseTime.initData(5);
		warehouseId = "";
		warehouseName = "";
		branchId ="";
		branchName = "";
		startTimeStr = "";
		endTimeStr = "";
		productClassId = "";
	}

	@Override
	public int getLayout() {
		return R.layout.stock_state;
	}

	@Override
	public void query() {
		// && binds tighter than ||. The block runs for any product type other than 1, or for type
		// 1 when the user has neither system-branch nor look-other-branch rights. In the type-1
		// case, branchId is forced to the login branch.
		if(1 != BusiUtil.getProductType() || (1 == BusiUtil.getProductType())&&!UserLoginInfo.getInstances().getIsSysBranch()&&
				!BusiUtil.getBasePerm(BusiUtil.Perm_LookOtherBranch))
		{
			if(StringUtil.isStringNotEmpty(((SearchDropDownView)menuView.findViewById(R.id.branch)).getSelectValue())
					|| 1 == BusiUtil.getProductType())
						branchId = UserLoginInfo.getInstances().getBranchId();
		}
		try {
			// Sends every filter field plus the current page index and page size. The keyword is
			// trimmed, so spaces-only text searches as empty.
			reportBusiness.queryStockStateData(
					productClassId, searchKeyword
					.trim(), startTimeStr, endTimeStr, curPageIndex, APPConstants.PageMiddleSize,branchId,warehouseId,sobId,costShowType);
		}
		catch(JSONException e){
			e.printStackTrace();
		}
		// Runs after the request is queued, so the base list's query state follows the sent
		// request.
		super.query();
	}

	@Override
	public void handle(Object sender, MessageType type) {
		try{
			if(sender instanceof BusinessData){
				BusinessData data = (BusinessData)sender;
				if(data.getData().getBoolean(BusinessData.RP_IsSuccess)){
					if("ACT_queryStockStateData".equals(data.getActionName())){
						JSONObject dataObj = data.getData().getJSONObject("Data");
						// These defaults are used when the response has no "Data" object.
						String totalAmt = "0";
						String saleamt = "0";
						String totalStockCount = "";
						if(dataObj!=null){
							totalAmt = BusiUtil.getValue(dataObj, "TotalAmt");
							saleamt = BusiUtil.getValue(dataObj,"SalePriceAmt");
							totalStockCount = BusiUtil.getValue(dataObj, "TotalAvailableStockCount");
						}
						String totalshowtype = ((SearchDropDownView)menuView.findViewById(R.id.total_type)).getSelectValue();
							// An empty or "0" total type shows cost totals, and needs the
							// cost-price right. Any other value shows retail totals, and needs the
							// retail-price right. Without the right, the amount is shown as "- ".
							if(StringUtil.isStringEmpty(totalshowtype)||"0".equals(totalshowtype)){
								if(BusiUtil.getBasePerm(BusiUtil.Perm_CBPrice)){
									((TextView)findViewById(R.id.totalAmtname)).setText("库存总额合计");
									((TextView)findViewById(R.id.totalAmt)).setText(StringUtil.parseMoneySplitView(totalAmt,MoneyDecimalDigits));
								}else
								{
									((TextView)findViewById(R.id.totalAmt)).setText("- ");//如果无成本权限，则显示为- 
								}
							}else
							{
								if(BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice)){
									((TextView)findViewById(R.id.totalAmtname)).setText("零售价总额合计");
									((TextView)findViewById(R.id.totalAmt)).setText(StringUtil.parseMoneySplitView(saleamt,MoneyDecimalDigits));
								}else
								{
									((TextView)findViewById(R.id.totalAmt)).setText("- ");
								}
							}
						
						// The stock count is labelled as plain quantity only when IO is off and
						// multi-warehouse is off; otherwise it is shown as available stock.
						if(BaseActivity.IsOpenIO == 0 && !UserLoginInfo.getInstances().getIsOpenMultiWarehouse())
						{
							((TextView)findViewById(R.id.stockCountname)).setText("库存数量");
						}else
						{
							((TextView)findViewById(R.id.stockCountname)).setText("可用库存");
						}
						((TextView)findViewById(R.id.stockCount)).setText(StringUtil.getCountByUnit(totalStockCount, "1",UserLoginInfo.getInstances().getCountDecimalDigits()));
						
						JSONArray jsArr = dataObj.getJSONArray("ProductList");
						// addData reads rows from PARAM_DATA, so the product list is placed there
						// before the call.
						data.getData().put(BusinessData.PARAM_DATA, jsArr);
						addData(data,"");
						
						// Closes the filter menu once results arrive, so applying filters returns
						// the user to the list.
						if(slidingMenu.isMenuShowing()){
							slidingMenu.toggle();
						}
						
						//保存埋点记录
						commonBusiness.saveBuriedPointRecord(1016, inPageTime,DateUtil.formatDateTime(new Date()),BusiUtil.getOperateDescByModuleId(1016));
					}else if("ACT_RealTime_IO".equals(data.getActionName()))
					{
						JSONArray retJsonArr = data.getData().getJSONArray("Data");
						
						if (retJsonArr.length() > 0){
							int size=retJsonArr.length();
							for (int i = 0;i<size;i++){
								JSONObject dataObj = retJsonArr.getJSONObject(i);
								String configcode = dataObj.getString("ConfigCode");
								if(configcode.equals("IsOpenIO")){
									// Stores the server's IsOpenIO value in the shared field read
									// by the stock-label check above.
									IsOpenIO = dataObj.getInt("ConfigValue");
								}
							}
						}
						
						query();
					}
				} else {
					// Only a timeout on the stock query offers a retry. Other failures show the
					// server message, except failed buried-point saves, which are skipped
					// silently.
					if("ACT_queryStockStateData".equals(data.getActionName())&&BusinessData.TimeOutCode.equals(data.getData().getString(BusinessData.RequstState)))
					{
						confirm(this.getResources().getString(R.string.time_out_tip),"确定","取消",this::onRetryDialogClick,StockStateActivity::onDialogIgnore);
					}else
					{
						if(!CommonBusiness.ACT_SaveBuriedPointRecord.equals(data.getActionName())){
							sendMessageToActivity(data.getData().getString(BusinessData.RP_Message),MessageType.SHOW_DIALOG);
						}
					}
				}
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
		
	}

	@Override
	public ArrayAdapter<Map<String, Object>> getListDataAdapter() {
		// The false flag is passed to the adapter as it stands; rows come from listData.
		return new StockStateListAdapter(this, listData,false);
	}

	@Override
	public void initListItemKey() {
		// Each key listed here is copied from the response rows into listData. onItemClick reads
		// the same keys, including the literal "orderstock", so the names must match.
		listItemKey.add(StockStateListAdapter.PARAM_productamt);
		listItemKey.add(StockStateListAdapter.PARAM_salepriceamt);
		listItemKey.add(StockStateListAdapter.PARAM_inputstockcount);
		listItemKey.add(StockStateListAdapter.PARAM_outputstockcount);
		listItemKey.add(StockStateListAdapter.PARAM_productid);
		listItemKey.add(StockStateListAdapter.PARAM_productname);
		listItemKey.add(StockStateListAdapter.PARAM_productstate);
		listItemKey.add(StockStateListAdapter.PARAM_stockcount);
		listItemKey.add(StockStateListAdapter.PARAM_unitname);
		listItemKey.add(StockStateListAdapter.PARAM_productimg);
		listItemKey.add(StockStateListAdapter.PARAM_initstockcount);
		listItemKey.add(StockStateListAdapter.PARAM_productcost);
		
		listItemKey.add(StockStateListAdapter.PARAM_productform);
		listItemKey.add(StockStateListAdapter.PARAM_propertytext);
		listItemKey.add(StockStateListAdapter.PARAM_winstockcountstr);
		listItemKey.add(StockStateListAdapter.PARAM_woutstockcountstr);
		listItemKey.add(StockStateListAdapter.PARAM_availablestockstr);
		listItemKey.add(StockStateListAdapter.PARAM_orderstockstr);
		listItemKey.add(StockStateListAdapter.PARAM_isdecimal);
		listItemKey.add(StockStateListAdapter.PARAM_onstock);
		listItemKey.add("orderstock");
	}

	@Override
	@Instrumented
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		VdsAgent.onItemClick(this, parent, view, position, id);
		// Ignores taps during a refresh and on positions past the data, such as a footer row.
		if (getIsRefreshing() || position >= listData.size())
			return;
		Intent intent = new Intent();
		String productName = BusiUtil.getValueFromMap(listData.get(position), StockStateListAdapter.PARAM_productname);
		String productImg = BusiUtil.getValueFromMap(listData.get(position), StockStateListAdapter.PARAM_productimg);
		String productId = BusiUtil.getValueFromMap(listData.get(position), StockStateListAdapter.PARAM_productid);
		String unitName = BusiUtil.getValueFromMap(listData.get(position), StockStateListAdapter.PARAM_unitname);
		
		// Count fields go through StringUtil.getStockCount before being sent; names, costs and
		// amounts are sent as they are.
		String stockCount = StringUtil.getStockCount(BusiUtil.getValueFromMap(listData.get(position), StockStateListAdapter.PARAM_stockcount));
		String productCost = BusiUtil.getValueFromMap(listData.get(position), StockStateListAdapter.PARAM_productcost);
		
		String tmpAmt = BusiUtil.getValueFromMap(listData.get(position), StockStateListAdapter.PARAM_productamt);
		String tmpSaleAmt = BusiUtil.getValueFromMap(listData.get(position), StockStateListAdapter.PARAM_salepriceamt);
		
		String initCount = StringUtil.getStockCount(BusiUtil.getValueFromMap(listData.get(position), StockStateListAdapter.PARAM_initstockcount));
		String outCount = StringUtil.getStockCount(BusiUtil.getValueFromMap(listData.get(position), StockStateListAdapter.PARAM_outputstockcount));
		String inCount = StringUtil.getStockCount(BusiUtil.getValueFromMap(listData.get(position), StockStateListAdapter.PARAM_inputstockcount));
		String wintockCountStr = StringUtil.getStockCount(BusiUtil.getValueFromMap(listData.get(position), StockStateListAdapter.PARAM_winstockcountstr));
		String woutstockCountStr = StringUtil.getStockCount(BusiUtil.getValueFromMap(listData.get(position), StockStateListAdapter.PARAM_woutstockcountstr));
		String availablestockStr = StringUtil.getStockCount(BusiUtil.getValueFromMap(listData.get(position), StockStateListAdapter.PARAM_availablestockstr));
		String orderstockStr = StringUtil.getStockCount(BusiUtil.getValueFromMap(listData.get(position), "orderstock"));
		String isDecimalTag = StringUtil.getStockCount(BusiUtil.getValueFromMap(listData.get(position), StockStateListAdapter.PARAM_isdecimal));
		String onstock = StringUtil.getStockCount(BusiUtil.getValueFromMap(listData.get(position), StockStateListAdapter.PARAM_onstock));
		String productform = BusiUtil.getValueFromMap(listData.get(position), StockStateListAdapter.PARAM_productform);
		String propertylist = BusiUtil.getValueFromMap(listData.get(position), StockStateListAdapter.PARAM_propertytext);
		intent.putExtra("ProductForm", productform);
		intent.putExtra("PropertyList", propertylist);
		intent.putExtra("ProductName", productName);
		intent.putExtra("ProductId", productId);
		intent.putExtra("ProductImg", productImg);
		intent.putExtra("UnitName", unitName);
		intent.putExtra("Duration", durationText);
		intent.putExtra("StartTime", startTimeStr);
		intent.putExtra("EndTime", endTimeStr);
		
		intent.putExtra("StockCount", stockCount);
		intent.putExtra("ProductCost", productCost);
		intent.putExtra("ProductAmt", tmpAmt);
		intent.putExtra("ProductSaleAmt", tmpSaleAmt);
		intent.putExtra("InitStockCount", initCount);
		intent.putExtra("OutputStockCount", outCount);
		intent.putExtra("InputStockCount", inCount);
		// The detail screen gets the same branch, warehouse, account set and time range as the
		// report, so its figures match the tapped row.
		intent.putExtra("BranchId", branchId);
		intent.putExtra("WarehouseId", warehouseId);
		intent.putExtra("BranchName", branchName);
		intent.putExtra("WarehouseName", warehouseName);
		intent.putExtra("SOBId", sobId);
		intent.putExtra("IsAllTime", isAllTime);
		intent.putExtra("WInStockCountStr", wintockCountStr);
		intent.putExtra("WOutStockCountStr", woutstockCountStr);
		intent.putExtra("AvailableStockStr", availablestockStr);
		intent.putExtra("OrderStockCountStr", orderstockStr);
		intent.putExtra("IsDecimal", isDecimalTag);
		intent.putExtra("OnStock", onstock);
		// A later putExtra with the same key replaces the earlier one, so the IsAllTime sent
		// follows chooseTime.type == 5.
		if(chooseTime.type == 5){
			intent.putExtra("IsAllTime", true);
		}else{
			intent.putExtra("IsAllTime", false);
		}
		
		intent.setAction(WiseActions.StockInOutStatistics_Action);
		
		startActivity(intent);
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Returns true while refreshing or on a data row, and false past the data.
		return getIsRefreshing() || position < listData.size();
	}
	
	@Override
	public void setNoData(boolean isNoData){
		if (isNoData) {
			mPullDownView.setVisibility(View.GONE);
			llNoDataRoot.setVisibility(View.VISIBLE);
		} else {
			mPullDownView.setVisibility(View.VISIBLE);
			llNoDataRoot.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Retry from the timeout dialog: it restores the list view and then refreshes.
	 */
	final void onRetryDialogClick(DialogInterface dlg, int id){
		mPullDownView.setVisibility(View.VISIBLE);
		llNoDataRoot.setVisibility(View.GONE);
		onRefresh();
	}
	
	/**
	 * Callback for the dialog's cancel choice; it does nothing.
	 */
	final static void onDialogIgnore(DialogInterface dlg, int id){
		
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		switch(v.getId()) {
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open filter menu; only when the menu is closed does the key go to
		// the base handling.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			if(slidingMenu.isMenuShowing()){
				slidingMenu.toggle();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	
    	// Pickers return results here and only update filter fields and labels; nothing reloads
    	// until the finish button is pressed.
    	if(data != null){
    		// 2: 选择门店
    		if(requestCode == 2 && resultCode == 2){
    			branchId =  BusiUtil.getValueFromIntent(data,"Id");
    			branchName =  BusiUtil.getValueFromIntent(data,"Name");
    			sobId = BusiUtil.getValueFromIntent(data,"SOBId");
    			((SearchDropDownView)menuView.findViewById(R.id.branch)).setText(branchId,branchName);
    		}
    		// 31: 选择合计方式
    		if(resultCode == 31)
    		{
    			// The total-type reply is matched on resultCode 31 alone. Because the branches
    			// below form an else-if chain with it, requestCode 3 or 105 paired with resultCode
    			// 31 is handled only as a total type.
    			totalShowType = BusiUtil.getValueFromIntent(data,"Id");
    			String totalShowName = BusiUtil.getValueFromIntent(data, "Name");
    			if(data.hasExtra("SOBId"))
    				sobId = BusiUtil.getValueFromIntent(data,"SOBId");
    			((SearchDropDownView)menuView.findViewById(R.id.total_type)).setText(totalShowType,totalShowName);
    		}else if(3 == requestCode) {
    			// A warehouse reply without "Id" leaves the current warehouse unchanged.
    			if(data.hasExtra("Id")){
    				warehouseId = data.getStringExtra("Id");
    				warehouseName = data.getStringExtra("Name");
        			((SearchDropDownView)menuView.findViewById(R.id.warehouse_search)).setText(warehouseId,warehouseName);
    			}
    		}else if(requestCode == 105)//选择商品分类
    		{
    			productClassId = data.getStringExtra("ClassId");
    			String className = data.getStringExtra("ClassName");
    			((SearchDropDownView)menuView.findViewById(R.id.product_class)).setText(productClassId, className);
    		}
    	}
        super.onActivityResult(requestCode, resultCode, data);
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		// Listens to the accelerometer only while the screen is in front. onStop removes the
		// listener.
		if (sensorManager != null) {
			sensorManager.registerListener(
					sensorEventListener,
					sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (sensorManager != null) {
			sensorManager.unregisterListener(sensorEventListener);
		}
	}
	
	/**
	 * Opens the help page for the stock report module. Nothing starts when the module id constant
	 * is empty.
	 */
	public void sharkAction(){
		Intent intent = new Intent();
		intent.setClass(baseContext, HelpPageActivity.class);
		if(!StringUtil.isStringEmpty(HelpCenterModuleIdConstant.Report_Stock)){
			intent.putExtra("ModuleId", HelpCenterModuleIdConstant.Report_Stock);
			startActivity(intent);
		}
	}
}
