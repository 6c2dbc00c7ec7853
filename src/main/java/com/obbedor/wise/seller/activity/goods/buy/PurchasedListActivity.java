/*
 * Lists purchase bills page by page, filtered by a search key or scanned bill number, a slide-out
 * filter menu and a sort bar, and in return mode lets the user pick a bill to return goods from.
 * Filter changes call reLoad, which checks the date ranges before reloading. query gathers every
 * filter and the active sort and sends queryBuyList to SaleAndStorageBusiness. Replies arrive
 * asynchronously in handle, which dispatches on the action name to fill the list and total, store
 * the account-set state, report write-back results, apply the IO configuration or check returns.
 * The fields searchKey, the sort values, isSearching, isCheckingEdit and totalAmtLoaded carry
 * state between these steps.
 */
package com.obbedor.wise.seller.activity.goods.buy;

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
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.obbedor.wise.seller.activity.goods.select.list.frombill.SelectBillProductActivity;
import com.obbedor.wise.seller.activity.goods.select.util.ProductSelectLaunchUtil;
import com.obbedor.wise.seller.activity.help.HelpPageActivity;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.adapter.PurchasedListDataAdapter;
import com.obbedor.wise.seller.adapter.PurchasedOrderListDataAdapter;
import com.obbedor.wise.seller.adapter.SaleListDataAdapter;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc 进货单列表
 */
public class PurchasedListActivity extends BaseListActivity {
	/**
	 * Created in initView, so it is null until onCreate has run initView; query and the click
	 * handlers depend on that order.
	 */
	SaleAndStorageBusiness saleBusiness = null;
	CommonBusiness commonBusiness = null;
	
	/**
	 * Read from the launching intent. When it equals BuyReturnAdd_Action the screen is in
	 * return-selection mode: the add button and two filters are hidden, query sends realTimeFlag
	 * "1" and type "1", and tapping a row starts a return instead of opening the bill.
	 */
	String classType = "";

	/**
	 * Bill number passed in by the caller; in return mode a non-empty value makes onCreate query
	 * at once.
	 */
	String purchasedBarCode = "";
	
