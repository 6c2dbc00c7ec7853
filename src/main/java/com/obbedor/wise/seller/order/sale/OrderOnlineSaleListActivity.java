/*
 * Shows online-shop sale orders on two swipeable pages, each with its own row list, page counter
 * and empty view, chosen by curentTabIndex. Every query reads the sliding filter menu, the
 * title-bar search keyword and filterFlag, and calls saleAndstorageBusiness. The results come back
 * through handle, which passes the rows to addData. Batch actions in the title bar's "more" menu
 * set batchType and shopOrderState, may show a notice once per user, then open a batch page with
 * the current filter values. A shake, caught by the accelerometer listener that is registered in
 * onResume and unregistered in onStop, opens the help page.
 */
package com.obbedor.wise.seller.order.sale;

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
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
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
import com.obbedor.app.core.common.HelpCenterModuleIdConstantForOrderPlus;
import com.obbedor.app.core.common.JoyinWiseSensorEventListener;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.views.SearchDropDownView;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.JoyinWiseApplication;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.help.HelpPageActivity;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.adapter.SaleListDataAdapter;
import com.obbedor.wise.seller.adapter.SaleOrderListDataAdapter;
import com.obbedor.wise.seller.order.sale.adapter.OrderOnlineSaleListAdapter;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 销售列表 订单
 */
public class OrderOnlineSaleListActivity  extends BaseTabListActivity implements View.OnClickListener {
	private ViewPager viewPager;
	private String searchKeyword;
	/**
	 * Holds "1" only after the filter menu is submitted or applied. Search, a page change and
	 * clearing the filter put it back to "0". Every query sends it.
	 */
	private String filterFlag = "0";
	/**
	 * Set when the activity is started with a "PushType" extra. The first empty result clears it,
	 * so its toast shows only once.
	 */
	private boolean fromPush = false;
	private boolean pushAllowed = false;
	/**
	 * tabTitles and tabActions are parallel lists: the title at index i labels the action at index
	 * i in the "more" menu, and initTitleBar fills both in the same order.
	 */
	List<String> tabTitles = new LinkedList<String>();
	List<View.OnClickListener> tabActions = new LinkedList<View.OnClickListener>() ;
	private Button finishedButton;
	private Button waitForHandleButton;
	private ImageView finishedIcon;
	private ImageView waitForHandleIcon;
	private TitleBarView titleBar;

