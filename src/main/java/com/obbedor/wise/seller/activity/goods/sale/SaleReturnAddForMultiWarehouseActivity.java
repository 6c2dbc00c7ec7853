package com.obbedor.wise.seller.activity.goods.sale;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonBusiness;
import com.obbedor.app.core.common.JoyinWiseSensorEventListener;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.security.MD5;
import com.obbedor.app.core.views.BusiContinueScanProductDialog;
import com.obbedor.app.core.views.DropDownView;
import com.obbedor.app.core.views.FormCanEditSaleSpinner;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.app.core.views.ResizeRelativeLayout;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.PreviewImageActivity;
import com.obbedor.wise.seller.activity.goods.sale.order.BatchDeleteProductActivity;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import com.obbedor.wise.seller.views.ContentPad;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.common.FileUtil;
import com.obbedor.app.core.views.FormRemarkEditText;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.adapter.SaleListDataAdapter;
import com.obbedor.wise.seller.adapter.SaleModifyDataAdapter;
import com.obbedor.wise.seller.business.SaleOrderBusiness;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import com.obbedor.app.core.common.CommonUtil;
import com.obbedor.app.core.validator.Validator;
import com.obbedor.wise.seller.adapter.MerchandiseListAdapter;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.obbedor.app.core.activity.BaseListActivity;
import com.obbedor.app.core.common.DoubleUtil;
import com.obbedor.app.core.common.event.ReloadEvent;
import com.obbedor.wise.seller.activity.print.PrintPreviewActivity;
import com.obbedor.wise.seller.adapter.PurchasedModifyDataAdapter;
import com.obbedor.wise.seller.adapter.ReturnedPurchasedDetailDataAdapter;
import com.obbedor.wise.seller.adapter.WareHouseListAdapter;
import org.greenrobot.eventbus.EventBus;
import android.graphics.Color;
import android.widget.EditText;
import com.obbedor.app.core.common.APPUrl;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.net.AsyncRequestUtil;
import com.obbedor.wise.seller.activity.pdascan.PdaScanActivity;
import java.util.HashSet;
import java.util.Set;
import com.obbedor.app.core.common.ProductUtils;
import com.obbedor.wise.seller.adapter.MerchandiseSaleSelectListAdapter;
import android.annotation.SuppressLint;
import com.obbedor.app.core.common.LogUtil;
import android.view.KeyEvent;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.util.Base64;
import com.obbedor.app.core.common.HelpCenterModuleIdConstant;
import com.obbedor.app.core.common.net.SuccessCallBack;
import com.obbedor.wise.seller.activity.goods.sale.order.TipActivity;
import com.obbedor.wise.seller.activity.help.HelpPageActivity;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * <p>
 * <li>Description: 新增销售退货（多仓库）
 */

