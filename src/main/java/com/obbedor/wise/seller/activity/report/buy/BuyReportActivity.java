/*
 * Shows a purchase report screen: a chart with a previous/next period stepper, a sliding filter
 * menu for date range, branch and warehouse, and a link to a detail list. Every change of period
 * or filter ends in loadReportData, which asks ReportBusiness for the report; the answer arrives
 * later in handle, and a successful "ACT_ProductBuyReport" reply fills the chart and the top
 * supplier and product rows. The fields startDate, endDate, dateType, branchId, warehouseId and
 * sobId are the shared state: the stepper, onSearchClick and onActivityResult write them, while
 * loadReportData and the detail button read them. Shaking the device opens the help page for this
 * report.
 */
package com.obbedor.wise.seller.activity.report.buy;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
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
import com.obbedor.wise.seller.business.ReportBusiness;
import com.obbedor.wise.seller.views.BuyChart;
import com.obbedor.wise.seller.views.ReportDateChart;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.json.JSONException;
import org.json.JSONObject;

public class BuyReportActivity extends BaseActivity implements View.OnClickListener{
	
	BuyChart buyChart = null;
	
	/**
	 * Bounds of the shown period; in day mode the stepper makes endCalendar the same object as
	 * startCalendar, and onSearchClick can make both the chooser's own Calendar objects, so
	 * changing one can change the other.
	 */
	Calendar startCalendar = Calendar.getInstance();
	Calendar endCalendar = Calendar.getInstance();
	/**
	 * yyyy-MM-dd strings sent with the query and the detail intent; resetFilter empties them.
	 */
	String startDate = "";
	String endDate = "";
	
	ReportDateChart dateChart = null;
	
	private ReportBusiness reportBusiness = null;
	
	private String branchId = "";
	private String sobId = "";
	private String branchName = "全部门店";
	
	/**
	 * Period mode: 0 steps by day, 1 steps by whole month, 2 is a fixed range or "all", which
	 * neither stepper branch changes.
	 */
	int dateType = 0;
	
	private View menuView = null;
	
	ChooseTime chooseTime = null;
	
	private String warehouseId = "";
	private String warehouseName = "全部仓库";
	
	/**
	 * One listener shared by the finish row and the finish button, so either one closes the filter
	 * the same way.
	 */
	private View.OnClickListener finishClickListener = new FinishClickListener(this); 