	/**
	 * Receives shake messages posted by the sensor listener created in onCreate, and opens the
	 * help page only while IsOpenHelpPage is false.
	 */
	Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SENSOR_SHAKE:
                    if(!IsOpenHelpPage)
                        sharkAction();
                    break;
            }

        }
    };
	
	
	/**
	 * Holds the SelectRank state; indexes 0 to 3 are the date, bill number, supplier and amount
	 * sort directions, in that order.
	 */
	private String[] rankValues;
	
    private String logTag = "PurchasedListActivity";
    
    String searchKey = "";
    
    /**
     * Defaults to "desc", so the first load sorts by BuyDate descending before the user touches
     * the sort bar.
     */
    private String buyDateValue = "desc";
    
    private String buyNoValue,supplierNameValue,faReceAmtValue;

	private View slidingMenuView = null;
	
	/**
	 * Set only by onStateCheckClick; handle clears it after the state reply or after any failed
	 * reply.
	 */
	boolean isCheckingEdit = false;//点击新增后是否等待账套状态再跳转
	
	/**
	 * Reset by every reLoad so the total amount label is written once per new search, from the
	 * first reply only, and not overwritten by later pages.
	 */
	private boolean totalAmtLoaded = false;
	
	public EditText et_key;
	
	/**
	 * classType must be read before initView, which branches on it.
	 */
	public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// The listener posts to handler; onResume registers it with the accelerometer and onStop
    	// removes it.
    	sensorEventListener = new JoyinWiseSensorEventListener(handler);

    	classType = getIntent().getStringExtra("classType");

    	initView();
		
		purchasedBarCode = getIntent().getStringExtra("PurchasedBarCode");
		
		if(WiseActions.BuyReturnAdd_Action.equals(classType) && StringUtil.isStringNotEmpty(purchasedBarCode))
		{
			query();
		}
    }

	public int getLayout() {
    	return R.layout.purchased_list;
    }
	
	/**
	 * Rejects the filter when a start date sorts after its end date, checking the create dates
	 * first and the business dates second. Only when both ranges pass does the base reload run.
	 */
	public void reLoad()
    {
		et_key.clearFocus();
    	totalAmtLoaded = false;
    	String startCreateDate = ((SearchDropDownView)slidingMenuView.findViewById(R.id.createStartDate)).getText();
    	String endCreateDate = ((SearchDropDownView)slidingMenuView.findViewById(R.id.createEndDate)).getText();
    	
    	// The check is a plain string compareTo, so it orders dates only when both texts share the
    	// same fixed-width format; equal texts pass. For example "10" against "09" gives a
    	// positive result and shows the alert.
    	if(StringUtil.isStringNotEmpty(startCreateDate) 
				&& StringUtil.isStringNotEmpty(endCreateDate)
				&& startCreateDate.compareTo(endCreateDate) >= 1 ){
					
			this.alert(getString(R.string.create_date_tip));
		}else{
			String startBusinessDate = ((SearchDropDownView)slidingMenuView.findViewById(R.id.saleStartDate)).getText();
	    	String endBusinessDate = ((SearchDropDownView)slidingMenuView.findViewById(R.id.saleEndDate)).getText();
	    	
	    	if(StringUtil.isStringNotEmpty(startBusinessDate) 
					&& StringUtil.isStringNotEmpty(endBusinessDate)
					&& startBusinessDate.compareTo(endBusinessDate) >= 1 ){
						
				this.alert(getString(R.string.busi_date_tip));
			}else{
				super.reLoad();
			}
		}
    }
	
	private void initView(){
		// Page size for list requests; query also passes APPConstants.PageMinSize as the page
		// size.
		nowPageSize = APPConstants.PageMinSize;

		//权限控制
		if(!BusiUtil.getPermByMenuId(buyMenuId, BusiUtil.PERM_VIEW)){
			AndroidUtil.showToastMessage(PurchasedListActivity.this, getResources().getString(R.string.no_perm), Toast.LENGTH_LONG);
			finish();
		}
		
		// The reply comes back to handle as ACT_StoreReserve_GetSOBState; with isCheckingEdit
		// false it only stores state.
		querySOBState();
		
		slidingMenu = this.initSlidingMenu(R.layout.purchased_list_menu);
		slidingMenuView = slidingMenu.getMenu();
		
		TitleBarView titleBarView = (TitleBarView)findViewById(R.id.titleBar);
		
		
		// Product type 1 shows the branch filter. Any type other than 0 and 51 hides both branch
		// and warehouse. Types 0 and 51 hide only the branch.
		if(BusiUtil.getProductType() == 1)
    	{
			slidingMenuView.findViewById(R.id.branch).setVisibility(View.VISIBLE);
    	}
    	else if(BusiUtil.getProductType() != 0 && BusiUtil.getProductType() != 51)
    	{
    		slidingMenuView.findViewById(R.id.branch).setVisibility(View.GONE);
    		slidingMenuView.findViewById(R.id.warehouse_search).setVisibility(View.GONE);
    		((SearchDropDownView)slidingMenuView.findViewById(R.id.operator_user)).showLine(false);
    	}else{
    		slidingMenuView.findViewById(R.id.branch).setVisibility(View.GONE);
    		((SearchDropDownView)slidingMenuView.findViewById(R.id.warehouse_search)).showLine(false);
    	}
		commonBusiness = new CommonBusiness(this);
		saleBusiness = new SaleAndStorageBusiness(this);
		
		titleBarView.setBtnRightSecond(R.drawable.title_filter_btn, this::openMenu, "进货搜索");
		
		// History mode shows the add button only with add permission; return mode hides the llBtn
		// area and retitles the screen.
		if(!WiseActions.BuyReturnAdd_Action.equals(classType))
    	{
			if(BusiUtil.getPermByMenuId(buyMenuId, BusiUtil.PERM_ADD)){
				titleBarView.setBtnRightFirst(R.drawable.title_add_btn, this::onStateCheckClick, "新增进货");
			}
			titleBarView.setTitle("进货历史");
    	}else
    	{
    		findViewById(R.id.llBtn).setVisibility(View.GONE);
    		titleBarView.setTitle("选择进货单");
    	}
		
		// Both the row and its button run onFinishClick, so tapping either applies the filters
		// through reLoad.
		LinearLayout finish_layout = ((LinearLayout) slidingMenuView.findViewById(R.id.ll_finish_btn));
		finish_layout.setOnClickListener(finishClickListener);
		finish_layout.setAddStatesFromChildren(true);
		
		((Button) slidingMenuView.findViewById(R.id.finish_btn)).setOnClickListener(finishClickListener);
		
		final LinearLayout searchBar = (LinearLayout) findViewById(R.id.ll_search);
		searchBar.setAddStatesFromChildren(true);
		final SelectRank select_rank = (SelectRank) findViewById(R.id.select_rank);
		// Offline, the third sort item (index 2) is hidden.
		if(!BusiUtil.isOnlinePattern())
			select_rank.setViewGone(2);
		select_rank.setPurchaseTxt();
		// Called when the sort changes: it copies all four directions, and query then uses the
		// first non-empty one in date, number, supplier, amount order.
		select_rank.setrank(() -> {
				rankValues=select_rank.getstate();
				buyDateValue = rankValues[0];
				buyNoValue = rankValues[1];
				supplierNameValue = rankValues[2];
				faReceAmtValue = rankValues[3];

				reLoad();
		});

		// Tapping the rank area swaps the sort bar for the search box and opens the keyboard; the
		// iv_rank button swaps them back.
		findViewById(R.id.ll_search_rank).setOnClickListener(v -> showSearchBar(select_rank, searchBar, v));

		findViewById(R.id.iv_rank).setOnClickListener(v -> hideSearchBar(select_rank, searchBar, v));
		
		et_key = (EditText) findViewById(R.id.search_key);
		// Typing only toggles the scan and clear buttons. When the text becomes empty, for example
		// through the clear button, searchKey is reset and the list reloads without a key.
		et_key.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String key = et_key.getText().toString();
				if (StringUtil.isStringEmpty(key)) {
					findViewById(R.id.btn_bar).setVisibility(View.VISIBLE);
					findViewById(R.id.btn_clear).setVisibility(View.GONE);
					searchKey = "";
					reLoad();
				} else {
					findViewById(R.id.btn_bar).setVisibility(View.GONE);
					findViewById(R.id.btn_clear).setVisibility(View.VISIBLE);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});
		// Search runs on the keyboard's search, go or enter action. isSearching blocks repeat
		// submits until handle resets it on success or failure. Returning false lets the default
		// editor handling continue.
		et_key.setOnEditorActionListener(new EditText.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// 判断actionId是否为回车键
				if ((actionId == EditorInfo.IME_ACTION_SEARCH
						|| actionId == EditorInfo.IME_NULL
						|| actionId == EditorInfo.IME_ACTION_GO)
						&& !isSearching) {
					isSearching = true;
					searchKey = et_key.getText().toString();
					reLoad();
				}
				return false;
			}
		});
		findViewById(R.id.btn_clear).setOnClickListener(this::clearSearchKey);
		findViewById(R.id.btn_bar).setOnClickListener(this::startScan);
		
		et_key.setText(purchasedBarCode);
		
		// With a preset bill number, the clear button is shown instead of the scan button,
		// matching the text watcher's state for non-empty text.
		if(StringUtil.isStringNotEmpty(purchasedBarCode))
		{
			searchKey = et_key.getText().toString();
			findViewById(R.id.btn_bar).setVisibility(View.GONE);
			findViewById(R.id.btn_clear).setVisibility(View.VISIBLE);
		}
		
		findViewById(R.id.clear_btn).setOnClickListener(this::onResetClick);
		
		SearchDropDownView write_back_search = (SearchDropDownView)findViewById(R.id.write_back_search);

		// Return mode hides the IO-state and write-back filters. Otherwise the real-time IO
		// configuration is requested, and its reply in handle decides whether the IO-state filter
		// stays visible.
		if(WiseActions.BuyReturnAdd_Action.equals(classType))
    	{
			slidingMenuView.findViewById(R.id.io_state).setVisibility(View.GONE);
			write_back_search.setVisibility(View.GONE);
    	}else
    	{
    		slidingMenuView.findViewById(R.id.io_state).setVisibility(View.VISIBLE);
    		write_back_search.setVisibility(View.VISIBLE);
    		queryRealTimeIo();
    	}
    }

	final void onFinishClick(View view) {
		reLoad();
	}

    /**
     * Clears focus and hides the keyboard before opening the filter menu so the keyboard does not
     * cover it.
     */
    final void openMenu(View view) {
    	et_key.clearFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		imm.hideSoftInputFromWindow(et_key.getWindowToken(),0);

		slidingMenu.showMenu();
	}

	/**
	 * The add screen does not open directly. The account-set state is re-queried with
	 * isCheckingEdit set, and handle passes the reply to getSOBState, which opens the add screen
	 * when allowed.
	 */
	final void onStateCheckClick(View v) {
		if (!LoginActivity.IsCanEditData) {
			AndroidUtil.showToastMessage(PurchasedListActivity.this,
					getString(R.string.balance_sob_no_edit),
					Toast.LENGTH_SHORT);
			return;
		}

		isCheckingEdit = true;
		querySOBState();
	}

	final void showSearchBar(SelectRank select_rank, LinearLayout searchBar, View iv_rank) {
		select_rank.setVisibility(View.GONE);

		searchBar.setVisibility(View.VISIBLE);
		et_key.setFocusable(true);
		et_key.setFocusableInTouchMode(true);
		et_key.requestFocus();
		AndroidUtil.showSoftInputFromWindow(PurchasedListActivity.this);
	}

	/**
	 * When leaving the search box, the sort bar's search marker is shown in red if a keyword is
	 * still entered, so an active filter stays visible.
	 */
	final void hideSearchBar(SelectRank select_rank, LinearLayout searchBar, View iv_rank) {
		select_rank.setVisibility(View.VISIBLE);
		searchBar.setVisibility(View.GONE);
		if (StringUtil.isStringEmpty(et_key.getText().toString())) {
			select_rank.showSearchRed(false);
		} else {
			select_rank.showSearchRed(true);
		}
		AndroidUtil.hideSoftInputFromWindow(PurchasedListActivity.this);
	}

	final void clearSearchKey(View view) {
		et_key.setText("");
	}

	/**
	 * Request code 10 is matched in onActivityResult, which puts the RESULT_OK scan into the
	 * search box and reloads.
	 */
	final void startScan(View view) {
		Intent intent = new Intent(WiseActions.Scan_Action);
		intent.putExtra("ScanHint", "请扫描 单据编号");
		intent.putExtra("Searchkey", true);
		startActivityForResult(intent, 10);
	}
	
	final void onResetClick(View v) {
		this.clearFilterFields();
	}
	
	/**
	 * The reply is handled in handle as ACT_RealTime_IO.
	 */
	private void queryRealTimeIo(){
		try {
			saleBusiness.queryRealTimeIO();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Only resets the menu fields and does not reload; the finish button applies them. Write-back
	 * is reset to "0" rather than empty, unlike the other fields.
	 */
	void clearFilterFields(){
		((SearchDropDownView)slidingMenuView.findViewById(R.id.createStartDate)).setText("");
		((SearchDropDownView)slidingMenuView.findViewById(R.id.createEndDate)).setText("");
		((SearchDropDownView)slidingMenuView.findViewById(R.id.saleStartDate)).setText("");
		((SearchDropDownView)slidingMenuView.findViewById(R.id.saleEndDate)).setText("");
		((SearchDropDownView)slidingMenuView.findViewById(R.id.create_user)).setText("");
		((SearchDropDownView)slidingMenuView.findViewById(R.id.branch)).setText("");
		((SearchDropDownView)slidingMenuView.findViewById(R.id.operator_user)).setText("");
		((SearchDropDownView)slidingMenuView.findViewById(R.id.warehouse_search)).setText("");
		((SearchDropDownView)slidingMenuView.findViewById(R.id.warehouse_search)).setBranchId("");
		((SearchDropDownView)slidingMenuView.findViewById(R.id.write_back_search)).setText("0");
		((SearchDropDownView)slidingMenuView.findViewById(R.id.io_state)).setText("");
	}
	/**
	 * A null result is ignored. Result code 222 is checked before any request code and treated as
	 * a bill-number search. The other results are routed by request code: 10 scanner, 2 branch, 3
	 * warehouse, 4 operator, 5 creator, 106 IO state.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(null != data){
			if(resultCode == 222){
				String key = data.getStringExtra("Barcode");
				et_key.setText(key);
				searchKey = et_key.getText().toString();
				reLoad();
			}else{
					if (requestCode == 10) {
						if (resultCode == RESULT_OK) {
							String scanResult = data.getStringExtra("SCAN_RESULT");
							et_key.setText(scanResult);
							searchKey = et_key.getText().toString();
							reLoad();
						}
					}else if (2 == requestCode) {
						// Choosing a branch also limits the warehouse picker to that branch and
						// clears any warehouse chosen earlier.
						if (data.hasExtra("Id")) {
							((SearchDropDownView)slidingMenuView.findViewById(R.id.branch)).setText(data.getStringExtra("Id"), data.getStringExtra("Name"));
							((SearchDropDownView)slidingMenuView.findViewById(R.id.warehouse_search)).setBranchId(data.getStringExtra("Id"));
							((SearchDropDownView)slidingMenuView.findViewById(R.id.warehouse_search)).setText("","");
						}
					}else if (3 == requestCode) {
						if (data.hasExtra("Id")) {
							((SearchDropDownView)slidingMenuView.findViewById(R.id.warehouse_search)).setText(data.getStringExtra("Id"), data.getStringExtra("Name"));
						}
					}else if (4 == requestCode) {
						if (data.hasExtra("Id")) {
							((SearchDropDownView)slidingMenuView.findViewById(R.id.operator_user)).setText(data.getStringExtra("Id"), data.getStringExtra("Name"));
						}
					}else if (5 == requestCode) {
						if (data.hasExtra("Id")) {
							((SearchDropDownView)slidingMenuView.findViewById(R.id.create_user)).setText(data.getStringExtra("Id"), data.getStringExtra("Name"));
						}
					}else if (requestCode == 106) {
						if(null != data && data.hasExtra("Id")){
							((SearchDropDownView)slidingMenuView.findViewById(R.id.io_state)).setText(data.getStringExtra("Id"), data.getStringExtra("Name"));
						}
					}
				}
		} 
	}

    /**
     * Builds one page request from the menu fields, the trimmed search key and the sort, then
     * calls the base query. Sort example: buyDateValue "" and buyNoValue "asc" give orderBy
     * "BuyNo" and order "asc"; if all four are empty, both stay empty.
     */
    public void query() {
		try {
			String writeBackFilter = ((SearchDropDownView)slidingMenuView.findViewById(R.id.write_back_search)).getText();
			String startCreateDate = ((SearchDropDownView)slidingMenuView.findViewById(R.id.createStartDate)).getText();
	    	String endCreateDate = ((SearchDropDownView)slidingMenuView.findViewById(R.id.createEndDate)).getText();
	    	String startBusinessDate = ((SearchDropDownView)slidingMenuView.findViewById(R.id.saleStartDate)).getText();
	    	String endBusinessDate = ((SearchDropDownView)slidingMenuView.findViewById(R.id.saleEndDate)).getText();
	    	String CreateUser = ((SearchDropDownView)slidingMenuView.findViewById(R.id.create_user)).getSelectValue();
	    	String BuyUser = ((SearchDropDownView)slidingMenuView.findViewById(R.id.operator_user)).getSelectValue();
	    	String WareHouseId = ((SearchDropDownView)slidingMenuView.findViewById(R.id.warehouse_search)).getSelectValue();
	    	String branch_Store = ((SearchDropDownView)slidingMenuView.findViewById(R.id.branch)).getSelectValue();
	    	String iostate = ((SearchDropDownView)slidingMenuView.findViewById(R.id.io_state)).getSelectValue();
	    	String realTimeFlag = "0";
	    	String type = "";
	    	
	    	String orderBy = "";
			String order="";

			if(StringUtil.isStringNotEmpty(buyDateValue)){
				orderBy = "BuyDate";
				order = buyDateValue;
			}else if (StringUtil.isStringNotEmpty(buyNoValue)) {
				orderBy = "BuyNo";
				order = buyNoValue;
			} else if(StringUtil.isStringNotEmpty(supplierNameValue)){
				orderBy = "SupplierName";
				order = supplierNameValue;
			}else if(StringUtil.isStringNotEmpty(faReceAmtValue)){
				orderBy = "FAReceAmt";
				order = faReceAmtValue;
			}
	    	
	    	// In return mode, realTimeFlag and type are both sent as "1"; in history mode they are
	    	// "0" and "".
	    	if(WiseActions.BuyReturnAdd_Action.equals(classType))
	    	{
	    		realTimeFlag = "1";
	    		type = "1";
	    	}
	    	
			saleBusiness.queryBuyList(type,iostate,realTimeFlag, branch_Store, false, writeBackFilter, WareHouseId,searchKey.trim(), 
					startCreateDate, endCreateDate, startBusinessDate, endBusinessDate, CreateUser, 
					BuyUser, "",curPageIndex, APPConstants.PageMinSize, orderBy, order);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		super.query();
	}
	
	/**
	 * Stores the state first, because canChangeStore() is consulted right after. When it allows a
	 * change, the add screen opens with isFromList set.
	 */
	public void getSOBState(BusinessData data) throws JSONException {
		state = data.getData().getInt(BusinessData.PARAM_DATA);
		
		if(this.canChangeStore())
		{
			Intent intent = new Intent();
			intent.setAction(WiseActions.BuyAdd_Action);
			intent.putExtra("isFromList", true);
			startActivity(intent);
		}
	}
	
        /**
         * Handles every business reply. Successful replies are routed by action name; any failure
         * clears isSearching and isCheckingEdit so the search box and add button work again. JSON
         * errors are printed and otherwise ignored.
         */
        @Override
        public void handle(Object msgObj, MessageType msgType) {
            try {
	    if (msgObj instanceof BusinessData) {
	        BusinessData data = (BusinessData)msgObj;
                if (data.getData().getBoolean(BusinessData.RP_IsSuccess)) {
                        if("SaleAndStorageBusiness.queryBuyList".equals(data.getActionName())) {
			    // The date key is passed to addData only while the list is sorted by date;
			    // otherwise an empty key is passed.
			    if(StringUtil.isStringNotEmpty(buyDateValue)) {
				addData(data, PurchasedListDataAdapter.PARAM_StrBuyDate);
                            } else{
				addData(data, "");
			    }

				// The total comes from the TotalAmt field of the first returned row, formatted
				// with MoneyDecimalDigits. An empty page shows "0".
				if(!totalAmtLoaded)
				{
					JSONArray jsonArray = data.getData().getJSONArray("Data");
					
					if(jsonArray.length()>0){
					    ((TextView)findViewById(R.id.totalAmt)).setText(
						 StringUtil.parseMoneySplitView(BusiUtil.getValue(jsonArray.getJSONObject(0),"TotalAmt"), MoneyDecimalDigits));
					}
					else{
						((TextView)findViewById(R.id.totalAmt)).setText("0");
					}
					totalAmtLoaded = true;
			    	}
				
				// Moves focus off the search box, closes the filter menu if open, and allows the
				// next keyboard search.
				findViewById(R.id.request_focus).requestFocus();//请求焦点
				
				if(slidingMenu.isMenuShowing())	slidingMenu.toggle();
				this.isSearching = false;
			}else if(SaleAndStorageBusiness.ACT_StoreReserve_GetSOBState.equals(data.getActionName()))
			{
				// The reply either completes an add request from onStateCheckClick or just
				// refreshes the stored state for later canChangeStore checks.
				if(this.isCheckingEdit)
				{
					getSOBState(data);
					this.isCheckingEdit = false;
				}else
				{
					state = data.getData().getInt(BusinessData.PARAM_DATA);
				}
			}else if("ACT_Buy_WriteBackBuy".equals(data.getActionName())){
				AndroidUtil.showToastMessage(this, data.getData().getString(BusinessData.RP_Message),1);
				reLoad();
			}else if("ACT_RealTime_IO".equals(data.getActionName())){
				JSONArray jsonArray = data.getData().getJSONArray("Data");
				if(jsonArray.length()>0){
					int len = jsonArray.length();
					for(int i=0;i<len;i++){
						JSONObject tmpItem = jsonArray.getJSONObject(i);
						if(tmpItem.getString("ConfigCode").equals("IsOpenIO"))
	      					IsOpenIO = tmpItem.getInt("ConfigValue");
					}
				}
				if(IsOpenIO!=0){
					slidingMenuView.findViewById(R.id.io_state).setVisibility(View.VISIBLE);
				}else{
					slidingMenuView.findViewById(R.id.io_state).setVisibility(View.GONE);
				}
			}else if("ACT_isBuyReturnAll".equals(data.getActionName())){
				JSONObject jObj = data.getData().getJSONObject("Data");
				
				//全部退货不让退货
				if(jObj.getBoolean("IsReturnAll")){
					AndroidUtil.showToastMessage(this, "入库的商品已全部退货。",1);
				}else{
					//未全部退货时跳到退货选择商品页面
					finish();
					ProductSelectLaunchUtil.launchActivityForBillReturn(this,
							SelectBillProductActivity.class, jObj.getString("BuyId"), "",
							"", "", null,4);
				}
			}
                    }else{
                        this.isSearching = false;
                    	this.isCheckingEdit = false;
                    	
                    	// A timed-out list request offers a retry dialog. Other failures show the
                    	// server message, as a toast for a write-back failure whose message
                    	// contains "锁" and as a dialog for everything else.
                    	if("SaleAndStorageBusiness.queryBuyList".equals(data.getActionName())
		    	            && BusinessData.TimeOutCode.equals(BusiUtil.getValue(data.getData(),  BusinessData.RequstState))){
                    		// 超时的处理
		    	            confirm(getResources().getString(R.string.time_out_tip), "确定",
		    	              "取消",this::onRetryConfirm, PurchasedListActivity::ignoreDialogClick);
                    	}else{
                    	String msg = data.getData().getString(BusinessData.RP_Message);
                    	
                    	if("ACT_Buy_WriteBackBuy".equals(data.getActionName()) && msg.contains("锁")){
                    		AndroidUtil.showToastMessage(this, msg,1);
                    	}else{
                    		sendMessageToActivity(msg, MessageType.SHOW_DIALOG);
                    	}
                    	}
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        
        /**
         * Shows the list again, hides the empty view and refreshes, redoing the request that timed
         * out.
         */
        final void onRetryConfirm(DialogInterface dialogInterface,
                int i_Button) {
            this.mPullDownView.setVisibility(View.VISIBLE);
            llNoDataRoot.setVisibility(View.GONE);
            onRefresh();
   }

   /**
    * Cancel handler for the retry dialog; it only lets the dialog close.
    */
   static final void ignoreDialogClick(DialogInterface dialog, int which) {
   }

    public ArrayAdapter<Map<String, Object>> getListDataAdapter() {
    	return new PurchasedListDataAdapter(this,listData);
	}
	
	/**
	 * The row keys read later in this class, such as BuyId, BillState, IOState, IsRealTimeIO,
	 * SupplierIsStop, WriteBack and CreateUserId, are among the names registered here.
	 */
	public void initListItemKey()
	{
		this.listItemKey.add(PurchasedListDataAdapter.PARAM_BuyNo);//单据编号
		this.listItemKey.add(PurchasedListDataAdapter.PARAM_OtherFee);//其他费用
		this.listItemKey.add(PurchasedListDataAdapter.PARAM_BuyId); //唯一标识
		this.listItemKey.add(PurchasedListDataAdapter.PARAM_BuyAmtStr);//总金额
		this.listItemKey.add(PurchasedListDataAdapter.PARAM_SupplierName);//供应商名称
		this.listItemKey.add(PurchasedListDataAdapter.PARAM_DisCountAmtStr);//整单折扣金额
		this.listItemKey.add(PurchasedListDataAdapter.PARAM_DiscountRateStr);//整单折扣
		this.listItemKey.add(PurchasedListDataAdapter.PARAM_StrBuyDate); //经营日期
		this.listItemKey.add(PurchasedListDataAdapter.PARAM_RealPayAmtStr);//实付金额
		this.listItemKey.add(PurchasedListDataAdapter.PARAM_StrStatrDate); //录入日期
		this.listItemKey.add(PurchasedListDataAdapter.PARAM_BuyUserName);//经办人员名称
		this.listItemKey.add(PurchasedListDataAdapter.PARAM_BuyUserName);//经办人员
		this.listItemKey.add(PurchasedListDataAdapter.PARAM_WriteBack);  //是否已核销
		this.listItemKey.add(PurchasedListDataAdapter.PARAM_CreateUserName); //制单人员名称
		this.listItemKey.add(PurchasedListDataAdapter.PARAM_StrProductName);  //货品名称
		this.listItemKey.add(PurchasedListDataAdapter.PARAM_BillState);  
		this.listItemKey.add(PurchasedListDataAdapter.PARAM_FAReceAmt);
		this.listItemKey.add(PurchasedListDataAdapter.PARAM_IOState);
		this.listItemKey.add(PurchasedListDataAdapter.PARAM_TotalAmt);
		this.listItemKey.add(BusinessData.PARAM_CreateUserName);
		this.listItemKey.add(BusinessData.PARAM_CreateDate);
		
		this.listItemKey.add(BusinessData.PARAM_IsRealTimeIO);//是否是实时库存单
		this.listItemKey.add(PurchasedListDataAdapter.PARAM_SupplierIsStop);//供应商是否停用
		this.listItemKey.add(PurchasedListDataAdapter.PARAM_BuyUser);//经办人员字段
		this.listItemKey.add(PurchasedOrderListDataAdapter.PARAM_CreateUserId);//制单人id
		this.listItemKey.add(SaleListDataAdapter.PARAM_WAREHOUSEISSTOP);//仓库是否停用
	}
	
	//点击事件
	public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
		// Taps are ignored while refreshing and beyond the data rows.
		if(this.getIsRefreshing()==false){
			if(position < this.listData.size()){
				Object obj = this.listData.get(position).get(PurchasedListDataAdapter.PARAM_BuyId);
				
				String isRealTimeIO = this.listData.get(position).get("IsRealTimeIO").toString();
				String isSupplierStop = this.listData.get(position).get("SupplierIsStop").toString();
				this.listData.get(position).get(PurchasedListDataAdapter.PARAM_WriteBack).toString();
				String warehouseIsStop = BusiUtil.getValueFromMap(this.listData.get(position), SaleListDataAdapter.PARAM_WAREHOUSEISSTOP).toString();
				
				// Return-mode checks run in order. BillState "2" refuses the return. IOState "1"
				// refuses it. A real-time bill with BillState "1", or IOState "2", goes to a
				// server check of whether everything is already returned. Then a stopped supplier
				// or warehouse is refused, and any other row opens product selection at once.
				if(WiseActions.BuyReturnAdd_Action.equals(classType))
				{
					String billStatus = String.valueOf(listData.get(position).get(PurchasedListDataAdapter.PARAM_BillState));
					if("2".equals(billStatus))//如果状态订单已完结
				    {
				    	AndroidUtil.showToastMessage(PurchasedListActivity.this, getString(R.string.can_not_return), 1);
				    }else if(listData.get(position).containsKey(PurchasedListDataAdapter.PARAM_IOState) && "1".equals(listData.get(position).get(PurchasedListDataAdapter.PARAM_IOState).toString())){//截单判断
						AndroidUtil.showToastMessage(PurchasedListActivity.this, getString(R.string.can_not_return_sale), 1);
					}else if(("1".equals(isRealTimeIO) && "1".equals(billStatus)) || "2".equals(listData.get(position).get(PurchasedListDataAdapter.PARAM_IOState).toString())){//如果是实时库存单
				    	saleBusiness.isBuyReturnAll(obj.toString());
				    }else if(isSupplierStop.equals("1")){//判断供应商是否停用
				    	AndroidUtil.showToastMessage(PurchasedListActivity.this, getString(R.string.supplier_stop_tip2), 1);
				    }else if(warehouseIsStop.equals("1")){//判断仓库是否停用
				    	AndroidUtil.showToastMessage(PurchasedListActivity.this, getString(R.string.warehouse_stop_edit), 1);
				    }else{
						ProductSelectLaunchUtil.launchActivityForBillReturn(PurchasedListActivity.this,
								SelectBillProductActivity.class, String.valueOf(obj), "",
								"", "", null,4);
						finish();
				    }
				}else
				{
					// History mode opens the bill detail with its BuyId, write-back flag and IO
					// state.
					Intent intent = new Intent();
					intent.setAction(WiseActions.BuyDetail_Action);
					intent.putExtra("BuyId", obj.toString());
					intent.putExtra("WriteBack", String.valueOf(listData.get(position).get(SaleListDataAdapter.PARAM_WriteBack)));
					//增加是否截单标志
					String isIOState =  String.valueOf(listData.get(position).get(PurchasedListDataAdapter.PARAM_IOState));
					intent.putExtra(PurchasedListDataAdapter.PARAM_IOState,isIOState);//IO截单状态
					startActivity(intent);
				}
			}
		}
	}
	
	
	//长按事件
	public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id){
		
		if(this.getIsRefreshing()==false){
			if(position < this.listData.size()){
				Map<String,Object> item = listData.get(position);
				if(!BusiUtil.getPermByMenuId(buyMenuId,BusiUtil.PERM_WB)
    			|| !BusiUtil.getWriteOffOtherBillPerm(
    						BusiUtil.getValueFromMap(item, "CreateUserId"),
    						BusiUtil.getValueFromMap(item, "BuyUser")))
    			{
					AndroidUtil.showToastMessage(PurchasedListActivity.this, getString(R.string.no_perm_writeback), Toast.LENGTH_SHORT);
    			return true;
    			}
				
				// The permission check above runs first, so in return mode a user without
				// permission still sees the toast.
				if(WiseActions.BuyReturnAdd_Action.equals(classType))
				{
					return false;
				}
				
				String writeBack = String.valueOf(listData.get(position).get(SaleListDataAdapter.PARAM_WriteBack));
			// canWriteBack decides from the row's WriteBack value; when it refuses, the press is
			// not consumed and nothing happens.
			if (this.canWriteBack(writeBack) == false)
				return false;//已核销的单据不用再核销
		
			if (!LoginActivity.IsCanEditData && this.canWriteBack(writeBack)) {
				AndroidUtil.showToastMessage(PurchasedListActivity.this,
						getString(R.string.balance_sob_no_edit),
						Toast.LENGTH_SHORT);
				return true;
			}
			
					 listData.get(position).get(PurchasedListDataAdapter.PARAM_BuyNo).toString();
					 // The dialog appears only when canChangeStore() allows it; the write-back
					 // reply is handled in handle as ACT_Buy_WriteBackBuy.
					 if(this.canChangeStore()){
					 	confirm(getString(R.string.writeback_bill_tip),new DialogInterface.OnClickListener(){
						 
						  public void onClick(DialogInterface dialog, int which) {
				
							  try {
								  // The bill id is read when the user confirms, from the row at
								  // the position captured when the press happened.
								  String buyId = String.valueOf(listData.get(position).get(PurchasedListDataAdapter.PARAM_BuyId));
								  saleBusiness.writeBackBuy(buyId);
							  } catch (JSONException e) {
									e.printStackTrace();
							  }
						  }
					  });
					}
			}
		}
		return true;
	}

	/**
	 * Back closes an open filter menu instead of leaving the screen.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 菜单显示时按返回键收起菜单
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK && slidingMenu.isMenuShowing()) {
			slidingMenu.toggle();
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	/**
	 * Shows either the pull-down list or the empty-data view, never both.
	 */
	@Override
	public void setNoData(boolean hasNoData){
		if(hasNoData){
			mPullDownView.setVisibility(View.GONE);
			llNoDataRoot.setVisibility(View.VISIBLE);
		}else{
			mPullDownView.setVisibility(View.VISIBLE);
			llNoDataRoot.setVisibility(View.GONE);
		}
	}

	/**
	 * Initialised with the instance, so it is already set when onCreate calls initView.
	 */
	private View.OnClickListener finishClickListener = this::onFinishClick;

	/**
	 * Registers the shake listener only while the screen is active; onStop removes it.
	 */
	protected void onResume() {
		super.onResume();
		if (sensorManager != null) {// 注册监听器
			sensorManager.registerListener(sensorEventListener, sensorManager
					.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_NORMAL);
			// 第一个参数是Listener，第二个参数是所得传感器类型，第三个参数值获取传感器信息的频率
		}
		initOfflineView();
	}

	protected void onStop() {
		super.onStop();
		if (sensorManager != null) {// 取消监听器
			sensorManager.unregisterListener(sensorEventListener);
		}
	}
	
	/**
	 * Opens the help page for the purchase-list module; called from handler on a shake.
	 */
	public void sharkAction() {
        Intent intent = new Intent();
        intent.setClass(baseContext, HelpPageActivity.class);
        intent.putExtra("ModuleId",HelpCenterModuleIdConstant.Buy_List);
        startActivity(intent);
    }
}
