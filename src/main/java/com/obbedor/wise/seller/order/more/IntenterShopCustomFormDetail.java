/*
 * Displays shop client records as five swiped list tabs, each fetched through
 * ReportBusiness.queryClientComponentDetail with its own category code and a shared period code.
 * onCreate calls loadNextPage, which builds the title bar, the slide-out filter menu with five
 * period choices and the tab buttons, then calls loadInitialData. loadInitialData runs reLoad,
 * which runs query for the tab in selectedTab. Results come back through handle and are passed to
 * addData. selectedTab is the state every switch in the class reads; tab buttons and page swipes
 * both set it. Shaking the device opens a help page.
 */
package com.obbedor.wise.seller.order.more;

import android.content.Context;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.activity.BaseTabListActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.HelpCenterModuleIdConstantForOrderPlus;
import com.obbedor.app.core.common.JoyinWiseSensorEventListener;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.views.ChooseTimeItem;
import com.obbedor.app.core.views.SearchDropDownView;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.help.HelpPageActivity;
import com.obbedor.wise.seller.adapter.InternetCustomFormDetailAdapter;
import com.obbedor.wise.seller.business.FinanacialManagementBusiness;
import com.obbedor.wise.seller.business.ReportBusiness;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;

import java.util.Map;

import org.json.JSONException;

public class IntenterShopCustomFormDetail extends BaseTabListActivity implements View.OnClickListener {
	
    private ViewPager viewPager;
	private FinanacialManagementBusiness financialBusiness;
	private ReportBusiness reportBusiness;
	
	/**
	 * Index 0 to 4 of the active tab; it picks which page counter, list, adapter and category code
	 * reLoad, query, setNoData and getListDataAdapter use.
	 */
	private int selectedTab = 0; //记录当前选中TAB页
	private TitleBarView titleBar = null;
	private View menuView = null;
	/**
	 * Indicator images under the five tab buttons; exactly one is made VISIBLE, matching
	 * selectedTab.
	 */
	private ImageView tabIndicatorOne = null;
	private ImageView tabIndicatorTwo = null;
	private ImageView tabIndicatorThree = null;
	private ImageView tabIndicatorFour = null;
	private ImageView tabIndicatorFive = null;
	
