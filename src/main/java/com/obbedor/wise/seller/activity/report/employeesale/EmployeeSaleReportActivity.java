/*
 * Shows a sales performance report per employee, as a pie chart and a staff list, for a date range
 * and optionally one branch. initView sets the first range, which is today, the last day of the
 * ledger period, or a range from intent extras, then wires the date arrows and the side filter
 * menu and runs the first query. Each date change updates startCalendar/endCalendar, the
 * startDate/endDate strings, reportType and the chart header before it calls queryReportData. The
 * reply arrives later in handle, which fills the list and chart and closes the menu. Tapping a
 * staff row opens a detail screen with that row's figures.
 */
package com.obbedor.wise.seller.activity.report.employeesale;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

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
import com.obbedor.app.core.views.CustomListView;
import com.obbedor.app.core.views.SearchDropDownView;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.help.HelpPageActivity;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.activity.main.MainWithFragmentsActivity;
import com.obbedor.wise.seller.adapter.EmployeeSaleOrderListAdapter;
import com.obbedor.wise.seller.business.ReportBusiness;
import com.obbedor.wise.seller.views.ReportDateChart;
import com.obbedor.wise.seller.views.VipSaleChart;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * reportType 0 is a single day, 1 is a calendar month, and 2 is a free range or all time. The
 * arrow handlers step the calendars only for 0 and 1.
 */
