/*
 * Lists sale bills page by page and lets the user open a bill, start a sale return, void or close
 * a bill, or attach a photo of the paper bill. The list can be narrowed by a sliding filter menu,
 * a typed or scanned search key and a four-way sort bar. query() reads every filter straight from
 * the menu views and hands them to SaleAndStorageBusiness. Every server reply comes back through
 * handle(), which switches on the action name and often sends the next request of a chain. Several
 * flows keep state in fields between a request and its reply: saleId, saleNo, branchId and
 * createUserId for the photo upload, saleId for closing an order, waitingSobState for the add
 * button, and isMultiWarehouse, warehouseIdStr and onlineOrderId for returns. When classType is
 * returnedSale_selectBuy, the screen instead works as a picker for the bill a return is made
 * against.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.activity.BaseListActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.APPUrl;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonBusiness;
import com.obbedor.app.core.common.DateUtil;
import com.obbedor.app.core.common.FileUtil;
import com.obbedor.app.core.common.HelpCenterModuleIdConstant;
import com.obbedor.app.core.common.JoyinWiseSensorEventListener;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.common.net.AsyncRequestUtil;
import com.obbedor.app.core.security.MD5;
import com.obbedor.app.core.views.SearchDropDownView;
import com.obbedor.app.core.views.SearchRemarkEditText;
import com.obbedor.app.core.views.SelectRank;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.JoyinWiseApplication;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.select.list.frombill.SelectBillProductActivity;
import com.obbedor.wise.seller.activity.goods.select.util.ProductSelectLaunchUtil;
import com.obbedor.wise.seller.activity.help.HelpPageActivity;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.adapter.PurchasedListDataAdapter;
import com.obbedor.wise.seller.adapter.SaleListDataAdapter;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import com.obbedor.wise.seller.business.SalePayBusiness;
import com.obbedor.wise.seller.event.ShowRedDotEvent;
import com.obbedor.wise.seller.views.ContentPad;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 销售列表
 */
public class SaleListActivity extends BaseListActivity implements AsyncImageLoader.ImageCallback{

    /**
     * Sends sale queries, write-backs, closes, return checks and photo uploads, and each reply
     * arrives in handle(). onActivityResult replaces it with a new instance just before a photo
     * upload.
     */
    SaleAndStorageBusiness saleBusiness = null;
    CommonBusiness commonBusiness = null;

    /**
     * Null when the launching intent has no classType extra. Every check compares the constant
     * against this field, so null behaves like the normal history mode.
     */
    String classType = "";//列表类型，returnedSale_selectBuy--销售退货选择销售单
    /**
     * Prefills the search box. In return-selection mode a non-empty value also makes onCreate
     * query at once.
     */
    String saleBarCode = "";

    /**
     * Holds the raw rows of the last page the sale query returned. About 500 ms after each
     * successful query, queryPendingBillStates walks it to ask for online payment states.
     */
    JSONArray saleArray = new JSONArray();
	/**
	 * Holds the four sort directions from the sort bar, in the order sale date, sale number,
	 * client name, received amount.
	 */
	private String[] rankValues;
	public static final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * The gallery pick and the camera capture use this same request code, so onActivityResult
	 * handles both in one branch.
	 */
	public static final int PHOTORESOULT = 13;// 结果
	/**
	 * Static, so every instance of this screen shares it. It takes the show-count filter text when
	 * the totals are first drawn, and only the value "1" shows the item count line.
	 */
	public static String showSaleCount = "0";

	/**
	 * Receives messages from the accelerometer listener made in onCreate. A shake opens the help
	 * page unless a help page is already open, and any other message is ignored.
	 */
	Handler sharkHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case BaseActivity.SENSOR_SHAKE:
                    if (!BaseActivity.IsOpenHelpPage) {
                        sharkAction();
                    }
                    break;

