/*
 * Drives one search screen that looks up products, bills, customers or suppliers by keyword, or
 * shows the matches for a scanned code when it is started with a "Barcode" extra. The chosen type
 * is kept in the static selectType ("1" product, "2" bill, "3" customer, "4" supplier, "" barcode
 * mode) and the keyword in searchKeyStr, and query, initListItemKey, setNoData and the click
 * handlers all read them again. Searches go out through CommonBusiness.searchList from query, and
 * history reads, saves and deletes go through OverallSearchBusiness. Every reply comes back
 * asynchronously to handle, which switches on the action name. For customer and supplier results,
 * handle then sends one amount request per row and patches the matching row as each reply arrives,
 * while onItemClick routes a tapped row to a detail screen chosen from selectType and the row's
 * bill type.
 */
package com.obbedor.wise.seller.activity.main;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseListActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonBusiness;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.task.CheckNetTask;
import com.obbedor.app.core.views.DropDownView;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.JoyinWiseApplication;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.contacts.CustomSupplierDetailActivity;
import com.obbedor.wise.seller.adapter.CustomListDataAdapter;
import com.obbedor.wise.seller.adapter.IOInListDataAdapter;
import com.obbedor.wise.seller.adapter.InventoryCountListAdapter;
import com.obbedor.wise.seller.adapter.MerchandiseListAdapter;
import com.obbedor.wise.seller.adapter.OverallSearchHistoryListAdapter;
import com.obbedor.wise.seller.adapter.OverallSearchListAdapter;
import com.obbedor.wise.seller.adapter.SupplierListDataAdapter;
import com.obbedor.wise.seller.business.FinanacialManagementBusiness;
import com.obbedor.wise.seller.business.OverallSearchBusiness;
import com.obbedor.wise.seller.order.contacts.CustomSupplierOrderDetailActivity;
import com.obbedor.wise.seller.order.sale.OrderOnlineSaleDetailActivity;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OverallSearchActivity extends BaseListActivity implements View.OnClickListener{

	/**
	 * Static, so the value is shared by every instance and outlives a single activity;
	 * initBusinessAndListeners resets it to "1" on each creation, before barcode mode or the
	 * permission setup changes it.
	 */
	public static String selectType = "1";
	/**
	 * Keyword with apostrophes stripped, as every reader of the input does; also static, and reset
	 * to empty on each creation.
	 */
	public static String searchKeyStr = "";

	/**
	 * Last array from a querySearchHistory reply; it is set to null after a delete, which
	 * refreshSearchHistory treats the same as an empty array.
	 */
	JSONArray searchHistory = null;
	/**
	 * Set only by initSearchTypeByPermission, so for admins it stays false and the popup falls
	 * back on isAdmin for the bill option.
	 */
	boolean hasBillPermission = false;
	/**
	 * A new window is built on every showSelectTypepWindow call, and onTypeSelected dismisses it.
	 */
	PopupWindow popupWindow = null;
	TextView typeText = null;
	EditText searchKeyInput = null;
	private ListView historyListView = null;
	private CommonBusiness commonBusiness = null;
	private FinanacialManagementBusiness financeBusiness = null;
	OverallSearchBusiness overallSearchBusiness = null;
	/**
	 * Bill-type filter id sent with every searchList call; it starts empty and changes only when
	 * the bill type picker returns result code 30.
	 */
	String busiTypeId = "";
	private String busiTypeName = "全部";
	/**
	 * Set to "1" only in barcode mode; searchList receives it, and handle uses it to unwrap the
	 * nested result list.
	 */
	private String barcodeMode = "";

	/**
	 * One method reference serves all four popup options, and onTypeSelected tells them apart by
	 * view id.
	 */
	private View.OnClickListener typeClickListener = this::onTypeSelected;

	 /**
	  * Switches the search type from a popup option. The keyword is read first, so text typed but
	  * not yet searched is used with the new type. With a keyword it reruns the search under the
	  * new type and stores the keyword in that type's history; with an empty keyword it shows the
	  * history panel and loads that type's history. Example: keyword "abc" under product, tap
	  * supplier: selectType becomes "4", the list resets and reloads supplier matches, and "abc"
	  * is saved as supplier history.
	  */
	 final void onTypeSelected(View v){
		searchKeyStr = searchKeyInput.getText().toString().replaceAll("'", "");
		if(v.getId() == R.id.product)
		{
			//当选择商品时,隐藏单据类型选择框
			this.findViewById(R.id.filter_busi_type_ll).setVisibility(View.GONE);
			typeText.setText("商品");
			selectType = "1";
		}
		else if(v.getId() == R.id.business)
		{
			typeText.setText("单据");
			selectType = "2";
			//显示单据类型选择框
			this.findViewById(R.id.filter_busi_type_ll).setVisibility(View.VISIBLE);
			// The listener is attached again on each bill selection and opens the same picker as
			// onBillTypeFilterClick.
			this.findViewById(R.id.filter_busi_type).setOnClickListener(this::openBillTypeSelect);
		}
		else if(v.getId() == R.id.client)
		{
			typeText.setText("客户");
			selectType = "3";
			//当选择客户或供应商时,隐藏单据类型选择框
			this.findViewById(R.id.filter_busi_type_ll).setVisibility(View.GONE);
		}
		else if(v.getId() == R.id.supplier)
		{
			//当选择客户或供应商时,隐藏单据类型选择框
			this.findViewById(R.id.filter_busi_type_ll).setVisibility(View.GONE);
			typeText.setText("供应商");
			selectType = "4";
		}

		// This is the window made by the latest showSelectTypepWindow call, which is the only
		// place these option listeners are attached.
		popupWindow.dismiss();
		
		if(StringUtil.isStringNotEmpty(searchKeyStr))
		{
	    	// selectType is already set above, so the list reset and the reload that follow both
	    	// work with the new type.
	    	initBaseList();
	    	reLoad();
			try {
				overallSearchBusiness.saveSearchHistory(searchKeyStr.trim(),selectType);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		else
		{
			this.findViewById(R.id.search_result_list_view).setVisibility(View.GONE);
			this.findViewById(R.id.search_history).setVisibility(View.VISIBLE);
			
			try {
				overallSearchBusiness.querySearchHistory(searchKeyStr.trim(),selectType);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Opens the bill type picker with the current filter id under request code 1, and the choice
	 * comes back to onActivityResult. It does not rerun the search; a new filter applies from the
	 * next query.
	 */
	final void openBillTypeSelect(View v){
		Intent intent = new Intent();
        intent.setAction(WiseActions.OverallBillTypeSelect_Action);
        intent.putExtra("Id", busiTypeId);
        startActivityForResult(intent, 1);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// initViews must run first, because initBusinessAndListeners and the permission setup use
		// searchKeyInput and typeText found there.
		initViews();
		initBusinessAndListeners();
		
	}

	private void initViews() {
		typeText = (TextView) this.findViewById(R.id.type_text);
		searchKeyInput = (EditText) findViewById(R.id.search_key);
		this.findViewById(R.id.search_btn).setOnClickListener(this);
		historyListView = (ListView) this.findViewById(R.id.search_history_list_view);

		//离线模式下使用离线搜索框背景
		if(!BusiUtil.getSharedPreferencesValue(baseContext,
				UserLoginInfo.getInstances().getUserId().toLowerCase() + APPConstants.IsOnlinePatternKey, true)
				&& !login_flag){
			// The preference key is the lowercased user id plus a fixed suffix, and a missing
			// value counts as true. The offline background therefore appears only when the stored
			// flag is false and login_flag is also false.
			this.findViewById(R.id.top_ll).setBackgroundResource(R.drawable.main_search_disonline);
		}else{
			this.findViewById(R.id.top_ll).setBackgroundResource(R.drawable.main_search);
		}

		searchKeyInput.requestFocus();
		// Posting with zero delay runs the keyboard request after the current layout pass, when
		// the field can accept input; the no-history block is then revealed 200 ms later.
		searchKeyInput.postDelayed(
				new Runnable() {
					@Override
					public void run() {
						InputMethodManager imm =
								(InputMethodManager)searchKeyInput.getContext()
										.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.showSoftInput(searchKeyInput,0);
						findViewById(R.id.ll_history_no_data).postDelayed(new Runnable() {
							@Override
							public void run() {
								findViewById(R.id.ll_history_no_data).setVisibility(View.VISIBLE);
							}
						},200);

					}
				}
				,0);
	}

	/**
	 * 初始化业务类、监听器
	 */
	private void initBusinessAndListeners() {
		// Clears static state left by an earlier instance; barcode mode and the permission setup
		// below may overwrite it again.
		selectType = "1";
		searchKeyStr = "";
		commonBusiness = new CommonBusiness(this);
		overallSearchBusiness = new OverallSearchBusiness(this);
		financeBusiness = new FinanacialManagementBusiness(this);

		final EditText editText = (EditText) this.findViewById(R.id.search_key);
		// Each keystroke toggles the clear button and reloads history filtered by the current
		// keyword for the current type; typing alone never runs a search.
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
				if (StringUtil.isStringEmpty(searchKeyInput.getText().toString())) {
					findViewById(R.id.btn_clear).setVisibility(View.GONE);
				} else {
					findViewById(R.id.btn_clear).setVisibility(View.VISIBLE);
				}

				try{
					searchKeyStr = searchKeyInput.getText().toString().replaceAll("'", "");
					overallSearchBusiness.querySearchHistory(searchKeyStr.trim(),selectType);
				}
				catch(JSONException e)
				{
					e.printStackTrace();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});

		findViewById(R.id.btn_clear).setOnClickListener(this);


		editText.setOnEditorActionListener(new TextView.OnEditorActionListener(){
			@Override
		     public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		
		         // Search, Go or a hardware Enter (IME_NULL) start a search; returning false in
		         // every case leaves the keyboard's default handling in place.
		         if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId ==EditorInfo.IME_NULL||actionId ==EditorInfo.IME_ACTION_GO) {
		           // A search still in flight blocks a second one; handle clears isSearching when
		           // a searchList reply arrives or when any reply fails.
		           if(isSearching){
		             return false;
		            }
		
					initBaseList();
					reLoad();
					
					// query reads the input on its own, so reading it here, after reLoad, only
					// feeds the history save below.
					searchKeyStr = searchKeyInput.getText().toString().replaceAll("'", "");
					if(StringUtil.isStringNotEmpty(searchKeyStr))
					{
		            	try{
		            		overallSearchBusiness.saveSearchHistory(searchKeyStr.trim(),selectType);
		            	}catch(JSONException e){
		            		e.printStackTrace();
		            	}
					}
		          }
		         return false;
		     }
			});
		// Barcode mode: the empty selectType makes searchList search across types, and makes
		// initListItemKey and onItemClick use their mixed product-and-bill branches.
		if(this.getIntent().hasExtra("Barcode"))
		{
			barcodeMode = "1";
			selectType = "";
			
			searchKeyStr = this.getIntent().getStringExtra("Barcode");
			// Setting the text also fires the text watcher, so history is queried for the empty
			// type as well.
			searchKeyInput.setText(searchKeyStr);
			
			//直接显示结果
			initBaseList();
	    	reLoad();
	    	
	    	TitleBarView titleBarView = ((TitleBarView)this.findViewById(R.id.titleBar));
	    	titleBarView.setTitle("扫描结果");
	    	titleBarView.setVisibility(View.VISIBLE);
	    	
	    	// The search bar is hidden, so in this mode the keyword and the type cannot be
	    	// changed.
	    	this.findViewById(R.id.top_ll).setVisibility(View.GONE);
		}else{//根据权限在搜索框提示需要搜索的内容(单据,商品,客户等)
			// Non-admins get a starting type chosen by permissions; admins keep type "1" and
			// always get the type picker.
			if(!UserLoginInfo.getInstances().getIsAdmin()){//非管理员根据权限来提示搜索单据,商品,客户等
				initSearchTypeByPermission();
			}else{//管理员可以点击
				findViewById(R.id.select_search_type).setOnClickListener(this);
				try {
					this.searchKeyStr = searchKeyInput.getText().toString().replaceAll("'", "");
					overallSearchBusiness.querySearchHistory(searchKeyStr,selectType);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
	}

	//关键字改变之后需要重新设置
	@Override
	public void query()
	{
		// Read again here, so every page request, including refreshes and the timeout retry, uses
		// the field's current text with apostrophes stripped.
		searchKeyStr = searchKeyInput.getText().toString().replaceAll("'", "");
		isSearching = true;
		try {
			// Requests the page at the inherited curPageIndex, with the fixed middle page size.
			commonBusiness.searchList(barcodeMode, busiTypeId, selectType, searchKeyStr, curPageIndex, APPConstants.PageMiddleSize);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The request is sent before the call is passed on to the base class.
		super.query();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 1 returning data with result code 30 updates the filter; any other code,
		// including a cancel, keeps the old filter.
		if(data!=null&&1==requestCode &&resultCode==30){
			busiTypeId = data.getStringExtra("Id");
			busiTypeName = data.getStringExtra("Name");
			((DropDownView)this.findViewById(R.id.filter_busi_type)).setText(busiTypeName);
		}
	}

	/**
	 * Opens the detail screen for a tapped row. Taps made during a refresh, and taps on positions
	 * with no data row, are ignored. Branches are tried in this order: barcode product row,
	 * product search, bill search or barcode bill row, customer, supplier.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position,
			long arg3) {
		
		// The network check starts before the guards below, so ignored taps also trigger it.
		new CheckNetTask().execute("");
		if(this.getIsRefreshing()){
			return;
		}

		// Positions at or past listData.size() have no data row behind them, such as an extra
		// footer row.
		if (position >= listData.size()){
			return;
		}

		String tempBusiType = BusiUtil.getValueFromMap(listData.get(position), OverallSearchListAdapter.PARAM_BusiType);
		String orderSaleType = BusiUtil.getValueFromMap(listData.get(position),OverallSearchListAdapter.PARAM_OrderSaleType);
		// In barcode mode a row whose bill type is "0" is a product, and its fields sit in a
		// nested "ProInfo" object instead of at the top level of the row.
		if ("".equals(selectType) && "0".equals(tempBusiType))
		{
			JSONObject jsonObject = (JSONObject)listData.get(position).get("ProInfo");
			try {
				String id = jsonObject.getString(MerchandiseListAdapter.PARAM_ProductId);
				Intent intent = new Intent();
				intent.setAction(WiseActions.OverallSearchProductDetail_Action);
				intent.putExtra("ProductId", id.toString());
				startActivity(intent);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		else if("1".equals(selectType))
		{
			
			Object id = listData.get(position).get(MerchandiseListAdapter.PARAM_ProductId);
			
			Intent intent = new Intent();
    		intent.setAction(WiseActions.OverallSearchProductDetail_Action);
    		intent.putExtra("ProductId", id.toString());
			startActivity(intent);
			
		}else if("2".equals(selectType) || "".equals(selectType)){//编号搜索时，也跳转至单据详情
			
			// Both id and write-back are read with toString, so rows in this branch must carry
			// both keys.
			String id = listData.get(position).get(OverallSearchListAdapter.PARAM_BusiId).toString();
			String writeBack = listData.get(position).get(OverallSearchListAdapter.PARAM_WriteBack).toString();
			String SaleNo = BusiUtil.getValueFromMap(listData.get(position),OverallSearchListAdapter.PARAM_BusiNO);
			String busiType = BusiUtil.getValueFromMap(listData.get(position), OverallSearchListAdapter.PARAM_BusiType);

			Intent intent = new Intent();
			// This check stands alone. The if-else chain below starts at "11", so type "1" matches
			// nothing there, skips the online-only types and reaches the final startActivity.
			if ("1".equals(busiType))
			{
	            intent.setAction(WiseActions.SaleDetail_Action);
	            intent.putExtra("SaleId", id);
	            intent.putExtra("CanPay",true);
				intent.putExtra("WriteBack", writeBack);
				intent.putExtra("SaleNo", SaleNo);
			}
			if ("11".equals(busiType))
			{
				if(BusiUtil.getProductType() != 2){
					intent.setAction("com.obbedor.wise.seller.free.action.SaleOrderDetail");
					// The SaleType extra is 2 when the row's order sale type is "2", and 1 for any
					// other value.
					if (orderSaleType.equals("2"))
					{
						intent.putExtra("SaleType",2);
					}else{
						intent.putExtra("SaleType",1);
					}
					intent.putExtra("SaleId", id);
					intent.putExtra("WriteBack", writeBack);
					intent.putExtra("SaleNo", SaleNo);
				}else{
					//零售版暂不支持订单
					return;
				}
			}else if ("2".equals(busiType))
			{
				intent.setAction(WiseActions.SaleReturnDetail_Action);
	            intent.putExtra("ReturnId", id);
			}else if ("3".equals(busiType))
			{
				intent.setAction(WiseActions.BuyDetail_Action);
	            intent.putExtra("BuyId", id);
	            intent.putExtra("WriteBack", writeBack);
			}
			else if ("33".equals(busiType))
			{
				if(BusiUtil.getProductType() != 2){
					intent.setAction("com.obbedor.wise.seller.free.action.buyOrderDetailActivity");
					intent.putExtra("BuyId", id);
					intent.putExtra("WriteBack", writeBack);
				}else{
					//零售版暂不支持订单
					return;
				}

			}
			else if ("4".equals(busiType))
			{
				intent.setAction(WiseActions.BuyReturnDetail_Action);
	            intent.putExtra("ReturnId", id);
			}
			else if ("5".equals(busiType))
			{
				 // flag true means no lock check is needed: that holds when the count status is
				 // neither "1" nor "0", or when the inherited state equals 3. Example: status "0",
				 // state not 3 and writeBack "0" give flag false and isWriteBack false, so the
				 // lock prompt appears and no screen opens.
				 String tempStatus = listData.get(position).get("TakingStatus").toString();
				 boolean flag = !TextUtils.equals("1", tempStatus) && !TextUtils.equals("0", tempStatus);
				 if(3 == state) {
					 flag = true;
				 }
				 // Any write-back value other than "0" counts as written back and also skips the
				 // lock check.
				 boolean isWriteBack = !TextUtils.equals("0", writeBack);
				 if(!flag && !isWriteBack) {//判断账套是否锁定
					 // Users with inventory permission are offered a jump to the count list;
					 // others only see the lock tip, and the tap ends there.
					 if (BusiUtil.getInventoryPerm()){
						 confirm("当前账套未锁定，请先锁定账套","去锁定","取消", this::gotoInventoryCountsList, OverallSearchActivity::onInventoryLockCancel);
						 return;
					 } else{
						 alert(getString(R.string.sob_lock_tip), OverallSearchActivity::onLockTipClose);
						 return;
					 }
				 }
				 String strTakbillId = listData.get(position).get(OverallSearchListAdapter.PARAM_BusiId).toString();
				 // Status "1" or "0" can only reach here when state is 3 or the row is written
				 // back. Such rows open the new-count screen; other statuses open the detail
				 // screen with write-back and status extras.
				 if (TextUtils.equals("1",tempStatus) || TextUtils.equals("0",tempStatus)){//新建单据
				 	intent.setAction(WiseActions.InventoryCountsNew_Action);
				 }else{
				 	intent.putExtra("IsWriteBack", isWriteBack);
				 	intent.putExtra("status", tempStatus);
				 	intent.setAction(WiseActions.InventoryCountsDetail_Action);
				 }
				 intent.putExtra(InventoryCountListAdapter.PARAM_TakBillId, strTakbillId.toString());
			}
			else if ("7".equals(busiType))
			{
				intent.setAction(WiseActions.TransferDetail_Action);
	            intent.putExtra("TranId", id);
			}
			else if("12".equals(busiType))
			{
				intent.putExtra(IOInListDataAdapter.PARAM_IOId, id);
				intent.putExtra(IOInListDataAdapter.PARAM_BusiType, busiType);
				intent.setAction(WiseActions.IOInDetail_Action);
			}
			else if("13".equals(busiType))
			{
				intent.putExtra(IOInListDataAdapter.PARAM_IOId, id);
				intent.putExtra(IOInListDataAdapter.PARAM_BusiType, busiType);
				intent.setAction(WiseActions.IOOutDetail_Action);
			}
			else if("14".equals(busiType)){
				intent.setAction(WiseActions.IncomeAndPaySave_Action);
				intent.putExtra("Id", id);
				intent.putExtra("WriteBack", writeBack);
				intent.putExtra("is_in", false);
			}
			
			// Types 16, 18, 17 and 44 start their own screen, and only when the server is
			// reachable; otherwise an alert says the bill must be viewed online. All other types
			// fall through to the final else.
			if("16".equals(busiType)){
				if (JoyinWiseApplication.isServer_can_connection())
				{
					intent.setAction(WiseActions.ReceivePayAdd_Action);
					intent.putExtra("BusiId", id);
					intent.putExtra("WriteBack", writeBack);
					intent.putExtra("is_pay", true);
					// When BusiUtil reports offline pattern, the screen still opens, but with
					// CanOperate false.
					if(!BusiUtil.isOnlinePattern()){
						intent.putExtra("CanOperate", false);
					}
					startActivity(intent);
				}else{
					alert("付款单必须在线查看，请检查您的网络");
				}
			}
			else if("18".equals(busiType))
			{
				if (JoyinWiseApplication.isServer_can_connection())
				{
					intent.setAction(WiseActions.ReceivePayAdd_Action);
					intent.putExtra("BusiId", id);
					intent.putExtra("WriteBack", writeBack);
					intent.putExtra("is_pay", false);
					if(!BusiUtil.isOnlinePattern()){
						intent.putExtra("CanOperate", false);
					}
					startActivity(intent);
				}else{
					alert("收款单必须在线查看，请检查您的网络");
				}
			}
			else if("17".equals(busiType))
			{
				if (JoyinWiseApplication.isServer_can_connection())
				{
					intent.setAction("com.obbedor.wise.seller.free.action.ClearanceDetailActivity");
					intent.putExtra("WOId", id);
					startActivity(intent);
				}else{
					alert("核销单必须在线查看，请检查您的网络");
				}
			}else if("44".equals(busiType))//网店订单搜索查看
			       {
					if (JoyinWiseApplication.isServer_can_connection())
					{
						intent.setClass(this,OrderOnlineSaleDetailActivity.class);
						intent.putExtra("SaleId", id);
						startActivity(intent);
					}else{
						alert("网店订单必须在线查看，请检查您的网络");
					}
			       }
			else{
				// Reached by types 1, 11, 2, 3, 33, 4, 5, 7, 12, 13 and 14, each of which set its
				// action or class above.
				startActivity(intent);
			}
		} else if ("3".equals(selectType))
		{
			String customId = listData.get(position).get(CustomListDataAdapter.PARAM_CustomId).toString();

			Intent intent = new Intent();
			int productType = BusiUtil.getProductType();
			// Product type 51 opens a different detail screen, which takes the id under "Id"
			// instead of "CSId".
			if (productType == 51) {
				intent.setClass(OverallSearchActivity.this,
						CustomSupplierOrderDetailActivity.class);
				intent.putExtra("Id", customId.toString());
			} else {
				intent.setClass(OverallSearchActivity.this,
						CustomSupplierDetailActivity.class);
				intent.putExtra("CSId", customId.toString());
			}
			intent.putExtra("is_custom",true);
			// TotalAmt carries the receivable text currently in the row, which handle may already
			// have filled from the per-customer amount request.
			intent.putExtra("TotalAmt",listData.get(position).get(CustomListDataAdapter.PARAM_ReceivablesStr).toString());
			startActivity(intent);
			
		}else if ("4".equals(selectType))
		{
			String supplierId = listData.get(position).get(SupplierListDataAdapter.PARAM_SupplierId).toString();
			
			Intent intent = new Intent();
			intent.setClass(OverallSearchActivity.this, CustomSupplierDetailActivity.class);
			intent.putExtra("CSId",supplierId.toString());
			intent.putExtra("is_custom",false);
			// Same idea for suppliers, using the payable text that handle writes into the row.
			intent.putExtra("TotalAmt",listData.get(position).get(SupplierListDataAdapter.PARAM_PayablesStr).toString());
			startActivity(intent);
			
		}
	}

	/**
	 * Confirm callback for the lock prompt: opens the inventory count list and finishes this
	 * screen.
	 */
	final void gotoInventoryCountsList(DialogInterface dialog, int id) {
		 Intent reqIntent = new Intent();
		 reqIntent.setAction(WiseActions.InventoryCountsList_Action);
		 startActivity(reqIntent);
		 finish();
	}
	/**
	 * No-op cancel callback; there is nothing to undo when the lock prompt is dismissed.
	 */
	static final void onInventoryLockCancel(DialogInterface dialog, int id) {
	}
	static final void onLockTipClose(DialogInterface dialog, int id) {
	}
	@Override
	public int getLayout() {
		return R.layout.overall_search;
	}

	@Override
	public ArrayAdapter<Map<String, Object>> getListDataAdapter() {
		return new OverallSearchListAdapter(this,listData);
	}

	/**
	 * Builds the base list's column keys from selectType. The "" case takes both the product keys
	 * and the bill keys plus ProInfo, because barcode results mix both kinds; the other types take
	 * only their own keys. selectType is read at call time, so it must be set before the list is
	 * rebuilt.
	 */
	@Override
	public void initListItemKey() {
		
		if("".equals(selectType))
		{
			listItemKey.add(MerchandiseListAdapter.PARAM_ProductId);
			listItemKey.add(MerchandiseListAdapter.PARAM_ProductName);
			listItemKey.add(MerchandiseListAdapter.PARAM_ProductForm);
			listItemKey.add(MerchandiseListAdapter.PARAM_PropertyList);
			listItemKey.add(MerchandiseListAdapter.PARAM_ProductCode);
			listItemKey.add(MerchandiseListAdapter.PARAM_BarCode);
			listItemKey.add(MerchandiseListAdapter.PARAM_ProductRemark);
			listItemKey.add(MerchandiseListAdapter.PARAM_CurStoreCount);
			listItemKey.add(MerchandiseListAdapter.PARAM_ProductUnitName);
			listItemKey.add(MerchandiseListAdapter.PARAM_ProductImg);
			listItemKey.add(MerchandiseListAdapter.PARAM_SNManage);
			listItemKey.add(MerchandiseListAdapter.PARAM_ProductSalePrice);
			listItemKey.add(MerchandiseListAdapter.PARAM_ProductState);
			
			listItemKey.add(OverallSearchListAdapter.PARAM_BusiType);
			listItemKey.add(OverallSearchListAdapter.PARAM_BusiId);
			listItemKey.add(OverallSearchListAdapter.PARAM_BusiNO);
			listItemKey.add(OverallSearchListAdapter.PARAM_BusiAmt);
			listItemKey.add(OverallSearchListAdapter.PARAM_BusiClientName);
			listItemKey.add(OverallSearchListAdapter.PARAM_BusiSupplierName);
			listItemKey.add(OverallSearchListAdapter.PARAM_StrProductName);
			listItemKey.add(OverallSearchListAdapter.PARAM_BusiRemark);
			listItemKey.add(OverallSearchListAdapter.PARAM_BusiDate);
			listItemKey.add(OverallSearchListAdapter.PARAM_CreateDate);
			listItemKey.add(OverallSearchListAdapter.PARAM_CreateDate);
			listItemKey.add(OverallSearchListAdapter.PARAM_BusiWarehouseIn);
			listItemKey.add(OverallSearchListAdapter.PARAM_BusiWarehouseOut);
		     listItemKey.add(OverallSearchListAdapter.PARAM_BusiProjectName);
		     listItemKey.add(OverallSearchListAdapter.PARAM_BusiBranchIn);
		     listItemKey.add(OverallSearchListAdapter.PARAM_BusiBranchOut);
		     
		     listItemKey.add(OverallSearchListAdapter.PARAM_WriteBack);
			listItemKey.add("TakingStatus");
			listItemKey.add("ProInfo");
			listItemKey.add(OverallSearchListAdapter.PARAM_OrderSaleType);
			 
		}
		else if("1".equals(selectType))
		{
			listItemKey.add(MerchandiseListAdapter.PARAM_ProductId);
			listItemKey.add(MerchandiseListAdapter.PARAM_ProductName);
			listItemKey.add(MerchandiseListAdapter.PARAM_ProductForm);
			listItemKey.add(MerchandiseListAdapter.PARAM_PropertyList);
			listItemKey.add(MerchandiseListAdapter.PARAM_ProductCode);
			listItemKey.add(MerchandiseListAdapter.PARAM_BarCode);
			listItemKey.add(MerchandiseListAdapter.PARAM_ProductRemark);
			listItemKey.add(MerchandiseListAdapter.PARAM_CurStoreCount);
			listItemKey.add(MerchandiseListAdapter.PARAM_ProductUnitName);
			listItemKey.add(MerchandiseListAdapter.PARAM_ProductImg);
			listItemKey.add(MerchandiseListAdapter.PARAM_SNManage);
			listItemKey.add(MerchandiseListAdapter.PARAM_ProductSalePrice);
			listItemKey.add(MerchandiseListAdapter.PARAM_ProductState);
		}else if("2".equals(selectType))
		{
			listItemKey.add(OverallSearchListAdapter.PARAM_BusiType);
			listItemKey.add(OverallSearchListAdapter.PARAM_OrderSaleType);
			listItemKey.add(OverallSearchListAdapter.PARAM_BusiId);
			listItemKey.add(OverallSearchListAdapter.PARAM_BusiNO);
			listItemKey.add(OverallSearchListAdapter.PARAM_BusiAmt);
			listItemKey.add(OverallSearchListAdapter.PARAM_BusiClientName);
			listItemKey.add(OverallSearchListAdapter.PARAM_BusiSupplierName);
			listItemKey.add(OverallSearchListAdapter.PARAM_StrProductName);
			listItemKey.add(OverallSearchListAdapter.PARAM_BusiRemark);
			listItemKey.add(OverallSearchListAdapter.PARAM_BusiDate);
			listItemKey.add(OverallSearchListAdapter.PARAM_CreateDate);
			listItemKey.add(OverallSearchListAdapter.PARAM_CreateDate);
			listItemKey.add(OverallSearchListAdapter.PARAM_BusiWarehouseIn);
			listItemKey.add(OverallSearchListAdapter.PARAM_BusiWarehouseOut);
		     listItemKey.add(OverallSearchListAdapter.PARAM_BusiProjectName);
		     listItemKey.add(OverallSearchListAdapter.PARAM_BusiBranchIn);
		     listItemKey.add(OverallSearchListAdapter.PARAM_BusiBranchOut);
		     
			listItemKey.add(OverallSearchListAdapter.PARAM_WriteBack);
			listItemKey.add("OrderSaleType");
			listItemKey.add("TakingStatus");
			listItemKey.add("BillState");
		}
		else if ("3".equals(selectType))
		{
			listItemKey.add(CustomListDataAdapter.PARAM_CustomName);
			listItemKey.add(CustomListDataAdapter.PARAM_CustomId);
			listItemKey.add(CustomListDataAdapter.PARAM_SupplierId);
			listItemKey.add(CustomListDataAdapter.PARAM_CustomCode);
			listItemKey.add(CustomListDataAdapter.PARAM_ClientLink);
			listItemKey.add(CustomListDataAdapter.PARAM_ClassName);
			listItemKey.add(CustomListDataAdapter.PARAM_InitReceAmt);
			listItemKey.add(CustomListDataAdapter.PARAM_ClientTel);
			listItemKey.add(CustomListDataAdapter.PARAM_ClientEmail);
			listItemKey.add(CustomListDataAdapter.PARAM_AreaName);
			listItemKey.add(CustomListDataAdapter.PARAM_ReceivablesStr);
			listItemKey.add(CustomListDataAdapter.PARAM_DefaultOption);
			listItemKey.add(CustomListDataAdapter.PARAM_IsShared); 
			listItemKey.add(CustomListDataAdapter.PARAM_BranchId);
			listItemKey.add(CustomListDataAdapter.PARAM_CustomRank);
			listItemKey.add("IsStop");
		}else if ("4".equals(selectType))
		{
			listItemKey.add(SupplierListDataAdapter.PARAM_SupplierName);
			listItemKey.add(SupplierListDataAdapter.PARAM_SupplierId);
			listItemKey.add(SupplierListDataAdapter.PARAM_CustomId);
			listItemKey.add(SupplierListDataAdapter.PARAM_InitPayAmt);
			listItemKey.add(SupplierListDataAdapter.PARAM_SupplierCode);
			listItemKey.add(SupplierListDataAdapter.PARAM_ClassName);
			listItemKey.add(SupplierListDataAdapter.PARAM_SupplierLink);
			listItemKey.add(SupplierListDataAdapter.PARAM_SupplierTel);
			listItemKey.add(SupplierListDataAdapter.PARAM_SupplierFax);
			listItemKey.add(SupplierListDataAdapter.PARAM_SupplierEmail);
			listItemKey.add(SupplierListDataAdapter.PARAM_PayablesStr);
			listItemKey.add(SupplierListDataAdapter.PARAM_DefaultOption);
			listItemKey.add(SupplierListDataAdapter.PARAM_IsShared); 
			listItemKey.add(SupplierListDataAdapter.PARAM_BranchId);
			listItemKey.add("IsStop");
		}
	}

	/**
	 * Sends one receivable or payable request for each row of the page just returned. Type "1"
	 * reads the customer id and name; any other value reads the supplier id and name. Example: a
	 * page of 20 customers sends 20 requests, and each reply updates one row in handle.
	 */
	private void queryReceivePayForParties(JSONArray partiesJSONArray,String type) throws JSONException
	{
		int len = partiesJSONArray.length();
		String csId = "";
		String custName = "";
		
		for(int i = 0 ; i < len ; i++)
		{
			JSONObject customerObj = partiesJSONArray.getJSONObject(i);
			if("1".equals(type))
			{
				csId = customerObj.getString(CustomListDataAdapter.PARAM_CustomId);
				custName = customerObj.getString(CustomListDataAdapter.PARAM_CustomName);
			}else
			{
				csId = customerObj.getString(SupplierListDataAdapter.PARAM_SupplierId);				
				custName = customerObj.getString(SupplierListDataAdapter.PARAM_SupplierName);
			} 
			
			financeBusiness.queryReceivePayByCSId(csId,type,custName);
		}
	}
	
	/**
	 * Single callback for every asynchronous reply; only BusinessData is handled. A JSONException
	 * anywhere is printed, and the rest of that reply is skipped.
	 */
	@Override
	public void handle(Object obj, MessageType msgType) {

		try {
			if (obj instanceof BusinessData) {
				BusinessData busiData = (BusinessData)obj;

				JSONObject resultJson = busiData.getData();
				if (resultJson.getBoolean(BusinessData.RP_IsSuccess)) {
					if (CommonBusiness.ACT_searchList.equals(busiData.getActionName())) {
						// Any successful searchList reply ends the in-flight search, so the next
						// search can start.
						isSearching = false;
						
						if(StringUtil.isStringNotEmpty(barcodeMode))//表示扫码特殊处理下
						{           
							// Barcode replies nest the rows under Data.List; putting that array in
							// place of Data gives addData the same shape as other searches.
							JSONArray dataJsonArray = resultJson.getJSONObject(BusinessData.PARAM_DATA).getJSONArray("List"); 
							resultJson.put(BusinessData.PARAM_DATA, dataJsonArray);
						}
						
						this.findViewById(R.id.search_result_list_view).setVisibility(View.VISIBLE);
						this.findViewById(R.id.search_history).setVisibility(View.GONE);
						this.findViewById(R.id.delete_history).setVisibility(View.GONE);
						this.findViewById(R.id.margin_bottom).setVisibility(View.GONE);
						
						// addData adds this page through the base class; the amounts for customer
						// and supplier rows arrive later in separate replies.
						this.addData(busiData,"");
						//搜索客户、供应商时，实时显示金额
						if(selectType.equals("3")||selectType.equals("4"))
						{
							JSONArray partiesJSONArray = busiData.getData().getJSONArray(BusinessData.PARAM_DATA);
							// Maps search type "3" to amount type "1" and "4" to "2", the values
							// that queryReceivePayForParties and the reply branch below test.
							queryReceivePayForParties(partiesJSONArray,(selectType.equals("3")?"1":"2"));
						}
					} else if (OverallSearchBusiness.ACT_querySearchHistory.equals(busiData.getActionName())) {
						
						// The history panel is redrawn from this array every time a history reply
						// arrives.
						searchHistory = busiData.getData().getJSONArray(BusinessData.PARAM_DATA);
						
						refreshSearchHistory();						
						
					} else if (OverallSearchBusiness.ACT_deleteSearchHistory.equals(busiData.getActionName())) {
						
						// After a delete the cached history is dropped, so the empty-state hints
						// for the current type are shown.
						AndroidUtil.showToastMessage(this, busiData.getData().getString(BusinessData.RP_Message), 1);
						searchHistory = null;
						refreshSearchHistory();
					}else if ("ACT_ReceivePay_QueryReceivePayByCSId".equals(busiData.getActionName())) {//查询客户对应的应收
						// The reply echoes back the id and the type. Rows are matched by a
						// case-insensitive id, only the first match is updated, and the adapter is
						// redrawn once for each reply.
						JSONObject dataJson = busiData.getData().getJSONObject(BusinessData.PARAM_DATA);
						String tempCsId = dataJson.getString("CSId");
						if("1".equals(dataJson.getString("Type")))
						{
							int len = listData.size();
							
							for(int i = 0 ; i < len ; i++)
				            {
				                if( listData.get(i).containsKey(CustomListDataAdapter.PARAM_CustomId)
				                		&&
				                		tempCsId.toLowerCase().equals(listData.get(i).get(CustomListDataAdapter.PARAM_CustomId).toString().toLowerCase())
				                	)
				                {
				                    listData.get(i).put(CustomListDataAdapter.PARAM_ReceivablesStr, dataJson.getString(CustomListDataAdapter.PARAM_ReceivablesStr));
				                    adapter.notifyDataSetChanged();
				                    break;
				                }
				            }
						}else
						{
							int len = listData.size();
							
							for(int i = 0 ; i < len ; i++)
				            {
				                // Supplier rows are matched on the supplier id key, and the
				                // payable text is written into the matched row.
				                if( listData.get(i).containsKey(CustomListDataAdapter.PARAM_SupplierId)
				                		&&
				                		tempCsId.toLowerCase().equals(listData.get(i).get(CustomListDataAdapter.PARAM_SupplierId).toString().toLowerCase())
				                	)
				                {
				                    listData.get(i).put(SupplierListDataAdapter.PARAM_PayablesStr, dataJson.getString(SupplierListDataAdapter.PARAM_PayablesStr));
				                    adapter.notifyDataSetChanged();
				                    break;
				                }
				            }
						}
					}

				} else {
					// A failed reply of any action, including history and amount replies, clears
					// isSearching.
					isSearching = false;
					//超时重新发送请求
					if(CommonBusiness.ACT_searchList.equals(busiData.getActionName()) && BusinessData.TimeOutCode.equals(busiData.getData().getString(BusinessData.RequstState))){
						// A searchList timeout offers a retry through refreshAfterTimeout; any
						// other failure shows the server message in a dialog.
						confirm(getResources().getString(R.string.time_out_tip), "确定", "取消", this::refreshAfterTimeout, OverallSearchActivity::onTimeoutCancel);
					}else{
						this.sendMessageToActivity(resultJson.getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * 超时重新发送请求
	 */
	final void refreshAfterTimeout(DialogInterface dialog, int id) {
		// Restores the list and hides the base no-data view before refreshing, because setNoData
		// may have hidden the list.
		mPullDownView.setVisibility(View.VISIBLE);
		llNoDataRoot.setVisibility(View.GONE);
		onRefresh();
	}
	/**
	 * No-op cancel callback for the timeout prompt.
	 */
	static final void onTimeoutCancel(DialogInterface dialog, int id) {
	}

	/**
	 * Replaces the base class's empty view with this screen's own, whose tip names the keyword and
	 * the searched type. With selectType "" the tip text is left as it was.
	 */
	@Override
	public void setNoData(boolean isNoData) {
		if(isNoData)
		{
			
			mPullDownView.setVisibility(View.GONE);
			llNoDataRoot.setVisibility(View.GONE);
			
			this.findViewById(R.id.search_result_no_data).setVisibility(View.VISIBLE);
			
			TextView text = (TextView)this.findViewById(R.id.search_result_no_data_tips);
			if("1".equals(selectType))
			{
				text.setText("为“" + searchKeyStr + "”的商品");
			}else if("2".equals(selectType))
			{
				text.setText("为“" + searchKeyStr + "”的单据");
			}else if("3".equals(selectType))
			{
				text.setText("为“" + searchKeyStr + "”的客户");
			}else if("4".equals(selectType))
			{
				text.setText("为“" + searchKeyStr + "”的供应商");
			}
		}
		else
		{
			this.findViewById(R.id.search_result_no_data).setVisibility(View.GONE);
			mPullDownView.setVisibility(View.VISIBLE);
			llNoDataRoot.setVisibility(View.GONE);
		}
	}
	
	private void refreshSearchHistory()
	{

		// Null and empty arrays both show a hint listing which fields a keyword can match for the
		// current type; product type 2 leaves out the attribute field.
		if(searchHistory == null || searchHistory.length() == 0)
		{
			this.findViewById(R.id.margin_bottom).setVisibility(View.GONE);
			this.findViewById(R.id.history_has_data).setVisibility(View.GONE);
			this.findViewById(R.id.history_no_data).setVisibility(View.VISIBLE);
			this.findViewById(R.id.delete_history).setVisibility(View.GONE);
			
			TextView text1 = (TextView)this.findViewById(R.id.history_no_data_tips1);
			TextView text2 = (TextView)this.findViewById(R.id.history_no_data_tips2);
			if("1".equals(selectType))
			{
				text1.setText("查商品可以输入关键字：");
				if (BusiUtil.getProductType() == 2) {
					text2.setText("名称、编号、规格、条形码");
				} else {
					text2.setText("名称、编号、规格、属性、条形码");
				}
			}else if("2".equals(selectType))
			{
				text1.setText("查单据可以输入关键字：");
				text2.setText("编号、备注");
			}
			// These ifs are not chained to the ones above, but the selectType values rule each
			// other out, so at most one branch runs.
			if("3".equals(selectType))
			{
				text1.setText("查客户可以输入关键字：");
				text2.setText("编号、名称、备注、联系人、电话");
			}
			if("4".equals(selectType))
			{
				text1.setText("查供应商可以输入关键字：");
				text2.setText("编号、名称、备注 、联系人、电话");
			}
		}
		else
		{
			// The adapter and the click listener are rebuilt on every refresh, so the listener
			// always reads the current searchHistory.
			this.findViewById(R.id.margin_bottom).setVisibility(View.VISIBLE);
			this.findViewById(R.id.history_has_data).setVisibility(View.VISIBLE);
			this.findViewById(R.id.history_no_data).setVisibility(View.GONE);
			this.findViewById(R.id.delete_history).setVisibility(View.VISIBLE);
			this.findViewById(R.id.delete_history).setOnClickListener(this);
			
			OverallSearchHistoryListAdapter adapter = new OverallSearchHistoryListAdapter(this, searchHistory);
			historyListView.setAdapter(adapter);
			historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					
					try {
						// Tapping an entry fills the input, which fires the text watcher, and then
						// runs the search without saving the entry again.
						searchKeyStr = searchHistory.getJSONObject(position).getString("HisKey");
						searchKeyInput.setText(searchKeyStr);
						
						initBaseList();
						reLoad();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
			});
		}
	}
	
	/**
	 * Builds the type picker as a focusable popup 200 px wide. Each option gets the shared
	 * listener only for admins or for users with view permission for it; otherwise its row is
	 * hidden. The bill option depends on hasBillPermission from initSearchTypeByPermission, not on
	 * a direct permission check.
	 */
	public void showSelectTypepWindow() {
		View v = LayoutInflater.from(this).inflate(R.layout.search_type_popup_window,
				null);

		popupWindow = new PopupWindow(v, 200, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background drawable is set so the focusable popup can be closed by a touch outside it;
		// this color has zero alpha, so nothing visible is drawn.
		ColorDrawable dw = new ColorDrawable(0x00000);
		popupWindow.setBackgroundDrawable(dw);
		
		//在顶部搜索栏下方显示菜单
		PopupWindow p = popupWindow;
		View v2 = this.findViewById(R.id.top_ll);
		// The -12 px vertical offset pulls the popup up against the lower edge of the search bar.
		p.showAsDropDown(v2, 0, -12);	
		boolean isAdmin = UserLoginInfo.getInstances().getIsAdmin();
		if(BusiUtil.getPermByMenuId("100305",
				BusiUtil.PERM_VIEW) || isAdmin)
		{
			v.findViewById(R.id.product).setOnClickListener(typeClickListener);
		}else{
			v.findViewById(R.id.product_ll).setVisibility(View.GONE);
		}

		if(hasBillPermission || isAdmin)
		{
			v.findViewById(R.id.business).setOnClickListener(typeClickListener);
		}else{
			v.findViewById(R.id.business_ll).setVisibility(View.GONE);
		}

		if(BusiUtil.getPermByMenuId("120101",
				BusiUtil.PERM_VIEW) || isAdmin)
		{
			v.findViewById(R.id.client).setOnClickListener(typeClickListener);
		}else{
			v.findViewById(R.id.client_ll).setVisibility(View.GONE);
		}

		if(BusiUtil.getPermByMenuId("120102",
				BusiUtil.PERM_VIEW) || isAdmin)
		{
			v.findViewById(R.id.supplier).setOnClickListener(typeClickListener);
		}else{
			v.findViewById(R.id.supplier).setVisibility(View.GONE);
		}
	}
	
	/**
	 * Picks the first permitted type in the order product, bill, customer, supplier, loads its
	 * history for an empty keyword, and counts the permitted types in total. The type picker is
	 * enabled only when more than one type is allowed. Example: product permission, a bill list of
	 * length 1 and customer permission give total 2; the screen starts on product with the picker
	 * enabled, but the bill option stays hidden because hasBillPermission remains false.
	 */
	private void initSearchTypeByPermission(){
		JSONArray hasBillList = BusiUtil.getOverallSearchBillPermission();
		int total = 0;
		if(BusiUtil.getPermByMenuId("100305",
				BusiUtil.PERM_VIEW))//首次搜索商品显示搜索商品的搜索提示
		{
			findViewById(R.id.filter_busi_type_ll).setVisibility(View.GONE);
			typeText.setText("商品");
			selectType = "1";
			this.findViewById(R.id.search_result_list_view).setVisibility(View.GONE);
			this.findViewById(R.id.search_history).setVisibility(View.VISIBLE);
			try {
				overallSearchBusiness.querySearchHistory("",selectType);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			total++;
			// With product permission the bill list needs more than one entry to count; without
			// it, one entry is enough.
			if(hasBillList.length()>1){//有商品权限时，再判断是否有单据权限
				hasBillPermission = true;
				total++;
			}
		}else if(hasBillList.length()>0){//否则首次搜索单据显示单据搜索提示
			hasBillPermission = true;
			typeText.setText("单据");
			selectType = "2";
			findViewById(R.id.filter_busi_type_ll).setVisibility(View.VISIBLE);
			this.findViewById(R.id.filter_busi_type).setOnClickListener(this::onBillTypeFilterClick);
			this.findViewById(R.id.search_result_list_view).setVisibility(View.GONE);
			this.findViewById(R.id.search_history).setVisibility(View.VISIBLE);
			try {
				overallSearchBusiness.querySearchHistory("",selectType);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			total++;
		}
		if(BusiUtil.getPermByMenuId("120101",
				BusiUtil.PERM_VIEW)){
			if(total==0){//优先级【商品】【单据】【客户】【供应商】
				typeText.setText("客户");
				selectType = "3";
				this.findViewById(R.id.search_result_list_view).setVisibility(View.GONE);
				this.findViewById(R.id.search_history).setVisibility(View.VISIBLE);
				try {
					overallSearchBusiness.querySearchHistory("",selectType);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			total++;
		}
		if(BusiUtil.getPermByMenuId("120102",
				BusiUtil.PERM_VIEW)){
			if(total==0){
				typeText.setText("供应商");
				selectType = "4";
				this.findViewById(R.id.filter_busi_type_ll).setVisibility(View.GONE);
				this.findViewById(R.id.search_history).setVisibility(View.VISIBLE);
				try {
					overallSearchBusiness.querySearchHistory("",selectType);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			total++;
		}
		// With no permitted type, total stays 0, selectType keeps the "1" from the reset, and the
		// picker arrow is hidden.
		if(total>1){
			findViewById(R.id.select_search_type).setOnClickListener(this);
		}else{
			findViewById(R.id.select_search_type_img).setVisibility(View.GONE);
		}
	}
	
	/**
	 * Opens the same picker request as openBillTypeSelect; it is attached when a non-admin starts
	 * on the bill type.
	 */
	final void onBillTypeFilterClick(View v){
		Intent intent = new Intent();
        intent.setAction(WiseActions.OverallBillTypeSelect_Action);
        intent.putExtra("Id", busiTypeId);
        startActivityForResult(intent, 1);
	}

	/**
	 * One handler serves the search button, the type selector, the delete-history link and the
	 * clear button.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
  		  case R.id.search_btn:
  			if(isSearching){
				return;
			}

			// The list reset and reload come before the keyword is read; query reads the field on
			// its own, so the read below only feeds the history save.
			initBaseList();
			reLoad();
			searchKeyStr = searchKeyInput.getText().toString().replaceAll("'", "");
			if(StringUtil.isStringNotEmpty(searchKeyStr))
			{
            	try{
            		overallSearchBusiness.saveSearchHistory(searchKeyStr.trim(),selectType);
            	}catch(JSONException e){
            		e.printStackTrace();
            	}
			}
  		  	break;
  		  case R.id.select_search_type:
  			showSelectTypepWindow();
  		  	break;
  		  case R.id.delete_history:
			  // History is deleted only after the user confirms, through deleteSearchHistory.
			  confirm("确定要清除搜索历史么？", this::deleteSearchHistory);
  		  	break;
		  case R.id.btn_clear:
			  // Clearing the text fires the text watcher, which hides this button and reloads
			  // history for an empty keyword.
			  searchKeyInput.setText("");
			  searchKeyStr = "";
			  break;
		}
	}

	/**
	 * Deletes history for the current type only; the reply in handle then clears the history
	 * shown.
	 */
	final void deleteSearchHistory(DialogInterface dialog, int id) {
		try {
			overallSearchBusiness.deleteSearchHistory(selectType);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
