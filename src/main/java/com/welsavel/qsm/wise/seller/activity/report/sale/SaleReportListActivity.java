/*
 * Shows a sales report as two swipeable tabs, one listing rows per product (tabType "0") and one
 * per customer ("1"), each with its own list, page index, class filter and loaded flag. onCreate
 * picks the starting tab from the IsClient extra. queryNextPage then binds the title bar and tab
 * buttons, works out the date range and title, and creates the ReportBusiness before query sends
 * the first request. query asks ReportBusiness for the current tab's page; handle takes the reply,
 * clears that tab's list on page one and lets addData append the rows. tabType is shared state
 * that queries, adapters, key lists, empty views and item clicks all read, so it must be switched
 * before a tab reloads.
 */
package com.welsavel.qsm.wise.seller.activity.report.sale;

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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.activity.BaseTabListActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.common.APPConstants;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.HelpCenterModuleIdConstantForOrderPlus;
import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.common.WiseActions;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.help.HelpPageActivity;
import com.welsavel.qsm.wise.seller.adapter.SaleReportListAdapter;
import com.welsavel.qsm.wise.seller.business.ReportBusiness;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the click listener for both tab buttons in queryNextPage, so onClick tells them
 * apart by view id.
 */
public class SaleReportListActivity extends BaseTabListActivity implements View.OnClickListener {

	/**
	 * Assigned in sendMoreMessage, so it is null until queryNextPage runs in onCreate; the page
	 * listener, search handlers and back key all use it.
	 */
	private TitleBarView titleBar;
	
	/**
	 * Marker under each tab button; wherever the tab changes, one is made visible and the other
	 * invisible, matching tabType.
	 */
	private ImageView productSelectIcon;
	private ImageView customerSelectIcon;
	private ViewPager viewPager;
	/**
	 * True only when the start intent carries IsClient; it selects the customer tab at start and
	 * makes sendRefreshMessage build the dates from millisecond extras.
	 */
	boolean isClient = false;
	/**
	 * Holds a yyyy-MM-dd string on the IsClient path, otherwise a copy of the StartDate/EndDate
	 * extras; sent with every query and forwarded on item clicks.
	 */
	String startDate = "";
	String endDate = "";
	/**
	 * Label placed before 销售 in the title. sendRefreshMessage fills it only on the IsClient path;
	 * otherwise it stays empty until onItemClick copies the Duration extra into it.
	 */
	String duration = "";
	
	/**
	 * Kept across reloads and tab switches and sent with both tabs' queries; it changes only when
	 * a search is submitted while the search bar is open.
	 */
	private String searchKeyword = "";
	// "0" = product tab, "1" = customer tab
	private String tabType = "0";
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only what 10 is acted on, and sharkAction is skipped while
			// BaseActivity.IsOpenHelpPage is true.
			if (msg.what == 10) {
				if (BaseActivity.IsOpenHelpPage)
					return;
				sharkAction();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, so any override the base class reaches during its own
		// onCreate already sees tabType "1".
		if (getIntent().hasExtra("IsClient")) {
			isClient = getIntent().getBooleanExtra("IsClient", false);
			tabType = "1";
		}
		super.onCreate(savedInstanceState);
		// Order matters: queryNextPage assigns titleBar, startDate, endDate and reportBusiness,
		// all of which query uses; calling query first would hit a null reportBusiness.
		queryNextPage();
        query();
	}
	
