/*
 * Shows a five-tab report screen of per-client visit and sale counts, where each tab pages its own
 * list from ReportBusiness.queryClientComponentDetail. The tab code "1" to "5" and the period code
 * dateType go with every request. Tab buttons, swipes and the sliding filter menu all funnel
 * through selectedTab, reLoad and query. Results come back through handle, which appends rows or
 * shows a timeout or error dialog. An accelerometer listener is registered between onResume and
 * onStop, and it routes message code 10 through the handler to open the help page.
 */
package com.welsavel.qsm.wise.seller.marketing.share;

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

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.activity.BaseTabListActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.common.APPConstants;
import com.welsavel.qsm.app.core.common.HelpCenterModuleIdConstantForOrderPlus;
import com.welsavel.qsm.app.core.common.JoyinWiseSensorEventListener;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.views.ChooseTimeItem;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.activity.help.HelpPageActivity;
import com.welsavel.qsm.wise.seller.basedata.R;
import com.welsavel.qsm.wise.seller.business.FinanacialManagementBusiness;
import com.welsavel.qsm.wise.seller.business.ReportBusiness;
import com.welsavel.qsm.wise.seller.business.SaleAndStorageBusiness;

import java.util.Map;

import org.json.JSONException;

/**
 * 描述：网店客户构成详细
 */
@SuppressWarnings("deprecation")
public class IntenterShopCustomFormDetail extends BaseTabListActivity implements View.OnClickListener {

	/**
	 * Built in initViews next to saleStorageBusiness, which holds the other business helper this
	 * screen uses.
	 */
	private FinanacialManagementBusiness financialBusiness;
	
	// 报表逻辑处理业务层
	private ReportBusiness reportBusiness;
	
	/**
	 * 销售与库存业务处理类
	 */
	SaleAndStorageBusiness saleStorageBusiness = null;
	
	/**
	 * Handed to the sensor listener in onCreate. Message code 10 opens the help page through
	 * sharkAction, but only while BaseActivity.IsOpenHelpPage is false, so a help page already
	 * open is not stacked again. Any other code is ignored.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 10:
					if(false == BaseActivity.IsOpenHelpPage){
						sharkAction();
					}
					break;
			}
		}
	};
	
	/**
	 * 当前选中Tab
	 */
	private int selectedTab = 0;

	/**
	 * 对应界面资源
	 */
	private ViewPager viewPager;
	private TitleBarView titleBar = null;
	private View menuView = null;
	private ImageView oneSelectIcon = null;
	private ImageView twoSelectIcon = null;
	private ImageView threeSelectIcon = null;
	private ImageView fourSelectIcon = null;
	private ImageView fiveSelectIcon = null;
	
	/**
	 * 查询参数
	 */
	private String dateRange = "";
	/**
	 * Set to "1" by the finish button before it reloads.
	 */
	private String filterState = "0";
	/**
	 * Period code sent as the first argument of every query. "1" to "5" match menu items one to
	 * five. The default "0" leaves no menu item checked until an intent extra or a click sets it.
	 */
	private String dateType = "0";

	/**
	 * 完成按钮监听
	 */
	private View.OnClickListener clickListener = v -> onFinishButtonClick(v);

	/**
	 * The finish container and the finish button share this listener, so tapping either one
	 * re-queries the selected tab only, with the dateType last picked in the menu. Other tabs keep
	 * their old rows until a page change reloads them.
	 */
	private void onFinishButtonClick(View v) {
		filterState = "1";
		reLoad();
	}
	