	/**
	 * Gets SENSOR_SHAKE from the listener built in onCreate; the inherited IsOpenHelpPage flag
	 * stops a second help page from opening over the first.
	 */
	Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case BaseActivity.SENSOR_SHAKE:
                    if(!IsOpenHelpPage)
                    	sharkAction();
                    break;
            }
        }
    };
	
    @Override 
	public void onCreate(Bundle  savedInstanceState) { 
		super.onCreate(savedInstanceState);
		// Must exist before onResume registers it with the sensor manager.
		sensorEventListener=new JoyinWiseSensorEventListener(handler) ;
		setContentView(R.layout.buy_report);
		initView();
	}
	
	private void initView(){
		TitleBarView titleBarView = (TitleBarView) findViewById(R.id.titleBar);
		LinearLayout chartView = (LinearLayout) findViewById(R.id.chart_view);
		// Today's date, used only until the chooser's preset values replace it further down.
		startDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date(startCalendar.getTimeInMillis()));
	    endDate = startDate;
		
		slidingMenu = initSlidingMenu(R.layout.report_screen_list_menu);
		menuView = slidingMenu.getMenu();
		// Product type 1 shows the branch row only to a system-branch user, and limits other
		// users' warehouse search to their own branch; types 0 and 51 hide the branch row; all
		// other types also hide the warehouse search and the divider.
		if(BusiUtil.getProductType() == 1)
		{
			if (!UserLoginInfo.getInstances().getIsSysBranch()) {
				menuView.findViewById(R.id.branch).setVisibility(View.GONE);
				((SearchDropDownView) menuView.findViewById(R.id.warehouse_search)).setBranchId(UserLoginInfo.getInstances().getBranchId());
				((SearchDropDownView) menuView.findViewById(R.id.warehouse_search)).showLine(false);
            } else {
            	menuView.findViewById(R.id.branch).setVisibility(View.VISIBLE);
            	((SearchDropDownView) menuView.findViewById(R.id.warehouse_search)).showLine(true);
			}
		}
		else if(BusiUtil.getProductType() == 0 || BusiUtil.getProductType() == 51)
		{
			menuView.findViewById(R.id.branch).setVisibility(View.GONE);
			((SearchDropDownView) menuView.findViewById(R.id.warehouse_search)).showLine(false);
		}
		else
		{
			menuView.findViewById(R.id.warehouse_search).setVisibility(View.GONE);
			menuView.findViewById(R.id.branch).setVisibility(View.GONE);
			menuView.findViewById(R.id.topline).setVisibility(View.GONE);
		}
		chooseTime = (ChooseTime)menuView.findViewById(R.id.choose_time);
		//添加默认的时间显示
		chooseTime.initData(3);
		titleBarView.setTitle("进货报表");
		titleBarView.setBtnRightSecond(R.drawable.title_filter_btn, 
				new SearchClickListener(this), "进货搜索");
		
		buyChart = new BuyChart(this);
		dateChart = buyChart.getReportDateChart();
		
		startDate = chooseTime.startTimeStr;
		endDate = chooseTime.endTimeStr;
		dateType = 1;
		// startCalendar still holds today here, so the chart is labelled with the current month.
		dateChart.setCurDate(startCalendar, dateType);
		
		LinearLayout previewsDateBtn = dateChart.getPreviewsDateView();
		LinearLayout nextDateBtn = dateChart.getNextDateView();
		
		previewsDateBtn.setOnClickListener(new PreviousDateListener(this));

		nextDateBtn.setOnClickListener(new NextDateListener(this));
		
		chartView.addView(buyChart);
		findViewById(R.id.buy_detail).setOnClickListener(this);
		findViewById(R.id.clear_btn).setOnClickListener(new ClearClickListener(this));
		
		LinearLayout ll_btn = (LinearLayout) menuView.findViewById(R.id.ll_finish_btn);
		ll_btn.setOnClickListener(finishClickListener);
		// The row also shows the pressed state of its child button.
		ll_btn.setAddStatesFromChildren(true);
		((Button) menuView.findViewById(R.id.finish_btn)).setOnClickListener(finishClickListener);
		
		reportBusiness = new ReportBusiness(this);
		
		// The first report loads as soon as the screen is built.
		loadReportData();
	}
	
	final void showSlidingMenu(View v){
		slidingMenu.showMenu();
	}
	
	
	final void onPreviousDate(View v){
		// 选择日的前一天
		if(dateType == 0){
			// The end is pointed at the same Calendar object, so a one-day period has start equal
			// to end.
			startCalendar.add(Calendar.DATE, -1);
			endCalendar = startCalendar;
		}
		// 选择月的前一个月
		else if(dateType == 1){
			// Both bounds move back one month, then snap to the first and last day of that month,
			// whatever day they held before.
			startCalendar.add(Calendar.MONTH, -1);
			endCalendar.add(Calendar.MONTH, -1);
			
			int startDay = startCalendar.getActualMinimum(Calendar.DAY_OF_MONTH);
			int endDay = endCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);

			startCalendar.set(Calendar.DAY_OF_MONTH, startDay);
			endCalendar.set(Calendar.DATE, endDay);
		}

		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date startDate_d = new Date(startCalendar.getTimeInMillis());
		Date endDate_d = new Date(endCalendar.getTimeInMillis());
		startDate = dateFormat.format(startDate_d);
		endDate = dateFormat.format(endDate_d);
		chooseTime.updateTimeView(startCalendar,endCalendar,
				startDate,endDate,
				dateType);
		dateChart.setCurDate(startCalendar, dateType);
		loadReportData();
	}
 	
	/**
	 * Mirrors onPreviousDate one step forward. For example, moving from a 30-day month to a 31-day
	 * month turns end day 30 into 31 through getActualMaximum. In mode 2 only the strings are
	 * rebuilt and the same range loads again.
	 */
	final void onNextDate(View view){
		// 选择日的后一天
			if(dateType == 0){
				startCalendar.add(Calendar.DATE, 1);
				endCalendar = startCalendar; 
			}
			// 选择月的后一个月
			else if(dateType == 1){
				startCalendar.add(Calendar.MONTH, 1);
				endCalendar.add(Calendar.MONTH, 1);
				
				int startDay = startCalendar.getActualMinimum(Calendar.DAY_OF_MONTH);
				int endDay = endCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);

				startCalendar.set(Calendar.DAY_OF_MONTH, startDay);
				endCalendar.set(Calendar.DATE, endDay);
			}
			dateChart.setCurDate(startCalendar, dateType);
			
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			Date startDate_d = new Date(startCalendar.getTimeInMillis());
			Date endDate_d = new Date(endCalendar.getTimeInMillis());
			startDate = dateFormat.format(startDate_d);
			endDate = dateFormat.format(endDate_d);
			chooseTime.updateTimeView(startCalendar,endCalendar,
					startDate,endDate,
					dateType);
			loadReportData();
	}

	final void onResetClick(View v){
		resetFilter();
	}
	
	final void onSearchClick(View v){
		// Plain string comparison is enough because yyyy-MM-dd is fixed width and zero padded, so
		// text order equals date order. A custom start later than its end shows a tip and returns
		// before anything is taken from the chooser. An empty date skips this check.
		if(chooseTime.isSelfDefineStartAfterEnd())
		{
			alert(getString(R.string.date_tip));
			return;
		}
		// Takes the chooser's Calendar objects themselves rather than copies, so later stepper
		// moves also shift the chooser's calendars.
		startCalendar = chooseTime.startTime;
		endCalendar = chooseTime.endTime;
		
		startDate = chooseTime.startTimeStr;
		endDate = chooseTime.endTimeStr;
		// Any preset other than custom (6) drops a custom range left over from earlier.
		if(chooseTime.type != 6)
			chooseTime.clearSelfDefineTime();
		// Chooser types below 3 give day mode, 3 and 4 give month mode, 5 shows "all", and 6 is
		// the custom range handled below.
		if(chooseTime.type < 3)
		{
			dateType = 0;
			dateChart.setCurDate(startCalendar, dateType);
		}
		else if(chooseTime.type == 3 || 
				chooseTime.type == 4)
		{
			dateType = 1;
			dateChart.setCurDate(startCalendar, dateType);
		}
		else if(chooseTime.type == 5)
		{
			dateType = 2;
			dateChart.setStartEndDate("全部");
		}
		else if(chooseTime.type == 6)
		{
			// The custom strings replace the chooser's preset strings, so both the query and the
			// labels use the typed range.
			chooseTime.startTimeStr = chooseTime.getSelfDefineStartDateStr();
			chooseTime.endTimeStr = chooseTime.getSelfDefineEndDateStr();
			
			startDate = chooseTime.startTimeStr;
			endDate = chooseTime.endTimeStr;
			GregorianCalendar sgc = new GregorianCalendar();//开始
			GregorianCalendar egc = new GregorianCalendar();//结束
			SimpleDateFormat   sdf   = new SimpleDateFormat("yyyy-MM-dd");   
			Date d1,d2;
			try {
				d1 = sdf.parse(startDate);
				d2 = sdf.parse(endDate);
				sgc.setTime(d1);
				egc.setTime(d2);
				
				chooseTime.startTime = sgc;
				chooseTime.endTime = egc;
				startCalendar = sgc;
				endCalendar = egc;
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
        	//--select Type
        	if(startDate.equals(endDate))
        	{
        		dateType = 0;
    			dateChart.setCurDate(startCalendar, dateType);
        	}
        	else
        	{
        		dateType = 2;
        		dateChart.setStartEndDate(startDate+"~"+endDate);
        	}
		}
		loadReportData();
	}
	
	/**
	 * 清空选择
	 */
	private void resetFilter(){
		((SearchDropDownView)menuView.findViewById(R.id.warehouse_search)).setText("");
		((SearchDropDownView)menuView.findViewById(R.id.warehouse_search)).setBranchId("");
		((SearchDropDownView)menuView.findViewById(R.id.branch)).setText("");
		chooseTime.clearSelfDefineTime();
		chooseTime.initData(3);
		warehouseId = "";
		warehouseName = "";
		branchId = "";
		branchName = "";
		startDate = "";
		endDate = "";
	}
	
	void loadReportData(){
		// The user's own branch overrides any branch picked, except for a system-branch user on
		// product type 1. For example, on product type 0 the query always uses the user's branch.
		if((BusiUtil.getProductType() != 1) || 
				((BusiUtil.getProductType() == 1) && 
						!UserLoginInfo.getInstances().getIsSysBranch()))
		{
			branchId = UserLoginInfo.getInstances().getBranchId();
		}
		
		// If building the request throws, the error is only printed and no request is sent.
		try {
			reportBusiness.queryBuyReportData(startDate, endDate, sobId, branchId, warehouseId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void handle(Object actionObj, MessageType type) {
		try {
			if(actionObj instanceof BusinessData){
				BusinessData data = (BusinessData)actionObj;
				// When a request fails, its message is shown in a dialog, except for the
				// tracking-record call, so a failed tracking save shows nothing to the user.
				if(data.getData().getBoolean(BusinessData.RP_IsSuccess)){
					if("ACT_ProductBuyReport".equals(data.getActionName())){
						showBuyReport(data.getData().getJSONObject(BusinessData.PARAM_DATA));
						
						// A reply that arrives while the filter menu is open closes it, so the new
						// result is visible.
						if(slidingMenu.isMenuShowing()){
							slidingMenu.toggle();
						}
						// Records a visit for module 1014, using the page entry time and the
						// current time.
						commonBusiness.saveBuriedPointRecord(1014, inPageTime,
								DateUtil.formatDateTime(new Date()),BusiUtil.getOperateDescByModuleId(
								1014));
					}
				}else{
					if (!CommonBusiness.ACT_SaveBuriedPointRecord
							.equals(data.getActionName())){
    					sendMessageToActivity(data.getData().getString(BusinessData.RP_Message),
    							MessageType.SHOW_DIALOG);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Runs for every reply, including after a caught JSONException.
		super.handle(actionObj, type);
	}
	
	/**
	 * Fills the totals and the top rows from the reply. BuyObj is required: without it a
	 * JSONException is thrown before any view changes. A present ProductObj alone marks the period
	 * as having purchases; SupplierObj is optional and becomes an empty object when absent.
	 */
	private void showBuyReport(JSONObject data){
		try {
			JSONObject buyObj = data.getJSONObject("BuyObj");
			
			boolean hasBuyData = false;
			
			String supplierObjStr = "";
			String productObjStr = "";
			
			String supplierName = "";
			String productName = "";
			String supplierAmt = "";
			String productAmt = "";
			
			//规格和属性
			String spec = "";
			String attribute = "";
			
			if(data.has("ProductObj"))
			{
				hasBuyData = true;
				productObjStr = data.getString("ProductObj");
				
				if(data.has("SupplierObj"))
					supplierObjStr = data.getString("SupplierObj");
				
				JSONObject productObj  = new JSONObject(productObjStr);
				JSONObject supplierObj = StringUtil.isStringEmpty(supplierObjStr)
						? new JSONObject() : new JSONObject(supplierObjStr);

				supplierName = BusiUtil.getValue(supplierObj, "suppliername");
				productName = BusiUtil.getValue(productObj, "productname");
				supplierAmt = BusiUtil.getValue(supplierObj, "buyamt");
				productAmt = BusiUtil.getValue(productObj, "buyamt");
				spec = BusiUtil.getValue(productObj, "productform");
				attribute = BusiUtil.getValue(productObj, "productproperty");
				
				attribute = BusiUtil.formatPropertyList(attribute);
				
				// Product type 2 never shows the attribute part of the product label.
				if(BusiUtil.getProductType() == 2)
				{
					hasBuyData = true;
					attribute = "";
				}
			}
			
			// The chart reads the keys BuyTotalCount and BuyAmt; the count goes through
			// StringUtil.getStockCount first.
			JSONObject totalObj = new JSONObject();
			totalObj.put("BuyTotalCount", StringUtil.getStockCount(
						BusiUtil.getValue(buyObj, "buytotal")));//进货次数
			totalObj.put("BuyAmt", BusiUtil.getValue(buyObj, "buyamt"));//进货金额
			buyChart.setData(totalObj);
			
			TextView supName = (TextView) findViewById(R.id.top_supplier_name);
			TextView supAmount = (TextView) findViewById(R.id.top_supplier_amt);
			TextView proName = (TextView) findViewById(R.id.top_product_name);
			TextView proAmount = (TextView) findViewById(R.id.top_product_amt);
			
			// Without a ProductObj the amount fields are hidden and both names show the "no
			// purchases" text.
			if(!hasBuyData)//无进货
			{
				 supAmount.setVisibility(View.GONE);
				 proAmount.setVisibility(View.GONE);
				 
				 supName.setText("未发生进货");
				 proName.setText("未发生进货");
			}
			else
			{
				 supAmount.setVisibility(View.VISIBLE);
				 proAmount.setVisibility(View.VISIBLE);
				 
				 
				 supName.setText(supplierName);
				 // Empty parts are left out together with their slash; for example name "Tea",
				 // spec "500g" and an empty attribute give "Tea/500g".
				 proName.setText(productName + ((StringUtil.isStringEmpty(spec))?"":("/" + spec))
						 + ((StringUtil.isStringEmpty(attribute))?"":("/" + attribute)));
				 
				 
				// Amounts are formatted with the inherited MoneyDecimalDigits.
				supAmount.setText(StringUtil.parseMoneyView(supplierAmt, MoneyDecimalDigits));
				proAmount.setText(StringUtil.parseMoneyView(productAmt, MoneyDecimalDigits));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isProc = false;
		// Back closes an open filter menu first and only leaves the screen once the menu is shut.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(slidingMenu.isMenuShowing()){
				slidingMenu.toggle();
				isProc = true;
			}
		}
		if(!isProc)
			return super.onKeyDown(keyCode, event);
		else
			return true;
	}

	@Override
	public void onClick(View v) {
		// Passes the current filter and the chart's period text as Duration to the list screen.
		if(v.getId() == R.id.buy_detail){
			Intent intent = new Intent();
			intent.setAction(WiseActions.BuyReportList_Action);
			
			intent.putExtra("StartDate", startDate);
			intent.putExtra("EndDate", endDate);
			intent.putExtra("BranchId", branchId);
			intent.putExtra("BranchName", branchName);
			intent.putExtra("WarehouseId", warehouseId);
			intent.putExtra("WarehouseName", warehouseName);
			intent.putExtra("SOBId", sobId);
			intent.putExtra("Duration", dateChart.getCurTime(false));
			startActivity(intent);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) 
	{
		if(data != null){
			// Request 2 sets the branch only when resultCode is also 2, and it also sets the book
			// id sobId; request 3 sets the warehouse only when an Id extra is present. A null
			// result changes nothing.
			if(requestCode == 2){
				if(resultCode==2){
					branchId = BusiUtil.getValueFromIntent(data, "Id");
					branchName = BusiUtil.getValueFromIntent(data, "Name");
					sobId = BusiUtil.getValueFromIntent(data, "SOBId");
					((SearchDropDownView)menuView.findViewById(R.id.branch)).setText(branchId,branchName);
				}
			} 
			else if(3 == requestCode)
			{
				if(data.hasExtra("Id"))
				{
					warehouseId = data.getStringExtra("Id");
					warehouseName = data.getStringExtra("Name");	
					((SearchDropDownView)menuView.findViewById(R.id.warehouse_search)).setText(warehouseId,warehouseName);//仓库
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Listening starts on resume and stops only in onStop, so shakes are still caught while the
	 * screen is paused but visible.
	 */
	@Override
    protected void onResume() {
        super.onResume();
        if(sensorManager != null)
            sensorManager.registerListener(sensorEventListener,
                    sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(sensorManager !=null)
            sensorManager.unregisterListener(sensorEventListener);
    }

    /**
     * Opens the help page with this report's module id, so it shows the matching help topic.
     */
    public void sharkAction() {
         Intent intent = new Intent();
         intent.setClass(baseContext, HelpPageActivity.class);
         intent.putExtra("ModuleId", HelpCenterModuleIdConstant.Report_Buy);
         startActivity(intent);
    }
}
