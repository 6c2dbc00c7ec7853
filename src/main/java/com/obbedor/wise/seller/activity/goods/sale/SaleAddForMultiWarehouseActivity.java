/*
 * Builds a new sale bill in which each product line carries its own warehouse, in one of three
 * modes: new, copy of an existing sale (SaleId extra) or conversion of an approved order
 * (SaleOrderId extra). onCreate only fires configuration and warehouse queries. Their results come
 * back through handle(), which dispatches on the action name; the real-time IO result calls
 * querySOBState, and getSOBState then calls initViews to build the form. Product lines live in the
 * static listData list of maps, which other screens also fill through addProductInforToListData.
 * refreshProductList2 redraws the rows, and calculateMoney derives the totals, discount, deposit
 * and payable amount. Saving runs saveService, then a stock check with saveStep 2, then
 * submitPayment, then querySOBState again, and finally getSOBState with isSaveRequested set, which
 * calls saveSale; the save result leads to mobile payment, printing or the sale detail screen.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonBusiness;
import com.obbedor.app.core.common.JoyinWiseSensorEventListener;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.task.CheckNetTask;
import com.obbedor.app.core.views.BusiContinueScanProductDialog;
import com.obbedor.app.core.views.DropDownView;
import com.obbedor.app.core.views.FormCanEditSaleSpinner;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.app.core.views.SelectPaymentPopup;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import com.obbedor.wise.seller.business.SalePayBusiness;
import com.obbedor.wise.seller.business.SettingBusiness;
import com.obbedor.wise.seller.views.ContentPad;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Selection;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.CommonUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.security.MD5;
import com.obbedor.app.core.views.FormRemarkEditText;
import com.obbedor.wise.seller.activity.goods.PreviewImageActivity;
import java.io.File;
import android.widget.PopupWindow;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.growingio.android.sdk.agent.VdsAgent;
import com.obbedor.app.core.common.DoubleUtil;
import com.obbedor.app.core.views.ResizeRelativeLayout;
import com.obbedor.wise.seller.JoyinWiseApplication;
import com.obbedor.wise.seller.business.SaleOrderBusiness;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import com.obbedor.app.core.common.FileUtil;
import com.obbedor.wise.seller.adapter.MerchandiseListAdapter;
import com.obbedor.wise.seller.adapter.SaleModifyDataAdapter;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import android.content.DialogInterface;
import com.obbedor.app.core.activity.BaseListActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.validator.Validator;
import com.obbedor.wise.seller.activity.print.PrintPreviewAFActivity;
import com.obbedor.wise.seller.activity.print.PrintPreviewActivity;
import com.obbedor.wise.seller.adapter.PurchasedModifyDataAdapter;
import com.obbedor.app.core.common.DateUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.wise.seller.activity.main.MainWithFragmentsActivity;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.adapter.MerchandisePackageSelectListAdapter;
import com.obbedor.app.core.common.ProductUtils;
import com.obbedor.wise.seller.adapter.MerchandiseSaleSelectListAdapter;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import com.obbedor.app.core.views.RoundBackgroundColorSpan;
import android.view.KeyEvent;
import com.obbedor.app.core.common.APPUrl;
import com.obbedor.app.core.common.net.AsyncRequestUtil;
import com.obbedor.app.core.common.net.SuccessCallBack;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.common.HelpCenterModuleIdConstant;
import com.obbedor.wise.seller.activity.goods.sale.order.TipActivity;
import com.obbedor.wise.seller.activity.help.HelpPageActivity;
import com.obbedor.wise.seller.activity.pdascan.PdaScanActivity;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.Base64;
import java.io.InputStream;

public class SaleAddForMultiWarehouseActivity extends BaseActivity implements View.OnClickListener, AsyncImageLoader.ImageCallback {
	public static final String IMAGE_UNSPECIFIED = "image/*";
	public static final int PHOTORESOULT = 13;
	/**
	 * Static list of product lines, one map per line, keyed by names such as ProductId, SaleCount,
	 * SalePrice, WarehouseId and SNList. Because it is static, every instance of this screen and
	 * the picker screens that call addProductInforToListData share it. initViews, goBack,
	 * backReload and the exit paths clear it.
	 */
	public static List<Map<String,Object>> listData = new ArrayList<Map<String,Object>>();
	/**
	 * Static tax rate used when a line is created or merged. findMatchingItemIndex also reads it
	 * to compare tax rates, so its value at the moment of a lookup decides whether two lines count
	 * as the same line.
	 */
	public static String taxRateStr = "";

	SelectPaymentPopup selectPaymentPopup;
	private ImageView photoImageView;
	private TextView billImageHint;
	private ContentPad contentPad;
	private View contentPadView;
	private double downSalePrice;
	private double upSalePrice;
	private double fixedTotalAmt;
	private DropDownView warehouseDropDown;
	/**
	 * Holds the warehouse list from the warehouse drop-down query. checkClientInput treats null as
	 * "the warehouse list has not arrived yet", and openProductSelect passes it on as
	 * WarehouseList.
	 */
	private JSONArray productArray;
	private String clientName;
	String defaultWarehouseId;
	private String discountRateStr;
	private String accountName;
	private int detailDiscountIndex;
	private List<Double> discountRateList;
	/**
	 * Preference key prefix for the delivery-information switch; loginName is appended so each
	 * user and account set keeps its own setting.
	 */
	private final String openSendKey = "IsOpenSendKey";

	SaleAndStorageBusiness saleAndStorageBusiness = null;
	CommonBusiness commonBusiness = null;
	boolean hasSaved = true;
	boolean isEditMode = true;
	String warehouseId = "";
	boolean isDebtShown = false;
	String oldDebt = "0";
	AutoCompleteTextView searchTextView = null;
	JSONObject clientInfoObject = null;
	/**
	 * The timer runs the task below immediately and then every 5000 ms. The task posts to the UI
	 * thread and starts a CheckNetTask. finish, onDestroy and the exit handlers cancel the timer,
	 * and a cancelled Timer cannot be scheduled again.
	 */
	Timer timer = new Timer();
	// 定时检测网络状态
	TimerTask autoSaveTask = new TimerTask() {
		
		// Runs on the timer thread, so the work is moved to the UI thread before the task is
		// executed.
		@Override
		public void run() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					new CheckNetTask().execute("");
				}
			});
			
		}
	};
	/**
	 * Shared by the credit-limit, overdue and zero-price prompts. showPaymentPopup dismisses
	 * whatever it holds before opening the payment popup.
	 */
	Dialog dialog = null;

	private String saleTypeSaveKey = "saletypesavekey";
	private String discountTypeKeyPrefix = "discounttypesavekey";
	/**
	 * Menu id used with BusiUtil.getPermByMenuId in onCreate; without the add/edit permission the
	 * client field is made read-only.
	 */
	private String functionCode = "120101";
	private boolean isQuicklySave = false;
	private FormEditText busiNoEdit = null;
	private FormEditText extraAmtEdit = null;
	FormEditText payAmtEdit = null;
	private DropDownView baseDataDropDown = null;
	private DropDownView salesmanDropDown = null;
	private DropDownView accountDropDown = null;
	FormCanEditSaleSpinner clientSpinner = null;
	private TitleBarView titleBar = null;
	private FormEditText billNoField = null;
	private String afterTaxTotalAmt = "";
	private String taxAmtStr = "";
	private String afterTaxAmount = "";
	String branchId = "";
	JSONObject currentProduct = null;
	String saleTotalAmt = "";
	private String clientInfo = "";
	private String clientName2 = "";
	private String saleRemark = "";
	private String discountAmtStr = "";
	boolean isDiscountRate = true;
	private boolean isFirstLoad = true;
	private int selectedAccountIndex = 0;
	private int selectedWarehouseIndex = 0;
	private JSONObject selectedClientObject = null;
	private String accountId = "";
	private boolean hasPendingSale = false;

	// 摇一摇消息
	Handler handler = new Handler() {
		// Shake events arrive here from the sensor listener created in onCreate. The help page
		// opens only when BaseActivity.IsOpenHelpPage is false, so a second shake while help is
		// showing does nothing.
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

	private String warehouseName = "";
	private String lastAccountPeriodAmt = "0";
	boolean isClientChanged = false;
	private boolean baseDataShown = false;
	private boolean isAutoFillEnabled = true;
	private String loginName = "";
	private boolean hasSendInfo = false;
	BusiContinueScanProductDialog continueScanDialog = null;
	private boolean isEmployee = true;
	private boolean isAutoFill = true;
	private boolean allowNoProducts = false;
	/**
	 * Count of rows whose price is below the lowest sale price. refreshProductList resets it to
	 * zero on every redraw and shows one toast when it ends above zero.
	 */
	private int lowPriceCount = 0;
	/**
	 * Id of the order being converted. When it is non-empty, many branches change: client prefill
	 * is skipped, deposit limits apply, the sale is marked as quoted, and the tip and delete
	 * prompts differ.
	 */
	String sourceOrderId = "";
	private String printIp = "";
	boolean isBarcodePay = false;
	SharedPreferences savePrefs = null;
	private SalePayBusiness salePayBusiness = null;
	private boolean isPayStatusPending = false;
	private boolean hasOverdue = false;
	private String accountPeriodDate = "";
	private String creditLimit = "";
	/**
	 * Remaining deposit of the source order, read from the RestDeposit extra. When it is positive,
	 * applyDeposit deducts it from the payable amount and saveService checks the typed deduction
	 * against it.
	 */
	double depositAmt = 0.0;
	/**
	 * Gates the client prefill from the CustomId extra in applyDefaultInfo. After one prefill it
	 * turns false unless the product type is 1 and the branch is the system branch or the IsShare
	 * extra is true.
	 */
	private boolean isAutoPrint = true;
	/**
	 * Tells the warehouse-permission response handler to reconcile the salesman field instead of
	 * filtering the product lines. The handler resets it to false after that reconciliation.
	 */
	private boolean isAdminFetched = false;
	/**
	 * Base-unit counts of the source order's lines, keyed by productId + warehouseId, built by
	 * accumulateSaleCounts. calcCurStoreCounts adds these counts back onto fetched stock, and
	 * editProduct passes them as SaleCountInSaleOrder.
	 */
	Map<String, Double> pendingStoreCounts = new HashMap<String, Double>();
	private String saleId = "";
	private String clientRank = "";
	/**
	 * Focusing the paid-amount field sets isPromotionApplied, and the next text change then sets
	 * isCouponApplied. From then on applyDeposit keeps what the user typed instead of overwriting
	 * the field with the computed payable amount.
	 */
	private boolean isCouponApplied = false;
	private boolean isPromotionApplied = false;
	private JSONArray snArray = null;
	boolean rememberCreditWarning = false;
	boolean rememberOverdueWarning = false;
	/**
	 * Decides what handleProductStockResult does with a stock answer: 1 (after a warehouse change)
	 * only marks rows and alerts, 2 (during save) aborts on shortage or continues to
	 * submitPayment.
	 */
	private int saveStep = 1;
	private int invalidWarehouseCount = 0;
	private boolean hasFilteredOut = false;
	private boolean hasDisabledProducts = false;
	private boolean hasDeletedProduct = false;
	private JSONObject orderJson = null;
	/**
	 * Counter used to show the "warehouse cleared" toast once, when it first reaches 1 during a
	 * redraw. checkWarehousePerm sets it to 2, which silences that toast because the permission
	 * path shows its own message.
	 */
	private int emptyWarehouseCount = 0;
	private boolean isSnFilterOn = true;
	private boolean isSnSortOn = true;
	private String billFilePath = "";
	private String billFileName = "";
	private Uri paperPhotoUri = null;
	private Bitmap photoBitmap = null;
	/**
	 * Set by refreshProductList when the line counts differ from the source order.
	 * recalcDiscountAndPay then recomputes the header discount amount from the quantities actually
	 * sold.
	 */
	private boolean isAutoCalcDiscount = false;
	/**
	 * True between beforeTextChanged and afterTextChanged of the discount field, so
	 * recalcDiscountAndPay does not overwrite the field while the user is typing in it.
	 */
	private boolean isDiscountEditing = false;
	/**
	 * Set to false when the user switches to amount mode. The next recalcDiscountAndPay only sets
	 * it back to true and skips the automatic back-calculation for that pass.
	 */
	private boolean isDiscountAmount = true;
	/**
	 * While false, the discount field's watcher ignores changes. recalcDiscountAndPay clears it
	 * around its own write so that the write does not start another calculation.
	 */
	private boolean isDiscountWatchEnabled = true;
	private boolean isDetailDiscountEnabled = UserLoginInfo.getInstances()
			.getIsOpenSaleDetailDiscount();
	ClientBusiUserUtil clientBusiUserUtil = new ClientBusiUserUtil(this);
	/**
	 * Counts near-price responses in toggleSaleType; prices are refilled once the count equals the
	 * number of lines.
	 */
	private volatile int activeTaskCount = 0;

	/**
	 * Adds a line from another screen or merges it into an existing one. Two lines match when
	 * product, unit, formatted price, tax rate and warehouse are equal. On a match the counts are
	 * summed and the amounts are recomputed from the summed count. The incoming map object itself
	 * is appended when nothing matches.
	 */
	public static void addProductInforToListData( Map<String, Object> productInforMap) {
		if(listData == null){
			listData = new ArrayList<Map<String,Object>>();
		}
		String curSalePrice = productInforMap.get("SalePrice").toString();
		double saleCount = StringUtil.strToDouble((String) productInforMap.get("SaleCount"));
		// An empty price becomes "0.00" so that the formatted comparison in findMatchingItemIndex
		// has a number to compare.
		curSalePrice = StringUtil.isStringEmpty(curSalePrice)?"0.00":curSalePrice;

		// The lookup uses taxRateStr as it stands before the assignment further down, so a line
		// priced under an earlier rate may not match.
		int sameProductIndex = findMatchingItemIndex((String) productInforMap.get("ProductId"),(String) productInforMap.get("ProductUnit"), curSalePrice,(String) productInforMap.get("WarehouseId"));
		
		//不存在相同产品
		if(sameProductIndex == -1)
			listData.add(productInforMap);
		else{
			Map<String, Object> itemMap = listData.get(sameProductIndex);
			
			//数量累加
			double countAdd = StringUtil.add(StringUtil.strToDouble(itemMap.get("SaleCount").toString()), saleCount);
			// Example: an existing count of 2 plus an incoming count of 3 is stored as 5,
			// formatted to the user's count decimal digits.
			itemMap.put("SaleCount", StringUtil.doubleToStringForCount(countAdd, UserLoginInfo.getInstances().getCountDecimalDigits()));


			//金额累计
			double saleAmt = StringUtil.mul(countAdd, StringUtil.strToDouble(curSalePrice));
			// The merged line is re-taxed at the default rate. With the count at 5 and a price of
			// 10, the amount is 50; at a rate of 13 the tax is 6.5 and the after-tax amount is
			// 56.5.
			taxRateStr = defaultSaleTaxRate;
			double taxAmt = StringUtil.mul(saleAmt,StringUtil.div(StringUtil.strToDouble(taxRateStr),100d));
			itemMap.put("TaxAmt", StringUtil.parseMoneyEdit(taxAmt+"", MoneyDecimalDigits));
			itemMap.put("AfterTaxAmt", StringUtil.parseMoneyEdit((taxAmt+saleAmt)+"", MoneyDecimalDigits));
			itemMap.put("SaleAmt", StringUtil.parseMoneyEdit(saleAmt+"", MoneyDecimalDigits));
			
			// Only lines whose SNManage is "1" merge serial numbers; other lines are finished once
			// their amounts are updated.
			if(!((itemMap.get("SNManage").toString()).equals("1"))){
				
			}else{//合并序列号
				// When either side has no SNList, the method returns with the count and amounts
				// already updated but the serials left as they were.
				if(!itemMap.containsKey("SNList")||!productInforMap.containsKey("SNList")){
					return;
				}
				JSONArray tempSnList = (JSONArray)productInforMap.get("SNList");
				JSONArray snList = (JSONArray)itemMap.get("SNList");
				for(int i = 0; i<tempSnList.length();i++){
					try {
						// The incoming serials are appended in place to the JSONArray already
						// stored on the line, so every holder of that array sees them.
						snList.put(tempSnList.get(i));
					} catch (JSONException e) {
						e.printStackTrace();
					}	
				}
			}
		}
	}
	/**
	 * 如果有相同项，则返回其index，如果没有相同项，则返回-1
	 */
	private static int findMatchingItemIndex(String productId, String unit,
			String salePrice,String warehouseId) {
		// Returns the index of the first line that matches on all of: id, unit, price formatted to
		// MoneyDecimalDigits, the static taxRateStr against the line's TaxRate, and warehouse. For
		// a specification line (PTId present), the productId argument is compared with PTId and
		// the unit check passes by construction. Example: the prices "10" and "10.00" match after
		// formatting.
		for(int index = 0; index < listData.size(); index++){
			Map<String,Object> itemMap = listData.get(index);
			
			String id = itemMap.get("ProductId").toString();
			String targetUnit = BusiUtil.getValueFromMap(itemMap, "ProductUnit");
			if(itemMap.containsKey("PTId")){//规格商品只比较规格id
				id = itemMap.get("PTId").toString();
				targetUnit = unit;
			}
			if(productId.equals(id)&&
					unit.equals(targetUnit)&&
					StringUtil.parseMoneyEdit(salePrice,MoneyDecimalDigits).equals(
							StringUtil.parseMoneyEdit(BusiUtil.getValueFromMap(itemMap, "SalePrice"),MoneyDecimalDigits))
							&&
					StringUtil.parseMoneyEdit(taxRateStr,MoneyDecimalDigits).equals(
							StringUtil.parseMoneyEdit(BusiUtil.getValueFromMap(itemMap, "TaxRate") ,MoneyDecimalDigits))
							&&
							warehouseId.equals(BusiUtil.getValueFromMap(itemMap, "WarehouseId"))){
				return index;
			}
		}
		return -1;
	}

	/**
	 * 返回该产品未被选中的序列号
	 */
	public static JSONArray filterSn(String productKey, JSONArray selectedSnArray) {
		// Collects the serials cached in allSnMap for the product key whose SerialId is not in
		// selectedSnArray. A null selection returns every cached serial, and a missing key returns
		// an empty array. Callers in this class pass null, so they receive all serials already
		// chosen on other lines.
		JSONArray resultArray = new JSONArray();
		if(allSnMap != null && allSnMap.containsKey(productKey)){
			List<JSONObject> snList = allSnMap.get(productKey);
			for(int i = 0; i < snList.size(); i++){
				JSONObject snObject = snList.get(i);
				try {
					String serialId = snObject.getString("SerialId");
					boolean isSelected = false;
					if(selectedSnArray != null){
						for(int j = 0; j < selectedSnArray.length(); j++){
							if(selectedSnArray.getJSONObject(j).getString("SerialId").equals(serialId)){
								isSelected = true;
								break;
							}
						}
					}
					if(!isSelected){
						resultArray.put(snObject);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return resultArray;
	}

	/**
	 * Deletes every cached serial of the product with the given SerialId. The index is stepped
	 * back after each removal so that the element shifted into that slot is checked too.
	 */
	public static void removeSnFromAllSnMap(String productKey, String serialId) {
		if(allSnMap != null){
			List<JSONObject> snList = allSnMap.get(productKey);
			if(snList != null){
				for(int i = 0; i < snList.size(); i++){
					JSONObject snObject = snList.get(i);
					try {
						if(snObject.getString("SerialId").equals(serialId)){
							snList.remove(snObject);
							i--;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Sets up the shake listener, the network timer, the client field and its permissions, then
	 * fires the configuration, warehouse, serial, tax and real-time IO queries. The form itself is
	 * not built here: the IO response calls querySOBState, and that result calls initViews.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		sensorEventListener = new JoyinWiseSensorEventListener(handler);
		timer.schedule(autoSaveTask, 0L,1000*5L);
		setContentView(R.layout.sale_save_for_multi_warehouse);
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		clientSpinner = (FormCanEditSaleSpinner) findViewById(R.id.clientId);
		savePrefs = getSharedPreferences(
				APPConstants.SharedPreferences_URL, Context.MODE_PRIVATE);
		// payPrefs refers to the same preferences object; the payment-method memory keys
		// HasPayRecore and PayRecordType live there.
		payPrefs = savePrefs;

		clientSpinner.setBtnEnabled(true);
		clientSpinner.setSaleContactSearch();
		salesmanDropDown = (DropDownView) findViewById(R.id.saleUser);
		
		salePayBusiness = new SalePayBusiness(this);
		
		commonBusiness = new CommonBusiness(this);
		// Product type 2 hides the model button, the warehouse row and the delivery sections. The
		// other types check whether the account has passed its deadline.
		if(2 == BusiUtil.getProductType()){
			findViewById(R.id.product_model_btn).setVisibility(View.GONE);
			findViewById(R.id.split_line).setVisibility(View.GONE);
			findViewById(R.id.warehouse).setVisibility(View.GONE);
			clientSpinner.showLine(false);
			findViewById(R.id.main_send_ll).setVisibility(View.GONE);
			findViewById(R.id.send_address_ll).setVisibility(View.GONE);
		}else{
			if(UserLoginInfo.getInstances().getIsDeadLine()){
				showTimeoutDialog();
			}
		}

		if(!BusiUtil.getPermByMenuId(functionCode,BusiUtil.PERM_ADD_EDIT)){
			clientSpinner.setCanEdit(false);
		}else{
			// With add/edit permission, typing in the client field maps the typed name to a client
			// id through the loaded client list, as long as that list is non-empty.
			clientSpinner.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}
				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					if(clientSpinner.getDataArray()!=null && clientSpinner.getDataArray().length() > 0){
						String inputStr = s.toString();
						String id = clientSpinner.getClientIdByClientName(inputStr,clientBusiUserUtil);
						clientSpinner.setRelateId(id);
						clientSpinner.setRelateName(inputStr);
					}
					// The fixed online temporary client name hides the sync-to-client option; any
					// other text shows it.
					if(s.toString().equals("线上临时客户")){
						findViewById(R.id.sync_to_client_info).setVisibility(View.GONE);
					}
					else{
						findViewById(R.id.sync_to_client_info).setVisibility(View.VISIBLE);
					}
				}
				@Override
				public void afterTextChanged(Editable s) {
				}
			});
		}
		saleAndStorageBusiness = new SaleAndStorageBusiness(this);
		commonBusiness = new CommonBusiness(this);
		SettingBusiness settingBusiness = new SettingBusiness(this);
		try {
			settingBusiness.querySysConfig(UserLoginInfo.getInstances().getContactId());
			settingBusiness.querySysConfigValue("IsCheckSalePrice");
			settingBusiness.querySysConfigValueForAutoCompleteSaleReceAmt("AutoCompleteSaleReceAmt");
			
			// Page 1 with Integer.MAX_VALUE as page size asks for the whole warehouse list in one
			// call; the answer arrives as ACT_WareHouse_QueryWareHouseDropDownList.
			saleAndStorageBusiness.queryWareHouseDropDownList(UserLoginInfo.getInstances().getBranchId(), 1, Integer.MAX_VALUE,UserLoginInfo.getInstances().getUserId(),"0");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		queryIsOpenSn();
		querySaleTaxRateIsOpenAndValue();
		queryRealTimeIo();
	}

	/**
	 * The response sets IsOpenIO and then calls querySOBState, so the warehouse-mode flag is known
	 * before initViews builds the form.
	 */
	private void queryRealTimeIo() {
		try {
			saleAndStorageBusiness.queryRealTimeIO();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
    String autoCode;
	FormEditText shouldPayAmtEdit; //合计金额
	private String salesUserId;
    String accountType;
    
    boolean isRetailSale;
    
    AutoCompleteTextView clientNameView;
    
	JSONObject clientData;
    String pendingSaveId;
    boolean isSaving;

    private String lastWarehouseId2;
	private DropDownView batchWarehouseDropDown;

	private void initViews() {
		// The static line list is emptied first, so a form built again after a state answer does
		// not keep lines from a previous pass.
		listData.clear();
		depositAmt = 0;
		if (getIntent().hasExtra("SaleId")) {
			saleId = getIntent().getStringExtra("SaleId");
		}
		
		if (getIntent().hasExtra("SaleDetail")) {
			try {
				JSONObject sale = new JSONObject(getIntent().getStringExtra("SaleDetail"));
				clientName = sale.getString("ClientName");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	
		// The save button is registered and then hidden; refreshProductList2 shows it again only
		// while there is at least one line.
		titleBar.setBtnRightFirst(R.drawable.title_finish_btn, this::onSaveClick, "保存");
		titleBar.setBtnRightFirst(false);
		titleBar.setBtnLeftOnClickListener(this::onCancelClick);

		shouldPayAmtEdit = (FormEditText) findViewById(R.id.sale_shouldPayAmt); //合计金额
		// busiNoEdit and shouldPayAmtEdit refer to the same total field; refreshDebtDisplay,
		// applyDeposit and recalcDiscountAndPay read and write it through busiNoEdit.
		busiNoEdit = shouldPayAmtEdit;
		payAmtEdit = (FormEditText) findViewById(R.id.realPayAmt); //实付金额
		payAmtEdit.setOnFocusChangeListener((view, hasFocus) -> {
			if(hasFocus)
				isPromotionApplied = true;
		});
        photoImageView = (ImageView) findViewById(R.id.aa_photo);
        billImageHint = (TextView) findViewById(R.id.tv_pic);

		baseDataDropDown = (DropDownView) findViewById(R.id.warehouse);
		baseDataDropDown.setOnClickListener(this);

		accountDropDown = (DropDownView) findViewById(R.id.account);
		accountDropDown.setOnClickListener(this);
		
		salesmanDropDown = (DropDownView) findViewById(R.id.saleUser);
		salesmanDropDown.setOnClickListener(this);
		
	    clientSpinner.setOnClickListener(this);
	    
	    LinearLayout codeBtn = (LinearLayout) findViewById(R.id.code_btn);
	    codeBtn.setOnClickListener(this);
	    
	    LinearLayout productModelBtn = (LinearLayout) findViewById(R.id.product_model_btn);
	    productModelBtn.setOnClickListener(this);
	    billNoField = (FormEditText) findViewById(R.id.BillNo);
	       
	    LinearLayout addProductBtn = (LinearLayout) findViewById(R.id.add_product);
	    addProductBtn.setOnClickListener(this);
	    
	    extraAmtEdit = (FormEditText) findViewById(R.id.otherAmt);
	
		extraAmtEdit.addTextChangedListener(new TextWatcher(){

			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
				// Every edit of the other-charges field recomputes the discount, payable amount
				// and deposit.
				calculate();
			}			
		});
	
		payAmtEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				// The debt figures follow each keystroke in the paid-amount field.
				refreshDebtDisplay();
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// Marks the amount as user-entered only after the field has had focus, so
				// programmatic fills before that do not freeze the value.
				if(isPromotionApplied)
					isCouponApplied = true;
			}
		});

    //折扣率或者折扣金额
		final FormEditText discountRateEdit = (FormEditText) findViewById(R.id.discountRate);
		discountRateEdit.addTextChangedListener(new TextWatcher(){

			@Override
			public void afterTextChanged(Editable s) {
				// Clearing the flag after the change lets recalcDiscountAndPay write to the field
				// again on later passes.
				isDiscountEditing = false;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
				isDiscountEditing = true;
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

				if(isDiscountWatchEnabled) {
					double rate = StringUtil.strToDouble(discountRateEdit.getText());

					if (isDiscountRate) {
						// In rate mode a value above 100 or below 0 is replaced by "100". That
						// setText fires this watcher again, and the new value passes the check and
						// recalculates.
						if (rate > 100 || rate < 0) {
							discountRateEdit.setText("100");
							return;
						}
					} else {
						// In amount mode the limit is saleTotalAmt parsed as a number. If it does
						// not parse, strToDouble decides the limit. Example: with a limit of 150,
						// typing 200 resets the field to 0.00 and shows the toast.
						if (rate > StringUtil.strToDouble(saleTotalAmt) || rate < 0) {
							discountRateEdit.setText("0.00");
							showToastMessage("折扣额不能大于合计金额");
							return;
						}
					}
					// calculate must run first because refreshRateAmount reads saleTotalAmt and
					// the discount text that calculate may rewrite.
					calculate();
					refreshRateAmount();
				}
			}

		});

	    initField();
	    
	    //默认设置销售人员为当前登录用户
	    String userName = UserLoginInfo.getInstances().getUserName();
	
	    // The login user becomes the default salesman; for product types other than 2 the employee
	    // suffix is appended.
	    if(BusiUtil.getProductType() != 2)
	    	salesmanDropDown.setText(UserLoginInfo.getInstances().getUserId(), userName + "（员工）");
	    else
	    	salesmanDropDown.setText( UserLoginInfo.getInstances().getUserId(),  userName);
	    
	    findViewById(R.id.show_base_data).setOnClickListener(this);
		findViewById(R.id.discount_type_img).setOnClickListener(this);
		findViewById(R.id.sale_type_img).setOnClickListener(this);
	    clientNameView = clientSpinner.getValueView();
	    // The client name view stays unfocusable until initFormData, initOrderFormData or
	    // applyDefaultInfo enable it.
	    clientNameView.setFocusable(false);
	    clientNameView.setFocusableInTouchMode(false);
	    clientNameView.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
                // Any edit marks the client as changed; the focus listener below acts on that flag
                // when focus leaves.
                isClientChanged = true;
			}
		});
	    clientNameView.setOnFocusChangeListener((view,hasFocus)->{
	    	// On leaving the field after an edit, the flag is reset and the overdue and credit
	    	// data of the new client name is queried, unless the name is empty.
	    	if(!hasFocus && isClientChanged){
				isClientChanged = false;
				String clientName = clientSpinner.getText();

				if(StringUtil.isStringNotEmpty(clientName))
					try {
						commonBusiness.queryIsOverdueByClientName(clientName);
					} catch (JSONException e) {
						e.printStackTrace();
					}
			}
		});
	    
	    // Tapping the client name only warns about a missing warehouse when multi-warehouse is
	    // off, no warehouse id is set and the product type is not 2.
	    clientNameView.setOnClickListener(this::checkWarehouseSelected);
	    clientNameView.setOnItemClickListener(this::onClientItemSelected);
	    FormRemarkEditText sendAddressEdit = (FormRemarkEditText) findViewById(R.id.send_address);
	    sendAddressEdit.setMaxLength(100);
		// Copy mode: a non-empty saleId loads the old sale from the SaleDetail extra through
		// initFormData.
		if (StringUtil.isStringNotEmpty(saleId)) {
			titleBar.setTitle("复制新增销售");
		
			if (getIntent().hasExtra("SaleDetail")) {
				String saleDetail = getIntent().getStringExtra("SaleDetail");
				
				if (StringUtil.isStringNotEmpty(saleDetail)) {
					try {
						clientData = new JSONObject(saleDetail);					
						initFormData();

						// A non-admin checks the login user's warehouse rights. An admin checks
						// the copied salesman's rights and sets isAdminFetched, so the response
						// reconciles the salesman field.
						if (!UserLoginInfo.getInstances().getIsAdmin())
							checkWarehousePermission(UserLoginInfo.getInstances().getUserId());
						else{
							checkWarehousePermission(salesUserId);
							isAdminFetched = true;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		} else if(getIntent().hasExtra("SaleOrderId")){
            sourceOrderId = getIntent().getStringExtra("SaleOrderId");

            if(getIntent().hasExtra("RestDeposit")){
                depositAmt = getIntent().getDoubleExtra("RestDeposit",0);
                if(depositAmt > 0){
                    // The deduction field appears only when the order still has deposit left.
                    final FormEditText deductDepositEdit = (FormEditText) findViewById(R.id.fet_deductDeposit);
                    deductDepositEdit.setVisibility(View.VISIBLE);
                    deductDepositEdit.setText(StringUtil.doubleToString(depositAmt));

                    deductDepositEdit.addOnTextChangeListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            double currDeposit = StringUtil.strToDouble(s.toString());

                            // A typed deduction above the remaining deposit is reset to the
                            // remaining deposit, and a toast is shown.
                            if(currDeposit > depositAmt){
                                deductDepositEdit.setText(StringUtil.doubleToString(depositAmt));
                                AndroidUtil.showToastMessage(SaleAddForMultiWarehouseActivity.this,"扣除订金不能大于原单剩余订金！",Toast.LENGTH_LONG);
                            }else{
                                refreshDebtDisplay();
                                // For account types 1 and 2 the paid amount is locked to total
                                // minus deduction. Example: total 80 with 100 typed gives debt
                                // −20, so paid becomes 0.00 and the deduction is cut to 100 +
                                // (−20) = 80.
                                if("1".equals(accountType) || "2".equals(accountType)){
                                    double diff = StringUtil.strToDouble(deductDepositEdit.getText());
                                    double bill = StringUtil.strToDouble(shouldPayAmtEdit.getText());
                                    double debt = bill - diff;

                                    if(debt >= 0)
                                        payAmtEdit.setText( StringUtil.doubleToString(debt));
                                    else{
                                        payAmtEdit.setText("0.00");
                                        deductDepositEdit.setText(StringUtil.doubleToString(diff + debt));
                                    }
                                }
                            }
                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });
                }
            }

			titleBar.setTitle("新增订单转销售");
            // In conversion mode products come only from the order, so the add-product buttons are
            // hidden.
            findViewById(R.id.add_product_btn_ll).setVisibility(View.GONE);

			if(getIntent().hasExtra("SaleDetail")){
				String saleDetail = getIntent().getStringExtra("SaleDetail");
				
				if (StringUtil.isStringNotEmpty(saleDetail)) {
					try {
						clientData = new JSONObject(saleDetail);
						initOrderFormData();
                        // Old warehouse and count are recorded before the permission check, which
                        // may blank a line's warehouse.
                        backupOldWarehouseInfo();
                        // Pending counts are built from the order's warehouses before any
                        // warehouse is changed, so calcCurStoreCounts adds back quantities at the
                        // right keys.
                        accumulateSaleCounts();

                        if (!UserLoginInfo.getInstances().getIsAdmin())
                            checkWarehousePermission(UserLoginInfo.getInstances().getUserId());
                        else{
							isAdminFetched = true;
                            checkWarehousePermission(salesUserId);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			((DropDownView)findViewById(R.id.saleDate)).setText(CommonUtil.getNowTimeStr());
		}else {
			titleBar.setTitle("新增销售");
			
			try {
				// New mode: the branch defaults arrive as ACT_querySystemAllDefault and are
				// applied in applyDefaultInfo.
				saleAndStorageBusiness.querySystemAllDefault(UserLoginInfo.getInstances().getBranchId());
			} catch (JSONException e) {
				e.printStackTrace();
			}

            loginName = UserLoginInfo.getInstances().getUserId() + UserLoginInfo.getInstances().getSobId();
            try {
                // loginName becomes the hash of userId + sobId and is used as a suffix for
                // per-user preference keys. If hashing throws, the unhashed concatenation stays in
                // place.
                loginName = MD5.md5(loginName);
            } catch (Exception e) {
                e.printStackTrace();
            }

            //设置默认销售类型
            SharedPreferences mySharedPreferences =this.getSharedPreferences(APPConstants.SharedPreferences_URL,
					MODE_PRIVATE);

			// Reads the retail/wholesale choice under the same key that saveRetailFlag writes
			// after a successful save.
			if (mySharedPreferences.contains(lastWarehouseId2 + loginName)) {
				isRetailSale = mySharedPreferences.getBoolean(lastWarehouseId2 + loginName, true);

				ImageView saleTypeImg = (ImageView) findViewById(R.id.sale_type_img);
				if(isRetailSale)
					saleTypeImg.setImageResource(R.drawable.icon_sale_type_sale);
				else
					saleTypeImg.setImageResource(R.drawable.icon_sale_type_pf);
			}



            //设置默认折扣方式（折扣率、折扣额）
            mySharedPreferences = this.getSharedPreferences(APPConstants.SharedPreferences_URL, MODE_PRIVATE);
			final FormEditText discountEdit = (FormEditText) findViewById(R.id.discountRate);
			// Restores the last discount mode for this user; the field starts at 100 in rate mode
			// or 0.00 in amount mode.
			if (mySharedPreferences.contains(discountTypeKeyPrefix + loginName)) {
				isDiscountRate = mySharedPreferences.getBoolean(discountTypeKeyPrefix + loginName, true);

				ImageView discountTypeImage = (ImageView) findViewById(R.id.discount_type_img);
				if (isDiscountRate) {
					discountTypeImage.setImageResource(R.drawable.icon_discount_rate);
					discountEdit.setLabel("折扣率（%）");
					discountEdit.setText("100");
				}else {
					discountTypeImage.setImageResource(R.drawable.icon_discount_amt);
					discountEdit.setLabel("折扣额（元）");
					discountEdit.setText("0.00");
				}
			}


			SharedPreferences  sendInfo	= getSharedPreferences(APPConstants.SharedPreferences_URL, MODE_PRIVATE);
			// The delivery switch is off unless a stored value says otherwise; when on, the send
			// date defaults to today.
			if (sendInfo.contains(openSendKey+loginName))
				hasSendInfo = sendInfo.getBoolean(openSendKey+loginName,false);							
			
			ImageView IsOpenSendImage = (ImageView) findViewById(R.id.send_image);
			if(hasSendInfo){
				IsOpenSendImage.setImageResource(R.drawable.able);
				findViewById(R.id.send_info_ll).setVisibility(View.VISIBLE);
				findViewById(R.id.send_address_ll).setVisibility(View.VISIBLE);
				
				((DropDownView)findViewById(R.id.send_date)).setText(CommonUtil.getNowDateStr());				
			}else{
				IsOpenSendImage.setImageResource(R.drawable.unable);
				findViewById(R.id.send_info_ll).setVisibility(View.GONE);
				findViewById(R.id.send_address_ll).setVisibility(View.GONE);
			}
		}
        findViewById(R.id.send_image).setOnClickListener(this);
		sendAddressEdit.setTextHint("填写送货地址");
		sendAddressEdit.setMinLines(3);

		// The answer sets printIp, which handlePrintSetting uses to choose between immediate
		// network printing and other print routes.
		loadDefaultPrintDevice();

		batchWarehouseDropDown = (DropDownView) findViewById(R.id.ddv_warehouse);
		// Picking a warehouse here returns under request code 81, and onWarehouseSelected applies
		// it to every line.
		batchWarehouseDropDown.setText("批量修改仓库");
		batchWarehouseDropDown.setOnClickListener(this::openAccountSelect);

		// Moving focus to an empty view keeps the input fields from taking focus when the form
		// opens.
		findViewById(R.id.et_empty).requestFocus();
	    calculateMoney();

		findViewById(R.id.rl_image_remark).setOnClickListener(this::onPhotoClick);
        // A long press offers re-upload and delete only when a bill photo is already attached.
        findViewById(R.id.rl_image_remark).setOnLongClickListener(view -> {
            if(StringUtil.isStringNotEmpty(billFilePath)){
                showContextPad(1);
            }
            return true;
        });

        boolean isEasyProduct = BusiUtil.getProductType() == 2;

        if(isEasyProduct){
            findViewById(R.id.ll_image_remark).setVisibility(View.GONE);
        }

        setupHideableLayout();
	}

	final void onSaveClick(View v) {
		// Outside product type 2 and order conversion, the client's linked salesman and warehouse
		// rights are checked before saving; otherwise the save starts directly.
		if (BusiUtil.getProductType() != 2 && !getIntent().hasExtra("SaleOrderId")) {
			String clientNameStr = clientSpinner.getText();
			validateClientAndSave(clientNameStr);
		} else {
			saveService();
		}
	}

	final void onCancelClick(View v) {
		// false means a confirmed exit closes this screen instead of opening the sale list.
		confirmExit(false);
	}

	final void checkWarehouseSelected(View v) {
		// Warns only in single-warehouse mode with no warehouse chosen; nothing else happens on
		// the tap.
		if (!UserLoginInfo.getInstances().getIsOpenMultiWarehouse()
				&& StringUtil.isStringEmpty(warehouseId)
				&& BusiUtil.getProductType() != 2) {
			Toast.makeText(this, "请先选择出库仓库", Toast.LENGTH_LONG).show();
		}
	}

	final void onClientItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Fills the client name and contact fields from the picked row and records its rank for
		// price selection. Outside product type 2 it also sets the client's linked salesman and,
		// when lines exist, re-checks warehouse rights with isAdminFetched set.
		JSONObject data = (JSONObject) parent.getItemAtPosition(position);
		try {
			String clientName = data.getString("ClientName");
			clientNameView.setText(clientName);
			Selection.setSelection(clientNameView.getText(), clientName.length());

			String link = BusiUtil.getValue(data, "ClientLink");
			String tel = BusiUtil.getValue(data, "ClientTel");
			String address = BusiUtil.getValue(data, "ReceAddress");
			clientRank = BusiUtil.getValue(data, "ClientRank");

			FormEditText linkEdit = (FormEditText) findViewById(R.id.link_man);
			FormEditText telEdit = (FormEditText) findViewById(R.id.link_tel);
			FormRemarkEditText addrEdit = (FormRemarkEditText) findViewById(R.id.send_address);
			addrEdit.setMaxLength(100);

			linkEdit.setText(link);
			telEdit.setText(tel);
			addrEdit.setText(address);

			if (BusiUtil.getProductType() != 2) {
				clientBusiUserUtil.setData(data);
				setDefaultSalesUser();
				if (listData.size() > 0) {
					isAdminFetched = true;
					try {
						checkWarehousePermission(salesmanDropDown.getSelectValue());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			AndroidUtil.hideSoftInput(this, clientNameView);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	final void openAccountSelect(View v) {
		// Opens the common selector with ActionType "1", the same type the warehouse drop-down
		// uses. The result comes back under request 81.
		Intent dialogIntent = new Intent(WiseActions.CommonHasHeadSelect_Action);
		dialogIntent.putExtra("ActionType", "1");
		dialogIntent.putExtra("SelectedId", "");
		dialogIntent.putExtra("ShowSelect", "0");
		startActivityForResult(dialogIntent, 81);
	}

	final void onPhotoClick(View v) {
		// Compatibility mode blocks photos. An attached photo opens in the preview screen, which
		// allows download; otherwise the choose-or-take pad is shown.
		if (!BusiUtil.isOnlinePattern()) {
			AndroidUtil.showToastMessage(this, "当前为兼容模式，不支持该操作", Toast.LENGTH_SHORT);
		} else if (StringUtil.isStringNotEmpty(billFilePath)) {
			Intent intent = new Intent(this, PreviewImageActivity.class);
			intent.putExtra("ImageUrl", billFilePath);
			intent.putExtra("CanDownload", true);
			startActivity(intent);
		} else {
			showContextPad(0);
		}
	}

	public void showContextPad(int type){
	   // Type 0 offers gallery, camera and cancel; type 1 offers re-upload, delete and cancel. The
	   // pad is added to the window manager as a full-width, non-focusable application panel at
	   // the bottom, with its background alpha at 140 of 255.
	   contentPad = new ContentPad(this);

       if(type == 0) {
           contentPad.addButton("从图库选择", R.drawable.btn_select_photo, this::onPickImageFromGallery,R.color.white);
           contentPad.addButton("拍照", R.drawable.btn_select_photo, this::onTakePhoto,R.color.white);
           contentPad.addButton("取消", R.drawable.btn_cancel, this::onHideContextPadClick,R.color.text_color_two);
       }else{
           contentPad.addButton("重新上传", R.drawable.btn_select_photo, this::onShowPhotoPadClick,R.color.text_color_six);
           contentPad.addButton("删除", R.drawable.btn_select_photo, this::onClearPaperPhotoClick,R.color.red);
           contentPad.addButton("取消", R.drawable.btn_cancel, this::onDismissContextPadClick,R.color.text_color_two);
       }
	   
	   contentPadView = contentPad.setup(); 
	   	   
	   runOnUiThread(() -> {
		    WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		    WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
		    		WindowManager.LayoutParams.MATCH_PARENT, 
		    		WindowManager.LayoutParams.MATCH_PARENT, 
		    		WindowManager.LayoutParams.TYPE_APPLICATION_PANEL, 
		    		WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,  
		    		PixelFormat.RGBA_8888); 
		    lp.gravity = Gravity.BOTTOM;
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			View panel = contentPadView.findViewById(R.id.contentpdpanel);
		    panel.getBackground().setAlpha(140);
		    wm.addView(contentPadView, lp);
		});
	   
	   contentPad.setOutsideTouchEnable(true); 
	}

	final void onPickImageFromGallery(View v) {
		// The pad is hidden first so it does not stay over the gallery screen.
		contentPad.hidden();
		//打开手机中的相册
		Intent innerIntent = new Intent("android.intent.action.PICK", null); 
		innerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,IMAGE_UNSPECIFIED);	
		startActivityForResult(innerIntent, PHOTORESOULT);
	}

	final void onTakePhoto(View v) {
		// The camera writes to temp.jpg in external storage. On return under PHOTORESOULT with no
		// intent and result −1, onActivityResult reads that same file.
		contentPad.hidden();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    	//指定照相时获取图片的存放路径
    	intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "/temp.jpg")));
    	startActivityForResult(intent, PHOTORESOULT);
	}
	private String pageType;
	private SelectPaymentPopup paymentPopup;
	private SharedPreferences payPrefs;
	boolean isSaveRequested;
	final void onHideContextPadClick(View v) {
		contentPad.hidden();
	}

	final void onShowPhotoPadClick(View v) {
		// Re-upload hides the current pad and opens the choose-or-take pad.
		contentPad.hidden();
		showContextPad(0);
	}

	final void onClearPaperPhotoClick(View v) {
		// Deleting only clears the local path and URI and restores the placeholder image and hint;
		// nothing is sent to the server here.
		contentPad.hidden();
		billFilePath = "";
		paperPhotoUri = null;
		this.photoImageView.setImageResource(R.drawable.order_add_photo_btn);
		this.billImageHint.setText("上传纸质单据");
	}

	final void onDismissContextPadClick(View v) {
		contentPad.hidden();
	}

	private void setupHideableLayout() {
        // The resizing layout hides the button bar when the keyboard opens; the totals, deposit
        // and paid fields stay visible.
        ResizeRelativeLayout mainLayout = (ResizeRelativeLayout)findViewById(R.id.rl_main);
        mainLayout.setListData(listData);
        List<View> views = new ArrayList<>();
        views.add(findViewById(R.id.txt_shouldPayAmt));
        views.add(findViewById(R.id.fet_deductDeposit));
        views.add(findViewById(R.id.realPayAmt));
        mainLayout.setDoNotHideViewList(views);
        mainLayout.setViewNeedToHide(findViewById(R.id.llBtn));
    }

	/**
	 * 累计销售数量
	 */
	private void accumulateSaleCounts() {
		// Records, for each product and warehouse, the source order's count in base units. A plain
		// line adds SaleCount × UnitRatio: 3 boxes at ratio 12 add 36. A package line adds, for
		// each detail row, the package count times that row's PTCount in base units: 2 packages
		// with 3 units of ratio 6 add 36.
		for (Map<String, Object> map : listData) {
			double sum;

			// A line is handled as a package only when it has both PTId and PackageDetail;
			// otherwise it is counted as a plain product.
			if (!map.containsKey("PTId")
					|| !map.containsKey("PackageDetail")) {
				// 商品在库房中的已销售数
				String pid = map.get("ProductId").toString();
				String warehouseId = map.get("WarehouseId").toString();
				double count = StringUtil.strToDouble(map.get("SaleCount")
						.toString());
				// Lines without a warehouse are skipped, since the key needs one.
				if (StringUtil.isStringEmpty(warehouseId))
					continue;

				double toMinUnitCount = DoubleUtil.mul(count,
						Double.parseDouble(map.get("UnitRatio").toString()));

				if (pendingStoreCounts.containsKey(pid + warehouseId)) {
					sum = StringUtil.add(pendingStoreCounts
							.get(pid + warehouseId), toMinUnitCount);
					pendingStoreCounts.put(pid + warehouseId, sum);
				} else {
					pendingStoreCounts.put(pid + warehouseId, toMinUnitCount);
				}
			} else {
				// 组套商品
				double saleCount = StringUtil.strToDouble(map.get("SaleCount")
						.toString());
				String warehouseId = map.get("WarehouseId").toString();

				if (StringUtil.isStringEmpty(warehouseId))
					continue;

				JSONArray package_details = (JSONArray)map.get("PackageDetail");

				for (int i = 0; i < package_details.length(); i++) {
					try {

						JSONObject package_detail = package_details
								.getJSONObject(i);

						String pid = package_detail.getString("ProductId");

						double sumCountItem1 = package_detail
								.getDouble("PTCount");

						String pUnit = BusiUtil
								.getValue(package_detail, "ProductUnit");

						double toMinUnitCountItem = convertToBaseUnits(pUnit, sumCountItem1, package_detail.getJSONArray("UnitList"));

						double toMinUnitCount = StringUtil.mul(saleCount,
								toMinUnitCountItem);

						// 1个组套对应的的明细中的商品数量（按最小单位）
						if (pendingStoreCounts.containsKey(pid + warehouseId)) {
							sum = StringUtil.add(pendingStoreCounts
									.get(pid + warehouseId), toMinUnitCount);
							pendingStoreCounts.put(pid + warehouseId, sum);
						} else {
							pendingStoreCounts.put(pid + warehouseId,
									toMinUnitCount);
						}
					} catch (JSONException e) {
						ThrowableExtension.printStackTrace(e);
					}
				}
			}
		}
	}

	private double convertToBaseUnits(String unit, double sum, JSONArray unitList) throws JSONException {
		// Converts a count to base units by the matching unit's ratio, compared
		// case-insensitively. An empty or null list returns the count unchanged; no match leaves
		// the ratio at 1. Example: 4 of a unit with ratio 12 gives 48.
		double result = 1;
		if(unitList!=null && unitList.length()!=0){
			for(int k=0;k<unitList.length(); k++)
			{
				JSONObject addUnitInfo = unitList.getJSONObject(k);

				if(BusiUtil.getValue(addUnitInfo,"UnitId").toLowerCase().equals(unit.toLowerCase())){
					result = BusiUtil.getValue(addUnitInfo,"UnitRatio",1.0);
					break;
				}
			}
		}else{
			return sum;
		}
		sum = DoubleUtil.mul(sum,result);
		return sum;
	}

	/**
	 * 填入老仓库销售数量
	 */
	private void backupOldWarehouseInfo() {
		// Copies each line's warehouse into OldWarehouseId and its NoReturnCount into OldSaleCount
		// before the user can change either.
		for (Map<String, Object> map : listData) {
			if (map.containsKey("WarehouseId")) {
				// 无组套
				map.put("OldWarehouseId", map.get("WarehouseId").toString());
				map.put("OldSaleCount", map.get("NoReturnCount").toString());
			}
		}
	}

	private void checkWarehousePermission(String clientBusiUserId) throws JSONException {
		// An empty user id falls back to the client's linked salesman when there is one.
		if(clientBusiUserUtil.hasUser() && StringUtil.isStringEmpty(clientBusiUserId)){
			clientBusiUserId = clientBusiUserUtil.getClientBusiUserId();
		}
		// A non-employee salesman skips the check and only redraws the list.
		if(!isEmployee){
			refreshProductList2();
		} else{
			Set<String> warehouseIds = new HashSet<String>();
			// With no lines there is nothing to check, so the list is redrawn and the warehouse
			// set stays empty, which means no request is sent.
			if(listData.size() <= 0){
				//无商品，刷新
				refreshProductList2();
			}else{
				for (Map<String, Object> productItem : listData) {
					String warehouseId = productItem.get("WarehouseId")
							.toString();
					if (StringUtil.isStringNotEmpty(warehouseId))
						warehouseIds.add(warehouseId);
				}
			}
			Iterator<String> whIter = warehouseIds.iterator();

			JSONArray warehouseList = new JSONArray();

			while (whIter.hasNext()) {
				JSONObject item = new JSONObject();
				item.put("WarehouseId", whIter.next());
				warehouseList.put(item);
			}

			// 校验销售人员对所选仓库的权限
			if (warehouseList.length() > 0 && StringUtil.isStringNotEmpty(clientBusiUserId)) {
				SaleOrderBusiness sob = new SaleOrderBusiness(this);
				sob.isUserHasWarehousePerm(clientBusiUserId, warehouseList);
			}
		}
	}

	void refreshDebtDisplay() {
		// This-time debt is total − paid − deposit deduction; the cumulative figure adds the
		// client's old debt. Example: 100 − 30 − 10 = 60, and with an old debt of 50 the
		// cumulative figure is 110.
		double shouldPayAmt = StringUtil.strToDouble(this.busiNoEdit.getText());
		double depositDeduceAmt = StringUtil.strToDouble(((FormEditText)findViewById(R.id.fet_deductDeposit)).getText());//定金抵扣金额
		double realPayAmt = StringUtil.strToDouble(this.payAmtEdit.getText());
		TextView debtThisTime = (TextView)findViewById(R.id.debt_this_time);//本次欠款
		TextView debtHistory = (TextView)findViewById(R.id.debt_history);//历史欠款

		double historyAmount = StringUtil.strToDouble(oldDebt) + (shouldPayAmt - realPayAmt - depositDeduceAmt);//累计欠款
		double thisTimeAmount = shouldPayAmt - realPayAmt - depositDeduceAmt;
		debtThisTime.setText(StringUtil.parseMoneyView(thisTimeAmount+"",BaseActivity.MoneyDecimalDigits));
		debtHistory.setText(StringUtil.parseMoneyView(historyAmount +"",BaseActivity.MoneyDecimalDigits));
	}

	/**
	 * 显示支付选项弹窗
	 */
	void showPaymentPopup(){
		// Any open prompt is closed first. The popup receives the account type and the current
		// paid amount, and the window behind it is dimmed to half.
		if(dialog != null){
			dialog.dismiss();
		}
		paymentPopup = new SelectPaymentPopup(SaleAddForMultiWarehouseActivity.this,this::onPaymentOptionClick,accountType,payAmtEdit.getText());
		View mainView = findViewById(R.id.rl_main);
		// A PopupWindow is shown through VdsAgent; any other type calls its own showAtLocation.
		if(!(paymentPopup instanceof PopupWindow)){
			paymentPopup.showAtLocation(mainView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, -10, -10);
		}else{
			VdsAgent.showAtLocation((PopupWindow) paymentPopup, mainView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, -10, -10);
		}
		setBackgroundAlpha(0.5f);
	}

	/**
	 * 处理支付选项选择事件
	 *
	 * @param v
	 */
	final void onPaymentOptionClick(View v){
		// Close restores the background; the remember row toggles the checkbox. Barcode and QR
		// both need a live server connection, record which was chosen and call querySOBState. With
		// isSaveRequested still true, that query submits the sale in getSOBState.
		switch (v.getId()) {
			case R.id.iv_close:
				paymentPopup.dismiss();
				setBackgroundAlpha(1f);
				break;
			case R.id.ll_remember:
				paymentPopup.rememberToggle();
				break;
			case R.id.ll_bar:
			case R.id.ll_qr:
				if(!JoyinWiseApplication.isServer_can_connection()){
					alert("网络出现异常，无法使用移动支付,请使用其它支付方式或检查网络.");
					return;
				}
				if(v.getId() == R.id.ll_bar){
					isBarcodePay = true;
				}else{
					isBarcodePay = false;
				}
				querySOBState();
				paymentPopup.dismiss();
				setBackgroundAlpha(1f);
				// When remember is checked, later saves skip the popup: submitPayment goes
				// straight to querySOBState, and startPayActivity reads PayRecordType, 2 for
				// barcode and 1 for QR.
				if(paymentPopup.getIsRemember()){
					payPrefs.edit().putBoolean("HasPayRecore", true).commit();
					payPrefs.edit().putInt("PayRecordType",isBarcodePay?2:1).commit();
				}
				break;
			default:
				break;
		}
	}

	private void loadDefaultPrintDevice() {
		try {
			// The default print device answer sets printIp in handle.
			saleAndStorageBusiness.getDefaultPrintDeviceByUserId();
		} catch (JSONException e) {
			ThrowableExtension.printStackTrace(e);
		}
	}
	
	
	/**
	 * 跳转回销售查询
	 */
	void backToSaleList(){
		// The shared list is cleared before leaving so the next screen does not start with these
		// lines.
		listData.clear();
		Intent intent = new Intent();
		intent.setAction(WiseActions.SaleList_Action);
		startActivity(intent);
	
	}
    String defaultWarehouseName;
    private String saleMenuKey;
    private String payAmount;
    int oweState;
    int checkSalePrice;
    private boolean isFromContinueScan;
    private boolean needReloadProducts;
    private int stockQueryType;

    /**
     * Dispatches on request and result codes. Several branches fall through to the later checks
     * instead of returning, so code placed further down still runs for them.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        isFromContinueScan = false;
        // Request 9 with result 999 carries a scanned payment code. The waiting page stays up and
        // isPayStatusPending stays true until the barcode pay answer arrives in handle.
        if (requestCode == 9 && resultCode == 999) {
            // 扫描付款码后发起条码支付
            String scanResult = intent.getStringExtra("SCAN_RESULT");
            if (StringUtil.isStringNotEmpty(scanResult)) {
                try {
                    isPayStatusPending = true;
                    findViewById(com.obbedor.wise.seller.R.id.rl_wating_page).setVisibility(View.VISIBLE);
                    // The paid amount is converted to the integer string the pay service expects,
                    // and the channel is chosen by account type "1" or any other.
                    String payAmountStr = StringUtil.parsePayAmountToIntStr(payAmtEdit.getText());
                    salePayBusiness.barCodeSign(JoyinWiseApplication.sale_pay_url, payAmountStr, saleId,
                            "1".equals(accountType) ? "alipay" : "wxpay", "1", scanResult);
                } catch (JSONException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            } else {
                AndroidUtil.showToastMessage(baseContext, "\u652f\u4ed8\u5931\u8d25", 1);
                // An empty scan result shows a toast and goes to the sale detail through
                // backReload(false).
                backReload(false);
            }
        } else {
            // Result codes 221 and 1002 only redraw the list and stop.
            if (resultCode == 221) {
                refreshProductList2();
                return;
            }
            if (resultCode == 1002) {
                refreshProductList2();
                return;
            }
            // Request 80: a warehouse picked inside the scan dialog updates the dialog, and the
            // current product's stock in that warehouse is queried again; the answer arrives as
            // ACT_QueryMerchandiseById.
            if (requestCode == 80 && resultCode == 1) {
                continueScanDialog.setWarehouseName(intent.getStringExtra("Name"), intent.getStringExtra("Id"), true);
                try {
                    saleAndStorageBusiness.queryMerchandiseById(intent.getStringExtra("Id"),
                            BusiUtil.getValue(currentProduct, "ProductId"));
                } catch (JSONException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            } else if (requestCode == 81 && resultCode == 1) {
                onWarehouseSelected(intent.getStringExtra("Id"), intent.getStringExtra("Name"));
            } else if (requestCode == 90) {
                finish();
            } else if (9 == requestCode && 99 == resultCode) {
                // Request 9 with result 99: code type 2 opens the mobile pay screen, type 1 the
                // pay-code screen, and anything else is a finished payment whose IsPaySuccess
                // extra decides the outcome.
                int codeType = intent.getIntExtra("CodeType", 0);
                if (2 == codeType) {
                    Intent payIntent = new Intent("com.obbedor.wise.seller.free.action.MobilePayAction");
                    payIntent.putExtra("AccountType", accountType);
                    payIntent.putExtra("SaleId", saleId);
                    startActivityForResult(payIntent, 9);
                } else if (1 == codeType) {
                    Intent payIntent = new Intent();
                    payIntent.setAction(WiseActions.SalePayCode_Action);
                    payIntent.putExtra("SaleId", saleId);
                    payIntent.putExtra("AccountType", accountType);
                    payIntent.putExtra("BusinessType", "1");
                    payIntent.putExtra("Amount", payAmtEdit.getText());
                    startActivityForResult(payIntent, 9);
                } else {
                    boolean isPaySuccess;
                    if (intent.hasExtra("IsPaySuccess")) {
                        isPaySuccess = intent.getBooleanExtra("IsPaySuccess", false);
                    } else {
                        isPaySuccess = false;
                    }
                    if (isPaySuccess) {
                        try {
                            saleAndStorageBusiness.updateSalePayState(saleId, intent.getStringExtra("TradeNo"),
                                    intent.getStringExtra("TradeTime"));
                        } catch (JSONException e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                        AndroidUtil.showToastMessage(baseContext, "\u652f\u4ed8\u6210\u529f", 1);
                        // This reads as (popup exists and remember is checked) or no popup exists,
                        // so a payment started from a remembered method records it again.
                        if (paymentPopup != null && paymentPopup.getIsRemember() || paymentPopup == null) {
                            payPrefs.edit().putBoolean("HasPayRecore", true).commit();
                            payPrefs.edit().putInt("PayRecordType", isBarcodePay ? 2 : 1).commit();
                        }
                    } else {
                        AndroidUtil.showToastMessage(baseContext, "\u652f\u4ed8\u5931\u8d25", 1);
                    }
                    backReload(isPaySuccess);
                }
            }
        }
        // Setting needReloadProducts before checkWarehousePermission marks the lines for rebuilding.
        // Requests 4 (result 1) and 150 (any result but 1) both take this path.
        if (4 == requestCode && resultCode == 1) {
            needReloadProducts = true;
            try {
                checkWarehousePermission(salesmanDropDown.getSelectValue());
            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
            }
        } else {
            if (requestCode == 150 && resultCode != 1) {
                needReloadProducts = true;
                try {
                    checkWarehousePermission(salesmanDropDown.getSelectValue());
                } catch (JSONException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            } else {
                // Request 1000 is the model selector; a result of 1 redraws the list.
                if (requestCode == 1000 && resultCode == 1) {
                    refreshProductList2();
                    return;
                }
                // Request 150 is the product editor; a result of 1 closes this screen, while other
                // results were already handled above.
                if (requestCode == 150 && resultCode == 1) {
                    finish();
                    timer.cancel();
                } else if (requestCode == 151) {
                    if (resultCode == 2) {
                        finish();
                    } else {
                        refreshProductList2();
                    }
                } else if (requestCode == PHOTORESOULT) {
                    // 选择或拍摄单据图片
                    if (intent != null) {
                        if (intent.getData() == null) {
                            return;
                        }
                        // A content URI is turned into a file URI through its real path, so the
                        // extension check and the size check can work on a file.
                        if (intent.getData().toString().startsWith("content://")) {
                            paperPhotoUri = Uri.fromFile(new File(
                                    BusiUtil.getFilePathFromContentUri(intent.getData(), getContentResolver())));
                        } else {
                            paperPhotoUri = intent.getData();
                        }
                        billFileName = BusiUtil.getImgName(paperPhotoUri.toString());
                    } else if (resultCode == -1) {
                        paperPhotoUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/temp.jpg"));
                        billFileName = "\u56fe\u7247"
                                + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis()))
                                + ".jpg";
                    }
                    if (paperPhotoUri != null) {
                        // Only names containing .jpg or .png, in either case, are accepted; other
                        // files show the format error.
                        if (!paperPhotoUri.toString().contains(".jpg") && !paperPhotoUri.toString().contains(".png")
                                && !paperPhotoUri.toString().contains(".JPG")
                                && !paperPhotoUri.toString().contains(".PNG")) {
                            AndroidUtil.showToastMessage(this,
                                    getString(com.obbedor.wise.seller.R.string.picture_format_error), 0);
                        } else {
                            try {
                                // 6291456 bytes is 6 × 1024 × 1024, so files above 6 MiB are
                                // rejected before decoding.
                                if (new File(paperPhotoUri.getPath()).length() > 6291456L) {
                                    AndroidUtil.showToastMessage(this,
                                            getString(com.obbedor.wise.seller.R.string.picture_too_larger), 1);
                                    return;
                                }
                            } catch (Exception e) {
                                ThrowableExtension.printStackTrace(e);
                            }
                            photoBitmap = loadBitmapFromUri(paperPhotoUri);
                            if (photoBitmap != null) {
                                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                photoBitmap.compress(Bitmap.CompressFormat.JPEG, 75, stream);
                                // The decoded bitmap is sent as a Base64 JPEG; the upload answer
                                // sets billFilePath in handle.
                                String bitmapStrBase64 = getBitmapStrBase64(photoBitmap);
                                FileUtil.saveBitmap(photoBitmap);
                                saleAndStorageBusiness = new SaleAndStorageBusiness(this);
                                try {
                                    saleAndStorageBusiness.uploadProductPhoto(bitmapStrBase64);
                                } catch (JSONException e) {
                                    ThrowableExtension.printStackTrace(e);
                                }
                            }
                        }
                    }
                }
            }
            if (intent != null) {
                // Request 12 with result 20 is a continuous-scan return. Serial-picked products
                // are added directly, and a single scanned product opens the confirm dialog.
                if (requestCode == 12 && resultCode == 20) {
                    // 连续扫描返回
                    isFromContinueScan = true;
                    if (intent.hasExtra("HasSelectedProductBySerialList")) {
                        try {
                            String serialProductList = intent.getStringExtra("HasSelectedProductBySerialList");
                            if (StringUtil.isStringNotEmpty(serialProductList)) {
                                addScannedProducts(new JSONArray(serialProductList));
                            }
                        } catch (JSONException e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                    }
                    String proInfo = intent.getStringExtra("ProInfo");
                    String barCode = intent.getStringExtra("BarCode");
                    // The dialog is created once with the default warehouse; scanCode sets the
                    // field back to null, so a new scan session builds a new dialog.
                    if (continueScanDialog == null) {
                        continueScanDialog = BusiContinueScanProductDialog.createDialog(this);
                        continueScanDialog.initAllViews(checkSalePrice, false, false);
                        continueScanDialog.setWarehouseName(defaultWarehouseName, defaultWarehouseId, false);
                    }
                    if (StringUtil.isStringNotEmpty(proInfo)) {
                        try {
                            currentProduct = new JSONObject(proInfo);
                            continueScanDialog.setAllText(currentProduct, isRetailSale, barCode, "", clientRank,
                                    clientSpinner.getText());
                        } catch (JSONException e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                    }
                    ((Button) continueScanDialog.findViewById(com.obbedor.wise.seller.R.id.btn_continue_scan))
                            .setOnClickListener(this::onContinueScanClick);
                    ((Button) continueScanDialog.findViewById(com.obbedor.wise.seller.R.id.btn_done))
                            .setOnClickListener(this::onScanDoneClick);
                    ((Button) continueScanDialog.findViewById(com.obbedor.wise.seller.R.id.sn_btn))
                            .setOnClickListener(this::onSelectSnClick);
                    ((ImageView) continueScanDialog.findViewById(com.obbedor.wise.seller.R.id.btn_select_unit))
                            .setOnClickListener(this::onSwitchUnitClick);
                    continueScanDialog.show();
                } else if (requestCode == 12 && resultCode == 21) {
                    try {
                        String serialProductList = intent.getStringExtra("HasSelectedProductBySerialList");
                        if (StringUtil.isStringNotEmpty(serialProductList)) {
                            addScannedProducts(new JSONArray(serialProductList));
                        }
                    } catch (JSONException e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                } else if (10 == requestCode) {
                    // 选择客户返回
                    if (resultCode == 2) {
                        // Result 2 from the search button puts focus back in the client field,
                        // moves the cursor to the end and opens the keyboard after 100 ms.
                        if (intent.getBooleanExtra("IsFromSearchButton", false)) {
                            clientSpinner.postDelayed(() -> {
                                clientSpinner.getValueView().requestFocus();
                                Selection.setSelection(clientSpinner.getValueView().getText(),
                                        clientSpinner.getValueView().getText().toString().length());
                                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                                        .showSoftInput(clientSpinner.getValueView(), 2);
                                clientSpinner.setText(clientSpinner.getText());
                                Selection.setSelection(clientSpinner.getValueView().getText(),
                                        clientSpinner.getText().length());
                            }, 100L);
                        }
                    } else if (intent.hasExtra("RelateId")) {
                        // The client text is set while the view cannot take focus, and focus is
                        // re-enabled afterwards; the overdue query is made directly here.
                        clientNameView.setFocusable(false);
                        clientNameView.setFocusableInTouchMode(false);
                        clientSpinner.setText(intent.getStringExtra("RelateId"), intent.getStringExtra("RelateName"));
                        clientNameView.setFocusable(true);
                        clientNameView.setFocusableInTouchMode(true);
                        String clientName = clientSpinner.getText();
                        try {
                            commonBusiness.queryIsOverdueByClientName(clientName);
                        } catch (JSONException e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                        String clientLink = intent.getStringExtra("ClientLink");
                        String clientTel = intent.getStringExtra("ClientTel");
                        String receAddress = intent.getStringExtra("ReceAddress");
                        if (intent.hasExtra("ClientRank")) {
                            clientRank = intent.getStringExtra("ClientRank");
                        }
                        FormEditText linkManEdit = (FormEditText) findViewById(com.obbedor.wise.seller.R.id.link_man);
                        FormEditText linkTelEdit = (FormEditText) findViewById(com.obbedor.wise.seller.R.id.link_tel);
                        FormRemarkEditText sendAddressEdit = (FormRemarkEditText) findViewById(com.obbedor.wise.seller.R.id.send_address);
                        sendAddressEdit.setMaxLength(100);
                        linkManEdit.setText(clientLink);
                        linkTelEdit.setText(clientTel);
                        sendAddressEdit.setText(receAddress);
                        if (intent.getBooleanExtra("IsFromSearchButton", false)) {
                            clientSpinner.postDelayed(() -> {
                                clientSpinner.getValueView().requestFocus();
                                Selection.setSelection(clientSpinner.getValueView().getText(),
                                        clientSpinner.getText().toString().length());
                                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                                        .showSoftInput(clientSpinner.getValueView(), 2);
                            }, 100L);
                        }
                    }
                    // Outside product type 2 the picked client's linked salesman is applied and,
                    // when lines exist, warehouse rights are checked again.
                    if (BusiUtil.getProductType() != 2) {
                        clientBusiUserUtil.setData(intent);
                        setDefaultSalesUser();
                        if (listData.size() > 0) {
                            needReloadProducts = true;
                            try {
                                checkWarehousePermission(salesmanDropDown.getSelectValue());
                            } catch (JSONException e) {
                                ThrowableExtension.printStackTrace(e);
                            }
                        }
                    }
                } else if (2 == requestCode) {
                    // 选择结算账户返回
                    accountId = intent.getStringExtra("Id");
                    accountType = intent.getStringExtra("AccountType");
                    accountDropDown.setText(accountId, intent.getStringExtra("Name"));
                    // Account types other than 1 and 2 leave the paid amount editable; 1 and 2 go
                    // through applyDeposit, which locks it to the computed amount.
                    if (!"1".equals(accountType) && !"2".equals(accountType)) {
                        payAmtEdit.setState(true, true);
                    } else {
                        applyDeposit();
                    }
                } else if (3 == requestCode) {
                    // 选择销售员返回
                    salesUserId = intent.getStringExtra("Id");
                    // Outside product type 2 the salesman name gets one of two type suffixes
                    // depending on IsEmployee.
                    isEmployee = intent.getBooleanExtra("IsEmployee", true);
                    String salesUserName = intent.getStringExtra("Name");
                    if (2 != BusiUtil.getProductType()) {
                        if (isEmployee) {
                            salesUserName = salesUserName + "\uff08\u5458\u5de5\uff09";
                        } else {
                            salesUserName = salesUserName + "\uff08\u5bfc\u8d2d\u5458\uff09";
                        }
                    }
                    salesmanDropDown.setText(salesUserId, salesUserName);
                } else if (21 == requestCode && resultCode == 1 && intent != null && intent.hasExtra("SNList")) {
                    String snListStr = intent.getStringExtra("SNList");
                    JSONArray array;
                    if (StringUtil.isStringNotEmpty(snListStr)) {
                        array = null;
                        try {
                            array = new JSONArray(snListStr);
                            currentProduct.put("SNList", array);
                        } catch (JSONException e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                    } else {
                        array = null;
                    }
                    // The dialog count is set to the number of chosen serials so the quantity
                    // matches the serial list.
                    if (array != null && array.length() != 0) {
                        continueScanDialog.setCount("" + array.length());
                    }
                }
            }
        }
    }

    final void onContinueScanClick(View view) {
        // Needs a client, the warehouse list and a valid product with the stock check on. It then
        // adds the product and reopens the scanner under request 12, with the warehouse scanner
        // when IsOpenIO is non-zero and the no-warehouse scanner otherwise.
        if (checkClientInput() && validateCurrentProduct(true)) {
            addCurrentProduct();
            continueScanDialog.dismiss();
            if (IsOpenIO != 0) {
                Intent intent = new Intent(WiseActions.Scan_Action);
                intent.putExtra("IsBusiContinuousScan", true);
                intent.putExtra("WarehouseId", defaultWarehouseId);
                intent.putExtra("BillType", 1);
                intent.putExtra("IsMultiWarehouse", true);
                intent.putExtra("class", SaleAddForMultiWarehouseActivity.class.getName());
                intent.putExtra("SaleType", isRetailSale ? 0 : 1);
                intent.putExtra("ContactName", clientSpinner.getText());
                intent.putExtra("IsMultiWarehouse", true);
                intent.putExtra("ClientRank", clientRank);
                startActivityForResult(intent, 12);
            } else {
                Intent intent = new Intent(WiseActions.NOT_OPEN_WAREHOUSE_SALE_SCAN_ACTION);
                intent.putExtra("IsBusiContinuousScan", true);
                intent.putExtra("IsNoWarehouseScan", true);
                intent.putExtra("isSaleType", isRetailSale);
                intent.putExtra("class", SaleAddForMultiWarehouseActivity.class.getName());
                intent.putExtra("IsCheckSalePrice", checkSalePrice);
                intent.putExtra("WarehouseId", defaultWarehouseId);
                intent.putExtra("IsSale", isRetailSale);
                intent.putExtra("BillType", 1);
                intent.putExtra("SaleType", isRetailSale ? 0 : 1);
                intent.putExtra("ContactName", clientSpinner.getText());
                intent.putExtra("IsMultiWarehouse", true);
                intent.putExtra("ClientRank", clientRank);
                startActivityForResult(intent, 12);
            }
            continueScanDialog.setWarehouseName(defaultWarehouseName, defaultWarehouseId, false);
        }
    }

    final void onScanDoneClick(View view) {
        // The stock check is off here, so a shortage prompt does not reopen the scanner.
        if (validateCurrentProduct(false)) {
            addCurrentProduct();
            continueScanDialog.dismiss();
        }
    }

    final void onSelectSnClick(View view) {
        Intent intent = new Intent();
        intent.setAction(WiseActions.SelectSn_Action);
        String curStoreCount = BusiUtil.getValue(currentProduct, MerchandiseListAdapter.PARAM_CurStoreCount);
        String productId = BusiUtil.getValue(currentProduct, MerchandiseListAdapter.PARAM_ProductId);
        intent.putExtra("CurStoreCount", curStoreCount);
        intent.putExtra("ProductId", productId);
        intent.putExtra("UnitName", BusiUtil.getValue(currentProduct, SaleModifyDataAdapter.PARAM_UnitName));
        intent.putExtra("classType", "addSaleScanProduct");
        intent.putExtra("WarehouseId", continueScanDialog.getSelectedWarehouseId());
        // Every serial already cached for this product is sent as OtherSelectedSn, so the picker
        // can leave them out; the current product's own serials go in SNList.
        JSONArray otherSelectedSn = filterSn(productId, null);
        if (otherSelectedSn != null) {
            intent.putExtra("OtherSelectedSn", otherSelectedSn.toString());
        }
        if (currentProduct.has("SNList")) {
            try {
                JSONArray snList = currentProduct.getJSONArray("SNList");
                if (snList != null) {
                    intent.putExtra("SNList", snList.toString());
                }
            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        startActivityForResult(intent, 21);
    }

    /**
     * 切换到单位列表中的下一个单位，并刷新价格、条码等信息
     */
    final void onSwitchUnitClick(View view) {
        // Moves the dialog to the next unit after the current one, wrapping from the last to the
        // first: with [piece, box] and piece current, box is chosen, and with box current, piece
        // is chosen. It then sets price, price type, barcode and ratio for that unit and returns
        // after the first match.
        String mainUnitName = "";
        JSONArray unitList = continueScanDialog.getUnitList();
        for (int i = 0; i < unitList.length(); i++) {
            try {
                if (unitList.getJSONObject(i).has("IsMainUnit")
                        && unitList.getJSONObject(i).getString("IsMainUnit").equals("1")) {
                    mainUnitName = unitList.getJSONObject(i).getString("UnitName");
                }
                if (continueScanDialog.getUnitId().toLowerCase()
                        .equals(unitList.getJSONObject(i).get("UnitId").toString().toLowerCase())) {
                    new JSONObject();
                    JSONObject jsonObject;
                    if (i < unitList.length() - 1) {
                        jsonObject = unitList.getJSONObject(i + 1);
                    } else if (i == unitList.length() - 1) {
                        jsonObject = unitList.getJSONObject(0);
                    } else {
                        jsonObject = unitList.getJSONObject(i - 1);
                    }
                    String unitId = "";
                    String unitName = "";
                    String isDecimal = "";
                    String price = "";
                    String isMainUnit = "";
                    String priceType = "";
                    if (jsonObject.has("UnitId")) {
                        unitId = jsonObject.getString("UnitId");
                    }
                    if (jsonObject.has("UnitName")) {
                        unitName = jsonObject.getString("UnitName");
                    }
                    if (jsonObject.has("IsDecimal")) {
                        isDecimal = jsonObject.getString("IsDecimal");
                    }
                    // Wholesale with no client rank or rank "0" uses the normal wholesale price
                    // (type 2), if that permission is held. Otherwise the sale price is used, with
                    // type 99 for a ranked client and type 1 for others.
                    if (!isRetailSale && ("0".equals(clientRank) || !StringUtil.isStringNotEmpty(clientRank))) {
                        if (jsonObject.has("NormalPFPrice") && BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice)) {
                            price = jsonObject.getString("NormalPFPrice");
                            priceType = "2";
                        }
                    } else if (jsonObject.has("SalePrice") && BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice)) {
                        price = jsonObject.getString("SalePrice");
                        priceType = StringUtil.isStringNotEmpty(clientRank) && !clientRank.equals("0") ? "99" : "1";
                    }
                    if (jsonObject.has("IsMainUnit")) {
                        isMainUnit = jsonObject.getString("IsMainUnit");
                    }
                    // A non-empty special price overrides with type 7; otherwise a non-empty
                    // recent price gives type 3.
                    if (jsonObject.has("SpecialPrice")
                            && StringUtil.isStringNotEmpty(jsonObject.getString("SpecialPrice"))) {
                        price = jsonObject.getString("SpecialPrice");
                        currentProduct.put("SpecialPrice", price);
                        priceType = "7";
                    } else if (jsonObject.has("NearPrice")
                            && StringUtil.isStringNotEmpty(jsonObject.getString("NearPrice"))) {
                        price = jsonObject.getString("NearPrice");
                        priceType = "3";
                    }
                    String unitRatio = "1";
                    String barCode = jsonObject.getString("BarCode");
                    // The main unit keeps ratio 1; other units take UnitRatio from the list.
                    if (!"1".equals(isMainUnit)) {
                        unitRatio = jsonObject.getString("UnitRatio");
                    }
                    String retailPrice = jsonObject.has("LSPrice") && BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice)
                            ? jsonObject.getString("LSPrice") : "";
                    String wholesalePrice = jsonObject.has("NormalPFPrice") && BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice)
                            ? jsonObject.getString("NormalPFPrice") : "";
                    continueScanDialog.setSelectUnit(unitId, isMainUnit, isDecimal, unitRatio, unitName, mainUnitName);
                    continueScanDialog.setPrice(price);
                    continueScanDialog.setPriceType(priceType);
                    continueScanDialog.setbarcode(barCode);
                    currentProduct.put("LowerPrice", BusiUtil.getValue(jsonObject, "LowerPrice"));
                    try {
                        // A sub-unit writes the cur-prefixed keys that addProduct reads when
                        // IsMain is "0"; the main unit writes the plain keys.
                        if (!"1".equals(isMainUnit)) {
                            currentProduct.put("curUnitName", unitName);
                            currentProduct.put("curUnitId", unitId);
                            currentProduct.put("IsDecimal", isDecimal);
                            currentProduct.put("curUnitRatio", unitRatio);
                            currentProduct.put("IsMain", isMainUnit);
                            currentProduct.put("UnitId", unitId);
                        } else {
                            currentProduct.put("UnitName", unitName);
                            currentProduct.put("UnitId", unitId);
                            currentProduct.put("IsDecimal", isDecimal);
                            currentProduct.put("UnitRatio", unitRatio);
                            currentProduct.put("IsMain", isMainUnit);
                        }
                        currentProduct.put("NormalPFPrice", wholesalePrice);
                        currentProduct.put("LSPrice", retailPrice);
                        return;
                    } catch (JSONException e) {
                        ThrowableExtension.printStackTrace(e);
                        return;
                    }
                }
            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    private void onWarehouseSelected(String warehouseId, String warehouseName) {
        try {
            // Serials are cleared while lines still hold their old warehouse, so lines already in
            // the new warehouse keep theirs.
            if (isOpenSn) {
                clearSnListForOtherWarehouses(warehouseId);
            }
            setWarehouseForAll(warehouseId, warehouseName);
            // With negative stock forbidden, stock is queried for the new warehouse. saveStep 1
            // makes the answer only mark rows and alert, without saving.
            if (oweState == 0) {
                stockQueryType = 1;
                saveStep = 1;
                saleAndStorageBusiness.queryProductListStock(buildProductArray());
            }
            salesUserId = salesmanDropDown.getSelectValue();
            // needReloadProducts is set before the permission check, which redraws the list or
            // sends the rights request.
            needReloadProducts = true;
            checkWarehousePermission(salesUserId);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }
	boolean verifyProduct;
	boolean hasPendingSave;
	boolean includeReceiveAmt;
	JSONObject detailData;

	Dialog promptDialog;

	private void setWarehouseForAll(String wId,String wName){
		JSONArray packageArr = null;
		// Writes the warehouse onto every line and onto each detail row of package lines, in
		// place. An empty id and name clear them all, which handleSalesUserCheck relies on.
		for(int k=0;k < listData.size();k++) {
			Map<String,Object> m = listData.get(k);
			m.put("WarehouseName",wName);
			m.put("WarehouseId",wId);
			if(m.containsKey("PTId") && m.containsKey("PackageDetail")){
				packageArr = (JSONArray)m.get("PackageDetail");
				for(int q = 0;q < packageArr.length();q++){
					try {
						JSONObject pckDetailObj = packageArr.getJSONObject(q);
						pckDetailObj.put("WarehouseName",wName);
						pckDetailObj.put("WarehouseId",wId);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	private String presetValue;
	private boolean needRefresh;
	private String brandId;
	String receivedAmt;

	private JSONArray buildProductArray() {
		// Builds the stock request body. Package lines are expanded into their detail rows, each
		// tagged with the line's warehouse; a plain line is sent as a JSONObject built from its
		// map.
		JSONArray dataArray = new JSONArray();
		for(int s = 0;s < listData.size();s++) {
			Map<String,Object> m = listData.get(s);
			if (m.containsKey("PTId") && m.containsKey("PackageDetail")) {
				// package products are sent as their detail rows
				try {
					JSONArray packageArr = new JSONArray(m.get("PackageDetail").toString());
					for (int z = 0; z < packageArr.length(); z++) {
						JSONObject pack = packageArr.getJSONObject(z);
						pack.put("WarehouseId", BusiUtil.getValueFromMap(m,"WarehouseId"));
						dataArray.put(pack);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else {
				dataArray.put(new JSONObject(m));
			}
		}
		return  dataArray;
	}

	private void clearSnListForOtherWarehouses(String currentWarehouseId) {
		for(int z = 0;z < listData.size();z++){
			Map<String,Object> m = listData.get(z);
			// Only lines with a serial list whose warehouse differs from the given one lose their
			// serials.
			if(m.containsKey("SNList")){
				if(!m.get("WarehouseId").toString().equals(currentWarehouseId)){
					m.put("SNList",new JSONArray());
				}
			}
		}
	}

	boolean validateCurrentProduct(boolean checkStock){
		// Validates the dialog's price, count and total, then requires a count above 0 and a whole
		// count when IsDecimal is "0". It then compares count × ratio with stock and checks the
		// lowest price. A JSON error ends in true.
		try {
			JSONArray valiArray = new JSONArray();
			valiArray.put(new JSONObject().put(Validator.Param_Tip,"单价").put(Validator.Param_MustInput,true).put(Validator.Param_Value,continueScanDialog.getPrice()).put(Validator.Param_Type,4));
			valiArray.put(new JSONObject().put(Validator.Param_Tip,"数量").put(Validator.Param_MustInput,true).put(Validator.Param_Value,continueScanDialog.getCount()).put(Validator.Param_Type,16));
			valiArray.put(new JSONObject().put(Validator.Param_Tip,"总价").put(Validator.Param_MustInput,true).put(Validator.Param_Value,continueScanDialog.getTotalAmt()).put(Validator.Param_Type,4));
			JSONObject retArray = Validator.validatorData (valiArray);
			if(!retArray.getBoolean(Validator.Param_CanExecute))
			{
				alert(retArray.getString(Validator.Param_ErrorMsg));
				return false;
			}else{
				if(StringUtil.strToDouble(continueScanDialog.getCount())<=0){
					alert("数量必须大于0。");
					return false;
				}
				String isDecimal = BusiUtil.getValue(currentProduct,"IsDecimal");
				String unitName = BusiUtil.getValue(currentProduct,"UnitName");
				if("0".equals(isDecimal) && !CommonUtil.checkInt(continueScanDialog.getCount()))
				{
					alert("单位为 "+unitName+" 时，商品数量不能为小数。");
					return false;
				}
				String cStoreCount = BusiUtil.getValue(currentProduct,MerchandiseListAdapter.PARAM_CurStoreCount);

				String newratio = "";
				if(BusiUtil.getValue(currentProduct, "IsMain").equals("1")){
					newratio = BusiUtil.getValue(currentProduct, "UnitRatio");
				}else{
					newratio = BusiUtil.getValue(currentProduct, "curUnitRatio");
				}

				// A ratio of "0" is read as 1 so the stock comparison does not become zero.
				if("0".equals(newratio))
					newratio = "1";

				Double dCount =  StringUtil.strToDouble(continueScanDialog.getCount()) * StringUtil.strToDouble(newratio);
				// Example: 2 boxes × 12 = 24 against a stock of 20. With oweState 0 the user is
				// asked to adjust and false is returned; otherwise only a toast warns about
				// negative stock.
				if(StringUtil.strToDouble(cStoreCount)<dCount)
				{
					if(oweState == 0) {
						confirm("当前库存不足，请调整销售数量", "调整数量", "取消添加", this::focusCountInput,
								(dialog, which) -> cancelAddAndContinueScan(checkStock, dialog, which));
						return false;
					}else{
						AndroidUtil.showToastMessage(this,"库存不足，继续销售将会导致负库存",Toast.LENGTH_LONG);
					}
				}

				String lorePrice = BusiUtil.getValue(currentProduct,"LowerPrice");

               // With price checking on, a price below LowerPrice asks for confirmation and
               // returns false; the confirm handler adds the product anyway.
               if(checkSalePrice == 1) {
					double lPrice = StringUtil.strToDouble(lorePrice);
					if (StringUtil.strToDouble(continueScanDialog.getPrice()) < lPrice) {
						confirm("当前商品单价低于最低销售价", "确定", "取消",
								(dialog, which) -> confirmLowPriceAndContinueScan(checkStock, dialog, which),
								this::focusPriceInput);
						return false;
					}
				}
				return true;
			}
		}catch (JSONException e)
		{
			e.printStackTrace();
		}
		return true;
	}

	final void focusCountInput(DialogInterface dialog, int which) {
		// Touch focus is requested before normal focus so the count field takes focus even in
		// touch mode.
		continueScanDialog.findViewById(R.id.count).requestFocusFromTouch();
		continueScanDialog.findViewById(R.id.count).requestFocus();
	}

	final void cancelAddAndContinueScan(boolean continueScan, DialogInterface dialog, int which) {
		// Dropping the product closes the dialog; from the continue button the scanner is
		// reopened.
		continueScanDialog.dismiss();
		if (continueScan) {
			Intent intent = new Intent(WiseActions.Scan_Action);
			intent.putExtra("IsBusiContinuousScan", true);
			intent.putExtra("WarehouseId", warehouseId);
			intent.putExtra("BillType", 1);
			intent.putExtra("SaleType", isRetailSale ? 0 : 1);
			intent.putExtra("ContactName", clientSpinner.getText());
			startActivityForResult(intent, 12);
		}
	}

	final void confirmLowPriceAndContinueScan(boolean continueScan, DialogInterface dialog, int which) {
		// Confirming a low price adds the product as it is and then follows the same rescan path
		// as onContinueScanClick.
		addCurrentProduct();
		continueScanDialog.dismiss();
		if (continueScan) {
			if (IsOpenIO != 0) {
				Intent intent = new Intent(WiseActions.Scan_Action);
				intent.putExtra("IsBusiContinuousScan", true);
				intent.putExtra("WarehouseId", defaultWarehouseId);
				intent.putExtra("BillType", 1);
				intent.putExtra("IsMultiWarehouse", true);
				intent.putExtra("class", SaleAddForMultiWarehouseActivity.class.getName());
				intent.putExtra("SaleType", isRetailSale ? 0 : 1);
				intent.putExtra("ContactName", clientSpinner.getText());
				intent.putExtra("IsMultiWarehouse", true);
				intent.putExtra("ClientRank", clientRank);
				startActivityForResult(intent, 12);
			} else {
				Intent intent = new Intent(WiseActions.NOT_OPEN_WAREHOUSE_SALE_SCAN_ACTION);
				intent.putExtra("IsBusiContinuousScan", true);
				intent.putExtra("IsNoWarehouseScan", true);
				intent.putExtra("isSaleType", isRetailSale);
				intent.putExtra("class", SaleAddForMultiWarehouseActivity.class.getName());
				intent.putExtra("IsCheckSalePrice", checkSalePrice);
				intent.putExtra("WarehouseId", defaultWarehouseId);
				intent.putExtra("IsSale", isRetailSale);
				intent.putExtra("BillType", 1);
				intent.putExtra("SaleType", isRetailSale ? 0 : 1);
				intent.putExtra("ContactName", clientSpinner.getText());
				intent.putExtra("IsMultiWarehouse", true);
				intent.putExtra("ClientRank", clientRank);
				startActivityForResult(intent, 12);
			}
		}
	}

	final void focusPriceInput(DialogInterface dialog, int which) {
		continueScanDialog.findViewById(R.id.price).requestFocusFromTouch();
		continueScanDialog.findViewById(R.id.price).requestFocus();
	}

	void addCurrentProduct() {
		// Reads the dialog's price, count, total, price type and warehouse, merges or adds the
		// line, redraws the rows and clears currentProduct. Without a current product it does
		// nothing.
		if (currentProduct != null) {
			String price = continueScanDialog.getPrice();
			double count = StringUtil.strToDouble(continueScanDialog.getCount());
			double totalAmt = StringUtil.strToDouble(continueScanDialog.getTotalAmt());
			String priceType = continueScanDialog.getPriceType();
			String selectedWarehouseId = continueScanDialog.getSelectedWarehouseId();
			String selectedWarehouseName = continueScanDialog.getSelectedWarehouseName();
			addProduct(currentProduct, count, price, totalAmt, priceType, selectedWarehouseId, selectedWarehouseName);
			refreshProductList();
			currentProduct = null;
		}
	}

	private void addScannedProducts(JSONArray array) throws JSONException {
		// Each product comes with its serials; the count is the number of serials, and the price
		// is SalePrice for retail or PFPrice for wholesale, falling back to "0".
		int length = array.length();
		for (int i = 0; i < length; i++) {
			currentProduct = array.getJSONObject(i);
			int snCount = currentProduct.getJSONArray("SNList").length();
			String price = "0";
			if (currentProduct.has(isRetailSale ? "SalePrice" : "PFPrice")) {
				price = currentProduct.getString(isRetailSale ? "SalePrice" : "PFPrice");
			}
			String productWarehouseId;
			String productWarehouseName;
			// without a warehouse on the product, take it from its first serial number
			if (StringUtil.isStringNotEmpty(BusiUtil.getValue(currentProduct, "WarehouseId"))) {
				productWarehouseId = currentProduct.getString("WarehouseId");
				productWarehouseName = currentProduct.getString("WarehouseName");
			} else {
				productWarehouseId = currentProduct.getJSONArray("SNList").getJSONObject(0).getString("WarehouseId");
				productWarehouseName = currentProduct.getJSONArray("SNList").getJSONObject(0).getString("WarehouseName");
			}
			addProduct(currentProduct, snCount, price, StringUtil.strToDouble(price).doubleValue(), "", productWarehouseId, productWarehouseName);
			refreshProductList();
			currentProduct = null;
		}
	}
	
	public void initField()
	{
		
		try {
			((DropDownView)findViewById(R.id.saleDate)).setText(CommonUtil.getNowTimeStr());
			((DropDownView)findViewById(R.id.saleDate)).setShowHMS(true);
			((DropDownView)findViewById(R.id.send_date)).setText(CommonUtil.getNowDateStr());
			String contactId = UserLoginInfo.getInstances().getContactId();
			String sobId = UserLoginInfo.getInstances().getSobId();
			// The bill number answer fills both the label and the edit field through initSaleNo.
			saleAndStorageBusiness.queryBillNoByType(CommonBusiness.SetType_Sale, contactId, sobId);
			String branchId = "";
			// Only product type 1 narrows the client list to the login branch; other types query
			// with an empty branch.
			if(BusiUtil.getProductType() == 1)
			    branchId = UserLoginInfo.getInstances().getBranchId();
		    saleAndStorageBusiness.queryCustomerList(branchId,"");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	public void initSaleNo(BusinessData data) throws JSONException
	{
		// Sets the label and the editable bill number to the same value.
		String billNo = data.getData().getJSONObject(BusinessData.PARAM_DATA).getString(PurchasedModifyDataAdapter.PARAM_BillNo);
		((TextView)findViewById(R.id.billNo_txt)).setText(billNo);
		((FormEditText)findViewById(R.id.BillNo)).setText(billNo);
	}

	public void initClient(BusinessData data) throws JSONException
	{
		// The client list backs the name lookup in the client field's watcher.
		JSONArray array = data.getData().getJSONArray(BusinessData.PARAM_DATA);
        clientSpinner.setDataArray(array);
	}
	
	public void goBack()
	{
		// The list is cleared before finishing so the shared static data does not outlive the
		// bill.
		listData.clear();
		this.finish();
		timer.cancel();
	}

	public void backReload(boolean showXSDSubMenu){
		// true queries print settings, and handlePrintSetting then prints or finishes. false opens
		// the sale detail with payment allowed and closes this screen. Both set
		// BaseListActivity.isRunReloadOnce so lists reload.
		listData.clear();
		BaseListActivity.isRunReloadOnce = true;
		if(showXSDSubMenu){
			try {
				saleAndStorageBusiness.getSettingByUserIdAndType("1");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else {
			Intent detailAction = new Intent();
			detailAction.setAction(WiseActions.SaleDetail_Action);
			detailAction.putExtra("SaleId", saleId);
			detailAction.putExtra("CanPay", true);

			startActivity(detailAction);
			finish();
			timer.cancel();
		}
	}

	
	private void handlePrintSetting(BusinessData data) throws JSONException
	{
		// Without HasData the defaults leave NowPrint at "0", so the screen only finishes.
		JSONObject paramData = data.getData().getJSONObject(BusinessData.PARAM_DATA);
		boolean hasSet = paramData.getBoolean("HasData");
		String nowPrint = "0";
		String topTitle = "";
		String bottomTitle = "";
		String widthType = "";
		String isEnlarge = "0";
		if(hasSet)
		{
			JSONObject settingData = paramData.getJSONObject("SettingData");
			nowPrint = settingData.getString("NowPrint");
			widthType = BusiUtil.getValue(settingData,"WidthType");
			// "%&&*" in the stored header and footer marks line breaks and is turned into
			// newlines.
			topTitle = BusiUtil.getValue(settingData,"TopTitle").replace("%&&*", "\n");
			bottomTitle = BusiUtil.getValue(settingData,"BottomTitle").replace("%&&*", "\n");
			isEnlarge = BusiUtil.getValue(settingData,"IsEnlargeFont");
		}

		// Printing needs NowPrint "1" and the print permission on the sale menu.
		if(nowPrint.equals("1") && BusiUtil.getPermByMenuId(saleMenuId, BusiUtil.PERM_PRINT))
		{
			Intent i = null;
			// Quick print goes to immediate network printing when an IP is known and to Bluetooth
			// otherwise. Without quick print, width type "4" uses the AF preview with header and
			// footer, and other widths use the standard preview.
			if(UserLoginInfo.getInstances().getIsOpenQuickPrint())
			{
				if(StringUtil.isStringNotEmpty(printIp)){
					i = new Intent("com.obbedor.wise.seller.free.action.PrintImmediatelyActivity");
					i.putExtra("PrintIP",printIp);
				}else{
					i = new Intent(WiseActions.Bluetooth_Action);
				}
			}
			else
			{	if(widthType.equals("4")) {
					i = new Intent(this.baseContext,
							PrintPreviewAFActivity.class);
					i.putExtra("header",topTitle);
					i.putExtra("footer",bottomTitle);
				} else
					i = new Intent(this.baseContext,PrintPreviewActivity.class);
                i.putExtra("PrintIP",printIp);

			}

			i.putExtra("classType", SaleDetailActivity.class.getName());
			i.putExtra("BusiId", saleId);
			i.putExtra("Type", "1");
			i.putExtra("IsMultiWarehouse","1");
			i.putExtra("FontSizeEnlarge",isEnlarge);
			double totalReceived = 0;
			if(includeReceiveAmt) {
				// The total received is total − paid − deposit deduction + receivedAmt, and it is
				// sent only when includeReceiveAmt is set.
				totalReceived = StringUtil.strToDouble(busiNoEdit.getText()) - StringUtil.strToDouble(payAmtEdit.getText())- StringUtil.strToDouble(((FormEditText) findViewById(R.id.fet_deductDeposit)).getText()) + StringUtil.strToDouble(receivedAmt);
				i.putExtra(SaleModifyDataAdapter.PARAM_TotalReceiveAmt,totalReceived+"");
			}
			i.putExtra("AccountType",accountType);

			// Request 90 closes this screen when printing returns.
			startActivityForResult(i,90);

		}else{
			finish();
			timer.cancel();
		}
	}
	
	public void saveService()
	{
		// Set first so that a later querySOBState result submits the sale instead of rebuilding
		// the form.
		isSaveRequested = true;
		try{
			String cash = payAmtEdit.getText();
			String BillNo = ((FormEditText)findViewById(R.id.BillNo)).getText().toString();
			String accountID = accountDropDown.getSelectValue();
			String date = ((DropDownView)findViewById(R.id.saleDate)).getText();
			// An empty client only shows a toast and sends nothing. Once a save has been sent,
			// allowNoProducts is true and both this check and the empty-list check are skipped.
			if(StringUtil.isStringEmpty(clientSpinner.getText()) && !allowNoProducts)
				AndroidUtil.showToastMessage(baseContext, "请输入/选择客户", Toast.LENGTH_LONG);
			else if(listData.size() == 0 && !allowNoProducts) {
				alert("请选择商品");
				return;
			}else
			{
				JSONArray array = new JSONArray();
				// Bill number, client, date, account, salesman and paid amount are required; other
				// charges are optional. The Param_Type and Param_FieldType codes select the
				// Validator's checks.
				array.put(new JSONObject().put(Validator.Param_Tip, "单号").put(Validator.Param_MustInput, true).put(Validator.Param_Value, BillNo).put(Validator.Param_FieldType, 4));
				array.put(new JSONObject().put(Validator.Param_Tip, "客户").put(Validator.Param_MustInput, true).put(Validator.Param_Value, clientSpinner.getText()));
				array.put(new JSONObject().put(Validator.Param_Tip, "其他费用").put(Validator.Param_MustInput, false).put(Validator.Param_Value, extraAmtEdit.getText()) .put(Validator.Param_Type, 10));
				array.put(new JSONObject().put(Validator.Param_Tip, "业务时间").put(Validator.Param_MustInput, true).put(Validator.Param_Value, date).put(Validator.Param_FieldType, 2));
				array.put(new JSONObject().put(Validator.Param_Tip, "结算账户").put(Validator.Param_MustInput, true).put(Validator.Param_Value, accountID).put(Validator.Param_FieldType, 2));
				array.put(new JSONObject().put(Validator.Param_Tip, "经手人").put(Validator.Param_MustInput, true).put(Validator.Param_Value, salesmanDropDown.getSelectValue()).put(Validator.Param_FieldType, 2));
				array.put(new JSONObject().put(Validator.Param_Tip, "实收金额").put(Validator.Param_MustInput, true).put(Validator.Param_Value, cash).put(Validator.Param_Type, 10));
				String discount = ((FormEditText)findViewById(R.id.discountRate)).getText().toString();
				// Rate mode validates the discount with type 15 and amount mode with type 4.
				if(isDiscountRate)
					array.put(new JSONObject().put(Validator.Param_Tip, "折扣率").put(Validator.Param_MustInput, true).put(Validator.Param_Value, discount).put(Validator.Param_Type, 15));
				else
					array.put(new JSONObject().put(Validator.Param_Tip, "折扣额").put(Validator.Param_MustInput, true).put(Validator.Param_Value, discount).put(Validator.Param_Type, 4));

				JSONObject retArray = Validator.validatorData (array);
				if(!retArray.getBoolean(Validator.Param_CanExecute)) {
					alert(retArray.getString(Validator.Param_ErrorMsg));
				}else{
					// Serial-managed lines must have exactly as many serials as their count.
					if(!checkSnComplete()){
						alert("商品开启序列号，则商品数量和序列号数量需一致");
						return;
					}
					double txt_shouldPayAmtStr = StringUtil.strToDouble(((FormEditText)findViewById(R.id.txt_shouldPayAmt)).getText());
					// Deposit limits apply only when sourceOrderId is set and a deposit remains.
					// The deduction may exceed neither the remaining deposit nor the bill total.
					if(StringUtil.isStringNotEmpty(sourceOrderId) && this.depositAmt > 0){
						double depositNum = StringUtil.strToDouble(((FormEditText)findViewById(R.id.fet_deductDeposit)).getText());
						if(depositAmt < depositNum){
							alert("扣除订金不能大于原单剩余订金！");
							return;
						}else if(depositNum > txt_shouldPayAmtStr){
							alert("订金金额不能大于总计金额");
							return;
						}
					}

					// Both branches reject rows without a warehouse. With sourceOrderId set the
					// message is a toast, otherwise an alert.
					if(StringUtil.isStringNotEmpty(sourceOrderId) && hasMissingWarehouse()) {
						AndroidUtil.showToastMessage(this,"请选择出库仓库",Toast.LENGTH_LONG);
						return;
					}
					else if(hasMissingWarehouse()) {
						alert("请给所有商品指定仓库。");
						return;
					}
					// With negative stock forbidden, saving pauses for the stock answer. saveStep
					// 2 makes handleProductStockResult continue to submitPayment when stock
					// suffices.
					if(oweState == 0) {
						// negative stock not allowed: check stock first
						saleAndStorageBusiness.queryProductListStock(buildProductArray());
						saveStep = 2;
						return;
					}else if(hasZeroSaleAmt() && shouldShowZeroTip()){
						this.promptDialog = initDialogLocation("友情提醒", "部分商品单价为0，是否确认保存？", "下次不再提醒", "取消", "确定", false,
								this::dismissPromptDialog,
								v -> {
									// Paying more than the total asks once more before
									// submitPayment.
									if(StringUtil.strToDouble(cash)>txt_shouldPayAmtStr)
									{
										confirm("实收金额已大于总计金额,确认保存?", (dialog, which) -> submitPayment());
									}else
										submitPayment();

									promptDialog.dismiss();
								},
								this::onShowZeroTipClick);
						// A Dialog is shown through VdsAgent; other types call show directly.
						if (!(promptDialog instanceof Dialog))
							promptDialog.show();
						else
							VdsAgent.showDialog((Dialog) promptDialog);
						return;
					}else{
						double actualPayed = StringUtil.strToDouble(cash);
						if(actualPayed>txt_shouldPayAmtStr)
						{
							confirm("实收金额已大于总计金额,确认保存?", (dialog, which) -> submitPayment());
						}else
							submitPayment();
					}
				}
			}
		}catch(Exception e){
			// Any exception during validation ends the attempt silently after printing the trace.
			e.printStackTrace();
		}
	}

	final void dismissPromptDialog(View view) {
		promptDialog.dismiss();
	}
	AutoCompleteTextView autoCompleteView;
	private String discountRateKeyPrefix;


	final void checkReceiveAmount(String text, double discountAmt, View v){
		// Confirms when the paid text exceeds the given amount; otherwise submits straight away.
		if(StringUtil.strToDouble(text) > discountAmt) {
			confirm("实收金额已大于总计金额,确认保存?", this::onSubmitConfirm);
		}else {
			submitPayment();
		}
	}

	final void onSubmitConfirm(DialogInterface dialog, int which) {
		submitPayment();
	}

	final void onShowZeroTipClick(View v) {
		// Flips the stored "show zero tip" value for this user; the key is the lower-cased user id
		// followed by ShowZeroTip.
		BusiUtil.setSharedPreferencesValue(this,
				UserLoginInfo.getInstances().getUserId().toLowerCase() + "ShowZeroTip", !shouldShowZeroTip());
	}

	final void onSaveConfirm(DialogInterface dialog, int which) {
		submitPayment();
	}

	private boolean hasZeroSaleAmt() {
		// Checks each line's amount, not its unit price, so a zero count also counts as zero.
		for(Map<String,Object> item : listData) {
			if(StringUtil.strToDouble(item.get("SaleAmt").toString()) == 0) {
				return true;
			}
		}
		return false;
	}

	private boolean hasMissingWarehouse() {
		// A line lacking the WarehouseId key or holding an empty id counts as missing.
		boolean nullWarehouse = false;
		for(Map<String,Object> item : listData) {
			if(!item.containsKey("WarehouseId") || StringUtil.isStringEmpty(item.get("WarehouseId").toString())) {
				nullWarehouse = true;
			}
		}
		return nullWarehouse;
	}

	void submitPayment() {
		// The remember flags start cleared for each attempt; ticking inside a prompt sets them,
		// and handle stores them only after a successful save.
		rememberCreditWarning = false;
		rememberOverdueWarning = false;

		String payAmt = payAmtEdit.getText();
		FormEditText discountAmtEdit = (FormEditText) findViewById(R.id.txt_shouldPayAmt);
		double shouldPayAmt = StringUtil.strToDouble(discountAmtEdit.getText().toString());

		// totalAmt is lastAccountPeriodAmt plus the should-pay amount minus the amount received. For
		// example, "200" + 150 - 50 gives 300, and the credit prompt fires only if
		// creditLimit parses below 300.
		double totalAmt = StringUtil.strToDouble(lastAccountPeriodAmt);

		totalAmt += shouldPayAmt;
		totalAmt -= StringUtil.strToDouble(payAmt);
		// The credit-limit prompt needs both account fields set, the account period open, and no
		// stored dismissal under the key sobId + client name + accountPeriodDate.
		if(StringUtil.isStringNotEmpty(creditLimit) && StringUtil.isStringNotEmpty(accountPeriodDate) && UserLoginInfo.getInstances().getIsOpenAccountPeriod()
				&& !BusiUtil.getSharedPreferencesValue(baseContext, UserLoginInfo.getInstances().getSobId() + clientSpinner.getText() + accountPeriodDate,false)
				&& totalAmt > 0 && totalAmt > StringUtil.strToDouble(creditLimit))
		{
			dialog = initDialogLocation("友情提醒", "客户\""+clientSpinner.getText()+"\"欠款已超出其信用额度，是否继续开单？", "当前账期不再提醒", "取消", "继续开单",false,
					this::onCreditDialogCancel, this::onCreditDialogContinue, this::onCreditDialogRemindToggle);
			if(!(dialog instanceof Dialog)) {
				dialog.show();
			} else {
				VdsAgent.showDialog((Dialog)dialog);
			}
		}else if(totalAmt > 0 && hasOverdue && UserLoginInfo.getInstances().getIsOpenAccountPeriod()
				&& StringUtil.isStringNotEmpty(accountPeriodDate) && !BusiUtil.getSharedPreferencesValue(baseContext, UserLoginInfo.getInstances().getSobId() + clientSpinner.getText() + accountPeriodDate+"_HasOverdue",false))
		{
			dialog = initDialogLocation("友情提醒", "客户\""+clientSpinner.getText()+"\"往期欠款逾期未还，是否继续开单？？", "当前账期不再提醒", "取消", "继续开单", false,
					this::onOverdueDialogCancel, this::onOverdueDialogContinue, this::onOverdueDialogRemindToggle);
			if(!(dialog instanceof Dialog)) {
				dialog.show();
			} else {
				VdsAgent.showDialog((Dialog)dialog);
			}
		}else if(!(accountType.equals("1") || accountType.equals("2")))
			querySOBState();
		else {
			if(!JoyinWiseApplication.isServer_can_connection()) {
				alert("网络出现异常，无法使用移动支付,请使用其它支付方式或检查网络.");
				isSaveRequested = false;
				return;
			}
			if(StringUtil.strToDouble(payAmtEdit.getText()) <= 0)
			{
				AndroidUtil.showToastMessage(baseContext, "结算账户为微信/支付宝时,实收金额必须大于零.",1);
				isSaveRequested = false;
				return;
			}
			// A paid text starting with "0.00", such as "0.004", would be zero at two decimals, so
			// mobile payment is refused.
			if(payAmtEdit.getText().startsWith("0.00")) {
				alert("支付系统仅支持2位小数。系统自动抹去多余小数位之后，支付页面实收金额为0.00，无法使用移动支付。");
				isSaveRequested = false;
				return;
			}
			// A remembered payment method skips the popup.
			if(payPrefs.getBoolean("HasPayRecore", false)) {
				querySOBState();
			} else {
				showPaymentPopup();
			}
		}
	}

	final void onCreditDialogCancel(View v) {
		// Cancel only closes the prompt; isSaveRequested stays set.
		dialog.dismiss();
	}

	final void onCreditDialogContinue(View v) {
		// Continuing past the credit prompt repeats the account checks of submitPayment without
		// the prompt checks. The prompt is dismissed only when none of those checks return early.
		if(!(accountType.equals("1") || accountType.equals("2")))
			querySOBState();
		else {
			if(!JoyinWiseApplication.isServer_can_connection()) {
				alert("网络出现异常，无法使用移动支付,请使用其它支付方式或检查网络.");
				isSaveRequested = false;
				return;
			}
			if(StringUtil.strToDouble(payAmtEdit.getText()) <= 0)
			{
				AndroidUtil.showToastMessage(baseContext, "结算账户为微信/支付宝时,实收金额必须大于零.",1);
				isSaveRequested = false;
				return;
			}
			if(payAmtEdit.getText().startsWith("0.00")) {
				alert("支付系统仅支持2位小数。系统自动抹去多余小数位之后，支付页面实收金额为0.00，无法使用移动支付。");
				isSaveRequested = false;
				return;
			}
			if(payPrefs.getBoolean("HasPayRecore", false)) {
				querySOBState();
			} else {
				showPaymentPopup();
			}
		}
		dialog.dismiss();
	}

	final void onCreditDialogRemindToggle(View v) {
		// Each tap flips the choice; handle stores it under the period key after a successful
		// save.
		rememberCreditWarning = !rememberCreditWarning;
	}

	final void onOverdueDialogCancel(View v) {
		dialog.dismiss();
	}

	final void onOverdueDialogContinue(View v) {
		// Same continuation as onCreditDialogContinue, reached from the overdue prompt.
		if(!(accountType.equals("1") || accountType.equals("2")))
			querySOBState();
		else {
			if(!JoyinWiseApplication.isServer_can_connection()) {
				alert("网络出现异常，无法使用移动支付,请使用其它支付方式或检查网络.");
				isSaveRequested = false;
				return;
			}
			if(StringUtil.strToDouble(payAmtEdit.getText()) <= 0)
			{
				AndroidUtil.showToastMessage(baseContext, "结算账户为微信/支付宝时,实收金额必须大于零.",1);
				isSaveRequested = false;
				return;
			}
			if(payAmtEdit.getText().startsWith("0.00")) {
				alert("支付系统仅支持2位小数。系统自动抹去多余小数位之后，支付页面实收金额为0.00，无法使用移动支付。");
				isSaveRequested = false;
				return;
			}
			if(payPrefs.getBoolean("HasPayRecore", false)) {
				querySOBState();
			} else {
				showPaymentPopup();
			}
		}
		dialog.dismiss();
	}

	final void onOverdueDialogRemindToggle(View v) {
		// Each tap flips the choice; handle stores it under the key with "_HasOverdue" after a
		// successful save.
		rememberOverdueWarning = !rememberOverdueWarning;
	}

	/**
	 * With isSaveRequested set, this builds and submits the sale. Otherwise the returned state
	 * decides: 0 re-inits only if the store can't change, 2 exits, 3 offers unlocking, and any
	 * other value re-inits.
	 */
	public void getSOBState(BusinessData busiData) throws JSONException {
		// state is stored on the activity before any branch, so canChangeStore can read it.
		state = busiData.getData().getInt(BusinessData.PARAM_DATA);
		if(isSaveRequested) {
			// canChangeStore(this, true) gates the submit; when it is false nothing happens and
			// isSaveRequested stays set.
			if (canChangeStore(this, true)) {
				FormEditText busiNoEdit = (FormEditText) this.findViewById(R.id.BillNo);
				String busino = busiNoEdit.getText().toString();
				String clientName = clientSpinner.getText();
				DropDownView dropDownView = (DropDownView) this.findViewById(R.id.saleDate);
				String saleDate = dropDownView.getText();
				FormEditText saleAmtEdit = (FormEditText) this.findViewById(R.id.saleAmt);
				String saleAmt = saleAmtEdit.getText();

				String discountRate = getDiscountRateValue();
				String discountAmt = getDiscountAmountText();
				String discountMoney = getDiscountMoneyText();

				String payAmt = payAmtEdit.getText();
				String remark = ((FormRemarkEditText) this.findViewById(R.id.saleRemark)).getText().toString();

				String salesman = salesmanDropDown.getSelectValue();

				FormEditText countDiscountEdit = (FormEditText) this.findViewById(R.id.txt_shouldPayAmt);
				String shouldpayamt = countDiscountEdit.getText();

				String account = accountDropDown.getSelectValue();

				String extraAmt = extraAmtEdit.getText();
				FormEditText feEdit = (FormEditText) this.findViewById(R.id.fet_fraction_amt);
				String fractionAmt = feEdit.getText();
				// The sent discount adds the header discount amount to the per-line discounts;
				// calculateDiscountTotal also rewrites each line's SalePrice before saveSale reads
				// listData.
				double nominalDiscountAmt = calculateDiscountTotal(discountAmt);

				String receipt = "0";
				// The tax amount is read from the field only when sale tax is on; otherwise "0" is
				// sent.
				if (isOpenSaleTaxRate == 1) {
					FormEditText rateEdit = (FormEditText) this.findViewById(R.id.rateAmt);
					receipt = rateEdit.getText();
				}
				if (discountRate.equals("")) discountRate = "100";
				String sendDate = "";
				String syncToClient = "";
				String linkMan = "";
				String linkTel = "";
				String sendAddress = "";
				String deductDeposit = "";
				// The deposit deduction is read only when sourceOrderId is set and a positive
				// deposit exists; otherwise an empty string is sent.
				if(StringUtil.isStringNotEmpty(sourceOrderId) && depositAmt>0)
					deductDeposit = ((FormEditText) findViewById(R.id.fet_deductDeposit)).getText();

				// 配送信息
				if (hasSendInfo) {
					dropDownView = (DropDownView) this.findViewById(R.id.send_date);
					sendDate = dropDownView.getText();

					dropDownView = (DropDownView) this.findViewById(R.id.sync_to_client_info);
					syncToClient = dropDownView.getSelectValue();
					// A sync value of "0" is sent as an empty string.
					if ("0".equals(syncToClient)) syncToClient = "";

					FormEditText linkManEdit = (FormEditText) this.findViewById(R.id.link_man);
					linkMan = linkManEdit.getText();

					FormEditText linkTelEdit = (FormEditText) this.findViewById(R.id.link_tel);
					linkTel = linkTelEdit.getText();

					FormRemarkEditText sendAddEdit = (FormRemarkEditText) this.findViewById(R.id.send_address);
					sendAddress = sendAddEdit.getText();
				}

				int isQuoted = 0;
				// The sale is marked as quoted when it comes from an existing sale or from a
				// sourceOrderId.
				if (StringUtil.isStringNotEmpty(saleId) || StringUtil.isStringNotEmpty(sourceOrderId)) {
					isQuoted = 1;
				}

				// 防止重复提交
				if (!allowNoProducts) {
					allowNoProducts = true;
					// warehouseId is the header's default warehouse; each line carries its own
					// WarehouseId inside listData.
					saleAndStorageBusiness.saveSale(
							sourceOrderId,
							receipt,
							branchId,
							"" + isOpenSaleTaxRate,
							busino,
							clientName,
							warehouseId,
							"" + IsOpenIO,
							saleDate,
							saleAmt,
							discountRate,
							discountMoney,
							payAmt,
							remark,
							salesman,
							isRetailSale,
							isDiscountRate,
							discountAmt,
							extraAmt,
							account,
							shouldpayamt,
							listData,
							sendDate,
							syncToClient,
							linkMan,
							linkTel,
							sendAddress,
							isQuoted,
							accountType,
							deductDeposit,
							"1",
							fractionAmt,
							billFilePath,
							billFileName,
							nominalDiscountAmt);
				} else {
					AndroidUtil.showToastMessage(SaleAddForMultiWarehouseActivity.this, getResources().getString(R.string.same_submit_tip), 1);
				}
			}
		}else if(state == 0){
			// State 0 rebuilds the form only when canChangeStore() returns false; otherwise
			// nothing happens.
			if(!canChangeStore()){
				initViews();
			}
		} else if(state == 2) {
			// State 2 shows that the account set cannot be edited and closes the screen.
			alert(getString(R.string.sob_can_not_edit), this::exitAndStopTimer);
		}else if(3 == state){
			// State 3: a user with inventory permission may open the stock count list to unlock,
			// and any other user is told and the screen closes.
			if(BusiUtil.getInventoryPerm())
			{
				confirm(getString(R.string.sob_lock_tip_unlock), "去解锁", "取消", this::openInventoryCountsList, this::exitOnDialogConfirm);
			}else
			{
				alert(getString(R.string.sob_lock_tip), this::exitOnDialogCancel);
			}
		}else{
			// Any other state, including the first answer after onCreate, builds the form.
			initViews();
		}
	}

	final void exitAndStopTimer(DialogInterface dialog, int which) {
		// Closing the screen also stops the network timer.
		finish();
		timer.cancel();
	}

	final void openInventoryCountsList(DialogInterface dialog, int which) {
		// Opens the inventory counts list for unlocking, then closes this screen.
		Intent it = new Intent();
		it.setAction(WiseActions.InventoryCountsList_Action);
		startActivity(it);
		finish();
		timer.cancel();
	}

	final void exitOnDialogConfirm(DialogInterface dialog, int which) {
		finish();
		timer.cancel();
	}

	final void exitOnDialogCancel(DialogInterface dialog, int which) {
		finish();
		timer.cancel();
	}


	private String getDiscountRateValue() {
		// Rate mode strips a "%" and defaults to "100". Amount mode turns the amount into a rate
		// to four decimals: 20 off 200 gives (200 − 20) / 200 × 100 = 90. A zero sale amount gives
		// "100", and an empty amount gives "".
		FormEditText saleAmtEdit = (FormEditText) this
				.findViewById(R.id.saleAmt);
		String saleAmt = saleAmtEdit.getText();
		String discountRate = "";
		if (isDiscountRate) {
			FormEditText discountRateEdit = (FormEditText) this
					.findViewById(R.id.discountRate);
			discountRate = discountRateEdit.getText().toString();
			// 折扣率
			if(discountRate.contains("%"))
				discountRate = discountRate.replace("%","");
			if (StringUtil.isStringEmpty(discountRate))
				discountRate = "100";
		} else {
			FormEditText discountAmtEdit = (FormEditText) this
					.findViewById(R.id.discountRate);
			String discountAmt = discountAmtEdit.getText().toString();
			if (StringUtil.isStringNotEmpty(discountAmt)) {
				double saleamt = StringUtil.strToDouble(saleAmt);
				double disAmt = StringUtil.strToDouble(discountAmt);
				if(saleamt != 0)
					discountRate = StringUtil
						.doubleToString4((saleamt - disAmt) / saleamt * 100);
				else
					discountRate = "100";
			}
		}
		return discountRate;
	}

	private String getDiscountAmountText() {
		// Rate mode converts to an amount: 90 on 200 gives (1 − 0.9) × 200 = 20. Amount mode
		// returns the field text. An empty result becomes "0".
		FormEditText saleAmtEdit = (FormEditText) this
				.findViewById(R.id.saleAmt);
		String saleAmt = saleAmtEdit.getText();
		String discountAmt = "";
		if (isDiscountRate) {
			FormEditText discountAmtEdit = (FormEditText) this
					.findViewById(R.id.discountRate);
			String discountRate = discountAmtEdit.getText().toString();
			if (StringUtil.isStringNotEmpty(discountRate)) {
				double saleamt = StringUtil.strToDouble(saleAmt);
				double disRate = StringUtil.strToDouble(discountRate);
				disRate = 1 - disRate/100;
				discountAmt = StringUtil
						.doubleToString4((disRate * saleamt));
			}
		} else {
			FormEditText discountAmtEdit = (FormEditText) this
					.findViewById(R.id.discountRate);
			discountAmt = discountAmtEdit.getText().toString();
		}
		return StringUtil.isStringEmpty(discountAmt)?"0":discountAmt;
	}


	private String getDiscountMoneyText() {
		// Returns the amount after discount. Rate mode: 90 on 200 gives 180; an empty rate returns
		// the sale amount text. Amount mode: 200 − 20 = 180. Both are formatted to
		// MoneyDecimalDigits.
		FormEditText saleAmtEdit = (FormEditText) this
				.findViewById(R.id.saleAmt);
		String saleAmt = saleAmtEdit.getText();
		String discountMoney = "";
		double saleamt = StringUtil.strToDouble(saleAmt);
		if (isDiscountRate) {
			FormEditText discountAmtEdit = (FormEditText) this
					.findViewById(R.id.discountRate);
			String discountRate = discountAmtEdit.getText().toString();
			if (StringUtil.isStringNotEmpty(discountRate)) {
				double disRate = StringUtil.strToDouble(discountRate);
				disRate = disRate/100;
				discountMoney = StringUtil
						.parseMoneyEdit((disRate * saleamt)+"",
								MoneyDecimalDigits);
			}else
				discountMoney = saleAmt;
		} else {
			FormEditText discountAmtEdit = (FormEditText) this
					.findViewById(R.id.discountRate);
			String discountAmt = discountAmtEdit.getText().toString();
			double discountAmt1 = StringUtil.strToDouble(discountAmt);
			double discountMoney1 = saleamt - discountAmt1;
			discountMoney = StringUtil
					.parseMoneyEdit(discountMoney1 + "",
							MoneyDecimalDigits);
		}
		return discountMoney;
	}
    private ImageView photoImage;
    private TextView photoActionText;
    SaleAndStorageBusiness saleBusiness;
    boolean isFromOrder;
    private String saleOrderId;
    private String remark;
    private boolean hasPhoto;

    /**
     * Receives every business answer and dispatches on its action name. Successful answers update
     * state or continue the flow; failed ones reset the save guard, finish a barcode payment, or
     * show the server message except for three quiet actions.
     */
    @Override
    public void handle(Object result, MessageType messageType) {
        try{
            if(result instanceof BusinessData){
                BusinessData businessData = (BusinessData)result;
                boolean isSuccess = businessData.getData().getBoolean(BusinessData.RP_IsSuccess);
                if(isSuccess){
                    if(SaleAndStorageBusiness.ACT_StoreReserve_GetSOBState.equals(businessData.getActionName())){
                        this.getSOBState(businessData);
                    }else if("SystemConfig.SysConfig".equals(businessData.getActionName())){
                        JSONObject jsonObject = businessData.getData();
                        // A ConfigValue of 1 allows negative stock. With oweState 0, saving and
                        // warehouse changes first check stock.
                        this.oweState = jsonObject.getJSONObject("Data").getInt("ConfigValue");
                        BaseActivity.isAllowNegativeInventory = jsonObject.getJSONObject("Data").getInt("ConfigValue") == 1 ;
                    }else if("SystemConfig.SysConfigValue".equals(businessData.getActionName())){
                        // 1 turns on the lowest-sale-price checks in validation, redraw and
                        // addProduct.
                        this.checkSalePrice = businessData.getData().getJSONObject("Data").getInt("ConfigValue");
                    }else if(SaleAndStorageBusiness.ACT_QueryCustomerList.equals(businessData.getActionName())){
                        this.initClient(businessData);
                    }else if(SaleAndStorageBusiness.ACT_QueryBillNoByType.equals(businessData.getActionName())){
                        this.initSaleNo(businessData);
                    }else if("SystemConfig.SysConfigValueAutoCompleteSaleReceAmt".equals(businessData.getActionName())){
                        JSONObject data = businessData.getData();
                        // When 1, applyDeposit fills the paid amount with the payable amount;
                        // otherwise it leaves the field empty.
                        this.isAutoFill = 1 == data.getJSONObject("Data").getInt("ConfigValue") ? true : false;
                    }else if("ACT_querySystemAllDefault".equals(businessData.getActionName())){
                        JSONObject data = businessData.getData().getJSONObject("Data");
                        this.applyDefaultInfo(data);
                    }else if("SaleAndStorageBusiness.ACT_Sale_SaveSale".equals(businessData.getActionName())){
                        // The usage record is written only for a new sale, not for a copy.
                        if(StringUtil.isStringEmpty(this.saleId)) {
                            commonBusiness.saveBuriedPointRecord(1012, inPageTime
                                    , DateUtil.formatDateTime(new Date())
                                    , BusiUtil.getOperateDescByModuleId(1012));
                        }
                        JSONObject dataObject = businessData.getData();
                        String msg = dataObject.getString(BusinessData.RP_Message);
                        // This exact server message clears the client field so another client must
                        // be chosen.
                        if(msg.equals("当前客户已经停用，请重新维护客户信息")){
                            clientSpinner.setText("","");
                        }
                        Toast.makeText(this,msg,Toast.LENGTH_LONG).show();

                        // The preference keys join sob id, client text and accountPeriodDate, with
                        // "_HasOverdue" added for the second flag.
                        if(this.rememberCreditWarning){
                            BusiUtil.setSharedPreferencesValue(this.baseContext,
                                    UserLoginInfo.getInstances().getSobId()+clientSpinner.getText()+this.accountPeriodDate,true);
                        }
                        if(this.rememberOverdueWarning){
                            BusiUtil.setSharedPreferencesValue(this.baseContext,UserLoginInfo.getInstances().getSobId()+clientSpinner.getText()
                                    +this.accountPeriodDate+"_HasOverdue",true);
                        }
                        if(allSnMap != null ){
                            allSnMap.clear();
                        }

                        // saleId now holds the new sale's id, which payment, detail and print
                        // screens receive.
                        this.saleId = dataObject.getString("Data");
                        saveRetailFlag();
                        // Account types 1 and 2 create a pay order and open the payment screen;
                        // other accounts go on to print settings through backReload(true).
                        if(("1".equals(this.accountType) ||"2".equals(this.accountType))){
                            salePayBusiness.newOrder(JoyinWiseApplication.sale_pay_url,this.payAmtEdit.getText(),saleId,"1","1".equals(this.accountType)?"alipay":"wxpay");
                            startPayActivity();
                        }else{
                            backReload(true);
                        }
                        MainWithFragmentsActivity.needQueryLastMoneyRecord = true;
                    }else if("ACT_UploadProductPhotoLogo".equals(businessData.getActionName())){
                        this.billFilePath = businessData.getData().getJSONObject(BusinessData.PARAM_DATA).getString("ImageUrl");
                        // A returned URL shows the image and the "view detail" hint; an empty one
                        // restores the placeholder.
                        if(StringUtil.isStringNotEmpty(this.billFilePath)){
                            hasPhoto = true;
                            AsyncImageLoader.loadImageByPicasso(photoImageView, billFilePath, R.drawable.no_photo, this);
                            billImageHint.setText("查看详情");
                        }else{
                            photoImageView.setImageResource(R.drawable.no_photo);
                            billImageHint.setText("上传纸质单据");
                        }
                        findViewById(R.id.llBtn).setVisibility(View.VISIBLE);
                    }else if("ACT_Config_TaxRate_Sale".equals(businessData.getActionName())){
                        JSONObject data = businessData.getData();
                        BaseActivity.isOpenSaleTaxRate = data.getJSONObject("Data").getInt("ConfigValue");
                        // With sale tax on, the default rate comes from the answer and is also
                        // copied into taxRateStr; with tax off, the default rate becomes "0".
                        if(BaseActivity.isOpenSaleTaxRate==1){
                            BaseActivity.defaultSaleTaxRate = data.getJSONObject("Data").getString("TaxRate");
                            taxRateStr = BaseActivity.defaultSaleTaxRate;
                        }else{
                            BaseActivity.defaultSaleTaxRate ="0";
                        }
                    }else if("ACT_Config_Sn".equals(businessData.getActionName())){
                        int configValue = businessData.getData().getJSONObject("Data").getInt("ConfigValue");
                        // 0 turns serial handling off and 1 turns it on; other values leave the
                        // flag as it was.
                        if(configValue==0){
                            BaseActivity.isOpenSn=false;
                        }else if(configValue == 1){
                            BaseActivity.isOpenSn=true;
                        }
                    }else if("ACT_QueryMerchandiseByBarCode".equals(businessData.getActionName())){
                        // The barcode lookup result goes to handleProductQueryResult, which adds
                        // one unit or opens the serial picker.
                        this.clientInfoObject = businessData.getData();
                        this.handleProductQueryResult(clientInfoObject);
                    }else if("ACT_RealTime_IO".equals(businessData.getActionName())){
                        JSONObject result2 = businessData.getData();
                        JSONArray dataArray = result2.getJSONArray("Data");
                        if(dataArray.length() > 0 ){
                            for(int i=0,len= dataArray.length();i<len;i++){
                                JSONObject data = dataArray.getJSONObject(i);
                                // Only the IsOpenIO entry is read from the list.
                                if(data.getString("ConfigCode").equals("IsOpenIO")){
                                    IsOpenIO = data.getInt("ConfigValue");
                                }
                            }
                        }
                        // This call starts the state query whose answer builds the form through
                        // initViews.
                        querySOBState();
                    }else if("ACT_getSettingByUserIdAndType".equals(businessData.getActionName())){
                        handlePrintSetting(businessData);
                    }else if("ACT_SaleOder_isUserHasWarehousePerm".equals(businessData.getActionName())){
                        Object obj = businessData.getData().get("Data");
                        if(obj instanceof JSONArray){
                            JSONArray jsonArray = businessData.getData().getJSONArray("Data");
                            boolean hasWarehouse = allWarehousePermitted(jsonArray);
                            // Admin path: this answer reconciles the salesman field with the
                            // client and rights, then redraws and clears the flag.
                            if(isAdminFetched){
                                if(!hasWarehouse) {
                                    // When some warehouse is not permitted: outside product type
                                    // 2, a user who can view other clients' records gets an empty
                                    // salesman and a toast, and anyone else falls back to the
                                    // login user. Product type 2 just clears the salesman.
                                    if(BusiUtil.getProductType()!=2){
                                        if(BusiUtil.getBasePerm(BusiUtil.Perm_LookOtherClient)){
                                            showToastMessage("该客户关联的业务员不可作为本单经手人");
                                            salesmanDropDown.setText("","");
                                            salesUserId = "";
                                        }else{
                                            salesUserId = UserLoginInfo.getInstances().getUserId();
                                            salesmanDropDown.setText(salesUserId,UserLoginInfo.getInstances().getUserName());
                                        }
                                    }else{
                                        salesmanDropDown.setText("","");
                                        salesUserId = "";
                                    }
                                }else{
                                    // With all warehouses permitted and the field empty, the
                                    // client's linked salesman fills it.
                                    if(clientBusiUserUtil.hasUser() && StringUtil.isStringEmpty(salesmanDropDown.getText())){
                                        salesUserId = clientBusiUserUtil.getClientBusiUserId();
                                        salesmanDropDown.setText(salesUserId,clientBusiUserUtil.getClientBusiUserName());
                                    }
                                }
                                refreshProductList2();
                                isAdminFetched = false;
                            }else {
                                // Non-admin path: each line in a warehouse without rights has its
                                // warehouse blanked.
                                for (Map<String, Object> data : listData) {
                                    this.checkWarehousePerm(data,jsonArray);
                                }
                                //提示 并  过滤集合 刷新列表
                                if(invalidWarehouseCount > 0 ){
                                    AndroidUtil.showToastMessage(this, "无权限仓库已经帮您过滤，请重新选择出库仓库",Toast.LENGTH_LONG);
                                    refreshProductList2();
                                }

                                String  salesSelectValue = salesmanDropDown.getSelectValue();
                                // When the salesman is someone other than the login user, that
                                // person's rights are checked next with isAdminFetched set, so the
                                // second answer takes the admin path.
                                if(!UserLoginInfo.getInstances().getUserId().equals(salesSelectValue)){
                                    isAdminFetched = true;
                                    checkWarehousePermission(salesSelectValue);
                                }
                            }
                        }else{
                            // A non-array answer is a plain yes/no, handled by
                            // handleSalesUserCheck.
                            handleSalesUserCheck(businessData);
                        }
                    }
                    else if("ACT_getDefaultPrintDeviceByUserId".equals(businessData.getActionName())){
                        JSONObject data = businessData.getData().getJSONObject("Data");
                        if(data.getBoolean("HasData")){
                            // printIp holds PrintIP here. It is an empty string when there
                            // is no default print device.
                            this.printIp = data.getString("PrintIP");
                        }else{
                            this.printIp = "";
                        }
                    }else if(SalePayBusiness.ACT_BarCodeSalePay.equals(businessData.getActionName())){

                        JSONObject reJson = businessData.getData().getJSONObject("Data");
                        this.isPayStatusPending = false;
                        //取消支付结果页面等待界面刷新
                        findViewById(R.id.rl_wating_page).setVisibility(View.GONE);
                        // A TradeStatus other than 2 is final: −1 means failure, and anything else
                        // records the trade and remembers barcode payment (type 2) when allowed.
                        // Both outcomes end in backReload(true).
                        if(reJson.has("TradeStatus") && 2 != reJson.getInt("TradeStatus")){
                            if(-1 != reJson.getInt("TradeStatus")){
                                String sqlOrPath = saleId;
                                saleAndStorageBusiness.updateSalePayState(sqlOrPath,reJson.getString("TradeNo"),reJson.getString("TradeTime"));

                                AndroidUtil.showToastMessage(baseContext, "支付成功", Toast.LENGTH_LONG);

                                //勾选了记住付款时记录本次付款方式
                                if((paymentPopup!=null && paymentPopup.getIsRemember())||paymentPopup == null){
                                    payPrefs.edit().putBoolean("HasPayRecore",true).commit();
                                    payPrefs.edit().putInt("PayRecordType",2).commit();
                                }

                            }else{
                                AndroidUtil.showToastMessage(baseContext,"支付失败",Toast.LENGTH_LONG);
                            }
                            backReload(true);
                        }else{
                            // Status 2, or a missing status, opens the waiting screen with its URL
                            // under request 9.
                            String waitUrl = reJson.getString("WaitUrl");
                            Intent intentPay = new Intent();
                            intentPay.setAction(WiseActions.SalePayCode_Action);
                            intentPay.putExtra("WaitUrl",waitUrl);
                            startActivityForResult(intentPay, 9);
                        }
                    }else if(CommonBusiness.ACT_AccountPeriod_QueryIsOverdueByClient.equals(businessData.getActionName())){
                        JSONObject reJson = businessData.getData().getJSONObject("Data");

                        if(reJson.has("ReceiveAmt")){
                            // Each field is read only when present, so values from an earlier
                            // client stay when the answer leaves them out.
                            this.oldDebt = reJson.getString("ReceiveAmt");
                        }

                        this.isDebtShown = true;

                        if(reJson.has("AccountPeriodDate")){
                            this.accountPeriodDate =  reJson.getString("AccountPeriodDate");//账期
                        }

                        if(reJson.has("HasOverdue")){
                            this.hasOverdue = reJson.getBoolean("HasOverdue");
                        }

                        if(reJson.has("CreditLimit")){
                            this.creditLimit =  reJson.getString("CreditLimit");//信用额度
                        }
                        if(reJson.has("LastAccountPeriodAmt")){
                            this.lastAccountPeriodAmt = reJson.getString("LastAccountPeriodAmt");
                        }

                        TextView debtHistoryTextView = (TextView)findViewById(R.id.debt_history);
                        // When the pay amount is a number (negative allowed), debt = busiNo amount
                        // − pay − deposit + oldDebt value, e.g. 100 − 30 − 10 + 50 = 110.
                        // Otherwise the oldDebt value is shown alone.
                        if(StringUtil.isInputNumberAllowNegative(this.payAmtEdit.getText())){
                            double currentAmt = StringUtil.strToDouble(this.busiNoEdit.getText());
                            //客户抵扣款
                            FormEditText depositEt = (FormEditText) this.findViewById(R.id.fet_deductDeposit);
                            double deductDeposit= StringUtil.strToDouble(depositEt.getText());
                            debtHistoryTextView.setText(StringUtil.parseMoneyView(""+(currentAmt - StringUtil.strToDouble(this.payAmtEdit.getText())-deductDeposit + StringUtil.strToDouble(this.oldDebt)),BaseActivity.MoneyDecimalDigits));
                        }else{
                            debtHistoryTextView.setText(StringUtil.parseMoneyView(""+this.oldDebt,BaseActivity.MoneyDecimalDigits));
                        }
                        // The client is treated as settled, focus leaves the name field, and the
                        // paid field is laid out again.
                        isClientChanged = false;
                        this.clientNameView.clearFocus();
                        this.payAmtEdit.requestLayout();
                    }else if("ACT_WareHouse_QueryWareHouseDropDownList".equals(businessData.getActionName())){
                        //得到仓库列表的返回结果
                        productArray = businessData.getData().getJSONArray(BusinessData.PARAM_DATA);
                        // With no warehouse rights an alert is shown that closes the screen on
                        // confirm.
                        if(productArray.length()==0){
                            this.alert("您无任何仓库的权限，请配置权限后继续该操作", "确认",
                                    (dialogInterface, which) -> onNoWarehousePermConfirm(dialogInterface, which));
                        }

                        // The first entry may carry DefaultWarehouse, which becomes both the
                        // default and the current warehouse.
                        if(productArray.getJSONObject(0).has("DefaultWarehouse")){
                            this.defaultWarehouseId = this.warehouseId = productArray.getJSONObject(0).getJSONObject("DefaultWarehouse").getString("WarehouseId");
                            this.defaultWarehouseName = this.warehouseName = productArray.getJSONObject(0).getJSONObject("DefaultWarehouse").getString("WarehouseName");
                        }

                        StringBuilder builder = new StringBuilder("");

                        for(int i=0;i<productArray.length();i++){
                            JSONObject obj = productArray.getJSONObject(i);

                            // Names of warehouses with IsLocked "1" are joined by commas; the
                            // trailing comma is cut off and an alert closes the screen on confirm.
                            if(BusiUtil.getValue(obj, "IsLocked").equals("1")){
                                builder.append(obj.getString("WarehouseName") + ",");
                            }
                        }

                        if(StringUtil.isStringNotEmpty(builder.toString())){
                            //如果部分仓库正在盘点
                            this.alert("仓库" + builder.toString().substring(0, builder.toString().length() -1) + "正在盘点，请解锁仓库后再进行此操作", "知道了"
                                    , (dialogInterface, which) -> onLockedWarehouseConfirm(dialogInterface, which));
                        }
                    }else if("ACT_queryProductStock".equals(businessData.getActionName())){
                        this.handleProductStockResult(businessData);
                    }else if("ACT_QueryMerchandiseById".equals(businessData.getActionName())){
                        // The stock in the newly picked warehouse is shown in the dialog and
                        // stored on currentProduct for validateCurrentProduct.
                        continueScanDialog.setStockCount(businessData.getData().getJSONObject("Data").getString("CurStoreCount"));
                        currentProduct.put(MerchandiseListAdapter.PARAM_CurStoreCount,businessData.getData().getJSONObject("Data").getString("CurStoreCount"));
                    }
                }else{
                    if("SaleAndStorageBusiness.ACT_Sale_SaveSale".equals(businessData.getActionName())
                            ||"ACT_getSettingByUserIdAndType".equals(businessData.getActionName())){
                        // A failed save or print-setting call reopens saving by clearing the sent
                        // flag.
                        this.allowNoProducts = false;
                    }else if(SalePayBusiness.ACT_BarCodeSalePay.equals(businessData.getActionName())){
                        this.isPayStatusPending = false;
                        //取消支付结果页面等待界面刷新
                        findViewById(R.id.rl_wating_page).setVisibility(View.GONE);
                        // A failed barcode payment shows the server message, and confirming goes
                        // to the sale detail.
                        this.alert(businessData.getData().getString(BusinessData.RP_Message),
                                (dialogInterface, which) -> onBarCodePayFailConfirm(dialogInterface, which));
                        return;
                    }

                    //客户、账期及仓库库存查询失败时不弹出提示
                    if(!SaleAndStorageBusiness.ACT_QueryCustomerList.equals(businessData.getActionName())
                            && !CommonBusiness.ACT_AccountPeriod_QueryIsOverdueByClient.equals(businessData.getActionName())
                            && !"ACT_queryProductStockByWarehouseId".equals(businessData.getActionName())){
                        this.sendMessageToActivity(businessData.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    final void onNoWarehousePermConfirm(DialogInterface dialogInterface, int which) {
        // Confirming the no-rights alert closes the screen.
        finish();
    }

    final void onLockedWarehouseConfirm(DialogInterface dialogInterface, int which) {
        // Confirming the locked-warehouse alert closes the screen.
        finish();
    }

    final void onBarCodePayFailConfirm(DialogInterface dialogInterface, int which) {
        backReload(false);
    }

    private void handleProductStockResult(BusinessData businessData) throws JSONException {
        // Checks each line against stock and flags it through IsOverStock. Available stock per
        // product and warehouse is the fetched stock plus the source order's pending count: 10 + 4
        // = 14, so a required 15 marks the line.
        JSONArray stockArray = businessData.getData().getJSONArray(BusinessData.PARAM_DATA);

        Map<String,Double> currencyStockMap = calcCurStoreCounts(stockArray);
        Map<String,Boolean> overStockMap = compareStoreCounts(calcRequiredCounts(),currencyStockMap);

        boolean hasOverStockProduct = false;
        String overStockProductNames = "";
        boolean hasOverStockPackage = false;
        String overStockPackageNames = "";

        for(Map<String, Object> row:listData){
            if(row.containsKey("PTId") && row.containsKey("PackageDetail")){
                JSONArray packageDetailArray = new JSONArray(row.get("PackageDetail").toString());
                row.put("IsOverStock", false);
                // A package line is flagged and named once when any of its detail rows is short;
                // the loop stops at the first short row.
                for(int i=0;i<packageDetailArray.length();i++){
                    JSONObject detailObj = packageDetailArray.getJSONObject(i);
                    boolean overStock = overStockMap.get(detailObj.getString("ProductId") + row.get("WarehouseId").toString());
                    if(overStock){
                        row.put("IsOverStock", true);
                        overStockPackageNames = overStockPackageNames + (hasOverStockPackage ? "," : "") + row.get("ProductName").toString();
                        hasOverStockPackage = true;
                        break;
                    }
                }

            }else{
                boolean overStock = overStockMap.get(row.get("ProductId").toString() + row.get("WarehouseId").toString());
                if(overStock){
                    row.put("IsOverStock", true);
                    overStockProductNames = overStockProductNames + (hasOverStockProduct ? "," : "") + row.get("ProductName").toString();
                    hasOverStockProduct = true;
                }else{
                    row.put("IsOverStock", false);
                }
            }
        }

        // Step 1, after a warehouse change, alerts and redraws only for short plain lines; package
        // flags are set but cause no alert. Step 2, during save, aborts on any shortage and
        // otherwise continues the save.
        switch (saveStep){
            case 1:
                if(hasOverStockProduct){
                    this.refreshProductList2();
                    this.alert("标红商品库存不足，请选择调整仓库后，继续该操作。");
                }
                break;
            case 2:
                if (hasOverStockProduct || hasOverStockPackage) {
                    if (StringUtil.isStringNotEmpty(overStockProductNames) && StringUtil.isStringNotEmpty(overStockPackageNames)) {
                        this.alert("新增销售失败,{" + overStockPackageNames + "}中部分商品库存不足," + "{" + overStockProductNames + "}库存不足");
                    } else if (StringUtil.isStringNotEmpty(overStockProductNames)) {
                        this.alert("新增销售失败,{" + overStockProductNames + "}库存不足");
                    } else {
                        this.alert("新增销售失败,{" + overStockPackageNames + "}中部分商品库存不足");
                    }

                    return;
                }


                String  ts = this.payAmtEdit.getText();
                double receiveAmt = StringUtil.strToDouble(((FormEditText)this.findViewById(R.id.txt_shouldPayAmt)).getText().toString());
                // The zero-amount prompt comes before the over-receipt check, the same order
                // saveService uses.
                if(hasZeroSaleAmt() && shouldShowZeroTip()){
                    //有单价为0的商品且未勾选不再提醒时弹出提示
                    dialog = initDialogLocation("友情提醒", "部分商品单价为0，是否确认保存？", "下次不再提醒", "取消", "确定", false
                            , view -> onDismissClick(view)
                            , view -> onAmountConfirmClick(ts, receiveAmt, view)
                            , view -> onZeroTipToggleClick(view));

                    dialog.show();

                }else {
                    if(StringUtil.strToDouble(ts) > receiveAmt){
                        this.confirm("实收金额已大于总计金额,确认保存?",
                                (dialogInterface, which) -> onSaveIgnoredClick(dialogInterface, which));
                    }else{
                        this.submitPayment();
                    }
                }
                break;
            default:
                break;
        }
    }

    final void onDismissClick(View view) {
        // Cancel closes the zero-amount prompt without saving.
        dialog.dismiss();
    }

    final void onAmountConfirmClick(String amountText, double shouldPay, View view) {
        // The zero-amount prompt stays open while the over-receipt confirm is shown;
        // onDialogSaveClick closes it before submitting.
        if (StringUtil.strToDouble(amountText) > shouldPay) {
            this.confirm("实收金额已大于总计金额,确认保存?",
                    (dialogInterface, which) -> onDialogSaveClick(dialogInterface, which));
        } else {
            dialog.dismiss();
            this.submitPayment();
        }
    }

    final void onDialogSaveClick(DialogInterface dialogInterface, int which) {
        dialog.dismiss();
        this.submitPayment();
    }

    final void onZeroTipToggleClick(View view) {
        // Flips the stored value read by shouldShowZeroTip.
        BusiUtil.setSharedPreferencesValue(this,
                UserLoginInfo.getInstances().getUserId().toLowerCase() + "ShowZeroTip", !this.shouldShowZeroTip());
    }

    final void onSaveIgnoredClick(DialogInterface dialogInterface, int which) {
        this.submitPayment();
    }

    private boolean shouldShowZeroTip() {
        // Defaults to true, so the prompt shows until the user turns it off.
        return BusiUtil.getSharedPreferencesValue(this,
                UserLoginInfo.getInstances().getUserId().toLowerCase() + "ShowZeroTip", true);
    }

    /**
     * 判断库存是否大于单据占用数量
     * @param warehouseRequired 初始库存信息和草稿单据占用信息
     * @param storeCountOccupied 单据占用信息
     */
    private Map<String, Boolean> compareStoreCounts(Map<String, Double> warehouseRequired,
                                                 Map<String, Double> storeCountOccupied){
        // Loops over the second map's keys. A key maps to true when the first map's value is
        // strictly greater than the second map's. At the call site the first map holds required
        // counts and the second available stock, so required 15 against 14 gives true and 14
        // against 14 gives false.
        Map<String, Boolean> currentStoreCounts = new HashMap<String, Boolean>();
        for(String key : storeCountOccupied.keySet()) {
			double storeRequired = storeCountOccupied.get(key).doubleValue();
			double storehouse = warehouseRequired.get(key).doubleValue();
			if (storehouse > storeRequired) {
				currentStoreCounts.put(key, true);
            }else {
				currentStoreCounts.put(key, false);
			}
        }
        return currentStoreCounts;
    }

    /**
     * 计算当前库存
     * @param initialInventoryInfo 初始库存信息
     * @return warehouseRequired 初始库存信息和草稿单据占用库存信息
     */
    private Map<String, Double> calcCurStoreCounts(JSONArray initialInventoryInfo) throws JSONException{
        // For each fetched row the key is productId + warehouseId and the value is CurStoreCount
        // plus any pending count from the source order under that key.
        Map<String, Double> warehouseRequired = new HashMap<String, Double>();
        String tempKey;
        double currentStoreCount;
        JSONObject warehouseObj;
		for(int i=0;i<initialInventoryInfo.length();i++) {
			warehouseObj = initialInventoryInfo.getJSONObject(i);
			tempKey = warehouseObj.getString("ProductId")+warehouseObj.getString("WarehouseId");
			currentStoreCount = StringUtil.strToDouble(warehouseObj.getString("CurStoreCount"));
			if (!pendingStoreCounts.containsKey(tempKey)){
				warehouseRequired.put(tempKey, currentStoreCount);
			}else{
				double occupyStoreCount = pendingStoreCounts.get(tempKey).doubleValue();
				currentStoreCount += occupyStoreCount;
				warehouseRequired.put(tempKey, currentStoreCount);
			}
		}
		return warehouseRequired;
    }

    /**
     * 计算销售商品数量，和包装的数量
     * @return storeCountOccupied 单据占用信息
     */
    private Map<String,Double> calcRequiredCounts() throws JSONException{
        // Sums the required base-unit count per product and warehouse. Plain line: SaleCount ×
        // UnitRatio. Package: for each detail row, SaleCount × PTCount, then converted by that
        // row's unit list, so 2 packages × 3 at ratio 6 gives 36. Lines sharing a key are added
        // together.
        Map<String,Double> storeCountOccupied = new HashMap<String,Double>();
        for(Map<String,Object> pd : listData) {
			String tempStoreKey;
			double saleCount;
			JSONArray packageDetail;
			if (pd.containsKey("PTId") && pd.containsKey("PackageDetail")) {
				packageDetail = new JSONArray(pd.get(
						"PackageDetail").toString());
				for (int x = 0; x < packageDetail.length(); x++) {

					JSONObject tmpJo = packageDetail.getJSONObject(x);
                    tempStoreKey = tmpJo.getString("ProductId") + pd.get("WarehouseId").toString();
					saleCount = StringUtil.strToDouble(pd.get("SaleCount").toString())
                            * StringUtil.strToDouble(tmpJo.getString("PTCount"));

                    String productUnit = BusiUtil.getValue(tmpJo, "ProductUnit");
                    JSONArray unitList = tmpJo.getJSONArray("UnitList");
                    saleCount = convertToBaseUnits(productUnit, saleCount, unitList);

					if(storeCountOccupied.containsKey(tempStoreKey)){
                        double tempSaleCount=storeCountOccupied.get(tempStoreKey).doubleValue();
                        tempSaleCount+=saleCount;
                        storeCountOccupied.put(tempStoreKey, tempSaleCount);
                    }else{
                        storeCountOccupied.put(tempStoreKey, saleCount);
                    }

				}
			} else {
				tempStoreKey = pd.get("ProductId").toString() +
						pd.get("WarehouseId").toString();
				saleCount = StringUtil.mul(
						StringUtil.strToDouble(pd.get("SaleCount").toString()),
						StringUtil.strToDouble(pd.get("UnitRatio").toString()));
                if(storeCountOccupied.containsKey(tempStoreKey)){
                    double tempSaleCount=storeCountOccupied.get(tempStoreKey).doubleValue();
                    tempSaleCount+=saleCount;
                    storeCountOccupied.put(tempStoreKey, tempSaleCount);
                }else{
                    storeCountOccupied.put(tempStoreKey, saleCount);
                }
			}
        }
        return storeCountOccupied;
    }

	/**
	 * 判断销售商品所在仓库是否有权限
	 * @param productData
	 * @param userWarehousePerm
	 * @throws JSONException
	 */
	private void checkWarehousePerm(Map<String, Object> productData,
			JSONArray userWarehousePerm) throws JSONException {
		// Only warehouse entries whose id equals the line's are looked at; when Perm is false, the
		// line's warehouse is blanked and counted.
		for(int i=0;i<userWarehousePerm.length();i++) {
			JSONObject obj = userWarehousePerm.getJSONObject(i);
			if(productData.get("WarehouseId").equals(obj.getString("WarehouseId"))){
				boolean hasWarehousePerm = obj.getBoolean("Perm");
				if(!hasWarehousePerm){
                    //设置为无权限的仓库
                    productData.put("WarehouseName","");
                    productData.put("WarehouseId","");
                    invalidWarehouseCount++;
                    // Setting 2 keeps the next redraw from showing the "warehouse cleared" toast,
                    // which fires only when the counter reaches exactly 1.
                    emptyWarehouseCount=2;
				}
			}
		}
	}

	private void startPayActivity() {
		// A remembered type 1 opens the pay-code screen with the amount, and any other remembered
		// type opens mobile pay. Without a memory, isBarcodePay picks mobile pay and otherwise the
		// pay-code screen is opened. Every route uses request 9, which onActivityResult handles.
		if(payPrefs.getBoolean("HasPayRecore", false)){
			Intent it0 = null;
			if(1==payPrefs.getInt("PayRecordType", 1)){
				it0 = new Intent();
				it0.setAction(WiseActions.SalePayCode_Action);
				it0.putExtra("SaleId", saleId);
				it0.putExtra("AccountType", accountType);
				it0.putExtra("BusinessType", "1");
				it0.putExtra("Amount", payAmtEdit.getText());
				startActivityForResult(it0, 9);
			}else{
				it0 = new Intent("com.obbedor.wise.seller.free.action.MobilePayAction");
				it0.putExtra("AccountType",""+accountType);
				it0.putExtra("SaleId", saleId);
				startActivityForResult(it0, 9);
			}
		}else{
			if(isBarcodePay){
				Intent it0 = new Intent("com.obbedor.wise.seller.free.action.MobilePayAction");
				it0.putExtra("AccountType",""+accountType);
				it0.putExtra("SaleId", saleId);
				startActivityForResult(it0, 9);
			}else{
				Intent it0 = new Intent();
				it0.setAction(WiseActions.SalePayCode_Action);
				it0.putExtra("SaleId", saleId);
				it0.putExtra("AccountType", accountType);
				it0.putExtra("BusinessType", "1");
				it0.putExtra("Amount", payAmtEdit.getText());
				startActivityForResult(it0, 9);
			}
		}
	}

	private void handleSalesUserCheck(BusinessData data) throws JSONException {
		// A false answer means the salesman lacks rights: the salesman is cleared and every line's
		// warehouse is blanked.
		if(!data.getData().getBoolean("Data")){
			salesUserId="";
			salesmanDropDown.setText("", "");

			setWarehouseForAll("", "");
		}
	}

	/**
	 * 保存销售类型是否为零售
	 */
	private void saveRetailFlag(){
		// Writes under the same key initViews reads, so the next new sale starts with the last
		// saved sale type.
		getSharedPreferences(APPConstants.SharedPreferences_URL, MODE_PRIVATE).edit()
				.putBoolean(this.lastWarehouseId2 + this.loginName, this.isRetailSale).commit();
	}

	public void initFormData() throws JSONException {
		// Copy mode: turns the old sale's detail rows into lines and fills the header, account,
		// salesman, client, discount, photo and delivery fields. Disabled rows and deleted rows
		// are dropped and flagged so refreshProductList2 can show one tip.
		JSONArray SaleDetail = clientData.getJSONArray(SaleModifyDataAdapter.PARAM_SaleDetails);
		String taxFlag ="";
		if(this.clientData.has("IsOpenTaxRate")){
			taxFlag = this.clientData.getString("IsOpenTaxRate");
		}
		for(int i=0;i<SaleDetail.length();i++) {
			JSONObject rtnData = SaleDetail.getJSONObject(i);
			//商品状态不为1的不加入列表
			if(1!=StringUtil.StringToInt(rtnData.getString("ProductState"))
					&& StringUtil.isStringNotEmpty(rtnData.getString("ProductState"))){
				if(StringUtil.isStringEmpty(rtnData.getString("PTId"))){
					hasFilteredOut=true;
				}else{
					hasDisabledProducts=true;
				}
				continue;
			}
			if(rtnData.has("ProductIsDel") && 1==StringUtil.StringToInt(rtnData.getString("ProductIsDel"))){
				hasDeletedProduct=true;
				continue;
			}
			Map<String,Object> itemData = new HashMap<String, Object>();
			Iterator<String> keys_new = rtnData.keys();
			while(keys_new.hasNext()){
				String key = keys_new.next();
				// Package details are copied into a new array; serial lists are not copied, and
				// LowerPrice is stored under LowSalePrice.
				if(key.equals(MerchandisePackageSelectListAdapter.PARAM_PackageDetail)){
					JSONArray jsonArray = new JSONArray(BusiUtil.getValue(rtnData, MerchandisePackageSelectListAdapter.PARAM_PackageDetail));
					JSONArray jsonArrayNew = new JSONArray();
					if(jsonArray!=null){
						for(int j=0; j<jsonArray.length(); j++){
							JSONObject jsonObject = jsonArray.getJSONObject(j);
							jsonArrayNew.put(jsonObject);
						}
					}
					itemData.put(key, jsonArrayNew);
				}else if (!key.equals("SNList")){
					if(key.equals("LowerPrice")){
						itemData.put("LowSalePrice",StringUtil.objectToDoubleString(rtnData.get(key)));
					}else{
						itemData.put(key,StringUtil.objectToDoubleString(rtnData.get(key)));
					}

				}
			}
			// When the old bill had tax but tax is now off, tax is set to zero and the after-tax
			// amount equals the amount. In the reverse case the current rate is applied: 100 at 13
			// gives 13 tax and 113 after tax.
			if("1".equals(taxFlag) && 0==isOpenSaleTaxRate){
				//公司设置不开启,返回开启
				itemData.put(SaleModifyDataAdapter.PARAM_TaxRate,"0");
				itemData.put(SaleModifyDataAdapter.PARAM_TaxAmt,"0");
				itemData.put(SaleModifyDataAdapter.PARAM_AfterTaxAmt,itemData.get(SaleModifyDataAdapter.PARAM_SaleAmt).toString());
			}else if("0".equals(taxFlag) && 1==isOpenSaleTaxRate){
				//公司设置开启,返回不开启
				Double taxRate = StringUtil.strToDouble(taxRateStr);
				Double saleAmt = StringUtil.strToDouble(itemData.get(SaleModifyDataAdapter.PARAM_SaleAmt).toString());
				itemData.put(SaleModifyDataAdapter.PARAM_TaxRate,taxRateStr);
				itemData.put(SaleModifyDataAdapter.PARAM_TaxAmt,""+(saleAmt*taxRate/100.0));
				itemData.put(SaleModifyDataAdapter.PARAM_AfterTaxAmt,""+(saleAmt*taxRate/100.0+saleAmt));
			}
			calcDiscountRate(itemData);
			listData.add(itemData);
		}
		String warehouseIdOfMaster = getStringOrEmpty(this.clientData, SaleModifyDataAdapter.PARAM_WarehouseId);
		this.warehouseId = warehouseIdOfMaster;
		this.clientSpinner.setWarehouseId(warehouseIdOfMaster);
		String branchIdOfMaster = getStringOrEmpty(clientData, "BranchId");
		this.branchId = branchIdOfMaster;
		String branchNameOfMaster = getStringOrEmpty(clientData, SaleModifyDataAdapter.PARAM_BranchName);
		this.warehouseName = getStringOrEmpty(clientData, SaleModifyDataAdapter.PARAM_WarehouseName);
		baseDataDropDown.setText(warehouseIdOfMaster,
				BusiUtil.getNowVersionStr(branchNameOfMaster, warehouseName));
		clientNameView.setFocusable(true);
		clientNameView.setFocusableInTouchMode(true);
		int billTypeOfMaster = 0;
		if(this.clientData.has(SaleModifyDataAdapter.PARAM_BillType)) {
			billTypeOfMaster = this.clientData.getInt(SaleModifyDataAdapter.PARAM_BillType);
			// Bill type 2 is treated as 0, so it shows as retail.
			if(billTypeOfMaster==2)
				billTypeOfMaster = 0;
		}
		((TextView)findViewById(R.id.sale_type_str)).setText(1 == billTypeOfMaster ? "批发" : "零售");
		if(billTypeOfMaster!=1)
			this.isRetailSale=true;
		else
			this.isRetailSale=false;
		((FormEditText)findViewById(R.id.saleAmt)).setText(getStringOrEmpty(this.clientData, SaleModifyDataAdapter.PARAM_SaleAmt));
		if(1 == isOpenSaleTaxRate) {
			//公司设置开启
			((FormEditText)findViewById(R.id.rateAmt)).setVisibility(View.VISIBLE);
			((FormEditText)findViewById(R.id.rateAmt)).setText(getStringOrEmpty(this.clientData, SaleModifyDataAdapter.PARAM_TaxAmt));
		}else {
			//公司设置未开启
			((FormEditText)findViewById(R.id.rateAmt)).setVisibility(View.GONE);
		}
		extraAmtEdit.setText(getStringOrEmpty(this.clientData,  SaleModifyDataAdapter.PARAM_OtherAmt));
		this.accountType = getStringOrEmpty(this.clientData, SaleModifyDataAdapter.PARAM_AccountType);
		// A mobile-payment account under product type 2 with payment expired (payEndState 3) is
		// replaced by type "0" after an alert.
		if(("1".equals(accountType) || "2".equals(accountType))
				&& BusiUtil.getProductType()==2 && 3==payEndState) {
			alert("您的移动支付功能已经到期，不能继续使用。请选择其它结算方式进行结算。");
			this.accountType = "0";
		}else {
			String isStopAccount = getStringOrEmpty(this.clientData, "AccountIsStop");
			// The old account is reused only when it is not stopped; otherwise the account stays
			// as the defaults set it.
			if("0".equals(isStopAccount)) {
				this.accountId = getStringOrEmpty(this.clientData, SaleModifyDataAdapter.PARAM_AccountId);
				this.accountType = getStringOrEmpty(this.clientData, SaleModifyDataAdapter.PARAM_AccountType);
				this.accountDropDown.setText(this.accountId,
						getStringOrEmpty(this.clientData, SaleModifyDataAdapter.PARAM_AccountName));
			}
		}

		// A date on or before the last balance date, compared as strings, is cleared so the user
		// must pick a new one.
		if(LoginActivity.LastBalanceDate.compareTo(getStringOrEmpty(this.clientData, SaleModifyDataAdapter.PARAM_SaleDate)) >= 0)
		{
			((DropDownView)findViewById(R.id.saleDate)).setText("");
		}
		else
		{
			((DropDownView)findViewById(R.id.saleDate)).setText(getStringOrEmpty(this.clientData, SaleModifyDataAdapter.PARAM_SaleDate));
		}

		String saleUserDel = getStringOrEmpty(this.clientData, "SaleUserDel");
		String saleUserState = getStringOrEmpty(this.clientData, "SaleUserState");
		String SaleUserName = getStringOrEmpty(this.clientData, SaleModifyDataAdapter.PARAM_SaleUserName);
		clientBusiUserUtil.setClientData(clientData);
		// When the client has a linked salesman, that person's deleted and locked state and name
		// replace the values from the old bill.
		if(clientBusiUserUtil.hasUser()){
			saleUserDel = clientBusiUserUtil.isUserDel()?"1":"0";
			saleUserState = clientBusiUserUtil.isUserLock()?"1":"0";
			SaleUserName = clientBusiUserUtil.getClientBusiUserName();

		}

		if(!"0".equals(saleUserDel) || !saleUserState.equals("0")) {//经手人已停用或已锁定
			if(saleUserDel.equals("1")) {
			//停用状态
				this.salesUserId = "";
				salesmanDropDown.setText("", "");
				AndroidUtil.showToastMessage(this, "经手人已停用，请重新选择经手人", Toast.LENGTH_LONG);
			}else if(saleUserState.equals("1")){
				this.salesUserId = "";
				salesmanDropDown.setText("", "");
				AndroidUtil.showToastMessage(this, "经手人已锁定，请重新选择经手人", Toast.LENGTH_LONG);
			}
		}else{
			// The old salesman is kept when the product type is not 1, or when the salesman
			// belongs to the bill's branch; the name gets the employee or guide suffix from
			// SaleUserType.
			if( 1!=BusiUtil.getProductType() ||
							BusiUtil.getValue(this.clientData, "SaleUserBranchId").equals(branchId)){
				this.salesUserId = getStringOrEmpty(this.clientData, SaleModifyDataAdapter.PARAM_SaleUser);
				if(BusiUtil.getProductType() != 2){
					String salesUserType = getStringOrEmpty(this.clientData,  "SaleUserType");
					if(StringUtil.isStringEmpty(salesUserType) ||
							"0".equals(salesUserType)){
						SaleUserName+="（员工）";
						this.isEmployee = true;
					}else if("1".equals(salesUserType)){
						SaleUserName+="（导购员）";
						this.isEmployee = false;
					}
				}
				salesmanDropDown.setText(salesUserId,
						SaleUserName);
			}else{
				salesmanDropDown.setText("", "");
			}
		}

		String clientState = this.clientData.getString("ClientIsStop");
		String clientId = getStringOrEmpty(this.clientData, SaleModifyDataAdapter.PARAM_ClientId);
		if(clientState.equals("1")) {
			clientSpinner.setText("", "");
			AndroidUtil.showToastMessage(SaleAddForMultiWarehouseActivity.this, "当前客户已经停用，请重新维护客户信息", Toast.LENGTH_SHORT);
		}
		else
		{
			// A client linked to another salesman, for a user who cannot view other clients'
			// records, is cleared, and the login user becomes the salesman.
			if (clientBusiUserUtil.hasUser() && !clientBusiUserUtil.isNowUser()
					&& !BusiUtil.getBasePerm(BusiUtil.Perm_LookOtherClient)){
				clientSpinner.setText("", "");
				clientBusiUserUtil.reset();
				this.salesUserId = UserLoginInfo.getInstances().getUserId();
				SaleUserName = UserLoginInfo.getInstances().getUserName() + "（员工）";
				salesmanDropDown.setText(salesUserId, SaleUserName);
			}else{
				clientSpinner.setText(clientId,
						getStringOrEmpty(this.clientData, SaleModifyDataAdapter.PARAM_ClientName));

				commonBusiness.queryIsOverdueByClientName(getStringOrEmpty(this.clientData, SaleModifyDataAdapter.PARAM_ClientName));
			}
		}

		((FormRemarkEditText)findViewById(R.id.saleRemark)).setText(getStringOrEmpty(this.clientData, SaleModifyDataAdapter.PARAM_SaleRemark));
		// Lines are drawn before the discount field is set, so the discount watcher recalculates
		// over the loaded lines.
		refreshProductList2();
		//折扣率|折扣额
		FormEditText discountRate = (FormEditText)findViewById(R.id.discountRate);
		int disType = this.clientData.getInt(SaleModifyDataAdapter.PARAM_DiscountType);
		ImageView discountTypeImg = (ImageView)findViewById(R.id.discount_type_img);
		// Discount type 0 restores the rate; any other value restores the amount.
		if(disType == 0){
			isDiscountRate = true;
			discountRate.setIsInputMoney(false);
			discountRate.setLabel("折扣率");
			discountTypeImg.setImageResource(R.drawable.icon_discount_rate);
			discountRate.setText(BusiUtil.getValue(this.clientData, SaleModifyDataAdapter.PARAM_DiscountRate));
		}else{
			isDiscountRate = false;
			discountTypeImg.setImageResource(R.drawable.icon_discount_amt);
			discountRate.setLabel("折扣额");
			discountRate.setIsInputMoney(true);
			discountRate.setText(BusiUtil.getValue(this.clientData, SaleModifyDataAdapter.PARAM_DisAmt));
		}
		billFilePath = BusiUtil.getValue(this.clientData,
				"BusiFilePath");
		billFileName = BusiUtil.getValue(this.clientData,
				"BusiFileName");

		if(StringUtil.isStringNotEmpty(billFilePath)){
			AsyncImageLoader.loadImageByPicasso(photoImageView, billFilePath,
					Integer.valueOf(R.drawable.no_photo), this);
			billImageHint.setText("查看详情");
		}else{
			billImageHint.setText("上传纸质单据");
		}

		String receDate = BusiUtil.getValue(this.clientData, "ReceDate");
		String clientLink = BusiUtil.getValue(this.clientData, "ClientLink");
		String clientTel = BusiUtil.getValue(this.clientData, "ClientTel");
		String receAddress = BusiUtil.getValue(this.clientData, "ReceAddress");

		ImageView send_image = (ImageView)findViewById(R.id.send_image);
		DropDownView send_date = (DropDownView)findViewById(R.id.send_date);
		FormEditText link_man = (FormEditText)findViewById(R.id.link_man);
		FormEditText link_tel = (FormEditText)findViewById(R.id.link_tel);
		FormRemarkEditText send_address = (FormRemarkEditText)findViewById(R.id.send_address);

		// When all four delivery fields are empty, delivery is turned off and the fields are
		// prefilled from the client's stored contact data; otherwise delivery is on with the
		// bill's values.
		if( StringUtil.isStringEmpty(receDate) &&
				StringUtil.isStringEmpty(clientLink)&&
				StringUtil.isStringEmpty(clientTel)&&
				StringUtil.isStringEmpty(receAddress)){

			this.hasSendInfo = false;
			send_image.setImageResource(R.drawable.unable);
			findViewById(R.id.send_info_ll).setVisibility(View.GONE);
			findViewById(R.id.send_address_ll).setVisibility(View.GONE);

			String oldClientLink = BusiUtil.getValue(this.clientData,"OldClientLink");
			String oldClientTel = BusiUtil.getValue(this.clientData,"OldClientTel");
			String oldClientAddress = BusiUtil.getValue(this.clientData,"OldClientAddress");

			send_date.setText(CommonUtil.getNowDateStr());
			link_man.setText(oldClientLink);
			link_tel.setText(oldClientTel);
			send_address.setText(oldClientAddress);

		}else{
			this.hasSendInfo = true;
			send_image.setImageResource(R.drawable.able);
			findViewById(R.id.send_info_ll).setVisibility(View.VISIBLE);
			findViewById(R.id.send_address_ll).setVisibility(View.VISIBLE);

			send_date.setText(receDate);
			link_man.setText(clientLink);
			link_tel.setText(clientTel);
			send_address.setText(receAddress);
		}
	}

	private void setDefaultSalesUser() {
		// A linked salesman becomes the salesman, with type "1" meaning guide and any other type
		// meaning employee. Without one, the login user is used as an employee.
		if(clientBusiUserUtil.hasUser()){
			salesUserId = clientBusiUserUtil.getClientBusiUserId();
			isEmployee = clientBusiUserUtil.getClientBusiUserType().equals("1")?false:true;
			String strType = isEmployee?"（员工）":"（导购员）";
			salesmanDropDown.setText(salesUserId,
					clientBusiUserUtil.getClientBusiUserName() + strType);
		}else{
			salesUserId = UserLoginInfo.getInstances().getUserId();
			salesmanDropDown.setText(salesUserId,
					UserLoginInfo.getInstances().getUserName() + "（员工）");
			isEmployee = true;
		}
	}

	private void calcDiscountRate(Map<String,Object> itemData){
		// Only lines that already carry DiscountRate get it recomputed as SalePrice / RefPrice ×
		// 100 to two decimals: 45 over 50 gives 90.00. Any exception leaves the value unchanged.
		try{
			if(itemData.containsKey("DiscountRate")){
				String discountRate = DoubleUtil.getPriceStr(DoubleUtil
						.mul(DoubleUtil.div(itemData.get("SalePrice").toString(),
								itemData.get("RefPrice").toString()),100.0),2);
				itemData.put("DiscountRate",discountRate);
			}
		}catch (Exception e){
		}
	}
	private double discountRatio;
	private double backCalculationAmount;//表头销售金额

	private int originalTotalCount;
	private String branchName;

	public void initOrderFormData() throws JSONException {
		// Conversion mode: lines are built from the order rows that still have quantity not
		// returned. When the header discount is an amount, it is split across the lines pro rata,
		// and discountRatio is recorded for back-calculation.
		originalTotalCount = 0;
		boolean hasSameRow = false;
		discountRateList = new ArrayList<Double>();
		orderJson = new JSONObject();

		orderJson.put("OrderProductList",new JSONArray());
		JSONArray saleDetailList = clientData.getJSONArray(SaleModifyDataAdapter.PARAM_SaleDetails);
		
		//单据是否开启了税率
		String IsOpenTaxRate = "";
		if(clientData.has("IsOpenTaxRate")){
			IsOpenTaxRate = clientData.getString("IsOpenTaxRate");
		}

		//处理表头折扣
		if(clientData.getInt(SaleModifyDataAdapter.PARAM_DiscountType)==1){
			backCalculationAmount = BusiUtil.getValue(clientData,"SaleAmt",0.0);
			fixedTotalAmt = StringUtil.strToDouble(getStringOrEmpty(clientData,SaleModifyDataAdapter.PARAM_DisAmt));
		}

		for(int i=0;i<saleDetailList.length();i++){
			JSONObject item = saleDetailList.getJSONObject(i);
			originalTotalCount += Double.parseDouble(item.getString("SaleCount"));
			// The original counts are stored in row order; refreshProductList compares them by
			// index with the current counts.
			discountRateList.add(Double.parseDouble(item.getString("SaleCount")));
			
			//判断有没有相同商品加入到了订货单
			for(int j=0;j<orderJson.getJSONArray("OrderProductList").length();j++){
				// orderJson gathers distinct product ids, compared case-insensitively.
				if(item.getString(MerchandiseListAdapter.PARAM_ProductId).toLowerCase().equals(orderJson.getJSONArray("OrderProductList").getJSONObject(j).getString(MerchandiseListAdapter.PARAM_ProductId).toLowerCase())){
					hasSameRow = true;
					break;
				}
			}
			
			if(hasSameRow){
				hasSameRow = false;
			}else{
				orderJson.getJSONArray("OrderProductList").put(new JSONObject().put("ProductId",item.getString(MerchandiseListAdapter.PARAM_ProductId)));
			}

			double noReCount = StringUtil.strToDouble(item.get(PurchasedModifyDataAdapter.PARAM_NoReturnCount)
					.toString());
			
			if(noReCount > 0){//只添加仍有未退数量的
				//判断是否无效或删除的商品
				if(1 != item.getInt("ProductState")){
					if(StringUtil.isStringEmpty(item.getString("PTId"))){
						hasFilteredOut = true;
					}else{
						hasDisabledProducts = true;
					}
					continue;
				}else{
					if(item.has("ProductIsDel") && 1 == item.getInt("ProductIsDel")){
						hasDeletedProduct = true;
						continue;
					}
				}
				
				Iterator it = item.keys();
				Map<String,Object> map = new HashMap<String,Object>();
				while (it.hasNext()) {
					String key = (String)it.next();
					// The order row's Id becomes OrderDetailId so it does not clash with the new
					// sale's ids.
					if(key.equals("Id"))
						map.put("OrderDetailId",item.get(key));
					else if (key.equals("LowerPrice"))
						map.put("LowSalePrice",item.get(key));
					else
					map.put(key, item.get(key));
				}

				double salePrice = StringUtil.strToDouble(BusiUtil.getValueFromMap(map,"SalePrice"));

				//商品金额
				double sumNum = StringUtil.mul(noReCount,salePrice);

				//税额与含税金额
				double taxRate = StringUtil.strToDouble(BusiUtil.getValue(item,SaleModifyDataAdapter.PARAM_TaxRate).toString());
				double afterTaxAmt = StringUtil.add(sumNum,StringUtil.mul(sumNum,StringUtil.div(taxRate, 100)));
				double taxAmt = StringUtil.mul(sumNum,StringUtil.div(taxRate, 100));

				map.put(SaleModifyDataAdapter.PARAM_SaleCount,noReCount+"");
				map.put(SaleModifyDataAdapter.PARAM_SaleAmt, sumNum + "");
				map.put(SaleModifyDataAdapter.PARAM_AfterTaxAmt, afterTaxAmt + "");
				map.put(SaleModifyDataAdapter.PARAM_TaxAmt,taxAmt + "");

				if("1".equals(IsOpenTaxRate) && 0 == isOpenSaleTaxRate){
					//税率、税额置0，含税金额等于商品金额
					map.put(SaleModifyDataAdapter.PARAM_TaxRate, "0");
					map.put(SaleModifyDataAdapter.PARAM_TaxAmt, "0");
					map.put(SaleModifyDataAdapter.PARAM_AfterTaxAmt, map.get(SaleModifyDataAdapter.PARAM_SaleAmt).toString());
				}else if("0".equals(IsOpenTaxRate) && 1 == isOpenSaleTaxRate){
					//按当前税率重算税额与含税金额
					Double displayTaxRate = StringUtil.strToDouble(taxRateStr);
					Double SaleAmt = StringUtil.strToDouble(map.get(SaleModifyDataAdapter.PARAM_SaleAmt).toString());
					map.put(SaleModifyDataAdapter.PARAM_TaxRate, taxRateStr);
					map.put(SaleModifyDataAdapter.PARAM_TaxAmt, (SaleAmt * (StringUtil.div(displayTaxRate, 100))) + "");
					map.put(SaleModifyDataAdapter.PARAM_AfterTaxAmt,(SaleAmt * displayTaxRate / 100 + SaleAmt) + "");
				}
				
				double SaleCount = BusiUtil.getValue(item,SaleModifyDataAdapter.PARAM_SaleCount,0);

				map.put("OriginalCount", SaleCount);
				map.put("OriginalNoReturnCount", noReCount);//原无退数量
				map.put("OriginalPrice",salePrice);//原售价

				//商品折扣金额
				double SaleAmount = BusiUtil.getValue(item,SaleModifyDataAdapter.PARAM_SaleAmt,0.0);
				// The line's discount share is its SaleAmt divided by the header SaleAmt, times
				// the header discount: 200 / 500 × 50 = 20. The per-unit share divides by the
				// original count: 20 / 8 = 2.5.
				if(fixedTotalAmt != 0 && SaleAmount != 0){
					double proDisAmt = StringUtil.mul(StringUtil.div(SaleAmount,backCalculationAmount),fixedTotalAmt);
					//商品折扣总额:proDisAmt
					map.put("DisAmt", proDisAmt);
					//单个商品折扣金额
					map.put("SingleDisAmt",StringUtil.div(proDisAmt,SaleCount));
				}else{
					map.put("DisAmt",0.0);
					map.put("SingleDisAmt",0.0);
				}

				// Special-price lines keep the order price as OldSpecialPrice so
				// refreshProductList can still show the special badge after repricing.
				if(BusiUtil.getValueFromMap(map,"PriceType").equals("7")){
					//价格类型7：记录原售价
					map.put("OldSpecialPrice",BusiUtil.getValueFromMap(map,"SalePrice"));
				}

				listData.add(map);
			}
			
		}
		
		// A zero header amount makes the ratio 0 instead of dividing by zero.
		if(backCalculationAmount != 0)
			discountRatio = StringUtil.div(fixedTotalAmt, backCalculationAmount);
		else
			discountRatio = 0;
		
		branchId = getStringOrEmpty(clientData,"BranchId");
		branchName = getStringOrEmpty(clientData,"BranchName");
		
		// The order's branch defaults are queried so applyDefaultInfo can set the account for that
		// branch.
		if(StringUtil.isStringNotEmpty(branchId)){//查询分店的系统默认设置
			saleAndStorageBusiness.querySystemAllDefault(branchId);
		}
		
		String clientId = getStringOrEmpty(clientData,SaleModifyDataAdapter.PARAM_ClientId);
		clientSpinner.setText(clientId,getStringOrEmpty(clientData, SaleModifyDataAdapter.PARAM_ClientName));		
		
		clientRank = getStringOrEmpty(clientData,"ClientRank");

		//查询客户是否逾期
		commonBusiness.queryIsOverdueByClientName(getStringOrEmpty(clientData, SaleModifyDataAdapter.PARAM_ClientName));

		clientNameView.setFocusable(true);
		clientNameView.setFocusableInTouchMode(true);
		
		int billType;
		if(clientData.has(SaleModifyDataAdapter.PARAM_BillType)){
			billType = clientData.getInt(SaleModifyDataAdapter.PARAM_BillType);
		}else{
			billType = 0;
		}
				
		ImageView sale_type_img =(ImageView) findViewById(R.id.sale_type_img);
		if(1 != billType){
			isRetailSale = true;
			sale_type_img.setImageResource(R.drawable.icon_sale_type_sale);
		}else{
			isRetailSale = false;
			sale_type_img.setImageResource(R.drawable.icon_sale_type_pf);
		}
		
		((TextView)findViewById(R.id.sale_type_str)).setText(1 == billType? "\u6279\u53d1":"\u96f6\u552e");
		
		if(1 != billType){
			isRetailSale = true;
		}else{
			isRetailSale = false;
		}
		
		((FormEditText)findViewById(R.id.saleAmt)).setText(getStringOrEmpty(clientData,SaleModifyDataAdapter.PARAM_SaleAmt));

		if(1 == isOpenSaleTaxRate){
			((FormEditText)findViewById(R.id.rateAmt)).setVisibility(View.VISIBLE);
			((FormEditText)findViewById(R.id.rateAmt)).setText(getStringOrEmpty(clientData,SaleModifyDataAdapter.PARAM_TaxAmt));
		}else{
			((FormEditText)findViewById(R.id.rateAmt)).setVisibility(View.GONE);
		}
		
		extraAmtEdit.setText(getStringOrEmpty(clientData,SaleModifyDataAdapter.PARAM_OtherAmt));

		((DropDownView)findViewById(R.id.saleDate)).setText(CommonUtil.getNowTimeStr());

		//处理单据中的经手人改变的问题
		String salesUserDel = getStringOrEmpty(clientData,"SaleUserDel");
		String salesUserState = getStringOrEmpty(clientData,"SaleUserState");

		String saleUser = getStringOrEmpty(clientData,SaleModifyDataAdapter.PARAM_SaleUserName);

		clientBusiUserUtil.setClientData(clientData);
		if(clientBusiUserUtil.hasUser()){
			salesUserDel = clientBusiUserUtil.isUserDel()?"1":"0";
			salesUserState = clientBusiUserUtil.isUserLock()?"1":"0";
			saleUser = clientBusiUserUtil.getClientBusiUserName();
		}

		if("0".equals(salesUserDel) && salesUserState.equals("0")) {
			//需要判断用户是否属于当前分店
			if((BusiUtil.getProductType() == 1) && !( 1 == BusiUtil.getProductType() && (BusiUtil.getValue(clientData,"SaleUserBranchId").equals(branchId))) ){
				salesmanDropDown.setText("","");
			}else {
				salesUserId = getStringOrEmpty(clientData,SaleModifyDataAdapter.PARAM_SaleUser);

				if (BusiUtil.getProductType() != 2) {
					String saleUserType = getStringOrEmpty(clientData, "SaleUserType");

					if (!StringUtil.isStringEmpty(saleUserType) && !"0".equals(saleUserType)) {
						if ("1".equals(saleUserType)) {
							saleUser += "\uff08\u5bfc\u8d2d\u5458\uff09";
							isEmployee = false;
						}
					} else {
						saleUser += "\uff08\u5458\u5de5\uff09";
						isEmployee = true;
					}
				}

				salesmanDropDown.setText(salesUserId, saleUser);
			}
		}else{
			// A deleted or locked salesman becomes the login user outside product type 2; under
			// type 2 the field is cleared with a toast.
			if(BusiUtil.getProductType() != 2){
				if(salesUserDel.equals("1") || salesUserState.equals("1")){
					//如果经手人已经删除或者停用 归为当前用户
					salesUserId = UserLoginInfo.getInstances().getUserId();
					salesmanDropDown.setText(salesUserId,UserLoginInfo.getInstances().getUserName());
				}
			}else{
				if(salesUserDel.equals("1")){
					//经手人删除
					salesUserId = "";
					salesmanDropDown.setText("","");
					AndroidUtil.showToastMessage(this,"\u7ecf\u624b\u4eba\u5df2\u505c\u7528\uff0c\u8bf7\u91cd\u65b0\u9009\u62e9\u7ecf\u624b\u4eba",1);
				}else if(salesUserState.equals("1")){
					//经手人锁定
					salesUserId = "";
					salesmanDropDown.setText("","");
					AndroidUtil.showToastMessage(this,"\u7ecf\u624b\u4eba\u5df2\u9501\u5b9a\uff0c\u8bf7\u91cd\u65b0\u9009\u62e9\u7ecf\u624b\u4eba",1);
				}
			}
		}
		((FormRemarkEditText) findViewById(R.id.saleRemark)).setText(getStringOrEmpty(clientData,SaleModifyDataAdapter.PARAM_SaleRemark));

		refreshProductList2();
		
		FormEditText discountRateText = (FormEditText) findViewById(R.id.discountRate);
		ImageView rate_amt_img = (ImageView) findViewById(R.id.discount_type_img);

		int clientType = clientData.has(SaleModifyDataAdapter.PARAM_DiscountType) ? clientData.getInt(SaleModifyDataAdapter.PARAM_DiscountType) : 0;
		if (clientType == 0) {
			isDiscountRate = true;
		}else {
			isDiscountRate = false;
		}
		if (isDiscountRate) {
			discountRateText.setLabel("\u6298\u6263\u7387");
			rate_amt_img.setImageResource(R.drawable.icon_discount_rate);
			discountRateText.setText(getStringOrEmpty(clientData,SaleModifyDataAdapter.PARAM_DiscountRate));
		} else {
			discountRateText.setLabel("\u6298\u6263\u989d");
			rate_amt_img.setImageResource(R.drawable.icon_discount_amt);
			discountRateText.setText(getStringOrEmpty(clientData,SaleModifyDataAdapter.PARAM_DisAmt));
		}

		String sendDate = BusiUtil.getValue(clientData, "ReceDate");
		String clientLink = BusiUtil.getValue(clientData, "ClientLink");
		String clientTel = BusiUtil.getValue(clientData, "ClientTel");
		String receAddress = BusiUtil.getValue(clientData, "ReceAddress");

		DropDownView send_date_v = (DropDownView) findViewById(R.id.send_date);
		FormEditText linkman = (FormEditText) findViewById(R.id.link_man);
		FormEditText link_tel = (FormEditText) findViewById(R.id.link_tel);
		FormRemarkEditText send_address = (FormRemarkEditText) findViewById(R.id.send_address);
		ImageView send_image = (ImageView) findViewById(R.id.send_image);

		if(StringUtil.isStringEmpty(sendDate) && StringUtil.isStringEmpty(clientLink) &&
				StringUtil.isStringEmpty(clientTel) && StringUtil.isStringEmpty(receAddress)){
			hasSendInfo = false;
			send_image.setImageResource(R.drawable.unable);
			findViewById(R.id.send_info_ll).setVisibility(View.GONE);
			findViewById(R.id.send_address_ll).setVisibility(View.GONE);


			String storeClientLink = BusiUtil.getValue(clientData, "OldClientLink");
			String storeClientTel = BusiUtil.getValue(clientData, "OldClientTel");
			String storeClientAddress = BusiUtil.getValue(clientData, "OldClientAddress");

			send_date_v.setText(CommonUtil.getNowDateStr());
			linkman.setText(storeClientLink);
			link_tel.setText(storeClientTel);
			send_address.setText(storeClientAddress);
		}else{
			hasSendInfo = true;
			send_image.setImageResource(R.drawable.able);
			findViewById(R.id.send_info_ll).setVisibility(View.VISIBLE);
			findViewById(R.id.send_address_ll).setVisibility(View.VISIBLE);

			send_date_v.setText(sendDate);
			linkman.setText(clientLink);
			link_tel.setText(clientTel);
			send_address.setText(receAddress);
		}
		
		// The client and bill number are locked, the warehouse row becomes read-only, and the
		// base-info section stays open because the order fixes these values.
		clientSpinner.setState(false,false);
		baseDataDropDown.setState(true,false);
		findViewById(R.id.show_base_data).setVisibility(View.GONE);
		clientSpinner.showLine(true);
		
		busiNoEdit.setState(false,false);
		busiNoEdit.setVisibility(View.VISIBLE);
		findViewById(R.id.busi_no_line).setVisibility(View.VISIBLE);
		findViewById(R.id.base_info).setVisibility(View.VISIBLE);
		findViewById(R.id.sale_type_img).setVisibility(View.VISIBLE);
		TextView sale_type_str_tv = (TextView)findViewById(R.id.sale_type_str);
		sale_type_str_tv.setVisibility(View.GONE);
		TextView sale_type_tv = (TextView)findViewById(R.id.sale_type);
		sale_type_str_tv.setTextColor(getResources().getColor(R.color.detail_content));
		sale_type_tv.setTextColor(getResources().getColor(R.color.detail_label));
		
		findViewById(R.id.sale_type_line).setVisibility(View.GONE);

		findViewById(R.id.warehouse_top_line).setVisibility(View.GONE);
		baseDataDropDown.setFirstLineVisiable(true);
		
		if(isRetailSale){
			sale_type_str_tv.setText("\u96f6\u552e");
		}else{
			sale_type_str_tv.setText("\u6279\u53d1");
		}
	}
    private String linkedBranchId;
    private String isShare;

    /**
     * 方法名: applyDefaultInfo  应用默认信息
     * 描述: 应用默认信息
     * 参数: @param sobObject
     */
    private void applyDefaultInfo(JSONObject sobObject) {
        // Applies the branch defaults: the branch itself, the default or latest warehouse, the
        // client when no order is being converted, and the default account.
        try{
            // An empty branch takes the login user's branch and enables contact selection on the
            // client field.
            if(StringUtil.isStringEmpty(this.branchId)){
                this.branchId = UserLoginInfo.getInstances().getBranchId();
                this.branchName = UserLoginInfo.getInstances().getBranchName();
                clientSpinner.setBranchId(this.branchId);
                clientSpinner.setIsSelectContact(true);
            }

            // The first entry of the default warehouse list wins; otherwise a non-empty
            // LatestCreatedWarehouse is used.
            if(sobObject.has("DefaulstWarehouseList") && sobObject.getJSONArray("DefaulstWarehouseList").length() > 0){
                //显示默认仓库
                JSONArray defaultWarehouseList =  sobObject.getJSONArray("DefaulstWarehouseList");
                if(defaultWarehouseList.length() > 0) {
                    JSONObject defaultwarehouse = defaultWarehouseList.getJSONObject(0);
                    this.warehouseId = defaultwarehouse.getString("WarehouseId");
                    this.defaultWarehouseId = this.warehouseId;
                    this.warehouseName = defaultwarehouse.getString("WarehouseName");
                    this.defaultWarehouseName = this.warehouseName;
                }
            } else if(sobObject.has("LatestCreatedWarehouse") && StringUtil.isStringNotEmpty(sobObject.get("LatestCreatedWarehouse").toString())){
                JSONObject defaultwarehouse = sobObject.getJSONObject("LatestCreatedWarehouse");
                this.warehouseId = defaultwarehouse.getString("WarehouseId");
                this.defaultWarehouseId = this.warehouseId;
                this.warehouseName = defaultwarehouse.getString("WarehouseName");
                this.defaultWarehouseName = this.warehouseName;
            }

            // The client is prefilled only when sourceOrderId is empty.
            if(StringUtil.isStringEmpty(this.sourceOrderId)) {

                // A client passed in through the CustomId extras is filled in together with its
                // contact data, and its overdue state is queried.
                if(getIntent().hasExtra("CustomId") && isAutoPrint){
                    String clientId = getIntent().getStringExtra("CustomId");
                    String clientName = getIntent().getStringExtra("CustomName");
                    String linkMan = getIntent().getStringExtra("ClientLink");
                    String phone = getIntent().getStringExtra("ClientTel");
                    String address = getIntent().getStringExtra("ClientAddress");
                    this.linkedBranchId = getIntent().getStringExtra("BranchId");
                    this.isShare = getIntent().getStringExtra("IsShare");
                    if (getIntent().hasExtra("ClientRank")) {
                        clientRank = getIntent().getStringExtra("ClientRank");
                    }

                    FormEditText fieldLinkMan = (FormEditText) findViewById(R.id.link_man);
                    FormEditText fieldPhone = (FormEditText) findViewById(R.id.link_tel);
                    FormRemarkEditText fieldAddress = (FormRemarkEditText) findViewById(R.id.send_address);
                    fieldAddress.setMaxLength(100);
                    fieldLinkMan.setText(linkMan);
                    fieldPhone.setText(phone);
                    fieldAddress.setText(address);
                    clientSpinner.setText(clientId, clientName);
                    commonBusiness.queryIsOverdueByClientName(clientName);
                    if ((BusiUtil.getProductType() == 1 && UserLoginInfo.getInstances().getIsSysBranch() ) || (BusiUtil.getProductType() == 1 && getIntent().getBooleanExtra("IsShare",false))) {

                    } else {
                        isAutoPrint = false;
                    }
                } else {
                    // Without a passed client, the branch's default client is used only when a
                    // warehouse is known; with no warehouse the client field is cleared and
                    // locked.
                    if (StringUtil.isStringNotEmpty(this.warehouseId)) {
                        clientSpinner.setClickable(true);
                        clientNameView.setFocusable(true);
                        clientNameView.setFocusableInTouchMode(true);
                        if (sobObject.has("DefaulstClientList")) {
                            JSONArray defaulstClientList = sobObject.getJSONArray("DefaulstClientList");
                            if (defaulstClientList.length() > 0) {
                                JSONObject defaultClient = defaulstClientList.getJSONObject(0);
                                clientSpinner.setText(defaultClient.getString("ClientId"), defaultClient.getString("ClientName"));
                                commonBusiness.queryIsOverdueByClientName(defaultClient.getString("ClientName"));
                                String clientLink = BusiUtil.getValue(defaultClient,"ClientLink");
                                String phone = BusiUtil.getValue(defaultClient,"ClientTel");
                                String address = BusiUtil.getValue(defaultClient,"ClientAddress");
                                clientRank = BusiUtil.getValue(defaultClient,"ClientRank");

                                FormEditText fieldLinkMan = (FormEditText) findViewById(R.id.link_man);
                                FormEditText fieldPhone = (FormEditText) findViewById(R.id.link_tel);
                                FormRemarkEditText fieldAddress = (FormRemarkEditText) findViewById(R.id.send_address);
                                fieldAddress.setMaxLength(100);
                                fieldLinkMan.setText(clientLink);
                                fieldPhone.setText(phone);
                                fieldAddress.setText(address);
                            } else {
                                clientSpinner.setText("", "");
                            }
                        } else {
                            clientSpinner.setText("", "");
                        }
                    } else {
                        clientSpinner.setText("", "");
                        clientNameView.setFocusable(false);
                        clientNameView.setFocusableInTouchMode(false);
                    }
                }
            }


            // The default account needs a branch; without one, or without defaults, the account is
            // cleared.
            if(StringUtil.isStringNotEmpty(this.branchId)){

                if(sobObject.has("DefaulstAccountList")){
                    JSONArray defaultulstAccountList = sobObject.getJSONArray("DefaulstAccountList");
                    if(defaultulstAccountList.length() > 0) {
                        this.accountId = defaultulstAccountList.getJSONObject(0).getString("AccountId");
                        this.accountType = defaultulstAccountList.getJSONObject(0).getString("AccountType");

                        this.accountDropDown.setText(this.accountId, defaultulstAccountList.getJSONObject(0).getString("AccountName"));
                    } else {
                        this.accountId = "";
                        this.accountDropDown.setText(this.accountId, "");
                    }
                } else {
                    this.accountId = "";
                    this.accountDropDown.setText(this.accountId, "");
                }
            } else {
                this.accountId = "";
                this.accountDropDown.setText(this.accountId, "");
            }
        }catch(JSONException e){
            e.printStackTrace();
        }
    }

    private void handleProductQueryResult(JSONObject data) {
        try {

            currentProduct = data.getJSONObject(BusinessData.PARAM_DATA);
            // A found product is added as one unit, except when serials are on, the product is
            // serial-managed and the warehouse mode is off; then the serial picker opens under
            // request 21.
            if (currentProduct.getBoolean("HasData")) { //找到数据
                int snMangage = currentProduct.getInt("SNManage");
                String productId = currentProduct.getString("ProductId");
                String curStoreCount = currentProduct.getString(MerchandiseSaleSelectListAdapter.PARAM_CurStoreCount);
                if(isOpenSn && snMangage != 0 && IsOpenIO == 0) {
                    Intent intent = new Intent();
                    intent.setAction(WiseActions.SelectSn_Action);
                    intent.putExtra("CurStoreCount", curStoreCount);
                    intent.putExtra("ProductId", productId);
                    intent.putExtra("UnitName", currentProduct.getString(SaleModifyDataAdapter.PARAM_UnitName));
                    intent.putExtra("classType", "addSaleScanProduct");
                    String warehouseId = this.warehouseId;
                    intent.putExtra("WarehouseId", warehouseId);
                    // Serials already used on other lines are passed so the picker can leave them
                    // out.
                    JSONArray otherSelectedSn = filterSn(productId, null);
                    if (otherSelectedSn != null) {
                        intent.putExtra("OtherSelectedSn", otherSelectedSn.toString());
                    }
                    startActivityForResult(intent, 21);
                } else {
                    increaseProductCount(currentProduct,1 ,productId);
                    currentProduct = null;
                }
            } else{
                AndroidUtil.showToastMessage(this,"未扫描到商品",1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void increaseProductCount(JSONObject product ,double increaseNum, String productId) {
        // Finds the first line with the same product and a ProductUnit equal to the product's
        // UnitId, adds increaseNum to its count and recomputes the amount as price × count. With
        // no match nothing is added; the list is only redrawn.
        if(listData != null && listData.size() != 0){

            boolean isSelected = false;
            int selectedIndex = 0;

            String unitId = "";
            try {
                unitId = product.getString("UnitId");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            for(int i = 0,size = listData.size(); i < size; i++) {
                String productIdCur = listData.get(i).get("ProductId").toString();
                String productUnit = listData.get(i).get("ProductUnit").toString();
                if(productIdCur.equals(productId) && unitId.equals(productUnit) ){
                    isSelected = true;
                    selectedIndex = i;
                    break;
                }
            }

            // 修改商品列表数据
            if (isSelected) {
                Map<String, Object> map = listData.get(selectedIndex);
                String salePrice = map.get(SaleModifyDataAdapter.PARAM_SalePrice).toString();
                double saleOldCount = StringUtil.strToDouble(map.get(SaleModifyDataAdapter.PARAM_SaleCount).toString());
                // Example: count 2 + 1 = 3 at 10 gives 30; the tax fields are left as they were.
                double saleCount = StringUtil.add(saleOldCount, increaseNum);

                //计算销售总金额
                double saleAmt = StringUtil
                        .strToDouble(salePrice) * saleCount;
                listData.get(selectedIndex).put(SaleModifyDataAdapter.PARAM_SaleCount,
                        StringUtil.doubleToStringForCount(saleCount, UserLoginInfo.getInstances().getCountDecimalDigits()));
                listData.get(selectedIndex).put(SaleModifyDataAdapter.PARAM_SaleAmt,
                        StringUtil.parseMoneyEdit(saleAmt + "", BaseActivity.MoneyDecimalDigits));

                String snManage = map.get(SaleModifyDataAdapter.PARAM_SNManage).toString();
                if(isOpenSn && IsOpenIO == 0 && !snManage.equals("0")) {
                    JSONArray snList = mergeSnList(product, map);
                    listData.get(selectedIndex).put("SNList", snList);
                }
            }
        }

        refreshProductList2();
    }

    private JSONArray mergeSnList(JSONObject product, Map<String, Object> map) {
        // Returns the line's serial array with the product's serials appended to it in place; a
        // missing or null array is replaced by a new one.
        JSONArray snList;
        if(map.containsKey("SNList")){
            snList = (JSONArray) map.get("SNList");
            if(snList == null){
                snList = new JSONArray();
            }
        } else {
            snList = new JSONArray();
        }

        if(product.has("SNList")) {
            try {
                JSONArray sourceSnList = product.getJSONArray("SNList");
                if(sourceSnList != null) {
                    for(int i = 0; i < sourceSnList.length(); i++) {
                        snList.put(sourceSnList.get(i));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return snList;
    }

    /**
     * 方法名称: addProduct  增加商品到销售单列表
     * 功能描述:  增加商品到销售单列表
     * 参数类型:  data :后台数据 ,saleCount :销售数量 ,salePrice 销售价格
     *
     */
    private void addProduct(JSONObject data,
                                   double saleCount, String salePrice, double dis,String priceType, String warehouseId, String warehouseName) {
        // Adds a product to listData or merges it into a matching line. Matching uses product,
        // unit, formatted price, tax rate and warehouse. A new line copies the codes, units,
        // prices and stock from the server object.
        if(listData == null){
            listData = new ArrayList<Map<String, Object>>();
        }
        try {

            String sp = salePrice;
            // An empty price becomes "0.00" both for matching and for the amount.
            if(StringUtil.isStringEmpty(salePrice)){
                sp = "0.00";
            }

            boolean  isSelected = false;
            String productId = data.getString("ProductId");
            String unitId = data
                    .getString("UnitId");


            double saleAmt = 0;

            int selectedIndex=0;

            //判断在销售单列表中是否已有相同商品
            selectedIndex = findMatchingItemIndex(productId, unitId, sp, warehouseId);
            if(selectedIndex != -1) {
                isSelected = true;
            }

            if (isSelected) {
                Map<String, Object> map = listData.get(selectedIndex);

                double saleOldCount = StringUtil.strToDouble(map.get("SaleCount").toString());
                saleCount = StringUtil.add(saleOldCount, saleCount);
                map.put("SaleCount", StringUtil.doubleToStringForCount(saleCount, UserLoginInfo.getInstances().getCountDecimalDigits()));

                //计算销售总金额
                saleAmt = StringUtil
                        .mul(saleCount, StringUtil.strToDouble(sp));
                // Tax is recomputed from the merged amount at the default rate. For example, count
                // 2 + 3 = 5 at price 10 gives an amount of 50. With rate 13 the tax is 50 × 13 /
                // 100 = 6.5 and the after-tax amount is 56.5. taxAmtStr holds that tax figure,
                // not the sale amount.
                taxRateStr = defaultSaleTaxRate;
                double totalTaxAmt = StringUtil.mul(saleAmt, StringUtil.div(StringUtil.strToDouble(taxRateStr), 100));
                taxAmtStr = StringUtil.parseMoneyEdit( totalTaxAmt + "", BaseActivity.MoneyDecimalDigits);
                map.put("TaxAmt", taxAmtStr);
                afterTaxAmount = StringUtil.parseMoneyEdit(totalTaxAmt + saleAmt + "", BaseActivity.MoneyDecimalDigits);
                map.put("AfterTaxAmt", afterTaxAmount);

                map.put("SaleAmt", StringUtil.parseMoneyEdit(saleAmt + "", BaseActivity.MoneyDecimalDigits));

                String snManage = map.get("SNManage").toString();
                // Serials are merged only for serial-managed lines that already hold a list; the
                // new serials are appended and also added to allSnMap.
                if(snManage.equals("1") && map.containsKey("SNList")){

                    //多商品累加串号，多仓库
                    JSONArray moreSnList = data.getJSONArray("SNList");
                    JSONArray oldSnList= (JSONArray) map.get("SNList");;
                    for (int i=0;i<moreSnList.length();i++){
                        oldSnList.put(moreSnList.get(i));
                    }

                    cacheSnList(moreSnList,productId);

                }

            } else {
                Map<String, Object> map = new HashMap<String, Object>();

                Map<String, Object> curList = map;
                saleAmt = StringUtil
                        .mul(saleCount, StringUtil.strToDouble(sp));

                int SNManage = data.getInt("SNManage");
                String ProductCode = data.getString("ProductCode");
                String ProductName = data.getString("ProductName");
                String LowerPrice = data.getString("LowerPrice");
                double LowerPricesp = StringUtil.strToDouble(LowerPrice);
                String PFPrice = data.getString("PFPrice");
                String ProductForm = data.getString("ProductForm");
                String ProductUnitName = "";
                String UnitRatio  = "";
                String ProductUnit = "";

                // IsMain "0" marks a sub-unit, whose barcode, unit name, ratio and unit id come
                // from the cur-prefixed keys written by onSwitchUnitClick.
                if("0".equals(BusiUtil.getValue(data,"IsMain"))) {
                    //子单位
                    ProductUnitName = data.getString("curBarCode");
                    ProductUnit = data.getString("curUnitName");
                    UnitRatio = data.getString("curUnitRatio");
                    unitId = data.getString("curUnitId");
                } else {
                    //主单位
                    ProductUnitName = data.getString("BarCode");
                    ProductUnit = data.getString("UnitName");
                    UnitRatio = data.getString("UnitRatio");
                }


                if(StringUtil.isStringEmpty(sp)){
                    sp = "0.00";
                }

                String IsDecimal = data.getString("IsDecimal");
                String contactId = UserLoginInfo.getInstances()
                        .getContactId();
                String sobId = UserLoginInfo.getInstances().getSobId();
                String CurStoreCount = data.getString("CurStoreCount");

                double saleP = StringUtil.strToDouble(sp);
                taxRateStr = defaultSaleTaxRate;
                //计算销售总金额
                double tatalTaxAmt = StringUtil.strToDouble(taxRateStr) * saleAmt / 100;
                taxAmtStr = StringUtil.parseMoneyEdit(tatalTaxAmt
                        + "", BaseActivity.MoneyDecimalDigits);
                afterTaxAmount = StringUtil.parseMoneyEdit(tatalTaxAmt
                        + saleAmt + "", BaseActivity.MoneyDecimalDigits);
                curList.put("SNManage", SNManage + "");
                curList.put("TaxRate", taxRateStr);
                curList.put("TaxAmt", taxAmtStr);
                curList.put("AfterTaxAmt", afterTaxAmount);
                curList.put("ProductCode", ProductCode);
                // ProductUnit holds the unit id and ProductUnitName the unit's display name; the
                // other methods read them under these keys.
                curList.put("ProductUnit", unitId);
                curList.put("BarCode", ProductUnitName);
                curList.put("PFPrice", PFPrice);
                curList.put("ProductName", ProductName);
                if (StringUtil.isStringNotEmpty(priceType)) {
                    curList.put("PriceType", priceType);
                }
                curList.put("ProductForm", ProductForm);
                curList.put("ProductUnitName", ProductUnit);
                curList.put("UnitRatio", UnitRatio);
                curList.put("ProductId", productId);
                curList.put("SaleAmt", StringUtil.parseMoneyEdit( saleAmt
                        + "", BaseActivity.MoneyDecimalDigits));
                curList.put("SalePrice", StringUtil.parseMoneyEdit(sp, BaseActivity.MoneyDecimalDigits));
                curList.put("SaleCount", StringUtil.doubleToStringForCount(saleCount, UserLoginInfo.getInstances().getCountDecimalDigits()));
                curList.put("ContactId", contactId);
                curList.put("IsDecimal", IsDecimal);
                curList.put("CurStoreCount", CurStoreCount);
                curList.put("LowSalePrice", LowerPrice);
                curList.put("WarehouseId", warehouseId);
                curList.put("WarehouseName", warehouseName);

                if(data.has("SNList")){
                    curList.put("SNList", data.getJSONArray("SNList"));
                    cacheSnList(data.getJSONArray("SNList"),productId);
                }

                // With per-line discount on, the line's rate compares the price with the retail or
                // the normal wholesale price, depending on sale type.
                if(isDetailDiscountEnabled){
                    if (isRetailSale){
                        curList.put("DiscountRate",ProductUtils.computeDiscountRate(data.getString("LSPrice"),sp));
                    }else {
                        curList.put("DiscountRate",ProductUtils.computeDiscountRate(data.getString("NormalPFPrice"),sp));
                    }
                }

                curList.put("SOBId", sobId);
                if (isRetailSale) {
                    curList.put("RefPrice", data.getString("LSPrice"));
                } else {
                    curList.put("RefPrice", data.getString("NormalPFPrice"));
                }
                // The line is still added when priced below the lowest price; only a toast warns.
                if(checkSalePrice == 1 && saleP < LowerPricesp){
                    AndroidUtil.showToastMessage(this,
                            "当前商品单价低于最低销售价",1);
                }

                String specialPrice = BusiUtil.getValue(data, "SpecialPrice");
                if(StringUtil.isStringNotEmpty(specialPrice)){
                    curList.put("SpecialPrice", specialPrice);
                }
                listData.add(curList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onRestart() {
        // Pickers opened from onClick set the flag to false, so returning from them skips one
        // redraw and turns it back on.
        if(isAutoFillEnabled) {
            refreshProductList2();
        } else {
            isAutoFillEnabled = true;
        }

        super.onRestart();
    }

    void refreshProductList2() {

        // 提示原单据中已被过滤掉的商品
        if(StringUtil.isStringNotEmpty(saleId) || StringUtil.isStringNotEmpty(sourceOrderId)){
            // Filter tips show only when loading an existing bill (saleId or sourceOrderId set).
            // The flags are reset afterwards, so each tip shows once. When nothing was filtered
            // out or deleted, only the disabled-product tip can appear, and product type 51 uses
            // its own text.
            if(!hasFilteredOut && !hasDeletedProduct) {
                if(hasDisabledProducts) {
                    if(BusiUtil.getProductType() == 51) {
                        AndroidUtil.showToastMessage(SaleAddForMultiWarehouseActivity.this,getString(R.string.filter_stop_pt_tip_for_order), 1);
                    } else {
                        AndroidUtil.showToastMessage(SaleAddForMultiWarehouseActivity.this,getString(R.string.filter_stop_pt_tip), 1);
                    }
                }
            }else{
                if(hasDisabledProducts) {
                    AndroidUtil.showToastMessage(SaleAddForMultiWarehouseActivity.this,"已为您过滤原单据中停用的商品以及包含停用商品的套餐。",1);
                } else {
                    AndroidUtil.showToastMessage(SaleAddForMultiWarehouseActivity.this,"已为您过滤原单据中删除/停用的商品。",1);
                }

            }
            hasFilteredOut = false;
            hasDeletedProduct = false;
            hasDisabledProducts = false;
        }
        // With lines, the list, totals and button bar are shown, totals are recomputed and saving
        // is enabled; without lines they are hidden and saving is disabled.
        if (listData.size() > 0) {
            findViewById(R.id.listView).setVisibility(View.VISIBLE);
            findViewById(R.id.info).setVisibility(View.VISIBLE);
            findViewById(R.id.llBtn).setVisibility(View.VISIBLE);
            findViewById(R.id.ddv_warehouse).setVisibility(View.VISIBLE);
            if(StringUtil.isStringEmpty(sourceOrderId)) {
                ((TextView) (findViewById(R.id.txt_product_tip))).setText("已选" + listData.size() + "种");
                // The base-data section collapses only once per instance and only when
                // sourceOrderId is empty.
                if (!baseDataShown) {
                    findViewById(R.id.show_base_data).setVisibility(View.VISIBLE);
                    findViewById(R.id.sale_type_line).setVisibility(View.GONE);
                    findViewById(R.id.warehouse_top_line).setVisibility(View.GONE);
                    if(baseDataDropDown != null) {
                        baseDataDropDown.setFirstLineVisiable(true);
                    }
                    findViewById(R.id.base_info).setVisibility(View.GONE);

                    baseDataShown = true;
                }
            }

            // The keyboard is kept hidden after the list changes in both cases.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            refreshProductList();
            calculateMoney();
            findViewById(R.id.has_product_line).setVisibility(View.VISIBLE);
            titleBar.setBtnRightFirst(true);

        } else {
            findViewById(R.id.listView).setVisibility(View.GONE);
            findViewById(R.id.info).setVisibility(View.GONE);
            findViewById(R.id.llBtn).setVisibility(View.GONE);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            ((TextView) (findViewById(R.id.txt_product_tip))).setText("");

            findViewById(R.id.has_product_line).setVisibility(View.GONE);
            titleBar.setBtnRightFirst(false);
        }
    }
	private String refBillId;

	boolean isEditingProduct;

	/** 刷新商品列表 */
	private void refreshProductList(){
		// Rebuilds one row view per line. A row shows name, form and attributes, warehouse, price,
		// count with unit, package and special badges, and red marks for low price or short stock.
		// It also shows the back-calculation tip when the counts moved away from the source order.
		int checkRes = 0;

		lowPriceCount = 0;
		LinearLayout listView = (LinearLayout) findViewById(R.id.listView);
		
		listView.removeAllViews();
		int cout = listData.size();
		double totalCount=0d;
		int i=0;
		for(;i<cout;i++){
			View proListItem = getLayoutInflater().inflate(R.layout.bill_product_list_item, null);
			
			final Map<String,Object> data = listData.get(i);

				if(i == 0){//第一个商品
					proListItem.findViewById(R.id.top_line).setVisibility(View.GONE);
				} else {
					proListItem.findViewById(R.id.top_line).setVisibility(View.VISIBLE);
				}

				
				TextView productName = (TextView)proListItem.findViewById(R.id.productName);
				productName.setMaxWidth((int) (AndroidUtil.getScreenWidth(this)*0.75));
				if(StringUtil.isStringNotEmpty(String.valueOf(data.get("SaleRemark"))))
					proListItem.findViewById(R.id.productRemark).setVisibility(View.VISIBLE);
				
				if(data.containsKey("WarehouseId")){
					TextView tvProdwarehouse = (TextView)proListItem.findViewById(R.id.tv_product_warehouse);
					tvProdwarehouse.setVisibility(View.VISIBLE);
					// A line in the map with an empty warehouse raises the cleared-warehouse toast
					// once, when the counter reaches 1.
					if(StringUtil.isStringNotEmpty(data.get("WarehouseId").toString())){
						tvProdwarehouse.setText(data.get("WarehouseName").toString());
					}else{
						emptyWarehouseCount++;
						if(emptyWarehouseCount==1)
							AndroidUtil.showToastMessage(this, "预订商品的仓库已经清空，请选择本地仓库", Toast.LENGTH_LONG);
					}
				}
				
				String productForm = "";//规格型号
				String attr = "";
				if(data.containsKey(SaleModifyDataAdapter.PARAM_ProductForm)) {
					productForm = String.valueOf(data.get(SaleModifyDataAdapter.PARAM_ProductForm));
				}
				if(data.containsKey("PropertyList")) {
					attr = String.valueOf(BusiUtil.formatPropertyList(data.get("PropertyList").toString()));
				}
				
				// Product type 2 shows no attributes after the name.
				if(BusiUtil.getProductType() == 2)
					attr = "";

				productName.setText(String.valueOf(data.get(SaleModifyDataAdapter.PARAM_ProductName)) 
						+ (StringUtil.isStringEmpty(productForm) ? "" : "/" + productForm)
						+ (StringUtil.isStringEmpty(attr) ? "":"/" + attr)
						);
				TextView productId = (TextView)proListItem.findViewById(R.id.product_id);
				final String prdId = data.get(SaleModifyDataAdapter.PARAM_ProductId).toString();
				productId.setText(prdId);
				TextView totalAmt = (TextView)proListItem.findViewById(R.id.totalAmt);
				totalAmt.setText(StringUtil.parseMoneyView(data.get(SaleModifyDataAdapter.PARAM_SaleAmt).toString(), MoneyDecimalDigits));

				TextView price = (TextView)proListItem.findViewById(R.id.price);
				price.setText(StringUtil.parseMoneySplitView(data.get(SaleModifyDataAdapter.PARAM_SalePrice).toString(), MoneyDecimalDigits));

				double totalProCountDou = StringUtil.strToDouble(data.get(SaleModifyDataAdapter.PARAM_SaleCount).toString());
				String countstr = StringUtil.getCountByUnit(totalProCountDou,data.get(SaleModifyDataAdapter.PARAM_IsDecimal).toString(),UserLoginInfo.getInstances().getCountDecimalDigits());

				totalCount += totalProCountDou;

				// checkRes is set when any line count differs from the order count at the same
				// index; the check needs at least as many stored counts as lines.
				if(discountRateList != null && discountRateList.size() >= listData.size() && totalProCountDou != discountRateList.get(i).doubleValue()) {
					checkRes = 1;
				}
				// 数量后显示的单位
				String stockUnitName = BusiUtil.getValueFromMap(data, SaleModifyDataAdapter.PARAM_ProductUnitName);
				if(StringUtil.isStringEmpty(stockUnitName) && data.containsKey("UnitName")){
					stockUnitName = data.get("UnitName").toString();
				}

				final String ptId = BusiUtil.getValueFromMap(data, "PTId");//组合商品ID
				TextView packageId = (TextView)proListItem.findViewById(R.id.is_package_state);

				if(StringUtil.isStringNotEmpty(ptId)) {
					packageId.setVisibility(View.VISIBLE);
				} else {
					packageId.setVisibility(View.GONE);
				}

				// 特价标示
				if(BusiUtil.getProductType() == 51 && (data.containsKey("SpecialPrice") || data.containsKey("OldSpecialPrice"))){
					double SpecialPrice = BusiUtil.getValueFromMap(data, "SpecialPrice", 0d);
					double SalePrice = BusiUtil.getValueFromMap(data, "SalePrice", 0d);
					boolean isSetOldSpericalPrice = data.containsKey("OldSpecialPrice");
					double DOldSpecialPrice = BusiUtil.getValueFromMap(data, "OldSpecialPrice", 0d);

					if(StringUtil.isStringNotEmpty(BusiUtil.getValueFromMap(data, "SpecialPrice"))
							&& (SpecialPrice == SalePrice
							|| (isSetOldSpericalPrice && DOldSpecialPrice == SalePrice))){
						packageId.setVisibility(View.VISIBLE);
						packageId.setText("特价");
						packageId.setBackgroundResource(R.drawable.green_bg);

						data.put("PriceType","7");

					}else{
						if(isRetailSale){
							data.put("PriceType","1");
						}else {
							data.put("PriceType","2");
						}
					}

				}
				
				countstr += StringUtil.replaceNullStr(stockUnitName);

				TextView count = (TextView)proListItem.findViewById(R.id.count);
				count.setText(countstr);
				final int j = i;
				proListItem.findViewById(R.id.item_main).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// A tap opens the product or package editor for this row's index.
						editProduct(data,ptId,j,prdId,v);
					}
				});
				proListItem.findViewById(R.id.item_main).setOnLongClickListener(new View.OnLongClickListener(){

					@Override
					public boolean onLongClick(View view) {
						int listSize = listData.size();
						// Deleting the last line of a converted order leaves the screen instead of
						// keeping an empty bill.
						if(StringUtil.isStringNotEmpty(sourceOrderId) && listSize == 1){
							confirm("哎呀！\n已经是最后一条商品啦~删除后将返回已审核订单详情页，确定删除吗？", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									exitAndCancelTimer(dialog,which);
								}
							});
						}else{
							confirm("确定要删除该商品么？",  new DialogInterface.OnClickListener() {
		
								@Override
								public void onClick(DialogInterface dialog, int which) {
									deleteProduct(data,j,dialog,which);
								}
							});
						}
						return true;
					}

		        });
				
				// A row without LowerPrice or LowSalePrice compares against Double.MAX_VALUE.
				if(checkSalePrice == 1){// 低于最低销售价时单价标红
					double salePrice = Double.MAX_VALUE;
					if(data.containsKey("LowerPrice"))
						salePrice = StringUtil.strToDouble(data.get("LowerPrice").toString());
					else if(data.containsKey("LowSalePrice"))
						salePrice = StringUtil.strToDouble(data.get("LowSalePrice").toString());

					if(StringUtil.strToDouble(data.get("SalePrice").toString()) < salePrice){
						((TextView) proListItem.findViewById(R.id.price)).setTextColor(Color.RED);
						lowPriceCount++;
					}
				}
				
				//判断数量颜色是否为红
				if(oweState==0){
					// Short-stock rows are marked red only while negative stock is forbidden.
					if(data.containsKey("IsOverStock") && (Boolean) data.get("IsOverStock")){
						((TextView) proListItem.findViewById(R.id.count)).setTextColor(Color.RED);
					}
				}
				
				listView.addView(proListItem);
		}
		
		if(lowPriceCount > 0){
			AndroidUtil.showToastMessage(this, "单价标红的商品，低于最低销售价。", Toast.LENGTH_LONG);
		}

		FormEditText ointotalProCount = (FormEditText) findViewById(R.id.total_product_count);
		ointotalProCount.setText(StringUtil.formatCount(totalCount, UserLoginInfo.getInstances().getCountDecimalDigits()));

		//修改了任意商品销售数量（包含删除商品）均显示重算折扣额提示；
		if((checkRes != 0 || totalCount < originalTotalCount) && backCalculationAmount != 0){
			isAutoCalcDiscount = true;
			TextView tvBackCalculationTip = (TextView) findViewById(R.id.tv_back_calculation_tip);
			tvBackCalculationTip.setVisibility(View.VISIBLE);
			findViewById(R.id.view_back_calculation_filler).setVisibility(View.GONE);
			String learnMoreUrl = (BusiUtil.getProductType() != 51)?"http://help.example/pages/viewpage.action?pageId=2819667":"http://help.example/pages/viewpage.action?pageId=2819671";

			// 先创建一个待处理的字符串
			String backCalculationTag = "已重算";
			String message = backCalculationTag + "本单折扣额为各行商品在原始订单中所平摊折扣额的总和 " + "了解更多";
			SpannableString tip = new SpannableString(message);

			// 上色 "已重算"
			tip.setSpan(
					new RoundBackgroundColorSpan(
							Color.parseColor("#7A798A"),
							Color.WHITE),
					0,
					backCalculationTag.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
			);
			// The label part is drawn white on a grey rounded background.
			tip.setSpan(
					new ForegroundColorSpan(Color.WHITE),
					0,
					backCalculationTag.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
			);

			// 超链接 "了解更多"
			tip.setSpan(
					new URLSpan(learnMoreUrl),
					message.length() - 4,
					message.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
			);
			tvBackCalculationTip.setText(tip);
			tvBackCalculationTip.setMovementMethod(LinkMovementMethod.getInstance());
		}
	}

	/** 打开商品（或组合商品）编辑界面 */
	final void editProduct(Map<String,Object> data, String ptId, int position, String prdId, View view){
		// Package lines open the package editor under request 151; other lines open the product
		// editor under request 150. Both results come back to onActivityResult.
		Intent intent = new Intent();
		isEditingProduct = true;
		if(data.containsKey("SaleRemark")) {
			intent.putExtra("SaleRemark", data.get("SaleRemark").toString());
		}
		if(StringUtil.isStringNotEmpty(ptId)) {
			intent.setAction(WiseActions.saleProductPackageEdit_Action);
			intent.putExtra("PTId", ptId);
			intent.putExtra("SaleCount", data.get(SaleModifyDataAdapter.PARAM_SaleCount).toString());
			intent.putExtra("SalePrice", data.get(SaleModifyDataAdapter.PARAM_SalePrice).toString());
			intent.putExtra("TaxRate", data.get(SaleModifyDataAdapter.PARAM_TaxRate).toString());
			intent.putExtra("TaxAmt", data.get(SaleModifyDataAdapter.PARAM_TaxAmt).toString());
			intent.putExtra("ActionType", WiseActions.SaleAddForMultiWarehouse_Action);
			intent.putExtra("Position", position);
			intent.putExtra("classname", SaleAddForMultiWarehouseActivity.class.getName());
			intent.putExtra("ProductName", data.get(SaleModifyDataAdapter.PARAM_ProductName).toString());
			intent.putExtra("RefPrice", BusiUtil.getValueFromMap(data, "RefPrice"));
			intent.putExtra("PackageDetail", BusiUtil.getValueFromMap(data, "PackageDetail"));
			intent.putExtra("OweState", oweState);
			intent.putExtra("WarehouseId", BusiUtil.getValueFromMap(data, "WarehouseId"));
			intent.putExtra("IsFromOrder", StringUtil.isStringNotEmpty(sourceOrderId));
			intent.putExtra("ClientRank", clientRank);
			if(isDetailDiscountEnabled) {
				intent.putExtra("DiscountRate", BusiUtil.getValueFromMap(data, "DiscountRate"));
			}
			startActivityForResult(intent, 151);
		} else {
			// Converted orders tell the editor about the source; without a header warehouse the
			// editor skips its stock check. New sales pass the branch instead.
			if(StringUtil.isStringNotEmpty(sourceOrderId)) {
				if(StringUtil.isStringEmpty(warehouseId)) {
					intent.putExtra("IsCheckStock", false);
				}
				intent.putExtra("IsFromOrder", true);
			} else {
				intent.putExtra("BranchId", branchId);
			}
			intent.putExtra("ProductId", prdId);
			intent.putExtra("SaleCount", data.get(SaleModifyDataAdapter.PARAM_SaleCount).toString());
			intent.putExtra("SalePrice", data.get(SaleModifyDataAdapter.PARAM_SalePrice).toString());
			intent.putExtra("TaxRate", BusiUtil.getValueFromMap(data, SaleModifyDataAdapter.PARAM_TaxRate).toString());
			intent.putExtra("TaxAmt", BusiUtil.getValueFromMap(data, SaleModifyDataAdapter.PARAM_TaxAmt).toString());
			intent.putExtra("UnitId", data.get(SaleModifyDataAdapter.PARAM_ProductUnit).toString());
			String unitName = "";
			if(data.containsKey(SaleModifyDataAdapter.PARAM_ProductUnitName)) {
				unitName = data.get(SaleModifyDataAdapter.PARAM_ProductUnitName).toString();
			} else if(data.containsKey("UnitName")) {
				unitName = data.get("UnitName").toString();
			}
			intent.putExtra("UnitName", unitName);
			intent.putExtra("WarehouseId", BusiUtil.getValueFromMap(data, "WarehouseId"));
			intent.putExtra("IsDecimal", data.get(SaleModifyDataAdapter.PARAM_IsDecimal).toString());
			intent.putExtra("ActionType", WiseActions.SaleAdd_Action);
			intent.putExtra("Position", position);
			intent.putExtra("IsSaleType", isRetailSale);
			intent.putExtra("OweState", oweState);
			intent.putExtra("IsCheckSalePrice", checkSalePrice);
			if(data.containsKey("SaleRemark")) {
				intent.putExtra("SaleRemark", data.get("SaleRemark").toString());
			}
			if(isOpenSn && data.get(SaleModifyDataAdapter.PARAM_SNMANAGE).toString().equals("1")
					&& data.containsKey("SNList")) {
				JSONArray snList = (JSONArray) data.get("SNList");
				if(snList != null) {
					intent.putExtra("SNList", snList.toString());
				}
			}
			if(isRetailSale) {
				intent.putExtra("PriceType", StringUtil.replaceNullStr(BusiUtil.getValueFromMap(data, "PriceType"), "1"));
			} else {
				intent.putExtra("PriceType", StringUtil.replaceNullStr(BusiUtil.getValueFromMap(data, "PriceType"), "2"));
			}
			intent.putExtra("RefPrice", BusiUtil.getValueFromMap(data, "RefPrice"));
			intent.putExtra("ContactName", clientSpinner.getText());
			intent.putExtra("MultiWarehouseId", BusiUtil.getValueFromMap(data, "WarehouseId"));
			intent.putExtra("MultiWarehouseName", BusiUtil.getValueFromMap(data, "WarehouseName"));
			// 按商品ID+仓库ID查找订单中的销售数量
			String countKey = prdId + BusiUtil.getValueFromMap(data, "WarehouseId");
			if(pendingStoreCounts.containsKey(countKey)) {
				intent.putExtra("SaleCountInSaleOrder", pendingStoreCounts.get(countKey));
			}
			intent.putExtra("ClientRank", clientRank);
			if(isDetailDiscountEnabled) {
				intent.putExtra("DiscountRate", BusiUtil.getValueFromMap(data, "DiscountRate"));
			}
			intent.setAction(WiseActions.SaleProductEdit_Action);
			isEditingProduct = true;
			startActivityForResult(intent, 150);
		}
	}

	final void exitAndCancelTimer(DialogInterface dialog, int which){
		// Leaves the screen and stops the network timer.
		finish();
		timer.cancel();
	}

	final void deleteProduct(Map<String,Object> data, int position, DialogInterface dialog, int which){
		// Serials are released from the cache before the line is removed, since that step reads
		// the line at this index.
		if(isOpenSn && data.get(SaleModifyDataAdapter.PARAM_SNMANAGE).toString().equals("1")) {
			removeProductSnFromAllSnMap(position);
		}
		listData.remove(position);
		refreshProductList2();
	}

	/** 将该行商品已选的序列号从全部序列号集合中移除 */
	void removeProductSnFromAllSnMap(int position){
		// Each serial on the line is removed from allSnMap, when present there, so other lines'
		// pickers can offer it again.
		Map<String,Object> data = listData.get(position);
		String prdId = data.get("ProductId").toString();
		if(data.containsKey("SNList")) {
			JSONArray snList = (JSONArray) data.get("SNList");
			if(snList != null) {
				for(int i=0;i<snList.length();i++) {
					try {
						String serialId = snList.getJSONObject(i).getString("SerialId");
						boolean isInAllSnMap = false;
						if(allSnMap != null && allSnMap.containsKey(prdId)) {
							List<JSONObject> productSns = allSnMap.get(prdId);
							for(int j=0;j<productSns.size();j++) {
								if(productSns.get(j).getString("SerialId").equals(serialId)) {
									isInAllSnMap = true;
									break;
								}
							}
						}
						if(isInAllSnMap) {
							removeSnFromAllSnMap(prdId, serialId);
						}
					} catch (JSONException e) {
						ThrowableExtension.printStackTrace(e);
					}
				}
			}
		}
	}

	/** 计算并显示税额 */
	void refreshRateAmount(){
		// With sale tax on, sums each line's tax scaled by the header discount and shows the
		// total; with tax off, the tax row is hidden.
		if(1 == isOpenSaleTaxRate) {
			double rateAmt = 0d;
			String discountRateStr = ((FormEditText) findViewById(R.id.discountRate)).getText().toString();
			int c = listData.size();
			for(int i = 0;i<c;i++){
				Map<String, Object> data = listData.get(i);
				String saleAmt = StringUtil.objectToDoubleString(data.get(SaleModifyDataAdapter.PARAM_SaleAmt));
				String taxRate = StringUtil.objectToDoubleString(data.get(SaleModifyDataAdapter.PARAM_TaxRate));
				double saleAmtDou = StringUtil.strToDouble(saleAmt);
				double taxAmt = StringUtil.strToDouble(taxRate) * saleAmtDou / 100;
				if(isDiscountRate) {
					// Rate mode scales each tax by the rate: tax 13 at 90 gives 11.7. A
					// non-numeric rate adds the full tax.
					rateAmt = StringUtil.isInputNumberAllowZero(discountRateStr)
							? taxAmt * StringUtil.strToDouble(discountRateStr).doubleValue() / 100 + rateAmt
							: taxAmt + rateAmt;
				} else if(StringUtil.isInputNumberAllowZero(discountRateStr)) {
					// saleTotalAmt is the untaxed total set by calculateMoney, so this method must
					// run after it. A zero total adds no tax in amount mode.
					double totalSaleAmt = StringUtil.strToDouble(saleTotalAmt);
					if(totalSaleAmt != 0) {
						// Example: total 200, discount 20, line tax 26 gives 26 × 180 / 200 =
						// 23.4.
						rateAmt = taxAmt * ((totalSaleAmt - StringUtil.strToDouble(discountRateStr)) / totalSaleAmt) + rateAmt;
					}
				} else if(StringUtil.strToDouble(saleTotalAmt).doubleValue() != 0) {
					rateAmt = taxAmt + rateAmt;
				}
			}
			findViewById(R.id.rateAmt).setVisibility(View.VISIBLE);
			findViewById(R.id.rateAmt_line).setVisibility(View.VISIBLE);
			((FormEditText) findViewById(R.id.rateAmt)).setText(StringUtil.parseMoneyEdit("" + rateAmt, BaseActivity.MoneyDecimalDigits));
		} else {
			findViewById(R.id.rateAmt).setVisibility(View.GONE);
			findViewById(R.id.rateAmt_line).setVisibility(View.GONE);
		}
	}

	public void calculateMoney(){
		// Sums untaxed amounts and amounts with tax: lines of 100 at 13 and 50 at 0 give 150
		// untaxed and 163 with tax. The taxed total becomes beforeDiscountAmt, which the discount
		// is applied to.
		Double totalSaleAmt = 0d;//总售价
		Double totalFinalAmt = 0d;//含税总额
		int c = listData.size();
		for(int i = 0;i<c;i++){
			Map<String, Object> data = listData.get(i);
			String saleAmt = String.valueOf(data.get(SaleModifyDataAdapter.PARAM_SaleAmt));
			String taxRate = String.valueOf(data.get(SaleModifyDataAdapter.PARAM_TaxRate));
			totalFinalAmt += StringUtil.strToDouble(saleAmt) + (StringUtil.strToDouble(saleAmt) * StringUtil.strToDouble(taxRate))/100;
			totalSaleAmt += StringUtil.strToDouble(saleAmt);
		}

		// afterTaxTotalAmt receives the formatted tax-inclusive total, and saleTotalAmt receives
		// the untaxed total.
		afterTaxTotalAmt = StringUtil.parseMoneyEdit("" + totalFinalAmt, BaseActivity.MoneyDecimalDigits);
		saleTotalAmt = StringUtil.parseMoneyEdit("" + totalSaleAmt, BaseActivity.MoneyDecimalDigits);
		beforeDiscountAmt = afterTaxTotalAmt;

		((FormEditText)findViewById(R.id.saleAmt)).setText(saleTotalAmt);


		// calculate runs before refreshRateAmount and after saleTotalAmt is set, since the tax step
		// reads saleTotalAmt.
		calculate();
		refreshRateAmount();
	}
	
	public void calculate(){
		// The discount and payable amount are computed before the deposit step, which reads the
		// payable amount.
		recalcDiscountAndPay();
		applyDeposit();
	}
	boolean enabledFlag;
	boolean checkedFlag;
	private String savedValue;
	private String cachedValue;
	private JSONObject cachedJson;
	private String beforeDiscountAmt;//应收金额（折扣前）

	/**
	 * Sets the payable amount from the discount field. In rate mode the field is a percentage of
	 * beforeDiscountAmt: 90 on 200.00 gives 180.00. In amount mode it is an amount off
	 * saleTotalAmt, turned into a ratio and applied to beforeDiscountAmt: 20 off 200 gives 0.9, so
	 * 180.00.
	 */
	private void recalcDiscountAndPay() {
		// Reads the discount field, whose text is a rate or an amount depending on isDiscountRate.
		String discountAmt = ((FormEditText)findViewById(R.id.discountRate)).getText();
		Double needPay = 0.00d;
		double discountRate = 0.00d;
		if(isDiscountRate){//折扣
			//使用应收金额（折扣前）计算折扣优惠
			needPay = StringUtil.strToDouble(discountAmt) * StringUtil.strToDouble(beforeDiscountAmt) / 100.0;
		}else{//优惠金额
			// A zero untaxed total leaves the ratio at 1, so no amount discount applies.
			if(StringUtil.strToDouble(saleTotalAmt) != 0){
				// Right after switching to amount mode, one pass only resets the flag and leaves
				// the typed amount alone.
				if(!isDiscountAmount && !isDiscountEditing){
					isDiscountAmount = true;
				}else if(isAutoCalcDiscount && !isDiscountEditing){
					//按实际出库金额重新计算优惠金额
					boolean flag = false;
					double saleCount = 0;
					int mSaleCount = 0;
					double originalNoReturnCount;
					double price = 0;
					double originalOutAmt = 0;
					for(Map<String, Object> map : listData){
						saleCount = (Double.parseDouble(map.get("SaleCount").toString()));
						mSaleCount += saleCount;
						originalNoReturnCount = (double) map.get("OriginalNoReturnCount");
						price = (double) map.get("OriginalPrice");
						if(saleCount != originalNoReturnCount)
							flag = true;
						double minCount = Math.min(saleCount, originalNoReturnCount);
						originalOutAmt = DoubleUtil.add(originalOutAmt,DoubleUtil.mul(price, minCount));
					}
					needPay = DoubleUtil.mul(originalOutAmt, discountRatio);
					if(!flag && originalTotalCount == mSaleCount){
						needPay = fixedTotalAmt;
					}
					discountAmt = DoubleUtil.getPriceStr(needPay,UserLoginInfo.getInstances().getPriceDecimalDigits());
					// The watcher is switched off during the write so the field change does not
					// start another calculation.
					isDiscountWatchEnabled = false;
					((FormEditText)findViewById(R.id.discountRate)).setText(discountAmt);
					isDiscountWatchEnabled = true;
				}
				discountRate = StringUtil.div(StringUtil.sub(StringUtil.strToDouble(saleTotalAmt),StringUtil.strToDouble(discountAmt)),StringUtil.strToDouble(saleTotalAmt));
			}else{
				discountRate = 1;
			}
			// An amount above the untaxed total or below zero is reset to 0.00 with a toast, and
			// the ratio becomes 1.
			if(discountRate > 1 || discountRate < 0){
				((FormEditText)findViewById(R.id.discountRate)).setText("0.00");
				showToastMessage("折扣额不能大于合计金额");
				discountRate = 1;
			}
			needPay = StringUtil.mul(StringUtil.strToDouble(beforeDiscountAmt), discountRate);
		}
		// Other charges are added after the discount: 180 + 5 = 185.
		needPay += StringUtil.strToDouble(extraAmtEdit.getText());
		String priceStr = StringUtil.parseMoneyEdit(""+needPay,BaseActivity.MoneyDecimalDigits);
		// With rounding on, the payable fields get the rounded amount and the fraction field the
		// remainder.
		if(UserLoginInfo.getInstances().getOddProcess() != 0){//开启抹零
			FormEditText formEditText = (FormEditText)findViewById(R.id.fet_fraction_amt);
			String oddAmt = splitOddAmount(priceStr)[1];
			formEditText.setText(oddAmt);
			formEditText.setVisibility(View.VISIBLE);
			busiNoEdit.setText(splitOddAmount(priceStr)[0]);//实付金额
			((FormEditText)findViewById(R.id.txt_shouldPayAmt)).setText(splitOddAmount(priceStr)[0]);//应付金额
		}else {
			busiNoEdit.setText(priceStr);//实付金额
			((FormEditText)findViewById(R.id.txt_shouldPayAmt)).setText(priceStr);//应付金额

		}
	}
	private void applyDeposit() {
		// Deducts the remaining deposit from the payable amount. 185 with 50 deposit gives a
		// deduction of 50 and 135 to pay; 30 with 50 deposit gives a deduction of 30 and 0 to pay.
		String payAmtStr = busiNoEdit.getText();
		if(depositAmt > 0){
			double payAmt = StringUtil.strToDouble(payAmtStr);
			double balanceAmt = payAmt - depositAmt;
			if(balanceAmt >= 0){
				((FormEditText)findViewById(R.id.fet_deductDeposit)).setText(
						StringUtil.parseMoneyEdit(StringUtil.doubleToStr(depositAmt, MoneyDecimalDigits)
								, MoneyDecimalDigits));
				payAmtStr = StringUtil.parseMoneyEdit(StringUtil.doubleToStr(balanceAmt, MoneyDecimalDigits)
						, MoneyDecimalDigits);
			}else{
				((FormEditText)findViewById(R.id.fet_deductDeposit)).setText(
						payAmtStr);
				payAmtStr = StringUtil.parseMoneyEdit("0",MoneyDecimalDigits);
			}
		}
		// Account types 1 and 2 lock the paid field to the computed amount.
		if("1".equals(accountType) || "2".equals(accountType)){
			payAmtEdit.setText(payAmtStr);	
			payAmtEdit.setState(false, true);
		}else{
			// Until the user has typed a paid amount, the field is filled with the payable amount,
			// or left empty when auto-complete is off; after typing, the user's value is kept.
			if(!isCouponApplied){
				if(isAutoFill)
					payAmtEdit.setText(payAmtStr);//已收金额
				else
					payAmtEdit.setText("");
			}else {
				payAmtEdit.setText(payAmtEdit.getText());
			}
			payAmtEdit.setState(true, true);
		}
		payAmtEdit.getText();
	}

	//按抹零方式拆分金额：[0]为处理后金额，[1]为抹零金额
	private String[] splitOddAmount(String total) {
		// amt[1] is total minus amt[0], so when 185.67 is rounded to 185.00 the fraction field
		// gets 0.67. Modes outside 1 to 4 set no rounded amount.
		String[] amt = new String[2];
		int oddProcess = UserLoginInfo.getInstances().getOddProcess();
		//金额处理方式
		//0:不抹零；1:抹到角；2:抹到元；3：四舍五入到角；4：四舍五入到元
		if(oddProcess == 0){
			amt[0] = total;
			amt[1] = DoubleUtil.getPriceStr(0,UserLoginInfo.getInstances().getPriceDecimalDigits());
		} else{
			if(oddProcess == 1){
				amt[0] = DoubleUtil.getPriceStr(DoubleUtil.eraseOdd(total, 1),UserLoginInfo.getInstances().getPriceDecimalDigits());
			} else if(oddProcess == 2){
				amt[0] = DoubleUtil.getPriceStr(DoubleUtil.eraseOdd(total, 0),UserLoginInfo.getInstances().getPriceDecimalDigits());
			} else if(oddProcess == 3){
				amt[0] = DoubleUtil.getPriceStr(DoubleUtil.round(total,1),UserLoginInfo.getInstances().getPriceDecimalDigits());
			} else if(oddProcess == 4){
				amt[0] = DoubleUtil.getPriceStr(DoubleUtil.round(total,0),UserLoginInfo.getInstances().getPriceDecimalDigits());
			}
			amt[1] = DoubleUtil.getPriceStr(DoubleUtil.sub(total, amt[0]),UserLoginInfo.getInstances().getPriceDecimalDigits());
		}

		return amt;
	}
	
	/*************************返回键弹出确认框 start*************************/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes an open payment popup first, then warns while a payment state is pending,
		// and otherwise asks before discarding the bill.
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (paymentPopup != null && paymentPopup.isShowing()) {
				setBackgroundAlpha(1.0f);
				paymentPopup.dismiss();
				flag = true;
			}else if(isPayStatusPending){
				confirm("尚未获取到支付状态，返回后您可在销售历史中查询。确定返回？", this::exitActivity);
				flag = true;
			}else{
				confirmExit(false);
				flag = true;
			}
		} else
			flag = super.onKeyDown(keyCode, event);
		return flag;
	}
	
	final void exitActivity(DialogInterface dialog, int which){
		// Leaving while a payment is pending does not cancel it.
		this.finish();//关闭activity
	}
	
	void confirmExit(boolean backToSaleList){
		// With lines, the user must confirm; an empty bill closes at once and the list is cleared.
		if(listData.size() > 0)
			confirm("您的数据未保存，确定离开?", "确定","取消",
					(dialog, which) -> handleExitChoice(backToSaleList, dialog, which),
					SaleAddForMultiWarehouseActivity::onExitCanceled);
		else{
			this.finish();//关闭activity
			listData.clear();
		}
	}

	final void handleExitChoice(boolean backToSaleList, DialogInterface dialog, int which){
		// Discarding clears the lines and drops the whole serial cache before closing.
		if(backToSaleList){
			backToSaleList();
		}else{
			listData.clear();
			allSnMap = null;
			this.finish();//关闭activity
		}
	}

	/**
	 * Cancelling the exit prompt leaves the bill as it is.
	 */
	static final void onExitCanceled(DialogInterface dialog, int which) {
	}

	boolean checkClientInput() {
		// Blocks adding products until the warehouse list has arrived and a client is entered;
		// each case has its own toast.
		if(!StringUtil.isStringNotEmpty(clientSpinner.getText()) || productArray == null){
			if(productArray == null)
				Toast.makeText(baseAct, "正在查询仓库列表，请等待", Toast.LENGTH_LONG).show();
			else
				Toast.makeText(baseAct, "请先输入/选择客户信息", Toast.LENGTH_LONG).show();
			return false;
		}
		return true;
	}

	private void fillPriceTypes(){
		// Reprices every non-package line in order of preference: special price (7), recent price
		// when the client is still the original one (3), rank 1–3 level price (99), then the
		// retail or wholesale price (1 or 2). Amounts are recomputed: 3 × 20 at 13 gives 60, 7.8
		// and 67.8.
		if(listData != null && listData.size() > 0){
			int size = listData.size();
			for(int i = 0; i < size; i++){
				Map<String, Object> map = listData.get(i);
				if (map.containsKey("PTId") && StringUtil.isStringNotEmpty(map.get("PTId").toString())){
					continue;
				}
				double saleCount = StringUtil.strToDouble(BusiUtil.getValueFromMap(map, "SaleCount"));
				int priceType = 0;
				double salePrice = 0;
				String refPrice;
				if (map.containsKey("SpecialPrice")){
					salePrice = StringUtil.strToDouble(BusiUtil.getValueFromMap(map, "SpecialPrice"));
					priceType = 7;
				}else if(map.containsKey("NearPrice") && clientName.equals(clientSpinner.getText())){
					salePrice = StringUtil.strToDouble(BusiUtil.getValueFromMap(map, "NearPrice"));
					priceType = 3;
				}else if(clientRank.equals("1") && map.containsKey("PFPrice1") && StringUtil.isStringNotEmpty(BusiUtil.getValueFromMap(map, "PFPrice1"))){
					salePrice = StringUtil.strToDouble(BusiUtil.getValueFromMap(map, "PFPrice1"));
					priceType = 99;
				}else if(clientRank.equals("2") && map.containsKey("PFPrice2") && StringUtil.isStringNotEmpty(BusiUtil.getValueFromMap(map, "PFPrice2"))){
					salePrice = StringUtil.strToDouble(BusiUtil.getValueFromMap(map, "PFPrice2"));
					priceType = 99;
				}else if(clientRank.equals("3") && map.containsKey("PFPrice3") && StringUtil.isStringNotEmpty(BusiUtil.getValueFromMap(map, "PFPrice3"))){
					salePrice = StringUtil.strToDouble(BusiUtil.getValueFromMap(map, "PFPrice3"));
					priceType = 99;
				}else if (isRetailSale){
					if(map.containsKey("ProductSalePrice"))//最新销售价格
						salePrice =  StringUtil.strToDouble(BusiUtil.getValueFromMap(map, "ProductSalePrice"));
					else
						salePrice =  StringUtil.strToDouble(BusiUtil.getValueFromMap(map, "RefPrice"));
					priceType = 1;
				}else{
					if(map.containsKey("PFPrice")){
						salePrice = StringUtil.strToDouble(BusiUtil.getValueFromMap(map, "PFPrice"));
					}else{
						salePrice = StringUtil.strToDouble(BusiUtil.getValueFromMap(map, "RefPrice"));
					}
					priceType = 2;
				}
				if(isRetailSale){
					refPrice = BusiUtil.getValueFromMap(map, "ProductSalePrice");
				}else {
					refPrice = BusiUtil.getValueFromMap(map, "PFPrice");
				}

				double sumPrice = StringUtil.mul(saleCount, salePrice);
				double taxRate = StringUtil.div(StringUtil.strToDouble(BusiUtil.getValueFromMap(map, "TaxRate")),100);
				double taxAmount = StringUtil.mul(sumPrice, taxRate);
				double sumTaxPrice = StringUtil.add(sumPrice,taxAmount);
				map.put("PriceType", priceType + "");
				// A zero reference price gives a rate of 100.00 instead of dividing by zero.
				if (isDetailDiscountEnabled) {
					if (StringUtil.strToDouble(refPrice) == 0) {
						map.put("DiscountRate", "100.00");
					} else
						map.put("DiscountRate", DoubleUtil.getPriceStr(DoubleUtil.mul(DoubleUtil.div(salePrice, StringUtil.strToDouble(refPrice)), 100), 2));
				}
				map.put("SalePrice", salePrice + "");
				map.put("RefPrice", refPrice + "");
				map.put("SaleAmt", sumPrice + "");
				map.put("TaxAmt", taxAmount + "");
				map.put("AfterTaxAmt", sumTaxPrice + "");
			}

		}
	}

	private void showSaleTypeInfo() {
		// Opens the collapsed base-info section: the sale type is shown as text and the bill
		// number becomes read-only.
		findViewById(R.id.show_base_data).setVisibility(View.GONE);
		baseDataDropDown.setDisable(false);
		baseDataDropDown.setClickable(false);
		clientSpinner.showLine(true);
		billNoField.setState(false, false);
		billNoField.setVisibility(View.VISIBLE);
		findViewById(R.id.busi_no_line).setVisibility(View.VISIBLE);
		findViewById(R.id.base_info).setVisibility(View.VISIBLE);
		findViewById(R.id.sale_type_img).setVisibility(View.GONE);
		TextView saleTypeStr = (TextView)findViewById(R.id.sale_type_str);
		saleTypeStr.setVisibility(View.VISIBLE);
		TextView saleTypeTv = (TextView)findViewById(R.id.sale_type);
		saleTypeStr.setTextColor(getResources().getColor(R.color.detail_content));
		saleTypeTv.setTextColor(getResources().getColor(R.color.detail_label));
		if (isRetailSale){
			saleTypeStr.setText("零售");
		}else{
			saleTypeStr.setText("批发");
		}
	}

	private void openProductSelect() {
		// Opens the product picker under request 4. The result sets needReloadProducts and
		// re-checks warehouse rights in onActivityResult.
		snJSONArrayPerMerchandise = null;
		taxRateStr = defaultSaleTaxRate;
		Intent intent = new Intent();
		intent.setAction(WiseActions.SaleSelectProduct_Action);
		intent.putExtra("product_state", "1");
		intent.putExtra("class", SaleAddActivity.class.getName());
		intent.putExtra("IsMultiWarehouse",true);
		intent.putExtra("WarehouseList",productArray.toString());
		intent.putExtra("WarehouseId",warehouseId);
		intent.putExtra("WarehouseName", warehouseName);
		intent.putExtra("BranchId", branchId);
		intent.putExtra("BranchName", branchName);
		intent.putExtra("taxRateStr", taxRateStr);
		intent.putExtra("IsSaleType", isRetailSale);
		intent.putExtra("OweState",oweState);//欠款状态
		intent.putExtra("IsCheckSalePrice",checkSalePrice);
		intent.putExtra("ContactName", clientSpinner.getText());
		intent.putExtra("ClientName", clientNameView.getText().toString());
		intent.putExtra("ClientRank",clientRank);
		intent.putExtra("IsOpenSaleDetailDiscount",isDetailDiscountEnabled);
		this.startActivityForResult(intent, 4);
	}

	private void checkClientThenNext(String clientName, int step) {
		// Looks the client up by name before step 1 (products), 2 (scan) or 3 (sale type). An
		// unknown client proceeds straight away. A client linked to another salesman is refused
		// for users who cannot view other clients' records; otherwise the linked salesman is
		// applied first.
		clientBusiUserUtil.queryClientInfoByName(clientName, new SuccessCallBack() {
			@Override
			public void onSuccess(JSONObject jo) throws JSONException {
				if (!jo.getJSONObject("Data").getBoolean("ClientIsExist")) {
					next(step);
					clientBusiUserUtil.reset();
				} else {
					clientBusiUserUtil.setData(jo.getJSONObject("Data"));
					// 没有权限查看其他人的客户
					if (!BusiUtil.getBasePerm(BusiUtil.Perm_LookOtherClient) &&
							clientBusiUserUtil.hasUser() &&
							!clientBusiUserUtil.isNowUser()) {
						alert( "您暂无权限为该客户开单");
						clientBusiUserUtil.reset();
					} else {
						setDefaultSalesUser();
						next(step);
					}
				}
			}

			private void next(int step) {
				if (step == 1) {
					openProductSelect();
				} else if (step == 2) {
					startContinuousScan();
				} else if (step == 3) {
					toggleSaleType();
				}
			}
		});
	}

	private void validateClientAndSave(String clientName) {
		// A salesman is required. The typed client is then looked up: an unknown client, a client
		// without a linked salesman, or one linked to the current user is saved directly, the last
		// after resetting the salesman.
		if (StringUtil.isStringEmpty(salesmanDropDown.getText())) {
			showToastMessage("请选择经手人");
			return;
		}
		clientBusiUserUtil.queryClientInfoByName(clientName, jo -> {
			if (!jo.getJSONObject("Data").getBoolean("ClientIsExist")) {//客户不存在
				clientBusiUserUtil.reset();
				saveService();
				return;
			}
			clientBusiUserUtil.setData(jo.getJSONObject("Data"));

			if (!clientBusiUserUtil.hasUser()) {
				clientBusiUserUtil.reset();
				saveService();
			} else if (clientBusiUserUtil.isNowUser()) {
				setDefaultSalesUser();
				saveService();
			} else if (!BusiUtil.getBasePerm(BusiUtil.Perm_LookOtherClient)) {// 没有权限查看其他人的客户
				// The refusal alert clears the salesman on dismiss, and the client data is reset.
				alert( "您暂无权限为该客户开单", this::clearSalesman);
				clientBusiUserUtil.reset();
			} else {
				// 客户关联的业务员不是当前用户，需判断该业务员的出库仓库权限
				AsyncRequestUtil.getInstance(this).request(r -> {
					if (!allWarehousePermitted(r.getJSONArray("Data"))) {
						String clientName1 = clientSpinner.getText();
						String originUser = clientBusiUserUtil.getClientBusiUserName();
						alert( String.format("该单经手人已为您更改成【%s】关联的业务员【%s】，该员工无对应出库仓库权限，不可开单。", clientName1, originUser));
						setDefaultSalesUser();
						return;
					}
					if (clientBusiUserUtil.isSameUser(salesmanDropDown.getSelectValue())) {
						saveService();
					} else {
						setDefaultSalesUser();
						String clientName1 = clientSpinner.getText();
						String originUser = clientBusiUserUtil.getClientBusiUserName();
						confirm(String.format("该单经手人已为您更改成【%s】关联的业务员【%s】，不可更改",
								clientName1, originUser), this::saveOnConfirm);
					}
				}, buildWarehousePermParams(), APPUrl.URL_SaleOrder_isUserHasWarehousePerm);
			}
		});

	}

	final void saveOnConfirm(DialogInterface dialog, int which) {
		// Saving continues after the user accepts the salesman change.
		saveService();
	}

	final void clearSalesman(DialogInterface dialog, int which) {
		// Empties the salesman after the refusal alert.
		salesUserId = "";
		salesmanDropDown.setText(salesUserId, "");
	}

	private JSONObject buildWarehousePermParams() {
		// Collects the distinct non-empty warehouses of the lines with the linked salesman's id
		// for the rights request.
		Set<String> set = new HashSet<>();
		for (Map<String, Object> map : listData) {
			String warehouseId = map.get("WarehouseId").toString();
			if (!StringUtil.isStringNotEmpty(warehouseId)) continue;
			set.add(warehouseId);
		}

		Iterator<String> it = set.iterator();
		JSONObject params = new JSONObject();
		try {
			JSONArray ids = new JSONArray();
			while (it.hasNext()) {
				ids.put(new JSONObject().put("WarehouseId", it.next()));
			}
			params.put("UserId", clientBusiUserUtil.getClientBusiUserId());
			params.put("WarehouseIds", ids);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params;
	}

	private boolean allWarehousePermitted(JSONArray ids) throws JSONException {
		// Returns false at the first entry whose Perm is false; an empty array gives true.
		for (int i = 0; i < ids.length(); i++) {
			if (!ids.getJSONObject(i).getBoolean("Perm")) {
				return false;
			}
		}
		return true;
	}
    private FormEditText saleTime;
    private JSONObject saleDetail;
    JSONObject resultData;
    private boolean isCopy;
    private String contactId;
    private String remarkText;
    boolean isLoaded;

    /**
     * Handles taps on the form's buttons. Pickers opened here set isAutoFillEnabled to false so
     * onRestart skips one redraw.
     */
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.product_model_btn:
                if (checkClientInput()) {
                    Intent it = new Intent();
                    it.putExtra("Type", "1");
                    it.putExtra("OweState", oweState);
                    it.putExtra("WarehouseId", warehouseId);
                    it.putExtra("IsSaleType", isRetailSale);
                    it.setAction(WiseActions.MerchandiseModelSelectList_Action);
                    // The model selector returns under request 1000, and onActivityResult redraws
                    // on result 1.
                    startActivityForResult(it, 1000);
                }
                break;
            case R.id.code_btn:
                scanCode();
                break;
            case R.id.add_product:
                addProduct();
                break;
            case R.id.account:
                Intent it2 = new Intent();
                it2.putExtra("SelectedId", accountId);
                it2.putExtra("SelectType", "1");
                it2.putExtra("BranchId", branchId);
                it2.putExtra("ActionType", "2");
                // IsPayEndDate tells the account picker that mobile payment has expired, which is
                // the case when payEndState is 3.
                it2.putExtra("IsPayEndDate", payEndState == 3); // 收款
                it2.putExtra("ClassType", WiseActions.SaleAdd_Action);
                it2.setAction(WiseActions.CommonHasHeadSelect_Action);
                startActivityForResult(it2, 2);
                isAutoFillEnabled = false;
                break;
            case R.id.warehouse:
                Intent it1 = new Intent();
                it1.putExtra("SelectedId", warehouseId);
                it1.putExtra("ActionType", "1");
                if (BusiUtil.getProductType() == 1 && StringUtil.isStringNotEmpty(sourceOrderId))
                    it1.putExtra("BranchId", branchId);
                it1.putExtra("ClassType", WiseActions.SaleAdd_Action);
                it1.setAction(WiseActions.CommonHasHeadSelect_Action);
                startActivityForResult(it1, 1);
                isAutoFillEnabled = false;
                break;
            case R.id.more_btn:
                Button btn = (Button) findViewById(R.id.more_btn);
                ((LinearLayout) findViewById(R.id.more_info)).setVisibility(View.VISIBLE);
                btn.setVisibility(View.GONE);
                break;
            case R.id.show_base_data:
                showSaleTypeInfo();
                break;
            case R.id.saleUser:
                // A client with a linked salesman does not open the picker. The linked salesman's
                // rights are checked only when no salesman is set.
                if(clientBusiUserUtil.hasUser()){
                    if (StringUtil.isStringEmpty(salesUserId)) checkUserWarehousePerm();
                    break;
                }
                Intent it3 = new Intent();
                it3.putExtra("SelectedId", salesmanDropDown.getSelectValue());
                it3.putExtra("ActionType", "3");
                it3.putExtra("SelectType", "1");
                it3.putExtra("BranchId", branchId);
                it3.putExtra("WarehouseId", getWarehouseIds());
                it3.putExtra("IsEmployee", isEmployee);
                it3.putExtra("VerifyWarehousePerm", salesmanDropDown.getVerifyWarehousePerm());
                it3.putExtra("ClassType", WiseActions.SaleAdd_Action);
                it3.putExtra("ShowLookOther", true);
                if (2 == BusiUtil.getProductType()) {
                    it3.setAction(WiseActions.CommonHasHeadSelect_Action);
                } else {
                    it3.setAction(WiseActions.SelectOperaterList_Action);
                }
                startActivityForResult(it3, 3);
                isAutoFillEnabled = false;
                break;
            case R.id.sale_type_img:
                onSaleTypeClick();
                break;
            case R.id.discount_type_img:
                ImageView discountTypeImg = (ImageView) findViewById(R.id.discount_type_img);
                FormEditText text = (FormEditText) findViewById(R.id.discountRate);
                // Switching modes resets the field to 0.00 or 100 and stores the choice for this
                // user. Entering amount mode also clears isDiscountAmount so the first pass leaves
                // the amount alone.
                if (isDiscountRate) {// 折扣率切成折扣额
                    text.setLabel("折扣额（元）");
                    text.setIsInputMoney(true);
                    isDiscountRate = false;
                    discountTypeImg.setImageResource(R.drawable.icon_discount_amt);
                    text.setText("0.00");

                    isDiscountAmount = false;
                } else {// 折扣额切成率
                    text.setLabel("折扣率（%）");
                    isDiscountRate = true;
                    text.setText("100");
                    text.setIsInputMoney(false);
                    discountTypeImg.setImageResource(R.drawable.icon_discount_rate);
                    text.setText("100");

                }
                getSharedPreferences(APPConstants.SharedPreferences_URL, Context.MODE_PRIVATE)
                .edit().putBoolean(discountTypeKeyPrefix + loginName, isDiscountRate).commit();
                calculate();
                refreshRateAmount();
                break;
            case R.id.send_image:
                ImageView sendImage = (ImageView) findViewById(R.id.send_image);
                if (hasSendInfo) {
                    hasSendInfo = false;
                    sendImage.setImageResource(R.drawable.unable);
                    findViewById(R.id.send_info_ll).setVisibility(View.GONE);
                    findViewById(R.id.send_address_ll).setVisibility(View.GONE);
                } else {
                    hasSendInfo = true;
                    sendImage.setImageResource(R.drawable.able);
                    findViewById(R.id.send_info_ll).setVisibility(View.VISIBLE);
                    findViewById(R.id.send_address_ll).setVisibility(View.VISIBLE);
                }
                // The delivery switch is stored per user and restored by initViews for new sales.
                getSharedPreferences(APPConstants.SharedPreferences_URL, Context.MODE_PRIVATE)
                        .edit().putBoolean(openSendKey + loginName, hasSendInfo).commit();
                calculate();
                refreshRateAmount();
                break;
            default:
                break;
        }
    }

    private void onSaleTypeClick() {
        // When the client has no linked salesman, the client is checked first and the type is
        // switched afterwards.
        if(needsWarehouseSelect()){
            checkClientThenNext(clientSpinner.getText(),3);
        } else {
            toggleSaleType();
        }
    }

    // 切换零售/批发，并按新的价格类型刷新商品价格
    private void toggleSaleType() {
        // Flips retail and wholesale. Without permission for the new price type, the icon changes
        // but prices stay as they are. A converted order fetches recent prices for every line and
        // reprices them once all answers are in; other bills only recalculate.
        ImageView saleTypeImg = (ImageView) findViewById(R.id.sale_type_img);
        if (isRetailSale) {
            isRetailSale = false;
            saleTypeImg.setImageResource(R.drawable.icon_sale_type_pf);
        } else {
            isRetailSale = true;
            saleTypeImg.setImageResource(R.drawable.icon_sale_type_sale);
        }
        if(isRetailSale && !BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice) ||
                (!isRetailSale && !BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice))){
            return;
        }
        if(StringUtil.isStringNotEmpty(sourceOrderId)){
            activeTaskCount = 0;
            for (Map<String,Object> map : listData) {
                requestNearPrice(map, response -> {
                    final JSONArray nearPriceArray = response.getJSONArray("Data");
                    fillNearPrices(map,nearPriceArray);
                    activeTaskCount++;
                    // The count reaches the list size only once every line's answer has been
                    // handled.
                    if (listData.size() == activeTaskCount) {
                        fillPriceTypes();
                        refreshProductList2();
                    }
                });
            }
        }else{
            calculate();
        }
    }

    private void fillNearPrices(Map<String,Object> map,JSONArray nearPriceArray ){
        // Type 7 supplies the special price, type 6 the recent price and type 99 the rank price
        // together with the client rank. Absent types remove the old keys.
        String rPrice = "",vPrice = "",pPrice="",nPrice = "";
        for(int i=0;i<nearPriceArray.length();i++){
            try {
                JSONObject nearPriceObject = nearPriceArray.getJSONObject(i);
                if(nearPriceObject.getInt("Type") == 7){
                    rPrice = BusiUtil.getValue(nearPriceObject,"Price");
                }else if(nearPriceObject.getInt("Type") == 6){
                    vPrice = BusiUtil.getValue(nearPriceObject,"Price");
                }else if(nearPriceObject.getInt("Type") == 99){
                    nPrice=BusiUtil.getValue(nearPriceObject,"Price");
                    pPrice = BusiUtil.getValue(nearPriceObject,"ClientRank"); //客户等级
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if(StringUtil.isStringNotEmpty(vPrice)){
            map.put("NearPrice",vPrice);
        }else {
            map.remove("NearPrice");
        }

        if (StringUtil.isStringNotEmpty(rPrice)) {
            map.put("SpecialPrice", rPrice);
        }else{
            map.remove("SpecialPrice");
        }

        // clientRank takes the answer's rank, even when that rank is empty.
        clientRank = pPrice;
        if (StringUtil.isStringNotEmpty(pPrice) && !pPrice.equals("0")) {
            switch (pPrice) {
                case "1":
                    map.put("PFPrice1", nPrice);
                    break;
                case "2":
                    map.put("PFPrice2", nPrice);
                    break;
                case "3":
                    map.put("PFPrice3", nPrice);
                    break;
                default:
            }
        }
    }

    private void requestNearPrice(Map<String,Object> map,SuccessCallBack successCallBack){
        // Asks for this line's recent prices for the current client and branch; the answer goes to
        // the given callback.
        JSONObject obj = new JSONObject();
        try {
            obj.put("Type", "1");
            obj.put("ProductUnit", map.get("ProductUnit"));
            obj.put("ProductId", map.get("ProductId"));
            obj.put("CSName", clientSpinner.getText());
            obj.put("BranchId", branchId);
        }catch (JSONException e){
            e.printStackTrace();
        }

        AsyncRequestUtil.getInstance(this).request(successCallBack, obj, APPUrl.URL_queryProductNearPrice);
    }

    private void addProduct() {
        // Needs a client and the warehouse list; without a linked salesman the client is checked
        // before the picker opens.
        if (checkClientInput()) {
            if(needsWarehouseSelect()){
                checkClientThenNext(clientSpinner.getText(),1);
            }else{
                openProductSelect();
            }
        }
    }

    private boolean needsWarehouseSelect() {
        // True outside product type 2 when the client has no linked salesman; callers then check
        // the client by name first.
        return BusiUtil.getProductType() != 2 && !clientBusiUserUtil.hasUser();
    }

    // 扫描二维码
    private void scanCode() {
        // Dropping the old dialog makes the next scan return build a fresh one.
        if (continueScanDialog != null) {
            continueScanDialog = null;
        }
        if (checkClientInput()) {
            if(needsWarehouseSelect()){
                checkClientThenNext(clientSpinner.getText(),2);
            }else{
                startContinuousScan();
            }
        }
        // The scanner's static defaults are set on every tap, even when the checks above stop the
        // scan.
        PdaScanActivity.defaultWarehouseid = defaultWarehouseId;
        PdaScanActivity.defaultWarehouseName = defaultWarehouseName;
        isAutoFillEnabled = true;
    }
    
    private void startContinuousScan(){
        // IsOpenIO non-zero uses the warehouse scanner; zero uses the no-warehouse scanner with
        // price-check and sale-type extras. Both return under request 12.
        if (IsOpenIO != 0) {// 启用仓库
            Intent it = new Intent(WiseActions.Scan_Action);
            it.putExtra("IsBusiContinuousScan", true);
            it.putExtra("WarehouseId", defaultWarehouseId);
            it.putExtra("BillType", 1);
            it.putExtra("IsMultiWarehouse", true);
            it.putExtra("class", SaleAddForMultiWarehouseActivity.class.getName());
            it.putExtra("SaleType", isRetailSale ? 0 : 1);
            it.putExtra("ContactName", clientSpinner.getText());
            it.putExtra("IsMultiWarehouse",true);
            it.putExtra("ClientRank",clientRank);

            startActivityForResult(it, 12);
        } else {// 未启用仓库
            Intent it = new Intent(WiseActions.NOT_OPEN_WAREHOUSE_SALE_SCAN_ACTION);
            it.putExtra("IsBusiContinuousScan", true);
            it.putExtra("IsNoWarehouseScan", true);
            it.putExtra("isSaleType", isRetailSale);
            it.putExtra("class", SaleAddForMultiWarehouseActivity.class.getName());
            it.putExtra("IsCheckSalePrice",checkSalePrice);
            it.putExtra("WarehouseId", defaultWarehouseId);
            it.putExtra("IsSale",isRetailSale); // 是否销售单
            it.putExtra("BillType", 1);
            it.putExtra("SaleType", isRetailSale ? 0 : 1);
            it.putExtra("ContactName", clientSpinner.getText());
            it.putExtra("IsMultiWarehouse",true);
            it.putExtra("ClientRank",clientRank);

            startActivityForResult(it, 12);
        }
    }

    /**
     * 调用接口-检查用户是否有当前出库单的出库仓库权限
     */

    private void checkUserWarehousePerm(){
        // Checks whether the client's linked salesman has rights on every warehouse of the bill.
        // With rights, that salesman fills the field; without them, a guidance screen opens.
        Set<String> warehouseSet = new HashSet<>();
        for (Map<String,Object> map : listData){
            String warehouseId = map.get("WarehouseId").toString();
            if (StringUtil.isStringNotEmpty(warehouseId))
                warehouseSet.add(warehouseId);
        }
        Iterator<String> it = warehouseSet.iterator();
        final JSONObject obj = new JSONObject();
        try {
            JSONArray warehouseArray = new JSONArray();
            while (it.hasNext()){
                String warehouseId = it.next();
                JSONObject warehouseObj = new JSONObject().put("WarehouseId",warehouseId);
                warehouseArray.put(warehouseObj);
            }
            obj.put("UserId", clientBusiUserUtil.getClientBusiUserId());
            obj.put("WarehouseIds", warehouseArray);
        }catch (JSONException e){
            e.printStackTrace();
        }
        AsyncRequestUtil.getInstance(this).request(response -> {
            // Perm true - 有仓库出库权限
            JSONArray data = response.getJSONArray("Data");
            boolean isPerm = true;
            for (int i=0;i<data.length();i++){
                JSONObject dataObj = data.getJSONObject(i);
                if (!dataObj.getBoolean("Perm")){
                    isPerm = false;
                    break;
                }
            }
            if (isPerm){
                salesmanDropDown.setText(clientBusiUserUtil.getClientBusiUserId(),clientBusiUserUtil.getClientBusiUserName());
                salesUserId = clientBusiUserUtil.getClientBusiUserId();
            }else {
                TipActivity.launchActivity(SaleAddForMultiWarehouseActivity.this,
                  String.format("该客户【%s】关联的业务员【%s】无当前出库仓库权限，请做以下检查：",
                        clientSpinner.getText(),clientBusiUserUtil.getClientBusiUserName()),
                        "1、仓库或客户是否选择正确；\n" +
                        "2、该业务员是否具备当前选择的出库仓库权限；",
                        "*请前往网页端“员工管理”菜单中检查","请选择经手人");
            }
        }, obj, APPUrl.URL_SaleOrder_isUserHasWarehousePerm);
    }

    private String getWarehouseIds(){
        // Joins the distinct non-empty warehouse ids with commas, as in "w1,w2", in the set's
        // iteration order.
        String warehouseIds = "";
        Set<String> warehouseSet = new HashSet<>();
        for (Map<String,Object> warehouseMap : listData)
            if (StringUtil.isStringNotEmpty(warehouseMap.get("WarehouseId").toString()))
                warehouseSet.add(warehouseMap.get("WarehouseId").toString());
        Iterator<String> it = warehouseSet.iterator();
        while (it.hasNext()){
            String warehouseId = it.next();
            if (it.hasNext()) warehouseIds += warehouseId + ",";
            else warehouseIds += warehouseId;
        }
        return warehouseIds;
    }
    
    private void cacheSnList(JSONArray snListArray,String productId){
        // The cache is created on first use, even when the array is empty. Serials are appended
        // per product id, and duplicates are not checked.
        if (allSnMap == null) allSnMap = new HashMap<>();
        if (snListArray.length() == 0) return;
        if (allSnMap.containsKey(productId)){ // 已缓存
            List<JSONObject> snList = allSnMap.get(productId);
            for (int i=0;i<snListArray.length();i++){
                try {
                    snList.add(snListArray.getJSONObject(i));
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            allSnMap.put(productId,snList);
        }else{ // 未缓存
            List<JSONObject> snList = new ArrayList<>();
            for (int i=0;i<snListArray.length();i++){
                try {
                    snList.add(snListArray.getJSONObject(i));
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            allSnMap.put(productId,snList);
        }
    }

    private boolean checkSnComplete(){
        // Only serial-managed lines count, and only while serials are on and warehouse mode is
        // off. A line needs exactly as many serials as its count, so 3 items with 2 serials fails;
        // an empty list passes.
        if (listData == null || listData.size() == 0) return true;
        for (int i = 0; i < listData.size(); i++){
            Map<String,Object> map = listData.get(i);
            String IsOpenSn = map.get(SaleModifyDataAdapter.PARAM_SNManage).toString();
            double saleCount = StringUtil.strToDouble(map.get(SaleModifyDataAdapter.PARAM_SaleCount).toString());
            if (!isOpenSn || IsOpenIO != 0 || "0".equals(IsOpenSn) || StringUtil.isStringEmpty(IsOpenSn))
                continue;
            // 开启序列号
            if(!map.containsKey("SNList")) return false;
            JSONArray snListArray = (JSONArray) map.get("SNList");
            int snCount = snListArray != null ? snListArray.length() : 0;
            if (snCount != saleCount) return false;
        }
        return true;
    }

    private String getStringOrEmpty(JSONObject obj, String key){
        // A missing key, or a value that cannot be read as a string, gives "".
        String result = "";
        if (obj.has(key)){
            try {
                result = obj.getString(key);
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * The accelerometer listener is registered while the screen is visible, for shake-to-help.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(sensorManager != null){
            sensorManager.registerListener(sensorEventListener
                ,sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
                ,SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    /**
     * Unregistering on stop keeps shakes on other screens from opening this screen's help.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if(sensorManager != null) {
            sensorManager.unregisterListener(sensorEventListener);
        }
    }    

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The network timer is stopped when the activity is destroyed.
        timer.cancel();
    }

    public void sharkAction(){
        // Opens the help page for copying when a saleId is present and for adding otherwise.
        Intent intent = new Intent();
        intent.setClass(baseContext, HelpPageActivity.class);
        if (StringUtil.isStringNotEmpty(saleId)) {
            intent.putExtra("ModuleId",HelpCenterModuleIdConstant.Sale_Copy);
        }
        else {
            intent.putExtra("ModuleId",HelpCenterModuleIdConstant.Sale_Add);
        }
        startActivity(intent);
    }
    
    @Override
    public void finish() {
        // Every close path, including super.finish, also stops the network timer.
        super.finish();
        if (timer != null) {
            timer.cancel();
        }
    }

    private double calculateDiscountTotal(String discountTypeStr) {
        // With per-line discount on, each line's SalePrice is turned back into the price before
        // discount: 90 at rate 90 gives 100. DiscountPrice keeps the discounted price, and (100 −
        // 90) × count is added to the total. The header amount is added last: 20 + 15 = 35.
        double price = 0.0d;
        for (int i = 0; i < listData.size(); i++) {// 计算折扣总额
            Map<String, Object> map = listData.get(i);
            if (isDetailDiscountEnabled) {
                map.put("DiscountPrice", map.get("SalePrice"));
                double salePrice = BusiUtil.getValueFromMap(map, "SalePrice", 0d);
                double discount_rate = BusiUtil.getValueFromMap(map, "DiscountRate", 100d);
                if (discount_rate == 0) {
                    map.put("SalePrice", DoubleUtil.getPriceStr(0.0,
                    UserLoginInfo.getInstances().getPriceDecimalDigits()));
                } else {
                    discount_rate = DoubleUtil.div(discount_rate, (double) 100);
                    discount_rate = DoubleUtil.div(salePrice, discount_rate);
                    map.put("SalePrice", DoubleUtil.getPriceStr(discount_rate,
                    UserLoginInfo.getInstances().getPriceDecimalDigits()));
                }
                double dif = DoubleUtil.sub(map.get("SalePrice").toString(),
                map.get("DiscountPrice").toString());
                String countStr = map.get("SaleCount").toString();
                price += DoubleUtil.mul(dif + "", countStr);// 累计折扣额
            } else {
                /**
                 * 不需要处理，统一取订单级折扣
                 */
                map.remove("DiscountPrice");
                map.remove("DiscountRate");
            }
        }
        return DoubleUtil.add(Double.toString(price), discountTypeStr);
    }

    /**
     * 存储商品图片到本地
     * @param casePhotoUrl 图片本地地址
     * @return 成功/失败
     */
    private boolean saveProductPhoto(String casePhotoUrl) {
        // Writes photoBitmap as JPEG at quality 70 under the hash of the URL plus its extension,
        // in the photo cache folder. An existing file is replaced. Returns false when creating or
        // writing the file fails.
        FileOutputStream fOut;
        String fileName = "";
        try {
            fileName = MD5.md5(casePhotoUrl) + casePhotoUrl.substring(casePhotoUrl.lastIndexOf("."));
        } catch (Exception e) {
            e.printStackTrace();
        }
        File dir = new File(getProductPhotoCachePath());
        try {
            if (!dir.exists())
                dir.mkdirs();
        } catch (Exception e) {
            e.printStackTrace();
        }
        File file = new File(getProductPhotoCachePath() + fileName);
        if (file.exists()) {
            file.delete();
        }
        boolean boo;
        try {
            boo = file.createNewFile();
        } catch (IOException e1) {
            e1.printStackTrace();
            return false;
        }
        if (boo) {
            try {
                fOut = new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return false;
            }
            photoBitmap.compress(Bitmap.CompressFormat.JPEG, 70, fOut);
            try {
                fOut.flush();
                fOut.close();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }
	
	// set when a loaded image still has to be saved to billFilePath
	private boolean awaitingPhotoSave;
	
	private Bitmap loadBitmapFromUri(Uri uri) {
		Bitmap thePicture = null;
		InputStream in = null;
		try {
			in = getContentResolver().openInputStream(uri);
			BitmapFactory.Options options = new BitmapFactory.Options();
			// RGB_565 uses 2 bytes per pixel instead of 4, which halves the memory of large
			// photos; the stream is closed in finally, and a missing file returns null.
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			thePicture = BitmapFactory.decodeStream(in, null, options);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return thePicture;
	}

	/**
	 * Bitmap转换成Base64字符串
	 * @param bitmap
	 * @return
	 */
	public static String getBitmapStrBase64(Bitmap bitmap)
	{
		// Encodes the bitmap as JPEG at quality 70 and then as Base64 with the DEFAULT flags,
		// which insert line breaks.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);

		byte[] b = baos.toByteArray();
		return Base64.encodeToString(b, Base64.DEFAULT);
	}
	
	/**
	 * Shows the loaded image, and saves it to the cache first when awaitingPhotoSave is set. A
	 * failed load resets the placeholder only when subclassType is ViewMerchandiseDetail.
	 */
	@Override
	public void imageLoaded(ImageView imageView, Drawable imageDrawable,
			String imageUrl) {

		if (imageDrawable != null) {
			if (awaitingPhotoSave) {
				awaitingPhotoSave = false;
				photoBitmap = AndroidUtil.drawableToBitamp(imageDrawable);
				saveProductPhoto(billFilePath);
			}
			
			imageView.setImageDrawable(imageDrawable);
		} else {
			if(subclassType.equals("ViewMerchandiseDetail"))
			{
				photoImageView.setImageResource(com.obbedor.wise.seller.R.drawable.no_photo);
				billImageHint.setText("上传纸质单据");
			}
		}
	}
}
