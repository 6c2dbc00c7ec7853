/*
 * Shows a paged list of package-sale detail records and lets the user filter, sort and open them.
 * query reads the filters from the sliding menu (start and end date, operator), the search box
 * (typed or scanned) and the sort fields set by SelectRank, then asks
 * FinanacialManagementBusiness.queryPtSales for one page. Replies come back asynchronously through
 * handle, which picks a branch by action name: it adds list rows, sums a total, updates a row's
 * pay status or opens follow-up screens, and it clears isSearching so the next search can run.
 * reLoad checks the date range before handing over to the base reload, and an accelerometer shake
 * opens the help page.
 */
package com.obbedor.wise.seller.order.goods;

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
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.activity.BaseListActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonBusiness;
import com.obbedor.app.core.common.DateUtil;
import com.obbedor.app.core.common.HelpCenterModuleIdConstant;
import com.obbedor.app.core.common.JoyinWiseSensorEventListener;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.views.SearchDropDownView;
import com.obbedor.app.core.views.SelectRank;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.JoyinWiseApplication;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.help.HelpPageActivity;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.adapter.PtSaleListDataAdapter;
import com.obbedor.wise.seller.business.FinanacialManagementBusiness;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import com.obbedor.wise.seller.business.SalePayBusiness;
import com.obbedor.wise.seller.event.ShowRedDotEvent;

import java.util.Date;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 套餐销售明细列表
 */
public class PtSaleListActivity extends BaseListActivity {