public class EmployeeSaleReportActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Used by queryReportData in place of branchId whenever the user may not pick a branch. It is
	 * static, so every instance shares it, and this class only reads it.
	 */
	public static String latestBranchId = "";
	public static int SELECT_BRANCH_INTENT = 3;

	private ReportBusiness reportBusiness = null;
	VipSaleChart vipSaleChart = null;

	/**
	 * Start and end of the queried range. They are kept in step with startDate/endDate, which are
	 * the values queryReportData passes on.
	 */
	Calendar startCalendar = Calendar.getInstance();
	Calendar endCalendar = Calendar.getInstance();
	ReportDateChart reportDateChart = null;

	/**
	 * Empty means all branches. A non-empty value also hides the branch column in the staff list.
	 */
	String branchId = "";
	String sobId = "";
	private String branchName = "全部门店";

	int reportType = 0;
	String startDate = "";
	String endDate = "";

	private View menuView = null;
	ChooseTime chooseTime = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The listener posts shake events to handler. It is registered in onResume and removed in
		// onStop.
		sensorEventListener = new JoyinWiseSensorEventListener(handler);
		setContentView(R.layout.employee_sale_report);

		initView();
	}

	private void initView(){

		// By default the range is today, as yyyy-MM-dd for both start and end.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Date sd = new Date(startCalendar.getTimeInMillis());
		startDate = format.format(sd);
		endDate = startDate;

		slidingMenu = initSlidingMenu(R.layout.report_screen_list_menu);
		menuView = slidingMenu.getMenu();
		// The warehouse filter is always hidden. The branch filter shows only for product type 1
		// with a system-branch user.
		menuView.findViewById(R.id.warehouse_search).setVisibility(View.GONE);
		if(1 == BusiUtil.getProductType()){
			if(!UserLoginInfo.getInstances().getIsSysBranch())
			{
				menuView.findViewById(R.id.branch).setVisibility(View.GONE);
				menuView.findViewById(R.id.line).setVisibility(View.GONE);
			}
			else {
				menuView.findViewById(R.id.branch).setVisibility(View.VISIBLE);
			}
		}else {
			menuView.findViewById(R.id.branch).setVisibility(View.GONE);
			((SearchDropDownView)menuView.findViewById(R.id.warehouse_search)).showLine(false);
		}

		chooseTime = (ChooseTime)menuView.findViewById(R.id.choose_time);
		TitleBarView mTitle = (TitleBarView)findViewById(R.id.titleBar);
		mTitle.setTitle("业绩报表");
		mTitle.setBtnRightSecond(R.drawable.title_filter_btn, new FilterClickListener(this),"业绩搜索");

		// Branch passed by the caller. The same extra is read again below, where BranchName
		// replaces the ContactName value taken here.
		if(getIntent().hasExtra("BranchId"))
		{
			branchId = getIntent().getStringExtra("BranchId");
			sobId = BusiUtil.getValueFromIntent(getIntent(),"SOBId");
			branchName = BusiUtil.getValueFromIntent(getIntent(), "ContactName");
		}
		vipSaleChart = new VipSaleChart(this);

		LinearLayout llReportChart = (LinearLayout) findViewById(R.id.chart_view);

		reportDateChart = vipSaleChart.getReportDateChart();

		// When data can't be edited, the range becomes the last day of the current ledger period.
		// The text after 至 is parsed as yyyy-MM, giving day 1 of that month, and one month plus
		// minus one day moves it to that month's last day.
		if(!LoginActivity.IsCanEditData)
		{
			Calendar cal = Calendar.getInstance();
			String sobPeriod = MainWithFragmentsActivity.curSob;
			String lastDay = sobPeriod.split("至")[1];

			DateFormat df = new SimpleDateFormat("yyyy-MM");
			try {
				Date dlastDay = df.parse(lastDay);

				dlastDay = DateUtil.addDay(DateUtil.addMonth(dlastDay, 1),-1);

				cal.setTime(dlastDay);
				startCalendar.setTime(dlastDay);
				endCalendar.setTime(dlastDay);
				startDate = cal.get(Calendar.YEAR)+"-"+(cal.get(Calendar.MONTH)+1)+"-"+cal.get(Calendar.DATE);
				endDate = startDate;

				reportDateChart.setStartEndDate(startDate);

				// Type 6 is the self-defined range, which onFinishClick handles the same way.
				chooseTime.setTime(startCalendar,endCalendar,startDate,endDate,6);

			} catch (ParseException e) {
				e.printStackTrace();
			}

		}
		else
		{
			chooseTime.initData(1);
		}

		if(getIntent().hasExtra("BranchId"))
		{
			branchId = getIntent().getStringExtra("BranchId");
			branchName = BusiUtil.getValueFromIntent(getIntent(), "BranchName");
			sobId = BusiUtil.getValueFromIntent(getIntent(),"SOBId");
			((SearchDropDownView)menuView.findViewById(R.id.branch)).setText(branchId,branchName);
		}

		// A caller may pass an explicit range in epoch milliseconds. A missing end extra defaults
		// to 0. ReportType 0, 1 or 2 sets the chart header, and any other value leaves reportType
		// as it was but is still handed to chooseTime.
		if(getIntent().hasExtra("StartTimeInMilli"))
		{
			long startTimeMil = getIntent().getLongExtra("StartTimeInMilli", 0);
			startCalendar.setTimeInMillis(startTimeMil);
			long endTimeMil = getIntent().getLongExtra("EndTimeInMilli", 0);
			endCalendar.setTimeInMillis(endTimeMil);

			int timetype = getIntent().getIntExtra("ReportType",0);

			Date ds = new Date(startTimeMil);
			Date de = new Date(endTimeMil);
			startDate = format.format(ds);
			endDate = format.format(de);

			if(timetype == 0) {
				reportType = 0;
				reportDateChart.setCurDate(startCalendar,reportType);
			}
			else if(timetype == 1) {
				reportType = 1;
				reportDateChart.setCurDate(startCalendar,reportType);
			}
			else if(timetype == 2) {
				reportType = 2;
				reportDateChart.setStartEndDate(startDate+"~"+endDate);
			}
			chooseTime.setTime(startCalendar,endCalendar,startDate,endDate,timetype);
		}

		// The chart's previous and next areas step the range through the two date click handlers
		// below.
		LinearLayout previousDate = reportDateChart.getPreviewsDateView();
		LinearLayout nextDate = reportDateChart.getNextDateView();

		previousDate.setOnClickListener(new PreviousDateClickListener(this));
		nextDate.setOnClickListener(new NextDateClickListener(this));

		llReportChart.addView(vipSaleChart);

		findViewById(R.id.clear_btn).setOnClickListener(new ClearClickListener(this));
		LinearLayout finishBtnParent = (LinearLayout)menuView.findViewById(R.id.ll_finish_btn);
		finishBtnParent.setOnClickListener(finishClickListener);
		// The parent row shows the pressed state of the finish button, and both views run the same
		// listener.
		finishBtnParent.setAddStatesFromChildren(true);
		Button finishBtn = (Button)menuView.findViewById(R.id.finish_btn);
		finishBtn.setOnClickListener(finishClickListener);

		reportBusiness = new ReportBusiness(EmployeeSaleReportActivity.this);

		// The first query runs last, so it uses the range and branch set above.
		queryReportData();
	}

	final void onFilterClick(View v){
		slidingMenu.showMenu();
	}

	/**
	 * Steps back one day for type 0 or one calendar month for type 1. For type 2 the calendars
	 * stay the same, but the header and strings are refreshed and the query still runs.
	 */
	final void onPreviousDateClick(View v){
		if(reportType == 0) {
			startCalendar.add(Calendar.DATE, -1);
			// From here both fields refer to the same Calendar object, so start and end move
			// together.
			endCalendar = startCalendar;
		}
		else if(reportType == 1) {
			startCalendar.add(Calendar.MONTH, -1);
			endCalendar.add(Calendar.MONTH,-1);

			// Calendar.add keeps the day where the new month allows it, so both ends are reset to
			// the month's real first and last day. For example, from a March range, start becomes
			// 1 February and end becomes the 28th or 29th.
			int ds = startCalendar.getActualMinimum(Calendar.DAY_OF_MONTH);
			int de = endCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
			startCalendar.set(Calendar.DAY_OF_MONTH, ds);
			endCalendar.set(Calendar.DAY_OF_MONTH, de);
		}

		reportDateChart.setCurDate(startCalendar,reportType);

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Date ds = new Date(startCalendar.getTimeInMillis());
		Date de = new Date(endCalendar.getTimeInMillis());
		startDate = format.format(ds);
		endDate = format.format(de);

		chooseTime.updateTimeView(startCalendar,endCalendar,startDate,endDate,reportType);

		queryReportData();
	}

	/**
	 * Mirrors onPreviousDateClick, moving one day or one month forward instead.
	 */
	final void onNextDateClick(View v){
		if(reportType == 0) {
			startCalendar.add(Calendar.DATE, 1);
			endCalendar = startCalendar;
		}
		else if(reportType == 1) {
			startCalendar.add(Calendar.MONTH, 1);
			endCalendar.add(Calendar.MONTH,1);

			int ds = startCalendar.getActualMinimum(Calendar.DAY_OF_MONTH);
			int de = endCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
			startCalendar.set(Calendar.DAY_OF_MONTH, ds);
			endCalendar.set(Calendar.DAY_OF_MONTH, de);
		}

		reportDateChart.setCurDate(startCalendar,reportType);

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Date ds = new Date(startCalendar.getTimeInMillis());
		Date de = new Date(endCalendar.getTimeInMillis());
		startDate = format.format(ds);
		endDate = format.format(de);

		chooseTime.updateTimeView(startCalendar,endCalendar,startDate,endDate,reportType);

		queryReportData();
	}

	final void onClearClick(View v){
		resetFilter();
	}

	/**
	 * Applies the side-menu choice. chooseTime.type below 3 maps to a day view, 3 or 4 to a month
	 * view, 5 to all time and 6 to the custom range.
	 */
	final void onFinishClick(View v){

		// This is a plain string comparison. It orders dates correctly only while both strings
		// are zero-padded yyyy-MM-dd of equal width. A custom start after its end stops here,
		// before anything is taken from chooseTime.
		if (chooseTime.isSelfDefineStartAfterEnd()){
			alert("开始日期不能大于结束日期");
			return ;
		}
		startCalendar = chooseTime.startTime;
		endCalendar = chooseTime.endTime;
		startDate = chooseTime.startTimeStr;
		endDate = chooseTime.endTimeStr;

		// The custom date inputs are kept only while the custom type is selected.
		if (chooseTime.type != 6){
			chooseTime.clearSelfDefineTime();
		}

		if (chooseTime.type < 3){
			reportType = 0;
			reportDateChart.setCurDate(startCalendar,reportType);
		}
		else if (chooseTime.type == 3 || chooseTime.type == 4){
			reportType = 1;
			reportDateChart.setCurDate(startCalendar,reportType);
		}
		else if (chooseTime.type == 5){
			reportType = 2;
			reportDateChart.setStartEndDate("全部");
		}
		else if (chooseTime.type == 6){

			// For a custom range, the strings come from the custom inputs, and fresh calendars are
			// parsed from them so that chooseTime and this activity share the same objects.
			chooseTime.startTimeStr = chooseTime.getSelfDefineStartDateStr();
			chooseTime.endTimeStr = chooseTime.getSelfDefineEndDateStr();

			startDate = chooseTime.startTimeStr;
			endDate = chooseTime.endTimeStr;

			Calendar startTime = new GregorianCalendar();
			Calendar endTime = new GregorianCalendar();

			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			try {
				Date dsd = format.parse(startDate);
				Date ded = format.parse(endDate);

				startTime.setTime(dsd);
				endTime.setTime(ded);
				chooseTime.startTime = startTime;
				chooseTime.endTime = endTime;
				startCalendar = startTime;
				endCalendar = endTime;


			} catch (ParseException e) {
				e.printStackTrace();
			}

			// A one-day custom range is shown as a day view, so the arrows then step it by one
			// day.
			if (startDate.equals(endDate)){
				reportType = 0;
				reportDateChart.setCurDate(startCalendar,reportType);
			}
			else{
				reportType = 2;
				reportDateChart.setStartEndDate(startDate+"~"+endDate);
			}
		}

		queryReportData();
	}

	/**
	 * Clears the branch and resets chooseTime to its type 1 default. Nothing is queried here, and
	 * the values take effect when onFinishClick runs.
	 */
	void resetFilter(){
		((SearchDropDownView)menuView.findViewById(R.id.branch)).setText("");

		chooseTime.clearSelfDefineTime();

		chooseTime.initData(1);

		branchId = "";
		branchName = "";

		startDate = "";
		endDate = "";

	}

	/**
	 * Asks for page 1 with Integer.MAX_VALUE rows so that every employee comes back at once. The
	 * reply is delivered to handle.
	 */
	void queryReportData(){
		// Only a head-office user of the multi-branch product may choose the branch freely
		if(1 != BusiUtil.getProductType() || !UserLoginInfo.getInstances().getIsSysBranch()){
			this.branchId = latestBranchId;
		}
		try {
			reportBusiness.queryEmployeePerformanceReportData(
					startDate, endDate, "", branchId, 1, Integer.MAX_VALUE,sobId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies each StaffList object into a Map for the adapter. ShowPercent defaults to true when
	 * it is absent, and a reply without StaffList leaves the list untouched.
	 */
	private void showStaffList(JSONObject result){
		if(result != null){
			try {
				if(result.has("StaffList")){
					boolean isShowPercent = true;
					if(result.has("ShowPercent"))
						isShowPercent = result.getBoolean("ShowPercent");

					JSONArray storeListArray = result.getJSONArray("StaffList");
					List<Map<String, Object>> staffList = new ArrayList<Map<String, Object>>();

					for (int i = 0; i < storeListArray.length(); i++) {
						JSONObject js = storeListArray.getJSONObject(i);
						Map<String, Object> jsMap = new HashMap<String, Object>();
						Iterator keyIter = js.keys();
						String key ;
						Object value ;
						while (keyIter.hasNext()) {
							key = (String) keyIter.next();
							value = js.get(key);
							jsMap.put(key, value);
						}
						staffList.add(jsMap);
					}

					CustomListView clientDetailList = (CustomListView)findViewById(R.id.employee_sale_order_list);
					clientDetailList.setFocusable(false);
					boolean showBranch = true;
					// The branch column is shown only when all branches are queried.
					if(!StringUtil.isStringEmpty(branchId))
						showBranch = false;
					clientDetailList.setAdapter(new EmployeeSaleOrderListAdapter(this,
							staffList,isShowPercent,showBranch));
					clientDetailList.setClickable(true);
					clientDetailList.setFocusable(true);

					// The listener keeps the same list the adapter shows, so a tapped position
					// indexes the right row.
					clientDetailList.setOnItemClickListener(new StaffItemClickListener(this,staffList));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	final void onStaffItemClick(List staffList,AdapterView<?> parent, View view, int position, long id){
		// Positions beyond the data rows are ignored.
		if(position < staffList.size()){
			String userId = BusiUtil.getValueFromMap((Map<String, Object>) staffList.get(position), "userid");

			// The user needs permission to view this employee's bills in the current branch, or a
			// toast is shown instead.
			if(!BusiUtil.getLocalUserCanLookOtherBill(userId,"",branchId))
			{
				AndroidUtil.showToastMessage(this,getString(R.string.no_perm_see_bill),1);
			}
			else
			{
				String staffName = BusiUtil.getValueFromMap((Map<String, Object>) staffList.get(position), "employename");
				String saleCount = StringUtil.getStockCount(BusiUtil.getValueFromMap(
						(Map<String, Object>) staffList.get(position), "saletotal"));
				String saleAmt = BusiUtil.getValueFromMap((Map<String, Object>) staffList.get(position), "saleamt");
				String saleProfit = BusiUtil.getValueFromMap((Map<String, Object>) staffList.get(position), "salegross");
				String saleDiscountAmt = BusiUtil.getValueFromMap((Map<String, Object>) staffList.get(position), "salediscountamt");
				String returnAmt = BusiUtil.getValueFromMap((Map<String, Object>) staffList.get(position), "salereturnamt");
				String staffBranchName = BusiUtil.getValueFromMap((Map<String, Object>) staffList.get(position), "branchname");
				String userType = BusiUtil.getValueFromMap((Map<String, Object>) staffList.get(position), "usertype");
				Intent i = new Intent();

				i.putExtra("UserType", userType);
				i.putExtra("EmployeeName",staffName);
				i.putExtra("UserId",userId);
				// The duration text is the chart header's current period label.
				i.putExtra("Duration",reportDateChart.getCurTime(true));
				i.putExtra("SaleCount",saleCount);
				i.putExtra("SaleAmt",saleAmt);
				i.putExtra("SaleProfit",saleProfit);
				i.putExtra("ReturnAmt",returnAmt);
				i.putExtra("DiscountAmt",saleDiscountAmt);
				i.putExtra("StartDate",startDate);
				i.putExtra("EndDate",endDate);
				i.putExtra("BranchId",branchId);
				i.putExtra("SOBId",sobId);
				i.putExtra("BranchName",staffBranchName);

				i.setAction(WiseActions.EmployeeSaleStatistics_Action);
				startActivity(i);
			}
		}
	}

	/**
	 * Successful performance-report replies fill the list and chart, close the menu and log a
	 * usage record. Failures show the server message in a dialog, except when the failed action is
	 * the usage-record save itself. super.handle always runs.
	 */
	@Override
	public void handle(Object msgObj, MessageType msgType) {
		try {
			if(msgObj instanceof BusinessData)
			{
				BusinessData bData = (BusinessData)msgObj;
				boolean isSuccess = bData.getData().getBoolean(BusinessData.RP_IsSuccess);
				if(isSuccess)
				{
					if("ACT_queryEmployeePerformanceReportData".equals(bData.getActionName()))
					{
						JSONObject result = bData.getData().getJSONObject(BusinessData.PARAM_DATA);
						showStaffList(result);
						fillChartData(result);
						if(slidingMenu.isMenuShowing())
							slidingMenu.toggle();

						// Records module 1019 with the page entry time and the current time.
						commonBusiness.saveBuriedPointRecord(1019,inPageTime,
								DateUtil.formatDateTime(new Date()), BusiUtil.getOperateDescByModuleId(1019));
					}
				}
				else
				{
					if(!CommonBusiness.ACT_SaveBuriedPointRecord.equals(bData.getActionName()))
					{
						sendMessageToActivity(bData.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		super.handle(msgObj, msgType);
	}

	/**
	 * Reshapes the response into the keys the pie chart reads. ClientCount holds the totals, and
	 * ClientList holds the TopList entries as SaleAmt/ClientName pairs. Both are added to data
	 * itself before it is passed on.
	 */
	private void fillChartData(JSONObject data)
	{
		if(data != null)
		{
			try {
				JSONObject clientCount = new JSONObject();
				clientCount.put("SaleAmt", BusiUtil.getValue(data, "SaleAmt"));
				clientCount.put("SaleCount", StringUtil.getStockCount(BusiUtil.getValue(data, "SaleCount")));
				clientCount.put("SaleProfitAmt", BusiUtil.getValue(data, "SalePro"));
				data.put("ClientCount", clientCount);

				JSONArray vipList = new JSONArray();
				JSONArray ja = data.getJSONArray("TopList");
				if(ja != null)
				{
					for(int i=0; i<ja.length(); i++)
					{
						JSONObject vip = new JSONObject();
						JSONObject topvip = ja.getJSONObject(i);
						vip.put("SaleAmt", BusiUtil.getValue(topvip, "saleamt"));
						vip.put("ClientName", BusiUtil.getValue(topvip, "employename"));
						vipList.put(vip);
					}
				}
				data.put("ClientList", vipList);
				vipSaleChart.initPieChart(data);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {


		// Back closes an open filter menu first and only then falls through to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && slidingMenu.isMenuShowing()) {
			slidingMenu.toggle();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	private View.OnClickListener finishClickListener = new FinishClickListener(this);

	/**
	 * A shake opens the help page unless a help page is already open.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what){
				case BaseActivity.SENSOR_SHAKE:
					if (!BaseActivity.IsOpenHelpPage)
						sharkAction();
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Request code 2 with result code 2 returns a branch as Id, Name and SOBId. It only updates
	 * the filter view, and the query runs on finish.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if(data != null){
			if(requestCode == 2) {
				if(resultCode == 2) {
					branchId = BusiUtil.getValueFromIntent(data,"Id");
					branchName = BusiUtil.getValueFromIntent(data,"Name");
					sobId = BusiUtil.getValueFromIntent(data,"SOBId");
					((SearchDropDownView)menuView.findViewById(R.id.branch)).setText(branchId,branchName);
				}
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		// Only forwards the click to the instrumentation agent. The buttons here use their own
		// listeners.
		VdsAgent.onClick(this, v);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The accelerometer is watched only while the screen is resumed. sensorManager may be
		// null, in which case shake detection is off.
		if (sensorManager!=null)
			sensorManager.registerListener(
					sensorEventListener,
					sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Unregistered in onStop, which pairs with the registration in onResume.
		if (sensorManager!=null)
			sensorManager.unregisterListener(sensorEventListener);
	}

	/**
	 * Opens the help page for the performance report module.
	 */
	public void sharkAction(){
		Intent i = new Intent();
		i.setClass(baseContext, HelpPageActivity.class);
		i.putExtra("ModuleId", HelpCenterModuleIdConstant.Report_Achievement);
		startActivity(i);
	}
}