	@Override
	public void InitViewPager() {
		// Chooses the first page from tabType, which onCreate has already set from IsClient.
		if ("0".equals(tabType)) {
			setCurrentTabIndex(0);
		} else {
			setCurrentTabIndex(1);
		}
		viewPager = (ViewPager) findViewById(R.id.vPager);
		LayoutInflater lf = getLayoutInflater();
		// Both tabs inflate the same inner list layout. tabList position 0 is the product page and
		// position 1 the customer page, matching the indices onPageSelected switches on.
		View view1 = lf.inflate(R.layout.buy_report_inner_list, null);
		View view2 = lf.inflate(R.layout.buy_report_inner_list, null);
		tabList.add(view1);// 添加要切换的视图
		tabList.add(view2);
		viewPager.setAdapter(new TabPagerAdapter(tabList));// 视图适配器
		viewPager.setCurrentItem(curentTabIndex);
		// Registered after setCurrentItem, so the initial positioning does not reach this
		// listener.
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}
	
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// Each case updates tabType before sendLoadMessage, so a load started here queries the
			// newly selected tab.
			switch (arg0) {
			case 0:
				tabType = "0";
				setCurrentTabIndex(0);
				productSelectIcon.setVisibility(View.VISIBLE);
				customerSelectIcon.setVisibility(View.INVISIBLE);
				
				// A tab is loaded the first time it is shown. Once its flag is set, swiping back
				// shows the kept rows without a new request.
				if(!already_load_tab_one) {
					sendLoadMessage();
				}
				
				// The product search hint lists 属性 unless the product type is 2.
				if(2 != BusiUtil.getProductType()) {
					titleBar.setSearchHint("搜索编号、名称、规格、属性");
				} else {
					titleBar.setSearchHint("搜索编号、名称、规格");
				}
				// Replaces the second title button so that it opens the class picker for the tab
				// now shown.
				titleBar.setBtnRightSecond(R.drawable.title_class_btn,
						v -> openProductClassSelect(v), "商品分类搜索");
				break;
			case 1:
				tabType = "1";
				setCurrentTabIndex(1);
				productSelectIcon.setVisibility(View.INVISIBLE);
				customerSelectIcon.setVisibility(View.VISIBLE);
				if(!already_load_tab_two) {
					sendLoadMessage();
				}
				titleBar.setSearchHint("搜索客户编号、客户名称");
				titleBar.setBtnRightSecond(R.drawable.title_class_btn,
						v -> openCustomerClassSelect(v), "客户分类搜索");
				break;
			}
		}
		/**
		 * Sends the same request as the outer openProductClassSelect: request code 1, answered in
		 * onActivityResult, which stores the picked product class.
		 */
		private void openProductClassSelect(View v) {
			Intent i = new Intent();
			i.putExtra("ClassId", productClassId);
			i.putExtra("ClassType", WiseActions.MerchandiseList_Action);
			i.setAction(WiseActions.ProductClassList_Action);
			startActivityForResult(i, 1);
		}
		/**
		 * Same request as the outer method: request code 111, with ActionType 111 passed to the
		 * picker.
		 */
		private void openCustomerClassSelect(View v) {
			Intent i = new Intent();
			i.setAction(WiseActions.ContactsClassSelectActivity_Action);
			i.putExtra("ClassId", customerClassId);
			i.putExtra("ActionType", 111);
			startActivityForResult(i, 111);
		}
	}
	/**
	 * Only stores the index; callers move the ViewPager themselves.
	 */
	public void setCurrentTabIndex(int curentTabIndex) {
		this.curentTabIndex = curentTabIndex;
	}
	
	/**
	 * Calls initTabViews and then reLoad for the tab the caller has just selected through tabType
	 * and the tab index.
	 */
	private void sendLoadMessage() {
		initTabViews();
		reLoad();
	}

	/**
	 * Setup for onCreate: view lookup and starting tab, then dates and title, then search wiring
	 * and the ReportBusiness. sendMoreMessage must run first because it assigns titleBar, which
	 * sendRefreshMessage uses.
	 */
	private void queryNextPage() {
		sendMoreMessage();
		sendRefreshMessage();
		
		titleBar.setBtnRightFirst(R.drawable.title_search_btn,
				v -> onSearchClick(v), "搜索");
		// The keyboard action runs the same logic as the search button.
		titleBar.getSearchEditText().setOnEditorActionListener((v, actionId,
				event) -> onSearchEditorAction(v, actionId, event));
		
		((Button)this.findViewById(R.id.product_btn)).setOnClickListener(this);
		((Button)this.findViewById(R.id.customer_btn)).setOnClickListener(this);
		
		// Created last; query depends on it, so nothing may query before this line has run.
		reportBusiness = new ReportBusiness(this);
	}
	
	/**
	 * Search takes two steps. The first press only opens the search bar with a hint for the
	 * current tab; the next press takes its text as searchKeyword and reloads.
	 */
	private void onSearchClick(View v) {
		if (titleBar.getSearchIsShow()) {
			searchKeyword = titleBar.getSearchValue();
			reLoad();
		} else {
			if ("0".equals(tabType)) {
				if(2 != BusiUtil.getProductType()) {
					titleBar.showSearchCondition(true,"搜索编号、名称、规格、属性");
				} else {
					titleBar.showSearchCondition(true,"搜索编号、名称、规格");
				}
			} else if ("1".equals(tabType)) {
				titleBar.showSearchCondition(true,"搜索客户编号、客户名称");
			}
		}
	}

	/**
	 * Returns true in both branches, so the editor action is always consumed.
	 */
	private boolean onSearchEditorAction(TextView v, int actionId, KeyEvent event) {
		if (titleBar.getSearchIsShow()) {
			searchKeyword = titleBar.getSearchValue();
			reLoad();
		} else {
			if ("0".equals(tabType)) {
				if(2 != BusiUtil.getProductType()) {
					titleBar.showSearchCondition(true,"搜索编号、名称、规格、属性");
				} else {
					titleBar.showSearchCondition(true,"搜索编号、名称、规格");
				}
			} else if ("1".equals(tabType)) {
				titleBar.showSearchCondition(true,"搜索客户编号、客户名称");
			}
		}
		return true;
	}

	/**
	 * Finds the title bar and tab markers, then sets the starting tab. On the IsClient path
	 * tabType is already "1" from onCreate, so only the markers, index and customer class button
	 * are set.
	 */
	private void sendMoreMessage() {
		titleBar = (TitleBarView) this.findViewById(R.id.titleBar);
		productSelectIcon = (ImageView) this.findViewById(R.id.product_select);
		customerSelectIcon = (ImageView) this.findViewById(R.id.customer_select);
		if(isClient) {
			productSelectIcon.setVisibility(View.INVISIBLE);
			customerSelectIcon.setVisibility(View.VISIBLE);
			setCurrentTabIndex(1);
			titleBar.setBtnRightSecond(R.drawable.title_class_btn,
					v -> openCustomerClassSelect(v), "客户分类搜索");
		} else {
			tabType = "0";
			productSelectIcon.setVisibility(View.VISIBLE);
			customerSelectIcon.setVisibility(View.INVISIBLE);
			setCurrentTabIndex(0);
			titleBar.setBtnRightSecond(R.drawable.title_class_btn,
					v -> openProductClassSelect(v), "商品分类搜索");
		}
	}
	
	private void openCustomerClassSelect(View v) {
		Intent i = new Intent();
		i.setAction(WiseActions.ContactsClassSelectActivity_Action);
		i.putExtra("ClassId", customerClassId);
		i.putExtra("ActionType", 111);
		startActivityForResult(i, 111);
	}
	
	private void openProductClassSelect(View v) {
		Intent i = new Intent();
		i.putExtra("ClassId", productClassId);
		i.putExtra("ClassType", WiseActions.MerchandiseList_Action);
		i.setAction(WiseActions.ProductClassList_Action);
		startActivityForResult(i, 1);
	}
	
	/**
	 * Sets startDate, endDate and the title. On the IsClient path a missing millisecond extra
	 * defaults to 0, which formats as the epoch day in the device time zone.
	 */
	private void sendRefreshMessage() {
		if(isClient) {
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
			long startTimeMills = getIntent().getLongExtra("StartTimeInMilli", 0);
			Date startTime = new Date(startTimeMills);
			startDate = simpleDateFormat.format(startTime);
			long endTimeMills = getIntent().getLongExtra("EndTimeInMilli", 0);
			Date endTime = new Date(endTimeMills);
			endDate = simpleDateFormat.format(endTime);
			int reportType = getIntent().getIntExtra("ReportType", 0);
			// nowTime is captured before any Calendar.add, so later shifts of calendar do not move
			// it.
			Calendar calendar = Calendar.getInstance();
			Date nowTime = new Date(calendar.getTimeInMillis());
			// Day report. A start that formats to the same yyyy-MM-dd as now gives 今日, one
			// matching now minus one day gives 昨日, and anything else shows the start date itself.
			if (reportType == 0) {
				SimpleDateFormat simpleDateFormatDay = new SimpleDateFormat("yyyy-MM-dd");
				String nowDay = simpleDateFormatDay.format(nowTime);
				if (startDate.equals(nowDay)) {
					duration = "今日";
				} else {
					calendar.add(Calendar.DATE, -1);
					String yesterday = simpleDateFormatDay.format(new Date(calendar.getTimeInMillis()));
					if (startDate.equals(yesterday)) {
						duration = "昨日";
					} else {
						duration = startDate;
					}
				}
				
			} else if (reportType == 1) {
				// Month report, compared only by yyyy-MM: any start in the current month gives 本月,
				// any start in the previous month gives 上个月, and otherwise the full range is
				// shown.
				SimpleDateFormat simpleDateFormatDay = new SimpleDateFormat("yyyy-MM");
				String month = simpleDateFormatDay.format(startTime);
				if (month.equals(simpleDateFormatDay.format(nowTime))) {
					duration = "本月";
				} else {
					// Calendar.MONTH also rolls the year, so when now is in January the previous
					// month is December of the year before.
					calendar.add(Calendar.MONTH, -1);
					if (month.equals(simpleDateFormatDay.format(new Date(calendar.getTimeInMillis())))){
						duration = "上个月";
					} else{
						duration = startDate + "~" + endDate;
					}
				}
			} else if (reportType == 2) {
				// reportType 2 always shows the range. Any other value leaves duration empty, so
				// the title reads just 销售.
				duration = startDate + "~" + endDate;
			}
			titleBar.setTitle(duration + "销售");
		} else {
			// This local duration shadows the field, so the field stays empty on this path;
			// onItemClick fills it from the same extra when needed.
			String duration = BusiUtil.getValueFromIntent(this.getIntent(), "Duration");
			titleBar.setTitle(duration +"销售");
			startDate = BusiUtil.getValueFromIntent(this.getIntent(), "StartDate");
			endDate = BusiUtil.getValueFromIntent(this.getIntent(), "EndDate");
		}
	}
	/**
	 * Set in queryNextPage and null until then.
	 */
	private ReportBusiness reportBusiness = null;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null result leaves the filters unchanged. resultCode is not checked, so any returned
		// data is applied.
		if (data != null) {
			if (requestCode == 1) {
				// Request code 1 comes from the product class picker and 111 from the customer
				// one; each stores its own filter and then calls reLoad.
				productClassId = data.getStringExtra("ClassId");
				reLoad();
			} else if (111 == requestCode) {
				customerClassId = data.getStringExtra("ClassId");
				reLoad();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Class filters sent as the first query argument, the product one for tab "0" and the customer
	 * one for tab "1"; empty until a picker returns a value.
	 */
	private String productClassId = "";
	private String customerClassId = "";
	@Override
	public void query() {
		// Branch, warehouse, SOB and sale range are read again from the start intent on every
		// query; this screen never changes them.
		String branchId = BusiUtil.getValueFromIntent(this.getIntent(),
				"BranchId"); // 分支机构
		String warehouseId = BusiUtil.getValueFromIntent(this.getIntent(),
				"WarehouseId"); // 仓库

		String sobId = BusiUtil.getValueFromIntent(this.getIntent(),
				"SOBId");
		String saleRange = BusiUtil.getValueFromIntent(this.getIntent(),
				"SaleRange");
		try {
			// The class id and page index are the only arguments that differ between tabs; tabType
			// itself is passed as well.
			if("0".equals(tabType)) {
				reportBusiness.querySaleReportListData(productClassId, branchId,
						warehouseId, startDate, endDate, searchKeyword,curPageIndex_one,
						APPConstants.PageMiddleSize, sobId, tabType, saleRange);
			} else {
				reportBusiness.querySaleReportListData(customerClassId, branchId,
						warehouseId, startDate, endDate, searchKeyword,curPageIndex_two,
						APPConstants.PageMiddleSize, sobId, tabType, saleRange);
			}
		} catch (JSONException e) {
			// A JSON error skips the request, but super.query() below still runs.
			e.printStackTrace();
		}
		super.query();
	}

	@Override
	public int getLayout() {
		return R.layout.sale_report_list;
	}

	@Override
	public void handle(Object obj, MessageType messageType) {
		try {
			if (obj instanceof BusinessData) {
				BusinessData retObj = (BusinessData) obj;
				// Only successful ACT_ProductSaleListReport replies are consumed here. The rows
				// come from Data.DataList and are stored back under PARAM_DATA for addData.
				if (retObj.getData().getBoolean(BusinessData.RP_IsSuccess)) {
					if ("ACT_ProductSaleListReport"
							.equals(retObj.getActionName())) {
						JSONObject data = retObj.getData().getJSONObject(
								"Data");
						JSONArray content = data.getJSONArray("DataList");

						retObj.getData().put(BusinessData.PARAM_DATA, content);
						// Only the current tab's first page clears its list, so a first page
						// replaces what that tab shows and a later page adds to it. The other
						// tab's rows are kept.
						if("0".equals(tabType)) {
							if (curPageIndex_one == 1) listData_one.clear();
						} else if (curPageIndex_two == 1) {
							listData_two.clear();
						}
						addData(retObj, "");
					}
				} else {
					// The timeout dialog appears only for this action when RequstState equals
					// TimeOutCode; any other failed reply, whatever its action, shows its
					// RP_Message.
					if ("ACT_ProductSaleListReport".equals(
							retObj.getActionName())
							&& StringUtil.isStringNotEmpty(retObj.getData()
									.getString(BusinessData.RequstState))
							&& BusinessData.TimeOutCode.equals(retObj.getData()
									.getString(BusinessData.RequstState))) {
						confirm(
								getResources().getString(R.string.time_out_tip),
								"确定", "取消", (dialog, arg1) -> {
									onTimeoutRetry(dialog, arg1);
								}, (dialog, arg1) -> {
									onTimeoutCancel(dialog, arg1);
								});
					} else {
						sendMessageToActivity(retObj.getData().getString(
								BusinessData.RP_Message), MessageType.SHOW_DIALOG);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Runs for every message, whether or not it was handled above.
		super.handle(obj, messageType);
	}
	
	/**
	 * Restores the current tab's list and hides its no-data layout, undoing what setNoData may
	 * have shown, then calls onRefresh.
	 */
	private void onTimeoutRetry(DialogInterface dialog, int arg1) {
		if("0".equals(tabType)) {
			mPullDownView_one.setVisibility(View.VISIBLE);
			llNoDataRoot_one.setVisibility(View.GONE);
		} else {
			mPullDownView_two.setVisibility(View.VISIBLE);
			llNoDataRoot_two.setVisibility(View.GONE);
		}
		onRefresh();
	}

	/**
	 * Cancel takes no action; the current tab keeps what it shows.
	 */
	private static void onTimeoutCancel(DialogInterface dialog, int arg1) {
	}

	@Override
	public ArrayAdapter<Map<String, Object>> getListDataAdapter() {
		if("0".equals(tabType)) {
			return new SaleReportListAdapter(this, listData_one, tabType);
		} else {
			return new SaleReportListAdapter(this, listData_two, tabType);
		}
	}

	@Override
	public void initListItemKey() {
		// Clearing first keeps repeated calls from stacking duplicate keys. The product tab uses
		// 19 keys including product and property fields; the customer tab uses 12, adding client
		// name, id and client sale count.
		if("0".equals(tabType)) {
			listItemKey_one.clear();
			listItemKey_one.add(SaleReportListAdapter.PARAM_barcode);
			listItemKey_one.add(SaleReportListAdapter.PARAM_productcode);
			listItemKey_one.add(SaleReportListAdapter.PARAM_productform);
			listItemKey_one.add(SaleReportListAdapter.PARAM_productid);
			listItemKey_one.add(SaleReportListAdapter.PARAM_productimg);
			listItemKey_one.add(SaleReportListAdapter.PARAM_productname);
			listItemKey_one.add(SaleReportListAdapter.PARAM_propertytext);
			listItemKey_one.add(SaleReportListAdapter.PARAM_returnamt);
			listItemKey_one.add(SaleReportListAdapter.PARAM_returncount);
			listItemKey_one.add(SaleReportListAdapter.PARAM_saleamt);
			listItemKey_one.add(SaleReportListAdapter.PARAM_saleaverageamt);
			listItemKey_one.add(SaleReportListAdapter.PARAM_salecount);
			listItemKey_one.add(SaleReportListAdapter.PARAM_salegrossprofit);
			listItemKey_one.add(SaleReportListAdapter.PARAM_salegrossprofitmargin);
			listItemKey_one.add(SaleReportListAdapter.PARAM_saletax);
			listItemKey_one.add(SaleReportListAdapter.PARAM_SNManage);
			listItemKey_one.add(SaleReportListAdapter.PARAM_unitname);
			listItemKey_one.add(SaleReportListAdapter.PARAM_productstate);
			listItemKey_one.add(SaleReportListAdapter.PARAM_isdecimal);
		} else {
			listItemKey_two.clear();
			listItemKey_two.add(SaleReportListAdapter.PARAM_returnamt);
			listItemKey_two.add(SaleReportListAdapter.PARAM_returncount);
			listItemKey_two.add(SaleReportListAdapter.PARAM_saleamt);
			listItemKey_two.add(SaleReportListAdapter.PARAM_saleaverageamt);
			listItemKey_two.add(SaleReportListAdapter.PARAM_salecount);
			listItemKey_two.add(SaleReportListAdapter.PARAM_salegrossprofit);
			listItemKey_two.add(SaleReportListAdapter.PARAM_salegrossprofitmargin);
			listItemKey_two.add(SaleReportListAdapter.PARAM_saletax);
			listItemKey_two.add(SaleReportListAdapter.PARAM_unitname);
			listItemKey_two.add(SaleReportListAdapter.PARAM_clientname);
			listItemKey_two.add(SaleReportListAdapter.PARAM_clientid);
			listItemKey_two.add(SaleReportListAdapter.PARAM_clientsalecount);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		try {
			// Taps are ignored while getIsRefreshing is true.
			if (!getIsRefreshing()) {
				Intent intent = new Intent();
				// arg2 indexes the current tab's list directly. An out-of-range index throws, and
				// the catch at the end swallows it.
				if("0".equals(tabType)) {
					String productName = BusiUtil.getValueFromMap(listData_one
							.get(arg2), SaleReportListAdapter.PARAM_productname);
					String productId = BusiUtil.getValueFromMap(listData_one
							.get(arg2), SaleReportListAdapter.PARAM_productid);
					String productImg = BusiUtil.getValueFromMap(listData_one
							.get(arg2), SaleReportListAdapter.PARAM_productimg);
					String productBarCode = BusiUtil.getValueFromMap(listData_one
							.get(arg2), SaleReportListAdapter.PARAM_barcode);
					String saleCount = BusiUtil.getValueFromMap(listData_one
							.get(arg2), SaleReportListAdapter.PARAM_salecount);
					String amount = BusiUtil.getValueFromMap(listData_one.get(arg2),
							SaleReportListAdapter.PARAM_saleamt);
					String saleMount = BusiUtil.getValueFromMap(listData_one
							.get(arg2), SaleReportListAdapter.PARAM_saleaverageamt);
					String saleProfit = BusiUtil.getValueFromMap(listData_one
							.get(arg2), SaleReportListAdapter.PARAM_salegrossprofit);
					String saleProfitRate = BusiUtil.getValueFromMap(listData_one
							.get(arg2), SaleReportListAdapter.PARAM_salegrossprofitmargin);
					String returnCount = BusiUtil.getValueFromMap(listData_one
							.get(arg2), SaleReportListAdapter.PARAM_returncount);
					String returnAmount = BusiUtil.getValueFromMap(listData_one
							.get(arg2), SaleReportListAdapter.PARAM_returnamt);
					String unitName = BusiUtil.getValueFromMap(listData_one
							.get(arg2), SaleReportListAdapter.PARAM_unitname);
					String taxAmount = BusiUtil.getValueFromMap(listData_one
							.get(arg2), SaleReportListAdapter.PARAM_saletax);
					String isDecimalStr = BusiUtil.getValueFromMap(listData_one
							.get(arg2), SaleReportListAdapter.PARAM_isdecimal);
					String productForm = BusiUtil.getValueFromMap(listData_one
							.get(arg2), SaleReportListAdapter.PARAM_productform);
					// The property text is reformatted by BusiUtil.formatPropertyList before it is
					// passed on.
					String propertyList = BusiUtil.formatPropertyList(BusiUtil.getValueFromMap(listData_one
							.get(arg2), SaleReportListAdapter.PARAM_propertytext));

					intent.putExtra("ProductName", productName);
					intent.putExtra("ProductId", productId);
					intent.putExtra("ProductImg", productImg);
					intent.putExtra("Barcode", productBarCode);
					// Counts go through StringUtil.getStockCount; amounts, rates and ids are
					// passed on as read.
					intent.putExtra("SaleCount", StringUtil.getStockCount(saleCount));
					intent.putExtra("SaleAmt", amount);
					intent.putExtra("SaleAverage", saleMount);
					intent.putExtra("SaleProfit", saleProfit);
					intent.putExtra("SaleProfitRate",saleProfitRate);
					intent.putExtra("ReturnCount", StringUtil.getStockCount(returnCount));
					intent.putExtra("ReturnAmt", returnAmount);
					intent.putExtra("UnitName", unitName);
					intent.putExtra("TaxAmt", taxAmount);
					intent.putExtra("IsDecimal", isDecimalStr);
					intent.putExtra("ProductForm", productForm);
					LogUtil.d("12346579879",productForm+"1");
					intent.putExtra("PropertyList", propertyList);
					intent.putExtra("SOBId", BusiUtil.getValueFromIntent(getIntent(), "SOBId"));
					intent.setAction(WiseActions.SaleProductStatistics_Action);
				} else {
					String clientName = BusiUtil.getValueFromMap(listData_two
							.get(arg2), SaleReportListAdapter.PARAM_clientname);
					String clientId = BusiUtil.getValueFromMap(listData_two
							.get(arg2), SaleReportListAdapter.PARAM_clientid);

					// On the customer tab SaleCount comes from clientsalecount, not salecount.
					String saleCount = BusiUtil.getValueFromMap(listData_two
							.get(arg2), SaleReportListAdapter.PARAM_clientsalecount);
					String amount = BusiUtil.getValueFromMap(listData_two.get(arg2),
							SaleReportListAdapter.PARAM_saleamt);
					String saleProfit = BusiUtil.getValueFromMap(listData_two
							.get(arg2), SaleReportListAdapter.PARAM_salegrossprofit);
					String saleProfitRate = BusiUtil.getValueFromMap(listData_two
							.get(arg2), SaleReportListAdapter.PARAM_salegrossprofitmargin);
					String returnAmount = BusiUtil.getValueFromMap(listData_two
							.get(arg2), SaleReportListAdapter.PARAM_returnamt);
					String unitName = BusiUtil.getValueFromMap(listData_two
							.get(arg2), SaleReportListAdapter.PARAM_unitname);
					String taxAmount = BusiUtil.getValueFromMap(listData_two
							.get(arg2), SaleReportListAdapter.PARAM_saletax);
					intent.putExtra("UnitName",unitName);
					intent.putExtra("ClientName", clientName);
					intent.putExtra("SaleCount", StringUtil.getStockCount(saleCount));
					intent.putExtra("SaleAmt", amount);
					intent.putExtra("SaleProfit", saleProfit);
					intent.putExtra("SaleProfitRate",saleProfitRate);
					intent.putExtra("ReturnAmt", returnAmount);
					intent.putExtra("ClientId", clientId);
					intent.putExtra("TaxAmt", taxAmount);
					intent.setAction(WiseActions.SaleClientStatistics_Action);
				}

				// The forwarded range comes from the startDate/endDate fields. On the IsClient path
				// they were built from the millisecond extras, otherwise from the StartDate/EndDate extras.
				String startDate = this.startDate;
				String endDate = this.endDate;
				// Only on the non-IsClient path is duration empty here. The extra is then stored
				// in the field, so later clicks reuse it.
				if (StringUtil.isStringEmpty(duration)) {
					duration = BusiUtil.getValueFromIntent(this.getIntent(),
							"Duration");
				}
				String branchId = BusiUtil.getValueFromIntent(this.getIntent(),
						"BranchId"); // 分支机构
				String warehouseId = BusiUtil.getValueFromIntent(this.getIntent(),
						"WarehouseId"); // 仓库
				String branchName = BusiUtil.getValueFromIntent(this.getIntent(),
						"BranchName"); // 分支机构
				String warehouseName = BusiUtil.getValueFromIntent(this.getIntent(),
						"WarehouseName"); // 仓库
				String saleRange = BusiUtil.getValueFromIntent(this.getIntent(),
						"SaleRange");
				// These extras are shared by both target screens.
				intent.putExtra("BranchName", branchName);
				intent.putExtra("WarehouseName", warehouseName);
				intent.putExtra("WarehouseId", warehouseId);
				intent.putExtra("StartDate", startDate);
				intent.putExtra("EndDate", endDate);
				intent.putExtra("BranchId", branchId);
				intent.putExtra("Duration", duration);
				intent.putExtra("SaleRange", saleRange);
				startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first closes an open search bar and is consumed; only the next press reaches
			// the base class.
			if(titleBar.getSearchIsShow()) {
				titleBar.hideSearch();
				return true;
			} else {
				return super.onKeyDown(keyCode, event);
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	@Override
	public void setNoData(boolean no_data) {
		if (no_data) {
			if("0".equals(tabType)) {
				mPullDownView_one.setVisibility(View.GONE);
				llNoDataRoot_one.setVisibility(View.VISIBLE);
			} else {
				mPullDownView_two.setVisibility(View.GONE);
				llNoDataRoot_two.setVisibility(View.VISIBLE);
			}
		} else {
			if("0".equals(tabType)) {
				mPullDownView_one.setVisibility(View.VISIBLE);
				llNoDataRoot_one.setVisibility(View.GONE);
			} else {
				mPullDownView_two.setVisibility(View.VISIBLE);
				llNoDataRoot_two.setVisibility(View.GONE);
			}
		}
	}
	@Override
	public void onClick(View v) {
		// Tab buttons set tabType and the markers, then move the ViewPager. If the page actually
		// changes, onPageSelected does the loading and the title bar updates.
		int id = v.getId();
		if (id == R.id.product_btn) {
			curentTabIndex = 0;
			tabType = "0";
			productSelectIcon.setVisibility(View.VISIBLE);
			customerSelectIcon.setVisibility(View.INVISIBLE);
			setCurrentTabIndex(0);
			viewPager.setCurrentItem(curentTabIndex);
		} else if (id == R.id.customer_btn) {
			curentTabIndex = 1;
			tabType = "1";
			productSelectIcon.setVisibility(View.INVISIBLE);
			customerSelectIcon.setVisibility(View.VISIBLE);
			setCurrentTabIndex(1);
			viewPager.setCurrentItem(curentTabIndex);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Registers the inherited accelerometer listener only when sensorManager is set. onStop
		// removes it, so no readings arrive while the activity is stopped.
		if (sensorManager != null) {
			sensorManager.registerListener(sensorEventListener, sensorManager
					.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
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

	public void sharkAction() {
		Intent intent = new Intent();
		// Only product type 51 with the customer tab open starts the help page for client
		// statistics; in every other case the intent is built and not used.
		if (BusiUtil.getProductType() == 51) {
			intent.setClass(baseContext, HelpPageActivity.class);
			if (tabType.equals("1")) {
				intent.putExtra("ModuleId", HelpCenterModuleIdConstantForOrderPlus.Report_Client_Statistics);
				startActivity(intent);
			}
		} 
	}
}
