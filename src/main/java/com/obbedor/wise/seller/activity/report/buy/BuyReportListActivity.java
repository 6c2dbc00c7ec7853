/*
 * Shows a purchase report as two swipeable tabs: page 0 lists products and page 1 lists suppliers.
 * The date range, branch, warehouse, account set and title period all come from the launching
 * Intent. The currentTabType string ("1" for products, "0" for suppliers) selects the class
 * filter, page counter, list, adapter and empty view that query() and the list callbacks use, so
 * it must change together with the tab index. query() asks ReportBusiness for a page, and handle()
 * puts the returned array into the tab it belongs to or offers a retry on timeout. Search keywords
 * and class filters picked in other screens end in reLoad(), and item taps open statistics
 * screens.
 */
package com.obbedor.wise.seller.activity.report.buy;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseTabListActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.adapter.BuyReportListAdapter;
import com.obbedor.wise.seller.business.ReportBusiness;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 采购明细表(进货明细表)
 */
public class BuyReportListActivity extends BaseTabListActivity implements
		View.OnClickListener {
	/**
	 * 搜索关键字
	 */
	String searchKeyword = "";
	/**
	 * Selects which tab the list methods work on: "1" means products (page 0) and "0" means
	 * suppliers (page 1). The starting value "1" matches page 0 being shown first.
	 */
	String currentTabType = "1";
	
	/**
	 * Holds the search input; getSearchIsShow() decides whether a search action opens the bar or
	 * runs the search.
	 */
	TitleBarView titleBar;
	private ReportBusiness reportBusiness = null;
	
	/**
	 * Class filters sent with the product and supplier queries respectively. They start empty, are
	 * set only in onActivityResult, and stay in force across later reloads.
	 */
	String productClassId = "";
	String supplierClassId = "";
	private String extraFilter = "";
	
	/**
	 * Markers under the two tab buttons. onPageSelected and onClick keep exactly one of them
	 * visible, matching currentTabType.
	 */
	private ImageView productSelectIcon;
	private ImageView supplierSelectIcon;
	
	/**
	 * Built in InitViewPager. onClick moves it, and its page listener then does the tab-switch
	 * work.
	 */
	private ViewPager viewPager;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before query(), because query() calls reportBusiness, which is created at the
		// end of initViews().
		initViews();
		
		query();
	}

	/**
	 * Starts on the product tab with its marker shown. The title is the Duration extra followed by
	 * the word for purchase.
	 */
	private void initViews() {
		productSelectIcon = (ImageView)findViewById(R.id.product_select);
		supplierSelectIcon = (ImageView)findViewById(R.id.supplier_select);
		productSelectIcon.setVisibility(View.VISIBLE);
		supplierSelectIcon.setVisibility(View.INVISIBLE);
		setCurrentTabIndex(0);
		
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		String duration = BusiUtil.getValueFromIntent(getIntent(), "Duration");
		titleBar.setTitle(duration + "进货");
		
		titleBar.setBtnRightFirst(R.drawable.title_search_btn, new View.OnClickListener()
		{
			public void onClick(View view) {
				onSearchClick(view);
			}
		},"搜索");


		// The keyboard action key acts like the search button: with the bar open it stores the
		// text and reloads, otherwise it opens the bar with a hint for the current tab.
		titleBar.getSearchEditText().setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (titleBar.getSearchIsShow()) {
					searchKeyword = titleBar.getSearchValue();
					reLoad();
				} else {
					if ("0".equals(currentTabType))
						titleBar.showSearchCondition(true,
								"搜索供应商编号、供应商名称");
					else if ("1".equals(currentTabType)) {
						// Product type 2 leaves attributes out of the hint; any other type
						// includes them.
						if (2 != BusiUtil.getProductType())
							titleBar.showSearchCondition(true,
									"搜索编号、名称、规格、属性");
						else
							titleBar.showSearchCondition(true,
									"搜索编号、名称、规格");
					}
				}
				return true;
			}
		});
		// The second button starts as the product class picker because the product tab is shown
		// first. onPageSelected rebinds it on each tab change.
		titleBar.setBtnRightSecond(R.drawable.classes, new View.OnClickListener()
		{
			public void onClick(View view) {
				onProductClassClick(view);
			}
		},"商品分类搜索");
		
		((Button) findViewById(R.id.product_btn)).setOnClickListener(this);
		((Button) findViewById(R.id.supplier_btn)).setOnClickListener(this);
		
		reportBusiness = new ReportBusiness(this);
	}

	/**
	 * The first tap only opens the search bar. A tap while it is open copies the typed text into
	 * searchKeyword and reloads. Because the keyword is shared, it also applies to the other tab's
	 * later queries.
	 */
	final void onSearchClick(View view) {
		if (titleBar.getSearchIsShow()) {
			searchKeyword = titleBar.getSearchValue();
			reLoad();
		}
		else {
			if ("0".equals(currentTabType))
				titleBar.showSearchCondition(true,
						"搜索供应商编号、供应商名称");
			else if ("1".equals(currentTabType)) {
				if (2 != BusiUtil.getProductType())
					titleBar.showSearchCondition(true,
							"搜索编号、名称、规格、属性");
				else
					titleBar.showSearchCondition(true,
							"搜索编号、名称、规格");
			}
		}
	}

	/**
	 * Sends the current productClassId so the picker starts from the present choice. Request code
	 * 1 is matched in onActivityResult.
	 */
	final void onProductClassClick(View view) {
			Intent it = new Intent();
			it.putExtra("ClassId", productClassId);
			it.putExtra("ClassType", WiseActions.MerchandiseList_Action);
			it.setAction(WiseActions.ProductClassList_Action);
			startActivityForResult(it, 1);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// A null Intent leaves both filters and the list unchanged. resultCode is not checked, so
		// any returned Intent updates the filter for its request code.
		if(data != null)
		{
			if(requestCode == 1)//商品分类选择后刷新页面
			{
				productClassId = data.getStringExtra("ClassId");
				reLoad();
			}
			else if(222 == requestCode)
			{
				supplierClassId = data.getStringExtra("ClassId");
				reLoad();
			}
			
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Inflates the same inner layout twice. The order in tabList fixes the page index, 0 for
	 * products and 1 for suppliers, which onPageSelected and handle rely on.
	 */
	@Override
	public void InitViewPager() {
		setCurrentTabIndex(0);
		viewPager = (ViewPager) findViewById(R.id.vPager);
		
		LayoutInflater mLi = getLayoutInflater();

		tabList.add(mLi.inflate(R.layout.buy_report_inner_list, null));
		tabList.add(mLi.inflate(R.layout.buy_report_inner_list, null));
		
		viewPager.setAdapter(new TabPagerAdapter(tabList));

		viewPager.setCurrentItem(curentTabIndex);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		final BuyReportListActivity activity = BuyReportListActivity.this;

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		/**
		 * Example: swiping to page 1 sets currentTabType to "0", shows the supplier marker, loads
		 * suppliers on the first visit, and switches the hint and second button to supplier
		 * search.
		 */
		@Override
		public void onPageSelected(int index) {
			switch (index) {
			case 0: {
				currentTabType = "1";
				setCurrentTabIndex(0);
				productSelectIcon.setVisibility(View.VISIBLE);
				supplierSelectIcon.setVisibility(View.INVISIBLE);
				if(!already_load_tab_one)//第一次切换到此页面时才刷新
					reloadData();
				if (2 != BusiUtil.getProductType())
					titleBar.setSearchHint("搜索编号、名称、规格、属性");
				else
					titleBar.setSearchHint("搜索编号、名称、规格");
				// Rebinds the second button to the product class picker, since the supplier tab
				// may have replaced it.
				titleBar.setBtnRightSecond(R.drawable.classes, new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						onProductClassClick(arg0);
					}
				},"商品分类搜索");
				break;
			}
			case 1: {
				currentTabType = "0";
				setCurrentTabIndex(1);
				productSelectIcon.setVisibility(View.INVISIBLE);
				supplierSelectIcon.setVisibility(View.VISIBLE);
				// As on the product tab, the supplier list is loaded only on the first visit.
				// Later visits keep the rows already fetched.
				if(!already_load_tab_two)
					reloadData();
				titleBar.setSearchHint("搜索供应商编号、供应商名称");
				// On the supplier tab the second button opens the contacts class picker, whose
				// result returns as request code 222.
				titleBar.setBtnRightSecond(R.drawable.classes, new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						onContactsClassClick(arg0);
					}

					
				},"商品分类搜索");
				break;
			}

			}
		}
	}
	
	/**
	 * Only stores the index. It neither moves the ViewPager nor changes currentTabType, so callers
	 * set those separately.
	 */
	public void setCurrentTabIndex(int curentTabIndex)
	{
		this.curentTabIndex = curentTabIndex;
	}
	
	private void reloadData(){
		initTabView();
		reLoad();
	}
	
	/**
	 * Re-reads the scope extras from the Intent on every call. For example, on the supplier tab
	 * (type "0") it sends supplierClassId and curPageIndex_two, otherwise productClassId and
	 * curPageIndex_one. Page size is PageMiddleSize, and the tab type is passed along too.
	 */
	@Override
	public void query() {
		
		String beginDate = BusiUtil.getValueFromIntent(getIntent(), "StartDate"); 
		String endDate = BusiUtil.getValueFromIntent(getIntent(), "EndDate"); 
		String branchId = BusiUtil.getValueFromIntent(getIntent(), "BranchId"); 
		String warehouseId = BusiUtil.getValueFromIntent(getIntent(), "WarehouseId"); 
		String sobId = BusiUtil.getValueFromIntent(getIntent(), "SOBId"); 
		try {
			if("0".equals(currentTabType))
				reportBusiness.queryBuyReportListData(supplierClassId,branchId,warehouseId,beginDate, endDate, 
					searchKeyword, curPageIndex_two, APPConstants.PageMiddleSize, sobId,currentTabType);
			else
				reportBusiness.queryBuyReportListData(productClassId,branchId,warehouseId,beginDate, endDate, 
					searchKeyword, curPageIndex_one, APPConstants.PageMiddleSize, sobId,currentTabType);
		} catch (JSONException e) {
			// A JSONException while building the request is only printed; super.query() still
			// runs.
			e.printStackTrace();
		}
		
		super.query();
	}

	@Override
	public int getLayout() {
		return R.layout.buy_report_list;
	}

	/**
	 * Only a successful ACT_queryBuyReportListData reply fills a list. A failed reply either
	 * offers a retry on timeout or shows the server message. super.handle runs in every case,
	 * including after a JSONException.
	 */
	@Override
	public void handle(Object arg0, MessageType arg1) {
		try {
			if(arg0 instanceof BusinessData)
			{
				BusinessData data = (BusinessData)arg0;
				
				if (data.getData().getBoolean(BusinessData.RP_IsSuccess)){
					
					if("ACT_queryBuyReportListData".equals(data.getActionName()))
					{
						JSONObject mJsonData = data.getData().getJSONObject("Data");
						JSONArray mJsonLisrData = null;
						// The shape of the reply decides the tab. A SupplierList key means
						// supplier rows; otherwise ProductList must exist. If neither key is
						// present, getJSONArray throws and the reply is dropped through the catch
						// below.
						if(mJsonData.has("SupplierList"))
						{
							mJsonLisrData = mJsonData.getJSONArray("SupplierList");
							// Places the array under PARAM_DATA on the same reply object that
							// addData receives.
							data.getData().put(BusinessData.PARAM_DATA, mJsonLisrData);
						}
						else
						{
							mJsonLisrData = mJsonData.getJSONArray("ProductList");
							data.getData().put(BusinessData.PARAM_DATA, mJsonLisrData);
						}
						
						// The rows go to the tab they were asked for, even if the user has
						// switched tabs since.
						int shownTab = curentTabIndex;
						curentTabIndex = mJsonData.has("SupplierList") ? 1 : 0;
						// The finally block restores the shown tab index even if addData throws,
						// so later calls still see the tab the user is on.
						try {
							addData(data,"");
						} finally {
							curentTabIndex = shownTab;
						}
					}
				}
				else
				{
					// A timeout is recognised only for this action, by comparing RequstState with
					// TimeOutCode.
					if("ACT_queryBuyReportListData".equals(data.getActionName())
							&& BusinessData.TimeOutCode.equals(data.getData().getString(BusinessData.RequstState))){
						// Confirming hides the empty placeholder, shows the list for the tab
						// current at tap time, and calls onRefresh. Cancelling does nothing.
						confirm(getResources().getString(R.string.time_out_tip), "确定", "取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							if("1".equals(currentTabType))
							{
								mPullDownView_one.setVisibility(View.VISIBLE);
								llNoDataRoot_one.setVisibility(View.GONE);
							}else
							{
								mPullDownView_two.setVisibility(View.VISIBLE);
								llNoDataRoot_two.setVisibility(View.GONE);
							}
							onRefresh();
						}
					},new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					}else{
						// Any other failure shows the server's RP_Message in a dialog.
						sendMessageToActivity(data.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		super.handle(arg0, arg1);
	}

	/**
	 * Builds the adapter over the current tab's list and passes the tab type along with it.
	 */
	@Override
	public ArrayAdapter<Map<String, Object>> getListDataAdapter() {
		if("0".equals(currentTabType))
			return new BuyReportListAdapter(this, listData_two, currentTabType);
		else
			return new BuyReportListAdapter(this, listData_one, currentTabType);
	}

	/**
	 * Clears the key list before filling it, so repeated calls for the same tab do not accumulate
	 * keys.
	 */
	@Override
	public void initListItemKey() {
		
		if("0".equals(currentTabType))/*supplier*/
		{
			listItemKey_two.clear();
			listItemKey_two.add(BuyReportListAdapter.PARAM_taxamt);
			listItemKey_two.add(BuyReportListAdapter.PARAM_buycount);
			listItemKey_two.add(BuyReportListAdapter.PARAM_buyreturnamt);
			listItemKey_two.add(BuyReportListAdapter.PARAM_buyreturncount);
			listItemKey_two.add(BuyReportListAdapter.PARAM_buyamt);
			listItemKey_two.add(BuyReportListAdapter.PARAM_buyaverageamt);
			listItemKey_two.add(BuyReportListAdapter.PARAM_taxamt);
			listItemKey_two.add(BuyReportListAdapter.PARAM_unitname);
			listItemKey_two.add(BuyReportListAdapter.PARAM_suppliername);
			listItemKey_two.add(BuyReportListAdapter.PARAM_supplierid);
			listItemKey_two.add(BuyReportListAdapter.PARAM_supplierbuycount);
		}
		else/*商品*/
		{
			listItemKey_one.clear();
			listItemKey_one.add(BuyReportListAdapter.PARAM_productcode);
			listItemKey_one.add(BuyReportListAdapter.PARAM_productform);
			listItemKey_one.add(BuyReportListAdapter.PARAM_productid);
			listItemKey_one.add(BuyReportListAdapter.PARAM_productimg);
			listItemKey_one.add(BuyReportListAdapter.PARAM_productname);
			listItemKey_one.add(BuyReportListAdapter.PARAM_propertytext);
			listItemKey_one.add(BuyReportListAdapter.PARAM_isdecimal);
			listItemKey_one.add(BuyReportListAdapter.PARAM_buyreturnamt);
			listItemKey_one.add(BuyReportListAdapter.PARAM_buyreturncount);
			listItemKey_one.add(BuyReportListAdapter.PARAM_buyamt);
			listItemKey_one.add(BuyReportListAdapter.PARAM_buyaverageamt);
			listItemKey_one.add(BuyReportListAdapter.PARAM_buycount);
			listItemKey_one.add(BuyReportListAdapter.PARAM_taxamt);
			listItemKey_one.add(BuyReportListAdapter.PARAM_SNManage);
			listItemKey_one.add(BuyReportListAdapter.PARAM_unitname);
			listItemKey_one.add(BuyReportListAdapter.PARAM_productstate);
		}
	}

	/**
	 * Ignored while a refresh is running. The position indexes the current tab's list, and counts
	 * pass through StringUtil.getStockCount before being sent. Supplier rows open
	 * BuySupplierStatistics and product rows open BuyProductStatistics. Any exception is printed
	 * and no screen opens.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try
		{
			if (!this.getIsRefreshing()) {
				
				Intent it = new Intent();
				if("0".equals(currentTabType))
				{
					String supplierName = BusiUtil.getValueFromMap(listData_two.get(position), 
							BuyReportListAdapter.PARAM_suppliername);
					String supplierId = BusiUtil.getValueFromMap(listData_two.get(position), 
							BuyReportListAdapter.PARAM_supplierid);
					String buyCount = StringUtil.getStockCount((BusiUtil.getValueFromMap(listData_two.get(position), 
							BuyReportListAdapter.PARAM_supplierbuycount)));
					String buyAmt = BusiUtil.getValueFromMap(listData_two.get(position), 
							BuyReportListAdapter.PARAM_buyamt);
					String returnAmt = BusiUtil.getValueFromMap(listData_two.get(position), 
							BuyReportListAdapter.PARAM_buyreturnamt);
					String unitName = BusiUtil.getValueFromMap(listData_two.get(position), 
							BuyReportListAdapter.PARAM_unitname);
					String taxAmt = BusiUtil.getValueFromMap(listData_two.get(position), 
							BuyReportListAdapter.PARAM_taxamt);
					
					it.putExtra("UnitName", unitName);
					it.putExtra("BuyCount", buyCount);
					it.putExtra("BuyAmt", buyAmt);
					it.putExtra("ReturnAmt", returnAmt);
					it.putExtra("SupplierId", supplierId);
					it.putExtra("SupplierName", supplierName);
					it.putExtra("TaxAmt", taxAmt);
					it.setAction(WiseActions.BuySupplierStatistics_Action);
				}
				else
				{
					String productName = BusiUtil.getValueFromMap(listData_one.get(position), 
							BuyReportListAdapter.PARAM_productname);
					
					String productId = BusiUtil.getValueFromMap(listData_one.get(position), 
							BuyReportListAdapter.PARAM_productid);
					
					String productImg = BusiUtil.getValueFromMap(listData_one.get(position), 
							BuyReportListAdapter.PARAM_productimg);
					
	                String buyCount = StringUtil.getStockCount((BusiUtil.getValueFromMap(listData_one.get(position), 
							BuyReportListAdapter.PARAM_buycount)));
	                
	                String buyAmt = BusiUtil.getValueFromMap(listData_one.get(position), 
							BuyReportListAdapter.PARAM_buyamt);
	                
	                String buyAverage = BusiUtil.getValueFromMap(listData_one.get(position), 
							BuyReportListAdapter.PARAM_buyaverageamt);
	                
	                String returnCount = StringUtil.getStockCount((BusiUtil.getValueFromMap(listData_one.get(position), 
							BuyReportListAdapter.PARAM_buyreturncount)));
	                
	                String returnAmt = BusiUtil.getValueFromMap(listData_one.get(position), 
							BuyReportListAdapter.PARAM_buyreturnamt);
	                
	                String unitName = BusiUtil.getValueFromMap(listData_one.get(position), 
							BuyReportListAdapter.PARAM_unitname);
	                
	                String taxAmt = BusiUtil.getValueFromMap(listData_one.get(position), 
							BuyReportListAdapter.PARAM_taxamt);
	                
	                String isDecimal = BusiUtil.getValueFromMap(listData_one.get(position), 
							BuyReportListAdapter.PARAM_isdecimal);
	                
	                String ProductForm = BusiUtil.getValueFromMap(listData_one.get(position), 
							BuyReportListAdapter.PARAM_productform);
	                
	                String PropertyList = BusiUtil.getValueFromMap(listData_one.get(position), 
							BuyReportListAdapter.PARAM_propertytext);
					
					it.putExtra("ProductName", productName);
					it.putExtra("ProductId", productId);
					it.putExtra("ProductImg", productImg);
					it.putExtra("BuyCount", buyCount);
					it.putExtra("BuyAmt", buyAmt);
					it.putExtra("BuyAverage", buyAverage);
					it.putExtra("ReturnCount", returnCount);
					it.putExtra("ReturnAmt", returnAmt);
					it.putExtra("UnitName", unitName);
					it.putExtra("TaxAmt", taxAmt);
					it.putExtra("IsDecimal", isDecimal);
					it.putExtra("ProductForm", ProductForm);
					it.putExtra("PropertyList", PropertyList);
					
					// Only the product branch forwards SOBId.
					it.putExtra("SOBId", BusiUtil.getValueFromIntent(getIntent(), "SOBId"));
				
					it.setAction(WiseActions.BuyProductStatistics_Action);
				}
				
				// Copies the report scope from this screen's Intent, so the detail screen covers
				// the same period, branch and warehouse.
				String beginDate = BusiUtil.getValueFromIntent(getIntent(), "StartDate"); 
				String endDate = BusiUtil.getValueFromIntent(getIntent(), "EndDate"); 
				String reportDuration = BusiUtil.getValueFromIntent(getIntent(), "Duration"); 
				String branchId = BusiUtil.getValueFromIntent(getIntent(), "BranchId"); 
				String warehouseId = BusiUtil.getValueFromIntent(getIntent(), "WarehouseId"); 
				String branchName = BusiUtil.getValueFromIntent(getIntent(), "BranchName"); 
				String warehouseName = BusiUtil.getValueFromIntent(getIntent(), "WarehouseName"); 

				it.putExtra("BranchName", branchName);
				it.putExtra("WarehouseName", warehouseName);
				it.putExtra("WarehouseId", warehouseId);
				it.putExtra("StartDate", beginDate);
				it.putExtra("EndDate", endDate);
				it.putExtra("BranchId", branchId);
				it.putExtra("Duration", reportDuration);
				
				startActivity(it);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Back closes an open search bar instead of leaving the screen. Every other key goes to the
	 * superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (titleBar.getSearchIsShow()) {
				titleBar.hideSearch();
			} else {
				result = super.onKeyDown(keyCode, event);
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	/**
	 * The tab is chosen by currentTabType, not curentTabIndex. true hides that tab's list and
	 * shows its placeholder; false reverses this.
	 */
	@Override
	public void setNoData(boolean isShow)
	{
		if(isShow)
		{
			if("1".equals(currentTabType))
			{
				mPullDownView_one.setVisibility(View.GONE);
				llNoDataRoot_one.setVisibility(View.VISIBLE);
			}
			else
			{
				mPullDownView_two.setVisibility(View.GONE);
				llNoDataRoot_two.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			if("1".equals(currentTabType))
			{
				mPullDownView_one.setVisibility(View.VISIBLE);
				llNoDataRoot_one.setVisibility(View.GONE);
			}
			else
			{
				mPullDownView_two.setVisibility(View.VISIBLE);
				llNoDataRoot_two.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Passes 222 both as the request code and as the ActionType extra, along with the current
	 * supplierClassId.
	 */
	final void onContactsClassClick(View view) {

		Intent it = new Intent();
		it.setAction(WiseActions.ContactsClassSelectActivity_Action);
		it.putExtra("ClassId", supplierClassId);
		it.putExtra("ActionType", 222);
		startActivityForResult(it, 222);
	}

	/**
	 * Updates the tab index, type and markers at once, then moves the ViewPager. If the page
	 * changes, ViewPager reports onPageSelected, which loads data and rebinds the search hint and
	 * second button. Tapping the button of the tab already shown only resets these fields.
	 */
	@Override
	public void onClick(View view) {
		switch(view.getId())
		{
		case R.id.product_btn:
			curentTabIndex = 0;
			currentTabType = "1";
			productSelectIcon.setVisibility(View.VISIBLE);
			supplierSelectIcon.setVisibility(View.INVISIBLE);
			setCurrentTabIndex(0);
			viewPager.setCurrentItem(curentTabIndex);
			break;
		case R.id.supplier_btn:
			curentTabIndex = 1;
			currentTabType = "0";
			productSelectIcon.setVisibility(View.INVISIBLE);
			supplierSelectIcon.setVisibility(View.VISIBLE);
			setCurrentTabIndex(1);
			viewPager.setCurrentItem(curentTabIndex);
			break;
		}
	}
}