	/*
     * (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The listener must exist before onResume registers it, and reportBusiness must exist
        // before initViews runs. initViews reaches query through reloadTabData and reLoad, and
        // query calls reportBusiness directly.
        super.onCreate(savedInstanceState);
        sensorEventListener = new JoyinWiseSensorEventListener(handler);
        reportBusiness = new ReportBusiness(this);
        initViews();
    }
    
    /**
	 * 初始化界面内容
	 */
	private void initViews() {
		// 设置侧滑列表布局ID
		slidingMenu = initSlidingMenu(R.layout.busiuser_develop_custom_list_menu);
		// The menu view owns the period items and the finish button, so later lookups for those go
		// through it.
		menuView = (View) slidingMenu.getMenu();

		// Hiding item six leaves the five periods that dateType "1" to "5" can address.
		menuView.findViewById(R.id.six).setVisibility(View.GONE);//屏蔽
		
		financialBusiness = new FinanacialManagementBusiness(this);
		saleStorageBusiness = new SaleAndStorageBusiness(this);
		oneSelectIcon = (ImageView) findViewById(R.id.one_select);
		twoSelectIcon = (ImageView) findViewById(R.id.two_select);
		threeSelectIcon = (ImageView) findViewById(R.id.three_select);
		fourSelectIcon = (ImageView) findViewById(R.id.four_select);
		fiveSelectIcon = (ImageView) findViewById(R.id.five_select);

		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		// The title is kept as a Unicode-escaped literal.
		titleBar.setTitle("\u7f51\u5e97\u5ba2\u6237\u6784\u6210\u8be6\u7ec6");

		// 得到外部传递的查询类型
		if (getIntent().hasExtra("SelectDateType")){
			// A caller can preselect the period. The value replaces the "0" default, and only "1"
			// to "5" check a menu item below.
			dateType = getIntent().getStringExtra("SelectDateType");
		}
		if (dateType.equals("1")){
			setDateChooseItems(true, false, false, false, false);
		}else if (dateType.equals("2")){
			setDateChooseItems(false, true, false, false, false);
		}else if (dateType.equals("3")){
			setDateChooseItems(false, false, true, false, false);
		}else if (dateType.equals("4")){
			setDateChooseItems(false, false, false, true, false);
		}else if (dateType.equals("5")){
			setDateChooseItems(false, false, false, false, true);
		}

		// 添加筛选按钮
		titleBar.setBtnRightFirst(R.drawable.title_filter_btn, v ->onFilterButtonClick(v),
				"\u7b5b\u9009");

		// selectedTab is still 0 here, so the first tab starts highlighted, matching the icons set
		// visible below.
		updateTabTextColors();
		LinearLayout ll = (LinearLayout) menuView.findViewById(R.id.ll_finish_btn);
		ll.setOnClickListener(clickListener);
		// Lets the container show its child's pressed state, so the whole row reacts when the
		// button is touched.
		ll.setAddStatesFromChildren(true);
		Button finishBtn = (Button) menuView.findViewById(R.id.finish_btn);
		finishBtn.setOnClickListener(clickListener);

		((Button) findViewById(R.id.one_tab)).setOnClickListener(this);
		((Button) findViewById(R.id.two_tab)).setOnClickListener(this);
		((Button) findViewById(R.id.three_tab)).setOnClickListener(this);
		((Button) findViewById(R.id.four_tab)).setOnClickListener(this);
		((Button) findViewById(R.id.five_tab)).setOnClickListener(this);
		oneSelectIcon.setVisibility(View.VISIBLE);
		twoSelectIcon.setVisibility(View.GONE);
		threeSelectIcon.setVisibility(View.GONE);
		fourSelectIcon.setVisibility(View.GONE);
		fiveSelectIcon.setVisibility(View.GONE);

		findViewById(R.id.one).setOnClickListener(this);
		findViewById(R.id.two).setOnClickListener(this);
		findViewById(R.id.three).setOnClickListener(this);
		findViewById(R.id.four).setOnClickListener(this);
		findViewById(R.id.five).setOnClickListener(this);

		((TextView) findViewById(R.id.time_lable)).setText("\u8ba1\u7b97\u5468\u671f");
		((ChooseTimeItem) findViewById(R.id.one)).setDate("7\u5929");
		((ChooseTimeItem) findViewById(R.id.two)).setDate("15\u5929");
		((ChooseTimeItem) findViewById(R.id.three)).setDate("30\u5929");
		((ChooseTimeItem) findViewById(R.id.four)).setDate("60\u5929");
		((ChooseTimeItem) findViewById(R.id.five)).setDate("90\u5929");

		// Builds the list views and runs the first query for tab 0 with the incoming dateType,
		// before the separate real-time request below.
		reloadTabData();

		queryRealTimeData();
	}
	
