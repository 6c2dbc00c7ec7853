/*
 * Shows a paged, three-tab list of fund flow records (all, income and expense) and opens the
 * source document of a tapped row. A ViewPager holds one page per tab. The tabIndex field decides
 * which list, page counter, adapter, key list and direction flag the inherited list machinery
 * uses, so it must be set before reLoad, query or any adapter call. Filters sit in a sliding menu:
 * reLoad checks the date range, clears the current tab and calls query, and handle takes the
 * asynchronous replies, writes the total once per reload and appends the rows. Shaking the device
 * opens this module's help page, with the accelerometer listener registered in onResume and
 * removed in onStop.
 */
package com.obbedor.wise.seller.activity.financialmanagement;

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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.activity.BaseTabListActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.DoubleUtil;
import com.obbedor.app.core.common.HelpCenterModuleIdConstant;
import com.obbedor.app.core.common.JoyinWiseSensorEventListener;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.views.SearchDropDownView;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.JoyinWiseApplication;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.help.HelpPageActivity;
import com.obbedor.wise.seller.adapter.IOInListDataAdapter;
import com.obbedor.wise.seller.adapter.RunningListAdapter;
import com.obbedor.wise.seller.business.FinanacialManagementBusiness;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import com.obbedor.wise.seller.order.sale.OrderOnlineSaleDetailActivity;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资金流水列表页
 */
public class RunningListActivity extends BaseTabListActivity implements View.OnClickListener {

	/**
	 * Holds the three inner pages built in InitViewPager; page positions 0, 1 and 2 match the
	 * tabIndex values 0, 1 and 2.
	 */
	private ViewPager viewPager;//页卡内容
	/**
	 * Created in initViews only after the view permission check passes; it sends the fund flow and
	 * warehouse permission requests, whose replies handle matches by action name.
	 */
	FinanacialManagementBusiness financeBusiness = null;
	/**
	 * Used here only to ask for the real-time stock in/out setting, whose reply handle reads under
	 * the ACT_RealTime_IO action.
	 */
	SaleAndStorageBusiness saleStorageBusiness = null;

	/**
	 * Receives the messages posted by the shake listener created in onCreate; every message type
	 * other than SENSOR_SHAKE is ignored.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case BaseActivity.SENSOR_SHAKE:
					// While the shared flag reports a help page as open, a shake does nothing
					// here, so help pages are not opened on top of each other.
					if(!BaseActivity.IsOpenHelpPage){
						sharkAction();
					}
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Menu id passed to the view permission check in initViews; without that permission the screen
	 * shows a toast and closes at once.
	 */
	private String menuId = "110203";
	
	/**
	 * tab标志，0-全部，1-收入 ，2-支出
	 */
	int tabIndex = 0;
	
	/**
	 * Hosts the search box and the search and filter buttons; the text of its search box is copied
	 * into searchValue only when a search runs.
	 */
	TitleBarView titleBar = null;
	/**
	 * Root of the sliding filter menu; query looks every filter field up from it at send time, so
	 * the request always carries the fields' current values.
	 */
	private View menuView = null;
	
	/**
	 * 全部按钮选中图标
	 */
	private ImageView allSelectIcon = null; 
	
	/**
	 * 收入按钮选中图标
	 */
	private ImageView inSelectIcon = null;
	
	/**
	 * 支出按钮选中图标
	 */
	private ImageView outSelectIcon = null;
	
	/**
	 * Kept across tab switches, filter queries and resetFilterFields, so an advanced query still
	 * sends the last search text; it is trimmed only when sent.
	 */
	String searchValue = "";//搜索值
	/**
	 * Set to 2 only by the menu's finish controls; a title-bar search and resetFilterFields both
	 * set it back to 1.
	 */
	String queryMode = "1";//查询方式，1-搜索查询，2-高级搜索
	/**
	 * Cleared by every accepted reLoad and set after the first successful fund flow reply, so the
	 * total row is written from page one only and later pages leave it alone.
	 */
	private boolean totalShown = false;
	