	private String searchKeyword = "";
	private String reloadMode = "0";
	SaleAndStorageBusiness saleStorageBusiness = null;
	/**
	 * Period code sent with every query. "1" to "5" match the menu items labelled 7, 15, 30, 60
	 * and 90 days in loadNextPage. The default "0" highlights no item but is still sent.
	 */
	private String dateType = "0";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// sharkHandler is a field initializer, so it is already built when onCreate runs and can
		// be handed to the shake listener here.
		sensorEventListener = new JoyinWiseSensorEventListener(sharkHandler);
		reportBusiness = new ReportBusiness(this);
		loadNextPage();
		
	}
	
	/**
	 * Builds the UI and starts the first load; it is called once from onCreate. menuView must be
	 * set before setTimeChoices runs, because that method looks the period items up inside the
	 * menu.
	 */
	private void loadNextPage() {
		slidingMenu = initSlidingMenu(R.layout.busiuser_develop_custom_list_menu);
		menuView = slidingMenu.getMenu();
		// Hides the sixth filter entry of the shared menu layout; this screen offers only five
		// periods.
		menuView.findViewById(R.id.six).setVisibility(View.GONE);
		
		financialBusiness = new FinanacialManagementBusiness(this);
		saleStorageBusiness = new SaleAndStorageBusiness(this);
		
		tabIndicatorOne = (ImageView)findViewById(R.id.one_select);
		tabIndicatorTwo = (ImageView)findViewById(R.id.two_select);
		tabIndicatorThree = (ImageView)findViewById(R.id.three_select);
		tabIndicatorFour = (ImageView)findViewById(R.id.four_select);
		tabIndicatorFive = (ImageView)findViewById(R.id.five_select);
		
        // 初始化标题栏内容
        titleBar = (TitleBarView)findViewById(R.id.titleBar);
        titleBar.setTitle("网店客户构成详细");
        // A caller may preselect the period; for example "SelectDateType" = "3" highlights the
        // 30-day item and is sent as dateType on the first query.
        if (getIntent().hasExtra("SelectDateType")) {
			dateType = getIntent().getStringExtra("SelectDateType");
		}
        if(dateType.equals("1")){
        	setTimeChoices(true,false,false,false,false);
        }else if (dateType.equals("2")) {
        	setTimeChoices(false,true,false,false,false);
		}else if (dateType.equals("3")) {
			setTimeChoices(false,false,true,false,false);
		}else if (dateType.equals("4")) {
			setTimeChoices(false,false,false,true,false);
		}else if (dateType.equals("5")) {
			setTimeChoices(false,false,false,false,true);
		}
		// The filter button opens the slide-out menu; period taps inside it only change dateType
		// until the finish button triggers filterAndReload.
		titleBar.setBtnRightFirst(R.drawable.title_filter_btn, this::openMenu, "筛选");
        updateTabColors();
        // The finish row and its inner button share one listener, so a tap on either reloads.
        // setAddStatesFromChildren lets the row show its child's pressed state.
        LinearLayout finishLayout = (LinearLayout)menuView.findViewById(R.id.ll_finish_btn);
        finishLayout.setOnClickListener(finishClickListener);
        finishLayout.setAddStatesFromChildren(true);
        
    	Button finishBtn = (Button)menuView.findViewById(R.id.finish_btn);
    	finishBtn.setOnClickListener(finishClickListener);    
        
        ((Button)findViewById(R.id.one_tab)).setOnClickListener(this);
        ((Button)findViewById(R.id.two_tab)).setOnClickListener(this);
        ((Button)findViewById(R.id.three_tab)).setOnClickListener(this);
        ((Button)findViewById(R.id.four_tab)).setOnClickListener(this);
        ((Button)findViewById(R.id.five_tab)).setOnClickListener(this);
        
        // Starts on the first tab, matching selectedTab = 0 and the pager's first page.
        tabIndicatorOne.setVisibility(View.VISIBLE);
        tabIndicatorTwo.setVisibility(View.GONE);
        tabIndicatorThree.setVisibility(View.GONE);
        tabIndicatorFour.setVisibility(View.GONE);
        tabIndicatorFive.setVisibility(View.GONE);
        
        //日期按钮设置事件监听
		findViewById(R.id.one).setOnClickListener(this);
		findViewById(R.id.two).setOnClickListener(this);
		findViewById(R.id.three).setOnClickListener(this);
		findViewById(R.id.four).setOnClickListener(this);
		findViewById(R.id.five).setOnClickListener(this);
		
		((TextView)findViewById(R.id.time_lable)).setText("计算周期");
		((ChooseTimeItem)findViewById(R.id.one)).setDate("7天");
		((ChooseTimeItem)findViewById(R.id.two)).setDate("15天");
		((ChooseTimeItem)findViewById(R.id.three)).setDate("30天");
		((ChooseTimeItem)findViewById(R.id.four)).setDate("60天");
		((ChooseTimeItem)findViewById(R.id.five)).setDate("90天");
        // Requests the first tab's data, then the real-time receivable and payable figures through
        // SaleAndStorageBusiness.
        loadInitialData();
        loadRealTimeData();
	}
	
	/**
	 * Bound as the title bar's right-button callback through a method reference.
	 */
	final void openMenu(View view) {
		slidingMenu.showMenu();
	}
	
	/**
	 * Shared by the finish row and the finish button; any tap applies the current menu choices.
	 */
	private View.OnClickListener finishClickListener = this::filterAndReload;
	
	/** 加载所需实时数据(例如：应收和应付)*/
	private void loadRealTimeData()
	{
		// A JSONException while building the request is only printed, so the screen still opens
		// without these figures.
		try {
			saleStorageBusiness.queryRealTimeIO();//查应收应付
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onRestart() {
	  // The reload runs at most once per restart cycle: the flag is cleared before reLoad, and is
	  // presumably set again by the base class when needed.
	  if(isRunReloadOnce) {
		isRunReloadOnce = false;
		this.reLoad();
	  }
	  super.onRestart();
	}

	@Override
	public void InitViewPager() {
		// Resets the index first, so the pager below opens on page 0.
		setCurrentTabIndex(0);
        // 页卡内容  
        viewPager = (ViewPager)findViewById(R.id.vPager);  
		LayoutInflater inflater = getLayoutInflater();
    	// All five pages inflate the same list layout; the list shown on each depends on
    	// selectedTab when it loads.
    	tabList.add(inflater.inflate(R.layout.promotion_inner_list,null));
    	tabList.add(inflater.inflate(R.layout.promotion_inner_list,null));
    	tabList.add(inflater.inflate(R.layout.promotion_inner_list,null));
    	tabList.add(inflater.inflate(R.layout.promotion_inner_list,null));
    	tabList.add(inflater.inflate(R.layout.promotion_inner_list,null));
		viewPager.setAdapter(new TabPagerAdapter(tabList));
		viewPager.setCurrentItem(curentTabIndex);
        
        // 添加页卡切换监听  
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());  
	}
	
	/**
	 * Keeps tab state in sync when the user swipes pages. It also serves tab-button taps, because
	 * onClick moves the pager with setCurrentItem.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{
		
		@Override
		public void onPageSelected(int pageIndex) {
			// Every branch repeats the same pattern. It sets selectedTab before loadInitialData,
			// so reLoad and query act on the newly shown tab. Each arrival on a page refetches
			// from page 1.
			switch(pageIndex){
				case 0://第一个Tab页  
					selectedTab = 0;
					setCurrentTabIndex(0);
	                tabIndicatorOne.setVisibility(View.VISIBLE);
	                tabIndicatorTwo.setVisibility(View.GONE);
	                tabIndicatorThree.setVisibility(View.GONE);
	                tabIndicatorFour.setVisibility(View.GONE);
	                tabIndicatorFive.setVisibility(View.GONE);
	                loadInitialData();
	                updateTabColors();
	                break;
				case 1:////第二个Tab页  
					selectedTab = 1;
					setCurrentTabIndex(1);
			        tabIndicatorOne.setVisibility(View.GONE);
			        tabIndicatorTwo.setVisibility(View.VISIBLE);
			        tabIndicatorThree.setVisibility(View.GONE);
			        tabIndicatorFour.setVisibility(View.GONE);
			        tabIndicatorFive.setVisibility(View.GONE);
					loadInitialData();
					updateTabColors();
					break;
				case 2://第三个Tab页  
					selectedTab = 2;
					setCurrentTabIndex(2);
				    tabIndicatorOne.setVisibility(View.GONE);
				    tabIndicatorTwo.setVisibility(View.GONE);
				    tabIndicatorThree.setVisibility(View.VISIBLE);
				    tabIndicatorFour.setVisibility(View.GONE);
				    tabIndicatorFive.setVisibility(View.GONE);
					loadInitialData();
					updateTabColors();
					break;
				case 3:
					selectedTab = 3;
					setCurrentTabIndex(3);
				    tabIndicatorOne.setVisibility(View.GONE);
				    tabIndicatorTwo.setVisibility(View.GONE);
				    tabIndicatorThree.setVisibility(View.GONE);
				    tabIndicatorFour.setVisibility(View.VISIBLE);
				    tabIndicatorFive.setVisibility(View.GONE);
					loadInitialData();
					updateTabColors();
					break;
				case 4:
					selectedTab = 4;
					setCurrentTabIndex(4);
				    tabIndicatorOne.setVisibility(View.GONE);
				    tabIndicatorTwo.setVisibility(View.GONE); 
				    tabIndicatorThree.setVisibility(View.GONE);
				    tabIndicatorFour.setVisibility(View.GONE);
				    tabIndicatorFive.setVisibility(View.VISIBLE);
					loadInitialData();
					updateTabColors();
					break;
			}
		}
		@Override
		public void onPageScrollStateChanged(int arg0) {}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {}
	}
	
	
	/**
	 * Stores the index in the base-class field curentTabIndex, keeping its spelling; InitViewPager
	 * and onClick read that field when moving the pager.
	 */
	public void setCurrentTabIndex(int currentTabIndex) {
		this.curentTabIndex = currentTabIndex;
	}
	
	/**
	 * Finish-button handler for the filter menu. It reloads only the current tab with the current
	 * dateType; the menu closes in handle once results arrive.
	 */
	final void filterAndReload(View view) {
		reloadMode = "1";
		this.reLoad();
	}
	
	/**
	 * 重新加载数据
	 * */
	@Override
	public void reLoad() { // 重新加载数据
    	// Restarts paging at 1 and empties only the active tab's list, so a fresh query does not
    	// append to old rows. The adapter may still be null before that tab's first load, hence
    	// the checks.
    	switch (selectedTab) {
		case 0:
			curPageIndex_one = 1;
			listData_one.clear();
			if(adapter_one!=null)
				adapter_one.notifyDataSetChanged();
			break;
		case 1:
			curPageIndex_two = 1;
			listData_two.clear();
			if(adapter_two!=null)
				adapter_two.notifyDataSetChanged();
			break;
		case 2:
			curPageIndex_three = 1;
			listData_three.clear();
			if(adapter_three!=null)
				adapter_three.notifyDataSetChanged();
			break;
		case 3:
			curPageIndex_four = 1;
			listData_four.clear();
			if(adapter_four != null)
				adapter_four.notifyDataSetChanged();
			break;
		case 4:
			curPageIndex_five = 1;
			listData_five.clear();
			if(adapter_five != null)
				adapter_five.notifyDataSetChanged();
			break;
		}
    		// 隐藏键盘
    		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    		View v = getCurrentFocus();
    		if (v != null)
    		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    		query();		
    }
	
	/**
	 * Colours the active tab button with tab_select_line and the other four black. It must run
	 * after selectedTab changes.
	 */
	private void updateTabColors() {//更新TAB字体样式
		switch (selectedTab) {
		case 0:
			((Button)findViewById(R.id.one_tab)).setTextColor(getResources().getColor(R.color.tab_select_line));
			((Button)findViewById(R.id.two_tab)).setTextColor(getResources().getColor(R.color.black));
			((Button)findViewById(R.id.three_tab)).setTextColor(getResources().getColor(R.color.black));
			((Button)findViewById(R.id.four_tab)).setTextColor(getResources().getColor(R.color.black));
			((Button)findViewById(R.id.five_tab)).setTextColor(getResources().getColor(R.color.black));
			break;
		case 1:
			((Button)findViewById(R.id.one_tab)).setTextColor(getResources().getColor(R.color.black));
			((Button)findViewById(R.id.two_tab)).setTextColor(getResources().getColor(R.color.tab_select_line));
			((Button)findViewById(R.id.three_tab)).setTextColor(getResources().getColor(R.color.black));
			((Button)findViewById(R.id.four_tab)).setTextColor(getResources().getColor(R.color.black));
			((Button)findViewById(R.id.five_tab)).setTextColor(getResources().getColor(R.color.black));
			break;
		case 2:
			((Button)findViewById(R.id.one_tab)).setTextColor(getResources().getColor(R.color.black));
			((Button)findViewById(R.id.two_tab)).setTextColor(getResources().getColor(R.color.black));
			((Button)findViewById(R.id.three_tab)).setTextColor(getResources().getColor(R.color.tab_select_line));
			((Button)findViewById(R.id.four_tab)).setTextColor(getResources().getColor(R.color.black));
			((Button)findViewById(R.id.five_tab)).setTextColor(getResources().getColor(R.color.black));
			break;
		case 3:
			((Button)findViewById(R.id.one_tab)).setTextColor(getResources().getColor(R.color.black));
			((Button)findViewById(R.id.two_tab)).setTextColor(getResources().getColor(R.color.black));
			((Button)findViewById(R.id.three_tab)).setTextColor(getResources().getColor(R.color.black));
			((Button)findViewById(R.id.four_tab)).setTextColor(getResources().getColor(R.color.tab_select_line));
			((Button)findViewById(R.id.five_tab)).setTextColor(getResources().getColor(R.color.black));
			break;
		case 4:
			((Button)findViewById(R.id.one_tab)).setTextColor(getResources().getColor(R.color.black));
			((Button)findViewById(R.id.two_tab)).setTextColor(getResources().getColor(R.color.black));
			((Button)findViewById(R.id.three_tab)).setTextColor(getResources().getColor(R.color.black));
			((Button)findViewById(R.id.four_tab)).setTextColor(getResources().getColor(R.color.black));
			((Button)findViewById(R.id.five_tab)).setTextColor(getResources().getColor(R.color.tab_select_line));
			break;
		}
	}
	
	/**
	 * Rebuilds the active tab's view, then starts a fresh query for it. It is called on start and
	 * on every page change.
	 */
	private void loadInitialData() {
		initTabView();//初始化Tab页
		reLoad();
	}
	
	@Override
	public void query() {
		// The category code is selectedTab + 1 as a string; for example, the third tab
		// (selectedTab 2) asks for "3" at page curPageIndex_three with APPConstants.PageMiddleSize
		// rows. Each tab pages independently.
		switch(selectedTab) {
	    	case 0:
	    		reportBusiness.queryClientComponentDetail(dateType,"1",curPageIndex_one,APPConstants.PageMiddleSize);
	    		break;
	    	case 1:
	    		reportBusiness.queryClientComponentDetail(dateType,"2",curPageIndex_two,APPConstants.PageMiddleSize);
	    		break;
	    	case 2:
	    		reportBusiness.queryClientComponentDetail(dateType,"3",curPageIndex_three,APPConstants.PageMiddleSize);
	    		break;
	    	case 3:
	    		reportBusiness.queryClientComponentDetail(dateType,"4",curPageIndex_four,APPConstants.PageMiddleSize);
	    		break;
	    	case 4:
	    		reportBusiness.queryClientComponentDetail(dateType,"5",curPageIndex_five,APPConstants.PageMiddleSize);
	    		break;
		}
		// The base query runs after the request is issued for the active tab.
		super.query();
	}
	
	@Override
	public int getLayout() {
		return R.layout.internet_shop_custom_form;
	}
	
	/**
	 * 网络数据回调函数
	 * */
	@Override
	public void handle(Object result,MessageType type)
	{
		try{
			if(result instanceof BusinessData){
				BusinessData busiData = (BusinessData)result;
				
				// Reads the success flag from the response JSON; a missing key throws
				// JSONException, which is caught and printed below.
				boolean isSuccess = busiData.getData().getBoolean(BusinessData.RP_IsSuccess);
				if(isSuccess){//表示成功
					// Only responses to ACT_QueryClientComponentDetail fill the list. A successful
					// load also closes the filter menu, which stays open after finish is tapped
					// until data returns.
					if(("ACT_QueryClientComponentDetail").equals(busiData.getActionName())){
						this.addData(busiData,"");
						if(slidingMenu.isMenuShowing())
							slidingMenu.toggle();
					}
				} else {
					// A timeout on the list query offers a retry dialog. Any other failure shows
					// the server's message in a dialog.
					if(("ACT_QueryClientComponentDetail").equals(busiData.getActionName()) && BusinessData.TimeOutCode.equals(busiData.getData().getString(BusinessData.RequstState))){
						this.confirm(this.getResources().getString(R.string.time_out_tip),"确定","取消",this::retryAfterTimeout, IntenterShopCustomFormDetail::ignoreDialog);
					}
					else
						this.sendMessageToActivity(busiData.getData().getString(BusinessData.RP_Message),MessageType.SHOW_DIALOG);
				}
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
	}
	 
	 /**
	  * Retry handler for the timeout dialog. It makes the active tab's list visible again, hides
	  * its no-data view, and calls onRefresh. The final else covers tab 4.
	  */
	 final void retryAfterTimeout(DialogInterface dialog,int which)
	 {
		 if(selectedTab==0){
			 mPullDownView_one.setVisibility(View.VISIBLE);
			 llNoDataRoot_one.setVisibility(View.GONE);
	     }else if(1 == selectedTab){
	    	 mPullDownView_two.setVisibility(View.VISIBLE);
			 llNoDataRoot_two.setVisibility(View.GONE);
	     }else if(2 == selectedTab){ 
	    	 mPullDownView_three.setVisibility(View.VISIBLE);
			 llNoDataRoot_three.setVisibility(View.GONE);
	     }else if(3 == selectedTab){
	    	 mPullDownView_four.setVisibility(View.VISIBLE);
			 llNoDataRoot_four.setVisibility(View.GONE);
	     }else{
	    	 mPullDownView_five.setVisibility(View.VISIBLE);
			 llNoDataRoot_five.setVisibility(View.GONE);
	     } 
		 onRefresh();
	 }
	 
	 /**
	  * Cancel handler for the timeout dialog; it does nothing, and the dialog closes.
	  */
	 static final void ignoreDialog(DialogInterface dialog,int which)
	 {}
	
	@Override
	public ArrayAdapter<Map<String, Object>> getListDataAdapter() {
		// Builds an adapter over the active tab's own list and passes selectedTab so the adapter
		// knows which tab it renders; any index above 3 falls through to the fifth list.
		return selectedTab == 0 ? new InternetCustomFormDetailAdapter(this, listData_one,selectedTab) :
		   (1 == selectedTab?new InternetCustomFormDetailAdapter(this, listData_two,selectedTab):(2 == selectedTab?new InternetCustomFormDetailAdapter(this, listData_three,selectedTab):(3 == selectedTab?new InternetCustomFormDetailAdapter(this, listData_four,selectedTab):new InternetCustomFormDetailAdapter(this, listData_five,selectedTab))));
	}
	
	@Override
	public void initListItemKey() {
		// All five tabs show the same five response fields: client name, visit count, previous
		// visit count, previous shopping frequency and shopping frequency. Each is added to the
		// active tab's key list.
		if( selectedTab==0 ) {
			listItemKey_one.add("ClientName");//客户名称
			listItemKey_one.add("TotalVisitCount");//访问次数
			listItemKey_one.add("LastTotalVisitCount");//上次访问次数
			listItemKey_one.add("LastTotalSaleCount");//上次购物频次
			listItemKey_one.add("TotalSaleCount");//购物频次
		} else if( 1 == selectedTab ) {
			listItemKey_two.add("ClientName");//客户名称
			listItemKey_two.add("TotalVisitCount");//访问次数
			listItemKey_two.add("LastTotalVisitCount");//上次访问次数
			listItemKey_two.add("LastTotalSaleCount");//上次购物频次
			listItemKey_two.add("TotalSaleCount");//购物频次
		} else if( 2 == selectedTab ) {
			listItemKey_three.add("ClientName");//客户名称
			listItemKey_three.add("TotalVisitCount");//访问次数
			listItemKey_three.add("LastTotalVisitCount");//上次访问次数
			listItemKey_three.add("LastTotalSaleCount");//上次购物频次
			listItemKey_three.add("TotalSaleCount");//购物频次
		} else if( 3 == selectedTab ) {
			listItemKey_four.add("ClientName");//客户名称
			listItemKey_four.add("TotalVisitCount");//访问次数
			listItemKey_four.add("LastTotalVisitCount");//上次访问次数
			listItemKey_four.add("LastTotalSaleCount");//上次购物频次
			listItemKey_four.add("TotalSaleCount");//购物频次
		} else {
			listItemKey_five.add("ClientName");//客户名称
			listItemKey_five.add("TotalVisitCount");//访问次数
			listItemKey_five.add("LastTotalVisitCount");//上次访问次数
			listItemKey_five.add("LastTotalSaleCount");//上次购物频次
			listItemKey_five.add("TotalSaleCount");//购物频次
		}
	}
	
	@Override
	public void setNoData(boolean isSearch) {
		// When true, the list is swapped for the no_data_img placeholder; when false, the list is
		// shown again. A selectedTab outside 0 to 4 changes nothing.
		if(isSearch){
			if(selectedTab==0){
				mPullDownView_one.setVisibility(View.GONE);
				llNoDataRoot_one.setVisibility(View.VISIBLE);
				llNoDataRoot_one.setBackground(getResources().getDrawable(R.drawable.no_data_img));
	        }else if(selectedTab==1){
	        	mPullDownView_two.setVisibility(View.GONE);
	        	llNoDataRoot_two.setVisibility(View.VISIBLE);
	        	llNoDataRoot_two.setBackground(getResources().getDrawable(R.drawable.no_data_img));
	        }else if(selectedTab==2){
	        	mPullDownView_three.setVisibility(View.GONE);
	        	llNoDataRoot_three.setVisibility(View.VISIBLE);
	        	llNoDataRoot_three.setBackground(getResources().getDrawable(R.drawable.no_data_img));
	        }else if(selectedTab==3){
	        	mPullDownView_four.setVisibility(View.GONE);
	        	llNoDataRoot_four.setVisibility(View.VISIBLE);
	        	llNoDataRoot_four.setBackground(getResources().getDrawable(R.drawable.no_data_img));
	        }else if(selectedTab==4){
	        	mPullDownView_five.setVisibility(View.GONE);
	        	llNoDataRoot_five.setVisibility(View.VISIBLE);
	        	llNoDataRoot_five.setBackground(getResources().getDrawable(R.drawable.no_data_img));
	        }
		}else{
			if(selectedTab == 0){
				mPullDownView_one.setVisibility(View.VISIBLE);
				llNoDataRoot_one.setVisibility(View.GONE);
			}else if(selectedTab == 1){
				mPullDownView_two.setVisibility(View.VISIBLE);
				llNoDataRoot_two.setVisibility(View.GONE);
			}else if(selectedTab == 2){
				mPullDownView_three.setVisibility(View.VISIBLE);
				llNoDataRoot_three.setVisibility(View.GONE);
			}else if(selectedTab == 3){
				mPullDownView_four.setVisibility(View.VISIBLE);
				llNoDataRoot_four.setVisibility(View.GONE);
			}else if(selectedTab == 4){
				mPullDownView_five.setVisibility(View.VISIBLE);
				llNoDataRoot_five.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		// Back closes an open filter menu and consumes the key (ret stays true). Otherwise the
		// base class handles it, including leaving the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && slidingMenu.isMenuShowing()) {
			slidingMenu.toggle();// 关闭菜单
		}else
			ret = super.onKeyDown(keyCode, event);
		return ret;
	}
	
	@Override
	@Instrumented
	public void onClick(View view) {
		// Reports the tap to the GrowingIO analytics agent before the click is handled.
		VdsAgent.onClick(this, view);
		switch (view.getId()) {
			// Period items move the highlight and set dateType ("1" to "5" in item order); nothing
			// is fetched until the finish button is tapped.
			case R.id.one:
				setTimeChoices(true,false,false,false,false);
				dateType = "1";
				break;
			
			case R.id.two:
				setTimeChoices(false,true,false,false,false);
				dateType = "2";
				break;
				
			case R.id.three:
				setTimeChoices(false,false,true,false,false);
				dateType = "3";
				break;
				
			case R.id.four:
				setTimeChoices(false,false,false,true,false);
				dateType = "4";
				break;
			
			case R.id.five:
				setTimeChoices(false,false,false,false,true);
				dateType = "5";
				break;
				
			// Tab buttons reset that tab's page counter, set both tab indexes and the visuals,
			// then move the pager. The data reload comes from onPageSelected when the pager moves
			// to a different page.
			case R.id.one_tab:
				curPageIndex_one = 1;
				curentTabIndex = 0;
				selectedTab = 0;
                tabIndicatorOne.setVisibility(View.VISIBLE);
                tabIndicatorTwo.setVisibility(View.GONE);
                tabIndicatorThree.setVisibility(View.GONE);
                tabIndicatorFour.setVisibility(View.GONE);
                tabIndicatorFive.setVisibility(View.GONE);
                updateTabColors();
                viewPager.setCurrentItem(curentTabIndex);
                break;  
			
			case R.id.two_tab:
				curPageIndex_two = 1;
				curentTabIndex = 1;
				selectedTab = 1;
				tabIndicatorOne.setVisibility(View.GONE);
		        tabIndicatorTwo.setVisibility(View.VISIBLE);
		        tabIndicatorThree.setVisibility(View.GONE);
		        tabIndicatorFour.setVisibility(View.GONE);
		        tabIndicatorFive.setVisibility(View.GONE);
				updateTabColors();
				viewPager.setCurrentItem(curentTabIndex);
				break;
				
			case R.id.three_tab:
				curPageIndex_three = 1;
				curentTabIndex = 2;
				selectedTab = 2;
			    tabIndicatorOne.setVisibility(View.GONE);
			    tabIndicatorTwo.setVisibility(View.GONE);
			    tabIndicatorThree.setVisibility(View.VISIBLE);
			    tabIndicatorFour.setVisibility(View.GONE);
			    tabIndicatorFive.setVisibility(View.GONE);
				updateTabColors();
				viewPager.setCurrentItem(curentTabIndex);
				break;
				
			case R.id.four_tab:
				curPageIndex_four = 1;
				curentTabIndex = 3;
				selectedTab = 3;
			    tabIndicatorOne.setVisibility(View.GONE);
			    tabIndicatorTwo.setVisibility(View.GONE);
			    tabIndicatorThree.setVisibility(View.GONE);
			    tabIndicatorFour.setVisibility(View.VISIBLE);
			    tabIndicatorFive.setVisibility(View.GONE);
				updateTabColors();
				viewPager.setCurrentItem(curentTabIndex);
				break;
				
			case R.id.five_tab:
				curPageIndex_five = 1;
				curentTabIndex = 4;
				selectedTab = 4;
			    tabIndicatorOne.setVisibility(View.GONE);
			    tabIndicatorTwo.setVisibility(View.GONE);
			    tabIndicatorThree.setVisibility(View.GONE);
			    tabIndicatorFour.setVisibility(View.GONE);
			    tabIndicatorFive.setVisibility(View.VISIBLE);
				updateTabColors();
				viewPager.setCurrentItem(curentTabIndex);
				break;
		}
	}
	
	/**
	 * Sets the highlight on the five period items in menuView; callers pass exactly one true to
	 * show a single selected period.
	 */
	private void setTimeChoices(boolean boo0,boolean boo1,boolean boo2,boolean boo3,boolean boo4) {
		((ChooseTimeItem)menuView.findViewById(R.id.one)).setChoose(boo0);
		((ChooseTimeItem)menuView.findViewById(R.id.two)).setChoose(boo1);
		((ChooseTimeItem)menuView.findViewById(R.id.three)).setChoose(boo2);
		((ChooseTimeItem)menuView.findViewById(R.id.four)).setChoose(boo3);
		((ChooseTimeItem)menuView.findViewById(R.id.five)).setChoose(boo4);
	}
	
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Fills filter fields in the menu from a picker's returned "Id" and "Name". Request codes
		// 2, 4 and 32 target the branch, operator and account fields. Code 100 targets the project
		// field, and only when resultCode is 30. A null intent or a missing "Id" leaves the field
		// unchanged.
		if(intent!=null){
			if(2 == requestCode){
				if(intent.hasExtra("Id"))
					((SearchDropDownView)menuView.findViewById(R.id.branch)).setText(intent.getStringExtra("Id"), intent.getStringExtra("Name"));
			}else if(4 == requestCode){
				if(intent.hasExtra("Id"))
					((SearchDropDownView)menuView.findViewById(R.id.operator_user)).setText(intent.getStringExtra("Id"), intent.getStringExtra("Name"));
			}else if(32 == requestCode){
				if(intent.hasExtra("Id"))
	                ((SearchDropDownView)menuView.findViewById(R.id.account_search)).setText(intent.getStringExtra("Id"), intent.getStringExtra("Name"));
			}else if(100 == requestCode){
				if(resultCode == 30 && intent.hasExtra("Id")){
					 ((SearchDropDownView)menuView.findViewById(R.id.projectName)).setText(intent.getStringExtra("Id"),intent.getStringExtra("Name"));
				}
			}
		}
	}
	
	/**
	 * Receives messages from the shake listener created in onCreate. The no-argument Handler binds
	 * to the looper of the thread that builds the activity.
	 */
	Handler sharkHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) 
        {
            super.handleMessage(msg);
            switch (msg.what) 
            {
            	case BaseActivity.SENSOR_SHAKE:
                	// Skips the action while IsOpenHelpPage is set, so repeated shakes do not
                	// stack help pages.
                	if(!BaseActivity.IsOpenHelpPage){
                	    sharkAction();
                	}
                	break;
				default:
					break;
		    }
        }
	};
	@Override
	protected void onResume() {
	  super.onResume();
	  //注册传感器
	  if(sensorManager!=null)
	  {
	     // Listens to the accelerometer while the screen is in front. The listener is removed in
	     // onStop, so it stays registered while the activity is paused but still visible.
	     sensorManager.registerListener(sensorEventListener,
	    		    sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
	    		    SensorManager.SENSOR_DELAY_NORMAL);//正常
	  }	
	}
	
	@Override
	protected void onStop() {
	  super.onStop();
	  //关闭传感器
	  if(sensorManager!=null)
	  {
		  sensorManager.unregisterListener(sensorEventListener);
	  }
	}
	 
	
	/**
	 * Opens HelpPageActivity with this report's module id from
	 * HelpCenterModuleIdConstantForOrderPlus.
	 */
	public void sharkAction()//摇一摇实现
	{
		Intent intent = new Intent();
		intent.setClass(baseContext, HelpPageActivity.class);
		intent.putExtra("ModuleId", HelpCenterModuleIdConstantForOrderPlus.Report_Online_Constitute_Detail);
		startActivity(intent);
	}
}