	public static String showSaleCount = "0";
	public EditText et_key;
	private String[] rankState;
	SaleAndStorageBusiness saleStorageBusiness = null;
	CommonBusiness commonBusiness = null;
	String classType = "";
	String saleBarCode = "";
	FinanacialManagementBusiness financialManagementBusiness = null;
	/**
	 * Holds the Data array from the most recent successful list reply; handle replaces it on every
	 * list result.
	 */
	JSONArray lastDataArray = new JSONArray();
	/**
	 * Gets messages from the JoyinWiseSensorEventListener built in onCreate; a shake opens help
	 * only when no help page is already open, so shakes do not stack help screens.
	 */
	Handler sharkHandler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case BaseActivity.SENSOR_SHAKE:
				if(!BaseActivity.IsOpenHelpPage)
                    sharkAction();
				break;
			}
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before onResume runs, because onResume registers this listener with the
		// accelerometer.
		sensorEventListener = new JoyinWiseSensorEventListener(sharkHandler);
		classType = getIntent().getStringExtra("classType");
		saleBarCode = getIntent().getStringExtra("SaleBarCode");
		needSend = getIntent().getBooleanExtra("needSend", false);
		financialManagementBusiness = new FinanacialManagementBusiness(this);
		// Without the extra, ptId stays "" and is passed to queryPtSales as is.
		if(getIntent().hasExtra("PTId")){
			this.ptId = getIntent().getStringExtra("PTId");
		}
		// initViews must run before query, because query reads filter views through menuView,
		// which initViews assigns.
		initViews();
		
		query();

		// Runs after the first query has already read the operator view, so the view type change
		// only affects later searches.
		if(2 == BusiUtil.getProductType()){
			SearchDropDownView operaterUser = (SearchDropDownView)menuView.findViewById(R.id.operator_user);
			operaterUser.setViewType("4");
		}
	}
	
	/**
	 * 重载刷新方法，增加时间校验
	 */
	@Override
	public void reLoad(){
		this.reloadFlag = false;
		SearchDropDownView startdateview = (SearchDropDownView)menuView.findViewById(R.id.saleStartDate);
		String StartDateStr = startdateview.getText();
		SearchDropDownView enddateview = (SearchDropDownView)menuView.findViewById(R.id.saleEndDate);
		String EndDateStr = enddateview.getText();
		// Compares the two date texts as strings, so it relies on both using the same zero-padded
		// format: a start of day 15 against an end of day 09 in the same month compares greater
		// and is rejected, while equal dates pass.
		if(StringUtil.isStringNotEmpty(StartDateStr) && StringUtil.isStringNotEmpty(EndDateStr) && StartDateStr.compareTo(EndDateStr) >=1)
		{
			alert("业务开始日期不能大于业务结束日期");
			// Cleared so the keyboard search action, which checks isSearching, can submit again
			// after the alert.
			isSearching = false;
		}else
		{
			super.reLoad();
		}
	}
	
	private String searchKey = "";
	/**
	 * Starts as "desc", so the first query sorts by BusinessDate descending; query uses the first
	 * non-empty of sortDirection, businessNo, clientName and saleAmt.
	 */
	private String sortDirection = "desc";//查询方向，desc或者asc
	
	private View menuView = null;
	private boolean needSend = false;
	private boolean fromPush = false;
	private boolean isOnlineMode = false;//当前是否可正常操作（在线模式且可编辑数据）
	private String ptId = "";
	/**
	 * Sent to the server as the submit mode; the finish button sets "1", while the keyboard action
	 * and clearing the box set "0".
	 */
	private String searchType = "0" ; // 查询提交方式：0=回车提交，1=点击查询按钮提交
	private boolean reloadFlag = false;

	private boolean waitingSobState = false;

	/**
	 * 销售支付业务类
	 */
	private SalePayBusiness salePayBusiness = null;

	private String payState = "0";

	/**
	 * dispatchMessage has an empty body, so every message sent to this handler is dropped,
	 * including the one posted 500 ms after each list result.
	 */
	private Handler delayHandler = new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			// 延迟消息不做处理
		}
	};

	/**
	 * Set from BusinessId in the write-back bill-state reply and used as the order to close when
	 * that bill is unpaid.
	 */
	private String orderId = "";

	private void initViews(){
		// The page size is set to PageMinSize here, and query also sends PageMinSize as the page
		// size.
		this.nowPageSize = APPConstants.PageMinSize;
		slidingMenu = initSlidingMenu(R.layout.pt_sale_list_menu);
		menuView = slidingMenu.getMenu();/*获取SlidingMenu中的View */
		// finish() does not leave this method, so the rest of the setup and the query in onCreate
		// still run after the toast.
		if(!BusiUtil.getPermByMenuId(saleMenuId, BusiUtil.PERM_VIEW)){
			AndroidUtil.showToastMessage(this, getResources().getString(R.string.no_perm), 1);
			this.finish();
		}
		
		if(getIntent().hasExtra("PushType")){
			// A logistics push (type "3") with IsOpenIO set to 1 is forwarded to the IO out list
			// with the same StartDate, and this screen closes.
			if(getIntent().getStringExtra("PushType").equals("3") && IsOpenIO == 1){//物流消息
				Intent intent = new Intent();
				intent.putExtra("PushType", "3");
				intent.putExtra("StartDate", BusiUtil.getValueFromIntent(this.getIntent(),"StartDate"));
				intent.setAction(WiseActions.IOOutList_Action);
				startActivity(intent);
				this.finish();
			}
			
			fromPush = true;
			if(!BusiUtil.isOnlinePattern()){//兼容模式
				AndroidUtil.showToast("当前为兼容模式，数据可能不准确");
				isOnlineMode = false;
			}
			else
				isOnlineMode = true;
			
			// This second check overwrites isOnlineMode, so its final value follows IsCanEditData
			// alone.
			if(!LoginActivity.IsCanEditData){
				alert(getString(R.string.not_online_data_tip1),  getString(R.string.change_new_sob),"友情提醒", "确认",null,1);
				isOnlineMode = false;//禁单状态不能进行操作
			}
			else
				isOnlineMode = true;
			
		}
		
		//清空销售未处理消息Count
		EventBus.getDefault().postSticky(new ShowRedDotEvent(ShowRedDotEvent.EventType.EVENT_TYPE_HIDE_RED_DOT,"SaleListActivity"));
		
		TitleBarView mTitleBar = (TitleBarView)this.findViewById(R.id.titleBar);
		commonBusiness = new CommonBusiness(this);
		saleStorageBusiness = new SaleAndStorageBusiness(this);
		salePayBusiness =new SalePayBusiness(this);
		// Clears focus and hides the keyboard before sliding the menu out, so the soft input does
		// not cover the filter fields.
		mTitleBar.setBtnRightSecond(R.drawable.title_filter_btn,new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				et_key.clearFocus();
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(et_key.getWindowToken(), 0);
				slidingMenu.showMenu();/*侧边栏滑出 */
			}
		},"销售搜索");
		
		mTitleBar.setTitle("套餐销售明细");


		TextView totalAmtView = (TextView)findViewById(R.id.totalAmt);
		totalAmtView.setVisibility(View.VISIBLE);
		LinearLayout mLlFinishBtn = (LinearLayout)menuView.findViewById(R.id.ll_finish_btn);
		mLlFinishBtn.setOnClickListener(clickListener);
		mLlFinishBtn.setAddStatesFromChildren(true);//让其子控件继承点击状态，
		//并设置背景为title_btn
		Button mFinishBtn = (Button)menuView.findViewById(R.id.finish_btn);
		mFinishBtn.setOnClickListener(clickListener);//背景和点击事件都在LinearLayout中处理
		
		/*****************切换状态，搜索状态****************/
		final LinearLayout lLayout = (LinearLayout)findViewById(R.id.ll_search);
		lLayout.setAddStatesFromChildren(true);
		
		/**********设置查询类别******************/
		final SelectRank rank = (SelectRank)findViewById(R.id.select_rank);
		if(!BusiUtil.isOnlinePattern())
			rank.setViewGone(2); // 兼容模式下隐藏
		rank.setSaleTxt();
		// The callback copies the four SelectRank entries into the sort fields: index 0 date
		// direction, 1 business number, 2 client, 3 amount. For example, state {"", "asc", "", ""}
		// makes query sort by BusinessNo ascending.
		rank.setrank(() -> {
			rankState = rank.getstate();
			sortDirection = rankState[0];
			businessNo = rankState[1];
			clientName = rankState[2];
			saleAmt = rankState[3];
			reLoad();
		});
		
		// 切换到搜索框并弹出软键盘
		findViewById(R.id.ll_search_rank).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rank.setVisibility(View.GONE);
				lLayout.setVisibility(View.VISIBLE);
				et_key.setFocusable(true);
				et_key.setFocusableInTouchMode(true);
				et_key.requestFocus();
				AndroidUtil.showSoftInputFromWindow(PtSaleListActivity.this);
			}
		});
		
		
		// Switches back from the search box to the sort bar and hides the keyboard.
		findViewById(R.id.iv_rank).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rank.setVisibility(View.VISIBLE);
				lLayout.setVisibility(View.GONE);
				AndroidUtil.hideSoftInputFromWindow(PtSaleListActivity.this);
			}
		});
		
		// et_key is assigned only here; the click listeners set up above read it when clicked, not
		// when they are created.
		et_key = (EditText) this.findViewById(R.id.search_key);
		//清空搜索框时重新加载数据
		et_key.addTextChangedListener(new TextWatcher(){

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						// An emptied box swaps the scan button back in, drops the search key and
						// reloads without it; text in the box shows the clear button instead.
						if(StringUtil.isStringEmpty(et_key.getText().toString())) {
        					findViewById(R.id.btn_bar).setVisibility(View.VISIBLE);
        					findViewById(R.id.btn_clear).setVisibility(View.GONE);
        					searchKey = "";
        					searchType = "0";//回车提交查询
                            reLoad();
        				}
        				else {
        					findViewById(R.id.btn_bar).setVisibility(View.GONE);
        					findViewById(R.id.btn_clear).setVisibility(View.VISIBLE);
        				}
						
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
					}
			
		});		
		
		et_key.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_NULL covers the hardware enter key; isSearching blocks a second submit until
                // handle reports the reply, and returning false lets default editor handling go
                // on.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_NULL
                        || actionId == EditorInfo.IME_ACTION_GO) {
                    if(!isSearching){
                        searchKey = et_key.getText().toString();
                        searchType = "0";//回车提交查询
                        isSearching = true;
                        reLoad();
                    }
                }
                return false;
            }
        });
		
		findViewById(R.id.btn_clear).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Setting empty text fires the text watcher, which resets searchKey and reloads.
				et_key.setText("");
			}
		});

		findViewById(R.id.btn_bar).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Request code 0; onActivityResult takes the code from either "Barcode" (result
				// 222) or "SCAN_RESULT" (RESULT_OK).
				Intent newIntent = new Intent(WiseActions.Scan_Action);
				newIntent.putExtra("ScanHint", "请扫描 单据编号");
				newIntent.putExtra("Searchkey",true);
				startActivityForResult(newIntent, 0);
			}
		});

		// A SaleBarCode extra pre-fills the box and becomes searchKey before onCreate's first
		// query, so the list opens already filtered.
		et_key.setText(saleBarCode);
		if(StringUtil.isStringNotEmpty(saleBarCode))
		{
			this.searchKey = et_key.getText().toString();
			findViewById(R.id.btn_bar).setVisibility(View.GONE);
			findViewById(R.id.btn_search).setVisibility(View.VISIBLE);
		}

		menuView.findViewById(R.id.clear_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clearFilterFields();
			}
		});		    
		
	}
	
	/**
	 * Shared by the menu's finish row and its button; both submit with searchType "1" and reload.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			searchType = "1";//点击查询按钮提交查询
			reLoad();
		}
	};

	/**
	 * Only empties the filter views; the list is not refreshed until the user submits again.
	 */
	private void clearFilterFields() {
		
		SearchDropDownView dateStartView = (SearchDropDownView)menuView.findViewById(R.id.saleStartDate);
		dateStartView.setText("");
		SearchDropDownView dateEndView = (SearchDropDownView)menuView.findViewById(R.id.saleEndDate);
		dateEndView.setText("");		
		SearchDropDownView operaterUser = (SearchDropDownView)menuView.findViewById(R.id.operator_user);
		operaterUser.setText("");
		
	}	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Null data is ignored. Result code 222 is checked before the request code, so it wins for
		// any request; request 4 is the employee picker, which fills the operator field with id
		// and name.
		if(data!=null)
		{
            if(resultCode == 222) {

                String barcode = data.getStringExtra("Barcode");

                et_key.setText(barcode);
                searchKey = et_key.getText().toString();
                this.reLoad();

            } else if (requestCode == 0) {
				if (resultCode == RESULT_OK) {
					String contents = data.getStringExtra("SCAN_RESULT");

					et_key.setText(contents);
					searchKey = et_key.getText().toString();
					this.reLoad();
				}
			} else if(4 == requestCode){//员工选择
				if(data.hasExtra("Id")){
					SearchDropDownView operaterUser = (SearchDropDownView)menuView.findViewById(R.id.operator_user);
					operaterUser.setText(data.getStringExtra("Id"), data.getStringExtra("Name"));
				}
			}
		}
		return;
	}
	
	@Override
	public int getLayout() {
		return R.layout.sale_list;
	}
	
	/**
	 * Stores the set-of-books state and opens a new sale only when canChangeStore allows it;
	 * handle calls this only while waitingSobState is set.
	 */
	public void getSOBState(BusinessData respData) throws JSONException{

		state = respData.getData().getInt(BusinessData.PARAM_DATA);

		if(canChangeStore()){
			Intent i = new Intent();
			i.setAction(WiseActions.SaleAdd_Action);
			i.putExtra("isFromList", true);
			startActivity(i);
		}

	}
	
	/**
	 * 查询套餐销售列表
	 */
	@Override
	public void query() {
		try {
			// Marks when this query started; on the first page the reply logs a buried-point
			// record from this time to now.
			inPageTime = DateUtil.formatDateTime(new Date());
			SearchDropDownView dateStartView = (SearchDropDownView)menuView.findViewById(R.id.saleStartDate);
			String dateStart = dateStartView.getText();
			SearchDropDownView dateEndView = (SearchDropDownView)menuView.findViewById(R.id.saleEndDate);
			String dateEnd = dateEndView.getText();
			SearchDropDownView operaterUser = (SearchDropDownView)menuView.findViewById(R.id.operator_user);
			// Sends the operator's selected value rather than its shown text.
			String operaterUid = operaterUser.getSelectValue();
			String sortType = "";
			String sortBy = "";
			if(StringUtil.isStringNotEmpty(sortDirection)){
				sortType = "BusinessDate";
				sortBy = sortDirection;
			}
			else if(StringUtil.isStringNotEmpty(businessNo)){
				sortType = "BusinessNo";
				sortBy = businessNo;
			}
			else if(StringUtil.isStringNotEmpty(clientName)){
				sortType = "ClientName";
				sortBy = clientName;
			}
			else if(StringUtil.isStringNotEmpty(saleAmt)){
				sortType = "SaleAmt";
				sortBy = saleAmt;
			}
			// The key is trimmed before sending. A JSONException is only printed, and super.query
			// below still runs.
			financialManagementBusiness.queryPtSales(ptId, searchType,searchKey.trim(), dateStart,dateEnd,operaterUid,  this.curPageIndex, APPConstants.PageMinSize, sortType, sortBy);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		super.query();
	}

	@Override
	public void handle(Object obj, MessageType msgType) {
		try {
			if(obj instanceof BusinessData){
				BusinessData result = (BusinessData)obj;
				if(result.getData().getBoolean(BusinessData.RP_IsSuccess)){
					// The main list reply: adds rows, sets the total, resets search state and logs
					// page-one usage.
					if("FinanacialManagementBusiness.ACT_QueryPtDetailList".equals(result.getActionName())) {
						// The StrSaleDate key goes to addData only while a date sort direction is
						// set; any other sort passes an empty key.
						if(StringUtil.isStringNotEmpty(sortDirection))
							addData(result, PtSaleListDataAdapter.PARAM_StrSaleDate);
						else
							addData(result,"");
						JSONArray sales = result.getData().getJSONArray("Data");
						// Sums SaleAmt over this reply's rows whose WriteBack is "0". For example,
						// rows of 100 (WriteBack 0), 30 (WriteBack 1) and 20 (WriteBack 0) give
						// 120. hj restarts at 0 for each reply, so the total covers the latest
						// page only.
						double hj = 0;
						if(sales.length()>0){
							for (int i = 0; i < sales.length(); i++) {
								//只统计非退货的单据总额
								if(sales.getJSONObject(i).get("WriteBack").toString().equals("0"))
									hj = hj + StringUtil.strToDouble(sales.getJSONObject(i).getString("SaleAmt"));

							}
							TextView tv3 = (TextView)this.findViewById(R.id.totalAmt);
							tv3.setText("合计："+StringUtil.parseMoneySplitView(StringUtil.doubleToString(hj),BaseActivity.MoneyDecimalDigits));
							findViewById(R.id.ll_sale_count).setVisibility(View.GONE);

						}else{
							TextView tv3 = (TextView)this.findViewById(R.id.totalAmt);
							tv3.setText("合计："+StringUtil.parseMoneySplitView("0",BaseActivity.MoneyDecimalDigits));
							findViewById(R.id.ll_sale_count).setVisibility(View.GONE);

						}
						// Moves focus off the search box and closes the filter menu if it is open,
						// so results are visible.
						this.findViewById(R.id.request_focus).requestFocus();
						if(this.slidingMenu.isMenuShowing())
							slidingMenu.toggle();

						this.isSearching = false;
						lastDataArray = sales;

                        delayHandler.sendMessageDelayed(delayHandler.obtainMessage(1), 500);

						// The buried-point record for module 1011 is saved only for the first
						// page, not for later pages.
						if(1 == curPageIndex)
							commonBusiness.saveBuriedPointRecord(1011,inPageTime, DateUtil.formatDateTime(new Date()), BusiUtil.getOperateDescByModuleId(1011));
					}else if(SaleAndStorageBusiness.ACT_StoreReserve_GetSOBState.equals(result.getActionName())){
						// While a state request is pending, the reply drives getSOBState;
						// otherwise only the state value is stored.
						if(waitingSobState){
							getSOBState(result);
							waitingSobState = false;
						}else
							state = result.getData().getInt(BusinessData.PARAM_DATA);
					}else if("ACT_RealTime_IO".equals(result.getActionName())){
						// Reads the IsOpenIO setting from the config list; a value of 0 hides the
						// IO-state filter in the menu. initViews uses the same flag to decide push
						// redirects.
						JSONArray jsonArray = result.getData().getJSONArray("Data");
						if(jsonArray.length()>0){
							for (int i=0,size = jsonArray.length();i<size;i++){
								JSONObject jsonObject = jsonArray.getJSONObject(i);
								if(jsonObject.getString("ConfigCode").equals("IsOpenIO")){
									IsOpenIO = jsonObject.getInt("ConfigValue");
								}
							}
						}
						if(IsOpenIO == 0)
							menuView.findViewById(R.id.io_state).setVisibility(View.GONE);
					} else if("ACT_isSaleReturnAll".equals(result.getActionName())){

						JSONObject jsonData = result.getData().getJSONObject("Data");
						// If items remain to return, this screen finishes with result 1 and the
						// SaleId so the caller can start a sale return.
						if(jsonData.getBoolean("IsReturnAll")){
							AndroidUtil.showToastMessage(this, "出库的商品已全部退货。", 1);
						}else{
							Intent intent = new Intent();
							intent.setAction(WiseActions.SaleReturnAdd_Action);
							intent.putExtra("SaleId",jsonData.getString("SaleId"));
							setResult(1,intent);
							finish();
						}

					}else if(SalePayBusiness.ACT_QueryBillStateByBillId.equals(result.getActionName())){

						// Finds the row whose SaleId matches BusinessId ignoring case; statuses -1
						// and 2 both show as "-1", and the loop stops at the first match.
						JSONObject jsonObject = result.getData().getJSONObject("Data");
						String billId = jsonObject.getString("BusinessId");
						int payState = jsonObject.getInt("OrderStatus");
						int size = listData.size();
						for (int i = 0; i < size; i++) {
							if(listData.get(i).containsKey("SaleId") && billId.toLowerCase().equals(listData.get(i).get("SaleId").toString().toLowerCase())){
								if(-1 == payState || 2 == payState){
									listData.get(i).put(PtSaleListDataAdapter.PARAM_PayOrderStatus, "-1");
								}else{
									listData.get(i).put(PtSaleListDataAdapter.PARAM_PayOrderStatus, payState+"");
								}

								adapter.notifyDataSetChanged();

								break;
							}
						}

					}else if(SalePayBusiness.ACT_QueryBillStateByBillIdForWriteBack.equals(result.getActionName())){

						JSONObject jsonObject = result.getData().getJSONObject("Data");
						int payState = jsonObject.getInt("OrderStatus");
						orderId = jsonObject.getString("BusinessId");

						// Only an unpaid order (status -1) is closed on the payment server; any
						// other status gets a toast.
						if(-1 == payState){
							salePayBusiness.closeOrder(JoyinWiseApplication.sale_pay_url,orderId);
						}else{
							AndroidUtil.showToastMessage(baseContext, "当前订单已支付,不能进行关闭操作.", 1);
						}

					}

				}else {
					// A timeout for this action name offers a retry that shows the list again and
					// refreshes; cancel does nothing.
					if("SaleAndStorageBusiness.ACT_Sale_QuerySales".equals(result.getActionName()) && BusinessData.TimeOutCode.equals(result.getData().getString(BusinessData.RequstState))){
						this.confirm(this.getResources().getString(R.string.time_out_tip), "确定", "取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mPullDownView.setVisibility(View.VISIBLE);
                                llNoDataRoot.setVisibility(View.GONE);
                                onRefresh();
                            }
                        }, PtSaleListActivity::onDialogIgnore);
					}else {
						String msg = result.getData().getString(BusinessData.RP_Message);
						// Lock errors on write-back show as a toast; failures of the listed
						// background actions are silently ignored; all others open a dialog.
						if("ACT_Sale_WriteBackSale".equals(result.getActionName()) && msg.contains("锁")){
							AndroidUtil.showToastMessage(this, msg, 1);
						}else if(SalePayBusiness.ACT_QueryBillStateByBillId.equals(result.getActionName()) || "ACT_RealTime_IO".equals(result.getActionName()) || CommonBusiness.ACT_SaveBuriedPointRecord.equals(result.getActionName())){
							// NOTHING TO DO
						} else
							this.sendMessageToActivity(msg, MessageType.SHOW_DIALOG);
					}
                    // Both flags are reset on every failed reply so the user can search or request
                    // state again.
                    waitingSobState = false;
                    isSearching = false;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Negative button handler for the timeout dialog; it leaves the screen as it is.
	 */
	private static void onDialogIgnore(DialogInterface dialog,int which){}
	
	/**
	 * Sort fields set only from the SelectRank callback in initViews.
	 */
	private String businessNo,clientName,saleAmt;//查询条件
	
	@Override
	public ArrayAdapter<Map<String, Object>> getListDataAdapter() {
		return new PtSaleListDataAdapter(this, this.listData);
	}

	@Override
	public void initListItemKey() {
		// Keys registered here include the fields that onItemClick and handle read back from rows,
		// such as BusiUserId, CreateUserId, BranchId, BusinessType, SaleId and PayOrderStatus.
		listItemKey.add(PtSaleListDataAdapter.PARAM_SaleNo);//销售单号
		listItemKey.add(PtSaleListDataAdapter.PARAM_SaleId);
		listItemKey.add(PtSaleListDataAdapter.PARAM_ClientName);
		listItemKey.add(PtSaleListDataAdapter.PARAM_ClientId);
		listItemKey.add(PtSaleListDataAdapter.PARAM_StrDiscountAmt);
		listItemKey.add(PtSaleListDataAdapter.PARAM_StrDiscountRate);
		listItemKey.add(PtSaleListDataAdapter.PARAM_StrSaleDate);
		listItemKey.add(PtSaleListDataAdapter.PARAM_SaleDate);
		listItemKey.add(PtSaleListDataAdapter.PARAM_StrCreateDate);
		
		listItemKey.add(PtSaleListDataAdapter.PARAM_StrReceAmt);
		listItemKey.add(PtSaleListDataAdapter.PARAM_SaleUserName);
		listItemKey.add(PtSaleListDataAdapter.PARAM_StrSaleAmt);
		listItemKey.add(PtSaleListDataAdapter.PARAM_WriteBack);//单据退货状态
		listItemKey.add(PtSaleListDataAdapter.PARAM_BillState);//是否已结清
		listItemKey.add(PtSaleListDataAdapter.PARAM_StrProductName);
		listItemKey.add(PtSaleListDataAdapter.PARAM_FAReceAmt);
		listItemKey.add(PtSaleListDataAdapter.PARAM_IOState);
		listItemKey.add(PtSaleListDataAdapter.PARAM_AccountType);
		listItemKey.add(PtSaleListDataAdapter.PARAM_PayOrderStatus);
		listItemKey.add(PtSaleListDataAdapter.PARAM_ProductCount);
		listItemKey.add(BusinessData.PARAM_UserName);
		
		listItemKey.add(BusinessData.PARAM_CreateDate);
		listItemKey.add(PtSaleListDataAdapter.PARAM_SaleAmt);
		listItemKey.add("IsRealTimeIO");
		listItemKey.add("IsPrint");
		listItemKey.add("ClientIsStop"); //客户是否停用
		
		listItemKey.add("BusiUserId");
        listItemKey.add("CreateUserId");
        listItemKey.add("BusinessType");
        listItemKey.add("BusiUserId");
        listItemKey.add("CreateUserId");
        listItemKey.add("BranchId");
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Ignores taps while refreshing, taps past the last data row (for example a footer) and
		// taps when business actions are disabled.
		if(this.getIsRefreshing()
				|| position >= listData.size()
				|| !BusiUtil.getBusiCanExcu())	
			return;

		// The local user may open the bill only if permitted for its business user, creator and
		// branch.
		if (!BusiUtil.getLocalUserCanLookOtherBill(listData.get(position).get("BusiUserId").toString(),
				listData.get(position).get("CreateUserId").toString(),listData.get(position).get("BranchId").toString())) {
			AndroidUtil.showToastMessage(this, getString(R.string.no_perm_see_bill), 1);
			return;
		}

		// BusinessType "4" opens the return detail with ReturnId; any other type opens the sale
		// detail with SaleId. Both allow payment but block editing.
		String operType = listData.get(position).get("BusinessType").toString();
		if(listData.get(position).containsKey(PtSaleListDataAdapter.PARAM_SaleId)){
			Object goodsId = listData.get(position).get(PtSaleListDataAdapter.PARAM_SaleId);
			Intent i = new Intent();
			if(operType.equals("4")){
				i.setAction(WiseActions.SaleReturnDetail_Action);
				i.putExtra("ReturnId", goodsId.toString());
			}
			else{
				i.setAction(WiseActions.SaleDetail_Action);
				i.putExtra("SaleId", goodsId.toString());
			}
			i.putExtra("CanPay",true);
			i.putExtra("WriteBack", listData.get(position).get(PtSaleListDataAdapter.PARAM_WriteBack).toString());
			i.putExtra("SaleNo",listData.get(position).get(PtSaleListDataAdapter.PARAM_SaleNo).toString());
			i.putExtra("CanOperate", false);

			startActivity(i);
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// 菜单界面打开的时候点返回按钮会关掉菜单
		if (keyCode == KeyEvent.KEYCODE_BACK && slidingMenu.isMenuShowing()) {
			slidingMenu.toggle();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	@Override
	public void setNoData(boolean isShow)
	{
		if(isShow){
			this.mPullDownView.setVisibility(View.GONE);
			this.llNoDataRoot.setVisibility(View.VISIBLE);

			// An empty list opened from a push means the message was already handled; the toast
			// shows once, then fromPush is cleared.
			if(fromPush){
				AndroidUtil.showToast("您来晚一步，消息已被处理过了");
				fromPush = false;
			}
		}
		else{
			this.mPullDownView.setVisibility(View.VISIBLE);
			this.llNoDataRoot.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The accelerometer is listened to only between onResume and onStop; with no
		// sensorManager, shake-to-help stays off.
		if(sensorManager!=null)
			sensorManager.registerListener(sensorEventListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
		this.initOfflineView();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		if(sensorManager!=null)
			sensorManager.unregisterListener(sensorEventListener);
	}
	
	/**
	 * Opens the help page for the sale list module; sharkHandler calls this on a shake.
	 */
	public void sharkAction(){
		Intent i = new Intent();
		i.setClass(this.baseContext,HelpPageActivity.class);
		i.putExtra("ModuleId", HelpCenterModuleIdConstant.Sale_List);
		startActivity(i);
	}
}
