/*
 * Shows a sales summary chart and the top-selling product and client for a chosen period, branch,
 * warehouse and sale range, and lets the user drill into a detail list. onCreate checks view
 * permission, then initView builds the filter side menu, seeds the dates from the intent or today,
 * wires the listeners and runs the first query. The date arrows, the time chooser and the menu
 * pickers (via onActivityResult) all update the shared filter fields, and each of them except the
 * pickers and reset ends in queryReport. The server reply comes back through handle, which fills
 * the chart and the top lists. A shaking phone opens the help page, with the accelerometer
 * listener registered in onResume and removed in onStop.
 */
package com.obbedor.wise.seller.activity.report.sale;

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
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonBusiness;
import com.obbedor.app.core.common.DateUtil;
import com.obbedor.app.core.common.HelpCenterModuleIdConstant;
import com.obbedor.app.core.common.JoyinWiseSensorEventListener;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.views.ChooseTime;
import com.obbedor.app.core.views.SaleChart;
import com.obbedor.app.core.views.SearchDropDownView;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.help.HelpPageActivity;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.business.ReportBusiness;
import com.obbedor.wise.seller.views.ReportDateChart;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.json.JSONException;
import org.json.JSONObject;

public class SaleReportActivity extends BaseActivity implements OnClickListener {
	
	/**
	 * Summary chart view; its date header (dateChart) holds the previous/next arrows and the
	 * period label.
	 */
	SaleChart chart = null;
	
	/**
	 * Current period bounds; a daily step may leave both fields pointing at one Calendar object.
	 */
	Calendar startCalendar = Calendar.getInstance();
	Calendar endCalendar = Calendar.getInstance();
	
	/**
	 * Period bounds as yyyy-MM-dd strings, the form sent to the report query and the detail list;
	 * the two pairs are updated together by every date-changing method.
	 */
	String startDate = "";
	String endDate = "";
	
	ReportDateChart dateChart = null;
	
	private ReportBusiness reportBusiness = null;
	
  	private String branchId = "";//默认请求全部门店
  	private String sobId = "";
  	private String branchName = "全部门店";
    int reportType = 0;//0日，1月，其它为区间
    
    private View menuView = null;//筛选view
    ChooseTime chooseTime = null;
    
    private String warehouseId = "";//仓库id
    private String warehouseName = "全部仓库";//仓库名称
    private String saleRange = ""; //销售范围
    private String saleRangeText = "";
    
    /**
     * Set when the activity was opened from a push message; queryReport consumes it once so only
     * the first query takes its start date from the intent.
     */
    private boolean fromPush = false;
    
