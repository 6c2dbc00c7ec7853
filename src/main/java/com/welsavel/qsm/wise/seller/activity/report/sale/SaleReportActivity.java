/*
 * Shows the sales report screen, with a summary chart and the top-selling product and client for a
 * chosen period and set of store, warehouse and sale-range filters. onCreate checks the view
 * permission, then initViews builds the sliding filter menu and date chart, reads the launch
 * extras, and runs the first queryReport. queryReport passes the shared date, branch, warehouse
 * and range fields to ReportBusiness, and the reply comes back through handle, which fills the
 * chart and top-seller rows. The previous/next arrows and the filter finish button change those
 * shared fields and query again. Shaking the device opens the help page through messageHandler.
 */
package com.welsavel.qsm.wise.seller.activity.report.sale;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.CommonBusiness;
import com.welsavel.qsm.app.core.common.HelpCenterModuleIdConstant;
import com.welsavel.qsm.app.core.common.JoyinWiseSensorEventListener;
import com.welsavel.qsm.app.core.common.MenuId;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.common.WiseActions;
import com.welsavel.qsm.app.core.views.ChooseTime;
import com.welsavel.qsm.app.core.views.SaleChart;
import com.welsavel.qsm.app.core.views.SearchDropDownView;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.help.HelpPageActivity;
import com.welsavel.qsm.wise.seller.activity.login.LoginActivity;
import com.welsavel.qsm.wise.seller.business.ReportBusiness;
import com.welsavel.qsm.wise.seller.views.ReportDateChart;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 销售报表
 */
public class SaleReportActivity extends BaseActivity implements OnClickListener {
	
	/**
	 * Built in initViews and added to the chart_view layout; it supplies reportDateChart and is
	 * refreshed by showTopSales.
	 */
	SaleChart saleChart = null;