                default:
                    break;
            }
        }
    };

	/**
	 * Together with saleNo, branchId and saleId, filled by onUploadPaperClick and read in handle()
	 * when the photo upload reply arrives, so the image is linked to that bill. query() declares
	 * locals with the names createUserId and branchId, which hide these fields inside that method.
	 */
	private String createUserId;
	/**
	 * Starts as desc, so the first query sorts by sale date, newest first. query() takes the first
	 * non-empty of the four sort fields, so a non-empty date sort wins over the other three.
	 */
	private String saleDateSort = "desc";
	private String saleNoSort;
	private String clientNameSort ;
	private String receAmtSort ;

	private View menuView = null;
	private View contentPadView;
	private ContentPad contentPad;
	private String saleNo;
	private String branchId;
	/**
	 * These three fields are copied from the tapped row in return-selection mode. startSaleReturn
	 * and checkWarehousePermAndReturn read them later, so the tap must come before the return
	 * check.
	 */
	private String isMultiWarehouse = "0";
	private String warehouseIdStr = "";
	private String onlineOrderId = "";
	private boolean onlineMode = false;
	/**
	 * Makes the total and count line update only from the first reply after a reLoad. reLoad
	 * clears it, so a new search redraws the totals while later pages leave them alone.
	 */
	private boolean totalShown = false;

	/**
	 * Reads the launch extras before setupViews, because setupViews and the checks below branch on
	 * classType and saleBarCode. In return-selection mode with a barcode it calls query()
	 * directly, which skips the date-order checks that reLoad performs.
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
		// The listener posts shake events to sharkHandler. It is registered in onResume and
		// unregistered in onStop.
		sensorEventListener = new JoyinWiseSensorEventListener(sharkHandler);
		classType = getIntent().getStringExtra("classType");
		saleBarCode = getIntent().getStringExtra("SaledBarCode");
		needSend = getIntent().getBooleanExtra("needSend",false);
    	setupViews();
    	if("returnedSale_selectBuy".equals(classType)){
    		if(StringUtil.isStringNotEmpty(saleBarCode))
    		query();
    	}
		// Outside return selection, a non-head branch on product type 1 sets type "1" on the
		// creator and operator pickers. In return selection the show-count filter is hidden, since
		// the totals line is hidden there as well.
		if(!"returnedSale_selectBuy".equals(classType)){
			//多门店版且当前用户不是总店
			if(BusiUtil.getProductType() == 1 && !UserLoginInfo.getInstances().getIsSysBranch()){
				((SearchDropDownView) menuView.findViewById(R.id.create_user)).setSelectType("1");
				((SearchDropDownView) menuView.findViewById(R.id.operator_user)).setSelectType("1");
				((SearchDropDownView) menuView.findViewById(R.id.create_user)).setQueryCreateUser("1");
			}
		}else{//从退货选择销售单
			menuView.findViewById(R.id.show_sale_count).setVisibility(View.GONE);
		}
		// Applies in both modes: on product type 2 the operator picker gets view type 4.
		if(BusiUtil.getProductType() == 2)
		{
			((SearchDropDownView) menuView.findViewById(R.id.operator_user)).setViewType("4");
		}
    }

	/**
	 * 重新加载列表
	 */
	@Override
	public void reLoad() {
		// Cleared first, so the next query reply redraws the totals. This happens even when a date
		// check below then stops the reload.
		totalShown = false;

		//校验创建时间
		String createStartDate_str = ((SearchDropDownView) menuView.findViewById(R.id.createStartDate)).getText();
		String createEndDate_str = ((SearchDropDownView) menuView.findViewById(R.id.createEndDate)).getText();

		// The dates are compared as strings with compareTo. Equal values give 0 and pass. Any
		// positive result, meaning the start text sorts after the end text, shows the tip and
		// returns without reloading. If either side is empty, the pair is not checked.
		if(StringUtil.isStringNotEmpty(createStartDate_str) && StringUtil.isStringNotEmpty(createEndDate_str))
		{
			int com = createStartDate_str.compareTo(createEndDate_str);//开始时间和结束时间比较，大于0表示开始时间晚于结束时间
			if(com >= 1)
			{
				alert(getString(R.string.create_date_tip));
				return;
			}
		}
		//校验业务日期
		String saleterStartDate_str = ((SearchDropDownView) menuView.findViewById(R.id.saleStartDate)).getText();
		// Same rule for business dates. A failure here also stops the delivery date check below
		// from running.
		String saleterEndDate_str = ((SearchDropDownView) menuView.findViewById(R.id.saleEndDate)).getText();

		if(StringUtil.isStringNotEmpty(saleterStartDate_str) && StringUtil.isStringNotEmpty(saleterEndDate_str))
		{
			int com = saleterStartDate_str.compareTo(saleterEndDate_str);//开始时间和结束时间比较，大于0表示开始时间晚于结束时间
			if(com >= 1)
			{
				alert(getString(R.string.busi_date_tip));
				return;
			}
		}

		//校验交货日期
		String deliverDateStartDate_str = ((SearchDropDownView) menuView.findViewById(R.id.deliverStartDate)).getText();
		String deliverDateEndDate_str = ((SearchDropDownView) menuView.findViewById(R.id.deliverEndDate)).getText();

		if(StringUtil.isStringNotEmpty(deliverDateStartDate_str) && StringUtil.isStringNotEmpty(deliverDateEndDate_str))
		{
			int com = deliverDateStartDate_str.compareTo(deliverDateEndDate_str);//开始时间和结束时间比较，大于0表示开始时间晚于结束时间
			if(com >= 1)
			{
				alert(getString(R.string.delivery_date_tip));
				return;
			}
		}

    	// Reached only after all three date pairs pass.
    	super.reLoad();
	}

    String searchKey = "";//搜索关键字
    public EditText et_key;

	/**
	 * 初始化界面，
	 */
	private void setupViews() {
		// The page size is fixed to the small page size, which matches the size query() sends to
		// the server.
		nowPageSize = APPConstants.PageMinSize;

		// The filter menu must exist before anything below reads menuView, including the
		// permission branch.
		slidingMenu = initSlidingMenu(R.layout.sale_list_menu);
		menuView = slidingMenu.getMenu();

		// Without view permission the screen shows a toast and asks to finish. For a non-head
		// branch, the branch filter is hidden and the warehouse picker is bound to the user's own
		// branch.
		if(!BusiUtil.getPermByMenuId(saleMenuId, BusiUtil.PERM_VIEW)){
			AndroidUtil.showToastMessage(SaleListActivity.this, getResources().getString(R.string.no_perm), Toast.LENGTH_LONG);
			finish();
		}else if(!UserLoginInfo.getInstances().getIsSysBranch()){
			//非总店默认只能查看本门店的销售记录
			menuView.findViewById(R.id.branch).setVisibility(View.GONE);
			((SearchDropDownView) menuView.findViewById(R.id.warehouse_search)).setBranchId(UserLoginInfo.getInstances().getBranchId());
			((SearchDropDownView) menuView.findViewById(R.id.warehouse_search)).showLine(false);
		}

		//消息推送打开的
		if(getIntent().hasExtra("PushType")){
		    // A push with PushType 3 goes to the stock-out list instead when BaseActivity.IsOpenIO
		    // is 1. Every push sets fromPush, so that query() loads the pushed date.
		    if(getIntent().getStringExtra("PushType").equals("3") && BaseActivity.IsOpenIO == 1){
                Intent wiseActionIntent = new Intent();
                wiseActionIntent.putExtra("PushType", getIntent().getStringExtra("PushType"));
                wiseActionIntent.putExtra("StartDate", BusiUtil.getValueFromIntent(getIntent(), "StartDate"));
                wiseActionIntent.setAction(WiseActions.IOOutList_Action);
                startActivity(wiseActionIntent);
                finish();
            }
			fromPush = true;
			if(!BusiUtil.isOnlinePattern()){
				AndroidUtil.showToast(getResources().getString(R.string.not_online_data_tip));
				onlineMode = false;
			}else
				onlineMode = true;
			if(!LoginActivity.IsCanEditData){
				String yqtx = getResources().getString(R.string.not_online_data_tip1);
				alert(yqtx, getString(R.string.change_new_sob), "友情提醒", "确认", null, 1);
				onlineMode = false;
			}else{
				onlineMode = true;
			}
		}

		// Posted as sticky, so an EventBus subscriber that registers later still receives this
		// request to hide the sale red dot.
		EventBus.getDefault().postSticky(new ShowRedDotEvent(ShowRedDotEvent.EventType.EVENT_TYPE_HIDE_RED_DOT, "SaleListActivity"));

		//当前用户的产品类型
		if(1 == BusiUtil.getProductType()){
			//非总店默认只能查看本门店的销售记录
			if(!UserLoginInfo.getInstances().getIsSysBranch()){
				menuView.findViewById(R.id.branch).setVisibility(View.GONE);
				((SearchDropDownView) menuView.findViewById(R.id.warehouse_search)).setBranchId(UserLoginInfo.getInstances().getBranchId());
				((SearchDropDownView) menuView.findViewById(R.id.warehouse_search)).showLine(false);
			}else{//总店可以查看所有数据
				menuView.findViewById(R.id.branch).setVisibility(View.VISIBLE);
			}
		}else if(0 == BusiUtil.getProductType() || 51 == BusiUtil.getProductType()){
			// Product types 0 and 51 hide the branch filter. Every type other than 0, 1 and 51
			// also hides the warehouse and print state filters.
			menuView.findViewById(R.id.branch).setVisibility(View.GONE);
			((SearchDropDownView) menuView.findViewById(R.id.warehouse_search)).showLine(false);
		}else{
			menuView.findViewById(R.id.branch).setVisibility(View.GONE);
			menuView.findViewById(R.id.warehouse_search).setVisibility(View.GONE);
			((SearchDropDownView) menuView.findViewById(R.id.operator_user)).showLine(false);
			((SearchDropDownView) menuView.findViewById(R.id.print_state)).setVisibility(View.GONE);
		}

        TitleBarView titleBar = (TitleBarView)findViewById(R.id.titleBar);
		// The business helpers are created here, after the permission check, and query() and the
		// handlers rely on them being non-null.
		commonBusiness = new CommonBusiness(this);
		saleBusiness = new SaleAndStorageBusiness(this);
        payBusiness = new SalePayBusiness(this);

		// The add button appears only with add permission and only outside return selection. The
		// totals line is likewise shown only in history mode.
		titleBar.setBtnRightSecond(R.drawable.title_filter_btn, this::onFilterMenuClick, "销售搜索");

		if(!"returnedSale_selectBuy".equals(classType)){
			if(BusiUtil.getPermByMenuId(saleMenuId, BusiUtil.PERM_ADD))
				titleBar.setBtnRightFirst(R.drawable.title_add_btn, this::onSOBCheckClick, "新增销售");
			titleBar.setTitle("销售历史");
			((TextView)findViewById(R.id.totalAmt)).setVisibility(View.VISIBLE);
		}else{
			titleBar.setTitle("选择销售单");
			((TextView)findViewById(R.id.totalAmt)).setVisibility(View.GONE);
		}

		LinearLayout llFinish = (LinearLayout) menuView.findViewById(R.id.ll_finish_btn);
		llFinish.setOnClickListener(finishClickListener);
		llFinish.setAddStatesFromChildren(true);
		((Button) menuView.findViewById(R.id.finish_btn)).setOnClickListener(finishClickListener);
		LinearLayout llSearch = (LinearLayout) findViewById(R.id.ll_search);
		llSearch.setAddStatesFromChildren(true);
		SelectRank select_rank = (SelectRank) findViewById(R.id.select_rank);

		if(!BusiUtil.isOnlinePattern()){//单机模式下销售跟库存的排序功能不可用
			select_rank.setViewGone(2);
		}
		select_rank.setSaleTxt();
		// Each change on the sort bar copies all four directions and reloads. query() then uses
		// the first non-empty one in the order date, number, client, amount. For example, the
		// states empty, asc, empty, empty give a SaleNo ascending sort.
		select_rank.setrank(() -> {
			rankValues = select_rank.getstate();
			saleDateSort = rankValues[0];
			saleNoSort = rankValues[1];
			clientNameSort = rankValues[2];
			receAmtSort = rankValues[3];
			reLoad();
		});
		// The rank bar and the search row swap places. Tapping the rank area shows the search box
		// with the keyboard. The rank icon hides it again and marks the bar red while a keyword is
		// still typed.
		findViewById(R.id.ll_search_rank).setOnClickListener(v -> showSearchInput(select_rank, llSearch, v));
		findViewById(R.id.iv_rank).setOnClickListener(v -> hideSearchInput(select_rank, llSearch, v));
		et_key = (EditText) findViewById(R.id.search_key);
		et_key.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				// Clearing the box, by hand or with the clear button, resets the keyword and page
				// mode and reloads at once. Typing only swaps the scan button for the clear
				// button; the search itself runs on the keyboard action below.
				if(StringUtil.isStringEmpty(et_key.getText().toString())){
					findViewById(R.id.btn_bar).setVisibility(View.VISIBLE);
					findViewById(R.id.btn_clear).setVisibility(View.GONE);
					searchKey = "";
					queryType = "1";
					reLoad();
				}else{
					findViewById(R.id.btn_bar).setVisibility(View.GONE);
					findViewById(R.id.btn_clear).setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		et_key.setOnEditorActionListener((v, actionId, event) -> {
            // IME_NULL is the action code sent for an Enter key event, so a hardware Enter also
            // searches. isSearching blocks repeat submits until handle() clears it on any reply.
            // Returning false leaves the action unconsumed.
            if(actionId==EditorInfo.IME_ACTION_SEARCH
            		|| actionId == EditorInfo.IME_NULL ||
            		actionId == EditorInfo.IME_ACTION_GO){
        		if(!isSearching){
        			searchKey = et_key.getText().toString();
        			queryType = "1";//默认查询本页
        			isSearching = true;
        			reLoad();
        		}
            }
            return false;
        });
        findViewById(R.id.btn_clear).setOnClickListener(this::onClearKeyClick);
        findViewById(R.id.btn_bar).setOnClickListener(this::onScanClick);

		// A prefilled barcode becomes the keyword right away, so the first query is already
		// filtered by it.
		et_key.setText(saleBarCode);
        if(StringUtil.isStringNotEmpty(saleBarCode)){
        	searchKey = et_key.getText().toString();
        	findViewById(R.id.btn_bar).setVisibility(View.GONE);
			findViewById(R.id.btn_search).setVisibility(View.VISIBLE);
		}
        //清空条件
        menuView.findViewById(R.id.clear_btn).setOnClickListener(this::onClearFilterClick);

        SearchDropDownView writeBackSearch = (SearchDropDownView) findViewById(R.id.write_back_search);

        // Return selection hides the real-time stock-out and write-back filters. Otherwise the
        // real-time stock-out setting is requested, and its reply may hide io_state again.
        if("returnedSale_selectBuy".equals(classType)){//从退货选择销售单 不显示即时出库信息
        	menuView.findViewById(R.id.io_state).setVisibility(View.GONE);
        	writeBackSearch.setVisibility(View.GONE);
        }else{
        	menuView.findViewById(R.id.io_state).setVisibility(View.VISIBLE);
        	writeBackSearch.setVisibility(View.VISIBLE);
        	queryRealTimeIO();
        }


	}

	//默认只显示本页，点击查询全部，本页标识queryType =2
	String queryType = "1";
	/**
	 * Bound through finishClickListener to the menu's finish button and its row. Applying the
	 * filters therefore always searches all pages rather than only the current one.
	 */
	final void onQueryAllClick(View view) {
		queryType = "2";
		reLoad();
	}

    private View.OnClickListener finishClickListener = this::onQueryAllClick;

	/**
	 * The keyboard is closed before the menu slides in, so it does not cover the filters.
	 */
	final void onFilterMenuClick(View view) {
		et_key.clearFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et_key.getWindowToken(),0);
		slidingMenu.showMenu();
	}

	private boolean fromPush = false;
	private boolean needSend = false;
	/**
	 * The add screen opens only after the SOB state reply. The flag set here tells handle() that
	 * the next state reply answers this click. When data editing is locked, only a toast is shown.
	 */
	final void onSOBCheckClick(View view) {
		if(!BusiUtil.getBusiCanExcu()){
			return;
		}
		if(!LoginActivity.IsCanEditData){
			AndroidUtil.showToastMessage(SaleListActivity.this,getResources().getString(R.string.balance_sob_no_edit), Toast.LENGTH_SHORT);
		}else{
			querySOBState();
			waitingSobState = true;
		}
	}

	final void showSearchInput(SelectRank select_rank, LinearLayout llSearch, View view) {
		select_rank.setVisibility(View.GONE);
		llSearch.setVisibility(View.VISIBLE);
		et_key.setFocusable(true);
		et_key.setFocusableInTouchMode(true);
		et_key.requestFocus();
		AndroidUtil.showSoftInputFromWindow(this);
	}

	final void hideSearchInput(SelectRank select_rank, LinearLayout llSearch, View view) {
		select_rank.setVisibility(View.VISIBLE);
		llSearch.setVisibility(View.GONE);
		if(StringUtil.isStringEmpty(et_key.getText().toString())){
			select_rank.showSearchRed(false);
		}else{
			select_rank.showSearchRed(true);
		}
		AndroidUtil.hideSoftInputFromWindow(this);
	}

	final void onClearKeyClick(View view) {
		et_key.setText("");
	}

	 /**
	  * Sent with request code 0 and the ScanHint and Searchkey extras. onActivityResult reads the
	  * scanned text from SCAN_RESULT, or from Barcode when the result code is 222.
	  */
	 final void onScanClick(View view) {
		 Intent wiseActionIntent = new Intent(WiseActions.Scan_Action);
		 wiseActionIntent.putExtra("ScanHint", "请扫描 单据编号");
		 wiseActionIntent.putExtra("Searchkey", true);
		 startActivityForResult(wiseActionIntent, 0);
    }

	final void onClearFilterClick(View view) {
		clearFilters();
	}

	//请求即时出库信息
	private void queryRealTimeIO(){
		try {
			// The reply, ACT_RealTime_IO, updates BaseActivity.IsOpenIO in handle(). A JSON error
			// here is only logged.
			saleBusiness.queryRealTimeIO();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Resets every menu filter to empty, except write_back_search and show_sale_count, which go to
	 * "0". It also drops the warehouse picker's branch binding set in setupViews. It does not
	 * reload; the next finish click or search applies the cleared filters.
	 */
	void clearFilters(){
		((SearchDropDownView)menuView.findViewById(R.id.createStartDate)).setText("");
		((SearchDropDownView)menuView.findViewById(R.id.createEndDate)).setText("");
		((SearchDropDownView)menuView.findViewById(R.id.saleStartDate)).setText("");
		((SearchDropDownView)menuView.findViewById(R.id.saleEndDate)).setText("");
		((SearchDropDownView)menuView.findViewById(R.id.create_user)).setText("");
		((SearchDropDownView) menuView.findViewById(R.id.branch)).setText("");
		((SearchDropDownView) menuView.findViewById(R.id.contacts_search)).setText("");
		((SearchDropDownView) menuView.findViewById(R.id.operator_user)).setText("");
		((SearchDropDownView) menuView.findViewById(R.id.warehouse_search)).setText("");
		((SearchDropDownView) menuView.findViewById(R.id.warehouse_search)).setBranchId("");
		((SearchDropDownView) menuView.findViewById(R.id.write_back_search)).setText("0");
		((SearchDropDownView) menuView.findViewById(R.id.show_sale_count)).setText("0");
		//清空即时出库信息
		((SearchDropDownView) menuView.findViewById(R.id.io_state)).setText("");
		((SearchRemarkEditText) menuView.findViewById(R.id.remark)).setText("");
		((SearchDropDownView) menuView.findViewById(R.id.bill_type)).setText("");//是否单据
		((SearchDropDownView) menuView.findViewById(R.id.deliverStartDate)).setText("");//交货日期开始
		((SearchDropDownView) menuView.findViewById(R.id.deliverEndDate)).setText("");//交货日期结束
		((SearchDropDownView) menuView.findViewById(R.id.print_state)).setText("");//打印状态
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Gallery and camera results share this branch. A content Uri is turned into a file Uri
		// through its file path, and any other Uri is used as is. Null data with result -1
		// (RESULT_OK) means the camera wrote temp.jpg to external storage; that file gets a name
		// built from the current time.
		if(requestCode == PHOTORESOULT){ //从图库选择或拍照的回调
			imageUri = null;
			if(data != null){
				// No Uri means nothing was picked, and the method returns before reaching the
				// filter branches below.
				if(data.getData() == null)
					return;
				if(!data.getData().toString().startsWith("content://"))
					imageUri = data.getData();
				else{
					imageUri = Uri.fromFile(new File(BusiUtil.getFilePathFromContentUri(data.getData(), getContentResolver())));
				}
				imageName = BusiUtil.getImgName(imageUri.toString());
			}else if (resultCode == -1){
	        	 imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/temp.jpg"));  
	        	 imageName = "图片"+new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis()))+".jpg";  
             }
			if(imageUri != null){
				// The test looks for the text anywhere in the whole Uri. A name ending in .jpeg
				// does not contain .jpg and is rejected, while any Uri containing .jpg somewhere
				// passes.
				if(!imageUri.toString().contains(".jpg") && !imageUri.toString().contains(".png") &&
						!imageUri.toString().contains(".JPG") && !imageUri.toString().contains(".PNG")){
					AndroidUtil.showToastMessage(this, this.getResources().getString(R.string.picture_format_error), Toast.LENGTH_SHORT);
				}else{
					try{
						File file = new File(imageUri.getPath());
						// The limit is 6 * 1024 * 1024 = 6,291,456 bytes, so a 7,000,000-byte file
						// shows the too-large toast and stops. If reading the length throws, the
						// size check is skipped and the upload goes on.
						if(file.length() > 6 * 1024 * 1024){
							AndroidUtil.showToastMessage(this, this.getResources().getString(R.string.picture_too_larger), Toast.LENGTH_LONG);
							return;
						}
					}catch(Exception e){
						e.printStackTrace();
					}

					photoBitmap = loadBitmapFromUri(imageUri);

					if(photoBitmap != null){
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						photoBitmap.compress(Bitmap.CompressFormat.JPEG, 75, baos);

		                // The bitmap is encoded as JPEG quality 70 and then Base64 for the
		                // request. The ACT_UploadProductPhotoLogo reply then calls insertImg with
		                // the bill fields stored by onUploadPaperClick, and the
		                // ACT_INSERT_UPLOADIMAGE reply reloads the list.
		                String imageStr = getBitmapStrBase64(photoBitmap);
		                FileUtil.saveBitmap(photoBitmap);
		                saleBusiness = new SaleAndStorageBusiness(this);
						try {
							saleBusiness.uploadProductPhoto(imageStr);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}


		// Result code 222 is tested before the request code, so any caller that returns 222 with
		// Barcode sets the keyword and reloads. Each other request code fills one filter, and only
		// when the Id extra is present. The exception is print state (48), which reads Type and
		// TypeStr without that check.
		if(data != null){
			if(resultCode == 222){//其它界面调用
				String result = "";
				result = data.getStringExtra("Barcode");
				et_key.setText(result);
				searchKey = et_key.getText().toString();
				reLoad();
			}else if (requestCode == 0){
				if (resultCode == android.app.Activity.RESULT_OK) {
					String result = data.getStringExtra("SCAN_RESULT");
					et_key.setText(result);
					searchKey = et_key.getText().toString();
					reLoad();
				}
	    	}else if(10 == requestCode){ 	//客户
	    		if(data.hasExtra("RelateId")){
	    			((SearchDropDownView) menuView.findViewById(R.id.contacts_search)).setText(
	    					data.getStringExtra("RelateId"),
	    					data.getStringExtra("RelateName"));
	    		}	
	    	}else if(2 == requestCode){ 	//门店
	    		if(data.hasExtra("Id")){
	    			((SearchDropDownView) menuView.findViewById(R.id.branch)).setText(
	    					data.getStringExtra("Id"),
	    					data.getStringExtra("Name"));
	    		}
	    	}else if(3 == requestCode){ 	//仓库
	    		if(data.hasExtra("Id")){
	    			((SearchDropDownView) menuView.findViewById(R.id.warehouse_search)).setText(
	    					data.getStringExtra("Id"),
	    					data.getStringExtra("Name"));
	    		}
	    	}
			else if(4 == requestCode){ 	//操作人
	    		if(data.hasExtra("Id")){
	    			((SearchDropDownView) menuView.findViewById(R.id.operator_user)).setText(
	    					data.getStringExtra("Id"),
	    					data.getStringExtra("Name"));
	    		}
	    	}
			else if(5 == requestCode){ 	//创建人
	    		if(data.hasExtra("Id")){
	    			((SearchDropDownView) menuView.findViewById(R.id.create_user)).setText(
	    					data.getStringExtra("Id"),
	    					data.getStringExtra("Name"));
	    		}
	    	}
			else if (requestCode == 102) {//即时出库状态
				if (data != null) {
					if (data.hasExtra("Id")) {
						((SearchDropDownView) menuView.findViewById(R.id.io_state)).setText(
								data.getStringExtra("Id"),
								data.getStringExtra("Name"));
					}
				}
			}else if (requestCode == 103) {//是否单据
				if (data != null) {
					if (data.hasExtra("Id")) {
						((SearchDropDownView) menuView.findViewById(R.id.bill_type)).setText(
								data.getStringExtra("Id"),
								data.getStringExtra("Name"));
					}
				}
			} else if (requestCode == 48) {//打印状态
				if (data != null) {
					((SearchDropDownView) menuView.findViewById(R.id.print_state)).setText(
							data.getStringExtra("Type"),
							data.getStringExtra("TypeStr"));
				}
			}
		}
	}

	@Override
	public int getLayout() {
		return R.layout.sale_list;
	}

	//SOB状态
	public void getSOBState(BusinessData responseData)
			throws JSONException {
			// state and canChangeStore() come from the base class. The add screen opens only when
			// canChangeStore() allows it, with the isFromList extra set to true.
			state = responseData.getData().getInt(BusinessData.PARAM_DATA);
			if(canChangeStore()){	//如果可更改
				Intent wiseActionIntent = new Intent();
				wiseActionIntent.setAction(WiseActions.SaleAdd_Action);
				wiseActionIntent.putExtra("isFromList", true);
				startActivity(wiseActionIntent);
			}

	}

	@Override
	public void query() {
		try {
			// Marks when the request starts. The first-page reply in handle() uses it, with the
			// reply time, for the record of module 1011.
			inPageTime = DateUtil.formatDateTime(new Date());

			String writeBack = ((SearchDropDownView) menuView.findViewById(R.id.write_back_search)).getText();

			String createDateStart = ((SearchDropDownView) menuView.findViewById(R.id.createStartDate)).getText();
			String createDateEnd = ((SearchDropDownView) menuView.findViewById(R.id.createEndDate)).getText();

			String saleterStartDate = ((SearchDropDownView) menuView.findViewById(R.id.saleStartDate)).getText();
			String saleterEndDate = ((SearchDropDownView) menuView.findViewById(R.id.saleEndDate)).getText();

			String createUserId = ((SearchDropDownView) menuView.findViewById(R.id.create_user)).getSelectValue();
			String saleUserId = ((SearchDropDownView) menuView.findViewById(R.id.operator_user)).getSelectValue();

			String warehouseId = ((SearchDropDownView) menuView.findViewById(R.id.warehouse_search)).getSelectValue();
			// Single quotes are removed from the remark, and surrounding spaces trimmed, before it
			// is sent.
			String remark = ((SearchRemarkEditText)menuView.findViewById(R.id.remark)).getText().toString().replace("\'", "").trim();
			String branchId = ((SearchDropDownView) menuView.findViewById(R.id.branch)).getSelectValue();
			String clientId = ((SearchDropDownView) menuView.findViewById(R.id.contacts_search)).getSelectValue();

			//即时出库状态
			String isRealTimeIO = ((SearchDropDownView) menuView.findViewById(R.id.io_state)).getSelectValue();
			String billType = ((SearchDropDownView) menuView.findViewById(R.id.bill_type)).getSelectValue();//是否单据
			String printStr = ((SearchDropDownView) menuView.findViewById(R.id.print_state)).getSelectValue();//打印状态

			String deliverDateStart = ((SearchDropDownView) menuView.findViewById(R.id.deliverStartDate)).getText();
			// needSend (from the intent) and fromPush (from setupViews) are one-shot flags. Each
			// forces an all-pages query with both delivery bounds set to one day, writes that day
			// into the pickers, and then clears itself, so later reloads use the pickers. needSend
			// uses today in yyyy-MM-dd. fromPush uses the StartDate extra and runs second, so it
			// wins when both are set.
			String deliverDateEnd = ((SearchDropDownView) menuView.findViewById(R.id.deliverEndDate)).getText();

			//今日需发货的，交货日期取当天
			if(needSend){
				queryType="2";//查询全部
				deliverDateEnd = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
				((SearchDropDownView)menuView.findViewById(R.id.deliverStartDate)).setText(deliverDateEnd);
				((SearchDropDownView)menuView.findViewById(R.id.deliverEndDate)).setText(deliverDateEnd);
				deliverDateStart = deliverDateEnd;
				needSend = false;
			}
			//消息推送打开的，交货日期取推送的日期
			if(fromPush){
				deliverDateEnd = BusiUtil.getValueFromIntent(getIntent(), "StartDate");
				queryType="2";//查询全部
				((SearchDropDownView)menuView.findViewById(R.id.deliverStartDate)).setText(deliverDateEnd);
				((SearchDropDownView)menuView.findViewById(R.id.deliverEndDate)).setText(deliverDateEnd);
				deliverDateStart = deliverDateEnd;
				fromPush = false;
			}
			String sortName = "";
			String sortDesc = "";
			//排序，四选一
			if(StringUtil.isStringNotEmpty(saleDateSort)){
				sortName = "SaleDate";
				sortDesc = saleDateSort;
			}else if(StringUtil.isStringNotEmpty(saleNoSort)){
				sortName ="SaleNo";
				sortDesc = saleNoSort;
			}else if(StringUtil.isStringNotEmpty(clientNameSort)){
				sortName = "ClientName";
				sortDesc = clientNameSort;
			}else if(StringUtil.isStringNotEmpty(receAmtSort)){
				sortName = "FAReceAmt";
				sortDesc = receAmtSort;
			}

			// Return selection sends the same filters with three fixed flag values changed ("1",
			// "1", "0" instead of "", "0", ""). Both calls page with curPageIndex and the small
			// page size.
			if("returnedSale_selectBuy".equals(classType)){//从退货选择销售单
				saleBusiness.querySales(printStr, "1",billType, isRealTimeIO,
						clientId, branchId, queryType, remark, "1", writeBack,
						warehouseId, searchKey.trim(), createDateStart, createDateEnd, saleterStartDate,
						saleterEndDate, createUserId, saleUserId, "0", curPageIndex, APPConstants.PageMinSize,
						deliverDateStart,deliverDateEnd, sortName, sortDesc);
			} else {
				saleBusiness.querySales(printStr, "",billType, isRealTimeIO,
						clientId, branchId, queryType, remark, "0", writeBack,
						warehouseId, searchKey.trim(), createDateStart, createDateEnd, saleterStartDate,
						saleterEndDate, createUserId, saleUserId, "", curPageIndex, APPConstants.PageMinSize,
						deliverDateStart,deliverDateEnd, sortName, sortDesc);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Called even when building the request throws, so the base class still runs its own query
		// step.
		super.query();
	}

    /**
     * 信息从页面发送到Activity进行处理
     * 
     * @param result
     * @param messageType
     * @see {@link MessageType}
     */
    @Override
    public void handle(Object result, MessageType messageType) {
        // Every server reply lands here and is routed by action name. A successful reply updates
        // the list or the totals, or sends the next request of a chain. A failed reply shows a
        // message, except for the background actions in the failure branch below.
        if (result instanceof BusinessData) {
            BusinessData responseData = (BusinessData) result;
            try {
				if (responseData.getData().getBoolean(BusinessData.RP_IsSuccess)) {
				    if ("SaleAndStorageBusiness.ACT_Sale_QuerySales".equals(responseData.getActionName())) // 查询销售单列表信息
				    {
						// With a date sort, StrSaleDate is passed to addData as the extra key; any
						// other sort passes an empty key.
						if(StringUtil.isStringNotEmpty(saleDateSort)){//若是时间排序，要显示日期
							addData(responseData, SaleListDataAdapter.PARAM_StrSaleDate);
						}
						else
							addData(responseData,"");

						JSONArray data = responseData.getData().getJSONArray("Data");
						// The totals come from the first row of the page, which carries TotalAmt
						// and TotalProductCount for the whole query. An empty page shows a total
						// of 0, and, when counting is on, 共0件.
						if (!this.totalShown){
							this.showSaleCount=((SearchDropDownView) menuView.findViewById(R.id.show_sale_count)).getText();
							if(data.length() > 0){
								((TextView)findViewById(R.id.totalAmt)).setText("合计："+StringUtil.parseMoneySplitView(
										BusiUtil.getValue(data.getJSONObject(0), "TotalAmt"), BaseActivity.MoneyDecimalDigits));
								if("1".equals(showSaleCount)){
									((TextView)findViewById(R.id.saleProduct)).setText("共"+StringUtil.parseCountToStr(
											BusiUtil.getValue(data.getJSONObject(0), "TotalProductCount"))+"件");
									findViewById(R.id.ll_sale_count).setVisibility(View.VISIBLE);
								}else{
									findViewById(R.id.ll_sale_count).setVisibility(View.GONE);
								}
							}
							else{
								((TextView)findViewById(R.id.totalAmt)).setText("合计："+StringUtil.parseMoneySplitView(
										"0", BaseActivity.MoneyDecimalDigits));
								if("1".equals(showSaleCount)){
									((TextView)findViewById(R.id.saleProduct)).setText("共0件");
									findViewById(R.id.ll_sale_count).setVisibility(View.VISIBLE);
								}else{
									findViewById(R.id.ll_sale_count).setVisibility(View.GONE);
								}
							}
							this.totalShown=true;
						}
						// Moving focus to the request_focus view takes it away from the search
						// box.
						findViewById(R.id.request_focus).requestFocus();

						//查询成功时关闭侧边栏
						if (slidingMenu.isMenuShowing()) {
							slidingMenu.toggle();
						}
						// Clearing isSearching lets the next keyboard search through. saleArray
						// now holds only this page, and the delayed message starts the payment
						// state checks for it.
						isSearching = false;
						saleArray = data;        
						billStateHandler.sendMessageDelayed(billStateHandler.obtainMessage(1), 500);
						// Only the first page records the time from query() to this reply.
						if (1 == curPageIndex)
							commonBusiness.saveBuriedPointRecord(1011, inPageTime, DateUtil.formatDateTime(new Date()), BusiUtil.getOperateDescByModuleId(1011));
				    }else if(SaleAndStorageBusiness.ACT_StoreReserve_GetSOBState.equals(responseData.getActionName())){
						// A state reply that was not triggered by the add button only refreshes
						// state.
						if(waitingSobState){
							getSOBState(responseData);
							waitingSobState = false;
						}else{
							state = responseData.getData().getInt(BusinessData.PARAM_DATA);
						}
					}else if("ACT_UploadProductPhotoLogo".equals(responseData.getActionName())){
						// photoUploaded is set only for a non-empty url, but insertImg is sent in
						// either case.
						imageUrl = responseData.getData().getJSONObject(BusinessData.PARAM_DATA).getString("ImageUrl");
						if(StringUtil.isStringNotEmpty(imageUrl))
                            photoUploaded = true;
                        saleBusiness.insertImg(saleId,saleNo,"3",branchId,createUserId,imageUrl,imageName);
					}else if("ACT_INSERT_UPLOADIMAGE".equals(responseData.getActionName())){
						AndroidUtil.showToastMessage(SaleListActivity.this, "图片上传成功", Toast.LENGTH_LONG);
						reLoad();
					}else if("SaleAndStorageBusiness.ACT_Sale_removeSale"
							.equals(responseData.getActionName())) {
						AndroidUtil.showToastMessage(SaleListActivity.this,
								responseData.getData().getString(
										BusinessData.RP_Message), Toast.LENGTH_LONG);
						reLoad();
					} else if( SalePayBusiness.ACT_CloseOrder.equals(responseData.getActionName())){
						// Second step of closing: once the payment order is closed, the sale
						// itself is closed with the saleId stored by onCloseOrderConfirmClick, and
						// the field is then cleared.
						saleBusiness.closeSale(saleId);
						saleId = "";
					}else if( "ACT_Sale_CloseSale".equals(responseData.getActionName())){
						AndroidUtil.showToastMessage(SaleListActivity.this,"订单关闭成功", Toast.LENGTH_LONG);
						reLoad();
					}else if("ACT_Sale_WriteBackSale".equals(responseData.getActionName())){
						AndroidUtil.showToastMessage(SaleListActivity.this,
								responseData.getData().getString(BusinessData.RP_Message),Toast.LENGTH_LONG);
						reLoad();
					}else if("ACT_RealTime_IO".equals(responseData.getActionName())){
						// Only the IsOpenIO row is used. It sets the shared BaseActivity.IsOpenIO,
						// which setupViews also reads when routing a push. A value of 0 hides the
						// real-time stock-out filter; other values leave it as setupViews set it.
						JSONArray io_data = responseData.getData().getJSONArray("Data");
						if(io_data.length()>0){
							int length = io_data.length();
							for(int i=0;i<length;i++){
								JSONObject obj = io_data.getJSONObject(i);
								if(obj.getString("ConfigCode").equals("IsOpenIO")){
									BaseActivity.IsOpenIO = obj.getInt("ConfigValue");
								}
							}
						}

						if(BaseActivity.IsOpenIO == 0)
							menuView.findViewById(R.id.io_state).setVisibility(View.GONE);

					}else if("ACT_isSaleReturnAll".equals(responseData.getActionName())){
						JSONObject data = responseData.getData().getJSONObject("Data");
						// Sent from onItemClick for bills with real-time stock-out and bill state
						// 1, or with IOState 2. A fully returned bill stops with a toast;
						// otherwise the return starts without the warehouse permission check.
						if (data.getBoolean("IsReturnAll")) {
							AndroidUtil.showToastMessage(SaleListActivity.this,"出库的商品已全部退货。",Toast.LENGTH_LONG);
						}else {
							startSaleReturn(data.getString("SaleId"));
						}
					}else if(SalePayBusiness.ACT_QueryBillStateByBillId.equals(responseData.getActionName())){
                        // Matches the reply to a row by SaleId, ignoring case, and stops at the
                        // first match. Statuses -1, 0 and 2 are all stored as -1; other statuses
                        // are stored as their number, so 1 stays 1. Only that row's map changes
                        // before the adapter redraws.
                        JSONObject obj = responseData.getData().getJSONObject("Data");
                        String saleId = obj.getString("BusinessId");
                        int orderStatus = obj.getInt("OrderStatus");
                        int len = listData.size();
                        for(int i=0;i<len;i++){
                            if(listData.get(i).containsKey("SaleId")){
                                if(saleId.toLowerCase().equals(listData.get(i).get("SaleId").toString().toLowerCase())){
                                    if(-1 == orderStatus || 2 == orderStatus || 0 == orderStatus)
                                        listData.get(i).put(SaleListDataAdapter.PARAM_PayOrderStatus, ""+-1);
                                    else
                                        listData.get(i).put(SaleListDataAdapter.PARAM_PayOrderStatus, ""+orderStatus);
                                    adapter.notifyDataSetChanged();//更新数据
                                    break;
                                }
                            }
                        }
                    }else if(SalePayBusiness.ACT_QueryBillStateByBillIdForWriteBack.equals(responseData.getActionName())){
                        // Last check before closing. Statuses -1, 0 and 2 allow closeOrder with
                        // the stored saleId; any other status only shows the already-paid toast.
                        JSONObject obj = responseData.getData().getJSONObject("Data");
                        int orderStatus = obj.getInt("OrderStatus");
                        if(-1== orderStatus || 0 == orderStatus || 2 == orderStatus)
                            payBusiness.closeOrder(JoyinWiseApplication.sale_pay_url,saleId);
                        else
                            AndroidUtil.showToastMessage(baseContext,"当前订单已支付,不能进行关闭操作.",Toast.LENGTH_LONG);
                    }
                } else {
				    //判断是否是超时
                    if("SaleAndStorageBusiness.ACT_Sale_QuerySales".equals(responseData.getActionName()) && BusinessData.TimeOutCode.equals(responseData.getData().getString(BusinessData.RequstState))){
                    	// Only a timed-out sale query offers the retry dialog, and its No button
                    	// does nothing.
                    	confirm(getResources().getString(R.string.time_out_tip), "确定", "取消", this::onTimeOutRetry, SaleListActivity::onDialogNoOp);
                    } else{
                        String msg = responseData.getData().getString(BusinessData.RP_Message);
                        // A write-back failure whose message contains 锁 shows as a toast. Other
                        // failures show a dialog, except bill-state, real-time stock-out and
                        // buried-point replies, which are background requests and stay silent.
                        if("ACT_Sale_WriteBackSale".equals(responseData.getActionName()) && msg.contains("锁")){
                            AndroidUtil.showToastMessage(this,msg, Toast.LENGTH_LONG);
                        }else{
                            if(!SalePayBusiness.ACT_QueryBillStateByBillId.equals(responseData.getActionName()) && !"ACT_RealTime_IO".equals(responseData.getActionName()) && !CommonBusiness.ACT_SaveBuriedPointRecord.equals(responseData.getActionName()))
                                sendMessageToActivity(msg, MessageType.SHOW_DIALOG);
                        }
                    }
                    // This is reset when the SOB check fails. A failed SOB check therefore cannot make a
                    // later, unrelated SOB reply open the add screen.
                    if(SaleAndStorageBusiness.ACT_StoreReserve_GetSOBState.equals(responseData.getActionName()))
                        waitingSobState = false;
					// Cleared on any failure, so the search box can submit again.
					isSearching = false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Overrides dispatchMessage, so every message posted to it, whatever its what value, runs
     * queryPendingBillStates on this handler's thread.
     */
    private Handler billStateHandler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            queryPendingBillStates();
        }
    };
	
	/**
	 * Asks the payment service for the state of each row whose AccountType is not 0, whose
	 * WriteBack is 0 and whose PayOrderStatus is not 1, 8 or 9. A page of 10 rows with 3 such rows
	 * sends 3 requests, each answered separately in handle(). Rows without AccountType are
	 * skipped, but a missing WriteBack or PayOrderStatus key throws and ends the loop.
	 */
	void queryPendingBillStates(){
		try {
			int len = saleArray.length();
			for(int i=0;i<len;i++){
				JSONObject obj = saleArray.getJSONObject(i);
				if(!obj.has("AccountType"))
					continue;
				if(0 == StringUtil.StringToInt(obj.getString("AccountType").toString())){
					continue;
				}
				if(!"0".equals(obj.getString(SaleListDataAdapter.PARAM_WriteBack).toString())){
					continue;
				}
				if("1".equals(obj.getString(SaleListDataAdapter.PARAM_PayOrderStatus).toString()) || "8".equals(obj.getString(SaleListDataAdapter.PARAM_PayOrderStatus).toString()) || "9".equals(obj.getString(SaleListDataAdapter.PARAM_PayOrderStatus).toString()))
					continue;
				payBusiness.queryBillStateByBillId(JoyinWiseApplication.sale_pay_url, obj.getString("SaleId").toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public ArrayAdapter<Map<String, Object>> getListDataAdapter() {
		// The adapter is built over listData itself, so handle() can edit a row map and then call
		// notifyDataSetChanged.
		return new SaleListDataAdapter(SaleListActivity.this, listData);
	}
	
	@Override
	public void initListItemKey() {
		// These are the row keys the list keeps. The click handlers, showContextPad and the
		// bill-state reply in this class read SaleId, AccountType, PayOrderStatus, WriteBack,
		// BusiFilePath and the warehouse keys from listData rows.
		listItemKey.add(SaleListDataAdapter.PARAM_SaleNo);
		listItemKey.add(SaleListDataAdapter.PARAM_SaleId);
		listItemKey.add(SaleListDataAdapter.PARAM_ClientName);
		listItemKey.add(SaleListDataAdapter.PARAM_ClientId);
		listItemKey.add(SaleListDataAdapter.PARAM_StrDiscountAmt);
		listItemKey.add(SaleListDataAdapter.PARAM_StrDiscountRate);
		listItemKey.add(SaleListDataAdapter.PARAM_StrSaleDate);
		listItemKey.add(SaleListDataAdapter.PARAM_SaleDate);
		listItemKey.add(SaleListDataAdapter.PARAM_StrCreateDate);
		listItemKey.add(SaleListDataAdapter.PARAM_StrReceAmt);
		listItemKey.add(SaleListDataAdapter.PARAM_SaleUserName);
		listItemKey.add(SaleListDataAdapter.PARAM_StrSaleAmt);
		listItemKey.add(SaleListDataAdapter.PARAM_WriteBack);
		listItemKey.add(SaleListDataAdapter.PARAM_BillState);
		listItemKey.add(SaleListDataAdapter.PARAM_StrProductName);
		listItemKey.add(SaleListDataAdapter.PARAM_FAReceAmt);
		listItemKey.add(SaleListDataAdapter.PARAM_IOState);
		listItemKey.add(SaleListDataAdapter.PARAM_AccountType);
		listItemKey.add(SaleListDataAdapter.PARAM_PayOrderStatus);
		listItemKey.add(SaleListDataAdapter.PARAM_ProductCount);
		listItemKey.add(BusinessData.PARAM_UserName);
		listItemKey.add(BusinessData.PARAM_CreateDate);
		listItemKey.add(SaleListDataAdapter.PARAM_IsRealTimeIO);
		listItemKey.add(SaleListDataAdapter.PARAM_IsPrint);
		listItemKey.add(SaleListDataAdapter.PARAM_ClientIsStop);
		listItemKey.add(SaleListDataAdapter.PARAM_BusiUserId);
		listItemKey.add(SaleListDataAdapter.PARAM_CreateUserId);
		listItemKey.add(SaleListDataAdapter.PARAM_OnlineOrderId);
		listItemKey.add("BillType");
		listItemKey.add(SaleListDataAdapter.PARAM_BUSIFILEPATH);

		listItemKey.add(SaleListDataAdapter.PARAM_BRANCHID);
		listItemKey.add(SaleListDataAdapter.PARAM_WAREHOUSEISSTOP);
		listItemKey.add(SaleListDataAdapter.PARAM_ISMULTIWAREHOUSE);
		listItemKey.add(SaleListDataAdapter.PARAM_WAREHOUSEISSTR);
		listItemKey.add(SaleListDataAdapter.PARAM_PrintTime);
	}
	/**
	 * True only between an add click and the matching SOB reply; handle() clears it on success and
	 * on failure.
	 */
	boolean waitingSobState = false;

	@Override
	@Instrumented
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		VdsAgent.onItemClick(this, parent, view, position, id);
	    // Taps during a refresh are ignored, as are taps at positions at or past listData.size().
	    if(getIsRefreshing())
	        return;
		if(position < listData.size()){
			if(!BusiUtil.getBusiCanExcu()){
				return;
			}
			if(!listData.get(position).containsKey(SaleListDataAdapter.PARAM_SaleId))
				return;
			String saleId = listData.get(position).get(SaleListDataAdapter.PARAM_SaleId).toString();
			String clientIsStop = listData.get(position).get("ClientIsStop").toString();
			// In return selection the checks run in this order, and the first hit shows its toast:
			// online order while offline, bill state 2, IOState 1, stopped client, stopped
			// warehouse. Bills with real-time stock-out and state 1, or with IOState 2, are
			// checked on the server for a full return; the rest go through the warehouse
			// permission check. The row's warehouse fields are stored first, because those later
			// steps read them.
			if ("returnedSale_selectBuy".equals(classType)){
				isMultiWarehouse = BusiUtil.getValueFromMap(listData.get(position), "IsMultiWarehouse").toString();
				String warehouseIsStop = BusiUtil.getValueFromMap(listData.get(position), "WarehouseIsStop").toString();
				warehouseIdStr = BusiUtil.getValueFromMap(listData.get(position), "WarehouseIdStr").toString();
				String isRealTimeIO = listData.get(position).get("IsRealTimeIO").toString();
				onlineOrderId = BusiUtil.getValueFromMap(listData.get(position), "OnlineOrderId").toString();
				String billState = String.valueOf(listData.get(position).get(PurchasedListDataAdapter.PARAM_BillState));

				if(StringUtil.isStringNotEmpty(listData.get(position).get("OnlineOrderId").toString()) && !BusiUtil.isOnlinePattern()){
					AndroidUtil.showToastMessage(this, getResources().getString(R.string.order_online_ont_online_tip), Toast.LENGTH_LONG);
				}else if("2".equals(billState)){
					AndroidUtil.showToastMessage(this, getResources().getString(R.string.can_not_return), Toast.LENGTH_LONG);
				}else if(listData.get(position).containsKey(PurchasedListDataAdapter.PARAM_IOState) && "1".equals(listData.get(position).get(PurchasedListDataAdapter.PARAM_IOState).toString())){
					AndroidUtil.showToastMessage(this, getResources().getString(R.string.can_not_return_not_out), Toast.LENGTH_LONG);
				}else if (clientIsStop.equals("1")){
					AndroidUtil.showToastMessage(this, getResources().getString(R.string.edit_stop_client_tip), Toast.LENGTH_LONG);
				}else if (warehouseIsStop.equals("1")){
					AndroidUtil.showToastMessage(this, getString(R.string.warehouse_stop_edit), Toast.LENGTH_LONG);
				}else if(("1".equals(isRealTimeIO) && "1".equals(billState)) || "2".equals(listData.get(position).get(PurchasedListDataAdapter.PARAM_IOState).toString())){
					saleBusiness.isSaleReturnAll(saleId.toString());
				}else {
					checkWarehousePermAndReturn(listData.get(position));
				}

			}else{
				// In history mode the detail screen opens with payment allowed and the row's
				// online order id, write-back flag and sale number.
				Intent wiseActionIntent = new Intent();
				wiseActionIntent.setAction(WiseActions.SaleDetail_Action);
				wiseActionIntent.putExtra("SaleId", saleId.toString());
				wiseActionIntent.putExtra("CanPay", true);
				wiseActionIntent.putExtra("OnlineOrderId", listData.get(position).get("OnlineOrderId").toString());
				wiseActionIntent.putExtra("WriteBack", listData.get(position).get(SaleListDataAdapter.PARAM_WriteBack).toString());
				wiseActionIntent.putExtra("SaleNo", listData.get(position).get(SaleListDataAdapter.PARAM_SaleNo).toString());
				startActivity(wiseActionIntent);
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Returns false in return selection, so the long press is not consumed.
		if ("returnedSale_selectBuy".equals(classType)) {
			return false;
		}
		if (!getIsRefreshing() && position < listData.size()) {
			String busiFilePath = BusiUtil.getValueFromMap(listData.get(position), "BusiFilePath");
			String writeBack = String.valueOf(listData.get(position).get(SaleListDataAdapter.PARAM_WriteBack));
			//未上传纸质单据时可选择上传或作废/关闭
			if (StringUtil.isStringEmpty(busiFilePath) && BusiUtil.getProductType() != 2 && canWriteBack(writeBack)) {
				showContextPad(1, position);
			} else {
				tryWriteBack(position);
			}
		}
		return true;
	}

    private String imageUrl = "";
    private String imageName = "";
    private Uri imageUri = null;
    private Bitmap photoBitmap = null;
    private boolean photoUploaded = false;

    /** 
     * 将当前图片缓存到商品图片缓存目录
     * @param url
     * @return 是否缓存成功
     */   
    private boolean cacheProductPhoto(String url){	    	
    	// Writes photoBitmap as JPEG quality 70 into the product photo cache. The file name is the
    	// MD5 of the url plus the url text from its last dot, so a url ending in logo.png gives
    	// the hash followed by .png. An older file with that name is deleted first, so the new
    	// image replaces it.
    	String fileName = "";
		try {
			fileName = MD5.md5(url) + url.substring(url.lastIndexOf("."));
		} catch (Exception e) {
			e.printStackTrace();
		}
    	File filePath = new File(getProductPhotoCachePath());	    	
    	try {
	    	if(!filePath.exists())
	    		filePath.mkdirs(); 
    	} catch (Exception e) {
			e.printStackTrace();
		}    	
    	File cache = new File(getProductPhotoCachePath() + fileName);
    	if(cache.exists())
    		cache.delete(); 
    	boolean isCreatSuccess = false;
		try {
			isCreatSuccess = cache.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		if ( isCreatSuccess )
		{						 
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(cache);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return false;
			}				     				    
			photoBitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);
			try {
				fos.flush();
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		}
    	return true;    	
	}
	
    private Bitmap loadBitmapFromUri(Uri imageUri){
    	// Decodes with RGB_565 at two bytes per pixel, instead of four for ARGB_8888, so a 2000 by
    	// 1500 photo takes 6,000,000 bytes rather than 12,000,000. Returns null when the stream
    	// cannot be opened or the data does not decode, and the caller then skips the upload.
    	Bitmap bm = null;
    	InputStream imageStream = null;
    	try {
			imageStream = getContentResolver().openInputStream(imageUri);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			bm = BitmapFactory.decodeStream(imageStream, null, options);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (imageStream != null) {
				try {
					imageStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
    	return bm;
    }

    /*
     * 使用Base64 把Bitmap转为字符串
     */
    public static String getBitmapStrBase64(Bitmap bitmap){
	    // Base64.DEFAULT wraps the output into lines, and the text is about 4/3 the size of the
	    // JPEG: 30,000 bytes become 40,000 characters plus line breaks.
	    ByteArrayOutputStream baos = new ByteArrayOutputStream();
	    bitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
	    return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    }

    @Override
    public void imageLoaded(ImageView imageView, Drawable imageDrawable, String imageUrl){
		// The cache uses the field this.imageUrl from the upload reply, not the imageUrl
		// parameter. photoUploaded is cleared first, so only the first image loaded after an
		// upload is cached. Every non-null drawable is shown in its view.
		if (imageDrawable != null) {
			if(photoUploaded == true){
                photoUploaded = false;
                photoBitmap = AndroidUtil.drawableToBitamp(imageDrawable);
                cacheProductPhoto(this.imageUrl);
			}

             imageView.setImageDrawable(imageDrawable);
		}
	 }
	/**
	 * 显示底部的ContextPad操作面板
	 *
	 * @param type 0为选择图片来源，其它为单据操作
	 * @param selectId 列表中的位置
	 */
	public void showContextPad(int type, int selectId) {
		// A new ContentPad is built on every call. Type 1, from a long press, offers upload, void
		// or close, and cancel. Choosing upload comes back here with type 0 for the photo source
		// buttons.
		contentPad = new ContentPad(this);
		Map<String, Object> itemMap = listData.get(selectId);
		if (type == 0) {
			contentPad.addButton("从图库选择", R.drawable.btn_select_photo, this::onPickPhotoClick, R.color.white);
			contentPad.addButton("拍照", R.drawable.btn_select_photo, this::onTakePhotoClick, R.color.white);
			contentPad.addButton("取消", R.drawable.btn_cancel, this::onCancelPadClick, R.color.text_color_two);
		} else {
			contentPad.addButton("上传纸质单据", R.drawable.btn_select_photo, v -> onUploadPaperClick(itemMap, selectId, v), R.color.text_color_six);
			int AccountType = StringUtil.StringToInt(listData.get(selectId).get("AccountType").toString());
			String payOrderStatus = listData.get(selectId).get(SaleListDataAdapter.PARAM_PayOrderStatus).toString();
			String btnText = null;
			// AccountType 0 always labels the button 作废. Otherwise PayOrderStatus 1 gives 作废 and
			// any other status gives 关闭, which matches the branch tryWriteBack takes.
			if (0 == AccountType) {
				btnText = "作废";
			} else {
				if ("1".equals(payOrderStatus))
					btnText = "作废";
				else
					btnText = "关闭";
			}
			contentPad.addButton(btnText, R.drawable.btn_select_photo, v -> onItemWriteBackClick(selectId, v), R.color.red);
			contentPad.addButton("取消", R.drawable.btn_cancel, this::hideContentPad, R.color.text_color_two);
		}
		contentPadView = contentPad.setup();

		// The pad is added as a full-screen, non-focusable window anchored at the bottom.
		// setAlpha(140) makes the panel background 140 of 255 opaque, about 55 percent.
		runOnUiThread(() -> {
            WindowManager wm = (WindowManager)SaleListActivity.this.getSystemService(Context.WINDOW_SERVICE);
            WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT ,WindowManager.LayoutParams.MATCH_PARENT,1000,WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,1);
            wmParams.gravity = Gravity.BOTTOM;
            wmParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            contentPadView.findViewById(R.id.contentpdpanel).getBackground().setAlpha(140);
            wm.addView(contentPadView, wmParams);
        });

		contentPad.setOutsideTouchEnable(true);
	}

	final void onPickPhotoClick(View view) {
		contentPad.hidden();
		// The gallery result returns to onActivityResult under PHOTORESOULT, carrying the picked
		// image Uri.
		Intent localIntent = new Intent("android.intent.action.PICK", null);
		localIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
		startActivityForResult(localIntent, PHOTORESOULT);
	}

	final void onTakePhotoClick(View view) {
		contentPad.hidden();
		Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes to temp.jpg on external storage and may return no data. In that case,
		// when the result is OK, onActivityResult reads that same path.
		imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "/temp.jpg")));
		startActivityForResult(imageCaptureIntent, PHOTORESOULT);
	}

	final void onCancelPadClick(View view) {
		contentPad.hidden();
	}

	// 上传图片按钮点击事件
	final void onUploadPaperClick(Map map, int selectId, View view) {
		// Offline mode, missing add permission or locked editing each stop with a toast. Otherwise
		// the bill's id, number, creator and branch are stored for the upload reply, and the pad
		// is rebuilt with the photo source buttons.
		contentPad.hidden();
		if (!BusiUtil.isOnlinePattern()) {
			AndroidUtil.showToastMessage(SaleListActivity.this, getResources().getString(R.string.notOnline_pattern), Toast.LENGTH_SHORT);
		}else if(!BusiUtil.getPermByMenuId(saleMenuId, BusiUtil.PERM_ADD)){
			AndroidUtil.showToastMessage(SaleListActivity.this, getResources().getString(R.string.no_perm), Toast.LENGTH_SHORT);
		}else if(!LoginActivity.IsCanEditData){
			AndroidUtil.showToastMessage(SaleListActivity.this,getResources().getString(R.string.balance_sob_no_edit), Toast.LENGTH_SHORT);
		}else{
			saleId = BusiUtil.getValueFromMap(map, "SaleId");
			saleNo = BusiUtil.getValueFromMap(map,"SaleNo");
			createUserId = BusiUtil.getValueFromMap(map,"CreateUserId");
			branchId = BusiUtil.getValueFromMap(map,"BranchId");
			showContextPad(0, selectId);
		}
	}

	// 写回按钮点击事件
	final void onItemWriteBackClick(int selectId, View view) {
		contentPad.hidden();
		tryWriteBack(selectId);
	}

	// 隐藏悬浮层
	final void hideContentPad(View view) {
		contentPad.hidden();
	}

	private void checkWarehousePermAndReturn(Map<String, Object> map) {
		// The server is asked only for multi-warehouse accounts. Ids come from warehouseIdStr
		// split on commas into a set, so "a,b,a" sends a and b once each. An empty string
		// adds nothing and sends an empty list. The callback re-reads the multi-warehouse flag and
		// then expects either a per-warehouse array or a single boolean.
		JSONObject banchObj = new JSONObject();
		try {
			banchObj.put("UserId", UserLoginInfo.getInstances().getUserId());
			//校验用户是否有单据中商品对应仓库的权限
			if (UserLoginInfo.getInstances().getIsOpenMultiWarehouse()) {
				Set<String> set = new HashSet<String>();
				if (StringUtil.isStringNotEmpty(warehouseIdStr)) {
					String[] split = warehouseIdStr.split(",");
					for (int i = 0; i < split.length; i++) {
						set.add(split[i]);
					}
				}
				Iterator<String> iterator = set.iterator();
				JSONArray array = new JSONArray();
				while (iterator.hasNext()) {
					JSONObject object = new JSONObject().put("WarehouseId", iterator.next());
					array.put(object);
				}
				banchObj.put("WarehouseIds", array);
				AsyncRequestUtil.getInstance(this).request(data -> {
					boolean isCanEdit = false;
					if (UserLoginInfo.getInstances().getIsOpenMultiWarehouse()) {
						isCanEdit = hasAllWarehousePerm(data.getJSONArray("Data"));
					} else {
						isCanEdit = data.getBoolean("Data");
					}
					if (isCanEdit) {
						startSaleReturn(map.get(SaleListDataAdapter.PARAM_SaleId).toString());
					} else {
						AndroidUtil.showToast("无对应仓库权限，不可退货");
					}
				}, banchObj, APPUrl.URL_SaleOrder_isUserHasWarehousePerm);
			} else {
				// Without multi-warehouse, the return starts with no server check.
				startSaleReturn(map.get(SaleListDataAdapter.PARAM_SaleId).toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/*判断是否拥有全部对应仓库的权限*/
	private boolean hasAllWarehousePerm(JSONArray array) throws JSONException {
		// Starts as true, so an empty array grants permission; the first entry with Perm false
		// denies. For Perm values true, false, true the loop stops at index 1 and returns false.
		boolean isHasPerm = true;
		for (int i = 0; i < array.length(); i++) {
			if (!array.getJSONObject(i).getBoolean("Perm")) {
				isHasPerm = false;
				break;
			}
		}
		return isHasPerm;
	}

	private void startSaleReturn(String id) {
		// For multi-warehouse bills, the server is asked whether a warehouse in warehouseIdStr,
		// stored on tap, is stopped; otherwise the return starts at once. When the screen was
		// opened with isFromSelect, result 2 is set for the caller. The screen finishes before the
		// product selection for the return launches with the bill id, onlineOrderId and request
		// code 2.
		if (isMultiWarehouse.equals("1")) {
			JSONObject object = new JSONObject();
			try {
				object.put("WarehouseStr", warehouseIdStr);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			AsyncRequestUtil.getInstance().request(data -> {
				//退货前,需要校验本销售单的仓库是否被停用
				if (data.getJSONObject("Data").getBoolean("WarehouseIsStop")) {
					AndroidUtil.showToast(getString(R.string.warehouse_stop_edit));
				} else {
					if (getIntent().hasExtra("isFromSelect")) {
						setResult(2);
					}
					finish();
					ProductSelectLaunchUtil.launchActivityForBillReturn(this, SelectBillProductActivity.class, id, "", onlineOrderId, "", null, 2);
				}

			}, object, APPUrl.URL_QUERYHASSTOPWAREHOUSE);
		} else {
			if (getIntent().hasExtra("isFromSelect")) {
				setResult(2);
			}
			finish();
			ProductSelectLaunchUtil.launchActivityForBillReturn(this, SelectBillProductActivity.class, id, "", onlineOrderId, "", "", 2);
		}
	}

	/**
	 * The checks run in this order: write-off permission for this bill's creator and business user
	 * together with menu write-back permission, busy state, return-selection mode, online order
	 * while offline, canWriteBack, locked editing, then canChangeStore. Only after all of them
	 * does a dialog ask for confirmation. Callers in this class ignore the boolean result.
	 */
	private boolean tryWriteBack(int position) {
		Map<String, Object> itemData = listData.get(position);

		int accountType = StringUtil.StringToInt(listData.get(position).get("AccountType").toString());
		if(!BusiUtil.getWriteOffOtherBillPermForWriteOffSale(BusiUtil.getValueFromMap(itemData, "CreateUserId"),BusiUtil.getValueFromMap(itemData, "BusiUserId"),accountType)
				||!BusiUtil.getPermByMenuId(saleMenuId, BusiUtil.PERM_WB)){ //没有写回权限，直接返回
			AndroidUtil.showToastMessage(SaleListActivity.this, getResources().getString(R.string.no_perm_writeback), Toast.LENGTH_SHORT);
			return true;
		}

		if(!BusiUtil.getBusiCanExcu())
			return false;

		if("returnedSale_selectBuy".equals(classType))
			return false;
		else if(!BusiUtil.isOnlinePattern() && StringUtil.isStringNotEmpty(itemData.get("OnlineOrderId").toString())){
			showToastMessage(getResources().getString(R.string.order_online_ont_online_tip));
			return true;
		}else if(!canWriteBack(String.valueOf(listData.get(position).get(SaleListDataAdapter.PARAM_WriteBack)))){
			return false;
		}else{
			if(!LoginActivity.IsCanEditData){
				AndroidUtil.showToastMessage(SaleListActivity.this,getResources().getString(R.string.balance_sob_no_edit), Toast.LENGTH_SHORT);
				return false;
			}else{
				final String saleId = String.valueOf(listData.get(position).get(SaleListDataAdapter.PARAM_SaleId));
				if(canChangeStore()){	//如果可更改
					// AccountType 0 confirms a plain write-back. Otherwise PayOrderStatus 1
					// confirms a write-back, 8 and 9 do nothing, and any other status confirms a
					// close through onCloseOrderConfirmClick.
					if(accountType == 0 )
						confirm(getResources().getString(R.string.writeback_bill_tip),
								(dialog, id) -> onWriteBackConfirmClick(saleId, dialog, id));
					else{
						String orderState = listData.get(position).get(SaleListDataAdapter.PARAM_PayOrderStatus).toString();
						if("1".equals(orderState) || "8".equals(orderState) || "9".equals(orderState)){
							if("1".equals(orderState))
								confirm(getResources().getString(R.string.writeback_bill_tip),
										(dialog, id) -> onWriteBackConfirmed(saleId, dialog, id));
						}
						else{
							confirm(getResources().getString(R.string.close_bill_tip),
									(dialog, id) -> onCloseOrderConfirmClick(saleId, dialog, id));
						}
					}

				}
			}
		}
		return true;
	}
	SalePayBusiness payBusiness = null;
	/**
	 * Sends the write-back; the ACT_Sale_WriteBackSale reply shows the server message and reloads.
	 */
	final void onWriteBackConfirmClick(String saleId, DialogInterface dialog, int id) {
		try {
			saleBusiness.writeBackSale(saleId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The saleId field carries the bill through the close chain in handle(): bill state query,
	 * then closeOrder, then closeSale. It is stored only when the server is reachable.
	 */
	final void onCloseOrderConfirmClick(String saleId, DialogInterface dialog, int id) {
		try {
			if(JoyinWiseApplication.isServer_can_connection()){
				this.saleId = saleId;
				payBusiness.queryBillStateByBillIdForWriteBack(JoyinWiseApplication.sale_pay_url, saleId);
			}
			else
				alert("网络异常,不能关闭该单据.");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Both the close-order chain and the photo upload write this field before their requests and
	 * read it when the reply arrives.
	 */
	String saleId = "";
	final void onWriteBackConfirmed(String saleId, DialogInterface dialog, int id) {
		try {
			saleBusiness.writeBackSale(saleId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	final void onTimeOutRetry(DialogInterface dialog, int id) {
        // The retry makes the list visible again before refreshing, because setNoData may have
        // hidden it.
        mPullDownView.setVisibility(View.VISIBLE);
        llNoDataRoot.setVisibility(View.GONE);
		onRefresh();
	}

	static final void onDialogNoOp(DialogInterface dialog, int id) {
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Back closes an open filter menu first; only the next back reaches the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& slidingMenu.isMenuShowing()){
			slidingMenu.toggle();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void setNoData(boolean isNoData){
		// Swaps the list for the empty view. A screen opened from a push also shows a no-data
		// toast once, then clears fromPush.
		if(isNoData){
			mPullDownView.setVisibility(View.GONE);
			llNoDataRoot.setVisibility(View.VISIBLE);
            if(fromPush){
                AndroidUtil.showToast(getResources().getString(R.string.no_data_tip));
                fromPush = false;
            }
		}else{
			mPullDownView.setVisibility(View.VISIBLE);
			llNoDataRoot.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume(){
		super.onResume();
		// sensorManager comes from the base class and may be null, in which case no listener is
		// registered.
		if (sensorManager != null) {// 注册监听器
			sensorManager.registerListener(sensorEventListener,
					sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_NORMAL);
			// 第一个参数是Listener，第二个参数是所得传感器类型，第三个参数值获取传感器信息的频率
		}

		// isRunReloadOnce comes from the base class. When it is set, the list reloads once on
		// returning to this screen, and the flag is cleared before the reload.
		if(isRunReloadOnce){
			isRunReloadOnce = false;
			reLoad();
		}
		initOfflineView();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Matches the registration in onResume, so shakes are ignored while the screen is stopped.
		if (sensorManager != null) {// 注销监听器
			sensorManager.unregisterListener(sensorEventListener);
		}

	}

	/**
	 * 摇一摇，打开帮助页
	 */
	public void sharkAction(){
		// Opens the help page for the sale list module. sharkHandler calls it only when no help
		// page is open.
		Intent i = new Intent();
		i.setClass(baseContext,HelpPageActivity.class);
		i.putExtra("ModuleId", HelpCenterModuleIdConstant.Sale_List);
		startActivity(i);
	}
}