	/**
	 * 筛选按钮点击事件
	 */
	private void onFilterButtonClick(View v) {
		// Opening the menu does not query. Only the finish button triggers a new request.
		slidingMenu.showMenu();
	}

	/**
	 * 查询实时数据
	 */

	private void queryRealTimeData() {
		// A JSONException from building the request is only printed, and the screen carries on
		// without that data.
		try {
			saleStorageBusiness.queryRealTimeIO();
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onRestart()
	 */
	@Override
	public void onRestart() {
		// The flag is inherited and is cleared before reLoad, so one set flag causes exactly one
		// reload on the next restart.
		if (isRunReloadOnce) {
			isRunReloadOnce = false;
			reLoad();
		}
		super.onRestart();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.welsavel.qsm.app.core.activity.BaseTabListActivity#InitViewPager()
	 */
	@Override
	public void InitViewPager() {
		/**
		 * 当前选择tab初始化
		 */
		setCurrentTabIndex(0);

		// Each call adds five pages, one per tab and in tab order, so page index i is tab i. The
		// page listener below maps position to selectedTab on that basis.
		viewPager = (ViewPager) findViewById(R.id.vPager);
		LayoutInflater mLi = getLayoutInflater();
		tabList.add(mLi.inflate(R.layout.promotion_inner_list, null));
		tabList.add(mLi.inflate(R.layout.promotion_inner_list, null));
		tabList.add(mLi.inflate(R.layout.promotion_inner_list, null));
		tabList.add(mLi.inflate(R.layout.promotion_inner_list, null));
		tabList.add(mLi.inflate(R.layout.promotion_inner_list, null));
		viewPager.setAdapter(new TabPagerAdapter(tabList));
		viewPager.setCurrentItem(curentTabIndex);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/**
	 * 设置当前选择tab索引
	 */
	public void setCurrentTabIndex(int curentTabIndex){
		// Writes the inherited curentTabIndex, which the pager uses as its start page.
		this.curentTabIndex = curentTabIndex;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.welsavel.qsm.app.core.activity.BaseListActivity#reLoad()
	 */
	@Override
	public void reLoad() {
		// Resets only the selected tab. Its page goes back to 1, its rows are cleared, and its
		// adapter, if already built, is told the list is empty so no stale rows show while the new
		// page loads.
		switch (selectedTab) {
			case 0:
				curPageIndex_one = 1;
				listData_one.clear();
				if (adapter_one != null) {
					adapter_one.notifyDataSetChanged();
				}
				break;
			case 1:
				curPageIndex_two = 1;
				listData_two.clear();
				if (adapter_two != null) {
					adapter_two.notifyDataSetChanged();
				}
				break;
			case 2:
				curPageIndex_three = 1;
				listData_three.clear();
				if (adapter_three != null) {
					adapter_three.notifyDataSetChanged();
				}
				break;
			case 3:
				curPageIndex_four = 1;
				listData_four.clear();
				if (adapter_four != null) {
					adapter_four.notifyDataSetChanged();
				}
				break;
			case 4:
				curPageIndex_five = 1;
				listData_five.clear();
				if (adapter_five != null) {
					adapter_five.notifyDataSetChanged();
				}
				break;
		}

		// 隐藏软件盘
		InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		// With nothing focused there is no window token, so hiding the keyboard is skipped.
		View view = getCurrentFocus();
		if (view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}

		// Always ends with a fresh query for the selected tab, starting from page 1.
		query();
	}

	/**
	 * 设置选中标签字体颜色
	 */
	private void updateTabTextColors() {
		// The selected tab's button gets the tab_select_line color and the other four get black.
		// Every tab change calls this after updating selectedTab.
		switch (selectedTab) {
		case 0:
			((Button) findViewById(R.id.one_tab)).setTextColor(getResources().getColor(R.color.tab_select_line));
			((Button) findViewById(R.id.two_tab)).setTextColor(getResources().getColor(R.color.black));
			((Button) findViewById(R.id.three_tab)).setTextColor(getResources().getColor(R.color.black));
			((Button) findViewById(R.id.four_tab)).setTextColor(getResources().getColor(R.color.black));
			((Button) findViewById(R.id.five_tab)).setTextColor(getResources().getColor(R.color.black));
			break;
		case 1:
			((Button) findViewById(R.id.one_tab)).setTextColor(getResources().getColor(R.color.black));
			((Button) findViewById(R.id.two_tab)).setTextColor(getResources().getColor(R.color.tab_select_line));
			((Button) findViewById(R.id.three_tab)).setTextColor(getResources().getColor(R.color.black));
			((Button) findViewById(R.id.four_tab)).setTextColor(getResources().getColor(R.color.black));
			((Button) findViewById(R.id.five_tab)).setTextColor(getResources().getColor(R.color.black));
			break;
		case 2:
			((Button) findViewById(R.id.one_tab)).setTextColor(getResources().getColor(R.color.black));
			((Button) findViewById(R.id.two_tab)).setTextColor(getResources().getColor(R.color.black));
			((Button) findViewById(R.id.three_tab)).setTextColor(getResources().getColor(R.color.tab_select_line));
			((Button) findViewById(R.id.four_tab)).setTextColor(getResources().getColor(R.color.black));
			((Button) findViewById(R.id.five_tab)).setTextColor(getResources().getColor(R.color.black));
			break;
		case 3:
			((Button) findViewById(R.id.one_tab)).setTextColor(getResources().getColor(R.color.black));
			((Button) findViewById(R.id.two_tab)).setTextColor(getResources().getColor(R.color.black));
			((Button) findViewById(R.id.three_tab)).setTextColor(getResources().getColor(R.color.black));
			((Button) findViewById(R.id.four_tab)).setTextColor(getResources().getColor(R.color.tab_select_line));
			((Button) findViewById(R.id.five_tab)).setTextColor(getResources().getColor(R.color.black));
			break;
		case 4:
			((Button) findViewById(R.id.one_tab)).setTextColor(getResources().getColor(R.color.black));
			((Button) findViewById(R.id.two_tab)).setTextColor(getResources().getColor(R.color.black));
			((Button) findViewById(R.id.three_tab)).setTextColor(getResources().getColor(R.color.black));
			((Button) findViewById(R.id.four_tab)).setTextColor(getResources().getColor(R.color.black));
			((Button) findViewById(R.id.five_tab)).setTextColor(getResources().getColor(R.color.tab_select_line));
			break;
		}
	}

	/**
	 * 刷新Tab界面中的数据
	 */
	private void reloadTabData() {
		initTabListView();
		reLoad();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.welsavel.qsm.app.core.activity.BaseListActivity#query()
	 */
	@Override
	public void query() {
		// The tab code is selectedTab + 1. For example, with the third tab selected and dateType
		// "3", the call is queryClientComponentDetail("3", "3", curPageIndex_three,
		// PageMiddleSize). A selectedTab outside 0 to 4 sends nothing, but super.query still runs.
		switch (selectedTab) {
			case 0:
				reportBusiness.queryClientComponentDetail(dateType, "1", curPageIndex_one, APPConstants.PageMiddleSize);
				break;
			case 1:
				reportBusiness.queryClientComponentDetail(dateType, "2", curPageIndex_two, APPConstants.PageMiddleSize);
				break;
			case 2:
				reportBusiness.queryClientComponentDetail(dateType, "3", curPageIndex_three, APPConstants.PageMiddleSize);
				break;
			case 3:
				reportBusiness.queryClientComponentDetail(dateType, "4", curPageIndex_four, APPConstants.PageMiddleSize);
				break;
			case 4:
				reportBusiness.queryClientComponentDetail(dateType, "5", curPageIndex_five, APPConstants.PageMiddleSize);
				break;
		}
		super.query();
	}

	/*
	 * (non-Javadoc)
	 * @see com.welsavel.qsm.app.core.activity.BaseActivity#getLayout()
	 */
	@Override
	public int getLayout() {
		// The content layout that supplies every view looked up in this activity.
		return R.layout.internet_shop_custom_form;
	}

	/**
	 * 操作结果处理
	 *
	 * @see com.welsavel.qsm.app.core.activity.BaseListActivity#handle(java.lang.
	 * Object, com.welsavel.qsm.app.core.common.MessageType)
	 */
	@Override
	public void handle(Object msgObj, MessageType msgType) {
		try {
			// Only BusinessData objects are handled. Any other message object is ignored.
			if (msgObj instanceof BusinessData) {
				BusinessData rev = (BusinessData) msgObj;
				if (rev.getData().getBoolean(BusinessData.RP_IsSuccess)) {
					// A successful result appends its rows to the current tab's list. If the
					// filter menu is still open, it is closed, so the drawer stays up until data
					// arrives. Successful results under any other action name are ignored.
					if ("ACT_QueryClientComponentDetail".equals(rev.getActionName())) {
						addData(rev, "");
						if (slidingMenu.isMenuShowing()) {
							slidingMenu.toggle();
						}
					}
				}else if ("ACT_QueryClientComponentDetail".equals(rev.getActionName()) 
						&& BusinessData.TimeOutCode.equals(rev.getData().getString(BusinessData.RequstState))){
					// A detail query that times out offers retry or cancel. Other failures,
					// including failures under other action names, fall through to a plain message
					// dialog.
					confirm(getResources().getString(R.string.time_out_tip), "\u786e\u5b9a", 
							"\u53d6\u6d88", (dialog, which) -> onTimeOutRetry(dialog, which), 
							(dialog, which) -> onTimeOutCancel(dialog, which));
				}else {
					sendMessageToActivity(rev.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 超时提示重试
	 */
	private void onTimeOutRetry(DialogInterface dialog, int which){
		// Retry first undoes a no-data state by showing the current tab's list and hiding its
		// empty view, then calls the inherited onRefresh. Any selectedTab other than 0 to 3 is
		// treated as the fifth tab.
		if (0 == selectedTab){
			mPullDownView_one.setVisibility(View.VISIBLE);
			llNoDataRoot_one.setVisibility(View.GONE);
		}else if (1 == selectedTab){
			mPullDownView_two.setVisibility(View.VISIBLE);
			llNoDataRoot_two.setVisibility(View.GONE);
		}else if (2 == selectedTab){
			mPullDownView_three.setVisibility(View.VISIBLE);
			llNoDataRoot_three.setVisibility(View.GONE);
		}else if (3 == selectedTab){
			mPullDownView_four.setVisibility(View.VISIBLE);
			llNoDataRoot_four.setVisibility(View.GONE);
		}else {
			mPullDownView_five.setVisibility(View.VISIBLE);
			llNoDataRoot_five.setVisibility(View.GONE);
		}
		onRefresh();
	}
	
	/**
	 * 超时提示取消
	 */
	private static void onTimeOutCancel(DialogInterface dialog, int which){
	}
	
	/*
	 * (non-Javadoc)
	 * @see
	 * com.welsavel.qsm.app.core.activity.BaseListActivity#getListDataAdapter()
	 */
	@Override
	public ArrayAdapter<Map<String, Object>> getListDataAdapter() {
		// The adapter is bound to the selected tab's own list, and it also receives selectedTab.
		// Values other than 0 to 3 fall to the fifth list.
		if (0 == selectedTab){
			return new InternetCustomFormDetailAdapter(this, listData_one, selectedTab);
		}else if (1 == selectedTab){
			return new InternetCustomFormDetailAdapter(this, listData_two, selectedTab);
		}else if (2 == selectedTab){
			return new InternetCustomFormDetailAdapter(this, listData_three, selectedTab);
		}else if (3 == selectedTab){
			return new InternetCustomFormDetailAdapter(this, listData_four, selectedTab);
		}else {
			return new InternetCustomFormDetailAdapter(this, listData_five, selectedTab);
		}
		
	}

	/*
	 * (non-Javadoc)
	 * @see com.welsavel.qsm.app.core.activity.BaseListActivity#initListItemKey()
	 */
	@Override
	public void initListItemKey() { 
		// Adds the five row keys, client name plus current and previous visit and sale counts, to
		// the key list of the selected tab only.
		if (0 == selectedTab){
			listItemKey_one.add("ClientName");
			listItemKey_one.add("TotalVisitCount");
			listItemKey_one.add("LastTotalVisitCount");
			listItemKey_one.add("LastTotalSaleCount");
			listItemKey_one.add("TotalSaleCount");
		}else if (1 == selectedTab){
			listItemKey_two.add("ClientName");
			listItemKey_two.add("TotalVisitCount");
			listItemKey_two.add("LastTotalVisitCount");
			listItemKey_two.add("LastTotalSaleCount");
			listItemKey_two.add("TotalSaleCount");
		}else if (2 == selectedTab){
			listItemKey_three.add("ClientName");
			listItemKey_three.add("TotalVisitCount");
			listItemKey_three.add("LastTotalVisitCount");
			listItemKey_three.add("LastTotalSaleCount");
			listItemKey_three.add("TotalSaleCount");
		}else if (3 == selectedTab){
			listItemKey_four.add("ClientName");
			listItemKey_four.add("TotalVisitCount");
			listItemKey_four.add("LastTotalVisitCount");
			listItemKey_four.add("LastTotalSaleCount");
			listItemKey_four.add("TotalSaleCount");
		}else {
			listItemKey_five.add("ClientName");
			listItemKey_five.add("TotalVisitCount");
			listItemKey_five.add("LastTotalVisitCount");
			listItemKey_five.add("LastTotalSaleCount");
			listItemKey_five.add("TotalSaleCount");
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.welsavel.qsm.app.core.activity.BaseListActivity#setNoData(boolean)
	 */
	@Override
	public void setNoData(boolean isNoData) {
		// Toggles the selected tab between its pull-down list and its empty view, which gets the
		// no-data image as background. Unlike the methods above, a selectedTab outside 0 to 4
		// changes nothing here.
		if (isNoData) {
			if (0 == selectedTab) {
				mPullDownView_one.setVisibility(View.GONE);
				llNoDataRoot_one.setVisibility(View.VISIBLE);
				//暂无数据时显示暂无数据图片
				llNoDataRoot_one.setBackground(getResources().getDrawable(R.drawable.no_data_img));
			} else if (1 == selectedTab) {
				mPullDownView_two.setVisibility(View.GONE);
				llNoDataRoot_two.setVisibility(View.VISIBLE);
				//暂无数据时显示暂无数据图片
				llNoDataRoot_two.setBackground(getResources().getDrawable(R.drawable.no_data_img));
			} else if (2 == selectedTab) {
				mPullDownView_three.setVisibility(View.GONE);
				llNoDataRoot_three.setVisibility(View.VISIBLE);
				//暂无数据时显示暂无数据图片
				llNoDataRoot_three.setBackground(getResources().getDrawable(R.drawable.no_data_img));
			} else if (3 == selectedTab) {
				mPullDownView_four.setVisibility(View.GONE);
				llNoDataRoot_four.setVisibility(View.VISIBLE);
				//暂无数据时显示暂无数据图片
				llNoDataRoot_four.setBackground(getResources().getDrawable(R.drawable.no_data_img));
			} else if (4 == selectedTab) {
				mPullDownView_five.setVisibility(View.GONE);
				llNoDataRoot_five.setVisibility(View.VISIBLE);
				//暂无数据时显示暂无数据图片
				llNoDataRoot_five.setBackground(getResources().getDrawable(R.drawable.no_data_img));
			}
		} else {
			if (0 == selectedTab) {
				mPullDownView_one.setVisibility(View.VISIBLE);
				llNoDataRoot_one.setVisibility(View.GONE);
			} else if (1 == selectedTab) {
				mPullDownView_two.setVisibility(View.VISIBLE);
				llNoDataRoot_two.setVisibility(View.GONE);
			} else if (2 == selectedTab) {
				mPullDownView_three.setVisibility(View.VISIBLE);
				llNoDataRoot_three.setVisibility(View.GONE);
			} else if (3 == selectedTab) {
				mPullDownView_four.setVisibility(View.VISIBLE);
				llNoDataRoot_four.setVisibility(View.GONE);
			} else if (4 == selectedTab) {
				mPullDownView_five.setVisibility(View.VISIBLE);
				llNoDataRoot_five.setVisibility(View.GONE);
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes an open filter menu and consumes the key. Otherwise it behaves as usual.
		if (keyCode == KeyEvent.KEYCODE_BACK && slidingMenu.isMenuShowing()) {
			slidingMenu.toggle();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// Tab buttons reset that tab's page index, set selectedTab, icons and colors, and move the
		// pager. Any reload comes from the page listener when the page changes. Period items only
		// record dateType and update their checks, with no query until the finish button is
		// pressed.
		int id = v.getId();
		if (id == R.id.one_tab) {
			curPageIndex_one = 1;
			curentTabIndex = 0;
			selectedTab = 0;
			this.oneSelectIcon.setVisibility(View.VISIBLE);
			this.twoSelectIcon.setVisibility(View.GONE);
			this.threeSelectIcon.setVisibility(View.GONE);
			this.fourSelectIcon.setVisibility(View.GONE);
			this.fiveSelectIcon.setVisibility(View.GONE);
			updateTabTextColors();
			// Both curentTabIndex and selectedTab are set before the pager moves, so the page
			// listener sees consistent values.
			viewPager.setCurrentItem(curentTabIndex);
		} else if (id == R.id.two_tab) {
			curPageIndex_two = 1;
			curentTabIndex = 1;
			selectedTab = 1;
			this.oneSelectIcon.setVisibility(View.GONE);
			this.twoSelectIcon.setVisibility(View.VISIBLE);
			this.threeSelectIcon.setVisibility(View.GONE);
			this.fourSelectIcon.setVisibility(View.GONE);
			this.fiveSelectIcon.setVisibility(View.GONE);
			updateTabTextColors();
			viewPager.setCurrentItem(curentTabIndex);
		} else if (id == R.id.three_tab) {
			curPageIndex_three = 1;
			curentTabIndex = 2;
			selectedTab = 2;
			this.oneSelectIcon.setVisibility(View.GONE);
			this.twoSelectIcon.setVisibility(View.GONE);
			this.threeSelectIcon.setVisibility(View.VISIBLE);
			this.fourSelectIcon.setVisibility(View.GONE);
			this.fiveSelectIcon.setVisibility(View.GONE);
			updateTabTextColors();
			viewPager.setCurrentItem(curentTabIndex);
		} else if (id == R.id.four_tab) {
			curPageIndex_four = 1;
			curentTabIndex = 3;
			selectedTab = 3;
			this.oneSelectIcon.setVisibility(View.GONE);
			this.twoSelectIcon.setVisibility(View.GONE);
			this.threeSelectIcon.setVisibility(View.GONE);
			this.fourSelectIcon.setVisibility(View.VISIBLE);
			this.fiveSelectIcon.setVisibility(View.GONE);
			updateTabTextColors();
			viewPager.setCurrentItem(curentTabIndex);
		} else if (id == R.id.five_tab) {
			curPageIndex_five = 1;
			curentTabIndex = 4;
			selectedTab = 4;
			this.oneSelectIcon.setVisibility(View.GONE);
			this.twoSelectIcon.setVisibility(View.GONE);
			this.threeSelectIcon.setVisibility(View.GONE);
			this.fourSelectIcon.setVisibility(View.GONE);
			this.fiveSelectIcon.setVisibility(View.VISIBLE);
			updateTabTextColors();
			viewPager.setCurrentItem(curentTabIndex);
		} else if (id == R.id.one) {
			setDateChooseItems(true, false, false, false, false);
			// The pick stays local until the finish button calls reLoad.
			dateType = "1";
		} else if (id == R.id.two) {
			setDateChooseItems(false, true, false, false, false);
			dateType = "2";
		} else if (id == R.id.three) {
			setDateChooseItems(false, false, true, false, false);
			dateType = "3";
		} else if (id == R.id.four) {
			setDateChooseItems(false, false, false, true, false);
			dateType = "4";
		} else if (id == R.id.five) {
			setDateChooseItems(false, false, false, false, true);
			dateType = "5";
		}
	}

	/**
	 * 设置时间选择条目状态
	 */
	private void setDateChooseItems(boolean sevenDayFlag, boolean fifteenDayFlag, boolean thirtyDayFlag,
			boolean sixtyDayFlag, boolean ninetyDayFlag) {
		((ChooseTimeItem) menuView.findViewById(R.id.one)).setChoose(sevenDayFlag);
		((ChooseTimeItem) menuView.findViewById(R.id.two)).setChoose(fifteenDayFlag);
		((ChooseTimeItem) menuView.findViewById(R.id.three)).setChoose(thirtyDayFlag);
		((ChooseTimeItem) menuView.findViewById(R.id.four)).setChoose(sixtyDayFlag);
		((ChooseTimeItem) menuView.findViewById(R.id.five)).setChoose(ninetyDayFlag);
	}

	/**
	 * Both swipes and tab-button pager moves land here. Each position sets selectedTab and the tab
	 * index, shows only that tab's icon, rebuilds and reloads that tab's list, then recolors the
	 * tab buttons.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			switch (position) {
				case 0: {
					selectedTab = 0;
					setCurrentTabIndex(0);
					oneSelectIcon.setVisibility(View.VISIBLE);
					twoSelectIcon.setVisibility(View.GONE);
					threeSelectIcon.setVisibility(View.GONE);
					fourSelectIcon.setVisibility(View.GONE);
					fiveSelectIcon.setVisibility(View.GONE);
					// Rebuilds the tab's list view and re-queries from page 1, so every page
					// change reloads fresh data for that tab.
					reloadTabData();
					updateTabTextColors();
					break;
				}
				case 1: {
					selectedTab = 1;
					setCurrentTabIndex(1);
					oneSelectIcon.setVisibility(View.GONE);
					twoSelectIcon.setVisibility(View.VISIBLE);
					threeSelectIcon.setVisibility(View.GONE);
					fourSelectIcon.setVisibility(View.GONE);
					fiveSelectIcon.setVisibility(View.GONE);
					reloadTabData();
					updateTabTextColors();
					break;
				}
				case 2: {
					selectedTab = 2;
					setCurrentTabIndex(2);
					oneSelectIcon.setVisibility(View.GONE);
					twoSelectIcon.setVisibility(View.GONE);
					threeSelectIcon.setVisibility(View.VISIBLE);
					fourSelectIcon.setVisibility(View.GONE);
					fiveSelectIcon.setVisibility(View.GONE);
					reloadTabData();
					updateTabTextColors();
					break;
				}
				case 3: {
					selectedTab = 3;
					setCurrentTabIndex(3);
					oneSelectIcon.setVisibility(View.GONE);
					twoSelectIcon.setVisibility(View.GONE);
					threeSelectIcon.setVisibility(View.GONE);
					fourSelectIcon.setVisibility(View.VISIBLE);
					fiveSelectIcon.setVisibility(View.GONE);
					reloadTabData();
					updateTabTextColors();
					break;
				}
				case 4: {
					selectedTab = 4;
					setCurrentTabIndex(4);
					oneSelectIcon.setVisibility(View.GONE);
					twoSelectIcon.setVisibility(View.GONE);
					threeSelectIcon.setVisibility(View.GONE);
					fourSelectIcon.setVisibility(View.GONE);
					fiveSelectIcon.setVisibility(View.VISIBLE);
					reloadTabData();
					updateTabTextColors();
					break;
				}
			}
		}

		/**
		 * Scroll state and offsets are not used.
		 */
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		/**
		 * Intermediate scroll offsets are ignored. Only onPageSelected changes state.
		 */
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
	}
	
	/*
     * (non-Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        // The accelerometer listener is registered at normal delay only when the inherited
        // sensorManager is present.
        super.onResume();
        if(sensorManager != null){// 注册监听器
        	sensorManager.registerListener(sensorEventListener, 
        			 sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
        			 SensorManager.SENSOR_DELAY_NORMAL);
		}
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onStop()
     */
    @Override
    protected void onStop() {
        // Unregisters on stop, so shake events stop once the screen is no longer visible.
        super.onStop();
        if(sensorManager != null){// 取消监听器
        	sensorManager.unregisterListener(sensorEventListener);
        }
    }
    /**
     * 帮助中心摇动事件
     */
	public void sharkAction() {
		// Opens the help page for this report. The module id is passed as the ModuleId extra.
		Intent intent = new Intent();
		intent.setClass(baseContext, HelpPageActivity.class);
		intent.putExtra("ModuleId", HelpCenterModuleIdConstantForOrderPlus.Report_Online_Constitute_Detail);
		startActivity(intent);
	}
}
