/*
 * Runs a sale-entry screen that creates a new sale, copies an earlier sale, or converts a sale
 * order into a sale, then validates and submits it. Product rows live in the static listData list
 * of maps, which other screens share. Most pricing, tax, discount and stock code reads and
 * rewrites those maps, and calculateMoney feeds calculate, which sets the payable total and then
 * the received amount. Server replies reach handle, keyed by action name: the real-time IO reply
 * calls querySOBState, and that reply either builds the form through initViews or, once
 * saveService has set isSaveRequested, collects the form and calls saveSale. Mobile-pay accounts
 * (types "1" and "2") then open a payment screen, whose answer comes back through onActivityResult
 * with request code 9.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.app.Dialog;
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

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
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
import com.obbedor.wise.seller.JoyinWiseApplication;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.common.CommonSelectDialog;
import com.obbedor.wise.seller.activity.common.DialogShowContextPad;
import com.obbedor.wise.seller.adapter.SaleModifyDataAdapter;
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

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.text.InputType;
import android.text.Selection;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;
import com.obbedor.app.core.common.APPUrl;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.CommonUtil;
import com.obbedor.app.core.common.ProductUtils;
import com.obbedor.app.core.common.net.AsyncRequestUtil;
import com.obbedor.app.core.security.MD5;
import com.obbedor.wise.seller.activity.goods.PreviewImageActivity;
import android.graphics.PixelFormat;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.WindowManager;
import com.obbedor.app.core.common.FileUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.wise.seller.activity.goods.select.util.SaleTranslateUtil;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import com.growingio.android.sdk.agent.VdsAgent;
import com.obbedor.app.core.activity.BaseListActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.validator.Validator;
import com.obbedor.wise.seller.activity.print.PrintPreviewAFActivity;
import com.obbedor.wise.seller.activity.print.PrintPreviewActivity;
import com.obbedor.wise.seller.adapter.PurchasedModifyDataAdapter;
import com.obbedor.wise.seller.business.SaleOrderBusiness;
import com.obbedor.app.core.common.DoubleUtil;
import com.obbedor.wise.seller.adapter.MerchandisePackageSelectListAdapter;
import com.obbedor.wise.seller.adapter.MerchandiseSaleSelectListAdapter;
import com.obbedor.wise.seller.adapter.UnitListAdapter;
import android.app.Activity;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.common.DateUtil;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.wise.seller.activity.main.MainWithFragmentsActivity;
import com.obbedor.wise.seller.activity.pdascan.PdaScanActivity;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.business.CustomBusiness;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import com.obbedor.app.core.activity.BaseTabListActivity;
import com.obbedor.app.core.views.RoundBackgroundColorSpan;
import android.view.KeyEvent;
import android.widget.ScrollView;
import com.obbedor.wise.seller.activity.goods.select.list.ProductSelectActivity;
import com.obbedor.wise.seller.activity.goods.select.util.ProductSelectLaunchUtil;
import android.widget.Button;
import com.obbedor.app.core.common.net.SuccessCallBack;
import com.obbedor.wise.seller.activity.common.EditSendDialog;
import com.obbedor.wise.seller.activity.goods.select.selected.ProductSelectedListActivity;
import com.obbedor.wise.seller.repository.AccountRepository;
import com.obbedor.wise.seller.repository.BranchRepository;
import com.obbedor.wise.seller.repository.WarehouseRepository;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.util.Base64;
import com.obbedor.app.core.common.HelpCenterModuleIdConstant;
import com.obbedor.wise.seller.activity.goods.sale.order.TipActivity;
import com.obbedor.wise.seller.activity.goods.select.bean.ProductBean;
import com.obbedor.wise.seller.activity.goods.select.event.ScanEvent;
import com.obbedor.wise.seller.activity.goods.select.event.ShowSelectedProductEvent;
import com.obbedor.wise.seller.activity.goods.select.simple.SelectSingleProductSimpleDialog;
import com.obbedor.wise.seller.activity.goods.select.simple.base.SelectSingleProductBaseContract;
import com.obbedor.wise.seller.activity.goods.select.simple.scan.ScanProductPresenter;
import com.obbedor.wise.seller.activity.help.HelpPageActivity;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *销售单添加、修改界面
 *
 */
public class SaleAddActivity extends BaseActivity implements View.OnClickListener, AsyncImageLoader.ImageCallback{
	/**
	 * MIME type given to the gallery pick intent in pickImageFromGallery, so any image format can
	 * be offered; onActivityResult later accepts only names containing .jpg or .png.
	 */
	public static final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * Preference key suffix; the contact id is put in front of it. It records whether the
	 * first-focus client tip is still due, and the focus listener in initViews sets it to false
	 * after showing the tip once.
	 */
	public static final String IS_FIRST_HASINPUT_KEY = "IsFirstHasFocus";
	/**
	 * Request code shared by the gallery pick and the camera capture. onActivityResult tells them
	 * apart by whether the result intent is null, because the camera writes to a file and returns
	 * no data.
	 */
	public static final int PHOTORESOULT = 13;
	/**
	 * Product rows of the bill, one map per row with keys such as ProductId, ProductUnit,
	 * SaleCount, SalePrice, SaleAmt, TaxRate, TaxAmt, AfterTaxAmt and WarehouseId. It is static,
	 * so it outlives this activity. goBack, backReload, confirmExit, onExitConfirm and
	 * openSaleList clear it, and onNotifyProduct replaces it with a list rebuilt from JSON.
	 */
	public static List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
	/**
	 * Current tax rate, as percent text. findListDataIndex compares each row's TaxRate with it,
	 * and new rows take it as their TaxRate. addProductData, addProductInforToListData and
	 * launchProductSelect reset it to defaultSaleTaxRate.
	 */
	public static String taxRateStr = "";
	/**
	 * Popup for choosing QR-code or bar-code payment. Its remember toggle decides whether the
	 * choice is written to payPrefs, so later sales skip the popup.
	 */
	SelectPaymentPopup paymentPopup;
	/**
	 * Whole-bill discount amount read from the order in initOrderFormData when DiscountType is 1.
	 * It is split across rows by row amount and caps the back-calculated discount in
	 * calculateShouldPay.
	 */
	private double discountAmt;
	/**
	 * Sum of SaleCount over all rows, recomputed from zero by calculateMoney. It is shown as the
	 * item count and compared with originalProductCount when converting an order.
	 */
	private double totalProductCount;
	/**
	 * Sum of SaleCount over the order's details, built in loadSaleDetails. initOrderFormData and
	 * calculateShouldPay compare the current counts with it.
	 */
	private int originalProductCount;
	/**
	 * SaleCount of each order detail, in order, built by loadSaleDetails. initOrderFormData
	 * compares it index by index with listData to see whether any quantity changed.
	 */
	private List<Double> amountList;
	/**
	 * Menu dialog used for the sale type, discount type and more-functions choices. Each choice
	 * handler dismisses it.
	 */
	private DialogShowContextPad contextPad;
	private String warehouseName;
	/**
	 * Thumbnail of the attached paper-bill image. The upload reply and initFormData load the image
	 * into it through AsyncImageLoader.
	 */
	private ImageView photoImage;
	/**
	 * Label under the thumbnail. It switches between the view-details text when an image exists
	 * and the upload text when none does.
	 */
	private TextView filePreviewText;
	/**
	 * Floating image-action menu built anew by each showContextPad call; its buttons call hidden()
	 * on it before acting.
	 */
	private ContentPad contentPad;
	/**
	 * Root view of contentPad, added straight to the WindowManager by showContextPad rather than
	 * shown as a dialog.
	 */
	private View contentPadView;
	/**
	 * Branch id passed in with a CustomId extra. In applyDefaultData, for a type 1 system-branch
	 * user with an unshared client, a value different from branchId clears the client.
	 */
	private String intentBranchId;
	/**折扣额阴影文字*/
	private TextView discountAmtShadowText;
	/**已收金额阴影文字*/
	private TextView receivedAmtShadowText;
	/**已预收款阴影文字*/
	private TextView prepayAmtShadowText;
	/**实付金额 阴影文字**/
	private TextView payAmtShadowText;
	private JSONArray selectedProductArray;
	private String isExchangePage;
	double totalSaleAmt;
	/**
	 * Selection dialog for account (type 1), warehouse (type 2) or branch (type 3), created fresh
	 * on each open. setWarehouse and the lock-state reply read its selected position and list.
	 */
	private CommonSelectDialog commonSelectDialog;
	/**
	 * Order JSON passed in as SaleDetail when converting a sale order. loadSaleDetails and
	 * initOrderFormData read it, and onNotifyProduct hands it to the translator that rebuilds
	 * listData.
	 */
	private JSONObject editSaleJson;
	/**
	 * addProductData writes each new or merged row's formatted tax amount here before storing it
	 * as TaxAmt.
	 */
	private String billNo;
	/**
	 * Preference key prefix, followed by the contact id. getSOBState writes whether the sale
	 * carried delivery fields, and initViews reads it for a new sale to decide whether the
	 * delivery block opens.
	 */
	private final String openSendKey = "IsOpenSendKey";			//赠送开关键
	SaleAndStorageBusiness saleAndStorageBusiness = null;
	CommonBusiness commonBusiness = null;
	boolean isChanged = true;
	/**
	 * Branch of the bill. It is set from the loaded sale or order, the branch picker, or the
	 * defaults, and feeds client, warehouse and account queries and the discount-mode preference
	 * key.
	 */
	String branchId = "";
	/**
	 * Set by initOrderFormData when row counts differ from the order. While true,
	 * calculateShouldPay rebuilds the discount amount from each row's share instead of using the
	 * field as typed.
	 */
	boolean isBackCalculated = false;
	/**
	 * Stored from the overdue reply's LastAccountPeriodAmt when present; starts as "0".
	 */
	String lastAccountPeriodAmt = "0";
	/**
	 * Text field inside clientSpinner where the client name is typed or completed; focus, click
	 * and item-click listeners are set on it in initViews.
	 */
	AutoCompleteTextView searchInput = null;
	/**
	 * Sale JSON that initFormData reads when copying a sale; order conversion also parses
	 * SaleDetail into it.
	 */
	JSONObject saleJson = null;
	/**
	 * Runs refreshTask every 5000 ms from onCreate. finish, onDestroy, goBack and the other exit
	 * paths cancel it.
	 */
	Timer timer = new Timer();
	// 定时检查网络
	TimerTask refreshTask = new TimerTask() {
		@Override
		public void run() {
			// The timer calls run on its own background thread, so the network check is handed to
			// the UI thread before CheckNetTask is executed.
			SaleAddActivity.this.runOnUiThread(() -> new CheckNetTask().execute(new String[]{""}));
		}
	};
	Dialog loadingDialog = null;
	/**
	 * Preference key prefix; saveWholesaleFlag appends discountPrefSuffix and stores isRetail
	 * under it after each successful save.
	 */
	private String saleTypeSaveKey = "saletypesavekey";
	/**
	 * Preference key prefix. With discountPrefSuffix and branchId appended, it stores whether the
	 * discount is entered as a rate (true) or as an amount, per user, SOB and branch.
	 */
	private String discountPrefKeyBase = "discounttypesavekey";
	/**
	 * Menu id whose add/edit permission checkBeforeSave requires before a sale may be saved for a
	 * client that does not exist yet.
	 */
	private String functionCode = "120101";
	/**
	 * Set once refreshProductView has collapsed the base-info section, so later refreshes leave
	 * the user's expand or collapse choice alone.
	 */
	private boolean isBaseDataShown = false;
	/**
	 * Payable total field, written by calculateShouldPay and read by refreshPayAmt, updateDebtView
	 * and the print total.
	 */
	FormEditText totalAmountInput = null;
	private FormEditText otherAmtInput = null;
	/**
	 * Received-amount field. refreshPayAmt fills or clears it, and mobile-pay accounts lock it to
	 * the payable amount.
	 */
	FormEditText actualAmtEdit = null;
	private DropDownView warehouseDropDown = null;
	private DropDownView branchDropDown = null;
	private DropDownView saleUserView = null;
	private DropDownView accountDropDown = null;
	/**
	 * Client picker with its own list and search. Its getText is the client name, and
	 * getSelectedId is the id when a known client is chosen.
	 */
	FormCanEditSaleSpinner clientSpinner = null;
	private TitleBarView titleBar = null;
	private FormEditText baseInfoEdit = null;
	private String saleUserId = "";
	/**
	 * MD5 of user id plus SOB id, set only for a new sale in initViews. It is appended to the
	 * discount-mode and sale-type preference keys so each user and SOB keeps its own choice.
	 */
	private String discountPrefSuffix = "";
	/**
	 * Id of the sale being copied, from the SaleId extra; non-empty means copy mode in initViews.
	 * The save reply replaces it with the new sale's id, which payment, print and detail screens
	 * then use.
	 */
	private String saleId = "";
	/**
	 * Warehouse drop-down list from the ACT_WareHouse_QueryWareHouseDropDownList reply, passed on
	 * to the product selection screens.
	 */
	private JSONArray originalProductArray = null;
	/**
	 * URL of the uploaded paper-bill image. Empty means no image, so a tap opens the pick menu
	 * instead of the preview, and the save sends the empty value.
	 */
	private String imageUrl = "";
	/**
	 * Parameters for the per-warehouse stock query. It is created in loadSaleDetails, which runs
	 * only with a saleOrderId, and setWarehouse and applyDefaultData put into it only after
	 * checking saleOrderId.
	 */
	private JSONObject stockQueryParams = null;
	/**
	 * File name sent with the image: taken from the picked file, or built from the current time
	 * for a camera shot.
	 */
	private String busiFileName = "";
	/**
	 * Delivery date. getSOBState re-reads it from the date view before saving and blanks it when
	 * hasDeliveryInfo is false.
	 */
	private String receDate = "";
	private String clientLink = "";
	private String clientTel = "";
	private String clientContactName = "";
	private boolean isClientLocked = true;
	/**
	 * True for retail, false for wholesale. It picks SalePrice or LSPrice versus PFPrice or
	 * NormalPFPrice for rows and decides the sale type sent to every product screen.
	 */
	boolean isRetail = false;
	/**
	 * ConfigValue of SystemConfig.SysConfig. At 0, saveService checks stock before saving: on the
	 * server with multi-warehouse, locally otherwise.
	 */
	int negativeInventoryConfig = 0;
	/**
	 * ConfigValue of IsCheckSalePrice. At 1, addProductData warns when a price is below the
	 * product's LowerPrice, though the row is still added.
	 */
	int isCheckSalePrice = 0;
	/**
	 * Set while loading a sale or order that has deleted products. refreshProductView shows one
	 * warning and clears it.
	 */
	private boolean hasDeletedProduct = false;
	private JSONObject detailJson = null;
	private String clientContactTel = "";
	/**
	 * Receives shake messages from the sensor listener created in onCreate. A shake opens the help
	 * page unless a help page is already open.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch(msg.what) {
				case BaseActivity.SENSOR_SHAKE:
					if(!BaseActivity.IsOpenHelpPage)
						sharkAction();
					break;
			}
		}
	};
	private String clientContactAddress = "";
	private String discountRate = "0";
	/**
	 * True while the delivery block is in use. When false, getSOBState blanks the delivery date,
	 * contact, phone and address before saving.
	 */
	private boolean hasDeliveryInfo = false;
	/**
	 * Set once the overdue reply has arrived. handlePrintSetting then adds the client's running
	 * receivable total to the print intent.
	 */
	private boolean isEditing = false;
	/**
	 * Cleared by selectDiscountAmount so the next calculateShouldPay skips the back-calculation
	 * once; that call sets it back to true.
	 */
	private boolean isAllowPrice = true;
	/**
	 * Pre-tax goods total as formatted text, set by calculateMoney. The discount watcher,
	 * getDiscountRate, getDiscountAmount, getPayableAmount and refreshRateAmt all read it, and the
	 * save sends it as TotalAmt.
	 */
	String saleTotalAmt = "";
	private boolean isBusiDateChange = false;
	/**
	 * Continuous-scan dialog whose count, price and total validateScanInput and addScannedProduct
	 * read; goBack and backReload dismiss it if set.
	 */
	BusiContinueScanProductDialog scanDialog = null;
	/**
	 * Cleared only while calculateShouldPay writes the back-calculated discount into the field,
	 * and set again right after.
	 */
	private boolean isAllowDiscount = true;
	/**
	 * True when the sales user is an employee, false for a guide. Warehouse permission is checked
	 * only for employees.
	 */
	private boolean isEmployee = true;
	/**
	 * Serial tracking switch from the ACT_Config_Sn reply. isSnComplete checks serial counts only
	 * when it is true.
	 */
	private boolean isOpenSn = false;
	private int selectedPosition = 0;
	/**
	 * Sale order being converted, from the SaleOrderId extra. A non-empty value switches many
	 * steps to order mode: stock re-queries per warehouse, server repricing on a type change,
	 * deposit deduction and a different exit prompt.
	 */
	String saleOrderId = "";
	/**
	 * After-tax goods total set by calculateMoney; calculateShouldPay applies the discount to it.
	 */
	private String afterTaxTotalAmt = "";
	/**
	 * True when bar-code (scan) payment was chosen, false for QR code. It is stored as
	 * PayRecordType 2 or 1 and decides the payment screen when no method is remembered.
	 */
	boolean isBarPay = false;
	/**
	 * Preferences holding HasPayRecore and PayRecordType, the remembered payment method that lets
	 * checkAndSave skip the payment popup.
	 */
	SharedPreferences payPrefs = null;
	private SalePayBusiness salePayBusiness = null;
	/**
	 * True while a scanned bar-code payment waits for the server reply. Back then asks for
	 * confirmation instead of the normal exit prompt.
	 */
	private boolean isPaying = false;
	/**
	 * Set when PayEndState is 3; the account picker then receives !isPayEnded as one of its query
	 * flags.
	 */
	private boolean isPayEnded = false;
	private String intentWarehouseId = "";
	private String intentWarehouseName = "";
	/**
	 * Remaining deposit of the order, from the intent. When above zero, refreshPayAmt deducts it
	 * from the payable amount and the deposit row is shown.
	 */
	double restDeposit = 0.0;
	/**
	 * Whether the deposit deduction is on. The deposit image toggles it, and saveService and
	 * getSOBState use the deduction only while it is true.
	 */
	private boolean isDeductDepositChecked = true;
	private boolean isOpenBatch = false;
	private String afterTaxAmtStr = "";
	/**
	 * Default printer IP from the print-device reply; empty when the user has none, which sends
	 * quick print to the Bluetooth screen.
	 */
	private String printIp = "";
	/**
	 * Client price grade. recalculatePrices uses "1" to "3" to pick PFPrice1 to PFPrice3, and
	 * fillProductPrices overwrites it from each price reply.
	 */
	private String clientRank = "";
	/**
	 * Outbound warehouse of a single-warehouse bill. Multi-warehouse bills keep WarehouseId on
	 * each row instead.
	 */
	String warehouseId = "";
	private Uri imageUri = null;
	private Bitmap photoBitmap = null;
	/**
	 * Set after a successful upload so the next non-null imageLoaded caches the bitmap once, then
	 * cleared.
	 */
	private boolean hasUploadedImage = false;
	/**
	 * Set when the received field gains focus; only after that does typing in it mark
	 * isPayAmtEdited, so earlier programmatic fills are not taken as user edits.
	 */
	private boolean isPhotoUploading = false;
	/**
	 * Extra stock per ProductId followed by WarehouseId, added to the server's CurStoreCount in
	 * buildLockedStoreCount.
	 */
	private Map<String, Double> productAmountMap = new HashMap<>();
	private JSONArray saleItemArray = null;
	private boolean isOpenProduction = false;
	private boolean hasStopPackage = false;
	private boolean hasStopProduct = false;
	private boolean isShare = false;
	private boolean isLocking = false;
	private JSONObject saleInfoJson = null;
	/**
	 * Set by any typing in the client field. On focus loss it triggers one overdue query and is
	 * cleared.
	 */
	boolean isClientNameChanged = false;
	/**
	 * Tells getSOBState whether its reply should save or only build the form. saveService sets it,
	 * and the mobile-pay early exits clear it.
	 */
	boolean isSaveRequested = false;
	private boolean isFirstLoad = true;
	private boolean isPriceEditable = true;
	/**
	 * Read once when the activity is constructed. When true, rows carry DiscountRate, and
	 * calcDiscountTotal turns prices back into list prices before saving.
	 */
	private boolean isComputeDiscount = UserLoginInfo.getInstances()
			.getIsOpenSaleDetailDiscount();
	/**
	 * Holds the chosen client's linked sales user. Many checks ask whether a user exists, whether
	 * it is the current user, and whether its branch fits.
	 */
	ClientBusiUserUtil clientBusiUserUtil = new ClientBusiUserUtil(SaleAddActivity.this);
	private String accountId = "";
	/**
	 * Account type of the settlement account. "1" and "2" are the mobile-pay types, sent as alipay
	 * and wxpay, and they lock the received amount to the payable amount.
	 */
	String accountType = "";
	private String remark = "";
	private String clientPhone = "";
	private String clientAddress = "";
	private String saleDate = "";
	private String receAmtValue = "0";
	private boolean isNeedQueryPrice = true;
	private boolean isSubmitting = false;
	/**
	 * Branch list cached after the first picker open; while it has no entries the picker queries
	 * the server again.
	 */
	private JSONObject branchList = new JSONObject();
	/**
	 * Account list cached for the picker. setBranch replaces it with an empty object so the next
	 * open queries the new branch.
	 */
	private JSONObject accountList = new JSONObject();
	private JSONObject warehouseList = new JSONObject();
	/**
	 * True during order conversion until the selected-list screen posts its rows. It is passed to
	 * product selection as a launch flag.
	 */
	private boolean isNegativeAllowed = false;
	private boolean isSaved = false;
	/**
	 * Counts price replies in refreshSaleTypeAndPrices. When it reaches listData.size(), prices
	 * are recomputed and the view redrawn once.
	 */
	private volatile int pendingPriceCount = 0;

	/**
	 * Adds one product row to listData, or merges it into a row with the same product, unit, price
	 * and tax rate. Example: an existing count of 2 plus 3 at price 10 with defaultSaleTaxRate 13
	 * gives SaleCount 5, SaleAmt 50, TaxAmt 6.5 and AfterTaxAmt 56.5, each formatted to
	 * MoneyDecimalDigits.
	 */
	public static void addProductInforToListData(Map<String,Object> data){
    	if(listData == null){
    		listData = new ArrayList<Map<String,Object>>();
    	}
    	double saleCount;
    	String saleCountStr = data.get("SaleCount").toString();
    	saleCount = StringUtil.strToDouble(saleCountStr);
		String productId = data.get("ProductId").toString();
		String unitName = data.get("ProductUnit").toString();
		String saleAmt = data.get("SalePrice").toString();
		// An empty price counts as 0.00, so the lookup and the multiplication work on a number.
		if(StringUtil.isStringEmpty(saleAmt)){
			saleAmt = "0.00";
		}
		// -1 means no matching row, so the map is added as a new row as is.
		int index= findListDataIndex(productId, unitName, saleAmt);
		if(index == -1){
			listData.add(data);
		}else{
			//数量相加
			Map<String, Object> listDataMap = listData.get(index);
			double listDataSaleCount = StringUtil.strToDouble(listDataMap.get("SaleCount").toString());
			double sum = StringUtil.add(listDataSaleCount, saleCount);
			listDataMap.put("SaleCount",StringUtil.doubleToStringForCount(sum, UserLoginInfo.getInstances().getCountDecimalDigits()));
			//税额和税后金额重新计算
			double saleAmtRes = StringUtil.mul(sum, StringUtil.strToDouble(saleAmt));
			// The merged row is re-taxed at the current default sale rate, and taxRateStr is reset
			// to it.
			taxRateStr = defaultSaleTaxRate;
			double taxRate = StringUtil.strToDouble(taxRateStr);
			double taxAmt = StringUtil.mul(saleAmtRes, StringUtil.div(taxRate, 100.0));
			listDataMap.put("TaxAmt", StringUtil.parseMoneyEdit(taxAmt+"", MoneyDecimalDigits));
			double afterTaxAmt = taxAmt+saleAmtRes;
			listDataMap.put("AfterTaxAmt", StringUtil.parseMoneyEdit(afterTaxAmt+"", MoneyDecimalDigits));
			listDataMap.put("SaleAmt",  StringUtil.parseMoneyEdit(saleAmtRes+"", MoneyDecimalDigits));
			//序列号合并
			if(listDataMap.get("SNManage").toString().equals("1")){
				if(listDataMap.containsKey("SNList") && data.containsKey("SNList")){
					JSONArray listSNJsonArray = (JSONArray) data.get("SNList");
					JSONArray oldSNJsonArray = (JSONArray) listDataMap.get("SNList");
					for(int i=0;i<listSNJsonArray.length();i++){
						try {
							oldSNJsonArray.put(listSNJsonArray.get(i));
						} catch (JSONException e) {
							ThrowableExtension.printStackTrace(e);
						}
					}
				}
			}
		}
	}

	/**
	 * Linear scan for the first row whose id and unit match and whose SalePrice and TaxRate equal
	 * the given price and the current taxRateStr once both are formatted to MoneyDecimalDigits, so
	 * 10 and 10.00 match. Returns -1 when none matches.
	 */
	private static int findListDataIndex(String productId,String unitName,String saleAmt) {
		for(int i = 0; i < listData.size(); i++){
			Map<String, Object> listDataMap = listData.get(i);
			String tempProductId = listDataMap.get("ProductId").toString();
			String currentUnitName = BusiUtil.getValueFromMap(listDataMap, "ProductUnit");
			// Package rows compare PTId instead of ProductId, and copying unitName makes their
			// unit check always pass.
			if(listDataMap.containsKey("PTId")){
				tempProductId = listDataMap.get("PTId").toString();
				currentUnitName = unitName;
			}
			//判断productId、unitName、saleAmt、税率
			if(productId.equals(tempProductId) && unitName.equals(currentUnitName)) {
				String tempSaleAmt =StringUtil.parseMoneyEdit(saleAmt,MoneyDecimalDigits);
				String itemSaleAmt = StringUtil.parseMoneyEdit(BusiUtil.getValueFromMap(listDataMap,"SalePrice"),MoneyDecimalDigits);
				if(tempSaleAmt.equals(itemSaleAmt)) {

					String tempTaxRateStr = StringUtil.parseMoneyEdit(taxRateStr,MoneyDecimalDigits);
					String itemTaxRateStr = StringUtil.parseMoneyEdit(BusiUtil.getValueFromMap(listDataMap,"TaxRate"),MoneyDecimalDigits);
					if(tempTaxRateStr.equals(itemTaxRateStr)) {
						return i;
					}
				}
			}
		}
		return -1;
	}

	/**
	 * 过滤掉已占用的序列号
	 * @param productId
	 * @param jArr
	 * @return
	 */
	public static JSONArray filterSn(String productId,JSONArray jArr){
		JSONArray list = new JSONArray();
		if(allSnMap == null){
			return list;
		}
		if(allSnMap.containsKey(productId)){
			List<JSONObject> listStrings = allSnMap.get(productId);

			for (int i=0 ; i< listStrings.size();i++){
				JSONObject item = listStrings.get(i);

				try {
					String serialId = item.getString("SerialId");
					boolean isBack = false;
					if(jArr != null) {
						for (int j = 0; j < jArr.length(); j++) {
							JSONObject jj = jArr.getJSONObject(j);
							if (jj.getString("SerialId").equals(serialId)) {
								isBack = true;
								break;
							}
						}
					}
					if(!isBack){
						list.put(item);
					}
				}catch (JSONException e){
					// An entry without a readable SerialId is logged and left out of the result.
					ThrowableExtension.printStackTrace(e);
				}
			}
		}

		return list;
	}

	/**
	 * 移除sn
	 * @param productId
	 * @param serialId
	 */
	public static void removeSnFromAllSnMap(String productId,String serialId){
		if(allSnMap == null) {return;}
		List<JSONObject> list = allSnMap.get(productId);
		if(list != null) {
			for (int i=0 ; i< list.size();i++) {
				JSONObject item = list.get(i);
				try {
				if(item.getString("SerialId").equals(serialId)) {
					list.remove(item);
				}
				} catch (JSONException e) {
					ThrowableExtension.printStackTrace(e);
				}
			}
		}
	}