	private int batchType;//批量操作类型 1：接单  2：发货出库  3：接单并发货
	/**
	 * Sent to the batch page as the "ShopOrderState" extra: "2" for batch accept, "3" for batch
	 * out.
	 */
	private String shopOrderState;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// messageHandler is a field initializer, so it already exists here. The listener must
		// exist before onResume, which registers it with the sensor manager.
		sensorEventListener = new JoyinWiseSensorEventListener(messageHandler);
		// Runs even when the view permission is missing, because finish() does not stop the rest
		// of the initialization.
		checkPermAndInit();
	}

	@Override
	public int getLayout(){
		return R.layout.activity_order_online_sale_list;
	}

	@Override
	public void InitViewPager() {
		viewPager = (ViewPager) findViewById(R.id.vPager);
		LayoutInflater mLi = getLayoutInflater();
		// Both pages inflate the same layout. Page 0 is selected by the wait-for-handle button and
		// page 1 by the finished button (see onClick).
		tabList.add(mLi.inflate(R.layout.layout_order_sale_page, null));
		tabList.add(mLi.inflate(R.layout.layout_order_sale_page, null) );
		viewPager.setAdapter(new TabPagerAdapter(tabList));
		// The ViewPager starts on whatever index curentTabIndex already holds.
		viewPager.setCurrentItem(curentTabIndex);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	@Override
	public void initListItemKey() {
		listItemKey_one.add(SaleListDataAdapter.PARAM_SaleNo);
		listItemKey_one.add(SaleOrderListDataAdapter.PARAM_SaleDate);
		listItemKey_one.add(SaleListDataAdapter.PARAM_ProductNameStr);
		listItemKey_one.add(SaleListDataAdapter.PARAM_SaleId);
		listItemKey_one.add(SaleListDataAdapter.PARAM_DiscountRate);
		listItemKey_one.add(SaleListDataAdapter.PARAM_SaleAmt);
		listItemKey_one.add(SaleListDataAdapter.PARAM_CreateUserId);
		listItemKey_one.add(SaleListDataAdapter.PARAM_DiscountAmt);
		listItemKey_one.add(SaleListDataAdapter.PARAM_ReceAmt);
		listItemKey_one.add(SaleListDataAdapter.PARAM_CreateUserName);
		listItemKey_one.add(SaleListDataAdapter.PARAM_SaleUserName);
		listItemKey_one.add(SaleListDataAdapter.PARAM_ClientName);
		listItemKey_one.add(SaleListDataAdapter.PARAM_ShopOrderState);
		listItemKey_one.add(SaleListDataAdapter.PARAM_SaleUser);
		listItemKey_one.add(SaleListDataAdapter.PARAM_PayType);

		listItemKey_one.add(SaleListDataAdapter.PARAM_FAReceAmt);
		// Both tabs share the same key list object, not a copy, so a key added to one list shows
		// up in the other.
		listItemKey_two = listItemKey_one;
	}

	@Override
	@Instrumented
	public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
		VdsAgent.onItemClick(this, parent, view, position, id);
		// position indexes the list of the visible tab, and the row's "SaleId" value goes to the
		// detail screen as a string.
		if(curentTabIndex==0)
			OrderOnlineSaleDetailActivity.launchActivity(OrderOnlineSaleListActivity.this, listData_one.get(position).get("SaleId").toString());
		else
			OrderOnlineSaleDetailActivity.launchActivity(OrderOnlineSaleListActivity.this, listData_two.get(position).get("SaleId").toString());
		super.onItemClick(parent, view, position, id);
	}

	@Override
	public void handle(Object response, MessageType msgType){
		try {
			if(response instanceof BusinessData){
				BusinessData bd = (BusinessData) response;
				JSONObject returnData = bd.getData();

				// If the success flag is missing, getBoolean throws JSONException. The catch below
				// handles it, and super.handle still runs.
				boolean _isSuccess = returnData.getBoolean(BusinessData.RP_IsSuccess);
				if(_isSuccess){
					// Only the list-query action adds rows and clears isSearching. Other
					// successful actions go on to super.handle only.
					if(bd.getActionName().equals("ACT_QUERY_ORDER_ONLINE_SALE_LIST"))
					{
						addData(bd, "SaleDate");
						isSearching = false;
					}
				}else{
					isSearching = false;
					// A failed response ends the search state and shows the server's message in a
					// dialog.
					sendMessageToActivity(bd.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
				}
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
		// Runs for every response, including responses that are not BusinessData and responses
		// whose JSON failed to parse.
		super.handle(response, msgType);
	}

	@Override
	public ArrayAdapter<Map<String, Object>> getListDataAdapter() {
		// The adapter is bound to the list of the tab that is visible when this is called.
		return new OrderOnlineSaleListAdapter(OrderOnlineSaleListActivity.this,
				curentTabIndex==0?listData_one:listData_two);
	}

	@Override
	public void query() {
		// The server tab type is one-based: tab 0 sends 1 and tab 1 sends 2.
		int tabType = curentTabIndex+1;
		String startDate = ((SearchDropDownView)menuroot.findViewById(R.id.saleStartDate)).getText();
		String endDate = ((SearchDropDownView)menuroot.findViewById(R.id.saleEndDate)).getText();
		String billType = "";
		// Each tab has its own bill-type dropdown and only the visible one is shown, so the value
		// is read from the current tab's dropdown.
		if(curentTabIndex==0){
			billType = ((SearchDropDownView)menuroot.findViewById(R.id.bill_type_1)).getSelectValue();
		}
		else{
			billType = ((SearchDropDownView)menuroot.findViewById(R.id.bill_type_2)).getSelectValue();
		}
		String payStatus = ((SearchDropDownView)menuroot.findViewById(R.id.pay_way)).getSelectValue();
		String receStartDate = ((SearchDropDownView)menuroot.findViewById(R.id.deliver_startDate)).getText();
		String receEndDate = ((SearchDropDownView)menuroot.findViewById(R.id.deliver_endDate)).getText();

		try {
			// The page size is fixed and the page index is kept per tab. The two empty-string
			// arguments are always sent blank.
			saleAndstorageBusiness.queryOrderOnlineSaleList(APPConstants.PageMiddleSize,
					curentTabIndex==0? curPageIndex_one : curPageIndex_two, "", filterFlag,
					searchKeyword,tabType,startDate,endDate,"", billType,payStatus,receStartDate,receEndDate);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		super.query();
	}

	@Override
	public void setNoData(boolean noData) {
		if(noData){
			if(curentTabIndex==0){
				mPullDownView_one.setVisibility(View.GONE);
				llNoDataRoot_one.setVisibility(View.VISIBLE);
			}
			else{
				mPullDownView_two.setVisibility(View.GONE);
				llNoDataRoot_two.setVisibility(View.VISIBLE);
			}
			// A push launch that finds nothing to list tells the user once, then clears the flag.
			if(fromPush){
				AndroidUtil.showToast("您来晚一步，消息已被处理过了");
				fromPush = false;
			}

		}
		else{
			if(curentTabIndex==0){
				mPullDownView_one.setVisibility(View.VISIBLE);
				llNoDataRoot_one.setVisibility(View.GONE);
			}else{
				mPullDownView_two.setVisibility(View.VISIBLE);
				llNoDataRoot_two.setVisibility(View.GONE);
			}
		}
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		// Changing the page fires onPageSelected, which reloads the list. The title-bar toggling
		// here matches it: the "more" menu on page 0, the filter button on page 1.
		switch (v.getId()) {
			case R.id.btn_wait_for_handle:
				viewPager.setCurrentItem(0);
				titleBar.setBtnRightThird(true);
				titleBar.setBtnRightSecond(false);
				break;
			case R.id.btn_finished:
				viewPager.setCurrentItem(1);
				titleBar.setBtnRightThird(false);
				titleBar.setBtnRightSecond(true);
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the open side menu first, then the open search box. Only when neither is
		// showing does the default handling (leaving the screen) run.
		boolean returnValue = true;
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				//如果抽屉已经打开，则关闭抽屉，而非退出
				if (slidingMenu.isMenuShowing()) {
					slidingMenu.toggle();
				}else if(titleBar.getSearchIsShow()){
					titleBar.hideSearch();
				}
				else
					returnValue = super.onKeyDown(keyCode, event);
				break;
			default:
				returnValue = super.onKeyDown(keyCode, event);
				break;
		}
		return returnValue;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// With result code 1, request 42 fills the bill-type dropdown of the visible tab and
		// request 43 fills the pay_way dropdown. In both cases the "Type" extra is the value and
		// "TypeStr" is the label.
		if(requestCode == 42 &&  resultCode == 1){
			if(curentTabIndex==0){
				((SearchDropDownView)menuroot.findViewById(R.id.bill_type_1)).setText(data.getStringExtra("Type"),data.getStringExtra("TypeStr"));
			}
			else{
				((SearchDropDownView)menuroot.findViewById(R.id.bill_type_2)).setText(data.getStringExtra("Type"),data.getStringExtra("TypeStr"));
			}
		}else if(requestCode == 43 &&  resultCode == 1){
			((SearchDropDownView)menuroot.findViewById(R.id.pay_way)).setText(data.getStringExtra("Type"),data.getStringExtra("TypeStr"));
		}
	};

	/**
	 * 检测权限并初始化控件
	 */
	private void checkPermAndInit(){
		// Without view permission a toast is shown and the activity finishes. The steps below
		// still run before the activity closes.
		if(!BusiUtil.getPermByMenuId(orderSaleMunuId,BusiUtil.PERM_VIEW)){
			AndroidUtil.showToastMessage(this, getResources().getString(R.string.no_perm), Toast.LENGTH_LONG);
			finish();
		}
		initTitleBar();
		initTabButtons();
		initSlidingMenuView();
		// A push launch sets pushAllowed from two checks in turn: compatibility mode, then
		// LoginActivity.IsCanEditData. The second check decides the final value.
		if(getIntent().hasExtra("PushType")){
			fromPush = true;
			if(!BusiUtil.isOnlinePattern()){
				AndroidUtil.showToast("当前为兼容模式，数据可能不准确");
				pushAllowed = false;
			}
			else pushAllowed = true;

			if(!LoginActivity.IsCanEditData){
				alert(getString(R.string.not_online_data_tip1),
						getString(R.string.change_new_sob),"友情提醒", "确认",null,1);
				pushAllowed = false;
			}
			else pushAllowed = true;
		}
	}



	private void initTitleBar() {
		titleBar = (TitleBarView)findViewById(R.id.titleBar);

		// Button one opens search. Button two (filter) starts hidden because page 0 is shown
		// first. Button three opens the "more" menu.
		titleBar.setTitle("网店订单");
		titleBar.setBtnRightFirst(R.drawable.title_search_btn, new SearchClickListener(OrderOnlineSaleListActivity.this), "搜索网店订单");
		titleBar.setBtnRightSecond(R.drawable.title_filter_btn, new FilterClickListener(OrderOnlineSaleListActivity.this), "网店订单筛选");
		titleBar.setBtnRightSecond(false);

		tabActions.add(new MenuFilterClickListener(OrderOnlineSaleListActivity.this));
		tabTitles.add("筛选");

		tabActions.add(new BatchAcceptOrderClickListener(OrderOnlineSaleListActivity.this));
		// When getIsOpenIO is true, accept and ship-out are separate menu items. Otherwise there
		// is one combined accept-and-ship item and no ship-out item.
		String jdTitle = UserLoginInfo.getInstances().getIsOpenIO() ? "批量接单" : "批量接单并发货";
		tabTitles.add(jdTitle);

		if(UserLoginInfo.getInstances().getIsOpenIO()){
			tabActions.add(new BatchOutClickListener(OrderOnlineSaleListActivity.this));
			tabTitles.add("批量发货出库");
		}


		titleBar.setBtnRightThird(R.drawable.title_more_btn, tabActions, tabTitles, "更多");

		// 当软键盘输入‘搜索'时
		titleBar.setOnEditorFinishEvent(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView view, int _requestId,
										  KeyEvent event) {
				// IME_NULL also covers the Enter key of a hardware keyboard. The isSearching flag
				// blocks a second search until handle clears it. Returning false keeps the default
				// editor handling.
				if ((_requestId == EditorInfo.IME_ACTION_SEARCH
						|| _requestId == EditorInfo.IME_NULL || _requestId == EditorInfo.IME_ACTION_GO)
						&& !isSearching) {
					searchKeyword = titleBar.getSearchValue();
					filterFlag = "0";
					isSearching = true;
					reLoad();
				}
				return false;
			}
		});

	}

	/**
	 * The first tap opens the search box. A tap while the box is showing runs the search with its
	 * text.
	 */
	final void onSearchClick(View v){
		if(titleBar.getSearchIsShow()){
			searchKeyword = titleBar.getSearchValue();
			filterFlag = "0";
			reLoad();
		}else{
			titleBar.showSearchCondition(true, "请输入客户、商品、单据编号、留言");
		}
	}

	final void onMenuClick(View v){
		slidingMenu.showMenu();
	}

	final void onCloseMenu(View v){
		// Closes the "more" popup before opening the side menu, so the two don't overlap.
		titleBar.popupWindow.dismiss();
		slidingMenu.showMenu();
	}

	final void onBatchAcceptClick(View v){
		titleBar.popupWindow.dismiss();

		// Gives 1 (accept) with inventory out enabled, 3 (accept and ship) without it. Either way,
		// the orders asked for have state "2".
		batchType = 1;
		if(!UserLoginInfo.getInstances().getIsOpenIO())
			batchType = 3;
		shopOrderState = "2";

		showBatchNotice();
	}

	final void onBatchOutClick(View v){
		// Only batch out checks the deadline. Past the deadline it shows the timeout dialog and
		// leaves the popup open.
		if(UserLoginInfo.getInstances().getIsDeadLine()){
			showTimeoutDialog();
		}else{
			titleBar.popupWindow.dismiss();
			batchType = 2;
			shopOrderState = "3";
			showBatchNotice();
		}
	}

	private void initTabButtons() {
		finishedButton = (Button) findViewById(R.id.btn_finished);
		finishedButton.setOnClickListener(this);
		waitForHandleButton = (Button) findViewById(R.id.btn_wait_for_handle);
		waitForHandleButton.setOnClickListener(this);

		waitForHandleIcon = (ImageView) findViewById(R.id.iv_wait_for_handle);
		finishedIcon = (ImageView) findViewById(R.id.iv_finished);
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			// A page change drops the filter flag, rebuilds the tab view and reloads, so the new
			// page first loads without filter.
			filterFlag = "0";
			switch (position) {
				case 0:
					curentTabIndex = 0;
					finishedIcon.setVisibility(View.GONE);
					menuroot.findViewById(R.id.bill_type_1).setVisibility(View.VISIBLE);
					menuroot.findViewById(R.id.bill_type_2).setVisibility(View.GONE);
					waitForHandleIcon.setVisibility(View.VISIBLE);

					titleBar.setBtnRightThird(true);
					titleBar.setBtnRightSecond(false);
					break;
				case 1:
					curentTabIndex = 1;
					menuroot.findViewById(R.id.bill_type_1).setVisibility(View.GONE);
					menuroot.findViewById(R.id.bill_type_2).setVisibility(View.VISIBLE);
					finishedIcon.setVisibility(View.VISIBLE);
					waitForHandleIcon.setVisibility(View.GONE);

					titleBar.setBtnRightThird(false);
					titleBar.setBtnRightSecond(true);
					break;
			}
			initTabView();
			reLoad();
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	}

	/**
	 * 批量操作的时候提示
	 */
	private void showBatchNotice(){
		String batchName = "";
		String batchDesc = "";
		String batchSPName = "";
		// The mode preference is keyed by the lowercase user id plus IsOnlinePatternKey and
		// defaults to true. Compatibility mode is checked first, then server reachability, before
		// any batch action.
		if(!BusiUtil.getSharedPreferencesValue(baseContext,
				UserLoginInfo.getInstances().getUserId().toLowerCase()
						+ APPConstants.IsOnlinePatternKey, true)){
			AndroidUtil.showToastMessage(this, "兼容模式下，该功能暂不可用",Toast.LENGTH_SHORT);
		}else if(!JoyinWiseApplication.isServer_can_connection()){
			AndroidUtil.showToastMessage(this, "离线模式下，该功能暂不可用",Toast.LENGTH_SHORT);
		} else {
			if(batchType==1){
				batchName = "批量接单时，单据中的送货信息、经手人、业务日期、发货仓库无法手动更改：";
				batchDesc = "1、送货信息由客户在订货端填写的信息带入;\n"
						+"2、经手人默认为客户对应的业务员;\n"
						+"3、发货仓库由系统智能分配;";
				batchSPName = "BatchReceipt";
			}else if(batchType==2){
				batchName = "批量发货出库时，单据中的物流信息、经手人、业务日期、发货仓库无法手动更改：";
				batchDesc = "1、物流信息无法填写;\n" +
						"2、经手人默认为制单人;\n" +
						"3、发货仓库由系统智能分配;";
				batchSPName = "BatchOut";
			}else if(batchType==3){
				batchName = "批量接单并发货时，单据中的送货信息、经手人、业务日期、发货仓库无法手动更改：";
				batchDesc = "1、送货信息由客户在订货端填写的信息带入;\n" +
						"2、经手人默认为客户对应的业务员;\n" +
						"3、发货仓库由系统智能分配;";
				batchSPName = "BatchReceiptAndOut";
			}

			//仅在该用户首次进行此类批量操作时显示提示
			if(!BusiUtil.getSharedPreferencesValue(OrderOnlineSaleListActivity.this,  batchSPName+UserLoginInfo.getInstances().getUserId(), false)){
				BusiUtil.setSharedPreferencesValue(OrderOnlineSaleListActivity.this,  batchSPName+UserLoginInfo.getInstances().getUserId(), true);
				OrderOnlineSaleListActivity.this.alert(batchName, batchDesc, "提示", "知道了", new BatchNoticeConfirmListener(OrderOnlineSaleListActivity.this),1);
			}else{
				openBatchOutPage();
			}

		}
	}

	final void onBatchNoticeConfirm(DialogInterface dialog, int which){
		openBatchOutPage();
	}

	private void openBatchOutPage(){
		// Types 1 and 3 need PERM_JD on the order menu. Type 2 needs PERM_WAREHOUSE_OUT on
		// outMenuId. Without the right permission a toast is shown and nothing is opened.
		if(!BusiUtil.getPermByMenuId(orderSaleMunuId,BusiUtil.PERM_JD) && batchType!=2){
			AndroidUtil.showToastMessage(OrderOnlineSaleListActivity.this, getResources().getString(R.string.no_perm), Toast.LENGTH_LONG);
			return;
		}else if(!BusiUtil.getPermByMenuId(outMenuId,BusiUtil.PERM_WAREHOUSE_OUT) && batchType == 2){
			AndroidUtil.showToastMessage(OrderOnlineSaleListActivity.this, getResources().getString(R.string.no_perm), Toast.LENGTH_LONG);
			return;
		}
		String startDate = ((SearchDropDownView)menuroot.findViewById(R.id.saleStartDate)).getText();
		String endDate = ((SearchDropDownView)menuroot.findViewById(R.id.saleEndDate)).getText();
		((SearchDropDownView)menuroot.findViewById(R.id.bill_type_1)).getSelectValue();
		String payStatus = ((SearchDropDownView)menuroot.findViewById(R.id.pay_way)).getSelectValue();
		String payStatusStr = ((SearchDropDownView)menuroot.findViewById(R.id.pay_way)).getText();
		String receStartDate = ((SearchDropDownView)menuroot.findViewById(R.id.deliver_startDate)).getText();
		String receEndDate = ((SearchDropDownView)menuroot.findViewById(R.id.deliver_endDate)).getText();

		// The batch page is started by action, and the current keyword, batch type, order-date
		// range, state, payment filter and delivery-date range go along as extras.
		Intent _intent = new Intent();
		_intent.putExtra("Searchkey",searchKeyword);
		_intent.putExtra("BatchType",batchType);
		_intent.putExtra("StartCreateDate", startDate);
		_intent.putExtra("EndCreateDate", endDate);
		_intent.putExtra("ShopOrderState", shopOrderState);
		_intent.putExtra("PayType", payStatus);
		_intent.putExtra("PayTypeStr", payStatusStr);
		_intent.putExtra("StartReceDate", receStartDate);
		_intent.putExtra("EndReceDate", receEndDate);
		_intent.setAction(WiseActions.BatchOnlineOut_Action);
		startActivity(_intent);
	}

	private void initSlidingMenuView() {
		//侧滑栏控制
		slidingMenu = initSlidingMenu(R.layout.sliding_order_online_sale_list);
		menuroot = slidingMenu.getMenu();
		menuroot.findViewById(R.id.clear_btn).setOnClickListener(new ClearClickListener(OrderOnlineSaleListActivity.this));
		menuroot.findViewById(R.id.finish_btn).setOnClickListener(new FilterSubmitClickListener(OrderOnlineSaleListActivity.this));
		menuroot.findViewById(R.id.ll_finish_btn).setOnClickListener(new FinishClickListener(OrderOnlineSaleListActivity.this));
	}

	/**
	 * Only the dropdowns and the flag are reset, with no reload. The list changes on the next
	 * submit, search or page change.
	 */
	final void onFilterClearClick(View v){
		((SearchDropDownView) menuroot.findViewById(R.id.saleStartDate)).setText("", "");
		((SearchDropDownView) menuroot.findViewById(R.id.saleEndDate)).setText("", "");
		((SearchDropDownView) menuroot.findViewById(R.id.bill_type_1)).setText("","");
		((SearchDropDownView) menuroot.findViewById(R.id.bill_type_2)).setText("","");
		((SearchDropDownView) menuroot.findViewById(R.id.pay_way)).setText("","");
		((SearchDropDownView) menuroot.findViewById(R.id.deliver_startDate)).setText("", "");
		((SearchDropDownView) menuroot.findViewById(R.id.deliver_endDate)).setText("", "");
		filterFlag = "0";
	}

	final void onFilterSubmitClick(View v){
		String startDate = ((SearchDropDownView)menuroot.findViewById(R.id.saleStartDate)).getText();
		String endDate = ((SearchDropDownView)menuroot.findViewById(R.id.saleEndDate)).getText();
		String payStatus = ((SearchDropDownView)menuroot.findViewById(R.id.pay_way)).getSelectValue();
		String receStartDate = ((SearchDropDownView)menuroot.findViewById(R.id.deliver_startDate)).getText();
		String receEndDate = ((SearchDropDownView)menuroot.findViewById(R.id.deliver_endDate)).getText();

		if(StringUtil.isStringNotEmpty(startDate) && StringUtil.isStringNotEmpty(endDate)){
			// The dates are compared as strings, so they must share one sortable format. Any
			// positive result, meaning start sorts after end, is rejected. Equal dates pass.
			if(startDate.compareTo(endDate)>=1){
				alert("下单开始日期不能大于下单结束日期");
				return;
			}
		}

		if(StringUtil.isStringNotEmpty(receStartDate) && StringUtil.isStringNotEmpty(receEndDate)){
			if(receStartDate.compareTo(receEndDate)>=1){
				alert("送货开始日期不能大于送货结束日期");
				return;
			}
		}
		// The menu closes and filterFlag becomes "1" only after both ranges pass, then the list
		// reloads from the first page.
		slidingMenu.toggle();
		filterFlag = "1";
		reLoad();
	}

	final void onFilterApplyClick(View v){
		slidingMenu.toggle();
		filterFlag="1";
		reLoad();
	}

	/***
	 * 检测摇一摇功能
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message m) {
			super.handleMessage(m);

			switch (m.what) {
				case BaseActivity.SENSOR_SHAKE:
					if(!BaseActivity.IsOpenHelpPage)
						sharkAction();
					break;
				default:
					break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// sensorManager can be null, so registering is skipped then. It pairs with the unregister
		// in onStop.
		if(sensorManager != null){/**注册监听器*/
			sensorManager.registerListener(sensorEventListener,
					sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_NORMAL);
			/**第一个参数是Listener，第二个参数是所得传感器类型，第三个参数值获取传感器信息的频率*/
		}
		// Reloads on every resume, so the list is refreshed after coming back from the detail or
		// batch page.
		reLoad();
		initOfflineView();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if(sensorManager != null){/**取消监听器*/
			sensorManager.unregisterListener(sensorEventListener);
		}
	}

	/**
	 * Opens the help page at the module id for this order list.
	 */
	public void sharkAction() {
		Intent _intent = new Intent();
		_intent.setClass(baseContext, HelpPageActivity.class);
		_intent.putExtra("ModuleId",HelpCenterModuleIdConstantForOrderPlus.Online_List);
		startActivity(_intent);
	}
}