public class SaleReturnAddForMultiWarehouseActivity extends BaseActivity implements
		View.OnClickListener, AsyncImageLoader.ImageCallback {

	/**
	 * MIME filter handed to the gallery picker in onPickPhotoFromGallery, so the picker offers
	 * images only.
	 */
	public static final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * One request code serves both the gallery pick and the camera capture. onActivityResult tells
	 * them apart by whether the result Intent is null: a gallery pick returns its URI in the
	 * Intent, while the camera writes to the temp.jpg path given as EXTRA_OUTPUT.
	 */
	public static final int PHOTORESOULT = 13;

	/**
	 * Reassigned from clientSpinner.getText() in saveService and again in getSOBState just before
	 * submitting, so the value sent with the bill is whatever the spinner reports at that moment,
	 * not the id stored when a client was picked.
	 */
	public String clientId = ""; // 客户编号
	/**
	 * 选择销售单请求返回编号
	 */
	public static int INTENT_TO_SELECT_SALE = 100;
	/**
	 * 是否关联销售单
	 */
	public static boolean relateSale = true;
	/**
	 * 商品列表数据
	 */
	public static List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
	/**
	 * 选择销售开单编号
	 */
	public static String saleId = null;

	/**
	 * Issues most of the asynchronous queries on this screen; their replies come back through
	 * handle(), keyed by action name. onActivityResult creates a fresh instance before uploading a
	 * photo.
	 */
	SaleAndStorageBusiness saleStorageBusiness = null;
	
	/**
	 * Static so that the static addProductInforToListData and findProductRowIndex can read it. It
	 * is set from defaultSaleTaxRate when the tax-setting reply arrives and again before every
	 * merge, and findProductRowIndex compares it with a row's TaxRate, so rows added under a
	 * different rate are not merged.
	 */
	public static String taxRateStr = "";

	JSONObject saleInfo = null;

	/**
	 * Set at the start of saveService. While it is true, the next book-state reply in getSOBState
	 * is taken as the go-ahead to submit the bill instead of as the start-up signal to build the
	 * form.
	 */
	boolean isSaving = false;

	/**
	 * Row views in the same order as listData, rebuilt by fillProductViews or buildListItems on
	 * every redraw. The permission code colours viewList.get(i) for listData.get(i), and the
	 * delete handlers remove the same index from both lists, so the two must stay in step.
	 */
	List<View> viewList = null;

	/**
	 * Name of the default warehouse taken from the first element of the warehouse-list reply. New
	 * scanned rows, and rows whose WarehouseId is empty when drawn, get this warehouse.
	 */
	String warehouseName = "";

	CommonBusiness commonBusiness = null;

	/**
	 * Last barcode-lookup reply. It is kept because the serial-number editor opened for that
	 * product returns with request code 2, and the Data object inside this reply is then added to
	 * the list with the returned serial numbers.
	 */
	JSONObject requestJson = null;

	/**
	 * Product id of the last scanned barcode, kept for the same serial-number round trip as
	 * requestJson.
	 */
	String productId = "";
	/**
	 * Sale date of the linked or copied sale. saveService refuses a return date that sorts before
	 * it in a plain string comparison.
	 */
	String saleDate = "";

	/**
	 * The text field inside clientSpinner. Several paths switch its focusability off while text is
	 * set in code and back on afterwards; applyDefaultValues leaves it unfocusable when no default
	 * warehouse is known.
	 */
	AutoCompleteTextView clientInput = null;

	/**
	 * Id of the saved bill, taken from the save reply. It is passed to the print preview and makes
	 * sharkAction open the copy help module instead of the add module once it is non-empty.
	 */
	String busiId="";

	/**
	 * Set when a photo upload reply returns a URL, so that the next imageLoaded callback caches
	 * the downloaded bitmap once and then clears the flag.
	 */
	private boolean hasLoaded = false;

	/**
	 * All warehouses from the warehouse-list reply. Its first element may carry DefaultWarehouse,
	 * and openProductSelect sends the whole array as a string, so the product picker can only be
	 * opened after this reply has arrived.
	 */
	private JSONArray warehouseList;

	/**
	 * Opens the header select screen with request code 81; its result writes one warehouse into
	 * every row through setWarehouseForAll.
	 */
	private DropDownView batchWarehouseDropDown;
	private JSONArray detailJsonArray;
	/**
	 * Row position whose serial-number button was pressed last, taken from the button tag in
	 * openSnSelect. fillProductViews writes the returned serial list and its count into this row
	 * only.
	 */
	int selectedIndex;

	/**
	 * 摇一摇处理
	 */
	Handler sharkHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case BaseActivity.SENSOR_SHAKE:
					// Shake messages are ignored while IsOpenHelpPage is set, so a shake does not
					// open another help page on top of an open one.
					if (!IsOpenHelpPage)
						sharkAction();
					break;
			}
		}
	};

	/**
	 * Holds the client's linked business user: id, name, type and deleted, locked and
	 * is-current-user flags. setData and setClientData fill it, reset clears it, and it decides
	 * who the handler is and whether the current user may bill the client at all.
	 */
	ClientBusiUserUtil clientBusiUserUtil = new ClientBusiUserUtil(this);
	/**
	 * Created on the first scan result (request code 12) and reused afterwards; its four buttons
	 * are rebound on every scan result.
	 */
	private BusiContinueScanProductDialog scanDialog = null;
	/**
	 * Product currently shown in the scan dialog, or being added from a serial list in
	 * loadProducts. commitCurrentProduct and loadProducts set it back to null after adding it, so
	 * a second commit adds nothing.
	 */
	private JSONObject productJson = null;
	private String activityTag = "SaleReturnAddForMultiWarehouseActivity";
	/**
	 * SharedPreferences key prefix for the remembered bill type. It is joined with cachedText, the
	 * MD5 of user id plus book id, so each user and book pair keeps its own setting.
	 */
	private String saleTypeSaveKey = "salereturntypesavekey";
	private String cachedText = "";
	/**
	 * Menu id whose add/edit permission decides in onCreate whether the client may be edited.
	 */
	private String functionCode = "120101";
	private TitleBarView titleBar = null;
	FormEditText inputEdit = null;
	/**
	 * Tax-inclusive row total without the other amount, formatted by calculateMoney. The
	 * other-amount watcher adds the typed amount to it when sale tax is on.
	 */
	String returnTotalText = "";
	/**
	 * Formatted after-tax amount of the newest row built by the instance
	 * addProductInforToListData.
	 */
	private String afterTaxAmount = "";
	/**
	 * Holds the formatted tax amount of the newest row built by the instance
	 * addProductInforToListData, which is also written into that row's TaxAmt.
	 */
	private String contactPhone = "";
	/**
	 * Overwritten by the instance addProductInforToListData and per row by buildListItems, so it
	 * reflects the last row handled.
	 */
	private int snManage = 0;
	private String totalAmtStr = "";
	private String clientNameStr = "";
	/**
	 * Chooses the list layout and the save path. "1" draws editable rows through fillProductViews,
	 * enables the empty-count check and saves without the client lookup; "0" and "2" draw
	 * read-only rows through buildListItems. fillSaleData sets "2", and type_img toggles between
	 * "0" and "1".
	 */
	private String autoSaveFlag = "1";
	private ImageView typeImage = null;

	/**
	 * Bound to R.id.warehouse_spinner, which onCreate hides; initListView shows the linked sale's
	 * warehouse in it.
	 */
	private DropDownView saleDropDown = null;
	private String accountId = "";
	private DropDownView accountDropDown = null;
	private String saleUserId = "";
	/**
	 * Bound to R.id.saleUser and holds the handler: its selected value is the user id and its text
	 * is the name plus the employee or guide suffix. Save validation and the permission checks
	 * read it.
	 */
	private DropDownView warehouseDropDown = null;
	/**
	 * Set from the sale picker or the sale-number lookup. A non-empty value makes the last
	 * argument of querySaleByIdForSaleReturn 1 instead of 0, and it is sent with the saved bill.
	 */
	private String onlineOrderId;

	private FormEditText baseDataEdit = null;
	private FormEditText saleInfoEdit = null;
	FormCanEditSaleSpinner clientSpinner = null;

	String branchName = "";

	/**
	 * Branch of the linked or copied sale, or the login branch when defaults are applied. It
	 * filters the client spinner and the account and handler pickers, and is sent with the save.
	 */
	String branchId = "";
	private String addressStr = "";
	/**
	 * 0 prices rows from SalePrice and LSPrice and shows 零售; 1 uses PFPrice and NormalPFPrice and
	 * shows 批发. A stored value of 2 is turned into 0 wherever a bill type is read back.
	 */
	int saleType = 0;
	/**
	 * Lets onRestart skip one redraw. It is set false before a picker is launched and at the top
	 * of onActivityResult, and set true only by results that change rows, so returning from a
	 * picker that changes nothing does not rebuild the list.
	 */
	private boolean dataChanged = true;

	private boolean canRefresh = true;

	/**
	 * Guards against a second submit: set when saveSaleReturn is called, and cleared when the save
	 * or the print-settings reply reports failure. While it is set, getSOBState shows the
	 * same-submit tip instead of saving again.
	 */
	private boolean isNeedRefresh = false;

	private String saleOrderStr = "";
	/**
	 * Highest return count allowed per row, keyed by product id plus warehouse id and rebuilt by
	 * fillProductViews. Rows with no limit field get Double.MAX_VALUE, which leaves the plus
	 * button enabled at any count.
	 */
	Map<String, Double> countLimitMap = new HashMap<String ,Double>();
	/**
	 * Marks the next permission reply as one caused by a handler, client or warehouse change.
	 * handle() then adjusts the handler and redraws, instead of colouring rows red, and clears the
	 * flag.
	 */
	private boolean firstLoad = false;
	/**
	 * Server URL of the uploaded paper-bill photo. An empty value makes a tap open the upload menu
	 * instead of the preview, and the long-press menu appears only when it is set.
	 */
	private String photoUrl = "";
	/**
	 * File name sent with the save: the picked file's name, or 图片 plus a yyyyMMddHHmmss timestamp
	 * plus .jpg for a camera shot.
	 */
	private String attachUrl = "";
	private Uri photoUri = null;
	private Bitmap photoBitmap = null;
	private ContentPad photoMenuPad;

	private View photoMenuView;
	private ImageView photoImageView;
	private TextView photoActionText;
	private String clientRank = "";	//会员等级
	/**
	 * Set when a return is copied. The first permission reply that finds red rows then clears the
	 * handler and the red colour instead of showing the warning, and the flag is reset; a failed
	 * permission reply also resets it.
	 */
	private boolean clearWarehouseOnNoPerm = false;
	String warehouseId = "";
	private String remarkText = "";
	private String selectedWarehouseName = "";
	/**
	 * Count of rows marked red by the latest permission reply; it is reset before each marking
	 * pass.
	 */
	private int noPermWarehouseCount = 0;
	/**
	 * Sum of the counts shown in the editable layout, recomputed from every row's ReturnCount
	 * whenever a count changes.
	 */
	double totalProductCount = 0;
	private boolean canIncreaseQty = true;
	private boolean canDecreaseQty = true;
	/**
	 * Read once from the login info when the screen is created. It enables the DiscountRate field
	 * on rows and the price rewrite done by calcDiscountAmount before saving.
	 */
	private boolean isDiscountEnabled = UserLoginInfo.getInstances().getIsOpenSaleDetailDiscount();
	private boolean isPhotoChanged = false;
	/**
	 * Set when a source row is skipped because its product is stopped. This flag and the two below
	 * drive a single toast in showListView the next time a linked sale is shown, and are then
	 * cleared.
	 */
	private boolean hasFilteredOut = false;
	private boolean hasPackageWithPt = false;
	private boolean hasDeletedProduct = false;

	/**
	 * 添加商品到列表数据，已存在相同行时累加数量
	 * 
	 * @param map
	 */
	public static void addProductInforToListData(Map<String, Object> map) {
		// listData is static and outlives this screen; it is recreated here if null, so the static
		// helper works even before initViews has run.
		if (listData == null)
			listData = new ArrayList<Map<String, Object>>();

		// The incoming map must carry ProductId, ProductUnit, ReturnPrice, WarehouseId and
		// ReturnCount. ReturnPrice is read through toString, so it must not be null.
		String tempProductId = (String) map.get("ProductId");
		String tempUnit = (String) map.get("ProductUnit");
		String tempPrice = map.get("ReturnPrice").toString();
		String tempWarehouseId = (String) map.get("WarehouseId");
		String countStr = (String) map.get("ReturnCount");
		double tempCount = StringUtil.strToDouble(countStr);

		// An empty price becomes "0.00" so it can match rows whose price is stored as formatted
		// money.
		if(StringUtil.isStringEmpty(tempPrice))
			tempPrice = "0.00";

		// A row matches only when product (or package id), unit, formatted price, tax rate and
		// warehouse are all equal; otherwise the map is appended as a new row.
		int index = findProductRowIndex(tempProductId,tempUnit,tempPrice,tempWarehouseId);

		if(index != -1){
			Map<String, Object> itemMap = listData
					.get(index);
			String curCountStr = (String)itemMap.get("ReturnCount");
			double curCount = StringUtil.strToDouble(curCountStr);

			// Counts are added, then every amount is recomputed from the new total. For example,
			// an existing count of 2 plus an incoming 3 gives 5, and 5 × 10.00 gives a ReturnAmt
			// of 50.00.
			curCount = StringUtil.add(curCount, tempCount);
			countStr = StringUtil.doubleToStringForCount(curCount, UserLoginInfo.getInstances().getCountDecimalDigits());

			itemMap.put("ReturnCount", countStr);
			double returnAmt= StringUtil.mul(curCount,StringUtil.strToDouble(tempPrice));
			// The tax rate is taken from defaultSaleTaxRate at merge time, not from the row. With
			// a rate of 13, 50.00 gives TaxAmt 6.50 and AfterTaxAmt 56.50, each formatted to
			// MoneyDecimalDigits.
			taxRateStr = BaseActivity.defaultSaleTaxRate;
			double taxAmt = StringUtil.mul(returnAmt,StringUtil.div(StringUtil.strToDouble(taxRateStr),100.0));
			itemMap.put("TaxAmt",StringUtil.parseMoneyEdit(""+taxAmt,BaseActivity.MoneyDecimalDigits));
			double afterTaxAmt = taxAmt + returnAmt;
			itemMap.put("AfterTaxAmt",StringUtil.parseMoneyEdit(""+afterTaxAmt,BaseActivity.MoneyDecimalDigits));
			itemMap.put("ReturnAmt", StringUtil.parseMoneyEdit(""+returnAmt,BaseActivity.MoneyDecimalDigits));

			// Serial numbers are merged only when the existing row has SNManage "1" and both maps
			// carry an SNList; the incoming numbers are appended to the row's own JSONArray in
			// place.
			if(itemMap.get("SNManage").equals("1") && itemMap.containsKey("SNList") && map.containsKey("SNList")){
				JSONArray SNList = (JSONArray) map.get("SNList");
				JSONArray oldSNList = (JSONArray) itemMap.get("SNList");
				for(int i=0;i<SNList.length();i++){
					try {
						oldSNList.put(SNList.get(i));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}else{
			// The caller's map itself becomes the new row, so later changes to that map also
			// change the row.
			listData.add(map);
		}
	}

	/**
	 * 查询重复的行数，如果有返回行数，如果没有重复的数据返回-1
	 *
	 * @param tempProductId
	 * @param tempUnit
	 */
	private static int findProductRowIndex(String tempProductId, String tempUnit, String tempPrice,String tempWarehouseId) {
		// Returns the index of the first matching row, or -1 when there is none, including when
		// listData is empty.
		int index = -1;
		for (int i = 0; i < listData.size(); i++) {
			Map<String, Object> itemMap = listData
					.get(i);
			String name = itemMap.get("ProductId").toString();
			String unit = BusiUtil.getValueFromMap(itemMap, "ProductUnit");
			// Package rows are matched by PTId instead of ProductId, and their unit is replaced by
			// the requested one, so for a package the unit comparison always succeeds.
			if (itemMap.containsKey("PTId")) {
				name = itemMap.get("PTId").toString();
				unit = tempUnit;
			}
			if (tempProductId.equals(name) && tempUnit.equals(unit)){
				// Prices are compared after both are formatted to MoneyDecimalDigits, so "10" and
				// "10.00" count as equal.
				if(StringUtil.parseMoneyEdit(tempPrice, BaseActivity.MoneyDecimalDigits)
                        .equals(StringUtil.parseMoneyEdit(BusiUtil.getValueFromMap(itemMap,"ReturnPrice"), BaseActivity.MoneyDecimalDigits))){
					if(StringUtil.parseMoneyEdit(taxRateStr, BaseActivity.MoneyDecimalDigits)
							.equals(StringUtil.parseMoneyEdit(BusiUtil.getValueFromMap(itemMap,"TaxRate"), BaseActivity.MoneyDecimalDigits))){
						// Rows in different warehouses never merge, so the same product at the
						// same price can appear once per warehouse.
						if(tempWarehouseId.equals(BusiUtil.getValueFromMap(itemMap,"WarehouseId"))){
							index = i;
							break;
						}
					}
				}
			}
		}
		return index;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The base class is set up first; the sensor listener is then swapped for one that posts
		// shakes to sharkHandler.
		super.onCreate(savedInstanceState);
		// The sensor listener is replaced so that shakes reach this screen's handler.
		// Message 10 runs sharkAction only while no help page is open.
		sensorEventListener = new JoyinWiseSensorEventListener(sharkHandler);
		setContentView(R.layout.sale_return_save_for_multi_warehouse);
		
		// The client field is set up before the permission checks below so they can switch its
		// editing off.
		clientSpinner = (FormCanEditSaleSpinner) findViewById(R.id.clientId);
		clientSpinner.setBtnEnabled(true);
		clientSpinner.setSaleContactSearch();
		// The deadline check and its dialog are skipped when the product type is 2.
		if (2 != BusiUtil.getProductType()) {
			boolean isOverTime = UserLoginInfo.getInstances().getIsDeadLine();
			if (isOverTime)
				showTimeoutDialog();
		}

		// The single header warehouse is hidden because each row carries its own warehouse on this
		// screen.
		findViewById(R.id.warehouse_spinner).setVisibility(View.GONE);
		clientSpinner.showLine(false);

		// Without add/edit permission on menu functionCode the client field cannot be edited.
		boolean canEdit = BusiUtil.getPermByMenuId(functionCode,
				BusiUtil.PERM_ADD_EDIT);
		if (!canEdit)
			clientSpinner.setCanEdit(false);
		
		// Both helpers must exist before any query is sent, because their replies are routed back
		// into handle() on this activity.
		saleStorageBusiness = new SaleAndStorageBusiness(this);
		commonBusiness = new CommonBusiness(this);
		
		// Order of start-up: the tax-setting reply sets isOpenSaleTaxRate and defaultSaleTaxRate,
		// and the real-time stock reply sets IsOpenIO and then calls querySOBState, whose reply
		// calls initViews. The form is therefore built only after these replies have arrived.
		getDefaultTaxRate();

		loadRealTimeData();

		// A client rank passed in by the caller is kept for pricing in the scan dialog and the
		// product picker.
		if(getIntent().hasExtra("ClientRank")){
			clientRank = getIntent().getStringExtra("ClientRank");
		}
	}
	
	/**
	 * @Description: 查询销售税率是否开启及默认税率
	 */
	public void getDefaultTaxRate() {
		// The ACT_Config_TaxRate_Sale reply in handle() sets isOpenSaleTaxRate, and when it is 1
		// also defaultSaleTaxRate and taxRateStr; otherwise defaultSaleTaxRate is emptied. A
		// JSONException here is only printed.
		try {
			saleStorageBusiness.querySaleTaxRateIsOpenAndValue();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 查询即时库存
	 */
	private void loadRealTimeData(){
		// The ACT_RealTime_IO reply in handle() reads IsOpenIO from the ConfigCode list and then
		// calls querySOBState, which continues the start-up chain.
		try {
			saleStorageBusiness.queryRealTimeIO();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the form once the book-state reply allows editing. It must run before any list
	 * drawing, since it binds titleBar, baseDataEdit, clientInput and the drop-downs that later
	 * code uses.
	 */
	private void initViews() {
		photoImageView = (ImageView) findViewById(R.id.aa_photo);
		photoActionText = (TextView) findViewById(R.id.tv_pic);
		// Clears the static rows so rows left by an earlier visit to this screen do not reappear.
		listData.clear(); // 清空数据
		inputEdit = (FormEditText) findViewById(R.id.otherAmt);
		titleBar = ((TitleBarView) findViewById(R.id.titleBar));
		titleBar.setTitle("新增销售退货");
		// 设置返回按钮监听
		titleBar.setBtnLeftOnClickListener(this::onTitleBackClick);
		// The save button is added and then hidden; showListView shows it only when there is at
		// least one row.
		titleBar.setBtnRightFirst(R.drawable.title_finish_btn,
				this::onSaveButtonClick, "保存");
		titleBar.setBtnRightFirst(false);

		// Recomputes the should-return, its display twin and the real-receive fields whenever the
		// other amount changes. With tax on the base is returnTotalText, otherwise the pre-tax
		// saleAmt field: rows of 100.00 at 13% give 113.00, and an other amount of 5 shows 118.00.
		// A real-receive value typed by hand is overwritten.
		inputEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				FormEditText amtEdit = (FormEditText) findViewById(R.id.saleAmt);
				double saleAmt;
				if(isOpenSaleTaxRate == 1){
					saleAmt = StringUtil.strToDouble(returnTotalText) + StringUtil.strToDouble(inputEdit.getText());
				}else{
					saleAmt = StringUtil.strToDouble(amtEdit.getText()) + StringUtil.strToDouble(inputEdit.getText());
				}
				((FormEditText) findViewById(R.id.shouldReturnAmt)).setText(StringUtil.parseMoneyEdit(""+saleAmt,MoneyDecimalDigits));
				((FormEditText) findViewById(R.id.shouldReturnAmt_txt)).setText(StringUtil.parseMoneyEdit(""+saleAmt,MoneyDecimalDigits));
				((FormEditText) findViewById(R.id.realReceAmt)).setText(StringUtil.parseMoneyEdit(""+saleAmt,MoneyDecimalDigits));
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// isOpenSn is set when an ACT_Config_Sn reply reaches handle(): ConfigValue 0 turns it off
		// and 1 turns it on.
		queryIsOpenSn();

		/*选择销售单*/
		((LinearLayout) findViewById(R.id.relation_sale))
				.setOnClickListener(this);
		/*条码图片按钮*/
		((ImageButton) findViewById(R.id.code_btn)).setOnClickListener(this);

		/*新增商品*/
		((LinearLayout) findViewById(R.id.add_product)).setOnClickListener(this);
		/*条码图片按钮*/
		((ImageButton) findViewById(R.id.add_product_code_btn)).setOnClickListener(this);

		// Sets the return date to now and starts the customer-list, bill-number and system-default
		// queries; their replies fill the client drop-down, the bill number and the default client
		// and account.
		initField();
		typeImage = (ImageView) findViewById(R.id.type_img);
		typeImage.setOnClickListener(this);
		saleDropDown = (DropDownView) findViewById(R.id.warehouse_spinner);
		saleDropDown.setOnClickListener(this);

		/*初始化收款账户*/
		accountDropDown = (DropDownView) findViewById(R.id.account);
		accountDropDown.setOnClickListener(this);

		/*初始化客户名称*/
		clientInput = clientSpinner.getValueView();
		// The client text stays unfocusable until a copied return or applyDefaultValues with a
		// known warehouse turns it back on.
		clientInput.setFocusable(false);
		clientInput.setFocusableInTouchMode(false);
		// A pick from the client drop-down goes to onClientItemClick, which also sets the handler
		// and rechecks warehouse permission.
		clientInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				onClientItemClick(parent,view,position,id);
			}
		});

		/*单据编号*/
		baseDataEdit = (FormEditText) findViewById(R.id.BillNo);

		/*销售单号*/
		saleInfoEdit = (FormEditText) findViewById(R.id.saleNo);

		// The handler field starts as the logged-in user; the （员工） suffix is added except for
		// product type 2.
		warehouseDropDown = (DropDownView) findViewById(R.id.saleUser);
		warehouseDropDown.setOnClickListener(this);
		String name = UserLoginInfo.getInstances().getUserName();
		if(2 != BusiUtil.getProductType()){
			warehouseDropDown.setText(UserLoginInfo.getInstances().getUserId(), name+"（员工）");
		}else{
			warehouseDropDown.setText(UserLoginInfo.getInstances().getUserId(), name);
		}

		findViewById(R.id.show_base_data).setOnClickListener(this);
		findViewById(R.id.sale_type_img).setOnClickListener(this);
		// Per-user cache key: MD5 of user id plus book id. If hashing throws, the plain
		// concatenation is used as the key instead.
		cachedText = UserLoginInfo.getInstances().getUserId() + UserLoginInfo.getInstances().getSobId();
		try {
			cachedText = MD5.md5(cachedText);
		} catch (Exception e) {
			e.printStackTrace();
		}

		SharedPreferences sharedPreferences = getSharedPreferences(
				APPConstants.SharedPreferences_URL, Context.MODE_PRIVATE);
		// Restores the remembered bill type with its icon only if one was saved; a stored 2
		// becomes 0, and without a saved value saleType stays 0.
		if (sharedPreferences.contains(saleTypeSaveKey + cachedText)) {
			saleType = sharedPreferences.getInt(saleTypeSaveKey + cachedText, 0);
			if (saleType == 2) {
				saleType = 0;
			}
			ImageView typeImg = (ImageView) findViewById(R.id.sale_type_img);
			if (saleType != 1) {
				typeImg.setImageResource(R.drawable.icon_sale_type_sale);
			} else {
				typeImg.setImageResource(R.drawable.icon_sale_type_pf);
			}
		}

		// The batch-warehouse control is labelled in code and opens the header select screen with
		// request code 81.
		batchWarehouseDropDown = (DropDownView) findViewById(R.id.ddv_warehouse);
		batchWarehouseDropDown.setText("批量修改仓库");
		batchWarehouseDropDown.setOnClickListener(this::onSelectHeadClick);

		try {
			// The ACT_WareHouse_QueryWareHouseDropDownList reply stores warehouseList and the
			// default warehouse and closes the screen if any warehouse is locked.
			saleStorageBusiness.queryWareHouseDropDownList(UserLoginInfo.getInstances().getBranchId(),1,Integer.MAX_VALUE,UserLoginInfo.getInstances().getUserId(),"0");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// A ReturnId extra means a copy of an existing return: the title changes, relateSale is
		// switched off and the detail JSON is loaded through fillSaleData. clearWarehouseOnNoPerm
		// is set first so the later permission reply clears the handler instead of only warning.
		// The system-default reply is ignored for copies so it cannot overwrite copied fields.
		if(getIntent().hasExtra("ReturnId")){
			titleBar.setTitle("复制新增销售退货");
			relateSale = false;
			if(getIntent().hasExtra("SaleReturnDetail")){
				String saleReturnDetail = getIntent().getStringExtra("SaleReturnDetail");
				if(StringUtil.isStringNotEmpty(saleReturnDetail)){
					try {
						clearWarehouseOnNoPerm = true;
						fillSaleData(saleReturnDetail);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
		((LinearLayout) findViewById(R.id.batch_delete)).setOnClickListener(this::onBatchDeleteClick);
		// A tap previews the photo or opens the upload menu; a long press opens the replace/delete
		// menu, and only when a photo exists.
		findViewById(R.id.rl_image_remark).setOnClickListener(this::onPreviewPhotoClick);
		findViewById(R.id.rl_image_remark).setOnLongClickListener((v)->{
			if(StringUtil.isStringNotEmpty(photoUrl))
				showContextPad(1);
			return true;
		});
		// The paper-bill photo section is hidden for product type 2.
		if(BusiUtil.getProductType() == 2){
			findViewById(R.id.ll_image_remark).setVisibility(View.GONE);
		}
		// The resizing layout is given listData only after the rows above may have been loaded.
		initListLayout();
	}

	/**
	 * Back in the title bar behaves like the hardware back key, asking before discarding rows.
	 */
	final void onTitleBackClick(View v) {
		confirmExit();
	}
	/**
	 * @Description: 点击了保存按钮
	 */
	final void onSaveButtonClick(View v) {
        // Product type 2 and the editable layout ("1") save straight away; otherwise the client is
        // looked up first in checkClientBeforeSave, which may change the handler or refuse the
        // bill before saveService runs.
        if(BusiUtil.getProductType() == 2 || "1".equals(autoSaveFlag)){
            saveService();
        }else{
            String clientName = clientSpinner.getText();
            checkClientBeforeSave(clientName);
        }
	}
	/**
	 * @Description: 选择联系人后回调函数
	 */
	final void onClientItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// The item is a client JSONObject from the array given to the spinner in initClient.
		JSONObject listName = (JSONObject) parent.getItemAtPosition(position);
		try {
			String name = listName.getString("ClientName");
			// The client rank is refreshed so later prices in the picker and scan dialog use the
			// new client's rank.
			clientRank = BusiUtil.getValue(listName,"ClientRank"); //更新客户等级

			clientInput.setText(name);
			Selection.setSelection(clientInput.getText(), name.length());
			if(BusiUtil.getProductType() != 2){
				// Except for product type 2, the client's business user is loaded and becomes the
				// handler through loadSaleUser. If rows exist, firstLoad is set so the permission
				// reply adjusts the handler instead of colouring rows.
				clientBusiUserUtil.setData(listName);
				loadSaleUser();
				if(listData.size() > 0){
					firstLoad = true;
					try {
						checkWarehousePermission(warehouseDropDown.getSelectValue());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			AndroidUtil.hideSoftInput(SaleReturnAddForMultiWarehouseActivity.this, clientInput);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * @Description: 打开选择页面
	 */
	final void onSelectHeadClick(View v) {
		// ActionType "1" opens the warehouse list with nothing preselected; request code 81 makes
		// onActivityResult apply the pick to every row.
		Intent intent = new Intent(WiseActions.CommonHasHeadSelect_Action);
		intent.putExtra("ActionType","1");
		intent.putExtra("SelectedId",""); //默认不选中
		startActivityForResult(intent, 81);
	}

	/**
	 * 批量删除商品
	 */
	final void onBatchDeleteClick(View v){
		// Started without a result code; when the user comes back, onRestart redraws the list if
		// dataChanged is true.
		Intent i = new Intent();
		i.putExtra("type","1");
		i.setClass(this, BatchDeleteProductActivity.class);
		startActivity(i);
	}

	/**
	 * @Description: 预览图片
	 */
	final void onPreviewPhotoClick(View v) {
		//兼容模式不支持该操作
		if(!BusiUtil.isOnlinePattern()){
			// isOnlinePattern false means compatibility mode, where preview and upload are refused
			// with a toast.
			AndroidUtil.showToastMessage(SaleReturnAddForMultiWarehouseActivity.this,
					"当前为兼容模式，不支持该操作", Toast.LENGTH_SHORT);
		}else{
			// With a photo the preview opens with download allowed; without one the upload menu
			// (type 0) is shown.
			if (StringUtil.isStringNotEmpty(photoUrl)) {
				Intent intent = new Intent(this, PreviewImageActivity.class);
				intent.putExtra("ImageUrl", photoUrl);
				intent.putExtra("CanDownload", true);
				startActivity(intent);
			} else {
				showContextPad(0);
			}
		}
	}
	
	/**
	 * Type 0 builds a gallery/camera/cancel menu; any other type builds a reupload/delete/cancel
	 * menu. photoMenuPad is replaced on every call, and each button hides the current one.
	 */
	public void showContextPad(final int type) {
		photoMenuPad = new ContentPad(SaleReturnAddForMultiWarehouseActivity.this);
		if (type == 0) {
			photoMenuPad.addButton("从图库选择", R.drawable.btn_select_photo,
					this::onPickPhotoFromGallery,
					R.color.white);

			photoMenuPad.addButton("拍照", R.drawable.btn_select_photo,
					this::onTakePhotoClick,
					R.color.white);

			photoMenuPad.addButton("取消", R.drawable.btn_cancel,
					this::onCancelPhotoMenu,
					R.color.text_color_two);
		} else {
			photoMenuPad.addButton("重新上传", R.drawable.btn_select_photo,
					this::onChangePhotoClick,
					R.color.text_color_six);

			photoMenuPad.addButton("删除", R.drawable.btn_select_photo,
					this::onDeletePhotoClick,
					R.color.red);

			photoMenuPad.addButton("取消", R.drawable.btn_cancel,
					this::onCancelMenuClick,
					R.color.text_color_two);
		}

		photoMenuView = photoMenuPad.setup();
		// The panel is added to the window manager as a full-width, bottom-aligned, non-focusable
		// application panel, posted to the UI thread.
		runOnUiThread(() -> {

            WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
            WindowManager.LayoutParams wmLayoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.RGBA_8888);
            wmLayoutParams.gravity = Gravity.BOTTOM;
            wmLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            View contentView = photoMenuView.findViewById(R.id.contentpdpanel);
            Drawable drawable = contentView.getBackground();
            // 255 − 115 leaves the panel background at alpha 140 of 255.
            drawable.setAlpha(255-115);
            wm.addView(photoMenuView, wmLayoutParams);
		});
		photoMenuPad.setOutsideTouchEnable(true);
	}

	/**
	 * The picked image comes back to onActivityResult under PHOTORESOULT with its URI in the
	 * result Intent.
	 */
	final void onPickPhotoFromGallery(View v) {
		photoMenuPad.hidden();
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				IMAGE_UNSPECIFIED);
		startActivityForResult(intent, PHOTORESOULT);
	}

	/**
	 * The camera writes to temp.jpg in external storage and returns no data; onActivityResult
	 * rebuilds the same path when the Intent is null and the result is OK.
	 */
	final void onTakePhotoClick(View v) {
		photoMenuPad.hidden();
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		intent.putExtra(
				MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "/temp.jpg")));
		startActivityForResult(intent, PHOTORESOULT);
	}

	final void onCancelPhotoMenu(View v) {
		photoMenuPad.hidden();
	}

	/**
	 * Reupload hides this menu and shows the pick menu again.
	 */
	final void onChangePhotoClick(View v) {
		photoMenuPad.hidden();
		showContextPad(0);
	}

	/**
	 * Deleting removes the photo from this bill only: the URL and local URI are cleared and the
	 * placeholder and upload text come back.
	 */
	final void onDeletePhotoClick(View v) {
		photoMenuPad.hidden();
		photoUrl = "";
		photoImageView.setImageResource(R.drawable.order_add_photo_btn);
		photoActionText.setText("上传纸质单据");
		photoUri = null;
	}

	final void onCancelMenuClick(View v) {
		photoMenuPad.hidden();
	}

	/**
	 * 初始化商品列表布局
	 */
	private void initListLayout(){
		// The resizing layout receives the shared listData, the two amount fields it must keep
		// visible and the button bar it may hide.
		ResizeRelativeLayout mainlayout = (ResizeRelativeLayout)findViewById(R.id.rl_main);
		mainlayout.setListData(listData);
		List<View> viewList = new ArrayList<View>();
		viewList.add(findViewById(R.id.shouldReturnAmt));
		viewList.add(findViewById(R.id.realReceAmt));
		mainlayout.setDoNotHideViewList(viewList);
		mainlayout.setViewNeedToHide(findViewById(R.id.llBtn));
	}
    /**
     * Serial list returned by the serial selection screen (request code 22). While it is non-null,
     * each fillProductViews pass writes it, and its length as the count, into row selectedIndex.
     */
    private JSONArray itemArray;
    /**
     * Handler type chosen with the handler: true for an employee (（员工）), false for a guide
     * (（导购员）). It is passed to the handler picker.
     */
    private boolean isEmployee = true;

    /**
     * Loads an existing return as a copy. Detail rows are filtered, the header is filled, and the
     * handler, account and client are kept only when they are still usable.
     */
    private void fillSaleData(String object) throws JSONException {
        // "2" selects the read-only layout and routes saving through the client check in
        // checkClientBeforeSave.
        autoSaveFlag = "2";
        JSONObject sale = new JSONObject(object);
        JSONArray saleDetailList = sale
                .getJSONArray(SaleModifyDataAdapter.PARAM_SaleDetails);

        if(sale.has(SaleModifyDataAdapter.PARAM_BillType)){
            saleType  = sale.getInt(SaleModifyDataAdapter.PARAM_BillType);
            if(saleType==2)
                saleType = 0;
        }

        // Collects the warehouse ids of kept rows so the copied handler's warehouse permission can
        // be checked below.
        JSONArray requestMDPArray = new JSONArray();
        String lockedWarehouse = "";
        Map<String, Object> itemMap;
        listData.clear();
        for (int i = 0; i < saleDetailList.length(); i++) {
            JSONObject saleDetail = saleDetailList.getJSONObject(i);
            // Rows whose ProductState is present and not 1 are skipped; whether PTId is empty
            // decides which filter toast showListView shows later.
            if((StringUtil.isStringNotEmpty(BusiUtil.getValue(saleDetail, "ProductState"))
                    && (1 != StringUtil.StringToInt(BusiUtil.getValue(saleDetail, "ProductState"))
                    && StringUtil.isStringNotEmpty(saleDetail.getString("ProductState"))))){
                if(StringUtil.isStringEmpty(saleDetail.getString("PTId"))){
                    hasFilteredOut = true; //单品
                } else {
                    hasPackageWithPt = true; //组品
                }
                continue;
            } else if(saleDetail.has("ProductIsDel") && 1 == StringUtil.StringToInt(saleDetail.getString("ProductIsDel"))){
                hasDeletedProduct = true;
                continue;
            }
            // Every JSON field is copied into the row unchanged, so arrays such as SNList stay
            // JSONArrays.
            Iterator keys = saleDetail.keys();
            itemMap = new HashMap<String, Object>();

            while (keys.hasNext()) {
                String curKey = (String) keys.next();
                itemMap.put(curKey, saleDetail.get(curKey));
            }
            // Rows in a warehouse under stock count are not added; their names are joined, and
            // after the loop the alert closes the screen. For example A and B give "A,B,", and the
            // trailing comma is cut off before the text is shown.
            if(BusiUtil.getValue(saleDetail, "IsLocked").equals("1")){
                String warehousedName = saleDetail.getString("WarehouseName");
                lockedWarehouse += warehousedName + ",";
                continue;
            } else {
                // In a stopped warehouse the row keeps its product but loses its warehouse fields,
                // and the user is asked to choose again.
                if(BusiUtil.getValueFromMap(itemMap, "WarehouseIsStop").equals("1")){
                    String ws = BusiUtil.getValueFromMap(itemMap, "WarehouseName");
                    AndroidUtil.showToastMessage(SaleReturnAddForMultiWarehouseActivity.this, ws + "仓库已停用，请重新选择仓库", Toast
                            .LENGTH_LONG);
                    itemMap.remove("WarehouseId");
                    itemMap.remove("WarehouseName");
                    itemMap.remove("WarehouseIsStop");
                }
            }
            if (itemMap.get("WarehouseId") != null) {
                requestMDPArray.put(new JSONObject().put("WarehouseId", itemMap.get("WarehouseId").toString()));
            }
            if(BusiUtil.getValueFromMap(itemMap, "ProductState").equals("0")){
                AndroidUtil.showToastMessage(SaleReturnAddForMultiWarehouseActivity.this, "已为你过滤原单中停用的商品。", Toast.LENGTH_LONG);
            } else {
                listData.add(itemMap);
            }
        }
        // The alert closes the screen, so nothing below runs for a bill with locked warehouses.
        if(StringUtil.isStringNotEmpty(lockedWarehouse)) {
            alert("仓库" + lockedWarehouse.substring(0, lockedWarehouse.length()-1) + "正在盘点，请解锁仓库后再进行此操作", "知道了", this::closeActivity);
            return;
        }
        // The rows are drawn before the header fields are filled.
        showListView();
        branchId = BusiUtil.getValue(sale, "BranchId");
        ((FormEditText) findViewById(R.id.otherAmt)).setText(StringUtil
                .parseMoneyEdit(getJsonString(sale, SaleModifyDataAdapter.PARAM_OtherAmt),
                        BaseActivity.MoneyDecimalDigits));
        ((FormEditText) findViewById(R.id.saleNo)).setText(getJsonString(sale,
                SaleModifyDataAdapter.PARAM_SaleNo));
        String salereturnDate = getJsonString(sale, "ReturnDate");
        // A return date on or before LastBalanceDate, by string comparison, is blanked so the user
        // must pick a new one.
        if(StringUtil.isStringNotEmpty(LoginActivity.LastBalanceDate)){
            if(LoginActivity.LastBalanceDate.compareTo(salereturnDate) >= 0){
                ((DropDownView) findViewById(R.id.returnDate)).setText("");
            } else {
                ((DropDownView) findViewById(R.id.returnDate)).setText(salereturnDate);
            }
        } else {
            ((DropDownView) findViewById(R.id.returnDate)).setText(salereturnDate);
        }
        clientInput.setFocusable(true);
        clientInput.setFocusableInTouchMode(true);

        // The account is copied only when it is not stopped and its AccountType is not 1 or 2; a
        // stopped account is cleared with a toast.
        if(BusiUtil.getValue(sale, "AccountIsStop").equals("0")){
            String accountType = getJsonString(sale, SaleListDataAdapter.PARAM_AccountType);
            if("1".equals(accountType) || "2".equals(accountType)){ //账户类型为1或2时不带出账户
            } else {
                accountId = getJsonString(sale,
                        SaleModifyDataAdapter.PARAM_AccountId);
                accountDropDown.setText(accountId, getJsonString(sale,
                        SaleModifyDataAdapter.PARAM_AccountName));
            }
        } else {
            accountId = "";
            accountDropDown.setText("", "");
            AndroidUtil.showToastMessage(SaleReturnAddForMultiWarehouseActivity.this,
                    getJsonString(sale,
                            SaleModifyDataAdapter.PARAM_AccountName)
                            + "账户已停用，请重新选择账户",
                    Toast.LENGTH_LONG);
        }
        String saleRemark = getJsonString(sale, "ReturnRemark");
        ((FormRemarkEditText) findViewById(R.id.returnRemark)).setText(saleRemark);
        // Deleted and locked flags start from the return itself and are replaced by the client's
        // business user flags when the client has one.
        String deleted = getJsonString(sale, "ReturnUserDel");
        saleUserId = "";
        String saleUserName = getJsonString(sale, "ReturnUserName");
        String isLocked = getJsonString(sale, "ReturnUserState");

        photoUrl = BusiUtil.getValue(sale, "BusiFilePath");
        attachUrl = BusiUtil.getValue(sale, "BusiFileName");
        if (StringUtil.isStringNotEmpty(photoUrl)) {
            AsyncImageLoader.loadImageByPicasso(photoImageView, photoUrl,
                    R.drawable.no_photo, this);
            photoActionText.setText("查看详情");
        } else {
            photoActionText.setText("上传纸质单据");
        }
        clientBusiUserUtil.setClientData(sale);
        if(clientBusiUserUtil.hasUser()){
            if(clientBusiUserUtil.isUserDel()){
                deleted = "1";
            } else {
                deleted = "0";
            }
            if(clientBusiUserUtil.isUserLock()){
                isLocked = "1";
            } else {
                isLocked = "0";
            }
            saleUserName = clientBusiUserUtil.getClientBusiUserName();
        }
        // The handler is kept only when not deleted and, for product type 1, when its branch
        // equals the bill's branch. For an employee handler the warehouse permission query is sent
        // using requestMDPArray.
        if("0".equals(deleted)) {
            if(1 != BusiUtil.getProductType() || (1 == BusiUtil.getProductType() && BusiUtil.getValue(sale, "ReturnUserBranchId").equals(branchId))) {
                saleUserId = getJsonString(sale, "SaleUser");
                if(2 != BusiUtil.getProductType()) {
                    String isEmployee = getJsonString(sale, "ReturnUserType");
                    if (StringUtil.isStringEmpty(isEmployee) || "0".equals(isEmployee)) {
                        saleUserName += "（员工）";
                        this.isEmployee = true;
                        SaleOrderBusiness saleOrderBusiness = new SaleOrderBusiness(SaleReturnAddForMultiWarehouseActivity.this);
                        saleOrderBusiness.isUserHasWarehousePerm(saleUserId, requestMDPArray);
                    } else if ("1".equals(isEmployee)) {
                        saleUserName += "（导购员）";
                        this.isEmployee = false;
                    }
                }
                warehouseDropDown.setText(saleUserId, saleUserName);
            } else {
                warehouseDropDown.setText("", "");
            }
        } else {
            warehouseDropDown.setText("", "");
        }
        // This second check decides the final handler: deleted or locked handlers are cleared with
        // a toast, otherwise the handler is set from PARAM_SaleUser with the name built above.
        if(deleted.equals("1")){ //已删除
            saleUserId = "";
            warehouseDropDown.setText("", "");
            AndroidUtil.showToastMessage(SaleReturnAddForMultiWarehouseActivity.this,
                    "经手人已停用，请重新选择经手人",
                    Toast.LENGTH_LONG);
        } else if(isLocked.equals("1")){ //已锁定
            saleUserId = "";
            warehouseDropDown.setText("", "");
            AndroidUtil.showToastMessage(SaleReturnAddForMultiWarehouseActivity.this,
                    "经手人已锁定，请重新选择经手人",
                    Toast.LENGTH_LONG);
        } else {
            saleUserId = sale.getString(SaleModifyDataAdapter.PARAM_SaleUser);
            warehouseDropDown.setText(saleUserId, saleUserName);
        }
        // The client is kept unless it is stopped or it belongs to another user's business user
        // while the current user lacks the look-other-client permission; in that case the client
        // is cleared and the current user becomes the handler.
        if(BusiUtil.getValue(sale, "ClientIsStop").equals("0")) {
            if(clientBusiUserUtil.hasUser() && !clientBusiUserUtil.isNowUser() && !BusiUtil.getBasePerm(BusiUtil.Perm_LookOtherClient)){
                clientSpinner.setText("", "");
                clientBusiUserUtil.reset();
                saleUserId = UserLoginInfo.getInstances().getUserId();
                saleUserName = UserLoginInfo.getInstances().getUserName() + "（员工）";
                warehouseDropDown.setText(saleUserId, saleUserName);
            } else {
                clientId = getJsonString(sale, SaleModifyDataAdapter.PARAM_ClientId);
                clientSpinner.setText(clientId, getJsonString(sale,
                        SaleModifyDataAdapter.PARAM_ClientName));
                clientSpinner.setBranchId(branchId);
                clientSpinner.setState(true, true);
            }
        } else {
            clientId = "";
            clientSpinner.setText("", "");
            clientSpinner.setBranchId("");
            AndroidUtil.showToastMessage(SaleReturnAddForMultiWarehouseActivity.this,
                    getJsonString(sale,
                            SaleModifyDataAdapter.PARAM_ClientName)
                            + "客户已停用，请重新选择客户",
                    Toast.LENGTH_LONG);
        }
        // Later compared with the return date in saveService.
        this.saleDate = getJsonString(sale, SaleModifyDataAdapter.PARAM_SaleDate);

    }

    /**
     * Closes the screen after the locked-warehouse alert is confirmed.
     */
    final void closeActivity(DialogInterface dialog, int which) {
        finish();
    }


    /**
     * Called after a successful save so the next new return starts with the same bill type for
     * this user and book; commit writes synchronously.
     */
    private void saveBillType(){
        SharedPreferences settings = getSharedPreferences(APPConstants.SharedPreferences_URL,
                MODE_PRIVATE);
        settings.edit().putInt(saleTypeSaveKey+cachedText, saleType).commit();
    }

    /**
     * Handles the photo result first and then routes other results by request and result code.
     * Most branches need a non-null Intent.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reset at entry so the onRestart that follows does not redraw; branches that change rows
        // set it back to true.
        dataChanged = false;
        if(requestCode == PHOTORESOULT){ //拍照
            photoUri = null;
            if(data != null){
                // A gallery result without a URI ends handling here, skipping every branch below.
                if(data.getData() == null){
                    return;
                }
                if(data.getData().toString().startsWith("content://")){ //content:// 路径转换为文件路径
                    photoUri = Uri.fromFile(new File(BusiUtil.getFilePathFromContentUri(data.getData(), getContentResolver())));
                } else {
                    photoUri = data.getData();
                }

                attachUrl = BusiUtil.getImgName(photoUri.toString());
            } else {
                // -1 is Activity.RESULT_OK: the camera has written temp.jpg, and the attachment is
                // named with the current yyyyMMddHHmmss timestamp.
                if (resultCode == -1) {
                    photoUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory()
                            + "/temp.jpg"));
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                    Date curDate = new Date(System.currentTimeMillis());
                    attachUrl = "图片" + sdf.format(curDate) + ".jpg";
                }
            }
            // The format check is a substring match on .jpg or .png in lower or upper case
            // anywhere in the URI text.
            if(photoUri!=null){
                if(photoUri.toString().contains(".jpg")||photoUri.toString().contains(".png")
                        ||photoUri.toString()
                        .contains(".JPG")||photoUri.toString().contains(".PNG")){
                    try {
                        // 图片大小不能超过6M
                        File pictureFile = new File(photoUri.getPath());
                        // 6291456 bytes is 6 × 1024 × 1024; larger files are refused before
                        // decoding.
                        if (pictureFile.length() >  6291456L) {
                            AndroidUtil.showToastMessage(SaleReturnAddForMultiWarehouseActivity.this,
                                    getString(R.string.picture_too_larger), Toast.LENGTH_LONG);
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The image is decoded as RGB_565, sent as Base64 of a JPEG at quality 70, and
                    // saved locally; the upload reply sets photoUrl.
                    photoBitmap = decodeBitmap(photoUri);
                    if (photoBitmap != null) {
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        photoBitmap.compress(Bitmap.CompressFormat.JPEG, 75, baos);
                        String photoUrl = getBitmapStrBase64(photoBitmap);//转换为Base64字符串
                        FileUtil.saveBitmap(photoBitmap);

                        saleStorageBusiness = new SaleAndStorageBusiness(this);
                        try {
                            saleStorageBusiness.uploadProductPhoto(photoUrl);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    AndroidUtil.showToastMessage(SaleReturnAddForMultiWarehouseActivity.this,
                            getString(R.string.picture_format_error), Toast.LENGTH_SHORT);
                }
            }
        }
        if (data != null) {
            // A result code of 221 from any screen just redraws the list.
            if(resultCode == 221){
                showListView();
                return;
            } else if (requestCode == 102
                    && resultCode == RESULT_OK) {
                if (resultCode == RESULT_OK) {
                    dataChanged = true;
                    addressStr = data.getStringExtra("SCAN_RESULT");
                    if (StringUtil.isStringNotEmpty(addressStr)) {
                        try {
                            saleStorageBusiness.querySaleIdBySaleNo(addressStr,true);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else if(resultCode == 222){
                dataChanged = true;
                if (data.hasExtra("Barcode"))
                    addressStr = data.getStringExtra("Barcode");
                if (StringUtil.isStringNotEmpty(addressStr)) {
                    try {
                        saleStorageBusiness.querySaleIdBySaleNo(addressStr,true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            else if (requestCode == 22 && resultCode == 2) { //加商品串号
                // The serial list chosen for row selectedIndex is applied in the redraw that
                // follows.
                String snList = data.getStringExtra("SNList");
                try {
                    itemArray = new JSONArray(snList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                fillProductViews();
            } else if (requestCode == 12 && resultCode == 20) { //加商品
                dataChanged = true;
                if (data.hasExtra("HasSelectedProductBySerialList")) {
                    try {
                        String snListStr = data.getStringExtra("HasSelectedProductBySerialList");
                        if(StringUtil.isStringNotEmpty(snListStr)){
                            JSONArray saleDetailList = new JSONArray(snListStr);
                            loadProducts(saleDetailList);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                String proInfo = data.getStringExtra("ProInfo");
                String barCode = data.getStringExtra("BarCode");
                // The dialog is built on the first scan and keeps the header warehouse given here.
                if (scanDialog == null) {
                    scanDialog = BusiContinueScanProductDialog.createDialog(this);
                    scanDialog.initAllViews(0,false,false);
                    scanDialog.setWarehouseName(warehouseName, warehouseId,false);
                    scanDialog.setSnText();
                }

                if(StringUtil.isStringNotEmpty(proInfo)) {
                    try {
                        productJson = new JSONObject(proInfo);
                        // saleType 0 tells the dialog to use retail pricing; the client rank and
                        // name also feed its price choice.
                        scanDialog.setAllText(productJson, saleType==0?true:false, barCode, "", clientRank, clientSpinner.getText());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                ((Button) scanDialog.findViewById(R.id.btn_continue_scan)).setOnClickListener(this::startScan);

                ((Button) scanDialog.findViewById(R.id.btn_done)).setOnClickListener(this::submitAndClose);

                ((Button) scanDialog.findViewById(R.id.sn_btn)).setOnClickListener(this::openSnEditor);

                ((ImageView) scanDialog.findViewById(R.id.btn_select_unit)).setOnClickListener(this::switchUnit);

                scanDialog.show();

            } else if (requestCode == INTENT_TO_SELECT_SALE) { //选择关联销售
                // Only accepted while relateSale is true; the chosen sale is loaded and its reply
                // fills the list through initListView.
                if (resultCode == 1 && relateSale) {
                    dataChanged = true;
                    saleId = data.getStringExtra("SaleId");
                    onlineOrderId = data.getStringExtra("OnlineOrderId");
                    try {
                        if(StringUtil.isStringNotEmpty(saleId))
                            saleStorageBusiness.querySaleByIdForSaleReturn(saleId, "1", "", StringUtil.isStringEmpty(onlineOrderId)?0:1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else if (10 == requestCode) {
                if (resultCode == 2) {
                    if( data.getBooleanExtra("IsFromSearchButton", false)){
                        clientSpinner.postDelayed(() -> {
                            clientSpinner.getValueView().requestFocus();
                            Selection.setSelection(clientSpinner.getValueView().getText(), clientSpinner.getValueView().getText().toString().length());
                            ((InputMethodManager) getSystemService( Context.INPUT_METHOD_SERVICE)).showSoftInput(clientSpinner.getValueView(), InputMethodManager.SHOW_FORCED);
                            clientSpinner.setText(clientSpinner.getText());
                            Selection.setSelection(clientSpinner.getValueView().getText(), clientSpinner.getText().length());
                        }, 100L);
                    }
                } else {
                    if (resultCode == 5) {
                        if (data.hasExtra("RelateId")) {
                            clientId = data.getStringExtra("RelateId");
                            if (data.hasExtra("ClientRank")) {
                                clientRank = data.getStringExtra("ClientRank");
                            }
                            clientInput.setFocusableInTouchMode(false);
                            clientInput.setFocusable(false);
                            clientSpinner.setText(clientId, data.getStringExtra("RelateName"));
                            clientInput.setFocusable(true);
                            clientInput.setFocusableInTouchMode(true);
                        }
                    }
                    if(data.getBooleanExtra("IsFromSearchButton", false)){
                        clientSpinner.postDelayed(() -> {
                            clientSpinner.getValueView().requestFocus();
                            Selection.setSelection(clientSpinner.getValueView().getText(), clientSpinner.getText().length());
                            ((InputMethodManager) getSystemService( Context.INPUT_METHOD_SERVICE)).showSoftInput(clientSpinner.getValueView(), InputMethodManager.SHOW_FORCED);
                        }, 100L);
                    }
                }
                // After a client change (except product type 2) the client's business user becomes
                // the handler, and with rows present the warehouse permission is rechecked with
                // firstLoad set.
                if(2 != BusiUtil.getProductType() ) {
                    clientBusiUserUtil.setData(data);
                    loadSaleUser();
                    if(listData.size() > 0){
                        firstLoad = true;
                        try {
                            checkWarehousePermission(warehouseDropDown.getSelectValue());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else if (7 == requestCode) {
                accountId = data.getStringExtra("Id");
                accountDropDown.setText(accountId, data.getStringExtra("Name"));
            } else if (3 == requestCode) {
                saleUserId = data.getStringExtra("Id");
                isEmployee = data.getBooleanExtra("IsEmployee",true);
                String saleUserName = data.getStringExtra("Name");
                if(2 != BusiUtil.getProductType()){
                    if(isEmployee){
                        saleUserName += "（员工）";
                    } else {
                        saleUserName += "（导购员）";
                    }
                }
                warehouseDropDown.setText(saleUserId, saleUserName);
            } else if (requestCode == 2 && resultCode == 2) { //编辑串码
                JSONArray snListJson = null;
                if(data != null && data.hasExtra("SNList")){
                    String snListStr = data.getStringExtra("SNList");
                    try {
                        snListJson = new JSONArray(snListStr);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if(snListJson == null || snListJson.length() == 0){
                        return;
                    }
                    try {
                        JSONObject dataJson = requestJson.getJSONObject(BusinessData.PARAM_DATA);
                        dataJson.put("SNList", snListJson);
                        addScanProductAndShow(dataJson, snListJson.length(), productId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else if(requestCode == 21 && resultCode == 1){ //扫描商品串码
                JSONArray snListJson = null;
                if(data != null && data.hasExtra("SNList")){
                    String snListStr = data.getStringExtra("SNList");
                    if(StringUtil.isStringNotEmpty(snListStr)) {
                        try {
                            snListJson = new JSONArray(snListStr);
                            productJson.put("SNList", snListJson);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if(snListJson == null || snListJson.length() == 0){
                        return;
                    }
                    scanDialog.setCount(snListJson.length() + "");
                }
            } else if(requestCode == 80 && resultCode == 1){ //修改仓库
                scanDialog.setWarehouseName(data.getStringExtra("Name"), data.getStringExtra("Id"),true);
                try {
                    saleStorageBusiness.queryMerchandiseById(data.getStringExtra("Id"),
                            BusiUtil.getValue(productJson, "ProductId"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if(requestCode == 81 && resultCode == 1){ //修改所有仓库
                setWarehouseForAll(data.getStringExtra("Id"), data.getStringExtra("Name"));
                showListView();
            }
        } else {
            // With no Intent, result 221 redraws, and a return from the product picker (request 4)
            // rechecks warehouse permission for the handler.
            if (resultCode == 221) {
                showListView();
            } else if (requestCode == 4){
                firstLoad = true;
                try {
                    checkWarehousePermission(warehouseDropDown.getSelectValue());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
	boolean isEditing = false;

	/**
	 * Continue-scanning button: needs a client and valid dialog input, adds the current product,
	 * then reopens the scanner with request code 12. IsOpenIO chooses between the stock scanner
	 * and the no-warehouse scanner.
	 */
	final void startScan(View v){
		if(!checkCustomerSelected())
			return ;

		boolean res = validateProductInput(true);
		if(res)
		{
			commitCurrentProduct();
			scanDialog.dismiss();
			if(IsOpenIO != 0) {
				//操作Activity并带参数
				Intent intent = new Intent(WiseActions.Scan_Action);
				intent.putExtra("IsBusiContinuousScan", true);
				intent.putExtra("WarehouseId", warehouseId);
				intent.putExtra("BillType",1);
				intent.putExtra("SaleType",saleType);
				intent.putExtra("ContactName",clientSpinner.getText());
				intent.putExtra("ClientRank",clientRank);
				startActivityForResult(intent, 12);
			} else {
				Intent intent = new Intent(WiseActions.NOT_OPEN_WAREHOUSE_SALE_SCAN_ACTION);
				intent.putExtra("IsBusiContinuousScan", true);
				intent.putExtra("IsNoWarehouseScan", true);
				intent.putExtra("isSaleType", saleType == 0);
				intent.putExtra("IsCheckSalePrice",false);
				intent.putExtra("WarehouseId", warehouseId);
				intent.putExtra("BillType",1);
				intent.putExtra("SaleType",saleType);
				intent.putExtra("ContactName",clientSpinner.getText());
				intent.putExtra("ClientRank",clientRank);
				startActivityForResult(intent, 12);
			}
		}
	}
	
	/**
	 * Done button: validates, adds the current product and closes the dialog without scanning
	 * again.
	 */
	final void submitAndClose(View v)
	{
		boolean res = validateProductInput(false);
		if (res)
		{
			commitCurrentProduct();
			scanDialog.dismiss();
		}
	}

    /**
     * 打开序列号编辑页面
     * @param v
     */
	final void openSnEditor(View v){
		// Opens the serial editor for the dialog's product with the serials entered so far;
		// request code 21 returns the new list.
		Intent intent = new Intent();
		String productId = getJsonString(productJson, MerchandiseListAdapter.PARAM_ProductId);

		intent.putExtra("ClassType","addPurchaseMerchandise");
		intent.putExtra("ProductId", productId);
		intent.putExtra("WarehouseId", warehouseId);
		intent.putExtra("WarehouseName", warehouseName);
		intent.putExtra("Position", -1);
        intent.putExtra("BranchName", branchName);

        String snList = "";
        try {
            if (productJson.has("SNList"))
                snList = productJson.getJSONArray("SNList").toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        intent.putExtra("SnList", snList);

		intent.setAction(WiseActions.AddSn_Action);
		startActivityForResult(intent, 21);
	}
	
	/**
	 * Switches the dialog to the next unit in the product's list, wrapping from the last to the
	 * first: with units [box, piece, pack], piece gives pack and pack gives box. The loop stops at
	 * the current unit, so mainUnitName is found only if the main unit comes at or before it.
	 */
	final void switchUnit(View v){
		String mainUnitName = "";
		
		JSONArray units = scanDialog.getUnitList();
		for(int i=0;i<units.length();i++)
		{
			try {
				if(units.getJSONObject(i).has("IsMainUnit") && units.getJSONObject(i).getString("IsMainUnit").equals("1"))
    			{
    				mainUnitName = units.getJSONObject(i).getString("UnitName");
    			}
				if(scanDialog.getUnitId().toLowerCase().equals(units.getJSONObject(i).get("UnitId").toString().toLowerCase()))
    			{
    				JSONObject curUnitJson = new JSONObject();
    				if(i < units.length()-1){
        				curUnitJson = units.getJSONObject(i+1);
        			}else if(i == units.length() -1){
        				curUnitJson = units.getJSONObject(0);
        			}else{
        				curUnitJson = units.getJSONObject(i-1);
        			}
    				
    				String curUnitId = "";
    				String curUnitName = "";
    				String curUnitIsDecimal = ""; 
    				String price = "";
    				String curUnitIsMain = "";
    				String curUnitPriceType = "";
    				
    				if(curUnitJson.has("UnitId"))
    					curUnitId = curUnitJson.getString("UnitId");
    				if(curUnitJson.has("UnitName"))
    					curUnitName = curUnitJson.getString("UnitName");
    				if(curUnitJson.has("IsDecimal"))
    					curUnitIsDecimal = curUnitJson.getString("IsDecimal");
					// Price for the new unit: retail or a client with a non-zero rank uses
					// SalePrice when the retail-price permission allows (type 99 with rank, else
					// 1); wholesale uses NormalPFPrice with the wholesale permission (type 2).
					if (saleType == 0 || (!clientRank.equals("0") && StringUtil.isStringNotEmpty(clientRank))) {
						if(curUnitJson.has("SalePrice") && BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice))
						{
							price = curUnitJson.getString("SalePrice");
							if(StringUtil.isStringNotEmpty(clientRank) && !clientRank.equals("0"))
								curUnitPriceType = "99";
							else
								curUnitPriceType = "1";
						}
					}
					else
					{
						if(curUnitJson.has("NormalPFPrice") && BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice))
						{
							price = curUnitJson.getString("NormalPFPrice");
							curUnitPriceType = "2";
						}

					}

    				if(curUnitJson.has("IsMainUnit"))
    					curUnitIsMain = curUnitJson.getString("IsMainUnit");
    				
    				// A recent price overrides the choice above (type 3); without one, a special
    				// price is used (type 7) and copied to the product.
    				if(curUnitJson.has("NearPrice") && StringUtil.isStringNotEmpty(curUnitJson.getString("NearPrice"))){
    					price = curUnitJson.getString("NearPrice");
    					curUnitPriceType = "3";
    				}else if(curUnitJson.has("SpecialPrice") && StringUtil.isStringNotEmpty(curUnitJson.getString("SpecialPrice"))){//有最近售价取最近售价，最近售价没有特殊价
    					price = curUnitJson.getString("SpecialPrice");
    					productJson.put("SpecialPrice", price);
    					curUnitPriceType = "7";
    				}
    				String curLSPrice = "";
					if(curUnitJson.has("LSPrice") && BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice))
						curLSPrice = curUnitJson.getString("LSPrice");
					String curPFPrice = "";
					if(curUnitJson.has("NormalPFPrice") && BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice))
						curPFPrice = curUnitJson.getString("NormalPFPrice");
    				String curUnitBarcode = curUnitJson.getString("BarCode");
    				// The main unit has ratio 1; another unit takes its UnitRatio.
    				String curUnitRatio = "1";
    				if(!"1".equals(curUnitIsMain))
    				{
    					curUnitRatio = curUnitJson.getString("UnitRatio");
    				}
    				scanDialog.setSelectUnit(curUnitId, curUnitIsMain, curUnitIsDecimal, curUnitRatio, curUnitName, mainUnitName);
    				scanDialog.setPrice(price);
    				scanDialog.setPriceType(curUnitPriceType);
    				scanDialog.setbarcode(curUnitBarcode);
    				productJson.put("LowerPrice", BusiUtil.getValue(curUnitJson, "LowerPrice"));
    				try {
    					// A secondary unit is stored under the cur* keys and a main unit under the
    					// plain keys; addProductInforToListData reads the cur* keys when IsMain is
    					// "0".
    					if(!"1".equals(curUnitIsMain)){
    						productJson.put("curUnitName", curUnitName);
    						productJson.put("curUnitId", curUnitId);
    						productJson.put("IsDecimal", curUnitIsDecimal);
    						productJson.put("curUnitRatio", curUnitRatio);
    						productJson.put("IsMain", curUnitIsMain);
    						productJson.put("UnitId", curUnitId);
    					}else{
    						productJson.put("UnitName", curUnitName);
    						productJson.put("UnitId", curUnitId);
    						productJson.put("IsDecimal", curUnitIsDecimal);
    						productJson.put("UnitRatio", curUnitRatio);
    						productJson.put("IsMain", curUnitIsMain);
    					}
    					productJson.put("NormalPFPrice", curPFPrice);
    					productJson.put("LSPrice", curLSPrice);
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
	 * Adds each product chosen by serial number: the count is the length of its SNList, and the
	 * price is SalePrice or PFPrice by bill type, or "0" when missing. The list is redrawn after
	 * every product.
	 */
	private void loadProducts(JSONArray products) throws JSONException{
		for(int i=0; i<products.length(); i++){
			productJson = products.getJSONObject(i);
			JSONArray arr = productJson.getJSONArray("SNList");
			int goods_count = arr.length();

			String price = "0";
			if(productJson.has(saleType == 0 ? "SalePrice":"PFPrice"))
				price = productJson.has(saleType == 0 ? "SalePrice":"PFPrice") ? productJson.getString(saleType == 0 ? "SalePrice":"PFPrice") : "0";
			addProductInforToListData(productJson, goods_count, price);
			
			showListView();
			productJson = null;
		}
	}
	
	/**
	 * Adds the dialog's product with the dialog's price, count and price type, then clears
	 * productJson so a second call adds nothing.
	 */
	private void commitCurrentProduct(){
		if (productJson != null)
		{
			String price = scanDialog.getPrice();
			double goods_count = StringUtil.strToDouble(scanDialog.getCount());
			double total = StringUtil.strToDouble(scanDialog.getTotalAmt());
			String priceType = scanDialog.getPriceType();
			try {
				productJson.put("PriceType", priceType);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			addProductInforToListData(productJson, goods_count, price);

			showListView();
			productJson = null;
		}
	}

	/**
	 * Checks the dialog's price, count and total through Validator, then that the count is above 0
	 * and whole when the unit has IsDecimal "0". Returns false after showing an alert; a
	 * JSONException is printed and the method returns true.
	 */
	private boolean validateProductInput(boolean needContinue){
		try {
			JSONArray vArray = new JSONArray();
			JSONObject param = new JSONObject();
			//单价
			param.put(Validator.Param_Tip, "单价")
					.put(Validator.Param_MustInput, true)
					.put(Validator.Param_Value, scanDialog.getPrice())
					.put(Validator.Param_Type, 4);
			vArray.put(param);
			//数量
			param = new JSONObject();
			param.put(Validator.Param_Tip, "数量")
					.put(Validator.Param_MustInput, true)
					.put(Validator.Param_Value, scanDialog.getCount())
					.put(Validator.Param_Type, 16);
			vArray.put(param);
			//总价
			param = new JSONObject();
			param.put(Validator.Param_Tip, "总价")
					.put(Validator.Param_MustInput, true)
					.put(Validator.Param_Value, scanDialog.getTotalAmt())
					.put(Validator.Param_Type, 4);
			vArray.put(param);
			JSONObject retVal = Validator.validatorData(vArray);
			if(!retVal.getBoolean(Validator.Param_CanExecute)){
				this.alert(retVal.getString(Validator.Param_ErrorMsg));
				return false;
			}

			// For example a count of 0 or -1 is refused here even if Validator accepted the text.
			double goods_count = StringUtil.strToDouble(scanDialog.getCount());
			if(goods_count <= 0){
				alert("数量必须大于0。");
				return false;
			}
			
			String IsDecimal = BusiUtil.getValue(productJson, "IsDecimal");
			String UnitName = BusiUtil.getValue(productJson, "UnitName");
			if("0".equals(IsDecimal) && !CommonUtil.checkInt(scanDialog.getCount())){
				alert("单位为 "+UnitName +" 时，商品数量不能为小数。");
				return false;
			}
			
			String curStoreCount = BusiUtil.getValue(productJson, MerchandiseListAdapter.PARAM_CurStoreCount);
			String gRatio = BusiUtil.getValue(productJson, (BusiUtil.getValue(productJson, "IsMain").equals("1") ? "UnitRatio" : "curUnitRatio"));
			if("0".equals(gRatio)){
			}
			
			String LowerPrice = BusiUtil.getValue(productJson, "LowerPrice");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return true;
	}

	/**
	 * Writes the warehouse into every row and into each item of a package's PackageDetail, then
	 * rechecks the handler's permission for the new warehouses with firstLoad set.
	 */
	private void setWarehouseForAll(String warehouseId,String warehouseName){
		try{
			for (int i=0;i<listData.size();i++)
			{
				Map<String, Object> map = listData.get(i);
				map.put("WarehouseName", warehouseName);
				map.put("WarehouseId", warehouseId);
				if(map.containsKey("PTId") && StringUtil.isStringNotEmpty(map.get("PTId").toString())){
					JSONArray arr = (JSONArray)map.get("PackageDetail");
					for(int j=0; j<arr.length(); j++){
						JSONObject jsonObject = arr.getJSONObject(j);
						jsonObject.put("WarehouseName", warehouseName);
						jsonObject.put("WarehouseId", warehouseId);
					}
				}
			}

			firstLoad = true;

			checkWarehousePermission(warehouseDropDown.getSelectValue());

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens the sale list in return-selection mode, passing the last scanned number; the result
	 * comes back under INTENT_TO_SELECT_SALE.
	 */
	public void gotoSelectSaleListPage(){
		/*****启动activity并传递参数******/
		Intent intent = new Intent();
		intent.putExtra("classType", "returnedSale_selectBuy");
		intent.putExtra("SaledBarCode", addressStr);
		intent.setAction(WiseActions.SaleList_Action);
		startActivityForResult(intent,INTENT_TO_SELECT_SALE);
	}

	/**
	 * Sets the return date to now with time shown and sends three queries whose replies fill the
	 * client list, the bill number and the defaults.
	 */
	public void initField(){
		try{
	      ((DropDownView)findViewById(R.id.returnDate)).setText(CommonUtil.getNowTimeStr());
	      ((DropDownView)findViewById(R.id.returnDate)).setShowHMS(true);
	      
	     String ContactId = UserLoginInfo.getInstances().getContactId();
		 String sobId = UserLoginInfo.getInstances().getSobId();
	     String branchId = UserLoginInfo.getInstances().getBranchId();
		 saleStorageBusiness.queryCustomerList(branchId, "");
	     saleStorageBusiness.queryBillNoByType(CommonBusiness.SetType_SaleReturn, ContactId,sobId);
	     saleStorageBusiness.querySystemAllDefault(UserLoginInfo.getInstances().getBranchId());
		}catch (JSONException je) {
			je.printStackTrace();
		}
	}

    private String stateText = "";
    private int stateValue = 0;
    private DropDownView saleSpinner = null;
    private boolean isStaffSaleUser = true;
    private String originalWarehouseId = "";
    private String originalWarehouseName = "";

    /**
     * Loads a linked sale: rows that can still be returned become return rows with discounted
     * prices, the header comes from the sale, and a stopped or locked warehouse closes the screen.
     */
    @SuppressWarnings("unchecked")
    public void initListView(BusinessData busiData) {

        try {
            JSONObject data = busiData.getData().getJSONObject(
                    BusinessData.PARAM_DATA);
            JSONArray listDetailData = data.getJSONArray(SaleModifyDataAdapter.PARAM_SaleDetails);
            // DiscountRate is a percentage, so 95 becomes 0.95; RedPacket is a whole-bill amount
            // spread over the rows below.
            double discountType = StringUtil.strToDouble(getJsonString(data,SaleModifyDataAdapter.PARAM_DiscountRate)) / 100.0;
            double interValue = StringUtil.strToDouble(getJsonString(data, "RedPacket"));
            int length = listDetailData.length();

            listData.clear();

            if (data.has(SaleModifyDataAdapter.PARAM_BillType))
                saleType = data.getInt(SaleModifyDataAdapter.PARAM_BillType);
            // The sale total is summed over all detail rows, including ones skipped later, and is
            // the base for spreading the red packet.
            double totalAmt = 0;
            for (int n = 0; n < length; n++) {
                JSONObject tmpData = listDetailData.getJSONObject(n);

                double discountAmt = StringUtil.mul(
                        StringUtil.strToDouble( tmpData.get(SaleModifyDataAdapter.PARAM_SalePrice).toString()),
                        StringUtil.strToDouble(tmpData.get(SaleModifyDataAdapter.PARAM_SaleCount).toString()));
                totalAmt = discountAmt + totalAmt;
            }

            for (int n = 0; n < length; n++) {
                JSONObject tmpData = listDetailData.getJSONObject(n);

                // Rows with nothing left to return are skipped.
                double noReturnCount = StringUtil.strToDouble(tmpData.get(PurchasedModifyDataAdapter.PARAM_NoReturnCount).toString());
                if (noReturnCount<=0) {
                    continue;
                }
                // Stopped products are skipped; PTId decides whether the filter toast mentions
                // packages.
                if (tmpData.getInt("ProductState") == 0) {
                    if (StringUtil.isStringEmpty(tmpData.getString("PTId"))) {
                        hasFilteredOut = true;
                    }else {
                        hasPackageWithPt = true;
                    }

                    continue;
                }

                if (tmpData.has("ProductIsDel") && 1 == tmpData.getInt("ProductIsDel")) {
                    hasDeletedProduct = true;
                    continue;
                }

                Map<String,Object> tmpMap = new HashMap<String, Object>();
                Iterator<String> keys = tmpData.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // Every field is stored as a string here; SNList is replaced with its
                    // JSONArray further down.
                    tmpMap.put(key, tmpData.getString(key));
                }
                String salePrice = StringUtil.objectToDoubleString(getJsonString(tmpData, SaleModifyDataAdapter.PARAM_SalePrice));

                // Return price is sale price times the bill discount: 100 × 0.95 gives 95.00.
                String returnAmtStr = StringUtil.parseMoneyEdit("" + StringUtil.strToDouble(salePrice) * discountType, BaseActivity.MoneyDecimalDigits);
                // Each row's share of the red packet is price × RedPacket ÷ sale total: 100 × 10 ÷
                // 500 = 2.00, so the price becomes 95.00 − 2.00 = 93.00.
                if (interValue > 0) {
                    double b3li = StringUtil.mul(StringUtil.strToDouble(salePrice), interValue);
                    double realReceAmtTmp  = StringUtil.div(b3li, totalAmt, BaseActivity.MoneyDecimalDigits);
                    returnAmtStr = StringUtil.doubleToStr(StringUtil.sub(StringUtil.strToDouble(returnAmtStr), realReceAmtTmp),BaseActivity.MoneyDecimalDigits);
                }
                final String refPrice = BusiUtil.getValueFromMap(tmpMap, "RefPrice");
                // With per-row discount on, DiscountRate is return price ÷ RefPrice × 100 to 2
                // decimals: 93 ÷ 120 gives 77.50.
                if (isDiscountEnabled && StringUtil.strToDouble(refPrice) != 0) {
                    double discountRateValue = DoubleUtil.div(returnAmtStr,refPrice);
                    discountRateValue = DoubleUtil.mul(discountRateValue, 100.0);
                    String discountRate = DoubleUtil.getPriceStr(discountRateValue, 2);
                    tmpMap.put("DiscountRate", discountRate);
                }
                tmpMap.put(ReturnedPurchasedDetailDataAdapter.PARAM_ReturnPrice, returnAmtStr);

                boolean isHasSN = false;
                if (tmpData.has("SNList")) {
                    JSONArray snList = tmpData.getJSONArray("SNList");
                    if(snList==null || snList.length() ==0){
                        isHasSN = false;
                    }else{
                        isHasSN = true;
                    }

                    tmpMap.put("SNList", snList);
                }
                tmpMap.put("IsHasSN", isHasSN);

                // NeedReturnCount replaces NoReturnCount as the count; a row whose count is then 0
                // or less is not added.
                double realRturnCount = noReturnCount;
                if (tmpData.has(SaleModifyDataAdapter.PARAM_NeedReturnCount)) {
                    realRturnCount = StringUtil.strToDouble(getJsonString(tmpData,SaleModifyDataAdapter.PARAM_NeedReturnCount).toString());
                }
                tmpMap.put(ReturnedPurchasedDetailDataAdapter.PARAM_ReturnCount, realRturnCount);

                // Amounts per row: 93.00 × 2 = 186.00; at rate 13 the tax is 24.18 and the
                // after-tax amount 210.18.
                double _amt = StringUtil.strToDouble(tmpMap.get(ReturnedPurchasedDetailDataAdapter.PARAM_ReturnPrice).toString());
                double retutnAmt = _amt * realRturnCount;

                tmpMap.put(ReturnedPurchasedDetailDataAdapter.PARAM_ReturnAmt, retutnAmt);
                double taxRate = StringUtil.strToDouble(StringUtil.parseMoneyStrToDecimal(getJsonString(tmpData,SaleModifyDataAdapter.PARAM_TaxRate).toString()));
                tmpMap.put(ReturnedPurchasedDetailDataAdapter.PARAM_TaxRate, taxRate);
                tmpMap.put(ReturnedPurchasedDetailDataAdapter.PARAM_Id,StringUtil.objectToDoubleString(getJsonString(tmpData,SaleModifyDataAdapter.PARAM_Id)));
                tmpMap.put(ReturnedPurchasedDetailDataAdapter.PARAM_AfterTaxAmt, retutnAmt + retutnAmt * taxRate / 100);
                tmpMap.put(ReturnedPurchasedDetailDataAdapter.PARAM_TaxAmt, StringUtil.doubleToString(retutnAmt * taxRate / 100));
                if(realRturnCount>0)
                    listData.add(tmpMap);
            }

            // With no returnable rows and product type 51, the message depends on whether the sale
            // had any details at all.
            if(listData.size()==0&&BusiUtil.getProductType()==51){
                AndroidUtil.showToastMessage(baseContext,
                        length <= 0 ? "已停用套餐不可退货，系统已自动过滤" : "对不起,当前选择的销售单已无商品可以进行退货操作,请重新选择!", 1);
                ((LinearLayout)findViewById(R.id.batch_delete)).setVisibility(View.GONE);
            }else if(listData.size()!=0) {

                // One stopped or locked warehouse on any row shows an alert that closes the
                // screen, before the header is filled.
                for (Map<String, Object> tmpData : listData) {
                    String strIsStop = BusiUtil.getValueFromMap(tmpData, "WarehouseIsStop");
                    if (strIsStop.equals("1")) {
                        alert("原单据中的仓库已停用", "知道了",
                                (dialogInterface, i) -> exitOnCancel(dialogInterface, i));
                        return;
                    }
                    if (BusiUtil.getValueFromMap(tmpData, "IsLocked").equals("1")) {
                        alert("原单据中的仓库正在盘点，请解锁该仓库后再进行此操作！", "知道了",
                                (dialogInterface, i) -> exitOnConfirm(dialogInterface, i));
                        return;
                    }
                }

                ((FormEditText)findViewById(R.id.otherAmt)).setText(StringUtil.parseMoneyEdit(getJsonString(data, SaleModifyDataAdapter.PARAM_OtherAmt), BaseActivity.MoneyDecimalDigits));
                ((FormEditText)findViewById(R.id.saleNo)).setText(getJsonString(data, SaleModifyDataAdapter.PARAM_SaleNo));
                // The sale's warehouse is kept as the header and original warehouse and shown with
                // its branch.
                originalWarehouseId = warehouseId = getJsonString(data, SaleModifyDataAdapter.PARAM_WarehouseId);
                originalWarehouseName = warehouseName = getJsonString(data, SaleModifyDataAdapter.PARAM_WarehouseName);
                saleDropDown.setText(warehouseId, BusiUtil.getNowVersionStr(getJsonString(data, "BranchName"), getJsonString(data, SaleModifyDataAdapter.PARAM_WarehouseName)));
                clientId = getJsonString(data, SaleModifyDataAdapter.PARAM_ClientId);
                try {
                    double FAReceAmt = StringUtil.strToDouble(getJsonString(data, SaleModifyDataAdapter.PARAM_FAReceAmt));
                    double ReceAmt = StringUtil.strToDouble(getJsonString(data, SaleModifyDataAdapter.PARAM_ReceAmt));

                    // A hint is shown when the sale was paid less than its total.
                    if(ReceAmt < FAReceAmt)
                    {
                        AndroidUtil.showToastMessage(this, "当前关联销售单有欠款，请注意实退金额。",
                                Toast.LENGTH_LONG);
                    }
                }catch (Exception ex){
                    ThrowableExtension.printStackTrace(ex);
                }
                clientSpinner.setText(clientId, getJsonString(data, SaleModifyDataAdapter.PARAM_ClientName));
                // The client of a linked sale is shown but cannot be changed.
                clientSpinner.setState(false, false);//设置不可修改的状态

                branchId = getJsonString(data, WareHouseListAdapter.PARAM_BranchId);
                clientSpinner.setBranchId(branchId);
                clientSpinner.setIsSelectContact(true);//设置客户和经手人的级联

                // Loading the client's business user here lets it override the handler below.
                clientBusiUserUtil.setClientData(data);

                //帐户未停用时带出原单据的结算账户
                if (BusiUtil.getValue(data, "AccountIsStop").equals("0")) {
                    // The account is copied only when its AccountType is not 1 or 2.
                    String type = getJsonString(data, SaleListDataAdapter.PARAM_AccountType);
                    if (!"1".equals(type) && !"2".equals(type)) {
                        accountId = getJsonString(data, SaleModifyDataAdapter.PARAM_AccountId);
                        accountDropDown.setText(accountId, getJsonString(data, SaleModifyDataAdapter.PARAM_AccountName));
                    }
                } else {
                    accountId = "";
                    accountDropDown.setText("", "");
                    AndroidUtil.showToastMessage(this, getJsonString(data, SaleModifyDataAdapter.PARAM_AccountName) + "账户已停用，请重新选择账户", Toast.LENGTH_LONG);
                }

                String SaleUserDel = getJsonString(data, "SaleUserDel");

                showListView();
                // A deleted handler is cleared; for product type 1 the handler is kept only when
                // its branch matches the sale's.
                if ("1".equals(SaleUserDel)) {
                    warehouseDropDown.setText("");
                } else {
                    if (BusiUtil.getProductType() != 1 ||
                            BusiUtil.getProductType() == 1
                                    &&
                                    BusiUtil.getValue(data, "SaleUserBranchId").equals(branchId)) {
                        saleUserId = getJsonString(data, SaleModifyDataAdapter.PARAM_SaleUser);
                        String saleUserName = getJsonString(data, SaleModifyDataAdapter.PARAM_SaleUserName);
                        if (BusiUtil.getProductType() != 2) {
                            String saleUserType = getJsonString(data, "SaleUserType");
                            if (!StringUtil.isStringEmpty(saleUserType) && !"0".equals(saleUserType)) {
                                if ("1".equals(saleUserType)) {
                                    saleUserName += "（导购员）";
                                    isStaffSaleUser = false;
                                }
                            } else {
                                saleUserName += "（员工）";
                                isStaffSaleUser = true;
                            }
                        }
                        warehouseDropDown.setText(saleUserId, saleUserName);
                    } else
                        warehouseDropDown.setText("");
                }

                // The client's business user, when present, becomes the handler whatever was
                // chosen above.
                if (clientBusiUserUtil.hasUser()) {
                    saleUserId = clientBusiUserUtil.getClientBusiUserId();
                    warehouseDropDown.setText(clientBusiUserUtil.getClientBusiUserId(), clientBusiUserUtil.getClientBusiUserName());
                }

                this.saleDate = getJsonString(data, SaleModifyDataAdapter.PARAM_SaleDate);

                // The batch warehouse control is hidden for a linked sale.
                batchWarehouseDropDown.setVisibility(View.GONE);

            }else{
                AndroidUtil.showToastMessage(baseContext,"对不起,当前选择的销售单已无商品可以进行退货操作,请重新选择!",1);
                ((LinearLayout)findViewById(R.id.batch_delete)).setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Closes the screen after the stopped-warehouse alert.
     */
    final void exitOnCancel(DialogInterface dialogInterface, int i) {
        finish();
    }

    /**
     * Closes the screen after the locked-warehouse alert.
     */
    final void exitOnConfirm(DialogInterface dialogInterface, int i) {
        finish();
    }

    /**
     * Returns "" when the key is missing or cannot be read as a string, so callers never get null
     * or an exception.
     */
    private String getJsonString(JSONObject obj,String key)
    {
        String value = "";
        if(obj.has(key))
        {
            try {
                value = obj.getString(key);
            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        return value;
    }

    /**
     * Shows the bill number from the bill-number reply in both the edit field and the text view.
     */
    public void initReturnNo(BusinessData busiData) throws JSONException {
        JSONObject obj = busiData.getData().getJSONObject(BusinessData.PARAM_DATA);
        String no = obj.getString(BusinessData.PARAM_BillNo);
        baseDataEdit.setText(no);
        ((TextView)findViewById(R.id.billNo_txt)).setText(no);
    }

    /**
     * Clears the static rows and sale id before closing, because they outlive the screen.
     */
    public void goBack() {
        listData.clear();
        saleId = "";
        finish();
    }


    /**
     * After a successful save: clears the static state, asks list screens to reload, and requests
     * the print setting; its reply goes to checkPrintAfterSave.
     */
    public void backReload() {
        listData.clear();
        saleId = "";
        BaseListActivity.isRunReloadOnce = true;
        EventBus.getDefault().post(new ReloadEvent());
        try {
            saleStorageBusiness.getSettingByUserIdAndType("2");
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Asks whether to print only when the setting has NowPrint "1" and the user has print
     * permission; otherwise closes the screen. IsEnlargeFont is passed on to the preview.
     */
    private void checkPrintAfterSave(BusinessData busiData) throws JSONException {
        JSONObject obj = busiData.getData().getJSONObject(BusinessData.PARAM_DATA);
        boolean hasData = obj.getBoolean("HasData");
        String isPrint = "0";
        String isEnlargeFont = "0";
        if(hasData){
            JSONObject objSetting = obj.getJSONObject("SettingData");
            isPrint = objSetting.getString("NowPrint");
            isEnlargeFont = BusiUtil.getValue(objSetting,"IsEnlargeFont");
        }
        if ("1".equals(isPrint)&&BusiUtil.getPermByMenuId(saleReturnMenuId, BusiUtil.PERM_PRINT)) {
            final String finalIsEnlargeFont = isEnlargeFont;
            confirm("立即打印该单据吗？", "确定", "取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    openPrintPreview(finalIsEnlargeFont, dialogInterface, i);
                }
            },  new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    exitOnDismiss(dialogInterface, i);
                }
            });

        } else {
            finish();
        }
    }

    /**
     * Opens the print preview of the saved bill in multi-warehouse mode and closes this screen.
     */
    final void openPrintPreview(String isEnlargeFont, DialogInterface dialogInterface, int i) {
        Intent intent = new Intent(SaleReturnAddForMultiWarehouseActivity.this, PrintPreviewActivity.class);
        intent.putExtra("classType", SaleReturnDetailActivity.class.getName());
        intent.putExtra("BusiId", busiId);
        intent.putExtra("Type", "2");
        intent.putExtra("IsMultiWarehouse","1");
        intent.putExtra("FontSizeEnlarge", isEnlargeFont);

        startActivity(intent);
        finish();
    }

    /**
     * Declining to print closes the screen.
     */
    final void exitOnDismiss(DialogInterface dialogInterface, int i) {
        finish();
    }

    /**
     * First stage of saving: checks the form and rows, then asks for the book state; the reply
     * reaches getSOBState, which submits because isSaving is set.
     */
    public void saveService() {
        // Set before the checks so the book-state reply started below is treated as a submit.
        isSaving = true;

        try {
            String saleNo 		= 	baseDataEdit.getText();
            String returnDate 	= 	((DropDownView)this.findViewById(R.id.returnDate)).getText();
            String whoInput		= 	warehouseDropDown.getSelectValue();
            String money_2 		= 	((FormEditText)findViewById(R.id.realReceAmt)).getText();
            // The client comes from the spinner text; an empty client stops the save.
            clientId	= 	clientSpinner.getText();

            if(StringUtil.isStringEmpty(clientId)){
                AndroidUtil.showToastMessage(baseContext, "请输入/选择客户", 1);
                return;
            }

            String accountId = accountDropDown.getSelectValue();
            JSONObject newObj = null;
            JSONArray jsonArray = new JSONArray();
            // Bill number, return date, account, handler and real-return amount are required; the
            // other amount is optional.
            jsonArray.put(new JSONObject().put(Validator.Param_Tip,"销售退货编号").put(Validator.Param_MustInput, true).put(Validator.Param_Value, saleNo).put(Validator.Param_FieldType, 4));
            jsonArray.put(new JSONObject().put(Validator.Param_Tip,"其他费用").put(Validator.Param_MustInput, false).put(Validator.Param_Value, inputEdit.getText()).put(Validator.Param_Type, 10));
            jsonArray.put(new JSONObject().put(Validator.Param_Tip,"退货日期").put(Validator.Param_MustInput, true).put(Validator.Param_Value, returnDate).put(Validator.Param_FieldType, 2));
            jsonArray.put(new JSONObject().put(Validator.Param_Tip,"结算账户").put(Validator.Param_MustInput, true).put(Validator.Param_Value, accountId).put(Validator.Param_FieldType, 2));
            jsonArray.put(new JSONObject().put(Validator.Param_Tip,"经手人").put(Validator.Param_MustInput, true).put(Validator.Param_Value, whoInput).put(Validator.Param_FieldType, 2));
            jsonArray.put(new JSONObject().put(Validator.Param_Tip,"实退金额").put(Validator.Param_MustInput, true).put(Validator.Param_Value, money_2).put(Validator.Param_Type, 10));

            newObj = Validator.validatorData(jsonArray);

            if (!newObj.getBoolean(Validator.Param_CanExecute)) {
                alert(newObj.getString(Validator.Param_ErrorMsg));
                return;
            }

            // Serial-managed rows must have as many serials as their count.
            if (!checkSnCount()) {
                alert("商品开启序列号，则商品数量和序列号数量需一致");
                return;
            }

            //开单和退货日期比较
            if (StringUtil.isStringNotEmpty(this.saleDate) && this.saleDate.compareTo(returnDate) >= 1) {
                // Triggered when the sale date string sorts after the return date, meaning the
                // return would be dated before the sale.
                alert("关联销售单退货，退货日期不能小于销售日期");
                return;
            }

            // 判断是否有没有仓库权限的商品
            if (hasWarehouseWarning()) {
                // Red warehouse text set by the permission checks blocks the save.
                AndroidUtil.showToastMessage(this, "您没有标红仓库的权限，请移除无仓库权限的商品或联系管理员配置权限",
                        Toast.LENGTH_LONG);
                return;
            }

            //商品是否录入退货数量
            if (hasEmptyAmount()) {
                // Only the editable layout is checked for empty or zero counts.
                AndroidUtil.showToastMessage(this, "退货数量不能为空或为0", Toast.LENGTH_LONG);
                return;
            }

            //应退金额
            String shouldReturnAmt = ((FormEditText)findViewById(R.id.shouldReturnAmt)).getText().toString();
            // A real-return amount larger than the should-return amount needs confirmation;
            // confirming continues to the book-state query.
            double sotmpd = StringUtil.strToDouble(shouldReturnAmt);
            double payablemd = StringUtil.strToDouble(money_2);
            if(payablemd> sotmpd){
                confirm("实退金额已大于总计金额,确认保存?",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        confirmSaveContinue(dialogInterface, i);
                    }
                });

                return;
            }

            querySOBState();

        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Confirming an over-total real-return amount continues the save.
     */
    final void confirmSaveContinue(DialogInterface dialogInterface, int i) {
        querySOBState();
    }
	String extraInfo = "";

	/**
	 * Reads the count editors of the editable layout; an empty or zero count in any row returns
	 * true.
	 */
	private boolean hasEmptyAmount() {
		if ("1".equals(autoSaveFlag)) {
			for (View v : viewList) {
				if ((StringUtil.isStringEmpty(((EditText) v.findViewById(R.id.amount)).getText().toString()))
						|| (StringUtil.strToDouble(((EditText) v.findViewById(R.id.amount)).getText().toString())) == 0) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * True when any row's warehouse text is red, which markNoPermWarehouse sets for warehouses
	 * without permission.
	 */
	private boolean hasWarehouseWarning() {
		for (View v : viewList) {
			if (((TextView) v.findViewById(R.id.tv_product_warehouse)).getCurrentTextColor() == Color.RED){
				return true;
			}
		}
		return false;
	}

	/**
	 * Checked only when serials are on, IsOpenIO is 0 and the row's SNManage is not 0 or empty. A
	 * row without SNList fails; 3 serials pass with count 3 and fail with 2.5. SNList is reparsed
	 * from its text, so array and string forms both work.
	 */
	private boolean checkSnCount(){
		if(listData==null || listData.size()==0)
			return true;
		for(int i=0;i<listData.size();i++)
		{
			Map<String, Object> tmpData = listData.get(i);
			String snManage = tmpData.get(SaleModifyDataAdapter.PARAM_SNManage).toString();
			double returnCount = StringUtil.strToDouble(tmpData.get(SaleModifyDataAdapter.PARAM_ReturnCount).toString());
			if(!isOpenSn || IsOpenIO!=0 || "0".equals(snManage)||StringUtil.isStringEmpty(snManage))
				continue;
			JSONArray snList = null;
			if(tmpData.containsKey("SNList")){
				String snbak = tmpData.get("SNList").toString();
				try {
					snList = new JSONArray(snbak);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				return false;
			}
			//验证列表中的序列号数量=开单数量
			int snCount = snList != null ? snList.length() : 0;
			if(snCount == returnCount)
				continue;
			else
				return false;

		}
		return true;
	}
	
	public void getSOBState(BusinessData data) throws JSONException
	{
		// The reply's book state is kept in the inherited state field for both branches below.
		state = data.getData().getInt(BusinessData.PARAM_DATA);
		// When isSaving is true, the state reply leads to a submit rather than to view
		// setup.
		if(isSaving)
		{
			// The bill is submitted only when canChangeStore(this, true) allows it.
			boolean canLoc = canChangeStore(this, true);
			if(canLoc)
			{
				String saleTaxType = baseDataEdit.getText();
				String billDate = ((DropDownView) this
						.findViewById(R.id.returnDate)).getText();
				String shouldReturnAmt = ((FormEditText) (this
						.findViewById(R.id.shouldReturnAmt))).getText();
				String realReceAmt = ((FormEditText) (this
						.findViewById(R.id.realReceAmt))).getText();
				String returnRemark = ((FormRemarkEditText) this
						.findViewById(R.id.returnRemark)).getText().toString();
				String saleUserId = ((DropDownView) this
						.findViewById(R.id.saleUser)).getSelectValue();
				String accountId = ((DropDownView) this
						.findViewById(R.id.account)).getSelectValue();
				String otherAmt = ((FormEditText) this
						.findViewById(R.id.otherAmt)).getText();
				clientId = clientSpinner.getText();// 客户id
				String handlerId = UserLoginInfo.getInstances().getUserId();// 系统截获当前登录用户的id好，用于保存业务数据时传递参数
				String stockAmt = ((FormEditText) (this
						.findViewById(R.id.saleAmt))).getText();
				String rateAmt = isOpenSaleTaxRate == 1 ? ((FormEditText) (this
						.findViewById(R.id.rateAmt))).getText() : "0";
				// calcDiscountAmount rewrites each row's ReturnPrice before the rows are sent; a
				// failed save reply restores the price from DiscountPrice.
				double profitAmt = calcDiscountAmount();

				// Prevents a second submit while the first is pending.
				if (!isNeedRefresh) {
					isNeedRefresh = true;
					saleStorageBusiness.saveSaleReturn(rateAmt,
							isOpenSaleTaxRate + "", saleType + "", IsOpenIO + "", branchId,
							otherAmt, warehouseId, accountId, saleTaxType, saleId,
							billDate, clientId, saleUserId, handlerId,
							stockAmt, shouldReturnAmt, realReceAmt,
							returnRemark, listData, "1", onlineOrderId, photoUrl, attachUrl, profitAmt);
				} else {
					AndroidUtil.showToastMessage(this, getResources().getString(R.string.same_submit_tip), 1);
				}
			}
		}else{
			// Without a save pending, state 0 builds the form unless canChangeStore() is true,
			// state 2 shows the can-not-edit alert and closes, state 3 offers unlocking or closes,
			// and any other state builds the form.
			if (state == 0)
			{
				boolean canLoc = canChangeStore();
				if(!canLoc)
					initViews();
			}
			else if (state == 2)
			{
				// Confirming closes the screen.
				alert(getString(R.string.sob_can_not_edit), this::onSobCannotEditConfirm);
			}
			else if(3 == state)
			{
				// Users with inventory permission may go to the stock-count list to unlock; others
				// can only close.
				if(BusiUtil.getInventoryPerm())
					confirm(getString(R.string.sob_lock_tip_unlock), "去解锁", "取消", 
							this::onGoUnlockConfirm, 
							this::onUnlockCancel);
				else
					alert(getString(R.string.sob_lock_tip), SaleReturnAddForMultiWarehouseActivity::onSobLockConfirm);
			}
			else
				initViews();
		}
	}

	/**
	 * Closes the screen when the book cannot be edited.
	 */
	final void onSobCannotEditConfirm(DialogInterface dialog, int which) {
		finish();
	}

	/**
	 * Opens the stock-count list and closes this screen.
	 */
	final void onGoUnlockConfirm(DialogInterface dialog, int which) {
		Intent intent = new Intent();
		intent.setAction(WiseActions.InventoryCountsList_Action);
		startActivity(intent);
		finish();
	}

	/**
	 * Declining to unlock closes the screen.
	 */
	final void onUnlockCancel(DialogInterface dialog, int which) {
		finish();
	}

	/**
	 * Static, so it closes whichever activity BaseActivity.baseAct holds.
	 */
	static final void onSobLockConfirm(DialogInterface dialog, int which) {
		BaseActivity.baseAct.finish();
	}
	
	/**
	 * Dispatches every asynchronous reply by action name. Successful replies update the form;
	 * failed ones reset the save guards, restore prices and show the server message.
	 */
	@Override
	public void handle(Object msgObj, MessageType type) {
		try {
			if(msgObj instanceof BusinessData){
				BusinessData data = (BusinessData)msgObj;
				if(data.getData().getBoolean(BusinessData.RP_IsSuccess))
				{
					if(SaleAndStorageBusiness.ACT_StoreReserve_GetSOBState.equals(data.getActionName()))
					{
						getSOBState(data);
					}
					else if("SaleAndStorageBusiness.QuerySaleIdBySaleNo".equals(data.getActionName())){
						JSONObject jo = data.getData();
						String saleId = "";
						if(BusiUtil.getProductType() == 51){
							saleId = jo.getJSONObject("Data").getString("SaleId");
							onlineOrderId = jo.getJSONObject("Data").getString("OnlineOrderId");
							if(!BusiUtil.isOnlinePattern() && StringUtil.isStringNotEmpty(onlineOrderId)){
								AndroidUtil.showToastMessage(this, "原单为网店订单，兼容模式下不支持该操作！", 1);
								return;
							}
						}else{
							saleId = jo.getString("Data");
						}
						if(StringUtil.isStringEmpty(saleId)){
							AndroidUtil.showToastMessage(this,"未扫描到销售单", 1);
						}else{
							// The sale is loaded only while relateSale is true.
							if (saleId != null && relateSale) {
								SaleReturnAddForMultiWarehouseActivity.saleId = saleId;
								saleStorageBusiness.querySaleByIdForSaleReturn(saleId, "1", "", StringUtil.isStringEmpty(onlineOrderId) ? 0 : 1);
							}
						}
					}
						
					// This chain starts a new if, so each reply is also tested here after the
					// tests above.
					if(SaleAndStorageBusiness.ACT_QueryCustomerList.equals(data.getActionName())){
						initClient(data);
					}else if("ACT_UploadProductPhotoLogo".equals(data.getActionName())){
						photoUrl = data.getData().getJSONObject(BusinessData.PARAM_DATA).getString("ImageUrl");
						if(StringUtil.isStringNotEmpty(photoUrl)){
							hasLoaded = true;
							AsyncImageLoader.loadImageByPicasso(photoImageView, photoUrl,Integer.valueOf(R.drawable.no_photo),this);
							photoActionText.setText("查看详情");
						}else{
							photoImageView.setImageResource(R.drawable.no_photo);
							photoActionText.setText("上传纸质单据");
						}
			        	findViewById(R.id.llBtn).setVisibility(View.VISIBLE);
					}else if("ACT_Config_TaxRate_Sale".equals(data.getActionName())){
						JSONObject jo = data.getData();
						isOpenSaleTaxRate = jo.getJSONObject("Data").getInt("ConfigValue");
						if(isOpenSaleTaxRate == 1){
							defaultSaleTaxRate = jo.getJSONObject("Data").getString("TaxRate");
							taxRateStr=defaultSaleTaxRate;
						}
						else
						{
							defaultSaleTaxRate = "";
						}
					} else if (SaleAndStorageBusiness.ACT_QueryBillNoByType.equals(data.getActionName())) {
						// Fills the bill number.
						initReturnNo(data);
					} else if ("SaleAndStorageBusiness.ACT_Sale_QuerySaleById".equals(data.getActionName())) {
						((TextView)findViewById(R.id.select_sale_text)).setText("重新选择销售单");
						((LinearLayout)findViewById(R.id.batch_delete)).setVisibility(View.VISIBLE);
						// The linked sale fills the list; then the handler's warehouse permission
						// is checked with firstLoad set, and the current user's own permissions
						// colour the rows.
						initListView(data);
						firstLoad = true;
						checkWarehousePermission(warehouseDropDown.getSelectValue());
						requestWarehousePerm();
					} else if ("ACT_SaleReturn_SaveSaleReturn".equals(data.getActionName())) {
						JSONObject js = data.getData();
						Toast.makeText(this, js.getString(BusinessData.RP_Message),(int) 1).show();
						busiId = js.getString("Data");
						saveBillType();
						backReload();
						
					}
					else if("ACT_Config_Sn".equals(data.getActionName())){
						// ConfigValue 0 turns serials off and 1 turns them on.
						int cv = data.getData().getJSONObject("Data").getInt("ConfigValue");
						if (cv == 0)
							isOpenSn = false;
						else if (cv == 1)
							isOpenSn = true;
					}
					else if("ACT_QueryMerchandiseByBarCode".equals(data.getActionName())){

						// The reply is kept for the serial-number round trip before
						// checkResultDataForScan handles it.
						requestJson = data.getData();
						checkResultDataForScan(requestJson);
					}
					else if ("ACT_querySystemAllDefault".equals(data.getActionName())) {
						// Defaults are not applied to copies, so they do not replace copied
						// values.
						if (!getIntent().hasExtra("ReturnId")) {
							applyDefaultValues(data.getData().getJSONObject("Data"));
						}
					}else if("ACT_RealTime_IO".equals(data.getActionName())){
						JSONObject jo = data.getData();
						JSONArray datalist = jo.getJSONArray("Data");
						if(datalist.length()>0){
							for(int i=0;i<datalist.length();i++){
								JSONObject objs = datalist.getJSONObject(i);
								if(objs.getString("ConfigCode").equals("IsOpenIO")){
									IsOpenIO = objs.getInt("ConfigValue");
								}
							}
						}
						querySOBState();
					}else if ("ACT_getSettingByUserIdAndType".equals(data.getActionName())) {
						checkPrintAfterSave(data);
					}else if("ACT_QueryMerchandiseById".equals(data.getActionName())){
						this.scanDialog.setStockCount(data.getData().getJSONObject("Data").getString("CurStoreCount"));
						productJson.put(MerchandiseListAdapter.PARAM_CurStoreCount, data.getData().getJSONObject("Data").getString("CurStoreCount"));
					}else if ("ACT_WareHouse_QueryWareHouseDropDownList".equals(data.getActionName())) {
						warehouseList = data.getData().getJSONArray(BusinessData.PARAM_DATA);
						if (warehouseList.length() == 0) {
							alert("您无任何仓库的权限，请配置权限后继续该操作", "确认", this::onNoWarehousePermConfirm);
						}
						if(warehouseList.getJSONObject(0).has("DefaultWarehouse")){
							warehouseId = warehouseList.getJSONObject(0).getJSONObject("DefaultWarehouse").getString("WarehouseId");
							warehouseName = warehouseList.getJSONObject(0).getJSONObject("DefaultWarehouse").getString("WarehouseName");
							PdaScanActivity.defaultWarehouseid = warehouseId;
							PdaScanActivity.defaultWarehouseName = warehouseName;
						}
						String warehouseStr = "";
						for (int i = 0; i < warehouseList.length(); i++) {
							JSONObject stock = warehouseList.getJSONObject(i);
							// Warehouses under stock count are joined, and the alert closes the
							// screen.
							String isLockKey = BusiUtil.getValue(stock, "IsLocked");
							if (isLockKey.equals("1")) {
								String warehouseName = stock.getString("WarehouseName");
								warehouseStr = warehouseStr.concat(warehouseName + ",");
							}
						}
						if (StringUtil.isStringNotEmpty(warehouseStr)) {
							alert("仓库" + warehouseStr.substring(0, warehouseStr.length() - 1) + "正在盘点，请解锁仓库后再进行此操作", "知道了", this::onWarehouseLockedConfirm);
						}
					} else if ("ACT_SaleOder_isUserHasWarehousePerm".equals(data.getActionName())&&(data.getData().get("Data") instanceof JSONArray)) {
						JSONArray WarehousePermArray = data.getData().getJSONArray("Data");
						boolean hasPerm = hasAllWarehousePerm(WarehousePermArray);
						// After a handler or warehouse change: if the handler lacks permission,
						// for product type other than 2 users who may see other clients get an
						// empty handler with a toast, others get themselves; product type 2 clears
						// it. If permission is complete and the handler is empty, the client's
						// business user fills it.
						if (firstLoad) {
							if (!hasPerm) {
								if(BusiUtil.getProductType() != 2){
									//判断业务员是否有他关联客户的权限 没有权限就不能做关联客户的
									boolean hasClientServiceAuth = BusiUtil.getBasePerm(BusiUtil.Perm_LookOtherClient);
									if (hasClientServiceAuth) {
										showToastMessage("该客户关联的业务员不可作为本单经手人");
										warehouseDropDown.setText("", "");
										saleUserId = "";
									} else {
										saleUserId = UserLoginInfo.getInstances().getUserId();
										warehouseDropDown.setText(saleUserId, UserLoginInfo.getInstances().getUserName());
									}
								}else {
									warehouseDropDown.setText("", "");
									saleUserId = "";
								}
							} else {
								if (clientBusiUserUtil.hasUser() && StringUtil.isStringEmpty(warehouseDropDown.getText())) {//自动填入经手人
									saleUserId = clientBusiUserUtil.getClientBusiUserId();
									warehouseDropDown.setText(saleUserId,clientBusiUserUtil.getClientBusiUserName());
								}
							}
							showListView();
							firstLoad = false;
						} else {
							// Otherwise rows are coloured; a copy clears the handler once, and
							// other cases show the warning.
							noPermWarehouseCount = 0;
							for (int i = 0; i < listData.size(); i++) {
								markNoPermWarehouse(listData.get(i), WarehousePermArray, viewList.get(i));
							}
							if(noPermWarehouseCount>0){
								if (clearWarehouseOnNoPerm) {
									saleUserId = "";
									warehouseDropDown.setText("", "");
									clearWarehouseOnNoPerm = false;
									resetWarehouseColor();
								}else{
									AndroidUtil.showToastMessage(this, "您没有标红仓库的权限，请移除无仓库权限的商品或联系管理员配置权限", 1);
								}
							}
						}
					}
				}
				else
				{
					// A failed save or print-setting reply allows saving again.
					if("ACT_SaleReturn_SaveSaleReturn".equals(data.getActionName())||
							"ACT_getSettingByUserIdAndType".equals(data.getActionName())){
	    				isNeedRefresh = false;
	    			}
	    			// Puts back the price saved by calcDiscountAmount so a retry does not divide
	    			// the price by the discount twice.
	    			if ("ACT_SaleReturn_SaveSaleReturn".equals(data.getActionName())) {
	    				for (Map<String, Object> map : listData) {
	    					if (map.containsKey("DiscountPrice"))
	    						map.put("ReturnPrice", map.remove("DiscountPrice"));
	    				}
	    			}
					// A failed permission reply ends the one-time clearing set for copies.
					if ("ACT_SaleOder_isUserHasWarehousePerm".equals(data.getActionName())) {
						clearWarehouseOnNoPerm = false;
					}
					sendMessageToActivity(data.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}		
	}

	/**
	 * Closes the screen when the user has no warehouses.
	 */
	final void onNoWarehousePermConfirm(DialogInterface dialog, int which) {
		finish();
	}

	/**
	 * Closes the screen when a warehouse is under stock count.
	 */
	final void onWarehouseLockedConfirm(DialogInterface dialog, int which) {
		finish();
	}

	/**
	 * Checks the logged-in user's own permission on the distinct row warehouses and colours rows
	 * without it; nothing is sent when no row has a warehouse. Each row must carry a WarehouseId,
	 * since it is read through toString.
	 */
	private void requestWarehousePerm() {
		Set set = new HashSet();
		for (Map<String, Object> stringObjectMap : listData) {
			String tmpWarehouseId = stringObjectMap.get("WarehouseId").toString();
			if (StringUtil.isStringNotEmpty(tmpWarehouseId)) {
				set.add(tmpWarehouseId);
			}
		}
		Iterator iterator = set.iterator();
		JSONArray params = new JSONArray();
		JSONObject jsonParam = new JSONObject();
		try {
			while (iterator.hasNext()) {
				JSONObject warehouseId = new JSONObject();
				warehouseId.put("WarehouseId", iterator.next());
				params.put(warehouseId);
			}
			jsonParam.put("UserId", UserLoginInfo.getInstances().getUserId());//营业员
			jsonParam.put("WarehouseIds", params);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (params.length() > 0) {
			AsyncRequestUtil.getInstance(this).request(result -> {
				JSONArray WarehousePermArray = result.getJSONArray("Data");
				noPermWarehouseCount = 0;
				for (int i = 0; i < listData.size(); i++) {
					markNoPermWarehouse(listData.get(i), WarehousePermArray, viewList.get(i));
				}
				if(noPermWarehouseCount>0){
					if (clearWarehouseOnNoPerm) {
						saleUserId="";
						warehouseDropDown.setText("", "");
						clearWarehouseOnNoPerm = false;
						resetWarehouseColor();
					}else{
						showToastMessage("您没有标红仓库的权限，请移除无仓库权限的商品或联系管理员配置权限");
					}
				}
			}, jsonParam, APPUrl.URL_SaleOrder_isUserHasWarehousePerm);
		}
	}

	/**
	 * Restores the normal colour on all rows after a copy clears its handler.
	 */
	private void resetWarehouseColor() {
		for (View v : viewList) {
			((TextView) v.findViewById(R.id.tv_product_warehouse)).setTextColor(getResources().getColor(R.color.text_color_one));
		}
	}
	/**
	 * Compares the row's WarehouseId object with each reply id by equals, so it must be the same
	 * string; each denied match colours the row red and counts it.
	 */
	private void markNoPermWarehouse(Map<String, Object> bean, JSONArray array, View view) throws JSONException {
		for (int i = 0; i < array.length(); i++) {
			JSONObject warehouseObj = array.getJSONObject(i);
			if (bean.get("WarehouseId").equals(warehouseObj.getString("WarehouseId"))) {
				if (!warehouseObj.getBoolean("Perm")) {
					((TextView) view.findViewById(R.id.tv_product_warehouse)).setTextColor(Color.RED);
					noPermWarehouseCount ++;
				}
			}
		}
	}

	/**
	 * Sends the handler's permission query for the distinct row warehouses; an empty handler falls
	 * back to the client's business user. The reply is handled under
	 * ACT_SaleOder_isUserHasWarehousePerm; nothing is sent without warehouses.
	 */
	private void checkWarehousePermission(String selectValue) throws JSONException {
		if (clientBusiUserUtil.hasUser() && StringUtil.isStringEmpty(selectValue)) {
			selectValue = clientBusiUserUtil.getClientBusiUserId();
		}
		Set set = new HashSet();
		for (Map<String, Object> stringObjectMap : listData) {
			String tmpWarehouseId = stringObjectMap.get("WarehouseId").toString();
			if (StringUtil.isStringNotEmpty(tmpWarehouseId)) {
				set.add(tmpWarehouseId);
			}
		}
		Iterator iterator = set.iterator();
		JSONArray params = new JSONArray();
		while (iterator.hasNext()) {
			JSONObject warehouseId = new JSONObject();
			warehouseId.put("WarehouseId", iterator.next());
			params.put(warehouseId);
		}

		if (params.length() > 0) {
			SaleOrderBusiness mSaleOrderBusiness = new SaleOrderBusiness(this);
			mSaleOrderBusiness.isUserHasWarehousePerm(selectValue, params);
		}
	}

    private BusiContinueScanProductDialog scanProductDialog = null;

    private boolean isProcessing = false;

    private String inputText = "";

    /**
     * Applies system defaults to a new return: the login branch when none is set, the first
     * default client only when a warehouse is already known, and the first default account.
     * warehouseId is filled by the warehouse-list reply, so reply order decides whether the client
     * is set.
     */
    private void applyDefaultValues(JSONObject jsonData) {
        try {
            if (StringUtil.isStringEmpty(branchId)) {
                branchId = UserLoginInfo.getInstances().getBranchId();
                branchName = UserLoginInfo.getInstances().getBranchName();
                clientSpinner.setBranchId(branchId);
                clientSpinner.setIsSelectContact(true);
            }
            if (StringUtil.isStringNotEmpty(warehouseId)) {
                clientSpinner.setClickable(true);
                clientInput.setFocusable(true);
                clientInput.setFocusableInTouchMode(true);

                if (jsonData.has("DefaulstClientList")) {
                    JSONArray clientArray = jsonData.getJSONArray("DefaulstClientList");
                    if (clientArray.length() > 0) {
                        clientSpinner.setText(clientArray.getJSONObject(0).getString("ClientName"));
                        //设置客户等级
                        if (clientArray.getJSONObject(0).has("ClientRank")) {
                            clientRank = clientArray.getJSONObject(0).getString("ClientRank");
                        }
                    } else {
                        clientSpinner.setText("", "");
                    }
                } else {
                    clientSpinner.setText("", "");
                }
            } else {
                clientSpinner.setText("", "");
                clientInput.setFocusable(false);
                clientInput.setFocusableInTouchMode(false);
            }

            if (jsonData.has("DefaulstAccountList")) {
                JSONArray accountArray = jsonData.getJSONArray("DefaulstAccountList");
                if (accountArray.length() > 0) {
                    accountId = accountArray.getJSONObject(0).getString("AccountId");
                    accountDropDown.setText(accountId, accountArray.getJSONObject(0).getString("AccountName"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * A found product needing serials (serials on, SNManage not 0, IsOpenIO 0) opens the serial
     * editor with request code 2; otherwise it is added with count 1.
     */
    public void checkResultDataForScan(JSONObject jsonData) {
        try {
            if (jsonData.getJSONObject(BusinessData.PARAM_DATA).getBoolean("HasData")) {//成功扫描到商品
                JSONObject data = jsonData.getJSONObject(BusinessData.PARAM_DATA);
                int sn = data.getInt("SNManage");//是否启用序列号
                productId = data.getString("ProductId");
                if (isOpenSn && (sn != 0) && (IsOpenIO == 0)) { //弹出layout,进行SN号的处理
                    Intent intent = new Intent();
                    intent.putExtra("ProductId", productId);
                    intent.putExtra("WarehouseId", warehouseId);
                    intent.setAction(WiseActions.AddSn_Action);
                    intent.putExtra("ClassType", "addSaleReturnProductEdit");
                    intent.putExtra("Position", -1);
                    intent.putExtra("ProductId", productId);
                    intent.putExtra("WarehouseName", warehouseName);
                    intent.putExtra("BranchName", branchName);
                    startActivityForResult(intent, 2);
                } else {
                    addScanProductAndShow(data, 1, productId);
                }
            } else {
                AndroidUtil.showToastMessage(this, "未扫描到商品", Toast.LENGTH_LONG);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * An empty price makes the add method take SalePrice or PFPrice by bill type.
     */
    private void addScanProductAndShow(JSONObject data, int count, String productId) {
        addProductInforToListData(data, count, "");
        showListView();
    }

    /**
     * Adds a product from a JSON reply, merging with a matching row or building a new row with
     * amounts, unit, warehouse and reference price.
     */
    public void addProductInforToListData(JSONObject data, double count, String returnPrice) {
        if (listData == null) {
            listData = new ArrayList<>();
        }
        try {
            if (StringUtil.isStringEmpty(returnPrice)) {
                if (saleType != 1) {
                    returnPrice = data.getString("SalePrice");
                } else {
                    returnPrice = data.getString("PFPrice");
                }
            }
            if (StringUtil.isStringEmpty(returnPrice)) returnPrice = "0.00";

            String productIdScan = data.getString("ProductId");

            // The match uses the header warehouse, so scanned products join rows in the default
            // warehouse.
            int position = findProductRowIndex(productIdScan, data.getString("UnitId"),
                    returnPrice, warehouseId);
            if (position != -1) {
                //包含
                //原始的数据
                Map mapTemp = listData.get(position);
                //数量增加
                double origCount = StringUtil.strToDouble(mapTemp.get("ReturnCount").toString());
                // Merge example: 2 + 1 = 3, and amounts are recomputed from 3 × price with the
                // default tax rate.
                origCount = StringUtil.add(origCount, count);
                mapTemp.put("ReturnCount", StringUtil.doubleToStringForCount(origCount, UserLoginInfo.getInstances().getCountDecimalDigits()));
                //金额和税额需要重新计算了
                double amt = StringUtil.mul(origCount, StringUtil.strToDouble(returnPrice));
                taxRateStr = defaultSaleTaxRate;
                double taxAmt = StringUtil.mul(amt, StringUtil.div(StringUtil.strToDouble(taxRateStr), 100.0));
                mapTemp.put("TaxAmt", StringUtil.parseMoneyEdit(taxAmt + "", MoneyDecimalDigits));

                double afterTaxAmt = taxAmt + amt;
                mapTemp.put("AfterTaxAmt", StringUtil.parseMoneyEdit(afterTaxAmt + "", MoneyDecimalDigits));

                mapTemp.put("ReturnAmt", StringUtil.parseMoneyEdit((amt) + "", MoneyDecimalDigits));

                // Incoming serials are appended in place when the row is serial-managed and has a
                // list.
                if (mapTemp.get("SNManage").toString().equals("1")&&mapTemp.containsKey("SNList")) {
                    JSONArray tempJSON = data.getJSONArray("SNList");
                    JSONArray tempArry = (JSONArray) mapTemp.get("SNList");
                    int maxLen = tempJSON.length();
                    for (int i = 0; i < maxLen; i++) {
                        tempArry.put(tempJSON.get(i));
                    }
                }

            } else {
                //不包含
                Map map = new HashMap<>();
                //是否启用序列号
                snManage = data.getInt("SNManage");
                String proCode = data.getString("ProductCode");
                String proUnitId = data.getString("UnitId");
                String proName = data.getString("ProductName");
                String returnPriceTemp = returnPrice;
                if (StringUtil.isStringEmpty(returnPrice)) returnPriceTemp = "0.00";

                String proUnitName = "";
                String unitRatio = "";
                // IsMain "0" means a secondary unit, read from the cur* keys set by switchUnit.
                if ("0".equals(BusiUtil.getValue(data, "IsMain"))) {
                    // IsMain = 0  辅单位
                    proUnitName = data.getString("curUnitName");
                    unitRatio = data.getString("curUnitRatio");
                    proUnitId = data.getString("curUnitId");
                } else {
                    proUnitName = data.getString("UnitName");
                    unitRatio = data.getString("UnitRatio");
                }

                String isDecimal = data.getString("IsDecimal");
                String contactId = UserLoginInfo.getInstances().getContactId();
                String sobId = UserLoginInfo.getInstances().getSobId();
                String priceType = data.getString("PriceType");

                // New row amounts: 12.50 × 4 = 50.00; at rate 13 the tax is 6.50 and the after-tax
                // amount 56.50.
                double af = StringUtil.strToDouble(returnPriceTemp) * count;
                taxRateStr = defaultSaleTaxRate;
                double taxAmt = StringUtil.strToDouble(taxRateStr) * af / 100;
                contactPhone = StringUtil.parseMoneyEdit(taxAmt + "", MoneyDecimalDigits);
                afterTaxAmount = StringUtil.parseMoneyEdit((taxAmt + af) + "", MoneyDecimalDigits);
                map.put(MerchandiseSaleSelectListAdapter.PARAM_SN_MANAGE, snManage + "");
                map.put("UnitRatio", unitRatio);
                map.put("TaxRate", taxRateStr);
                map.put("TaxAmt", contactPhone);//税额
                map.put("AfterTaxAmt", afterTaxAmount);//含税总额

                map.put("ProductCode", proCode);
                map.put("ProductUnitName", proUnitName);
                map.put("ProductUnit", proUnitId);
                map.put("ProductName", proName);
                map.put("ProductId", productIdScan);
                map.put("ReturnAmt", StringUtil.parseMoneyEdit(af + "", MoneyDecimalDigits));
                map.put("ReturnPrice", StringUtil.parseMoneyEdit(returnPriceTemp + "", MoneyDecimalDigits));
                map.put("ReturnCount", StringUtil.doubleToStringForCount(count, UserLoginInfo.getInstances().getCountDecimalDigits()));//数量
                map.put("ContactId", contactId);
                map.put("IsDecimal", isDecimal);//是否整除商品
                map.put("SOBId", sobId);
                map.put("CreateUserId", UserLoginInfo.getInstances().getUserId());
                map.put("ReturnRemark", "");
                map.put("SaleId", "");
                map.put("CurStoreCount", "");
                map.put("WarehouseId", warehouseId);
                map.put("PriceType", priceType);
                map.put("WarehouseName", warehouseName);
                // DiscountRate compares the price with the retail or wholesale reference price by
                // bill type.
                if (isDiscountEnabled) {
                    if (saleType != 1)
                        map.put("DiscountRate", ProductUtils.computeDiscountRate(data.getString("LSPrice"), returnPriceTemp));
                    else
                        map.put("DiscountRate", ProductUtils.computeDiscountRate(data.getString("NormalPFPrice"), returnPriceTemp));
                }

                // RefPrice is the retail price for bill type other than 1, otherwise the wholesale
                // price.
                if (saleType != 1)
                    map.put("RefPrice", data.getString("LSPrice"));//零售价
                else
                    map.put("RefPrice", data.getString("NormalPFPrice"));//批发价

                if (data.has("SNList")) {
                    map.put("SNList", data.getJSONArray("SNList"));
                }
                // A special price is kept so product type 51 can show the 特价 badge.
                String specialPrice = BusiUtil.getValue(data, "SpecialPrice");
                if (StringUtil.isStringNotEmpty(specialPrice)) {
                    map.put("SpecialPrice", specialPrice);
                }
                listData.add(map);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Redraws after returning from another screen unless a result just set dataChanged false,
     * which is then reset.
     */
    @Override
    protected void onRestart() {
        if (dataChanged) {
            showListView();
        } else {
            dataChanged = true;
        }
        super.onRestart();
    }

    /**
     * Gives the client spinner the customer array for its drop-down.
     */
    public void initClient(BusinessData data) throws JSONException {

        JSONArray customerArray = data.getData().getJSONArray(BusinessData.PARAM_DATA);

        String[][] clients = new String[customerArray.length()][2];
        for (int i = 0; i < customerArray.length(); i++) {
            String[] s = new String[2];
            JSONObject jsonObject;
            jsonObject = customerArray.getJSONObject(i);
            s[0] = jsonObject.getString(SaleModifyDataAdapter.PARAM_ClientId);
            s[1] = jsonObject.getString(SaleModifyDataAdapter.PARAM_ClientName);
            clients[i] = s;
        }

        clientSpinner.setDataArray(customerArray);
        clientSpinner.initDropDownListStyle();

    }

    /**
     * 显示商品列表
     */
    public void showListView() {

        //过滤并且显示提示信息
        if (StringUtil.isStringNotEmpty(saleId)) {
            // The filter toasts are shown only for a linked sale and then cleared, so each shows
            // once per load.
            if (hasFilteredOut || hasDeletedProduct) {
                if (hasPackageWithPt) {
                    AndroidUtil.showToastMessage(this, "已为您过滤原单据中停用的商品以及包含停用商品的套餐。", Toast.LENGTH_LONG);
                } else {
                    AndroidUtil.showToastMessage(this, "已为您过滤原单据中删除/停用的商品。", Toast.LENGTH_LONG);
                }
            } else if (hasPackageWithPt) {

                if (BusiUtil.getProductType() == 51) {
                    AndroidUtil.showToastMessage(this, getString(R.string.filter_stop_pt_tip_for_order), Toast.LENGTH_LONG);
                } else {
                    AndroidUtil.showToastMessage(this, getString(R.string.filter_stop_pt_tip), Toast.LENGTH_LONG);
                }
            }
            hasFilteredOut = false;
            hasDeletedProduct = false;
            hasPackageWithPt = false;
        }
        // With rows, "1" draws editable rows through fillProductViews, and "0" and "2" draw
        // read-only rows through buildListItems.
        if (listData.size() > 0) {
            if ("1".equals(autoSaveFlag)) {
                findViewById(R.id.show_base_data).setVisibility(View.VISIBLE);
                findViewById(R.id.base_three).setVisibility(View.VISIBLE);
                findViewById(R.id.base_one).setVisibility(View.GONE);
                findViewById(R.id.base_five).setVisibility(View.GONE);
                findViewById(R.id.base_four).setVisibility(View.GONE);
                fillProductViews();
            } else if ("0".equals(autoSaveFlag)) {
                findViewById(R.id.show_base_data).setVisibility(View.VISIBLE);
                findViewById(R.id.base_five).setVisibility(View.VISIBLE);
                findViewById(R.id.base_one).setVisibility(View.GONE);
                findViewById(R.id.base_three).setVisibility(View.GONE);
                findViewById(R.id.base_four).setVisibility(View.GONE);
                buildListItems();
            } else if ("2".equals(autoSaveFlag)) {
                findViewById(R.id.show_base_data).setVisibility(View.VISIBLE);
                findViewById(R.id.base_five).setVisibility(View.VISIBLE);
                findViewById(R.id.base_one).setVisibility(View.GONE);
                findViewById(R.id.base_three).setVisibility(View.GONE);
                findViewById(R.id.base_four).setVisibility(View.GONE);
                buildListItems();
            }

            findViewById(R.id.listView).setVisibility(View.VISIBLE);
            findViewById(R.id.info).setVisibility(View.VISIBLE);
            findViewById(R.id.llBtn).setVisibility(View.VISIBLE);
            // The batch warehouse control is hidden in the editable layout.
            if (autoSaveFlag.equals("1")) {
                findViewById(R.id.ddv_warehouse).setVisibility(View.GONE);
            } else {
                findViewById(R.id.ddv_warehouse).setVisibility(View.VISIBLE);
            }
            ((TextView) findViewById(R.id.txt_product_tip)).setText("已选" + listData.size() + "种");
            // Totals are recomputed after the rows are drawn.
            calculateMoney();
            findViewById(R.id.has_product_top_line).setVisibility(View.VISIBLE);
            findViewById(R.id.has_product_bottom_line).setVisibility(View.VISIBLE);

            titleBar.setBtnRightFirst(true);

        } else {
            // With no rows, layout "2" still rebuilds the list so old row views are removed.
            if ("2".equals(autoSaveFlag)) {
                findViewById(R.id.show_base_data).setVisibility(View.VISIBLE);
                findViewById(R.id.base_five).setVisibility(View.VISIBLE);
                findViewById(R.id.base_one).setVisibility(View.GONE);
                findViewById(R.id.base_three).setVisibility(View.GONE);
                findViewById(R.id.base_four).setVisibility(View.GONE);
                buildListItems();
            }
            findViewById(R.id.listView).setVisibility(View.GONE);
            findViewById(R.id.info).setVisibility(View.GONE);
            findViewById(R.id.llBtn).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.txt_product_tip)).setText("");
            findViewById(R.id.has_product_top_line).setVisibility(View.GONE);
            findViewById(R.id.has_product_bottom_line).setVisibility(View.GONE);
            findViewById(R.id.batch_delete).setVisibility(View.GONE);
            titleBar.setBtnRightFirst(false);
        }
        // Keeps the keyboard hidden after a redraw.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }
    /**
     * Draws read-only rows: a tap opens the edit screen and a long press deletes after
     * confirmation. The total count is summed from the formatted counts.
     */
    private void buildListItems() {
        LinearLayout lv = (LinearLayout) findViewById(R.id.listView);
        lv.removeAllViews();

        viewList = new ArrayList<>();

        int len = listData.size();
        double totalCount = 0;

        for (int i = 0; i < len; i++) {
            final View itemView = getLayoutInflater().inflate(R.layout.bill_product_list_item, null);
            viewList.add(itemView);
            Map map = listData.get(i);
            if (i == 0) {
                itemView.findViewById(R.id.top_line).setVisibility(View.GONE);
            } else {
                itemView.findViewById(R.id.top_line).setVisibility(View.VISIBLE);
            }

            // snManage is overwritten per row, so after the loop it holds the SNManage of the
            // last row that has one.
            if (map.containsKey(MerchandiseSaleSelectListAdapter.PARAM_SN_MANAGE)) {
                snManage = StringUtil.StringToInt(BusiUtil.getValueFromMap(map, MerchandiseSaleSelectListAdapter.PARAM_SN_MANAGE));
            }

            TextView productName = (TextView) itemView.findViewById(R.id.productName);
            String proForm = "";
            String propertiesStr = "";
            if (map.containsKey(SaleModifyDataAdapter.PARAM_ProductForm)) {
                proForm = map.get(SaleModifyDataAdapter.PARAM_ProductForm) + "";
            }
            if (map.containsKey("PropertyList")) {
                propertiesStr = BusiUtil.formatPropertyList(map.get("PropertyList").toString());
            }
            productName.setText(map.get(SaleModifyDataAdapter.PARAM_ProductName) + "" + (StringUtil.isStringEmpty(proForm) ? "" : "/" + proForm) + (StringUtil.isStringEmpty(propertiesStr) ? "" : ("/" + propertiesStr)));

            if (StringUtil.isStringNotEmpty(String.valueOf(map.get("ReturnRemark")))) {
                itemView.findViewById(R.id.productRemark).setVisibility(View.VISIBLE);
            }
            // Product id passed to the edit screen.
            final String proId = BusiUtil.getValueFromMap(map, SaleModifyDataAdapter.PARAM_ProductId);
            if (map.containsKey("WarehouseId")) {
                TextView tv_product_warehouse = (TextView) itemView.findViewById(R.id.tv_product_warehouse);
                // A row with an empty warehouse gets the default warehouse before it is shown.
                if (StringUtil.isStringEmpty(map.get("WarehouseId").toString())) {
                    map.put("WarehouseId", warehouseId);
                    map.put("WarehouseName", warehouseName);
                }
                tv_product_warehouse.setVisibility(View.VISIBLE);
                tv_product_warehouse.setText(map.get("WarehouseName").toString());
            }

            TextView totalAmt = (TextView) itemView.findViewById(R.id.totalAmt);//ReturnAmt  总金额

            TextView price = (TextView) itemView.findViewById(R.id.price);
            price.setText(StringUtil.parseMoneySplitView(BusiUtil.getValueFromMap(map,
                    ReturnedPurchasedDetailDataAdapter.PARAM_ReturnPrice), MoneyDecimalDigits));//ReturnPrice  单价

            String unitNameStr = BusiUtil.getValueFromMap(map, SaleModifyDataAdapter.PARAM_ProductUnitName);
            if (StringUtil.isStringEmpty(unitNameStr) && map.containsKey("UnitName")) {
                unitNameStr = map.get("UnitName").toString();
            }

            // The count is formatted by the unit's IsDecimal and the user's count digits.
            String countNumber = StringUtil.getCountByUnit(BusiUtil.getValueFromMap(map,
                    ReturnedPurchasedDetailDataAdapter.PARAM_ReturnCount), BusiUtil.getValueFromMap(map,
                    ReturnedPurchasedDetailDataAdapter.PARAM_IsDecimal), UserLoginInfo.getInstances().getCountDecimalDigits());//数量

            TextView count = (TextView) itemView.findViewById(R.id.count);
            count.setText(countNumber + unitNameStr);

            totalCount += (StringUtil.strToDouble(countNumber));

            if (relateSale) {
                count.setText(countNumber + unitNameStr);
            }

            LinearLayout item_main = (LinearLayout) itemView.findViewById(R.id.item_main);

            totalAmt.setText(StringUtil.parseMoneyView(BusiUtil.getValueFromMap(map,
                    ReturnedPurchasedDetailDataAdapter.PARAM_ReturnAmt), MoneyDecimalDigits));//金额
            String bttonState = BusiUtil.getValueFromMap(map, "PTId");

            TextView isPackageState = (TextView) itemView.findViewById(R.id.is_package_state);
            if (StringUtil.isStringNotEmpty(bttonState)) {
                isPackageState.setVisibility(View.VISIBLE);
            } else {
                isPackageState.setVisibility(View.GONE);
            }
            // Missing prices read as 0.0 for the badge comparison.
            final double specialPrice = BusiUtil.getValueFromMap(map, "SpecialPrice", 0.0);
            final double salePrice = BusiUtil.getValueFromMap(map, "ReturnPrice", 0.0);
            // For product type 51, a special price equal to the return price shows 特价 and sets
            // PriceType 7; otherwise PriceType follows the bill type.
            if (BusiUtil.getProductType() == 51) {
                if (map.containsKey("SpecialPrice")) {
                    if (StringUtil.isStringNotEmpty(BusiUtil.getValueFromMap(map, "SpecialPrice"))
                            && (specialPrice == salePrice)) {
                        //等于特价
                        isPackageState.setVisibility(View.VISIBLE);
                        isPackageState.setText("特价");
                        isPackageState.setBackgroundResource(R.drawable.green_bg);
                        map.put("PriceType", "7");
                    } else {
                        map.put("PriceType", saleType == 0 ? "1" : "2");
                    }
                }
            }
            final int position = i;
            final LinearLayout finalLv1 = lv;
            // The captured position is used by both handlers; the long-press removes that index
            // from listData and viewList, and showListView then rebuilds every row with fresh
            // positions.
            item_main.setOnClickListener(v -> openProductEdit(bttonState, map, position, proId, v));
            item_main.setOnLongClickListener(view -> {
                confirm("确定要删除选中的退货商品吗？", (dialog, which) -> {
                    //删除操作
                    listData.remove(position);
                    viewList.remove(position);
                    finalLv1.removeView(itemView);
                    showListView();
                });
                return true;
            });
            lv.addView(itemView);
        }
        // Shows the total of the formatted counts.
        FormEditText totalCountV = (FormEditText) findViewById(R.id.total_product_count);
        totalCountV.setText(StringUtil.formatCount(totalCount, UserLoginInfo.getInstances().getCountDecimalDigits()));
    }
    SaleAndStorageBusiness saleAndStorageBusiness = null;
    JSONObject dataJson = null;
    boolean isEdit = false;
    JSONObject extraJson = null;
    String tempText = "";
    String extraText = "";
    private String currentText = "";
    private int snManageFlag = 0;
    /**
     * Passed as ReturnState to the edit screen from openProductEdit.
     */
    String returnState = "1";
    private boolean allowRelatedEdit = true;
    private String stockCount = "";
    
    /**
     * Opens the package or single-product edit screen for a read-only row, passing its values and
     * position. It is started with startActivity on baseAct, not startActivityForResult.
     */
    final void openProductEdit(String PTId, Map currMap, int position, String productId,View view) //修改商品
    {
    	Intent intent = new Intent();
    	
    	if(StringUtil.isStringNotEmpty(PTId)){
    		intent.setAction(WiseActions.SaleReturnProductPackageEdit_Action);
    		intent.putExtra("PTId", PTId);
    		if(currMap.containsKey("ReturnRemark"))
    			intent.putExtra("ReturnRemark", currMap.get("ReturnRemark").toString());
            intent.putExtra("ReturnCount", currMap.get(SaleModifyDataAdapter.PARAM_ReturnCount).toString());
            intent.putExtra("ReturnPrice", currMap.get(SaleModifyDataAdapter.PARAM_ReturnPrice).toString());
            intent.putExtra("TaxRate", currMap.get(SaleModifyDataAdapter.PARAM_TaxRate).toString());
            intent.putExtra("TaxAmt", currMap.get(SaleModifyDataAdapter.PARAM_TaxAmt).toString());
    		intent.putExtra("ActionType", WiseActions.SaleReturnAddForWarehouse_Action);
            intent.putExtra("Position", position);
            intent.putExtra("ProductName", currMap.get(SaleModifyDataAdapter.PARAM_ProductName).toString());
            intent.putExtra("RefPrice", BusiUtil.getValueFromMap(currMap, "RefPrice"));
            intent.putExtra("PackageDetail", BusiUtil.getValueFromMap(currMap, "PackageDetail"));
            if(isDiscountEnabled)
            	intent.putExtra("DiscountRate", BusiUtil.getValueFromMap(currMap, "DiscountRate"));
            if(relateSale && currMap.containsKey(SaleModifyDataAdapter.PARAM_NeedReturnCount))
                intent.putExtra("NeedReturnCount", currMap.get(SaleModifyDataAdapter.PARAM_NeedReturnCount).toString());
    	}else{
    		intent.putExtra("ProductId", productId);
            intent.putExtra("WarehouseId", BusiUtil.getValueFromMap(currMap, "WarehouseId"));
            intent.putExtra("BranchName", branchName);
            intent.putExtra("BranchId", branchId);
            intent.putExtra("WarehouseName", BusiUtil.getValueFromMap(currMap, "WarehouseName"));
            intent.putExtra("RefPrice", BusiUtil.getValueFromMap(currMap, "RefPrice"));
            intent.putExtra("ReturnCount", BusiUtil.getValueFromMap(currMap, SaleModifyDataAdapter.PARAM_ReturnCount));
            intent.putExtra("ReturnPrice", BusiUtil.getValueFromMap(currMap, SaleModifyDataAdapter.PARAM_ReturnPrice));
            intent.putExtra("TaxRate", BusiUtil.getValueFromMap(currMap, SaleModifyDataAdapter.PARAM_TaxRate));
            if(currMap.containsKey("ReturnRemark"))
    			intent.putExtra("ReturnRemark", currMap.get("ReturnRemark").toString());
            if(relateSale && currMap.containsKey(SaleModifyDataAdapter.PARAM_NeedReturnCount))
                intent.putExtra("NeedReturnCount", currMap.get(SaleModifyDataAdapter.PARAM_NeedReturnCount).toString());
            intent.putExtra("TaxAmt", BusiUtil.getValueFromMap(currMap, SaleModifyDataAdapter.PARAM_TaxAmt));  
            intent.putExtra("UnitId", BusiUtil.getValueFromMap(currMap, SaleModifyDataAdapter.PARAM_ProductUnit));
            if(currMap.containsKey(SaleModifyDataAdapter.PARAM_UnitName))
                intent.putExtra("UnitName", currMap.get(SaleModifyDataAdapter.PARAM_UnitName).toString());
            else
                if(currMap.containsKey(SaleModifyDataAdapter.PARAM_ProductUnitName))
                    intent.putExtra("UnitName", currMap.get(SaleModifyDataAdapter.PARAM_ProductUnitName).toString());
            intent.putExtra("IsDecimal", BusiUtil.getValueFromMap(currMap, SaleModifyDataAdapter.PARAM_IsDecimal));
            intent.putExtra("ActionType", WiseActions.SaleReturnAddForWarehouse_Action);
            if(relateSale)
            	intent.putExtra("SaleDetailId", BusiUtil.getValueFromMap(currMap, SaleModifyDataAdapter.PARAM_Id));
            intent.putExtra("Position", position);
            intent.putExtra("IsHasSN", (Boolean)currMap.get("IsHasSN"));
            intent.putExtra("SaleType", saleType);
            if(currMap.containsKey("SNList")){
            	intent.putExtra("SNList", currMap.get("SNList").toString());
            }
            LogUtil.d("123456799", currMap+"");
            LogUtil.d("12345678797", saleType+"");
            // PriceType defaults to 1 for retail and 2 for wholesale when the row has none.
            if(saleType != 1)
            	intent.putExtra("PriceType",  StringUtil.replaceNullStr(BusiUtil.getValueFromMap(currMap, "PriceType"),"1"));
            else
            	intent.putExtra("PriceType",  StringUtil.replaceNullStr(BusiUtil.getValueFromMap(currMap, "PriceType"),"2"));
    		intent.putExtra("ContactName", clientSpinner.getText());
            intent.putExtra("ReturnState", returnState);
            intent.putExtra("ClientRank", clientRank);
            if(isDiscountEnabled)
            	intent.putExtra("DiscountRate", BusiUtil.getValueFromMap(currMap, "DiscountRate"));
    		intent.setAction(WiseActions.SaleReturnProductEdit_Action);
    	}
        
        baseAct.startActivity(intent);
    }
    
    /**
     * Removes a row and its view at the captured position and redraws.
     */
    final void removeListItem(int position, LinearLayout parent, View view, DialogInterface dialog, int which){
    	 viewList.remove(position);
         parent.removeView(view);
         listData.remove(position);
         showListView();
    }
    
    /**
     * Opens serial selection for a row with its return limit; selectedIndex records which row, and
     * request code 22 brings back the list.
     */
    final void openSnSelect(String productId, String warehouseId, Map currMap, Button snBtnTmp, View view){
    	 Intent intent = new Intent();
         intent.putExtra("NeedReturnCount", countLimitMap.get(productId+warehouseId));
         intent.setAction(WiseActions.SelectSn_Action);
         intent.putExtra("classType", "addSaleReturnForM");
         intent.putExtra("SaleDetailId", BusiUtil.getValueFromMap(currMap, SaleModifyDataAdapter.PARAM_Id));
         selectedIndex = (Integer) snBtnTmp.getTag();
         intent.putExtra("SNList", BusiUtil.getValueFromMap(currMap, "SNList").toString());
         startActivityForResult(intent, 22);
    }

    // 商品信息展示
    @SuppressLint("InflateParams")
	@SuppressWarnings("unchecked")
	private void  fillProductViews(){
        // Draws editable rows with minus and plus buttons, a count editor and a serial button, and
        // rebuilds countLimitMap and viewList.
        totalProductCount = 0;
        LinearLayout listView = (LinearLayout) findViewById(R.id.listView);
        listView.removeAllViews();
        viewList = new ArrayList<View>();
        
        int len = listData.size();
        for (int i = 0; i < len; i++) {
            View view = getLayoutInflater().inflate(
                    R.layout.return_add_product_item, null);
            viewList.add(view);
            final Map currMap = listData.get(i);
            if (i == 0) {
                view.findViewById(R.id.top_line).setVisibility(View.GONE);
            } else {
            	view.findViewById(R.id.top_line).setVisibility(View.VISIBLE);
            }
            
            final int position = i;
            
            ImageView  btnLess  = (ImageView) view.findViewById(R.id.short_btn);
            ImageView btnAdd  = (ImageView) view.findViewById(R.id.plus_btn);
            final EditText etAmount=(EditText)view.findViewById(R.id.amount);
            final String productId = BusiUtil.getValueFromMap(currMap, SaleModifyDataAdapter.PARAM_ProductId);
            final String warehouseId = BusiUtil.getValueFromMap(currMap, SaleModifyDataAdapter.PARAM_WarehouseId);
            // The cap is keyed by productId and warehouseId joined together, so the same product
            // in two warehouses gets two limits. Without NeedReturnCount a sale's row is capped by
            // its NoReturnCount, and a row added by hand or by scan has neither and no cap.
            String limitKey = currMap.containsKey(SaleModifyDataAdapter.PARAM_NeedReturnCount) ? SaleModifyDataAdapter.PARAM_NeedReturnCount : PurchasedModifyDataAdapter.PARAM_NoReturnCount;
            // For example a NeedReturnCount of 3 stops the plus button at 3, and a typed 5 is
            // replaced by 3.
            countLimitMap.put(productId+warehouseId, currMap.containsKey(limitKey) ? StringUtil.strToDouble(currMap.get(limitKey).toString()) : Double.MAX_VALUE);

            //处理商品序列号
            final Button snBtnTmp = (Button)view.findViewById(R.id.must_add_sn_btn);
            // A row without the key keeps the previous row's flag.
            if(currMap.containsKey(MerchandiseSaleSelectListAdapter.PARAM_SN_MANAGE))
                snManageFlag = StringUtil.StringToInt(BusiUtil.getValueFromMap(currMap, MerchandiseSaleSelectListAdapter.PARAM_SN_MANAGE));
            // Serial-managed rows with serials on and IsOpenIO 0 cannot be edited by hand; their
            // count comes from serial selection.
            if(snManageFlag!=0 && isOpenSn && BaseActivity.IsOpenIO == 0){
            	btnLess.setVisibility(View.GONE);
            	btnAdd.setVisibility(View.GONE);
            	snBtnTmp.setVisibility(View.VISIBLE);
            	etAmount.setEnabled(false);
            }
            // The tag tells openSnSelect which row was chosen.
            snBtnTmp.setTag(position);
            snBtnTmp.setOnClickListener(v -> openSnSelect(productId, warehouseId, currMap, snBtnTmp, v));

            TextView productName = (TextView) view
                    .findViewById(R.id.productName);
            String productForm = "";
            String PropertyListStr = "";
            if(currMap.containsKey(SaleModifyDataAdapter.PARAM_ProductForm))
                productForm = String.valueOf(currMap
                        .get(SaleModifyDataAdapter.PARAM_ProductForm));
            if(currMap.containsKey("PropertyList")){
            	PropertyListStr = BusiUtil.formatPropertyList(currMap.get("PropertyList").toString());
            }
            productName.setText(String.valueOf(currMap
                    .get(SaleModifyDataAdapter.PARAM_ProductName))
                    + (StringUtil.isStringEmpty(productForm) ? "" : "/"
                            + productForm) + (StringUtil.isStringEmpty(PropertyListStr) ? "" : "/"
                            + PropertyListStr));

            // A row with an empty warehouse gets the default warehouse before it is shown.
            if (currMap.containsKey("WarehouseId")) {
                TextView warehouseName = (TextView) view.findViewById(R.id.tv_product_warehouse);
                if(StringUtil.isStringEmpty(currMap.get("WarehouseId").toString())){
                	currMap.put("WarehouseId", this.warehouseId);
                	currMap.put("WarehouseName", this.warehouseName);
                }
                warehouseName.setVisibility(View.VISIBLE);
                warehouseName.setText(currMap.get("WarehouseName").toString());
            }

            TextView price = (TextView) view.findViewById(R.id.price);
            price.setText(StringUtil.parseMoneySplitView(BusiUtil.getValueFromMap(currMap, ReturnedPurchasedDetailDataAdapter.PARAM_ReturnPrice),MoneyDecimalDigits));

            String unitName = BusiUtil.getValueFromMap(currMap,SaleModifyDataAdapter.PARAM_ProductUnitName);
            if(StringUtil.isStringEmpty(unitName) && currMap.containsKey("UnitName"))
                unitName = currMap.get("UnitName").toString();
            // The count is formatted by the unit's IsDecimal; the editor and the label both show
            // it.
            String countStr = StringUtil.getCountByUnit(BusiUtil.getValueFromMap(currMap, ReturnedPurchasedDetailDataAdapter.PARAM_ReturnCount),
                    BusiUtil.getValueFromMap(currMap,SaleModifyDataAdapter.PARAM_IsDecimal),UserLoginInfo.getInstances().getCountDecimalDigits());
            TextView count = (TextView) view.findViewById(R.id.count);
            count.setText(countStr+unitName);
            ((EditText)view.findViewById(R.id.amount)).setText(countStr);
            totalProductCount += StringUtil.strToDouble(countStr);
            stockCount = StringUtil.getStockCount(BusiUtil.getValueFromMap(currMap, ReturnedPurchasedDetailDataAdapter.PARAM_ReturnCount));

            if(relateSale){
                TextView count1 = (TextView) view.findViewById(R.id.count);
                count1.setText(countStr+unitName);
            }

            LinearLayout llItemMain = (LinearLayout)view.findViewById(R.id.item_main);
            final String PTId = BusiUtil.getValueFromMap(currMap,"PTId");
            TextView isPackageState = (TextView)view.findViewById(R.id.is_package_state);
            if(StringUtil.isStringNotEmpty(PTId)) {
            	isPackageState.setVisibility(View.VISIBLE);
            } else {
            	isPackageState.setVisibility(View.GONE);
            }
            
            double SpecialPrice = BusiUtil.getValueFromMap(currMap, "SpecialPrice",0.0);
			double SalePrice = BusiUtil.getValueFromMap(currMap, "SalePrice",0.0);
			// For product type 51, a special price equal to SalePrice shows the 特价 badge with
			// PriceType 7; otherwise PriceType follows the bill type.
			if(BusiUtil.getProductType() == 51 && currMap.containsKey("SpecialPrice")){
				if(StringUtil.isStringNotEmpty(BusiUtil.getValueFromMap(currMap, "SpecialPrice")) && SpecialPrice == SalePrice){
					isPackageState.setVisibility(View.VISIBLE);
					isPackageState.setText("特价");
					isPackageState.setBackgroundResource(R.drawable.green_bg);
					currMap.put("PriceType", "7");
				}
				else{
					currMap.put("PriceType", saleType == 0 ? "1" : "2");
				}
			}
            
            // The button states follow the current count and the row's limit.
            updateCountButtons(etAmount, btnLess, btnAdd, countLimitMap.get(productId+warehouseId));

            // The returned serial list sets the chosen row's count and serials; every row's count
            // is then copied back, its amount recomputed and the totals refreshed.
            if(itemArray != null ){
                if(i == selectedIndex) {
                	etAmount.setText(StringUtil.doubleToStringForCount(StringUtil.strToDouble(itemArray.length()+""), UserLoginInfo.getInstances().getCountDecimalDigits()));
                    currMap.put("SNList", itemArray);
                }
                currMap.put("ReturnCount", etAmount.getText().toString());
                calculateMoney();
                totalProductCount = 0;
                for(Map<String, Object> itemMap:listData){
                    totalProductCount += StringUtil.strToDouble(itemMap.get("ReturnCount").toString());
                }

                currMap.put("ReturnAmt", StringUtil.doubleToString(StringUtil.strToDouble(etAmount.getText().toString())*StringUtil.strToDouble(currMap.get(ReturnedPurchasedDetailDataAdapter.PARAM_ReturnPrice).toString())));
                ((FormEditText)findViewById(R.id.total_product_count)).setText(StringUtil.formatCount(totalProductCount, UserLoginInfo.getInstances().getCountDecimalDigits()));//汇总数量 

                ((TextView)view.findViewById(R.id.count)).setText(etAmount.getText().toString()+currMap.get("UnitName").toString());
            }

            // A tap opens the detail editor for the row.
            llItemMain.setOnClickListener(v -> openProductDetail(PTId, currMap, position, productId, v));
            llItemMain.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Long press removes the row after confirmation.
                    confirm("确定要删除选中的退货商品吗？", (d, w) -> removeListItem(position, listView, view, d, w));
                    return true;
                }
            });
            
            // The minus and plus buttons receive the row's product id and warehouse id, the same
            // pair used as the limit key.
            btnLess.setOnClickListener(v -> decreaseCount(etAmount, btnLess, btnAdd, 
            		productId, warehouseId, view, currMap, v));
            
            btnAdd.setOnClickListener(v -> increaseCount(etAmount, productId, warehouseId, btnLess, btnAdd, view, currMap, v));

            // Each change is checked: invalid text returns to the previous text, a count above the
            // limit is replaced by the limit, and a valid count updates the row's count, amount,
            // total count and money totals.
            etAmount.addTextChangedListener(new TextWatcher() {
				// Text before the change, kept so invalid input can be undone.
				private String earStr = "";

				@Override
                public void onTextChanged(CharSequence s, int start, int before,
                        int count) {

                    if (!StringUtil.isStringEmpty(etAmount.getText().toString())) {
                        if (!StringUtil.isInputNumberAllowNegativeTwoDecimal(etAmount
                                .getText().toString())) {
                            AndroidUtil.showToastMessage(SaleReturnAddForMultiWarehouseActivity.this,
                                    "请输入正确的数量，如2.00或2，必须小于10亿（不含）",
                                    Toast.LENGTH_LONG);
                            etAmount.setText(StringUtil
                                    .formatCount(earStr,
                                            UserLoginInfo.getInstances().getCountDecimalDigits()));
                        } else {
                        	// Setting the limit here runs the watcher again, which then stores the
                        	// limited count.
                        	if (StringUtil.strToDouble(etAmount.getText().toString()) > countLimitMap.get(productId + warehouseId)) {
                                etAmount.setText(StringUtil.doubleToStringForCount(countLimitMap.get(productId+warehouseId), UserLoginInfo.getInstances().getCountDecimalDigits()));
                            } else {
                                currMap.put("ReturnCount", etAmount.getText().toString());
                                totalProductCount = 0;
                                for (Map<String, Object> itemMap : listData) {
                                    totalProductCount += StringUtil.strToDouble(itemMap.get("ReturnCount").toString());
                                }
                                currMap.put("ReturnAmt", StringUtil.doubleToString(StringUtil.strToDouble(etAmount.getText().toString()) * StringUtil.strToDouble(currMap.get(ReturnedPurchasedDetailDataAdapter.PARAM_ReturnPrice).toString())));
                                ((FormEditText) findViewById(R.id.total_product_count)).setText(StringUtil.formatCount(totalProductCount, UserLoginInfo.getInstances().getCountDecimalDigits()));//汇总数量 

                                ((TextView) view.findViewById(R.id.count)).setText(etAmount.getText().toString() + currMap.get("UnitName").toString());
                                calculateMoney();

                                updateCountButtons(etAmount, btnLess, btnAdd, countLimitMap.get(productId + warehouseId));
                            }
                        }

                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                        int after) {
                    // Captures the old text before each change.
                    earStr = s.toString();
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            listView.addView(view);


        }
        FormEditText ferProductCount =(FormEditText) findViewById(R.id.total_product_count);
        ferProductCount.setText(StringUtil.formatCount(totalProductCount, UserLoginInfo.getInstances().getCountDecimalDigits()));
    }
    boolean stateFlag = false;
    String selectedValue = "";
    private String logTag = "SaleReturnAddForMultiWarehouseActivity";
    private String returnTypeSaveKey = "salereturntypesavekey";
    private String extraValue = "";
    private String menuId = "120101";
    private FormEditText extraEdit = null;
    private String contactValue = "";
    private String detailValue = "";
    private String billValue = "";
    /**
     * Opens the package or single-product edit screen for an editable row, passing SaleRemark as
     * the remark and autoSaveFlag as ReturnState.
     */
    final void openProductDetail(String pTId, Map map, int i, String s, View itemView) {
        Intent i1 = new Intent();
        if (StringUtil.isStringNotEmpty(pTId)) {
            //打开产品套装详情
            i1.setAction(WiseActions.SaleReturnProductPackageEdit_Action);
            i1.putExtra("PTId", pTId);
            i1.putExtra("ReturnCount", map.get(SaleModifyDataAdapter.PARAM_ReturnCount).toString());
            i1.putExtra("ReturnPrice", map.get(SaleModifyDataAdapter.PARAM_ReturnPrice).toString());
            i1.putExtra("TaxRate", map.get(SaleModifyDataAdapter.PARAM_TaxRate).toString());
            i1.putExtra("TaxAmt", map.get(SaleModifyDataAdapter.PARAM_TaxAmt).toString());
            i1.putExtra("ActionType", WiseActions.SaleReturnAddForWarehouse_Action);
            i1.putExtra("Position", i);
            i1.putExtra("ProductName", map.get(SaleModifyDataAdapter.PARAM_ProductName).toString());
            i1.putExtra("RefPrice", BusiUtil.getValueFromMap(map, "RefPrice"));
            i1.putExtra("PackageDetail", BusiUtil.getValueFromMap(map, "PackageDetail"));
            if (map.containsKey("SaleRemark")) {
                i1.putExtra("ReturnRemark", map.get("SaleRemark").toString());
            }
            if (isDiscountEnabled) {
                i1.putExtra("DiscountRate", BusiUtil.getValueFromMap(map, "DiscountRate"));
            }

            if (relateSale && map.containsKey(SaleModifyDataAdapter.PARAM_NeedReturnCount)) {
                i1.putExtra("NeedReturnCount", map.get(SaleModifyDataAdapter.PARAM_NeedReturnCount).toString());
            }
        } else {
            //普通产品
            i1.putExtra("ProductId", s);
            i1.putExtra("WarehouseId", BusiUtil.getValueFromMap(map, "WarehouseId"));
            i1.putExtra("BranchName", branchName);
            i1.putExtra("BranchId", branchId);
            i1.putExtra("WarehouseName", BusiUtil.getValueFromMap(map, "WarehouseName"));
            i1.putExtra("RefPrice", BusiUtil.getValueFromMap(map, "RefPrice"));
            i1.putExtra("ReturnCount", BusiUtil.getValueFromMap(map, SaleModifyDataAdapter.PARAM_ReturnCount));
            i1.putExtra("ReturnPrice", BusiUtil.getValueFromMap(map, SaleModifyDataAdapter.PARAM_ReturnPrice));
            i1.putExtra("TaxRate", BusiUtil.getValueFromMap(map, SaleModifyDataAdapter.PARAM_TaxRate));
            if (map.containsKey("SaleRemark")) {
                i1.putExtra("ReturnRemark", map.get("SaleRemark").toString());
            }
            if (relateSale && map.containsKey(SaleModifyDataAdapter.PARAM_NeedReturnCount)) {
                i1.putExtra("NeedReturnCount", map.get(SaleModifyDataAdapter.PARAM_NeedReturnCount).toString());
            }
            i1.putExtra("TaxAmt", BusiUtil.getValueFromMap(map, SaleModifyDataAdapter.PARAM_TaxAmt));
            i1.putExtra("UnitId", BusiUtil.getValueFromMap(map, SaleModifyDataAdapter.PARAM_ProductUnit));
            if (map.containsKey(SaleModifyDataAdapter.PARAM_UnitName)) {
                i1.putExtra("UnitName", map.get(SaleModifyDataAdapter.PARAM_UnitName).toString());
            } else if (map.containsKey(SaleModifyDataAdapter.PARAM_ProductUnitName)) {
                i1.putExtra("UnitName", map.get(SaleModifyDataAdapter.PARAM_ProductUnitName).toString());
            }
            i1.putExtra("IsDecimal", BusiUtil.getValueFromMap(map, SaleModifyDataAdapter.PARAM_IsDecimal));
            i1.putExtra("ActionType", WiseActions.SaleReturnAddForWarehouse_Action);
            if (relateSale) {
                i1.putExtra("SaleDetailId", BusiUtil.getValueFromMap(map, SaleModifyDataAdapter.PARAM_Id));
            }
            i1.putExtra("Position", i);
            i1.putExtra("IsHasSN", (Boolean) map.get("IsHasSN"));
            i1.putExtra("SaleType", saleType);
            if (map.containsKey("SNList")) {
                i1.putExtra("SNList", map.get("SNList").toString());
            }
            if (saleType != 1) {
                i1.putExtra("PriceType", StringUtil.replaceNullStr(BusiUtil.getValueFromMap(map, "PriceType"), "1"));
            } else {
                i1.putExtra("PriceType", StringUtil.replaceNullStr(BusiUtil.getValueFromMap(map, "PriceType"), "2"));
            }
            i1.putExtra("ContactName", clientSpinner.getText());
            i1.putExtra("ReturnState", autoSaveFlag);
            if (isDiscountEnabled) {
                i1.putExtra("DiscountRate", BusiUtil.getValueFromMap(map, "DiscountRate"));
            }
            i1.setAction(WiseActions.SaleReturnProductEdit_Action);
        }
        baseAct.startActivity(i1);
    }

    /**
     * Removes a row and its view and redraws.
     */
    final void removeProductRow(int position, LinearLayout linearLayout, View itemView, DialogInterface dialog, int which) {
        viewList.remove(position);
        linearLayout.removeView(itemView);
        listData.remove(position);
        showListView();
    }

    /**
     * Lowers the count by 1 only when it is above 1: 3 becomes 2, 1.5 becomes 0.5, and 1 stays.
     * The limit key is pTId + productId, which at the call site are the row's product id and
     * warehouse id; the text change also runs the row's watcher.
     */
    final void decreaseCount(EditText countEdit, ImageView addImg, ImageView subImg, String pTId, String productId, View itemView, Map map, View view) {
        String countStr = countEdit.getText().toString();
        if (StringUtil.strToDouble(countStr) > 1) {
            try {
                if (StringUtil.isStringEmpty(countStr)) {
                    countEdit.setText("0");
                } else {
                    if (StringUtil.strToDouble(countStr) > 1) { // 数量
                        countEdit.setText(StringUtil.doubleToStringForCount(StringUtil.strToDouble(countStr) - 1, UserLoginInfo.getInstances().getCountDecimalDigits()));
                    }
                }
            } catch (Exception ex) {
                countEdit.setText("0");
            }
            updateCountButtons(countEdit, addImg, subImg, countLimitMap.get(pTId + productId));
            calculateMoney();
            ((TextView) itemView.findViewById(R.id.count)).setText(countEdit.getText().toString()
                    + map.get("UnitName").toString());
        }
    }

    /**
     * Raises the count by 1 while it is below the limit. With a limit of 3, 2.5 becomes 3.5 and
     * the watcher then sets it back to 3.
     */
    final void increaseCount(EditText countEdit, String pTId, String productId, ImageView addImg, ImageView subImg, View itemView, Map map, View view) {
        String countStr = countEdit.getText().toString();
        if (StringUtil.strToDouble(countStr) < countLimitMap.get(pTId + productId)) {
            try {
                if (StringUtil.isStringEmpty(countStr)) {
                    countEdit.setText("1");
                } else {
                    countEdit.setText(StringUtil.doubleToStringForCount(StringUtil.strToDouble(countStr) + 1, UserLoginInfo.getInstances().getCountDecimalDigits()));
                }
            } catch (Exception ex) {
                countEdit.setText("1");
            }
            updateCountButtons(countEdit, addImg, subImg, countLimitMap.get(pTId + productId));
            calculateMoney();
            ((TextView) itemView.findViewById(R.id.count)).setText(countEdit.getText().toString()
                    + map.get("UnitName").toString());
        }
    }

    /**
     * Sums each row's ReturnAmt and its tax at the row's TaxRate, then fills the total fields.
     * Rows of 100 at 13% and 50 at 0% give 150 and 163; with an other amount of 5, tax on shows
     * 168 and a tax amount of 13, tax off shows 155.
     */
    public void calculateMoney() {
        double returnAmtDouble = 0;// 退货金额合计
        double shouldReturnAmt = 0;// 退货总金额（含税）合计
        for (Map<String, Object> map : listData) {
            double returnAmt = StringUtil.strToDouble(String
                    .valueOf(map.get(ReturnedPurchasedDetailDataAdapter.PARAM_ReturnAmt)));
            double taxRate = StringUtil.strToDouble(String
                    .valueOf(map.get(ReturnedPurchasedDetailDataAdapter.PARAM_TaxRate)));

            returnAmtDouble += returnAmt;
            shouldReturnAmt += returnAmt + taxRate * returnAmt / 100.0;
        }

        // The extra amount from otherAmt is added to the displayed totals but not to
        // returnTotalText or totalAmtStr.
        String orhterAmtStr = ((FormEditText) this.findViewById(R.id.otherAmt)).getText().toString();
        returnTotalText = StringUtil.parseMoneyEdit("" + shouldReturnAmt, MoneyDecimalDigits);
        totalAmtStr = StringUtil.parseMoneyEdit("" + returnAmtDouble, MoneyDecimalDigits);
        if (isOpenSaleTaxRate == 1) {
            String totalText = StringUtil.parseMoneyEdit("" + (shouldReturnAmt + StringUtil.strToDouble(orhterAmtStr)),
                    MoneyDecimalDigits);
            ((FormEditText) this.findViewById(R.id.shouldReturnAmt)).setText(totalText);
            ((FormEditText) this.findViewById(R.id.shouldReturnAmt_txt)).setText(totalText);
            ((FormEditText) this.findViewById(R.id.realReceAmt)).setText(totalText);
            ((FormEditText) this.findViewById(R.id.saleAmt)).setText(totalAmtStr);

            this.findViewById(R.id.rateAmt).setVisibility(View.VISIBLE);
            ((FormEditText) this.findViewById(R.id.rateAmt)).setText(""
                    + StringUtil.parseMoneyEdit("" + (shouldReturnAmt - returnAmtDouble), MoneyDecimalDigits));
        } else {
            ((FormEditText) this.findViewById(R.id.saleAmt)).setText(StringUtil.parseMoneyEdit(
                    "" + returnAmtDouble, MoneyDecimalDigits));

            String totalText = StringUtil.parseMoneyEdit("" + (returnAmtDouble + StringUtil.strToDouble(orhterAmtStr)), MoneyDecimalDigits);

            ((FormEditText) this.findViewById(R.id.shouldReturnAmt)).setText(totalText);
            ((FormEditText) this.findViewById(R.id.shouldReturnAmt_txt)).setText(totalText);
            ((FormEditText) this.findViewById(R.id.realReceAmt)).setText(totalText);

            this.findViewById(R.id.rateAmt).setVisibility(View.GONE);
        }
    }

    /**
     * Back asks before discarding rows and is consumed here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit();
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    /**
     * With rows, asks before leaving; without rows, closes and clears the list.
     */
    void confirmExit() {
        if (listData.size() > 0) {
            confirm("您的数据未保存，确定离开?", "确定", "取消", this::onExitConfirmed, SaleReturnAddForMultiWarehouseActivity::ignoreDialog);

        } else {
            this.finish();
            listData.clear();
        }
    }

    /**
     * Leaving clears saleId and allSnMap; listData is cleared when initViews next runs.
     */
    final void onExitConfirmed(DialogInterface dialog, int which) {
        saleId = "";
        allSnMap = null;
        finish();
    }

    /**
     * Cancelling the leave dialog does nothing.
     */
    static final void ignoreDialog(DialogInterface dialog, int which) {
        // do nothing
    }

    /**
     * Routes header clicks to scanning, pickers, the layout toggle and product adding.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Scanning a sale number comes back under request code 102 and turns sale linking on.
            case R.id.code_btn: // 手动选择扫单据编号
                Intent in = new Intent(WiseActions.Scan_Action);
                in.putExtra("ScanHint", "请扫描 单据编号");
                startActivityForResult(in, 102);
                relateSale = true;
                break;
            case R.id.more_btn:
                LinearLayout ll = (LinearLayout) findViewById(R.id.more_info);
                Button btn = (Button) findViewById(R.id.more_btn);
                ll.setVisibility(View.VISIBLE);
                btn.setVisibility(View.GONE);
                break;
            // Expands the header into read-only details, showing the sale number only for a linked
            // sale and the bill type as text.
            case R.id.show_base_data:
                baseDataEdit.setState(false, false);
                if (StringUtil.isStringNotEmpty(saleId)) {// 只有关联销售单的情况下才显示
                    saleInfoEdit.setVisibility(View.VISIBLE);
                    saleInfoEdit.setState(false, false);
                }
                if (BusiUtil.getProductType() == 51 && !StringUtil.isStringEmpty(onlineOrderId)) {
                    saleInfoEdit.setInternetShopShow();
                }
                baseDataEdit.setVisibility(View.VISIBLE);
                findViewById(R.id.show_base_data).setVisibility(View.GONE);
                findViewById(R.id.base_four).setVisibility(View.VISIBLE);
                findViewById(R.id.base_data_title).setVisibility(View.GONE);
                saleDropDown.setDisable(false);
                saleDropDown.setOnClickListener(null);
                findViewById(R.id.sale_type_img).setVisibility(View.GONE);
                TextView saleTypeView = (TextView) findViewById(R.id.sale_type_str);
                saleTypeView.setVisibility(View.VISIBLE);
                TextView keyView = (TextView) findViewById(R.id.sale_type);
                saleTypeView.setTextColor(getResources().getColor(R.color.detail_content));
                keyView.setTextColor(getResources().getColor(R.color.detail_label));
                if (saleType == 1) {
                    saleTypeView.setText("批发");
                } else {
                    saleTypeView.setText("零售");
                }
                findViewById(R.id.BillNo).requestFocus();
                findViewById(R.id.sale_top_line).setVisibility(View.GONE);
                findViewById(R.id.sale_content_line).setVisibility(View.VISIBLE);
                break;
            // Switches between "0" and "1"; switching to "0" asks for defaults and warehouses
            // again.
            case R.id.type_img:
                if ("0".equals(autoSaveFlag)) {
                    autoSaveFlag = "1";
                    typeImage.setImageResource(R.drawable.able);

                    findViewById(R.id.base_three).setVisibility(View.VISIBLE);
                    findViewById(R.id.base_four).setVisibility(View.GONE);
                    findViewById(R.id.base_five).setVisibility(View.GONE);
                    break;
                } else if ("1".equals(autoSaveFlag)) {
                    autoSaveFlag = "0";
                    typeImage.setImageResource(R.drawable.unable);
                    findViewById(R.id.base_three).setVisibility(View.GONE);
                    findViewById(R.id.base_four).setVisibility(View.VISIBLE);
                    findViewById(R.id.base_five).setVisibility(View.VISIBLE);
                    try {
                        saleStorageBusiness.querySystemAllDefault(UserLoginInfo.getInstances().getBranchId());
                        saleStorageBusiness.queryWareHouseDropDownList(UserLoginInfo.getInstances().getBranchId(), 1, Integer.MAX_VALUE, UserLoginInfo.getInstances().getUserId(), "0");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.relation_sale:
                gotoSelectSaleListPage();
                relateSale = true;
                break;
            case R.id.warehouse_spinner: // 显示仓库下拉选择信息
                Intent inWS = new Intent();
                inWS.putExtra("SelectedId", warehouseId);
                inWS.putExtra("ActionType", "1");
                inWS.putExtra("ClassType", WiseActions.SaleReturnAdd_Action);
                inWS.setAction(WiseActions.CommonHasHeadSelect_Action);
                startActivityForResult(inWS, 1);
                dataChanged = false;
                break;
            case R.id.account:
                Intent i = new Intent();
                i.putExtra("SelectedId", accountId);
                i.putExtra("ActionType", "2");
                i.putExtra("BranchId", branchId);
                i.putExtra("SelectType", "1"); // 只有入账账户
                i.putExtra("ClassType", WiseActions.SaleAdd_Action);
                i.putExtra("ShowPayAccount", false);
                i.setAction(WiseActions.CommonHasHeadSelect_Action);
                startActivityForResult(i, 7);
                dataChanged = false;
                break;
            // When the client has a business user, the handler is fixed, and only an empty handler
            // triggers a permission recheck; otherwise the handler picker opens with the row
            // warehouses and request code 3.
            case R.id.saleUser: // 显示业务员
                if (clientBusiUserUtil.hasUser()) {
                    if (StringUtil.isStringEmpty(saleUserId)) {
                        checkSaleUserWarehousePerm();
                    }
                } else {
                    i = new Intent();
                    i.putExtra("SelectedId", saleUserId);
                    i.putExtra("ActionType", "3");
                    i.putExtra("SelectType", "1"); // 只有销售业务员
                    i.putExtra("BranchId", branchId);
                    i.putExtra("IsEmployee", isEmployee);
                    i.putExtra("WarehouseId", getWarehouseIds());
                    i.putExtra("ClassType", WiseActions.SaleAdd_Action);
                    i.putExtra("ShowLookOther", true);

                    if (2 == BusiUtil.getProductType()) {
                        i.setAction(WiseActions.CommonHasHeadSelect_Action);
                    } else {
                        i.setAction(WiseActions.SelectOperaterList_Action);
                    }
                    i.putExtra("VerifyWarehousePerm", warehouseDropDown.getVerifyWarehousePerm());
                    startActivityForResult(i, 3);
                    dataChanged = false;
                }
                break;
            case R.id.sale_type_img:
                onSaleTypeClick();
                break;
            case R.id.add_product: // 添加产品
                onAddProductClick();
                break;
            case R.id.add_product_code_btn: // 添加产品编码
                onAddProductCodeClick();
                break;
        }
    }

    /**
     * When no client business user is known (and product type is not 2), the client is looked up
     * first and the toggle runs in its callback.
     */
    private void onSaleTypeClick() {
        if (shouldSelectWarehouse()) {
            queryClientThen(clientSpinner.getText(), 3);
        } else {
            toggleSaleType();
        }
    }
    /**
     * Flips the bill type between 1 and 0 and updates its icon.
     */
    private void toggleSaleType() {
        ImageView saleTypeBtn = (ImageView) findViewById(R.id.sale_type_img);
        if (saleType != 1) { // 表示批发
            saleType = 1;
            saleTypeBtn.setImageResource(R.drawable.icon_sale_type_pf);
        } else { // 非批发
            saleType = 0;
            saleTypeBtn.setImageResource(R.drawable.icon_sale_type_sale);
        }
    }
    /**
     * Needs a client; may look the client up first, then starts scanning.
     */
    private void onAddProductCodeClick() {
        if (checkCustomerSelected()) {
            if (shouldSelectWarehouse()) {
                queryClientThen(clientSpinner.getText(), 2);
            } else {
                startContinuousScan();
            }
        }
    }
    /**
     * Opens the stock scanner or the no-warehouse scanner by IsOpenIO, both with request code 12
     * in multi-warehouse mode, then turns sale linking off.
     */
    private void startContinuousScan() {
        Intent in;
        if (IsOpenIO != 0) {// 仓库单
            in = new Intent(WiseActions.Scan_Action);
            in.putExtra("IsBusiContinuousScan", true);
            in.putExtra("WarehouseId", warehouseId);
            in.putExtra("BillType", 1);
            in.putExtra("class", SaleReturnAddForMultiWarehouseActivity.class.getName());
            in.putExtra("SaleType", saleType);
            in.putExtra("ContactName", clientSpinner.getText());
            in.putExtra("ClientRank", clientRank);
            in.putExtra("IsMultiWarehouse", true);
            startActivityForResult(in, 12);
        } else {// 开单
            in = new Intent(WiseActions.NOT_OPEN_WAREHOUSE_SALE_SCAN_ACTION);
            in.putExtra("IsBusiContinuousScan", true);
            in.putExtra("IsNoWarehouseScan", true);
            in.putExtra("isSaleType", saleType == 1);// 是否批发类型
            in.putExtra("class", SaleReturnAddForMultiWarehouseActivity.class.getName());
            in.putExtra("WarehouseId", warehouseId);
            in.putExtra("IsSale", saleType == 0);
            in.putExtra("BillType", 1);
            in.putExtra("SaleType", saleType);
            in.putExtra("ContactName", clientSpinner.getText());
            in.putExtra("ClientRank", clientRank);
            in.putExtra("IsMultiWarehouse", true);
            startActivityForResult(in, 12);
        }
        relateSale = false;
    }
    /**
     * Needs a client; may look the client up first, then opens the product picker.
     */
    private void onAddProductClick() {
        if (checkCustomerSelected()) {
            if (shouldSelectWarehouse()) {
                queryClientThen(clientSpinner.getText(), 1);
            } else {
                openProductSelect();
            }
        }
    }
    /**
     * True when product type is not 2 and no client business user is loaded yet, which means the
     * client must be looked up before acting.
     */
    private boolean shouldSelectWarehouse() {
        return 2 != BusiUtil.getProductType() && !clientBusiUserUtil.hasUser();
    }

    /**
     * Shows a toast and returns false when the client text is empty.
     */
    private boolean checkCustomerSelected() {
        if (StringUtil.isStringNotEmpty(clientSpinner.getText())) {
            return true;
        } else {
            Toast.makeText(baseAct, "请先输入/选择客户信息", Toast.LENGTH_LONG).show();
            return false;
        }
    }
	JSONObject billJson = null;
	boolean isModified = false;
	List<View> productViewList = null;
	/**
	 * Opens the multi-warehouse product picker with the warehouse list, default warehouse, branch,
	 * tax rate, bill type and client; request code 4 brings it back, and sale linking is turned
	 * off.
	 */
	private void openProductSelect()
	{
		//预取税率
		if(isOpenSaleTaxRate == 1) taxRateStr = defaultSaleTaxRate;

		Intent intent = new Intent();
		intent.setAction(WiseActions.BuySelectProduct_Action);
		intent.putExtra("product_state", "1");
		intent.putExtra("class", SaleReturnAddActivity.class.getName());
		intent.putExtra("IsMultiWarehouse",true);
		intent.putExtra("WarehouseList",warehouseList.toString());
		intent.putExtra("WarehouseId",warehouseId);
		intent.putExtra("WarehouseName",warehouseName);
		intent.putExtra("BranchId",branchId);
		intent.putExtra("BranchName",branchName);
		intent.putExtra("taxRateStr",taxRateStr);
		intent.putExtra("SaleType",saleType);
		intent.putExtra("ContactName",clientSpinner.getText());
		intent.putExtra("ClientName",clientInput.getText().toString());
		intent.putExtra("ClientRank",clientRank);
		intent.putExtra("IsOpenSaleDetailDiscount",isDiscountEnabled);
		startActivityForResult(intent, 4);
		relateSale = false;
	}
	
	/**
	 * Joins the distinct row warehouse ids with commas in HashSet order: {A, B} gives "A,B" or
	 * "B,A".
	 */
	private String getWarehouseIds()
	{
		String warehouseIds = "";

		Set<String> warehouseIdSet = new HashSet<String>();

		for (Map<String, Object> map : listData)
		{
			if(StringUtil.isStringNotEmpty(map.get("WarehouseId").toString())){
				warehouseIdSet.add(map.get("WarehouseId").toString());
			}
		}

		Iterator<String> iter = warehouseIdSet.iterator();

		while (iter.hasNext()) {
			String tmp = iter.next();
			if(iter.hasNext()){
				warehouseIds += tmp+",";
			}else{
				warehouseIds += tmp;
			}
		}
		return warehouseIds;
	}

	/**
	 * The shake listener is registered only while the screen is shown and a sensor manager exists.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		//注册监听器
		if(sensorManager!=null)
		sensorManager.registerListener(sensorEventListener,
				sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);
	}

	/**
	 * The shake listener is removed when the screen stops.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		//取消监听器
		if(sensorManager!=null)
		sensorManager.unregisterListener(sensorEventListener);
	}

	/**
	 * Opens the help page for copying a return once a bill id exists, otherwise for adding one.
	 */
	public  void sharkAction()
	{
		Intent intent=new Intent();
		intent.setClass(baseContext, HelpPageActivity.class);
		if (StringUtil.isStringNotEmpty(busiId)){
			intent.putExtra("ModuleId",HelpCenterModuleIdConstant.SaleReturn_Copy);
		}else {
			intent.putExtra("ModuleId",HelpCenterModuleIdConstant.SaleReturn_Add);
		}
		startActivity(intent);
	} 
	/**
	 * Sets the online order id sent with the sale load and the save.
	 */
	public void setonlineOrderId(String  currOnlineOrderId)
	{
		this.onlineOrderId = currOnlineOrderId;
	}

	/**
	 * Minus is off at 1 or below; plus is on while limit − count ≥ 1. With a limit of 3, a count
	 * of 2 enables plus and 2.5 does not; Double.MAX_VALUE keeps it on.
	 */
	void updateCountButtons(EditText editText,ImageView  ibSub, ImageView ibAdd,double returnCount)
	{
		double  n=StringUtil.strToDouble(editText.getText().toString());
		if(n<=1){
			ibSub.setBackgroundResource(R.drawable.short_btn_false);
			canDecreaseQty = false;
		}
		else{
			canDecreaseQty = true;
			ibSub.setBackgroundResource(R.drawable.short_btn_true);
		}
		if(StringUtil.sub(returnCount,n)>=1){
			ibAdd.setBackgroundResource(R.drawable.plus_btn_true);
			canIncreaseQty = true;
		}
		else{
			ibAdd.setBackgroundResource(R.drawable.plus_btn_false);
			canIncreaseQty = false;
		}
	}
	/**
	 * With per-row discount on, keeps each discounted price as DiscountPrice, sets ReturnPrice
	 * back to price ÷ (rate ÷ 100) and returns the sum of (full − discounted) × count. For example
	 * 90 at rate 90 gives 100.00, and with count 2 the result is 20. A rate of 0 sets the price to
	 * 0 and a missing rate counts as 100; with discount off both keys are removed.
	 */
	private double calcDiscountAmount()
	{

		double totalPrice = 0D;
		for (Map<String, Object> map : listData) {

			if(isDiscountEnabled){

				map.put("DiscountPrice", map.get("ReturnPrice"));
				double price = BusiUtil.getValueFromMap(map, "ReturnPrice", 0D);
				double discount = BusiUtil.getValueFromMap(map, "DiscountRate", 100D);
				if(discount == 0){
					map.put("ReturnPrice", DoubleUtil.getPriceStr(0D, UserLoginInfo.getInstances().getPriceDecimalDigits()));
				}else{
					map.put("ReturnPrice",
							DoubleUtil.getPriceStr(DoubleUtil.div(price, DoubleUtil.div(discount, 100D))
									, UserLoginInfo.getInstances().getPriceDecimalDigits()));
				}

				double discountPrice = DoubleUtil.sub(map.get("ReturnPrice").toString(), map.get("DiscountPrice").toString());
				totalPrice = DoubleUtil.mul(Double.toString(discountPrice), map.get("ReturnCount").toString()) + totalPrice;
			}else{
				map.remove("DiscountPrice");
				map.remove("DiscountRate");
			}
		}
		return totalPrice;
	}
	/**
	 * A locked or deleted business user is dropped; the business user becomes the handler with its
	 * suffix, otherwise the current user becomes an employee handler.
	 */
	private void loadSaleUser()
	{
		//自动获取销售员信息或退货员工
		if( clientBusiUserUtil.isUserLock() ||  clientBusiUserUtil.isUserDel())
			clientBusiUserUtil.setClientBusiUserId("");

		if(StringUtil.isStringNotEmpty(clientBusiUserUtil.getClientBusiUserId())) 
		{
			saleUserId = clientBusiUserUtil.getClientBusiUserId();
			isEmployee = clientBusiUserUtil.getClientBusiUserType().equals("1") ? false:true;

			String clientBusiUserName = clientBusiUserUtil.getClientBusiUserName();
			String strMan = isEmployee ? clientBusiUserName+"（员工）" : clientBusiUserName+"（导购员）";
			warehouseDropDown.setText(saleUserId, strMan);
		}else//否则用默认的当前用户
		{
			saleUserId = UserLoginInfo.getInstances().getUserId();

			String strMan = UserLoginInfo.getInstances().getUserName()+"（员工）";
			isEmployee = true;
			warehouseDropDown.setText(saleUserId, strMan);
		}
	}
	
	/**
	 * Checks whether the client's business user has permission on every row warehouse; with all
	 * permitted (or no warehouses) it becomes the handler, otherwise TipActivity explains what to
	 * check.
	 */
	private void checkSaleUserWarehousePerm ()
	{
		Set<String> warehouseIdSet = new HashSet<String>();
		for (Map<String, Object> map : listData)
		{
			String warehouseId = map.get("WarehouseId").toString();
			if(StringUtil.isStringNotEmpty(warehouseId)){
				warehouseIdSet.add(warehouseId);
			}
		}

		Iterator<String> iter = warehouseIdSet.iterator();
		JSONObject reversionJo = new JSONObject();
		try {
			JSONArray warehoueSetArray = new JSONArray();
			while (iter.hasNext()) {
				warehoueSetArray.put(new JSONObject().put("WarehouseId",iter.next()));
			}
			reversionJo.put("UserId",clientBusiUserUtil.getClientBusiUserId());
			reversionJo.put("WarehouseIds",warehoueSetArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		AsyncRequestUtil.getInstance(this).request((jsonObject) -> {
			JSONArray dataArray = jsonObject.getJSONArray("Data");
			boolean allfalg = true;
			for(int i=0; i<dataArray.length(); i++ ){
				if(dataArray.getJSONObject(i).getBoolean("Perm")) {
					continue;
				}
				allfalg = false;
				break;
			}
			if(allfalg){
				warehouseDropDown.setText(clientBusiUserUtil.getClientBusiUserId(),clientBusiUserUtil.getClientBusiUserName());
				saleUserId = clientBusiUserUtil.getClientBusiUserId();
			}else{
				TipActivity.launchActivity(this,String.format("该客户【%s】关联的业务员【%s】无当前出库仓库权限，请做以下检查：",clientSpinner.getText(),clientBusiUserUtil.getClientBusiUserName()),
						"1、仓库或客户是否选择正确；\n2、该业务员是否具备当前选择的出库仓库权限；",
						"*请前往网页端“员工管理”菜单中检查","请选择经手人");
			}
		},reversionJo, APPUrl.URL_SaleOrder_isUserHasWarehousePerm);

	}
	/**
	 * Looks the client up before adding products or changing bill type. An unknown client lets the
	 * action go ahead; a known client owned by another user is refused unless the user may see
	 * other clients, and otherwise the business user becomes the handler first.
	 */
	private void queryClientThen(String clientName,int closeIndex)
	{
		clientBusiUserUtil.queryClientInfoByName(clientName, new SuccessCallBack(){
			@Override
			public void onSuccess(JSONObject root) throws JSONException {
				if(!root.getJSONObject("Data").getBoolean("ClientIsExist"))
				{
					next(closeIndex);
					clientBusiUserUtil.reset();
				}
				else{
					//如果客户存在，判断 是否有查看他人客户权限，且 本客户还有人管理，且不是调用方法的当前用户，则不允许开单
					clientBusiUserUtil.setData(root.getJSONObject("Data"));

					if( !BusiUtil.getBasePerm(BusiUtil.Perm_LookOtherClient))
					{
						if(clientBusiUserUtil.hasUser()){
							if( !clientBusiUserUtil.isNowUser())
							{
								alert("您暂无权限为该客户开单");
								clientBusiUserUtil.reset();
							}
							else{
								//则直接获取 客户对应的业务员信息
								loadSaleUser();
								next(closeIndex);
							}
						}else{
							loadSaleUser();
							next(closeIndex);
						}
					}
					else
					{
						loadSaleUser();
						next(closeIndex);
					}
				}
			}
			// 1 opens the product picker, 2 starts scanning and 3 toggles the bill type.
			private void next(int closeIndex)
			{
				if(closeIndex == 1) openProductSelect();
				else if(closeIndex == 2) startContinuousScan();
				else if(closeIndex == 3) toggleSaleType();
			}
		});
	}
	/**
	 * Looks the client up before saving. Unknown clients and clients without a business user save
	 * at once, and clients of the current user save after setting the handler; for another user's
	 * client, the look-other-client permission and that user's warehouse permission decide whether
	 * to save, confirm or refuse.
	 */
	private void checkClientBeforeSave(String clientName)
	{
		clientBusiUserUtil.queryClientInfoByName(clientName, (root)->{
			if(!root.getJSONObject("Data").getBoolean("ClientIsExist"))
			{
				clientBusiUserUtil.reset();
				saveService();
			}
			else
			{
				//如果客户存在，判断 是否有查看他人客户权限，且 本客户还有人管理，且不是 当前用户，则不允许开单

				clientBusiUserUtil.setData(root.getJSONObject("Data"));


					if(!clientBusiUserUtil.hasUser()){
						clientBusiUserUtil.reset();
						saveService();
					}else if(clientBusiUserUtil.isNowUser()){
						loadSaleUser();
						saveService();
					}else {
						loadSaleUser();
						if(BusiUtil.getBasePerm(BusiUtil.Perm_LookOtherClient))
						{
							AsyncRequestUtil.getInstance(this).request((jsonObject)->{
								boolean valcheck = hasAllWarehousePerm(jsonObject.getJSONArray("Data"));
								if(!valcheck){
									alert(String.format("该单经手人已为您更改成【%s】关联的业务员【%s】，该员工无对应出库仓库权限，不可开单。",clientSpinner.getText(),clientBusiUserUtil.getClientBusiUserName()));
									loadSaleUser();
								}else{
									if(clientBusiUserUtil.isSameUser(warehouseDropDown.getSelectValue()))
									{
										saveService();
									}
									else
									{
										loadSaleUser();
										confirm(String.format("该单经手人已为您更改成【%s】关联的业务员【%s】，不可更改",clientSpinner.getText(),clientBusiUserUtil.getClientBusiUserName()),
												(dialog, which) -> onSaleUserChangeConfirmed(dialog, which));
									}
								}

							},buildWarehousePermParams(), APPUrl.URL_SaleOrder_isUserHasWarehousePerm);

						}
						else
						{
							alert("您暂无权限为该客户开单",(dialog, which) -> onNoPermAlertConfirmed(dialog, which));
							clientBusiUserUtil.reset();
						}
					}
				}
			}
		);
	}

	/**
	 * Confirming the changed handler continues the save.
	 */
	final void onSaleUserChangeConfirmed(DialogInterface dialog,int which)
	{
		saveService();
	}
	/**
	 * After refusing the client the handler is cleared.
	 */
	final void onNoPermAlertConfirmed(DialogInterface dialog,int which)
	{
		saleUserId = "";
		warehouseDropDown.setText(saleUserId, "");
	}

	/**
	 * Builds the request body for the business user's permission on the distinct row warehouses.
	 */
	private JSONObject buildWarehousePermParams(){
		Set<String> warehouseIdSet = new HashSet<String>();
		for (Map<String, Object> map : listData)
		{
			String warehouseId = map.get("WarehouseId").toString();
			if(StringUtil.isStringNotEmpty(warehouseId)){
				warehouseIdSet.add(warehouseId);
			}
		}

		Iterator<String> iter = warehouseIdSet.iterator();
		JSONObject reversionJo = new JSONObject();
		try {
			JSONArray warehoueSetArray = new JSONArray();
			while (iter.hasNext()) {
				warehoueSetArray.put(new JSONObject().put("WarehouseId",iter.next()));
			}
			reversionJo.put("UserId",clientBusiUserUtil.getClientBusiUserId());
			reversionJo.put("WarehouseIds",warehoueSetArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return reversionJo;
	}


	/**
	 * True when every entry has Perm true, and also for an empty array.
	 */
	private boolean hasAllWarehousePerm(JSONArray dataArray) throws JSONException {

		boolean allfalg = true;
		for(int i=0; i<dataArray.length(); i++ ){
			if(dataArray.getJSONObject(i).getBoolean("Perm")) {
				continue;
			}
			allfalg = false;
			break;
		}
		return allfalg;
	}
	/**
	 * Saves photoBitmap as JPEG quality 70 in the photo cache under MD5 of the name plus its
	 * extension, replacing an older file. It returns false on an I/O failure and true otherwise,
	 * including when createNewFile returns false and nothing is written.
	 */
	private boolean cachePhoto(String imageName)
	{
		//对图片重命名
		//对图片进行缓存
		String imgName = "";
		try{
			imgName = MD5.md5(imageName) + imageName.substring(imageName.lastIndexOf("."));
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
		//生成 本地存储的目录文件
		File dir = new File(getProductPhotoCachePath());

		try {
			if (!dir.exists()) {
				dir.mkdirs();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		File cache = new File(getProductPhotoCachePath() + imgName);
		
		if(cache.exists()) cache.delete();

		boolean ok = false;
		try {
			ok = cache.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

		if (ok) {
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
	//获取图片
	private Bitmap decodeBitmap(Uri uri)
	{
		// Decodes as RGB_565 to use less memory; returns null on an I/O error or an image that
		// cannot be decoded.
		Bitmap bitmap=null;
		try {
        	InputStream stream = getContentResolver().openInputStream(uri);
        	BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
            bitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565;
            bitmap = BitmapFactory.decodeStream(stream, null, bitmapOptions);
            stream.close();
        	} catch (IOException e)  {
        		e.printStackTrace();
        	}
		return bitmap;
	}
	
	/**
	 * JPEG quality 70, encoded with flag 0 (Base64.DEFAULT).
	 */
	public static String getBitmapStrBase64(Bitmap bitmap) { 
		  ByteArrayOutputStream bos = new ByteArrayOutputStream(); 
		  bitmap.compress(Bitmap.CompressFormat.JPEG, 70, bos); 
		  return Base64.encodeToString(bos.toByteArray(), 0); 
	}
	
	/**
	 * After an upload the first loaded image is cached once; otherwise a missing image restores
	 * the placeholder only when subclassType is ViewMerchandiseDetail.
	 */
	@Override
	public void imageLoaded(ImageView imageView, Drawable imageDrawable,String imageUrl) {
        if(imageDrawable!=null)
        {
        	if(hasLoaded){
        		hasLoaded = false;
        		photoBitmap = AndroidUtil.drawableToBitamp(imageDrawable);
        		cachePhoto(photoUrl);
        	}
        	imageView.setImageDrawable(imageDrawable);
        }
        else if(subclassType.equals("ViewMerchandiseDetail"))
        {
        	photoImageView.setImageResource(R.drawable.no_photo);
            photoActionText.setText("上传纸质单据");
        }
    }
}
