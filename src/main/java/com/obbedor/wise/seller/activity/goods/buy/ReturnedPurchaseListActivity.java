/*
 * Shows a paged, sortable and filterable list of purchase-return documents, with screens for
 * viewing, adding and voiding them. query() reads the sliding-menu filters, the search key and the
 * sort choice, then sends a request through SaleAndStorageBusiness. Every reply comes back through
 * handle(), which picks its branch by action name: it fills the list and total, stores the
 * account-set state, reports void results, or applies the real-time stock-in/out setting. Adding a
 * document is a two-step exchange: onEditClick requests the account-set state and sets
 * waitingSobState, and the matching reply goes to getSOBState, which opens the add screen. Shaking
 * the device opens a help page, using the sensor listener and mHandler.
 */
package com.obbedor.wise.seller.activity.goods.buy;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.activity.BaseListActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonBusiness;
import com.obbedor.app.core.common.HelpCenterModuleIdConstant;
import com.obbedor.app.core.common.JoyinWiseSensorEventListener;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.views.SearchDropDownView;
import com.obbedor.app.core.views.SelectRank;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.help.HelpPageActivity;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.adapter.PurchasedListDataAdapter;
import com.obbedor.wise.seller.adapter.ReturnedPurchasedListDataAdapter;
import com.obbedor.wise.seller.adapter.SaleListDataAdapter;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReturnedPurchaseListActivity extends BaseListActivity {
	/**
	 * Sends every list, void, account-set and setting request for this screen; it is created in
	 * initViews.
	 */
	SaleAndStorageBusiness saleBusiness = null;
	CommonBusiness commonBusiness = null;

	public EditText et_key;
	/**
	 * Receives messages posted by the shake sensor listener; a SENSOR_SHAKE opens the help page
	 * only while IsOpenHelpPage is false.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case SENSOR_SHAKE:// 开帮助页面
					if (!IsOpenHelpPage) {
						sharkAction();
					}
					break;
			}
		}
	};

	/**
	 * Copied from SelectRank on each rank change: index 0 is the date order, then return number,
	 * supplier name and amount, matching the four sort fields below.
	 */
	private String[] rankState;
	private String tag = "ReturnedPurchaseListActivity";
	String searchKey = "";
	/**
	 * query() uses the first non-empty field among sortOrder, sortReturnNo, sortSupplierName and
	 * sortFAReceAmt, so a date order overrides the others. For example, state {"", "asc", "", ""}
	 * sorts by ReturnNo asc.
	 */
	private String sortOrder = "desc";// 默认降序
	private String sortReturnNo;
	private String sortSupplierName;
	private String sortFAReceAmt;
	private View slidingMenuView = null;

	/**
	 * True only between an add-button state request and its reply, so that this reply opens the
	 * add screen; any other state reply just updates state. A failed request also clears it.
	 */
	boolean waitingSobState = false;
	/**
	 * The total-amount label is set only from the first reply after each reLoad, which resets this
	 * flag.
	 */
	private boolean totalAmtLoaded = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Posts shake events to mHandler; it is registered in onResume and unregistered in onStop.
		sensorEventListener = new JoyinWiseSensorEventListener(mHandler);
		initViews();
		reLoad();
	}

	/**
	 * 刷新
	 *
	 * @param view
	 */
	final void onRefreshClick(View view) {
		reLoad();
	}

	/**
	 * 刷新
	 */
	@Override
	public void reLoad() {
		et_key.clearFocus();

		totalAmtLoaded = false;

		SearchDropDownView createStartDate = (SearchDropDownView) slidingMenuView
				.findViewById(R.id.createStartDate);
		SearchDropDownView createEndDate = (SearchDropDownView) slidingMenuView
				.findViewById(R.id.createEndDate);

		// The dates are compared as strings with compareTo, so the check holds only when the date
		// text sorts in the same order as the dates. Equal start and end dates pass, and a range
		// with one end empty is not checked.
		String createStartDateValue = createStartDate.getText();
		String createEndDateValue = createEndDate.getText();
		if (StringUtil.isStringNotEmpty(createStartDateValue)
				&& StringUtil.isStringNotEmpty(createEndDateValue)) {
			if (createStartDateValue.compareTo(createEndDateValue) >= 1) {
				alert("制单开始日期不能大于制单结束日期");
				// Clears the flag so the keyboard search is not left blocked; onEditorAction
				// ignores the search action while isSearching is true.
				isSearching = false;
				return;
			}
		}

		SearchDropDownView saleStartDate = (SearchDropDownView) slidingMenuView
				.findViewById(R.id.saleStartDate);
		SearchDropDownView saleEndDate = (SearchDropDownView) slidingMenuView
				.findViewById(R.id.saleEndDate);

		String saleStartDateValue = saleStartDate.getText();
		String saleEndDateValue = saleEndDate.getText();
		if (StringUtil.isStringNotEmpty(saleStartDateValue)
				&& StringUtil.isStringNotEmpty(saleEndDateValue)) {
			if (saleStartDateValue.compareTo(saleEndDateValue) >= 1) {
				alert("业务开始日期不能大于业务结束日期");
				isSearching = false;
				return;
			}
		}

		// Reached only when both date ranges are valid or incomplete.
		super.reLoad();
	}

	/**
	 * 初始化界面
	 */
	private void initViews() {
		nowPageSize = APPConstants.PageMinSize;

		// Without view permission the screen shows a toast and closes itself.
		if (!BusiUtil.getPermByMenuId(
				buyReturnMenuId,
				BusiUtil.PERM_VIEW)) {
			AndroidUtil.showToastMessage(
					ReturnedPurchaseListActivity.this,
					getResources().getString(R.string.no_perm), 1);
			finish();
		}

		// 询问帐套权限
		querySOBState();

		// 首先初始化SlidingMenu
		slidingMenu = initSlidingMenu(R.layout.purchased_return_list_menu);
		slidingMenuView = slidingMenu.getMenu();

		// 初始化Title
		TitleBarView titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle("进货退货历史");

		// Product type 1 shows the branch filter. Type 2 hides the branch and warehouse filters
		// and the operator divider. Any other type hides the branch filter and the warehouse
		// divider.
		if (1 == BusiUtil.getProductType()) {
			slidingMenuView.findViewById(R.id.branch).setVisibility(View.VISIBLE);
		}else if (2 == BusiUtil.getProductType()) {
			// 分店和仓库不显示，隐藏经办人分隔线
			slidingMenuView.findViewById(R.id.branch).setVisibility(View.GONE);
			slidingMenuView.findViewById(R.id.warehouse_search).setVisibility(View.GONE);
			((SearchDropDownView)slidingMenuView.findViewById(R.id.operator_user)).showLine(false);
		} else {
			slidingMenuView.findViewById(R.id.branch).setVisibility(View.GONE);
			((SearchDropDownView)slidingMenuView.findViewById(R.id.warehouse_search)).showLine(false);
		}

		commonBusiness = new CommonBusiness(this);
		saleBusiness = new SaleAndStorageBusiness(ReturnedPurchaseListActivity.this);

		titleBar.setBtnRightSecond(R.drawable.title_filter_btn,
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						onShowMenuClick(v);
					}
				}, "进货退货搜索");

		// The add button is created only for users with add permission on this menu.
		if (BusiUtil.getPermByMenuId(
				buyReturnMenuId,
				BusiUtil.PERM_ADD)) {
			titleBar.setBtnRightFirst(R.drawable.title_add_btn,
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							onEditClick(v);
						}
					}, "新增进货退货");
		}

		// The row and its button both run buttonClickListener, which reloads with the chosen
		// filters. setAddStatesFromChildren lets the row show the pressed state of its children.
		LinearLayout ll_finish_btn = (LinearLayout) slidingMenuView.findViewById(R.id.ll_finish_btn);
		ll_finish_btn.setOnClickListener(buttonClickListener);
		ll_finish_btn.setAddStatesFromChildren(true);
		Button finish_btn = (Button) slidingMenuView.findViewById(R.id.finish_btn);
		finish_btn.setOnClickListener(buttonClickListener);

		final LinearLayout ll_search = (LinearLayout) findViewById(R.id.ll_search);
		ll_search.setAddStatesFromChildren(true);

		final SelectRank rank = (SelectRank) findViewById(R.id.select_rank);
		rank.setPurchaseTxt();

		if (!BusiUtil.isOnlinePattern()) {
			rank.setViewGone(2);
		}

		// Each rank change overwrites all four sort fields, then reloads so query() picks the new
		// sort.
		rank.setrank(() -> {
			rankState = rank.getstate();
			sortOrder = rankState[0];
			sortReturnNo = rankState[1];
			sortSupplierName = rankState[2];
			sortFAReceAmt = rankState[3];
			reLoad();
		});
		findViewById(R.id.ll_search_rank).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showSearchInput(rank, ll_search, v);
			}
		});

		findViewById(R.id.iv_rank).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showRankPanel(rank, ll_search, v);
			}
		});
		et_key = (EditText) findViewById(R.id.search_key);
		et_key.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {

				// An empty box resets searchKey and reloads at once, including when btn_clear
				// empties it. Non-empty text only swaps the scan and clear buttons; searching
				// waits for the keyboard action.
				if (StringUtil.isStringEmpty(et_key.getText().toString())) {// 当输入框内容为空时

					findViewById(R.id.btn_bar).setVisibility(View.VISIBLE);
					findViewById(R.id.btn_clear).setVisibility(View.GONE);
					searchKey = "";
					reLoad();
				} else {
					findViewById(R.id.btn_bar).setVisibility(View.GONE);
					findViewById(R.id.btn_clear).setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}

		});
		et_key.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
										  KeyEvent event) {
				// IME_NULL covers the Enter key as well as the search/go actions. The isSearching
				// guard stops repeat requests until handle or a failed date check clears it.
				// Returning false leaves the default editor handling in place.
				if ((actionId == EditorInfo.IME_ACTION_SEARCH
						|| actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_GO)
						&& !isSearching) {
					searchKey = et_key.getText().toString();
					isSearching = true;
					reLoad();
				}
				return false;
			}
		});

		// 实例化点击事件
		findViewById(R.id.btn_clear).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				onClearSearchClick(view);
			}
		});


		findViewById(R.id.btn_bar).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View view) {
						startScan(view);
					}
				});

		findViewById(R.id.clear_btn).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View view) {
						onClearFiltersClick(view);
					}
				});
		// The reply, ACT_RealTime_IO, decides in handle whether the stock-in/out state filter is
		// shown.
		queryRealTimeIO();// 查询实时出入库设置
	}

	/**
	 * 清除筛选条件
     */
	void clearFilters(){
		((SearchDropDownView)slidingMenuView
				.findViewById(R.id.createStartDate)).setText("");
		((SearchDropDownView)slidingMenuView
				.findViewById(R.id.createEndDate)).setText("");
		((SearchDropDownView)slidingMenuView
				.findViewById(R.id.saleStartDate)).setText("");
		((SearchDropDownView)slidingMenuView
				.findViewById(R.id.saleEndDate)).setText("");
		((SearchDropDownView)slidingMenuView
				.findViewById(R.id.create_user)).setText("");
		((SearchDropDownView)slidingMenuView
				.findViewById(R.id.branch)).setText("");
		((SearchDropDownView)slidingMenuView
				.findViewById(R.id.operator_user)).setText("");
		((SearchDropDownView)slidingMenuView
				.findViewById(R.id.warehouse_search)).setText("");
		((SearchDropDownView)slidingMenuView
				.findViewById(R.id.warehouse_search)).setBranchId("");
		((SearchDropDownView)slidingMenuView
				.findViewById(R.id.write_back_search)).setText("0");
		((SearchDropDownView)slidingMenuView
				.findViewById(R.id.io_state)).setText("");
	}

	/**
	 * 选择完成按钮
     */
	private OnClickListener buttonClickListener =  new OnClickListener() {
		// Reloads with the menu filters; the menu is closed in handle once the list reply
		// succeeds.
		@Override
		public void onClick(View view) {
			onRefreshClick(view);
		}
	};

	/**
	 * 显示筛选菜单
	 *
	 * @param view
	 */
	final void onShowMenuClick(View view) {
		// Hides the keyboard before the menu slides in, so it does not cover the filters.
		et_key.clearFocus();
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(
						et_key.getWindowToken(), 0); // 强制隐藏键盘
		slidingMenu.showMenu();
	}

	/**
	 * 处理新增事件
	 * 账套状态判断
	 * @param view
     */
	final void onEditClick(View view) {

		// In a historical account set, no request is sent and only a toast is shown.
		if(!LoginActivity.IsCanEditData){// 判断是否处于历史帐套状态
			AndroidUtil.showToastMessage(ReturnedPurchaseListActivity.this,
					getString(R.string.balance_sob_no_edit), 0);
			return ;
		}

		// The state reply arrives in handle; the flag makes it go to getSOBState, which may open
		// the add screen.
		querySOBState();
		waitingSobState = true;
	}

	/**
	 * 处理搜索事件
     */
	final void showSearchInput(final SelectRank rank, final LinearLayout ll_search, View view) {
		rank.setVisibility(View.GONE);
		ll_search.setVisibility(View.VISIBLE);
		// The box is made focusable and focused so the soft keyboard shown next types into it.
		et_key.setFocusable(true);
		et_key.setFocusableInTouchMode(true);
		et_key.requestFocus();
		AndroidUtil.showSoftInputFromWindow(ReturnedPurchaseListActivity.this);
	}

	/**
	 * 显示排序等操作框
     */
	final void showRankPanel(SelectRank rank,LinearLayout ll_search, View view) {
		rank.setVisibility(View.VISIBLE);
		ll_search.setVisibility(View.GONE);
		// The red mark tells the user a search key is still applied while the input box is hidden.
		if (StringUtil.isStringEmpty(et_key.getText().toString())) {
			rank.showSearchRed(false);
		} else {
			rank.showSearchRed(true);
		}
		AndroidUtil.hideSoftInputFromWindow(ReturnedPurchaseListActivity.this);
	}

	/**
	 * 清除搜索输入框里的内容
	 * @param view
	 */
	final void onClearSearchClick(View view) {
		// Emptying the text triggers the TextWatcher's empty branch, which resets searchKey and
		// reloads.
		et_key.setText("");
	}

	/**
	 * 点击条码搜索
	 * @param v
     */
	final void startScan(View v) {
		// Request code 10 is handled in onActivityResult, which uses SCAN_RESULT as the search
		// key.
		Intent scanIntent = new Intent(WiseActions.Scan_Action);
		scanIntent.putExtra("ScanHint", "请扫描 单据编号");
		scanIntent.putExtra("Searchkey", true);
		startActivityForResult(scanIntent, 10); // 开始扫描
	}


	/**
	 * 清除筛选条件按钮
	 * @param v
	 */
	final void onClearFiltersClick(View v) {
		clearFilters();
	}

	/**
	 * A JSONException while building the request is only logged, so the filter simply stays
	 * hidden.
	 */
	private void queryRealTimeIO(){
		try {
			saleBusiness.queryRealTimeIO();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 处理扫码及筛选选择的返回内容
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode,
								 Intent intent) {
		// A null intent is ignored for every request. Result code 222 is checked before the
		// request code, so any screen returning 222 has its Barcode used as the search key and
		// reloads. Codes 2 to 5 and 102 only fill filter fields; the list is not reloaded until
		// the user taps finish.
		if (intent != null) {

			if (resultCode == 222) {
				String key_work = intent.getStringExtra("Barcode");
				et_key.setText(key_work);
				searchKey = et_key.getText().toString();
				reLoad();
			} else if (requestCode == 10) {
				if (resultCode == RESULT_OK) {
					String key_work = intent.getStringExtra("SCAN_RESULT");
					et_key.setText(key_work);
					searchKey = et_key.getText().toString();
					reLoad();
				}
			} else if(2 == requestCode){
				// Picking a branch also passes its id to the warehouse filter and clears any
				// chosen warehouse.
				if(intent.hasExtra("Id")) {
					((SearchDropDownView)slidingMenuView
							.findViewById(R.id.branch)).setText(intent.getStringExtra("Id"),
							intent.getStringExtra("Name"));
					((SearchDropDownView)slidingMenuView
							.findViewById(R.id.warehouse_search)).setBranchId(intent.getStringExtra("Id"));
					((SearchDropDownView)slidingMenuView
							.findViewById(R.id.warehouse_search)).setText("","");
				}
			}else if(3 == requestCode){
				if(intent.hasExtra("Id")) {
					((SearchDropDownView)slidingMenuView
							.findViewById(R.id.warehouse_search)).setText(intent.getStringExtra("Id"),
							intent.getStringExtra("Name"));
				}
			}else if(4 == requestCode){
				if(intent.hasExtra("Id")) {
					((SearchDropDownView)slidingMenuView
							.findViewById(R.id.operator_user)).setText(intent.getStringExtra("Id"),
							intent.getStringExtra("Name"));
				}
			}else if(5 == requestCode){
				if(intent.hasExtra("Id")) {
					((SearchDropDownView)slidingMenuView
							.findViewById(R.id.create_user)).setText(intent.getStringExtra("Id"),
							intent.getStringExtra("Name"));
				}
			}else if(requestCode == 102){
				if(intent != null){
					if(intent.hasExtra("Id")){
						((SearchDropDownView)slidingMenuView
								.findViewById(R.id.io_state))
								.setText(intent.getStringExtra("Id"),
										intent.getStringExtra("Name"));
					}
				}
			}
		}
	}


	/**
	 * 打开单据详情
	 */
	@Override
	@Instrumented
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		// Reports the click to the GrowingIO analytics SDK before the normal handling.
		VdsAgent.onItemClick(this, parent, view, position, id);

		// Clicks during a refresh are ignored because listData may be changing.
		if (getIsRefreshing()) {
			return;
		}

		// Positions past the data, such as extra list rows, open nothing.
		if (position < listData.size()) {
			String _BuyId = String.valueOf(listData.get(position).get(
					ReturnedPurchasedListDataAdapter.PARAM_ReturnId));

			Intent intent = new Intent();
			intent.setAction(WiseActions.BuyReturnDetail_Action);
			intent.putExtra("ReturnId", _BuyId.toString());
			// The stock-in/out state is passed under PurchasedListDataAdapter's key name, which
			// the detail screen reads.
			String _levelId = String.valueOf(listData.get(position).get(
					ReturnedPurchasedListDataAdapter.PARAM_IOState));
			intent.putExtra(PurchasedListDataAdapter.PARAM_IOState,_levelId);
			startActivity(intent);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
								   int position, long id) {

		// Returning true uses up the long press so no ordinary click follows.
		if (getIsRefreshing()) {
			return true;
		}

		if (position >= listData.size()) {
			return true;
		}

		Map<String,Object> item = listData.get(position);
		item.get(
				ReturnedPurchasedListDataAdapter.PARAM_ReturnNo).toString();
		String _WriteBack = String.valueOf(item.get(ReturnedPurchasedListDataAdapter.PARAM_WriteBack));

		// Voiding needs both the menu's write-back permission and permission over a bill created
		// or handled by another user, checked with the row's CreateUserId and BuyUser.
		if(!BusiUtil.getPermByMenuId(
				buyReturnMenuId,
				BusiUtil.PERM_WB) || !BusiUtil.getWriteOffOtherBillPerm(
						BusiUtil.getValueFromMap(item, "CreateUserId"),
						BusiUtil.getValueFromMap(item, "BuyUser"))){
			AndroidUtil.showToastMessage(ReturnedPurchaseListActivity.this,"您没有作废该单据的权限", 0);
			return true;
		}

		// Returning false leaves the long press unconsumed, so the list may treat it as an
		// ordinary click and open the detail.
		if (!canWriteBack(_WriteBack)) {
			return false;
		}

		//处于历史帐套状态，不允许操作
		if(!LoginActivity.IsCanEditData){
			AndroidUtil.showToastMessage(ReturnedPurchaseListActivity.this,
					getString(R.string.balance_sob_no_edit), 0);
			return true;
		}
		// The confirmation appears only when canChangeStore() allows it; the long press is
		// consumed either way.
		if (canChangeStore()){
		confirm("确定要作废这条单据么？", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					// The reply, ACT_BuyReturn_WriteBackBuyReturn, shows its message in handle and
					// reloads the list.
					String _BuyId = String.valueOf(listData
							.get(position)
							.get(ReturnedPurchasedListDataAdapter.PARAM_ReturnId));
					saleBusiness
							.WriteBackBuyReturn(_BuyId);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	    }
		return true;
	}

	/**
	 * Called from handle only for the reply that onEditClick waits for. It stores the state first,
	 * because canChangeStore() is checked right after, and opens the add screen marked as coming
	 * from this list.
	 */
	public void getSOBState(BusinessData data) throws JSONException {
		state = data.getData().getInt(BusinessData.PARAM_DATA);
		if( canChangeStore()){
			Intent intent = new Intent();
			intent.setAction(WiseActions.BuyReturnAdd_Action);
			intent.putExtra("classType", "AddReturnedPurchase");
			intent.putExtra("isFromList", true);
			startActivity(intent);
		}
	}

	@Override
	public ArrayAdapter<Map<String, Object>> getListDataAdapter() {
		return new ReturnedPurchasedListDataAdapter(ReturnedPurchaseListActivity.this, listData);
	}

	@Override
	public void initListItemKey() {
		// Names the record fields kept for each row, including ReturnId, IOState, WriteBack,
		// CreateUserId and BuyUser, which the click and long-press handlers read.
		listItemKey.add(ReturnedPurchasedListDataAdapter.PARAM_BuyNo);
		listItemKey
				.add(ReturnedPurchasedListDataAdapter.PARAM_StrStatrDate);
		listItemKey.add(ReturnedPurchasedListDataAdapter.PARAM_SaleAmtStr);
		listItemKey
				.add(ReturnedPurchasedListDataAdapter.PARAM_SupplierName);
		listItemKey.add(ReturnedPurchasedListDataAdapter.PARAM_FAReceAmt);
		listItemKey.add(ReturnedPurchasedListDataAdapter.PARAM_ReturnNo);
		listItemKey.add(ReturnedPurchasedListDataAdapter.PARAM_ReturnId);
		listItemKey.add(ReturnedPurchasedListDataAdapter.PARAM_RealReceAmtStr);
		listItemKey.add(BusinessData.PARAM_CreateDate);
		listItemKey.add(ReturnedPurchasedListDataAdapter.PARAM_BuyUserName);
		listItemKey.add(ReturnedPurchasedListDataAdapter.PARAM_BuyUserName);
		listItemKey.add(ReturnedPurchasedListDataAdapter.PARAM_WriteBack);
		listItemKey.add(ReturnedPurchasedListDataAdapter.PARAM_CreateUserName);
		listItemKey.add(ReturnedPurchasedListDataAdapter.PARAM_CreateUserName);
		listItemKey.add(ReturnedPurchasedListDataAdapter.PARAM_ReturnDate);
		listItemKey.add(ReturnedPurchasedListDataAdapter.PARAM_StrProductName);
		listItemKey.add(ReturnedPurchasedListDataAdapter.PARAM_IOState);
		listItemKey.add(SaleListDataAdapter.PARAM_CreateUserId);
		listItemKey.add(ReturnedPurchasedListDataAdapter.PARAM_BuyUser);
	}

	@Override
	public void query() {
		try {
			// All filters are read fresh on each call, so choices made in the menu apply to every
			// later page and reload.
			String writeBackChioce = ((SearchDropDownView)slidingMenuView.findViewById(R.id.write_back_search)).getText();
			String createStartDate = ((SearchDropDownView)slidingMenuView
					.findViewById(R.id.createStartDate)).getText();
			String createEndDate = ((SearchDropDownView)slidingMenuView
					.findViewById(R.id.createEndDate)).getText();
			String ioDateStart = ((SearchDropDownView)slidingMenuView
					.findViewById(R.id.saleStartDate)).getText();
			String ioDateEnd = ((SearchDropDownView)slidingMenuView
					.findViewById(R.id.saleEndDate)).getText();
			String _UserId = ((SearchDropDownView)slidingMenuView
					.findViewById(R.id.create_user)).getSelectValue();
			//经办人
			String operatorUser = ((SearchDropDownView)slidingMenuView
					.findViewById(R.id.operator_user)).getSelectValue();
			String searchWarehouse = ((SearchDropDownView)slidingMenuView
					.findViewById(R.id.warehouse_search)).getSelectValue();
			String _BranchId = ((SearchDropDownView)slidingMenuView
					.findViewById(R.id.branch)).getSelectValue();
			//业务状态
			String ioState = ((SearchDropDownView)slidingMenuView
					.findViewById(R.id.io_state)).getSelectValue();
			String sortParam = "";
			String sortValue = "";
			// The first non-empty sort field wins. For example, sortOrder "desc" sends
			// ReturnDate/desc even when sortSupplierName is also set.
			if (StringUtil.isStringNotEmpty(sortOrder)) {
				sortParam = "ReturnDate";// 排序参数名
				sortValue = sortOrder;
			} else if (StringUtil.isStringNotEmpty(sortReturnNo)) {
				sortParam = "ReturnNo";// 排序参数名
				sortValue = sortReturnNo;
			} else if (StringUtil.isStringNotEmpty(sortSupplierName)) {
				sortParam = "SupplierName";// 排序参数名
				sortValue = sortSupplierName;
			} else if (StringUtil.isStringNotEmpty(sortFAReceAmt)) {
				sortParam = "FAReceAmt";// 排序参数名
				sortValue = sortFAReceAmt;
			}
			// The trimmed search key, the current page index and the fixed small page size go out
			// with every filter.
			saleBusiness.queryBuyReturnList(ioState,_BranchId,writeBackChioce,searchWarehouse,searchKey.trim(), createStartDate, createEndDate, ioDateStart, ioDateEnd, _UserId,operatorUser,curPageIndex, APPConstants.PageMinSize, sortParam,
					sortValue);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Called after the request is sent, even when building the request failed.
		super.query();
	}

	@Override
	public void handle(Object result, MessageType type) {
		try {
			// Results that are not BusinessData are ignored.
			if (result instanceof BusinessData) {
				BusinessData businessData = (BusinessData) result;
				if (businessData.getData().getBoolean(
						BusinessData.RP_IsSuccess)) {
					if ("ACT_BuyReturn_QueryBuyReturnList"
							.equals(businessData.getActionName())) {
						// The ReturnDate key is passed to addData only while the date sort is
						// active.
						if (StringUtil.isStringNotEmpty(sortOrder)) {
							addData(businessData,
									ReturnedPurchasedListDataAdapter.PARAM_ReturnDate);
						}else{
							addData(businessData,"");
						}
						
						// The total comes from TotalAmt of the first record in the first page
						// after a reload; an empty page shows "0".
						if(!totalAmtLoaded){
							JSONArray jsonArray = businessData.getData().getJSONArray("Data");
							if(jsonArray.length()>0){
								JSONObject jo = jsonArray.getJSONObject(0);
								((TextView)findViewById(R.id.totalAmt)).setText(StringUtil.parseMoneySplitView(BusiUtil.getValue(jo,"TotalAmt"),MoneyDecimalDigits));
							}else{
								((TextView)findViewById(R.id.totalAmt)).setText("0");
							}
							totalAmtLoaded = true;
						}
						// Moves focus off the search box once results arrive.
						findViewById(R.id.request_focus).requestFocus();

						// 关闭筛选菜单
						if(slidingMenu.isMenuShowing())
							slidingMenu.toggle();

						// Lets keyboard searches run again.
						isSearching = false;
					} else if (SaleAndStorageBusiness.ACT_StoreReserve_GetSOBState
							.equals(businessData.getActionName())) {
						// A state reply that onEditClick is not waiting for, such as the one sent
						// at start-up, only updates state.
						if(waitingSobState){
							this.getSOBState(businessData);
							waitingSobState = false;
						}else{
							state = businessData.getData().getInt(
									BusinessData.PARAM_DATA);
						}
					} else if("ACT_BuyReturn_WriteBackBuyReturn".equals(businessData.getActionName())) {
						AndroidUtil.showToastMessage(ReturnedPurchaseListActivity.this, businessData.getData().getString(BusinessData.RP_Message), 1);
						reLoad();
					}else if("ACT_RealTime_IO".equals(businessData.getActionName())){
						JSONArray jArray = businessData.getData().getJSONArray(
								"Data");
						if (jArray.length() > 0) {
							// Only the IsOpenIO entry is read; other config codes are skipped.
							for (int i = 0, l = jArray.length(); i < l; i++) {
								JSONObject jo = jArray.getJSONObject(i);
								String configCode = jo.getString("ConfigCode");
								if (configCode.equals("IsOpenIO")) {
									IsOpenIO = jo.getInt("ConfigValue");
								}
							}
						}
						// The stock-in/out state filter is shown when the setting is non-zero;
						// nothing here hides it again.
						if(IsOpenIO != 0){
							slidingMenuView.findViewById(R.id.io_state).setVisibility(View.VISIBLE);
						}
					}
				} else {// 请求异常处理
					// Any failed request clears both flags, so searching and adding can be tried
					// again.
					isSearching = false;
					waitingSobState = false;
					// A timed-out list query offers a retry. Accepting it shows the list view
					// again and calls onRefresh; cancelling does nothing.
					if ("ACT_BuyReturn_QueryBuyReturnList".equals(businessData
							.getActionName())
							&& BusinessData.TimeOutCode.equals(businessData.getData()
							.getString(BusinessData.RequstState))) {
						confirm(getResources().getString(R.string.time_out_tip), "确定", "取消",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
														int which) {
										mPullDownView.setVisibility(View.VISIBLE);
										llNoDataRoot.setVisibility(View.GONE);
										onRefresh();
									}
								}, new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
														int which) {
									}
								});
					} else {
						String message = businessData.getData().getString(
								BusinessData.RP_Message);
						// A failed void whose message contains "锁" is shown as a toast; every
						// other failure message is shown as a dialog.
						if("ACT_BuyReturn_WriteBackBuyReturn".equals(businessData.getActionName()) && message.contains("锁")){
							AndroidUtil.showToastMessage(ReturnedPurchaseListActivity.this,message, 1);
						}else {
							sendMessageToActivity(message,
									MessageType.SHOW_DIALOG);
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getLayout() {
		return R.layout.purchased_return_list;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 筛选菜单打开时，返回键先关闭菜单
		if (keyCode == KeyEvent.KEYCODE_BACK && slidingMenu.isMenuShowing()) {
			// While the filter menu is open, Back only closes it.
			slidingMenu.toggle();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The shake listener is registered only when a sensor manager exists, matching the null
		// check in onStop.
		if (sensorManager != null) {
			sensorManager.registerListener(sensorEventListener,
					sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_NORMAL);
		}
		initOfflineView();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (sensorManager != null) {
			sensorManager.unregisterListener(sensorEventListener);
		}
	}

	/**
	 * 暂无数据时刷新
     */
	@Override
	public void setNoData(boolean isNoData) {
		// Switches between the pull-down list and the no-data view, so only one of them is shown.
		if (isNoData) {
			mPullDownView.setVisibility(View.GONE);
			llNoDataRoot.setVisibility(View.VISIBLE);
		} else {
			mPullDownView.setVisibility(View.VISIBLE);
			llNoDataRoot.setVisibility(View.GONE);
		}
	}

	/**
	 * Opens the help page for this module; mHandler calls it on a shake.
	 */
	public void sharkAction() {
		Intent intent = new Intent();
		intent.setClass(baseContext, HelpPageActivity.class);
		intent.putExtra(
				"ModuleId",HelpCenterModuleIdConstant.BuyReturn_List);
		startActivity(intent);
	}
}
