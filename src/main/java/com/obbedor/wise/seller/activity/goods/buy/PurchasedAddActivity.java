/*
 * Drives the screen for entering a new purchase bill, including copying an existing bill and
 * converting a purchase order into a bill. Startup is a chain of server replies. onCreate asks for
 * the purchase tax setting and the real-time stock setting. The stock-setting reply starts the
 * account-set state query, and getSOBState then builds the form, which requests defaults, the bill
 * number, suppliers or the bill to copy. Every reply comes back through handle, which dispatches
 * on the action name. Product lines live in the static listData list of maps, filled from
 * selection-screen events, barcode scans or the copied bill or order, and calculateMoney and
 * calculate turn them into tax, payable and paid amounts.
 */
package com.obbedor.wise.seller.activity.goods.buy;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.activity.BaseListActivity;
import com.obbedor.app.core.activity.BaseTabListActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonBusiness;
import com.obbedor.app.core.common.CommonUtil;
import com.obbedor.app.core.common.DoubleUtil;
import com.obbedor.app.core.common.HelpCenterModuleIdConstant;
import com.obbedor.app.core.common.JoyinWiseSensorEventListener;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.validator.Validator;
import com.obbedor.app.core.views.BusiContinueScanProductDialog;
import com.obbedor.app.core.views.DropDownView;
import com.obbedor.app.core.views.FormCanEditSaleSpinner;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.app.core.views.ResizeRelativeLayout;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.common.CommonSelectDialog;
import com.obbedor.wise.seller.activity.common.EditSendDialog;
import com.obbedor.wise.seller.activity.goods.sale.CommonFinishedActivity;
import com.obbedor.wise.seller.activity.goods.select.bean.ProductBean;
import com.obbedor.wise.seller.activity.goods.select.event.ScanEvent;
import com.obbedor.wise.seller.activity.goods.select.event.ShowSelectedProductEvent;
import com.obbedor.wise.seller.activity.goods.select.list.ProductSelectActivity;
import com.obbedor.wise.seller.activity.goods.select.selected.ProductSelectedListActivity;
import com.obbedor.wise.seller.activity.goods.select.simple.SelectSingleProductSimpleDialog;
import com.obbedor.wise.seller.activity.goods.select.simple.base.SelectSingleProductBaseContract;
import com.obbedor.wise.seller.activity.goods.select.simple.scan.ScanProductPresenter;
import com.obbedor.wise.seller.activity.goods.select.util.BuyTanslateUtil;
import com.obbedor.wise.seller.activity.goods.select.util.ProductSelectLaunchUtil;
import com.obbedor.wise.seller.activity.help.HelpPageActivity;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.activity.print.PrintPreviewActivity;
import com.obbedor.wise.seller.adapter.MerchandiseListAdapter;
import com.obbedor.wise.seller.adapter.PurchasedModifyDataAdapter;
import com.obbedor.wise.seller.business.BankAccountBusiness;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import com.obbedor.wise.seller.business.SaleOrderBusiness;
import com.obbedor.wise.seller.repository.AccountRepository;
import com.obbedor.wise.seller.repository.BranchRepository;
import com.obbedor.wise.seller.repository.WarehouseRepository;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 进货新增类
 */

