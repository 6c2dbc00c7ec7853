/*
 * Builds a sales order whose product rows each carry their own outbound warehouse, for new, edit
 * (Type 1) and copy (Type 2) modes. Rows live in the static listData as maps. Product selection,
 * scanning, model selection, serial selection and the batch warehouse picker all add, merge or
 * change rows, and updateProductListState then redraws them and recomputes totals through
 * calculateMoney, calculateRateAmt and calculate. Server replies come back to handle(), which
 * dispatches on the action name; at startup the tax-rate reply calls querySOBState, and its reply
 * runs initView while checkStock is still false. A save runs queryClientWithPerm or applySaveType,
 * then saveService validation, querySOBState, a stock check (pageNumber 2) and checkStockShortage
 * before submitSaleOrder. After a successful save, backReload asks for the print setting, and
 * handlePrintSetting decides whether to print, reopen a blank order or finish.
 */
package com.obbedor.wise.seller.activity.goods.sale.order;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.JoyinWiseSensorEventListener;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.views.BusiContinueScanProductDialog;
import com.obbedor.app.core.views.DropDownView;
import com.obbedor.app.core.views.FormCanEditSaleSpinner;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.app.core.views.FormRemarkEditText;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.PreviewImageActivity;
import com.obbedor.wise.seller.activity.goods.sale.ClientBusiUserUtil;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import com.obbedor.wise.seller.views.ContentPad;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.WindowManager;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.CommonUtil;
import com.obbedor.app.core.security.MD5;
import com.obbedor.app.core.views.ResizeRelativeLayout;
import com.obbedor.wise.seller.JoyinWiseApplication;
import com.obbedor.wise.seller.business.SaleOrderBusiness;
import com.obbedor.wise.seller.business.SettingBusiness;
import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import android.app.Activity;
import android.text.Selection;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;
import com.obbedor.app.core.common.FileUtil;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import android.content.DialogInterface;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.growingio.android.sdk.agent.VdsAgent;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.validator.Validator;
import com.obbedor.wise.seller.adapter.PurchasedModifyDataAdapter;
import java.util.HashMap;
import android.graphics.Color;
import com.obbedor.app.core.activity.BaseListActivity;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.wise.seller.activity.print.PrintPreviewActivity;
import com.obbedor.wise.seller.adapter.MerchandiseListAdapter;
import com.obbedor.app.core.common.ProductUtils;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.adapter.SaleModifyDataAdapter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import com.obbedor.app.core.common.DoubleUtil;
import android.widget.Button;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.common.APPUrl;
import com.obbedor.app.core.common.net.AsyncRequestUtil;
import com.obbedor.app.core.common.net.SuccessCallBack;
import com.obbedor.wise.seller.activity.pdascan.PdaScanActivity;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.util.Base64;
import com.obbedor.app.core.common.HelpCenterModuleIdConstant;
import com.obbedor.wise.seller.activity.help.HelpPageActivity;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SaleOrderAddForMultiWarehouseActivity extends BaseActivity
	implements View.OnClickListener, AsyncImageLoader.ImageCallback{
	/**
	 * MIME filter passed with the gallery pick intent so the picker offers only images.
	 */
	public static final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * Request code shared by the gallery pick and the camera capture; onActivityResult tells them
	 * apart by whether the result Intent is null.
	 */
	public static final int PHOTORESOULT = 13;
	/**
	 * Shared row store for the order, one map per line with keys such as ProductId, ProductUnit,
	 * SalePrice, SaleCount, SaleAmt, TaxRate and WarehouseId. Being static, it outlives an
	 * activity instance until goBack, backReload, initView, confirmLeave or openSaleList clears
	 * it. The static helpers and initLayout keep references to this same list object, so it is
	 * cleared in place rather than replaced.
	 */
	public static List<Map<String,Object>> listData = new ArrayList<Map<String,Object>>();
	/**
	 * Tax rate that findProductIndex compares against each row's TaxRate when deciding whether an
	 * incoming product merges into an existing row; callers reset it to defaultSaleTaxRate around
	 * adds.
	 */
	public static String taxRateStr="";
	/**
	 * Button that applies one warehouse to every row; updateProductListState shows it only while
	 * rows exist.
	 */
	private DropDownView warehouseDropDown;
	private DropDownView accountDropDown;
	/**
	 * Stock-query payload of {ProductId, WarehouseId} pairs built by buildStockQueryArray.
	 * mapCurrentStock pairs its entries with the stock reply by position, so it must not be
	 * rebuilt between sending the query and handling the reply.
	 */
	private JSONArray dataArray;
	private boolean isTemporaryClient;
	private Dialog dialog;
	/**
	 * Warehouse drop-down reply; only its first entry's DefaultWarehouse is read to seed
	 * warehouseId and warehouseName.
	 */
	private JSONArray productArray;
	private ImageView aaPhotoImage;
	private TextView billImageLabel;
	private ContentPad contentPad;
	private View imageRemarkView;
	/**
	 * Preference-key prefix for the delivery toggle; userKey is appended so each user and account
	 * set keeps its own setting.
	 */
	private final String isOpenSendKey = "IsOpenSendKey";
	/**
	 * Preference-key prefix for the retail or wholesale choice, suffixed with userKey.
	 */
	private final String saleTypeKey = "saletypesavekey";
	/**
	 * Row views in the same order as listData, rebuilt by buildProductList. checkStockShortage and
	 * hasEmptyWarehouse index into it, so it is only valid after the last redraw.
	 */
	List<View> viewList = new ArrayList<View>();
	/**
	 * Holds the selected client's bound business user; hasUser, isNowUser and the client-user id
	 * decide who may be the order's handler.
	 */
	ClientBusiUserUtil clientUserUtil = new ClientBusiUserUtil(this);
	private String discountTypeKey = "discounttypesavekey";
	private SaleAndStorageBusiness saleAndStorageBusiness = null;
	private boolean hasSendAddr = false;
	private FormEditText otherAmtEdit = null;
	private DropDownView busiUserSelector = null;
	FormCanEditSaleSpinner clientSpinner = null;
	private String warehouseKey = "";
	private String taxAmtStr = "";
	private String afterTaxAmt = "";
	private JSONObject clientInfo = null;
	private String productId = "";
	/**
	 * True when the discount field holds a percentage (100 = no discount); false when it holds a
	 * money amount taken off the pre-tax total.
	 */
	boolean isDiscountRate = true;
	/**
	 * Retail (true) or wholesale (false) pricing mode. It picks SalePrice or PFPrice columns and
	 * is sent as SaleType 0 or 1 in scan intents.
	 */
	boolean isRetail = true;
	/**
	 * Value of the IsCheckSalePrice system setting set by the SysConfigValue reply; 1 makes prices
	 * below the lowest sale price show in red and raise a toast.
	 */
	int checkSalePriceMode = 0;
	/**
	 * Product currently shown in the scan dialog or being added. applyItemFromDialog and the
	 * serial and barcode paths reset it to null after the row is written, so a second apply does
	 * nothing.
	 */
	JSONObject currentItem = null;
	private String saleUserId = "";
	private AutoCompleteTextView clientAutoCompleteView = null;
	/**
	 * Records that the base-info block has been collapsed, so updateProductListState collapses it
	 * only the first time rows appear.
	 */
	private boolean isBaseInfoHidden = false;
	/**
	 * When true, onRestart redraws the rows. onActivityResult clears it so one restart is skipped,
	 * and onRestart sets it back to true.
	 */
	boolean isNeedReload = true;
	private String userKey = "";
	private boolean isProductSubmit = false;
	/**
	 * Continuous-scan dialog, created lazily in showScanDialog and dropped in startScanActivity
	 * and startCodeScan so the next scan builds a fresh one.
	 */
	BusiContinueScanProductDialog scanDialog = null;
	private boolean isBaseInfoShow = true;
	private boolean showColorAndSpec = false;
	private boolean isEmployee = false;
	/**
	 * Submit guard: submitSaleOrder sets it before sending, and only the save reply (success or
	 * failure) clears it, so a second tap shows the same-submit toast instead of saving twice.
	 * saveService also skips its empty-row check while it is set.
	 */
	private boolean isAutoScan = false;
	/**
	 * Labels of the title bar's More menu, kept index-aligned with clickListenerList.
	 */
	private List<String> idList = new LinkedList<String>();
	private List<View.OnClickListener> clickListenerList = new LinkedList<View.OnClickListener>();
	/**
	 * Audit flag sent with the save; applySaveType sets "1" for save-and-audit and "0" otherwise.
	 */
	String auditState = "0";
	/**
	 * Set by save type 2 (save and start another). After the save, handlePrintSetting opens a
	 * fresh order screen instead of only finishing.
	 */
	boolean isBatchMode = false;
	private boolean isSaveSubmit = false;
	/**
	 * 0 new, 1 edit, 2 copy, 3 after a batch save. It drives the help module, the copy filter in
	 * setFormData and which sale-type control showDetailInfo shows.
	 */
	private int billMode = 0;
	/**
	 * Set when an uploaded bill photo returns a URL so imageLoaded caches that photo once.
	 */
	private boolean hasPhoto = false;

	/**
	 * Receives shake events from the accelerometer listener created in onCreate and opens the help
	 * page unless one is already open.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
				// SENSOR_SHAKE is the only message acted on; other codes fall through.
				case BaseActivity.SENSOR_SHAKE:
					if(!BaseActivity.IsOpenHelpPage){
						sharkAction();
					}
					break;
			}
		};
		
	};

	DropDownView branchDropDown = null;
	private String printIp = "";
	private String accountId = "";
	private String clientName = "";
	/**
	 * Marks a stock query sent only to refresh the scan dialog after its warehouse changed; the
	 * stock reply then fills the count and stops instead of acting on it.
	 */
	private boolean isPendingStock = false;
	/**
	 * Set by save-and-audit; checkStockShortage uses it once to pick the wording of the shortage
	 * alert and then clears it.
	 */
	boolean isQuantityLocked = false;
	private String saleTypeLabel = "销售";
	/**
	 * Order kind from the SaleType extra, default 1. Value 2 relabels the screen, skips odd-amount
	 * rounding in calculate and may swap in the default account.
	 */
	private int saleType = 1;
	private boolean needRefreshPrice = false;
	/**
	 * Set by setFormData when a package row of the source bill was excluded;
	 * updateProductListState uses it to choose which filter toast to show.
	 */
	private boolean hasFilteredProducts = false;
	private String clientRank = "";
	/**
	 * Which flow a product-list stock reply belongs to: 1 after a batch warehouse change (alert
	 * only), 2 before submitting (submit when nothing is short).
	 */
	private int pageNumber = 1;
	/**
	 * Tells the single-product stock reply whether the scan dialog was confirmed by Continue
	 * (true: open the scanner again) or by Done (false: close the dialog).
	 */
	boolean isImageAttached = false;
	/**
	 * Count of rows blanked by filterNoPermWarehouse during one permission reply; reset to 0
	 * before each pass.
	 */
	private int filteredWarehouseCount = 0;
	/**
	 * Default warehouse from the warehouse list or system defaults; new scan dialogs start with it
	 * and scan intents pass it on.
	 */
	String warehouseId = "", warehouseName = "";
	private String fontSizeEnlarge = "0";
	private String photoUrl = "";
	private Uri imageUri = null;
	private Bitmap photoBitmap = null;
	private String billFileName = "";
	/**
	 * Read once at construction; when true each row carries a DiscountRate, and
	 * sumDiscountedAmount converts prices back to list prices at submit time.
	 */
	private boolean discountEnabled = UserLoginInfo.getInstances()
			.getIsOpenSaleDetailDiscount();
	/**
	 * Number of near-price replies handled since the last sale-type toggle; the reply that brings
	 * it up to listData.size() triggers the recalculation.
	 */
	private volatile int loadingState = 0;

	/**
	 * Adds a product map to listData, or merges it into an existing row with the same product (or
	 * package), unit, price, tax rate and warehouse. For a merge the count is summed and SaleAmt,
	 * TaxAmt and AfterTaxAmt are recomputed at defaultSaleTaxRate. Example: a row with 2 at 10.00
	 * plus an incoming 3, at 13%, gives SaleCount 5, SaleAmt 50.00, TaxAmt 6.50 and AfterTaxAmt
	 * 56.50. Serial numbers of the incoming map are appended to the row's SNList.
	 */
	public static void addProductInforToListData(Map<String,Object> map){
		if(listData == null){
			listData = new ArrayList<Map<String,Object>>();
		}

		String salePrice = map.get("SalePrice").toString();
		double saleCount = StringUtil.strToDouble((String)map.get("SaleCount"));
		// An empty price is treated as 0.00 so it can still match a row whose price formats to
		// 0.00.
		if(StringUtil.isStringEmpty(salePrice)){
			salePrice = "0.00";
		}

		// The lookup runs before taxRateStr is reset below, so it compares rows against whatever
		// rate taxRateStr held when this was called.
		int find = findProductIndex((String)map.get("ProductId"), (String)map.get("ProductUnit"), salePrice, (String)map.get("WarehouseId"));

		if(find != -1){
			Map<String,Object> m = listData.get(find);
			double old = StringUtil.strToDouble(m.get("SaleCount").toString());
			double count = StringUtil.add(old,saleCount);
			// The summed count is formatted with the user's count decimal digits; the money fields
			// below are formatted with MoneyDecimalDigits.
			m.put("SaleCount",StringUtil.doubleToStringForCount(count,UserLoginInfo.getInstances().getCountDecimalDigits()));

			double saleAmt = StringUtil.mul(count,StringUtil.strToDouble(salePrice));
			// The merged row's tax uses the default sale rate, not the rate stored on the row.
			taxRateStr = defaultSaleTaxRate;
			double taxAmt = StringUtil.mul(saleAmt,StringUtil.div(StringUtil.strToDouble(taxRateStr),100.0));
			m.put("TaxAmt",StringUtil.parseMoneyEdit(""+taxAmt,MoneyDecimalDigits));
			m.put("AfterTaxAmt",StringUtil.parseMoneyEdit(""+(taxAmt + saleAmt),MoneyDecimalDigits));
			m.put("SaleAmt",StringUtil.parseMoneyEdit(""+saleAmt,MoneyDecimalDigits));
			// Serials are appended only when the existing row is serial-managed and both maps
			// carry an SNList; the row's own JSONArray is extended in place.
			if(m.get("SNManage").toString().equals("1") && m.containsKey("SNList") && map.containsKey("SNList")){
				JSONArray sns = (JSONArray) map.get("SNList");
				JSONArray snm = (JSONArray) m.get("SNList");
				for (int i = 0; i < sns.length(); i++) {
					try {
						snm.put(sns.get(i));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}else{
			// With no match the caller's map object itself becomes the row, so later edits through
			// either reference affect the same row.
			listData.add(map);
		}
	}

	private static int findProductIndex(String ProductId,String ProductUnit,
								 String SalePriceStr,String warehouseId)
	{
		int find = -1;
		Map<String,Object> vo = null;
		String unit = ProductUnit;
		for (int j = 0; j < listData.size(); j++) {//单据序列检查
			vo = listData.get(j);

			String productId = vo.get("ProductId").toString();
			unit = BusiUtil.getValueFromMap(vo,"ProductUnit");

			// Package rows are identified by PTId; unit is set back to the caller's unit, so for
			// them the unit test below always passes and only package id, price, tax rate and
			// warehouse matter.
			if(vo.containsKey("PTId")){
				productId = vo.get("PTId").toString();
				unit = ProductUnit;
			}

			// The caller's rate is taxRateStr, not an argument, so the same product at a different
			// row rate does not merge.
			if(ProductId.equals(productId) &&
				ProductUnit.equals(unit)&&
				StringUtil.parseMoneyEdit(SalePriceStr, BaseActivity.MoneyDecimalDigits).equals(
						StringUtil.parseMoneyEdit(BusiUtil.getValueFromMap(vo,"SalePrice"),BaseActivity.MoneyDecimalDigits))
				&& StringUtil.parseMoneyEdit(taxRateStr,BaseActivity.MoneyDecimalDigits).equals(
						StringUtil.parseMoneyEdit(BusiUtil.getValueFromMap(vo,"TaxRate"),BaseActivity.MoneyDecimalDigits))
				&& warehouseId.equals(BusiUtil.getValueFromMap(vo,"WarehouseId"))){
				return j;
			}
		}

		return find;
	}

	/**
	 * Order matters: initSettings creates saleAndStorageBusiness, which loadDefaultPrinter and the
	 * warehouse query below both use. initView is not called here; it runs later from getSOBState
	 * once the account-set state reply arrives.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sensorEventListener = new JoyinWiseSensorEventListener(handler);
		this.setContentView(R.layout.sale_order_save_for_multi_warehouse);
		this.initViews();//初始化控件
		this.initSettings();
		this.loadDefaultPrinter();

		// Requests every warehouse of the login branch (page 1, size Integer.MAX_VALUE); the reply
		// in handle sets the default warehouseId and warehouseName.
		try {
			saleAndStorageBusiness.queryWareHouseDropDownList(UserLoginInfo
							.getInstances().getBranchId(), 1, Integer.MAX_VALUE,
					UserLoginInfo.getInstances().getUserId(), "0");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads the launching intent, checks the add permission, hides sections by product type and
	 * binds click and text listeners. Ends with initLayout.
	 */
	@SuppressWarnings("unchecked")
	private void initViews(){
		if(getIntent().hasExtra("SaleType"))
			saleType = getIntent().getIntExtra("SaleType",1);

		// Kind 2 relabels the product header and the title prefix; the product-type 51 check runs
		// after it and overrides both.
		if(saleType == 2){
			((TextView)findViewById(R.id.sale_product)).setText("线上订单商品");
			saleTypeLabel = "线上";
		}

		if(BusiUtil.getProductType() == 51){
			((TextView)findViewById(R.id.sale_product)).setText("门店订单商品");
			saleTypeLabel = "门店";
		}

		if(getIntent().hasExtra("ClientRank")){
			clientRank = getIntent().getStringExtra("ClientRank");
		}

		if(getIntent().hasExtra("fontSizeEnlarge")){
			fontSizeEnlarge = getIntent().getStringExtra("fontSizeEnlarge");
		}

		// In edit or copy mode, a source client whose name contains the online temporary-client
		// label hides the sync-to-client control.
		if(getIntent().hasExtra("SaleDetail")){
			try {
				JSONObject item = new JSONObject(getIntent().getStringExtra("SaleDetail"));
				clientName = item.getString("ClientName");
				if(item.getString("ClientName").contains("线上临时客户")){
					findViewById(R.id.sync_to_client_info).setVisibility(View.GONE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// Without the add permission the activity finishes, but the rest of this method still runs
		// because finish does not return.
		if(!BusiUtil.getPermByMenuId(saleOrderMenuId,BusiUtil.PERM_ADD)){
			AndroidUtil.showToastMessage(this, getResources().getString(R.string.no_perm), 1);
			finish();
		}

		// Product type 2 has no product-model button or delivery sections; other types show the
		// expiry dialog when the login has passed its deadline.
		if (2 == BusiUtil.getProductType()) {
			this.findViewById(R.id.product_model_btn).setVisibility(View.GONE);
			this.findViewById(R.id.main_send_ll).setVisibility(View.GONE);
			this.findViewById(R.id.send_address_ll).setVisibility(View.GONE);
		}else{
			if(UserLoginInfo.getInstances().getIsDeadLine()){
				showTimeoutDialog();
			}
		}

		clientSpinner = (FormCanEditSaleSpinner)this.findViewById(R.id.clientId);
		clientSpinner.setSaleContactSearch();
		accountDropDown = (DropDownView)this.findViewById(R.id.account);
		accountDropDown.setOnClickListener(this);
		clientAutoCompleteView = clientSpinner.getValueView();
		busiUserSelector = (DropDownView) this.findViewById(R.id.saleUser);
		otherAmtEdit = (FormEditText) this.findViewById(R.id.otherAmt);
		TitleBarView titleBarView = (TitleBarView)this.findViewById(R.id.titleBar);
		LinearLayout code_btn = (LinearLayout)this.findViewById(R.id.code_btn);
		LinearLayout chooseProduct_btn = (LinearLayout)this.findViewById(R.id.product_model_btn);
		LinearLayout product_btn = (LinearLayout)this.findViewById(R.id.add_product);
		FormEditText discountRate = (FormEditText) this.findViewById(R.id.discountRate);
		FormRemarkEditText sendAddressEdit = (FormRemarkEditText) this.findViewById(R.id.send_address);
		warehouseDropDown = (DropDownView) findViewById(R.id.ddv_warehouse);
		warehouseDropDown.setText("批量修改仓库");
		// The batch warehouse button opens the multi-warehouse picker; its result comes back as
		// request 81 and is applied to every row.
		warehouseDropDown.setOnClickListener(this::startMultiWarehouseSelect);

		branchDropDown = (DropDownView)this.findViewById(R.id.branch);

		// In product type 1 the branch chooser is shown only to users of the system branch; others
		// stay on their own branch.
		if(1 == BusiUtil.getProductType()){
			String branchId = UserLoginInfo.getInstances().getBranchId();
			String branchName = UserLoginInfo.getInstances().getBranchName();
			if(!UserLoginInfo.getInstances().getIsSysBranch()) {
				branchDropDown.setVisibility(View.GONE);
				clientSpinner.showLine(false);
			}else{
				branchDropDown.setVisibility(View.VISIBLE);
				clientSpinner.showLine(true);
			}
			branchDropDown.setText(branchId,branchName);
			clientSpinner.setIsSelectContact(true);
			clientSpinner.setBranchId(branchId);
		}else{
			branchDropDown.setText(UserLoginInfo.getInstances().getBranchId(),UserLoginInfo.getInstances().getBranchName());
			branchDropDown.setVisibility(View.GONE);
			clientSpinner.showLine(false);
		}

		sendAddressEdit.setMaxLength(100);
		branchDropDown.setOnClickListener(this);
		busiUserSelector.setOnClickListener(this);
		clientSpinner.setOnClickListener(this);

		// The right title button saves (save type 1); it stays hidden until rows exist, because
		// updateProductListState toggles it.
		titleBarView.setBtnRightFirst(R.drawable.title_finish_btn,this::onClientClick,"保存");
		titleBarView.setBtnRightFirst(false);
		// The left title button leaves the screen through the unsaved-data confirmation.
		titleBarView.setBtnLeftOnClickListener(this::onSaveClick);
		code_btn.setOnClickListener(this);
		chooseProduct_btn.setOnClickListener(this);
		product_btn.setOnClickListener(this);
		this.findViewById(R.id.show_base_data).setOnClickListener(this);
		this.findViewById(R.id.discount_type_img).setOnClickListener(this);

		this.findViewById(R.id.sale_type_img).setOnClickListener(this);

		this.findViewById(R.id.send_image).setOnClickListener(this);

		// Watcher type 1 on other costs only recomputes the payable amount; watcher type 2 on the
		// discount field also validates the input and recomputes tax.
		otherAmtEdit.addTextChangedListener(createCalcWatcher(1,otherAmtEdit));
		discountRate.addTextChangedListener(createCalcWatcher(2,discountRate));
		// The client text field starts non-focusable; applyDefaults, setFormData and
		// applyClientIntent make it editable once client data is loaded.
		clientAutoCompleteView.setFocusable(false);
		clientAutoCompleteView.setFocusableInTouchMode(false);
		clientAutoCompleteView.setOnItemClickListener(this::onClientItemSelected);

		// Without the client add/edit permission free typing is disabled; otherwise typing a name
		// looks up its id in the loaded client list so a typed name still resolves to a client.
		if(!BusiUtil.getPermByMenuId(clientMenuId,BusiUtil.PERM_ADD_EDIT)){
			clientSpinner.setCanEdit(false);
		}else
		{
			clientSpinner.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,
										  int before, int count) {
					if(clientSpinner.getDataArray() != null && clientSpinner.getDataArray().length() > 0){
						String clientName = s.toString();
						String clientId = clientSpinner.getClientIdByClientName(clientName,clientUserUtil);
						clientSpinner.setRelateId(clientId);
						clientSpinner.setRelateName(clientName);
					}

					// The online temporary client never syncs back to client info, so the sync
					// control is hidden for that exact name.
					if(s.toString().equals("线上临时客户"))
						findViewById(R.id.sync_to_client_info).setVisibility(View.GONE);
					else
						findViewById(R.id.sync_to_client_info).setVisibility(View.VISIBLE);
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
											  int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});
		}


		sendAddressEdit.setTextHint("填写送货地址");
		sendAddressEdit.setMinLines(3);
		FormEditText fet_order_amt = (FormEditText) findViewById(R.id.fet_order_amt);
		// Keeps the deposit between zero and the payable total. Example: total 80, previous text
		// "9", typed "95" → toast and the text returns to "9"; if the previous text were "90" it
		// becomes "80". A negative total clears the deposit. Each setText re-enters this watcher,
		// and it stops once the text is within range.
		fet_order_amt.addOnTextChangeListener(new TextWatcher() {

			String oldString = "";
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// The text before each edit is kept so an out-of-range change can be rolled back.
				oldString = s.toString();
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(StringUtil.isStringNotEmpty(s.toString())){
					double d = StringUtil.strToDouble(s.toString());
					String strShouldPayAmt = ((FormEditText)findViewById(R.id.txt_shouldPayAmt)).getText();
					double shouldPayAmt = StringUtil.strToDouble(strShouldPayAmt);
					if(shouldPayAmt < 0){
						AndroidUtil.showToastMessage(SaleOrderAddForMultiWarehouseActivity.this,"总计金额为负值，不能维护订金金额",1);
						fet_order_amt.setText("");
					} else if(shouldPayAmt < d){
						AndroidUtil.showToastMessage(SaleOrderAddForMultiWarehouseActivity.this,"订金金额不允许超过总计金额",1);
						if(StringUtil.strToDouble(oldString) > shouldPayAmt){
							fet_order_amt.setText(strShouldPayAmt);
						}else {
							fet_order_amt.setText(oldString);
						}
						fet_order_amt.setInputSelection(start);
					}
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		aaPhotoImage = (ImageView)this.findViewById(R.id.aa_photo);
		billImageLabel = (TextView)this.findViewById(R.id.tv_pic);
		// A tap previews the uploaded photo or, with none, opens the picker pad; a long press with
		// a photo opens the re-upload/delete pad.
		this.findViewById(R.id.rl_image_remark).setOnClickListener(this::onImageClick);

		this.findViewById(R.id.rl_image_remark).setOnLongClickListener(v -> {
			if(StringUtil.isStringNotEmpty(photoUrl)){
				showContextPad(1);
			}
			return true;
		});

		// Product type 2 has no paper-bill image section.
		if(BusiUtil.getProductType() == 2){
			this.findViewById(R.id.ll_image_remark).setVisibility(View.GONE);
		}
		initLayout();
	}

	final void startMultiWarehouseSelect(View v) {
		// Opens the shared selector in batch, multi-warehouse mode with nothing preselected;
		// request code 81 routes the result to applyWarehouse.
		Intent saleOrderSaveIntent = null;
		saleOrderSaveIntent = new Intent(WiseActions.CommonHasHeadSelect_Action);
		saleOrderSaveIntent.putExtra("ActionType", "1");
		saleOrderSaveIntent.putExtra("SelectedId", "");
		saleOrderSaveIntent.putExtra("IsBat",true);
		saleOrderSaveIntent.putExtra("IsMultiWarehouse",true);
		saleOrderSaveIntent.putExtra("ShowSelect", "0");
		startActivityForResult(saleOrderSaveIntent, 81);
	}

	final void onClientClick(View v) {
		// Save button handler (save type 1). Except in product type 2, the typed client is first
		// checked for existence and handler rules before the save proceeds.
		if(BusiUtil.getProductType() != 2)
			queryClientWithPerm(clientSpinner.getText(), 1);
		else
			applySaveType(1);
	}

	final void onSaveClick(View v) {

		// false means leaving discards the rows instead of going to the sale list.
		confirmLeave(false);

	}

	final void onClientItemSelected(AdapterView parent, View view, int position, long id) {
		// An item flagged IsNew only puts its name in the field. A known client fills contact
		// fields and rank, binds its business user as handler and, when rows exist, re-checks that
		// handler's warehouse permissions; isSaleTypeFixed is not set here, so the reply takes the
		// warehouse-filtering branch.
		JSONObject map = (JSONObject)parent.getItemAtPosition(position);
		try {
			if(map.has("IsNew") && map.getBoolean("IsNew")) {
				clientSpinner.setText(map.getString("ClientName"));
			}
			else
			{
				String clientNameS = map.getString("ClientName");
				String clientIdS = map.getString("ClientId");
				String clientMan=BusiUtil.getValue(map, "ClientLink");
				String clientTel=BusiUtil.getValue(map, "ClientTel");
				String receAddress = BusiUtil.getValue(map, "ReceAddress");
				clientRank = BusiUtil.getValue(map,"ClientRank");
				fillContactInfo(clientNameS, clientIdS, clientMan, clientTel, receAddress);

				if(BusiUtil.getProductType() != 2) {
					clientUserUtil.setData(map);
					refreshBusiUserView();
					if (listData.size() > 0) {
						needRefreshPrice = true;
						try {
							checkUserWarehousePerm(busiUserSelector.getSelectValue());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		AndroidUtil.hideSoftInput(this, clientAutoCompleteView);
	}

	final void onImageClick(View paramView) {
		// Photos need online mode; in compatible mode the action is refused with a toast.
		if(!BusiUtil.isOnlinePattern()){
			AndroidUtil.showToastMessage(SaleOrderAddForMultiWarehouseActivity.this,"当前为兼容模式，不支持该操作",0);
			return;
		}
		if(StringUtil.isStringNotEmpty(photoUrl)){
			Intent intent = new Intent(this,PreviewImageActivity.class);
			intent.putExtra("ImageUrl",photoUrl);
			intent.putExtra("CanDownload",true);
			startActivity(intent);
		}else{
			showContextPad(0);
		}
	}
    private String cancelLabel;

    List<View> views;

    /**
     * Prefix of the preference key that remembers the discount mode, read in initView and written
     * after a successful save.
     */
    private String cachedPhotoName;
    private String saleTotalAmt;
    /**
     * Upper bound for a discount amount in the type 2 watcher; an amount above it, or below zero,
     * resets the field to 0.00.
     */
    String maxDiscountAmt;
    private JSONObject dataJson;
    private String lastSaleId;
    /**
     * Chooses how the warehouse-permission reply is handled: true adjusts the handler to one
     * allowed for the rows' warehouses, false blanks rows whose warehouse the handler may not use.
     * The reply handler clears it after use.
     */
    private boolean isSaleTypeFixed;
    private boolean hasDeliveryInfo;//是否开启了代发售货

    public void showContextPad(int showType) {
        // Type 0 offers gallery, camera and cancel; any other type offers re-upload, delete and
        // cancel. The pad view is added as an application panel window pinned to the bottom, not
        // focusable, with its background alpha at 140 of 255.
        contentPad = new ContentPad(this);
        if (showType == 0) {
            contentPad.addButton("从图库选择",
                    R.drawable.btn_select_photo, v -> onPickFromGalleryClick(v),
                    R.color.white);
            contentPad.addButton("拍照",
                    R.drawable.btn_select_photo, v -> onTakePhotoClick(v),
                    R.color.white);
            contentPad.addButton("取消", R.drawable.btn_cancel,
                    v -> onCancelPhotoClick(v), R.color.text_color_two);
        } else {
            contentPad.addButton("重新上传",
                    R.drawable.btn_select_photo, v -> onPhotoPadClick(v),
                    R.color.text_color_six);
            contentPad.addButton("删除",
                    R.drawable.btn_select_photo, v -> onRemovePhotoClick(v),
                    R.color.red);
            contentPad.addButton("取消", R.drawable.btn_cancel,
                    v -> onDismissPadClick(v), R.color.text_color_two);
        }

        // setup builds the pad view, which must exist before the window add below.
        imageRemarkView = contentPad.setup();

        runOnUiThread(() -> {
            WindowManager wm1 = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.RGBA_8888);
            wmParams.gravity = Gravity.BOTTOM;
            wmParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            imageRemarkView.findViewById(R.id.contentpdpanel).getBackground().setAlpha(140);
            wm1.addView(imageRemarkView, wmParams);
        });
        contentPad.setOutsideTouchEnable(true);
    }

    final void onPickFromGalleryClick(View v) {
        // The pad is hidden before the picker starts; the chosen image returns with request
        // PHOTORESOULT.
        contentPad.hidden();
        Intent intent = new Intent("android.intent.action.PICK", null);
        intent.setDataAndType(
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                IMAGE_UNSPECIFIED);
        startActivityForResult(intent, PHOTORESOULT);
    }

    final void onTakePhotoClick(View v) {
        contentPad.hidden();
        // 调用系统的拍照功能
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 指定调用相机拍照后照片的储存路径
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
                        "/temp.jpg")));
        startActivityForResult(intent, PHOTORESOULT);
    }

    final void onCancelPhotoClick(View v) {
        contentPad.hidden();
    }

    /**
     * Re-upload hides this pad and opens the type 0 pad.
     */
    final void onPhotoPadClick(View v) {
        contentPad.hidden();
        showContextPad(0);
    }

    final void onRemovePhotoClick(View v) {
        // Deleting clears the uploaded URL and the local Uri so the save sends no photo;
        // billFileName keeps its last value.
        contentPad.hidden();
        photoUrl = "";
        aaPhotoImage.setImageResource(R.drawable.order_add_photo_btn);
        billImageLabel.setText("上传纸质单据");
        imageUri = null;
    }

    final void onDismissPadClick(View v) {
        contentPad.hidden();
    }

    /**
     * Gives the resizing root layout the row list, the button bar it may hide and the two amount
     * fields that must stay visible.
     */
    private void initLayout() {
        ResizeRelativeLayout rl = (ResizeRelativeLayout) findViewById(R.id.rl_main);
        rl.setListData(listData);

        List<View> viewList = new ArrayList<View>();
        viewList.add(findViewById(R.id.txt_shouldPayAmt));
        viewList.add(findViewById(R.id.fet_order_amt));

        rl.setDoNotHideViewList(viewList);
        rl.setViewNeedToHide(findViewById(R.id.llBtn));
    }
    private void applySaveType(int saveType) {
        // 1 save, 2 save and start another, 3 save and audit. Each sets checkStock, so the
        // account-set state reply runs the stock check or submit instead of initView. Any other
        // value calls saveService with the flags unchanged.
        if(saveType == 1){
            isBatchMode = false;
            checkStock = true;
            auditState = "0";
        }else if(saveType == 2){
            isBatchMode = true;
            checkStock = true;
            auditState = "0";
        }else if(saveType == 3){//保存并审核
            isBatchMode = false;
            // Save-and-audit also arms the stronger shortage wording used once by
            // checkStockShortage.
            isQuantityLocked = true;
            checkStock = true;
            auditState = "1";
        }
        saveService();
    }

    /**
     * The reply stores the default print IP and, when this screen was reopened with PrintLastBusi,
     * opens the print of the previous order.
     */
    private void loadDefaultPrinter() {
        try {
            saleAndStorageBusiness
                    .getDefaultPrintDeviceByUserId();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs from getSOBState on first load, when checkStock is still false. It clears the rows,
     * sets the login user as handler and then prepares edit, copy or new mode.
     */
    private void initView() {
        listData.clear();

        String defaultOperator = UserLoginInfo.getInstances().getUserName();
        if (2 != BusiUtil.getProductType()) {
            busiUserSelector.setText(UserLoginInfo.getInstances().getUserId(), defaultOperator + "（员工）");
        } else
        busiUserSelector.setText(UserLoginInfo.getInstances().getUserId(), defaultOperator);
        if (getIntent().hasExtra("SaleId"))
            lastSaleId = getIntent().getStringExtra("SaleId");

        TitleBarView topBarView = (TitleBarView) findViewById(R.id.titleBar);
        // Save-and-audit is the first entry of the More menu in every mode; the second entry is
        // added per mode.
        idList.add("保存并审核");
        clickListenerList.add(v -> onAuditClick(v));
        // A non-empty SaleId means edit or copy. Edit keeps lastSaleId so the save updates that
        // order; copy clears it so the server creates a new one and fetches a fresh bill number.
        if (StringUtil.isStringNotEmpty(lastSaleId)) {
            int type = getIntent().getIntExtra("Type", 1);
            if (type == 1) {//修改
                billMode = 1;
                topBarView.setTitle("编辑" + saleTypeLabel + "订单");

                try {
                    saleAndStorageBusiness.queryCustomerList(UserLoginInfo.getInstances().getBranchId(), "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (type == 2) {//复制新增
                billMode = 2;
                lastSaleId = "";
                topBarView.setTitle("复制新增" + saleTypeLabel + "订单");
                idList.add("保存并新增");
                clickListenerList.add(v -> onSaveDraftCopyClick(v));
                queryBillNoAndCustomerList();
            }

            // Non-admin users check their own warehouse permissions with isSaleTypeFixed false, so
            // rows in forbidden warehouses get blanked. Admins check the loaded handler with the
            // flag set, so the handler may be replaced instead.
            if (getIntent().hasExtra("SaleDetail")) {
                String saleDetail = getIntent().getStringExtra("SaleDetail");
                topBarView.setBtnRightThird(R.drawable.title_more_btn, clickListenerList, idList, "更多");
                topBarView.setBtnRightThird(false);
                if (StringUtil.isStringNotEmpty(saleDetail)) {
                    try {
                        setFormData(new JSONObject(saleDetail));
                        if (!(UserLoginInfo.getInstances().getIsAdmin())) {
                            checkUserWarehousePerm(UserLoginInfo.getInstances().getUserId());
                        } else {
                            isSaleTypeFixed = true;
                            checkUserWarehousePerm(saleUserId);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {//新增
            topBarView.setTitle("新增" + saleTypeLabel + "订单");
            idList.add("保存并新增");
            clickListenerList.add(v -> onSaveDraftClick(v));
            topBarView.setBtnRightThird(R.drawable.title_more_btn, clickListenerList, idList, "更多");
            topBarView.setBtnRightThird(false);
            try {
                // New mode: the branch's default client, warehouse and account come back in the
                // system-defaults reply and are applied by applyDefaults.
                saleAndStorageBusiness.querySystemAllDefault(UserLoginInfo.getInstances().getBranchId());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            /*begin to 销售方式*/
            userKey = UserLoginInfo.getInstances().getUserId() + UserLoginInfo.getInstances().getSobId();
            // userKey becomes the MD5 of user id plus account-set id and suffixes every preference
            // key here; if hashing throws, the raw concatenation stays as the key.
            try {
                userKey = MD5.md5(userKey);
            } catch (Exception nsae) {
                nsae.printStackTrace();
            }
            SharedPreferences mShared = getSharedPreferences(APPConstants.SharedPreferences_URL, 0);
            // Retail or wholesale is restored only if a value was stored for this user; otherwise
            // the field default (retail) stays.
            if (mShared.contains(saleTypeKey + userKey)) {
                isRetail = mShared.getBoolean(saleTypeKey + userKey, true);
                ImageView retailimg = (ImageView) findViewById(R.id.sale_type_img);
                if (isRetail) {
                    retailimg.setImageResource(R.drawable.icon_sale_type_sale);
                } else {
                    retailimg.setImageResource(R.drawable.icon_sale_type_pf);
                }
            }/*end to 销售方式*/
            ((DropDownView) findViewById(R.id.saleDate)).setText(CommonUtil.getNowTimeStr());
            ((DropDownView) findViewById(R.id.saleDate)).setShowHMS(true);
            ((DropDownView) findViewById(R.id.send_date)).setText(CommonUtil.getNowDateStr());

            queryBillNoAndCustomerList();

            /*begin to 优惠方式*/
            SharedPreferences pref1 = getSharedPreferences(APPConstants.SharedPreferences_URL, 0);
            // The stored discount mode restores both the label and a neutral value: 100 for a
            // rate, 0.00 for an amount.
            if (pref1.contains(cachedPhotoName + userKey)) {
                isDiscountRate = pref1.getBoolean(cachedPhotoName + userKey, true);
                ImageView retailimg = (ImageView) findViewById(R.id.discount_type_img);
                FormEditText discountRate = (FormEditText) findViewById(R.id.discountRate);
                if (isDiscountRate) {
                    retailimg.setImageResource(R.drawable.icon_discount_rate);
                    discountRate.setLabel("折扣率（%）");
                    discountRate.setText("100");
                } else {
                    retailimg.setImageResource(R.drawable.icon_discount_amt);
                    discountRate.setLabel("折扣额（元）");
                    discountRate.setText("0.00");
                }
            }
            /*end to 优惠方式*/

            /*begin to 代发售货方式*/
            SharedPreferences pref2 = getSharedPreferences(APPConstants.SharedPreferences_URL, 0);
            // The delivery section defaults to hidden unless this user last left it on.
            if (pref2.contains(isOpenSendKey + userKey)) {
                hasDeliveryInfo = pref2.getBoolean(isOpenSendKey + userKey, false);
            }
            ImageView retailimg = (ImageView) findViewById(R.id.send_image);
            if (hasDeliveryInfo) {
                retailimg.setImageResource(R.drawable.able);
                findViewById(R.id.send_info_ll).setVisibility(View.VISIBLE);
                findViewById(R.id.send_address_ll).setVisibility(View.VISIBLE);
                ((DropDownView) findViewById(R.id.send_date)).setText(CommonUtil.getNowDateStr());
            } else {
                retailimg.setImageResource(R.drawable.unable);
                findViewById(R.id.send_info_ll).setVisibility(View.GONE);
                findViewById(R.id.send_address_ll).setVisibility(View.GONE);
            }
            /*end to 代发售货方式*/
        }
    }

    final void onAuditClick(View v) {
        // Needs the audit permission and a reachable server; offline, the user gets an alert
        // naming store or sale orders by product type.
        if (!BusiUtil.getPermByMenuId(saleOrderMenuId, BusiUtil.PERM_AUDIT)) {
            AndroidUtil.showToastMessage(this, getResources().getString(R.string.no_perm), 1);
        } else {
            if (JoyinWiseApplication.isServer_can_connection()) {
                if (BusiUtil.getProductType() != 2) {
                    queryClientWithPerm(clientSpinner.getText(), 3);
                }else {
                    applySaveType(3);
                }
            } else {
                if (BusiUtil.getProductType() == 51)
                    alert("开启多仓功能后，离线状态下不能审核门店订单");
                else
                    alert("开启多仓功能后，离线状态下不能审核销售订单");
            }
        }
    }

    final void onSaveDraftCopyClick(View v) {
        // Save and start another (save type 2); the client check runs first except in product type
        // 2.
        if (BusiUtil.getProductType() != 2) {
            queryClientWithPerm(clientSpinner.getText(), 2);
        }else {
            applySaveType(2);
        }
    }

    final void onSaveDraftClick(View v) {
        // Same flow as onSaveDraftCopyClick, bound to the More menu in new mode.
        if (BusiUtil.getProductType() != 2) {
            queryClientWithPerm(clientSpinner.getText(), 2);
        }else {
            applySaveType(2);
        }
    }

    private void checkUserWarehousePerm(String uid) throws JSONException{
        // An empty id falls back to the client's bound business user; if still empty no request is
        // sent. Otherwise it sends the distinct non-empty warehouse ids of all rows, e.g. rows in
        // W1, W1, W2 and none → two entries. The reply is handled under
        // ACT_SaleOder_isUserHasWarehousePerm in handle.
        if(clientUserUtil.hasUser() && StringUtil.isStringEmpty(uid))//客户绑定了业务员
            uid = clientUserUtil.getClientBusiUserId();

        if(!StringUtil.isStringEmpty(uid)){
            Set<String> warehouseIds = new HashSet<>();
            for (Map<String, Object> map : listData) {
                Object wId = map.get("WarehouseId");
                if (StringUtil.isStringNotEmpty(wId.toString()))
                    warehouseIds.add(wId.toString());
            }
            Iterator<String> it = warehouseIds.iterator();
            JSONArray ja = new JSONArray();
            while (it.hasNext()) {
                JSONObject obj = new JSONObject().put("WarehouseId", it.next());
                ja.put(obj);
            }
            SaleOrderBusiness saleOrderBusiness = new SaleOrderBusiness(this);
            saleOrderBusiness.isUserHasWarehousePerm(uid, ja);
        }
    }

    // type 1: 重新计算; type 2: 校验优惠输入后重新计算
    private TextWatcher createCalcWatcher(int type, FormEditText editText) {
        // Type 1 only recomputes the payable amount. Type 2 first clamps the discount: a rate
        // outside 0–100 becomes 100, an amount below 0 or above maxDiscountAmt becomes 0.00. The
        // setText call re-enters this watcher with the clamped value, which then recomputes.
        // Example: typing 120 in rate mode resets the field to 100.
        return new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                switch (type) {
                    case 1:
                        calculate();
                        break;
                    case 2: {
                        double value = StringUtil.strToDouble(editText.getText());
                        if (isDiscountRate) {
                            if (value > 100.0 || value < 0.0) {
                                editText.setText("100");
                                break;
                            }
                        } else if (value > StringUtil.strToDouble(maxDiscountAmt) || value < 0.0) {
                            editText.setText("0.00");
                            break;
                        }
                        calculate();
                        calculateRateAmt();
                        break;
                    }
                    default:
                        break;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {}
        };
    }

    /**
     * The client id and name are always set; contact, phone and address are overwritten only while
     * the sync control is visible and the client is not temporary.
     */
    void fillContactInfo(String cliName, String cliNo, String connector, String tel, String address) {

        clientSpinner.setText(cliNo, cliName);

        FormEditText tetLinkMan = (FormEditText) findViewById(R.id.link_man);
        FormEditText tetLinkTel = (FormEditText) findViewById(R.id.link_tel);

        FormRemarkEditText tetSendAddr = (FormRemarkEditText) findViewById(R.id.send_address);
        tetSendAddr.setMaxLength(100);

        if ((findViewById(R.id.sync_to_client_info)).getVisibility() == View.VISIBLE
                && !isTemporaryClient) {

            tetLinkMan.setText(connector);
            tetLinkTel.setText(tel);
            tetSendAddr.setText(address);
        }
    }

    private void initSettings() {
        // The business object is created before any query because onCreate and loadDefaultPrinter
        // use it right after. The SysConfig reply sets isAllowNegativeInventory and the
        // SysConfigValue reply sets checkSalePriceMode.
        saleAndStorageBusiness = new SaleAndStorageBusiness(this);
        SettingBusiness settingBusiness = new SettingBusiness(this);
        try {
            settingBusiness.querySysConfig(UserLoginInfo.getInstances().getContactId());
            settingBusiness.querySysConfigValue("IsCheckSalePrice");
            querySaleTaxRateIsOpenAndValue();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    void openSaleList() {
        // Rows are cleared before the sale list opens so they do not carry into the next order.
        SaleOrderAddForMultiWarehouseActivity.listData.clear();
        Intent intent = new Intent();
        intent.setAction(WiseActions.SaleList_Action);
        startActivity(intent);
    }


    /**
     * False until a save type is chosen. getSOBState reads it to pick between first-load initView
     * and the pre-submit stock check.
     */
    boolean checkStock;
    private DropDownView optionDropDown;
    private String presetText;
    private String presetValue;
    private String pendingId;
    private FormEditText inputEditText;
    private boolean isReady;
    private boolean isUpdating;

    /**
     * Routes every child result by request and result code: 111/112 product edit, 4 product
     * selection, 1000 model selection, 80/81 warehouse pickers, 2 account, 13 photo, 12 scan, 10
     * client, 3 handler, 140 branch, 90 print preview. Result code 1002 short-circuits all later
     * branches; otherwise several independent checks run before an else-if chain.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        isNeedReload = false;

        // An employee chosen in the product editor re-checks warehouse permissions with
        // isSaleTypeFixed set, and that reply redraws the rows.
        if (requestCode == 111) {
            if (resultCode == 1) {
                if (isEmployee) {//选择的是员工
                    try {
                        isSaleTypeFixed = true;
                        checkUserWarehousePerm(busiUserSelector.getSelectValue());
                        // Returning here skips all later result handling; if checkUserWarehousePerm
                        // throws, the exception is printed and dispatch continues.
                        return;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    updateProductListState();
                }
            } else if (resultCode == 2) {
                updateProductListState();
            }
        }
        // 1002 only needs a redraw, so none of the other result handling runs.
        if (resultCode == 1002) {
            updateProductListState();
        } else {

            if (requestCode == 112) {
                handleScanResult(resultCode, data);
            }
            // Returning from the print preview opened after a save ends this screen.
            if (requestCode == 90) {
                finish();
            }
            if (resultCode == 221) {
                updateProductListState();
            } else if (4 == requestCode && resultCode == 1) {
                updateProductListState();
                isSaleTypeFixed = true;
                try {
                    checkUserWarehousePerm(busiUserSelector.getSelectValue());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (requestCode == 1000 && resultCode == 1) {
                updateProductListState();
            } else {
                // The scan dialog's own warehouse changed: the stock row shows only for a real
                // warehouse, and isPendingStock makes the stock reply fill the dialog instead of
                // confirming the item.
                if (requestCode == 80 && resultCode == 1) {//仓库选取返回 刷新库存
                    if (StringUtil.isStringNotEmpty(data.getStringExtra("Id"))) {
                        scanDialog.findViewById(R.id.ll_stock_count).setVisibility(View.VISIBLE);
                    } else {
                        scanDialog.findViewById(R.id.ll_stock_count).setVisibility(View.GONE);
                    }
                    scanDialog.setWarehouseName(data.getStringExtra("Name"), data.getStringExtra("Id"), true);

                    try {
                        isPendingStock = true;
                        queryProductStock(currentItem.getString("ProductId"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (requestCode == 81 && resultCode == 1) {//仓库选取返回
                    applyWarehouse(data.getStringExtra("Id"), data.getStringExtra("Name"));
                } else if (requestCode == 2 && data != null) {
                    accountId = data.getStringExtra("Id");
                    accountDropDown.setText(accountId, data.getStringExtra("Name"));
                } else if (requestCode == PHOTORESOULT) {//相机选图片
                    imageUri = null;
                    if (data != null) {
                        // A result without a Uri leaves billFileName unchanged and ends the
                        // handling.
                        if (data.getData() == null) return;
                        if (data.getData().toString().startsWith("content://"))
                            imageUri = Uri.fromFile(new File(BusiUtil.getFilePathFromContentUri(data.getData(), this.getContentResolver())));
                        else
                            imageUri = data.getData();

                        billFileName = BusiUtil.getImgName(imageUri.toString());
                    } else if (resultCode == Activity.RESULT_OK) {
                        imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/temp.jpg"));
                        billFileName = "图片" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis())) + ".jpg";
                    }
                    if (imageUri != null) {
                        String str = imageUri.toString();
                        // The format check looks for .jpg or .png in either case anywhere in the
                        // Uri string.
                        if (!(str.contains(".jpg") || str.contains(".png") || str.contains(".JPG") || str.contains(".PNG"))) {
                            AndroidUtil.showToastMessage(this, getString(R.string.picture_format_error), Toast.LENGTH_SHORT);
                        } else {

                            try {
                                File file = new File(imageUri.getPath());
                                // 1024 × 1024 × 6 = 6,291,456 bytes; larger files are refused
                                // before decoding.
                                if (file.length() > 1024 * 1024 * 6) {
                                    AndroidUtil.showToastMessage(this, getString(R.string.picture_too_larger), Toast.LENGTH_LONG);
                                    return;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // The upload uses the Base64 of the bitmap re-compressed at quality
                            // 70; the reply in handle stores the returned URL in photoUrl.
                            photoBitmap = decodeUriBitmap(imageUri);
                            if (photoBitmap != null) {
                                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                photoBitmap.compress(Bitmap.CompressFormat.JPEG, 75, baos);
                                String basesString = getBitmapStrBase64(photoBitmap);
                                FileUtil.saveBitmap(photoBitmap);
                                saleAndStorageBusiness = new SaleAndStorageBusiness(this);
                                try {
                                    saleAndStorageBusiness.uploadProductPhoto(basesString);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }

                if (data != null) {
                    // Result 20 from the scanner shows the continuous-scan dialog for the scanned
                    // product; result 21 carries serial-number selections that become rows.
                    if (requestCode == 12 && resultCode == 20) { //连续扫描返回
                        showScanDialog(data);
                    } else if (requestCode == 12 && resultCode == 21) {//选择串号返回
                        try {
                            String strHasSelectProducArr = data.getStringExtra("HasSelectedProductBySerialList");
                            if (StringUtil.isStringNotEmpty(strHasSelectProducArr)) {
                                JSONArray array = new JSONArray(strHasSelectProducArr);
                                addItemsFromArray(array);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (10 == requestCode) {//客户选择返回

                        // A temporary client hides the sync control; result 2 from the search
                        // button just focuses the field and forces the keyboard after 100 ms,
                        // while a RelateId applies the chosen client.
                        if (data.getBooleanExtra("TemporaryClient", false)) {
                            this.findViewById(R.id.sync_to_client_info).setVisibility(View.GONE);
                        } else {
                            this.findViewById(R.id.sync_to_client_info).setVisibility(View.VISIBLE);
                        }
                        isTemporaryClient = data.getBooleanExtra("IsTemporaryClient", false);
                        if (resultCode == 2) {
                            if (data.getBooleanExtra("IsFromSearchButton", false)) {
                                clientSpinner.postDelayed(() -> {
                                    clientSpinner.getValueView().requestFocus();
                                    Selection.setSelection(clientSpinner.getValueView().getText(), clientSpinner.getValueView().getText().toString().length());
                                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.showSoftInput(clientSpinner.getValueView(), InputMethodManager.SHOW_FORCED);
                                    clientSpinner.setText(clientSpinner.getText());
                                    Selection.setSelection(clientSpinner.getValueView().getText(), clientSpinner.getText().length());
                                }, 100);
                            }
                        } else if (data.hasExtra("RelateId")) {
                            applyClientIntent(data);
                        }
                    } else if (3 == requestCode)  //经手人返回
                    {
                        applyEmployeeIntent(data);
                    } else if (requestCode == 140 && resultCode == 1) {//分店选取返回
                        String currentBranchId = branchDropDown.getSelectValue();
                        String branchId = data.getStringExtra("SelectedId");
                        String branchName = data.getStringExtra("Name");

                        branchDropDown.setText(branchId, branchName);
                        if (!currentBranchId.equals(branchId)) {
                            if (!branchId.equals(UserLoginInfo.getInstances().getBranchId())) {
                                busiUserSelector.setText("", "");
                                lastSaleId = "";
                            } else {
                                String operatorName = UserLoginInfo.getInstances().getUserName();
                                if (2 == BusiUtil.getProductType())
                                    busiUserSelector.setText(UserLoginInfo.getInstances().getUserId(), operatorName);
                                else
                                    busiUserSelector.setText(UserLoginInfo.getInstances().getUserId(), operatorName + "（员工）");
                            }
                            if (UserLoginInfo.getInstances().getIsSysBranch() && 1 == BusiUtil.getProductType()) {
                                try {
                                    saleAndStorageBusiness.queryCustomerList(branchId, "");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            clientSpinner.setBranchId(branchId);
                            clientSpinner.setIsSelectContact(true);
                            try {
                                saleAndStorageBusiness.querySystemAllDefault(branchId);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Moves every row to the chosen warehouse. Unless negative inventory is allowed it sends a
     * stock check with pageNumber 1, which only highlights and alerts. It also re-checks the
     * handler's permissions with isSaleTypeFixed set.
     */
    private void applyWarehouse(String warehouseId, String warehouseName) {
        setWarehouseForItems(warehouseName, warehouseId);
        try {
            if (!UserLoginInfo.getInstances().getIsAllowNegativeInventory()) {
                pageNumber = 1;
                buildStockQueryArray();
                saleAndStorageBusiness.queryProductListStock(dataArray);
            }
            isSaleTypeFixed = true;
            checkUserWarehousePerm(busiUserSelector.getSelectValue());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void handleScanResult(int resultCode, Intent data) {
        // Result 1 from the package editor means the rows changed and need a redraw.
        if (resultCode == 1) {
            updateProductListState();
        }
    }

    /**
     * Overwrites the warehouse of every row and of each part of a package row, and drops the
     * IsBlank marker left by filterNoPermWarehouse.
     */
    private void setWarehouseForItems(String warehouseName, final String warehouseId) {
        for (int i = 0; i < listData.size(); i++) {
            Map<String, Object> item = listData.get(i);
            if (item.containsKey("PTId") && item.containsKey("PackageDetail")) {
                try {
                    JSONArray detailArr = (JSONArray) item.get("PackageDetail");
                    if (detailArr != null) {
                        for (int j = 0; j < detailArr.length(); j++) {
                            JSONObject detail = detailArr.getJSONObject(j);
                            detail.put("WarehouseName", warehouseName);
                            detail.put("WarehouseId", warehouseId);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            item.put("WarehouseName", warehouseName);
            item.put("WarehouseId", warehouseId);
            item.remove("IsBlank");
        }
    }

    private void showScanDialog(Intent data) {
        // The dialog is built once with the default warehouse and reused. Each call fills it from
        // the ProInfo product, shows the serial icon for serial-managed items and rebinds the
        // three buttons.
        isNeedReload = true;

        String productInfo = data.getStringExtra("ProInfo");
        String barCode = data.getStringExtra("BarCode");
        String batchNumber = "";

        if (scanDialog == null) {
            scanDialog = BusiContinueScanProductDialog.createDialog(this);
            scanDialog.initAllViews(checkSalePriceMode, false, false);
            scanDialog.setOrder(true);
            scanDialog.setWarehouseName(warehouseName, warehouseId, true);
        }

        if (StringUtil.isStringNotEmpty(productInfo)) {
            try {
                currentItem = new JSONObject(productInfo);
                scanDialog.setAllText(currentItem, isRetail, barCode, batchNumber, clientRank, clientSpinner.getText());
                if (currentItem.getInt("SNManage") == 1)
                    scanDialog.showProductSNImage();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        scanDialog.findViewById(R.id.btn_continue_scan).setOnClickListener(this::onSaveContinueClick);
        scanDialog.findViewById(R.id.btn_done).setOnClickListener(this::onSaveCloseClick);
        scanDialog.findViewById(R.id.btn_select_unit).setOnClickListener(this::onSelectUnitClick);
        scanDialog.show();
    }

    /**
     * 点击连续扫描
     */
    final void onSaveContinueClick(View view) {
        // Needs a client. isImageAttached true makes a stock reply reopen the scanner. The stock
        // check is skipped when negative inventory is allowed or the dialog has no warehouse.
        if (checkClientFilled()) {

            isImageAttached = true;
            if (checkScanInput(true)) {
                if (BaseActivity.isAllowNegativeInventory || !StringUtil.isStringNotEmpty(scanDialog.getSelectedWarehouseId()))//仓库id为空
                    startScanActivity();
                else {
                    try {
                        queryProductStock(currentItem.getString("ProductId"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 弹框点击关闭调用
     */
    final void onSaveCloseClick(View view) {
        // Done button: same checks as Continue, but a passing stock reply closes the dialog
        // instead of scanning again.
        isImageAttached = false;
        if (checkScanInput(false)) {
            if (BaseActivity.isAllowNegativeInventory || !StringUtil.isStringNotEmpty(scanDialog.getSelectedWarehouseId()))//仓库id为空
                closeScanDialog();
            else {
                try {
                    queryProductStock(currentItem.getString("ProductId"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 连续扫描选择其他单位，计算价格，并重置商品信息
     */
    final void onSelectUnitClick(View view) {
        // Cycles the dialog to the next unit in the unit list, wrapping from the last back to the
        // first (units box, piece, pack: piece → pack, pack → box). It reloads the price for that
        // unit, resets the retail and wholesale prices and records the unit on currentItem.
        JSONObject unitInfo;
        JSONArray array = scanDialog.getUnitList();
        String mainUnitName = "";
        for (int i = 0; i < array.length(); i++) {
            try {
                if (array.getJSONObject(i).has("IsMainUnit") && array.getJSONObject(i).getString("IsMainUnit").equals("1")) {
                    mainUnitName = array.getJSONObject(i).getString("UnitName");
                }
                if (scanDialog.getUnitId().toLowerCase().equals(array.getJSONObject(i).get("UnitId").toString().toLowerCase())) {
                    unitInfo = new JSONObject();

                    // 取下一个单位，最后一个时回到第一个
                    if (i < array.length() - 1) {
                        unitInfo = array.getJSONObject(i + 1);
                    } else if (i == array.length() - 1) {
                        unitInfo = array.getJSONObject(0);
                    } else {
                        unitInfo = array.getJSONObject(i - 1);
                    }

                    String unitId = "";
                    String unitName = "";
                    String isDecimal = "";
                    String IsMainUnit = "";
                    String price = "";

                    if (unitInfo.has("UnitId")) {
                        unitId = unitInfo.getString("UnitId");
                    }
                    if (unitInfo.has("UnitName")) {
                        unitName = unitInfo.getString("UnitName");
                    }
                    if (unitInfo.has("IsDecimal")) {
                        isDecimal = unitInfo.getString("IsDecimal");
                    }
                    // Wholesale with no client rank (empty or "0") uses NormalPFPrice when the
                    // user may see wholesale prices; otherwise SalePrice, given retail price
                    // permission.
                    if (!isRetail && (clientRank.equals("0") || !StringUtil.isStringNotEmpty(clientRank))) {
                        if (unitInfo.has("NormalPFPrice") && BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice))
                            price = unitInfo.getString("NormalPFPrice");
                    } else {
                        if (unitInfo.has("SalePrice") && BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice))
                            price = unitInfo.getString("SalePrice");
                    }
                    if (unitInfo.has("IsMainUnit"))
                        IsMainUnit = unitInfo.getString("IsMainUnit");
                    // A special price beats everything and is copied to currentItem; failing that,
                    // the most recent sale price is used.
                    if (unitInfo.has("SpecialPrice") && StringUtil.isStringNotEmpty(unitInfo.getString("SpecialPrice"))) {
                        price = unitInfo.getString("SpecialPrice");
                        currentItem.put("SpecialPrice", price);
                    } else if (unitInfo.has("NearPrice") && StringUtil.isStringNotEmpty(unitInfo.getString("NearPrice")))
                        price = unitInfo.getString("NearPrice");

                    //选择单位后重置零售价和批发价
                    String LSPrice = unitInfo.has("LSPrice") && BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice) ? unitInfo.getString("LSPrice") : "";
                    String PFPrice = unitInfo.has("NormalPFPrice") && BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice) ? unitInfo.getString("NormalPFPrice") : "";

                    // The main unit's ratio is taken as 1; other units use their UnitRatio.
                    String unitRatio = "1";
                    if (!"1".equals(IsMainUnit))
                        unitRatio = unitInfo.getString("UnitRatio");

                    String barcode = BusiUtil.getValue(unitInfo, "BarCode");
                    scanDialog.setSelectUnit(unitId, IsMainUnit, isDecimal, unitRatio, unitName, mainUnitName);
                    scanDialog.setPrice(price);
                    scanDialog.setbarcode(barcode);
                    try {
                        // The main unit updates the base unit fields; another unit is stored in
                        // the cur* fields that addProductToList reads when IsMain is "0".
                        if ("1".equals(IsMainUnit)) {
                            currentItem.put("UnitName", unitName);
                            currentItem.put("UnitId", unitId);
                            currentItem.put("IsDecimal", isDecimal);
                            currentItem.put("UnitRatio", unitRatio);
                            currentItem.put("IsMain", IsMainUnit);
                        } else {
                            currentItem.put("curUnitName", unitName);
                            currentItem.put("curUnitId", unitId);
                            currentItem.put("IsDecimal", isDecimal);
                            currentItem.put("curUnitRatio", unitRatio);
                            currentItem.put("IsMain", IsMainUnit);
                            currentItem.put("UnitId", unitId);
                        }
                        currentItem.put("NormalPFPrice", PFPrice);
                        currentItem.put("LSPrice", LSPrice);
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

    void startScanActivity() {
        // The current item is added before the dialog is dismissed and dropped, so the next scan
        // builds a new dialog. IsOpenIO picks the warehouse scanner or the no-warehouse scanner;
        // both return with request 12.
        applyItemFromDialog();
        scanDialog.dismiss();

        if (scanDialog != null)
            scanDialog = null;

        if (IsOpenIO != 0) {
            Intent scanIntent = new Intent(WiseActions.Scan_Action);
            scanIntent.putExtra("IsBusiContinuousScan", true);
            scanIntent.putExtra("WarehouseId", warehouseId);
            scanIntent.putExtra("BillType", 3);
            scanIntent.putExtra("IsMultiWarehouse", true);
            scanIntent.putExtra("SaleType", isRetail ? 0 : 1);
            scanIntent.putExtra("ContactName", clientSpinner.getText());
            scanIntent.putExtra("BranchId", branchDropDown.getSelectValue());
            scanIntent.putExtra("ClientRank", clientRank);
            startActivityForResult(scanIntent, 12);
        } else {//未开通仓库
            Intent scanIntent = new Intent(WiseActions.NOT_OPEN_WAREHOUSE_SALE_SCAN_ACTION);
            scanIntent.putExtra("IsBusiContinuousScan", true);
            scanIntent.putExtra("ScanHint", "请扫描商品 条形码/商品编号");
            scanIntent.putExtra("IsNoWarehouseScan", true);
            scanIntent.putExtra("IsMultiWarehouse", true);
            scanIntent.putExtra("isSaleType", isRetail);
            scanIntent.putExtra("IsCheckSalePrice", checkSalePriceMode);
            scanIntent.putExtra("WarehouseId", warehouseId);
            scanIntent.putExtra("BillType", 3);
            scanIntent.putExtra("SaleType", isRetail ? 0 : 1);
            scanIntent.putExtra("BranchId", branchDropDown.getSelectValue());
            scanIntent.putExtra("ContactName", clientSpinner.getText());
            scanIntent.putExtra("ClientRank", clientRank);
            startActivityForResult(scanIntent, 12);
        }

    }

    /**
     * 查询商品库存
     */
    void queryProductStock(String productId) {
        // Asks for one product's stock in the dialog's selected warehouse; the reply is handled
        // under ACT_queryProductStockByWarehouseId.
        try {
            JSONArray array = new JSONArray();
            array.put(new JSONObject().put("ProductId", productId));

            JSONObject o = new JSONObject();
            o.put("OrderProductList", array);
            o.put("WarehouseId", scanDialog.getSelectedWarehouseId());
            saleAndStorageBusiness.queryProductStockByWarehouseId(o);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void applyClientIntent(Intent data) {
        // Focusability is switched off and back on so the client field becomes editable again
        // after a picker returns.
        clientAutoCompleteView.setFocusable(false);
        clientAutoCompleteView.setFocusableInTouchMode(false);
        clientAutoCompleteView.setFocusable(true);
        clientAutoCompleteView.setFocusableInTouchMode(true);

        String relateId = BusiUtil.getValueFromIntent(data, "RelateId");
        String relateName = BusiUtil.getValueFromIntent(data, "RelateName");
        String clientLink = BusiUtil.getValueFromIntent(data, "ClientLink");
        String clientTel = BusiUtil.getValueFromIntent(data, "ClientTel");
        String receAddress = BusiUtil.getValueFromIntent(data, "ReceAddress");


        if (data.hasExtra("ClientRank"))
            clientRank = data.getStringExtra("ClientRank");


        // Except in product type 2, the client's bound business user becomes handler and, when
        // rows exist, that handler's warehouse permissions are re-checked with isSaleTypeFixed
        // set.
        if (BusiUtil.getProductType() != 2) {
            clientUserUtil.setData(data);
            refreshBusiUserView();
            if (listData.size() > 0) {
                isSaleTypeFixed = true;
                try {
                    checkUserWarehousePerm(busiUserSelector.getSelectValue());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        fillContactInfo(relateName, relateId, clientLink, clientTel, receAddress);

        if (data.getBooleanExtra("IsFromSearchButton", false)) {
            clientSpinner.postDelayed(() -> {
                clientSpinner.getValueView().requestFocus();
                Selection.setSelection(clientSpinner.getValueView().getText(), clientSpinner.getText().length());
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(clientSpinner.getValueView(), InputMethodManager.SHOW_FORCED);
            }, 100);
        }
    }

    private void applyEmployeeIntent(Intent data) {
        // IsEmployee defaults to true; outside product type 2 the label is suffixed with the
        // employee or shopping-guide tag.
        saleUserId = BusiUtil.getValueFromIntent(data, "Id");
        isEmployee = data.getBooleanExtra("IsEmployee", true);
        String saleUserName = BusiUtil.getValueFromIntent(data, "Name");
        if (2 != BusiUtil.getProductType()) {
            if (isEmployee)
                saleUserName = saleUserName + "（员工）";
            else
                saleUserName = saleUserName + "（导购员）";
        }
        busiUserSelector.setText(saleUserId, saleUserName);
    }
	private String afterTaxTotalAmt;
	private String billNoTip;
	/**
	 * Only the value 1 makes checkScanInput ask before accepting a price below the lowest sale
	 * price.
	 */
	private int lowerPriceCheck;
	private boolean isModifyMode;
	private boolean isFlagJ;
	private String saleId;
	
	/**
	 * state 2 means the account set is locked: the alert's button finishes the screen. Otherwise a
	 * pending save (checkStock) either queries stock with pageNumber 2 (the reply then submits or
	 * blocks) or submits directly when negative inventory is allowed. With no save pending this is
	 * first load and initView runs.
	 */
	public void getSOBState(BusinessData responseData) throws JSONException {
		state = responseData.getData()
				.getInt(BusinessData.PARAM_DATA);
		switch (state) {
		case 2:
			alert(getString(R.string.sob_can_not_edit),
					(dialogInterface, which) -> closeOnSobLocked(dialogInterface, which));
			return;
		default:
			if(checkStock)
			{
				if(!isAllowNegativeInventory)
				{
					pageNumber = 2;
					buildStockQueryArray();
					saleAndStorageBusiness.queryProductListStock(dataArray);
				}
				else 
				{
					submitSaleOrder();
				}
				return;
			}
			initView();
			return;
		}
	}
	
	public void queryBillNoAndCustomerList() {
		// Requests the next bill number of type 25 and the branch's client list; the replies run
		// setSaleNo and setClientList.
		try {
			String contactId = UserLoginInfo.getInstances().getContactId();
			String sobId = UserLoginInfo.getInstances().getSobId();
			saleAndStorageBusiness.queryBillNoByType("25",contactId,sobId);
			String branchId = UserLoginInfo.getInstances().getBranchId();
			saleAndStorageBusiness.queryCustomerList(branchId,"");
		} catch (JSONException e) {
			ThrowableExtension.printStackTrace(e);
		}
	}
	//获取销售单号
	public void setSaleNo(BusinessData responseData) throws JSONException{
		// The number fills both the header label and the editable field that saveService
		// validates.
		String no = responseData.getData().getJSONObject(BusinessData.PARAM_DATA).
		getString(PurchasedModifyDataAdapter.PARAM_BillNo);
		
		((TextView)findViewById(R.id.billNo_txt)).setText(no);
		((FormEditText)findViewById(R.id.BillNo)).setText(no);
	}
	public void setClientList(BusinessData responseData) throws JSONException {
		// The client spinner uses this array to map typed names to client ids.
		JSONArray dataArray = responseData.getData().getJSONArray(
				BusinessData.PARAM_DATA);
		clientSpinner.setDataArray(dataArray);
	}

	// 覆写返回按钮的回调
	public void goBack() {
		// Rows are cleared because listData is static and would otherwise reappear in the next
		// order screen.
		listData.clear();
		finish();
	}
	
	public void backReload() {
		// Called after a successful save. Result 1 tells the caller to refresh, rows are cleared,
		// billMode becomes 3 for a batch save and 0 otherwise, and the type 9 print setting
		// request leads to handlePrintSetting.
		setResult(1); // 返回时告诉前一页刷新数据
		listData.clear();
		if(isBatchMode){
			billMode = 3;
		}else{
			billMode = 0;
		}
		try {
			saleAndStorageBusiness.getSettingByUserIdAndType("9");
		} catch (JSONException e) {
			ThrowableExtension.printStackTrace(e);
		}
	}
	
	// 保存销售单的回调
	public void saveService() {
		// Checks in order: rows present (unless a submit is in flight), the validator fields,
		// deposit not above the total, every row has a warehouse label, then zero-amount rows. An
		// account is required only when the deposit is positive. The first failure alerts and
		// stops; passing everything, or confirming the zero-amount dialog, continues to
		// querySOBState.
		try {
			String no = ((FormEditText) findViewById(R.id.BillNo)).getText()
					.toString();
			String saleDate = ((DropDownView) findViewById(R.id.saleDate))
					.getText();

			if (listData.size() == 0 && !isAutoScan ) {
				alert("请选择商品");
				return;
			}
			double fet_order_amt=StringUtil.strToDouble(((FormEditText) findViewById(R.id.fet_order_amt))
					.getText().toString());
			double fet_action = StringUtil.strToDouble(((FormEditText) findViewById(R.id.txt_shouldPayAmt))
					.getText());

			// 表单验证
			JSONArray validatorArray = new JSONArray();
			validatorArray.put(new JSONObject().put(
					Validator.Param_Tip, "单号").put(
					Validator.Param_MustInput, true)
					.put(Validator.Param_Value, no).put(
							Validator.Param_FieldType, 4));
			validatorArray.put(new JSONObject().put(
					Validator.Param_Tip, "客户").put(
					Validator.Param_MustInput, true).put(
					Validator.Param_Value, clientSpinner.getText()));
			validatorArray.put(new JSONObject().put(
					Validator.Param_Tip, "其他费用").put(
					Validator.Param_MustInput, false).put(
					Validator.Param_Value, otherAmtEdit.getText()).put(Validator.Param_Type,
					10));
			validatorArray.put(new JSONObject().put(
					Validator.Param_Tip, "业务时间").put(
					Validator.Param_MustInput, true)
					.put(Validator.Param_Value, saleDate).put(
							Validator.Param_FieldType, 2));
			if(fet_order_amt>0)
				validatorArray.put(new JSONObject().put(
					Validator.Param_Tip, "结算账户").put(
					Validator.Param_MustInput, true)
					.put(Validator.Param_Value, accountId).put(
							Validator.Param_FieldType, 2));
			
			validatorArray.put(new JSONObject().put(Validator.Param_Tip, "经手人")
					.put(Validator.Param_MustInput, true).put(
							Validator.Param_Value, busiUserSelector.getSelectValue()).put(
							Validator.Param_FieldType, 2));
			
			String discountRate_str = ((FormEditText) findViewById(R.id.discountRate)).getText().toString();
			// The discount value is validated as a rate (type 15) or a money amount (type 4)
			// depending on the discount mode.
			if (isDiscountRate) {
				validatorArray.put(new JSONObject().put(Validator.Param_Tip, "折扣率")
					.put(Validator.Param_MustInput, true)
						.put(Validator.Param_Value, discountRate_str).put(Validator.Param_Type,
								15));
			}
			else{
				validatorArray.put(new JSONObject().put(Validator.Param_Tip, "折扣额")
						.put(Validator.Param_MustInput, true)
							.put(Validator.Param_Value, discountRate_str).put(Validator.Param_Type,
									4));
			}
			
			JSONObject result = Validator.validatorData(validatorArray);
			if (!result.getBoolean(Validator.Param_CanExecute)) {
				alert(result.getString(Validator.Param_ErrorMsg));
				return;
			}
			// Example: deposit 120 against a payable 100 blocks the save. A zero deposit or a
			// hidden deposit field skips this test.
			if(fet_action < fet_order_amt&&fet_order_amt!=0&&findViewById(R.id.fet_order_amt).getVisibility()==View.VISIBLE)
			{
				alert("订金金额不允许超过总计金额");
				return ;
			}
			else if (hasEmptyWarehouse()) {
				AndroidUtil.showToastMessage(SaleOrderAddForMultiWarehouseActivity.this, "请选择出库仓库", 1);
				return;
			}

			else if(hasZeroPriceItem() && isZeroTipShown()){
                this.dialog = initDialogLocation("友情提醒", "部分商品单价为0，是否确认保存？",
                        "下次不再提醒", "取消", "确定", false,
                        view -> toggleZeroTip(view),
                        view -> saveGoon(view),
                        view -> dlgCancel(view)
                );
                VdsAgent.showDialog(dialog);
			}else{
				querySOBState();
			}
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
	}
	
	final void toggleZeroTip(View view) {
		// Flips the per-user flag stored under the lower-cased user id followed by ShowZeroTip.
		BusiUtil.setSharedPreferencesValue(SaleOrderAddForMultiWarehouseActivity.this,UserLoginInfo.getInstances().getUserId()
				.toLowerCase() + "ShowZeroTip",!isZeroTipShown());
	}
	
	final void saveGoon(View view) {
		querySOBState();		
	}
	
	final void dlgCancel(View view) {
		dialog.dismiss();
	}
	
	private boolean isZeroTipShown() {
		// Defaults to true, so the prompt shows until the user turns it off.
		return BusiUtil.getSharedPreferencesValue(SaleOrderAddForMultiWarehouseActivity.this,
			UserLoginInfo.getInstances().getUserId().toLowerCase() + "ShowZeroTip", true);
	}
	
	private boolean hasZeroPriceItem() {
		// Tests each row's SaleAmt rather than its price, so a row with count 0 also counts as
		// zero.
		for(Map map : listData){
			if(StringUtil.strToDouble(map.get("SaleAmt").toString()) == 0){
				return true;
			}
		}
		return false;
	}
	
	private boolean hasEmptyWarehouse() {
		// An empty warehouse label on any drawn row means a row still needs a warehouse; rows
		// labelled as reservation have text and pass.
		for(View view : viewList){
			if(StringUtil.isStringEmpty(((TextView)view.findViewById(R.id.tv_product_warehouse)).getText().toString())){
				return true;
			}
		}
		return false;
	}
	
	final void closeOnSobLocked(DialogInterface dialogInterface, int which) {
		finish();
	}
	
	// 按商品和仓库整理库存查询参数，套餐商品拆成明细商品
	private void buildStockQueryArray() {
		// Groups the rows into distinct product/warehouse pairs for one stock query. Package rows
		// contribute each part's ProductId in the package's warehouse, and rows without a
		// warehouse are skipped. Example: A in W1 twice and a package of A and B in W2 give A→{W1,
		// W2} and B→{W2}, i.e. three query entries.
		Map<String, Set<String>> warehouseMap = new HashMap<>();
		for (Map m : listData) {
			String warehouse = BusiUtil.getValueFromMap(m, "WarehouseId");
			if (!StringUtil.isStringNotEmpty(warehouse))
				continue;
			if (m.containsKey("PTId") && m.containsKey("PackageDetail")) {
				try {
					JSONArray packageDetail = new JSONArray(m.get("PackageDetail").toString());
					for (int i = 0; i < packageDetail.length(); i++) {
						String productId = packageDetail.getJSONObject(i).getString("ProductId");
						if (warehouseMap.containsKey(productId)) {
							warehouseMap.get(productId).add(BusiUtil.getValueFromMap(m, "WarehouseId"));
						} else {
							Set<String> warehouses = new HashSet<>();
							warehouses.add(BusiUtil.getValueFromMap(m, "WarehouseId"));
							warehouseMap.put(productId, warehouses);
						}
					}
				} catch (JSONException e) {
					ThrowableExtension.printStackTrace(e);
				}
				continue;
			}
			String productId = m.get("ProductId").toString();
			if (warehouseMap.containsKey(productId)) {
				warehouseMap.get(productId).add(BusiUtil.getValueFromMap(m, "WarehouseId"));
				continue;
			}
			Set<String> warehouses = new HashSet<>();
			warehouses.add(BusiUtil.getValueFromMap(m, "WarehouseId"));
			warehouseMap.put(productId, warehouses);
		}
		// The pair order comes from HashMap/HashSet iteration; mapCurrentStock later relies on the
		// reply following this same order.
		dataArray = new JSONArray();
		for (String productId : warehouseMap.keySet()) {
			for (String warehouse : warehouseMap.get(productId)) {
				JSONObject obj = new JSONObject();
				try {
					obj.put("ProductId", productId);
					obj.put("WarehouseId", warehouse);
					dataArray.put(obj);
				} catch (JSONException e) {
					ThrowableExtension.printStackTrace(e);
				}
			}
		}
	}
	
	// 校验连续扫码弹框中的单价、数量、总价
	boolean checkScanInput(boolean add) {
		// Validates the dialog's price (type 4), count (type 16) and total (type 4), then rejects
		// a fractional count for a non-decimal unit. A price under LowerPrice with lowerPriceCheck
		// 1 opens a confirm and returns false; confirm continues through continueScan, cancel
		// refocuses the price.
		try {
			JSONArray validatorArray = new JSONArray();
			validatorArray.put(new JSONObject().put(Validator.Param_Tip, "单价")
					.put(Validator.Param_MustInput, true)
					.put(Validator.Param_Value, scanDialog.getPrice()).put(Validator.Param_Type, 4));
			validatorArray.put(new JSONObject().put(Validator.Param_Tip, "数量")
					.put(Validator.Param_MustInput, true)
					.put(Validator.Param_Value, scanDialog.getCount()).put(Validator.Param_Type, 16));
			validatorArray.put(new JSONObject().put(Validator.Param_Tip, "总价")
					.put(Validator.Param_MustInput, true)
					.put(Validator.Param_Value, scanDialog.getTotalAmt()).put(Validator.Param_Type, 4));
			JSONObject result = Validator.validatorData(validatorArray);
			if (!result.getBoolean(Validator.Param_CanExecute)) {
				alert(result.getString(Validator.Param_ErrorMsg));
				return false;
			}
			String isDecimal = BusiUtil.getValue(currentItem, "IsDecimal");
			String unitName = BusiUtil.getValue(currentItem, "UnitName");
			if ("0".equals(isDecimal) && !CommonUtil.checkInt(scanDialog.getCount())) {
				alert("单位为 " + unitName + " 时，商品数量不能为小数。");
				return false;
			}
			String lowerPrice = BusiUtil.getValue(currentItem, "LowerPrice");
			if (lowerPriceCheck == 1) {
				double lowest = StringUtil.strToDouble(lowerPrice);
				if (StringUtil.strToDouble(scanDialog.getPrice()) < lowest) {
					confirm("当前商品单价低于最低销售价", "确定", "取消",
							(dialogInterface, which) -> continueScan(add, dialogInterface, which),
							(dialogInterface, which) -> focusPriceInput(dialogInterface, which));
					return false;
				}
			}
		} catch (JSONException e) {
			ThrowableExtension.printStackTrace(e);
		}
		return true;
	}
	
	final void focusPriceInput(DialogInterface dialogInterface, int which) {
		scanDialog.findViewById(R.id.price).requestFocusFromTouch();
		scanDialog.findViewById(R.id.price).requestFocus();
	}
	
	private void addItemsFromArray(JSONArray arr) throws JSONException
	{
		for(int i = 0; i< arr.length();i++)
		{
			JSONObject obj = arr.getJSONObject(i);
			currentItem = obj;
			int count = obj.getJSONArray("SNList").length();
			// 获取售价
			String saleAmt = "0";
			if (obj.has(isRetail ? "SalePrice" :"PFPrice"))
				saleAmt = obj.getString(isRetail ? "SalePrice" :"PFPrice");
			
			//往仓库列表中添加商品数据
			String warehouseId = obj.getString("WarehouseId");
			String warehouseName = obj.getString("WarehouseName");
			addProductToList(obj, count, saleAmt,StringUtil.mul(count,StringUtil.strToDouble(saleAmt)), "",
					warehouseId,warehouseName);
			updateProductListState();
			currentItem = null;
		}
	}
	
	/**
	 * @param add
	 * 					点击完成或再添加
	 */
	final void continueScan(boolean add, DialogInterface dialog, int which) {
		// Runs after the low-price confirm: the item is added and the dialog dismissed; with add
		// set the scanner reopens. The dialog object is kept for reuse.
		applyItemFromDialog();
		scanDialog.dismiss();
		if(add){
			Intent intent = new Intent(WiseActions.Scan_Action);
			intent.putExtra("IsBusiContinuousScan",true);
			intent.putExtra("WarehouseId",warehouseId);
			intent.putExtra("BillType",3);
			intent.putExtra("SaleType",isRetail?0:1);
			intent.putExtra("ContactName",clientSpinner.getText());
			startActivityForResult(intent,12);
		}
	}
	
	void applyItemFromDialog() {
		// The dialog's total is used as the line amount, and its price type is stored on the row
		// when non-empty.
		if(currentItem!=null){
			String price = scanDialog.getPrice();
			double count = StringUtil.strToDouble(scanDialog.getCount());
			double discountAmt = StringUtil.strToDouble(scanDialog.getTotalAmt());
			String applyType = scanDialog.getPriceType();
			String warehouseId=scanDialog.getSelectedWarehouseId();
			String warehouseName=scanDialog.getSelectedWarehouseName();

			addProductToList(currentItem, count, price,discountAmt, applyType,warehouseId,warehouseName);
			updateProductListState();
			currentItem = null;
		}
	}
	
	/**
	 * 提交
	 */
	void submitSaleOrder() {

		// 表单
		String no = ((FormEditText) findViewById(R.id.BillNo)).getText();
		// Collects header fields and the derived discount values, then sends one multi-warehouse
		// save. sumDiscountedAmount rewrites each row's SalePrice to the list price before
		// sending, and a failed save reply restores SalePrice from DiscountPrice. Delivery fields
		// stay empty when delivery is off, and the tax amount is sent only when sales tax is on.
		String clientName = clientSpinner.getText();
		String saleDate = ((DropDownView) findViewById(R.id.saleDate))
				.getText();
		String saleAmt = ((FormEditText) findViewById(R.id.saleAmt)).getText();
		String discountRate = getDiscountRateText();
		String discountAmt = getDiscountValue();
		String orderDiscountAmt = getDiscountedAmount();
		String remark = ((FormRemarkEditText) findViewById(R.id.saleRemark))
				.getText();
		String userId = busiUserSelector.getSelectValue();
		String txt_shouldPayAmt=((FormEditText)findViewById(R.id.txt_shouldPayAmt)).getText();
		String fet_order_amt=((FormEditText)findViewById(R.id.fet_order_amt)).getText();
		String otherAmt = otherAmtEdit.getText();
		String totalAmt = ((FormEditText)findViewById(R.id.fet_fraction_amt)).getText();
		double commonDiscount = sumDiscountedAmount(discountAmt);
		String rate = isOpenSaleTaxRate == 1 ? ((FormEditText) findViewById(R.id.rateAmt)).getText() : "0";

		// An empty discount rate is sent as 100, meaning no discount.
		if (discountRate.equals(""))
			discountRate = "100";
		
		String sendDate="";
		String connectId = "";
		String receiver = "";
		String phone = "";
		String address = "";
		// Delivery fields are read only when hasDeliveryInfo is set. Otherwise they are sent as empty
		// strings.
		if(hasDeliveryInfo){
			sendDate = ((DropDownView) findViewById(R.id.send_date)).getText();
			connectId = ((DropDownView) findViewById(R.id.sync_to_client_info)).getSelectValue();
			// A sync selection of "0" is sent as an empty contact id.
			if("0".equals(connectId)) connectId = "";
			receiver = ((FormEditText) findViewById(R.id.link_man)).getText();
			phone = ((FormEditText) findViewById(R.id.link_tel)).getText();
			address = ((FormRemarkEditText) findViewById(R.id.send_address)).getText();
		}
		
		// The guard is set before the request; the save reply clears it, and a second submit
		// meanwhile only shows a toast.
		if(!isAutoScan && !isFlagJ){
			isAutoScan = true;
			String branchId = branchDropDown.getSelectValue();
			SaleOrderBusiness sobi = new SaleOrderBusiness(SaleOrderAddForMultiWarehouseActivity.this);
			try {
				sobi.saveSaleOrderForMultiWarehouse(branchId,lastSaleId,auditState,rate, isOpenSaleTaxRate+"",no, clientName.trim(), saleDate, saleAmt,
						discountRate,orderDiscountAmt,remark,userId,isRetail,isDiscountRate,discountAmt,otherAmt,txt_shouldPayAmt,listData,sendDate,connectId, receiver, phone, address,fet_order_amt,accountId,saleType,totalAmt,photoUrl,billFileName,commonDiscount);
			} catch (JSONException e) {
				ThrowableExtension.printStackTrace(e);
			}
		}else{
			AndroidUtil.showToastMessage(SaleOrderAddForMultiWarehouseActivity.this,
			getResources().getString(R.string.same_submit_tip), 1);
		}
		
	}
	
	//计算折扣率
	private String getDiscountRateText(){
		// Rate mode returns the field text without a % sign (empty → 100). Amount mode converts to
		// a rate against the pre-tax total: total 200 and discount 50 → 75. A zero total gives 100
		// and an empty field gives "".
		String discountRate;
		String AllPromotionAmt = ((FormEditText) findViewById(R.id.saleAmt)).getText();
		if (isDiscountRate) {
			discountRate = ((FormEditText) findViewById(R.id.discountRate)).getText().toString();
			if (discountRate.contains("%"))
				discountRate = discountRate.replace("%", "");
			if(StringUtil.isStringEmpty(discountRate))
				discountRate = "100";
		} else {
			discountRate = ((FormEditText) findViewById(R.id.discountRate)).getText().toString();
			if(StringUtil.isStringNotEmpty(discountRate)) {
				double AAmt = StringUtil.strToDouble(AllPromotionAmt);
				double DAmt = StringUtil.strToDouble(discountRate);
				//判断分母值是否为0
				if(AAmt!=0)
				{
                    discountRate = StringUtil.doubleToString4(((AAmt - DAmt) / AAmt) * 100);
				}
				else
				discountRate = "100";
			}
			else
				discountRate = "";
		}
		return discountRate;
	}
	//折扣额计算
	private String  getDiscountValue(){
		// Rate mode converts to an amount: total 200 at rate 90 → 200 × (1 − 0.9) = 20. Amount
		// mode returns the field text, and an empty result becomes "0".
		String discountAmt;
		String AllPromotionAmt = ((FormEditText) findViewById(R.id.saleAmt)).getText();
		if (isDiscountRate) {
			String discountRate = ((FormEditText) findViewById(R.id.discountRate)).getText().toString();
			if(StringUtil.isStringNotEmpty(discountRate)) {
				double AAmt = StringUtil.strToDouble(AllPromotionAmt);
				double DRate = ((1 - (StringUtil.strToDouble(discountRate) / 100)));
				discountAmt = StringUtil.doubleToString4(AAmt * DRate);
			}
			else
				discountAmt = "";
		} else {
			discountAmt = ((FormEditText) findViewById(R.id.discountRate)).getText().toString();
		}
		if(StringUtil.isStringEmpty(discountAmt)) discountAmt = "0";
		return discountAmt;
	}
	//折扣后金额计算
	private String getDiscountedAmount(){
		// Returns the pre-tax total after the order discount: rate 90 on 200 → 180; amount 50 on
		// 200 → 150. An empty rate leaves the total text unchanged.
		String orderDiscountAmt;		
		String AllPromotionAmt = ((FormEditText) findViewById(R.id.saleAmt)).getText();
		double AAmt = StringUtil.strToDouble(AllPromotionAmt);
		if (isDiscountRate) {
			String discountRate = ((FormEditText) findViewById(R.id.discountRate)).getText().toString();
			if(StringUtil.isStringNotEmpty(discountRate))
				orderDiscountAmt = StringUtil.parseMoneyEdit((StringUtil.strToDouble(discountRate) / 100)*AAmt+"",BaseActivity.MoneyDecimalDigits );
			else
				orderDiscountAmt = AllPromotionAmt;
		} else {
			double DAmt = StringUtil.strToDouble(((FormEditText) findViewById(R.id.discountRate)).getText().toString());
			orderDiscountAmt=StringUtil.parseMoneyEdit(String.valueOf(AAmt - DAmt),BaseActivity.MoneyDecimalDigits);
		}
		return orderDiscountAmt;
	}
    private ImageView billPhotoImage;
    private boolean hasSaved;
    private JSONObject extraInfo;
    private boolean optionEnabled;
    private boolean modeEnabled;

    //接口返回参数类型为BusinessData类型
    @Override
    public void handle(Object msg, MessageType msgType) {
        // Dispatches each successful reply by action name. A failed reply shows its message in a
        // dialog; a failed save also clears the submit guard and batch flag and puts back each
        // row's displayed price from DiscountPrice. A JSON error in any branch is only printed.
        try {
            if (msg instanceof BusinessData) {
                BusinessData mBusinessData = (BusinessData) msg;
                boolean isSuccess = mBusinessData.getData().getBoolean(BusinessData.RP_IsSuccess);
                if (isSuccess) {
                    if (SaleAndStorageBusiness.ACT_StoreReserve_GetSOBState.equals(mBusinessData.getActionName())) {
                        getSOBState(mBusinessData);
                    }
                    else if ("SystemConfig.SysConfig".equals(mBusinessData.getActionName())) {
                        // ConfigValue 1 allows selling below zero stock, which skips every stock
                        // check in this screen.
                        int openNegativeStore = mBusinessData.getData().getJSONObject("Data").getInt("ConfigValue");
                        isAllowNegativeInventory = openNegativeStore == 1;
                    }
                    else if ("SystemConfig.SysConfigValue".equals(mBusinessData.getActionName())) {
                        int allowedPrice = mBusinessData.getData().getJSONObject("Data").getInt("ConfigValue");
                        checkSalePriceMode = allowedPrice;
                    }
                    else if (SaleAndStorageBusiness.ACT_QueryCustomerList.equals(mBusinessData.getActionName())) {
                        setClientList(mBusinessData);
                    }
                    else if (SaleAndStorageBusiness.ACT_QueryBillNoByType.equals(mBusinessData.getActionName())) {
                        setSaleNo(mBusinessData);
                    }
                    else if ("ACT_querySystemAllDefault".equals(mBusinessData.getActionName())) {
                        JSONObject jo = mBusinessData.getData().getJSONObject("Data");
                        applyDefaults(jo);
                    }
                    else if ("ACT__SaleOrder_SaveSaleOrder".equals(mBusinessData.getActionName())) {
                        hasSaved = true;
                        JSONObject jo = mBusinessData.getData();
                        String msgStr = jo.getString(BusinessData.RP_Message);
                        if(msgStr.equals("当前客户已经停用，请重新维护客户信息"))
                        {
                            clientSpinner.setText("","");
                        }
                        if (BusiUtil.getProductType() == 51) {
                            msgStr = msgStr.replace("销售订单", "门店订单");
                        }

                        Toast.makeText(this, msgStr, Toast.LENGTH_LONG).show();

                        //保存本次销售类型设置
                        saveSaleTypePref();
                        getSharedPreferences(APPConstants.SharedPreferences_URL, Context.MODE_PRIVATE)
                                .edit().putBoolean(cachedPhotoName+userKey,isDiscountRate).commit();

                        isAutoScan = false;
                        BaseListActivity.isRunReloadOnce = true;
                        backReload();
                        lastSaleId = jo.getString("Data");
                    }
                    else if ("ACT_Config_TaxRate_Sale".equals(mBusinessData.getActionName())) {
                        JSONObject jo = mBusinessData.getData();
                        isOpenSaleTaxRate = jo.getJSONObject("Data").getInt("ConfigValue");
                        if (isOpenSaleTaxRate == 1) {
                            defaultSaleTaxRate = jo.getJSONObject("Data").getString("TaxRate");
                            taxRateStr = defaultSaleTaxRate;
                        }
                        else {
                            defaultSaleTaxRate = "0";
                        }
                        querySOBState();
                    }
                    else if ("ACT_QueryMerchandiseByBarCode".equals(mBusinessData.getActionName())) {
                        clientInfo = mBusinessData.getData();
                        handleScanResult(clientInfo);
                    }
                    else if ("ACT_getSettingByUserIdAndType".equals(mBusinessData.getActionName())) {
                        handlePrintSetting(mBusinessData);
                    }
                    else if ("ACT_getDefaultPrintDeviceByUserId".equals(mBusinessData.getActionName())) {
                        JSONObject jo = mBusinessData.getData().getJSONObject("Data");

                        boolean hasData =  jo.getBoolean("HasData");
                        if (hasData) {
                            printIp = jo.getString("PrintIP");
                        }
                        else {
                            printIp = "";
                        }

                        //打开本次及上次单据打印预览
                        if (getIntent().hasExtra("PrintLastBusi")) {
                            String lastBusiId = getIntent().getStringExtra("LastSaleId");
                            Intent printPreviewIntent;
                            if (UserLoginInfo.getInstances().getIsOpenQuickPrint()) {
                                if (StringUtil.isStringNotEmpty(printIp)) {
                                    printPreviewIntent = new Intent("com.obbedor.wise.seller.free.action.PrintImmediatelyActivity");
                                    printPreviewIntent.putExtra("PrintIP", printIp);
                                }
                                else {
                                    printPreviewIntent = new Intent(WiseActions.Bluetooth_Action);
                                }
                            }
                            else {
                                printPreviewIntent = new Intent(this, PrintPreviewActivity.class);
                                printPreviewIntent.putExtra("PrintIP", printIp);
                            }
                            printPreviewIntent.putExtra("classType", SaleOrderDetail.class.getName());
                            printPreviewIntent.putExtra("BusiId", lastBusiId);
                            printPreviewIntent.putExtra("Type", "9");
                            printPreviewIntent.putExtra("FontSizeEnlarge", fontSizeEnlarge);
                            startActivity(printPreviewIntent);
                        }
                    }
                    else if ("ACT_UploadProductPhotoLogo".equals(mBusinessData.getActionName())) {
                        photoUrl = mBusinessData.getData().getJSONObject(BusinessData.PARAM_DATA).getString("ImageUrl");

                        if (StringUtil.isStringNotEmpty(photoUrl)) {
                            hasPhoto = true;
                            AsyncImageLoader.loadImageByPicasso(aaPhotoImage, photoUrl,
                                    R.drawable.no_photo, this);
                            billImageLabel.setText("查看详情");
                        }
                        else {
                            aaPhotoImage.setImageResource(R.drawable.no_photo);
                            billImageLabel.setText("上传纸质单据");
                        }
                        findViewById(R.id.llBtn).setVisibility(View.VISIBLE);
                    }
                    else if ("ACT_queryProductStockByWarehouseId".equals(mBusinessData.getActionName())) { //查找单个商品实时库存
                        JSONObject jo = mBusinessData.getData();
                        JSONArray jsonArray = jo.getJSONArray("Data");
                        String stockCount = jsonArray.getJSONObject(0).getString("CurStoreCount");
                        if (isPendingStock) {
                            scanDialog.setStockCount(stockCount);
                            isPendingStock = false;
                            return;
                        }

                        double inputCount = StringUtil.strToDouble(scanDialog.getCount());
                        if (StringUtil.strToDouble(stockCount) >= inputCount) {
                            if (isImageAttached) {
                                startScanActivity();
                            }
                            else {
                                closeScanDialog();
                            }
                        }
                        else {
                            AndroidUtil.showToastMessage(this, "商品库存不足，请选择预订", Toast.LENGTH_LONG);
                        }
                    }
                    else if ("ACT_WareHouse_QueryWareHouseDropDownList".equals(mBusinessData.getActionName())) {
                        JSONObject jo = mBusinessData.getData();
                        productArray = jo.getJSONArray(BusinessData.PARAM_DATA);
                        if (productArray.length() == 0) {
                            warehouseId = "";
                            warehouseName = "预订";
                        }
                        else {
                            if (productArray.getJSONObject(0).has("DefaultWarehouse")) {
                                warehouseId = productArray.getJSONObject(0)
                                        .getJSONObject("DefaultWarehouse")
                                        .getString("WarehouseId");
                                warehouseName = productArray.getJSONObject(0)
                                        .getJSONObject("DefaultWarehouse")
                                        .getString("WarehouseName");
                            }
                        }
                    }
                    else if ("ACT_queryProductStock".equals(mBusinessData.getActionName())) { //根据销售数量查找库存是否足够
                       checkStockShortage(mBusinessData);
                    }
                    else if ("ACT_SaleOder_isUserHasWarehousePerm".equals(mBusinessData.getActionName())) { //判断业务员对仓库是否有权限
                        JSONArray jsonArray = mBusinessData.getData().getJSONArray("Data");

                        boolean hasPermAll = allWarehousePermsGranted(jsonArray);

                        if (isSaleTypeFixed) {
                            if (!hasPermAll) {
                                if (BusiUtil.getProductType() != 2) {
                                    if (BusiUtil.getBasePerm(BusiUtil.Perm_LookOtherClient)) {
                                        showToastMessage("该客户关联的业务员不可作为本单经手人");
                                        busiUserSelector.setText("", "");
                                        saleUserId = "";
                                    }
                                    else {
                                        saleUserId = UserLoginInfo.getInstances().getUserId();
                                        busiUserSelector.setText(saleUserId,
                                                UserLoginInfo.getInstances().getUserName());
                                    }
                                }
                                else {
                                    busiUserSelector.setText("", "");
                                    saleUserId = "";
                                }
                            }
                            else {
                                if (clientUserUtil.hasUser() &&
                                        StringUtil.isStringEmpty(busiUserSelector.getText())) {
                                    saleUserId = clientUserUtil.getClientBusiUserId();
                                    busiUserSelector.setText(saleUserId, clientUserUtil.getClientBusiUserName());
                                }
                            }

                            updateProductListState();

                            isSaleTypeFixed = false;
                        }
                        else {
                            filteredWarehouseCount = 0;
                            for (Map<String, Object> map : listData) {
                                filterNoPermWarehouse(map, jsonArray);
                            }
                            if (filteredWarehouseCount > 0) {
                                AndroidUtil.showToastMessage(this, "无权限仓库已经帮您过滤，请重新选择出库仓库", Toast.LENGTH_LONG);
                                updateProductListState();
                            }

                            if (!UserLoginInfo.getInstances().getUserId()
                                    .equals(busiUserSelector.getSelectValue())) {
                                isSaleTypeFixed = true;
                                checkUserWarehousePerm(busiUserSelector.getSelectValue());
                            }
                        }
                    }
                }
                else {
                    if ("ACT__SaleOrder_SaveSaleOrder".equals(mBusinessData.getActionName())) {
                        isAutoScan = false;
                        isBatchMode = false;
                        for (Map<String, Object> detail : listData) {
                            if (detail.containsKey("DiscountPrice"))
                                detail.put("SalePrice", detail.get("DiscountPrice"));
                        }
                    }
                    String message = mBusinessData.getData().getString(BusinessData.RP_Message);
                    sendMessageToActivity(message, MessageType.SHOW_DIALOG);
                }
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Marks rows whose warehouse stock is below the required count in red
    private void checkStockShortage(BusinessData mBusinessData) throws JSONException {
        boolean isHighLight = false;
        Map<String, Double> paramMap = sumRequiredCounts();
        Map<String, Double> resultMap = mapCurrentStock(mBusinessData.getData()
                .getJSONArray(BusinessData.PARAM_DATA));

        for (int i = 0; i < listData.size(); i++) {
            Map<String, Object> map = listData.get(i);
            if (!StringUtil.isStringNotEmpty(map.get("WarehouseId").toString())) {
                continue;
            }

            if (map.containsKey("PTId") && map.containsKey("PackageDetail")) {
                JSONArray packageJa = new JSONArray(map.get("PackageDetail").toString());
                String warehouseId = map.get("WarehouseId").toString();
                for (int j = 0; j < packageJa.length(); j++) {
                    JSONObject jo = packageJa.getJSONObject(j);
                    String proId = jo.getString("ProductId");
                    // Keys are product id and warehouse id concatenated, the same form
                    // sumRequiredCounts and mapCurrentStock build.
                    String key = proId + warehouseId;
                    // A package row is marked at its first short part; the remaining parts of that
                    // package are not checked.
                    if (resultMap.get(key) < paramMap.get(key)) {
                        isHighLight = true;
                        TextView countText = (TextView) viewList.get(i).findViewById(R.id.count);
                        countText.setTextColor(Color.RED);
                        break;
                    }
                }
            }
            else {
                String key = map.get("ProductId").toString() + map.get("WarehouseId").toString();
                if (resultMap.get(key) < paramMap.get(key)) {
                    isHighLight = true;
                    TextView countText = (TextView) viewList.get(i).findViewById(R.id.count);
                    countText.setTextColor(Color.RED);
                }
            }
        }

        switch (pageNumber) {
            case 1:
                if (isHighLight) {
                    alert("标红商品库存不足，请选择调整仓库后，继续该操作。");
                }
                break;
            case 2:
                if (isHighLight) {
                    if (isQuantityLocked) {
                        alert("标红商品库存不足，请选择预订或调整仓库后，继续该操作。");
                        isQuantityLocked = false;
                    }
                    else {
                        alert("商品库存不足，请选择预订。");
                    }
                }
                else {
                    submitSaleOrder();
                }
                break;
            default:
                break;
        }
    }

    private Map<String, Double> mapCurrentStock(JSONArray jsonArray) throws JSONException {
        // Pairs entry i of dataArray with entry i of the reply, so the reply must keep the
        // request's order and length.
        Map<String, Double> map = new HashMap<>();
        for (int i = 0; i < dataArray.length(); i++) {
            JSONObject jo = dataArray.getJSONObject(i);
            map.put(jo.getString("ProductId") + jo.getString("WarehouseId"),
                    jsonArray.getJSONObject(i).getDouble("CurStoreCount"));
        }
        return map;
    }

    private void filterNoPermWarehouse(Map<String, Object> map, JSONArray jsonArray) throws JSONException {
        // A row whose warehouse the reply denies is blanked, marked IsBlank so its label stays
        // empty, and counted; e.g. a row in W2 with Perm false for W2 loses its warehouse.
        for (int j = 0; j < jsonArray.length(); j++) {
            JSONObject jo = jsonArray.getJSONObject(j);
            if (map.get("WarehouseId").equals(jo.getString("WarehouseId"))
                    && !jo.getBoolean("Perm")) {
                map.put("WarehouseName", "");
                map.put("WarehouseId", "");
                map.put("IsBlank", true);
                filteredWarehouseCount++;
            }
        }
    }

    private Map<String,Double> sumRequiredCounts() throws JSONException {
        // Adds up required quantities in base units per product+warehouse. A package row
        // contributes PTCount × package count for each part, converted by the part's unit: 2
        // packages with a part of 3 boxes at ratio 12 need 72. Repeated keys across rows are added
        // together.
        Map<String, Double> paramMap = new HashMap<>();
        for (Map<String, Object> map : listData) {
            if (map.containsKey("PTId") && map.containsKey("PackageDetail")) {
                JSONArray packageJa = new JSONArray(map.get("PackageDetail").toString());
                double saleCount = StringUtil.strToDouble(map.get("SaleCount").toString());
                String warehouseId = map.get("WarehouseId").toString();
                for (int j = 0; j < packageJa.length(); j++) {
                    JSONObject jo = packageJa.getJSONObject(j);
                    String proId = jo.getString("ProductId");
                    String key = proId + warehouseId;
                    double saleCountMul = StringUtil.mul(jo.getDouble("PTCount"), saleCount);
                    saleCountMul = convertToBaseUnit(saleCountMul, jo.get("ProductUnit").toString(),
                            BusiUtil.getValue(jo, "UnitList"));
                    if (paramMap.containsKey(key)) {
                        paramMap.put(key, saleCountMul + paramMap.get(key));
                    }
                    else {
                        paramMap.put(key, saleCountMul);
                    }
                }
            }
            else {
                String key = map.get(MerchandiseListAdapter.PARAM_ProductId).toString()
                        + map.get("WarehouseId").toString();
                double saleCountMul = convertToBaseUnit(StringUtil.strToDouble(map.get("SaleCount").toString()),
                        map.get("ProductUnit").toString(), BusiUtil.getValueFromMap(map, "UnitList"));
                if (paramMap.containsKey(key)) {
                    paramMap.put(key, saleCountMul + paramMap.get(key));
                }
                else {
                    paramMap.put(key, saleCountMul);
                }
            }
        }
        return paramMap;
    }

    private double convertToBaseUnit(double dCount, String productUnit, String unitListStr) throws JSONException {
        // Returns count × ratio of the unit whose UnitId matches case-insensitively, e.g. 2 boxes
        // at ratio 12 → 24. A single-unit or empty unit list, or no match, uses ratio 1.
        double unitRatio = 1.00;
        if (StringUtil.isStringNotEmpty(unitListStr)) {
            JSONArray ja = new JSONArray(unitListStr);
            if (ja != null && ja.length() > 1) {
                for (int i=0; i<ja.length(); i++) {
                    try {
                        JSONObject jo = ja.getJSONObject(i);
                        if (productUnit.toLowerCase().equals(jo.getString("UnitId").toLowerCase()))
                            unitRatio = jo.getDouble("UnitRatio");
                    } catch (JSONException e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }
            }
        }
        return StringUtil.mul(dCount, unitRatio);
    }

    void closeScanDialog() {
        // Unlike startScanActivity the dialog object is kept, so the next scan result reuses it.
        applyItemFromDialog();
        scanDialog.dismiss();
    }

    // Prints the saved order right away when the user's print setting asks for it
    private void handlePrintSetting(BusinessData mBusinessData) throws JSONException {
        // NowPrint "1" with print permission prints the saved order. A batch save reopens this
        // screen with PrintLastBusi and LastSaleId so the print starts there; otherwise the print
        // screen opens and its return (request 90) finishes this one. Without printing, a batch
        // save opens a blank order and this screen finishes. isBatchMode is cleared on every path.
        JSONObject jo = mBusinessData.getData().getJSONObject(BusinessData.PARAM_DATA);
        boolean hasData = jo.getBoolean("HasData");
        String nowPrint = "0";
        if (hasData) {
            JSONObject settingData = jo.getJSONObject("SettingData");
            nowPrint = settingData.getString("NowPrint");
            fontSizeEnlarge = BusiUtil.getValue(settingData, "IsEnlargeFont");
        }
        if ("1".equals(nowPrint) && BusiUtil.getPermByMenuId(saleOrderMenuId, BusiUtil.PERM_PRINT)) {
            if (isBatchMode) {
                Intent newOrderIntent = new Intent();
                newOrderIntent.setAction("com.obbedor.wise.seller.free.action.saleOrderAddForMultiWarehouse");
                newOrderIntent.putExtra("PrintLastBusi", true);
                newOrderIntent.putExtra("LastSaleId", lastSaleId);
                newOrderIntent.putExtra("fontSizeEnlarge", fontSizeEnlarge);
                startActivity(newOrderIntent);
                finish();
            }
            else {
                Intent printPreviewIntent;
                if (UserLoginInfo.getInstances().getIsOpenQuickPrint()) {
                    if (StringUtil.isStringNotEmpty(printIp)) {
                        printPreviewIntent = new Intent("com.obbedor.wise.seller.free.action.PrintImmediatelyActivity");
                        printPreviewIntent.putExtra("PrintIP", printIp);
                    }
                    else {
                        printPreviewIntent = new Intent(WiseActions.Bluetooth_Action);
                    }
                }
                else {
                    printPreviewIntent = new Intent(this, PrintPreviewActivity.class);
                    printPreviewIntent.putExtra("PrintIP", printIp);
                }
                printPreviewIntent.putExtra("classType", SaleOrderDetail.class.getName());
                printPreviewIntent.putExtra("BusiId", lastSaleId);
                printPreviewIntent.putExtra("Type", "9");
                printPreviewIntent.putExtra("FontSizeEnlarge", fontSizeEnlarge);
                startActivityForResult(printPreviewIntent, 90);
            }
        }
        else {
            if (isBatchMode) {
                Intent newOrderIntent = new Intent();
                newOrderIntent.setAction("com.obbedor.wise.seller.free.action.saleOrderAddForMultiWarehouse");
                startActivity(newOrderIntent);
            }
            finish();
        }
        isBatchMode = false;
    }

    private void applyDefaults(JSONObject data) {
        // Makes the client field usable, then applies the first default client, the first default
        // warehouse (falling back to the latest created one) and the first default account. For
        // order kind 2 an empty account name switches to the default account.
        try {
            clientSpinner.setClickable(true);
            clientAutoCompleteView.setFocusable(true);
            clientAutoCompleteView.setFocusableInTouchMode(true);
            clientSpinner.setBtnEnabled(true);
            if (data.has("DefaulstClientList")) {
                JSONArray ja = data.getJSONArray("DefaulstClientList");
                if (ja.length() > 0) {
                    JSONObject jo = ja.getJSONObject(0);
                    String id = BusiUtil.getValue(jo, "ClientId");
                    String name = BusiUtil.getValue(jo, "ClientName");
                    String link = BusiUtil.getValue(jo, "ClientLink");
                    String tel = BusiUtil.getValue(jo, "ClientTel");
                    String address = BusiUtil.getValue(jo, "ReceAddress");
                    clientRank = BusiUtil.getValue(jo, "ClientRank");
                    fillContactInfo(name, id, link, tel, address);
                }
                else {
                    clientSpinner.setText("","");
                }
            }
            else {
                clientSpinner.setText("","");
            }

            if (!data.has("DefaulstWarehouseList") ||
                    data.getJSONArray("DefaulstWarehouseList").length() <= 0) {
                if (data.has("LatestCreatedWarehouse")) {
                    JSONObject jo = data.getJSONObject("LatestCreatedWarehouse");
                    warehouseId = jo.getString("WarehouseId");
                    warehouseName = jo.getString("WarehouseName");
                }
            }
            else {
                JSONArray ja = data.getJSONArray("DefaulstWarehouseList");
                if (ja.length() > 0) {
                    JSONObject jo = ja.getJSONObject(0);
                    warehouseId = jo.getString("WarehouseId");
                    warehouseName = jo.getString("WarehouseName");
                }
            }

            if (data.has("DefaulstAccountList")) {
                JSONArray ja = data.getJSONArray("DefaulstAccountList");

                if (ja.length() > 0) {
                    accountId = ja.getJSONObject(0).getString("AccountId");
                    accountDropDown.setText(accountId,
                            ja.getJSONObject(0).getString("AccountName"));
                    if (saleType == 2 && StringUtil.isStringEmpty(
                            ja.getJSONObject(0).getString("AccountName"))) {
                        accountId = ja.getJSONObject(0).getString("DefaultAccountId");
                        accountDropDown.setText(accountId,
                                ja.getJSONObject(0).getString("DefaultAccountName"));
                    }
                }else {
                    accountId = "";
                    accountDropDown.setText(accountId,"");
                }
            }

        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    private void saveSaleTypePref() {
        // Stores the retail/wholesale choice under this user's key so initView restores it next
        // time.
        getSharedPreferences(APPConstants.SharedPreferences_URL, Context.MODE_PRIVATE)
                .edit().putBoolean(saleTypeKey + userKey, isRetail).commit();
    }
    private ImageView photoImage;
    private String headerTitle;
    private boolean hasPtlessProduct;
    private boolean hasDeletedProduct;
    private int sourceType;

    /**
     * Loads an existing order into the form. Rows with ProductState 1 or empty are kept unless
     * ProductIsDel is 1; copy mode drops SaleId and Id from each row so the copy has no old ids.
     * Skipped rows set flags for the toast in updateProductListState. Header fields, handler,
     * client, branch, discount, delivery, bill number, account and deposit follow.
     */
    public void setFormData(JSONObject saleData) throws JSONException {
        JSONArray saleDetails = saleData.getJSONArray(SaleModifyDataAdapter.PARAM_SaleDetails);
        String isOpenTaxRate = "";
        if (saleData.has("IsOpenTaxRate"))
            isOpenTaxRate= saleData.getString("IsOpenTaxRate");
        for (int i = 0; i < saleDetails.length(); i++) {
            JSONObject detail = saleDetails.getJSONObject(i);
            if (1 == StringUtil.StringToInt(detail.getString("ProductState")) ||
                    !StringUtil.isStringNotEmpty(detail.getString("ProductState"))) {
                if (detail.has("ProductIsDel") && 1 == StringUtil.StringToInt(detail.getString("ProductIsDel")))
                    hasDeletedProduct = true;
                else {
                    Map<String, Object> item = new HashMap<String, Object>();
                    @SuppressWarnings("unchecked")
                    Iterator<String> iterator = detail.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        if (billMode == 2) {
                            //复制单据 过滤id
                            if ("SaleId".equals(key) || "Id".equals(key))
                                continue;
                            item.put(key, detail.get(key));
                        } else {
                            item.put(key, detail.get(key));
                        }
                    }
                    // Bill saved with tax but sales tax now off: tax becomes 0 and the after-tax
                    // amount equals SaleAmt. Bill saved without tax but sales tax now on: rate and
                    // tax become 0 and after-tax equals SaleAmt.
                    if ("1".equals(isOpenTaxRate) && 0 == isOpenSaleTaxRate){
                        //销售单不开启
                        item.put(SaleModifyDataAdapter.PARAM_TaxRate, "0");
                        item.put(SaleModifyDataAdapter.PARAM_TaxAmt, "0");
                        item.put(SaleModifyDataAdapter.PARAM_AfterTaxAmt,
                                item.get(SaleModifyDataAdapter.PARAM_SaleAmt).toString());
                    }else if ("0".equals(isOpenTaxRate) && 1 == isOpenSaleTaxRate){
                        Double tmpRate = 0D;
                        Double tmpAmt = StringUtil.strToDouble(item.get(SaleModifyDataAdapter.PARAM_SaleAmt).toString());
                        item.put(SaleModifyDataAdapter.PARAM_TaxRate, "0");
                        item.put(SaleModifyDataAdapter.PARAM_TaxAmt, "" + (tmpAmt * tmpRate / 100));
                        item.put(SaleModifyDataAdapter.PARAM_AfterTaxAmt,
                                "" + (tmpAmt * tmpRate / 100 + tmpAmt));
                    }
                    listData.add(item);
                }
            } else {
                // Excluded rows without a package id set hasPtlessProduct; excluded package rows
                // set hasFilteredProducts.
                if (StringUtil.isStringEmpty(detail.getString("PTId")))
                    hasPtlessProduct = true;
                else
                    hasFilteredProducts = true;
            }
        }

        clientAutoCompleteView.setFocusable(true);
        clientAutoCompleteView.setFocusableInTouchMode(true);

        // This local BillType (0 retail) shadows the saleType field, which still holds the order
        // kind from the intent.
        int saleType = 0;
        if (saleData.has(SaleModifyDataAdapter.PARAM_BillType))
            saleType = saleData.getInt(SaleModifyDataAdapter.PARAM_BillType);
        TextView tv_billType = (TextView) findViewById(R.id.sale_type_str);
        if (saleType == 0)
            tv_billType.setText("零售");
        else
            tv_billType.setText("批发");

        if (saleType == 0)
            isRetail = true;
        else
            isRetail = false;
        FormEditText saleAmtEdit = (FormEditText) findViewById(R.id.saleAmt);
        saleAmtEdit.setText(BusiUtil.getValue(saleData, SaleModifyDataAdapter.PARAM_SaleAmt));

        if (1 == isOpenSaleTaxRate) {
            ((FormEditText) findViewById(R.id.rateAmt)).setVisibility(View.VISIBLE);
            ((FormEditText) findViewById(R.id.rateAmt)).setText(BusiUtil.getValue(saleData, SaleModifyDataAdapter.PARAM_TaxAmt));
        }else{
            ((FormEditText) findViewById(R.id.rateAmt)).setVisibility(View.GONE);
        }
        otherAmtEdit.setText(BusiUtil.getValue(saleData, SaleModifyDataAdapter.PARAM_OtherAmt));
        ((FormEditText) findViewById(R.id.sale_shouldPayAmt)).setText(BusiUtil
                .getValue(saleData, SaleModifyDataAdapter.PARAM_FAReceAmt));

        // A sale date on or before the last balance date (compared as strings) is cleared, so the
        // user must pick a new date.
        if (LoginActivity.LastBalanceDate.compareTo(BusiUtil.getValue(saleData,
                SaleModifyDataAdapter.PARAM_SaleDate)) >= 0) {
            ((DropDownView) findViewById(R.id.saleDate))
                    .setText("");
        } else {
            ((DropDownView) findViewById(R.id.saleDate))
                    .setText(BusiUtil.getValue(saleData,
                            SaleModifyDataAdapter.PARAM_SaleDate));
        }
        ((DropDownView) findViewById(R.id.saleDate)).setShowHMS(true);

        String saleUserDel = BusiUtil.getValue(saleData, "SaleUserDel");
        String saleUserState = BusiUtil.getValue(saleData, "SaleUserState");
        String saleUserName = BusiUtil.getValue(saleData, SaleModifyDataAdapter.PARAM_SaleUserName);
        photoUrl = BusiUtil.getValue(saleData, "BusiFilePath");
        billFileName = BusiUtil.getValue(saleData, "BusiFileName");

        //客户负责人信息
        clientUserUtil.setClientData(saleData);
        // A client's bound business user overrides the stored handler's deleted flag, lock flag
        // and name.
        if (clientUserUtil.hasUser()) {
            //表示有经手人
            saleUserDel = clientUserUtil.isUserDel() ? "1" : "0";
            saleUserState = clientUserUtil.isUserLock() ? "1" : "0";
            saleUserName = clientUserUtil.getClientBusiUserName();
        }

        if (StringUtil.isStringNotEmpty(photoUrl)) {
            AsyncImageLoader.loadImageByPicasso(
                    aaPhotoImage,
                    photoUrl,
                    Integer.valueOf(R.drawable.no_photo),
                    this);
            billImageLabel.setText("查看详情");
        } else {
            billImageLabel.setText("上传纸质单据");
        }

        // An active handler is labelled by SaleUserType: empty or "0" is an employee, "1" a
        // shopping guide. Other values get no suffix and leave isEmployee unchanged.
        if ("0".equals(saleUserDel) && "0".equals(saleUserState)) {
            saleUserId = BusiUtil.getValue(saleData, SaleModifyDataAdapter.PARAM_SaleUser);

            //经手人类型
            if (BusiUtil.getProductType() != 2) {
                String saleUserType = BusiUtil.getValue(saleData, "SaleUserType");
                if (!StringUtil.isStringEmpty(saleUserType) && !"0".equals(saleUserType)) {
                    if ("1".equals(saleUserType)) {
                        saleUserName += "（导购员）";
                        isEmployee = false;
                    }
                } else {
                    saleUserName += "（员工）";
                    isEmployee = true;
                }

            }
            ((DropDownView) findViewById(R.id.saleUser))
                    .setText(saleUserId, saleUserName);
        } else if (saleUserDel.equals("1")) {
            //表示当前经手人已删除 需要重新选择
            saleUserId = "";
            busiUserSelector.setText("", "");
            AndroidUtil.showToastMessage(this, "经手人已停用，请重新选择经手人",
                    Toast.LENGTH_LONG);
        } else if (saleUserState.equals("1")) {
            //表示当前经手人已被锁定 需要重新选择
            saleUserId = "";
            busiUserSelector.setText("", "");
            AndroidUtil.showToastMessage(this, "经手人已锁定，请重新选择经手人",
                    Toast.LENGTH_LONG);
        }

        String clientId = BusiUtil.getValue(saleData,
                SaleModifyDataAdapter.PARAM_ClientId);
        boolean clientIsStop = saleData.getString("ClientIsStop")
                .equals("1");

        // A disabled client is cleared. A client bound to another user is also cleared when this
        // user may not view others' clients, and the handler becomes the login user.
        if (clientIsStop) {
            clientSpinner.setText("", "");
            AndroidUtil.showToastMessage(this, "当前客户已经停用，请重新维护客户信息", Toast.LENGTH_SHORT);
        } else if (clientUserUtil.hasUser() && !clientUserUtil.isNowUser()
                && !BusiUtil.getBasePerm(BusiUtil.Perm_LookOtherClient)) {
            // 如果有客户负责人且非当前用户，并且当前用户不同查看其他员工客户的时候，客户置空
            clientSpinner.setText("", "");
            clientUserUtil.reset();
            //同时经手人置为当前用户
            saleUserId = UserLoginInfo.getInstances().getUserId();
            String name = UserLoginInfo.getInstances().getUserName();
            busiUserSelector.setText(saleUserId, name);
        } else {
            clientSpinner.setText(clientId,
                    BusiUtil.getValue(saleData, SaleModifyDataAdapter.PARAM_ClientName));
        }
        //仓库
        String branchId = BusiUtil.getValue(saleData, "BranchId");
        String branchName = BusiUtil.getValue(saleData, "BranchName");
        branchDropDown.setText(branchId, branchName);
        clientSpinner.setBranchId(branchId);

        ((FormRemarkEditText) findViewById(R.id.saleRemark)).setText(BusiUtil
                .getValue(saleData, SaleModifyDataAdapter.PARAM_SaleRemark));

        // Rows are drawn before the discount fields are set; setting the discount text below fires
        // its watcher, which recomputes the totals with the loaded discount.
        updateProductListState();

        FormEditText discountRate = (FormEditText) findViewById(R.id.discountRate);

        int discountType = saleData.getInt(SaleModifyDataAdapter.PARAM_DiscountType);
        ImageView imageView = (ImageView) findViewById(R.id.discount_type_img);
        if (discountType == 0) {
            isDiscountRate = true;
            discountRate.setIsInputMoney(false);
            discountRate.setLabel("折扣率");
            imageView.setImageResource(R.drawable.icon_discount_rate);
            discountRate.setText(BusiUtil
                    .getValue(saleData, SaleModifyDataAdapter.PARAM_DiscountRate));
        } else {
            isDiscountRate = false;
            imageView.setImageResource(R.drawable.icon_discount_amt);
            discountRate.setLabel("折扣额");
            discountRate.setIsInputMoney(true);
            discountRate.setText(BusiUtil.getValue(saleData, SaleModifyDataAdapter.PARAM_DisAmt));
        }
        //待发货信息
        String receDate = BusiUtil.getValue(saleData, "ReceDate");
        String clientLink = BusiUtil.getValue(saleData, "ClientLink");
        String clientTel = BusiUtil.getValue(saleData, "ClientTel");
        String clientAddress = BusiUtil.getValue(saleData, "ReceAddress");
        ImageView sendImage = (ImageView) findViewById(R.id.send_image);
        DropDownView sendDate = (DropDownView) findViewById(R.id.send_date);
        FormEditText sendLinkMan = (FormEditText) findViewById(R.id.link_man);
        FormEditText sendTel = (FormEditText) findViewById(R.id.link_tel);
        FormRemarkEditText sendAddress = (FormRemarkEditText) findViewById(R.id.send_address);
        // With no saved delivery data the section is turned off but prefilled from the client's
        // old contact data; otherwise it is turned on with the saved values.
        if (StringUtil.isStringEmpty(receDate)
                && StringUtil.isStringEmpty(clientLink)
                && StringUtil.isStringEmpty(clientTel)
                && StringUtil.isStringEmpty(clientAddress)) {
            hasDeliveryInfo = false;
            sendImage.setImageResource(R.drawable.unable);
            findViewById(R.id.send_info_ll).setVisibility(View.GONE);
            findViewById(R.id.send_address_ll).setVisibility(View.GONE);

            String oldLink = BusiUtil.getValue(saleData, "OldClientLink");
            String oldTel = BusiUtil.getValue(saleData, "OldClientTel");
            String oldClientAddress = BusiUtil.getValue(saleData, "OldClientAddress");

            sendDate.setText(CommonUtil.getNowDateStr());
            sendLinkMan.setText(oldLink);
            sendTel.setText(oldTel);
            sendAddress.setText(oldClientAddress);
        } else {
            hasDeliveryInfo = true;
            sendImage.setImageResource(R.drawable.able);
            findViewById(R.id.send_info_ll).setVisibility(View.VISIBLE);
            findViewById(R.id.send_address_ll).setVisibility(View.VISIBLE);

            sendDate.setText(receDate);
            sendLinkMan.setText(clientLink);
            sendTel.setText(clientTel);
            sendAddress.setText(clientAddress);
        }
        // Only edit mode shows the original bill number; copy mode keeps the fresh one from
        // queryBillNoAndCustomerList.
        if (billMode == 1) {
            String billNo = BusiUtil.getValue(saleData, "SaleNo");
            ((TextView) findViewById(R.id.billNo_txt)).setText(billNo);
            ((FormEditText) findViewById(R.id.BillNo)).setText(billNo);
        }

        // A disabled account is cleared so the user must choose another.
        if ("1".equals(BusiUtil.getValue(saleData, "AccountIsStop"))) {
            AndroidUtil.showToastMessage(this, saleData.getString("AccountName") + "账户已停用，请重新选择结算账户", Toast.LENGTH_LONG);
            accountId = "";
            accountDropDown.setText("", "");
        } else {
            accountId = BusiUtil.getValue(saleData, "AccountId");
            accountDropDown.setText(accountId, saleData.getString("AccountName"));
            // For sale type 2 with no account name, the default account replaces the one just
            // set.
            if (this.saleType == 2 && StringUtil.isStringEmpty(saleData.getString("AccountName"))) {
                accountId = BusiUtil.getValue(saleData, "DefaultAccountId");
                accountDropDown.setText(accountId, saleData.getString("DefaultAccountName"));
            }
        }

        // The deposit is shown only when positive, so a zero deposit leaves the field empty.
        String orderAmt = BusiUtil.getValue(saleData, "Deposit");
        if (StringUtil.strToDouble(orderAmt) > 0)
            ((FormEditText) findViewById(R.id.fet_order_amt)).setText(orderAmt);
    }

    /**
     * A barcode hit adds one to a matching row; no hit shows a toast. currentItem is cleared only
     * after a hit.
     */
    private void handleScanResult(JSONObject busiData) {
        try {
            currentItem = busiData.getJSONObject(BusinessData.PARAM_DATA);
            boolean hasData = currentItem.getBoolean("HasData");
            if (hasData) {
                String productId = currentItem.getString("ProductId");
                addScanCount(currentItem, 1, productId);
                currentItem = null;
            } else {
                AndroidUtil.showToastMessage(this, "未扫描到商品", Toast.LENGTH_LONG);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds scanCount to the first row with the same product id and unit and recomputes its amounts
     * at the row's own tax rate: 2 at 10.00 plus 1 → 3, 30.00, tax at 13% 3.90, after tax 33.90.
     * With no matching row, or an empty list, nothing is added and the list is only redrawn.
     */
    private void addScanCount(JSONObject item, double scanCount, String productId) {
        boolean hasGoods = false;
        int index = 0;

        if (listData == null || listData.size() == 0) {
            // 不需要处理
        } else {
            // 取单位
            String productUnit = "";
            try {
                productUnit = item.getString("UnitId");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            for (int i = 0, size = listData.size(); i < size; i++) {
                String productId_old = listData.get(i).get("ProductId").toString();
                String productUnit_old = listData.get(i).get("ProductUnit").toString();
                if (productId_old.equals(productId) && productUnit.equals(productUnit_old)) {
                    hasGoods = true;
                    index = i;
                    break;
                }
            }

            if (hasGoods) // 有该商品，累加数量
            {
                Map<String, Object> itemData = listData.get(index);
                String salePrice = itemData.get(SaleModifyDataAdapter.PARAM_SalePrice).toString();
                double count = StringUtil.add(
                        StringUtil.strToDouble(itemData.get(SaleModifyDataAdapter.PARAM_SaleCount)
                                .toString()), scanCount);
                double saleAmt = StringUtil.strToDouble(salePrice) * count;
                listData.get(index).put(
                        SaleModifyDataAdapter.PARAM_SaleCount,
                        StringUtil.doubleToStringForCount(count,
                                UserLoginInfo.getInstances().getCountDecimalDigits()));
                listData.get(index).put(
                        SaleModifyDataAdapter.PARAM_SaleAmt,
                        StringUtil.parseMoneyEdit(saleAmt + "", BaseActivity.MoneyDecimalDigits));
                double taxAmt = StringUtil.mul(saleAmt, StringUtil.div(StringUtil.strToDouble(BusiUtil.getValueFromMap(itemData, SaleModifyDataAdapter.PARAM_TaxRate)), 100.0));
                listData.get(index).put(SaleModifyDataAdapter.PARAM_TaxAmt,
                        StringUtil.parseMoneyEdit(taxAmt + "", BaseActivity.MoneyDecimalDigits));
                listData.get(index).put(SaleModifyDataAdapter.PARAM_AfterTaxAmt,
                        StringUtil.parseMoneyEdit((saleAmt + taxAmt) + "", BaseActivity.MoneyDecimalDigits));
            }
        }

        updateProductListState();
    }

    /**
     * Merges into a matching row or appends a new one built from the product JSON. The merge check
     * runs before taxRateStr is reset to the default rate. A merged row recomputes amount = total
     * count × price, while a new row takes the caller's saleAmt as its line amount.
     */
    private void addProductToList(JSONObject item, double count, String price, double saleAmt, String priceType, String warehouseId, String warehouseName) {
        if (listData == null)
            listData = new ArrayList<Map<String, Object>>();
        try {
            if (StringUtil.isStringEmpty(price)) {
                price = "0.00";
            }
            String productId = item.getString("ProductId");
            String prodUnitId = item.getString("UnitId");
            int dupIndex = findProductIndex(productId, prodUnitId, price, warehouseId);
            if (dupIndex != -1) {
                //如有相同商品，只累计数量
                Map<String, Object> itemData = listData.get(dupIndex);
                double allCount = StringUtil.add(
                        StringUtil.strToDouble(itemData.get("SaleCount")
                                .toString()), count);
                itemData.put("SaleCount",
                        StringUtil.doubleToStringForCount(allCount,
                                UserLoginInfo.getInstances().getCountDecimalDigits()));
                double allSaleAmt = StringUtil.mul(allCount, StringUtil.strToDouble(price));
                taxRateStr = SaleOrderAddForMultiWarehouseActivity.defaultSaleTaxRate;
                // This value is the tax on the merged amount: 30.00 at 13% → TaxAmt 3.90 and
                // AfterTaxAmt 33.90.
                double allAfterTaxAmt = StringUtil.mul(allSaleAmt, StringUtil.div(StringUtil.strToDouble(taxRateStr), 100));
                itemData.put("TaxAmt",
                        StringUtil.parseMoneyEdit(allAfterTaxAmt + "", BaseActivity.MoneyDecimalDigits));
                itemData.put("AfterTaxAmt",
                        StringUtil.parseMoneyEdit(allAfterTaxAmt + allSaleAmt + "", BaseActivity.MoneyDecimalDigits));
                itemData.put("SaleAmt",
                        StringUtil.parseMoneyEdit(allSaleAmt + "", BaseActivity.MoneyDecimalDigits));
                if (itemData.get("SNManage").toString().equals("1")) {
                    // 累计序列号
                    if (itemData.containsKey("SNList")) {
                        // The incoming product's serial list is appended to the row's array in
                        // place; this line requires the incoming item to carry SNList.
                        JSONArray snListAll = item.getJSONArray("SNList");
                        JSONArray snListCur = (JSONArray) itemData.get("SNList");
                        for (int j = 0; j < snListAll.length(); j++) {
                            snListCur.put(snListAll.get(j));
                        }
                    }
                }
            } else {
                Map<String, Object> itemData = new HashMap<String, Object>();
                int SNManage = item.getInt("SNManage");
                String productCode = item.getString("ProductCode");
                String productName = item.getString("ProductName");
                String lowSalePriceStr = item.getString("LowerPrice");
                double lowSalePrice = StringUtil.strToDouble(lowSalePriceStr);
                String pfPrice = item.getString("PFPrice");
                String productForm = item.getString("ProductForm");

                String barCode, unitName, unitRatio;
                // IsMain "0" means a secondary unit was chosen, so its barcode, name, ratio and id
                // come from the cur* fields, and that id replaces the base unit id.
                if ("0".equals(BusiUtil.getValue(item, "IsMain"))) {
                    barCode = item.getString("curBarCode");
                    unitName = item.getString("curUnitName");
                    unitRatio = item.getString("curUnitRatio");
                    prodUnitId = item.getString("curUnitId");
                } else {
                    barCode = item.getString("BarCode");
                    unitName = item.getString("UnitName");
                    unitRatio = item.getString("UnitRatio");
                }

                if (StringUtil.isStringEmpty(price))
                    price = "0.00";
                String isDecimal = item.getString("IsDecimal");
                String contactId = UserLoginInfo.getInstances().getContactId();
                String sobId = UserLoginInfo.getInstances().getSobId();
                String curStoreCount = item.getString("CurStoreCount");
                double price_d = StringUtil.strToDouble(price);
                //增加税率相关数据填充
                taxRateStr = SaleOrderAddForMultiWarehouseActivity.defaultSaleTaxRate;
                // Tax = rate × amount / 100, e.g. 13 × 50.00 / 100 = 6.50, and after-tax is 56.50.
                double taxAmt_d = StringUtil.strToDouble(taxRateStr) * saleAmt / 100;
                String taxAmt = StringUtil.parseMoneyEdit("" + taxAmt_d, BaseActivity.MoneyDecimalDigits);
                afterTaxAmt = StringUtil.parseMoneyEdit("" + (taxAmt_d + saleAmt), BaseActivity.MoneyDecimalDigits);

                itemData.put("SNManage", SNManage);
                //增加税率相关数据填充
                itemData.put("TaxRate", taxRateStr);
                itemData.put("TaxAmt", taxAmt);
                itemData.put("AfterTaxAmt", afterTaxAmt);
                itemData.put("ProductCode", productCode);
                itemData.put("ProductUnit", prodUnitId);
                itemData.put("BarCode", barCode);
                itemData.put("PFPrice", pfPrice);
                itemData.put("ProductName", productName);
                itemData.put("ProductForm", productForm);
                itemData.put("PropertyList", BusiUtil.getValue(item, "PropertyList"));
                itemData.put("ProductUnitName", unitName);
                itemData.put("UnitRatio", unitRatio);
                itemData.put("ProductId", productId);
                if (StringUtil.isStringNotEmpty(priceType))
                    itemData.put("PriceType", priceType);
                itemData.put("SaleAmt", StringUtil
                        .parseMoneyEdit("" + saleAmt, BaseActivity.MoneyDecimalDigits));
                itemData.put("SalePrice", StringUtil.parseMoneyEdit(price, BaseActivity.MoneyDecimalDigits));
                itemData.put("SaleCount",
                        StringUtil.doubleToStringForCount(count,
                                UserLoginInfo.getInstances().getCountDecimalDigits()));
                itemData.put("ContactId", contactId);
                itemData.put("IsDecimal", isDecimal);
                itemData.put("CurStoreCount", curStoreCount);
                itemData.put("LowSalePrice", lowSalePriceStr);
                itemData.put("SOBId", sobId);
                itemData.put("WarehouseId", warehouseId);
                itemData.put("WarehouseName", warehouseName);

                // The discount rate compares the price with the retail or wholesale reference
                // price depending on the mode.
                if (discountEnabled) {
                    if (isRetail) {
                        itemData.put("DiscountRate", ProductUtils.computeDiscountRate(
                                item.getString("LSPrice"), price));
                    } else {
                        itemData.put("DiscountRate", ProductUtils.computeDiscountRate(
                                item.getString("NormalPFPrice"), price));
                    }
                }
                if (isRetail)
                    itemData.put("RefPrice", item.getString("LSPrice"));
                else
                    itemData.put("RefPrice", item.getString("NormalPFPrice"));
                // Only a warning; the row is still added.
                if (checkSalePriceMode == 1 && price_d < lowSalePrice) {
                    AndroidUtil.showToastMessage(this, "当前商品单价低于最低销售价", Toast.LENGTH_LONG);
                }
                String specialPrice = BusiUtil.getValue(item, "SpecialPrice");
                if (StringUtil.isStringNotEmpty(specialPrice)) {
                    itemData.put("SpecialPrice", specialPrice);
                }
                listData.add(itemData);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
	private String activityTag;
	ClientBusiUserUtil clientBusiUserUtil;
	private String extraValue;

	@Override
	protected void onRestart() {
		// Returning from a child normally redraws the rows. onActivityResult clears the flag so
		// that one return skips the redraw, and the flag is then re-armed.
		if (isNeedReload) {
			updateProductListState();
		} else {
			isNeedReload = true;
		}
		super.onRestart();
	}

	/**
	 * Shows or hides the row area, totals, buttons and batch-warehouse control by whether rows
	 * exist, recomputes all amounts, rebuilds the row views and shows the save and More buttons
	 * only with rows. The filter flags from setFormData stay set, so their toast appears on each
	 * call.
	 */
	void updateProductListState() {
		TitleBarView mTitleBar = (TitleBarView) findViewById(R.id.titleBar);
		if (listData.size() > 0) {
			findViewById(R.id.listView).setVisibility(View.VISIBLE);
			findViewById(R.id.info).setVisibility(View.VISIBLE);
			findViewById(R.id.llBtn).setVisibility(View.VISIBLE);
			warehouseDropDown.setVisibility(View.VISIBLE);
			this.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

			// Must run before the list is built and before anything reads afterTaxTotalAmt or
			// saleTotalAmt, because it sets both and then refreshes tax and payable amounts.
			calculateMoney();

			buildProductList();

			// The base-info block is collapsed once, the first time rows appear; showDetailInfo
			// expands it again.
			if (!isBaseInfoHidden) {
				findViewById(R.id.show_base_data)
						.setVisibility(View.VISIBLE);
				findViewById(R.id.sale_type_line).setVisibility(
						View.GONE);
				findViewById(R.id.base_info).setVisibility(View.GONE);

				isBaseInfoHidden = true;
			}

			TextView txt_product_tip = (TextView) findViewById(R.id.txt_product_tip);
			txt_product_tip.setText("已选" + listData.size() + "种");

			findViewById(R.id.has_product_line).setVisibility(View.VISIBLE);

			mTitleBar.setBtnRightFirst(true);

			mTitleBar.setBtnRightThird(true);
		} else {
			findViewById(R.id.listView).setVisibility(View.GONE);
			findViewById(R.id.info).setVisibility(View.GONE);
			findViewById(R.id.llBtn).setVisibility(View.GONE);
			warehouseDropDown.setVisibility(View.GONE);
			this.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			TextView txt_product_tip = (TextView) findViewById(R.id.txt_product_tip);
			txt_product_tip.setText("");
			findViewById(R.id.has_product_line).setVisibility(View.GONE);
			mTitleBar.setBtnRightFirst(false);
			mTitleBar.setBtnRightThird(false);
		}

		// Deleted or disabled single products take priority in the message, with wording that also
		// mentions packages when package rows were dropped too.
		if (hasPtlessProduct || hasDeletedProduct) {
			if (hasFilteredProducts) {
				AndroidUtil.showToastMessage(this,
						"已为您过滤原单据中停用的商品以及包含停用商品的套餐。",
						Toast.LENGTH_LONG);
			} else {
				AndroidUtil.showToastMessage(this,
						"已为您过滤原单据中删除/停用的商品。",
						Toast.LENGTH_LONG);
			}
		} else if (hasFilteredProducts) {
			if (BusiUtil.getProductType() == 51) {
				AndroidUtil.showToastMessage(this,
						getString(R.string.filter_stop_pt_tip_for_order),
						Toast.LENGTH_LONG);
			} else {
				AndroidUtil.showToastMessage(this,
						getString(R.string.filter_stop_pt_tip),
						Toast.LENGTH_LONG);
			}
		}
	}

	/**
	 * Recreates one view per row in listData order and rebuilds viewList to match. It also fills
	 * warehouse labels, marks packages and store special prices, and binds tap-to-edit and
	 * long-press-to-delete. Prices under the lowest sale price are painted red when
	 * checkSalePriceMode is 1, and the total count is written at the end.
	 */
	private void buildProductList() {
		LinearLayout mainLayout = (LinearLayout) findViewById(R.id.listView);
		LayoutInflater inflater = getLayoutInflater();
		mainLayout.removeAllViews();
		viewList = new ArrayList<View>();
		int cnt = listData.size();
		double totalCount = 0;
		int zeroProduct = 0; // 单价低于最低销售价的商品数

		for (int i = 0; i < cnt; i++) {

			View productItemView = inflater.inflate(
					R.layout.bill_product_list_item, null);
			Map<String, Object> tempMap = listData.get(i);
			if (i == 0) {
				productItemView.findViewById(R.id.top_line).setVisibility(View.GONE);
			}else{
				productItemView.findViewById(R.id.top_line).setVisibility(View.VISIBLE);
			}
			String ProductForm = "";
			if (tempMap.containsKey(SaleModifyDataAdapter.PARAM_ProductForm)) {
				ProductForm = String.valueOf(tempMap.get(SaleModifyDataAdapter.PARAM_ProductForm));
			}
			String propertyValue = "";
			if(tempMap.containsKey("PropertyList")){
				propertyValue = BusiUtil.formatPropertyList(tempMap.get("PropertyList").toString());
			}
			TextView tvProductName = (TextView) productItemView
					.findViewById(R.id.productName);

			tvProductName
					.setMaxWidth((int) (0.75 * AndroidUtil
							.getScreenWidth(this)));
			tvProductName.setText(String
					.valueOf(tempMap.get(SaleModifyDataAdapter.PARAM_ProductName))
					+ (StringUtil.isStringEmpty(ProductForm) ? "" : "/"
							+ ProductForm)
							+(StringUtil.isStringEmpty(propertyValue) ? "" : "/"
							+ propertyValue));
			if(StringUtil.isStringNotEmpty(String.valueOf(tempMap.get("SaleRemark")))){
				productItemView.findViewById(R.id.productRemark).setVisibility(View.VISIBLE);
			}

			TextView productId = (TextView) productItemView
					.findViewById(R.id.product_id);
			String proId = tempMap.get(SaleModifyDataAdapter.PARAM_ProductId).toString();
			productId.setText(proId);
			TextView tv_warehouse = (TextView) productItemView.findViewById(R.id.tv_product_warehouse);

			// A row blanked for lack of permission shows an empty label, which hasEmptyWarehouse
			// treats as missing; a row with an empty WarehouseId is instead labelled as
			// reservation.
			if (tempMap.containsKey("IsBlank")) {
				tv_warehouse.setVisibility(View.VISIBLE);
			} else if (tempMap.containsKey("WarehouseId")) {
				tv_warehouse.setVisibility(View.VISIBLE);
				if(StringUtil.isStringEmpty(tempMap.get("WarehouseId").toString())) {
					tempMap.put("WarehouseName", "预订");
				}
				tv_warehouse.setText(tempMap.get("WarehouseName").toString());
			}

			TextView totalAmt = (TextView) productItemView
					.findViewById(R.id.totalAmt);
			totalAmt.setText(StringUtil.parseMoneyView(tempMap.get(SaleModifyDataAdapter.PARAM_SaleAmt)
					.toString(), BaseActivity.MoneyDecimalDigits));

			TextView price = (TextView) productItemView
					.findViewById(R.id.price);
			price.setText(StringUtil.parseMoneySplitView(tempMap.get(SaleModifyDataAdapter.PARAM_SalePrice).toString(),
					BaseActivity.MoneyDecimalDigits));

			double countDec = StringUtil.strToDouble(tempMap.get(SaleModifyDataAdapter.PARAM_SaleCount).toString());
			totalCount += countDec;
			String count = StringUtil.getCountByUnit(countDec, tempMap.get(SaleModifyDataAdapter.PARAM_IsDecimal).toString(), UserLoginInfo.getInstances().getCountDecimalDigits());
			String productUnitName = BusiUtil.getValueFromMap(tempMap, SaleModifyDataAdapter.PARAM_ProductUnitName);
			if(StringUtil.isStringEmpty(productUnitName)) {
				if(tempMap.containsKey("UnitName")){
					productUnitName = tempMap.get("UnitName").toString();
				}
			}
			final String uId = BusiUtil.getValueFromMap(tempMap, "PTId");
			TextView packageState = (TextView) productItemView.findViewById(R.id.is_package_state);
			if(StringUtil.isStringNotEmpty(uId)) {
				packageState.setVisibility(View.VISIBLE);
			} else {
				packageState.setVisibility(View.GONE);
			}
			double specialPrice = BusiUtil.getValueFromMap(tempMap, "SpecialPrice", 0.0);
			double salePrice = BusiUtil.getValueFromMap(tempMap, "SalePrice", 0.0);
			// In store mode a special price equal to the sale price marks the row "special" with
			// PriceType 7; otherwise PriceType becomes 1 for retail or 2 for wholesale.
			if(BusiUtil.getProductType() == 51
					&& tempMap.containsKey("SpecialPrice")) {
				if(StringUtil.isStringNotEmpty(BusiUtil.getValueFromMap(tempMap, "SpecialPrice"))
						&& specialPrice == salePrice) {
					packageState.setVisibility(View.VISIBLE);
					packageState.setText("特价");
					packageState.setBackgroundResource(R.drawable.green_bg);
					tempMap.put("PriceType", "7");
				} else {
					tempMap.put("PriceType", isRetail ? "1" : "2");
				}
			}

			TextView countTV = ((TextView) productItemView
					.findViewById(R.id.count));
			countTV.setText(count + StringUtil.replaceNullStr(productUnitName));
			final int itemPosition = i;
			// Row positions are captured when the view is built; every list change is followed by
			// a redraw, which recaptures them.
			productItemView.findViewById(R.id.item_main)
					.setOnClickListener(v -> openProductEdit(tempMap, uId, itemPosition, proId, v));

			final int deletePosition = i;
			productItemView.findViewById(R.id.item_main)
					.setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							confirm("确定要删除该商品么？", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									deleteProduct(deletePosition, dialog, which);
								}
							});
							return true;
						}
					});
			// The row price is compared with LowSalePrice, or LowerPrice when only that key
			// exists; red rows are counted for one summary toast.
			if(checkSalePriceMode == 1) {
				double lowPrice = Double.MAX_VALUE;
				if(tempMap.containsKey("LowSalePrice")) {
					lowPrice = StringUtil.strToDouble(tempMap.get("LowSalePrice").toString());
				} else if(tempMap.containsKey("LowerPrice")) {
					lowPrice = StringUtil.strToDouble(tempMap.get("LowerPrice").toString());
				}
				if(StringUtil.strToDouble(tempMap.get("SalePrice").toString()) < lowPrice) {
					((TextView) productItemView.findViewById(R.id.price)).setTextColor(Color.RED);
					zeroProduct++;
				}
			}
			viewList.add(productItemView);
			mainLayout.addView(productItemView);
		}
		if(zeroProduct > 0) {
			AndroidUtil.showToastMessage(this, "单价标红的商品，低于最低销售价。", Toast.LENGTH_LONG);
		}
		((FormEditText) findViewById(R.id.total_product_count))
				.setText(StringUtil.formatCount(totalCount, UserLoginInfo.getInstances().getCountDecimalDigits()));
	}

	/**
	 * Package rows open the package editor (request 112), other rows the product editor (request
	 * 111), each with the row's current values and Position. OweState is 1 when the row has no
	 * warehouse or negative inventory is allowed. The editors' results are read back through
	 * onActivityResult.
	 */
	final void openProductEdit(Map<String, Object> tempMap, String packageId, int i, String productId, View productItemView) {
		Intent mIntent = new Intent();
		if(tempMap.containsKey("SaleRemark")){
			mIntent.putExtra("SaleRemark", tempMap.get("SaleRemark").toString());
		}
		if(StringUtil.isStringNotEmpty(packageId)) {
			mIntent.setAction(WiseActions.saleProductPackageEdit_Action);
			mIntent.putExtra("PTId", packageId);
			mIntent.putExtra("SaleCount", tempMap.get(SaleModifyDataAdapter.PARAM_SaleCount).toString());
			mIntent.putExtra("SalePrice", tempMap.get(SaleModifyDataAdapter.PARAM_SalePrice).toString());
			mIntent.putExtra("TaxRate", tempMap.get(SaleModifyDataAdapter.PARAM_TaxRate).toString());
			mIntent.putExtra("TaxAmt", tempMap.get(SaleModifyDataAdapter.PARAM_TaxAmt).toString());
			mIntent.putExtra("ActionType", "com.obbedor.wise.seller.free.action.saleOrderAddForMultiWarehouse");
			mIntent.putExtra("Position", i);
			mIntent.putExtra("ProductName", tempMap.get(SaleModifyDataAdapter.PARAM_ProductName).toString());
			mIntent.putExtra("RefPrice", BusiUtil.getValueFromMap(tempMap, "RefPrice"));
			mIntent.putExtra("PackageDetail", BusiUtil.getValueFromMap(tempMap, "PackageDetail"));
			mIntent.putExtra("OweState", StringUtil.isStringEmpty(BusiUtil.getValueFromMap(tempMap,"WarehouseId")) || UserLoginInfo.getInstances().getIsAllowNegativeInventory() ? 1 : 0);
			mIntent.putExtra("WarehouseId", BusiUtil.getValueFromMap(tempMap, "WarehouseId"));
			if(discountEnabled){
				mIntent.putExtra("DiscountRate", BusiUtil.getValueFromMap(tempMap, "DiscountRate"));
			}
			startActivityForResult(mIntent, 112);
		} else {
			mIntent.putExtra("ProductId", productId);
			mIntent.putExtra("SaleCount", tempMap.get(SaleModifyDataAdapter.PARAM_SaleCount).toString());
			mIntent.putExtra("SalePrice", tempMap.get(SaleModifyDataAdapter.PARAM_SalePrice).toString());
			mIntent.putExtra("TaxRate", tempMap.get(SaleModifyDataAdapter.PARAM_TaxRate).toString());
			mIntent.putExtra("TaxAmt", tempMap.get(SaleModifyDataAdapter.PARAM_TaxAmt).toString());
			mIntent.putExtra("UnitId", tempMap.get(SaleModifyDataAdapter.PARAM_ProductUnit).toString());
			mIntent.putExtra("WarehouseId", BusiUtil.getValueFromMap(tempMap, "WarehouseId"));
			mIntent.putExtra("WarehouseName", BusiUtil.getValueFromMap(tempMap, "WarehouseName"));
			String productUnitName = "";
			if (tempMap.containsKey(SaleModifyDataAdapter.PARAM_ProductUnitName)) {
				productUnitName = tempMap.get(SaleModifyDataAdapter.PARAM_ProductUnitName).toString();
			} else if (tempMap.containsKey("UnitName")) {
				productUnitName = tempMap.get("UnitName").toString();
			}
			mIntent.putExtra("UnitName", productUnitName);
			mIntent.putExtra("IsDecimal", tempMap.get(SaleModifyDataAdapter.PARAM_IsDecimal).toString());
			mIntent.putExtra("Position", i);
			mIntent.putExtra("IsSaleType", isRetail);
			mIntent.putExtra("OweState", StringUtil.isStringEmpty(BusiUtil.getValueFromMap(tempMap,"WarehouseId")) || UserLoginInfo.getInstances().getIsAllowNegativeInventory() ? 1 : 0);
			if(saleType == 2) {
				mIntent.putExtra("SaleType", saleType);
			}
			mIntent.putExtra("IsCheckSalePrice", checkSalePriceMode);
			if(isRetail) {
				mIntent.putExtra("PriceType", StringUtil.replaceNullStr(BusiUtil.getValueFromMap(tempMap, "PriceType"), "1"));
			} else {
				mIntent.putExtra("PriceType", StringUtil.replaceNullStr(BusiUtil.getValueFromMap(tempMap, "PriceType"), "2"));
			}
			mIntent.putExtra("RefPrice", BusiUtil.getValueFromMap(tempMap, "RefPrice"));
			mIntent.putExtra("ContactName", clientSpinner.getText());
			mIntent.putExtra("BranchId", branchDropDown.getSelectValue());
			mIntent.putExtra("SingleStockCount", BusiUtil.getValueFromMap(tempMap, "CurStoreCount"));
			mIntent.putExtra("ClientRank", clientRank);
			if(discountEnabled){
				mIntent.putExtra("DiscountRate", BusiUtil.getValueFromMap(tempMap, "DiscountRate"));
			}
			mIntent.setAction("com.obbedor.wise.seller.free.action.SaleOrderProductEdit");
			isNeedReload = true;
			startActivityForResult(mIntent, 111);
		}
	}

	/**
	 * Removes the row at the position captured when the views were built and redraws, which
	 * rebuilds positions for the remaining rows.
	 */
	final void deleteProduct(int position, DialogInterface dialog, int which) {
		listData.remove(position);
		updateProductListState();
	}

	/**
	 * With sales tax on, sums each row's tax (rate × amount / 100) scaled by the order discount.
	 * Rate mode multiplies by rate/100: tax 13 at 90 → 11.70. Amount mode multiplies by (T − D) /
	 * T with T the pre-tax total: T 200, D 20, tax 26 → 23.40, and T 0 adds nothing. With tax off
	 * the field is hidden.
	 */
	void calculateRateAmt() {
		if (1 == isOpenSaleTaxRate) {
			double taxRateAmt = 0;
			String discountRate = ((FormEditText) findViewById(R.id.discountRate))
					.getText().toString();
			int listDataCount = listData.size();
			for (int i = 0; i < listDataCount; i++) {
				Map<String, Object> tempMap = listData.get(i);
				String saleAmt = StringUtil.objectToDoubleString(tempMap
						.get(SaleModifyDataAdapter.PARAM_SaleAmt));
				String taxRate = StringUtil.objectToDoubleString(tempMap
						.get(SaleModifyDataAdapter.PARAM_TaxRate));
				double mTaxRateAmt = StringUtil.strToDouble(taxRate) * StringUtil.strToDouble(saleAmt) / 100.0;
				if(isDiscountRate) {
					if(StringUtil.isInputNumberAllowZero(discountRate)) {
						taxRateAmt += mTaxRateAmt * StringUtil.strToDouble(discountRate)/100;
					} else {
						taxRateAmt += mTaxRateAmt;
					}
				} else {
					if(StringUtil.isInputNumberAllowZero(discountRate)) {
						double proAmt = StringUtil.strToDouble(this.saleTotalAmt);
						if(proAmt != 0) {
							double percent = ((proAmt - StringUtil.strToDouble(discountRate)) / proAmt);
							taxRateAmt += mTaxRateAmt * percent;
						}
					} else {
						if(StringUtil.strToDouble(this.saleTotalAmt) != 0.0) {
							taxRateAmt += mTaxRateAmt;
						}
					}
				}
			}
			findViewById(R.id.rateAmt).setVisibility(View.VISIBLE);
			findViewById(R.id.rateAmt_line).setVisibility(View.VISIBLE);
			((FormEditText) findViewById(R.id.rateAmt)).setText(StringUtil.parseMoneyEdit("" + taxRateAmt,
							BaseActivity.MoneyDecimalDigits));
		} else {
			findViewById(R.id.rateAmt).setVisibility(View.GONE);
			findViewById(R.id.rateAmt_line).setVisibility(View.GONE);
		}
	}

	/**
	 * 计算商品总计金额 商品总计金额=SUM(所有商品金额)
	 */
	public void calculateMoney() {
		// Builds two totals: priceAmt includes tax (afterTaxTotalAmt) and amt excludes it
		// (saleTotalAmt). A line of 100 at 13% adds 113 and 100.
		Double amt = 0.0;
		// Both totals come from each row's SaleAmt and TaxRate rather than from TaxAmt.
		Double priceAmt = 0.0;

		for (int i = 0; i < listData.size(); i++) {
			Map<String, Object> tempMap = listData.get(i);
			String saleAmt = String.valueOf(tempMap.get(SaleModifyDataAdapter.PARAM_SaleAmt));
			String taxRate = String.valueOf(tempMap.get(SaleModifyDataAdapter.PARAM_TaxRate));
			priceAmt += StringUtil.strToDouble(saleAmt) + StringUtil.strToDouble(saleAmt)
					* StringUtil.strToDouble(taxRate) / 100.0;
			amt += StringUtil.strToDouble(saleAmt);
		}
		this.afterTaxTotalAmt = StringUtil.parseMoneyEdit("" + priceAmt, BaseActivity.MoneyDecimalDigits);
		this.saleTotalAmt = StringUtil.parseMoneyEdit("" + amt, BaseActivity.MoneyDecimalDigits);
		((FormEditText) findViewById(R.id.saleAmt)).setText(this.saleTotalAmt);
		// Tax is recomputed before calculate so both read the totals just stored in saleTotalAmt
		// and afterTaxTotalAmt.
		calculateRateAmt();
		calculate();
	}

	/**
	 * 按折扣率或折扣金额计算应付金额，并加上其他费用
	 */
	public void calculate() {
		// Applies the order discount to the after-tax total and adds other costs. Rate mode: rate
		// × total / 100. Amount mode scales by (T − D) / T with T the pre-tax total, using 1 when
		// T is 0: after-tax 113, T 100, D 10 → 101.70, plus other costs 5 → 106.70. An invalid
		// discount means no discount. When odd-amount handling is on and the order kind is not 2,
		// the rounded figure replaces the payable and the difference is shown separately.
		FormEditText discountRate = ((FormEditText) findViewById(R.id.discountRate));
		FormEditText sale_shouldPayAmt = ((FormEditText) findViewById(R.id.sale_shouldPayAmt));
		String discountRateStr = discountRate.getText();
		double sum = 0;
		if (StringUtil.isInputNumberAllowZero(discountRateStr)) {
			if(this.isDiscountRate) {
				sum = StringUtil.strToDouble(discountRateStr)
						* StringUtil.strToDouble(afterTaxTotalAmt)/100;
			} else {
				double discountRateAmt;
				if(StringUtil.strToDouble(this.saleTotalAmt) == 0.0) {
					discountRateAmt = 1;
				} else {
					discountRateAmt = (StringUtil.strToDouble(this.saleTotalAmt) - StringUtil.strToDouble(discountRateStr))
							/ StringUtil.strToDouble(this.saleTotalAmt);
				}
				sum = discountRateAmt * StringUtil.strToDouble(afterTaxTotalAmt);
			}
			sum += StringUtil.strToDouble(otherAmtEdit.getText());
		} else {
			sum = StringUtil.strToDouble(afterTaxTotalAmt)+ StringUtil.strToDouble(otherAmtEdit.getText());
		}
		sale_shouldPayAmt.setText(StringUtil.parseMoneyEdit("" + sum, BaseActivity.MoneyDecimalDigits));

		String fraction_amt;
		String shouldPayAmt = sale_shouldPayAmt.getText();
		if (UserLoginInfo.getInstances().getOddProcess() != 0 && saleType != 2) {// 抹零状态
			String[] priceResp = splitOddAmount(shouldPayAmt);
			fraction_amt = priceResp[1]; // 零头金额
			FormEditText fet_fraction_amt = ((FormEditText) findViewById(R.id.fet_fraction_amt));
			fet_fraction_amt.setText(fraction_amt);
			fet_fraction_amt.setVisibility(View.VISIBLE);
			((FormEditText) findViewById(R.id.txt_shouldPayAmt)).setText(priceResp[0]);// 实付金额(去掉零头)
			sale_shouldPayAmt.setText(priceResp[0]);
		} else {
			((FormEditText) findViewById(R.id.txt_shouldPayAmt)).setText(shouldPayAmt);// 实付金额=应付金额
		}
	}

	/**
	 * Splits an amount into the part kept and the odd part removed. Mode 1 drops below one decimal
	 * place, 2 drops the decimals, 3 rounds to one decimal, 4 rounds to a whole number. Example
	 * 106.78: mode 2 → 106.00 and 0.78; mode 3 → 106.80 and −0.02. Mode 0 keeps the amount with a
	 * zero odd part.
	 */
	private String[] splitOddAmount(String money) {
		String[] priceResp = new String[2]; // 金额分隔
		int oddProcess = UserLoginInfo.getInstances().getOddProcess();
		if (oddProcess == 0) {
			priceResp[0] = money; // 实付金额
			priceResp[1] = DoubleUtil.getPriceStr(0.00, UserLoginInfo.getInstances().getPriceDecimalDigits()); // 零头
		} else {
			if (oddProcess == 1) // 抹整到角
				priceResp[0] = DoubleUtil.getPriceStr(DoubleUtil.eraseOdd(money, 1), UserLoginInfo.getInstances().getPriceDecimalDigits());
			else if (oddProcess == 2) // 抹整到元
				priceResp[0] = DoubleUtil.getPriceStr(DoubleUtil.eraseOdd(money, 0), UserLoginInfo.getInstances().getPriceDecimalDigits());
			else if (oddProcess == 3) // 四舍五入到角
				priceResp[0] = DoubleUtil.getPriceStr(DoubleUtil.round(money, 1), UserLoginInfo.getInstances().getPriceDecimalDigits());
			else if (oddProcess == 4) // 四舍五入到元
				priceResp[0] = DoubleUtil.getPriceStr(DoubleUtil.round(money, 0), UserLoginInfo.getInstances().getPriceDecimalDigits());
			priceResp[1] = DoubleUtil.getPriceStr(DoubleUtil.sub(money, priceResp[0]), UserLoginInfo.getInstances().getPriceDecimalDigits());
		}
		return priceResp;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through the same unsaved-data confirmation as the left title button and
		// consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			confirmLeave(false);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}
    private String fixedText;
    private String fixedTextSecond;
    private FormEditText formEditText;
    private boolean stateFlag;
    private boolean optionFlag;
    private boolean modeFlag;
    private boolean statusFlag;
    private String extraText;
    private boolean checkFlag;
    private boolean extraFlag;
    private boolean markFlag;
    private String extraCode;
    private String recentContactName;

    /**
     * With rows present the user must confirm; with none the screen finishes at once. besave true
     * leaves to the sale list instead of only closing.
     */
    private void confirmLeave(final boolean besave){
        if (listData.size() > 0 ) {
            confirm("您的数据未保存，确定离开?",
                    "确定", "取消", (dialog, which) -> onLeaveConfirmed(besave, dialog, which),
                    SaleOrderAddForMultiWarehouseActivity::onLeaveCanceled);
        } else {
            finish();
            listData.clear();
        }
    }

    final void onLeaveConfirmed(boolean besave, DialogInterface dialog, int which) {
        if(besave){
            // Goes back to the sale list, which clears the rows.
            openSaleList();
        }else{
            // Clears the shared rows and the shared serial map before finishing so neither carries
            // into the next order.
            listData.clear();
            allSnMap=null;
            finish();
        }
    }

    static final void onLeaveCanceled(DialogInterface dialog, int which) {}

    boolean checkClientFilled(){
        // Returns false and shows a toast when no client is entered; scanning, model selection and
        // adding products all require a client first.
        boolean canScan = true;

        if (!StringUtil.isStringNotEmpty(clientSpinner.getText())) {
            Toast toast = Toast.makeText(baseAct, "请先输入/选择客户信息", Toast.LENGTH_LONG);
            if (toast instanceof Toast) {
                VdsAgent.showToast(toast);
            } else {
                toast.show();
            }

            canScan = false;
        }

        return canScan;
    }

    private void startSelectProductList(){
        // Resets the per-product serial array and the tax rate used for merging before opening the
        // multi-warehouse product list; its result returns as request 4.
        snJSONArrayPerMerchandise = null;
        taxRateStr = defaultSaleTaxRate;

        Intent intent = new Intent();
        intent.setAction("com.obbedor.wise.seller.free.action.MerchandiseSaleOrderSelectList");

        intent.putExtra("IsSaleType", isRetail);
        intent.putExtra("IsCheckSalePrice", checkSalePriceMode);
        intent.putExtra("ContactName", clientSpinner.getText());
        intent.putExtra("ClientName", clientAutoCompleteView.getText().toString());

        intent.putExtra("BranchId", branchDropDown.getSelectValue());

        intent.putExtra("ForMultiWarehouse", true);
        intent.putExtra("ClientRank", clientRank);//为了计算价格
        intent.putExtra("IsOpenSaleDetailDiscount",discountEnabled);

        startActivityForResult(intent, 4);
    }

    private void startScanWarehouse(){
        // Opens the warehouse-aware scanner when IsOpenIO is on, otherwise the no-warehouse
        // scanner; both return as request 12 and receive the default warehouse, pricing mode and
        // client rank.
        if (IsOpenIO != 0) {
            Intent intent = new Intent(WiseActions.Scan_Action);
            intent.putExtra("IsBusiContinuousScan", true);
            intent.putExtra("WarehouseId", warehouseId);
            intent.putExtra("BranchId",branchDropDown.getSelectValue());
            intent.putExtra("BillType",3);
            intent.putExtra("class", SaleOrderAddForMultiWarehouseActivity.class.getName());
            intent.putExtra("SaleType",isRetail?0:1);
            intent.putExtra("ContactName",clientSpinner.getText());
            intent.putExtra("IsMultiWarehouse", true);
            intent.putExtra("ClientRank", clientRank);
            startActivityForResult(intent, 12);
        } else {
            // 没开出入库
            Intent intent = new Intent(WiseActions.NOT_OPEN_WAREHOUSE_SALE_SCAN_ACTION);
            intent.putExtra("IsBusiContinuousScan", true);
            intent.putExtra("ScanHint", "请扫描商品 条形码/商品编号");
            intent.putExtra("IsNoWarehouseScan", true);
            intent.putExtra("isSaleType",isRetail);
            intent.putExtra("class", SaleOrderAddForMultiWarehouseActivity.class.getName());
            intent.putExtra("IsCheckSalePrice", checkSalePriceMode);
            intent.putExtra("WarehouseId", warehouseId);
            intent.putExtra("BranchId",branchDropDown.getSelectValue());
            intent.putExtra("IsSale",isRetail);
            intent.putExtra("BillType",3);
            intent.putExtra("SaleType",isRetail?0:1);
            intent.putExtra("ContactName",clientSpinner.getText());
            intent.putExtra("IsMultiWarehouse", true);
            intent.putExtra("ClientRank", clientRank);

            startActivityForResult(intent, 12);
        }
    }

    private void startProductModelSelect(){
        // Model selection also requires a client; its result returns as request 1000.
        if(checkClientFilled()) {
            Intent intent = new Intent();
            intent.putExtra("IsSaleType", isRetail);
            intent.putExtra("IsMultiWarehouse",true);
            intent.setAction("com.obbedor.wise.seller.free.action.ProductModelSelectList");
            startActivityForResult(intent, 1000);
        }
    }

    private void startSaleUserSelect(){
        // A client's bound business user cannot be swapped here: with no handler set, that user's
        // warehouse permissions are checked and it becomes handler if allowed. Otherwise the
        // handler picker opens (request 3) with the rows' warehouses, so the candidates can be
        // checked against them.
        if (clientUserUtil.hasUser()) {
            if (StringUtil.isStringEmpty(saleUserId))
                checkWarehousePermission();
        } else {
            Intent intent = new Intent();
            intent.putExtra("SelectedId", StringUtil.isStringEmpty(saleUserId) ? UserLoginInfo.getInstances().getUserId() : saleUserId);
            intent.putExtra("ActionType", "3");
            intent.putExtra("SelectType", "1");
            intent.putExtra("BranchId", branchDropDown.getSelectValue());
            intent.putExtra("WarehouseId", collectWarehouseIds());
            intent.putExtra("IsEmployee",isEmployee);
            intent.putExtra("VerifyWarehousePerm",busiUserSelector.getVerifyWarehousePerm());

            intent.putExtra("ClassType", WiseActions.SaleAdd_Action);

            intent.putExtra("ShowLookOther", true);
            if (2 == BusiUtil.getProductType()) {
                intent.setAction(WiseActions.CommonHasHeadSelect_Action);
            } else {
                intent.setAction(WiseActions.SelectOperaterList_Action);
            }

            startActivityForResult(intent, 3);
            isNeedReload = false;
        }
    }

    /**
     * Joins the distinct non-empty warehouse ids of the rows with commas, e.g. "W1,W2" in set
     * order; no warehouses gives "".
     */
    private String collectWarehouseIds(){
        String str = "";
        Set<String> strSet = new HashSet<String>();
        for(Map<String,Object> map:listData){
            String id = map.get("WarehouseId").toString();
            if(StringUtil.isStringNotEmpty(id))
                strSet.add(id);
        }
        Iterator iterator = strSet.iterator();
        while (iterator.hasNext()) {
            String id = (String)iterator.next();
            if (iterator.hasNext()) {
                str += id + ",";
            }else{
                str += id;
            }
        }

        return str;
    }

    /**
     * Expands the base-info block. In edit or copy mode the retail/wholesale toggle icon is shown;
     * in new mode the choice is shown as read-only text. The branch becomes read-only.
     */
    private void showDetailInfo(){
        findViewById(R.id.show_base_data).setVisibility(View.GONE);

        clientSpinner.showLine(true);

        FormEditText billNo = (FormEditText) findViewById(R.id.BillNo);
        billNo.setState(false,false);
        billNo.setVisibility(View.VISIBLE);
        findViewById(R.id.busi_no_ll).setVisibility(View.VISIBLE);
        findViewById(R.id.busi_no_line).setVisibility(View.VISIBLE);

        findViewById(R.id.base_info).setVisibility(View.VISIBLE);
        findViewById(R.id.client_line).setVisibility(View.GONE);

        ImageView curImg = (ImageView) findViewById(R.id.sale_type_img);
        TextView curStr = (TextView) findViewById(R.id.sale_type_str);
        if(billMode == 1 || billMode == 2) {
            curImg.setVisibility(View.VISIBLE);
            curStr.setVisibility(View.GONE);

            findViewById(R.id.sale_type_str_ll).setVisibility(View.GONE);

            if (isRetail) {
                curImg.setImageResource(R.drawable.icon_sale_type_sale);
            } else {
                curImg.setImageResource(R.drawable.icon_sale_type_pf);
            }
        }else{
            curImg.setVisibility(View.GONE);
            curStr.setVisibility(View.VISIBLE);

            findViewById(R.id.sale_type_str_ll).setVisibility(View.VISIBLE);

            curStr.setTextColor(getResources().getColor(R.color.detail_content));
            if (isRetail) {
                curStr.setText("零售");
            } else {
                curStr.setText("批发");
            }
        }

        branchDropDown.setState(false, false);
        branchDropDown.setArrawVisible(false);
        branchDropDown.setFirstLineVisiable(true);
        branchDropDown.setEnabled(false);

        TextView saleTypeTV = (TextView) findViewById(R.id.sale_type);
        saleTypeTV.setTextColor(getResources().getColor(R.color.detail_label));
    }

    /**
     * Switching mode resets the field to a neutral value (0.00 amount or 100 rate). That setText
     * fires the discount watcher too, and payable and tax are then recomputed.
     */
    private void toggleDiscountType(){
        ImageView discountImg = (ImageView) findViewById(R.id.discount_type_img);
        FormEditText discount_rate = (FormEditText) findViewById(R.id.discountRate);
        if(isDiscountRate){
            //改变成折扣额
            discount_rate.setLabel("折扣额（元）");
            discount_rate.setIsInputMoney(true);
            isDiscountRate = false;//再点一下变成折扣率
            discountImg.setImageResource(R.drawable.icon_discount_amt);
            discount_rate.setText("0.00");
        }else{
            //改变成折扣率
            discount_rate.setLabel("折扣率（%）");
            isDiscountRate = true;//再点一下变成折扣额
            discount_rate.setText("100");
            discount_rate.setIsInputMoney(false);
            discountImg.setImageResource(R.drawable.icon_discount_rate);
            discount_rate.setText("100");
        }

        calculate();
        //计算折扣
        calculateRateAmt();
    }

    /**
     * Flips retail/wholesale. With permission for the new price type, edit and copy modes fetch
     * current prices for every row; the reply that makes loadingState reach listData.size()
     * recomputes prices and redraws. New mode only recomputes the payable, so row prices keep
     * their values.
     */
    private void toggleSaleType(){
        ImageView curImg = (ImageView) findViewById(R.id.sale_type_img);
        if(isRetail){
            isRetail = false;
            curImg.setImageResource(R.drawable.icon_sale_type_pf);
        } else {
            isRetail = true;
            curImg.setImageResource(R.drawable.icon_sale_type_sale);
        }	if((isRetail && BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice)) || (!isRetail && BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice))){
            //如果开启了价格权限，切换销售类型时需要调用销售价格接口
            if(billMode == 1 || billMode == 2) {
                loadingState = 0;
                recentContactName = clientSpinner.getText();
                for(final Map<String, Object> map : listData){
                    requestNearPrice(map, jsonObject -> {
                        //更新数据
                        applyPriceData(map,jsonObject.getJSONArray("Data"));

                        loadingState++;
                        //全部都成功了再处理界面
                        if(listData.size()==loadingState){
                            recalculatePrices();
                            updateProductListState();
                        }
                    });
                }
            }else {
                calculate();
            }
        }
    }

    /**
     * Maps the price reply onto the row: Type 7 becomes SpecialPrice, Type 6 NearPrice, and Type
     * 99 becomes PFPrice1–3 by the reply's ClientRank. Absent types remove the old key. The
     * activity's clientRank is replaced by the reply's rank, which is empty when no Type 99 entry
     * came back.
     */
    private void applyPriceData(Map<String, Object> map, JSONArray jsonArray) {
        String wholesalePrice = "";
        String nearPriceBackup="";
        String nearPrice="";
        String currentClientRank = "";
        for(int i=0;i<jsonArray.length();i++){
            try {
                JSONObject jsonObj = jsonArray.getJSONObject(i);
                if (jsonObj.getInt("Type") == 7) {//特价
                    nearPrice = BusiUtil.getValue(jsonObj,"Price");
                }else if(jsonObj.getInt("Type") == 6){//最近一次售价
                    nearPriceBackup = BusiUtil.getValue(jsonObj,"Price");
                }else if(jsonObj.getInt("Type") == 99){
                    currentClientRank = BusiUtil.getValue(jsonObj,"ClientRank");
                    wholesalePrice = BusiUtil.getValue(jsonObj,"Price");
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }

        if (StringUtil.isStringNotEmpty(nearPriceBackup))
            map.put("NearPrice", nearPriceBackup);
        else
            map.remove("NearPrice");

        if (StringUtil.isStringNotEmpty(nearPrice))
            map.put("SpecialPrice", nearPrice);
        else
            map.remove("SpecialPrice");

        clientRank = currentClientRank;
        if (StringUtil.isStringNotEmpty(currentClientRank) && !currentClientRank.equals("0")) {
            if (currentClientRank.equals("1"))
                map.put("PFPrice1", wholesalePrice);
            else if (currentClientRank.equals("2"))
                map.put("PFPrice2", wholesalePrice);
            else if (currentClientRank.equals("3"))
                map.put("PFPrice3", wholesalePrice);
        }
    }

    /**
     * Sends price type 1 with the row's product and unit and the current client and branch; the
     * callback runs only for a successful reply.
     */
    private void requestNearPrice(final Map<String, Object> map,SuccessCallBack successCallBack) {
        JSONObject appUrlsJSONObject = new JSONObject();
        try {

            appUrlsJSONObject.put("Type", "1");
            appUrlsJSONObject.put("ProductUnit", map.get("ProductUnit"));
            appUrlsJSONObject.put("ProductId", map.get("ProductId"));
            appUrlsJSONObject.put("CSName", clientSpinner.getText());
            appUrlsJSONObject.put("BranchId", branchDropDown.getSelectValue());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        AsyncRequestUtil.getInstance(this).request(successCallBack, appUrlsJSONObject, APPUrl.URL_queryProductNearPrice);
    }

    private void handleSaleTypeClick(){
        // A typed client not yet bound to a business user is checked first (action 3 toggles after
        // the check); otherwise the toggle runs at once.
        if (needQueryClient() && StringUtil.isStringNotEmpty(clientSpinner.getText())){
            queryClientThenRun(clientSpinner.getText(), 3);
        } else {
            toggleSaleType();
        }
    }

    /**
     * 重新计算下所有的价格
     */
    private void recalculatePrices(){
        if(null != listData && listData.size()>0){
            int size = listData.size();
            for(int i=0;i<size;i++){
                Map<String, Object> map = listData.get(i);
                //已有PTId或特价的商品不处理
                if((map.containsKey("PTId") && StringUtil.isStringNotEmpty(map.get("PTId").toString())) || (map.containsKey("PriceType") && map.get("PriceType").toString().equals("7")))
                    continue;

                double saleCount = StringUtil.strToDouble(BusiUtil.getValueFromMap(map, "SaleCount"));
                int priceType = 1;
                double actualPrice = 0;//实际单价
                if (map.containsKey("SpecialPrice")) {
                    actualPrice = StringUtil.strToDouble(BusiUtil.getValueFromMap(map, "SpecialPrice"));
                    priceType = 7;// 特价
                } else if (map.containsKey("NearPrice") && recentContactName.equals(clientSpinner.getText())) {
                    actualPrice = StringUtil.strToDouble(BusiUtil.getValueFromMap(map, "NearPrice"));
                    priceType = 3;// 最近一次售价
                } else if (clientRank.equals("1") && map.containsKey("PFPrice1")
                        && StringUtil.isStringNotEmpty(BusiUtil.getValueFromMap(map, "PFPrice1"))) {
                    actualPrice = StringUtil.strToDouble(BusiUtil.getValueFromMap(map, "PFPrice1"));
                    priceType = 99;// 客户级别1
                } else if (clientRank.equals("2") && map.containsKey("PFPrice2")
                        && StringUtil.isStringNotEmpty(BusiUtil.getValueFromMap(map, "PFPrice2"))) {
                    actualPrice = StringUtil.strToDouble(BusiUtil.getValueFromMap(map, "PFPrice2"));
                    priceType = 99;// 客户级别2
                } else if (clientRank.equals("3") && map.containsKey("PFPrice3")
                        && StringUtil.isStringNotEmpty(BusiUtil.getValueFromMap(map, "PFPrice3"))) {
                    actualPrice = StringUtil.strToDouble(BusiUtil.getValueFromMap(map, "PFPrice3"));
                    priceType = 99;// 客户级别3
                } else if (isRetail) {// 零售
                    if (map.containsKey("ProductSalePrice")) {
                        actualPrice = StringUtil.strToDouble(BusiUtil.getValueFromMap(map, "ProductSalePrice"));
                    } else if (map.containsKey("LSPrice")) {
                        actualPrice = StringUtil.strToDouble(BusiUtil.getValueFromMap(map, "LSPrice"));
                    } else if (map.containsKey("RefPrice")) {
                        actualPrice = StringUtil.strToDouble(BusiUtil.getValueFromMap(map, "RefPrice"));
                    }
                    priceType = 1;
                } else {
                    if (map.containsKey("PFPrice"))
                        actualPrice = StringUtil.strToDouble(BusiUtil.getValueFromMap(map, "PFPrice"));
                    else if (map.containsKey("NormalPFPrice")) {
                        actualPrice = StringUtil.strToDouble(BusiUtil.getValueFromMap(map, "NormalPFPrice"));
                    } else if (map.containsKey("RefPrice")) {
                        actualPrice = StringUtil.strToDouble(BusiUtil.getValueFromMap(map, "RefPrice"));
                    }
                    priceType = 2;
                }

                String refPrice = "";
                if (isRetail) {
                    if (map.containsKey("ProductSalePrice")) {
                        refPrice = BusiUtil.getValueFromMap(map, "ProductSalePrice");
                    } else {
                        refPrice = BusiUtil.getValueFromMap(map, "RefPrice");
                    }
                } else {
                    if (map.containsKey("PFPrice"))
                        refPrice = BusiUtil.getValueFromMap(map, "PFPrice");
                    else {
                        refPrice = BusiUtil.getValueFromMap(map, "RefPrice");
                    }
                }

                double saleAmt = StringUtil.mul(saleCount,actualPrice);
                double taxRate = StringUtil.div(StringUtil.strToDouble(BusiUtil.getValueFromMap(map, "TaxRate")).doubleValue(), 100.0);
                double taxAmt = StringUtil.mul(saleAmt,taxRate);
                double afterTaxAmt = StringUtil.add(saleAmt,taxAmt);

                map.put("PriceType",priceType+"");
                map.put("SalePrice", "" + actualPrice);

                // DiscountRate = price / reference × 100 to two decimals, e.g. 12.50 / 15.00 →
                // 83.33; a zero reference gives 100.00.
                if (discountEnabled) {
                    // 计算折扣率
                    if (StringUtil.strToDouble(refPrice).doubleValue() == 0) {
                        map.put("DiscountRate", "100.00");
                    } else {
                        map.put(
                                "DiscountRate",
                                DoubleUtil.getPriceStr(DoubleUtil.mul(DoubleUtil.div(actualPrice,
                                        StringUtil.strToDouble(refPrice).doubleValue()), 100.0), 2));
                    }
                }

                map.put("RefPrice", "" + refPrice);
                map.put("SaleAmt", "" + saleAmt);
                map.put("TaxAmt", "" + taxAmt);
                map.put("AfterTaxAmt", "" + afterTaxAmt);
            }
        }
    }

    /**
     * Shows or hides the delivery section, stamps today's date when turning it on, stores the
     * choice under this user's key and recomputes the amounts.
     */
    private void toggleSendInfo(){
        ImageView hasSend = (ImageView)findViewById(R.id.send_image);
        if(hasDeliveryInfo){//不送货
            hasDeliveryInfo = false;
            hasSend.setImageResource(R.drawable.unable);
            findViewById(R.id.send_info_ll).setVisibility(View.GONE);
            findViewById(R.id.send_address_ll).setVisibility(View.GONE);
        }else{
            hasDeliveryInfo = true;
            hasSend.setImageResource(R.drawable.able);
            findViewById(R.id.send_info_ll).setVisibility(View.VISIBLE);
            findViewById(R.id.send_address_ll).setVisibility(View.VISIBLE);

            DropDownView sendTime = (DropDownView) findViewById(R.id.send_date);
            sendTime.setText(CommonUtil.getNowDateStr());
        }

        getSharedPreferences(APPConstants.SharedPreferences_URL, 0)
                .edit().putBoolean(isOpenSendKey + userKey, hasDeliveryInfo)
                .commit();

        calculate();
        calculateRateAmt();
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        // Reports the click to the instrumentation agent, then dispatches on the view id; the
        // account picker returns as request 2 and the branch picker as request 140.
        VdsAgent.onClick(this, view);
        Intent intent ;
        switch (view.getId()) {
            case R.id.add_product:{//新增商品
                startAddProduct();
            }
            break;
            case R.id.product_model_btn:{//商品型号
               startProductModelSelect();
            }
            break;
            case R.id.code_btn:
                startCodeScan();
                break;
            case R.id.account:{
                intent = new Intent();
                intent.putExtra("SelectedId", accountId);
                intent.putExtra("SelectType", "1");
                intent.putExtra("ActionType", "2");
                intent.putExtra("ShowPayAccount", false);
                intent.setAction(WiseActions.CommonHasHeadSelect_Action);
                startActivityForResult(intent, 2);
                isNeedReload = false;
            }break;
            case R.id.branch:{
                DropDownView dropDownView = (DropDownView) findViewById(R.id.branch);
                intent = new Intent();
                String branchId = dropDownView.getSelectValue();
                String branchName = dropDownView.getText();
                intent.putExtra("SelectedId", branchId);
                intent.putExtra("Name", branchName);
                intent.putExtra("ClassType", WiseActions.AddWarehouse_Action);
                intent.setAction(WiseActions.CommonSelect_Action);
                startActivityForResult(intent, 140);
            }
            break;
            case R.id.more_btn:{
                Button more_btn = (Button)findViewById(R.id.more_btn);
                LinearLayout more = (LinearLayout)findViewById(R.id.more_info);
                more.setVisibility(View.VISIBLE);
                more_btn.setVisibility(View.GONE);

                break;
            }
            case R.id.show_base_data:{
                showDetailInfo();
                break;
            }
            case R.id.saleUser:{
                startSaleUserSelect();
                break;
            }
            case R.id.sale_type_img:{//切换销售价格类型（零售或批发）
                handleSaleTypeClick();
                break;
            }
            case R.id.discount_type_img:{
                toggleDiscountType();
                break;
            }
            case R.id.send_image:
                toggleSendInfo();
                break;

            default:
                break;
        }
    }

    private void startCodeScan(){
        // The old dialog is dropped so the next scan builds one with the current warehouse. The
        // default warehouse is also handed to the PDA scan screen's static fields, even when the
        // client check fails.
        if (scanDialog != null) {
            scanDialog = null;
        }

        if (checkClientFilled()) {
            if (needQueryClient()){
                queryClientThenRun(clientSpinner.getText(), 2);
            } else {
                startScanWarehouse();
            }
        }

        isNeedReload = true;
        PdaScanActivity.defaultWarehouseid = warehouseId;
        PdaScanActivity.defaultWarehouseName = warehouseName;
    }

    private void startAddProduct(){
        // Needs a client; an unbound client is checked first (action 1), then the product list
        // opens.
        if (checkClientFilled()) {
            if (needQueryClient()) {
                queryClientThenRun(clientSpinner.getText(), 1);
            } else {
                startSelectProductList();
            }
        }
    }

    private boolean needQueryClient(){
        // True when the client's business-user binding is still unknown and the product type is
        // not 2.
        return BusiUtil.getProductType() != 2 && !clientUserUtil.hasUser();
    }

    @Override
    protected void onResume(){
        super.onResume();
        findViewById(R.id.et_hide).requestFocus();
        if(findViewById(R.id.sync_to_client_info).getVisibility() == View.GONE) {
            clientSpinner.setisTemporaryClient(true);
        }else{
            clientSpinner.setisTemporaryClient(false);
        }
        if (sensorManager != null) {
            sensorManager.registerListener(sensorEventListener,
                    sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    protected void onStop(){
        // Unregistered on stop so shakes are not handled while the screen is hidden.
        super.onStop();
        if (sensorManager != null) {
            sensorManager.unregisterListener(sensorEventListener);
        }
    }

    public void sharkAction(){
     // Opens help for copy, edit or new mode by billMode; billMode 0 and 3 both use the new-order
     // help.
     Intent intent=new Intent();
     intent.setClass(baseContext, HelpPageActivity.class);
     if(2==billMode){
      intent.putExtra("ModuleId", HelpCenterModuleIdConstant.SaleOrder_Copy);
     }else if(1==billMode){
      intent.putExtra("ModuleId", HelpCenterModuleIdConstant.SaleOrder_Edit);
     }else{
      intent.putExtra("ModuleId", HelpCenterModuleIdConstant.SaleOrder_Add);
     }
     startActivity(intent);
    }

    private void checkWarehousePermission(){
		// Checks whether the client's bound business user may use every warehouse in the rows. If
		// so it becomes handler; if not, a tip screen explains what to check and asks for another
		// handler.
		AsyncRequestUtil.getInstance(this)
		.request(new SuccessCallBack() {
			@Override
			public void onSuccess(JSONObject result) throws JSONException {
				JSONArray runArr = result.getJSONArray("Data");
				boolean isRuning = allWarehousePermsGranted(runArr);
				if (isRuning) {
					busiUserSelector.setText(clientUserUtil.getClientBusiUserId(),
							clientUserUtil.getClientBusiUserName());
					saleUserId = clientUserUtil.getClientBusiUserId();
				} else {
					TipActivity.launchActivity(
							SaleOrderAddForMultiWarehouseActivity.this,
							String.format("该客户【%s】关联的业务员【%s】无当前出库仓库权限，请做以下检查：",
									clientSpinner.getText(),
									clientUserUtil.getClientBusiUserName()),
							"1、仓库或客户是否选择正确；\n"
									+ "2、该业务员是否具备当前选择的出库仓库权限；",
							"*请前往网页端“员工管理”菜单中检查",
							"请选择经手人");
				}
			}
		},buildWarehousePermJson(clientUserUtil.getClientBusiUserId()),
				APPUrl.URL_SaleOrder_isUserHasWarehousePerm);
    }

	/**
	 * Resolves the typed client before action 1 (product list), 2 (scanner) or 3 (sale-type
	 * toggle). An unknown client proceeds and clears any binding. A known client bound to another
	 * user stops with an alert when this user may not view others' clients; otherwise the handler
	 * view is refreshed and the action runs.
	 */
	private void queryClientThenRun(String clientName,final int nextAction){
		clientUserUtil.queryClientInfoByName(clientName, new SuccessCallBack() {
			@Override
			public void onSuccess(JSONObject result) throws JSONException {
				JSONObject dataObject = result.getJSONObject("Data");
				boolean isClientExist = dataObject.getBoolean("ClientIsExist");
				if (!isClientExist) {
					next(nextAction);
					clientUserUtil.reset();
				} else {
					clientUserUtil.setData(result.getJSONObject("Data"));
					boolean bll = BusiUtil
							.getBasePerm(BusiUtil.Perm_LookOtherClient);
					if (!bll) {
						if (clientUserUtil.hasUser()) {
							if (!clientUserUtil.isNowUser()) {
								alert("您暂无权限为该客户开单");
								clientUserUtil.reset();
							} else {
								refreshBusiUserView();
								next(nextAction);
							}
						} else {
							refreshBusiUserView();
							next(nextAction);
						}
					} else {
						refreshBusiUserView();
						next(nextAction);
					}
				}

			}
			private void next(int action){
				if(action == 1){
					startSelectProductList();
				}else if(action == 2){
					startScanWarehouse();
				}else if(action == 3){
					toggleSaleType();
				}
			}
		});
	}

	/**
	 * Save-time client check before applySaveType(nextAction). Without permission to view others'
	 * clients, only an unbound client or one bound to this user proceeds. With it, a client bound
	 * to another user proceeds only if that user may use every row warehouse: unchanged handler
	 * saves at once, a changed handler needs a confirm, and a denied warehouse stops with an
	 * alert.
	 */
	private void queryClientWithPerm(String clientName,final int nextAction){
		clientUserUtil.queryClientInfoByName(clientName,(result) -> {
            JSONObject dataObject = null;
            dataObject = result.getJSONObject("Data");
            boolean isClientExist = dataObject.getBoolean("ClientIsExist");
            if (!isClientExist) {
				clientUserUtil.reset();
                applySaveType(nextAction);
            } else {
            	clientUserUtil.setData(result.getJSONObject("Data"));
                boolean bll = BusiUtil
                        .getBasePerm(BusiUtil.Perm_LookOtherClient);
                if (!bll) {
                    if (clientUserUtil.hasUser()) {
                        refreshBusiUserView();
                        if (!clientUserUtil.isNowUser()) {
                            alert("您暂无权限为该客户开单");
                        } else {
						applySaveType(nextAction);
                        }
                    } else {
						clientUserUtil.reset();
						applySaveType(nextAction);
					}
                } else {
                    if(clientUserUtil.hasUser()){
                    	if(clientUserUtil.isNowUser()){
                            refreshBusiUserView();
                            applySaveType(nextAction);
                    	}else {
							AsyncRequestUtil.getInstance(this).request((result2) -> {
								if (allWarehousePermsGranted(result2.getJSONArray("Data"))) {
									if (clientUserUtil.isSameUser(busiUserSelector.getSelectValue())) {
										applySaveType(nextAction);
									} else {
										refreshBusiUserView();
										confirm(String.format("该单经手人已为您更改成【%s】关联的业务员【%s】，不可更改",
												clientSpinner.getText(),
												clientUserUtil
														.getClientBusiUserName()),
												(dialog, which) -> onBusiUserChangeConfirmed(nextAction, dialog, which));
									}
								} else {
									refreshBusiUserView();
									alert(String
											.format("该单经手人已为您更改成【%s】关联的业务员【%s】，该员工无对应出库仓库权限，不可开单。",
													clientSpinner.getText(),
													clientUserUtil
															.getClientBusiUserName()));
								}
							},buildWarehousePermJson(clientUserUtil.getClientBusiUserId()),
								APPUrl.URL_SaleOrder_isUserHasWarehousePerm);
                    	}
                    }else{
						clientUserUtil.reset();
						applySaveType(nextAction);
                    }
                }
            }
        });
	}

	final void onBusiUserChangeConfirmed(int nextAction, DialogInterface dialog, int which) {
		applySaveType(nextAction);
	}

	private boolean allWarehousePermsGranted(JSONArray list) throws JSONException{
		// True only when every entry has Perm true; an empty list counts as granted.
		boolean isRuning = false;
		for(int i=0;i<list.length();i++){
			JSONObject object = list.getJSONObject(i);
			if(!object.getBoolean("Perm")){
				return isRuning;
			}
		}
		isRuning = true;
		return isRuning;
	}

	private JSONObject buildWarehousePermJson(String employeeId) {
		// Builds {UserId, WarehouseIds: [{WarehouseId}, …]} from the distinct non-empty warehouses
		// of the rows, for the permission service.
		Set<String> warehouseSet = new HashSet<>();
		for (Map<String, Object> dtl : listData) {
			String warehouseId = dtl.get("WarehouseId").toString();
			if(StringUtil.isStringNotEmpty(warehouseId)) {
				warehouseSet.add(warehouseId);
			}
		}
		Iterator<String> it = warehouseSet.iterator();
		JSONObject params = new JSONObject();
		try {
			JSONArray s_list = new JSONArray();
			while (it.hasNext()) {
				String warehouseId = it.next();
				JSONObject object = new JSONObject();
				object.put("WarehouseId", warehouseId);
				s_list.put(object);
			}
			params.put("UserId", employeeId);
			params.put("WarehouseIds", s_list);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return params;
	}

	private void refreshBusiUserView(){
		// A bound business user becomes handler, tagged as shopping guide when its type is "1" and
		// as employee otherwise; with no binding the login user becomes handler as an employee.
		if(clientUserUtil.hasUser()){
			saleUserId = clientUserUtil.getClientBusiUserId();
			isEmployee = !clientUserUtil.getClientBusiUserType().equals("1");
			String name = clientUserUtil.getClientBusiUserName();
			name = isEmployee ? name+"（员工）":name+"（导购员）";
			busiUserSelector.setText(saleUserId,name);
		}else {
			saleUserId = UserLoginInfo.getInstances().getUserId();
			String name = UserLoginInfo.getInstances().getUserName()+"（员工）";
			isEmployee = true;
			busiUserSelector.setText(saleUserId,name);
		}
	}

    /**
     * 折扣开启时按折扣率还原原价并累计折扣金额，否则清除折扣字段
     */
    private double sumDiscountedAmount(String x) {
        // When item discounts are on, each row's price is kept in DiscountPrice and SalePrice is
        // raised back to the list price (price ÷ rate/100). The discount (list − discounted) ×
        // count is summed, and x, the order discount, is added. Example: price 90 at rate 90,
        // count 2 → SalePrice 100, discount 20; with x "10" the result is 30. A rate of 0 sets
        // SalePrice to 0. When discounts are off the two fields are removed.
        double discountTotal = 0.0D;

        for (Map<String, Object> detail : listData) {
            if (discountEnabled == true) {
                detail.put("DiscountPrice", detail.get("SalePrice"));
            	double salePrice = BusiUtil.getValueFromMap(detail, "SalePrice", 0.0D);
                double discountRate = BusiUtil.getValueFromMap(detail, "DiscountRate", 100.0D);
                if (discountRate == 0.0D) {
                    detail.put("SalePrice", DoubleUtil.getPriceStr(0.0D, UserLoginInfo.getInstances().getPriceDecimalDigits()));
                } else {
                    detail.put("SalePrice", DoubleUtil.getPriceStr(DoubleUtil.div(salePrice, DoubleUtil.div(discountRate, 100.0D)), UserLoginInfo.getInstances().getPriceDecimalDigits()));
                }
                discountTotal = DoubleUtil.mul(Double.toString(DoubleUtil.sub(detail.get("SalePrice").toString(), detail.get("DiscountPrice").toString())), detail.get("SaleCount").toString()) + discountTotal;
            } else {
                detail.remove("DiscountPrice");
                detail.remove("DiscountRate");
            }
        }

        return DoubleUtil.add(Double.toString(discountTotal), x);
    }

	/**
	 * 保存图片到缓存
	 */
	private boolean savePhotoToCache(String photoPath)
	{
		// Writes photoBitmap as a JPEG at quality 70 into the photo cache, named by the MD5 of the
		// path plus its extension. An existing file is deleted and recreated. photoBitmap must be
		// set first, as imageLoaded does.
		String filename = "";
		try {
			filename = MD5.md5(photoPath) + photoPath.substring(photoPath.lastIndexOf("."));
		} catch (Exception e1) {
			e1.printStackTrace();
		}


		File f = new File(getProductPhotoCachePath());
		try {
			if (!f.exists()) {
				f.mkdirs();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		File file = new File(getProductPhotoCachePath()+filename);

		if(file.exists()){
			file.delete();
		}

		try {
			// createNewFile returns false when the file already exists, and the method then
			// reports success without writing.
			if(!file.createNewFile()){
				return true;//缓存文件存在
			}
		} catch (IOException e1) {
			e1.printStackTrace();
			return false;
		}

		FileOutputStream out;
		try {
			out = new FileOutputStream(file);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			return false;
		}

		photoBitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
		try {
			out.flush();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	/**
	 * 将Uri转换为图片
	 */
	private Bitmap decodeUriBitmap(Uri uri) {
		// RGB_565 stores 2 bytes per pixel instead of 4, halving the bitmap's memory; an I/O error
		// returns null, which the caller checks.
		Bitmap bitmap = null;
		try (InputStream fs = getContentResolver().openInputStream(uri)) {
			BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
			bmpFactoryOptions.inPreferredConfig = Bitmap.Config.RGB_565;
			bitmap = BitmapFactory.decodeStream(fs, null, bmpFactoryOptions);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return bitmap;
	}

	public static String getBitmapStrBase64(Bitmap bitmap) {
		// Compresses at quality 70 and encodes with Base64.DEFAULT, which inserts line breaks in
		// the output.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 70, bos);
		String str = Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
		return str;
	}

	/**
	 * 图片下载完成时回调
	 */
	@Override
	public void imageLoaded(ImageView imageView, Drawable imageDrawable, String imageUrl) {
		// The first load after an upload sets hasPhoto, so only that load is converted to a bitmap
		// and cached; later loads only show the image. A failed load resets the placeholder only
		// when subclassType is ViewMerchandiseDetail.
		if (imageDrawable != null) {
			if (hasPhoto == true) {
				hasPhoto = false;
				photoBitmap = AndroidUtil.drawableToBitamp(imageDrawable);
				savePhotoToCache(photoUrl);
			}

			imageView.setImageDrawable(imageDrawable);
		}
		else {
			if (subclassType.equals("ViewMerchandiseDetail")) {
				aaPhotoImage.setImageResource(R.drawable.no_photo);
				billImageLabel.setText("上传纸质单据");
			}
		}
	}
}