	/**
	 * The finish row and the finish button in the filter menu share this listener, and both run an
	 * advanced query.
	 */
	private View.OnClickListener menuClickListener = this::onFilterClick;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The shake listener is built before initViews, so it exists even when initViews closes
		// the screen; it starts receiving events only once onResume registers it.
		sensorEventListener = new JoyinWiseSensorEventListener(handler);
		initViews();

	}

	@Override
	public void onRestart() {
		super.onRestart();
	}
	
	private void initViews()
	{
		// The menu is built before the permission check, so menuView is set even on the
		// early-return path below.
		slidingMenu = initSlidingMenu(R.layout.running_list_menu);
		menuView = slidingMenu.getMenu();

		// 没有查看权限则直接提示,finish回去
		if(!BusiUtil.getPermByMenuId(menuId, BusiUtil.PERM_VIEW))
		{
			AndroidUtil.showToastMessage(this, getResources().getString(R.string.no_perm),Toast.LENGTH_LONG);
			// Returning here means the business objects are never created and no query is sent for
			// a user without view permission.
			finish();
			return;
		}
		
		// Both business objects must exist before resetAndReload and loadRealTimeIo further down,
		// which send requests through them.
		financeBusiness = new FinanacialManagementBusiness(this);
		saleStorageBusiness = new SaleAndStorageBusiness(this);
		allSelectIcon = (ImageView)findViewById(R.id.all_select);
		inSelectIcon = (ImageView)findViewById(R.id.in_select);
		outSelectIcon = (ImageView)findViewById(R.id.out_select);

		// title
		titleBar = (TitleBarView) findViewById(R.id.titleBar);

		titleBar.setTitle("资金流水");

		// The branch filter shows only for product type 1 with a system-branch user. In every
		// other case it is hidden, and the account field loses its bottom line so no divider is
		// left hanging where the branch field used to be.
		if (1 == BusiUtil.getProductType()) {
			if (UserLoginInfo.getInstances().getIsSysBranch()) {
				menuView.findViewById(R.id.branch).setVisibility(View.VISIBLE);
			} else {
				menuView.findViewById(R.id.branch).setVisibility(View.GONE);
				// 清除掉此输入框的底部分隔线
				SearchDropDownView temp = (SearchDropDownView) menuView
						.findViewById(R.id.account_search);
				temp.showLine(false);
			}
		} else {
			menuView.findViewById(R.id.branch).setVisibility(View.GONE);
			// 清除掉此输入框的底部分隔线
			SearchDropDownView temp = (SearchDropDownView) menuView.findViewById(R.id.account_search);
			temp.showLine(false);
		}
		// The search button and the keyboard action share a two-step behaviour: a press while the
		// search box is hidden only shows it with its hint, and a press while it is shown runs a
		// plain search with its text.
		titleBar.setBtnRightFirst(R.drawable.title_search_btn,this::onSearchClick, "查询资金流水");
		titleBar.setBtnRightThird(R.drawable.title_filter_btn,
				this::onMenuClick, "资金流水筛选筛选");
		// Same logic as onSearchClick; returning true marks the editor action as handled in both
		// branches.
		titleBar.setOnEditorFinishEvent((v, actionId, event) -> {
            if (titleBar.getSearchIsShow()) {
                searchValue = titleBar.getSearchValue();
                queryMode = "1";
                reLoad();
            } else {
                titleBar.showSearchCondition(true,
                        "单据编号/往来单位名称");
            }
            return true;
        });
		
		// 初始化tab
		updateTabButtonColors();

		LinearLayout ll_finish_btn = (LinearLayout) menuView
				.findViewById(R.id.ll_finish_btn);
		// setAddStatesFromChildren lets the row take on the drawable state of the button inside
		// it, so pressing the button also shows the row as pressed.
		ll_finish_btn.setOnClickListener(menuClickListener);
		ll_finish_btn.setAddStatesFromChildren(true);
		Button finish_btn = (Button) menuView.findViewById(R.id.finish_btn);
		finish_btn.setOnClickListener(menuClickListener);
		// The clear button resets the filter fields only; the list keeps its rows until the next
		// search or filter query.
		findViewById(R.id.clear_btn).setOnClickListener(this);
		Button all_btn = (Button)findViewById(R.id.all_btn);
		Button in_btn = (Button)findViewById(R.id.in_btn);
		Button out_btn = (Button)findViewById(R.id.out_btn);
		
		all_btn.setOnClickListener(this);
		in_btn.setOnClickListener(this);
		out_btn.setOnClickListener(this);
		
		// Matches the starting tabIndex of 0, where only the all-tab icon is visible.
		allSelectIcon.setVisibility(View.VISIBLE);
		inSelectIcon.setVisibility(View.GONE);
		outSelectIcon.setVisibility(View.GONE);
		
		// For product type 1 users outside the system branch, the account and operator pickers
		// both get select type 1, and the operator picker is also set to show all users for the
		// branch.
		if(1 == BusiUtil.getProductType() && !UserLoginInfo.getInstances().getIsSysBranch()){
			((SearchDropDownView)menuView.findViewById(R.id.account_search)).setSelectType("1");
			((SearchDropDownView)menuView.findViewById(R.id.operator_user)).setSelectType("1");
			((SearchDropDownView)menuView.findViewById(R.id.operator_user)).setShowAllUserForBranch("1");
		}
		
		// Loads page one of the all tab and then asks for the real-time stock setting; both
		// replies come back later through handle.
		resetAndReload();
		loadRealTimeIo();
		
		// Set after the first query has been sent; query reads only the operator picker's selected
		// value, so that request does not depend on this view type.
		if(2 == BusiUtil.getProductType()){
			((SearchDropDownView)menuView.findViewById(R.id.operator_user)).setViewType("4");
		}
	}

	/**
	 * A press while the search box is shown takes its text, switches to plain search mode and
	 * reloads from page one; otherwise it only shows the box.
	 */
	final void onSearchClick(View v){
		if (titleBar.getSearchIsShow()) {
			searchValue = titleBar.getSearchValue();
			queryMode = "1";
			reLoad();
		} else {
			titleBar.showSearchCondition(true,
					"单据编号/往来单位名称");
		}
	}

	/**
	 * Runs an advanced query with every menu filter; the menu is closed in handle once the fund
	 * flow reply arrives, not here.
	 */
	final void onFilterClick(View v){
		queryMode = "2";
		reLoad();
	}

	final void onMenuClick(View v){
		// Only opens the filter menu; no query runs until a finish control is pressed.
		slidingMenu.showMenu();
	}
	
	/**
	 * 加载实时出入库状态
	 */
	private void loadRealTimeIo(){
		// A failure to build the request is only printed, and IsOpenIO then keeps whatever value
		// it already had.
		try {
			saleStorageBusiness.queryRealTimeIO();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 初始化ViewPager
	 */
	@Override
	public void InitViewPager()
	{
		// Reset to 0 here so the pager starts on the all tab, which matches the starting tabIndex.
		this.setCurrentTabIndex(0);
		viewPager = (ViewPager) findViewById(R.id.vPager);
		LayoutInflater inflater = getLayoutInflater();
		// Three pages are inflated from one layout, so each tab has its own identical list, total
		// row and empty view; handle and setNoData find them by position in tabList.
		View view1 = inflater.inflate(R.layout.running_inner_list, null);
		View view2 = inflater.inflate(R.layout.running_inner_list, null);
		View view3 = inflater.inflate(R.layout.running_inner_list, null);
		tabList.add(view1);
		tabList.add(view2);
		tabList.add(view3);
		viewPager.setAdapter(new TabPagerAdapter(tabList));
		viewPager.setCurrentItem(this.curentTabIndex);// 默认加载第一个tab
		// Swipes and tab-button taps both end up in this listener, which performs the reload for
		// the new page.
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/**
	 * 设置当前tab索引
	 */
	public void setCurrentTabIndex(int i) {
		this.curentTabIndex = i;
	}
	
	/**
	 * 重置筛选条件，但不重新查询数据
	 */
	private void resetFilterFields(){
		((SearchDropDownView) menuView
				.findViewById(R.id.startDate)).setText("");

		((SearchDropDownView) menuView
				.findViewById(R.id.endDate)).setText("");

		((SearchDropDownView) menuView.findViewById(R.id.branch))
				.setText("");

		((SearchDropDownView) menuView
				.findViewById(R.id.account_search))
				.setText("");

		((SearchDropDownView) menuView
				.findViewById(R.id.operator_user)).setText("");
		
		((SearchDropDownView) menuView
		.findViewById(R.id.projectName)).setText("");
		
		((SearchDropDownView) menuView
		.findViewById(R.id.write_back_search)).setText("0");
		
		// The write-back field was set to "0", which query sends as an empty value, and the mode
		// returns to plain search; nothing is queried here, so the visible rows stay until the
		// next load.
		queryMode = "1";
	}

	/**
	 * 校验日期后从第一页重新加载
	 */
	@Override
	public void reLoad() {
		// Both dates are read as text and compared with String.compareTo, so the range check only
		// holds when both use the same fixed-width format. compareTo is positive when the start
		// sorts after the end, so ">= 1" is the same as "> 0"; for example "b" against "a" gives
		// 1, which rejects the range. An empty date on either side skips the check.
		String startDate = ((SearchDropDownView) menuView
				.findViewById(R.id.startDate)).getText();

		String endDate = ((SearchDropDownView) menuView.findViewById(R.id.endDate))
				.getText();

		if (StringUtil.isStringNotEmpty(startDate)
				&& StringUtil.isStringNotEmpty(endDate)
				&& startDate.compareTo(endDate) >= 1) {
			// On a rejected range nothing is cleared or queried, and the current list stays as it
			// was.
			alert(getString(R.string.busi_date_tip));
		} else {
			// Reset before the list is cleared so that the first reply of this reload writes the
			// total row again.
			totalShown = false;

			// Only the current tab goes back to page 1 and is emptied; the other two tabs keep
			// their rows and page numbers. Adapter fields can be null, and the notify step is
			// skipped in that case.
			switch (tabIndex) {
			case 0:
				curPageIndex_one = 1;
				listData_one.clear();
				if(adapter_one != null)
					adapter_one.notifyDataSetChanged();
				break;
			case 1:
				curPageIndex_two = 1;
				listData_two.clear();
				if(adapter_two != null)
					adapter_two.notifyDataSetChanged();
				break;
			case 2:
				curPageIndex_three = 1;
				listData_three.clear();
				if(adapter_three != null)
					adapter_three.notifyDataSetChanged();
				break;
			default:
				break;
			}
			
			// Hides a keyboard left open by the title search box; getCurrentFocus is null when no
			// view has focus, and then nothing needs hiding.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  

			View v =  this.getCurrentFocus();  
			if(v!=null) {
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);  
			}

			// Sent only after the list is cleared and its page set to 1, so the reply fills an
			// empty list starting from page one.
			query();

		}
	}
	
	/**
	 * 更新标签按钮颜色
	 */
	private void updateTabButtonColors(){
		// Highlights the button for tabIndex and paints the other two black; a tabIndex outside 0
		// to 2 leaves every colour unchanged.
		switch (tabIndex) {
		case 0:
			((Button)findViewById(R.id.all_btn)).setTextColor(getResources().getColor(R.color.tab_select_line));
			((Button)findViewById(R.id.in_btn)).setTextColor(getResources().getColor(R.color.black));
			((Button)findViewById(R.id.out_btn)).setTextColor(getResources().getColor(R.color.black));
			break;
		case 1:
			((Button)findViewById(R.id.all_btn)).setTextColor(getResources().getColor(R.color.black));
			((Button)findViewById(R.id.in_btn)).setTextColor(getResources().getColor(R.color.tab_select_line));
			((Button)findViewById(R.id.out_btn)).setTextColor(getResources().getColor(R.color.black));
			break;
		case 2:
			((Button)findViewById(R.id.all_btn)).setTextColor(getResources().getColor(R.color.black));
			((Button)findViewById(R.id.in_btn)).setTextColor(getResources().getColor(R.color.black));
			((Button)findViewById(R.id.out_btn)).setTextColor(getResources().getColor(R.color.tab_select_line));
			break;
		}
	}
	
	/**
	 * 重新加载
	 */
	private void resetAndReload(){
		// Only the project filter is cleared before the reload, because the project choices depend
		// on the per-tab view type; the date, account, operator, branch and write-back filters are
		// kept.
		initTabView();
		((SearchDropDownView) menuView.findViewById(R.id.projectName)).setText("");
		reLoad();
	}

	
	/**
	 * 查询数据
	 */
	@Override
	public void query() {
		// Every filter is read from the menu at send time, so edits made in the menu count even
		// when the menu was closed without pressing finish.
		String write_back_search = ((SearchDropDownView) menuView
				.findViewById(R.id.write_back_search)).getText();

		String startDate = ((SearchDropDownView) menuView
				.findViewById(R.id.startDate)).getText();

		String endDate = ((SearchDropDownView) menuView
				.findViewById(R.id.endDate)).getText();

		String operUserId = ((SearchDropDownView) menuView
				.findViewById(R.id.operator_user)).getSelectValue();

		String branch = ((SearchDropDownView) menuView.findViewById(R.id.branch))
				.getSelectValue();

		String accountId = ((SearchDropDownView) menuView
				.findViewById(R.id.account_search))
				.getSelectValue();
		
		String projectId = ((SearchDropDownView) menuView
		.findViewById(R.id.projectName)).getSelectValue();

		// "0" is the write-back field's reset value and is sent as empty, so "0" itself never
		// reaches the request as a filter.
		if (write_back_search.equals("0"))
			write_back_search = "";

		// Users outside the system branch always send their own branch id; system-branch users
		// send an empty id, which leaves the branch filter value as the only branch criterion.
		String branchId = "";
		if (!UserLoginInfo.getInstances().getIsSysBranch()) {
			branchId = UserLoginInfo.getInstances().getBranchId();
		}
		
		// The third argument is the direction flag: empty for the all tab, "1" for income and "2"
		// for expense, matching tabIndex. Each tab sends its own page counter with the medium page
		// size.
		switch (tabIndex) {
		case 0:
			try {
				financeBusiness.queryRunningAccount(branchId, queryMode,
						"", write_back_search,
						searchValue.trim(), startDate,
						endDate, operUserId, branch,
						accountId, projectId,  curPageIndex_one, APPConstants.PageMiddleSize);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 1:
			try {
				financeBusiness.queryRunningAccount(branchId, queryMode, "1",
						write_back_search, searchValue.trim(),
						startDate, endDate, operUserId, branch,
						accountId, projectId, curPageIndex_two, APPConstants.PageMiddleSize);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 2:
			try {
				financeBusiness.queryRunningAccount(branchId, queryMode, "2",
						write_back_search, searchValue.trim(),
						startDate, endDate, operUserId, branch,
						accountId, projectId, curPageIndex_three, APPConstants.PageMiddleSize);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
		// Runs even when building the request threw, because the JSONException is caught and only
		// printed above.
		super.query();
	}

	@Override
	public int getLayout() {
		return R.layout.running_list;
	}

	@Override
	public void handle(Object data, MessageType messageType) {
		// Replies that are not BusinessData are ignored. Any JSONException from a missing key or a
		// wrong type is only printed, leaving the list as it was.
		try {
			if(data instanceof BusinessData){
				BusinessData busiData = (BusinessData)data;
				// A reply without the success flag throws here and is dropped by the catch at the
				// end.
				boolean IsSuccess = busiData.getData().getBoolean(BusinessData.RP_IsSuccess);
				if(IsSuccess){
					if("tenementBusiness.runningAccount".equals(busiData.getActionName())){
						JSONObject dataInfo = busiData.getData().getJSONObject("Data");
						// Only the first page after a reload writes the total, and a missing total
						// counts as 0. For example, on the all tab TotalInAmt 150.5 and
						// TotalOutAmt 40 give 150.5 - 40 = 110.5, which is formatted with the
						// user's price decimal digits.
						if(!totalShown){//只展示一次合计
							double totalInAmt = 0,totalOutAmt = 0;
							switch (tabIndex) {
							case 0:
								totalInAmt = dataInfo.has("TotalInAmt") ? StringUtil.strToDouble(dataInfo.getString("TotalInAmt")) : 0;
								totalOutAmt = dataInfo.has("TotalOutAmt") ? StringUtil.strToDouble(dataInfo.getString("TotalOutAmt")) : 0;
								TextView runnTotalAmt = (TextView)tabList.get(0).findViewById(R.id.totalAmt);
								((TextView)tabList.get(0).findViewById(R.id.total_label)).setText("合计：");
								runnTotalAmt.setText(DoubleUtil.getPriceStr(DoubleUtil.sub(totalInAmt, totalOutAmt),UserLoginInfo.getInstances().getPriceDecimalDigits()));
								break;
							case 1:
								totalInAmt = dataInfo.has("TotalInAmt") ? StringUtil.strToDouble(dataInfo.getString("TotalInAmt")) : 0;
								TextView runnTotalAmt1 = (TextView)tabList.get(1).findViewById(R.id.totalAmt);
								((TextView)tabList.get(1).findViewById(R.id.total_label)).setText("收入合计：");
								// The income tab shows TotalInAmt alone and the expense tab shows
								// TotalOutAmt alone, each with its own label.
								runnTotalAmt1.setText(DoubleUtil.getPriceStr(totalInAmt,UserLoginInfo.getInstances().getPriceDecimalDigits()));
								break;
							case 2:
								totalOutAmt = dataInfo.has("TotalOutAmt") ? StringUtil.strToDouble(dataInfo.getString("TotalOutAmt")) : 0;
								TextView runnTotalAmt2 = (TextView)tabList.get(2).findViewById(R.id.totalAmt);
								((TextView)tabList.get(2).findViewById(R.id.total_label)).setText("支出合计：");
								runnTotalAmt2.setText(DoubleUtil.getPriceStr(totalOutAmt,UserLoginInfo.getInstances().getPriceDecimalDigits()));
								break;
							}
							
							// Set even on the later pages of the same reload, because the flag is
							// checked first; only reLoad clears it.
							totalShown = true;
						}
					
						// The Data object is replaced by its List array before addData runs. If
						// List is missing this throws, and no rows are added for that page even
						// though the total was already written.
						JSONArray list = dataInfo.getJSONArray("List");
						busiData.getData().put("Data", list);
						
						this.addData(busiData, RunningListAdapter.PARAM_BusiDate);
						
						// This close is what hides the menu after a filter query; a plain search
						// with the menu closed leaves it closed.
						if (slidingMenu.isMenuShowing()) {
							slidingMenu.toggle();// 查询后关闭菜单
						}
					}else if("ACT_RealTime_IO".equals(busiData.getActionName())){//实时出入库
						// Scans every config entry: if IsOpenIO appears more than once the last
						// value wins, and an empty array leaves IsOpenIO unchanged.
						JSONArray jsonArray = busiData.getData().getJSONArray("Data");
						if(jsonArray.length()>0)
						{
							JSONObject jsonObject = null;
							for (int i = 0, len = jsonArray.length(); i < len; i++) {
								jsonObject = jsonArray.getJSONObject(i);
								if(jsonObject.getString("ConfigCode").equals("IsOpenIO")){
									IsOpenIO = jsonObject.getInt("ConfigValue");//是否开启实时出入库
								}
							} 
						}
					}else if("FinanacialManagementBusiness.ACT_Capital_GetHasWarehousePerm".equals(busiData.getActionName())){//获取单据是否有仓库权限
						// The permission reply's Data must carry BusiType, BusiId, BusiNo,
						// WriteBack and HasWarehousePerm, which openBillDetail reads.
						JSONObject dataInfo = busiData.getData().getJSONObject("Data");
						this.openBillDetail(dataInfo);
					}
				}else {
					// Only a fund flow reply whose request state equals the timeout code offers a
					// retry. Every other failure, including a timeout on the other two requests,
					// shows the server message as a dialog.
					if("tenementBusiness.runningAccount".equals(busiData.getActionName()) && BusinessData.TimeOutCode.equals( busiData.getData().getString(BusinessData.RequstState)))//凭证过期
					{
						this.confirm(getResources().getString( R.string.time_out_tip), "确定", "取消",this::onConfirmRetry,
                                RunningListActivity::onDialogDismiss);
					}else
						sendMessageToActivity(busiData.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	
	@Override
	public ArrayAdapter<Map<String, Object>> getListDataAdapter() {
		// Builds a new adapter over the current tab's list, and any tabIndex other than 0 or 1
		// falls to the third list; the adapter wraps the same list object that reLoad clears.
		if (tabIndex == 0) {
			return new RunningListAdapter(this, listData_one, tabIndex);
		}else if(1 == tabIndex){
			return new RunningListAdapter(this, listData_two, tabIndex);
		}else {
			return new RunningListAdapter(this, listData_three, tabIndex);
		}
	}

	@Override
	public void initListItemKey() {
		// Fills only the current tab's key list with the same 32 row keys; the three branches
		// differ only in which list they fill.
		if (tabIndex == 0) {
			listItemKey_one.add(RunningListAdapter.PARAM_BusiType);
			listItemKey_one.add(RunningListAdapter.PARAM_BusiDate);
			listItemKey_one.add(RunningListAdapter.PARAM_BusiTime);
			listItemKey_one.add(RunningListAdapter.PARAM_BusiNo);
			listItemKey_one.add(RunningListAdapter.PARAM_ProjectTypeName);
			listItemKey_one.add(RunningListAdapter.PARAM_ProjectType);
			listItemKey_one.add(RunningListAdapter.PARAM_BalanceAmt);
			listItemKey_one.add(RunningListAdapter.PARAM_TotalInAmt);
			listItemKey_one.add(RunningListAdapter.PARAM_TotalOutAmt);
			listItemKey_one.add(RunningListAdapter.PARAM_InAmt);
			listItemKey_one.add(RunningListAdapter.PARAM_OutAmt);
			listItemKey_one.add(RunningListAdapter.PARAM_BusiName);
			listItemKey_one.add(RunningListAdapter.PARAM_ItemType);
			listItemKey_one.add(RunningListAdapter.PARAM_NowYearMonth);
			listItemKey_one.add(RunningListAdapter.PARAM_WriteBack);
			listItemKey_one.add(RunningListAdapter.PARAM_Year);
			listItemKey_one.add(RunningListAdapter.PARAM_YearMonth);
			listItemKey_one.add(RunningListAdapter.PARAM_Month);
			listItemKey_one.add(RunningListAdapter.PARAM_CreateTime);
			listItemKey_one.add(RunningListAdapter.PARAM_CreateDate);
			listItemKey_one.add(RunningListAdapter.PARAM_BusiId);
			listItemKey_one.add(RunningListAdapter.PARAM_CSId);
			listItemKey_one.add(RunningListAdapter.PARAM_CSName);
			listItemKey_one.add(RunningListAdapter.PARAM_AccountName);
			listItemKey_one.add(RunningListAdapter.PARAM_AccountAmt);
			listItemKey_one.add(RunningListAdapter.PARAM_AccountId);
			listItemKey_one.add(RunningListAdapter.PARAM_OnlyShowInOrOut);
			listItemKey_one.add(RunningListAdapter.PARAM_BranchName);
			listItemKey_one.add(RunningListAdapter.PARAM_CreateUserName);
			listItemKey_one.add(RunningListAdapter.PARAM_CreateUserId);
			listItemKey_one.add(RunningListAdapter.PARAM_BranchId);
			listItemKey_one.add(RunningListAdapter.PARAM_BusiUserId);
		}else if(1 == tabIndex){
			listItemKey_two.add(RunningListAdapter.PARAM_BusiType);
			listItemKey_two.add(RunningListAdapter.PARAM_BusiDate);
			listItemKey_two.add(RunningListAdapter.PARAM_BusiTime);
			listItemKey_two.add(RunningListAdapter.PARAM_BusiNo);
			listItemKey_two.add(RunningListAdapter.PARAM_ProjectTypeName);
			listItemKey_two.add(RunningListAdapter.PARAM_ProjectType);
			listItemKey_two.add(RunningListAdapter.PARAM_BalanceAmt);
			listItemKey_two.add(RunningListAdapter.PARAM_TotalInAmt);
			listItemKey_two.add(RunningListAdapter.PARAM_TotalOutAmt);
			listItemKey_two.add(RunningListAdapter.PARAM_InAmt);
			listItemKey_two.add(RunningListAdapter.PARAM_OutAmt);
			listItemKey_two.add(RunningListAdapter.PARAM_BusiName);
			listItemKey_two.add(RunningListAdapter.PARAM_ItemType);
			listItemKey_two.add(RunningListAdapter.PARAM_NowYearMonth);
			listItemKey_two.add(RunningListAdapter.PARAM_WriteBack);
			listItemKey_two.add(RunningListAdapter.PARAM_Year);
			listItemKey_two.add(RunningListAdapter.PARAM_YearMonth);
			listItemKey_two.add(RunningListAdapter.PARAM_Month);
			listItemKey_two.add(RunningListAdapter.PARAM_CreateTime);
			listItemKey_two.add(RunningListAdapter.PARAM_CreateDate);
			listItemKey_two.add(RunningListAdapter.PARAM_BusiId);
			listItemKey_two.add(RunningListAdapter.PARAM_CSId);
			listItemKey_two.add(RunningListAdapter.PARAM_CSName);
			listItemKey_two.add(RunningListAdapter.PARAM_AccountName);
			listItemKey_two.add(RunningListAdapter.PARAM_AccountAmt);
			listItemKey_two.add(RunningListAdapter.PARAM_AccountId);
			listItemKey_two.add(RunningListAdapter.PARAM_OnlyShowInOrOut);
			listItemKey_two.add(RunningListAdapter.PARAM_BranchName);
			listItemKey_two.add(RunningListAdapter.PARAM_CreateUserName);
			listItemKey_two.add(RunningListAdapter.PARAM_CreateUserId);
			listItemKey_two.add(RunningListAdapter.PARAM_BranchId);
			listItemKey_two.add(RunningListAdapter.PARAM_BusiUserId);
		}else {
			listItemKey_three.add(RunningListAdapter.PARAM_BusiType);
			listItemKey_three.add(RunningListAdapter.PARAM_BusiDate);
			listItemKey_three.add(RunningListAdapter.PARAM_BusiTime);
			listItemKey_three.add(RunningListAdapter.PARAM_BusiNo);
			listItemKey_three.add(RunningListAdapter.PARAM_ProjectTypeName);
			listItemKey_three.add(RunningListAdapter.PARAM_ProjectType);
			listItemKey_three.add(RunningListAdapter.PARAM_BalanceAmt);
			listItemKey_three.add(RunningListAdapter.PARAM_TotalInAmt);
			listItemKey_three.add(RunningListAdapter.PARAM_TotalOutAmt);
			listItemKey_three.add(RunningListAdapter.PARAM_InAmt);
			listItemKey_three.add(RunningListAdapter.PARAM_OutAmt);
			listItemKey_three.add(RunningListAdapter.PARAM_BusiName);
			listItemKey_three.add(RunningListAdapter.PARAM_ItemType);
			listItemKey_three.add(RunningListAdapter.PARAM_NowYearMonth);
			listItemKey_three.add(RunningListAdapter.PARAM_WriteBack);
			listItemKey_three.add(RunningListAdapter.PARAM_Year);
			listItemKey_three.add(RunningListAdapter.PARAM_YearMonth);
			listItemKey_three.add(RunningListAdapter.PARAM_Month);
			listItemKey_three.add(RunningListAdapter.PARAM_CreateTime);
			listItemKey_three.add(RunningListAdapter.PARAM_CreateDate);
			listItemKey_three.add(RunningListAdapter.PARAM_BusiId);
			listItemKey_three.add(RunningListAdapter.PARAM_CSId);
			listItemKey_three.add(RunningListAdapter.PARAM_CSName);
			listItemKey_three.add(RunningListAdapter.PARAM_AccountName);
			listItemKey_three.add(RunningListAdapter.PARAM_AccountAmt);
			listItemKey_three.add(RunningListAdapter.PARAM_AccountId);
			listItemKey_three.add(RunningListAdapter.PARAM_OnlyShowInOrOut);
			listItemKey_three.add(RunningListAdapter.PARAM_BranchName);
			listItemKey_three.add(RunningListAdapter.PARAM_CreateUserName);
			listItemKey_three.add(RunningListAdapter.PARAM_CreateUserId);
			listItemKey_three.add(RunningListAdapter.PARAM_BranchId);
			listItemKey_three.add(RunningListAdapter.PARAM_BusiUserId);
		}
	}
	
	/**
	 * Keeps tabIndex, the base class tab index and the selection icons in step with the visible
	 * page. It also gives the project picker that tab's view type, clears the picker and reloads
	 * page one of the new tab.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int arg0) {
			// Positions outside 0 to 2 do nothing. Each case sets tabIndex before resetAndReload,
			// because reLoad and query read it to pick the list, the page counter and the
			// direction flag.
			switch (arg0) {
			case 0:
				tabIndex = 0;
				setCurrentTabIndex(0);
				allSelectIcon.setVisibility(View.VISIBLE);
				inSelectIcon.setVisibility(View.GONE);
				outSelectIcon.setVisibility(View.GONE);
				((SearchDropDownView) menuView.findViewById(R.id.projectName)).setViewType("14");
				((SearchDropDownView) menuView.findViewById(R.id.projectName)).setText("");
				resetAndReload();
				updateTabButtonColors();
				break;
			case 1:
				tabIndex = 1;
				setCurrentTabIndex(1);
				allSelectIcon.setVisibility(View.GONE);
				inSelectIcon.setVisibility(View.VISIBLE);
				outSelectIcon.setVisibility(View.GONE);
				((SearchDropDownView) menuView.findViewById(R.id.projectName)).setViewType("15");
				((SearchDropDownView) menuView.findViewById(R.id.projectName)).setText("");
				resetAndReload();
				updateTabButtonColors();
				break;
			case 2:
				tabIndex = 2;
				setCurrentTabIndex(2);
				allSelectIcon.setVisibility(View.GONE);
				inSelectIcon.setVisibility(View.GONE);
				outSelectIcon.setVisibility(View.VISIBLE);
				((SearchDropDownView) menuView.findViewById(R.id.projectName)).setViewType("16");
				((SearchDropDownView) menuView.findViewById(R.id.projectName)).setText("");
				resetAndReload();
				updateTabButtonColors();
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
	 * 打开单据详情
	 */
	private void openBillDetail(JSONObject data) throws JSONException{
		// Runs only from handle with the warehouse permission reply; the four string fields are
		// read first, so a reply missing any of them throws back to handle and no screen opens.
		Intent intent = new Intent();
		String busiType = data.getString("BusiType");
		String busiId = data.getString("BusiId");
		String busiNo = data.getString("BusiNo");
		String writeBack = data.getString("WriteBack");
		// Without warehouse permission a toast is shown and the method returns before any screen
		// starts.
		if(!data.getBoolean("HasWarehousePerm")){
			AndroidUtil.showToastMessage(this, getString(R.string.no_perm_see_this_bill), Toast.LENGTH_LONG);
			return;
		}
		
		// Every screen opened here is read-only; a BusiType other than "1" to "4" opens nothing.
		if("1".equals(busiType)){//采购入库
			intent.setAction(WiseActions.BuyDetail_Action);
			intent.putExtra("BuyId", busiId);
			intent.putExtra("WriteBack", writeBack);
			intent.putExtra("CanOperate", false);//只能查看，操作缺失权限
			startActivity(intent);
		}else if("2".equals(busiType)){//采购退货
			intent.setAction(WiseActions.BuyReturnDetail_Action);
			intent.putExtra("CanOperate", false);//只能查看，操作缺失权限
			intent.putExtra("ReturnId", busiId);
			startActivity(intent);
		}else if("3".equals(busiType)){//销售出库
			intent.setAction(WiseActions.SaleDetail_Action);
			intent.putExtra("SaleId", busiId);
			intent.putExtra("WriteBack", writeBack);
			intent.putExtra("SaleNo", busiNo);
			intent.putExtra("CanOperate", false);//只能查看，操作缺失权限
			startActivity(intent);
		}else if("4".equals(busiType)){//销售退货
			intent.setAction(WiseActions.SaleReturnDetail_Action);
			intent.putExtra("ReturnId", busiId);
			intent.putExtra("CanOperate", false);//只能查看，操作缺失权限
			startActivity(intent);
		} 
	}

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        VdsAgent.onItemClick(this, adapterView, view, position, l);
        // All values start empty, so a row of type "0" keeps empty ids and skips the permission
        // check below.
        String busiType = "", busiId = "", busiNo = "", inputVal = "",createBranchId = "",createUserId = "",chargeUserId = "";
        if (tabIndex == 0) {
            // Positions at or past the end of the current list are ignored; for example, position
            // 20 with 20 rows loaded returns at once.
            if (position >= listData_one.size())
                return;
            busiType = BusiUtil.getValueFromMap(listData_one.get(position),
                    RunningListAdapter.PARAM_BusiType);

            // Type "0" rows read nothing more, and none of the branches below opens a screen for
            // them.
            if (!"0".equals(busiType)) {
                busiId = BusiUtil.getValueFromMap(listData_one.get(position),
                        RunningListAdapter.PARAM_BusiId);
                busiNo = BusiUtil.getValueFromMap(listData_one.get(position),
                        RunningListAdapter.PARAM_BusiNo);
                inputVal = BusiUtil.getValueFromMap(listData_one.get(position),
                        RunningListAdapter.PARAM_WriteBack);

                createBranchId = BusiUtil.getValueFromMap(listData_one.get(position),
                        RunningListAdapter.PARAM_BranchId);

                createUserId = BusiUtil.getValueFromMap(listData_one.get(position),
                        RunningListAdapter.PARAM_CreateUserId);

                chargeUserId = BusiUtil.getValueFromMap(listData_one.get(position),
                        RunningListAdapter.PARAM_BusiUserId);
            }
        } else if (tabIndex == 1) {
            if (position >= listData_two.size())
                return;
            busiType = BusiUtil.getValueFromMap(listData_two.get(position),
                    RunningListAdapter.PARAM_BusiType);

            if (!"0".equals(busiType)) {

                busiId = BusiUtil.getValueFromMap(listData_two.get(position),
                        RunningListAdapter.PARAM_BusiId);
                busiNo = BusiUtil.getValueFromMap(listData_two.get(position),
                        RunningListAdapter.PARAM_BusiNo);
                inputVal = BusiUtil.getValueFromMap(listData_two.get(position),
                        RunningListAdapter.PARAM_WriteBack);

                createBranchId = BusiUtil.getValueFromMap(listData_two.get(position),
                        RunningListAdapter.PARAM_BranchId);

                createUserId = BusiUtil.getValueFromMap(listData_two.get(position),
                        RunningListAdapter.PARAM_CreateUserId);

                chargeUserId = BusiUtil.getValueFromMap(listData_two.get(position),
                        RunningListAdapter.PARAM_BusiUserId);
            }
        } else if (tabIndex == 2) {
            if (position >= listData_three.size())
                return;
            busiType = BusiUtil.getValueFromMap(listData_three.get(position),
                    RunningListAdapter.PARAM_BusiType);

            if (!"0".equals(busiType)) {
                busiId = BusiUtil.getValueFromMap(listData_three.get(position),
                        RunningListAdapter.PARAM_BusiId);

                busiNo = BusiUtil.getValueFromMap(listData_three.get(position),
                        RunningListAdapter.PARAM_BusiNo);
                inputVal = BusiUtil.getValueFromMap(listData_three.get(position),
                        RunningListAdapter.PARAM_WriteBack);

                createBranchId = BusiUtil.getValueFromMap(listData_three.get(position),
                        RunningListAdapter.PARAM_BranchId);

                createUserId = BusiUtil.getValueFromMap(listData_three.get(position),
                        RunningListAdapter.PARAM_CreateUserId);

                chargeUserId = BusiUtil.getValueFromMap(listData_three.get(position),
                        RunningListAdapter.PARAM_BusiUserId);
            }
        }

        // Any non-zero type needs BusiUtil to allow the local user to see a bill with these charge
        // user, creator and branch ids; otherwise a toast is shown and nothing opens.
        if (!"0".equals(busiType)
                && !BusiUtil.getLocalUserCanLookOtherBill(chargeUserId,createUserId,createBranchId)) {
            AndroidUtil.showToastMessage(RunningListActivity.this, getString(R.string.no_perm_see_bill), Toast.LENGTH_LONG);
        } else if("1".equals(busiType) || "2".equals(busiType) || "3".equals(busiType) || "4".equals(busiType)){
            //如果是采购入库,采购退货,销售出库单
            try {
                // Types "1" to "4" are not opened here: the server's warehouse permission reply
                // arrives in handle, which calls openBillDetail.
                this.financeBusiness.getHasWarehousePerm(busiType, busiId, busiNo, inputVal);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Every remaining type either opens a read-only screen directly or sets webTip with a
            // type name, so the alert further down names that type.
            String busiTypeStr = "";
            boolean webTip = false;
            Intent intent = new Intent();
            if ("1".equals(busiType)) {
                intent.setAction(WiseActions.BuyDetail_Action);
                intent.putExtra("BuyId", busiId);
                intent.putExtra("WriteBack", inputVal);
                intent.putExtra("CanOperate", false);
                startActivity(intent);
            } else if ("2".equals(busiType)) {
                intent.setAction(WiseActions.BuyReturnDetail_Action);
                intent.putExtra("CanOperate", false);
                intent.putExtra("ReturnId", busiId);
                startActivity(intent);
            } else if ("3".equals(busiType)) {
                intent.setAction(WiseActions.SaleDetail_Action);
                intent.putExtra("SaleId", busiId);
                intent.putExtra("WriteBack", inputVal);
                intent.putExtra("SaleNo", busiNo);
                intent.putExtra("CanOperate", false);
                startActivity(intent);
            } else if ("31".equals(busiType)){
                intent.setAction("com.obbedor.wise.seller.free.action.SaleOrderDetail");
                intent.putExtra("SaleId", busiId);
                intent.putExtra("WriteBack", inputVal);
                intent.putExtra("SaleNo", busiNo);
                intent.putExtra("CanOperate", false);
                startActivity(intent);
            }else if ("4".equals(busiType)) {
                intent.setAction(WiseActions.SaleReturnDetail_Action);
                intent.putExtra("ReturnId", busiId);
                intent.putExtra("CanOperate", false);
                startActivity(intent);
            } else if ("14".equals(busiType)) {
                // Receive and pay documents need the server to be reachable; when it is not, the
                // alert is shown and the method returns before any screen opens.
                if (!JoyinWiseApplication.isServer_can_connection()) {
                    alert(getString(R.string.check_internet_receive));
                    return;
                } else {
                    intent.setAction(WiseActions.ReceivePayAdd_Action);
                    intent.putExtra("BusiId", busiId);
                    intent.putExtra("WriteBack", inputVal);
                    intent.putExtra("is_pay", false);
                    intent.putExtra("CanOperate", false);
                    startActivity(intent);
                }
            } else if ("15".equals(busiType)) {
                if (!JoyinWiseApplication.isServer_can_connection()) {
                    alert(getString(R.string.check_internet_pay));
                    return;
                } else {
                    intent.setAction(WiseActions.ReceivePayAdd_Action);
                    intent.putExtra("BusiId", busiId);
                    intent.putExtra("WriteBack", inputVal);
                    intent.putExtra("is_pay", true);
                    intent.putExtra("CanOperate", false);
                    startActivity(intent);
                }
            } else if ("16".equals(busiType)) {
                // Types "16" and "17" open the same screen and differ only in the is_in extra,
                // true for "16" and false for "17".
                intent.setAction(WiseActions.IncomeAndPaySave_Action);
                intent.putExtra("Id", busiId);
                intent.putExtra("WriteBack", inputVal);
                intent.putExtra("is_in", true);
                intent.putExtra("CanOperate", false);
                startActivity(intent);

            } else if ("17".equals(busiType)) {
                intent.setAction(WiseActions.IncomeAndPaySave_Action);
                intent.putExtra("Id", busiId);
                intent.putExtra("WriteBack", inputVal);
                intent.putExtra("is_in", false);
                intent.putExtra("CanOperate", false);
                startActivity(intent);

            } else if ("18".equals(busiType)) {
                // Types "18" and "19" open the same transfer screen with the same extras.
                intent.setAction(WiseActions.AccountTransferSave_Action);
                intent.putExtra("TranId", busiId);
                intent.putExtra("CanOperate", false);
                startActivity(intent);

            } else if ("19".equals(busiType)) {
                intent.setAction(WiseActions.AccountTransferSave_Action);
                intent.putExtra("TranId", busiId);
                intent.putExtra("CanOperate", false);
                startActivity(intent);

            } else if ("20".equals(busiType)) {// 其他出库
                intent.putExtra(IOInListDataAdapter.PARAM_IOId, busiId);
                intent.putExtra(IOInListDataAdapter.PARAM_BusiType, busiType);
                intent.setAction(WiseActions.IOOutDetail_Action);
                intent.putExtra("CanOperate", false);
                startActivity(intent);
            } else if ("41".equals(busiType) || "42".equals(busiType)) {
                // Types "41" and "42" open OrderOnlineSaleDetailActivity by class instead of by
                // action, and pass the type on so that screen receives it.
                intent.putExtra("SaleId", busiId);
                intent.putExtra(IOInListDataAdapter.PARAM_BusiType, busiType);
                intent.setClass(this, OrderOnlineSaleDetailActivity.class);
                intent.putExtra("CanOperate", false);
                startActivity(intent);
            } else if ("5".equals(busiType)) {// 盘点
                webTip = true;
                busiTypeStr = "盘点";
            } else if ("6".equals(busiType)) {// 组装拆卸
                webTip = true;
                busiTypeStr = "组装拆卸";

                /**************** 借出 借入暂时都只能到网页查看 */
            } else if ("21".equals(busiType)) {
                intent.setAction(WiseActions.TransferDetail_Action);
                intent.putExtra("TranId", busiId);
                intent.putExtra("CanOperate", false);
                startActivity(intent);
            } else if ("8".equals(busiType)) { // 借入
                webTip = true;
                busiTypeStr = "借入";
            } else if ("9".equals(busiType)) { // 借出
                webTip = true;
                busiTypeStr = "借出";
            } else if ("10".equals(busiType)) { // 借入归还
                webTip = true;
                busiTypeStr = "借入归还";
            } else if ("11".equals(busiType)) { // 借出归还
                webTip = true;
                busiTypeStr = "借出归还";
            } else if ("12".equals(busiType)) { // 借出归转销售
                webTip = true;
                busiTypeStr = "借出归转销售";
            } else if ("13".equals(busiType)) { // 借入转进货
                webTip = true;
                busiTypeStr = "借入转进货";
            }

            // The alert text is the type name followed by the go_to_web string, for example the
            // type name set just above followed by that string.
            if (webTip) {
                if (BusiUtil.getProductType() == 51) {
                    RunningListActivity.this.alert(busiTypeStr
                            + getString(R.string.go_to_web));
                } else {
                    RunningListActivity.this.alert(busiTypeStr
                            + getString(R.string.go_to_web));
                }
            }
        }

    }

	@Override
	public void setNoData(boolean isFirstLoadAndNoData) {
		// Swaps the current tab's list and empty view: true shows the empty view and false shows
		// the list, and the other two tabs are left untouched.
		if (isFirstLoadAndNoData) {
			if (tabIndex == 0) {
				mPullDownView_one.setVisibility(View.GONE);
				llNoDataRoot_one.setVisibility(View.VISIBLE);
			}else if(tabIndex == 1){
				mPullDownView_two.setVisibility(View.GONE);
				llNoDataRoot_two.setVisibility(View.VISIBLE);
			}else if(tabIndex == 2){
				mPullDownView_three.setVisibility(View.GONE);
				llNoDataRoot_three.setVisibility(View.VISIBLE);
			}
		} else {
			if (tabIndex == 0) {
				mPullDownView_one.setVisibility(View.VISIBLE);
				llNoDataRoot_one.setVisibility(View.GONE);
			}else if(tabIndex == 1){
				mPullDownView_two.setVisibility(View.VISIBLE);
				llNoDataRoot_two.setVisibility(View.GONE);
			}else if(tabIndex == 2){
				mPullDownView_three.setVisibility(View.VISIBLE);
				llNoDataRoot_three.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open filter menu and is consumed; with the menu closed the default
		// back handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && slidingMenu.isMenuShowing()) {
			slidingMenu.toggle();// 关闭菜单
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}


	final void onConfirmRetry(DialogInterface dialog, int which) {
		// Runs when the timeout dialog is confirmed: it shows the current tab's list again in case
		// the empty view had replaced it, then refreshes through the base class.
		if((tabIndex == 0)){
			mPullDownView_one.setVisibility(View.VISIBLE);
			llNoDataRoot_one.setVisibility(View.GONE);
		}else if(1 == tabIndex){
			mPullDownView_two.setVisibility(View.VISIBLE);
			llNoDataRoot_two.setVisibility(View.GONE);
		}else{
			mPullDownView_three.setVisibility(View.VISIBLE);
			llNoDataRoot_three.setVisibility(View.GONE);
		}

		onRefresh();//执行一下刷新逻辑
	}

    /**
     * Used as the cancel action of the timeout dialog; its body is empty, so cancelling triggers
     * no retry or reload.
     */
    static final void onDialogDismiss(DialogInterface dialog, int which) {

    }

    @Override
	@Instrumented
	public void onClick(View v) {
		// Tab buttons only update state and move the pager; loading happens in onPageSelected,
		// which ViewPager fires only when the page actually changes, so tapping the tab already
		// shown does not reload.
		VdsAgent.onClick(this, v);
		switch (v.getId()) {
			case R.id.clear_btn:
				resetFilterFields();
				break;
			case R.id.all_btn:
				curPageIndex_one = 1;
				curentTabIndex = 0;
				tabIndex = 0;
				allSelectIcon.setVisibility(View.VISIBLE);
				inSelectIcon.setVisibility(View.GONE);
				outSelectIcon.setVisibility(View.GONE);
                ((SearchDropDownView) menuView.findViewById(R.id.projectName)).setViewType("14");
                ((SearchDropDownView) menuView.findViewById(R.id.projectName)).setText("");
				updateTabButtonColors();
				// By the time setCurrentItem runs, tabIndex and the tab's page counter are already
				// set for the new tab, and onPageSelected then resets and reloads it.
				viewPager.setCurrentItem(curentTabIndex);
				break;
			case R.id.in_btn:
				curPageIndex_two = 1;
				curentTabIndex = 1;
				tabIndex = 1;
				allSelectIcon.setVisibility(View.GONE);
				inSelectIcon.setVisibility(View.VISIBLE);
				outSelectIcon.setVisibility(View.GONE);
				((SearchDropDownView) menuView.findViewById(R.id.projectName)).setViewType("15");
				((SearchDropDownView) menuView.findViewById(R.id.projectName)).setText("");
				updateTabButtonColors();
				viewPager.setCurrentItem(curentTabIndex);
				break;
			case R.id.out_btn:
				curPageIndex_three = 1;
				curentTabIndex = 2;
				tabIndex = 2;
				allSelectIcon.setVisibility(View.GONE);
				inSelectIcon.setVisibility(View.GONE);
				outSelectIcon.setVisibility(View.VISIBLE);
				((SearchDropDownView) menuView.findViewById(R.id.projectName)).setViewType("16");
				((SearchDropDownView) menuView.findViewById(R.id.projectName)).setText("");
				updateTabButtonColors();
				viewPager.setCurrentItem(curentTabIndex);
				break;
			default:
				break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Picker results without an Intent are ignored. A field is updated only when an Id extra
		// came back, and otherwise keeps its current choice.
		if (null != data) {
			if (2 == requestCode) {// 分支机构选中后返回
				if (data.hasExtra("Id")) {
					((SearchDropDownView) menuView.findViewById(R.id.branch))
							.setText(data.getStringExtra("Id"),
									data.getStringExtra("Name"));
				}
			} else if (4 == requestCode) {// 承办人选中后返回
				if (data.hasExtra("Id")) {
					((SearchDropDownView) menuView.findViewById(R.id.operator_user))
							.setText(data.getStringExtra("Id"),
									data.getStringExtra("Name"));
				}
			} else if (32 == requestCode) {// 账户选中后返回
				if (data.hasExtra("Id")) {
					((SearchDropDownView) menuView.findViewById(R.id.account_search))
							.setText(data.getStringExtra("Id"),
									data.getStringExtra("Name"));
				}
			}else if (100 == requestCode) {//项目
				// The project picker's answer counts only with result code 30; any other result
				// code leaves the field unchanged.
				switch(resultCode){
				case 30:
					if (data.hasExtra("Id")) {
						((SearchDropDownView) menuView.findViewById(R.id.projectName))
								.setText(data.getStringExtra("Id"),
										data.getStringExtra("Name"));
					}
					break;
				}
			}
		}

	}
	
	@Override
	protected void onResume() {
		// The accelerometer listener is registered on each resume and removed in onStop, so shakes
		// are caught only while the screen is visible; if sensorManager is null, shaking does
		// nothing.
		super.onResume();
		
		// 添加摇一摇
		if(sensorManager!=null){
			sensorManager.registerListener(sensorEventListener,
					sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_NORMAL);
		}
		
		initOfflineView();
	}

	@Override
	protected void onStop() {
		super.onStop();
		
		// Pairs with the registration in onResume; without it the listener would keep receiving
		// sensor events after the screen stops.
		if(sensorManager!=null)
		sensorManager.unregisterListener(sensorEventListener);
	}
	
	public void sharkAction() {
		// Reached only from the shake handler when no help page is open, and it passes the capital
		// flow module id so the help page opens on this module.
		Intent intent = new Intent();
		intent.setClass(baseContext, HelpPageActivity.class);
		intent.putExtra("ModuleId", HelpCenterModuleIdConstant.Capital_Flow);
		startActivity(intent);
	}
}
