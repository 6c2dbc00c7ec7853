/*
 * Lists a seller's promotion activities, either special-price ("1") or combo (the default "2"), on
 * three swipeable tabs for in-progress, not-started and ended items, with a title-bar search and a
 * sliding filter menu. Tab switches, searches, the filter's finish button and successful deletes
 * all go through reLoad. reLoad checks the date ranges, resets the current tab's page and rows,
 * and then query sends queryPromotionList with that tab's status code. Server replies arrive
 * asynchronously in handle, which appends rows, opens the editor after a state change or reloads
 * after a delete. A long press opens a ContentPad popup with promote, edit, delete and cancel
 * actions, and shaking the device opens the help page.
 */
package com.welsavel.qsm.wise.seller.marketing.promotion;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.activity.BaseTabListActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.APPConstants;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.CommonBusiness;
import com.welsavel.qsm.app.core.common.HelpCenterModuleIdConstantForOrderPlus;
import com.welsavel.qsm.app.core.common.JoyinWiseSensorEventListener;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.views.SearchDropDownView;
import com.welsavel.qsm.app.core.views.SearchFormEditText;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.activity.help.HelpPageActivity;
import com.welsavel.qsm.wise.seller.activity.login.LoginActivity;
import com.welsavel.qsm.wise.seller.basedata.R;
import com.welsavel.qsm.wise.seller.business.FinanacialManagementBusiness;
import com.welsavel.qsm.wise.seller.business.SaleAndStorageBusiness;
import com.welsavel.qsm.wise.seller.order.goods.InviteCustomOpenInternetShopDialog;
import com.welsavel.qsm.wise.seller.views.ContentPad;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("all")
public class PromotionActivityList extends BaseTabListActivity implements View.OnClickListener {
	/**
	 * Used here only to ask for the real-time IO configuration; handle reads the reply under
	 * "ACT_RealTime_IO".
	 */
	SaleAndStorageBusiness saleBusiness = null;
	private FinanacialManagementBusiness promotionBusiness;
	/**
	 * Menu ids passed to BusiUtil.getPermByMenuId: specialMenuId when activityType is "1",
	 * comboMenuId for any other value.
	 */
	private String comboMenuId = "160101";
	private String specialMenuId = "160301";
	/**
	 * Chooses which of the base class's parallel _one/_two/_three lists, adapters, page indexes
	 * and views are used. query turns it into the server status code: 0 becomes "2", 1 stays "1",
	 * and 2 becomes "3".
	 */
	private int tabIndex = 0;// 0 是进行中, 1是未开始,2是已结束。
	private ViewPager viewPager;
	private TitleBarView titleBar = null;
	private View menuView = null;
	private ImageView allSelectIcon = null;
	private ImageView inSelectIcon = null;
	private ImageView outSelectIcon = null;
	/**
	 * Cleared on every tab switch, filled from the title-bar search box, and trimmed before being
	 * sent.
	 */
	private String searchKeyword = "";
	/**
	 * First argument to queryPromotionList: "0" after a search or clearFilters, "1" after the
	 * filter menu's finish button.
	 */
	private String statusFilter = "0";
	/**
	 * Written by stopPromotion so that the ACT_UpdatePromotionState success branch in handle can
	 * open the editor for that same activity.
	 */
	private String selectedActivityId = "";
	/**
	 * Rebuilt on each long press by showContextPad; the edit, delete and cancel paths call
	 * hidden() on the latest instance.
	 */
	private ContentPad contentPad;
	/**
	 * Set true when the popup is shown and false on each path that hides it.
	 */
	private boolean popupShowing;
	private View popupView;
	private boolean pendingFlag = false;
	/**
	 * Replaced by the "activityType" intent extra when present. It picks the title, page-log code,
	 * permission menu id and help module, and is forwarded to every query and editor screen.
	 */
	private String activityType = "2";// 2套餐 1 特价
	/**
	 * Shared by the finish row and the finish button in the filter menu, so both apply the filters
	 * the same way.
	 */
	private View.OnClickListener finishClickListener = (view) -> {
		onFinishClick(view);
	};
	/**
	 * Receives messages from the JoyinWiseSensorEventListener built in onCreate. Only what == 10
	 * acts, and only while BaseActivity.IsOpenHelpPage is false, so a help page is not opened
	 * while one is already flagged open.
	 */
	Handler sharkHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == 10 ){
				if( BaseActivity.IsOpenHelpPage == false){
					sharkAction();
				}
			}
		}

	};
	/**
	 * Runs when the user swipes to a page. Each case clears the keyword and filters, sets both
	 * tabIndex and the base curentTabIndex, and shows one selection icon. tabIndex must be set
	 * before refreshTab, because reLoad, query and getListDataAdapter all branch on it.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int arg0) {
			// Example: swiping to page 1 leaves keyword "" and statusFilter "0" and sets tabIndex
			// 1. reLoad then resets curPageIndex_two to 1, and query sends status "1". Indexes
			// outside 0–2 do nothing.
			switch (arg0) {
			case 0: {
				searchKeyword = "";
				titleBar.setSercherValue("");
				clearFilters();
				tabIndex = 0;
				setCurrentTabIndex(0);
				allSelectIcon.setVisibility(View.VISIBLE);
				inSelectIcon.setVisibility(View.GONE);
				outSelectIcon.setVisibility(View.GONE);
				refreshTab();
				updateTabButtons();
				break;
			}
			case 1: {
				searchKeyword = "";
				titleBar.setSercherValue("");
				clearFilters();
				tabIndex = 1;
				setCurrentTabIndex(1);
				allSelectIcon.setVisibility(View.GONE);
				inSelectIcon.setVisibility(View.VISIBLE);
				outSelectIcon.setVisibility(View.GONE);
				refreshTab();
				updateTabButtons();
				break;
			}
			case 2: {
				searchKeyword = "";
				titleBar.setSercherValue("");
				clearFilters();
				tabIndex = 2;
				setCurrentTabIndex(2);
				allSelectIcon.setVisibility(View.GONE);
				inSelectIcon.setVisibility(View.GONE);
				outSelectIcon.setVisibility(View.VISIBLE);
				refreshTab();
				updateTabButtons();
				break;
			}
			default:
				break;
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

	}

	/**
	 * Reloads with whatever the menu fields hold. The menu is closed later by handle, and only if
	 * the query succeeds.
	 */
	private void onFinishClick(View view) {
		statusFilter = "1";
		reLoad();
		return;
	}

	/**
	 * The sensor listener is created here, but it is registered with sensorManager only in
	 * onResume, and only when the base class supplies a non-null manager.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sensorEventListener = new JoyinWiseSensorEventListener(sharkHandler);
		initViews();
	}

	/**
	 * menuView has to be set before refreshTab runs at the end, because reLoad and query read the
	 * filter fields from it. The business objects are created before any request is made.
	 * queryRealTimeIo's reply later sets IsOpenIO in handle.
	 */
	private void initViews() {
		slidingMenu = initSlidingMenu(R.layout.promotion_list_menu);
		slidingMenu.setOnCloseListener(()->hideKeyboard());
		menuView = slidingMenu.getMenu();
		promotionBusiness = new FinanacialManagementBusiness(PromotionActivityList.this);
		saleBusiness = new SaleAndStorageBusiness(PromotionActivityList.this);
		// 三个标签的选中图标
		allSelectIcon = (ImageView) findViewById(R.id.all_select);
		inSelectIcon = (ImageView) findViewById(R.id.in_select);
		outSelectIcon = (ImageView) findViewById(R.id.out_select);
		// Without the extra, the default "2" stays. Any value other than "1" gets the combo title
		// and page-log code below.
		if (getIntent().hasExtra("activityType")) {
			activityType = getIntent().getStringExtra("activityType");
		}
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		if (activityType.equals("1")) {// 1特价，2套餐
			titleBar.setTitle("特价活动");
			CommonBusiness commonBusiness = new CommonBusiness(baseAct);
			commonBusiness.savePageLog("MP801");
		} else {
			titleBar.setTitle("套餐活动");
			CommonBusiness commonBusiness = new CommonBusiness(baseAct);
			commonBusiness.savePageLog("MP804");
		}

		// Add, search and filter buttons, each routed to a private handler so the permission and
		// visibility checks live in one place.
		titleBar.setBtnRightFirst(R.drawable.title_add_btn, (view -> {
			onAddClick(view);
		}), "新增");

		titleBar.setBtnRightSecond(R.drawable.title_search_btn, (view) -> {
			onSearchClick(view);
		}, "查询营销活动");

		titleBar.setBtnRightThird(R.drawable.title_filter_btn, (view) -> {
			onFilterClick(view);
		}, "营销活动筛选");

		// Pressing the keyboard's action key in the search box behaves like the search button.
		titleBar.setOnEditorFinishEvent((v, actionId, event) -> onSearchEditorAction(v, actionId, event));

		updateTabButtons();
		// The row and the button inside it share one listener. setAddStatesFromChildren lets the
		// row show its child's pressed state.
		LinearLayout finishButton = (LinearLayout) this.menuView.findViewById(R.id.ll_finish_btn);

		finishButton.setOnClickListener(this.finishClickListener);
		finishButton.setAddStatesFromChildren(true);

		Button btn_finish = (Button) menuView.findViewById(R.id.finish_btn);
		btn_finish.setOnClickListener(this.finishClickListener);

		// 清空及标签按钮
		findViewById(R.id.clear_btn).setOnClickListener(this);
		((Button) findViewById(R.id.ing_btn)).setOnClickListener(this); // 进行中
		((Button) findViewById(R.id.no_begin_btn)).setOnClickListener(this); // 未开始
		((Button) findViewById(R.id.over_btn)).setOnClickListener(this); // 已结束

		// Starts on tab 0. refreshTab then builds that tab's list and issues the first query.
		allSelectIcon.setVisibility(View.VISIBLE);
		inSelectIcon.setVisibility(View.GONE);
		outSelectIcon.setVisibility(View.GONE);
		refreshTab();
		queryRealTimeIo();
	}

	private void hideKeyboard() {
		AndroidUtil.hideSoftInputFromWindow(this);
	}

	/**
	 * Two gates, in order: the global edit-data flag, then add/edit permission for the menu id
	 * that matches activityType. Unlike the edit path, no ActivityId extra is sent to the editor.
	 */
	private void onAddClick(View paramView) {
		if (LoginActivity.IsCanEditData == false) {
			AndroidUtil.showToastMessage(PromotionActivityList.this,
					getString(com.welsavel.qsm.wise.seller.R.string.balance_sob_no_edit), Toast.LENGTH_LONG);
			return;
		}
		if (!BusiUtil.getPermByMenuId((activityType.equals("1") ? specialMenuId : comboMenuId),
				BusiUtil.PERM_ADD_EDIT)) {
			AndroidUtil.showToastMessage(PromotionActivityList.this,
					getResources().getString(R.string.no_perm),
					Toast.LENGTH_LONG);
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("activityType", activityType);
		intent.setClass(PromotionActivityList.this,
				BarginPriceAddOrderActivity.class);
		startActivity(intent);
	}

	/**
	 * The first tap only reveals the search box. Once it is showing, a tap reads its text, resets
	 * statusFilter to "0" and reloads. The filter menu fields still apply, because query reads
	 * them every time.
	 */
	private void onSearchClick(View paramView) {
		if (titleBar.getSearchIsShow()) {
			searchKeyword = titleBar.getSearchValue();
			statusFilter = "0";
			reLoad();
		} else {
			titleBar.showSearchCondition(true, "活动名称/活动编号");
		}
	}

	private void onFilterClick(View paramView) {
		slidingMenu.showMenu();
	}

	/**
	 * Same flow as onSearchClick. Returning true consumes the editor action, so the keyboard does
	 * not run its default handling.
	 */
	private boolean onSearchEditorAction(TextView v, int actionId, KeyEvent event) {
		if (titleBar.getSearchIsShow()) {
			searchKeyword = titleBar.getSearchValue();
			statusFilter = "0";
			reLoad();
		} else {
			titleBar.showSearchCondition(true, "活动编号/活动名称");
		}
		return true;
	}

	/**
	 * A JSONException is printed and swallowed, and no reply will then arrive in handle.
	 */
	private void queryRealTimeIo() {
		try {
			saleBusiness.queryRealTimeIO();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reloads at most once per time the base class sets isRunReloadOnce, because the flag is
	 * cleared before reLoad runs.
	 */
	@Override
	public void onRestart() {
		if (isRunReloadOnce) {
			isRunReloadOnce = false;
			reLoad();
		}
		super.onRestart();
	}

	/**
	 * Inflates three identical pages into tabList, in the order of tabIndex 0, 1, 2. The listener
	 * is attached after setCurrentItem, so this first positioning is not routed through
	 * MyOnPageChangeListener.
	 */
	@Override
	public void InitViewPager() {
		setCurrentTabIndex(0);// 默认显示第一个标签
		viewPager = (ViewPager) findViewById(R.id.vPager);
		LayoutInflater mLi = getLayoutInflater();
		View viewList1 = mLi.inflate(R.layout.promotion_inner_list, null);
		View viewList2 = mLi.inflate(R.layout.promotion_inner_list, null);
		View viewList3 = mLi.inflate(R.layout.promotion_inner_list, null);
		tabList.add(viewList1);
		tabList.add(viewList2);
		tabList.add(viewList3);
		// 每个页面的Adapter
		viewPager.setAdapter(new BaseTabListActivity.TabPagerAdapter(tabList));
		viewPager.setCurrentItem(curentTabIndex);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/**
	 * Sets only the base curentTabIndex. Callers set tabIndex separately, and both must agree.
	 */
	public void setCurrentTabIndex(int currentTabIndex) {
		this.curentTabIndex = currentTabIndex;
	}

	/**
	 * Empties the four date fields and the three text fields and resets statusFilter. It does not
	 * reload; callers that need fresh data call reLoad afterwards.
	 */
	private void clearFilters() {
		SearchDropDownView start = (SearchDropDownView) menuView.findViewById(R.id.startDate);
		start.setText("");
		SearchDropDownView end = (SearchDropDownView) menuView.findViewById(R.id.endDate);
		end.setText("");
		SearchDropDownView update_date_from = (SearchDropDownView) menuView.findViewById(R.id.update_date_from);
		update_date_from.setText("");
		SearchDropDownView update_date_to = (SearchDropDownView) menuView.findViewById(R.id.update_date_to);
		update_date_to.setText("");
		SearchFormEditText promotionName = (SearchFormEditText) this.menuView.findViewById(R.id.promotion_name);
		promotionName.setText("");
		SearchFormEditText promotionCode = (SearchFormEditText) this.menuView.findViewById(R.id.promotion_code);
		promotionCode.setText("");
		SearchFormEditText productName = (SearchFormEditText) this.menuView.findViewById(R.id.product_name);
		productName.setText("");
		statusFilter = "0";// 所有的状态
	}

	/**
	 * Dates are compared as strings with compareTo, so the check depends on the fields using a
	 * fixed-width, most-significant-first format. Any positive result means start sorts after end:
	 * an alert is shown and nothing is queried. Equal dates give 0 and pass.
	 */
	@Override
	public void reLoad() {
		String start = ((SearchDropDownView) menuView.findViewById(R.id.startDate)).getText();
		String end = ((SearchDropDownView) menuView.findViewById(R.id.endDate)).getText();
		String update_date_from = ((SearchDropDownView) menuView.findViewById(R.id.update_date_from)).getText();
		String update_date_to = ((SearchDropDownView) menuView.findViewById(R.id.update_date_to)).getText();

		// If either bound is empty, the range is open and the check is skipped.
		if (StringUtil.isStringNotEmpty(start) && StringUtil.isStringNotEmpty(end)) {
			int result = start.compareTo(end);
			if (result >= 1) {
				this.alert("活动开始日期不能大于活动结束日期");
				return;
			}
		}

		if (StringUtil.isStringNotEmpty(update_date_from) && StringUtil.isStringNotEmpty(update_date_to)) {
			int result = update_date_from.compareTo(update_date_to);
			if (result >= 1) {
				this.alert("更新开始日期不能大于更新结束日期");
				return;
			}
		}

		// Only the current tab is reset: page index back to 1, rows cleared and the adapter
		// notified so the list empties at once. The other tabs keep their rows and pages.
		switch (tabIndex) {
		case 0:
			curPageIndex_one = 1;
			this.listData_one.clear();
			if (this.adapter_one != null) {
				this.adapter_one.notifyDataSetChanged();
			}
			break;
		case 1:
			curPageIndex_two = 1;
			this.listData_two.clear();
			if (this.adapter_two != null) {
				this.adapter_two.notifyDataSetChanged();
			}
			break;
		case 2:
			curPageIndex_three = 1;
			this.listData_three.clear();
			if (this.adapter_three != null) {
				this.adapter_three.notifyDataSetChanged();
			}
			break;
		}
		// 关闭键盘
		InputMethodManager manager = ((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE));
		View currentFocusView = this.getCurrentFocus();
		if (currentFocusView != null) {
			manager.hideSoftInputFromWindow(currentFocusView.getWindowToken(), 0);
		}

		this.query();
	}

	/***
	 * 调整按钮颜色
	 */
	private void updateTabButtons() {
		switch (tabIndex) {
		case 0:
			((Button) findViewById(R.id.ing_btn)).setTextColor(getResources().getColor(R.color.tab_select_line));
			((Button) findViewById(R.id.no_begin_btn)).setTextColor(getResources().getColor(R.color.black));
			((Button) findViewById(R.id.over_btn)).setTextColor(getResources().getColor(R.color.black));
			break;
		case 1:
			((Button) findViewById(R.id.ing_btn)).setTextColor(getResources().getColor(R.color.black));
			((Button) findViewById(R.id.no_begin_btn)).setTextColor(getResources().getColor(R.color.tab_select_line));
			((Button) findViewById(R.id.over_btn)).setTextColor(getResources().getColor(R.color.black));
			break;
		case 2:
			((Button) findViewById(R.id.ing_btn)).setTextColor(getResources().getColor(R.color.black));
			((Button) findViewById(R.id.no_begin_btn)).setTextColor(getResources().getColor(R.color.black));
			((Button) findViewById(R.id.over_btn)).setTextColor(getResources().getColor(R.color.tab_select_line));
			break;
		}
	}

	/**
	 * The base class rebuilds the current tab's list view before reLoad asks the server for its
	 * first page.
	 */
	private void refreshTab() {
		initTabListView();
		reLoad();
	}

	/**
	 * Sends the filter values, the trimmed keyword, the tab's status code, its page index and
	 * APPConstants.PageMiddleSize. Example: tabIndex 2 on its first page sends status "3" with
	 * curPageIndex_three = 1. super.query() runs even if the request threw a JSONException.
	 */
	@Override
	public void query() {
		String start = ((SearchDropDownView) menuView.findViewById(R.id.startDate)).getText();
		String end = ((SearchDropDownView) menuView.findViewById(R.id.endDate)).getText();
		String update_date_from = ((SearchDropDownView) menuView.findViewById(R.id.update_date_from)).getText();
		String update_date_to = ((SearchDropDownView) menuView.findViewById(R.id.update_date_to)).getText();
		String promotionName = ((SearchFormEditText) this.menuView.findViewById(R.id.promotion_name)).getText();
		String promotionCode = ((SearchFormEditText) this.menuView.findViewById(R.id.promotion_code)).getText();
		String productName = ((SearchFormEditText) this.menuView.findViewById(R.id.product_name)).getText();

		switch (this.tabIndex) {
		case 0:
			try {
				promotionBusiness.queryPromotionList(this.statusFilter, "2", this.searchKeyword.trim(), start, end,
						update_date_from, update_date_to, promotionName, productName, promotionCode, activityType,
						curPageIndex_one, APPConstants.PageMiddleSize);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 1:
			try {
				promotionBusiness.queryPromotionList(this.statusFilter, "1", this.searchKeyword.trim(), start, end,
						update_date_from, update_date_to, promotionName, productName, promotionCode, activityType,
						curPageIndex_two, APPConstants.PageMiddleSize);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 2:
			try {
				// 查询后台
				promotionBusiness.queryPromotionList(this.statusFilter, "3", this.searchKeyword.trim(), start, end,
						update_date_from, update_date_to, promotionName, productName, promotionCode, activityType,
						curPageIndex_three, APPConstants.PageMiddleSize);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
		super.query();
	}

	@Override
	public int getLayout() {
		return R.layout.promotion_list;
	}

	/**
	 * Ignores anything that is not BusinessData. On success it dispatches on the action name. A
	 * list reply appends rows and closes the filter menu if it is open. A state change opens the
	 * editor for selectedActivityId. A removal shows the server message and reloads. The IO reply
	 * sets IsOpenIO only when ConfigCode is "IsOpenIO".
	 */
	@Override
	public void handle(Object obj, MessageType messageType) {
		try {
			if (obj instanceof BusinessData) {
				BusinessData data = (BusinessData) obj;
				if (data.getData().getBoolean(BusinessData.RP_IsSuccess)) {
					if ("FinanacialManagementBusiness.ACT_QueryPromotionList".equals(data.getActionName())) {
						addData(data, "");
						if (this.slidingMenu.isMenuShowing()) {
							this.slidingMenu.toggle();
						}
					} else if ("FinanacialManagementBusiness.ACT_UpdatePromotionState"
							.equals(data.getActionName())) {
						Intent intent = new Intent();
						intent.setClass(PromotionActivityList.this,
								BarginPriceAddOrderActivity.class);
						intent.putExtra("ActivityId", selectedActivityId);
						intent.putExtra("activityType", activityType);
						baseAct.startActivity(intent);
						contentPad.hidden();
						popupShowing = false;
					} else if ("FinanacialManagementBusiness.ACT_RemovePromotion".equals(
							data.getActionName())) {

						AndroidUtil.showToastMessage(PromotionActivityList.this,
								data.getData().getString(
										BusinessData.RP_Message),
								Toast.LENGTH_LONG);
						this.reLoad();
					} else if ("ACT_RealTime_IO".equals(data.getActionName())) { // 是否开启进销存
						JSONObject responseData = data.getData().getJSONObject("Data");
						if (responseData.getString("ConfigCode").equals("IsOpenIO"))
							IsOpenIO = responseData.getInt("ConfigValue");
					}
				} else // 失败的情况下
				{
					// Only a timeout on the list query offers a retry. Confirming shows the list
					// again, hides the no-data view and calls onRefresh; cancelling does nothing.
					// Every other failure shows the server message in a dialog.
					if ("FinanacialManagementBusiness.ACT_QueryPromotionList".equals(data.getActionName())
							&& BusinessData.TimeOutCode.equals(data.getData().getString(
									BusinessData.RequstState))) {
						confirm(getResources().getString(R.string.time_out_tip), "确定", "取消", (dialog, which) -> {
							if (tabIndex == 0) {
								mPullDownView_one.setVisibility(View.VISIBLE);
								llNoDataRoot_one.setVisibility(View.GONE);
							} else if (1 == tabIndex) {
								mPullDownView_two.setVisibility(View.VISIBLE);
								llNoDataRoot_two.setVisibility(View.GONE);
							} else {
								mPullDownView_three.setVisibility(View.VISIBLE);
								llNoDataRoot_three.setVisibility(View.GONE);
							}
							PromotionActivityList.this.onRefresh();
						}, (dialog, which) -> {
							noOpClick(dialog, which);
						});
					} else {
						this.sendMessageToActivity(data.getData().getString(
								BusinessData.RP_Message), MessageType.SHOW_DIALOG);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds a new adapter over the current tab's rows, passing tabIndex so items can differ per
	 * tab. Any tabIndex other than 0 or 1 gets the ended-tab list.
	 */
	@Override
	public ArrayAdapter<Map<String, Object>> getListDataAdapter() {
		ArrayAdapter<Map<String, Object>> adapter = null;
		if (tabIndex == 0) {
			// 进行中
			adapter = new PromotionActivityListAdapter(this, listData_one,
					tabIndex);
		} else if (1 == tabIndex) {
			// 未开始
			adapter = new PromotionActivityListAdapter(this, listData_two,
					tabIndex);
		} else {
			// 已结束
			adapter = new PromotionActivityListAdapter(this,
					listData_three, tabIndex);
		}
		return adapter;
	}

	/**
	 * Appends the same eight column keys to the key list of the current tab only.
	 */
	@Override
	public void initListItemKey() {
		if (tabIndex == 0) {
			// 进行中
			listItemKey_one.add(PromotionActivityListAdapter.PARAM_PromotionName);
			listItemKey_one.add(PromotionActivityListAdapter.PARAM_PromotionNumber);
			listItemKey_one.add(PromotionActivityListAdapter.PARAM_StartDate);
			listItemKey_one.add(PromotionActivityListAdapter.PARAM_EndDate);
			listItemKey_one.add(PromotionActivityListAdapter.PARAM_IsStop);
			listItemKey_one.add(PromotionActivityListAdapter.PARAM_ActivityId);
			listItemKey_one.add(PromotionActivityListAdapter.PARAM_ActivityState);
			listItemKey_one.add(PromotionActivityListAdapter.PARAM_ActivityImage);
		} else if (1 == tabIndex) {
			// 未开始
			listItemKey_two.add(PromotionActivityListAdapter.PARAM_PromotionName);
			listItemKey_two.add(PromotionActivityListAdapter.PARAM_PromotionNumber);
			listItemKey_two.add(PromotionActivityListAdapter.PARAM_StartDate);
			listItemKey_two.add(PromotionActivityListAdapter.PARAM_EndDate);
			listItemKey_two.add(PromotionActivityListAdapter.PARAM_IsStop);
			listItemKey_two.add(PromotionActivityListAdapter.PARAM_ActivityId);
			listItemKey_two.add(PromotionActivityListAdapter.PARAM_ActivityState);
			listItemKey_two.add(PromotionActivityListAdapter.PARAM_ActivityImage);
		} else {
			// 已结束
			listItemKey_three.add(PromotionActivityListAdapter.PARAM_PromotionName);
			listItemKey_three.add(PromotionActivityListAdapter.PARAM_PromotionNumber);
			listItemKey_three.add(PromotionActivityListAdapter.PARAM_StartDate);
			listItemKey_three.add(PromotionActivityListAdapter.PARAM_EndDate);
			listItemKey_three.add(PromotionActivityListAdapter.PARAM_IsStop);
			listItemKey_three.add(PromotionActivityListAdapter.PARAM_ActivityId);
			listItemKey_three.add(PromotionActivityListAdapter.PARAM_ActivityState);
			listItemKey_three.add(PromotionActivityListAdapter.PARAM_ActivityImage);
		}
	}

	/**
	 * Positions at or beyond the row count are ignored. On the ended tab, activityState is not
	 * read and stays "". The view permission is checked after the row is read, and tabIndex is
	 * sent as selectType.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String activityId = "";
		String activityState = "";
		if (tabIndex == 0) {
			if (position >= listData_one.size()) {
				return;
			}
			activityId = BusiUtil.getValueFromMap(
					listData_one.get(position),
					PromotionActivityListAdapter.PARAM_ActivityId);
			activityState = BusiUtil.getValueFromMap(
					listData_one.get(position),
					"ActivityState");
		} else if (tabIndex == 1) {
			if (position >= listData_two.size()) {
				return;
			}
			activityId = BusiUtil.getValueFromMap(
					listData_two.get(position),
					PromotionActivityListAdapter.PARAM_ActivityId);
			activityState = BusiUtil.getValueFromMap(
					listData_two.get(position),
					"ActivityState");
		} else if (tabIndex == 2) {
			if (position >= listData_three.size()) {
				return;
			}
			activityId = BusiUtil
					.getValueFromMap(
							listData_three.get(position),
							PromotionActivityListAdapter.PARAM_ActivityId);
		}

		if (!BusiUtil.getPermByMenuId((activityType.equals("1") ? specialMenuId : comboMenuId),
				BusiUtil.PERM_VIEW)) {
			AndroidUtil.showToastMessage(PromotionActivityList.this,
					getResources().getString(R.string.no_perm),
					Toast.LENGTH_LONG);
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("ActivityId", activityId);
		intent.putExtra("activityType", activityType);
		intent.putExtra("activityState", activityState);
		intent.putExtra("selectType", tabIndex);
		intent.setClass(PromotionActivityList.this,
				PromotionDetail.class);
		startActivity(intent);
	}

	/**
	 * While the list is refreshing, nothing is shown but true is still returned, so the press is
	 * consumed. ActivityId, ActivityState, ActivityNo and the name must exist in the row; a
	 * missing one throws, the catch returns false, and no popup appears. ActivityImage is optional
	 * and defaults to "".
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			if (!this.getIsRefreshing()) {
				String activityId = "";
				String activityState = "";
				String activityNo = "";
				String activityImage = "";
				String promotionName = "";
				if (this.tabIndex == 0) {
					if (position >= listData_one.size()) {
						return false;
					}
					activityId = listData_one.get(position).get("ActivityId").toString();
					activityState = listData_one.get(position).get(
							"ActivityState").toString();
					activityNo = listData_one.get(position).get(
							"ActivityNo").toString();
					if (listData_one.get(position).containsKey(
							"ActivityImage"))
						activityImage = listData_one.get(position).get(
								"ActivityImage").toString();
					promotionName = listData_one.get(position).get(
							PromotionActivityListAdapter.PARAM_PromotionName).toString();
				} else if (this.tabIndex == 1) {
					if (position >= listData_two.size()) {
						return false;
					}
					activityId = listData_two.get(position).get("ActivityId").toString();
					activityState = listData_two.get(position).get(
							"ActivityState").toString();
					activityNo = listData_two.get(position).get(
							"ActivityNo").toString();
					if (listData_two.get(position).containsKey(
							"ActivityImage"))
						activityImage = listData_two.get(position).get(
								"ActivityImage").toString();
					promotionName = listData_two.get(position).get(
							PromotionActivityListAdapter.PARAM_PromotionName).toString();
				} else {
					if (position >= listData_three.size()) {
						return false;
					}
					activityId = listData_three.get(position).get("ActivityId")
							.toString();
					activityState = listData_three.get(position).get(
							"ActivityState").toString();
					activityNo = listData_three.get(position).get(
							"ActivityNo").toString();
					if (listData_three.get(position).containsKey(
							"ActivityImage"))
						activityImage = listData_three.get(position).get(
								"ActivityImage").toString();
					promotionName = listData_three.get(position).get(
							PromotionActivityListAdapter.PARAM_PromotionName).toString();
				}
				showContextPad(activityId, activityState, activityNo,
						activityImage, promotionName);
			}
			return true;
		} catch (Exception ex) {
			return false;
		}
	}

	/**
	 * 显示操作按钮面板
	 */
	public void showContextPad(final String activityId,
			final String activityState, final String activityNo,
			final String activeImage, final String promotionName) {
		contentPad = new ContentPad(this);
		if ((BusiUtil.getProductType() != 2) && activityState.equals("1")
				&& tabIndex !=2) {
			contentPad.addButton("推广", R.drawable.btn_select_photo_order,
					(view) -> { openInviteDialog(activeImage, promotionName, activityId, view);},
					R.color.white);
		}

		contentPad.addButton("编辑", R.drawable.btn_select_photo_order, (paramView)-> {
				onEditClick(activityState,activityId, activityNo, paramView); 
			},
				R.color.white);

		contentPad.addButton("删除", R.drawable.btn_select_delete, (view)-> { 
				onDeleteClick(activityId, view);
			},
				R.color.white);

		contentPad.addButton("取消", R.drawable.btn_cancel, (view)-> { 
			hidePopup(view); 
		},
				R.color.text_color_two);

		popupView = contentPad.setup();
		runOnUiThread(() -> showPopupWindow());
		popupShowing = true;
		contentPad.setOutsideTouchEnable(true);
	}

	/**
	 * Gated only by the edit-data flag and not by a menu permission. It passes the image, name, id
	 * and type so the invite screen can present this activity.
	 */
	private void openInviteDialog(String imageUrl, String activityName,
			String activityId, View v) {
		if (!LoginActivity.IsCanEditData) {
			AndroidUtil.showToastMessage(PromotionActivityList.this,
					getString(R.string.balance_sob_no_edit), Toast.LENGTH_SHORT);
			return;
		}
		Intent intent = new Intent();
		intent.setClass(PromotionActivityList.this,
				InviteCustomOpenInternetShopDialog.class);
		intent.putExtra("IsFromPromotion", true);
		intent.putExtra("ActivityImage", imageUrl);
		intent.putExtra("ActivityName", activityName);
		intent.putExtra("ActivityId", activityId);
		intent.putExtra("ActivityType", activityType);
		startActivity(intent);
	}

	/**
	 * The permission check comes before the edit-data flag here, the reverse of onAddClick. An
	 * activity in state "1" must be stopped first: confirming calls stopPromotion, and the pad
	 * stays open until the state-change reply or a cancel. Any other state opens the editor at
	 * once.
	 */
	private void onEditClick(String activityState, String activityId, String activityNo, View paramView) {

		if (!BusiUtil.getPermByMenuId((activityType.equals("1") ? specialMenuId : comboMenuId),
				BusiUtil.PERM_ADD_EDIT)) {
			AndroidUtil.showToastMessage(PromotionActivityList.this,
					getResources().getString(R.string.no_perm),
					Toast.LENGTH_LONG);
			return;
		}

		if (!LoginActivity.IsCanEditData) {
			AndroidUtil.showToastMessage(PromotionActivityList.this,
					getString(R.string.balance_sob_no_edit), Toast.LENGTH_SHORT);
			return;
		}
		
		// 启用状态下需先停用才能编辑
		if (activityState.equals("1")) {
			confirm("活动在启用状态下不可编辑，是否停用该活动", "确认", "取消", (dialog, which) -> {
				stopPromotion(activityId, activityNo, activityState, dialog, which);
			}, (dialog, which) -> {
				onStopCancel(dialog, which);
			});

		} else {// 直接编辑
			Intent intent = new Intent();
			intent.setClass(PromotionActivityList.this,
					BarginPriceAddOrderActivity.class);
			intent.putExtra("ActivityId", activityId);
			intent.putExtra("activityType", activityType);
			baseAct.startActivity(intent);

			contentPad.hidden();
			popupShowing = false;
		}

	}

	/**
	 * Without stop permission, it shows a toast and leaves the pad open. The new state flips "1"
	 * to "0" and anything else to "1"; since it is called only from the "1" branch above, it sends
	 * "0". The editor opens later from handle.
	 */
	private void stopPromotion(final String activityId, final String activityNo,
			final String activityState, DialogInterface dialog, int which) {
		try {
			if (!BusiUtil.getPermByMenuId((activityType.equals("1") ? specialMenuId : comboMenuId),
					BusiUtil.PERM_STOP)) {
				AndroidUtil.showToastMessage(PromotionActivityList.this,
						getResources().getString(R.string.no_perm),
						Toast.LENGTH_LONG);
				return;
			}

			this.selectedActivityId = activityId;
			promotionBusiness.updatePromotionState(activityId, activityType,
					activityNo, (activityState.equals("1") ? "0" : "1"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Dismisses the confirmation and hides the popup; the activity's state is unchanged.
	 */
	private void onStopCancel(DialogInterface paramDialogInterface, int paramInt) {
		paramDialogInterface.dismiss();
		contentPad.hidden();
		popupShowing = false;
	}

	/**
	 * The popup is hidden before the confirmation appears, whichever button is then chosen.
	 * Without delete permission, a literal message is shown instead of the shared no_perm string.
	 */
	private void onDeleteClick(final String activityId, View paramView) {
		if (!LoginActivity.IsCanEditData) {
			AndroidUtil.showToastMessage(PromotionActivityList.this,
					getString(R.string.balance_sob_no_edit), Toast.LENGTH_SHORT);
			return;
		}
		
		if (BusiUtil.getPermByMenuId((activityType.equals("1") ? specialMenuId : comboMenuId),
				BusiUtil.PERM_DELETE)) {
			contentPad.hidden();
			popupShowing = false;
			confirm("确定删除该活动", "确认", "取消", (dialog, which)-> {
				deletePromotion(activityId, dialog, which);
			}, (dialog, which)-> {
				onDeleteCancel(dialog, which);
			});

		} else {
			AndroidUtil.showToastMessage(this, "您没有删除的权限！", Toast.LENGTH_LONG);
		}

	}

	/**
	 * On success, handle shows the server message and reloads the current tab.
	 */
	private void deletePromotion(String activityId, DialogInterface paramDialogInterface, int paramInt) {
		try {
			promotionBusiness.removePromotion(activityId, activityType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void onDeleteCancel(DialogInterface paramDialogInterface, int paramInt) {
		paramDialogInterface.dismiss();
		contentPad.hidden();
		popupShowing = false;
	}

	private void hidePopup(View paramView) {
		contentPad.hidden();
		popupShowing = false;
	}

	/**
	 * The two -1 values are MATCH_PARENT. The panel is not focusable and sits at the bottom. An
	 * alpha of 140 out of 255 leaves the background about 55% opaque over the list.
	 */
	private void showPopupWindow() {
		WindowManager mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				-1,
				-1,
				WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.RGBA_8888);
		params.gravity = android.view.Gravity.BOTTOM;
		params.width = WindowManager.LayoutParams.FILL_PARENT;
		popupView.findViewById(R.id.contentpdpanel).getBackground()
				.setAlpha(140);
		mWindowManager.addView(popupView, params);
	}

	/**
	 * Switches the current tab between its pull-down list and its no-data view. On tab 0 only, an
	 * introduction tip for the current activity type is shown once per contact. Flags are loaded
	 * from SharedPreferences under the key plus the contact id, and are set and committed right
	 * after the alert.
	 */
	@Override
	public void setNoData(boolean isNoData) {
		if (isNoData) {
			if (tabIndex == 0) {
				this.mPullDownView_one.setVisibility(View.GONE);
				llNoDataRoot_one.setVisibility(View.VISIBLE);
				SharedPreferences sharedPreferences = this.getSharedPreferences(APPConstants.SharedPreferences_URL,
						Context.MODE_PRIVATE);
				// If no entry exists for this contact, the in-memory flag keeps its current value,
				// so the tip is not repeated within this screen.
				if (sharedPreferences.contains(specialTipKey + UserLoginInfo.getInstances().getContactId())) {
					this.specialTipShown = sharedPreferences.getBoolean(
							specialTipKey + UserLoginInfo.getInstances().getContactId(), false);
				}

				if (sharedPreferences.contains(comboTipKey + UserLoginInfo.getInstances().getContactId())) {
					this.comboTipShown = sharedPreferences.getBoolean(
							comboTipKey + UserLoginInfo.getInstances().getContactId(), false);
				}
				if (!specialTipShown && activityType.equals("1")) {// 当前是特价
					alert("商品滞销，大降价！商品临期，底价清仓！商品过季，反季冰点价！老板，“特价营销”为您带来新客，刺激老客户，业绩翻一倍！", "玩法：",
							"我知道了", (dialog, which) -> {
								dismissDialog(dialog, which);
							}, true);
					specialTipShown = true;
					sharedPreferences.edit()
							.putBoolean(specialTipKey + UserLoginInfo.getInstances().getContactId(),
									specialTipShown)
							.commit();
				}
				// 当前是套餐
				if (!comboTipShown && activityType.equals("2")) {
					alert("搭配样品，买一送一！搭配同类，第二件半价！推广新品，抛售滞销品，搭配热销品，“套餐营销”拉近与客户距离，增加客户回购率，业绩翻翻翻！",
							"玩法：", "我知道了", (dialog, which) -> {
								closeDialog(dialog, which);
							}, true);
					comboTipShown = true;
					sharedPreferences.edit()
							.putBoolean(comboTipKey + UserLoginInfo.getInstances().getContactId(),
									comboTipShown)
							.commit();
				}
			} else if (1 == this.tabIndex) {
				this.mPullDownView_two.setVisibility(View.GONE);
				llNoDataRoot_two.setVisibility(View.VISIBLE);
			} else if (this.tabIndex == 2) {
				this.mPullDownView_three.setVisibility(View.GONE);
				llNoDataRoot_three.setVisibility(View.VISIBLE);
			}
		} else {
			if (this.tabIndex == 0) {
				this.mPullDownView_one.setVisibility(View.VISIBLE);
				llNoDataRoot_one.setVisibility(View.GONE);
			} else if (1 == this.tabIndex) {
				this.mPullDownView_two.setVisibility(View.VISIBLE);
				llNoDataRoot_two.setVisibility(View.GONE);
			} else if (this.tabIndex == 2) {
				this.mPullDownView_three.setVisibility(View.VISIBLE);
				llNoDataRoot_three.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * dismissDialog and closeDialog do the same thing; each simply closes the tip dialog it is
	 * attached to.
	 */
	private static void dismissDialog(DialogInterface paramDialogInterface, int paramInt) {
		paramDialogInterface.dismiss();
	}

	private static void closeDialog(DialogInterface paramDialogInterface, int paramInt) {
		paramDialogInterface.dismiss();
	}

	/**
	 * Back closes the open filter menu and is consumed; otherwise normal back handling runs.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (this.slidingMenu.isMenuShowing())) {
			slidingMenu.toggle();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 是否已显示过特价玩法提示
	private boolean specialTipShown = false;
	// 是否已显示过套餐玩法提示
	private boolean comboTipShown = false;

	/**
	 * Prefixes joined with the contact id, so each logged-in contact has its own tip-shown flag.
	 */
	private String specialTipKey = "SAVE_OPEN_SEND_KEY";
	private String comboTipKey = "SAVE_OPEN_SEND_KEY1";

	/**
	 * Each tab button resets the search, the filters and that tab's page index, sets both tab
	 * indexes, the icon and the colours, then moves the pager. Reloading is left to
	 * MyOnPageChangeListener.onPageSelected. clear_btn only empties the filter fields and does not
	 * reload.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ing_btn) {// 进行中
			searchKeyword = "";
			titleBar.setSercherValue("");
			clearFilters();
			curPageIndex_one = 1;
			curentTabIndex = 0;
			tabIndex = 0;
			allSelectIcon.setVisibility(View.VISIBLE);
			inSelectIcon.setVisibility(View.GONE);
			outSelectIcon.setVisibility(View.GONE);
			updateTabButtons();
			viewPager.setCurrentItem(curentTabIndex);
		} else if (id == R.id.no_begin_btn) {// 未开始
			curPageIndex_two = 1;
			titleBar.setSercherValue("");
			searchKeyword = "";
			clearFilters();
			curentTabIndex = 1;
			tabIndex = 1;
			allSelectIcon.setVisibility(View.GONE);
			inSelectIcon.setVisibility(View.VISIBLE);
			outSelectIcon.setVisibility(View.GONE);
			updateTabButtons();
			viewPager.setCurrentItem(curentTabIndex);
		} else if (id == R.id.over_btn) {// 已结束
			titleBar.setSercherValue("");
			searchKeyword = "";
			clearFilters();
			curPageIndex_three = 1;
			curentTabIndex = 2;
			tabIndex = 2;
			allSelectIcon.setVisibility(View.GONE);
			inSelectIcon.setVisibility(View.GONE);
			outSelectIcon.setVisibility(View.VISIBLE);
			updateTabButtons();
			viewPager.setCurrentItem(curentTabIndex);
		} else if (id == R.id.clear_btn) {
			clearFilters();
		}
	}

	/**
	 * Registers for accelerometer events at normal rate while the screen is active; onStop removes
	 * the registration.
	 */
	@Override
	protected void onResume() {
		// 加速度传感器
		super.onResume();
		if (sensorManager != null) {// 注册监听器
			sensorManager.registerListener(sensorEventListener,
					sensorManager
							.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	@Override
	protected void onStop() {
		// 加速度传感器
		super.onStop();
		if (sensorManager != null) {
			// 取消监听器
			sensorManager.unregisterListener(sensorEventListener);
		}
	}

	/**
	 * Called from sharkHandler. It opens the help page for the special-price list when
	 * activityType is "1" and the combo list otherwise.
	 */
	public void sharkAction() {
		Intent intent = new Intent();
		// 打开帮助页面
		intent.setClass(baseContext,
				HelpPageActivity.class);
		if (this.activityType.equals("1")) {
			intent.putExtra("ModuleId",
					HelpCenterModuleIdConstantForOrderPlus.ProductActivity_TJ_List);
		} else {
			intent.putExtra("ModuleId",
					HelpCenterModuleIdConstantForOrderPlus.ProductActivity_PT_List);
		}
		startActivity(intent);
	}

	/**
	 * Cancel action for the timeout retry dialog; it deliberately does nothing.
	 */
	private static void noOpClick(DialogInterface dialog, int id) {
	}
}
