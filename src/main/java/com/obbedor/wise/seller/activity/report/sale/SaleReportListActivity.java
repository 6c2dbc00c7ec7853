/*
 * Shows a two-tab sales report for a date range, branch, warehouse and ledger passed in by the
 * launching intent: one page lists sales per product and the other per client. onCreate reads the
 * mode, initViews builds the title bar and tab buttons, and query sends a request through
 * ReportBusiness. The reply comes back into handle, which appends its rows with addData. The
 * string tabType is read by most methods to pick which page's list, page index, class filter,
 * adapter and empty view to use, so any path that switches tabs must update it together with
 * curentTabIndex and the two marker icons. Tapping a row opens a product or client statistics
 * screen with that row's figures and the report's dates and filters.
 */
package com.obbedor.wise.seller.activity.report.sale;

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

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.activity.BaseTabListActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.HelpCenterModuleIdConstantForOrderPlus;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.help.HelpPageActivity;
import com.obbedor.wise.seller.adapter.SaleReportListAdapter;
import com.obbedor.wise.seller.business.ReportBusiness;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaleReportListActivity extends BaseTabListActivity implements View.OnClickListener {
	/**
	 * Search text from the title bar. One value is shared by both tabs, so a keyword typed on one
	 * page is also sent when the other page queries.
	 */
	String keyword = "";
	/**
	 * Only "0" and "1" are assigned. Any value other than "0" is treated as the client tab by
	 * query, onTimeOutRetry, getListDataAdapter, initListItemKey, onItemClick and setNoData.
	 */
	String tabType = "0";//0 商品类  1 客户类
	TitleBarView titleBar;
	private ViewPager viewPager;
	private ReportBusiness reportBusiness = null;
	/**
	 * Class filters chosen in the class selection screens. Each tab has its own, and an empty
	 * string is sent until one is chosen.
	 */
	String productClassId = "";
	String clientClassId = "";
	private String lastWarehouseId = "";
	/**
	 * True when the launching intent asked for the client view. It also makes initTitle build the
	 * dates from millisecond extras.
	 */
	boolean isClient = false;
	/**
	 * These are yyyy-MM-dd strings in client mode and the raw extra values otherwise. They are
	 * sent with every query and forwarded to the detail screens.
	 */
	String startDate = "";
	String endDate = "";
	/**
	 * Period label. It stays empty outside client mode, where onItemClick falls back to the
	 * Duration extra.
	 */
	String durationText = "";
	private ImageView productSelectIcon,customerSelectIcon;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// tabType becomes "1" whenever the extra is present, but findViews resets it to "0" when
		// the value is false, so only a true value ends on the client tab. This runs before
		// initViews and query, which both read the mode.
		if(getIntent().hasExtra("IsClient")){
			isClient = getIntent().getBooleanExtra("IsClient", false);
			tabType = "1";
		}
		super.onCreate(savedInstanceState);
		initViews();
		query();
	}
	
	private void initViews(){
		findViews();
		initTitle();
		// The search button and the keyboard action share one flow. The first press opens the
		// search field with a hint; a press while it is open copies the typed keyword and reloads
		// the current tab.
		titleBar.setBtnRightFirst(R.drawable.title_search_btn, v -> onSearchClick(v), "搜索");
		titleBar.getSearchEditText().setOnEditorActionListener((v, actionId, event) -> {
			if(titleBar.getSearchIsShow())
			{
				keyword =  titleBar.getSearchValue();
				reLoad();
			}
			else
			{
				if("0".equals(tabType))
				{
					// Product type 2 drops attributes from the search hint; every other type
					// includes them.
					if(2 != BusiUtil.getProductType()){
						titleBar.showSearchCondition(true, "搜索编号、名称、规格、属性");						
					}else{
						titleBar.showSearchCondition(true, "搜索编号、名称、规格");						
					}
				}
				else if("1".equals(tabType))
				{
					titleBar.showSearchCondition(true, "搜索客户编号、客户名称");				
				}
			}	
			// Returning true consumes every editor action, so the keyboard's default handling
			// never runs.
			return true;
		});
		Button productBtn = (Button)  findViewById(R.id.product_btn);
        Button customerBtn = (Button)  findViewById(R.id.customer_btn);
        productBtn.setOnClickListener(this);
        customerBtn.setOnClickListener(this);
        // Created last in initViews. query calls it, so initViews must run before query in
        // onCreate.
        reportBusiness = new ReportBusiness(this);
	}

	/**
	 * Same logic as the editor action listener in initViews, so both must be changed together when
	 * hints or search behaviour change.
	 */
	final void onSearchClick(View v)
	{
		if(titleBar.getSearchIsShow())
		{
			keyword =  titleBar.getSearchValue();
			reLoad();
		}
		else
		{
			if("0".equals(tabType))
			{
				if(2 != BusiUtil.getProductType()){
					titleBar.showSearchCondition(true, "搜索编号、名称、规格、属性");						
				}
				else{
					titleBar.showSearchCondition(true, "搜索编号、名称、规格");						
				}
			}
			else if("1".equals(tabType))
			{
				titleBar.showSearchCondition(true, "搜索客户编号、客户名称");				
			}
		}	
	}
	
	private void findViews() {
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		productSelectIcon = (ImageView) findViewById(R.id.product_select);
		customerSelectIcon = (ImageView) findViewById(R.id.customer_select);
		// Picks the starting tab and the matching class-filter button. setCurrentTabIndex records
		// which page InitViewPager should show.
		if(isClient){
			productSelectIcon.setVisibility(View.INVISIBLE);
			customerSelectIcon.setVisibility(View.VISIBLE);
			setCurrentTabIndex(1);
			titleBar.setBtnRightSecond(R.drawable.classes, v -> onClientClassClick(v), "客户分类搜索");
		}else{
			// Resets tabType for the case where IsClient was present but false.
			tabType = "0";
			productSelectIcon.setVisibility(View.VISIBLE);
			customerSelectIcon.setVisibility(View.INVISIBLE);
			setCurrentTabIndex(0);
			titleBar.setBtnRightSecond(R.drawable.classes, v -> onProductClassClick(v), "商品分类搜索");
		}
		
	}

	/**
	 * Request code 111 routes the chosen client class back through onActivityResult. The current
	 * filter is passed along with it.
	 */
	final void onClientClassClick(View v)
	{
		Intent intent = new Intent();
		intent.setAction(WiseActions.ContactsClassSelectActivity_Action);
		intent.putExtra("ClassId", clientClassId);
		intent.putExtra("ActionType", 111);
		startActivityForResult(intent, 111);
	}
	
	/**
	 * Request code 1 routes the chosen product class back through onActivityResult.
	 */
	final void onProductClassClick(View v)
	{
		Intent intent = new Intent();
		intent.putExtra("ClassId", productClassId);
		intent.putExtra("ClassType", WiseActions.MerchandiseList_Action);
		intent.setAction(WiseActions.ProductClassList_Action);
		startActivityForResult(intent, 1);
	}
	
	private void initTitle(){
		if(isClient){
			// Missing millisecond extras default to 0 and so format as the epoch day in the device
			// time zone.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			long startTime = getIntent().getLongExtra("StartTimeInMilli", 0);
			Date date = new Date(startTime);
			startDate = sdf.format(date);
			long endTime = getIntent().getLongExtra("EndTimeInMilli", 0);
			Date endDate = new Date(endTime);
			this.endDate = sdf.format(endDate);
			
			int reportType = getIntent().getIntExtra("ReportType", 0);
			Calendar cal = Calendar.getInstance();
			Date curDate = new Date(cal.getTimeInMillis());
			// A start equal to today's yyyy-MM-dd gives 今日, one day earlier gives 昨日, and any
			// other day shows the date itself. The end date does not affect this label.
			if(reportType == 0){//日统计
				String todayStr = sdf.format(curDate);
				if(startDate.equals(todayStr)){
					durationText = "今日";
				}else{
					// Moving cal back does not affect the today comparison above, because curDate
					// was already taken from it.
					cal.add(Calendar.DATE, -1);
					String yesterdayTime = sdf.format(new Date(cal.getTimeInMillis()));
					if(startDate.equals(yesterdayTime))
						durationText = "昨日";
					else
						durationText = startDate;
				}
			}else if(reportType == 1){//月统计
				// Month reports compare only yyyy-MM. Stepping back one month from the 31st clamps
				// to the previous month's last day, so lastMonth is still the previous month.
				sdf = new SimpleDateFormat("yyyy-MM");
				String startMonth = sdf.format(date);
				String curMonth = sdf.format(curDate);
				if(startMonth.equals(curMonth)){
					durationText = "本月";
				}else{
					cal.add(Calendar.MONTH, -1);
					String lastMonth = sdf.format(new Date(cal.getTimeInMillis()));
					if(startMonth.equals(lastMonth))
						durationText = "上个月";
					else
						durationText = startDate + "~" + this.endDate;
				}
			}else if(reportType == 2){//自定义
				durationText = startDate + "~" + this.endDate;
			}
			// With a reportType other than 0, 1 and 2, durationText stays empty and the title
			// shows only the 销售 suffix.
			titleBar.setTitle(durationText + "销售");
		}else{
			// Outside client mode the label and dates are taken from the intent unchanged, and
			// durationText keeps its empty default.
			String duration = BusiUtil.getValueFromIntent(getIntent(), "Duration");
			titleBar.setTitle(duration+"销售");
			startDate = BusiUtil.getValueFromIntent(getIntent(), "StartDate");
			endDate = BusiUtil.getValueFromIntent(getIntent(), "EndDate");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only request codes 1 and 111 are handled, and only when data is non-null, so a return
		// without data keeps the old filter. resultCode is not consulted; any returned ClassId
		// replaces the filter and reloads the current tab.
		if(data != null){
			if(requestCode == 1){
				productClassId = data.getStringExtra("ClassId");
				reLoad();
			}else if(111 == requestCode)
			{
				clientClassId = data.getStringExtra("ClassId");
				reLoad();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void InitViewPager() {
		// Derives the index from tabType so the pager opens on the tab chosen in onCreate.
		if("0".equals(tabType)){
			setCurrentTabIndex(0);
		}else{
			setCurrentTabIndex(1);
		}
		viewPager = (ViewPager) findViewById(R.id.vPager);
		
		LayoutInflater mli = getLayoutInflater();
		// Both pages inflate the same layout. Which rows each one shows is decided by tabType and
		// the _one/_two fields inherited from the base class.
		View view   = mli.inflate(R.layout.buy_report_inner_list, null);
		View view2  = mli.inflate(R.layout.buy_report_inner_list, null);
	
		tabList.add(view);
		tabList.add(view2);
		TabPagerAdapter pagerAdapter = new TabPagerAdapter(tabList);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(curentTabIndex);
		// Page swipes and setCurrentItem calls both reach MyOnPageChangeListener.onPageSelected.
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());  
	}
	
	public void setCurrentTabIndex(int curentTabIndex)
	{
		this.curentTabIndex = curentTabIndex;
	}
	
	/**
	 * Keeps the activity's tab state in line with the visible page. It sets tabType and the index,
	 * moves the marker, loads the page once if it has not been loaded, and retargets the search
	 * hint and class button.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener { 
		final SaleReportListActivity activity = SaleReportListActivity.this;
		  
		 public void onPageSelected(int arg0) {
			 switch (arg0) { 
	            case 0: 
	            	tabType = "0";
	            	setCurrentTabIndex(0);
	            	productSelectIcon.setVisibility(View.VISIBLE);
    				customerSelectIcon.setVisibility(View.INVISIBLE);
	            	// The already_load flags come from the base class. A page that is already
	            	// loaded keeps its rows and is not queried again when the user returns to it.
	            	if(!already_load_tab_one)
	            		reloadTab();
	            	
	            	if(2 != BusiUtil.getProductType()){
	            		titleBar.setSearchHint("搜索编号、名称、规格、属性");						
					}else{
						titleBar.setSearchHint("搜索编号、名称、规格");						
					}
					// Inside this inner class these lambdas call the inner class's own copies of
					// the class-click methods. Those copies use the same request codes 1 and 111,
					// so results still reach the activity's onActivityResult.
					titleBar.setBtnRightSecond(R.drawable.classes, v -> onProductClassClick(v), "商品分类搜索");
	                break; 
	            case 1: 
	            	tabType = "1";
	            	setCurrentTabIndex(1);
	            	productSelectIcon.setVisibility(View.INVISIBLE);
    				customerSelectIcon.setVisibility(View.VISIBLE);
	            	if(!already_load_tab_two)
	            		reloadTab();
	            	
	            	titleBar.setSearchHint("搜索客户编号、客户名称");
	            	titleBar.setBtnRightSecond(R.drawable.classes, v -> onClientClassClick(v), "客户分类搜索");
	            	break; 
			 }
		}

		public void onPageScrollStateChanged(int arg0) {
			
		}   
		
		 /**
		  * Duplicates the outer method, so changes to the extras or request code must be made in
		  * both.
		  */
		 final void onProductClassClick(View v)
		{
			Intent intent = new Intent();
			intent.putExtra("ClassId", productClassId);
			intent.putExtra("ClassType", WiseActions.MerchandiseList_Action);
			intent.setAction(WiseActions.ProductClassList_Action);
			startActivityForResult(intent, 1);
		}
		
		final void onClientClassClick(View v)
		{
			Intent intent = new Intent();
			intent.setAction(WiseActions.ContactsClassSelectActivity_Action);
			intent.putExtra("ClassId", clientClassId);
			intent.putExtra("ActionType", 111);
			startActivityForResult(intent, 111);
		}
		
		public void onPageScrolled(int arg0, float arg1, int arg2) {  
		  
		}   
	} 
	
	/**
	 * Runs initTabView and then reLoad, so the newly selected page gets its list setup before its
	 * first query.
	 */
	private void reloadTab(){
		initTabView();
		reLoad();
	}
	
	/**
	 * Branch, warehouse, ledger and sale range are re-read from the launching intent on every
	 * call, so reloads keep the original scope. Only the class filter, keyword and page index
	 * change between calls.
	 */
	public void query(){
		String branchId = BusiUtil.getValueFromIntent(getIntent(), "BranchId");
		String warehouseId = BusiUtil.getValueFromIntent(getIntent(), "WarehouseId");
		String SOBId = BusiUtil.getValueFromIntent(getIntent(), "SOBId");
		String SaleRange = BusiUtil.getValueFromIntent(getIntent(), "SaleRange");
		
		try {
			// Each tab sends its own class filter and page counter but the same keyword, and
			// tabType is sent as well.
			if("0".equals(tabType)){
				reportBusiness.querySaleReportListData(productClassId, branchId, warehouseId, 
						startDate, endDate, keyword, curPageIndex_one, APPConstants.PageMiddleSize,SOBId,tabType,SaleRange);	
			}else{
				reportBusiness.querySaleReportListData(clientClassId, branchId, warehouseId, 
						startDate, endDate, keyword, curPageIndex_two, APPConstants.PageMiddleSize,SOBId,tabType,SaleRange);	
			}	
		} catch (JSONException e) {
			// A JSONException while building the request is only printed, and super.query still
			// runs.
			e.printStackTrace();
		}
		super.query();
	}
	
	@Override
	public int getLayout() {
		return R.layout.sale_report_list;
	}
	
	public void handle(Object object, MessageType messageType) {
		try {
			if (object instanceof BusinessData)
			{
				BusinessData busiData = (BusinessData)object;
				// Only a successful ACT_ProductSaleListReport reply adds rows. Its DataList array,
				// nested under Data, is stored again under PARAM_DATA before addData.
				if(busiData.getData().getBoolean(BusinessData.RP_IsSuccess))
				{
					if("ACT_ProductSaleListReport".equals(busiData.getActionName()))
					{
						JSONObject innerData = busiData.getData().getJSONObject("Data");
						JSONArray dataArray = innerData.getJSONArray("DataList");
						busiData.getData().put(BusinessData.PARAM_DATA, dataArray);
						addData(busiData, "");
					}
				}
				else
				{
					// A failed reply shows a retry prompt only when its RequstState equals the
					// timeout code; any other failure shows RP_Message in a dialog. With org.json,
					// a missing RequstState or RP_Message key makes getString throw, which skips
					// both dialogs and goes to the catch.
					if("ACT_ProductSaleListReport".equals(busiData.getActionName())
							&& StringUtil.isStringNotEmpty(busiData
									.getData().getString(
											BusinessData.RequstState))
							&& BusinessData.TimeOutCode.equals(busiData
									.getData().getString(
											BusinessData.RequstState)))//超时
					{
						confirm(getResources().getString(R.string.time_out_tip), "确定", "取消", (dialog, which) -> onTimeOutRetry(dialog, which)
						, (dialog, which) -> { });
					}
					else
					{
						sendMessageToActivity(busiData.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
					}
				}
			}			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Runs whether or not a JSONException was caught, so the base class sees every reply.
		super.handle(object, messageType);
	}
	
	final void onTimeOutRetry(DialogInterface dialog, int which)
	{
		// Cancelling the timeout dialog does nothing. Confirming shows the current tab's list
		// again and hides its empty view before onRefresh, undoing what setNoData may have shown.
		if("0".equals(tabType)){
			mPullDownView_one.setVisibility(View.VISIBLE);
			llNoDataRoot_one.setVisibility(View.GONE);
		}else{
			mPullDownView_two.setVisibility(View.VISIBLE);
			llNoDataRoot_two.setVisibility(View.GONE);
		}
		onRefresh();
	}

	@Override
	public ArrayAdapter<Map<String, Object>> getListDataAdapter() {
		// Reads tabType at call time, so the adapter is bound to whichever page's list is current
		// when it is asked for.
		SaleReportListAdapter adapter = null;
		if("0".equals(tabType)){
			adapter = new SaleReportListAdapter(this, listData_one,tabType);
		}else{
			adapter = new SaleReportListAdapter(this, listData_two,tabType);
		}
		return adapter;
	}

	@Override
	public void initListItemKey() {
		// The keys per tab match what onItemClick reads. Product rows carry product fields, and
		// client rows add client name, id and clientsalecount. Clearing first keeps repeated calls
		// from adding duplicates.
		if("0".equals(tabType))
		{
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
		}
		else
		{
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
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			// Taps are ignored while the list is refreshing.
			if(getIsRefreshing()){
				
			}
			else
			{
				Intent i = new Intent();
				if("0".equals(tabType))
				{

					String productName = BusiUtil.getValueFromMap(listData_one.get(position),
							SaleReportListAdapter.PARAM_productname);
					String productId = BusiUtil.getValueFromMap(listData_one.get(position),
							SaleReportListAdapter.PARAM_productid);
					String ProductImg = BusiUtil.getValueFromMap(listData_one.get(position),
							SaleReportListAdapter.PARAM_productimg);
					String barcode = BusiUtil.getValueFromMap(listData_one.get(position),
							SaleReportListAdapter.PARAM_barcode);
					// Counts go through StringUtil.getStockCount before being sent; amounts,
					// profit and tax are forwarded as the raw strings.
					String saleCount = StringUtil.getStockCount(BusiUtil.getValueFromMap(listData_one.get(position),
							SaleReportListAdapter.PARAM_salecount));
					String saleAmt = BusiUtil.getValueFromMap(listData_one.get(position),
							SaleReportListAdapter.PARAM_saleamt);
					String saleAverageamt = BusiUtil.getValueFromMap(listData_one.get(position),
							SaleReportListAdapter.PARAM_saleaverageamt);
					String salegrossprofit = BusiUtil.getValueFromMap(listData_one.get(position),
							SaleReportListAdapter.PARAM_salegrossprofit);
					String salegrossprofitMargin = BusiUtil.getValueFromMap(listData_one.get(position),
							SaleReportListAdapter.PARAM_salegrossprofitmargin);
					String returnCount = StringUtil.getStockCount(BusiUtil.getValueFromMap(listData_one.get(position),
							SaleReportListAdapter.PARAM_returncount));
					String returnAmt = BusiUtil.getValueFromMap(listData_one.get(position),
							SaleReportListAdapter.PARAM_returnamt);
					String unitname = BusiUtil.getValueFromMap(listData_one.get(position),
							SaleReportListAdapter.PARAM_unitname);
					String saletax = BusiUtil.getValueFromMap(listData_one.get(position),
							SaleReportListAdapter.PARAM_saletax);
					String isDecimal = BusiUtil.getValueFromMap(listData_one.get(position),
							SaleReportListAdapter.PARAM_isdecimal);
					String productForm = BusiUtil.getValueFromMap(listData_one.get(position),
							SaleReportListAdapter.PARAM_productform);
					String propertyText = BusiUtil.getValueFromMap(listData_one.get(position),
							SaleReportListAdapter.PARAM_propertytext);
					
					// The property text is reformatted by BusiUtil.formatPropertyList before it
					// becomes the PropertyList extra.
					propertyText= BusiUtil.formatPropertyList(propertyText);

					i.putExtra("ProductName",productName);
					i.putExtra("ProductId", productId);
					i.putExtra("ProductImg", ProductImg);
					i.putExtra("Barcode",barcode);
					i.putExtra("SaleCount", saleCount);
					i.putExtra("SaleAmt", saleAmt);
					i.putExtra("SaleAverage", saleAverageamt);
					i.putExtra("SaleProfit", salegrossprofit);
					i.putExtra("SaleProfitRate", salegrossprofitMargin);
					i.putExtra("ReturnCount", returnCount);
					i.putExtra("ReturnAmt", returnAmt);
					i.putExtra("UnitName", unitname);
					i.putExtra("TaxAmt", saletax);
					i.putExtra("IsDecimal", isDecimal);
					i.putExtra("ProductForm", productForm);
					LogUtil.d("12346579879", productForm+"1");
					i.putExtra("PropertyList", propertyText);
					i.putExtra("SOBId", BusiUtil.getValueFromIntent(getIntent(), "SOBId"));
					i.setAction(WiseActions.SaleProductStatistics_Action);
				}
				else
				{
					String clientName = BusiUtil.getValueFromMap(listData_two.get(position),
							SaleReportListAdapter.PARAM_clientname);
					String clientId = BusiUtil.getValueFromMap(listData_two.get(position),
							SaleReportListAdapter.PARAM_clientid);
					// The client page sends clientsalecount as SaleCount, not the salecount key
					// used on the product page.
					String saleCount = StringUtil.getStockCount(BusiUtil.getValueFromMap(listData_two.get(position),
							SaleReportListAdapter.PARAM_clientsalecount));
					String saleAmt = BusiUtil.getValueFromMap(listData_two.get(position),
							SaleReportListAdapter.PARAM_saleamt);
					String returnAmt = BusiUtil.getValueFromMap(listData_two.get(position),
							SaleReportListAdapter.PARAM_returnamt);
					String unitname = BusiUtil.getValueFromMap(listData_two.get(position),
							SaleReportListAdapter.PARAM_unitname);
					String salegrossprofit = BusiUtil.getValueFromMap(listData_two.get(position),
							SaleReportListAdapter.PARAM_salegrossprofit);
					String salegrossprofitMargin = BusiUtil.getValueFromMap(listData_two.get(position),
							SaleReportListAdapter.PARAM_salegrossprofitmargin);
					String saletax = BusiUtil.getValueFromMap(listData_two.get(position),
							SaleReportListAdapter.PARAM_saletax);
					
					i.putExtra("UnitName", unitname);
					i.putExtra("ClientName", clientName);
					i.putExtra("SaleCount", saleCount);
					i.putExtra("SaleAmt", saleAmt);
					i.putExtra("SaleProfit", salegrossprofit);
					i.putExtra("SaleProfitRate", salegrossprofitMargin);
					i.putExtra("ReturnAmt", returnAmt);
					i.putExtra("ClientId", clientId);
					i.putExtra("TaxAmt", saletax);
					i.setAction(WiseActions.SaleClientStatistics_Action);
				}
				
				// The dates are the ones initTitle built: from the millisecond extras in client
				// mode, from the StartDate/EndDate extras otherwise.
				// The fallback writes the field, so later taps reuse the same label.
				if(StringUtil.isStringEmpty(durationText))
					durationText = BusiUtil.getValueFromIntent(getIntent(), "Duration");
				// Branch, warehouse, their names and sale range are re-read from the launching
				// intent, so the detail screen gets the same scope as the report.
				String branchId = BusiUtil.getValueFromIntent(getIntent(), "BranchId");
				String warehouseId = BusiUtil.getValueFromIntent(getIntent(), "WarehouseId");
				String branchName = BusiUtil.getValueFromIntent(getIntent(), "BranchName");
				String warehouseName = BusiUtil.getValueFromIntent(getIntent(), "WarehouseName");
				String saleRange = BusiUtil.getValueFromIntent(getIntent(), "SaleRange");
				i.putExtra("BranchName", branchName);
				i.putExtra("WarehouseName", warehouseName);
				i.putExtra("WarehouseId", warehouseId);
				i.putExtra("StartDate", startDate);
				i.putExtra("EndDate", endDate);
				i.putExtra("BranchId", branchId);
				i.putExtra("Duration", durationText);
				i.putExtra("SaleRange", saleRange);
				startActivity(i);
			}
		} catch (Exception e) {
			// Any exception, such as a position outside the current list, is printed and the tap
			// does nothing.
			e.printStackTrace();
		}
	}
	
	public boolean onKeyDown(int keyCode,KeyEvent event){
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Back first closes an open search field and is consumed. Only a second back reaches
			// the base class.
			if(titleBar.getSearchIsShow())
			{
				titleBar.hideSearch();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void setNoData(boolean noData) {
		// Swaps the current tab's pull-down list and its empty-state view; the other tab is left
		// as it is.
		if(noData){
			if("0".equals(tabType)){
				mPullDownView_one.setVisibility(View.GONE);
				llNoDataRoot_one.setVisibility(View.VISIBLE);
			}else{
				mPullDownView_two.setVisibility(View.GONE);
				llNoDataRoot_two.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			if("0".equals(tabType)){
				mPullDownView_one.setVisibility(View.VISIBLE);
				llNoDataRoot_one.setVisibility(View.GONE);
			}else{
				mPullDownView_two.setVisibility(View.VISIBLE);
				llNoDataRoot_two.setVisibility(View.GONE);
			}
		}
			
	}
	
	@Override
	public void onClick(View v) {
		// The tab buttons set tabType and the index directly, then move the pager. When the page
		// actually changes, onPageSelected also runs and does the lazy load and title bar update;
		// tapping the tab already shown only resets the fields.
		switch (v.getId()) {
			case R.id.product_btn:
			curentTabIndex = 0;
			tabType = "0";
			productSelectIcon.setVisibility(View.VISIBLE);
			customerSelectIcon.setVisibility(View.INVISIBLE);
        	setCurrentTabIndex(0);
        	viewPager.setCurrentItem(curentTabIndex);
        	break;
		 case R.id.customer_btn:
		 	curentTabIndex = 1;
		 	tabType = "1";
		 	productSelectIcon.setVisibility(View.INVISIBLE);
			customerSelectIcon.setVisibility(View.VISIBLE);
        	setCurrentTabIndex(1);
        	viewPager.setCurrentItem(curentTabIndex);
        	break;
        	default:
        		break;
		}
	}
	
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only SENSOR_SHAKE is handled; other message codes are ignored.
			switch (msg.what) {
			case BaseActivity.SENSOR_SHAKE:
				// 帮助页未打开时才响应摇一摇
				if(!BaseActivity.IsOpenHelpPage) {
					sharkAction();
				}
				break;
			}
		}
	};
	@Override
	protected void onResume(){
		super.onResume();
		// 还是要监听加速度传感器的事件
		if (sensorManager != null) {
			// Registering here pairs with unregistering in onStop. When sensorManager is null,
			// neither happens.
			sensorManager.registerListener(sensorEventListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_NORMAL);
		}
	};
	@Override
	protected void onStop(){
		super.onStop();
		if (sensorManager != null) {
			sensorManager.unregisterListener(sensorEventListener);
		}
	}
	//摇一摇事件
	public void     sharkAction() {
		// Acts only for product type 51 and only on the client tab, where it opens the help page
		// for client statistics. On the product tab it returns without starting anything.
		Intent intent = new Intent();
		if (BusiUtil.getProductType() == 51) {

			intent.setClass(baseContext, HelpPageActivity.class);
			if(tabType.equals("1"))
				intent.putExtra("ModuleId", HelpCenterModuleIdConstantForOrderPlus.Report_Client_Statistics);
			else
				return;
			startActivity(intent);
		}
	}

}