	/** 释放该行商品已选的序列号：从全部序列号集合中移除 */
	void releaseSerialNumbers(int position){
		Map<String,Object> data = listData.get(position);
		JSONArray snList = (JSONArray) data.get("SNList");
		if(snList == null) return;
		for(int i=0;i<snList.length();i++) {
			try {
				removeSnFromAllSnMap(data.get("ProductId").toString(), snList.getJSONObject(i).getString("SerialId"));
			} catch (JSONException e) {
				ThrowableExtension.printStackTrace(e);
			}
		}
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// Registers for ShowSelectedProductEvent and ScanEvent; onDestroy unregisters.
    	EventBus.getDefault().register(this);
    	// The listener sends SENSOR_SHAKE messages to handler, which opens help.
    	sensorEventListener = new JoyinWiseSensorEventListener(handler);

    	// Starts the network check at once and repeats it every 5 seconds until the timer is
    	// cancelled.
    	timer.schedule(refreshTask, 0, 5000);
    	
    	setContentView(R.layout.sale_save);
    	
    	titleBar = (TitleBarView) findViewById(R.id.titleBar);

    	clientSpinner = (FormCanEditSaleSpinner) findViewById(R.id.clientId);
    	clientSpinner.setSaleContactSearch();

		payPrefs = SaleAddActivity.this.getSharedPreferences(APPConstants.SharedPreferences_URL, 0);
		photoImage = (ImageView) findViewById(R.id.aa_photo);
		filePreviewText = (TextView) findViewById(R.id.tv_pic);
    	clientSpinner.setBtnEnabled(true);
    	salePayBusiness = new SalePayBusiness(this);
    	commonBusiness = new CommonBusiness(this);
    	findViewById(R.id.selected_product).setOnClickListener(this);

		searchInput = clientSpinner.getValueView();

		// SaleDetail carries the sale or order JSON. A SaleOrderId extra marks order-to-sale
		// conversion.
		String editSale = getIntent().getStringExtra("SaleDetail");
		saleOrderId=getIntent().getStringExtra("SaleOrderId");
		// Product type 2 asks for the mobile-pay end date; the reply sets payEndState and
		// isPayEnded.
		if(BusiUtil.getProductType()==2){
			try {
				salePayBusiness.getPayEndDate(JoyinWiseApplication.sale_pay_url);
			} catch (JSONException e) {
				ThrowableExtension.printStackTrace(e);
			}
		}
		// Order conversion: reads the deposit, parses the order, sets the client and branch, and
		// loads the order's rows into listData.
		if(StringUtil.isStringNotEmpty(saleOrderId)){
			try {
			restDeposit = getIntent().getDoubleExtra("RestDeposit",0.0);
			// Formats the deposit to MoneyDecimalDigits and parses it back, so later comparisons
			// use the value as shown.
			restDeposit = StringUtil.strToDouble(StringUtil.parseMoneyEdit(StringUtil.doubleToStr(restDeposit,MoneyDecimalDigits), MoneyDecimalDigits));
			TextView tv=(TextView)findViewById(R.id.product_txt);
			tv.setText("待转商品");
				editSaleJson = new JSONObject(editSale);
				saleJson=new JSONObject(editSale);
				String editClientId = getJsonString(editSaleJson,SaleModifyDataAdapter.PARAM_ClientId);
				branchId = getJsonString(editSaleJson,"BranchId");
				clientSpinner.setText(editClientId,getJsonString(editSaleJson,SaleModifyDataAdapter.PARAM_ClientName));
				loadSaleDetails();
				isNegativeAllowed = true;
				// BillType "0" is retail.
				isRetail=getJsonString(editSaleJson, "BillType").equals("0");
				// The click opens the selected-products screen with beanListJson built by
				// loadSaleDetails when checkWarehouse passes. listData is then cleared and
				// refilled when that screen posts ShowSelectedProductEvent.
				findViewById(R.id.selected_product).performClick();
				listData.clear();
			}catch (Exception e){
				ThrowableExtension.printStackTrace(e);
			}
		}
		// Product type 2 hides model picking, the warehouse and delivery parts of the form and
		// renames the remark button.
		if(2 == BusiUtil.getProductType()){
			findViewById(R.id.product_model_btn).setVisibility(View.GONE) ;
			findViewById(R.id.warehouse).setVisibility(View.GONE);
			findViewById(R.id.warehouse_line).setVisibility(View.GONE);
			clientSpinner.showLine(false);
			findViewById(R.id.main_send_ll).setVisibility(View.GONE);
			findViewById(R.id.send_msg_btn).setVisibility(View.GONE);
			((TextView)findViewById(R.id.remark_btn)).setText("整单备注");
		}else{
			// Other types show a timeout dialog when the account is past its deadline.
			if(UserLoginInfo.getInstances().getIsDeadLine()){
				showTimeoutDialog();
			}
		}
		
		// With multiple warehouses each row carries its own WarehouseId, so the single warehouse
		// picker is hidden.
		if(UserLoginInfo.getInstances().getIsOpenMultiWarehouse()){
			findViewById(R.id.warehouse).setVisibility(View.GONE);
			findViewById(R.id.warehouse_line).setVisibility(View.GONE);
		}

		clientSpinner.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// While a client list is loaded, each edit looks up the typed name, so typing an
				// exact known name selects that client's id.
				if(clientSpinner.getDataArray() != null && clientSpinner.getDataArray().length() > 0){
					String clientName = s.toString();
					clientSpinner.setRelateId(clientSpinner.getClientIdByClientName(clientName,clientBusiUserUtil));
					clientSpinner.setRelateName(clientName);

				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		saleAndStorageBusiness = new SaleAndStorageBusiness(this);
		commonBusiness = new CommonBusiness(this);
		SettingBusiness settingBusiness = new SettingBusiness(this);
		// These config queries answer asynchronously in handle: negative stock, price check,
		// auto-fill of the received amount, and the warehouse list when multi-warehouse is on.
		try {
			settingBusiness.querySysConfig(UserLoginInfo.getInstances().getContactId());
			settingBusiness.querySysConfigValue("IsCheckSalePrice");
			settingBusiness.querySysConfigValueForAutoCompleteSaleReceAmt("AutoCompleteSaleReceAmt");

			if (UserLoginInfo.getInstances().getIsOpenMultiWarehouse()) {
				saleAndStorageBusiness.queryWareHouseDropDownList(UserLoginInfo.getInstances().getBranchId(),1, Integer.MAX_VALUE, UserLoginInfo.getInstances().getUserId(),"0");
			}
		} catch (JSONException e) {
			ThrowableExtension.printStackTrace(e);
		}
		// The real-time IO reply calls querySOBState, and its reply builds the form, so initViews
		// runs only after the IO config is known.
		queryIsOpenSn();
		querySaleTaxRateIsOpenAndValue();
		queryRealTimeIo();
	}

	private void queryRealTimeIo(){
		try {
			saleAndStorageBusiness.queryRealTimeIO();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}



	/**
	 * Contact view of the delivery block.
	 */
	private TextView clientLinkView;  //联系人
	private TextView clientTelView;
	private TextView clientAddressView;
	/**
	 * Shows the delivery date, not a price.
	 */
	private TextView priceText;       //送货日期
	private String receAddress;
	/**
	 * isPayAmtEdited makes refreshPayAmt keep the user's received amount. isDiscountEditing is
	 * true between beforeTextChanged and afterTextChanged of the discount field, so
	 * calculateShouldPay does not rewrite that field mid-edit.
	 */
	private boolean isPayAmtEdited, isDiscountEditing;

	/**
	 * Client's earlier debt from the overdue reply; updateDebtView, checkAndSave and the print
	 * total add it.
	 */
	String oldDebt;
	private JSONObject extraJson;

	private String receBillNo;
	private String clientName;
	
	boolean isDiscountByRate;   //是否按照折扣率计算，false：按照优惠金额
	
	/**
	 * Builds the form once the SOB state allows editing. It clears listData, wires the listeners,
	 * fills the default fields, then loads the copied sale in copy mode or the branch defaults and
	 * stored preferences for a new sale.
	 */
	private void initViews()
	{
		listData.clear();
		
		if(getIntent().hasExtra("SaleDetail"))
		{
			String old = getIntent().getStringExtra("SaleDetail");
			try {
				JSONObject oldJson = new JSONObject(old);
				clientName = oldJson.getString("ClientName");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if(getIntent().hasExtra("SaleId"))
		{
			saleId = getIntent().getStringExtra("SaleId");
		}

		findViewById(R.id.finish_btn).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Except for product type 2 and order conversion, the client is first checked on
				// the server in checkBeforeSave, which calls saveService when it is allowed.
				if(BusiUtil.getProductType() != 2 && !getIntent().hasExtra("SaleOrderId"))
				{
					checkBeforeSave(clientSpinner.getText());
				}
				else
				{
					saveService();
				}
			}
		});
		
		titleBar.setBtnLeftOnClickListener(this::onTitleBackClick);

		totalAmountInput = (FormEditText)findViewById(R.id.sale_shouldPayAmt);
		actualAmtEdit = (FormEditText)findViewById(R.id.realPayAmt);
		actualAmtEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					// Focus on the received field arms isPhotoUploading, so typing there
					// afterwards counts as a user edit.
					isPhotoUploading = true;
				}
			}
		});
		
		warehouseDropDown = (DropDownView)findViewById(R.id.warehouse);
		warehouseDropDown.setOnClickListener(this);		
		
		branchDropDown = (DropDownView)findViewById(R.id.branch);
		// Only admins or system-branch users may pick a branch; others get a fixed branch with no
		// arrow.
		if (UserLoginInfo.getInstances().getIsAdmin() || UserLoginInfo.getInstances().getIsSysBranch()) {
			branchDropDown.setOnClickListener(this);
		} else {
			branchDropDown.setArrawVisible(false);
			branchDropDown.setOnClickListener(null);
		}
		accountDropDown = (DropDownView)findViewById(R.id.account);
		accountDropDown.initLabel(1.4f);
		accountDropDown.setOnClickListener(this);
		
		saleUserView = (DropDownView)findViewById(R.id.saleUser);
		saleUserView.setOnClickListener(this);
		
		findViewById(R.id.ll_saleRemark).setOnClickListener(this);
		findViewById(R.id.main_send_ll).setOnClickListener(this);
		findViewById(R.id.discount_btn).setOnClickListener(this);
		findViewById(R.id.send_msg_btn).setOnClickListener(this);
		findViewById(R.id.remark_btn).setOnClickListener(this);

		findViewById(R.id.ll_saleRemark).setOnLongClickListener(v -> {
			// Long-press asks before closing the remark. Returning false leaves the press
			// unconsumed.
			confirm("确定要关闭备注吗？", "确定", "取消", this::onCloseRemarkConfirmed, SaleAddActivity::dismissRemarkDialog);
			return false;
		});
		
		clientSpinner.setOnClickListener(this);
		
		((LinearLayout)findViewById(R.id.code_btn)).setOnClickListener(this);

		((LinearLayout)findViewById(R.id.product_model_btn)).setOnClickListener(this);

		baseInfoEdit = (FormEditText)findViewById(R.id.BillNo);

		((LinearLayout)findViewById(R.id.add_product)).setOnClickListener(this);
		
		// Type 1 shows the branch picker.
		if(BusiUtil.getProductType() == 1)
		{
			branchDropDown.setVisibility(View.VISIBLE);
		}

		otherAmtInput = (FormEditText)findViewById(R.id.otherAmt);
		otherAmtInput.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
			                          int count)
			{
				// Any change to other fees recomputes payable and received.
				calculate();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
			                              int after)
			{

			}

			@Override
			public void afterTextChanged(Editable s) {}
		});

		actualAmtEdit.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
			                          int count)
			{
				// Each change to the received amount redraws the debt figures.
				updateDebtView();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
			                              int after)
			{

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only edits made after the field gained focus mark the amount as user-edited.
				if(isPhotoUploading){
					isPayAmtEdited = true;
				}
			}
		});
		
		FormEditText discountRateInput = (FormEditText)findViewById(R.id.discountRate);
		discountRateInput.addTextChangedListener(new TextWatcher()
		{
			String lastText = "";
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
			                          int count)
			{
				// saleTotalAmt is parsed here as the undiscounted goods total. Every early return below
				// skips lastText, calculate() and refreshRateAmt(), so totals only refresh after
				// the value passes all checks.
				double discountValue = StringUtil.strToDouble(discountRateInput.getText());
				TextView saleAmtTv = (TextView)findViewById(R.id.saleAmt);
				TextView countAmtTv = (TextView)findViewById(R.id.total_product_count);
				saleTotalAmt = StringUtil.filterYJF(saleTotalAmt);
				// Rate mode: a value outside 0 to 100 resets to 100 and stops, and
				// validateAndAmendDiscountRate can reject the edit against lastText. Example:
				// total 200 at rate 85 shows 170, with 200 struck through.
				if(isDiscountByRate){
					//折扣率
					if (discountValue > 100 || discountValue < 0) {
						discountRateInput.setText("100");
						return;
					} else {
		                EditText editText = (EditText) discountRateInput.findViewById(R.id.txtValue);
		                if (!ProductUtils.validateAndAmendDiscountRate(editText, s.toString(), lastText)) {
		                    return;
		                }
		            }
					if(discountValue != 100)
					{
						saleAmtTv.setText(
								StringUtil.parseMoneyView(
										StringUtil.doubleToString(StringUtil.strToDouble(saleTotalAmt)*discountValue/100),
										MoneyDecimalDigits));
						countAmtTv.setText(StringUtil.parseMoneyView(saleTotalAmt, MoneyDecimalDigits));
						countAmtTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
					}
					else
					{
						saleAmtTv.setText(StringUtil.parseMoneyView(saleTotalAmt, MoneyDecimalDigits));
						// With no discount, the second line shows the item count (totalProductCount with
						// the count decimal digits) instead of a struck-through total. The strike
						// flag must be cleared here too, or it stays from an earlier discount.
						countAmtTv.setText("共" + StringUtil.formatCount(totalProductCount,UserLoginInfo.getInstances().getCountDecimalDigits()) + "件");
						countAmtTv.getPaint().setFlags(0);
					}
				}else{
					//优惠金额
					if (discountValue > StringUtil.strToDouble(saleTotalAmt) || discountValue < 0) {
						discountRateInput.setText("0.00");
						showToastMessage(getString(R.string.discount_too_larger));
						return;
					}
					if(discountValue != 0)
					{
						saleAmtTv.setText(StringUtil.parseMoneyView(StringUtil.doubleToString(StringUtil.sub(StringUtil.strToDouble(saleTotalAmt), discountValue)),MoneyDecimalDigits));
						countAmtTv.setText(StringUtil.parseMoneyView(saleTotalAmt, MoneyDecimalDigits));
						countAmtTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
					}
					else
					{
						saleAmtTv.setText(StringUtil.parseMoneyView(saleTotalAmt, MoneyDecimalDigits));
						countAmtTv.setText("共" + StringUtil.formatCount(totalProductCount,UserLoginInfo.getInstances().getCountDecimalDigits()) + "件");
						countAmtTv.getPaint().setFlags(0);
					}
				}
				// lastText keeps the last accepted value for the next validation.
				lastText = s.toString();
				calculate();
				refreshRateAmt();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after)
			{
				// Marks the discount as being edited, so calculateShouldPay does not write back
				// into the field during the edit.
				isDiscountEditing = true;
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				isDiscountEditing = false;
			}
		});
		
		// Sets the dates, asks for the next bill number and loads the client list.
		initField();

		String userName = UserLoginInfo.getInstances().getUserName();
		// Types other than 2 label the logged-in user as an employee.
		if (2 != BusiUtil.getProductType()) {
			saleUserView.setText(UserLoginInfo.getInstances().getUserId(), userName + "（员工）");
		} else {
			saleUserView.setText(UserLoginInfo.getInstances().getUserId(), userName);
		}

		findViewById(R.id.show_base_data).setOnClickListener(this);
		findViewById(R.id.discount_type_img).setOnClickListener(this);
		
		findViewById(R.id.ll_sale_type).setOnClickListener(this);
		
		clientLinkView = ((TextView)findViewById(R.id.link_man));
		clientTelView = ((TextView)findViewById(R.id.link_tel));
		clientAddressView = ((TextView)findViewById(R.id.send_address));
		priceText = ((TextView)findViewById(R.id.send_date));
		
		findViewById(R.id.deposit_image).setOnClickListener(this);
		
		if(BusiUtil.getProductType() == 1)
		{
			//未选门店前禁用客户输入，并提示先选择门店
			searchInput.setClickable(false);
			searchInput.setFocusableInTouchMode(false);
			clientSpinner.setClickable(false);
			clientSpinner.setTip("请先选择门店");
			clientSpinner.setShowTip(true);
			clientSpinner.showLine(true);
		}

		// Any typed change marks the client name as changed for the focus-loss check.
		searchInput.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
			                          int count) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
			                              int after) {}

			@Override
			public void afterTextChanged(Editable s) {
				isClientNameChanged = true;
			}

		});
		
		findViewById(R.id.select_client_leader).setOnClickListener(new View.OnClickListener()
		{	
			@Override
			public void onClick(View arg0)
			{
				// Tapping the overlay hides it, restores text input and opens the keyboard on the
				// client field.
				findViewById(R.id.select_client_leader).setVisibility(View.GONE);
				searchInput.setInputType(InputType.TYPE_CLASS_TEXT);
				searchInput.requestFocus();
				searchInput.setFocusable(true); 
				searchInput.hasFocusable();
				InputMethodManager inputManager = (InputMethodManager)  
				getSystemService(Context.INPUT_METHOD_SERVICE);  
				inputManager.showSoftInput(searchInput, 0);
			}
		});
		
		searchInput.setOnFocusChangeListener((v, hasFocus) -> {
            // First focus with over 300 contacts blocks typing and shows the overlay once per
            // contact, because the preference is then set to false. On focus loss the typed
            // client's linked user is checked, and a changed name queries debt and overdue data.
            if (clientSpinner.getIsOver300Contacts() && hasFocus && BusiUtil.getSharedPreferencesValue(this, (UserLoginInfo.getInstances().getContactId() + IS_FIRST_HASINPUT_KEY), true)) {
                searchInput.setInputType(InputType.TYPE_NULL);
                findViewById(R.id.select_client_leader).setVisibility(View.VISIBLE);
                BusiUtil.setSharedPreferencesValue(SaleAddActivity.this, (UserLoginInfo.getInstances()
                        .getContactId() + IS_FIRST_HASINPUT_KEY), false);
            } else if (!hasFocus) {
                String tempClientName = clientSpinner.getText();
                checkClientUser(tempClientName);
                if(isClientNameChanged)
                {
                    isClientNameChanged = false;
                    String clientName = clientSpinner.getText();
                    if(StringUtil.isStringNotEmpty(clientName))
                    {
                        try {
                            commonBusiness.queryIsOverdueByClientName(clientName);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
		
		// Type 1 without a branch only shows a toast on tap.
		searchInput.setOnClickListener(this::onClientInputClick);
		
		searchInput.setOnItemClickListener(this::onClientItemClick);

		findViewById(R.id.main_send_ll).setOnLongClickListener(v -> {
			// Long-press asks before cancelling delivery; the press is not consumed.
			confirm("确定要取消送货吗？", "确定", "取消", this::onCancelSendConfirmed, SaleAddActivity::dismissSendDialog);
			return false;
		});
		
		// Copy mode: a saleId loads the old sale into the form. Otherwise, unless converting an
		// order, a new sale queries branch defaults and restores stored preferences.
		if(StringUtil.isStringNotEmpty(saleId))
		{
			titleBar.setTitle("复制新增销售");
			if(getIntent().hasExtra("SaleDetail"))
			{
				String old = getIntent().getStringExtra("SaleDetail");
				if(StringUtil.isStringNotEmpty(old))
				{
					try {
						saleJson = new JSONObject(old);
						initFormData();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
		else if(!getIntent().hasExtra("SaleOrderId"))
		{
			titleBar.setTitle("新增销售");
			try {
				// Type 1 with a CustomId uses the passed BranchId for the defaults.
				if (BusiUtil.getProductType() == 1 && getIntent().hasExtra("CustomId")) {
					saleAndStorageBusiness.querySystemAllDefault(getIntent().getStringExtra("BranchId"));
				}else{
					saleAndStorageBusiness.querySystemAllDefault(UserLoginInfo.getInstances().getBranchId());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// MD5 of user id plus SOB id, used as a suffix in preference keys; if hashing fails
			// the plain concatenation stays.
			discountPrefSuffix = UserLoginInfo.getInstances().getUserId() + UserLoginInfo.getInstances().getSobId();
			try {
				discountPrefSuffix = MD5.md5(discountPrefSuffix);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			SharedPreferences sharedPreferences = getSharedPreferences(APPConstants.SharedPreferences_URL, MODE_PRIVATE);
			SharedPreferences readSharedPreferences = getSharedPreferences(APPConstants.SharedPreferences_URL, MODE_PRIVATE);
			
			FormEditText discountRate = (FormEditText)findViewById(R.id.discountRate);
			discountRate.initLabel(1.4f);
			// branchId is usually still empty here. applyDefaultData checks the key again once the
			// account's branch is known.
			if (readSharedPreferences.contains(discountPrefKeyBase + discountPrefSuffix + branchId)) {
				isDiscountByRate = readSharedPreferences.getBoolean(discountPrefKeyBase + discountPrefSuffix + branchId, true);
				ImageView disTypeImg = (ImageView)findViewById(R.id.discount_type_img);
				if(isDiscountByRate){
					//是否按折扣率
					disTypeImg.setImageResource(R.drawable.icon_discount_rate);
					discountRate.setText("100");
				}else{
					//按优惠金额
					disTypeImg.setImageResource(R.drawable.icon_discount_amt);
					discountRate.setText("0.00");
				}
			}
			
			SharedPreferences sendSharedPreferences = getSharedPreferences(APPConstants.SharedPreferences_URL, MODE_PRIVATE);
			// The delivery block opens when the last saved sale had delivery data, with today's
			// date filled in.
			if(sendSharedPreferences.contains(openSendKey + UserLoginInfo.getInstances().getContactId()))
			{
				hasDeliveryInfo = sendSharedPreferences.getBoolean(openSendKey + UserLoginInfo.getInstances().getContactId(), false);
			}
			
			if(hasDeliveryInfo)
			{
				findViewById(R.id.main_send_ll).setVisibility(View.VISIBLE);
				findViewById(R.id.send_msg_btn).setVisibility(View.GONE);
				(((TextView)findViewById(R.id.send_date))).setText(CommonUtil.getNowDateStr());
			}
			else
			{
				findViewById(R.id.main_send_ll).setVisibility(View.GONE);
			}
		}
		clientAddressView.setMinLines(3);
		
		// The reply stores the printer IP and name used after saving.
		loadDefaultPrintDevice();

		// Moves focus to et_empty so the client field does not take it at start.
		findViewById(R.id.et_empty).requestFocus();

		photoImage = (ImageView)findViewById(R.id.aa_photo);
		filePreviewText = (TextView)findViewById(R.id.tv_pic);

		findViewById(R.id.rl_image_remark).setOnClickListener(this::onImageRemarkClick);

		//长按选择或修改图片
		findViewById(R.id.rl_image_remark).setOnLongClickListener(v -> {
			// Long-press opens the replace-or-remove menu only when an image exists; the press is
			// consumed.
			if(StringUtil.isStringNotEmpty(imageUrl)){
				showContextPad(1);
			}
			return true;
		});

		// Type 2 has no image attachment.
		if(BusiUtil.getProductType() == 2){
			findViewById(R.id.ll_image_remark).setVisibility(View.GONE);
		}

		baseInfoEdit.setArrow();
		baseInfoEdit.initLabel(1.5f);
		// Tapping the bill number shows the collapsed base-info toggle and hides the details.
		findViewById(R.id.ll_bill_no).setOnClickListener(this::onBillNoClick);
	}

	final void onTitleBackClick(View view)
	{
		// Title back uses the same confirm as the back key, never going to the sale list.
		confirmExit(false);
	}

	/**
	 * Clears the remark text, hides its row and updates the remark button label.
	 */
	final void onCloseRemarkConfirmed(DialogInterface dialog, int which)
	{
		((TextView)findViewById(R.id.saleRemark)).setText("");
		findViewById(R.id.ll_saleRemark).setVisibility(View.GONE);
		updateRemarkButton();
	}

	static final void dismissRemarkDialog(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}

	/**
	 * Type 1 needs a branch before a client; without one a tap only shows a toast.
	 */
	final void onClientInputClick(View view)
	{
		if(StringUtil.isStringEmpty(branchId) && BusiUtil.getProductType() == 1)
		{
			Toast.makeText(baseContext, getString(R.string.select_branch), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Fills the client name and contact fields from the chosen JSON item. For types other than 2
	 * it sets the default sales user and, if the client's linked user is someone else and rows
	 * exist, asks the server whether that user may use warehouseId, clearing the sales user when
	 * denied. With no rows yet, the client's last sale type is queried.
	 */
	final void onClientItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		Object item = parent.getItemAtPosition(position);
		try {
			String old_name = ((JSONObject)item).getString("ClientName");
			searchInput.setText(old_name);
			// Puts the cursor at the end of the completed name.
			Selection.setSelection(searchInput.getText(), old_name.length());
			clientLink = BusiUtil.getValue((JSONObject)item, "ClientLink");
			clientTel = BusiUtil.getValue((JSONObject)item, "ClientTel");
			receAddress = BusiUtil.getValue((JSONObject)item, "ReceAddress");
			clientRank = BusiUtil.getValue((JSONObject)item, "ClientRank");
			clientLinkView.setText(clientLink);
			clientTelView.setText(clientTel);
			clientAddressView.setText(receAddress);
			
			if(BusiUtil.getProductType() != 2)
			{
				clientBusiUserUtil.setData((JSONObject) item);
				setDefaultSaleUser();
				if (clientBusiUserUtil.hasUser() && !clientBusiUserUtil.isNowUser() && listData.size() > 0) {
					AsyncRequestUtil
							.getInstance(this)
							.request(result -> {
                                if (!result.getBoolean("Data")) {
                                    showToastMessage(getString(R.string.relate_busi_user_tip));
                                    saleUserId = "";
                                    saleUserView.setText(saleUserId, "");
                                }
                            }, buildUserWarehouseJson(), APPUrl.URL_SaleOrder_isUserHasWarehousePerm);
				}
			}
			
			if(listData.size() == 0 && StringUtil.isStringNotEmpty(clientSpinner.getSelectedId()))
			{
				//通过ClientId获取历史上一次销售类型
				try {
					saleAndStorageBusiness.querySaleTypeByClient(clientSpinner.getSelectedId());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			AndroidUtil.hideSoftInput(baseAct, searchInput);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears all delivery fields and hides the block, so getSOBState sends empty delivery data.
	 */
	final void onCancelSendConfirmed(DialogInterface dialog, int which)
	{
		findViewById(R.id.main_send_ll).setVisibility(View.GONE);
		findViewById(R.id.send_msg_btn).setVisibility(View.VISIBLE);
		receDate = "";
		clientLink = "";
		clientTel = "";
		receAddress = "";
		priceText.setText("");
		clientLinkView.setText("");
		clientTelView.setText("");
		clientAddressView.setText("");
		hasDeliveryInfo = false;
	}

	static final void dismissSendDialog(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}

	/**
	 * Offline mode only shows a toast. With an image the preview opens with download allowed;
	 * otherwise the pick menu opens.
	 */
	final void onImageRemarkClick(View view)
	{
		if(!BusiUtil.isOnlinePattern()){
			AndroidUtil.showToastMessage(this, getString(R.string.notOnline_pattern), 0);
		}else if(StringUtil.isStringNotEmpty(imageUrl)){
			Intent intent = new Intent(this, PreviewImageActivity.class);
			intent.putExtra("ImageUrl", imageUrl);
			intent.putExtra("CanDownload", true);
			startActivity(intent);
		}else{
			showContextPad(0);
		}
	}

	/**
	 * Shows the base-info toggle again and hides the expanded details.
	 */
	final void onBillNoClick(View view)
	{
		findViewById(R.id.show_base_data).setVisibility(View.VISIBLE);
		findViewById(R.id.base_info).setVisibility(View.GONE);
	}
    /**
     * Product JSON behind the scan dialog. validateScanInput and addScannedProduct read it, and
     * the serial-picker result replaces its SNList.
     */
    JSONObject snInfoJson;
    private Bitmap imageBitmap;
    /**
     * Rows serialised for the product screens. It is rebuilt after loading a sale or order and on
     * result 221, and passed to every product launch.
     */
    private String beanListJson;
    /**
     * Makes onRestart refresh rows only from the second restart after a reset; onActivityResult
     * and the warehouse and sales-user taps reset it.
     */
    boolean isAutoComplete;
    /**
     * Most recent confirmation dialog; the dismiss handlers and showPaymentPopup close it.
     */
    Dialog dialog;
    private boolean stateFlag;

    /**
     * 显示图片操作浮层
     *
     * @param viewType 0 未选择图片
     */
    public void showContextPad(int viewType) {
        contentPad = new ContentPad(this);
        if (viewType == 0) { // 未选择图片
            contentPad.addButton("\u4ece\u56fe\u5e93\u9009\u62e9",
                    R.drawable.btn_select_photo,
                    this::pickImageFromGallery,
                    R.color.white);
            contentPad.addButton("\u62cd\u7167",
                    R.drawable.btn_select_photo,
                    this::takePhoto,
                    R.color.white);
            contentPad.addButton("\u53d6\u6d88",
                    R.drawable.btn_cancel,
                    this::cancelImageMenu,
                    R.color.text_color_two);

        } else {
            contentPad.addButton("\u91cd\u65b0\u4e0a\u4f20",
                    R.drawable.btn_select_photo,
                    this::showImageMenu,
                    R.color.text_color_six);
            contentPad.addButton("\u5173\u95ed\u56fe\u7247\u9644\u4ef6",
                    R.drawable.btn_select_photo,
                    this::removeImage,
                    R.color.red);
            contentPad.addButton("\u53d6\u6d88",
                    R.drawable.btn_cancel,
                    this::cancelImageMenu,
                    R.color.text_color_two);
        }

        contentPadView = contentPad.setup();
        // runOnUiThread runs at once when already on the UI thread, otherwise it posts there.
        runOnUiThread(() -> {
            WindowManager mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            WindowManager.LayoutParams mParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.RGBA_8888
            );
            mParams.gravity = Gravity.BOTTOM;
            mParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            contentPadView.findViewById(R.id.contentpdpanel).getBackground().setAlpha(140);
            mWindowManager.addView(contentPadView, mParams);
        });
        contentPad.setOutsideTouchEnable(true);
    }

    //从图库选择图片
    final void pickImageFromGallery(View v) {
        // Hides the menu first; the result comes back with PHOTORESOULT and carries the picked
        // URI.
        contentPad.hidden();
        Intent innerIntent = new Intent(Intent.ACTION_PICK,null);
        innerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
        startActivityForResult(innerIntent,PHOTORESOULT);
    }
    //拍照
    final void takePhoto(View v) {
        contentPad.hidden();
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "/temp.jpg")));
        startActivityForResult(camera, PHOTORESOULT);
    }

    //关闭图片备注
    final void onRemoveImageRemark(View v) {
        findViewById(R.id.ll_image_remark).setVisibility(View.GONE);
        updateRemarkButton();
        contentPad.hidden();
    }

    //重新显示选择图片浮层
    final void showImageMenu(View v){
        // Closes the replace menu and opens the pick menu.
        contentPad.hidden();
        showContextPad(0);
    }

    //从浮层中删除图片
    final void removeImage(View v) {
        contentPad.hidden();
        imageUrl = "";
        photoImage.setImageResource(R.drawable.order_add_photo_btn);
        findViewById(R.id.ll_image_remark).setVisibility(View.GONE);
        filePreviewText.setText("\u4e0a\u4f20\u7eb8\u8d28\u5355\u636e");
        imageUri = null;
        updateRemarkButton();
    }

    final void cancelImageMenu(View v) {
        contentPad.hidden();
    }

    /**
     * 更新欠款视图
     */
    void updateDebtView(){

        double totalAmount = StringUtil.strToDouble(totalAmountInput.getText());
        double deductionAmount = StringUtil.strToDouble(((FormEditText)findViewById(R.id.fet_deductDeposit)).getText());
        double rebateAmount = StringUtil.strToDouble(actualAmtEdit.getText());
        TextView debtThisTime = (TextView)findViewById(R.id.debt_this_time);
        TextView debtHistory = (TextView)findViewById(R.id.debt_history);
        double debtTotal = StringUtil.strToDouble(oldDebt) + (totalAmount - rebateAmount -deductionAmount);
        //本次欠款显示：保留客户设置小数位数
        debtThisTime.setText(StringUtil.parseMoneyView((totalAmount - rebateAmount-deductionAmount)+"", BaseActivity.MoneyDecimalDigits));
        //客户欠款显示：保留客户设置小数位数
        debtHistory.setText(StringUtil.parseMoneyView(debtTotal+"", BaseActivity.MoneyDecimalDigits));
    }

    /**
     * 显示支付弹框
     */
    void showPaymentPopup() {
        if(dialog != null)
            dialog.dismiss();

        paymentPopup = new SelectPaymentPopup(baseAct, this::onPaymentPopupClick
               ,accountType
        , actualAmtEdit.getText());
        paymentPopup.showAtLocation((View) findViewById(R.id.rl_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, -10, -10);
        setBackgroundAlpha(0.5f);
    }


    /**
     * 选择支付弹框点击事件处理
     *
     * @param v 被点击的视图
     */
    final void onPaymentPopupClick(View v) {
        switch (v.getId()){
            case R.id.iv_close:
                paymentPopup.dismiss();
                setBackgroundAlpha(1f);
                break;
            case R.id.ll_remember:
                // Only flips the remember toggle; nothing is stored until a method is chosen.
                paymentPopup.rememberToggle();
                break;
            case R.id.ll_qr:
                if (JoyinWiseApplication.isServer_can_connection()) {
                    isBarPay = false;
                    querySOBState();
                    paymentPopup.dismiss();
                    setBackgroundAlpha(1f);
                    if (paymentPopup.getIsRemember()) {
                        payPrefs.edit().putBoolean("HasPayRecore", true).commit();
                        payPrefs.edit().putInt("PayRecordType", isBarPay ? 2 : 1).commit();
                    }
                } else {
                    alert(getString(R.string.internet_error_mobile_payment));
                }
                break;
            case R.id.ll_bar:
                if (JoyinWiseApplication.isServer_can_connection()) {
                    isBarPay = true;
                    querySOBState();
                    paymentPopup.dismiss();
                    setBackgroundAlpha(1f);
                    if (paymentPopup.getIsRemember()) {
                        payPrefs.edit().putBoolean("HasPayRecore", true).commit();
                        payPrefs.edit().putInt("PayRecordType", isBarPay ? 2 : 1).commit();
                    }
                } else {
                    alert(getString(R.string.internet_error_mobile_payment));
                }
                break;
        }
    }

    /**
     * 查询当前用户的默认打印机
     */
    private void loadDefaultPrintDevice() {

        try {
            saleAndStorageBusiness.getDefaultPrintDeviceByUserId();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取所有的选中的仓库id
     *
     * @return String : 多个仓库id，逗号分隔
     */
    private String getWarehouseIds() {
        String warehouseIds = "";
        Set<String> set = new HashSet<String>();
        for (Map map : listData) {

            if (StringUtil.isStringNotEmpty(map.get("WarehouseId").toString()))
                set.add(map.get("WarehouseId").toString());
        }

        Iterator iterator = set.iterator();
        while (iterator.hasNext()) {
            String warehouseId = (String) iterator.next();
            if (iterator.hasNext()) {
                warehouseIds = warehouseIds + warehouseId + ",";
            } else {
                warehouseIds = warehouseIds + warehouseId;
            }

        }
        return warehouseIds;
    }

    /**
     * 清空已选货品并打开销售列表页面
     */
    void openSaleList() {
        listData.clear();
        Intent intent = new Intent();
        intent.setAction(WiseActions.SaleList_Action);
        startActivity(intent);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Resetting isAutoComplete makes the next onRestart skip its refresh, since the branches
        // below redraw rows themselves where needed.
        isAutoComplete = false;
        // Request 9 with result 999 is a scanned payment code. A non-empty code starts a bar-code
        // charge behind the waiting page; an empty one counts as failed and leaves for the sale
        // detail.
        if (requestCode == 9
                && resultCode == 999) {//如果是返回扫描的结果
            String sn = data.getStringExtra("SCAN_RESULT");
            if (StringUtil.isStringNotEmpty(sn)) {
                try {
                    isPaying = true;
                    findViewById(R.id.rl_wating_page).setVisibility(View.VISIBLE);

                    // The amount goes as an integer string from parsePayAmountToIntStr;
                    // accountType "1" selects alipay, anything else wxpay.
                    String amountStr = StringUtil.parsePayAmountToIntStr(actualAmtEdit.getText());
                    String payType = "1".equals(accountType) ? "alipay" : "wxpay";
                    salePayBusiness.barCodeSign(JoyinWiseApplication.sale_pay_url,amountStr, saleId, payType, "1", sn);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                AndroidUtil.showToastMessage(baseContext, "\u652f\u4ed8\u5931\u8d25", 1);
                backReload(false);
            }
        } else if (requestCode == 44 && resultCode == 88) {
            if (listData.size() == 0) {
                finish();
            }
        } else if (requestCode == 90) {
            finish();
        } else if (resultCode == 1002) {
            refreshProductView();
            return;
        } else if (9 == requestCode && 99 == resultCode) {
            int payState = data.getIntExtra("CodeType", 0);
            if (2 == payState) {
                final Intent androidMobilePayAction = new Intent("com.obbedor.wise.seller.free.action.MobilePayAction");
                androidMobilePayAction.putExtra("AccountType",accountType);
                androidMobilePayAction.putExtra("SaleId",saleId);
                startActivityForResult(androidMobilePayAction,9);
            } else if (1 == payState) {
                Intent intent = new Intent();
                intent.setAction(WiseActions.SalePayCode_Action);
                intent.putExtra("SaleId",saleId);
                intent.putExtra("AccountType", accountType);
                intent.putExtra("BusinessType", "1");
                intent.putExtra("Amount", actualAmtEdit.getText());
                startActivityForResult(intent, 9);
            } else {
                boolean isPaySuccess = false;
                if (data.hasExtra("IsPaySuccess")) {
                    isPaySuccess = data.getBooleanExtra("IsPaySuccess", false);
                }

                if (isPaySuccess) {
                    try {
                        saleAndStorageBusiness.updateSalePayState(saleId,
                                data.getStringExtra("TradeNo"), data.getStringExtra("TradeTime"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    AndroidUtil.showToastMessage(baseContext, "\u652f\u4ed8\u6210\u529f", 1);
                    // The method is stored when remember was on or when no popup was used, since
                    // that means a remembered method paid.
                    if ((paymentPopup != null && paymentPopup.getIsRemember()) || paymentPopup == null) {
                        payPrefs.edit().putBoolean("HasPayRecore", true).commit();
                        payPrefs.edit().putInt("PayRecordType", isBarPay ? 2 : 1).commit();
                    }
                } else {
                    AndroidUtil.showToastMessage(baseContext, "\u652f\u4ed8\u5931\u8d25", 1);
                }

                backReload(isPaySuccess);
            }
        }
        // Request 4 or 1000 with result 1, and request 150 with any other result, redraw the rows.
        // && binds tighter than ||.
        if (4 == requestCode && resultCode == 1 || requestCode == 150 && resultCode != 1) {
            refreshProductView();
        } else if (requestCode == 1000 && resultCode == 1) {
            refreshProductView();
        } else if (resultCode == 221) {
            // Re-serialises listData before the redraw, so the next product screen sees the
            // current rows.
            beanListJson = SaleTranslateUtil.translateToBeanList(listData);
            refreshProductView();
        } else {
            // Request 150 with result 1 closes the screen; request 151 closes on result 2 and
            // otherwise redraws.
            if (requestCode == 150 && resultCode == 1) {
                finish();
                timer.cancel();
            } else if (requestCode == 151) {
                if (resultCode == 2) {
                    finish();
                } else {
                    refreshProductView();
                }
            } else if (requestCode == PHOTORESOULT) {//从图库选择或拍照返回
                if (data != null) {
                    if (data.getData() == null)
                        return;
                    if (data.getData().toString().startsWith("content://")) {
                        imageUri = Uri.fromFile(new File(BusiUtil.getFilePathFromContentUri(data.getData(), getContentResolver())));
                    } else {
                        imageUri = data.getData();
                    }

                    busiFileName = BusiUtil.getImgName(imageUri.toString());
                } else if (resultCode == RESULT_OK) {//拍照的时候没有返回的intent ，所以要分别判断
                    imageUri = Uri.fromFile(new File(Environment
                            .getExternalStorageDirectory() + "/temp.jpg"));
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                    busiFileName = "\u56fe\u7247" + sdf.format(new Date(System.currentTimeMillis())) + ".jpg";
                }
                if (imageUri != null) {
                    // Only names containing .jpg, .png, .JPG or .PNG pass; anything else shows a
                    // format error toast.
                    if (!imageUri.toString().contains(".jpg") && !imageUri.toString().contains(".png") &&
                            !imageUri.toString().contains(".JPG") && !imageUri.toString().contains(".PNG")) {
                        AndroidUtil.showToastMessage(this, getString(R.string.picture_format_error), Toast.LENGTH_SHORT);
                    } else {
                        try {
                            // Files over 6 MB (6 × 1024 × 1024 = 6,291,456 bytes) are refused; if
                            // reading the size throws, the image goes on.
                            if (new File(imageUri.getPath()).length() > (6 * 1024 * 1024)) {
                                AndroidUtil.showToastMessage(this, getString(R.string.picture_too_larger), 1);
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Decodes in RGB_565; getBitmapStrBase64 encodes the bitmap, it is cached
                        // and uploaded, and the ACT_UploadProductPhotoLogo reply sets imageUrl.
                        imageBitmap = decodeBitmapFromUri(imageUri);
                        if (imageBitmap != null) {
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            imageBitmap.compress(Bitmap.CompressFormat.JPEG, 75, stream);
                            final String bitmapStr = getBitmapStrBase64(imageBitmap);
                            FileUtil.saveBitmap(imageBitmap);//缓存图片
                            saleAndStorageBusiness = new SaleAndStorageBusiness(this);
                            try {
                                saleAndStorageBusiness.uploadProductPhoto(bitmapStr);
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                }
            }
            // The remaining results need a result intent.
            if (data != null) {
                // Request 12 with result 21 returns scanned products with serials, added row by
                // row through addSaleItems.
                if (requestCode == 12
                        && resultCode == 21) {
                    try {
                        String HasSelectedProductBySerialListStr = data.getStringExtra("HasSelectedProductBySerialList");
                        //如果是返回扫描的结果
                        if (StringUtil.isStringNotEmpty(HasSelectedProductBySerialListStr)) {
                            addSaleItems(new JSONArray(HasSelectedProductBySerialListStr));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (10 == requestCode) {
                    if (resultCode == 2) {
                        if (data.getBooleanExtra("IsFromSearchButton", false)) {
                            clientSpinner.postDelayed(() -> {
                                clientSpinner.getValueView().requestFocus();
                                Selection.setSelection(clientSpinner.getValueView().getText(), clientSpinner.getValueView().getText().toString().length());
                                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                inputMethodManager.showSoftInput(clientSpinner.getValueView(), InputMethodManager.SHOW_IMPLICIT);
                                clientSpinner.setText(clientSpinner.getText());
                                Selection.setSelection(clientSpinner.getValueView().getText(), clientSpinner.getText().length());
                            }, 100);
                        }
                    } else if (data.hasExtra("RelateId")) {
                        clientSpinner.setText(data.getStringExtra("RelateId"), data.getStringExtra("RelateName"));
                        String strClientName = clientSpinner.getText();
                        try {
                            commonBusiness.queryIsOverdueByClientName(strClientName);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        clientLink = data.getStringExtra("ClientLink");
                        clientTel = (data.getStringExtra("ClientTel"));
                        receAddress = (data.getStringExtra("ReceAddress"));
                        if(data.hasExtra("ClientRank")){
                            clientRank = data.getStringExtra("ClientRank");
                        }
                        clientLinkView.setText(clientLink);
                        clientTelView.setText(clientTel);
                        clientAddressView.setText(receAddress);

                        if (data.getBooleanExtra("IsFromSearchButton", false)) {
                            clientSpinner.postDelayed(() -> {
                                clientSpinner.getValueView().requestFocus();
                                Selection.setSelection(clientSpinner.getValueView().getText(), clientSpinner.getText().toString().length());
                                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                inputMethodManager.showSoftInput(clientSpinner.getValueView(), InputMethodManager.SHOW_IMPLICIT);
                            }, 100);
                        }
                        // If the client's linked user is someone else and the bill uses one
                        // warehouse, that user's warehouse permission is checked.
                        if (clientBusiUserUtil.hasUser() && clientBusiUserUtil.isNowUser() == false && !UserLoginInfo.getInstances().getIsOpenMultiWarehouse()) {
                            checkWarehousePerm();
                        }
                    }
                    // Sets the default sales user from the picked client and, with rows present,
                    // clears it if the server denies the linked user's warehouse.
                    if (BusiUtil.getProductType()!=2){
                        clientBusiUserUtil.setData(data);
                        setDefaultSaleUser();
                        if (clientBusiUserUtil.hasUser() && clientBusiUserUtil.isNowUser() == false && listData.size() > 0) {
                            AsyncRequestUtil.getInstance(this).request(returnString -> {
                                Boolean bResult = returnString.getBoolean("Data");
                                if (bResult == false) {
                                    showToastMessage(getString(R.string.relate_busi_user_tip));
                                    saleUserId = "";
                                    saleUserView.setText(saleUserId, "");
                                }
                            }, buildUserWarehouseJson(), APPUrl.URL_SaleOrder_isUserHasWarehousePerm);
                        }
                    }
                    // With no rows yet, the client's last sale type is fetched so the sale type
                    // follows it.
                    if(listData.size() == 0 && StringUtil.isStringNotEmpty(clientSpinner.getSelectedId())) {
                        try {
                            saleAndStorageBusiness.querySaleTypeByClient(clientSpinner.getSelectedId());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (2 == requestCode) {
                    accountId = data.getStringExtra("Id");
                    accountType = data.getStringExtra("AccountType");
                    String accountName = data.getStringExtra("Name");
                    accountDropDown.setText(accountId, accountName);
                    if ("1".equals(accountType) || "2".equals(accountType)) {
                        refreshPayAmt();
                    } else {
                        actualAmtEdit.setState(true, true);
                    }
                } else if (1 == requestCode) {
                    String warehouseIdSrc = warehouseId;
                    warehouseId = data.getStringExtra("Id");
                } else if (3 == requestCode) {
                    saleUserId = data.getStringExtra("Id");
                    isEmployee = data.getBooleanExtra("IsEmployee", true);
                    String selName = data.getStringExtra("Name");
                    if (BusiUtil.getProductType() != 2 && !isEmployee){
                        selName = selName + "\uff08\u5bfc\u8d2d\u5458\uff09";
                    }
                    saleUserView.setText(saleUserId, selName);
                } else if(21 == requestCode && 1 == resultCode && data != null){
                    if (data.hasExtra("SNList")){
                        String sysSnListStr = data.getStringExtra("SNList");
                        JSONArray snListJson = null;
                        if (StringUtil.isStringNotEmpty(sysSnListStr)) {
                            //更新弹出框序列号的信息
                            try {
                                snListJson = new JSONArray(sysSnListStr);
                                snInfoJson.put("SNList",snListJson);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        if (snListJson != null && snListJson.length() != 0)
                            scanDialog.setCount(snListJson.length()+"");

                    }

                }
            }
        }
    }

    /**
     * Account picked in the selection dialog. As in request 2, mobile-pay types make refreshPayAmt
     * copy payable into received and lock it; others leave it editable.
     */
    public void setAccount(String id, String name,String accountType) {
        this.accountId = id;
        this.accountType = accountType;
        accountDropDown.setText(accountId, name);
        if ("1".equals(accountType) || "2".equals(accountType)) {
            refreshPayAmt();
        } else {
            actualAmtEdit.setState(true, true);
        }
    }

    /**
     * 选择仓库后的回调函数
     * @param warehouseId 仓库id
     * @param warehouseName 仓库名称
     * @param LockState 仓库锁定状态
     * */
    public void setWarehouse(String warehouseId,String warehouseName,String LockState){
        if (LockState.equals("1")){
            confirm("\u8be5\u4ed3\u5e93\u6b63\u5728\u76d8\u70b9\uff0c\u89e3\u9501\u540e\u624d\u80fd\u8fdb\u884c\u51fa\u5165\u5e93\u7c7b\u4e1a\u52a1\u64cd\u4f5c\uff01","\u5feb\u6377\u89e3\u9501","\u53d6\u6d88",(d, w) -> unlockWarehouse(warehouseId, warehouseName),null);
            isLocking = false;
            commonSelectDialog.setSelectId(this.warehouseId);
        }
        else{
            // Keeps the old id so a real change can be told from picking the same warehouse again.
            String warehouseIdSrc = this.warehouseId;
            this.warehouseId = warehouseId;
            warehouseDropDown.setText(this.warehouseId, warehouseName);
            this.warehouseName = warehouseName;
            commonSelectDialog.dismiss();
            // Stock is re-queried for the new warehouse only when saleOrderId is set.
            if (StringUtil.isStringNotEmpty(saleOrderId)) {
                try {
                    stockQueryParams.put("WarehouseId", this.warehouseId);
                    saleAndStorageBusiness.queryProductStockByWarehouseId(stockQueryParams);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            warehouseDropDown.setText(this.warehouseName,true);
            // Reads the user shown in the picker so the permission check below uses it.
            saleUserId = saleUserView.getSelectValue();
            if (!warehouseIdSrc.equals(this.warehouseId)) {
                try {
                    checkWarehousePerm(this.saleUserId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 使用快捷方式解锁仓库
     * */
    final void onUnlockWarehouseConfirm(DialogInterface dialog,int which){
        unlockWarehouse(warehouseId, warehouseName);
    }

    /**
     * Needs add/edit permission on the inventory menu; otherwise only an alert is shown. The
     * lock-state reply writes IsLocked from isLocking into the dialog row and clicks that row
     * again, so setWarehouse runs with the new state.
     */
    private void unlockWarehouse(String lockedId, String lockedName){
        try {
            if (!BusiUtil.getPermByMenuId(BaseActivity.invMenuId,BusiUtil.PERM_ADD_EDIT)){
                alert("\u6ca1\u6709\u5e93\u5b58\u76d8\u70b9\u7684\u65b0\u589e\u6743\u9650\uff0c\u65e0\u6cd5\u5feb\u6377\u89e3\u9501\uff01");
            }else{
                SaleAndStorageBusiness sab = new SaleAndStorageBusiness(this);
                sab.updateWarehouseLockState(lockedId,lockedName,false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Name of the chosen branch, used for product launches and defaults.
     */
    private String branchName;
    /**
     * Printer name sent with the print IP.
     */
    private String deviceName;
    /**
     * Guards against a double submit. It is set before saveSale and cleared when the save or
     * print-setting reply fails.
     */
    private boolean isSaving;
    private JSONObject currentProduct;

    /**
     * For types other than 2, resolves the user, falling back to the client's linked user, and for
     * employees asks the server whether that user may use the bill's warehouses: the distinct row
     * warehouses with multi-warehouse (only when rows exist), or warehouseId otherwise.
     */
    private void checkWarehousePerm(String userId) throws JSONException {
        if (2 != BusiUtil.getProductType()){
            if (clientBusiUserUtil.hasUser() && StringUtil.isStringEmpty(userId)){
                userId = clientBusiUserUtil.getClientBusiUserId();
            }
            if (!StringUtil.isStringEmpty(userId) && isEmployee){
                if (UserLoginInfo.getInstances().getIsOpenMultiWarehouse()) {
                    Set<String> warehouseIds =  new HashSet<String>();
                    if (listData.size() > 0){
                        for (Map<String,Object>map : listData){
                            String warehouseId = map.get("WarehouseId").toString();
                            if (StringUtil.isStringNotEmpty(warehouseId)){
                                warehouseIds.add(warehouseId);
                            }
                        }
                        Iterator<String> iterator = warehouseIds.iterator();
                        JSONArray jsonArray = new JSONArray();
                        while (iterator.hasNext()){
                            JSONObject tmp = new JSONObject();
                            tmp.put("WarehouseId",iterator.next());
                            jsonArray.put(tmp);
                        }

                        if (jsonArray.length() > 0 && StringUtil.isStringNotEmpty(userId)){
                            new SaleOrderBusiness(this).isUserHasWarehousePerm(userId,jsonArray);
                        }
                    }

                } else {
                    // The single-warehouse branch checks the userId resolved above against
                    // the form's warehouseId.
                    if (StringUtil.isStringNotEmpty(warehouseId))
                        new SaleOrderBusiness(this).isUserHasWarehousePerm(userId, warehouseId);
                }
            }
        }

    }

    // 选择门店之后回调
    public void setBranch(String actionId, String actionValue){
		String branId = this.branchDropDown.getSelectValue();
		this.branchId  = actionId;
		this.branchDropDown.setText(branchId, actionValue);
		branchName = actionValue;
        searchInput.setFocusable(true);
        searchInput.setFocusableInTouchMode(true);
        searchInput.setClickable(true);
		if(!branId.equals(this.branchId)){
			accountList = new JSONObject();
			paidJson = new JSONObject();
	        try {
	            saleAndStorageBusiness.queryWareHouseDropDownList("1", this.branchId, 1, Integer.MAX_VALUE,UserLoginInfo.getInstances().getUserId());
	        } catch (JSONException e) {
	        	e.printStackTrace();
	        }
	
	        if(UserLoginInfo.getInstances().getIsSysBranch() && 1 == BusiUtil.getProductType()){
	        	try {
					saleAndStorageBusiness.queryCustomerList(branchId,"");
				} catch (JSONException e) {
					e.printStackTrace();
				}
	        }
	        //获取该门店下所有的客户
	        clientSpinner.setBranchId(branchId);
            clientSpinner.setIsSelectContact(true);
            //获取该店铺下默认结算账户、默认收款金额、是否开启条形码等
            try {
                saleAndStorageBusiness.querySystemAllDefault(branchId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
		}
	} 

    /**
     * 初始化客户下拉数据
     * @param data
     */
    public void initClient(BusinessData data) throws JSONException{
    	JSONArray resultData = data.getData().getJSONArray(BusinessData.PARAM_DATA);
	    clientSpinner.setDataArray(resultData);
    }
   
  
    /**
     * Flattens rows for the multi-warehouse stock query. A package row becomes its PackageDetail
     * entries, each tagged with the row's WarehouseId; other rows are copied whole as JSON
     * objects.
     */
    private JSONArray buildComboBarCodeJson(){
        JSONArray array = new JSONArray();
        for(Map<String,Object> m : listData){
            if(m.containsKey("PTId") && m.containsKey("PackageDetail")){
                try {
                    JSONArray twoArr = new JSONArray(m.get("PackageDetail").toString());
                    for(int n = 0;n<twoArr.length();n++){
                        JSONObject twoJ = twoArr.getJSONObject(n);
                        twoJ.put("WarehouseId",  BusiUtil.getValueFromMap(m, "WarehouseId"));
                        array.put(twoJ);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else{
                JSONObject j = new JSONObject(m);
                array.put(j);
            }
        }
        return array;
    }

    
    /**
     * Reads the user's print settings after a save. If NowPrint is "1" and the user may print, it
     * opens quick print, Bluetooth, or a preview screen with request 90, whose return closes this
     * screen; otherwise it closes at once. %&&* markers in the titles become line breaks.
     */
    private void handlePrintSetting(BusinessData data) throws JSONException {
        JSONObject oper = data.getData().getJSONObject(BusinessData.PARAM_DATA);
        boolean hasData = oper.getBoolean("HasData");
        String nowPrint = "0";
        String widthType = "";
        String topTitle = "";
        String bottomTitle = "";
        String fontSizeEnlarge = "0";
        if(hasData) {
            JSONObject settingData = oper.getJSONObject("SettingData");
            nowPrint = settingData.getString("NowPrint");
            widthType = BusiUtil.getValue(settingData, "WidthType");
            topTitle = BusiUtil.getValue(settingData, "TopTitle").replace("%&&*","\n");
            bottomTitle = BusiUtil.getValue(settingData,"BottomTitle").replace("%&&*","\n");
            fontSizeEnlarge = BusiUtil.getValue(settingData,"IsEnlargeFont");
        }
        if("1".equals(nowPrint) && BusiUtil.getPermByMenuId(saleMenuId, BusiUtil.PERM_PRINT)) {
            Intent intent;
            if(UserLoginInfo.getInstances().getIsOpenQuickPrint()){
                if(StringUtil.isStringNotEmpty(printIp)){
                    intent = new Intent("com.obbedor.wise.seller.free.action.PrintImmediatelyActivity");
                    intent.putExtra("PrintIP",printIp);
                    intent.putExtra("DeviceName",deviceName);
                }else{
                    intent = new Intent(WiseActions.Bluetooth_Action);
                }

            }else{
                // WidthType "4" uses the AF preview with header and footer; other widths use the
                // normal preview.
                if(widthType.equals("4")) {
                    intent = new Intent(baseContext, PrintPreviewAFActivity.class);
                    intent.putExtra("header", topTitle);
                    intent.putExtra("footer", bottomTitle);
                }else{
                    intent = new Intent(baseContext, PrintPreviewActivity.class);
                }
                intent.putExtra("PrintIP",printIp);
                intent.putExtra("DeviceName",deviceName);
            }

            intent.putExtra("classType",SaleDetailActivity.class.getName());
            intent.putExtra("BusiId", saleId);
            intent.putExtra("Type", "1");
            intent.putExtra("FontSizeEnlarge",fontSizeEnlarge);
            intent.putExtra("IsMultiWarehouse", "0");
            // Once the overdue reply has set isEditing, the print gets the running receivable:
            // payable − received − deposit + old debt, e.g. 100 − 60 − 10 + 25 = 55.
            if (isEditing) {
                double totalAmt = StringUtil.strToDouble(totalAmountInput.getText());//总金额
                double deductDeposit = StringUtil.strToDouble(((FormEditText)findViewById(R.id.fet_deductDeposit)).getText());
                double actualAmt = StringUtil.strToDouble(actualAmtEdit.getText());//实收
                double oldDebtAmt = StringUtil.strToDouble(oldDebt);//旧欠款
                double oldTotal = totalAmt - actualAmt - deductDeposit + oldDebtAmt;
                intent.putExtra(SaleModifyDataAdapter.PARAM_TotalReceiveAmt, oldTotal + "");
            }
            intent.putExtra("AccountType", accountType);
            startActivityForResult(intent, 90);
        }else {
            finish();
            timer.cancel();
        }
    }

    /**
     * 保存正式方法
     */
    public void saveService(){
    	// Set first, so the SOB-state reply reached later saves instead of rebuilding the form.
    	isSaveRequested = true;
    	try{
            String actualAmt = actualAmtEdit.getText();
            String saleNo = ((FormEditText)findViewById(R.id.BillNo)).getText().toString();
            String accountTypeId = accountDropDown.getSelectValue();
            String sendDate = ((DropDownView)findViewById(R.id.saleDate)).getText();
            // Client and product checks are skipped while a save is in progress.
            if(StringUtil.isStringEmpty(clientSpinner.getText()) && !isSaving){
            	AndroidUtil.showToastMessage(baseContext, "请输入/选择客户", 1);
            	return;
            }
            else if(listData.size() == 0 && !isSaving){
            	alert("请选择商品");
            	return;
            }

            // Each rule gives a label, whether it is required, the value and a type code for
            // Validator.validatorData.
            JSONArray checkArr = new JSONArray();
            JSONObject data = new JSONObject();
            data.put(Validator.Param_Tip, "单号")
                    .put(Validator.Param_MustInput, true)
                    .put(Validator.Param_Value, saleNo)
                    .put(Validator.Param_FieldType, 4);
            checkArr.put(data);

            // With one warehouse it is a required field; with multi-warehouse every row needs its
            // own WarehouseId instead.
            if(2 != BusiUtil.getProductType()){
                //如果没开多仓库，仓库为必填项
                if(!UserLoginInfo.getInstances().getIsOpenMultiWarehouse()){
                    data = new JSONObject();
                    data.put(Validator.Param_Tip, "出库仓库")
                            .put(Validator.Param_MustInput, true)
                            .put(Validator.Param_Value, warehouseId)
                            .put(Validator.Param_FieldType, 2);
                    checkArr.put(data);
                }else{//开启多仓库
                    if (StringUtil.isStringNotEmpty(this.saleOrderId) && hasMissingWarehouse()) {
                        AndroidUtil.showToastMessage(this, "请选择出库仓库", 1);
                        return;
                    }
                    if(hasMissingWarehouse()){
                        alert("请给所有商品指定仓库。");
                        return;
                    }
                }
            }

            data = new JSONObject();
            data.put(Validator.Param_Tip, "客户")
            	.put(Validator.Param_MustInput, true)
            	.put(Validator.Param_Value, clientSpinner.getText());
            checkArr.put(data);
            data = new JSONObject();
            data.put(Validator.Param_Tip, "其他费用")
                    .put(Validator.Param_MustInput, false)
                    .put(Validator.Param_Value, otherAmtInput.getText())
                    .put(Validator.Param_Type, 10);
            checkArr.put(data);
            data = new JSONObject();
            data.put(Validator.Param_Tip, "业务时间")
            	.put(Validator.Param_MustInput, true)
            	.put(Validator.Param_Value, sendDate)
            	.put(Validator.Param_FieldType, 2);
            checkArr.put(data);
            data = new JSONObject();
            data.put(Validator.Param_Tip, "结算账户")
            	.put(Validator.Param_MustInput, true)
            	.put(Validator.Param_Value, accountTypeId)
            	.put(Validator.Param_FieldType, 2);

            checkArr.put(data);
            data = new JSONObject();
            data.put(Validator.Param_Tip, "经手人")
                    .put(Validator.Param_MustInput, true)
                    .put(Validator.Param_Value, saleUserView.getSelectValue())
                    .put(Validator.Param_FieldType, 2);
            checkArr.put(data);

            // A negative received amount is refused before the other checks.
            if(StringUtil.isStringNotEmpty(actualAmt) && StringUtil.strToDouble(actualAmt) < 0){
            	AndroidUtil.showToast("实收金额不能小于0");
            	return;
            }

            String discountRate = ((FormEditText) findViewById(R.id.discountRate)).getText().toString();
            // The discount field holds a rate in rate mode and an amount otherwise, and is
            // validated with the matching type.
            if (isDiscountByRate) {
                data = new JSONObject();
                data.put(Validator.Param_Tip, "折扣率")
                        .put(Validator.Param_MustInput, true)
                        .put(Validator.Param_Value, discountRate)
                        .put(Validator.Param_Type, 15);
                checkArr.put(data);
            } else {
                data = new JSONObject();
                data.put(Validator.Param_Tip, "折扣额")
                        .put(Validator.Param_MustInput, true)
                        .put(Validator.Param_Value, discountRate)
                        .put(Validator.Param_Type, 4);
                checkArr.put(data);
            }

            JSONObject resultObj = Validator.validatorData(checkArr);
            Boolean canExecute = resultObj.getBoolean(Validator.Param_CanExecute);

            if(!canExecute){
            	alert(resultObj.getString(Validator.Param_ErrorMsg));
            	return ;
            }

            //验证串号数是否正确
            if(!isSnComplete()){
                alert(getString(R.string.sn_count_tip));
                return;
            }

            double shouldPayAmt = StringUtil.strToDouble(((FormEditText)findViewById(R.id.txt_shouldPayAmt)).getText().toString());

            // Order mode with the deduction on: the deduction may exceed neither the remaining
            // deposit nor the payable amount.
            if (StringUtil.isStringNotEmpty(saleOrderId) && restDeposit > 0 && isDeductDepositChecked){

                double deductAmt = StringUtil.strToDouble(((FormEditText)findViewById(R.id.fet_deductDeposit)).getText());
                if (restDeposit < deductAmt){
                    alert(getString(R.string.deduction_deposit_larger));
                    return ;
                }

                if (deductAmt > shouldPayAmt){
                    alert(getString(R.string.deduction_deposit_larger_tip1));
                    return ;
                }
            }

            //负库存校验逻辑
            if(negativeInventoryConfig == 0) { //不允许负库存销售
                // With multi-warehouse the check runs on the server: the flattened rows go to
                // queryProductListStock, and saving resumes in handleStockQueryResult.
                if (UserLoginInfo.getInstances().getIsOpenMultiWarehouse()) {
                    JSONArray productArray = buildComboBarCodeJson();
                    saleAndStorageBusiness.queryProductListStock(productArray);
                    return;
                }
                // Single warehouse: checked locally against each row's CurStoreCount.
                if (!checkStockEnough())
                    return;
            }

            if(hasZeroPriceItem() && isZeroTipEnabled()){
                // Zero-price rows with the tip on show cancel, continue (which still checks
                // overpayment) and a don't-remind toggle.
                dialog = initDialogLocation("友情提醒", "部分商品单价为0，是否确认保存？", "下次不再提醒", "取消", "确定", false,
                        view -> dismissDialog(view),
                        view -> checkActualAmount(actualAmt, shouldPayAmt, view),
                        view -> toggleZeroTip2(view));

                if(!(dialog instanceof Dialog))
                    dialog.show();
                else
                    VdsAgent.showDialog((Dialog)dialog);
                return;
            }


        	// Received above payable asks for confirmation before checkAndSave.
        	if(StringUtil.strToDouble(actualAmt) > shouldPayAmt){
        		confirm(getString(R.string.actual_amt_larger),
                        (dialogInterface, which) -> proceedSaveAfterConfirm(dialogInterface, which));
        	}else{
        		checkAndSave();
        	}
        
        }  catch (Exception e) {
			e.printStackTrace();
		}
    }

    /**
     * Per-user preference keyed by the lower-cased user id plus ShowZeroTip; defaults to true.
     */
    private boolean isZeroTipEnabled() {
        return BusiUtil.getSharedPreferencesValue(SaleAddActivity.this, UserLoginInfo.getInstances().getUserId().toLowerCase()+"ShowZeroTip",true);
    }

    /**
     * 是否有零元商品
     */
    private boolean hasZeroPriceItem(){
        for (Map<String,Object> m : listData){
            double saleAmt = StringUtil.strToDouble(m.get("SaleAmt").toString());
            if (saleAmt == 0){
                return true;
            }
        }

        return false;
    }

    // 判断是否有商品未指定仓库
    private boolean hasMissingWarehouse() {
        boolean missingItem = false;
        for (Map<String, Object> m : listData) {
            if (!m.containsKey("WarehouseId") || StringUtil.isStringEmpty(m.get("WarehouseId").toString())) {
                missingItem = true;
            }
        }
        return missingItem;
    }

    /**
     * Continue from the zero-price dialog: received above payable asks first, otherwise
     * checkAndSave.
     */
    final void checkActualAmount(String actualAmt, double shouldPayAmt, View v) {
        if (StringUtil.strToDouble(actualAmt) > shouldPayAmt) {
            confirm(getString(R.string.actual_amt_larger),
                    (dialogInterface, which) -> proceedSave(dialogInterface, which));
        } else {
            checkAndSave();
        }
    }

    final void proceedSave(DialogInterface dialog, int which) {
        checkAndSave();
    }

    final void dismissDialog(View v) {
        dialog.dismiss();
    }

    /**
     * Flips the stored ShowZeroTip preference each time the don't-remind box is tapped.
     */
    final void toggleZeroTip2(View v) {
        BusiUtil.setSharedPreferencesValue(SaleAddActivity.this, UserLoginInfo.getInstances().getUserId().toLowerCase()+"ShowZeroTip",!isZeroTipEnabled() );
    }

    final void proceedSaveAfterConfirm(DialogInterface dialog, int which) {
        checkAndSave();
    }

    /**
     * 逐个添加选中的商品，有特价时按特价（价格类型7）
     * @param data
     * @throws JSONException
     */
    private void addSaleItems(JSONArray data) throws JSONException {
    	int all = data.length();
    	for(int p = 0 ;p < all ; p++){
    		currentProduct = data.getJSONObject(p);
    		int SNCount = currentProduct.getJSONArray("SNList").length();
    		String price = currentProduct.has(isRetail ? "SalePrice" :"PFPrice") ? currentProduct.getString(isRetail ? "SalePrice" :"PFPrice") : "0";
    		String pricetype = "";
    		//判断是否有特价
    		String specialPrice = BusiUtil.getValue(currentProduct,"SpecialPrice");
    		if(StringUtil.isStringNotEmpty(specialPrice)) 
    		{
    			price = specialPrice;
    			pricetype = String.format("%s",7);
    		}
    		addProductData(currentProduct, SNCount, price, StringUtil.strToDouble(price), pricetype);
	    	// Redraws after each product, and currentProduct holds the product only for its own
	    	// pass.
	    	refreshProductView();
	    	currentProduct = null;
        }
        
    }

    /**
     * Checks the scan dialog before its product is added: price, count and total filled in, a
     * count above 0, and a whole count for a unit that takes no decimals.
     */
    static boolean validateScanInput(SaleAddActivity activity, boolean continueScan) {
        BusiContinueScanProductDialog dialog = activity.scanDialog;
        try {
            JSONArray checkArr = new JSONArray();
            checkArr.put(new JSONObject().put(Validator.Param_Tip, "单价").put(Validator.Param_MustInput, true).put(Validator.Param_Value, dialog.getPrice()).put(Validator.Param_Type, 4));
            checkArr.put(new JSONObject().put(Validator.Param_Tip, "数量").put(Validator.Param_MustInput, true).put(Validator.Param_Value, dialog.getCount()).put(Validator.Param_Type, 16));
            checkArr.put(new JSONObject().put(Validator.Param_Tip, "总价").put(Validator.Param_MustInput, true).put(Validator.Param_Value, dialog.getTotalAmt()).put(Validator.Param_Type, 4));
            JSONObject result = Validator.validatorData(checkArr);
            if (!result.getBoolean(Validator.Param_CanExecute)) {
                activity.alert(result.getString(Validator.Param_ErrorMsg));
                return false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        // A count of 0 or less is refused after the required-field checks.
        if (StringUtil.strToDouble(dialog.getCount()) <= 0) {
            activity.alert("数量必须大于0。");
            return false;
        }
        // IsDecimal "0" means the unit takes whole counts only, so 2.5 fails and 2 passes.
        if ("0".equals(BusiUtil.getValue(activity.snInfoJson, "IsDecimal")) && !CommonUtil.checkInt(dialog.getCount())) {
            activity.alert("单位为 " + BusiUtil.getValue(activity.snInfoJson, "UnitName") + " 时，商品数量不能为小数。");
            return false;
        }
        return true;
    }

    // 扫描弹出框的商品按所填数量、单价加入单据
    void addScannedProduct() {
        if (snInfoJson != null) {
            addProductData(snInfoJson, StringUtil.strToDouble(scanDialog.getCount()), scanDialog.getPrice(),
                    StringUtil.strToDouble(scanDialog.getTotalAmt()), scanDialog.getPriceType());
            refreshProductView();
            snInfoJson = null;
        }
    }

    // 扫描前须已选择客户和出库仓库
    boolean checkClientAndWarehouse() {
        if (StringUtil.isStringEmpty(clientSpinner.getText())) {
            AndroidUtil.showToastMessage(baseContext, "请输入/选择客户", 1);
            return false;
        }
        return checkWarehouse();
    }

    /**
     * Shows the next bill number in both the header text and the editable BillNo field.
     */
    public void initSaleNo(BusinessData data) throws JSONException{
        JSONObject oper = data.getData().getJSONObject(BusinessData.PARAM_DATA);
        String billno = oper.getString(PurchasedModifyDataAdapter.PARAM_BillNo);
        ((TextView)findViewById(R.id.billNo_txt)).setText(billno);
        ((FormEditText)findViewById(R.id.BillNo)).setText(billno);
    }

    //个性化初始化
    public void initField(){
    	try {
            ((DropDownView)findViewById(R.id.saleDate)).setText(CommonUtil.getNowTimeStr());
            ((DropDownView)findViewById(R.id.saleDate)).setShowHMS(true);

            ((TextView)findViewById(R.id.send_date)).setText(CommonUtil.getNowDateStr());
            String sobId = UserLoginInfo.getInstances().getSobId();
            String userId = UserLoginInfo.getInstances().getContactId();
            saleAndStorageBusiness.queryBillNoByType(CommonBusiness.SetType_Sale, userId, sobId);

	        // Only type 1 limits the client list to the user's branch; other types pass an empty
	        // branch.
	        String branchId = "";
	        if(1 == BusiUtil.getProductType()){
	        		branchId = UserLoginInfo.getInstances().getBranchId();
	        }

	        saleAndStorageBusiness.queryCustomerList(branchId,"");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses the scan dialog, clears rows, closes and stops the timer.
     */
    public void goBack(){
        if (scanDialog != null) {
            scanDialog.dismiss();
        }
    	listData.clear();
        finish();
        timer.cancel();
    }
    
    /**
     * Leaves after a save or payment. An unsaved return always opens the sale detail with CanPay.
     * A save with the CloseSavedSaleActivity preference on queries print settings, which print or
     * close; with it off the finished screen opens with bill number and order id. isRunReloadOnce
     * asks list screens to reload.
     */
    public void backReload(boolean isSave){
    	listData.clear();
    	BaseListActivity.isRunReloadOnce = true;
    	boolean isComplete = BusiUtil.getSharedPreferencesValue(SaleAddActivity.this, UserLoginInfo.getInstances().getContactId()+"CloseSavedSaleActivity",false);

    	if(isComplete || !isSave){
    		if (isSave) {
    			try {
				saleAndStorageBusiness.getSettingByUserIdAndType("1");
    			} catch (JSONException e) {
    				e.printStackTrace();
    			}
			}
    		else{
    			if (scanDialog != null) {
                    scanDialog.dismiss();
                }
    		//修改或者点了是返回之前操作的，都要到详情那边
				Intent i = new Intent();
		        i.setAction(WiseActions.SaleDetail_Action);
		        i.putExtra("SaleId", saleId);
		        i.putExtra("CanPay", true);
				startActivity(i);
				finish();
				timer.cancel();
			}
    	}
    	else if(isSave){
    		Intent i = new Intent();
            i.setClass(SaleAddActivity.this, CommonFinishedActivity.class);
            i.putExtra("SaleId", saleId);
            i.putExtra("BusiType", 1);
            i.putExtra("SaleNo", ((FormEditText)findViewById(R.id.BillNo)).getText());
            i.putExtra("OrderId",this.saleOrderId);
            startActivity(i);
    		finish();
    		timer.cancel();
    	}

    }

    private String tag;

    private String discountDateKey;

    /**
     * Credit data from the overdue reply, read by checkAndSave.
     */
    private boolean hasOverdue;
    private String accountPeriodDate;
    private String creditLimit;

    private JSONArray aggregatedSaleItems;

    /**
     * Toggled by the don't-remind boxes: ignoreZeroTip from the credit-limit dialog,
     * ignoreCreditTip from the overdue dialog. After a successful save they store per-client,
     * per-period skip flags.
     */
    boolean ignoreZeroTip;
    boolean ignoreCreditTip;

    /**
     * Local stock check for one warehouse. Counts are converted to base units and summed per
     * lower-cased ProductId. Example: 2 boxes at ratio 12 plus 3 packages each holding 1 box gives
     * 24 + 36 = 60 needed. A product needing more than its CurStoreCount fails with an alert. A
     * parse error is logged and the check returns true.
     */
    private boolean checkStockEnough(){

        try{
            aggregatedSaleItems = new JSONArray();
            int len = listData.size();

            for (int index=0; index<len; index++){
                Map<String,Object> m = listData.get(index);
                Double countS = StringUtil.strToDouble(m.get(SaleModifyDataAdapter.PARAM_SaleCount).toString());

                if(!m.containsKey(MerchandisePackageSelectListAdapter.PARAM_PackageDetail)){
                    String productId = m.get(SaleModifyDataAdapter.PARAM_ProductId).toString().toLowerCase();
                    Double ratio = StringUtil.strToDouble(BusiUtil.getValueFromMap(m,
                            MerchandiseSaleSelectListAdapter.PARAM_UnitRatio).toString());

                    String productName = m.get(MerchandiseSaleSelectListAdapter.PARAM_ProductName).toString();
                    //当前的总库存
                    Double curCount = StringUtil.strToDouble(m.get(MerchandiseSaleSelectListAdapter.PARAM_CurStoreCount).toString());
                    // Plain row: adds SaleCount × UnitRatio to the product's entry; CurStoreCount
                    // comes from the first row of that product.
                    boolean found = false;

                    for(int i = 0;i<aggregatedSaleItems.length();i++){
                        JSONObject obj = aggregatedSaleItems.getJSONObject(i);
                        String productIdLoop = obj.getString(SaleModifyDataAdapter.PARAM_ProductId).toLowerCase();

                        //如果ProductId相同，则合并变更需要出库的后台单位的数量为总数量
                        if(productIdLoop.equals(productId)){
                            found = true;
                            Double countSa = StringUtil.strToDouble(obj.getString(SaleModifyDataAdapter.PARAM_SaleCount));

                            aggregatedSaleItems.getJSONObject(i).put(SaleModifyDataAdapter.PARAM_SaleCount,countSa + ratio * countS);
                            break;
                        }
                    }
                    //没找到相同的商品，需要新增一条
                    if(!found){
                        JSONObject info = new JSONObject();
                        info.put(SaleModifyDataAdapter.PARAM_ProductName,productName);
                        info.put(SaleModifyDataAdapter.PARAM_SaleCount,countS * ratio);
                        info.put(SaleModifyDataAdapter.PARAM_ProductId,productId);
                        info.put(MerchandiseSaleSelectListAdapter.PARAM_CurStoreCount,curCount);
                        aggregatedSaleItems.put(info);

                    }

                }else{
                    // Package row: each part adds package count × PTCount × the part unit's ratio.
                    JSONArray packageDetails = new JSONArray(m.get(MerchandisePackageSelectListAdapter.PARAM_PackageDetail).toString());

                    for(int j = 0;j<packageDetails.length();j++){
                        JSONObject obj = packageDetails.getJSONObject(j);
                        String productId = obj.getString(SaleModifyDataAdapter.PARAM_ProductId).toLowerCase();
                        String productUnit = obj.getString(SaleModifyDataAdapter.PARAM_ProductUnit).toLowerCase();
                        Double saleCount = StringUtil.strToDouble(obj.getString(MerchandisePackageSelectListAdapter.PARAM_PTCount));
                        Double ratio = 1.0;
                        int k;
                        int PKListLen = obj.getJSONArray("UnitList").length();
                        //循环包装配置单位，找到单位，并取得换算率与单位数量相乘
                        for(k=0;k<PKListLen;k++){
                            //对应的单位id
                            if(productUnit.equals(obj.getJSONArray("UnitList").getJSONObject(k).getString(UnitListAdapter.PARAM_UnitId).toLowerCase())){
                                //换算率
                                ratio = StringUtil.strToDouble(obj.getJSONArray("UnitList").getJSONObject(k).getString(MerchandiseSaleSelectListAdapter.PARAM_UnitRatio));
                                break;
                            }
                        }

                        String productName = obj.getString(MerchandiseSaleSelectListAdapter.PARAM_ProductName);
                        //当前的总库存
                        Double curCount = StringUtil.strToDouble(obj.getString(MerchandiseSaleSelectListAdapter.PARAM_CurStoreCount));
                        boolean found = false;

                        for(int n = 0;n<aggregatedSaleItems.length();n++){
                            JSONObject obj2 = aggregatedSaleItems.getJSONObject(n);
                            String productIdLoop = obj2.getString(SaleModifyDataAdapter.PARAM_ProductId).toLowerCase();

                            //如果ProductId相同，则合并变更需要出库的后台单位的数量为总数量
                            if(productIdLoop.equals(productId)){
                                found = true;
                                Double countSa = StringUtil.strToDouble(obj2.getString(SaleModifyDataAdapter.PARAM_SaleCount));

                                aggregatedSaleItems.getJSONObject(n).put(SaleModifyDataAdapter.PARAM_SaleCount,countSa + ratio * countS * saleCount);
                                break;
                            }
                        }
                        //没找到相同的商品，需要新增一条
                        if(!found){
                            JSONObject info = new JSONObject();
                            info.put(SaleModifyDataAdapter.PARAM_ProductName,productName);
                            info.put(SaleModifyDataAdapter.PARAM_SaleCount,ratio * countS * saleCount);
                            info.put(SaleModifyDataAdapter.PARAM_ProductId,productId);
                            info.put(MerchandiseSaleSelectListAdapter.PARAM_CurStoreCount,curCount);
                            aggregatedSaleItems.put(info);
                        }
                    }
                }
            }

            //比较总库存与所需出库数量，找出不足商品
            Set<String> productIdWarnList = new HashSet<String>();
            int aggregatedSaleItemsLen = aggregatedSaleItems.length();

            for(int m = 0;m<aggregatedSaleItemsLen;m++){
                JSONObject saleInfo = aggregatedSaleItems.getJSONObject(m);
                Double storageCount = StringUtil.strToDouble(saleInfo.getString(MerchandiseSaleSelectListAdapter.PARAM_CurStoreCount));
                Double sCount = StringUtil.strToDouble(saleInfo.getString(SaleModifyDataAdapter.PARAM_SaleCount));

                if(sCount > storageCount){
                    productIdWarnList.add(saleInfo.getString("ProductId"));
                }
            }
            //有库存不足的商品
            if(productIdWarnList.size() !=0){
                List<String> productNameWarnList = new ArrayList<String>();
                List<String> packageNameWarnList = new ArrayList<String>();
                // Maps short ids back to row names: plain rows by name, packages by package name
                // once per package.
                for(Map<String,Object> mLoop : listData){
                    String pName = mLoop.get("ProductName").toString();

                    if(mLoop.containsKey("PackageDetail")){
                        JSONArray packageDetails = new JSONArray(mLoop.get("PackageDetail").toString());

                        for(int n=0;n<packageDetails.length();n++){
                            JSONObject obj = packageDetails.getJSONObject(n);
                            String productId = obj.getString("ProductId").toLowerCase();
                            if(productIdWarnList.contains(productId)){
                                packageNameWarnList.add(pName);
                                break;
                            }
                        }
                    }else{
                        String productId = mLoop.get("ProductId").toString().toLowerCase();
                        if(productIdWarnList.contains(productId)){
                            productNameWarnList.add(pName);
                        }
                    }
                }
                //串起提示字符串
                String titlePName = "";
                for (String pName : productNameWarnList) {
                    if(!StringUtil.isStringEmpty(titlePName))
                        pName = titlePName + "," + pName;

                    titlePName = pName;
				}

                String titleDName = "";
                for (String pName : packageNameWarnList) {
                    if(!StringUtil.isStringEmpty(titleDName))
                        pName = titleDName + "," + pName;

                    titleDName = pName;
                }

                // The alert names packages, plain products or both, depending on which lists are
                // non-empty.
                if(StringUtil.isStringNotEmpty(titlePName) && StringUtil.isStringNotEmpty(titleDName)){
                    alert("新增销售失败，{"+titleDName+"}中部分商品库存不足，{"+titlePName+"}库存不足；");
                }else{
                    if(StringUtil.isStringNotEmpty(titlePName)){
                        alert("新增销售失败,{"+titlePName+"}库存不足");

                    }else{
                        if(StringUtil.isStringNotEmpty(titleDName)){
                            alert("新增销售失败,{"+titleDName+"}中部分商品库存不足");
                        }
                    }
                }

                return false;
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Resumes saveService's multi-warehouse path with server stock. Needed counts per
     * ProductId+WarehouseId from buildSaleCountMap are compared with server stock plus
     * productAmountMap. If any row or package part exceeds its stock, an alert stops the save and
     * the product label turns red; otherwise the zero-price and overpayment confirms run, then
     * checkAndSave.
     */
    private void handleStockQueryResult(BusinessData data) throws JSONException {
        boolean b;
        boolean isServerStockZero = false;
        Map<String,Double> lockStoreCountMap =buildLockedStoreCount(data.getData().getJSONArray(BusinessData.PARAM_DATA));
        Map<String,Double> StoreMap =buildSaleCountMap();
        Map<String,Boolean> saleStoreCountMap =buildOverStockFlags(StoreMap,lockStoreCountMap);
        for(Map<String,Object> mLoop : listData){
            b = false;

            if(mLoop.containsKey("PTId") && mLoop.containsKey("PackageDetail")){
                JSONArray packageDetails = new JSONArray(mLoop.get("PackageDetail").toString());

                //默认未超出库存，套装中任一商品库存不足即认为套装库存不足
                mLoop.put("IsOverStock",false);

                for(int m=0;m<packageDetails.length();m++){
                    JSONObject obj = packageDetails.getJSONObject(m);
                    String pidStore = obj.getString("ProductId") + mLoop.get("WarehouseId").toString();

                    b = saleStoreCountMap.get(pidStore);
                    // One short part marks the package short; the rest of its parts are skipped.
                    if(b) {
                        isServerStockZero = true;
                        break;
                    }
                }
            }
            //普通商品
            else{
                String pidStore = mLoop.get("ProductId").toString() + mLoop.get("WarehouseId").toString();
                b = saleStoreCountMap.get(pidStore);
                if(b) {
                    isServerStockZero = true;
                }
            }
        }

        if(isServerStockZero){
            alert("已选商品标红，商品库存不足，无法继续结算");
            ((TextView)findViewById(R.id.product_txt)).setTextColor(getResources().getColor(R.color.red));
        }else{
            String saleRedValue = actualAmtEdit.getText();
            String shouldPayAmtValue = ((FormEditText)findViewById(R.id.txt_shouldPayAmt)).getText().toString();
            double dShouldPayValue = StringUtil.strToDouble(shouldPayAmtValue);
            double dSateValue = StringUtil.strToDouble(saleRedValue);
            // 有单价为0的商品且开启了提示时，弹出确认框
            if (hasZeroPriceItem() && isZeroTipEnabled()) {
                this.dialog = initDialogLocation("友情提醒", "部分商品单价为0，是否确认保存？", "下次不再提醒",
                        "取消", "确定", false, this::onDismissClick,
                        v -> confirmIfOverpaid(saleRedValue, dShouldPayValue, v),
                        this::saveZeroTipPreference);

                if(!(dialog instanceof Dialog))
                    dialog.show();
                else
                    VdsAgent.showDialog((Dialog)dialog);
            }

           else if (dSateValue > dShouldPayValue){
                //实收大于应收
                String msg = getString(R.string.actual_amt_larger);
                confirm(msg, this::onProceedAfterZeroPrice);
            }
            else{
                checkAndSave();
            }

        }
    }

    /**
     * For each key in the stock map, true when the needed count exceeds stock; e.g. 15 needed
     * against 14 gives true.
     */
    private Map<String,Boolean> buildOverStockFlags(Map<String, Double> saleStoreCount, Map<String, Double> lockStoreCount){
        Map<String,Boolean> result = new HashMap<>();

        for(String key : lockStoreCount.keySet()){
            double storeCount = lockStoreCount.get(key);

            result.put(key,saleStoreCount.get(key) > storeCount);
        }
        return result;
    }

    /**
     * Available stock per product and warehouse, keyed by ProductId followed directly by
     * WarehouseId. The productAmountMap amount for the same key is added to the server's CurStoreCount.
     * For example, 10 on the server plus 4 in productAmountMap gives 14.
     */
    private Map<String,Double> buildLockedStoreCount(JSONArray array) throws JSONException {
        Map<String,Double> map = new HashMap<>();

        for(int i = 0;i<array.length();i++){
            JSONObject serverObj = array.getJSONObject(i);
            String productIdWarehouseId = serverObj.getString("ProductId") + serverObj.getString("WarehouseId");

            double storeCount = StringUtil.strToDouble(serverObj.getString("CurStoreCount"));

            if(productAmountMap.containsKey(productIdWarehouseId)){
                storeCount += productAmountMap.get(productIdWarehouseId);
            }

            map.put(productIdWarehouseId,storeCount);
        }

        return map;
    }

    /**
     * Needed base-unit counts per ProductId+WarehouseId. Plain rows use SaleCount × UnitRatio.
     * Package parts use row SaleCount × PTCount, converted by convertToBaseQuantity. Example: 2
     * packages with PTCount 3 of a unit at ratio 6 need 36.
     */
    private Map<String,Double> buildSaleCountMap() throws JSONException {
        Map<String,Double> map = new HashMap<>();

        for(Map<String,Object> m : listData){
            if(m.containsKey("PTId") && m.containsKey("PackageDetail")){
                JSONArray packageDetails = new JSONArray(m.get("PackageDetail").toString());

                for(int i=0;i<packageDetails.length();i++){
                    JSONObject info = packageDetails.getJSONObject(i);
                    String pIdWId = info.getString("ProductId") + m.get("WarehouseId").toString();

                    double mSaleCount = StringUtil.strToDouble(m.get("SaleCount").toString()) * StringUtil.strToDouble(info.getString("PTCount"));

                    double pSaleCount = convertToBaseQuantity(BusiUtil.getValue(info, "ProductUnit"),mSaleCount ,info.getJSONArray("UnitList"));

                    // Repeated keys add up, so the same product in several rows or packages is
                    // counted once in total.
                    if(map.containsKey(pIdWId))
                        map.put(pIdWId,pSaleCount + map.get(pIdWId));
                    else
                        map.put(pIdWId,pSaleCount);

                }
                //普通商品
            }else{
                String pIdWId = m.get("ProductId").toString() + m.get("WarehouseId").toString();
                double saleCount = StringUtil.mul(StringUtil.strToDouble(m.get("SaleCount").toString()),
                        StringUtil.strToDouble(m.get("UnitRatio").toString()));

                if(map.containsKey(pIdWId))
                    map.put(pIdWId,saleCount + map.get(pIdWId));
                else
                    map.put(pIdWId,saleCount);
            }
        }

        return map;
    }

    /**
     * 按所选单位的换算率，把数量转换为基本单位数量
     * @param unitId
     * @param count
     * @param ratioList
     * @return 基本单位数量
     */
    private double convertToBaseQuantity(String unitId, double count, JSONArray ratioList)
            throws JSONException {

        // An empty or null unit list returns count unchanged; an unmatched unit uses ratio 1.
        // Example: 4 of a unit at ratio 12 gives 48.
        if (ratioList != null && ratioList.length() != 0) {
            double baseQuantity = 1;
            // 遍历单位列表，查找所选单位的换算率
            for (int i = 0; i < ratioList.length(); i++) {
                JSONObject joUnit = ratioList.getJSONObject(i);
                String curUnitId = BusiUtil.getValue(joUnit, "UnitId").toLowerCase();
                // 匹配单位id与商品所选单位id
                if (curUnitId.equals(unitId.toLowerCase())) {
                    baseQuantity = BusiUtil.getValue(joUnit, "UnitRatio", 1.0);
                    break;
                }
            }
            // 要出库的商品在后台换算单位为基本单位的数量
            count = DoubleUtil.mul(count, baseQuantity);
        }
        return count;
    }

    /**
     * Final gate before saving. This period's debt is payable + old debt − received; e.g. 500 +
     * 300 − 100 = 700 passes a limit of 600 and shows the credit dialog unless skipped for this
     * client and period. Then an overdue dialog may show. Without a dialog, non-mobile-pay
     * accounts request the SOB state to save, and mobile pay first checks the server and the
     * amount.
     */
    void checkAndSave() {
        // Skip flags start false each pass; the dialogs' toggles set them again.
        ignoreZeroTip = false;
        ignoreCreditTip = false;

        String saleRedValue = actualAmtEdit.getText();
        String shouldPayAmtValue = ((FormEditText)findViewById(R.id.txt_shouldPayAmt)).getText().toString();
        double dShouldPayValue = StringUtil.strToDouble(shouldPayAmtValue);
        double oldDebtV = StringUtil.strToDouble(oldDebt);
        double dSateValue = StringUtil.strToDouble(saleRedValue);
        double curPeriodDebt = (dShouldPayValue+oldDebtV)-dSateValue;//当前期发生的欠款是：应收+往期欠款-实收
        // 如果开启账期功能 并且 当前期发生的欠款大于0 并且当前发生的欠款大于信用额度
        if(StringUtil.isStringNotEmpty(creditLimit)
                && StringUtil.isStringNotEmpty(accountPeriodDate)
                && UserLoginInfo.getInstances().getIsOpenAccountPeriod()
                && !BusiUtil.getSharedPreferencesValue(baseContext,
                UserLoginInfo.getInstances().getSobId()
                        + clientSpinner.getText() + accountPeriodDate, false)
                && curPeriodDebt > 0
                && curPeriodDebt > StringUtil.strToDouble(creditLimit)){
            this.dialog = initDialogLocation("友情提醒","客户\"" + clientSpinner.getText() + "\"欠款已超出其信用额度，是否继续开单？",
                    "当前账期不再提醒","取消","继续开单",
                    false,
                    this::onDismissOverdueClick,
                    this::onConfirmMobilePayClick,
                    this::toggleZeroTip);
            if(!(dialog instanceof Dialog))
                dialog.show();
            else
                VdsAgent.showDialog((Dialog)dialog);
        }

        else if(hasOverdue
                && UserLoginInfo.getInstances().getIsOpenAccountPeriod()
                && StringUtil.isStringNotEmpty(accountPeriodDate)
                && !BusiUtil.getSharedPreferencesValue(baseContext,
                UserLoginInfo.getInstances().getSobId()
                        + clientSpinner.getText() + accountPeriodDate + "_HasOverdue", false) ){
            this.dialog = initDialogLocation("友情提醒","客户\"" + clientSpinner.getText() + "\"往期欠款逾期未还，是否继续开单？？","当前账期不再提醒","取消","继续开单",
                    false,
                    this::onDismissPayClick,
                    this::onConfirmPayClick,
                    this::toggleCreditTip);
            if(!(dialog instanceof Dialog))
                dialog.show();
            else
                VdsAgent.showDialog((Dialog)dialog);
        }
        else if (!accountType.equals("1") && !accountType.equals("2")) {
            querySOBState();//正常的进入新增销售页面
        }
        else {
            // 服务器不可达
            if (!JoyinWiseApplication.isServer_can_connection()) {
                alert(getString(R.string.internet_error_mobile_payment));
                // Every early exit in this branch clears isSaveRequested.
                isSaveRequested = false;
                return;
            }
            // 实收金额为0
            if (StringUtil.strToDouble(actualAmtEdit.getText()) <= 0) {
                AndroidUtil.showToastMessage(baseContext, getString(R.string.actual_amt_tip), Toast.LENGTH_LONG);
                if (dialog != null)
                    dialog.dismiss();
                isSaveRequested = false;
                return ;
            }
            // 实收金额以0.00开头时不能使用手机收款
            if (actualAmtEdit.getText().startsWith("0.00")) {
                alert(getString(R.string.can_not_use_mobile_pay));
                isSaveRequested = false;
                return;
            }

            // A remembered method goes straight to the save; otherwise the payment popup asks
            // first.
            if (payPrefs.getBoolean("HasPayRecore",false)){
                querySOBState();//正常的进入新增销售页面
            }else {
                showPaymentPopup();
            }
        }

    }

    final void onDismissClick(final View view) {dialog.dismiss();}

   /**
    * Continue from the zero-price dialog on the stock path: received above payable asks again,
    * otherwise checkAndSave runs its credit and overdue checks.
    */
   final void confirmIfOverpaid(final String saleRedValue, final double dShouldPayValue, final View view) {
        final String value1 = saleRedValue;
        final double iValue1 = StringUtil.strToDouble(value1);
        final double iValue2 = dShouldPayValue;

        if(iValue1  >iValue2){
            //实收大于应收
            String msg = getString(R.string.actual_amt_larger);
            confirm(msg, this::onProceedAfterOverdue);
        }
        else{
            //检查当前期是否欠款超出额度，或者往期欠款逾期未还
            checkAndSave();
        }

    }

    final void onProceedAfterZeroPrice(final DialogInterface dialog, final int which) {
        checkAndSave();
    }

    /**
     * Flips the stored ShowZeroTip preference.
     */
    final void saveZeroTipPreference(final View view) {
        BusiUtil.setSharedPreferencesValue(SaleAddActivity.this,
                UserLoginInfo.getInstances().getUserId().toLowerCase() + "ShowZeroTip", !isZeroTipEnabled());
    }

    final void onProceedAfterOverdue(final DialogInterface dialog, final int which){ checkAndSave(); }

    final void onDismissOverdueClick(final View view) {dialog.dismiss();}

    /**
     * 信用额度提醒中选择继续开单
     */
   final void onConfirmMobilePayClick(final View view) {
        if(!accountType.equals("1") && !accountType.equals("2")){
            querySOBState();
        }
        else{
            if (!JoyinWiseApplication.isServer_can_connection()) {//服务器不可达
                alert(getString(R.string.internet_error_mobile_payment));
                isSaveRequested = false;
                return;
            }else if (StringUtil.strToDouble(actualAmtEdit.getText()) <= 0){//实收金额为0
                AndroidUtil.showToastMessage(baseContext, getString(R.string.actual_amt_tip), Toast.LENGTH_LONG);
                isSaveRequested = false;
                return;
            }else if (actualAmtEdit.getText().startsWith("0.00")){
                alert(getString(R.string.can_not_use_mobile_pay));
                isSaveRequested = false;
                return;
            }else if (payPrefs.getBoolean("HasPayRecore",false)){
                querySOBState();
            } else {
                showPaymentPopup();
            } }
        dialog.dismiss();
    }

  /**
   * Don't-remind toggle of the credit-limit dialog.
   */
  final void toggleZeroTip(final View view) {
        ignoreZeroTip = !ignoreZeroTip;
    }

   final void onDismissPayClick(final View view) {dialog.dismiss();}

   /**
    * Continue from the overdue dialog, with the same payment routing; the early returns also skip
    * the dismiss.
    */
   final void onConfirmPayClick(final View view) {
        if(!accountType.equals("1") && !accountType.equals("2")){
            querySOBState();//正常的进入新增销售页面
        }
        else{
            //服务器不可达
            if (!JoyinWiseApplication.isServer_can_connection()) {
                alert(getString(R.string.internet_error_mobile_payment));
                isSaveRequested = false;
                return;
            }//实收金额为0
            else if (StringUtil.strToDouble(actualAmtEdit.getText()) <= 0){
                AndroidUtil.showToastMessage(baseContext, getString(R.string.actual_amt_tip), Toast.LENGTH_LONG);
                isSaveRequested = false;
                return;
            }else if (actualAmtEdit.getText().startsWith("0.00")) {
                alert(getString(R.string.can_not_use_mobile_pay));
                isSaveRequested = false;
                return;
            }else if (payPrefs.getBoolean("HasPayRecore",false)){
                querySOBState();//正常的进入新增销售页面
            } else {
                showPaymentPopup();
            } }
        dialog.dismiss();
    }

    /**
     * Don't-remind toggle of the overdue dialog.
     */
    final void toggleCreditTip(final View view) {
        ignoreCreditTip = !ignoreCreditTip;
    }
	boolean statusFlag;
	String extraValue;
	AutoCompleteTextView autoCompleteView;
	JSONObject dataJson;
	TimerTask timerTask;
	private FormEditText inputEditText;
	/**
	 * Sync-to-client choice from the delivery dialog; "0" is sent as empty.
	 */
	private String addClientInfo;

	/**
	 * Reply to querySOBState. With a save requested and canChangeStore true, it gathers the form
	 * and calls saveSale, asking first when received is blank and the bill leaves debt. Otherwise
	 * state 0 builds the form unless canChangeStore() is true, 2 alerts and closes, 3 offers
	 * unlocking (with inventory permission) or closes, and any other state builds the form.
	 */
	public void getSOBState(BusinessData data) throws JSONException {
		 state = data.getData().getInt(
				BusinessData.PARAM_DATA);
		if(isSaveRequested){
			if (canChangeStore(SaleAddActivity.this, true)) {
				String billNO = ((FormEditText) findViewById(R.id.BillNo))
						.getText().toString();
				String clientId = clientSpinner.getText();
				String saleDate = ((DropDownView) findViewById(R.id.saleDate))
						.getText();
				String remark = ((TextView) findViewById(R.id.saleRemark))
						.getText().toString();
				// TotalAmt is the pre-tax goods total.
				String totalAmt = saleTotalAmt;
				String discountRate = getDiscountRate();
				String discountAmt = getDiscountAmount();
				String totalValue = getPayableAmount();
				String actuallyRece = actualAmtEdit.getText();
				String sMan = saleUserView.getSelectValue();
				String shouldPayamount = ((FormEditText) findViewById(R.id.sale_shouldPayAmt))
						.getText().toString();
				String accountId = accountDropDown.getSelectValue();
				String otherAmt = otherAmtInput.getText();
				String fractionAmt = ((TextView) findViewById(R.id.fet_fraction_amt)).getText().toString();
				String taxAmt = "0";
				// The tax amount is sent only when sale tax is on; otherwise "0".
				if (isOpenSaleTaxRate == 1) {
					taxAmt = ((FormEditText) findViewById(R.id.rateAmt)).getText();
				}
				
				// An empty rate from getDiscountRate, which happens in amount mode with an empty
				// field, is sent as 100.
				if(discountRate.equals("")){
					discountRate = "100";
				}
				
				// Deposit deduction is sent only in order mode with a deposit and the deduction
				// on.
				String deductDeposit = "";
				if (StringUtil.isStringNotEmpty(saleOrderId) && restDeposit > 0 && isDeductDepositChecked) {
					deductDeposit = ((FormEditText) findViewById(R.id.fet_deductDeposit)).getText();
				}
				
				if("0".equals(addClientInfo))
					addClientInfo = "";
				
				int payType = 0;
				// payType is 1 whenever a sale id or saleOrderId is present, else 0.
				if (StringUtil.isStringNotEmpty(saleId) || StringUtil.isStringNotEmpty(saleOrderId)) {
					payType = 1;
				}
				
				// Remembers whether any delivery field was filled, so the next new sale opens the
				// delivery block; this is written before the fields are blanked below.
				SharedPreferences sp = this.getSharedPreferences(APPConstants.SharedPreferences_URL, Activity.MODE_PRIVATE);
				if (StringUtil.isStringNotEmpty(receDate) || StringUtil.isStringNotEmpty(clientLink) || 
					StringUtil.isStringNotEmpty(clientTel) || StringUtil.isStringNotEmpty(receAddress))
					sp.edit().putBoolean(openSendKey + UserLoginInfo.getInstances().getContactId(), true).commit();
				else
					sp.edit().putBoolean(openSendKey + UserLoginInfo.getInstances().getContactId(), false).commit();
				
				// Takes the date as shown in the delivery block.
				receDate = ((TextView)findViewById(R.id.send_date)).getText().toString();
				
				if (hasDeliveryInfo == false) { // 不发货 就没收货信息
					receDate = "";
					clientLink = "";
					clientTel = "";
					receAddress = "";
				}
				
				// Blank received with a positive debt_this_time (currency marks stripped by
				// filterYJF) asks first; confirming saves with the values captured here.
				if (StringUtil.isStringEmpty(actualAmtEdit.getText())
						&& StringUtil.strToDouble(StringUtil.filterYJF(((TextView)findViewById(R.id.debt_this_time)).getText().toString())) > 0  ){
					final String taxAmtValue = taxAmt;
					final String discountRateValue = discountRate;
					final String deductDepositValue = deductDeposit;
					final int payTypeValue = payType;
					confirm("未填写实收金额，本单产生欠款，是否确认保存？", "确认", "取消",
							new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									onDebtConfirmSave(discountAmt, taxAmtValue, billNO, clientId, saleDate,
											totalAmt, discountRateValue, totalValue, actuallyRece, remark, sMan,
											otherAmt, accountId, shouldPayamount, payTypeValue, deductDepositValue,
											fractionAmt, dialog, which);
								}
							}, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									onDebtConfirmCancel(dialog, which);
								}
							});
				}else{
					// A second tap while saving shows same_submit_tip instead of sending again.
					if (!isSaving) {
						isSaving = true;// 保存中
						// Also rewrites row prices when discount tracking is on, so it runs right
						// before saveSale.
						double discountTotal = calcDiscountTotal(discountAmt);
						try {
							saleAndStorageBusiness.saveSale(saleOrderId,taxAmt, branchId,
									isOpenSaleTaxRate + "", billNO, clientId,
									warehouseId,IsOpenIO+"",
									saleDate, totalAmt, discountRate,
									totalValue, actuallyRece,
									remark, sMan, isRetail,
									isDiscountByRate , discountAmt, otherAmt,accountId,shouldPayamount,
									listData, receDate, 
									addClientInfo, clientLink, clientTel, receAddress, payType,
									accountType, deductDeposit, UserLoginInfo
									.getInstances().getIsOpenMultiWarehouse() ? "1" : "0", fractionAmt, imageUrl,
									busiFileName, discountTotal);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						AndroidUtil
								.showToastMessage(
										this,
										getResources()
												.getString(
														R.string.same_submit_tip),
										1);
					}
				}
			}
		}else{
			if (state == 0) {
				if(!canChangeStore())
					initViews();
			} else if (state == 2) {
				alert(getString(R.string.sob_can_not_edit), new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						onCannotEditConfirm(dialog, which);
					}
				});
			} else if (state == 3){
				if(BusiUtil.getInventoryPerm()){
					confirm(getString(R.string.sob_lock_tip_unlock), "去解锁", "取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							onUnlockConfirm(dialog, which);
						}
					}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							onUnlockCancel(dialog, which);
						}
					});
				}else{
					alert(getString(R.string.sob_lock_tip), new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							onLockTipConfirm(dialog, which);
						}
					});
				}
			} else {
				initViews();
			}
		}
	}

	/**
	 * Same saveSale call as in getSOBState, with the values captured when the confirm opened and
	 * behind the same isSaving guard.
	 */
	final void onDebtConfirmSave(String discountAmt, String taxAmt, String billNO, String clientId, String saleDate,
			String totalAmt, String discountRate, String totalValue, String actuallyRece, String remark, String sMan,
			String otherAmt, String accountId, String shouldPayamount, int payType, String deductDeposit,
			String fractionAmt, DialogInterface dialog, int which) {
		if (!isSaving) {
			isSaving = true;// 保存中
			double discountTotal = calcDiscountTotal(discountAmt);
			try {
				saleAndStorageBusiness.saveSale(saleOrderId,taxAmt, branchId,
						isOpenSaleTaxRate + "", billNO, clientId,
						warehouseId,IsOpenIO+"",
						saleDate, totalAmt, discountRate,
						totalValue, actuallyRece,
						remark, sMan, isRetail,
						isDiscountByRate , discountAmt, otherAmt,accountId,shouldPayamount,
						listData, receDate, 
						addClientInfo, clientLink, clientTel, receAddress, payType,
						accountType, deductDeposit, UserLoginInfo
						.getInstances().getIsOpenMultiWarehouse() ? "1" : "0", fractionAmt, imageUrl,
						busiFileName, discountTotal);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			AndroidUtil
					.showToastMessage(
							SaleAddActivity.this,
							getResources()
									.getString(
											R.string.same_submit_tip),
							1);
		}
	}

	/**
	 * Cancelling only dismisses the dialog; nothing is saved and isSaving is left as it
	 * was.
	 */
	static final void onDebtConfirmCancel(DialogInterface dialog, int which) {}

	/**
	 * Each blocked or locked path closes the screen and stops the network timer.
	 */
	final void onCannotEditConfirm(DialogInterface dialog, int which) {
		finish();
		this.timer.cancel();
	}

	/**
	 * Opens the inventory count list so the user can unlock, then closes.
	 */
	final void onUnlockConfirm(DialogInterface dialog, int which) {
		Intent intent = new Intent();
		intent.setAction(WiseActions.InventoryCountsList_Action);
		startActivity(intent);
		finish();
		this.timer.cancel();
	}

	final void onUnlockCancel(DialogInterface dialog, int which) {
		finish();
		this.timer.cancel();
	}

	final void onLockTipConfirm(DialogInterface dialog, int which) {
		finish();
		this.timer.cancel();
	}

	/**
	 * Discount rate as percent text. Rate mode returns the field without any %, or 100 when empty.
	 * Amount mode returns (total − amount) / total × 100 with four decimals, 100 for a zero total,
	 * or empty for an empty field. Example: total 250 and amount 50 give 80.
	 */
	private String getDiscountRate() {
		String saleAmt = StringUtil.filterYJF(saleTotalAmt);
		String discountRate;
		if (isDiscountByRate) {
			discountRate = ((FormEditText) findViewById(R.id.discountRate)).getText().toString();
			if (discountRate.contains("%")) {
				discountRate = discountRate.replace("%", "");
			}
			if (StringUtil.isStringEmpty(discountRate)) {
				discountRate = "100";
			}
		} else {
			String discountAmt = ((FormEditText) findViewById(R.id.discountRate)).getText().toString();
			if (StringUtil.isStringNotEmpty(discountAmt)) {
				double saleAmtValue = StringUtil.strToDouble(saleAmt);
				double discountAmtValue = StringUtil.strToDouble(discountAmt);
				if (saleAmtValue != 0.0) {
					discountRate = StringUtil.doubleToString4((saleAmtValue - discountAmtValue) / saleAmtValue * 100.0);
				} else {
					discountRate = "100";
				}
			} else {
				discountRate = "";
			}
		}
		return discountRate;
	}

	/**
	 * Rate mode: (1 - rate / 100) * saleTotalAmt. Example: rate 80 on 250 gives 50. A blank result
	 * becomes "0".
	 */
	private String getDiscountAmount() {
		String totalAmt = saleTotalAmt;
		String discountAmt;
		if (isDiscountByRate) {
			String discountRate = ((FormEditText) findViewById(R.id.discountRate)).getText().toString();
			if (StringUtil.isStringNotEmpty(discountRate)) {
				double totalAmtValue = StringUtil.strToDouble(totalAmt);
				discountAmt = StringUtil.doubleToString4((1.0 - StringUtil.strToDouble(discountRate) / 100.0) * totalAmtValue);
			} else {
				discountAmt = "";
			}
		} else {
			// Amount mode returns the field text as entered.
			discountAmt = ((FormEditText) findViewById(R.id.discountRate)).getText().toString();
		}
		return StringUtil.isStringEmpty(discountAmt) ? "0" : discountAmt;
	}

	/**
	 * Rate mode: rate / 100 * saleTotalAmt, rounded to MoneyDecimalDigits. Example: rate 80 on 250
	 * gives 200. A blank rate returns saleTotalAmt unchanged. Amount mode subtracts the amount from
	 * saleTotalAmt.
	 */
	private String getPayableAmount() {
		String totalAmt = saleTotalAmt;
		double totalAmtValue = StringUtil.strToDouble(totalAmt);
		String payableAmt;
		if (isDiscountByRate) {
			String discountRate = ((FormEditText) findViewById(R.id.discountRate)).getText().toString();
			payableAmt = StringUtil.isStringNotEmpty(discountRate)
					? StringUtil.parseMoneyEdit("" + StringUtil.strToDouble(discountRate).doubleValue() / 100.0 * totalAmtValue,
					BaseActivity.MoneyDecimalDigits) : totalAmt;
		} else {
			// Example: 250 − 50 = 200, formatted to MoneyDecimalDigits.
			payableAmt = StringUtil.parseMoneyEdit("" + (totalAmtValue
					- StringUtil.strToDouble(((FormEditText) findViewById(R.id.discountRate))
					.getText().toString())), BaseActivity.MoneyDecimalDigits);
		}
		return payableAmt;
	}
	boolean setDiscount;
	private DropDownView classDropDown;
	private String clientId;
	private String classId;
	private JSONObject saleDetail;
	/**
	 * Config AutoCompleteSaleReceAmt. When true and the user has not edited received,
	 * refreshPayAmt fills it with the payable amount; otherwise it is cleared.
	 */
	private boolean autoCompleteReceAmt;

	/**
	 * Entry point for async replies, keyed by action name. Successful replies update state or
	 * continue a flow: SOB state, save, stock, upload, payment and configs. Failed ones reset the
	 * save or payment guard and show the server message, except for a few queries that fail
	 * quietly. JSON errors are logged.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void handle(Object viewObj, MessageType messageType) {
		try {
			boolean result = false;

			if (viewObj instanceof BusinessData) {

				BusinessData businessData = (BusinessData) viewObj;
				result = businessData.getData().getBoolean(
						BusinessData.RP_IsSuccess);

				if (result) {
					if (SaleAndStorageBusiness.ACT_StoreReserve_GetSOBState.equals(businessData
							.getActionName())) {

						getSOBState(businessData);

					} else if("URL_QueryNearSaleTypeByClientId".equals(businessData.getActionName())){
						JSONObject jsonObject = businessData
								.getData();
						if(jsonObject.getJSONObject("Data").getBoolean("HasSale")) {
							isRetail = jsonObject.getJSONObject("Data").getString("BillType").equals("0");
						} else isRetail = false;
						refreshSaleTypeAndPrices();
					} else if (SalePayBusiness.ACT_GetPayEndDate.equals(businessData
							.getActionName())){
						JSONObject jsonObject = businessData
								.getData().getJSONObject("Data");
						payEndDate = jsonObject.getString("PayEndDate");
						payEndState = jsonObject.getInt("PayEndState");
						if(payEndState==3) isPayEnded = true;
						BusiUtil.setSharedPreferencesValue(SaleAddActivity.this,
								UserLoginInfo.getInstances().getSobId() + "PayEndDate", payEndState);
					} else if("CustomBusiness.QueryCustomDetail".equals(businessData.getActionName())){
						JSONObject jsonObject = businessData
								.getData().getJSONObject("Data");
						clientLink = BusiUtil.getValue(jsonObject, "ClientLink");
						clientTel = BusiUtil.getValue(jsonObject, "ClientTel");
						receAddress = BusiUtil.getValue(jsonObject, "ClientAddress");
						clientContactName = BusiUtil.getValue(jsonObject, "ClientLink");
						clientContactTel = BusiUtil.getValue(jsonObject, "ClientTel");
						clientContactAddress = BusiUtil.getValue(jsonObject, "ClientAddress");
					} else if("ACT_WareHouse_UpdateWarehouseLockState".equals(businessData.getActionName())){
						((Map) commonSelectDialog.getListData().get(commonSelectDialog.getRecPosition()))
								.put("IsLocked", isLocking ? "1" : "0");
						commonSelectDialog.getListView().performItemClick(null,
								commonSelectDialog.getRecPosition(), 0L);
					} else if("SystemConfig.SysConfig".equals(businessData.getActionName())){
						JSONObject jsonObject = businessData
								.getData();
						negativeInventoryConfig = jsonObject.getJSONObject("Data").getInt("ConfigValue");
						isAllowNegativeInventory = jsonObject.getJSONObject("Data").getInt("ConfigValue") == 1;
					} else if ("SystemConfig.SysConfigValue".equals(businessData.getActionName())){
						// The flag is also copied to PdaScanActivity's static field.
						isCheckSalePrice = businessData.getData().getJSONObject("Data").getInt("ConfigValue");
						PdaScanActivity.IsCheckSalePriceForPda = isCheckSalePrice;
					} else if("ACT_queryProductStock".equals(businessData.getActionName())){
						handleStockQueryResult(businessData);
					} else if (SaleAndStorageBusiness.ACT_QueryCustomerList.equals(businessData
							.getActionName())) {

						initClient(businessData);

					} else if (SaleAndStorageBusiness.ACT_QueryBillNoByType
							.equals(businessData.getActionName())) {
						initSaleNo(businessData);
					} else if ("SystemConfig.SysConfigValueAutoCompleteSaleReceAmt".equals(businessData
							.getActionName())) {
						autoCompleteReceAmt = 1 == businessData.getData()
								.getJSONObject("Data").getInt("ConfigValue");
					}else if ("ACT_querySystemAllDefault".equals(businessData
							.getActionName())) {
						applyDefaultData(businessData.getData().getJSONObject("Data"));
					} else if ("ACT_WareHouse_QueryWareHouseDropDownList"
							.equals(businessData.getActionName())) {
						originalProductArray = businessData
								.getData().getJSONArray(BusinessData.PARAM_DATA);

						// Multi-warehouse: no permitted warehouse closes the screen after an
						// alert, a single returned warehouse with DefaultWarehouse becomes the
						// default, and any warehouse with IsLocked "1" closes the screen.
						if (UserLoginInfo.getInstances()
								.getIsOpenMultiWarehouse()) {// 有多仓库的情况
							if (originalProductArray.length() == 0) {
								alert("您无任何仓库的权限，请配置权限后继续该操作", "确认",
										(dialog, which) -> closeActivity(dialog, which));
							}
							if ((!UserLoginInfo.getInstances().getIsOpenMultiWarehouse() || originalProductArray
									.length() == 1)
									&& originalProductArray.getJSONObject(0).has("DefaultWarehouse")) {
								warehouseId = originalProductArray.getJSONObject(
										0).getJSONObject("DefaultWarehouse").getString("WarehouseId");
								warehouseName = originalProductArray.getJSONObject(
										0).getJSONObject("DefaultWarehouse").getString("WarehouseName");
							}
							String lockedWarehouseName = "";
							for (int i = 0; i < originalProductArray.length(); i++) {
								JSONObject tempObj = originalProductArray.getJSONObject(i);
								String isLocked = BusiUtil.getValue(tempObj, "IsLocked");
								if (isLocked.equals("1")) {
									lockedWarehouseName += tempObj.getString("WarehouseName") + ",";
								}
							}
							if (StringUtil.isStringNotEmpty(lockedWarehouseName)) {
								// When saleOrderId is set, the page closes at once without the
								// locked-warehouse alert.
								if(StringUtil.isStringNotEmpty(saleOrderId)){
									finish();
								} else {
									// Drops the trailing comma; "A,B," becomes "A,B".
									lockedWarehouseName = lockedWarehouseName.substring(0, lockedWarehouseName.length() - 1);
									alert("仓库" + lockedWarehouseName + "正在盘点，请解锁仓库后再进行此操作", "知道了", new DialogInterface.OnClickListener() {
												@Override
												@Instrumented
												public void onClick(DialogInterface dialog, int which) {
													VdsAgent.onClick(this, dialog, which);
													finish();
												}
											}
									);
								}
							}
						} else {// 没有多仓库的情况
							// Single warehouse, type 1: the first entry if it is flagged
							// DefaultOption "1", else the only entry, else none.
							if (BusiUtil.getProductType() == 1) {
								if (originalProductArray.length() == 0) {
									warehouseId = "";
									warehouseName = "";
								} else if (originalProductArray.getJSONObject(0).getString(
										"DefaultOption").equals("1")) {
									warehouseId = originalProductArray.getJSONObject(
											0).getString("WarehouseId");
									warehouseName = originalProductArray.getJSONObject(
											0).getString("WarehouseName");
								} else {
									if (originalProductArray.length() == 1) {
										warehouseId = originalProductArray
												.getJSONObject(0).getString("WarehouseId");
										warehouseName = originalProductArray.getJSONObject(
												0).getString("WarehouseName");
									} else {
										warehouseId = "";
										warehouseName = "";
									}
								}
								warehouseDropDown.setText(warehouseId, warehouseName);
							}
						}
					} else if ("SaleAndStorageBusiness.ACT_Sale_SaveSale"
							.equals(businessData.getActionName())) {

						// A new sale, with no saleId yet, records a usage point with the
						// page-entry time.
						if (StringUtil.isStringEmpty(saleId)) {
							commonBusiness.saveBuriedPointRecord(
									1012,
									inPageTime, DateUtil.formatDateTime(new Date()),
									BusiUtil.getOperateDescByModuleId(1012));
						}

						JSONObject jsonObj = businessData.getData();
						String msg = jsonObj.getString(BusinessData.RP_Message);
						// A stopped-client message also clears the client field.
						if (msg.equals(getString(R.string.client_stop_tip))) {
							clientSpinner.setText("", "");
						}
						
						Toast toast = Toast.makeText(baseContext, msg, Toast.LENGTH_LONG);
						if(!(toast instanceof Toast))
							toast.show();
						else
							VdsAgent.showToast(toast);

						// Stores the chosen skip flags so this client and period are not prompted
						// again.
						if(ignoreZeroTip)
							BusiUtil.setSharedPreferencesValue(baseContext, UserLoginInfo.getInstances().getSobId() + clientSpinner.getText() + accountPeriodDate, true);
						if(ignoreCreditTip)
							BusiUtil.setSharedPreferencesValue(baseContext, UserLoginInfo.getInstances().getSobId() + clientSpinner.getText() + accountPeriodDate  + "_HasOverdue", true);

						// The saved bill holds its serials now, so the shared serial map is
						// emptied.
						if(allSnMap!=null)allSnMap.clear();

						// Data is the new sale id, used by payment, print and the detail screen.
						saleId = jsonObj.getString("Data");
						saveWholesaleFlag();
						SharedPreferences sharedPreferences = getSharedPreferences(APPConstants.SharedPreferences_URL, Context.MODE_PRIVATE);
						LogUtil.d("保存时的", branchId);
						// Stores the discount mode for this user, SOB and branch.
						sharedPreferences.edit().putBoolean(discountPrefKeyBase+discountPrefSuffix+branchId, isDiscountByRate).commit();

						// Non-mobile-pay accounts leave through backReload(true). Mobile pay
						// creates the pay order and opens the remembered or chosen payment screen.
						if(!"1".equals(accountType) && !"2".equals(accountType)){
							backReload(true);
						} else {
							salePayBusiness.newOrder(JoyinWiseApplication.sale_pay_url, actualAmtEdit.getText(), saleId, "1", "1".equals(accountType) ? "alipay" : "wxpay");
							startPayment();
						}
						MainWithFragmentsActivity.needQueryLastMoneyRecord = true;
					} else if ("ACT_UploadProductPhotoLogo".equals(businessData.getActionName())) {
						// A non-empty URL shows the image row and loads the thumbnail; an empty
						// one resets to the upload state.
						imageUrl = businessData.getData().getJSONObject(BusinessData.PARAM_DATA).getString("ImageUrl");
						if(StringUtil.isStringNotEmpty(imageUrl)){
							hasUploadedImage = true;
							findViewById(R.id.ll_image_remark).setVisibility(View.VISIBLE);
							updateRemarkButton();
							AsyncImageLoader.loadImageByPicasso(photoImage, imageUrl, R.drawable.no_photo, this);
							filePreviewText.setText("查看详情");
						} else {
							photoImage.setImageResource(R.drawable.no_photo);
							filePreviewText.setText("上传纸质单据");
						}
						findViewById(R.id.llBtn).setVisibility(View.VISIBLE);
					}
					else if ("ACT_Config_TaxRate_Sale".equals(businessData
							.getActionName())) {
						JSONObject jsonObj = businessData.getData();
						isOpenSaleTaxRate = jsonObj.getJSONObject("Data").getInt("ConfigValue");
						if(isOpenSaleTaxRate == 1){
							defaultSaleTaxRate = jsonObj.getJSONObject("Data").getString("TaxRate");
							taxRateStr = defaultSaleTaxRate;
						} else
							defaultSaleTaxRate = "0";
					} else if ("ACT_Config_Sn".equals(businessData.getActionName())) {
						int isOpenSn = businessData.getData().getJSONObject("Data").getInt("ConfigValue");
						if (isOpenSn == 0) {
							this.isOpenSn = false;
						} else if (isOpenSn == 1) {
							this.isOpenSn = true;
						}
					} else if ("ACT_RealTime_IO".equals(businessData.getActionName())){
						JSONArray objs = businessData.getData().getJSONArray("Data");
						if(objs.length()>0){
							int len = objs.length();
							for (int i = 0; i < len; i++) {
								JSONObject tempObj = objs.getJSONObject(i);
								if(tempObj.getString("ConfigCode").equals("IsOpenIO")){
									IsOpenIO = tempObj.getInt("ConfigValue");
								}
							}
						}
						querySOBState();
					} else if ("ACT_getSettingByUserIdAndType".equals(businessData.getActionName())) {
						handlePrintSetting(businessData);
					} else if ("ACT_SaleOder_isUserHasWarehousePerm".equals(businessData.getActionName())) {
						handleSaleUserPermResult(businessData);
					} else if("ACT_getDefaultPrintDeviceByUserId".equals(businessData.getActionName())) {
						JSONObject dataObj = businessData.getData().getJSONObject("Data");
						// Without a default printer, printIp is emptied so quick print uses
						// Bluetooth.
						if(dataObj.getBoolean("HasData")){
							printIp = dataObj.getString("PrintIP");
							deviceName = dataObj.getString("PrintName");
						} else {
							printIp = "";
						}
					} else if (SalePayBusiness.ACT_BarCodeSalePay.equals(businessData
							.getActionName())) {
						JSONObject jsonObject = businessData
								.getData().getJSONObject("Data");
						isPaying = false;
						findViewById(R.id.rl_wating_page).setVisibility(View.GONE);
						if(jsonObject.has("TradeStatus") && 2 != jsonObject.getInt("TradeStatus")) {
							if(-1 != jsonObject.getInt("TradeStatus")) {
								saleAndStorageBusiness.updateSalePayState(saleId, jsonObject.getString("TradeNo"), jsonObject.getString("TradeTime"));
								AndroidUtil.showToastMessage(baseContext, "支付成功", 1);
								if(paymentPopup!=null&&paymentPopup.getIsRemember() || paymentPopup==null){
									payPrefs.edit().putBoolean("HasPayRecore", true).commit();
									payPrefs.edit().putInt("PayRecordType", 2).commit();
								}
							} else {
								AndroidUtil.showToastMessage(baseContext, "支付失败", 1);
							}
							backReload(true);
						} else{
							String waitUrl = jsonObject.getString("WaitUrl");
							android.content.Intent intent = new android.content.Intent();
							intent.setAction(WiseActions.SalePayCode_Action);
							intent.putExtra("WaitUrl", waitUrl);
							startActivityForResult(intent, 9);
						}
					} else if (CommonBusiness.ACT_AccountPeriod_QueryIsOverdueByClient.equals(businessData
							.getActionName())) {
						JSONObject dataObj = businessData.getData()
								.getJSONObject("Data");
						if(dataObj.has("ReceiveAmt"))oldDebt = dataObj.getString("ReceiveAmt");
						isEditing = true;
						if(dataObj.has("AccountPeriodDate")) accountPeriodDate = dataObj.getString("AccountPeriodDate");
						if(dataObj.has("HasOverdue")) hasOverdue = dataObj.getBoolean("HasOverdue");
						if(dataObj.has("CreditLimit")) creditLimit = dataObj.getString("CreditLimit");
						if(dataObj.has("LastAccountPeriodAmt")) lastAccountPeriodAmt = dataObj.getString("LastAccountPeriodAmt");

						// 加载历史欠款
						TextView historyDebtTV = (TextView)findViewById(R.id.debt_history);
						if(StringUtil.isInputNumberAllowNegative(actualAmtEdit.getText())){
							double total = StringUtil.strToDouble(totalAmountInput.getText());
							double deductAmt = StringUtil.strToDouble(((FormEditText) findViewById(R.id.fet_deductDeposit)).getText());
							double cur = StringUtil.strToDouble(actualAmtEdit.getText());
							double lastDebt = StringUtil.strToDouble(oldDebt);
							double debt = total - cur - deductAmt + lastDebt;
							historyDebtTV.setText(StringUtil.parseMoneyView(debt + "", BaseActivity.MoneyDecimalDigits));
						} else {
							historyDebtTV.setText(StringUtil.parseMoneyView(oldDebt + "", BaseActivity.MoneyDecimalDigits));
						}
						isClientNameChanged = false;
						searchInput.clearFocus();
						actualAmtEdit.requestLayout();
					} else if ("ACT_queryProductStockByWarehouseId"
							.equals(businessData.getActionName())) {
						// Writes CurStoreCount into plain rows and package parts by ProductId, for
						// the chosen warehouse.
						JSONArray jsonArray = businessData.getData().getJSONArray(BusinessData.PARAM_DATA);

						Map<String, String> map = buildStoreCountMap(jsonArray);

						for(Map<String, Object> map2:listData){
							String ptId = BusiUtil.getValueFromMap(map2, "PTId");
							if(StringUtil.isStringNotEmpty(ptId)) {
								JSONArray dArray = (JSONArray) map2.get("PackageDetail");
								for (int i = 0; i < dArray.length(); i++) {
									JSONObject dObj = dArray.getJSONObject(i);
									String productId = BusiUtil.getValue(dObj, "ProductId");
									if (map.containsKey(productId)) {
										dObj.put("CurStoreCount", map.get(productId));
									}
								}
							} else {
								String productId = BusiUtil.getValueFromMap(map2, "ProductId");
								if(map.containsKey(productId)){
									map2.put("CurStoreCount", map.get(productId));
								}
							}
						}
					}

				} else {
					// A failed save or print-setting query clears isSaving so the user can
					// try again; the server message is still shown below.
					if ("SaleAndStorageBusiness.ACT_Sale_SaveSale".equals(businessData
							.getActionName())
							|| "ACT_getSettingByUserIdAndType".equals(businessData
							.getActionName())) {
						isSaving = false;
					} else if (SalePayBusiness.ACT_BarCodeSalePay.equals(businessData
							.getActionName())) {
						isPaying = false;
						findViewById(R.id.rl_wating_page).setVisibility(View.GONE);
						alert(businessData.getData().getString(BusinessData.RP_Message),
								(dialog, which) -> backWithoutReload(dialog, which));
						return;
					}
					// These queries fail quietly; the remaining failures show the server message
					// in a dialog.
					if (SaleAndStorageBusiness.ACT_QueryCustomerList.equals(businessData
							.getActionName())
							|| CommonBusiness.ACT_AccountPeriod_QueryIsOverdueByClient.equals(businessData.getActionName())
							|| "ACT_queryProductStockByWarehouseId".equals(businessData.getActionName())
							|| CommonBusiness.ACT_SaveBuriedPointRecord.equals(businessData.getActionName()))
						return;
					sendMessageToActivity(businessData.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	final void closeActivity(DialogInterface dialogInterface, int i) {
		finish();
	}


	/**
	 * 返回上一页但不更新上一页数据
	 */
	final void backWithoutReload(DialogInterface dialogInterface, int i){
		// Opens the sale detail instead of reloading the list.
		backReload(false);
	}

	/**
	 * Maps ProductId to CurStoreCount text; a later duplicate id overwrites an earlier one.
	 */
	private Map<String, String> buildStoreCountMap(JSONArray jsonArray) throws JSONException {
		JSONObject jsonObject;
		Map<String, String> map = new HashMap<>();
		for (int i = 0; i < jsonArray.length(); i++) {
			jsonObject = jsonArray.getJSONObject(i);
			map.put(jsonObject.getString("ProductId"), BusiUtil.getValue(jsonObject, "CurStoreCount"));
		}
		return map;
	}

	// 根据记住的支付方式打开收款码页面或移动支付页面
	private void startPayment() {
		if(payPrefs.getBoolean("HasPayRecore", false)){
			if(1==payPrefs.getInt("PayRecordType", 1)) {
				Intent intent = new Intent();
				intent.setAction(WiseActions.SalePayCode_Action);
				intent.putExtra("SaleId", saleId);
				intent.putExtra("AccountType", accountType);
				intent.putExtra("BusinessType", "1");
				intent.putExtra("Amount", actualAmtEdit.getText());
				startActivityForResult(intent, 9);
			} else {
				Intent intent = new Intent("com.obbedor.wise.seller.free.action.MobilePayAction");
				intent.putExtra("AccountType", accountType+"");
				intent.putExtra("SaleId", saleId);
				startActivityForResult(intent, 9);
			}
		} else {
			if(isBarPay) {
				Intent intent = new Intent("com.obbedor.wise.seller.free.action.MobilePayAction");
				intent.putExtra("AccountType", accountType+"");
				intent.putExtra("SaleId", saleId);
				startActivityForResult(intent, 9);
			} else{
				Intent intent = new Intent();
				intent.setAction(WiseActions.SalePayCode_Action);
				intent.putExtra("SaleId", saleId);
				intent.putExtra("AccountType", accountType);
				intent.putExtra("BusinessType", "1");
				intent.putExtra("Amount", actualAmtEdit.getText());
				startActivityForResult(intent, 9);
			}
		}
	}
	boolean isLoaded;
	private String busiUserName;

	/**
	 * Multi-warehouse replies list a Perm per warehouse and all must be true; otherwise Data is a
	 * single boolean. Without permission, types other than 2 clear the sales user when the user
	 * may see other clients, or fall back to the logged-in user; type 2 clears it. With permission
	 * and an empty label, the client's linked user fills it.
	 */
	private void handleSaleUserPermResult(BusinessData data) throws JSONException
	{
		JSONObject resultData = data.getData();
		boolean hasPerm;
		if(UserLoginInfo.getInstances().getIsOpenMultiWarehouse())
			hasPerm = isAllPermitted(data.getData().getJSONArray("Data"));
		else
			hasPerm = resultData.getBoolean("Data");

		if(!hasPerm)
		{
			if(BusiUtil.getProductType() != 2)
			{
				if(BusiUtil.getBasePerm(BusiUtil.Perm_LookOtherClient))
				{
					showToastMessage("该客户关联的业务员不可作为本单经手人");
					saleUserView.setText("","");
					saleUserId = "";
				}else
				{
					saleUserId = UserLoginInfo.getInstances().getUserId();
					saleUserView.setText(saleUserId,UserLoginInfo.getInstances().getUserName());
				}
			}else
			{
				saleUserView.setText("","");
				saleUserId = "";
			}
		}else if(clientBusiUserUtil.hasUser() && StringUtil.isStringEmpty(saleUserView.getText()))
		{
			saleUserId = clientBusiUserUtil.getClientBusiUserId();
			saleUserView.setText(saleUserId,clientBusiUserUtil.getClientBusiUserName());
		}
	}

	// 所有仓库均有权限时返回 true
	private boolean isAllPermitted(JSONArray array) throws JSONException
	{
		for (int i = 0; i < array.length(); i++) {
			if (!array.getJSONObject(i).getBoolean("Perm"))
				return false;
		}
		return true;
	}

	private void saveWholesaleFlag() {
		SharedPreferences priceLevelSetPref = getSharedPreferences(
				APPConstants.SharedPreferences_URL, 0);
		SharedPreferences.Editor editor = priceLevelSetPref.edit();
		// The flag is stored per contact under saleTypeSaveKey plus discountPrefSuffix, and true means
		// retail. commit() writes synchronously.
		editor.putBoolean(saleTypeSaveKey + discountPrefSuffix, isRetail);
		editor.commit();
	}

	/**
	 * Loads the order's rows for conversion. Each detail adds to originalProductCount and
	 * amountList and contributes its product ids, or its package parts' ids. Stopped or deleted
	 * products set flags and are skipped, as are rows with a NoReturnCount of 0 or less. Kept rows
	 * copy every key except SNList, and SaleCount becomes the not-returned count.
	 */
	private void loadSaleDetails() {

		Set<String> products = new HashSet<>();
		stockQueryParams = new JSONObject();
		originalProductCount = 0;
		amountList = new ArrayList<>();
		try {
			JSONArray productDetails = editSaleJson.getJSONArray(SaleModifyDataAdapter.PARAM_SaleDetails);
			JSONObject object;
			String isOpenTaxRate = "";
			if (editSaleJson.has("IsOpenTaxRate"))
				isOpenTaxRate = editSaleJson.getString("IsOpenTaxRate");
			for (int i = 0, len = productDetails.length(); i < len; i++) {
				object = productDetails.getJSONObject(i);
				originalProductCount += Double.parseDouble(object.getString("SaleCount"));
				amountList.add(Double.parseDouble(object.getString("SaleCount")));
				if (StringUtil.isStringNotEmpty(BusiUtil.getValue(object, "PTId"))) {
					JSONArray arr = object.getJSONArray("PackageDetail");
					for (int j = 0; j < arr.length(); j++)
						products.add(arr.getJSONObject(j).getString("ProductId"));
				} else
					products.add(object.getString("ProductId"));
				if (1 != StringUtil.StringToInt(object.getString("ProductState")) && StringUtil.isStringNotEmpty(object.getString("ProductState"))) {
					if (StringUtil.isStringEmpty(object.getString("PTId")))
						hasStopProduct = true;
					else
						hasStopPackage = true;
					continue;
				}else if(object.has("ProductIsDel") && 1 == StringUtil.StringToInt(object.getString("ProductIsDel"))){
					hasDeletedProduct = true;
					continue;
				}
				double noReturnCount = StringUtil.strToDouble(object.get(PurchasedModifyDataAdapter.PARAM_NoReturnCount).toString());
				if (noReturnCount <= 0)
					continue;
				Map<String, Object> item = new HashMap<String, Object>();
				Iterator<String> it = object.keys();
				while (it.hasNext()) {
					String key = it.next();
					// PackageDetail is copied into a new JSONArray; LowerPrice is stored as
					// LowSalePrice.
					if (key.equals(MerchandisePackageSelectListAdapter.PARAM_PackageDetail))
					{
						JSONArray jsArray = new JSONArray(BusiUtil.getValue(object, MerchandisePackageSelectListAdapter.PARAM_PackageDetail));
						JSONArray jsArray1 = new JSONArray();
						if(jsArray != null && jsArray.length() > 0)
						{
							for(int j = 0;j<jsArray.length();j++)
								jsArray1.put(jsArray.getJSONObject(j));
						}
						item.put(key, jsArray1);
					}else
					if (!key.equals("SNList"))
						if(key.equals("LowerPrice"))
							item.put("LowSalePrice", StringUtil.objectToDoubleString(object.get(key)));
						else
							item.put(key, StringUtil.objectToDoubleString(object.get(key)));
				}
				item.put("SaleCount", noReturnCount);
				// Tax follows the current setting: an order taxed while tax is now off gets zero
				// tax and after-tax equal to the amount; an untaxed order with tax now on gets
				// taxRateStr, e.g. 100 at 13% gives 13 and 113.
				if ("1".equals(isOpenTaxRate) && 0 == isOpenSaleTaxRate) {
					item.put(SaleModifyDataAdapter.PARAM_TaxRate, "0");
					item.put(SaleModifyDataAdapter.PARAM_TaxAmt, "0");
					item.put(SaleModifyDataAdapter.PARAM_AfterTaxAmt, item.get(SaleModifyDataAdapter.PARAM_SaleAmt).toString());
				} else if ("0".equals(isOpenTaxRate) && 1 == isOpenSaleTaxRate) {
					Double taxRateValue = StringUtil.strToDouble(taxRateStr);
					Double saleAmt = StringUtil.strToDouble(item.get(SaleModifyDataAdapter.PARAM_SaleAmt).toString());
					item.put(SaleModifyDataAdapter.PARAM_TaxRate, taxRateStr);
					item.put(SaleModifyDataAdapter.PARAM_TaxAmt, (saleAmt * taxRateValue / 100) + "");
					item.put(SaleModifyDataAdapter.PARAM_AfterTaxAmt, (saleAmt * taxRateValue / 100) + saleAmt + "");
				}
				updateDiscountRate(item);
				listData.add(item);
			}
			JSONArray productIdArray = new JSONArray();
			for (String productId : products) {
				JSONObject productIdObject = new JSONObject();
				productIdObject.put("ProductId", productId);
				productIdArray.put(productIdObject);
			}
			// Serialised rows for the selected-products screen opened from onCreate.
			beanListJson = SaleTranslateUtil.translateToBeanList(listData);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fills the form from saleJson when copying a sale. Rows are rebuilt as in loadSaleDetails
	 * without the not-returned filter. Warehouse, branch, type, tax, fees, account, date, sales
	 * user, client, remark, discount, image and delivery are then restored, each checked for
	 * stopped, deleted, locked or foreign-branch values.
	 */
	public void initFormData() throws JSONException
	{
		JSONArray array = saleJson.getJSONArray(SaleModifyDataAdapter.PARAM_SaleDetails);
		String isOpenTaxRate = "";
		if (saleJson.has("IsOpenTaxRate"))
			isOpenTaxRate = saleJson.getString("IsOpenTaxRate");
		JSONObject object;
		for (int i = 0, len = array.length(); i < len; i++) {
			object = array.getJSONObject(i);

			if (1 != StringUtil.StringToInt(object.getString("ProductState")) && StringUtil.isStringNotEmpty(object.getString("ProductState"))) {
				if (StringUtil.isStringEmpty(object.getString("PTId")))
					hasStopProduct = true;
				else
					hasStopPackage = true;
				continue;
			}else if(object.has("ProductIsDel") && 1 == StringUtil.StringToInt(object.getString("ProductIsDel"))){
				hasDeletedProduct = true;
				continue;
			}
			Map<String, Object> item = new HashMap<String, Object>();
			Iterator<String> it = object.keys();
			while (it.hasNext()) {
				String key = it.next();
				if (key.equals(MerchandisePackageSelectListAdapter.PARAM_PackageDetail))
				{
					JSONArray jsArray = new JSONArray(BusiUtil.getValue(object, MerchandisePackageSelectListAdapter.PARAM_PackageDetail));
					JSONArray jsArray1 = new JSONArray();
					if(jsArray != null && jsArray.length() > 0)
					{
						for(int j = 0;j<jsArray.length();j++)
							jsArray1.put(jsArray.getJSONObject(j));
					}
					item.put(key, jsArray1);
				}else
					if (!key.equals("SNList"))
						if(key.equals("LowerPrice"))
							item.put("LowSalePrice", StringUtil.objectToDoubleString(object.get(key)));
						else
							item.put(key, StringUtil.objectToDoubleString(object.get(key)));
			}

			if ("1".equals(isOpenTaxRate) && 0 == isOpenSaleTaxRate) {
				item.put(SaleModifyDataAdapter.PARAM_TaxRate, "0");
				item.put(SaleModifyDataAdapter.PARAM_TaxAmt, "0");
				item.put(SaleModifyDataAdapter.PARAM_AfterTaxAmt, item.get(SaleModifyDataAdapter.PARAM_SaleAmt).toString());
			} else if ("0".equals(isOpenTaxRate) && 1 == isOpenSaleTaxRate) {
				Double taxRateValue = StringUtil.strToDouble(taxRateStr);
				Double saleAmt = StringUtil.strToDouble(item.get(SaleModifyDataAdapter.PARAM_SaleAmt).toString());
				item.put(SaleModifyDataAdapter.PARAM_TaxRate, taxRateStr);
				item.put(SaleModifyDataAdapter.PARAM_TaxAmt, (saleAmt * taxRateValue / 100) + "");
				item.put(SaleModifyDataAdapter.PARAM_AfterTaxAmt, (saleAmt * taxRateValue / 100) + saleAmt + "");
			}
			updateDiscountRate(item);
			listData.add(item);
		}
		warehouseId = getJsonString(saleJson, SaleModifyDataAdapter.PARAM_WarehouseId);
		branchId = getJsonString(saleJson, "BranchId");
		clientSpinner.setBranchId(branchId);
		String branchName = getJsonString(saleJson, SaleModifyDataAdapter.PARAM_BranchName);
		warehouseName = getJsonString(saleJson, SaleModifyDataAdapter.PARAM_WarehouseName);
		warehouseDropDown.setText(warehouseId, warehouseName);
		if(BusiUtil.getValue(saleJson, "IsMultiWarehouse",0) == 1)
			warehouseDropDown.setState(true,true);
		branchDropDown.setText(branchId,branchName);
		searchInput.setFocusable(true);
		searchInput.setFocusableInTouchMode(true);
		TextView saleRemarkView = (TextView)findViewById(R.id.saleRemark);

		int billTypeValue = 0;
		if (saleJson.has(SaleModifyDataAdapter.PARAM_BillType))
		{
			billTypeValue = saleJson
					.getInt(SaleModifyDataAdapter.PARAM_BillType);
			// BillType 2 is handled like 0; only 1 is wholesale.
			if(2 == billTypeValue)
				billTypeValue = 0;
		}
		((TextView) this.findViewById(R.id.sale_type_str))
				.setText(1 == billTypeValue ? "批发" : "零售");

		if (1 != billTypeValue)
			isRetail = true;
		else
			isRetail = false;

		((TextView) this.findViewById(R.id.saleAmt))
				.setText(StringUtil.parseMoneySplitView(getJsonString(saleJson,
						SaleModifyDataAdapter.PARAM_SaleAmt),UserLoginInfo.getInstances().getPriceDecimalDigits()));

		if(1 == isOpenSaleTaxRate)
		{
			((FormEditText) this.findViewById(R.id.rateAmt)).setVisibility(View.VISIBLE);
			((FormEditText) this.findViewById(R.id.rateAmt))
					.setText(getJsonString(saleJson,
							SaleModifyDataAdapter.PARAM_TaxAmt));
		}else
		{
			((FormEditText) this.findViewById(R.id.rateAmt)).setVisibility(View.GONE);
		}

		otherAmtInput.setText(getJsonString(saleJson,
				SaleModifyDataAdapter.PARAM_OtherAmt));
		accountType = getJsonString(saleJson,
				SaleModifyDataAdapter.PARAM_AccountType);
		// Type 2 with a mobile-pay account after pay has ended alerts and falls back to account
		// type "0" without restoring the account; otherwise an account that isn't stopped is
		// restored.
		if (("1".equals(accountType) || "2".equals(accountType))
				&& 2 == BusiUtil.getProductType() && 3 == payEndState) {
			alert(getString(R.string.moblie_payment_expired));
			accountType = "0";
		} else if ("0".equals(getJsonString(saleJson, "AccountIsStop"))) {
			accountId = getJsonString(saleJson,
					SaleModifyDataAdapter.PARAM_AccountId);
			accountType = getJsonString(saleJson,
					SaleModifyDataAdapter.PARAM_AccountType);
			accountDropDown.setText(accountId,
					getJsonString(saleJson, SaleModifyDataAdapter.PARAM_AccountName));
		}

		// A sale date on or before the last balance date, compared as strings, is blanked so a new
		// date must be entered.
		String saleDateTime = LoginActivity.LastBalanceDate;
		if (saleDateTime.compareTo(getJsonString(saleJson,
				SaleModifyDataAdapter.PARAM_SaleDate)) >= 0)
			((DropDownView) this.findViewById(R.id.saleDate)).setText("");
		else
			((DropDownView) this.findViewById(R.id.saleDate))
					.setText(getJsonString(saleJson,
							SaleModifyDataAdapter.PARAM_SaleDate));

		String saleUserDel = getJsonString(saleJson,"SaleUserDel");
		String saleUserLock = getJsonString(saleJson,"SaleUserState");
		String saleUserName = getJsonString(saleJson,
				SaleModifyDataAdapter.PARAM_SaleUserName);
		String clientIsShared = getJsonString(saleJson,"ClientIsShared");

		// A client's linked user overrides the sale's user status and name.
		clientBusiUserUtil.setClientData(saleJson);
		if(clientBusiUserUtil.hasUser())
		{
			saleUserDel = clientBusiUserUtil.isUserDel() ? "1" :"0";
			saleUserLock = clientBusiUserUtil.isUserLock() ? "1" :"0";
			saleUserName = clientBusiUserUtil.getClientBusiUserName();
		}

		// Non-admins copying an unshared sale from another branch lose the sales user.
		if(!UserLoginInfo.getInstances().getIsAdmin() && !branchId.toLowerCase().equals(UserLoginInfo.getInstances().getBranchId().toLowerCase())
				&& !clientIsShared.equals("1")){
			saleUserId = "";
			saleUserView.setText("","");
		}else if("0".equals(saleUserDel)&&saleUserLock.equals("0"))
		{
			// Type 1 with a user from another branch clears the label.
			if (1 == BusiUtil.getProductType()
					&& !BusiUtil.getValue(saleJson,"SaleUserBranchId").toLowerCase().equals(branchId.toLowerCase())) {
				((DropDownView) this.findViewById(R.id.saleUser)).setText("");
			} else {
				saleUserId = getJsonString(saleJson, SaleModifyDataAdapter.PARAM_SaleUser);
				if(BusiUtil.getProductType() != 2) {
					String saleUserType = getJsonString(saleJson, "SaleUserType");
					// Empty or "0" user type is an employee and gets a warehouse permission check;
					// "1" is a guide.
					if (StringUtil.isStringEmpty(saleUserType) || "0".equals(saleUserType)) {
						isEmployee = true;
						checkWarehousePerm(saleUserId);
					} else if ("1".equals(saleUserType)) {
						saleUserName += "（导购员）";
						isEmployee = false;
					}
				}
				((DropDownView) this.findViewById(R.id.saleUser)).setText(
						saleUserId, saleUserName);
			}
		}else if(saleUserDel.equals("1"))
		{
			saleUserId = "";
			saleUserView.setText("","");
			AndroidUtil.showToastMessage(this, getString(R.string.busiuser_stop_tip), Toast.LENGTH_LONG);
		}else if(saleUserLock.equals("1"))
		{
			saleUserId = "";
			saleUserView.setText("","");
			AndroidUtil.showToastMessage(this, getString(R.string.busiuser_locked_tip), Toast.LENGTH_LONG);
		}

		String clientState = saleJson.getString("ClientIsStop");
		String clientCode = getJsonString(saleJson,
				SaleModifyDataAdapter.PARAM_ClientId);
		CustomBusiness customBusiness = new CustomBusiness(this);
		// The detail reply fills the client contact fields asynchronously.
		customBusiness.queryCustomDetail(clientCode);
		final String clientBranchId = getJsonString(saleJson, "ClientBranchId");
			if(clientState.equals("1"))
			{
				clientSpinner.setText("","");
				AndroidUtil.showToastMessage(baseContext, getString(R.string.client_stop_tip), Toast.LENGTH_SHORT);
			}else if(!UserLoginInfo.getInstances().getIsAdmin() && !clientBranchId.toLowerCase().equals(branchId.toLowerCase())
					&& !clientIsShared.equals("1")){
				clientSpinner.setText("","");
			}else if(clientBusiUserUtil.hasUser() && !clientBusiUserUtil.isNowUser() && !BusiUtil.getBasePerm(BusiUtil.Perm_LookOtherClient))
			{
				clientSpinner.setText("","");
				clientBusiUserUtil.reset();
				if(UserLoginInfo.getInstances().getBranchId().toLowerCase().equals(branchId.toLowerCase()))
				{
					saleUserId = UserLoginInfo.getInstances().getUserId();
					saleUserName = UserLoginInfo.getInstances().getUserName();
				}else{
					saleUserId = "";
					saleUserName = "";
				}
				saleUserView.setText(saleUserId,saleUserName);
			}else{
				clientSpinner.setText(clientCode, getJsonString(saleJson,
						SaleModifyDataAdapter.PARAM_ClientName));
				commonBusiness.queryIsOverdueByClientName(getJsonString(saleJson,
						SaleModifyDataAdapter.PARAM_ClientName));
			}

		saleRemarkView.setText(getJsonString(saleJson,
				SaleModifyDataAdapter.PARAM_SaleRemark));
		if(StringUtil.isStringNotEmpty(getJsonString(saleJson,
				SaleModifyDataAdapter.PARAM_SaleRemark)))
			this.findViewById(R.id.ll_saleRemark).setVisibility(View.VISIBLE);
		
		final FormEditText rateEdit = (FormEditText) this
				.findViewById(R.id.discountRate);

		ImageView discountTypeImg = (ImageView)findViewById(R.id.discount_type_img);
		
		// Redraws rows and totals before the discount is restored, so the discount watcher sees
		// the right total.
		refreshProductView();

		int discountType = 0;
		if (saleJson.has(SaleModifyDataAdapter.PARAM_DiscountType))
			discountType = saleJson.getInt(SaleModifyDataAdapter.PARAM_DiscountType);
		
		// DiscountType 0 is a rate, anything else an amount.
		if(0 == discountType)
		{
			isDiscountByRate = true;
			((TextView)findViewById(R.id.discount_type_txt)).setText("%");
		}else
		{
			((TextView)findViewById(R.id.discount_type_txt)).setText("元");
			isDiscountByRate = false;
		}
		
		if (isDiscountByRate) {
			discountTypeImg.setImageResource(R.drawable.icon_discount_rate);
			rateEdit.setText(getJsonString(saleJson,
					SaleModifyDataAdapter.PARAM_DiscountRate));
		} else {
			discountTypeImg.setImageResource(R.drawable.icon_discount_amt);
			rateEdit.setText(getJsonString(saleJson,
					SaleModifyDataAdapter.PARAM_DisAmt));
		}
		imageUrl = BusiUtil.getValue(saleJson,"BusiFilePath");
		busiFileName = BusiUtil.getValue(saleJson,"BusiFileName");
		if(StringUtil.isStringNotEmpty(imageUrl))
		{
			AsyncImageLoader.loadImageByPicasso(photoImage,
					imageUrl, R.drawable.no_photo,this);
			filePreviewText.setText("查看详情");
			findViewById(R.id.ll_image_remark).setVisibility(View.VISIBLE);
		}
		else
			filePreviewText.setText("上传纸质单据");
		updateRemarkButton();
		receDate = BusiUtil.getValue(saleJson,"ReceDate");
		clientLink = BusiUtil.getValue(saleJson,"ClientLink");
		clientTel = BusiUtil.getValue(saleJson,"ClientTel");
		receAddress = BusiUtil.getValue(saleJson,"ReceAddress");
		// Without any delivery field the block stays hidden.
		if(StringUtil.isStringEmpty(receDate) && StringUtil.isStringEmpty(clientLink) && StringUtil.isStringEmpty(clientTel) && StringUtil.isStringEmpty(receAddress))
		{
			hasDeliveryInfo = false;
			findViewById(R.id.main_send_ll).setVisibility(View.GONE);
		}else
		{
			hasDeliveryInfo = true;
			findViewById(R.id.main_send_ll).setVisibility(View.VISIBLE);
			findViewById(R.id.send_msg_btn).setVisibility(View.GONE);
			priceText.setText(receDate);
			clientLinkView.setText(clientLink);
			clientTelView.setText(clientTel);
			clientAddressView.setText(receAddress);
		}

		beanListJson = SaleTranslateUtil.translateToBeanList(listData);
	}

	/**
	 * Picks the sales user. A linked user of another branch clears it; a linked user of this
	 * branch is used with an employee or guide suffix, user type "1" being a guide. With no linked
	 * user, a foreign branch clears it, and otherwise the logged-in user is used as an employee.
	 */
	private void setDefaultSaleUser() {
		if(clientBusiUserUtil.hasUser() && !clientBusiUserUtil.getClientBranchId().toLowerCase().equals(branchId.toLowerCase()))
		{
			saleUserId = "";
			saleUserView.setText("","");
		}else if(clientBusiUserUtil.hasUser())
		{
			saleUserId = clientBusiUserUtil.getClientBusiUserId();
			isEmployee = clientBusiUserUtil.getClientBusiUserType().equals("1") ? false : true;
			String staffName = clientBusiUserUtil.getClientBusiUserName();
			if(isEmployee)
				staffName = staffName + "（员工）";
			else
				staffName = staffName + "（导购员）";

			saleUserView.setText(saleUserId,staffName);
		}else if(!UserLoginInfo.getInstances().getBranchId().toLowerCase().equals(branchId.toLowerCase()))
		{
			saleUserId = "";
			saleUserView.setText("","");
		}else{
			saleUserId = UserLoginInfo.getInstances().getUserId();
			String staffName = UserLoginInfo.getInstances().getUserName() + "（员工）";
			isEmployee = true;
			saleUserView.setText(saleUserId,staffName);
		}
	}
    boolean flag;
    private double receivedAmount;


    /**
     * Fills the form for order conversion after the selected rows arrive. Each row gets tax as in
     * loadSaleDetails, its original count, not-returned count, price and detail id, and a share of
     * the order discount by amount. Example: order amount 400, discount 40, row amount 100 and
     * count 5 give DisAmt 10 and SingleDisAmt 2. Then the header is restored and back-calculation
     * turns on when counts changed.
     */
    public void initOrderFormData() throws JSONException
    {
        String isOpenTaxRate = "" ;
        Set<String> originalProductTaxRateSet = new HashSet<String>();

        if (editSaleJson.has("IsOpenTaxRate"))
            isOpenTaxRate = editSaleJson.getString("IsOpenTaxRate");

        //金额折扣
        if(editSaleJson.getInt(SaleModifyDataAdapter.PARAM_DiscountType) == 1)
        {
            receivedAmount =  BusiUtil.getValue(editSaleJson,"SaleAmt",0.0);
            TextView disTypeTxt = (TextView)findViewById(R.id.discount_type_txt);
            disTypeTxt.setText("元");
            discountAmt = StringUtil.strToDouble(getJsonString(editSaleJson, SaleModifyDataAdapter.PARAM_DisAmt));
        }
        findViewById(R.id.Order_BillNo).setVisibility(View.VISIBLE);
        ((FormEditText)findViewById(R.id.Order_BillNo)).setText(editSaleJson.getString("SaleNo"));

        //初始化各行商品的原始数据与税额
        for(int i = 0; i < listData.size(); i++)
        {
            Map<String, Object> item = listData.get(i);
            double originalNoReturnCount = StringUtil.strToDouble(item.get(PurchasedModifyDataAdapter.PARAM_NoReturnCount).toString());
            double originPrice = StringUtil.strToDouble(BusiUtil.getValueFromMap(item, "OriginalPrice")); // 原始价格
            double PurchasedProductRate = StringUtil.strToDouble(BusiUtil.getValueFromMap(item,SaleModifyDataAdapter.PARAM_TaxRate).toString());

            if("1".equals(isOpenTaxRate) && isOpenSaleTaxRate==0) //原单开启税率而本次未开启：税率、税额为0，税后金额=金额
            {
                item.put(SaleModifyDataAdapter.PARAM_TaxRate,"0");
                item.put(SaleModifyDataAdapter.PARAM_TaxAmt, "0");
                item.put(SaleModifyDataAdapter.PARAM_AfterTaxAmt, item.get(SaleModifyDataAdapter.PARAM_SaleAmt).toString());
            }
            else if("0".equals(isOpenTaxRate) && isOpenSaleTaxRate==1) //原单未开启税率而本次开启：按税率计算税额，税后金额=金额+税额
            {
                Double NowPuchasedProductRate=StringUtil.strToDouble(taxRateStr);
                Double saleAmt = StringUtil.strToDouble(item.get(SaleModifyDataAdapter.PARAM_SaleAmt).toString());
                double taxAmt = saleAmt * NowPuchasedProductRate / 100.0;

                item.put(SaleModifyDataAdapter.PARAM_TaxRate,taxRateStr);
                item.put(SaleModifyDataAdapter.PARAM_TaxAmt, saleAmt * StringUtil.div(NowPuchasedProductRate, 100.0) + "");
                item.put(SaleModifyDataAdapter.PARAM_AfterTaxAmt, (saleAmt+taxAmt) + "");
            }

            double originCount = BusiUtil.getValueFromMap(item, "OriginalCount", (double) 0);

            item.put("OriginalCount", originCount); // 原始数量

            item.put("OriginalNoReturnCount", originalNoReturnCount); // 原始未退货数量

            item.put("OriginalPrice", originPrice); // 原始价格

            item.put("OrderDetailId", item.get("Id"));

            item.put("LowSalePrice", item.get("LowerPrice"));

            double originalOrderProductAmt = BusiUtil.getValueFromMap(item,"OriginalAmt", 0.0);
            // 按金额比例分摊折扣额和单品折扣额
            if(discountAmt != 0 && originalOrderProductAmt !=0){
                //折扣额=原始金额占单据金额比例*折扣额
                double disAmt = StringUtil.mul(StringUtil.div(originalOrderProductAmt,receivedAmount),discountAmt);
                item.put("DisAmt",disAmt);
                item.put("SingleDisAmt", StringUtil.div(disAmt,originCount));

            }else
            {
                item.put("DisAmt",0.0);
                item.put("SingleDisAmt", 0.0);
            }

            // Price type 7 keeps the original special price.
            if(BusiUtil.getValueFromMap(item,"PriceType").equals("7")) //原始单据为特价时记录原特价
            {
                item.put("OldSpecialPrice", BusiUtil.getValueFromMap(item,"SalePrice"));
            }
        }

        // True when any row's count differs from the order's count at the same index.
        boolean needCalCostAmt = false;
        //判断销售数量是否与原始数量不同
        for (int i = 0; i < listData.size(); i++) {
            Map<String, Object> item1 = listData.get(i);
            double currOreturnCount = StringUtil.strToDouble(item1.get(SaleModifyDataAdapter.PARAM_SaleCount).toString());
            if(amountList!=null){
                if(amountList.size()>=listData.size()) {
                    if(currOreturnCount != amountList.get(i)) {
                        needCalCostAmt = true;
                    }
                }
            }
        }

        //单据的基本信息
        branchId = getJsonString(editSaleJson, "BranchId");
        branchName = getJsonString(editSaleJson, "BranchName");
        if(StringUtil.isStringNotEmpty(branchId))
        {
            // Branch defaults are queried again for the order's branch.
            saleAndStorageBusiness.querySystemAllDefault(branchId);
        }
        branchDropDown.setText(branchId, branchName);

        String clientId = getJsonString(editSaleJson, SaleModifyDataAdapter.PARAM_ClientId);
        //查询客户信息
        CustomBusiness customBiz = new CustomBusiness(this);
        customBiz.queryCustomDetail(clientId);
        //客户名称
        clientSpinner.setText(clientId, getJsonString(editSaleJson,
                SaleModifyDataAdapter.PARAM_ClientName));
        commonBusiness.queryIsOverdueByClientName(getJsonString(editSaleJson,SaleModifyDataAdapter.PARAM_ClientName));
        searchInput.setFocusable(true);
        searchInput.setFocusableInTouchMode(true);
        //获取销售类型（1：批发，其他：零售）
        int salesType = 0;
        if (editSaleJson.has(SaleModifyDataAdapter.PARAM_BillType))
            salesType = editSaleJson.getInt(SaleModifyDataAdapter.PARAM_BillType);
        ((TextView) findViewById(R.id.sale_type_str))
                .setText(1 == salesType ? "批发" : "零售");
        if(salesType!=1){
            isRetail = true;
        }else{
            isRetail = false;
        }
        ((TextView) findViewById(R.id.saleAmt)).setText(getJsonString(editSaleJson,
                SaleModifyDataAdapter.PARAM_SaleAmt));

        if(1 == isOpenSaleTaxRate){
            ((FormEditText) findViewById(R.id.rateAmt)).setVisibility(View.VISIBLE);
            ((FormEditText) findViewById(R.id.rateAmt)).setText(getJsonString(editSaleJson, SaleModifyDataAdapter.PARAM_TaxAmt));
        }else{
            ((FormEditText) findViewById(R.id.rateAmt)).setVisibility(View.GONE);
        }

        otherAmtInput.setText(getJsonString(editSaleJson, SaleModifyDataAdapter.PARAM_OtherAmt));

        //销售日期
        DropDownView saleDateTxt = (DropDownView) findViewById(R.id.saleDate);

        // A converted sale is dated now, not with the order's date.
        saleDateTxt.setText(CommonUtil.getNowTimeStr());

        //基本信息
        String SaleUserDel = getJsonString(editSaleJson, "SaleUserDel");
        String SaleUserState = getJsonString(editSaleJson,"SaleUserState");
        String saleUserName = getJsonString(editSaleJson,SaleModifyDataAdapter.PARAM_SaleUserName);

        //查询业务员信息
        clientBusiUserUtil.setClientData(editSaleJson);

        if (clientBusiUserUtil.hasUser()){
            SaleUserDel = clientBusiUserUtil.isUserDel() ? "1" : "0";
            SaleUserState = clientBusiUserUtil.isUserLock() ? "1" : "0";
            saleUserName = clientBusiUserUtil.getClientBusiUserName();
            saleUserId = clientBusiUserUtil.getClientBusiUserId();
        }else{
            saleUserId = getJsonString(editSaleJson, SaleModifyDataAdapter.PARAM_SaleUser);
        }

        if("0".equals(SaleUserDel) && SaleUserState.equals("0"))
        {
            //判断业务员是否属于当前机构
            if((BusiUtil.getProductType() == 1 && 1 == BusiUtil.getProductType() && !BusiUtil.getValue(editSaleJson, "SaleUserBranchId").equals(branchId))){
                saleUserId = "";
                ((DropDownView) findViewById(R.id.saleUser)).setText("");
            }else{
                //查询员工与导购员
                if (BusiUtil.getProductType() != 2)
                {
                    String userType = getJsonString(editSaleJson,"SaleUserType");
                    if(StringUtil.isStringEmpty(userType) || "0".equals(userType))
                    {
                        saleUserName = saleUserName + "（员工）";
                        isEmployee = true;
                    }
                    else if("1".equals(userType))
                    {
                        saleUserName = saleUserName + "（导购员）";
                        isEmployee = false;
                    }
                }
                ((DropDownView) findViewById(R.id.saleUser)).setText(saleUserId,saleUserName);
            }
        }
        else if(SaleUserDel.equals("1"))
        {
            saleUserId = "";
            saleUserView.setText("", "");

            AndroidUtil.showToastMessage(this, getString(R.string.busiuser_stop_tip), 1);
        }
        else if(SaleUserState.equals("1"))
        {
            saleUserId = "";
            saleUserView.setText("", "");

            AndroidUtil.showToastMessage(this, getString(R.string.busiuser_locked_tip), 1);
        }

        if(StringUtil.isStringNotEmpty(getJsonString(editSaleJson, SaleModifyDataAdapter.PARAM_SaleRemark)))
        {
            findViewById(R.id.ll_saleRemark).setVisibility(View.VISIBLE);//显示备注内容
            ((TextView) findViewById(R.id.saleRemark)).setText(getJsonString(editSaleJson,
                    SaleModifyDataAdapter.PARAM_SaleRemark));

        }

        refreshProductView();

        FormEditText disRate = (FormEditText) findViewById(R.id.discountRate);
        ImageView saleTypeImg = (ImageView) findViewById(R.id.discount_type_img);

        int discountType = 0;
        if(editSaleJson.has(SaleModifyDataAdapter.PARAM_DiscountType))
            discountType = editSaleJson.getInt(SaleModifyDataAdapter.PARAM_DiscountType); //1按金额打折 0是按折扣率打折

        if(discountType == 0)
            isDiscountByRate = true;
        else
            isDiscountByRate = false;

        if (isDiscountByRate)
        {
            saleTypeImg.setImageResource(R.drawable.icon_discount_rate);
            disRate.setText(getJsonString(editSaleJson, SaleModifyDataAdapter.PARAM_DiscountRate));

        }
        else
        {
            saleTypeImg.setImageResource(R.drawable.icon_discount_amt);
            disRate.setText(getJsonString(editSaleJson, SaleModifyDataAdapter.PARAM_DisAmt));

        }

        receDate = BusiUtil.getValue(editSaleJson,"ReceDate");
        clientLink = BusiUtil.getValue(editSaleJson,"ClientLink");
        clientTel = BusiUtil.getValue(editSaleJson,"ClientTel");
        receAddress = BusiUtil.getValue(editSaleJson,"ReceAddress");

        if(StringUtil.isStringEmpty(receDate)
                && StringUtil.isStringEmpty(clientLink)
                && StringUtil.isStringEmpty(clientTel)
                && StringUtil.isStringEmpty(receAddress))
        {
            hasDeliveryInfo = false;
            findViewById(R.id.main_send_ll).setVisibility(View.GONE);

            // Without delivery data, the order's old contact fields prefill the hidden block.
            String oldClientLink = BusiUtil.getValue(editSaleJson,"OldClientLink");
            String oldClientTel = BusiUtil.getValue(editSaleJson,"OldClientTel");
            String oldClientAddress = BusiUtil.getValue(editSaleJson,"OldClientAddress");

            priceText.setText(CommonUtil.getNowDateStr());
            clientLinkView.setText(oldClientLink);
            clientTelView.setText(oldClientTel);
            clientAddressView.setText(oldClientAddress);
        }
        else
        {
            hasDeliveryInfo = true;
            findViewById(R.id.main_send_ll).setVisibility(View.VISIBLE);
            findViewById(R.id.send_msg_btn).setVisibility(View.GONE);

            priceText.setText(receDate);
            clientLinkView.setText(clientLink);
            clientTelView.setText(clientTel);
            clientAddressView.setText(receAddress);
        }

        updateRemarkButton();

        //客户名称不可选
        clientSpinner.setState(false, false);
        //多仓库时仓库可选
        if(BusiUtil.getValue(editSaleJson, "IsMultiWarehouse",0) == 1){
            warehouseDropDown.setState(true, true);
        }else{
            warehouseDropDown.setState(true, false);
        }
        //基本信息不可编辑
        findViewById(R.id.show_base_data).setVisibility(View.GONE);
        baseInfoEdit.setState(false, false);
        baseInfoEdit.setVisibility(View.VISIBLE);

        findViewById(R.id.base_info).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_sale_type_edit).setVisibility(View.GONE);
        TextView tv = (TextView) findViewById(R.id.sale_type_str_detail);
        warehouseDropDown.setFirstLineVisiable(true);
        if(isRetail){
            tv.setText("零售");
        }else{
            tv.setText("批发");
        }

        // Recalculation runs only when receivedAmount is non-zero, and only when quantities
        // changed or totalProductCount is below originalProductCount. The tip is shown and calculate() is
        // run last, after the rows and fields above are filled in.
        if((needCalCostAmt || totalProductCount < originalProductCount) && receivedAmount != 0){
            isBackCalculated = true;
            TextView backCalTipTV =(TextView) findViewById(R.id.tv_back_calculation_tip);
            backCalTipTV.setVisibility(View.VISIBLE);
            findViewById(R.id.view_back_calculation_filler).setVisibility(View.GONE);

            String discountLink = BusiUtil.getProductType() != 51 ?
                    "http://docs.example/pages/viewpage.action?pageId=2819667":
                    "http://docs.example/pages/viewpage.action?pageId=2819671";
            SpannableString spannableString = new SpannableString("已重算"+"本单折扣额为各行商品在原始订单中所平摊折扣额的总和 "+"了解更多");
            //“已重算”显示圆角背景
            spannableString.setSpan(new RoundBackgroundColorSpan(Color.parseColor("#7A798A"), Color.WHITE),
                    0, "已重算".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.WHITE), 0, "已重算".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // 设置超链接
            spannableString.setSpan(new URLSpan(discountLink),("已重算"+"本单折扣额为各行商品在原始订单中所平摊折扣额的总和 ").length(),spannableString.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // 显示超链接
            backCalTipTV.setText(spannableString);
            backCalTipTV.setMovementMethod(LinkMovementMethod.getInstance());

            calculate();
        }
    }

    /**
     * Applies branch defaults from querySystemAllDefault: the branch if empty, the first default
     * warehouse if none is chosen, then for non-order sales the intent's client or the first
     * default client, and the first default account. The account's branch becomes branchId, and
     * the discount mode stored for that branch is restored.
     */
    private void applyDefaultData(JSONObject json)
    {
        try
        {
            JSONArray accountArray =null;
            if(StringUtil.isStringEmpty(branchId))
            {
                branchId = UserLoginInfo.getInstances().getBranchId();
                branchName = UserLoginInfo.getInstances().getBranchName();

                branchDropDown.setText(branchId,branchName);
                clientSpinner.setClickable(true);
                searchInput.setFocusable(true);
                searchInput.setFocusableInTouchMode(true);
                clientSpinner.setBranchId(branchId);
                clientSpinner.setIsSelectContact(true);
            }
            if(json.has("DefaulstWarehouseList"))
            {
                JSONArray array = json.getJSONArray("DefaulstWarehouseList");
                // Defaults apply only when no warehouse is chosen yet.
                if(array.length() > 0 && StringUtil.isStringEmpty(warehouseId))
                {
                    JSONObject item = array.getJSONObject(0);

                    warehouseId = BusiUtil.getValue(item,"WarehouseId");
                    warehouseName= BusiUtil.getValue(item,"WarehouseName");
                    branchName= BusiUtil.getValue(item,"BranchName");
                    branchId=BusiUtil.getValue(item,"BranchId");

                    warehouseDropDown.setText(warehouseId,warehouseName);
                    branchDropDown.setText(branchId,branchName);
                    clientSpinner.setClickable(true);
                    searchInput.setFocusable(true);
                    searchInput.setFocusableInTouchMode(true);
                    clientSpinner.setBranchId(branchId);

                    saleUserId = saleUserView.getSelectValue();
                    // When saleOrderId is set, the current sales user's permission is checked against
                    // the new warehouse and stock is queried again for it.
                    if(StringUtil.isStringNotEmpty(saleOrderId))
                    {
                        //判断当前业务员在该仓库的权限
                        if(StringUtil.isStringNotEmpty(saleUserId))
                        {
                            checkWarehousePerm(saleUserId);
                        }
                        stockQueryParams.put("WarehouseId",warehouseId);
                        saleAndStorageBusiness.queryProductStockByWarehouseId(stockQueryParams);
                    }
                }
            }
            // Client defaults apply only when saleOrderId is empty. A client passed in the intent
            // takes precedence over the first default client.
            if(StringUtil.isStringEmpty(saleOrderId)){
                //传入客户信息时设置销售客户信息
                if(this.getIntent().hasExtra("CustomId")){
                    BaseTabListActivity.isRunReloadOnce = true;
                    String customId = this.getIntent().getStringExtra("CustomId");
                    String customName = this.getIntent().getStringExtra("CustomName");
                    String clientLink = this.getIntent().getStringExtra("ClientLink");
                    String clientTel = this.getIntent().getStringExtra("ClientTel");
                    String clientAddress = this.getIntent().getStringExtra("ClientAddress");
                    intentBranchId = this.getIntent().getStringExtra("BranchId");
                    if(this.getIntent().hasExtra("ClientRank")){
                        clientRank = this.getIntent().getStringExtra("ClientRank");
                    }

                    isShare = this.getIntent().getBooleanExtra("IsShare",false);

                    clientLinkView.setText(clientLink);
                    clientTelView.setText(clientTel);
                    clientAddressView.setText(clientAddress);


                    clientSpinner.setText(customId, customName);
                    commonBusiness.queryIsOverdueByClientName(customName);
                    // Any type other than 1, or type 1 without a shared client or system branch,
                    // unlocks the client.
                    if(BusiUtil.getProductType() != 1 ||
                            (BusiUtil.getProductType() == 1 && !isShare && !UserLoginInfo.getInstances().getIsSysBranch())){
                        isClientLocked = false;
                    }
                    // Type 1 system-branch users with an unshared client from another branch lose
                    // the client.
                    if(BusiUtil.getProductType() == 1
                            && StringUtil.isStringNotEmpty(warehouseDropDown.getText())
                            && !isShare && UserLoginInfo.getInstances().getIsSysBranch()){
                        if(!branchId.equals(intentBranchId)){//如果客户不在当前机构
                            clientSpinner.setText("", "");
                        }
                    }
                }else if(json.has("DefaulstClientList")){
                    JSONArray array = json.getJSONArray("DefaulstClientList");
                    if(array.length() > 0){
                        JSONObject item = array.getJSONObject(0);

                        clientSpinner.setText(item.getString("ClientId"), item.getString("ClientName"));
                        commonBusiness.queryIsOverdueByClientName(item.getString("ClientName"));


                        clientLink=BusiUtil.getValue(item,"ClientLink");
                        clientTel=BusiUtil.getValue(item,"ClientTel");
                        receAddress=BusiUtil.getValue(item,"ClientAddress");
                        clientRank = BusiUtil.getValue(item, "ClientRank");
                        clientContactName = BusiUtil.getValue(item,"ClientLink");
                        clientContactTel = BusiUtil.getValue(item,"ClientTel");
                        clientContactAddress = BusiUtil.getValue(item,"ClientAddress");

                        clientLinkView.setText(clientLink);
                        clientTelView.setText(clientTel);
                        clientAddressView.setText(receAddress);
                    }else{
                        clientSpinner.setText("", "");
                    }
                } else {
                    clientSpinner.setText("", "");
                }
            }

            // Known client in a non-order sale: fetch its last sale type.
            if(StringUtil.isStringNotEmpty(clientSpinner.getSelectedId()) && StringUtil.isStringEmpty(saleOrderId)) {
                saleAndStorageBusiness.querySaleTypeByClient(clientSpinner.getSelectedId());
            }
            if(StringUtil.isStringNotEmpty(branchId))
            {
                if(json.has("DefaulstAccountList"))
                {
                    accountArray = json.getJSONArray("DefaulstAccountList");
                    if(accountArray.length() > 0)
                    {
                        accountId = accountArray.getJSONObject(0).getString("AccountId");
                        accountType = accountArray.getJSONObject(0).getString("AccountType");
                        accountDropDown.setText(accountId, accountArray.getJSONObject(0).getString("AccountName"));
                        branchId = accountArray.getJSONObject(0).getString("BranchId");

                        SharedPreferences preferences = getSharedPreferences(APPConstants.SharedPreferences_URL,
                                Activity.MODE_PRIVATE);

                        FormEditText disRate = (FormEditText) findViewById(R.id.discountRate);
                        //从sp里判断按折扣率还是按金额折扣

                        if(preferences.contains(discountPrefKeyBase + discountPrefSuffix + branchId)
                                && !this.getIntent().hasExtra("SaleOrderId"))
                        {
                            isDiscountByRate = preferences.getBoolean(discountPrefKeyBase
                                    + discountPrefSuffix + branchId, true);

                            ImageView saleTypeImg = (ImageView) findViewById(R.id.discount_type_img);
                            if (isDiscountByRate)
                            {
                                saleTypeImg.setImageResource(R.drawable.icon_discount_rate);
                                disRate.setText("100");
                            }
                            else
                            {
                                saleTypeImg.setImageResource(R.drawable.icon_discount_amt);
                                disRate.setText("0.00");
                            }
                        }
                    }
                    else
                    {
                        accountId = "";
                        accountDropDown.setText(accountId, "");
                    }
                }
                else
                {
                    accountId = "";
                    accountDropDown.setText(accountId, "");
                }
            }else
            {
                accountId = "";
                accountDropDown.setText(accountId, "");
            }
        }
        catch (JSONException e1)
        {
            e1.printStackTrace();
        }
    }

    /**
     * 更新折扣率
     */
    private void updateDiscountRate(Map<String,Object> lsdata){
        try{
            if(lsdata.containsKey("DiscountRate")){
                String salePrice = lsdata.get("SalePrice").toString();
                String originalPrice = lsdata.get("RefPrice").toString();

                if(StringUtil.strToDouble(originalPrice) != 0){
                    String discountRate = DoubleUtil.getPriceStr(DoubleUtil.mul(DoubleUtil.div(salePrice,originalPrice),100.00),2);
                    lsdata.put("DiscountRate",discountRate);
                }else{
                    lsdata.put("DiscountRate","100");
                }
            }
        }catch(Exception e){ }
    }
	/*----------------------------系统函数及事件处理函数-------------------------------------*/
	@Override
	protected void onRestart() {
	
		// The first restart after a reset only sets the flag; later restarts redraw the rows.
		if(!isAutoComplete)
		{
			isAutoComplete = true;
		}
		else
		{
			refreshProductView();
		}
		super.onRestart();
	}
	/**
	 * 刷新选择商品view
	 */
	void refreshProductView()
	{
		if(listData.size() > 0) {
			findViewById(R.id.info).setVisibility(View.VISIBLE);
			findViewById(R.id.llBtn).setVisibility(View.VISIBLE);
			findViewById(R.id.selected_product).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_sale_type_edit).setVisibility(View.GONE);
			findViewById(R.id.ll_sale_type_detail).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_client_top).setVisibility(View.VISIBLE);
			findViewById(R.id.warehouse).setVisibility(View.GONE);
			findViewById(R.id.add_product_btn_ll).setVisibility(View.GONE);
			findViewById(R.id.warehouse_line).setVisibility(View.GONE);
			if(!UserLoginInfo.getInstances().getIsOpenMultiWarehouse() && BusiUtil.getProductType() != 2)
			{
				if(StringUtil.isStringNotEmpty(warehouseId))
				{
					((TextView)findViewById(R.id.warehouse_name)).setText(warehouseName);
				}
				else
				{
					// Without a warehouse the name is cleared and a placeholder shown.
					warehouseName = "";
					((TextView)findViewById(R.id.warehouse_name)).setText("无出库仓库");
				}
			}
			else
			{
				((TextView)findViewById(R.id.warehouse_name)).setVisibility(View.GONE);
			}
			if(isRetail) {
				((TextView) findViewById(R.id.sale_type_str_detail)).setText("零售");
			}else{
				((TextView) findViewById(R.id.sale_type_str_detail)).setText("批发");
			}
			if(StringUtil.isStringEmpty(saleOrderId)) {
				((TextView) findViewById(R.id.txt_product_tip)).setText("已选" + listData.size() + "种");
				if (!isBaseDataShown) {
					findViewById(R.id.show_base_data).setVisibility(View.VISIBLE);
					if (warehouseDropDown != null) {
						warehouseDropDown.setFirstLineVisiable(true);
					}
					findViewById(R.id.base_info).setVisibility(View.GONE);
					isBaseDataShown = true;
				}

			}
			// Keeps the keyboard hidden when the screen returns.
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			calculateMoney();
			findViewById(R.id.has_product_line).setVisibility(View.VISIBLE);
			branchDropDown.setOnClickListener(null);
			branchDropDown.setArrawVisible(false);
		}
		else
		{
			findViewById(R.id.info).setVisibility(View.GONE);
			findViewById(R.id.llBtn).setVisibility(View.GONE);
			findViewById(R.id.selected_product).setVisibility(View.GONE);
			findViewById(R.id.ll_sale_type_edit).setVisibility(View.GONE);
			findViewById(R.id.ll_sale_type_detail).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_client_top).setVisibility(View.VISIBLE);
			findViewById(R.id.warehouse).setVisibility(View.GONE);
			findViewById(R.id.add_product_btn_ll).setVisibility(View.VISIBLE);
			findViewById(R.id.warehouse_line).setVisibility(View.GONE);
			if(!UserLoginInfo.getInstances().getIsOpenMultiWarehouse() && BusiUtil.getProductType() != 2)
			{
				((TextView)findViewById(R.id.warehouse_name)).setText(warehouseName);
			}
			else
			{
				((TextView)findViewById(R.id.warehouse_name)).setVisibility(View.GONE);
			}
			if(isRetail) {
				((TextView) findViewById(R.id.sale_type_str_detail)).setText("零售");
			}else{
				((TextView) findViewById(R.id.sale_type_str_detail)).setText("批发");
			}
			if(StringUtil.isStringEmpty(saleOrderId) && ! isBaseDataShown) {
				findViewById(R.id.show_base_data).setVisibility(View.VISIBLE);
				if (warehouseDropDown != null) {
					warehouseDropDown.setFirstLineVisiable(true);
				}
				findViewById(R.id.base_info).setVisibility(View.GONE);
				isBaseDataShown = true;
			}
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

			findViewById(R.id.has_product_line).setVisibility(View.VISIBLE);
			branchDropDown.setOnClickListener(null);
			branchDropDown.setArrawVisible(false);

		}
		// The stop/delete warnings only apply to a bill loaded from saleId or saleOrderId. The flags
		// are cleared after the toast, so each warning shows once per load.
		if(StringUtil.isStringNotEmpty(saleId) || StringUtil.isStringNotEmpty(saleOrderId))//判断是否有已删除或已停用的商品或包装单位
		{
			if(hasStopProduct || hasDeletedProduct)
			{
				if(hasStopPackage) {
					AndroidUtil.showToastMessage(baseContext, getString(R.string.filter_stop_product_tip), Toast.LENGTH_LONG);
				}
				else {
					AndroidUtil.showToastMessage(baseContext, getString(R.string.filter_stop_product_tip1), Toast.LENGTH_LONG);
				}
			}
			else
			{
				if(hasStopPackage)
				{
					if(BusiUtil.getProductType() == 51)
						AndroidUtil.showToastMessage(SaleAddActivity.this, getString(R.string.filter_stop_pt_tip_for_order), Toast.LENGTH_LONG);
					else
						AndroidUtil.showToastMessage(SaleAddActivity.this, getString(R.string.filter_stop_pt_tip), Toast.LENGTH_LONG);
				}
			}
			hasStopProduct = false;
			hasDeletedProduct = false;
			hasStopPackage = false;
		}
	}
	/**
	 * 添加销售的商品或套件到集合
	 * @param productData 商品
	 * @param count 销售数量
	 * @param price 销售单价
	 * @param priceType 价格类型
	 */

	private void addProductData(JSONObject productData,double count,String price,double taxAmt,String priceType)
	{
		if(listData==null)
		{
			listData = new ArrayList<Map<String,Object>>();
		}
		JSONArray snList;
		try
		{
			if(StringUtil.isStringEmpty(price))
			{
				price = "0.00";
			}
			String productId = productData.getString("ProductId");
			String productUnit = productData.getString("UnitId");
			if("0".equals(BusiUtil.getValue(productData,"IsMain")))
				productUnit = productData.getString("curUnitId");
			// Rows merge only when product, unit and price all match. The lookup uses the
			// pricing unit: curUnitId when IsMain is "0", UnitId otherwise.
			int find = findListDataIndex(productId, productUnit, price);
			if(find != -1)
			{
				Map<String,Object> temp = listData.get(find);
				count = StringUtil.add(StringUtil.strToDouble(temp.get("SaleCount").toString()),count);
				temp.put("SaleCount", StringUtil.doubleToStringForCount(count, UserLoginInfo.getInstances().getCountDecimalDigits()));
				double tempSaleAmt =StringUtil.mul(count,StringUtil.strToDouble(price));
				taxRateStr = defaultSaleTaxRate;
				double tempTaxAmt = StringUtil.mul(tempSaleAmt,StringUtil.div(StringUtil.strToDouble(taxRateStr),100.0));
				billNo = StringUtil.parseMoneyEdit(""+tempTaxAmt, BaseActivity.MoneyDecimalDigits);
				temp.put("TaxAmt",billNo);
				afterTaxAmtStr = StringUtil.parseMoneyEdit(""+(tempTaxAmt+tempSaleAmt), BaseActivity.MoneyDecimalDigits);
				temp.put("AfterTaxAmt",afterTaxAmtStr);
				temp.put("SaleAmt", StringUtil.parseMoneyEdit(tempSaleAmt + "", BaseActivity.MoneyDecimalDigits));

				// Serials merge only when the row already has an SNList, and are also recorded in
				// allSnMap.
				if(temp.get("SNManage").toString().equals("1")&& temp.containsKey("SNList"))//只要是同一行的商品就把所有扫码的串号放到一起
				{
					snList = productData.getJSONArray("SNList");
					JSONArray snList2 = (JSONArray)temp.get("SNList");
					for(int k=0;k<snList.length();k++)
					{
						snList2.put(snList.get(k));
					}
					putSnList(snList, productId);
				}
			}
			else
			{
				Map<String,Object> map = new HashMap<String, Object>();

				double tempSaleAmt = StringUtil.mul(count, StringUtil.strToDouble(price));
				String snManage = productData.getInt("SNManage")+"";

				String productCode = productData.getString("ProductCode");
				String productName = productData.getString("ProductName");
				String lowSalePrice = productData.getString("LowerPrice");
				double lowSalePriceInt = StringUtil.strToDouble(lowSalePrice);
				String pfPrice = productData.getString("PFPrice");
				String productForm = productData.getString("ProductForm");
				String specialPrice = BusiUtil.getValue(productData, "SpecialPrice");
				String barCode, productUnitName, unitRatio;
                // IsMain "0" means the chosen unit is not the main one, so the cur* fields
                // describe it.
                if("0".equals(BusiUtil.getValue(productData,"IsMain")))
				{
					barCode = productData.getString("curBarCode");//当前计价单位条形码
					productUnitName = productData.getString("curUnitName");//当前计价单位名称
					unitRatio = productData.getString("curUnitRatio");//当前计价单位比率
					productUnit = productData.getString("curUnitId");
				}
				else
				{
					barCode = productData.getString("BarCode");
					productUnitName = productData.getString("UnitName");
					unitRatio = productData.getString("UnitRatio");
				}
				//销售单价为空时将价格设置为默认值
				if(StringUtil.isStringEmpty(price))
				{
					price = "0.00";
				}

				String isDecimal = productData.getString("IsDecimal");
				String contactId = UserLoginInfo.getInstances().getContactId();
				String sobId = UserLoginInfo.getInstances().getSobId();
				String curStoreCount = productData.getString("CurStoreCount");
				double priceTep = StringUtil.strToDouble(price);
				taxRateStr = defaultSaleTaxRate;
				// Tax = rate × amount / 100, e.g. 13 × 40 / 100 = 5.2, then formatted.
				double tempTaxAmt = (StringUtil.strToDouble(taxRateStr)*tempSaleAmt)/100;
				billNo = StringUtil.parseMoneyEdit(tempTaxAmt+"", BaseActivity.MoneyDecimalDigits);
				afterTaxAmtStr = StringUtil.parseMoneyEdit(tempTaxAmt+tempSaleAmt+"", BaseActivity.MoneyDecimalDigits);
				map.put("SNManage", snManage+"");
				map.put("TaxRate",taxRateStr);
				map.put("TaxAmt",billNo);
				map.put("AfterTaxAmt",afterTaxAmtStr);
				map.put("ProductCode", productCode);
				map.put("ProductUnit", productUnit);
				map.put("BarCode", barCode);
				map.put("PFPrice",pfPrice);
				map.put("ProductName", productName);
				if(StringUtil.isStringNotEmpty(priceType)) {
					map.put("PriceType", priceType);
				}
				map.put("ProductForm", productForm);
				map.put("ProductUnitName", productUnitName);
				map.put("UnitRatio", unitRatio);
				map.put("ProductId", productId);
				map.put("SaleAmt", StringUtil.parseMoneyEdit(tempSaleAmt + "", BaseActivity.MoneyDecimalDigits));
				map.put("SalePrice", StringUtil.parseMoneyEdit(price, BaseActivity.MoneyDecimalDigits));
				map.put("SaleCount", StringUtil.doubleToStringForCount(count, UserLoginInfo.getInstances().getCountDecimalDigits()));
				map.put("ContactId", contactId);
				map.put("IsDecimal", isDecimal);
				map.put("CurStoreCount", curStoreCount);
				map.put("LowSalePrice",lowSalePrice);
				if(StringUtil.isStringNotEmpty(specialPrice))
					map.put("SpecialPrice", specialPrice);
				// DiscountRate compares the price with the retail LSPrice or the wholesale
				// NormalPFPrice.
				if(isComputeDiscount)
				{
					String refPrice;
					//计算零售折扣和批发折扣
					if(isRetail)
					{
						refPrice = productData.getString("LSPrice");
						String retailDiscountRate = ProductUtils.computeDiscountRate(refPrice, price);
						map.put("DiscountRate", retailDiscountRate);
					}
					else
					{
						refPrice = productData.getString("NormalPFPrice");
						String normalDiscountRate = ProductUtils.computeDiscountRate(refPrice, price);
						map.put("DiscountRate", normalDiscountRate);
					}
				}
				// SN-managed products carry their serials, also recorded in allSnMap.
				if(productData.has("SNList"))//分辨是否需要串号
				{
					map.put("SNList", productData.getJSONArray("SNList"));
					putSnList(productData.getJSONArray("SNList"),productId);
				}
				map.put("SOBId", sobId);
				if(isRetail)
					map.put("RefPrice", productData.getString("LSPrice"));
				else
					map.put("RefPrice", productData.getString("NormalPFPrice"));
				// A price below LowerPrice only shows a toast; the row is still added.
				if(isCheckSalePrice == 1 && priceTep < lowSalePriceInt)
					AndroidUtil.showToastMessage(baseContext,getString(R.string.sale_price_too_low),Toast.LENGTH_LONG);
				listData.add(map);
			}
		}
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
	}
	/**
	 * 合计税额
	 */
	void refreshRateAmt()
	{
		if(1 == isOpenSaleTaxRate)
		{
			double rateAmt = 0.0;
			String discountRate = ((FormEditText)findViewById(R.id.discountRate)).getText().toString();
			int size = listData.size();
			for (int i = 0; i < size; i++)
			{
				Map<String, Object> temp = listData.get(i);
				String saleAmtStr = StringUtil.objectToDoubleString(temp.get(SaleModifyDataAdapter.PARAM_SaleAmt));
				String taxRate = StringUtil.objectToDoubleString(temp.get(SaleModifyDataAdapter.PARAM_TaxRate));
				double saleAmt = StringUtil.strToDouble(saleAmtStr);
				double taxAmt = StringUtil.strToDouble(taxRate) * saleAmt / 100.0;
				if(isDiscountByRate)
				{
					rateAmt = StringUtil.isInputNumberAllowZero(discountRate) ? taxAmt * StringUtil.strToDouble(discountRate).doubleValue() / 100.0 + rateAmt
							: taxAmt + rateAmt;
				}
				else if(StringUtil.isInputNumberAllowZero(discountRate))
				{
					//按金额折扣时，税额按折扣后金额比例计算
					double totalSaleAmt = StringUtil.strToDouble(saleTotalAmt);
					if(totalSaleAmt != 0.0)
					{
						rateAmt = taxAmt * ((totalSaleAmt - StringUtil.strToDouble(discountRate)) / totalSaleAmt) + rateAmt;
					}
				}
				else if(StringUtil.strToDouble(saleTotalAmt).doubleValue() != 0.0)
				{
					rateAmt = taxAmt + rateAmt;
				}
			}
			findViewById(R.id.rateAmt).setVisibility(View.VISIBLE);
			findViewById(R.id.rateAmt_line).setVisibility(View.VISIBLE);
			((FormEditText)findViewById(R.id.rateAmt)).setText(StringUtil.parseMoneyEdit("" + rateAmt, BaseActivity.MoneyDecimalDigits));
		}
		else
		{
			findViewById(R.id.rateAmt).setVisibility(View.GONE);
			findViewById(R.id.rateAmt_line).setVisibility(View.GONE);
		}
	}
	public void calculateMoney()
	{
		Double saleAmt = 0.0;
		// totalProductCount holds the total item count, not a cost. It is reset here because the loop
		// adds into the field.
		totalProductCount = 0.00;
		Double afterTaxAmt = 0.00;
		for (int i = 0; i < listData.size(); i++)
		{
			Map<String, Object> temp = listData.get(i);
			String ss= String.valueOf(temp.get(SaleModifyDataAdapter.PARAM_SaleAmt));
			String taxRate = String.valueOf(temp.get(SaleModifyDataAdapter.PARAM_TaxRate));
			double sj = StringUtil.strToDouble(temp.get(SaleModifyDataAdapter.PARAM_SaleCount).toString());
			afterTaxAmt = afterTaxAmt + (StringUtil.strToDouble(ss)+(StringUtil.strToDouble(ss)*StringUtil.strToDouble(taxRate))/100.0);
			saleAmt = StringUtil.strToDouble(ss) + saleAmt;
			totalProductCount = DoubleUtil.add(totalProductCount,sj);
		}
		((TextView)findViewById(R.id.total_product_count)).setText("共"+StringUtil.formatCount(totalProductCount,
		UserLoginInfo.getInstances().getCountDecimalDigits())+"件");
		// afterTaxTotalAmt keeps the after-tax total and saleTotalAmt the pre-tax total. refreshRateAmt and
		// calculateShouldPay both read these, so they must be set first.
		afterTaxTotalAmt = StringUtil.parseMoneyEdit(afterTaxAmt+"", BaseActivity.MoneyDecimalDigits);
		saleTotalAmt = saleAmt+"";
		saleTotalAmt = StringUtil.parseMoneyEdit(saleTotalAmt, BaseActivity.MoneyDecimalDigits);
		((TextView)findViewById(R.id.saleAmt)).setText(StringUtil.parseMoneyView(saleTotalAmt, BaseActivity.MoneyDecimalDigits));
		//如果打开了税率，要合计税额
		refreshRateAmt();
		calculate();
		((FormEditText)findViewById(R.id.discountRate)).setText(((FormEditText)findViewById(R.id.discountRate)).getText());
	}
	/**
	 * 根据折扣和销售金额，计算应收总额
	 */
	public void calculate()
	{
		calculateShouldPay();
		refreshPayAmt();
	}
	/**
	 * 根据折扣和销售金额，计算应收总额
	 */
	private void calculateShouldPay() {
		double payAmt;
		String discountRate = ((FormEditText) findViewById(R.id.discountRate)).getText();
		//按折扣率折扣  应收=总金额*折扣率
		if (isDiscountByRate) {
			payAmt = StringUtil.strToDouble(discountRate) * StringUtil.strToDouble(afterTaxTotalAmt) / 100;
		} else//按金额折扣  应收=总金额*（1-折扣金额/销售金额）
		{
			double discount;
			if (StringUtil.strToDouble(saleTotalAmt) != 0) {
				//跳过第一次折扣金额改变的反推过程
				if (!isAllowPrice && !isDiscountEditing) {
					isAllowPrice = true;
				} else if (isBackCalculated && !isDiscountEditing) {
					int sumFlag = 0;//记录总数量
					double sumDiscount = 0d;//记录总优惠金额
					boolean isDiff = false;//是否有数量有变动
					for (Map<String, Object> product : listData) {
						double nowCount = Double.parseDouble(product.get("SaleCount").toString());
						sumFlag += nowCount;
						double originalCount = (double) product.get("OriginalCount");
						if (nowCount != originalCount) {
							isDiff = true;
							//当前商品数量 < 原商品数量时，按当前数量与原未退货数量中较小的计算优惠金额
							if (nowCount < originalCount) {
								double originalNoReturnCount = (double) product.get("OriginalNoReturnCount");
								sumDiscount = StringUtil.add(sumDiscount, StringUtil.mul((double)product.get("SingleDisAmt"), Math.min(nowCount, originalNoReturnCount)));
							} else {
								sumDiscount = StringUtil.add(sumDiscount, (double) product.get("DisAmt"));
							}
						} else {
							sumDiscount = StringUtil.add(sumDiscount, (double) product.get("DisAmt"));
						}
					}
					//反推后的优惠金额应小于总优惠金额
					sumDiscount = Math.min(isDiff || originalProductCount != sumFlag ? sumDiscount : discountAmt, discountAmt);
					discountRate = DoubleUtil.getPriceStr(sumDiscount, UserLoginInfo.getInstances().getPriceDecimalDigits());
					isAllowDiscount = false;
					((FormEditText) findViewById(R.id.discountRate)).setText(discountRate);
					isAllowDiscount = true;
				}
				discount = StringUtil.div(StringUtil.sub(StringUtil.strToDouble(saleTotalAmt), StringUtil.strToDouble(discountRate)), StringUtil.strToDouble(saleTotalAmt));
			} else {
				discount = 1;
			}

			// A factor outside 0 to 1, from a discount above the total or below zero, resets the
			// field to 0.00 and uses 1.
			if (discount > 1 || discount < 0) {
				((FormEditText) findViewById(R.id.discountRate)).setText("0.00");
				showToastMessage(getString(R.string.discount_too_larger));
				discount = 1;
			}
			payAmt = StringUtil.mul(StringUtil.strToDouble(afterTaxTotalAmt), discount);
		}
		//有其他费用时 将其他费用算到应收中
		String amtNew = StringUtil.parseMoneyEdit("" + (payAmt + StringUtil.strToDouble(otherAmtInput.getText())), BaseActivity.MoneyDecimalDigits);
		// Odd handling splits the amount into the shown payable and the erased fraction.
		if(UserLoginInfo.getInstances().getOddProcess() !=0){//开启了抹零
			String[] aa = splitByOddProcess(amtNew);
			((TextView)findViewById(R.id.fet_fraction_amt)).setText(aa[1]);
			findViewById(R.id.ll_fet_fraction_amt).setVisibility(View.VISIBLE);
			((FormEditText)findViewById(R.id.txt_shouldPayAmt)).setText(aa[0]);
			totalAmountInput.setText(aa[0]);
			totalAmountInput.setIntBold();
		} else {
			totalAmountInput.setText(amtNew);
			totalAmountInput.setIntBold();
			((FormEditText) findViewById(R.id.txt_shouldPayAmt)).setText(amtNew);
		}
	}
	private void refreshPayAmt()
	{
		String payAmt = totalAmountInput.getText();
		//需要抵扣预收款
		if(restDeposit > 0)
		{
			double deposit = StringUtil.strToDouble(payAmt) - restDeposit;
			if(deposit >= 0 || StringUtil.strToDouble(payAmt) < 0)
			{
				payAmt = StringUtil.parseMoneyEdit(StringUtil.doubleToString(deposit),BaseActivity.MoneyDecimalDigits);
				((FormEditText) findViewById(R.id.fet_deductDeposit)).setText(StringUtil.parseMoneyEdit(StringUtil.doubleToString(restDeposit),BaseActivity.MoneyDecimalDigits));
			} else {
				((FormEditText) findViewById(R.id.fet_deductDeposit)).setText(payAmt);
				payAmt = StringUtil.parseMoneyEdit("0",BaseActivity.MoneyDecimalDigits);
			}
		}
		if(accountType != null && ("1".equals(accountType) || "2".equals(accountType)))
		{
			actualAmtEdit.setText(payAmt);
			actualAmtEdit.setState(false,true);
		}
		else {
			if(!isPayAmtEdited)
			{
				if(autoCompleteReceAmt)
				{
					actualAmtEdit.setText(payAmt);//实际收款跟应收总额保持一致
				}
				else
				{
					actualAmtEdit.setText("");
				}
			}
			else {
				actualAmtEdit.setText(actualAmtEdit.getText());
			}
			actualAmtEdit.setState(true,true);
		}
		payAmt = actualAmtEdit.getText();
	}

    private String fixedValue;
    private FormEditText formEdit;
    private DropDownView dropDownView;
    private JSONArray detailArray;

    private String branchupString;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == event.KEYCODE_BACK) {
            if (paymentPopup != null && paymentPopup.isShowing()) {
                setBackgroundAlpha(1f);
                paymentPopup.dismiss();
            } else if (isPaying) {
                confirm("尚未获取到支付状态，返回后您可在销售历史中查询。确定返回？",
                        this::onBackConfirm);
            } else {
                confirmExit(false);
            }

            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    final void onBackConfirm(DialogInterface dialog, int which) {
        finish();
    }

    void confirmExit( final boolean isToAddSaleOrder) {
        // With no rows there is nothing to lose, so the activity exits without asking. The prompt
        // text depends on whether saleOrderId is set.
        if (listData.size() > 0) {
            // Continue keeps editing; confirm exits through onExitConfirm.
            Dialog msDialog = AndroidUtil.initSureDialog(
                    0,
                    this,
                    StringUtil.isStringEmpty(saleOrderId) ? getString(R.string.no_save_sale_tip) :
                            getString(R.string.no_save_order_sale_tip)
                    , "继续结算"
                    , "确认退出"
                    , SaleAddActivity::dismissDialog
                    , (dialog, which) -> onExitConfirm(isToAddSaleOrder, dialog, which)
                    , false
            );
            msDialog.show();
        } else {
            finish();
            listData.clear();
        }
    }

    static final void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Either opens the sale list, which clears rows, or clears rows and the serial map, closes,
     * and asks lists to reload.
     */
    final void onExitConfirm(boolean isToAddSaleOrder, DialogInterface dialog, int which) {
        if (isToAddSaleOrder) {
            openSaleList();
        } else {
            listData.clear();
            allSnMap = null;
            finish();
            BaseListActivity.isRunReloadOnce = true;
        }
    }

    // 校验是否已选择出库仓库
    private boolean checkWarehouse() {
        boolean isOk = true;
        if (!StringUtil.isStringNotEmpty(warehouseId)) {
            if (StringUtil.isStringEmpty(warehouseId)) {
                if (!UserLoginInfo.getInstances().getIsOpenMultiWarehouse()) {
                    if (2 != BusiUtil.getProductType()) {
                        Toast toast = Toast.makeText(baseAct,
                                getString(R.string.select_warehouse_tip), Toast.LENGTH_LONG);
                        toast.show();
                        isOk = false;
                    } else {
                        warehouseId = UserLoginInfo.getInstances().getDefaultWarehouseId();
                    }
                }
            } else {
                isOk = false;
            }
        }
        return isOk;
    }

    /**
     * Reprices plain rows after a type change in order mode; package rows are skipped. Priority:
     * SpecialPrice (type 7), NearPrice (3), the rank's PFPrice1 to PFPrice3 (99), then retail
     * ProductSalePrice or RefPrice (1), or wholesale PFPrice or RefPrice (2). Example: 4 at 25
     * with 13% gives 100, 13 and 113.
     */
    private void recalculatePrices() {
        if (listData != null && listData.size() > 0) {
            for (int i = 0, len = listData.size(); i < len; i++) {
                Map<String, Object> obj = listData.get(i);
                if (obj.containsKey("PTId")
                        && StringUtil
                        .isStringNotEmpty(obj.get("PTId").toString())) {
                    continue;
                }

                double saleCount = StringUtil.strToDouble(BusiUtil.getValueFromMap(obj, "SaleCount"));
                double salePrice = 0;
                double saleAmt = 0;
                double taxAmt = 0;
                double afterTaxAmt = 0;
                int priceType = 0;
                String ProductSalePrice = "";
                if (obj.containsKey("SpecialPrice")) {
                    salePrice = StringUtil.strToDouble(BusiUtil.getValueFromMap(obj, "SpecialPrice"));
                    priceType = 7;
                } else if (obj.containsKey("NearPrice")) {
                    salePrice = StringUtil.strToDouble(BusiUtil.getValueFromMap(obj, "NearPrice"));
                    priceType = 3;
                } else if (clientRank.equals("1") && obj.containsKey("PFPrice1") && StringUtil.isStringNotEmpty(BusiUtil.getValueFromMap(obj, "PFPrice1"))) {
                    salePrice = StringUtil.strToDouble(BusiUtil.getValueFromMap(obj, "PFPrice1"));
                    priceType = 99;
                } else if (clientRank.equals("2") && obj.containsKey("PFPrice2") && StringUtil.isStringNotEmpty(BusiUtil.getValueFromMap(obj, "PFPrice2"))) {
                    salePrice = StringUtil.strToDouble(BusiUtil.getValueFromMap(obj, "PFPrice2"));
                    priceType = 99;
                } else if (clientRank.equals("3") && obj.containsKey("PFPrice3") && StringUtil.isStringNotEmpty(BusiUtil.getValueFromMap(obj, "PFPrice3"))) {
                    salePrice = StringUtil.strToDouble(BusiUtil.getValueFromMap(obj, "PFPrice3"));
                    priceType = 99;
                } else if (isRetail) {
                    if (obj.containsKey("ProductSalePrice")) {
                        salePrice = StringUtil.strToDouble(BusiUtil.getValueFromMap(obj, "ProductSalePrice"));
                    } else {
                        salePrice = StringUtil.strToDouble(BusiUtil.getValueFromMap(obj, "RefPrice"));
                    }
                    priceType = 1;
                } else {
                    if (obj.containsKey("PFPrice")) {
                        salePrice = StringUtil.strToDouble(BusiUtil.getValueFromMap(obj, "PFPrice"));
                    } else {
                        salePrice = StringUtil.strToDouble(BusiUtil.getValueFromMap(obj, "RefPrice"));
                    }
                    priceType = 2;
                }

                // RefPrice becomes this type's list price, the basis of DiscountRate.
                if (isRetail)// 按零售销售
                    ProductSalePrice = BusiUtil.getValueFromMap(obj,
                            "ProductSalePrice");
                else
                    ProductSalePrice = BusiUtil.getValueFromMap(obj,
                            "PFPrice");

                saleAmt = StringUtil.mul(saleCount, salePrice);
                taxAmt = StringUtil.mul(saleAmt,
                        StringUtil.div(StringUtil.strToDouble(
                                BusiUtil.getValueFromMap(
                                        obj,
                                        "TaxRate")),
                                100));
                afterTaxAmt = StringUtil
                        .add(saleAmt,
                                taxAmt);
                //销售价格类型
                obj.put("PriceType", priceType + "");

                if (isComputeDiscount) {
                    // A zero list price gives DiscountRate 100.00.
                    if (StringUtil.strToDouble(ProductSalePrice) == 0) {
                        obj.put("DiscountRate", "100.00");
                    } else {
                        obj.put(
                                "DiscountRate",
                                DoubleUtil
                                        .getPriceStr(
                                                DoubleUtil
                                                        .mul(DoubleUtil
                                                                .div(salePrice,
                                                                        StringUtil
                                                                                .strToDouble(ProductSalePrice)),
                                                                100), 2));
                    }
                }
                obj.put("SalePrice", salePrice + "");
                obj.put("RefPrice", ProductSalePrice + "");
                obj.put("SaleAmt", saleAmt + "");
                obj.put("TaxAmt", taxAmt + "");
                obj.put("AfterTaxAmt", afterTaxAmt + "");
            }
        }
    }

    /**
     * Expands base info read-only: the warehouse picker is disabled and the bill number locked.
     */
    private void resetBaseInfoView() {
        findViewById(R.id.show_base_data).setVisibility(View.GONE);
        warehouseDropDown.setDisable(false);
        warehouseDropDown.setClickable(false);
        baseInfoEdit.setState(false, false);
        baseInfoEdit.setVisibility(View.VISIBLE);
        findViewById(R.id.base_info).setVisibility(View.VISIBLE);
    }

    /**
     * Checks the typed client on the server before product selection (1), scanning (2) or
     * repricing (3). An unknown client goes on as new. A known client fills contact fields and
     * goes on only if it fits this branch and its linked user is the current one, or the user may
     * see other clients.
     */
    private void queryClientAndContinue(String clientName, final int operate) {
        clientBusiUserUtil.queryClientInfoByName(clientName, (data) -> {
            if (!data.getJSONObject("Data").getBoolean("ClientIsExist")) {
                continueAfterClientCheck(operate);
                clientBusiUserUtil.reset();
            } else {
                JSONObject jsonObj = data.getJSONObject("Data");
                clientBusiUserUtil.setData(jsonObj);
                fillClientInfo(jsonObj);
                if (!clientBusiUserUtil.isBranchOK(branchId)) {
                    showToastMessage(getString(R.string.client_repeat_tip));
                } else if (!BusiUtil.getBasePerm(BusiUtil.Perm_LookOtherClient) && clientBusiUserUtil.hasUser() && !clientBusiUserUtil.isNowUser()) {
                    alert(getString(R.string.no_perm_sale_tip));
                    clientBusiUserUtil.reset();
                } else {
                    setDefaultSaleUser();
                    continueAfterClientCheck(operate);
                }
            }

        });

    }

    private void fillClientInfo(JSONObject jsonObject) {
        clientLink = BusiUtil.getValue(jsonObject, "ClientLink");
        clientTel = BusiUtil.getValue(jsonObject, "ClientTel");
        receAddress = BusiUtil.getValue(jsonObject, "ClientAddress");
        clientLinkView.setText(clientLink);
        clientTelView.setText(clientTel);
        clientAddressView.setText(receAddress);
    }

    /**
     * Operate codes: 1 selects products, 2 scans, 3 refreshes type and prices.
     */
    private void next(int operate) {
        //选择商品
        if (operate == 1) {
            launchProductSelect(ProductSelectActivity.class);
        }
        else if (operate == 2) {
            startScan();
        }
        else if (operate == 3) {
            refreshSaleTypeAndPrices();
        }
    }

    /**
     * Pre-save client check. Sales user and client must be set. Unknown clients save as new only
     * with add permission. Known clients must fit the branch; with no linked user or the current
     * one they save. With another linked user and look-other permission, that user's warehouse
     * permission is checked, the user is forced as sales user, and saving goes on.
     */
    private void checkBeforeSave(String clientName) {
        if (StringUtil.isStringEmpty(saleUserView.getText())) {
            showToastMessage("请选择经手人");
            findViewById(R.id.show_base_data).performClick();
            ((ScrollView) findViewById(R.id.scroll_view)).fullScroll(ScrollView.FOCUS_UP);
            return;
        }
        if (StringUtil.isStringEmpty(clientName)) {
            showToastMessage("请选择客户");
            return;
        }
        clientBusiUserUtil.queryClientInfoByName(clientName, (data) -> {
            if (!data.getJSONObject("Data").getBoolean("ClientIsExist")) {
                if(!BusiUtil.getPermByMenuId(functionCode,BusiUtil.PERM_ADD_EDIT)) {
                    alert("对不起，您暂无新增客户的权限");
                }else{
                    clientBusiUserUtil.reset();
                    saveService();
                }

            } else {
                JSONObject jsonObj = data.getJSONObject("Data");
                clientBusiUserUtil.setData(jsonObj);
                if (!clientBusiUserUtil.isBranchOK(branchId)) {
                    showToastMessage(getString(R.string.client_repeat_tip));
                } else if (!clientBusiUserUtil.hasUser()) {
                    clientBusiUserUtil.reset();
                    saveService();
                } else if (clientBusiUserUtil.isNowUser()) {
                    setDefaultSaleUser();
                    saveService();
                } else if (BusiUtil.getBasePerm(BusiUtil.Perm_LookOtherClient)) {
                    AsyncRequestUtil.getInstance(this).request((res) -> {
                        if (UserLoginInfo.getInstances().getIsOpenMultiWarehouse()) {
                            if (!isAllPermitted(res.getJSONArray("Data"))) {
                                // Without warehouse permission the sale stops and the sales user
                                // is reset.
                                alert(String.format("该单经手人已为您更改成【%s】关联的业务员【%s】" +
                                                "，该员工无对应出库仓库权限，不可开单。", clientSpinner.getText(), clientBusiUserUtil.getClientBusiUserName()));
                                setDefaultSaleUser();
                                return;
                            }
                        } else if (!res.getBoolean("Data")) {
                            alert(String.format("该单经手人已为您更改成【%s】关联的业务员【%s】" +
                                    "，该员工无对应出库仓库权限，不可开单。", clientSpinner.getText(), clientBusiUserUtil.getClientBusiUserName()));
                            setDefaultSaleUser();
                            return;
                        }
                        if (clientBusiUserUtil.isSameUser(saleUserView.getSelectValue())) {
                            saveService();
                        } else {
                            setDefaultSaleUser();
                            // The confirm notes the forced user, then saves.
                            confirm(String.format("该单经手人已为您更改成【%s】关联的业务员【%s】，不可更改"
                                    , clientSpinner.getText(), clientBusiUserUtil.getClientBusiUserName())
                                    , this::onSalesmanChangeConfirm);
                        }
                    }, UserLoginInfo.getInstances().getIsOpenMultiWarehouse() ?
                            buildUserWarehouseIdsJson() : buildUserWarehouseJson(), APPUrl.URL_SaleOrder_isUserHasWarehousePerm);
                } else {
                    alert(getString(R.string.no_perm_sale_tip));
                }

            }
        });
    }

    final void onSalesmanChangeConfirm(DialogInterface dialog, int which) {
        saveService();
    }


    /** 输入的客户名不在已加载的客户中时为新客户 */
    boolean isNewCustomer(String clientName) {
        // A name with no id among the loaded clients is treated as new.
        return StringUtil.isStringEmpty(clientSpinner.getClientIdByClientName(clientName, clientBusiUserUtil));
    }

    /**
     * On leaving the client field: sets or clears the linked user and updates the default sales
     * user. With a different linked user, rows and a warehouse, the sales user is cleared if the
     * server denies it.
     */
    private void checkClientUser(String clientName) {
        clientBusiUserUtil.queryClientInfoByName(clientName, (data) -> {
            if (!data.getJSONObject("Data").getBoolean("ClientIsExist")) {
                clientBusiUserUtil.reset();
                setDefaultSaleUser();
            } else {
                JSONObject jsonObj = data.getJSONObject("Data");
                clientBusiUserUtil.setData(jsonObj);
                if (!clientBusiUserUtil.hasUser()) {
                    clientBusiUserUtil.reset();
                }
                setDefaultSaleUser();
                if (clientBusiUserUtil.hasUser()
                        && !clientBusiUserUtil.isNowUser()) {
                    if (listData.size() > 0
                            && StringUtil
                            .isStringNotEmpty(warehouseId)) {
                        AsyncRequestUtil.getInstance(this).request((res) -> {
                            if (!res.getBoolean("Data")) {
                                showToastMessage(getString(R.string.relate_busi_user_tip));
                                saleUserId = "";
                                saleUserView.setText(saleUserId, "");
                            }
                        }, UserLoginInfo.getInstances().getIsOpenMultiWarehouse() ?
                                buildUserWarehouseIdsJson() : buildUserWarehouseJson(), APPUrl.URL_SaleOrder_isUserHasWarehousePerm);
                    }
                }
            }
        });
    }

    /**
     * Request body for one warehouse: the linked user id and warehouseId.
     */
    private JSONObject buildUserWarehouseJson() {
        JSONObject data = new JSONObject();
        try {
            data.put("UserId", clientBusiUserUtil.getClientBusiUserId());
            data.put("WarehouseId", warehouseId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Request body for multi-warehouse: the linked user id and the distinct non-empty row
     * warehouses.
     */
    private JSONObject buildUserWarehouseIdsJson() {
        Set<String> warehouseIdsSet = new HashSet<>();
        for (Map warehouseMap : listData) {
            String warehouseId = warehouseMap.get("WarehouseId").toString();
            if (StringUtil.isStringNotEmpty(warehouseId))
                warehouseIdsSet.add(warehouseId);

        }

        Iterator iterator = warehouseIdsSet.iterator();
        JSONObject data = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            while (iterator.hasNext()) {
                String warehouseId = (String) iterator.next();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("WarehouseId", warehouseId);
                jsonArray.put(jsonObject);
            }
            data.put("UserId", clientBusiUserUtil.getClientBusiUserId());
            data.put("WarehouseIds", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Single-warehouse permission check for the linked user; a denial clears the sales user.
     */
    private void checkWarehousePerm() {
        if (StringUtil.isStringNotEmpty(warehouseId)) {
            AsyncRequestUtil.getInstance(this).request((res) -> {
                if (!res.getBoolean("Data")) {
                    showToastMessage(getString(R.string.relate_busi_user_tip));
                    saleUserId = "";
                    saleUserView.setText(saleUserId, "");
                }
            }, buildUserWarehouseJson(), APPUrl.URL_SaleOrder_isUserHasWarehousePerm);
        }

    }

    /**
     * With a different linked user and a single warehouse, its permission is checked; a denial
     * clears the sales user, but the operation still goes on. Other cases go on directly.
     */
    private void continueAfterClientCheck(final int operate) {
        if (clientBusiUserUtil.hasUser() && !clientBusiUserUtil.isNowUser()) {
            if (UserLoginInfo.getInstances().getIsOpenMultiWarehouse()) {
                next(operate);
                return;
            }
            if (StringUtil.isStringNotEmpty(warehouseId)) {
                JSONObject data = new JSONObject();
                try {
                    data.put("UserId", clientBusiUserUtil.getClientBusiUserId());
                    data.put("WarehouseId", warehouseId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AsyncRequestUtil.getInstance(this).request((res) -> {
                    if (!res.getBoolean("Data")) {
                        showToastMessage(getString(R.string.relate_busi_user_tip));
                        saleUserId = "";
                        saleUserView.setText("");
                        next(operate);
                    } else {
                        next(operate);
                    }

                }, data, APPUrl.URL_SaleOrder_isUserHasWarehousePerm);
            } else
                next(operate);
        } else {
            next(operate);

        }
    }

    /**
     * Opens a product screen with request 44 and the sale context; the type is passed as 0 for
     * retail, 1 for wholesale. Per-product serial state is cleared and the tax rate reset first.
     */
    private void launchProductSelect(Class cls) {
        snJSONArrayPerMerchandise = null;
        taxRateStr = defaultSaleTaxRate;
        ProductSelectLaunchUtil.launchActivityForSale(this, cls, 44,
                isRetail ? 0 : 1, clientSpinner.getText(), clientRank, warehouseName,
                warehouseId, branchName, branchId, UserLoginInfo.getInstances()
                        .getIsAllowNegativeInventory(), isComputeDiscount, isCheckSalePrice == 1, UserLoginInfo.getInstances().getIsOpenMultiWarehouse(),
                beanListJson, originalProductArray, saleOrderId, UserLoginInfo.getInstances().getIsOpenIO(), UserLoginInfo.getInstances().getIsOpenSaleTaxRate(), UserLoginInfo.getInstances().getSaleTaxRate(), isNegativeAllowed);
    }

    /**
     * The remark button offers what is not shown yet: hidden when both remark and image show, the
     * image text when only the remark shows, the remark text when only the image shows, more
     * functions when neither. Type 2 has the remark only.
     */
    private void updateRemarkButton() {
        if (BusiUtil.getProductType() == 2) {
            if (findViewById(R.id.ll_saleRemark).getVisibility() == View.VISIBLE) {
                findViewById(R.id.remark_btn).setVisibility(View.GONE);
                return;
            }
            ((TextView) findViewById(R.id.remark_btn)).setText("整单备注");
            findViewById(R.id.remark_btn).setVisibility(View.VISIBLE);
            return;
        }
        if (findViewById(R.id.ll_saleRemark).getVisibility() == View.VISIBLE && findViewById(R.id.ll_image_remark).getVisibility() == View.VISIBLE) {
            findViewById(R.id.remark_btn).setVisibility(View.GONE);
        } else if (findViewById(R.id.ll_saleRemark).getVisibility() == View.VISIBLE) {
            ((TextView) findViewById(R.id.remark_btn)).setText("图片附件");
            findViewById(R.id.remark_btn).setVisibility(View.VISIBLE);
        } else if (findViewById(R.id.ll_image_remark).getVisibility() == View.VISIBLE) {
            ((TextView) findViewById(R.id.remark_btn)).setText("整单备注");
            findViewById(R.id.remark_btn).setVisibility(View.VISIBLE);
        } else {
            ((TextView) findViewById(R.id.remark_btn)).setText("更多功能");
            findViewById(R.id.remark_btn).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Splits an amount into the kept value and the fraction by OddProcess: 1 and 2 erase odd
     * amounts with one or no decimals, 3 and 4 round to one or no decimals. The fraction is amount
     * minus kept value, so 203.4 kept as 203 leaves 0.4; mode 0 keeps all and gives 0.
     */
    private String[] splitByOddProcess(String productSalePrice) {
        String[] splited = new String[2];
        int oddProcess = UserLoginInfo.getInstances().getOddProcess();
        if (oddProcess == 0) {
            splited[0] = productSalePrice;
            splited[1] = DoubleUtil.getPriceStr(0.00, UserLoginInfo.getInstances().getPriceDecimalDigits());
        } else {
            if (oddProcess == 1) {
                splited[0] = DoubleUtil.getPriceStr(DoubleUtil.eraseOdd(productSalePrice, 1), UserLoginInfo.getInstances().getPriceDecimalDigits());
            } else if (oddProcess == 2) {
                splited[0] = DoubleUtil.getPriceStr(DoubleUtil.eraseOdd(productSalePrice, 0), UserLoginInfo.getInstances().getPriceDecimalDigits());
            } else if (oddProcess == 3) {
                splited[0] = DoubleUtil.getPriceStr(DoubleUtil.round(productSalePrice, 1), UserLoginInfo.getInstances().getPriceDecimalDigits());
            } else if (oddProcess == 4) {
                splited[0] = DoubleUtil.getPriceStr(DoubleUtil.round(productSalePrice, 0), UserLoginInfo.getInstances().getPriceDecimalDigits());
            }
            splited[1] = DoubleUtil.getPriceStr(DoubleUtil.sub(productSalePrice, splited[0]), UserLoginInfo.getInstances().getPriceDecimalDigits());
        }
        return splited;
    }
    /**
     * Cached warehouse list for the picker; setBranch empties it.
     */
    private JSONObject paidJson = new JSONObject();
    
    
	@Instrumented
    @Override
    public void onClick(View v) {
		VdsAgent.onClick(this, v);
		switch (v.getId()) {
		case R.id.add_product://添加商品
			addProduct();
			break;
		case R.id.product_model_btn://多选型号
			if(checkWarehouse())
			{
				Intent intent = new Intent();
				intent.putExtra("Type", "1");
				// OweState passes the negative-stock setting on.
				intent.putExtra("OweState",negativeInventoryConfig);
				intent.putExtra("WarehouseId", warehouseId);
				intent.putExtra("IsSaleType", isRetail);
				intent.setAction(WiseActions.MerchandiseModelSelectList_Action);
				startActivityForResult(intent, 1000); 
			}
			break;
		case R.id.code_btn:
			saveOrder();
			break;
		case R.id.account:// 收款账户
			// The first open queries accounts and opens the dialog from the reply; later opens use
			// the cache.
			if(accountList.length() == 0){
				AccountRepository.queryAccountDropDownList(
						result -> {
							accountList = result;
							if(accountList.getJSONArray("Data").length() == 0){
								AndroidUtil.showToast("您无可选的结算账户");
							}else{
								commonSelectDialog = new CommonSelectDialog(this,1,1,branchId,result);
								commonSelectDialog.setSelectId(accountId);
								commonSelectDialog.show();
							} 
						},branchId,1, Integer.MAX_VALUE,!isPayEnded,false,false);
				break;
			}
			
			try {
				if(accountList.getJSONArray("Data").length() == 0){
					AndroidUtil.showToast("您无可选的结算账户");
					break;
				}
				
				commonSelectDialog = new CommonSelectDialog(this,1,1,branchId,accountList);
				commonSelectDialog.setSelectId(accountId);
				commonSelectDialog.show();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case R.id.branch:
			if(branchList.length() == 0){
				BranchRepository.queryBranchList(
						result -> {
							branchList = result;
							commonSelectDialog = new CommonSelectDialog(this, 1, 3, branchId, result);
							commonSelectDialog.setSelectId(branchId);
							commonSelectDialog.show();
						});
				break;
			}
			
			commonSelectDialog = new CommonSelectDialog(this, 1, 3, branchId, branchList);
			commonSelectDialog.setSelectId(branchId);
			commonSelectDialog.show();
			break;
		case R.id.main_send_ll:
			showSendInfoDialog();
			break;
		case R.id.warehouse://仓库
			isAutoComplete = false;
			// Type 1 queries warehouses on every open; others query only while the cache is empty.
			if(paidJson.length() == 0 || BusiUtil.getProductType() == 1){
				WarehouseRepository.queryWareHouseDropDownList(
						result -> {
							paidJson = result;
							if(paidJson.getJSONArray("Data").length() == 0){
								AndroidUtil.showToast("您无可选的仓库");
							}else{
								commonSelectDialog = new CommonSelectDialog(this,1,2,branchId,result);
								commonSelectDialog.setSelectId(warehouseId);
								commonSelectDialog.show();
							} 
						},
						branchId,
						1, 
						Integer.MAX_VALUE,
						UserLoginInfo.getInstances().getUserId(),
						"0","1");
				break;
			}
			
			try {
				if(paidJson.getJSONArray("Data").length() == 0){
					AndroidUtil.showToast("您无可选的仓库");
					break;
				}
				
				commonSelectDialog = new CommonSelectDialog(this,1,2,branchId,paidJson);
				commonSelectDialog.setSelectId(warehouseId);
				commonSelectDialog.show();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case R.id.more_btn:
			Button btn = (Button)findViewById(R.id.more_btn);
			LinearLayout layout = (LinearLayout)findViewById(R.id.more_info);
			layout.setVisibility(View.VISIBLE);
			btn.setVisibility(View.GONE);
			break;
		case R.id.show_base_data:
			resetBaseInfoView();
			break;
        case R.id.selected_product:
            if (checkWarehouse())
                launchProductSelect(ProductSelectedListActivity.class);
            break;
		case R.id.remark_btn:
			// The menu follows the button's current label, which updateRemarkButton sets.
			String remarkBtnText = ((TextView)findViewById(R.id.remark_btn)).getText().toString();
			if(remarkBtnText.equals("更多功能"))
			{
				ArrayList<String> moreDatas = new ArrayList<String>();
				moreDatas.add("上传纸质附件");
				moreDatas.add("整单备注");
				
				View.OnClickListener moreClickListeners[] = new View.OnClickListener[]{
						this::selectUploadAttachment, this::selectWholeRemark, null};
				contextPad = new DialogShowContextPad(SaleAddActivity.this,"",moreDatas, moreClickListeners);
				contextPad.show();
			}
			else if(remarkBtnText.equals("图片附件"))
            {
            	if(!BusiUtil.isOnlinePattern()){
                    AndroidUtil.showToastMessage(SaleAddActivity.this,getString(R.string.notOnline_pattern),0);
                    break;
                }
                
                showContextPad(0);
            }
			else
			{
				EditSendDialog dialog = new EditSendDialog(SaleAddActivity.this,true);
				dialog.getBtn_cancel_remark().setOnClickListener(v1 -> cancelRemark(dialog, v1));
				dialog.getBtn_save_remark().setOnClickListener(v1 -> saveRemark(dialog, v1));
				dialog.show();
			}
			break;
		case R.id.saleUser: // 经手人
			// With a linked user the picker does not open; an empty sales user triggers a
			// permission check for the linked user.
			if (clientBusiUserUtil.hasUser()) {
				if (StringUtil.isStringEmpty(saleUserId)) {
					checkUserWarehousePerm();
				}
				break;
			}
			Intent intent = new Intent();
			intent.putExtra("SelectedId", saleUserView.getSelectValue());
			intent.putExtra("ActionType", "3");
			intent.putExtra("SelectType", "1");
			intent.putExtra("BranchId",branchId);
			// Multi-warehouse passes every row warehouse, so only users allowed for all are
			// listed.
			intent.putExtra("WarehouseId",UserLoginInfo.getInstances().getIsOpenMultiWarehouse()
                    ?getWarehouseIds():warehouseId);
			intent.putExtra("IsEmployee", isEmployee);
			intent.putExtra("VerifyWarehousePerm", saleUserView.getVerifyWarehousePerm());
			intent.putExtra("ClassType", WiseActions.SaleAdd_Action);
			intent.putExtra("ShowLookOther", true);
			if(2==BusiUtil.getProductType()){
				intent.setAction(WiseActions.CommonHasHeadSelect_Action);
			}else{
				intent.setAction(WiseActions.SelectOperaterList_Action);
			}
			startActivityForResult(intent, 3);
			isAutoComplete = false;
			break;
		case R.id.ll_sale_type:
			// The sale type is locked once products are added, unless saleOrderId is set. In that
			// case a change re-fetches each row's prices.
			if(listData.size() > 0 && StringUtil.isStringEmpty(saleOrderId))
				break;
			
			ArrayList<String> datas = new ArrayList<String>();
			String SaleActivity_SaleTypeTextArray[] = {"零售","批发"};
			
			for(String data : SaleActivity_SaleTypeTextArray)
			{
				datas.add(data);
			}
		
			View.OnClickListener ClickListeners[] = new View.OnClickListener[]{
					this::selectRetail, this::selectWholesale, null};
			String tip = getString(R.string.select_saleType_tip);
			contextPad = new DialogShowContextPad(SaleAddActivity.this,tip,datas, ClickListeners);
			contextPad.show();
			break;
		case R.id.discount_btn:
			// Switching discount type resets the field, so a rate is never read as an amount.
			final TextView discount_type_txt = (TextView)findViewById(R.id.discount_type_txt);
			final FormEditText discountRate = (FormEditText)findViewById(R.id.discountRate);
			ArrayList<String> discountTypeDatas = new ArrayList<String>();
			String DiscountArray[] = {"折扣率(%)","折扣额(元)"};
			for(String data : DiscountArray)
			{
				discountTypeDatas.add(data);
			}
			
			View.OnClickListener discountClickListener1	 = v14 -> selectDiscountRate(discount_type_txt, discountRate, v14);
                
           View.OnClickListener discountClickListener2	 = v15 -> selectDiscountAmount(discount_type_txt, discountRate, v15);
		
			View.OnClickListener discountClickListeners[] = new View.OnClickListener[]{
					discountClickListener1, discountClickListener2, null};
			String discountTip = getString(R.string.select_discount_type);
			contextPad = new DialogShowContextPad(SaleAddActivity.this,discountTip,discountTypeDatas, discountClickListeners);
			contextPad.show();
			break;
		case R.id.ll_saleRemark:
			EditSendDialog remarkLl = new EditSendDialog(SaleAddActivity.this,true);
			remarkLl.getSaleRemark().setText(((TextView)findViewById(R.id.saleRemark)).getText().toString());
			remarkLl.getBtn_cancel_remark().setOnClickListener(v16 -> cancelEditRemark(remarkLl, v16));
			remarkLl.getBtn_save_remark().setOnClickListener(v17 -> saveEditRemark(remarkLl, v17));
			remarkLl.show();
			break;
		case R.id.send_msg_btn:
			showSendInfoDialog();
			break;
		case R.id.deposit_image://定金抵扣
			// Turning it off sets the deduction to 0; turning it on restores the full deposit.
			if(isDeductDepositChecked){
				((ImageView) findViewById(R.id.deposit_image)).setImageResource(R.drawable.unable);
				findViewById(R.id.fet_deductDeposit).setVisibility(View.GONE);
				findViewById(R.id.fet_deductDeposit_line).setVisibility(View.GONE);
				((FormEditText)findViewById(R.id.fet_deductDeposit)).setText("0");
				isDeductDepositChecked = false;
			}else {
				((ImageView) findViewById(R.id.deposit_image)).setImageResource(R.drawable.able);
				findViewById(R.id.fet_deductDeposit).setVisibility(View.VISIBLE);
				findViewById(R.id.fet_deductDeposit_line).setVisibility(View.VISIBLE);
				((FormEditText) findViewById(R.id.fet_deductDeposit)).setText(StringUtil.doubleToStr(restDeposit,MoneyDecimalDigits));
				isDeductDepositChecked = true;
			}
			break;
		default:
			break;
			}
	}

	//零售
	final void selectRetail(View view) {
		isRetail = true;
		changeSaleType();
		contextPad.dismiss();
		contextPad.dismiss();
	}

	//批发
	final void selectWholesale(View view) {
		isRetail = false;
		changeSaleType();
		contextPad.dismiss();
	}

	//按折扣率
	final void selectDiscountRate(TextView discount_type_txt, FormEditText discountRate, View view) {
		discount_type_txt.setText("%");
		isDiscountByRate = true;
		discountRate.setText("100");
		discountRate.setIsInputMoney(false);
		discountRate.setText("100");
		calculate();
		refreshRateAmt();
		contextPad.dismiss();
	}

	//按折扣额
	final void selectDiscountAmount(TextView discount_type_txt, FormEditText discountRate, View view) {
		// Amount mode starts at 0.00; isAllowPrice false skips one back-calculation.
		discount_type_txt.setText("元");
		discountRate.setIsInputMoney(true);
		isDiscountByRate = false;
		discountRate.setText("0.00");
		isAllowPrice = false;
		calculate();
		refreshRateAmt();
		contextPad.dismiss();
	}

	//上传纸质附件
	final void selectUploadAttachment(View view) {
		if(!BusiUtil.isOnlinePattern()){
			AndroidUtil.showToastMessage(this,getString(R.string.notOnline_pattern),0);
		}else {
			showContextPad(0);
			contextPad.dismiss();
		}
	}

	//整单备注
	final void selectWholeRemark(View view) {
		// Opens a remark dialog; its buttons clear or save the remark.
		EditSendDialog dialog = new EditSendDialog(this,true);
		dialog.getBtn_cancel_remark().setOnClickListener(v -> cancelRemarkFromMore(dialog, v));
		dialog.getBtn_save_remark().setOnClickListener(v -> saveRemarkFromMore(dialog, v));
		dialog.show();
		contextPad.dismiss();
	}

	final void cancelRemarkFromMore(EditSendDialog dialog, View view) {
		((TextView)findViewById(R.id.saleRemark)).setText("");
		dialog.dismiss();
	}

	/**
	 * An empty remark is refused; a saved one shows the remark row.
	 */
	final void saveRemarkFromMore(EditSendDialog dialog, View view) {
		if(StringUtil.isStringEmpty(dialog.getSaleRemark().getText()))
		{
			AndroidUtil.showToast("请输入备注信息");
		}else
		{
			findViewById(R.id.ll_saleRemark).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.saleRemark)).setText(dialog.getSaleRemark().getText());
			((TextView)findViewById(R.id.remark_btn)).setText("图片附件");
			dialog.dismiss();
		}
	}

	final void cancelRemark(EditSendDialog dialog, View view) {
		((TextView)findViewById(R.id.saleRemark)).setText("");
		dialog.dismiss();
	}

	/**
	 * An empty remark is refused; saving shows the remark row and hides the button.
	 */
	final void saveRemark(EditSendDialog dialog, View view) {
		if(StringUtil.isStringEmpty(dialog.getSaleRemark().getText()))
		{
			AndroidUtil.showToast("请输入备注信息");
		}else
		{
			findViewById(R.id.ll_saleRemark).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.saleRemark)).setText(dialog.getSaleRemark().getText());
			findViewById(R.id.remark_btn).setVisibility(View.GONE);
			dialog.dismiss();
		}
	}

	//清除备注并隐藏备注行
	final void cancelEditRemark(EditSendDialog dialog, View view) {
		((TextView)findViewById(R.id.saleRemark)).setText("");
		findViewById(R.id.ll_saleRemark).setVisibility(View.GONE);
		updateRemarkButton();
		dialog.dismiss();
	}

	/**
	 * An empty remark is refused; a saved edit refreshes the button label.
	 */
	final void saveEditRemark(EditSendDialog dialog, View view) {
		if(StringUtil.isStringEmpty(dialog.getSaleRemark().getText()))
		{
			AndroidUtil.showToast("请输入备注信息");
		}else
		{
			((TextView)findViewById(R.id.saleRemark)).setText(dialog.getSaleRemark().getText());
			updateRemarkButton();
			dialog.dismiss();
		}
	}
	
	//发货信息
	private void showSendInfoDialog() {
		final EditSendDialog dialog = new EditSendDialog(SaleAddActivity.this,false);
		if(StringUtil.isStringEmpty(receDate))
			receDate = CommonUtil.getNowDateStr();
		
		if(StringUtil.isStringNotEmpty(clientLink) ||
				StringUtil.isStringNotEmpty(clientTel) ||
				StringUtil.isStringNotEmpty(receAddress)){
			dialog.getSendLink().setText(clientLink);
			dialog.getSendTel().setText(clientTel);
			dialog.getSendRemark().setText(receAddress);
		}else{
			dialog.getSendLink().setText(clientContactName);
			dialog.getSendTel().setText(clientContactTel);
			dialog.getSendRemark().setText(clientContactAddress);
		}
		dialog.getSendDate().setText(receDate);
		dialog.getSync_to_client_info().setText(addClientInfo);
		dialog.getBtn_cancel().setOnClickListener(v -> clearSendInfo(dialog, v));
		
		dialog.getBtn_save().setOnClickListener(v -> saveSendInfo(dialog, v));
		
		dialog.show();
		
		//弹出软键盘
		InputMethodManager obj = (InputMethodManager)this.getSystemService(INPUT_METHOD_SERVICE);
        obj.showSoftInput(searchInput, 0);
	}

	/**
	 * Clears delivery data and hides the block, so no delivery is saved.
	 */
	final void clearSendInfo(EditSendDialog dialog, View view) {
		receDate = "";
		clientLink = "";
		clientTel = "";
		receAddress = "";
		priceText.setText(receDate);
		clientLinkView.setText(clientLink);
		clientTelView.setText(clientTel);
		clientAddressView.setText(receAddress);
		findViewById(R.id.main_send_ll).setVisibility(View.GONE);
		findViewById(R.id.send_msg_btn).setVisibility(View.VISIBLE);
		dialog.dismiss();
		hasDeliveryInfo = false;
	}

	/**
	 * Stores the delivery data and the client-sync choice and shows the block.
	 */
	final void saveSendInfo(EditSendDialog dialog, View view) {
		findViewById(R.id.main_send_ll).setVisibility(View.VISIBLE);
		receDate = dialog.getSendDate().getText();
		clientLink = dialog.getSendLink().getText();
		clientTel = dialog.getSendTel().getText();
		receAddress = dialog.getSendRemark().getText().toString();
		addClientInfo = dialog.getSync_to_client_info().getSelectValue();
		priceText.setText(receDate);
		clientLinkView.setText(clientLink);
		clientTelView.setText(clientTel);
		clientAddressView.setText(receAddress);
		dialog.dismiss();
		findViewById(R.id.send_msg_btn).setVisibility(View.GONE);
		hasDeliveryInfo = true;
	}


	/**
	 * When the client's linked user is not the current one and the type is not 2, the client is
	 * checked first with operate 3.
	 */
	private void changeSaleType() {
		if(isStockSaleMode())
		{
			queryClientAndContinue(clientSpinner.getText(), 3);
			return;
		}

		refreshSaleTypeAndPrices();
	}

	/**
	 * Updates the type label and, with price permission for that type, reprices.
	 */
	private void refreshSaleTypeAndPrices(){
		//显示零售或批发
		if(isRetail)
		{
			((TextView)findViewById(R.id.sale_type_str)).setText("零售");
		}else
		{
			((TextView)findViewById(R.id.sale_type_str)).setText("批发");
		}
		
		//有对应价格权限时重新计算销售价
		if(isRetail && BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice) ||
				!isRetail && BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice))
		{
			// With saleOrderId set, every row's prices are fetched again from the server. Without it,
			// only the local calculate() runs.
			if(StringUtil.isStringNotEmpty(saleOrderId))//重新从后台获取每个商品的价格
			{
				// Counter starts at zero; with no rows no request is sent and nothing else
				// happens.
				pendingPriceCount = 0;
				
				for (final Map<String, Object> map : listData) {
					requestNearPrice(map, object -> {
						JSONArray array = object.getJSONArray("Data");
						fillProductPrices(map, array);
						pendingPriceCount++;
						
						if (listData.size() == pendingPriceCount) {
							recalculatePrices();
							refreshProductView();
						}
					});
				}
			}else {
				calculate();
			}
		}
	}

	/**
	 * Reads price entries by Type: 7 special, 6 near, 99 grade price with ClientRank. A missing
	 * special or near price removes the old key. The grade becomes clientRank and its price goes
	 * to PFPrice1 to PFPrice3; a later entry of a type overrides an earlier one.
	 */
	private void fillProductPrices(Map<String, Object> map, JSONArray array) {
		String nearPrice = "", specialPrice = "", priceGrade = "", price = "";
		for (int i1 = 0; i1 < array.length(); i1++)
		{
			try {
				JSONObject jsonObject = array.getJSONObject(i1);
				if(jsonObject.getInt("Type") == 7)
				{
					specialPrice = BusiUtil.getValue(jsonObject, "Price");
				}
				else if(jsonObject.getInt("Type") == 6)
				{
					nearPrice = BusiUtil.getValue(jsonObject, "Price");
				}else if(jsonObject.getInt("Type") == 99){
					priceGrade = BusiUtil.getValue(jsonObject, "ClientRank");
					price = BusiUtil.getValue(jsonObject, "Price");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		if(StringUtil.isStringNotEmpty(nearPrice)){
			map.put("NearPrice", nearPrice);
		}else{
			map.remove("NearPrice");
		}
		if(StringUtil.isStringNotEmpty(specialPrice)){
			map.put("SpecialPrice", specialPrice);
		}else{
			map.remove("SpecialPrice");
		}

		clientRank = priceGrade;
		if(StringUtil.isStringNotEmpty(priceGrade) && !priceGrade.equals("0"))
		{
			switch(priceGrade){
				case "1":
					map.put("PFPrice1", price);
					break;
				case "2":
					map.put("PFPrice2", price);
					break;
				case "3":
					map.put("PFPrice3", price);
					break;
			}
		}
	}

	/**
	 * Asks for prices of one row's product and unit for this client and branch.
	 */
	private void requestNearPrice(final Map<String, Object> map, SuccessCallBack callBack) {
		JSONObject object = new JSONObject();
		try {
			object.put("Type", "1");
			object.put("ProductUnit", map.get("ProductUnit"));
			object.put("ProductId", map.get("ProductId"));
			object.put("CSName", clientSpinner.getText());
			object.put("BranchId",branchId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		AsyncRequestUtil.getInstance(this).
				request(callBack,object,APPUrl.URL_queryProductNearPrice);
	}

	/**
	 * Needs a warehouse; another user's client is checked first with operate 1.
	 */
	private void addProduct() {
        if(!checkWarehouse())
            return;
		
		if(isStockSaleMode())
		{
			queryClientAndContinue(clientSpinner.getText(), 1);
			return;
		}

		launchProductSelect(ProductSelectActivity.class);
	}

	/**
	 * True unless type 2 or the client's linked user is the current user.
	 */
	private boolean isStockSaleMode() {
		return !((BusiUtil.getProductType() == 2) ||
				clientBusiUserUtil.isNowUser());
	}
    String stateText;
    private FormEditText remarkEdit;

    private JSONObject orderJson;

    /**
     * Order mode after rows arrive: shows the remaining deposit and a deduction watcher, sets the
     * title, hides the add button, fills the form from the order and dates it now.
     */
    private void setupOrderConversion() {
        if(restDeposit > 0){
            FormEditText fet_deductDeposit = (FormEditText) findViewById(R.id.fet_deductDeposit);
            findViewById(R.id.ll_deposit).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.sale_order_deposit)).setText("剩余订金：" + StringUtil.parseMoneySplitView(StringUtil.doubleToString(restDeposit),MoneyDecimalDigits));
            fet_deductDeposit.addOnTextChangeListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    double deductDeposit = StringUtil.strToDouble(s.toString());
                    // The capped value equals restDeposit. If the setText below fires this
                    // listener again, it takes the else branch and does not loop.
                    if(deductDeposit > restDeposit){
                        fet_deductDeposit.setText(StringUtil.doubleToStr(restDeposit,MoneyDecimalDigits));
                        AndroidUtil.showToastMessage(BaseActivity.baseContext,SaleAddActivity.this.getString(R.string.deduction_deposit_larger), Toast.LENGTH_LONG);
                    }
                    else{
                        updateDebtView();
                        // With mobile pay, received = payable − deduction, e.g. 100 − 30 = 70; a
                        // deduction above payable is cut so received is 0.00, e.g. payable 100
                        // with 120 gives deduction 100.
                        if("1".equals(accountType)||"2".equals(accountType)){
                            double dDeductDeposit = StringUtil.strToDouble(fet_deductDeposit.getText());
                            double resultStr = (StringUtil.strToDouble(totalAmountInput.getText()) - dDeductDeposit);
                            //实际金额小于0.00时
                            if(resultStr >= 0.0){
                                actualAmtEdit.setText(StringUtil.doubleToString(resultStr));
                            }else{
                                actualAmtEdit.setText("0.00");
                                dDeductDeposit += resultStr;
                                fet_deductDeposit.setText(StringUtil.doubleToString(dDeductDeposit));
                            }
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
        titleBar.setTitle("新增订单转销售");
        findViewById(R.id.add_product_btn_ll).setVisibility(View.GONE);
        if(StringUtil.isStringNotEmpty(editSaleJson.toString())){
            try {
                initOrderFormData();
            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        ((DropDownView)findViewById(R.id.saleDate)).setText(CommonUtil.getNowTimeStr());
    }

    /**
     * Scan entry: after the warehouse check, another user's client is checked first with operate
     * 2, else scanning starts.
     */
    private void saveOrder(){
        if(checkWarehouse()){
            if(isStockSaleMode()){
                queryClientAndContinue(clientSpinner.getText(),2);
            }else{
                //否则启动扫码界面
                startScan();
            }
        }
        isAutoComplete = true;
    }

    /**
     * IsOpenIO non-zero uses the warehouse-aware scan, else the no-inventory scan; both return
     * with request 12.
     */
    private void startScan(){
        if(IsOpenIO!=0) {
            Intent intent = new Intent(WiseActions.Scan_Action);
            intent.putExtra("IsBusiContinuousScan", true);
            intent.putExtra("WarehouseId", warehouseId);
            intent.putExtra("BillType", 1);
            intent.putExtra("class", SaleAddActivity.class.getName());
            intent.putExtra("SaleType", isRetail?0:1);
            intent.putExtra("ContactName", clientSpinner.getText());
            intent.putExtra("IsMultiWarehouse",UserLoginInfo.getInstances().getIsOpenMultiWarehouse());
            intent.putExtra("ClientRank",clientRank);
            startActivityForResult(intent,12);
        }else {
            Intent intent = new Intent(WiseActions.NOT_OPEN_WAREHOUSE_SALE_SCAN_ACTION);//未开启库存时的扫码界面
            intent.putExtra("IsBusiContinuousScan", true);
            intent.putExtra("IsNoWarehouseScan", true);
            intent.putExtra("isSaleType", isRetail);
            intent.putExtra("class",SaleAddActivity.class.getName());
            intent.putExtra("IsCheckSalePrice",isCheckSalePrice);
            intent.putExtra("WarehouseId",warehouseId);
            intent.putExtra("IsSale", isRetail);
            intent.putExtra("BillType", 1);
            intent.putExtra("SaleType", isRetail?0:1);
            intent.putExtra("ContactName", clientSpinner.getText());
            intent.putExtra("IsMultiWarehouse",UserLoginInfo.getInstances().getIsOpenMultiWarehouse());
            intent.putExtra("ClientRank",clientRank);
            startActivityForResult(intent, 12);
        }
    }

    /**
     * Appends serials to allSnMap under productId, creating the map or list when needed; an empty
     * array adds nothing.
     */
    private void putSnList(JSONArray jsonArray,String productId){
        if(allSnMap==null) allSnMap=new HashMap<>();
        if(jsonArray.length()==0) return;
        if(allSnMap.containsKey(productId)){
            List<JSONObject> jsonObjectList=allSnMap.get(productId);
            for (int i = 0;i< jsonArray.length();i++){
                try {
                    jsonObjectList.add(jsonArray.getJSONObject(i));
                } catch (JSONException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
            allSnMap.put(productId,jsonObjectList);
        }else{
            List<JSONObject> jsonObjectList=new ArrayList<>();
            for (int i = 0;i< jsonArray.length();i++){
                try {
                    jsonObjectList.add(jsonArray.getJSONObject(i));
                } catch (JSONException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
            allSnMap.put(productId,jsonObjectList);
        }
    }

    /**
     * With serial tracking on and IsOpenIO 0, each SN-managed row must carry exactly SaleCount
     * serials; e.g. count 3 with 2 serials fails. An empty or null list passes.
     */
    private  boolean isSnComplete(){
        if(listData == null || listData.size() == 0) return true;
        Map<String,Object> map;
        String SNManage;
        double saleCount;
        for(int m=0;m<listData.size();m++){
            map = listData.get(m);
            SNManage=map.get(SaleModifyDataAdapter.PARAM_SNManage).toString();
            saleCount = StringUtil.strToDouble(map.get(SaleModifyDataAdapter.PARAM_SaleCount).toString());
            if(isOpenSn) {
                if (IsOpenIO == 0) {
                    if (!"0".equals(SNManage) && !StringUtil.isStringEmpty(SNManage)) {
                        if (map.containsKey("SNList")) {
                            JSONArray snListJson = (JSONArray)map.get("SNList");
                            int snSaleCount = 0;
                            if(snListJson!=null) snSaleCount = snListJson.length();
                            //商品SN管理，但未填写序列号，或者序列号与购买数量不匹配
                            if (snSaleCount != saleCount) {
                                return false;
                            }
                        }else{
                            return false;
                        }

                    }
                }
            }
        }
        return true;
    }

    /**
     * A missing key gives an empty string.
     */
    private String getJsonString(JSONObject json,String key){
        String value="";
        if(json.has(key)){
            try {
                value=json.getString(key);
            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        return value;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The shake listener is active only while the screen is in front.
        if (null != sensorManager) {
            sensorManager.registerListener(sensorEventListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (null != sensorManager) {
            sensorManager.unregisterListener(sensorEventListener);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops event delivery and the timer.
        EventBus.getDefault().unregister(this);
        timer.cancel();
    }

    /**
     * Opens the help page for the copy module when saleId is set, else for the add module.
     */
    public void sharkAction(){
        Intent intent = new Intent();
        intent.setClass(baseContext, HelpPageActivity.class);
        if (StringUtil.isStringNotEmpty(saleId))
            intent.putExtra("ModuleId", HelpCenterModuleIdConstant.Sale_Copy);
        else
            intent.putExtra("ModuleId", HelpCenterModuleIdConstant.Sale_Add);

        startActivity(intent);
    }

    @Override
    public void finish() {
        super.finish();
        if(timer != null){
            timer.cancel();
        }
    }

    /**
     * With discount tracking on, each row's SalePrice becomes the list price (sold price / rate ×
     * 100), DiscountPrice keeps the sold price, and the gap × count adds to the bill discount.
     * Example: sold 80 at rate 80 gives 100, gap 20 × 3 = 60, plus a bill discount of 50 gives
     * 110. Rate 0 sets price 0. Off removes both keys.
     */
    private double calcDiscountTotal(String sUnitPrice){
        double result = 0;
        for(Map<String,Object> map : listData){
            if(isComputeDiscount){
                double salePrice = BusiUtil.getValueFromMap(map, "SalePrice",0.0);
                double discountRate = BusiUtil.getValueFromMap(map, "DiscountRate",100.0);
                map.put("DiscountPrice",map.get("SalePrice")); //折后金额
                if (discountRate == 0)
                    map.put("SalePrice",StringUtil.parseMoneyEdit("0",MoneyDecimalDigits)); // 单价置0
                else
                    map.put("SalePrice", DoubleUtil.getPriceStr(DoubleUtil.div(salePrice,DoubleUtil.div(discountRate,100.0)),MoneyDecimalDigits)); // 单价是折后金额除以折扣
                result += DoubleUtil.mul(Double.toString(DoubleUtil.sub(map.get("SalePrice").toString(),map.get("DiscountPrice").toString())),map.get("SaleCount").toString());
            }else{
                //当不开启时，清空折后金额和折扣
                map.remove("DiscountPrice");
                map.remove("DiscountRate");
            }
        }
        return DoubleUtil.add(Double.toString(result) , sUnitPrice);
    }

    /**
     * Checks the client's linked user against the bill's warehouses; if allowed it becomes the
     * sales user, else a tip screen explains what to check.
     */
    private void checkUserWarehousePerm() {

        JSONObject json = new JSONObject();
        try {
            json.put("UserId",clientBusiUserUtil.getClientBusiUserId());
            if(UserLoginInfo.getInstances().getIsOpenMultiWarehouse()){
                Set<String> s = new HashSet<>();
                if(listData.size()<=0){
                    refreshProductView();
                }else {
                    Map<String,Object> map;
                    for(int i=0;i<listData.size();i++){
                        map=listData.get(i);
                        String warehouseId= map.get("WarehouseId").toString();
                        if (StringUtil.isStringNotEmpty(warehouseId)) {
                            s.add(warehouseId);
                        }
                    }
                }

                Iterator<String> it =  s.iterator();
                JSONArray warr = new JSONArray();
                JSONObject wjson ;
                while (it.hasNext()){
                    wjson = new JSONObject();
                    wjson.put("WarehouseId",it.next());
                    warr.put(wjson);
                }
                json.put("WarehouseIds",warr);
            }else {
                json.put("WarehouseId",warehouseId);
            }
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
        AsyncRequestUtil.getInstance(SaleAddActivity.this).request(object -> {
            boolean isUserAdmin = false;
            if(UserLoginInfo.getInstances().getIsOpenMultiWarehouse()){
                isUserAdmin = isAllPermitted(object.getJSONArray("Data"));
            }else {
                isUserAdmin = object.getBoolean("Data");
            }

            if(isUserAdmin){
                saleUserView.setText(clientBusiUserUtil.getClientBusiUserId(),clientBusiUserUtil.getClientBusiUserName());
                saleUserId = clientBusiUserUtil.getClientBusiUserId();
            }else {
                TipActivity.launchActivity(this,
                        String.format("该客户【%s】关联的业务员【%s】无当前出库仓库权限，请做以下检查：",
                                clientSpinner.getText(),
                                clientBusiUserUtil.getClientBusiUserName()),
                        "1、仓库或客户是否选择正确；\n" +
                                "2、该业务员是否具备当前选择的出库仓库权限；",
                        "*请前往网页端“员工管理”菜单中检查",
                        "请选择经手人");
            }
        },json, APPUrl.URL_SaleOrder_isUserHasWarehousePerm);
    }

    /**
     * Writes imageBitmap as JPEG at quality 70 into the cache under the MD5 of the URL plus its
     * extension, replacing an old file; false on file errors.
     */
    private boolean saveProductPhotoCache(String imageUri){
        String fName = "";
        try {
            fName = MD5.md5(imageUri) + imageUri.substring(imageUri.lastIndexOf("."));
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        File dir = new File(getProductPhotoCachePath());
        try{
            if(!dir.exists()){
                dir.mkdirs();
            }
        }catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        File cacheImage = new File(getProductPhotoCachePath()+ fName);

        if(cacheImage.exists()){
            cacheImage.delete();
        }
        boolean writable = false;
        try {
            writable = cacheImage.createNewFile();
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
            return false;
        }
        if(writable){
            FileOutputStream out;
            try {
                out = new FileOutputStream(cacheImage);
            } catch (FileNotFoundException e) {
                ThrowableExtension.printStackTrace(e);
                return false;
            }
            imageBitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
            try {
                out.flush();
                out.close();
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
                return false;
            }
        }
        return true;
    }

    /**
     * RGB_565 takes 2 bytes per pixel instead of 4; null on failure.
     */
    private Bitmap decodeBitmapFromUri(Uri uri){
        Bitmap bitmap = null;
        try (InputStream input = getContentResolver().openInputStream(uri)) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inPreferredConfig = Bitmap.Config.RGB_565 ;
            bitmap = BitmapFactory.decodeStream(input, null, opts) ;
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
        }

        return bitmap;

    }

    /**
     * JPEG at quality 70, Base64 with default flags.
     */
    public static String getBitmapStrBase64(Bitmap bitmap){
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
        return Base64.encodeToString(out.toByteArray(),Base64.DEFAULT);
    }

    @Override
    public void imageLoaded(ImageView imageView, Drawable drawable, String imageUrl) {
        if (drawable ==null) {
            if(subclassType.equals("ViewMerchandiseDetail")) {
                photoImage.setImageResource(R.drawable.no_photo);
                filePreviewText.setText("上传纸质单据");
            }
        }
        else {
            if(hasUploadedImage){
                hasUploadedImage = false;
                imageBitmap = AndroidUtil.drawableToBitamp(drawable);
                saveProductPhotoCache(this.imageUrl);
            }
            imageView.setImageDrawable(drawable);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyProduct(ShowSelectedProductEvent event) {
        isNegativeAllowed = false;
        LogUtil.d("selectedProductJson",event.getSelectedProductJson());
        try {
            beanListJson = event.getSelectedProductJson();
            listData = SaleTranslateUtil.translateToList(beanListJson,
                    UserLoginInfo.getInstances().getIsOpenMultiWarehouse(),
                    isRetail ? 0 : 1, UserLoginInfo.getInstances().getIsOpenIO(),editSaleJson);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        if (StringUtil.isStringNotEmpty(event.getWarehouseId())) {
            warehouseId = event.getWarehouseId();
            warehouseName = event.getWarehouseName();
        }
        try {
            if(StringUtil.isStringNotEmpty(saleOrderId)) {
                if(listData.size() == 0){
                    finish();
                    return;
                }
                setupOrderConversion();
            }else {
                refreshProductView();
            }
            checkWarehousePerm(saleUserView.getSelectValue());
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void showProductDialog(ScanEvent event) {
        ProductBean productBean = ProductBean.objectFromData(event.getProductInfo());
        Dialog productSelectDialog = new SelectSingleProductSimpleDialog(this);
        new ScanProductPresenter((SelectSingleProductBaseContract.View) productSelectDialog,
                ProductSelectLaunchUtil.putIntentDataToProductSelectBean(ProductSelectLaunchUtil.getSaleIntent(isRetail ? 0 : 1,
                        searchInput.getText().toString(),
                        clientRank,
                        warehouseName,
                        warehouseId,
                        branchName,
                        branchId,
                        UserLoginInfo.getInstances().getIsAllowNegativeInventory(),
                        isComputeDiscount,
                        isCheckSalePrice==1,
                        UserLoginInfo.getInstances().getIsOpenMultiWarehouse(),
                        beanListJson,originalProductArray,
                        saleOrderId,
                        UserLoginInfo.getInstances().getIsOpenIO(),
                        UserLoginInfo.getInstances().getIsOpenSaleTaxRate(),
                        UserLoginInfo.getInstances().getSaleTaxRate()
                        )),
                        productBean, 1, event.getSnList()).start();
        if (productSelectDialog instanceof Dialog) {
            VdsAgent.showDialog((Dialog) productSelectDialog);
        } else {
            productSelectDialog.show();
        }
    }
}