    //摇一摇消息：帮助页未打开时打开帮助页
    Handler messageHandler = new Handler() {
    	@Override
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		// Only the shake message is acted on, and only when no help page is already open, so
    		// repeated shakes do not stack help pages.
    		switch (msg.what) {
    			case BaseActivity.SENSOR_SHAKE:
    				if (!BaseActivity.IsOpenHelpPage) {
    					sharkAction();
    				}
    				break;
    			default:
    				break;
    		}
    	}
    };
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without view permission the activity finishes before any layout is set, and the return
		// keeps initView from running against an empty screen.
		if(!BusiUtil.getPermByMenuId(saleReportMenuId, BusiUtil.PERM_VIEW))
	    {
	        AndroidUtil.showToastMessage(this,getResources().getString(R.string.no_perm) ,Toast.LENGTH_LONG);
	        this.finish();
	        return;
	    }
		// The listener posts shake events to messageHandler; it is registered with the sensor
		// manager only in onResume.
		sensorEventListener = new JoyinWiseSensorEventListener(messageHandler);
		setContentView(R.layout.sale_report);
		initView();
	}
	
	private void initView() {
		if(getIntent().hasExtra("PushType")) {
			fromPush = true;
			if(!LoginActivity.IsCanEditData) {
				this.alert(getString(R.string.not_online_data_tip1), getString(R.string.change_new_sob),
						"友情提醒", "确认", null, 1);
			}
		}
		TitleBarView titleBar = (TitleBarView)findViewById(R.id.titleBar);
		LinearLayout chart_view = (LinearLayout)findViewById(R.id.chart_view);
		slidingMenu = this.initSlidingMenu(R.layout.report_screen_list_menu);
		
		menuView = slidingMenu.getMenu();
		
		// Product type 51 also falls into the final else below, so it shows the sale-range picker
		// while hiding the branch picker.
		if (BusiUtil.getProductType() == 51) {
			SearchDropDownView sale_range = (SearchDropDownView) menuView.findViewById(R.id.sale_range);
			sale_range.setVisibility(View.VISIBLE);
		}
		
		
		
		// Only product type 1 with a system branch login may pick a branch; other type 1 users get
		// the warehouse picker limited to their own branch.
		if(1 == BusiUtil.getProductType()) {
			boolean isSysBranc = UserLoginInfo.getInstances().getIsSysBranch();
			if(!isSysBranc) {//非总号无权查看所有门店信息,隐藏选择门店选项
				menuView.findViewById(R.id.branch).setVisibility(View.GONE);
				SearchDropDownView warehouse = (SearchDropDownView)menuView.findViewById(R.id.warehouse_search);
				warehouse.setBranchId(UserLoginInfo.getInstances().getBranchId());
				warehouse.showLine(false);
			}else{
				menuView.findViewById(R.id.branch).setVisibility(View.VISIBLE);
				SearchDropDownView warehouse = (SearchDropDownView)menuView.findViewById(R.id.warehouse_search);
				warehouse.showLine(true);
			}
		}else if(2 == BusiUtil.getProductType()) {//微销单店-隐藏选择门店 与仓库选项
			//warehouse与主干线同时隐藏
			menuView.findViewById(R.id.branch).setVisibility(View.GONE);
			menuView.findViewById(R.id.warehouse_search).setVisibility(View.GONE);
			menuView.findViewById(R.id.topline).setVisibility(View.GONE);
		}else{
			menuView.findViewById(R.id.branch).setVisibility(View.GONE);
			SearchDropDownView warehouse = (SearchDropDownView)menuView.findViewById(R.id.warehouse_search);
			warehouse.showLine(false);
		}
		chooseTime = (ChooseTime)menuView.findViewById(R.id.choose_time);
		
		// Both dates start as today, e.g. start and end both set to the same yyyy-MM-dd string,
		// matching the default daily view.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		startDate = dateFormat.format(new Date(startCalendar.getTimeInMillis()));
		endDate = startDate;
		
        chart = new SaleChart(this);
		dateChart = chart.getReportDateChart();
		
		// When data can't be edited the chooser is put on option 5 and the dates are emptied, so
		// the first query is sent with empty dates under an "all" label.
		if(!LoginActivity.IsCanEditData) {
	        chooseTime.initData(5);
	        startDate = "";
	        endDate = "";
			dateChart.setStartEndDate("全部");
        }else {
        	chooseTime.initData(1);
        }
		
		//设置标题
		titleBar.setTitle("销售报表");
		
		titleBar.setBtnRightSecond(R.drawable.title_filter_btn,
				new SaleSearchClickListener(this), "销售搜索");
		
		// A caller may preset the branch; the picker text is set too so the menu matches the
		// query.
		if(getIntent().hasExtra("BranchId")){
		    branchId = getIntent().getStringExtra("BranchId");
		    branchName = BusiUtil.getValueFromIntent(getIntent(), "BranchName");
		    sobId = BusiUtil.getValueFromIntent(getIntent(), "SOBId");
		    ((SearchDropDownView)menuView.findViewById(R.id.branch)).setText(branchId,branchName);
		}
		
		// A caller may also preset the period in milliseconds; ReportType 0 and 1 show a single
		// day or month on the header, 2 and 6 show a start~end label, and any other value leaves
		// reportType and the header as they were.
		if(getIntent().hasExtra("StartTimeInMilli")){
			long startInMill = getIntent().getLongExtra("StartTimeInMilli", 0);
			startCalendar.setTimeInMillis(startInMill);
		    long endInMill = getIntent().getLongExtra("EndTimeInMilli", 0);
			endCalendar.setTimeInMillis(endInMill);
			
			int timeType = getIntent().getIntExtra("ReportType",0);
			
			Date d1 = new Date(startInMill);
			Date d2 = new Date(endInMill);
			startDate = dateFormat.format(d1);
		    endDate = dateFormat.format(d2);
			
			if(timeType == 0){//日
				reportType = 0;
				dateChart.setCurDate(startCalendar,reportType);
			}else if(timeType == 1){//月
				reportType = 1;
				dateChart.setCurDate(startCalendar,reportType);
			}else if(timeType == 2){
				reportType = 2;
				dateChart.setStartEndDate(startDate+"~"+endDate);
			}else if(timeType == 6){
				reportType = 6;
				dateChart.setStartEndDate(startDate+"~"+endDate);
			}
			
			chooseTime.setTime(startCalendar,endCalendar,startDate,endDate,timeType);
		}
		
		
		// The arrows live on the chart's date header, so the chart must exist before these
		// listeners can be attached.
		LinearLayout previewsDateView = dateChart.getPreviewsDateView();
		LinearLayout nextDateView = dateChart.getNextDateView();
		previewsDateView.setOnClickListener(new PreviousDateClickListener(this));
		nextDateView.setOnClickListener(new NextDateClickListener(this));
		chart_view.addView(chart);//实例化chart并加入
		
		findViewById(R.id.sale_detail).setOnClickListener(this);
		findViewById(R.id.clear_btn).setOnClickListener(new ClearClickListener(this));
		
		LinearLayout ll_finish_btn = (LinearLayout)menuView.findViewById(R.id.ll_finish_btn);
		ll_finish_btn.setOnClickListener(finishClickListener);
		ll_finish_btn.setAddStatesFromChildren(true);
		((Button)menuView.findViewById(R.id.finish_btn)).setOnClickListener(finishClickListener);
		
		// The business object must exist before queryReport, which is the first call that uses it.
		reportBusiness = new ReportBusiness(this);
		queryReport();
		
	}
	
	/**
	 * Field initializers run when the activity is constructed, before onCreate, so this listener
	 * is already set when initView attaches it.
	 */
	private OnClickListener finishClickListener = new FinishClickListener(this);
	
	final void onShowMenu(View optsBtn) {
		slidingMenu.showMenu();
	}
	
	/**
	 * Daily mode steps back one day and aliases end to start; monthly mode steps both back a month
	 * and widens them to the whole month; other modes leave the calendars unchanged and just
	 * re-query.
	 */
	final void onPreviousDate(View filterBtn) {
		if( reportType == 0) {
			startCalendar.add(Calendar.DAY_OF_MONTH, -1);
			endCalendar = startCalendar;
		}else if( reportType == 1) {
			startCalendar.add(Calendar.MONTH, -1);
			endCalendar.add(Calendar.MONTH, -1);
			// Example: 1 March to 31 March minus one month gives 1 Feb and 28 Feb (Calendar clamps
			// the day), then the days are set to the month's actual first and last, 1 and 28 (29
			// in a leap year).
			int startDay = startCalendar.getActualMinimum(Calendar.DAY_OF_MONTH);
			int endDay = endCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
			startCalendar.set(Calendar.DAY_OF_MONTH, startDay);
			endCalendar.set(Calendar.DAY_OF_MONTH, endDay);
		}
		
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		
		Date d1 = new Date(startCalendar.getTimeInMillis());
		Date d2 = new Date(endCalendar.getTimeInMillis());
		
		startDate = dateFormat.format(d1);
		endDate = dateFormat.format(d2);
		
		chooseTime.updateTimeView(startCalendar,endCalendar,startDate,endDate,reportType);
		
		dateChart.setCurDate(startCalendar,reportType);
		
		queryReport();
	}
	
	/**
	 * Mirror of onPreviousDate moving forward; the header is updated before the strings are
	 * reformatted, which does not change the result.
	 */
	final void onNextDate(View filterBtn) {
		if( reportType == 0) {
			startCalendar.add(Calendar.DAY_OF_MONTH, 1);
			endCalendar = startCalendar;
		}else if( reportType == 1) {
			startCalendar.add(Calendar.MONTH, 1);
			endCalendar.add(Calendar.MONTH, 1);
			int startDay = startCalendar.getActualMinimum(Calendar.DAY_OF_MONTH);
			int endDay = endCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
			startCalendar.set(Calendar.DAY_OF_MONTH, startDay);
			endCalendar.set(Calendar.DAY_OF_MONTH, endDay);
		}
		
		dateChart.setCurDate(startCalendar,reportType);
		
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		
		Date d1 = new Date(startCalendar.getTimeInMillis());
		Date d2 = new Date(endCalendar.getTimeInMillis());
		
		startDate = dateFormat.format(d1);
		endDate = dateFormat.format(d2);
		
		chooseTime.updateTimeView(startCalendar,endCalendar,startDate,endDate,reportType);
		
		queryReport();
		
	}
	
	/**
	 * Only clears the filters; no query is sent until the user confirms a time or uses the arrows.
	 */
	final void onResetClick(View view) {
		resetFilters();
	}
	
	final void onTimeChosen(View view) {
		// Dates in yyyy-MM-dd form sort as plain strings in date order, so compareTo acts as a
		// date comparison. A user-defined start later than its end stops here, before anything is
		// taken from the chooser, so the shown report keeps its dates.
		if(chooseTime.isSelfDefineStartAfterEnd())
		{
			alert("开始日期不能大于结束日期");
			return;
		}
		// Chooser types map to views: below 3 is a single day, 3 and 4 a month, 5 the "all" label
		// with empty dates from the chooser, and 6 a user-defined range.
		startCalendar = chooseTime.startTime;
		endCalendar = chooseTime.endTime;
		
		startDate = chooseTime.startTimeStr;
		endDate = chooseTime.endTimeStr;
		// The self-defined dates are kept only while type 6 is chosen, so switching away from it
		// clears them.
		if (chooseTime.type != 6) {
			chooseTime.clearSelfDefineTime();
		}
		if(chooseTime.type < 3){
			reportType = 0;
			dateChart.setCurDate(startCalendar,reportType);
			chooseTime.clearSelfDefineTime();
		}else if(chooseTime.type == 3 || chooseTime.type == 4){
			reportType = 1;
			dateChart.setCurDate(startCalendar,reportType);
		}else if(chooseTime.type == 5 ){
			reportType = 2;
			dateChart.setStartEndDate("全部");
		}else if(chooseTime.type == 6 ){
			
			// For type 6 the dates come from the self-defined fields, and the calendars are
			// rebuilt from those strings so arrows and chooser stay in step.
			chooseTime.startTimeStr = chooseTime.getSelfDefineStartDateStr();
			chooseTime.endTimeStr = chooseTime.getSelfDefineEndDateStr();
			startDate = chooseTime.startTimeStr;
			endDate = chooseTime.endTimeStr;
			Calendar startCal = new GregorianCalendar();
			Calendar endCal = new GregorianCalendar();
			SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");
			try{
				// These Date locals shadow the string fields only inside the try; the equals check
				// below compares the string fields. If parsing fails the calendars keep the
				// chooser's values while the strings already hold the self-defined dates.
				Date startDate = formater.parse(this.startDate);
				Date endDate = formater.parse(this.endDate);
				startCal.setTime(startDate);
				endCal.setTime(endDate);
				chooseTime.startTime = startCal;
				chooseTime.endTime = endCal;
				startCalendar = startCal;
				endCalendar = endCal;
			}catch (ParseException e){
				e.printStackTrace();
			}
			// A range whose start and end are the same day is shown as a normal daily view, e.g. 2
			// to 2 gives reportType 0; otherwise the label reads start~end.
			if(startDate.equals(endDate))
			{
				reportType = 0;
    			this.dateChart.setCurDate(startCalendar,reportType);
			}
			else
			{
				reportType = 2;
				dateChart.setStartEndDate(startDate + "~" + endDate);
			}
		}
		queryReport();
	}
	
	/**
	 * 重置
	 */
	void resetFilters(){
		((SearchDropDownView)menuView.findViewById(R.id.warehouse_search)).setText("");
		((SearchDropDownView)menuView.findViewById(R.id.warehouse_search)).setBranchId("");
		((SearchDropDownView)menuView.findViewById(R.id.branch)).setText("");
		((SearchDropDownView)menuView.findViewById(R.id.sale_range)).setText("");
		
		// The chooser goes back to option 1; sobId, reportType and the header label are left as
		// they are.
		chooseTime.clearSelfDefineTime();
		chooseTime.initData(1);
		
        warehouseId = "";
        warehouseName = "";
        branchId = "";
        branchName = "";
        startDate = "";
        endDate = "";
        saleRange = "";
	}
	
	void queryReport(){
		
    	// Unless the login is a product type 1 system branch, the branch is forced to the user's
    	// own branch on every query, overriding any branch kept in the field.
    	if(1 != BusiUtil.getProductType()
			||	(1 == BusiUtil.getProductType() && !UserLoginInfo.getInstances().getIsSysBranch())) //主干线非总号
		//无权限选择门店
		branchId = UserLoginInfo.getInstances().getBranchId();
		
		// Only the start date is replaced from the push intent; the end date keeps its current
		// value.
		if(fromPush) {
			startDate = BusiUtil.getValueFromIntent(getIntent(), "StartDate");
			fromPush = false;
		}
		try {
			// The reply arrives asynchronously through handle; a JSON error while building the
			// request only prints its trace and sends nothing.
			reportBusiness.querySaleReportData(startDate,endDate,branchId,sobId,warehouseId,saleRange);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
    @Override
	public void handle(Object data,MessageType messageType) {
	
    	try
    	{
	    	if(data instanceof BusinessData)
	    	{
	    		BusinessData businessData = (BusinessData)data;
				// Successful replies are acted on only for the product sale report action;
				// failures show the server message, except for the buried-point record call, whose
				// errors stay silent.
				if(businessData.getData().getBoolean(BusinessData.RP_IsSuccess))
				{
					if("ACT_ProductSaleReport".equals(businessData.getActionName()))
					{
						JSONObject donutChartData = businessData.getData().getJSONObject(BusinessData.PARAM_DATA);
						//生成销售汇总数据
						showSaleSummary(donutChartData);
						//关闭侧滑
						if(slidingMenu.isMenuShowing()){
							// The filter menu is closed only after the data arrives, so it stays
							// open if the query fails.
							slidingMenu.toggle();
						}

						commonBusiness.saveBuriedPointRecord(1015,
								inPageTime, DateUtil.formatDateTime(new Date()), BusiUtil.getOperateDescByModuleId(1015));
					}
				}else{
					if(!CommonBusiness.ACT_SaveBuriedPointRecord.equals(businessData.getActionName()))
						this.sendMessageToActivity(businessData.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
				}
	    	}
    	}catch(JSONException e)
    	{
    		e.printStackTrace();
    	}
    	// The base handler runs after this one in every case, also after a JSON error is caught
    	// above.
    	super.handle(data, messageType);
	}

	private void showSaleSummary(JSONObject data) {
		try {
			// All figures come from the SaleObj object; a missing SaleObj throws and leaves the
			// chart and top lists as they were.
			JSONObject saleObj = data.getJSONObject("SaleObj");
			JSONObject info = new JSONObject();
			info.put("SaleCount", StringUtil.getStockCount(BusiUtil.getValue(saleObj, "salesitems")));
			info.put("SaleAmt", StringUtil.parseMoneySplitEdit(BusiUtil.getValue(saleObj, "salesmoney"),MoneyDecimalDigits));
			info.put("SaleProfitAmt", BusiUtil.getValue(saleObj, "salesgrossprofit"));
			
			chart.setData(info);
			
			//设置top
			String productName = BusiUtil.getValue(saleObj,"productname");
			String productBarcode = BusiUtil.getValue(saleObj,"productform");
			String productPropertyList = BusiUtil.getValue(saleObj,"productproperty");
			productPropertyList = BusiUtil.formatPropertyList(productPropertyList);
			String productSalesMoney = BusiUtil.getValue(saleObj,"productsalesmoney");
			String clientName = BusiUtil.getValue(saleObj,"clientname");
			String clientSalesMoney = BusiUtil.getValue(saleObj,"clientsalesmoney");
			TextView topProductName = (TextView) findViewById(R.id.top_product_name);
			// The product name is capped at 60% of the screen width, e.g. 648 px on a 1080 px
			// screen, leaving room for the amount beside it.
			topProductName.setMaxWidth((int) (AndroidUtil.getScreenWidth(this)*0.6));
			TextView topProductAmtTxt = (TextView) findViewById(R.id.top_product_amt);
			TextView topClientName = (TextView) findViewById(R.id.top_client_name);
			TextView topClientAmtTxt = (TextView) findViewById(R.id.top_client_amt);
			// An empty product name is taken to mean no sales at all, so both the product and
			// client rows show the no-sale text and hide their amounts.
			if(StringUtil.isStringEmpty(productName)){
				topProductAmtTxt.setVisibility(View.GONE);
				topClientAmtTxt.setVisibility(View.GONE);
				topProductName.setText("未发生销售");
				topClientName.setText("未发生销售");
			}else{
				topProductAmtTxt.setVisibility(View.VISIBLE);
				topClientAmtTxt.setVisibility(View.VISIBLE);
				// Empty barcode or property parts are skipped, e.g. "Tea/500g/Red", or just "Tea"
				// when both are empty.
				topProductName.setText(productName + (StringUtil.isStringEmpty(productBarcode) ? "" : "/" + productBarcode) + (StringUtil.isStringEmpty(productPropertyList) ? "" : "/" + productPropertyList));
				topClientName.setText(clientName);
				topProductAmtTxt.setText(StringUtil.parseMoneyView(productSalesMoney,MoneyDecimalDigits));
				topClientAmtTxt.setText(StringUtil.parseMoneyView(clientSalesMoney,MoneyDecimalDigits));
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
		boolean result = true;
		
		// Back with the filter menu open only closes the menu and consumes the key; otherwise
		// normal back handling applies.
		if(keyCode == KeyEvent.KEYCODE_BACK && slidingMenu.isMenuShowing())
		{
			slidingMenu.toggle();
		}
		else
		{
			result = super.onKeyDown(keyCode, event);
		}
		
		return result;
    }

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		// The detail list gets the same filters as the current query, plus the period text shown
		// on the header.
		if (v.getId() == R.id.sale_detail) {
			Intent intent = new Intent();
			intent.setAction(WiseActions.SaleReportList_Action);
			intent.putExtra("StartDate", startDate);
			intent.putExtra("EndDate", endDate);
			intent.putExtra("BranchId", branchId);
			intent.putExtra("BranchName", branchName);
			intent.putExtra("WarehouseId", warehouseId);
			intent.putExtra("WarehouseName", warehouseName);
			intent.putExtra("SaleRange", saleRange);
			intent.putExtra("SOBId", sobId);
			//当前报表持续时间
			intent.putExtra("Duration", dateChart.getCurTime(false));
			startActivity(intent);
		}
	}
	
	@Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
       
		// A null result, such as a cancelled picker, changes nothing; request code 2 also needs
		// result code 2, while 3 and 37 need an Id extra.
		if(data != null)
		{
			if(requestCode==2 && resultCode==2) //选择门店
        	{
				branchId = BusiUtil.getValueFromIntent(data, "Id");
				branchName = BusiUtil.getValueFromIntent(data, "Name");
				
				// The branch picker also sets the account set id, which is sent with later queries
				// and the detail list.
				sobId = BusiUtil.getValueFromIntent(data, "SOBId");
				
				((SearchDropDownView)menuView.findViewById(R.id.branch)).setText(branchId,branchName);
        	}
			else if(3 == requestCode)//选择仓库
			{
				if(data.hasExtra("Id"))
				{
					warehouseId = data.getStringExtra("Id");
					warehouseName = data.getStringExtra("Name");
					
					((SearchDropDownView)menuView.findViewById(R.id.warehouse_search)).setText(warehouseId,warehouseName);
				} 
			}else if(37 == requestCode && data.hasExtra("Id")){
				saleRange = data.getStringExtra("Id");
				((SearchDropDownView)menuView.findViewById(R.id.sale_range)).setText(saleRange,data.getStringExtra("Name"));
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
    }

	/**
	 * 打开销售报表帮助页面
	 */
	public void sharkAction() {
		// Uses the base context and the sale report module id, so the help page opens on this
		// report's topic.
		Intent intent = new Intent();
		intent.setClass(baseContext, HelpPageActivity.class);
		intent.putExtra("ModuleId", HelpCenterModuleIdConstant.Report_Sale);
		startActivity(intent);
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		//为加速度传感器注册监听器
		if(sensorManager != null){
			// Registration is skipped when no sensor manager is set, and the listener is removed
			// in onStop so shakes are ignored while the activity is not visible.
			sensorManager.registerListener(sensorEventListener,
					sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		if(sensorManager != null){
			//取消注册
			sensorManager.unregisterListener(sensorEventListener);
		}
	}
}