public class PurchasedAddActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Branch picker; it is clickable only for admins or system-branch users and only while the
	 * bill has no product lines.
	 */
	private DropDownView branchDropDown;

	SaleAndStorageBusiness saleStorageBusiness = null;
	BankAccountBusiness bankAccountBusiness = null;
	CommonBusiness commonBusiness = null;
	/**
	 * Product lines of the bill, one map per line with keys such as ProductId, ProductUnit,
	 * BuyPrice, BuyCount, BuyAmt, TaxRate, TaxAmt, AfterTaxAmt and SNList. Being static it
	 * outlives the activity and is shared with the static merge helpers. Exit, save and form setup
	 * clear it, and onNotifyProduct replaces it with a new list.
	 */
	public static List<Map<String,Object>> listData = new ArrayList<Map<String,Object>>();
	String currentText = "";
	/**
	 * isSaving tells getSOBState whether the account-set state reply answers a save, so the bill
	 * is submitted, or the startup check, so the form is built. Once the save button sets it, it
	 * stays true.
	 */
	boolean isSaving = false, isInitialized = true;
	JSONObject extraJson = null; 
	AutoCompleteTextView supplierInput = null;
	private String logTag = "PurchasedAddActivity";
	/**
	 * Menu id given to the permission checks; without add/edit permission on it the supplier field
	 * becomes read-only.
	 */
	private String menuId = "120102";
	FormEditText shouldPayAmtEdit = null,otherFeeEdit = null;
	FormEditText realPayAmtEdit = null;
	TextView buyAmtView = null;
	/**
	 * Goods total before other fees, including tax when the buy tax switch is on; calculateMoney
	 * writes it and calculate and the other-fee watcher read it.
	 */
	String payableAmt = "";
	private boolean isSupplierEnabled = true;
	private String taxAmount = "";
	private String afterTaxAmount = "";
	/**
	 * Current purchase tax rate as text. It is static because findProductIndex compares each
	 * line's TaxRate against it, so its value at lookup time decides which lines count as the
	 * same.
	 */
	public static String taxRateStr = "";
	/**
	 * Suffix of the shared-preference key, prefixed with the login contact id, that records
	 * whether the supplier input guide has already been shown to this user.
	 */
	public static String IS_FIRST_HASINPUT_KEY_SUPPIER="isFirstHasFocusForSupplier";//个人首次,对于300+的会员，供应商列表是否是等待输入
	/**
	 * Untaxed goods total formatted to the money digits; it is sent as the bill's total amount on
	 * save.
	 */
	private String buyTotalAmt = "";
	String warehouseId = "";
	private DropDownView warehouseDropDown = null;
	private String accountId = "";
	private DropDownView accountDropDown = null;
	private String buyUserId = "";
	private DropDownView buyUserDropDown = null;
	private FormEditText billNoEdit = null;
	FormCanEditSaleSpinner supplierSpinner = null;
	private boolean isLockedFlag = false;
	private TitleBarView titleBar = null;
	String branchName = "";
	String buyId = "";
	/**
	 * Receives shake messages from the sensor listener installed in onCreate and opens the help
	 * page for this screen, unless the help centre is already open.
	 */
	Handler sharkHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case BaseActivity.SENSOR_SHAKE:
				if(!IsOpenHelpPage)//若帮助中心不启用
					sharkAction();
				break;
			}
		}
	};
	/**
	 * listData serialised for the product selection screens. It is rebuilt whenever lines are
	 * loaded or changed so those screens open with the current selection.
	 */
	private String selectedProductJson;
	/**
	 * Last branch, warehouse or account picker shown; setWarehouse and the warehouse lock-state
	 * reply both work on this instance.
	 */
	private CommonSelectDialog selectDialog;
	private String branchId = "";
	String warehouseName = "";
	/**
	 * When true, onRestart refreshes the product list. The account and buy-user pickers set it
	 * false, so the next restart skips one refresh and resets it to true.
	 */
	private boolean skipRestartRefresh = true ;
	/**
	 * Blocks a second submission while a save is in flight; only a failed save or a failed
	 * print-setting query resets it.
	 */
	private boolean isSubmitted = false;
	boolean isFromOrder = false;
	/**
	 * Order being converted, parsed from the BuyDetail extra. It stays an empty object otherwise
	 * and is passed to BuyTanslateUtil when selected lines come back.
	 */
	private JSONObject orderDetail = new JSONObject();
	private String orderId = "";
	/**
	 * Created on the first scan result and reused for later scans; its buttons are rebound on
	 * every scan.
	 */
	BusiContinueScanProductDialog continueScanDialog = null;
	/**
	 * Product found by the last scan, later given the chosen unit and serial numbers; it is set to
	 * null once applyScannedProduct adds it to listData.
	 */
	JSONObject scannedProductJson = null;
	private String branchIdFromIntent = "";
	private boolean isProductEditable = true;
	private String shareFlag = "";
	private String originalText = "";
	private String lastTotal = "" ;
	/**
	 * Set once the user changes the paid amount after focusing that field; from then on,
	 * recalculated totals no longer overwrite it.
	 */
	private boolean isReceiveAmtEdited = false ;
	private boolean isRealPayFocused = false ;
	private boolean isOrderLoaded = false ;
	/**
	 * Set when a copied or converted line is skipped because its ProductState is not 1;
	 * showListView turns it into one toast.
	 */
	private boolean hasStoppedProduct = false;
	private boolean isFirstInit = true; // 仅首次加载默认值时填入默认账户
	/**
	 * Cached picker lists. An empty object means the list has not been fetched yet, so the first
	 * tap queries the repository.
	 */
	private JSONObject warehouseJson = new JSONObject();
	private JSONObject accountJson = new JSONObject();
	private JSONObject branchJson = new JSONObject();
	/**
	 * False after the user picked a warehouse locked for stocktaking. It forces the warehouse list
	 * to be fetched again and decides the IsLocked value written back after an unlock.
	 */
	private boolean isWarehouseAvailable = true ;
	/**
	 * Tells the product selection screen it is editing order lines; it is true from onCreate until
	 * the first selection result arrives.
	 */
	private boolean isOrderMode = false;
	
	/**
	 * Adds one product line, or merges it into an existing line with the same product, unit,
	 * formatted price and tax rate. On a merge, counts are summed and amount and tax are
	 * recomputed at the default purchase rate. For example, counts 2 and 3 at price 10 and rate 13
	 * give BuyCount 5, BuyAmt 50, TaxAmt 6.5 and AfterTaxAmt 56.5. An empty price is treated as
	 * 0.00.
	 */
	public static void addProductInforToListData(Map<String ,Object> pMap){//添加商品数据到listData
		if(listData == null)
			listData = new ArrayList<Map<String,Object>>();
		String productId = (String)pMap.get("ProductId");
		String productUnit = (String)pMap.get("ProductUnit");
		String buyPrice = pMap.get("BuyPrice").toString();
		double buyCount = StringUtil.strToDouble((String)pMap.get("BuyCount")); 
		if(StringUtil.isStringEmpty(buyPrice))
			buyPrice = "0.00";
		// The lookup compares against taxRateStr as it stands before this call, because the rate
		// is only reset to the default after a match is found.
		int inx = PurchasedAddActivity.findProductIndex(productId,productUnit,buyPrice);
		if(inx != -1 )
		{
			//若listData中存在则改变数量
			Map<String,Object> map = listData.get(inx);
			double count = StringUtil.strToDouble((String)map.get("BuyCount"));
			count = StringUtil.add(count, buyCount);
			map.put("BuyCount", StringUtil.doubleToStringForCount(count, UserLoginInfo.getInstances().getCountDecimalDigits()));
			
			double buyAmt = StringUtil.mul(count, StringUtil.strToDouble(buyPrice));
			taxRateStr = BaseActivity.defaultPurchaseTaxRate;
			double rate = StringUtil.strToDouble(taxRateStr);
			double taxAmtDouble = StringUtil.mul(buyAmt,StringUtil.div(rate,100));
			String taxAmount = StringUtil.parseMoneyEdit(""+taxAmtDouble,BaseActivity.MoneyDecimalDigits);
			String afterTaxAmount = StringUtil.parseMoneyEdit(""+(taxAmtDouble+buyAmt),BaseActivity.MoneyDecimalDigits);
			map.put("TaxAmt", taxAmount);
			map.put("AfterTaxAmt", afterTaxAmount);
			map.put("BuyAmt", StringUtil.parseMoneyEdit(""+buyAmt,BaseActivity.MoneyDecimalDigits));
			
			// Serial numbers of the incoming line are appended to the existing line's list only
			// when that line is serial-managed and both sides carry SNList.
			if(map.get("SNManage").equals("1") && map.containsKey("SNList") && pMap.containsKey("SNList"))
			{
				JSONArray beforeSnList = (JSONArray)pMap.get("SNList");
				JSONArray snList = (JSONArray)map.get("SNList");
				for(int i = 0;i<beforeSnList.length();i++)
				{
					try {
						snList.put(beforeSnList.get(i));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
		else
		{
			// The incoming map itself is stored, not a copy, so later changes to it change the
			// line.
			listData.add(pMap);
		}
	}
	/**
	 * Returns the index of the first line matching product id, unit, price and tax rate, or -1.
	 * Both price and tax rate pass through parseMoneyEdit with the money digits before comparing,
	 * so equality is on the formatted text, not on the raw strings.
	 */
	private static int findProductIndex(String pProductId,String pProductUnit,String pBuyPrice){
		for(int i=0;i<listData.size();i++)
		{
			Map<String,Object> map = listData.get(i);
			if(pProductId.equals(map.get("ProductId")) && pProductUnit.equals(map.get("ProductUnit"))
					&& StringUtil.parseMoneyEdit(pBuyPrice,BaseActivity.MoneyDecimalDigits).equals(StringUtil.parseMoneyEdit(BusiUtil.getValueFromMap(map,"BuyPrice").toString(), 
					BaseActivity.MoneyDecimalDigits))
					&& StringUtil.parseMoneyEdit(taxRateStr,BaseActivity.MoneyDecimalDigits).equals(StringUtil.parseMoneyEdit(BusiUtil.getValueFromMap(map,"TaxRate").toString(), 
					BaseActivity.MoneyDecimalDigits)))
				return i;
		}
		return -1;
	}
	
	/**
	 * Sets up the shake listener, EventBus registration and the supplier field. The rest of the
	 * form is built later in initViewsAndListeners, after the account-set state answers, so most
	 * views are not wired here.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		super.sensorEventListener = new JoyinWiseSensorEventListener(sharkHandler);
		EventBus.getDefault().register(this);
		super.setContentView(R.layout.purchased_save);
		supplierSpinner = (FormCanEditSaleSpinner)findViewById(R.id.supplierId);
		supplierSpinner.setBtnEnabled(true);
		supplierSpinner.setSaleContactSearch();
		supplierInput = supplierSpinner.getValueView();
		findViewById(R.id.selected_product).setOnClickListener(this);
		isFromOrder = getIntent().getBooleanExtra("IsFromOrder", false);
		
		// Order conversion loads the order's remaining lines into listData and serialises them
		// into selectedProductJson. It then opens the selected-products screen with them. listData
		// is emptied afterwards, so the lines come back only through that screen's
		// ShowSelectedProductEvent.
		if(isFromOrder)
		{
			try {
				orderDetail = new JSONObject(getIntent().getStringExtra("BuyDetail"));
				orderId = orderDetail.getString("BuyId");
				
				((TextView)findViewById(R.id.product_txt)).setText("待转商品");
				
				supplierSpinner.setText(orderDetail.getString(PurchasedModifyDataAdapter.PARAM_SupplierId),orderDetail.getString(PurchasedModifyDataAdapter.PARAM_SupplierName));
				loadOrderDetails();
				
				isOrderMode = true ;
				branchId = BusiUtil.getValue(orderDetail, "BranchId");
				// isOrderMode and branchId must be set before this click, because
				// launchProductSelect passes both to the selection screen.
				findViewById(R.id.selected_product).performClick();
				
				listData.clear();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		// Outside product type 2, an expired subscription shows the timeout dialog straight away.
		if(2 != BusiUtil.getProductType()){
			boolean isDeadLine = UserLoginInfo.getInstances().getIsDeadLine();
			if(isDeadLine)
				showTimeoutDialog();
		}
		if(!BusiUtil.getPermByMenuId(menuId, BusiUtil.PERM_ADD_EDIT)){
			supplierSpinner.setCanEdit(false);
		}
		saleStorageBusiness = new SaleAndStorageBusiness(this);
		bankAccountBusiness = new BankAccountBusiness(this);
		commonBusiness = new CommonBusiness(this);
		
		// A long press on the remark row asks whether to remove the remark. Confirming clears it
		// and brings back the add-remark button.
		findViewById(R.id.ll_buyRemark).setOnLongClickListener(v -> {
			confirm("确定要关闭备注吗？", "确定", "取消", this::clearRemark, PurchasedAddActivity::dismissDialog);
			return false;
		});
		
		// Keeps the spinner's related supplier id in step with the typed text once the supplier
		// list has loaded; before that, typed names are not resolved.
		supplierSpinner.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(supplierSpinner.getDataArray() == null || supplierSpinner.getDataArray().length() <= 0)
					return ;
				String text = s.toString();
				supplierSpinner.setRelateId(supplierSpinner.getSupplierIdBySupplierName(text));
				supplierSpinner.setRelateName(text);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		// Clears the inherited per-product serial number collection left from any earlier bill.
		snJSONArrayPerMerchandise = null;
		
		// Both requests answer through handle. The real-time IO reply goes on to query the
		// account-set state, and that reply is what finally builds the form.
		getDefaultTaxRate();
		this.loadRealTimeIO();
	}
	
	final void clearRemark(DialogInterface dialog, int which) {
		((TextView)findViewById(R.id.buyRemark)).setText("");
		findViewById(R.id.ll_buyRemark).setVisibility(View.GONE);
		findViewById(R.id.remark_btn).setVisibility(View.VISIBLE);
	}
	static final void dismissDialog(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
	/**
	 * Asks for the real-time stock setting. handle stores IsOpenIO from the reply, and saveService
	 * checks serial counts only when it is 0.
	 */
	private void loadRealTimeIO(){
		try {
			saleStorageBusiness.queryRealTimeIO();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds the form once the account set may be edited. It ends by requesting the data that
	 * fills it: the bill to copy when a BuyId extra is given outside order conversion, otherwise
	 * the system defaults for the intent's branch or the user's branch.
	 */
	private void initViewsAndListeners(){
		// Starts from an empty product list so lines from an earlier screen do not leak into this
		// bill.
		listData.clear();
		otherFeeEdit = (FormEditText) findViewById(R.id.otherAmt);
		titleBar = (TitleBarView)findViewById(R.id.titleBar);
		// A BuyId extra means copying that bill; it also chooses the title here and the help page
		// used by sharkAction.
		buyId = getIntent().getStringExtra("BuyId");
		if(isFromOrder)
		{
			titleBar.setTitle("新增订单转进货");
		}
		else
		{
			if(StringUtil.isStringEmpty(buyId))
				titleBar.setTitle("新增进货");
			else
			{
				titleBar.setTitle("复制新增进货");
			}
		}
		
		findViewById(R.id.finish_btn).setOnClickListener(this::onSaveClick);
		
		warehouseDropDown = (DropDownView)findViewById(R.id.warehouse);
		warehouseDropDown.setOnClickListener(this);
		// Product type 2 hides the warehouse picker; saveService also skips the warehouse check
		// for that type.
		if(BusiUtil.getProductType() == 2){
			warehouseDropDown.setVisibility(View.GONE);
			findViewById(R.id.warehouse_bottom_line).setVisibility(View.GONE);
		}
		
		accountDropDown = (DropDownView)findViewById(R.id.account);
		accountDropDown.setOnClickListener(this);
		
		buyUserDropDown = (DropDownView)findViewById(R.id.buyUser);
		buyUserDropDown.setOnClickListener(this);

		branchDropDown = (DropDownView) findViewById(R.id.branch);
		if (UserLoginInfo.getInstances().getIsAdmin() || UserLoginInfo.getInstances().getIsSysBranch()) {
			branchDropDown.setOnClickListener(this);
		} else {
			branchDropDown.setArrawVisible(false);
		}
		findViewById(R.id.remark_btn).setOnClickListener(this);
		findViewById(R.id.ll_buyRemark).setOnClickListener(this);

		// Product type 1 shows the branch picker and the line under the supplier field.
		if(BusiUtil.getProductType() == 1){
			branchDropDown.setVisibility(View.VISIBLE);
			supplierSpinner.showLine(true);
		}
		
		this.queryIsOpenSn();
		
		titleBar.setBtnLeftOnClickListener(this::onBackClick);
		((LinearLayout)findViewById(R.id.add_product)).setOnClickListener(this);
		
		buyAmtView = (TextView)findViewById(R.id.buyAmt);
		
		// Recomputes the payable total whenever the other fee changes. With purchase tax on, it
		// adds the fee to payableAmt. Otherwise it parses the shown goods amount through
		// filterYJF, so buyAmtView must already show the current total. For example, goods 150.00
		// and fee 5 give 155.00.
		otherFeeEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
				String total;
				if(BaseActivity.isOpenPurchaseTaxRate == 1)
				{
					total = StringUtil.parseMoneyEdit("" + StringUtil.add(StringUtil.strToDouble(payableAmt), StringUtil.strToDouble(otherFeeEdit.getText())),BaseActivity.MoneyDecimalDigits);
				}
				else 
				{
					total = StringUtil.parseMoneyEdit("" + StringUtil.add(StringUtil.strToDouble(StringUtil.filterYJF(buyAmtView.getText().toString())), StringUtil.strToDouble(otherFeeEdit.getText())),BaseActivity.MoneyDecimalDigits);
				}
				shouldPayAmtEdit.setText(total);
				shouldPayAmtEdit.setIntBold();
				if(!isReceiveAmtEdited)//如果实收金额被修改后，不去改动
				{
					if(UserLoginInfo.getInstances().getIsOpenAutoCompleteBuyReceiveAmt())
					{
						realPayAmtEdit.setText(total);
					}
					else 
					{
						realPayAmtEdit.setText("");
					}
						
				}
				else 
				{
					realPayAmtEdit.setText(realPayAmtEdit.getText());
				}
			}
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {}

			@Override
			public void afterTextChanged(Editable arg0) {}
		});

		// Tapping the supplier field before a branch is chosen only shows a toast, and only for
		// product type 1; it does not block input.
		supplierInput.setOnClickListener(this::showSelectBranchTip);
		supplierInput.setOnItemClickListener(this::onSupplierItemClick);

			// Closes the supplier guide overlay, restores text input and opens the keyboard on the
			// supplier field.
			findViewById(R.id.select_client_leader).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					findViewById(R.id.select_client_leader).setVisibility(View.GONE);
					supplierInput.setInputType(InputType.TYPE_CLASS_TEXT);
					supplierInput.requestFocus();
					supplierInput.setFocusable(true);
					supplierInput.hasFocusable();
					InputMethodManager im=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					im.showSoftInput(supplierInput, 0);
				}
			});

			// When there are more than 300 suppliers, the first focus per login contact blocks
			// typing (input type 0) and shows the guide. The preference is then set false, so the
			// guide does not show again for that contact.
			supplierInput.setOnFocusChangeListener((v, hasFocus) -> {
				if (supplierSpinner.getIsOver300Contacts() && hasFocus
				&& BusiUtil.getSharedPreferencesValue(PurchasedAddActivity.this,UserLoginInfo.getInstances().getContactId()+ IS_FIRST_HASINPUT_KEY_SUPPIER,true)							
								) {
					supplierInput.setInputType(0);
					findViewById(R.id.select_client_leader).setVisibility(View.VISIBLE);
					BusiUtil.setSharedPreferencesValue(PurchasedAddActivity.this,UserLoginInfo.getInstances().getContactId()+ IS_FIRST_HASINPUT_KEY_SUPPIER,false);
				}
			});
		
		this.findViewById(R.id.ll_code_btn).setOnClickListener(this);
		
		// initField requests a new bill number and the supplier list for branchId as it stands,
		// which is empty unless an order set it.
		initField(); 
		String userName = UserLoginInfo.getInstances().getUserName();
		// The buy user defaults to the logged-in user; a copied bill or order may replace it
		// later.
		buyUserDropDown.setText(UserLoginInfo.getInstances().getUserId(), userName);
		
		this.findViewById(R.id.show_base_data).setOnClickListener(this);
		
		billNoEdit = (FormEditText)findViewById(R.id.BillNo);
		billNoEdit.setArrow();
		// Tapping the bill-number row collapses the base-info section again.
		findViewById(R.id.ll_bill_no).setOnClickListener(this::hideBaseInfo);

		shouldPayAmtEdit = (FormEditText) findViewById(R.id.purchased_shouldPayAmt);

		realPayAmtEdit = (FormEditText) findViewById(R.id.realPayAmt);
		realPayAmtEdit.addOnTextChangeListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) 
			{
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only changes made after the field has gained focus count as user edits. The
				// focus flag is never cleared, so every later change counts too.
				if(isRealPayFocused)
					isReceiveAmtEdited = true;
			}
		});
		realPayAmtEdit.setOnFocusChangeListener((v, hasFocus) -> {
			if(hasFocus)
				isRealPayFocused = true;
		});
		
		otherFeeEdit = (FormEditText)findViewById(R.id.otherAmt);

		// In copy mode, order conversion loads system defaults, while a plain copy loads the bill
		// and fills the form in initFormData.
		if(StringUtil.isStringNotEmpty(buyId))//复制进货信息
		{
			if(isFromOrder)
			{
				try {
					saleStorageBusiness.querySystemAllDefault(UserLoginInfo.getInstances().getBranchId());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			else
			{
				try {
					saleStorageBusiness.queryBuyById(buyId,"");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		else
		{
			try {
				// Product type 1 with a supplier passed in loads defaults for the intent's
				// BranchId instead of the user's branch.
				if (BusiUtil.getProductType() == 1 && getIntent().hasExtra("SupplierId"))
				{
					saleStorageBusiness.querySystemAllDefault(getIntent().getStringExtra("BranchId"));
				}
				else
				{
					saleStorageBusiness.querySystemAllDefault(UserLoginInfo.getInstances().getBranchId());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// Moves focus to the et_empty view so no input field starts focused.
		this.findViewById(R.id.et_empty).requestFocus();
		initResizeLayout();
	}

    /**
     * Marks that the next account-set state reply is for saving, then validates; the save
     * continues in getSOBState.
     */
    final void onSaveClick(View v) {
		isSaving = true;
		saveService();
	}

    final void onBackClick(View v) {
      confirmExit(false);
	}

    final void showSelectBranchTip(View v) {
    	if(StringUtil.isStringEmpty(branchId)){
            if(BusiUtil.getProductType() == 1){
                Toast.makeText(this, "请先选择门店", Toast.LENGTH_LONG).show();
            }
    	}
	}
	
	/**
	 * Writes the chosen supplier's name into the field and puts the cursor at its end. The
	 * supplier id is resolved by the spinner's text watcher from the loaded list.
	 */
	final void onSupplierItemClick(AdapterView<?> parent, View view,
                                     int position, long id) {
		JSONObject supplierObj = (JSONObject)parent.getItemAtPosition(position);
		try {
			supplierInput.setText(supplierObj.getString("SupplierName"));  
			Selection.setSelection(supplierInput.getText(), supplierObj.getString("SupplierName").length());
			AndroidUtil.hideSoftInput(this, supplierInput);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	final void hideBaseInfo(View v) {
		this.findViewById(R.id.show_base_data).setVisibility(View.VISIBLE);
		this.findViewById(R.id.base_info).setVisibility(View.GONE);
	}
	
	/**
	 * Hands listData, the views that must stay visible (account and paid amount) and the button
	 * bar to hide to the resizing layout. The layout receives this list object, not a copy.
	 */
	private void initResizeLayout(){
		ResizeRelativeLayout rl_main = (ResizeRelativeLayout)findViewById(R.id.rl_main);
		rl_main.setListData(listData);
		List<View> viewList = new ArrayList<View>();
		viewList.add(findViewById(R.id.account));
		viewList.add(findViewById(R.id.realPayAmt));
		rl_main.setDoNotHideViewList(viewList);
		rl_main.setViewNeedToHide(findViewById(R.id.llBtn));
	}
	/**
	 * Builds lines from the order's BuyDetails. Lines whose ProductState is not 1 are skipped and
	 * flagged, and every value is stored through objectToDoubleString. NoReturnCount, matched
	 * case-insensitively, becomes BuyCount, and lines with nothing left to convert are dropped.
	 */
	private void loadOrderDetails(){
		JSONArray details;
		try {
			details = orderDetail.getJSONArray("BuyDetails");
			String isOpenTaxRate = "";//是否开启过税率
			if(orderDetail.has("IsOpenTaxRate"))
				isOpenTaxRate = orderDetail.getString("IsOpenTaxRate");
			for(int i=0;i<details.length();i++){
				JSONObject product = details.getJSONObject(i);
				
				if(1 != product.getInt("ProductState")){
					hasStoppedProduct = true ;

					continue ;
				}
				
				Map<String,Object> map = new HashMap<String , Object>();
				Iterator<String> it = product.keys();
				String key;
				double buyCount = 0;
				while(it.hasNext()){
					key = it.next();
					if(key.toLowerCase().equals("noreturncount"))
						buyCount = StringUtil.strToDouble(product.getString("NoReturnCount"));
					map.put(key, StringUtil.objectToDoubleString(product.get(key)));
				}
				//单据开启了税率但进货未开启，或单据未开启而进货开启
				if("1".equals(isOpenTaxRate) && isOpenPurchaseTaxRate == 0){
					// The order was taxed but purchase tax is now off, so the tax fields are
					// zeroed and AfterTaxAmt equals BuyAmt.
					map.put(PurchasedModifyDataAdapter.PARAM_TaxRate, "0");
					map.put(PurchasedModifyDataAdapter.PARAM_TaxAmt, "0");
					map.put(PurchasedModifyDataAdapter.PARAM_AfterTaxAmt, map.get(PurchasedModifyDataAdapter.PARAM_BuyAmt).toString());
				}else if(("0".equals(isOpenTaxRate) && isOpenPurchaseTaxRate==1) || isOpenPurchaseTaxRate== 1){
					if(product.has("TaxRate"))
						taxRateStr = product.getString("TaxRate");
					Double rate = StringUtil.strToDouble(taxRateStr);
					Double buyPrice = StringUtil.strToDouble(map.get(PurchasedModifyDataAdapter.PARAM_BuyPrice).toString());
					Double buyAmt = buyPrice*buyCount;
					map.put(PurchasedModifyDataAdapter.PARAM_BuyAmt, buyAmt);
					map.put(PurchasedModifyDataAdapter.PARAM_TaxRate, taxRateStr);
					map.put(PurchasedModifyDataAdapter.PARAM_TaxAmt, ""+buyAmt*rate/100);
					map.put(PurchasedModifyDataAdapter.PARAM_AfterTaxAmt,""+ StringUtil.add((buyAmt*rate/100),buyAmt));
				}else{//两者均为关闭
					Double buyPrice = StringUtil.strToDouble(map.get(PurchasedModifyDataAdapter.PARAM_BuyPrice).toString());
					Double buyAmt = buyPrice*buyCount;
					map.put(PurchasedModifyDataAdapter.PARAM_BuyAmt, buyAmt);
				}
				
				map.put(PurchasedModifyDataAdapter.PARAM_BuyCount, buyCount);
				if(buyCount > 0){//有可转数量才添加
					listData.add(map);
				}
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		selectedProductJson = BuyTanslateUtil.translateToBeanList(listData);
	}
	
	/**
	 * Fills the header from the order after the converted lines come back from the selection
	 * screen. It hides add-product, shows the order number and takes supplier, other fee, buy user
	 * and remark from the order, with today's date. It then reapplies the tax rules to each line,
	 * refreshes the totals and locks the supplier field.
	 */
	private void loadOrderForEdit(){
		JSONArray details;
		try {
			isOrderLoaded = true ;
			findViewById(R.id.add_product_top_line).setVisibility(View.GONE);
			findViewById(R.id.add_product).setVisibility(View.GONE);
			findViewById(R.id.BillNo).setVisibility(View.VISIBLE);
			details = orderDetail.getJSONArray("BuyDetails");
			String isOpenTaxRate = "";//是否开启过税率
			if(orderDetail.has("IsOpenTaxRate"))
				isOpenTaxRate = orderDetail.getString("IsOpenTaxRate");
			
			warehouseDropDown.setText(warehouseId,BusiUtil.getNowVersionStr(branchName, warehouseName));
			
			
			findViewById(R.id.Order_BillNo).setVisibility(View.VISIBLE);
			
			((FormEditText)findViewById(R.id.Order_BillNo)).setText(orderDetail.getString("BuyNo"));
			supplierSpinner.setText(orderDetail.getString(PurchasedModifyDataAdapter.PARAM_SupplierName));
			((DropDownView)findViewById(R.id.buyDate)).setText(CommonUtil.getNowTimeStr());
			
			((FormEditText)findViewById(R.id.otherAmt)).setText(orderDetail.getString(PurchasedModifyDataAdapter.PARAM_OtherFee));
			String buyUserIsDel = orderDetail.getString("BuyUserIsDel");
			String buyUserState = orderDetail.getString("BuyUserState");
			
			// A usable buy user is taken over. A deleted one is cleared with the stop tip, which
			// is checked first, and a locked one is cleared with the locked tip.
			if("0".equals(buyUserIsDel) && "0".equals(buyUserState)){
				buyUserId = orderDetail.getString(PurchasedModifyDataAdapter.PARAM_BuyUser);
				buyUserDropDown.setText(buyUserId, orderDetail.getString(PurchasedModifyDataAdapter.PARAM_BuyUserName));
			}else if(buyUserIsDel.equals("1")){
				buyUserId = "";
				buyUserDropDown.setText(buyUserId, "");
				AndroidUtil.showToastMessage(this, getString(R.string.busiuser_stop_tip), Toast.LENGTH_LONG);
			}else if(buyUserState.equals("1")){
				buyUserId = "";
				buyUserDropDown.setText(buyUserId, "");
				AndroidUtil.showToastMessage(this, getString(R.string.busiuser_locked_tip), Toast.LENGTH_LONG);
			}
			
			if(StringUtil.isStringNotEmpty(orderDetail.getString(PurchasedModifyDataAdapter.PARAM_BuyRemark)))
			{
				((TextView)findViewById(R.id.buyRemark)).setText(orderDetail.getString(PurchasedModifyDataAdapter.PARAM_BuyRemark));
				findViewById(R.id.ll_buyRemark).setVisibility(View.VISIBLE);
				findViewById(R.id.remark_btn).setVisibility(View.GONE);
			}
			
			for(int i=0;i<listData.size();i++){
				Map<String,Object> map = listData.get(i);
				//单据开启了税率但进货未开启，或单据未开启而进货开启
				if("1".equals(isOpenTaxRate) && isOpenPurchaseTaxRate == 0){
					// Same reconciliation as for new order lines, except that tax is derived from
					// the stored BuyAmt.
					map.put(PurchasedModifyDataAdapter.PARAM_TaxRate, "0");
					map.put(PurchasedModifyDataAdapter.PARAM_TaxAmt, "0");
					map.put(PurchasedModifyDataAdapter.PARAM_AfterTaxAmt, map.get(PurchasedModifyDataAdapter.PARAM_BuyAmt).toString());
				}else if(("0".equals(isOpenTaxRate) && isOpenPurchaseTaxRate==1) || isOpenPurchaseTaxRate== 1){
					if(map.containsKey("TaxRate"))
						taxRateStr = map.get("TaxRate").toString();
					Double buyAmt = StringUtil.strToDouble(map.get(PurchasedModifyDataAdapter.PARAM_BuyAmt).toString());
					
					Double rate = StringUtil.strToDouble(taxRateStr);
					map.put(PurchasedModifyDataAdapter.PARAM_BuyAmt, buyAmt);
					map.put(PurchasedModifyDataAdapter.PARAM_TaxRate, taxRateStr);
					map.put(PurchasedModifyDataAdapter.PARAM_TaxAmt, ""+buyAmt*rate/100);
					map.put(PurchasedModifyDataAdapter.PARAM_AfterTaxAmt,""+ StringUtil.add((buyAmt*rate/100),buyAmt));
				}
			}
			
			showListView();
			
			InputMethodManager im = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(realPayAmtEdit.getWindowToken(), 0);
			
			supplierSpinner.setState(false, false);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Clears the shared lines before opening the purchase list; otherwise the static list would
	 * carry them over.
	 */
	void goToBuyList(){
		listData.clear();
		Intent intent = new Intent();
		intent.setAction(WiseActions.BuyList_Action);
		startActivity(intent);
	}

	/**
	 * Dispatches results by request and result code. The first four branches run even when data is
	 * null; the rest need data. Requests 10, 3 and 21 match the scanner, buy-user picker and
	 * serial-number launches made in this class.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// A return carrying nounit reopens the continue-scan dialog for the pending product.
		if(requestCode == 29 && resultCode == 1 && data.hasExtra("nounit")){
			continueScanDialog.show();
		}else if(requestCode == 33 && resultCode == 88 && listData.size() == 0)
		{
			// An empty bill on return with these codes closes the screen.
			finish();
		}
		else if(requestCode == 150 && resultCode == 1)
		{
			finish();
		}else if(resultCode == 221){
			selectedProductJson = BuyTanslateUtil.translateToBeanList(listData);
			showListView();
		}else if(data != null)
		{
			// A scanner hit shows the product JSON in the continue-scan dialog for price, count,
			// unit and serial numbers. The dialog is created once, and its buttons are rebound on
			// each scan.
			if(requestCode == 10 && resultCode == 20)
			{
				String proInfo = data.getStringExtra("ProInfo");
				String barCode = data.getStringExtra("BarCode");
				
				if(StringUtil.isStringNotEmpty(proInfo)){
					if(continueScanDialog == null){
						continueScanDialog = BusiContinueScanProductDialog.createDialog(PurchasedAddActivity.this);
						continueScanDialog.initAllViews(0, false,false);
					}
					continueScanDialog.setSnText();
					try {
						scannedProductJson = new JSONObject(proInfo);
						continueScanDialog.setAllTextForBuy(scannedProductJson, barCode,"", "", false);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					Button OKbtn = (Button) continueScanDialog.findViewById(R.id.btn_continue_scan);
					Button CancelBtn = (Button) continueScanDialog.findViewById(R.id.btn_done);
					Button snBtn = (Button)continueScanDialog.findViewById(R.id.sn_btn);
					ImageView selectUnitImg = (ImageView)continueScanDialog.findViewById(R.id.btn_select_unit);
					OKbtn.setOnClickListener(this::onContinueScanClick);
					CancelBtn.setOnClickListener(this::onDoneScanClick);
					snBtn.setOnClickListener(this::onSnClick);
					selectUnitImg.setOnClickListener(this::onUnitSelectClick);
					continueScanDialog.show();
				}
			}
			//从联系人搜索界面传回已选联系人
			else if(11 == requestCode)
			{
				// Result 2 keeps the typed search text and reopens the keyboard on the supplier
				// field after a 100 ms delay.
				if(resultCode == 2)
				{
					if(data.getBooleanExtra("IsFromSearchButton", false))
					{
						supplierSpinner.postDelayed(new Runnable() {
							@Override
							public void run() {
								supplierSpinner.getValueView().requestFocus();
								Selection.setSelection(supplierSpinner.getValueView().getText(), supplierSpinner.getValueView().getText().toString().length());
								InputMethodManager im=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
								im.showSoftInput(supplierSpinner.getValueView(), InputMethodManager.SHOW_FORCED);
								supplierSpinner.setText(supplierSpinner.getText());
								Selection.setSelection(supplierSpinner.getValueView().getText(), supplierSpinner.getText().length());
							}
						}, 100);
					}
				}
				else
				{
					// A chosen supplier replaces the field text and resets every line's PriceType
					// to 1; focusability is restored right after.
					if(data.hasExtra("RelateId"))
					{
						//暂时禁止输入，防止软键盘弹起
						supplierInput.setFocusable(false);
						supplierInput.setFocusableInTouchMode(false);
						supplierSpinner.setText(data.getStringExtra("RelateId"), data.getStringExtra("RelateName"));
						
						resetPriceType();
						
						supplierInput.setFocusableInTouchMode(true);
						supplierInput.setFocusable(true);
					}
					if(data.getBooleanExtra("IsFromSearchButton", false))
					{
						supplierSpinner.postDelayed(new Runnable() {
							@Override
							public void run() {
								supplierSpinner.getValueView().requestFocus();
								Selection.setSelection(supplierSpinner.getValueView().getText(), supplierSpinner.getText().toString().length());
								InputMethodManager im=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
								im.showSoftInput(supplierSpinner.getValueView(), InputMethodManager.SHOW_FORCED);
							}
						}, 100);
					}
				}
			}else if(3 == requestCode){
				// Stores the buy user chosen in the picker opened with request 3.
				buyUserId = data.getStringExtra("Id");
				buyUserDropDown.setText(buyUserId, data.getStringExtra("Name"));
			} else if(requestCode == 21 && resultCode == 1 && data.hasExtra("SNList")){
				
				// Serial numbers chosen for the scanned product are stored on it, and the dialog
				// count becomes their number, so four serials set count 4. An empty or missing
				// list leaves the typed count.
				String snList = data.getStringExtra("SNList");
				JSONArray jsonArray = null;
			
				if(StringUtil.isStringNotEmpty(snList))
				{
					try {
						jsonArray = new JSONArray(snList);
						scannedProductJson.put("SNList", jsonArray);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				if(jsonArray != null && jsonArray.length() != 0){
					continueScanDialog.setCount(jsonArray.length()+"");
				}
			}
		}
	}

	/**
	 * Continue validates the scan and adds the product, then reopens the scanner with request 10.
	 * Each result comes back here, so the loop repeats until the user presses Done.
	 */
	final void onContinueScanClick(View v) {
		if(!checkWarehouseSelected()){
			return ;
		}
		if(checkScanInput())
		{
			applyScannedProduct();
			continueScanDialog.dismiss();
			snJSONArrayPerMerchandise = null;
			Intent intent = new Intent(WiseActions.Scan_Action);
			intent.putExtra("ScanHint","请扫描商品 条形码/商品编号");
			intent.putExtra("class", PurchasedAddActivity.class.getName());
			intent.putExtra("IsBusiContinuousScan", true);
			intent.putExtra("WarehouseId", warehouseId);
			intent.putExtra("WarehouseName", warehouseName);
			intent.putExtra("BranchName", branchName);
			intent.putExtra("ContactName", supplierSpinner.getText());
			intent.putExtra("BranchId", UserLoginInfo.getInstances().getBranchId()); 
			intent.putExtra("BillType", 4);
			startActivityForResult(intent, 10);
		}		
	}

	
	/**
	 * Done runs the same validation and add but does not reopen the scanner.
	 */
	final void onDoneScanClick(View v) {
		if(checkScanInput()){
			applyScannedProduct();
			continueScanDialog.dismiss();
		}
	}

	/**
	 * Opens the serial-number screen for the scanned product with its current serials; the result
	 * returns under request 21.
	 */
	final void onSnClick(View v) {
		Intent intent = new Intent();
		String productId = BusiUtil.getValue(scannedProductJson, MerchandiseListAdapter.PARAM_ProductId);
        
		intent.putExtra("ClassType","addPurchaseMerchandise");
		intent.putExtra("ProductId", productId);
		intent.putExtra("WarehouseId",warehouseId);
		intent.putExtra("WarehouseName",warehouseName);
		intent.putExtra("Position", -1);
		intent.putExtra("BranchName", branchName);
		
		String snList = "";
		try {
			if(scannedProductJson.has("SNList"))
				snList =scannedProductJson.getJSONArray("SNList").toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		intent.putExtra("SnList", snList);
		intent.setAction(WiseActions.AddSn_Action);
		startActivityForResult(intent, 21);
	}

	/**
	 * Moves the scan dialog to the next unit in the product's unit list, wrapping to the first.
	 * With units box, piece and pack, piece moves to pack and pack moves to box. The new unit's
	 * NearPrice wins over its BuyPrice when not empty. Non-main units carry their UnitRatio, while
	 * the main unit uses 1.
	 */
	final void onUnitSelectClick(View v) {
		JSONArray unitList = continueScanDialog.getUnitList();
        String preUnitName = "";
        // preUnitName gets the main unit's name only if that unit comes at or before the current
        // one, since the loop stops at the match.
        for(int i =0; i<unitList.length(); i++){ 
            try { 
                if(unitList.getJSONObject(i).has("IsMainUnit") && unitList.getJSONObject(i).getString("IsMainUnit").equals("1")){
                    preUnitName = unitList.getJSONObject(i).getString("UnitName");
                }
                if(continueScanDialog.getUnitId().toLowerCase().equals(unitList.getJSONObject(i).get("UnitId").toString().toLowerCase())){
                   JSONObject info = new JSONObject();
                   
                   if(i < unitList.length()-1){
                   info = unitList.getJSONObject(i+1);
                   }
                   else if(i == unitList.length()-1){
                        info = unitList.getJSONObject(0);
                    }else{
                           info = unitList.getJSONObject(i-1);
                       }
                   String unitId = "";
                   String unitName = "";
                   String isDecimal = "";
                   String nearPrice = "";
                   String isMainUnit = "";
                   String barCode = "";
                   
                   if(info.has("UnitId")){
                   unitId = info.getString("UnitId");
                   }
                   if(info.has("UnitName")){
                       unitName = info.getString("UnitName");
                   }
                   if(info.has("IsDecimal")){
                       isDecimal = info.getString("IsDecimal");
                   }
                   if(info.has("BuyPrice"))
                   {
                       nearPrice = info.getString("BuyPrice");
                   }
                   if(info.has("IsMainUnit"))
                   {
                       isMainUnit = info.getString("IsMainUnit");
                   }
                   if(info.has("NearPrice") && StringUtil.isStringNotEmpty(info.getString("NearPrice")))
                   {
                       nearPrice =info.getString("NearPrice");
                   }
                   String unitRatio = "1";
                   if(!"1".equals(isMainUnit))
                   {
                       unitRatio = info.getString("UnitRatio");
                   }
                   barCode = info.getString("BarCode");
                   continueScanDialog.setSelectUnit(unitId,isMainUnit,isDecimal,unitRatio,unitName,preUnitName);
                   continueScanDialog.setPrice(nearPrice);
                   continueScanDialog.setbarcode(barCode);
                   
                   // Main and secondary units write different keys, but both set UnitId, which
                   // addScannedProduct uses to find an existing line.
                   try {
                        if(!"1".equals(isMainUnit))
                        {
                            scannedProductJson.put("curUnitName", unitName);
                            scannedProductJson.put("curUnitId", unitId);
                            scannedProductJson.put("IsDecimal", isDecimal); 
                            scannedProductJson.put("curUnitRatio", unitRatio);
                            scannedProductJson.put("IsMain", isMainUnit);
                            scannedProductJson.put("UnitId", unitId);
                        }else
                        {
                            scannedProductJson.put("UnitName", unitName);
                            scannedProductJson.put("UnitId", unitId);
                            scannedProductJson.put("IsDecimal", isDecimal);
                            scannedProductJson.put("UnitRatio", unitRatio);
                            scannedProductJson.put("IsMain", isMainUnit);                   
                        }
                        
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                   break;
                    }
                 } catch (JSONException e) {
                      e.printStackTrace();
                 }
            }
	}
	
	/**
	 * Marks every line's PriceType as 1 after the supplier changes.
	 */
	private void resetPriceType()
	{
		for(Map<String,Object> pMap : listData)
		{
			pMap.put("PriceType","1");
		}
	}
	/**
	 * Adds the scanned product with the dialog's price and count, refreshes the list and drops the
	 * pending product; it does nothing when no product is pending.
	 */
	void applyScannedProduct()
	{
		if(scannedProductJson != null)
		{
			String price = continueScanDialog.getPrice();
			double count = StringUtil.strToDouble(continueScanDialog.getCount());
			addScannedProduct(scannedProductJson, count ,price);
			showListView();
			scannedProductJson = null;
		}
	}

	/**
	 * Validates price and total as type 4 and count as type 16 through Validator. It then requires
	 * a count above 0 and, when the unit's IsDecimal is 0, a whole count, so 1.5 is refused for
	 * such a unit.
	 */
	boolean checkScanInput(){
		try {
			String purchaseCount = continueScanDialog.getCount();
			
			JSONArray validatorJsonArray = new JSONArray();
			validatorJsonArray.put(new JSONObject().put(Validator.Param_Tip,"单价").put(Validator.Param_MustInput, true)
					.put(Validator.Param_Value,continueScanDialog.getPrice()).put(Validator.Param_Type,4));
			validatorJsonArray.put(new JSONObject().put(Validator.Param_Tip, "数量").put(Validator.Param_MustInput, true)
					.put(Validator.Param_Value, purchaseCount).put(Validator.Param_Type, 16));
			validatorJsonArray.put(new JSONObject().put(Validator.Param_Tip,"总价").put(Validator.Param_MustInput, true)
					.put(Validator.Param_Value,continueScanDialog.getTotalAmt()).put(Validator.Param_Type,4));
			JSONObject resultObj = Validator.validatorData(validatorJsonArray);
			if(!resultObj.getBoolean(Validator.Param_CanExecute)) {
				alert(resultObj.getString(Validator.Param_ErrorMsg));
				return false;
			}
			else{
				if(StringUtil.strToDouble(purchaseCount) <=0){
					alert("数量必须大于0。");
					return false;
				}
				String isDecimal = BusiUtil.getValue(scannedProductJson, "IsDecimal");
				String unitName = BusiUtil.getValue(scannedProductJson, "UnitName");
				if("0".equals(isDecimal)){
					if(!CommonUtil.checkInt(continueScanDialog.getCount())){
						alert("单位为 "+unitName+" 时，商品数量不能为小数。");
						return false;
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return true;
	}
	
	/**
	 * Sets the bill date to now with hours, minutes and seconds shown, then requests a bill number
	 * and the supplier list; the replies arrive in initBuyNo and initSupplier.
	 */
	public void initField(){
		try {
			((DropDownView)findViewById(R.id.buyDate)).setText(CommonUtil.getNowTimeStr());
			((DropDownView)findViewById(R.id.buyDate)).setShowHMS(true);

			String contactId = UserLoginInfo.getInstances().getContactId();
			String sobId = UserLoginInfo.getInstances().getSobId();
			saleStorageBusiness.queryBillNoByType(CommonBusiness.SetType_Purchased,contactId,sobId);
			saleStorageBusiness.querySupplier(branchId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the new bill number both in the header text and in the editable field that saving
	 * reads.
	 */
	public void initBuyNo(BusinessData data) throws JSONException
	{
		JSONObject respData = data.getData().getJSONObject(BusinessData.PARAM_DATA);
		String no = respData.getString(PurchasedModifyDataAdapter.PARAM_BillNo);
		((TextView)findViewById(R.id.billNo_txt)).setText(no);
		((FormEditText)findViewById(R.id.BillNo)).setText(no);
	}
	
	/**
	 * Gives the supplier spinner its list, which the text watcher needs to resolve typed names to
	 * ids.
	 */
	public void initSupplier(BusinessData data) throws JSONException
	{
		JSONObject respData = data.getData();
		JSONArray supplierJson = respData.getJSONArray(BusinessData.PARAM_DATA);
		
		supplierSpinner.setDataArray(supplierJson);
	}
	
	public void goBack() {
      listData.clear();
	  finish();
	}
	
	/**
	 * Runs after a successful save. It clears the lines and asks list screens to reload once. Then
	 * it either opens the finished screen for the new bill or, when the user set
	 * CloseSavedBuyActivity, fetches the print setting to decide on printing.
	 */
	public void backReload(){
		listData.clear();
		BaseListActivity.isRunReloadOnce = true;
		
			boolean closeSavedBuyActivity = BusiUtil.getSharedPreferencesValue(PurchasedAddActivity.this, UserLoginInfo.getInstances().getContactId()+"CloseSavedBuyActivity", false);
			
			if(!closeSavedBuyActivity)
			{
				Intent intent = new Intent();
				intent.setClass(PurchasedAddActivity.this, CommonFinishedActivity.class);
				intent.putExtra("BuyId",buyId);
				intent.putExtra("BusiType", 4);
				intent.putExtra("OrderId",orderId);
				intent.putExtra("BuyNo",((FormEditText)findViewById(R.id.BillNo)).getText());
				
				startActivity(intent);
				finish();
			}
			else
			{
				try {
					saleStorageBusiness.getSettingByUserIdAndType("3");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
	}
	
	/**
	 * Offers printing only when a setting exists with NowPrint 1 and the user has print permission
	 * on buyMenuId; every other path closes the screen.
	 */
	private void handlePrintSettingResult(BusinessData data) throws JSONException{
		JSONObject retData = data.getData();
		JSONObject respData = retData.getJSONObject(BusinessData.PARAM_DATA);
		boolean hasData = respData.getBoolean("HasData");
		String isPrint = "0";
		if(hasData){
			respData = respData.getJSONObject("SettingData");
			isPrint = respData.getString("NowPrint");
		}
		
		if("1".equals(isPrint) && BusiUtil.getPermByMenuId(buyMenuId,BusiUtil.PERM_PRINT)){
			confirm("立即打印该单据吗？", "确定", "取消", this::onPrintConfirm, this::exitWithoutPrint);
		}else{
			finish();
		}
	}
	
	final void onPrintConfirm(DialogInterface dialog, int whichButton) {
		Intent intent = new Intent(this,PrintPreviewActivity.class);
		intent.putExtra("classType",PurchasedDetailActivity.class.getName());
		intent.putExtra("BusiId", buyId);
		intent.putExtra("Type", "3");
		startActivity(intent);
		finish();
	}

	final void exitWithoutPrint(DialogInterface dialog, int whichButton) {
		finish();
	}

	/**
	 * Checks the form with Validator: bill number, supplier, warehouse (skipped for product type
	 * 2), date, account, other fee and buy user. A buy-user error also opens the base-info section
	 * that holds that field. On success it moves on to the serial checks and the paid-amount
	 * check.
	 */
	public void saveService(){
		try {
			String billDate = ((DropDownView)findViewById(R.id.buyDate)).getText();
			String contactId = ((FormCanEditSaleSpinner)findViewById(R.id.supplierId)).getText();
			String realPayAmt =  realPayAmtEdit.getText().toString();
			String billNo= ((FormEditText)findViewById(R.id.BillNo)).getText().toString();
			String  account = accountDropDown.getSelectValue();
			
			JSONArray validatorJsonArray = new JSONArray();

			validatorJsonArray.put(new JSONObject().put(Validator.Param_Tip, "进货编号").put(Validator.Param_MustInput, true)
					.put(Validator.Param_Value, billNo).put(Validator.Param_FieldType, 4));
			validatorJsonArray.put(new JSONObject().put(Validator.Param_Tip, "供应商").put(Validator.Param_MustInput, true)
					.put(Validator.Param_Value, supplierSpinner.getText()));
			if(2 != BusiUtil.getProductType())
				validatorJsonArray.put(new JSONObject().put(Validator.Param_Tip, "入库仓库").put(Validator.Param_MustInput, true)
						.put(Validator.Param_Value, warehouseId).put(Validator.Param_FieldType, 2));
			validatorJsonArray.put(new JSONObject().put(Validator.Param_Tip, "进货日期")
					.put(Validator.Param_MustInput, true).put(Validator.Param_Value,billDate)
					.put(Validator.Param_FieldType, 2));
			validatorJsonArray.put(new JSONObject().put(Validator.Param_Tip, "供应商")
					.put(Validator.Param_MustInput, true).put(Validator.Param_Value,contactId)
					.put(Validator.Param_FieldType, 3));
			validatorJsonArray.put(new JSONObject().put(Validator.Param_Tip, "结算账户")
					.put(Validator.Param_MustInput, true).put(Validator.Param_Value,account)
					.put(Validator.Param_FieldType, 2));
			validatorJsonArray.put(new JSONObject().put(Validator.Param_Tip, "其他费用").put(Validator.Param_MustInput, false).put(Validator.Param_Value, otherFeeEdit.getText())
					.put(Validator.Param_Type, 10));
			validatorJsonArray.put(new JSONObject().put(Validator.Param_Tip, "经手人")
					.put(Validator.Param_MustInput, true).put(Validator.Param_Value,buyUserDropDown.getSelectValue())
					.put(Validator.Param_FieldType, 2));
			
			JSONObject resultObj = Validator.validatorData(validatorJsonArray);
			if(!resultObj.getBoolean(Validator.Param_CanExecute))
				{
					alert(resultObj.getString(Validator.Param_ErrorMsg));
					if(resultObj.getString(Validator.Param_ErrorMsg).contains("经手人"))
					{
						this.findViewById(R.id.show_base_data).performClick();
					}
				}				
			else
			{
				// Serial counts are checked only when real-time IO is off and serials are enabled.
				// Each serial-managed line needs exactly as many serials as its whole count: count
				// 3 with two serials stops the save with a toast naming the product. A line
				// without SNList counts as having none.
				if(IsOpenIO == 0){
					if(isOpenSn){
						for(int i = 0,len= listData.size();i<len;i++)
						{
							int snManage = StringUtil.StringToInt(listData.get(i).get(PurchasedModifyDataAdapter.PARAM_SNManage).toString());
							if(snManage != 0)
							{
								String productName = listData.get(i).get(PurchasedModifyDataAdapter.PARAM_ProductName).toString();
								String buyCount = listData.get(i).get(PurchasedModifyDataAdapter.PARAM_BuyCount).toString();
								JSONArray snList = null; 
								if(listData.get(i).containsKey("SNList"))
									snList = new JSONArray(listData.get(i).get("SNList").toString());
								boolean countEquals = true;
								if(snList == null && StringUtil.StringToInt(buyCount)!= 0)
									countEquals = false;
								else if(snList != null && StringUtil.StringToInt(buyCount)!= snList.length())
									countEquals = false;
								
								if(!countEquals){
									AndroidUtil.showToastMessage(this, "商品[" + productName + "]进货数量与序列号数量不一致，请维护序列号！", Toast.LENGTH_LONG);
									return ;
								}
							}
						}
					}
				}
				// Paying more than the payable amount asks first. Either way, saving continues
				// with a new account-set state query, answered in getSOBState.
				double shouldpay=StringUtil.strToDouble(shouldPayAmtEdit.getText().toString());
				
				if(StringUtil.strToDouble(realPayAmt)>shouldpay)
					confirm(getString(R.string.real_amt_larger_buy),this::onContinueSave);
				else
					this.querySOBState();
			}
		} catch (Exception e) {
			e.printStackTrace();
        }
	}

	final void onContinueSave(DialogInterface dialog, int whichButton) {
		querySOBState();
	}

	/**
	 * Handles the account-set state reply for both startup and save. When saving and
	 * canChangeStore passes, it reads the form and submits, asking first when payable is above 0
	 * with no paid amount, which leaves a debt. At startup, state 0 builds the form only if
	 * canChangeStore() returns false, 2 closes with a message, 3 offers stocktake unlocking and
	 * other states build the form.
	 */
	public void getSOBState(BusinessData data) throws JSONException{
		state = data.getData().getInt(BusinessData.PARAM_DATA);
		if(isSaving){
			if(!canChangeStore(this,true)){
				return ;
			}
			String billDate = ((DropDownView)findViewById(R.id.buyDate)).getText();
			String userId = buyUserDropDown.getSelectValue();
			String contactId = ((FormCanEditSaleSpinner)findViewById(R.id.supplierId)).getText();
			String  account = accountDropDown.getSelectValue();
			String realPayAmt = realPayAmtEdit.getText().toString();
			String otherFee = ((FormEditText)findViewById(R.id.otherAmt)).getText();
			String buyRemark = ((TextView)findViewById(R.id.buyRemark)).getText().toString();
			String billNo= ((FormEditText)findViewById(R.id.BillNo)).getText().toString();
			String payableAmt = shouldPayAmtEdit.getText();
			// This local buyUserId is the logged-in user and shadows the field; the chosen buy
			// user is sent as userId.
			String buyUserId = UserLoginInfo.getInstances().getUserId();
			String customerId = UserLoginInfo.getInstances().getContactId();
			String sobId = UserLoginInfo.getInstances().getSobId();
			String rateAmt = ((FormEditText)findViewById(R.id.rateAmt)).getText();
			if(!isSubmitted){
				double payAmt = StringUtil.strToDouble(payableAmt);
				if(payAmt > 0 && StringUtil.isStringEmpty(realPayAmt))//未填写实付金额时提示将产生欠款
				{
					confirm("未填写实付金额，本单产生欠款，是否确认保存？", "确认", "取消", (dialog, which) -> saveBuyBillConfirmed(
							  account, payableAmt,otherFee, billNo, billDate, contactId, userId,buyUserId, realPayAmt,
							  buyRemark,customerId,sobId,rateAmt, dialog, which),PurchasedAddActivity::ignoreDialog);
				}
				else
				{
					// isSubmitted is set before the request, so further taps are refused until the
					// save fails.
					isSubmitted = true ;
					saleStorageBusiness.saveBuyBill(orderId,warehouseId,account, payableAmt,otherFee,billNo,billDate, contactId, userId, buyUserId, buyTotalAmt,realPayAmt,buyRemark,customerId,sobId,listData,"",""+ IsOpenIO,isOpenPurchaseTaxRate,rateAmt,branchId);
					snJSONArrayPerMerchandise = null;				
				}
			}else{
				AndroidUtil.showToastMessage(PurchasedAddActivity.this, getResources().getString(R.string.same_submit_tip), Toast.LENGTH_LONG);
			}
		}else{
			if(state == 0){
				if(!canChangeStore()){
					initViewsAndListeners();
				}
			}else if(state == 2){
				alert(getString(R.string.sob_can_not_edit),this::finishOnCancel);
			}else if(3 == state){
				if(BusiUtil.getInventoryPerm()){
					confirm(getString(R.string.sob_lock_tip_unlock), "去解锁", "取消", this::openInventoryCounts, this::finishOnDialogOk);
				}else
				  alert(getString(R.string.sob_lock_tip), PurchasedAddActivity::finishBaseActivity);
			}else{
				initViewsAndListeners();
			}
		}
    }
	
	/**
	 * Submits after the debt prompt is accepted, with the same repeat-submit guard as the direct
	 * path.
	 */
	final void saveBuyBillConfirmed(String account,
                                      String payableAmt,String otherFee, String billNo,
                                      String billDate, String contactId,
                                      String userId, String buyUserId, String realPayAmt,
                                      String buyRemark,String customerId,String sobId,String rateAmt, DialogInterface dialog,
                                      int whichButton) {
		if(!isSubmitted){
			isSubmitted = true;
			try {
				saleStorageBusiness.saveBuyBill(orderId,warehouseId,account, payableAmt,otherFee,billNo,billDate, contactId, userId, buyUserId, buyTotalAmt,realPayAmt,buyRemark,customerId,sobId,listData,"",""+ IsOpenIO,isOpenPurchaseTaxRate,rateAmt,branchId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			snJSONArrayPerMerchandise = null;
		}else{
			AndroidUtil.showToastMessage(PurchasedAddActivity.this, getResources().getString(R.string.same_submit_tip), Toast.LENGTH_LONG);
		}
	}
	

	static final void ignoreDialog(DialogInterface dialog, int whichButton) {
		//对话框什么也不做
	}


	final void finishOnCancel(DialogInterface dialog, int id) {
		finish();
	}

	final void openInventoryCounts(DialogInterface dialog, int whichButton) {
		Intent intent = new Intent();
		intent.setAction(WiseActions.InventoryCountsList_Action);
		startActivity(intent);
		this.finish();
	}

	final void finishOnDialogOk(DialogInterface dialog, int whichButton) {
		finish();
	}
	
	/**
	 * Closes whichever activity BaseActivity.baseAct points to.
	 */
	static final void finishBaseActivity(DialogInterface dialog, int which) {
		BaseActivity.baseAct.finish();
	}
	
	/**
	 * Fills the form from the bill being copied. Stopped products are skipped and flagged, and
	 * SNList is left out of every line, so copies carry no serial numbers. Tax is reconciled with
	 * the current buy tax switch. Header fields follow: stopped suppliers and accounts, and
	 * deleted or locked buy users, are left empty.
	 */
	public void initFormData(BusinessData data) throws JSONException
	{
		JSONObject respData = data.getData();
		JSONObject respData2 = respData.getJSONObject(BusinessData.PARAM_DATA);
		JSONArray details = respData2.getJSONArray(PurchasedModifyDataAdapter.PARAM_BuyDetails);
		
		String isOpenTaxRate = "";//是否开启过税率
		if(respData2.has("IsOpenTaxRate"))
			isOpenTaxRate = respData2.getString("IsOpenTaxRate");
		
		// A bill whose warehouse is locked offers a quick unlock or leaving the screen.
		if(respData2.has("IsLocked") && respData2.getString("IsLocked").equals("1"))
		{
			confirm(getString(R.string.warehouse_lock_mul_tip),"快速解锁","知道了",this::unlockCurrentWarehouse,this::exitActivity);
		}

		for(int i=0;i<details.length();i++){
			JSONObject DetailObj = details.getJSONObject(i);
			
			if(1 != DetailObj.getInt("ProductState")){
				hasStoppedProduct = true ;

				continue ;
			}
			
			Map<String,Object> DetailMap = new HashMap<String, Object>();
			Iterator<String> it = DetailObj.keys();
			String key;
			while(it.hasNext()){
				key = it.next();
				if(key.equals("SNList"))
					continue;
				DetailMap.put(key, StringUtil.objectToDoubleString(DetailObj.get(key)));
			}
			//单据开启了税率但进货未开启，或单据未开启而进货开启
			if("1".equals(isOpenTaxRate) && !UserLoginInfo.getInstances().getIsOpenBuyTaxRate()){
				DetailMap.put(PurchasedModifyDataAdapter.PARAM_TaxRate, "0");
				DetailMap.put(PurchasedModifyDataAdapter.PARAM_TaxAmt, "0");
				DetailMap.put(PurchasedModifyDataAdapter.PARAM_AfterTaxAmt, DetailMap.get(PurchasedModifyDataAdapter.PARAM_BuyAmt).toString());
			}else if("0".equals(isOpenTaxRate) && UserLoginInfo.getInstances().getIsOpenBuyTaxRate()){
				Double rate = StringUtil.strToDouble(taxRateStr);
				Double buyAmt = StringUtil.strToDouble(DetailMap.get(PurchasedModifyDataAdapter.PARAM_BuyAmt).toString());
				DetailMap.put(PurchasedModifyDataAdapter.PARAM_TaxRate, taxRateStr);
				DetailMap.put(PurchasedModifyDataAdapter.PARAM_TaxAmt, ""+buyAmt*rate/100);
				DetailMap.put(PurchasedModifyDataAdapter.PARAM_AfterTaxAmt,""+ StringUtil.add((buyAmt*rate/100),buyAmt));
			}
			listData.add(DetailMap);
		}
		warehouseId = respData2.getString(PurchasedModifyDataAdapter.PARAM_WareHouseId);
		warehouseName = respData2.getString(PurchasedModifyDataAdapter.PARAM_WarehouseName);
		branchId = respData2.getString(PurchasedModifyDataAdapter.PARAM_BranchId);
		branchName = respData2.getString(PurchasedModifyDataAdapter.Param_WarehouseBranchName);
		warehouseDropDown.setText(warehouseId,BusiUtil.getNowVersionStr(branchName, warehouseName));
		branchDropDown.setText(branchId,branchName);
		
		supplierSpinner.setWarehouseId(warehouseId);
		if(respData2.getString("SupplierIsStop").equals("1"))
		{
			supplierSpinner.setText("");
			AndroidUtil.showToastMessage(PurchasedAddActivity.this, getString(R.string.supplier_stop_tip1), Toast.LENGTH_SHORT);
		}
		else
		{
			supplierSpinner.setText(respData2.getString(PurchasedModifyDataAdapter.PARAM_SupplierName));
		}
		
		// A bill dated on or before the last balance date has its date blanked; the comparison is
		// plain string order.
		if(LoginActivity.LastBalanceDate.compareTo(respData2.getString(PurchasedModifyDataAdapter.PARAM_BuyDate)) >= 0)
		{
			((DropDownView) findViewById(R.id.buyDate)).setText("");
		}
		else 
		{
			((DropDownView) findViewById(R.id.buyDate)).setText(respData2.getString(PurchasedModifyDataAdapter.PARAM_BuyDate));
		}
		
		if(respData2.has(PurchasedModifyDataAdapter.PARAM_OtherFee))
		{
			((FormEditText)findViewById(R.id.otherAmt)).setText(respData2.getString(PurchasedModifyDataAdapter.PARAM_OtherFee));
		}
		
		// The account is taken over only when the reply marks it as not stopped; otherwise the
		// field keeps its current value.
		if("0".equals(BusiUtil.getValue(respData2,"AccountIsStop")))
		{
			accountId = respData2.getString(PurchasedModifyDataAdapter.PARAM_AccountId);
			accountDropDown.setText(accountId,respData2.getString(PurchasedModifyDataAdapter.PARAM_AccountName));
		}
		String buyUserIsDel = respData2.getString("BuyUserIsDel");
		String buyUserState = respData2.getString("BuyUserState");
		
		if("0".equals(buyUserIsDel) && "0".equals(buyUserState)){
			buyUserId = respData2.getString(PurchasedModifyDataAdapter.PARAM_BuyUser);
			buyUserDropDown.setText(buyUserId, respData2.getString(PurchasedModifyDataAdapter.PARAM_BuyUserName));
		}else if(buyUserIsDel.equals("1")){
			buyUserId = "";
			buyUserDropDown.setText(buyUserId, "");
			AndroidUtil.showToastMessage(this, getString(R.string.busiuser_stop_tip), Toast.LENGTH_LONG);
		}else if(buyUserState.equals("1")){
			buyUserId = "";
			buyUserDropDown.setText(buyUserId, "");
			AndroidUtil.showToastMessage(this, getString(R.string.busiuser_locked_tip), Toast.LENGTH_LONG);
		}
		if(StringUtil.isStringNotEmpty(respData2.getString(PurchasedModifyDataAdapter.PARAM_BuyRemark)))
		{
			((TextView)findViewById(R.id.buyRemark)).setText(respData2.getString(PurchasedModifyDataAdapter.PARAM_BuyRemark));
			findViewById(R.id.ll_buyRemark).setVisibility(View.VISIBLE);
			findViewById(R.id.remark_btn).setVisibility(View.GONE);
		}
		((FormEditText)findViewById(R.id.realPayAmt)).setText(respData2.getString(PurchasedModifyDataAdapter.PARAM_RealPayAmt));
		showListView();
		// Keeps the selection screens in step with the lines just copied.
		selectedProductJson = BuyTanslateUtil.translateToBeanList(listData);
		
		InputMethodManager im = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		im.hideSoftInputFromWindow(realPayAmtEdit.getWindowToken(), 0);
		
	}
	
    final void unlockCurrentWarehouse(DialogInterface dialog, int whichButton) {
		try {
			saleStorageBusiness.updateWarehouseLockState(warehouseId, warehouseName, false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

    final void exitActivity(DialogInterface dialog, int whichButton) {
		finish();
	}
	
	/**
	 * Routes every server reply by action name. Success replies update state or the form. Failures
	 * show the server message in a dialog, and a failed save or print-setting query also clears
	 * isSubmitted so the user can submit again.
	 */
	@Override
	public void handle(Object data,MessageType msgType){
		try {
            if(data instanceof BusinessData){
            	BusinessData busiData = (BusinessData) data;
        		if (busiData.getData().getBoolean(BusinessData.RP_IsSuccess))
        		{
	        		if(SaleAndStorageBusiness.ACT_StoreReserve_GetSOBState.equals(busiData.getActionName())){
	        			getSOBState(busiData);
	        		}else if(SaleAndStorageBusiness.ACT_QuerySupplier.equals(busiData.getActionName())){
	        			initSupplier(busiData);
	        		}
	    			else if (SaleAndStorageBusiness.ACT_QueryBillNoByType.equals(busiData.getActionName())) {
	        			initBuyNo((BusinessData) data);
	        		}
	    			else if("ACT_WareHouse_UpdateWarehouseLockState".equals(busiData.getActionName())){
	    				((Map<String, Object>)selectDialog.getListData().get(selectDialog.getRecPosition())).put("IsLocked", isWarehouseAvailable ? "1" : "0");
	    				// After an unlock, the picker's remembered row gets its IsLocked updated
	    				// and is clicked again, so the choice is processed anew.
	    				selectDialog.getListView().performItemClick(null, selectDialog.getRecPosition(), 0);
	    			}else if("SaleAndStorageBusiness.saveBuyBill".equals(busiData.getActionName())){
	        			JSONObject retData = busiData.getData();
	        			String msg = retData.getString(BusinessData.RP_Message);
	        			Toast.makeText(PurchasedAddActivity.this, msg,Toast.LENGTH_LONG).show();

	        			// A stopped-supplier message also empties the supplier field.
	        			if(msg.equals(getString(R.string.supplier_stop_tip1)))
	        				supplierSpinner.setText("");
	        			
	        			// The reply's Data is the new bill id, which the finished and print
	        			// screens use.
	        			buyId = retData.getString("Data");
	        			backReload();
	        			setResult(1);
	        		}
	    			else if("ACT_Config_TaxRate_Buy".equals(busiData.getActionName())){
		    			JSONObject retData = busiData.getData();
		    			// The purchase tax switch and default rate go into the shared BaseActivity
		    			// statics; with tax off, the default rate becomes 0.
		    			isOpenPurchaseTaxRate = retData.getJSONObject("Data").getInt("ConfigValue");
		    			if(isOpenPurchaseTaxRate == 1){
		    				defaultPurchaseTaxRate = retData.getJSONObject("Data").getString("TaxRate");
		    				taxRateStr = defaultPurchaseTaxRate;
		    			}else
		    				defaultPurchaseTaxRate = "0";
	        		}else if("ACT_Config_Sn".equals(busiData.getActionName())){
	        			JSONObject retData = busiData.getData();
	        			int snConfigValue = retData.getJSONObject("Data").getInt("ConfigValue");
	        			
	        			if(snConfigValue == 0)
	        				isOpenSn = false;
	        			else if(snConfigValue == 1)
	        				isOpenSn = true;
	        		}else if("SaleAndStorageBusiness.queryBuyById".equals(busiData.getActionName())){
	        			initFormData(busiData);
	        		}else if("ACT_querySystemAllDefault".equals(busiData.getActionName())){
	        			applyDefaultSettings(busiData.getData().getJSONObject("Data")) ;
	        		}else if("ACT_RealTime_IO".equals(busiData.getActionName())){
		    			// Stores IsOpenIO when the list holds it, then starts the account-set
		    			// state query that leads to building the form.
		    			JSONArray list = busiData.getData().getJSONArray("Data");
		    			JSONObject json;
		    			if(list.length() > 0){
		    				for(int i = 0,len=list.length();i<len;i++){
		    					json = list.getJSONObject(i);
		    					if(json.getString("ConfigCode").equals("IsOpenIO")){
		    						IsOpenIO = json.getInt("ConfigValue");
		    					}
		    				}
		    			}
		    			querySOBState();
		    		}else if("ACT_getSettingByUserIdAndType".equals(busiData.getActionName())){
		    			handlePrintSettingResult(busiData);
		    		}else if("ACT_SaleOder_isUserHasWarehousePerm".equals(busiData.getActionName()))
		    			handleWarehousePermResult(busiData);
		    	}else{
        			if("SaleAndStorageBusiness.saveBuyBill".equals(busiData.getActionName())){
        				isSubmitted = false ;
        			}else if("ACT_getSettingByUserIdAndType".equals(busiData.getActionName())){
        				isSubmitted = false ;
        			}
        			JSONObject data1 = busiData.getData();
            		sendMessageToActivity(data1.getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
        		} 
            }
        } catch (JSONException e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Clears the buy user when the reply says that user has no permission on the chosen warehouse.
	 */
	private void handleWarehousePermResult(BusinessData data) throws JSONException{
		JSONObject retData = data.getData();
		boolean result = retData.getBoolean("Data");
		
		if(!result){
			buyUserId = "" ;
			buyUserDropDown.setText("", "");
		}
	}
	
	/**
	 * Applies system defaults for a branch. The first default warehouse also fixes branchId and
	 * branchName; with none, the warehouse is emptied. The supplier comes from the intent when one
	 * was passed, else from the first default supplier. The first default account applies only on
	 * the first call, so a later branch change keeps a chosen account.
	 */
	private void applyDefaultSettings(JSONObject respData){
		try {
			if(StringUtil.isStringEmpty(branchId)){
				branchId = UserLoginInfo.getInstances().getBranchId();
				branchName = UserLoginInfo.getInstances().getBranchName();
			}
			if(respData.has("DefaulstWarehouseList"))
			{
				JSONArray warehouseArray = respData.getJSONArray("DefaulstWarehouseList");
				if(warehouseArray.length() > 0)
				{
					warehouseId = warehouseArray.getJSONObject(0).getString("WarehouseId");
					warehouseName = warehouseArray.getJSONObject(0).getString("WarehouseName");
					branchName = warehouseArray.getJSONObject(0).getString("BranchName");
					branchId = warehouseArray.getJSONObject(0).getString("BranchId");
					
					warehouseDropDown.setText(warehouseId,warehouseName);
					supplierSpinner.setWarehouseId(warehouseId);
					// During order conversion, the buy user's permission on the default warehouse
					// is checked; handleWarehousePermResult clears the user when it is missing.
					if(isFromOrder)
					{
						buyUserId = buyUserDropDown.getSelectValue();
						if(StringUtil.isStringNotEmpty(buyUserId))
						{
							SaleOrderBusiness business = new SaleOrderBusiness(this);
		            		try {
								business.isUserHasWarehousePerm(buyUserId, warehouseId);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						
					}
				}
				else{
					warehouseId = "";
					warehouseName = "";
					warehouseDropDown.setText("");
				}
			} 
			if(!isFromOrder){
				// A supplier passed in the intent is applied. On product type 1, a system-branch
				// user whose default branch differs from the intent's BranchId loses that supplier
				// unless it is shared.
				if(getIntent().hasExtra("SupplierId")){
					BaseTabListActivity.isRunReloadOnce = true;
					String supplierId = getIntent().getStringExtra("SupplierId");
					String supplierName = getIntent().getStringExtra("SupplierName");
					branchIdFromIntent = getIntent().getStringExtra("BranchId");
					shareFlag = getIntent().getBooleanExtra("IsShare", false) ? "1" : "0";
					supplierSpinner.setText(supplierId, supplierName);
					if(BusiUtil.getProductType() != 1 || (BusiUtil.getProductType() == 1 && !UserLoginInfo.getInstances().getIsSysBranch()&&!getIntent().getStringExtra("IsShare").equals("1")))
						isSupplierEnabled = false;
					if(BusiUtil.getProductType() == 1&&StringUtil.isStringNotEmpty(warehouseDropDown.getText())&&!shareFlag.equals("1")&&UserLoginInfo.getInstances().getIsSysBranch() && !branchId.equals(branchIdFromIntent))
						supplierSpinner.setText("", "");
				}else{
					supplierSpinner.setClickable(true);
					supplierInput.setFocusable(true);
					supplierInput.setFocusableInTouchMode(true);
					if(respData.has("DefaulstSupplierList"))
					{
						JSONArray temp = respData.getJSONArray("DefaulstSupplierList");
						if(temp.length() > 0)
						{
							supplierSpinner.setText(temp.getJSONObject(0).getString("SupplierId"), 
									temp.getJSONObject(0).getString("SupplierName"));
						}
						else
						{
							supplierSpinner.setText("");
						}
					}
					else
					{
						supplierSpinner.setText("");
					}
				}
			}
			// Reached on every call, but the default account is applied only the first time.
			if(respData.has("DefaulstAccountList") && isFirstInit)
			{
				JSONArray accountArray = respData.getJSONArray("DefaulstAccountList");
				
				if(accountArray.length() > 0)
				{
					accountId = accountArray.getJSONObject(0).getString("AccountId");
					accountDropDown.setText(accountId,accountArray.getJSONObject(0).getString("AccountName"));
				}
			}

			if(BusiUtil.getProductType() == 1){
				branchDropDown.setText(branchId, branchName);
			}

			isFirstInit = false ;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Turns a scanned product into a line, merging it with an existing line of the same product,
	 * unit, price and current tax rate. A merge sums counts and recomputes amount and tax at the
	 * default purchase rate. A new line takes barcode, unit name, ratio and unit id from the cur
	 * fields when IsMain is 0. For example, count 2 at price 8 and rate 13 gives BuyAmt 16, TaxAmt
	 * 2.08 and AfterTaxAmt 18.08.
	 */
	private void addScannedProduct(JSONObject productJson, double count,String selectedPrice){

        if(listData == null)
			listData = new ArrayList<Map<String,Object>>();

		try {   
            if(StringUtil.isStringEmpty(selectedPrice))
				selectedPrice = "0.00";
			int inx = PurchasedAddActivity.findProductIndex(productJson.getString("ProductId"),productJson.getString("UnitId"),selectedPrice);
			if(inx != -1)
			{
				//若listData中存在则改变数量
				Map<String,Object> map = listData.get(inx);
				double count2 = StringUtil.strToDouble((String)map.get("BuyCount"));
				count2 = StringUtil.add(count2, count);
				map.put("BuyCount", StringUtil.doubleToStringForCount(count2, UserLoginInfo.getInstances().getCountDecimalDigits()));
				
				double buyAmt = StringUtil.mul(count2, StringUtil.strToDouble(selectedPrice));
				
				taxRateStr = BaseActivity.defaultPurchaseTaxRate;
				double rate = StringUtil.strToDouble(taxRateStr);
				double taxAmtDouble = StringUtil.mul(buyAmt,StringUtil.div(rate,100));
				taxAmount = StringUtil.parseMoneyEdit(""+taxAmtDouble,BaseActivity.MoneyDecimalDigits);
				map.put("TaxAmt", taxAmount);
				afterTaxAmount = StringUtil.parseMoneyEdit(""+(taxAmtDouble+buyAmt),BaseActivity.MoneyDecimalDigits);
				map.put("AfterTaxAmt", afterTaxAmount);
				map.put("BuyAmt", StringUtil.parseMoneyEdit(""+buyAmt,BaseActivity.MoneyDecimalDigits));

				// Serial numbers from a merged scan are appended to the existing line's list when
				// that line is serial-managed.
				if(map.get("SNManage").equals("1") && map.containsKey("SNList"))
				{
					JSONArray beforeSnList = productJson.getJSONArray("SNList");
					JSONArray snList = (JSONArray)map.get("SNList");
					for(int i = 0;i<beforeSnList.length();i++)
					{
						snList.put(beforeSnList.get(i));
					}
				}
				// The unit list is replaced only when the existing line already has one.
				if(StringUtil.isStringNotEmpty(BusiUtil.getValueFromMap(map, "UnitList"))){
					map.put("UnitList", productJson.getJSONArray("UnitList"));
				}
            }
			else
			{
				Map<String,Object> pMap = new HashMap<String,Object>();//商品Map，添加到listData
				double buyAmt = StringUtil.mul(count, StringUtil.strToDouble(selectedPrice));//该商品进货总价
				int snManage  = productJson.getInt("SNManage");
				String productCode = productJson.getString("ProductCode");
				String productUnit = productJson.getString("UnitId");
				String productName = productJson.getString("ProductName");
				String productId   = productJson.getString("ProductId");
				String salePrice = productJson.getString("LowerPrice");
				String productForm = productJson.getString("ProductForm");
				String barCode = "",unitName = "",unitRatio = "1";
				if("0".equals(BusiUtil.getValue(productJson,"IsMain"))){
					barCode = productJson.getString("curBarCode");
					unitName = productJson.getString("curUnitName");
					unitRatio = productJson.getString("curUnitRatio");
					productUnit = productJson.getString("curUnitId");
				}else{
					barCode = productJson.getString("BarCode");
					unitName = productJson.getString("UnitName");
					unitRatio = productJson.getString("UnitRatio");
				}
				String isDecimal = productJson.getString("IsDecimal");
				String contactid = UserLoginInfo.getInstances().getContactId();
				String sobid = UserLoginInfo.getInstances().getSobId();
				String currentStoreCount = productJson.getString("CurStoreCount");
				
				taxRateStr = BaseActivity.defaultPurchaseTaxRate;
				double rate = StringUtil.strToDouble(taxRateStr);
				double taxAmtDouble = StringUtil.mul(buyAmt,StringUtil.div(rate,100));
				taxAmount = StringUtil.parseMoneyEdit(""+taxAmtDouble,BaseActivity.MoneyDecimalDigits);
				afterTaxAmount = StringUtil.parseMoneyEdit(""+(taxAmtDouble+buyAmt),BaseActivity.MoneyDecimalDigits);
				
				pMap.put("SNManage",""+snManage);
				pMap.put("TaxRate", taxRateStr);
				pMap.put("TaxAmt", taxAmount);
				pMap.put("AfterTaxAmt", afterTaxAmount);
				pMap.put("ProductCode", productCode);
				pMap.put("ProductUnit", productUnit);
				pMap.put("BarCode", barCode);
				pMap.put("ProductName", productName);
				pMap.put("ProductForm", productForm);
				pMap.put("ProductUnitName", unitName);
				pMap.put("UnitRatio", unitRatio);
				pMap.put("ProductId", productId);
				pMap.put("BuyAmt", StringUtil.parseMoneyEdit(""+buyAmt,BaseActivity.MoneyDecimalDigits));
				pMap.put("BuyPrice", StringUtil.parseMoneyEdit(selectedPrice,BaseActivity.MoneyDecimalDigits));
				pMap.put("BuyCount", StringUtil.doubleToStringForCount(count, UserLoginInfo.getInstances().getCountDecimalDigits()));
				pMap.put("ContactId", contactid);
				pMap.put("IsDecimal", isDecimal);
				pMap.put("CurStoreCount", currentStoreCount);	
				pMap.put("LowSalePrice",salePrice);
				pMap.put("SOBId",sobid);
				
				if(productJson.has("SNList"))
					pMap.put("SNList", productJson.getJSONArray("SNList"));
				pMap.put("RefPrice", BusiUtil.getValue(productJson, "BuyPrice"));//商品列表价，仅作参考
				if(productJson.has("UnitList") && StringUtil.isStringNotEmpty(productJson.getString("UnitList"))){
					pMap.put("UnitList", productJson.getJSONArray("UnitList"));
				}
				listData.add(pMap);
			}
        } catch (JSONException e) {
			e.printStackTrace();
		} 
	}

	/**
	 * Refreshes the list on return from another screen, unless a picker asked to skip one refresh.
	 */
	@Override
	protected void onRestart() {
		if(skipRestartRefresh)
			showListView();
		else skipRestartRefresh = true ;
		
		super.onRestart();
	}
	
	@Override
	public void onDestroy()
	{
		// Unregisters from EventBus to pair with the registration in onCreate.
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	public void getDefaultTaxRate(){
		try {
			saleStorageBusiness.queryBuyTaxRateIsOpenAndValue();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * With lines present, it switches to the bill layout: the add-product entry and warehouse
	 * picker are hidden, the chosen warehouse name is shown and the branch picker is locked.
	 * Without lines, it shows the add-product entry, reopens the branch picker for admins or
	 * system-branch users and shows the warehouse picker unless a bill is being copied. Totals are
	 * recalculated in both cases.
	 */
	public void showListView(){
		if(listData.size() >0){
			findViewById(R.id.info).setVisibility(View.VISIBLE);
			findViewById(R.id.llBtn).setVisibility(View.VISIBLE);
			findViewById(R.id.add_product).setVisibility(View.GONE);
			findViewById(R.id.ll_supplier_top).setVisibility(View.VISIBLE);
			findViewById(R.id.selected_product).setVisibility(View.VISIBLE);
			findViewById(R.id.warehouse_bottom_line).setVisibility(View.GONE);
			if(BusiUtil.getProductType() != 2){
				((TextView)findViewById(R.id.warehouse_name)).setText(warehouseName);
			}
			warehouseDropDown.setVisibility(View.GONE);
			findViewById(R.id.show_base_data).setVisibility(View.VISIBLE);
			findViewById(R.id.base_info).setVisibility(View.GONE);
			
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			branchDropDown.setOnClickListener(null);
			branchDropDown.setArrawVisible(false);
			
			calculateMoney();
		}else{
			findViewById(R.id.info).setVisibility(View.GONE);
			findViewById(R.id.llBtn).setVisibility(View.GONE);
			findViewById(R.id.selected_product).setVisibility(View.GONE);
			findViewById(R.id.add_product).setVisibility(View.VISIBLE);
			if (UserLoginInfo.getInstances().getIsAdmin() || UserLoginInfo.getInstances().getIsSysBranch()) {
				branchDropDown.setOnClickListener(this);
				branchDropDown.setArrawVisible(true);
			}
			if (StringUtil.isStringEmpty(buyId)) {
				warehouseDropDown.setVisibility(View.VISIBLE);
				findViewById(R.id.warehouse_bottom_line).setVisibility(View.VISIBLE);
			} else {
				warehouseDropDown.setVisibility(View.GONE);
				findViewById(R.id.warehouse_bottom_line).setVisibility(View.GONE);
			}
			calculateMoney();
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		}
		
		if(StringUtil.isStringNotEmpty(buyId))//复制进货， 商品里面有停用商品
		{
			if(hasStoppedProduct)
			{
				// The flag is cleared after the toast, so it shows once per load.
				hasStoppedProduct = false;
				AndroidUtil.showToastMessage(this, getString(R.string.filter_stop_product_tip_bill), Toast.LENGTH_LONG);
			}
		}
	}

	/**
	 * Sums the lines into the goods total, the taxed total and the item count. Each line adds
	 * BuyAmt, plus BuyAmt times TaxRate/100 to the taxed total. Lines of 100 at 13 and 50 at 0
	 * give total 150, taxed 163 and shown tax 13. With the buy tax switch on, payableAmt is the
	 * taxed total, otherwise the goods total.
	 */
	public void calculateMoney(){
		Double total = 0d;
		Double totalTaxAmt = 0d;
		Double buyCount = 0d;
		for(int i=0;i<listData.size();i++){
			Map<String,Object> map = listData.get(i);
			String buyAmtStr = String.valueOf(map.get(PurchasedModifyDataAdapter.PARAM_BuyAmt));
			String taxRate = String.valueOf(map.get(PurchasedModifyDataAdapter.PARAM_TaxRate));
			totalTaxAmt = StringUtil.add(totalTaxAmt, StringUtil.add(StringUtil.strToDouble(buyAmtStr), StringUtil.strToDouble(buyAmtStr)*StringUtil.strToDouble(taxRate)/100));
			total += StringUtil.strToDouble(buyAmtStr);
			Double buyCount2=StringUtil.strToDouble(String.valueOf(map.get(PurchasedModifyDataAdapter.PARAM_BuyCount)));
			buyCount =DoubleUtil.add(buyCount, buyCount2);
		}
		
		buyTotalAmt = StringUtil.parseMoneyEdit(""+total,BaseActivity.MoneyDecimalDigits);
		((TextView)findViewById(R.id.total_product_count)).setText("共"+StringUtil.formatCount(buyCount, UserLoginInfo.getInstances().getCountDecimalDigits())+"件");
		buyAmtView.setText(StringUtil.parseMoneyView(buyTotalAmt, BaseActivity.MoneyDecimalDigits));
		if(UserLoginInfo.getInstances().getIsOpenBuyTaxRate()){
			findViewById(R.id.rateAmt).setVisibility(View.VISIBLE);
			((FormEditText)findViewById(R.id.otherAmt)).setShowline(true);
			((FormEditText)findViewById(R.id.rateAmt)).setText(StringUtil.parseMoneyEdit(""+(totalTaxAmt-total),BaseActivity.MoneyDecimalDigits));
			payableAmt = StringUtil.parseMoneyEdit(""+totalTaxAmt,BaseActivity.MoneyDecimalDigits);
		}else{
			payableAmt = StringUtil.parseMoneyEdit(StringUtil.doubleToStr(total, BaseActivity.MoneyDecimalDigits),BaseActivity.MoneyDecimalDigits);
			findViewById(R.id.rateAmt).setVisibility(View.GONE);
			((FormEditText)findViewById(R.id.otherAmt)).setShowline(false);
		}
		calculate();
	}

	/**
	 * Payable is payableAmt plus the other fee, so 163 and 5 give 168. The paid amount follows it
	 * only when auto-complete is on and the user has not edited it; with auto-complete off, it is
	 * blanked.
	 */
	public void calculate(){
		String total = StringUtil.parseMoneyEdit("" + StringUtil.add(StringUtil.strToDouble(payableAmt), StringUtil.strToDouble(otherFeeEdit.getText())),BaseActivity.MoneyDecimalDigits);
		shouldPayAmtEdit.setText(total);
		shouldPayAmtEdit.setIntBold();
		if(!isReceiveAmtEdited)//如果实收金额被修改后，不去改动
		{
			if(UserLoginInfo.getInstances().getIsOpenAutoCompleteBuyReceiveAmt())
				realPayAmtEdit.setText(total);
			else
				realPayAmtEdit.setText("");
		}
		else
		{
			realPayAmtEdit.setText(realPayAmtEdit.getText());
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through the same unsaved-lines prompt as the title bar's back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
			confirmExit(false);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Asks before leaving when lines exist, because they are not saved; an empty bill closes at
	 * once.
	 */
	void confirmExit(boolean isGoBuyList){
        if(listData.size()>0){
			Dialog payDialog = AndroidUtil.initSureDialog(0,this,"即将退出新增进货单，您的数据未保存，是否确认退出？","继续结算","确认退出",PurchasedAddActivity::dismissDialog,(dialog, which) -> onExitConfirm(isGoBuyList, dialog, which),false);
			payDialog.show();
        }else{
			finish();
        	listData.clear();
        }
	}

	/**
	 * Clears serials and lines and asks list screens to reload once before closing, or opens the
	 * purchase list instead.
	 */
	final void onExitConfirm(boolean isGoBuyList, DialogInterface dialog, int whichButton) {
		snJSONArrayPerMerchandise = null;//清空序列号集合
		if(isGoBuyList){
			goToBuyList();
		}else{
			listData.clear();
			BaseListActivity.isRunReloadOnce = true;
			finish();
		}
	}

	/**
	 * Scanning and adding products both need a warehouse first.
	 */
	boolean checkWarehouseSelected(){
		if(StringUtil.isStringEmpty(warehouseId)){
			Toast.makeText(baseAct, "请选择商品入库仓库", Toast.LENGTH_LONG).show();
			return false ;
		}
		return true ;
	}
	
	/**
	 * Central click handler for the pickers, scanner, remark and product buttons. Pickers reuse
	 * their cached list and query the repository only when it is empty.
	 */
	@Instrumented
	@Override
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		Intent intent = null;
		switch(v.getId()){
		case R.id.add_product:
			if(!checkWarehouseSelected()){
				return ;
			}
			snJSONArrayPerMerchandise = null;
			// taxRateStr goes back to the default rate before selection starts.
			taxRateStr = BaseActivity.defaultPurchaseTaxRate;
			launchProductSelect(ProductSelectActivity.class);
			break;
		case R.id.branch:
			// 门店选择
			if(branchJson.length() == 0){
				BranchRepository.queryBranchList(data -> {
					branchJson = data ;
					selectDialog = new CommonSelectDialog(PurchasedAddActivity.this, 4, 3, branchId, data);
					selectDialog.setSelectId(branchId);
					selectDialog.show();
				});
			}else{
				selectDialog = new CommonSelectDialog(PurchasedAddActivity.this, 4, 3, branchId, branchJson);
				selectDialog.setSelectId(branchId);
				selectDialog.show();
			}
			break ;
		case R.id.warehouse:
			//仓库下拉单选
			if(warehouseJson.length() == 0 || BusiUtil.getProductType() == 1 || !isWarehouseAvailable){
				// The warehouse list is fetched again when it is not cached, on product type 1, or
				// after a locked warehouse was picked. An empty Data list shows a toast instead of
				// the picker.
				WarehouseRepository.queryWareHouseDropDownList(data -> {
					warehouseJson = data ;
					try {
						if(warehouseJson.getJSONArray("Data").length() == 0){
							AndroidUtil.showToast("您无可选的仓库");
							return ;
						}
						selectDialog = new CommonSelectDialog(PurchasedAddActivity.this, 4, 2, branchId, data);
						selectDialog.setSelectId(warehouseId);
						selectDialog.show();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}, branchId, 1, Integer.MAX_VALUE, UserLoginInfo.getInstances().getUserId(), "0", "1");
			}else{
				try {
					if(warehouseJson.getJSONArray("Data").length() == 0){
						AndroidUtil.showToast("您无可选的仓库");
						return ;
					}
					selectDialog = new CommonSelectDialog(PurchasedAddActivity.this, 4, 2, branchId, warehouseJson);
					selectDialog.setSelectId(warehouseId);
					selectDialog.show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break ;
		case R.id.account:
			//资金账户下拉单选
			if(accountJson.length() == 0){
			    AccountRepository.queryAccountDropDownList(data -> {
					accountJson = data ;
					selectDialog = new CommonSelectDialog(PurchasedAddActivity.this, 4, 1, UserLoginInfo.getInstances().getBranchId(), data);
					selectDialog.setSelectId(accountId);
					selectDialog.show();
			    }, branchId, 1, Integer.MAX_VALUE, false, false, false);
            }else{
				selectDialog = new CommonSelectDialog(PurchasedAddActivity.this, 4, 1, UserLoginInfo.getInstances().getBranchId(), accountJson);
				selectDialog.setSelectId(accountId);
				selectDialog.show();
			}
			 // Skips one list refresh on return from the account picker.
			 skipRestartRefresh = false ;
			break;
		case R.id.more_btn:
			Button btn = (Button) findViewById(R.id.more_btn);
			LinearLayout layout = (LinearLayout)findViewById(R.id.more_info);
			layout.setVisibility(View.VISIBLE);
			btn.setVisibility(View.GONE);
			break;
		case R.id.show_base_data:
			// Expands base info, removes the warehouse picker's click action and makes the
			// bill-number field visible.
			this.findViewById(R.id.show_base_data).setVisibility(View.GONE);
			warehouseDropDown.setDisable(false);
			warehouseDropDown.setOnClickListener(null);
			
			this.billNoEdit.setState(false, false);
			billNoEdit.setVisibility(View.VISIBLE);
						
			this.findViewById(R.id.base_info).setVisibility(View.VISIBLE);
			break;
		case R.id.ll_code_btn:
			if(!checkWarehouseSelected()){
				return ;
			}
			snJSONArrayPerMerchandise = null;
			// Opens the continuous scanner with the same extras as the continue-scan loop; results
			// return under request 10.
			Intent intent2 = new Intent(WiseActions.Scan_Action);
			intent2.putExtra("ScanHint","请扫描商品 条形码/商品编号");
			intent2.putExtra("class", PurchasedAddActivity.class.getName());
			intent2.putExtra("IsBusiContinuousScan", true); 
			intent2.putExtra("WarehouseId", warehouseId);
			intent2.putExtra("WarehouseName", warehouseName);
			intent2.putExtra("BranchName", branchName);
			intent2.putExtra("ContactName", supplierSpinner.getText());
			intent2.putExtra("BranchId", UserLoginInfo.getInstances().getBranchId()); 
			intent2.putExtra("BillType",4);
			startActivityForResult(intent2, 10);
			break;
		case R.id.buyUser:
			//弹出经手人
			intent = new Intent();
			// The buy-user picker preselects the current buy user or the logged-in user and
			// receives the warehouse for its permission check; the result returns under request 3.
			intent.putExtra("SelectedId", StringUtil.isStringEmpty(buyUserId)?UserLoginInfo.getInstances().getUserId():buyUserId);
			intent.putExtra("ActionType", "3");
			intent.putExtra("SelectType", "1");
			intent.putExtra("ClassType", WiseActions.BuyAdd_Action);
			intent.setAction(WiseActions.CommonHasHeadSelect_Action);
			intent.putExtra("VerifyWarehousePerm",buyUserDropDown.getVerifyWarehousePerm());
			intent.putExtra("WarehouseId",warehouseId);
			startActivityForResult(intent, 3);
			skipRestartRefresh = false ;
			break;
		case R.id.selected_product:
			launchProductSelect(ProductSelectedListActivity.class);
			break ;
		case R.id.ll_buyRemark:
			// Edits an existing remark: the cancel button deletes it, and the save button needs
			// non-empty text.
			final EditSendDialog editSendDialog = new EditSendDialog(PurchasedAddActivity.this,true);
			editSendDialog.getSaleRemark().setText(((TextView)findViewById(R.id.buyRemark)).getText().toString());
			editSendDialog.getBtn_cancel_remark().setOnClickListener(view -> onRemarkDelete(editSendDialog, view));
			editSendDialog.getBtn_save_remark().setOnClickListener(view -> onRemarkConfirm(editSendDialog, view));
			editSendDialog.show();
			break;
		case R.id.remark_btn:
			// Adds a new remark in the same dialog; the cancel button only clears the text.
			final EditSendDialog editSendDialog2 = new EditSendDialog(PurchasedAddActivity.this,true);
			editSendDialog2.getBtn_cancel_remark().setOnClickListener(view -> onRemarkClear(editSendDialog2, view));
			editSendDialog2.getBtn_save_remark().setOnClickListener(view -> onRemarkSave(editSendDialog2, view));
			editSendDialog2.show();
			break;
		default:
			break;
		}
	}

	final void onRemarkClear(EditSendDialog editSendDialog, View v) {
		((TextView)findViewById(R.id.buyRemark)).setText("");
		editSendDialog.dismiss();
	}

	/**
	 * An empty remark is refused with a toast; otherwise the remark row replaces the add-remark
	 * button.
	 */
	final void onRemarkSave(EditSendDialog editSendDialog, View v) {
		if(StringUtil.isStringEmpty(editSendDialog.getSaleRemark().getText()))
		{
			AndroidUtil.showToast("请输入备注信息");
		}
		else
		{
			findViewById(R.id.ll_buyRemark).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.buyRemark)).setText(editSendDialog.getSaleRemark().getText());
			findViewById(R.id.remark_btn).setVisibility(View.GONE);
			editSendDialog.dismiss();
		}
	}

	final void onRemarkDelete(EditSendDialog editSendDialog, View v) {
		((TextView)findViewById(R.id.buyRemark)).setText("");
		findViewById(R.id.ll_buyRemark).setVisibility(View.GONE);
		findViewById(R.id.remark_btn).setVisibility(View.VISIBLE);
		editSendDialog.dismiss();
	}

	final void onRemarkConfirm(EditSendDialog editSendDialog, View v) {
		if(StringUtil.isStringEmpty(editSendDialog.getSaleRemark().getText()))
		{
			AndroidUtil.showToast("请输入备注信息");
		}
		else
		{
			((TextView)findViewById(R.id.buyRemark)).setText(editSendDialog.getSaleRemark().getText());
			editSendDialog.dismiss();
		}
	}
	
	/**
	 * Stores the chosen account id and shows its name.
	 */
	public void setAccount(String id, String name, String verifyWarehousePerm) {
		accountId = id ;
		accountDropDown.setText(accountId, name);
	}

	/**
	 * A locked warehouse is not taken: the user is offered a quick unlock, isWarehouseAvailable
	 * turns false and the picker stays on the current warehouse. Otherwise the warehouse is
	 * applied and the picker closed. During order conversion, a real change re-checks the buy
	 * user's permission on it.
	 */
	public void setWarehouse(String id, String name, String isLocked) {
		if(isLocked.equals("1")){
			confirm("该仓库正在盘点，解锁后才能进行出入库类业务操作！", "快捷解锁", "取消", (dialog, which) -> unlockWarehouseConfirm(id, name, dialog, which), null);
			isWarehouseAvailable = false ;
			selectDialog.setSelectId(warehouseId);
		}else{
			String oldWarehouseId = warehouseDropDown.getSelectValue();
			warehouseId = id ;
			warehouseDropDown.setText(warehouseId, name);
			warehouseName = name ;
			selectDialog.dismiss();
			supplierSpinner.setBranchId(branchId);
			buyUserId = buyUserDropDown.getSelectValue();
			if(isFromOrder && !oldWarehouseId.equals(warehouseId) && StringUtil.isStringNotEmpty(buyUserId))
			{
				SaleOrderBusiness business = new SaleOrderBusiness(this);
        		try {
					business.isUserHasWarehousePerm(buyUserId, warehouseId);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Requests the unlock through a fresh business instance for the warehouse the user tried to
	 * pick.
	 */
	final void unlockWarehouseConfirm(String id, String name, DialogInterface dialog, int which) {
		try {
			SaleAndStorageBusiness busi = new SaleAndStorageBusiness(this);
			busi.updateWarehouseLockState(id, name, false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Applies a branch choice and re-enables the supplier field. Only a real branch change reloads
	 * the warehouse list and the branch defaults, which reset warehouse and supplier through
	 * applyDefaultSettings.
	 */
	public void setBranch(String id, String name) {
		String oldBranchId = branchDropDown.getSelectValue();
		branchId = id ;
		branchDropDown.setText(branchId, name);
		branchName = name ;
	
		supplierInput.setFocusable(true);
		supplierInput.setFocusableInTouchMode(true);
		supplierInput.setClickable(true);
		if(!oldBranchId.equals(branchId)){
			try {
				saleStorageBusiness.queryWareHouseDropDownList("1", this.branchId, 1, Integer.MAX_VALUE, UserLoginInfo.getInstances().getUserId());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			supplierSpinner.setBranchId(branchId);
			supplierSpinner.setIsSelectContact(true);
			
			try {
				saleStorageBusiness.querySystemAllDefault(branchId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Opens a product selection screen with the current lines, warehouse, supplier, branch, tax
	 * settings and order; the chosen lines come back as a ShowSelectedProductEvent.
	 */
	private void launchProductSelect(Class activityClass) {
		ProductSelectLaunchUtil.launchActivityForBuy(this,activityClass,selectedProductJson,warehouseId,warehouseName,supplierSpinner.getText(),branchId,branchName,
				UserLoginInfo.getInstances().getBuyTaxRate(),UserLoginInfo.getInstances().getIsOpenBuyTaxRate(),orderId,isOrderMode);
	}
	
	/**
	 * Listens to the accelerometer while the screen is shown so a shake can open help; onStop
	 * removes the listener.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(sensorManager != null)
			sensorManager.registerListener(sensorEventListener,sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),SensorManager.SENSOR_DELAY_NORMAL); 
	}
	@Override
	protected void onStop() {
		super.onStop();
		if(sensorManager != null)
		sensorManager.unregisterListener(sensorEventListener);
	}

	/**
	 * Opens the help page for copying when a BuyId is set, else the one for adding.
	 */
	public void sharkAction() {
		Intent intent = new Intent();
		intent.setClass(this.baseContext, HelpPageActivity.class);
		if(StringUtil.isStringNotEmpty(buyId))
			intent.putExtra("ModuleId", HelpCenterModuleIdConstant.Buy_Copy);
		else
			intent.putExtra("ModuleId", HelpCenterModuleIdConstant.Buy_Add);
		startActivity(intent);

	}
	/**
	 * Receives the lines picked on a selection screen and replaces listData with them. During
	 * order conversion, an empty result closes the screen, and otherwise the order header is
	 * filled. A warehouse in the event replaces the current one, and the buy user's permission on
	 * the warehouse is checked again.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onNotifyProduct(ShowSelectedProductEvent event)
	{
		// Later selection launches no longer run in order mode.
		isOrderMode = false ;
		LogUtil.e("selectedProductJson", event.getSelectedProductJson());
    	selectedProductJson = event.getSelectedProductJson();
    	
    	try {
    		listData = BuyTanslateUtil.translateToList(selectedProductJson, UserLoginInfo.getInstances().getIsOpenIO(),orderDetail);
    		
    		if(StringUtil.isStringNotEmpty(orderId))
    		{
    			if(listData.size() == 0)
    			{
    				finish();
    				return ;
    			}
    			else
    			{
    				loadOrderForEdit();
    			}
    		}
    	} catch (Exception e) {
			e.printStackTrace();
		} 
    	  
    	if(StringUtil.isStringNotEmpty(event.getWarehouseId())){
   		 	warehouseId = event.getWarehouseId();
   		 	warehouseName = event.getWarehouseName();
        }
    	showListView();
    	if(StringUtil.isStringNotEmpty(warehouseId))
    	{
    		try {
				new SaleOrderBusiness(this).isUserHasWarehousePerm(buyUserId, warehouseId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
    	}
	}

	/**
	 * Shows a single-product dialog for a scan event, driven by ScanProductPresenter with the
	 * buy-mode intent data, the scanned product and its serial numbers.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void showProductDialog(ScanEvent event)
	{
		ProductBean productBean = ProductBean.objectFromData(event.getProductInfo());
		Dialog dialog = new SelectSingleProductSimpleDialog(this);
		new ScanProductPresenter((SelectSingleProductBaseContract.View)dialog,
				ProductSelectLaunchUtil.putIntentDataToProductSelectBean(ProductSelectLaunchUtil.getBuyIntent(selectedProductJson,warehouseId
						,warehouseName,supplierSpinner.getText(),branchId,branchName,"",UserLoginInfo.getInstances().getIsOpenBuyTaxRate(),UserLoginInfo.getInstances().getBuyTaxRate())),productBean,1,event.getSnList()).start();
		dialog.show();
	}
}