	/**
	 * Given to the sensor listener at onCreate; a message with what 10 opens the help page unless
	 * IsOpenHelpPage is set, so a second help page is not started on top of the first.
	 */
	Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
	        if (msg.what == 10) {
	        	if (!IsOpenHelpPage) {
	        		sharkAction();
	        	}
	        }
		}
	};
	
	/**开始时间*/
	private Calendar startCalendar = Calendar.getInstance();
	/**结束时间*/
	private Calendar endCalendar = Calendar.getInstance();
	/**开始日期*/
	private String startDate = "";
	/**结束日期*/
	private String endDate = "";
	/**日期图表*/
	private ReportDateChart reportDateChart = null;
	/** 业务逻辑处理*/
	private ReportBusiness reportBusiness = null;
	/**
	 * Filter values sent with every query and forwarded to the detail list; branchId is
	 * overwritten from the login info in queryReport unless the product type is 2 and the user is
	 * a system branch.
	 */
	private String branchId = "";
	private String sobId = "";
	private String branchName = "全部门店";
	/**类型*/
	private int reportType = 0;
	
	private View menuView = null;
	private ChooseTime chooseTime = null;

	private String warehouseId = "";
	private String warehouseName = "全部仓库";
	/**
	 * Empty means no sale-range filter; "1" and "2" are the only codes given a label when taken
	 * from the intent.
	 */
	private String saleRange = "";

	private String pendingText = "";
	/**带PushType参数进入时为true，首次查询时读取StartDate后置为false*/
	private boolean pushTypeFlag = false;
	/**WarehouseId等跳转参数是否已应用*/
	private boolean intentFiltersApplied = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The page visit is logged before the permission check, so it is recorded even when the
		// screen closes at once.
		CommonBusiness commonBusiness = new CommonBusiness(baseAct);
		commonBusiness.savePageLog("MP903");

		// Without the view permission the screen shows a toast and finishes before any layout or
		// query work; the return keeps initViews from running on a finishing activity.
		if(!BusiUtil.getPermByMenuId(MenuId.saleTrendReportMenuId,BusiUtil.PERM_VIEW)){
			AndroidUtil.showToastMessage(this,getResources().getString(R.string.no_perm), 1);
			finish();
			return;
		}

        // The listener is only created here; it is registered in onResume and removed in onStop.
        sensorEventListener = new JoyinWiseSensorEventListener(messageHandler);
		setContentView(R.layout.sale_report);
		
		initViews();
	}

	/**
	 * 初始化视图
	 */
	private void initViews(){
		
		// Marks a push-driven launch so the first queryReport takes StartDate from the intent.
		if (getIntent().hasExtra("PushType")) {
			pushTypeFlag = true;
			if (!LoginActivity.IsCanEditData) {// 不能编辑数据时
				alert(getString(R.string.not_online_data_tip1), getString(R.string.change_new_sob), "友情提醒", "确认", null, 1);// 提示用户
			}
		}
		
		TitleBarView titleBarView = (TitleBarView)findViewById(R.id.titleBar);
		LinearLayout layout = (LinearLayout)findViewById(R.id.chart_view);
		slidingMenu = initSlidingMenu(R.layout.report_screen_list_menu);
		menuView  = slidingMenu.getMenu();

		// Product type 51 adds the sale-range selector; types 2 and 3 and the rest then decide
		// which branch and warehouse rows are shown.
		if(BusiUtil.getProductType() == 51){
			menuView.findViewById(R.id.sale_range).setVisibility(View.VISIBLE);
		}

		if(2 == BusiUtil.getProductType()){
			if(!UserLoginInfo.getInstances().getIsSysBranch()){
				menuView.findViewById(R.id.branch).setVisibility(View.GONE);
				((SearchDropDownView)menuView.findViewById(R.id.warehouse_search)).setBranchId(UserLoginInfo.getInstances().getBranchId());
				((SearchDropDownView)menuView.findViewById(R.id.warehouse_search)).showLine(false);
			}else{
				menuView.findViewById(R.id.branch).setVisibility(View.VISIBLE);
				((SearchDropDownView)menuView.findViewById(R.id.warehouse_search)).showLine(true);
			}
		}else if(3 == BusiUtil.getProductType()){
			menuView.findViewById(R.id.branch).setVisibility(View.GONE);
			menuView.findViewById(R.id.warehouse_search).setVisibility(View.GONE);
			menuView.findViewById(R.id.topline).setVisibility(View.GONE);
		}else{
			menuView.findViewById(R.id.branch).setVisibility(View.GONE);
			((SearchDropDownView)menuView.findViewById(R.id.warehouse_search)).showLine(false);
		}
		chooseTime = (ChooseTime)menuView.findViewById(R.id.choose_time);
		
		// The default range is today for both ends, formatted as yyyy-MM-dd, the form every date
		// string here uses.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		startDate = format.format(new Date(startCalendar.getTimeInMillis()));
		endDate = startDate;
		
		saleChart = new SaleChart(this);
		reportDateChart = saleChart.getReportDateChart();
		
		// When data cannot be edited the range becomes all time: empty date strings and the
		// chooser set to option 5.
		if (!LoginActivity.IsCanEditData) {// 不能编辑数据时
			chooseTime.initData(5);// 时间初始化：全部
			startDate = "";
			endDate = "";
			reportDateChart.setStartEndDate("全部");
		} else {
			chooseTime.initData(1);// 时间初始化
		}
		
		titleBarView.setTitle("销售报表");
		titleBarView.setBtnRightSecond(R.drawable.title_filter_btn,new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onFilterClick(v);
			}
		},"销售搜索");
		
		// A branch passed in by the caller preselects the store filter, though queryReport can
		// still replace branchId with the login branch.
		if(getIntent().hasExtra("BranchId")){
			branchId = getIntent().getStringExtra("BranchId");
			branchName = BusiUtil.getValueFromIntent(getIntent(),"BranchName");
			sobId = BusiUtil.getValueFromIntent(getIntent(),"SOBId");
			((SearchDropDownView)menuView.findViewById(R.id.branch)).setText(branchId, branchName);
		}
		// Explicit start and end times override the default range; a missing EndTimeInMilli reads
		// as 0, the epoch.
		if(getIntent().hasExtra("StartTimeInMilli")){
			long startTimeInMilli = getIntent().getLongExtra("StartTimeInMilli", 0);
			startCalendar.setTimeInMillis(startTimeInMilli);
			long endTimeInMilli = getIntent().getLongExtra("EndTimeInMilli", 0);
			endCalendar.setTimeInMillis(endTimeInMilli);
			// This local shadows the field, so only the four handled codes change the field, while
			// chooseTime.setTime receives the raw value.
			int reportType = getIntent().getIntExtra("ReportType", 0);
			Date startDate = new Date(startTimeInMilli);
			Date endDate = new Date(endTimeInMilli);
			this.startDate = format.format(startDate);
			this.endDate = format.format(endDate);
			
			// Codes 0 and 1 show one day or month from startCalendar; codes 2 and 6 show the range
			// text, e.g. start~end in yyyy-MM-dd form.
			if(reportType== 0){
				// 日
				this.reportType = 0;
				reportDateChart.setCurDate(startCalendar, this.reportType);
			}else if(reportType== 1){
				// 月
				this.reportType = 1;
				reportDateChart.setCurDate(startCalendar, this.reportType);
			}else if(reportType== 2){
				// 时间段
				this.reportType = 2;
				reportDateChart.setStartEndDate(this.startDate+"~"+this.endDate);// 设置日期
			}else if(reportType== 6){
				// 自定义时间段
				this.reportType = 6;
				reportDateChart.setStartEndDate(this.startDate+"~"+this.endDate);// 设置日期
			}
			chooseTime.setTime(startCalendar, endCalendar, this.startDate, this.endDate, reportType);
		}
		LinearLayout previewsDate = reportDateChart.getPreviewsDateView();
		LinearLayout nextDate = reportDateChart.getNextDateView();
		
		previewsDate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onPreviousDateClick(v);
			}
		});
		nextDate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onNextDateClick(v);
			}
		});
		layout.addView(saleChart);
		
		findViewById(R.id.sale_detail).setOnClickListener(this);
		findViewById(R.id.clear_btn).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onClearClick(v);
			}
		});
		// 筛选确定按钮
		LinearLayout finishLayout = (LinearLayout) menuView.findViewById(R.id.ll_finish_btn);
		// The layout and the button both run onChooseTimeChanged, so the whole finish area applies
		// the filters and requeries.
		finishLayout.setOnClickListener(menuClickListener);
		finishLayout.setAddStatesFromChildren(true);
		Button finishbtn = (Button)menuView.findViewById(R.id.finish_btn);
		finishbtn.setOnClickListener(menuClickListener);
		reportBusiness = new ReportBusiness(this);
		
		// The first query runs once all views and reportBusiness exist, since queryReport and its
		// reply use both.
		queryReport();
	}
	/**
	 * Shared by the finish layout and button; applying filters always goes through the time
	 * chooser state first.
	 */
	private OnClickListener menuClickListener = new OnClickListener() {
		public void onClick(View v) {
			onChooseTimeChanged(v);
		}		
	};
	/**
	 * 筛选按钮点击事件
	 * @param view
	 */
	private void onFilterClick(View view){
		slidingMenu.showMenu();
	}
	/**
	 * 处理前一个时间段
	 * @param view
	 */
	private void onPreviousDateClick(View view){
		// For daily reports endCalendar becomes the same object as startCalendar, so both dates
		// show the one day; for range types neither calendar moves and the same range is
		// requeried.
		if(reportType == 0){
			startCalendar.add(Calendar.DAY_OF_MONTH, -1);
			endCalendar = startCalendar;
		}else if(reportType == 1){
			// Monthly step: both ends move one month, then snap to the first and last day. Moving
			// back from a 31-day month to a 30-day month leaves the end on day 30.
			startCalendar.add(Calendar.MONTH, -1);
			endCalendar.add(Calendar.MONTH, -1);
			int startDayOfMonth = startCalendar.getActualMinimum(Calendar.DAY_OF_MONTH);// 第一天
			int endDayOfMonth = endCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);// 末一天
			startCalendar.set(Calendar.DATE, startDayOfMonth);
			endCalendar.set(Calendar.DATE, endDayOfMonth);
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Date startDate = new Date(startCalendar.getTimeInMillis());
		Date endDate = new Date(endCalendar.getTimeInMillis());
		this.startDate = format.format(startDate);
		this.endDate = format.format(endDate);
		// The chooser and the chart are updated before the query so the filter menu shows the new
		// period.
		chooseTime.updateTimeView(startCalendar, endCalendar, this.startDate, this.endDate, this.reportType);
		reportDateChart.setCurDate(startCalendar, this.reportType);
		queryReport();
	}
	/**
	 * 处理后一个时间段
	 * @param view
	 */
	private void onNextDateClick(View view){
		// Mirrors onPreviousDateClick one step forward; the chart is updated before the strings
		// are reformatted.
		if(reportType == 0){
			startCalendar.add(Calendar.DAY_OF_MONTH, 1);
			endCalendar = startCalendar;
		}else if(reportType == 1){
			startCalendar.add(Calendar.MONTH, 1);
			endCalendar.add(Calendar.MONTH, 1);
			int startDayOfMonth = startCalendar.getActualMinimum(Calendar.DAY_OF_MONTH);// 第一天
			int endDayOfMonth = endCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);// 末一天
			startCalendar.set(Calendar.DATE, startDayOfMonth);
			endCalendar.set(Calendar.DATE, endDayOfMonth);
		}
		reportDateChart.setCurDate(startCalendar, reportType);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Date startDate = new Date(startCalendar.getTimeInMillis());
		Date endDate = new Date(endCalendar.getTimeInMillis());
		this.startDate = format.format(startDate);
		this.endDate = format.format(endDate);
		chooseTime.updateTimeView(startCalendar, endCalendar, this.startDate, this.endDate, this.reportType);
		queryReport();
	}
	
	/**
	 * 重置事件
	 * @param view
	 */
	private void onClearClick(View view){
		// Resets the menu views and fields only; no query runs until filters are applied again.
		resetFilters();
	}
	
	/**
	 * 重置全部查询筛选条件
	 */
	private void resetFilters(){
		// 仓库
		((SearchDropDownView)menuView.findViewById(R.id.warehouse_search)).setText("");
		((SearchDropDownView)menuView.findViewById(R.id.warehouse_search)).setBranchId("");
		// 门店
		((SearchDropDownView)menuView.findViewById(R.id.branch)).setText("");
		// 销售范围
		((SearchDropDownView)menuView.findViewById(R.id.sale_range)).setText("");
		// 时间筛选
		chooseTime.clearSelfDefineTime();// 清除自定义时间
		chooseTime.initData(1);// 重新初始化时间
		
		// Empty strings mean no filter for these fields in the next query.
		warehouseId = "";
		warehouseName = "";
		branchId = "";
		branchName = "";
		startDate = "";
		endDate = "";
		saleRange = "";
	}

	/**
	 * 查询报表
	 */
	private void queryReport(){
		// Only a system-branch user of product type 2 may query another store; everyone else is
		// pinned to the login branch on each query.
		if(2 != BusiUtil.getProductType() ||
				(2 == BusiUtil.getProductType() && !UserLoginInfo.getInstances().getIsSysBranch())){
			branchId = UserLoginInfo.getInstances().getBranchId();
		}
		
		// 推送类型
		if(pushTypeFlag){
			startDate = BusiUtil.getValueFromIntent(getIntent(), "StartDate");
			pushTypeFlag = false;
		}

		// These extras are applied only on the first query, so later filters the user chooses
		// are kept.
		if(!intentFiltersApplied && getIntent().hasExtra("WarehouseId")){
			intentFiltersApplied = true;
			String warehouseId = getIntent().getStringExtra("WarehouseId");
			String warehouseName = getIntent().getStringExtra("WarehouseName");
			String branchId = getIntent().getStringExtra("BranchId");
			String branchName = getIntent().getStringExtra("BranchName");
			String startDate = getIntent().getStringExtra("StartDate");
			String endDate = getIntent().getStringExtra("EndDate");
			if (StringUtil.isStringNotEmpty(warehouseId)) {
				this.warehouseId = warehouseId;
				this.warehouseName = warehouseName;
				((SearchDropDownView)menuView.findViewById(R.id.warehouse_search)).setText(this.warehouseName);
			}
			if (StringUtil.isStringNotEmpty(branchId)) {
				this.branchId = branchId;
				this.branchName = branchName;
				((SearchDropDownView)menuView.findViewById(R.id.branch)).setText(this.branchName);
			}
			if (StringUtil.isStringNotEmpty(startDate)) {
				// Dates longer than ten characters keep only the yyyy-MM-dd part, e.g. a value
				// with a time of day appended is cut after the day.
				if(startDate.length() > 10){
					this.startDate = startDate.substring(0, 10);
					chooseTime.setSelfDefineStartDateStr(this.startDate);
				}else{
					this.startDate = startDate;
					chooseTime.setSelfDefineStartDateStr(startDate);
				}
			}
			if (StringUtil.isStringNotEmpty(endDate)) {
				if(endDate.length() > 10){
					this.endDate = endDate.substring(0, 10);
					chooseTime.setSelfDefineEndDateStr(this.endDate);
				}else{
					this.endDate = endDate;
					chooseTime.setSelfDefineEndDateStr(endDate);
				}
			}
			// 有起始时间且有结束时间，按时间段跳转
			if (StringUtil.isStringNotEmpty(startDate) && StringUtil.isStringNotEmpty(this.endDate)) {
				// 时间段
				this.reportType = 2;
				// With both ends given, the report switches to range mode and the chooser to
				// custom time, option 6.
				reportDateChart.setStartEndDate(this.startDate+"~"+this.endDate);// 设置日期
				chooseTime.initData(6);// 时间类型都放到自定义时间
			}
			// Sale-range codes "1" and "2" get their labels; any other code is still sent in the
			// query but has no label.
			if(getIntent().hasExtra("SaleRange")){ // 销售范围
				saleRange = getIntent().getStringExtra("SaleRange");
				if("1".equals(saleRange)){
					((SearchDropDownView)menuView.findViewById(R.id.sale_range)).setText(saleRange,"网店");
				}else if("2".equals(saleRange)){
					((SearchDropDownView)menuView.findViewById(R.id.sale_range)).setText(saleRange,"门店");
				}
			}
		}
		
		// A JSONException is only printed, so no request is sent and the screen keeps its old
		// data.
		try {
			reportBusiness.querySaleReportData(startDate, endDate, branchId, sobId, warehouseId, saleRange);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void handle(Object msgObj, MessageType msgType) {
		try{
			// Only BusinessData replies are read here; every message still reaches super.handle
			// afterward.
			if(msgObj instanceof BusinessData){
				BusinessData caBusinessData = (BusinessData)msgObj;
				JSONObject returnObj = caBusinessData.getData();
				if(returnObj.getBoolean(BusinessData.RP_IsSuccess)){
					String action = caBusinessData.getActionName();
					// Only the sale report action fills the screen; other successful actions are
					// ignored here.
					if("ACT_ProductSaleReport".equals(action)){
						JSONObject dataObj = caBusinessData.getData().getJSONObject(BusinessData.PARAM_DATA);
						showTopSales(dataObj);
						// Closes the filter menu once new data arrives, so applying filters
						// returns the user to the report.
						if(slidingMenu.isMenuShowing()){
							slidingMenu.toggle();
						}
					}
				}
				else{
					// A failed reply shows its server message as a dialog.
					String message = caBusinessData.getData().getString(BusinessData.RP_Message);
					this.sendMessageToActivity(message, MessageType.SHOW_DIALOG);
				}
			}		
		}catch (JSONException e) {
			e.printStackTrace();
		}
		super.handle(msgObj, msgType);
	}

	/**
	 * 显示销售汇总和排行信息
	 */
	private void showTopSales(JSONObject dataObj){
		try {
			// All figures come from the SaleObj object; missing keys are read through
			// BusiUtil.getValue.
			JSONObject saleObj = dataObj.getJSONObject("SaleObj");
			// 1、获取销售汇总数据
			JSONObject totalObj = new JSONObject();
			// The chart receives a new object with its own keys: formatted count, money formatted
			// to MoneyDecimalDigits, and the profit as returned.
			String stockCount = StringUtil.getStockCount(BusiUtil.getValue(saleObj, "salesitems"));
			totalObj.put("SaleCount", stockCount);	// 销售数量
			totalObj.put("SaleAmt", StringUtil.parseMoneySplitEdit(BusiUtil.getValue(saleObj, "salesmoney"), MoneyDecimalDigits));		// 销售金额
			totalObj.put("SaleProfitAmt", BusiUtil.getValue(saleObj, "salesgrossprofit"));
			saleChart.setData(totalObj); // 设置图表数据
			// 2、排名最前的货品和客户
			String productName = BusiUtil.getValue(saleObj, "productname");
			String productForm = BusiUtil.getValue(saleObj, "productform");
			String productProperty = BusiUtil.formatPropertyList(BusiUtil.getValue(saleObj, "productproperty"));
			String productSaleAmt = BusiUtil.getValue(saleObj, "productsalesmoney");
			String clientName = BusiUtil.getValue(saleObj, "clientname");
			String clientSaleAmt = BusiUtil.getValue(saleObj, "clientsalesmoney");
			TextView topAmtName = (TextView)findViewById(R.id.top_product_name);
			// The product name is capped at 60% of the screen width, e.g. 648 px on a 1080 px wide
			// screen, leaving room for the amount.
			topAmtName.setMaxWidth((int)(AndroidUtil.getScreenWidth(this)*0.6));
			TextView topAmtMoney = (TextView)findViewById(R.id.top_product_amt);
			TextView topAmtClientName = (TextView)findViewById(R.id.top_client_name);
			TextView topAmtClientMoney = (TextView)findViewById(R.id.top_client_amt);
			// An empty product name is treated as no sales: both amounts are hidden and both name
			// rows show the no-sales text.
			if(StringUtil.isStringEmpty(productName)){
				topAmtMoney.setVisibility(View.GONE);
				topAmtClientMoney.setVisibility(View.GONE);
				topAmtName.setText("未发生销售");
				topAmtClientName.setText("未发生销售");
			}else{
				topAmtMoney.setVisibility(View.VISIBLE);
				topAmtClientMoney.setVisibility(View.VISIBLE);
				// Form and property are appended only when present, e.g. name A, no form, property
				// B gives A/B.
				topAmtName.setText(productName +(StringUtil.isStringEmpty(productForm)? "" : "/"+ productForm) + (StringUtil.isStringEmpty(productProperty)? "" : "/"+ productProperty));
				topAmtClientName.setText(clientName);
				topAmtMoney.setText(StringUtil.parseMoneyView(productSaleAmt, MoneyDecimalDigits));
				topAmtClientMoney.setText(StringUtil.parseMoneyView(clientSaleAmt, MoneyDecimalDigits));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes an open filter menu first and only leaves the screen when the menu is
		// closed.
		if (keyCode == KeyEvent.KEYCODE_BACK && slidingMenu.isMenuShowing()) {
			slidingMenu.toggle();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * 处理销售详情的点击事件
	 * @param view
	 */
	@Override
	public void onClick(View view){
		int id = view.getId();
		switch (id) {
		case R.id.sale_detail: // 销售详情
			// The detail list receives the current filters and the chart's duration text so it
			// shows the same period.
			Intent intent = new Intent();
			intent.setAction(WiseActions.SaleReportList_Action);
			intent.putExtra("StartDate", startDate);
			intent.putExtra("EndDate", endDate);
			intent.putExtra("BranchId", branchId);
			intent.putExtra("BranchName", branchName);
			intent.putExtra("WarehouseId", warehouseId);
			intent.putExtra("WarehouseName", warehouseName);
			intent.putExtra("SaleRange",saleRange);
			intent.putExtra("SOBId",sobId);
			intent.putExtra("Duration", reportDateChart.getCurTime(false));
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 时间筛选
	 */
	private void onChooseTimeChanged(View view){
		// Takes the chooser's calendars and strings as the new range; chooser types below 3 are
		// daily, 3 and 4 monthly, 5 all time, 6 custom.
		startCalendar = chooseTime.startTime;
		endCalendar = chooseTime.endTime;
		startDate = chooseTime.startTimeStr;
		endDate = chooseTime.endTimeStr;
		// Any choice other than custom drops stale custom dates so they are not reused later.
		if (chooseTime.type != 6) {
			chooseTime.clearSelfDefineTime();// 清除自定义时间
		}

		if (chooseTime.type < 3) {
			reportType = 0;
			reportDateChart.setCurDate(startCalendar, reportType);// 设置日期
			chooseTime.clearSelfDefineTime();// 清除自定义时间
		} else if (chooseTime.type == 3
				|| chooseTime.type == 4) {
			reportType = 1;
			reportDateChart.setCurDate(startCalendar, reportType);// 设置日期
		} else if (chooseTime.type == 5) {
			reportType = 2;
			reportDateChart.setStartEndDate("全部");
		} else if (chooseTime.type == 6) {
			// For custom time the typed dates replace the chooser strings, then are parsed into
			// new calendars; on a parse error the calendars from the chooser stay.
			chooseTime.startTimeStr = chooseTime.getSelfDefineStartDateStr();
			chooseTime.endTimeStr = chooseTime.getSelfDefineEndDateStr();
			startDate = chooseTime.startTimeStr;
			endDate = chooseTime.endTimeStr;

			Calendar calendarStart = new GregorianCalendar();
			Calendar calendarEnd = new GregorianCalendar();
			DateFormat d = new SimpleDateFormat("yyyy-MM-dd");
			try {
				Date dt = d.parse(startDate);
				Date dt2 = d.parse(endDate);
				calendarStart.setTime(dt);
				calendarEnd.setTime(dt2);
				chooseTime.startTime = calendarStart;
				chooseTime.endTime = calendarEnd;
				
				startCalendar = calendarStart;
				endCalendar = calendarEnd;
			} catch (ParseException ex) {
				ex.printStackTrace();
			}
			// yyyy-MM-dd strings compare in date order, so a positive compareTo means the start is
			// later than the end; the query is then skipped.
			if (StringUtil.isStringNotEmpty(startDate) 
					&& StringUtil.isStringNotEmpty(endDate)
					&& startDate.compareTo(endDate) >= 1) {
				alert("开始日期不能大于结束日期");
				return;
			}
			// A one-day custom range is shown as a single day, so the arrows can step it; longer
			// ranges show start~end.
			if (startDate.equals(endDate)) {
				// 起始、结束仅一天，按天
				reportType = 0;// 按天
				reportDateChart.setCurDate(startCalendar, reportType);// 设置日期
			} else {
				// 时间段
				reportType = 2;
				reportDateChart.setStartEndDate(startDate + "~" + endDate);// 设置日期
			}
		}
		// Every path except an inverted custom range ends with a fresh query using all current
		// filters.
		queryReport();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Picker results only update fields and menu text; they take effect when the filters are
		// applied.
		if(data != null){
			// The branch picker must answer with request and result code 2; it also sets the
			// account set id sent with queries.
			if(requestCode == 2 && resultCode == 2){
				branchId = BusiUtil.getValueFromIntent(data, "Id");
				branchName = BusiUtil.getValueFromIntent(data, "Name");
				sobId = BusiUtil.getValueFromIntent(data,"SOBId");
				((SearchDropDownView)menuView.findViewById(R.id.branch)).setText(branchId, branchName);
			}else if(3 == requestCode){
				if(data.hasExtra("Id")){
					warehouseId = data.getStringExtra("Id");
					warehouseName = data.getStringExtra("Name");
					((SearchDropDownView)menuView.findViewById(R.id.warehouse_search)).setText(warehouseId, warehouseName);
				}
			}else if(37 == requestCode){
				if(data.hasExtra("Id")){
					saleRange = data.getStringExtra("Id");
					((SearchDropDownView)menuView.findViewById(R.id.sale_range)).setText(saleRange,data.getStringExtra("Name"));
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
    protected void onResume() {
        super.onResume();
        // Listening starts on resume; sensorManager may be null, so both registering and
        // unregistering check it.
        if(sensorManager != null){// 注册监听器
        	sensorManager.registerListener(sensorEventListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
        }
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        if(sensorManager != null){// 取消监听器
        	sensorManager.unregisterListener(sensorEventListener);
        }
    }
    
	/**
	 * Opens the help page for the sales report module, started by a shake through messageHandler.
	 */
	public void sharkAction() {
		Intent helpPageIntent = new Intent();
		helpPageIntent.setClass(baseContext, HelpPageActivity.class);
		helpPageIntent.putExtra("ModuleId", HelpCenterModuleIdConstant.Report_Sale);
		startActivity(helpPageIntent);
	}
}
