/*
 * Drives one product form through four modes (add, view, edit and copy-add), with pageMode set to
 * 1 to 4 and subclassType holding the mode name. onCreate binds the widgets in getAllViews and
 * then runs initData, which reads the launching intent and sends asynchronous business queries;
 * handle() takes each reply by its action name and fills the form, bill number, property pickers
 * and serial-number state. Sub-screens opened with startActivityForResult report back through
 * onActivityResult, which rewrites the shared JSON state: unitJSONArray for units, prices and
 * barcodes, initStockArray2 for per-warehouse initial stock, cachedUnits for per-warehouse serial
 * numbers, and warehouseStockWarnArray for stock alarms. saveMerchandise validates and normalises
 * that state and sends a single addMerchandise call. The save reply then ends the screen, resets
 * it for a new product or turns it into a copy, depending on actionType.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.JoyinWiseSensorEventListener;
import com.obbedor.app.core.views.DropDownView;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.app.core.views.MenuView;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import com.obbedor.wise.seller.order.product.entity.OrderProductSpecificationEntity;
import com.obbedor.wise.seller.order.product.entity.UnitEntity;
import com.obbedor.wise.seller.views.ContentPad;

import java.io.ByteArrayOutputStream;
import java.util.List;

import org.json.JSONArray;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View.OnClickListener;
import android.widget.Toast;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.CommonBusiness;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.security.MD5;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.adapter.PurchasedModifyDataAdapter;
import com.obbedor.wise.seller.business.SalesProfitBusiness;
import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import org.json.JSONException;
import org.json.JSONObject;
import android.graphics.BitmapFactory;
import com.obbedor.app.core.common.CommonUtil;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.WindowManager;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.wise.seller.adapter.UnitListAdapter;
import com.obbedor.wise.seller.order.product.OrderProductPriceActivity;
import android.content.SharedPreferences;
import com.obbedor.app.core.common.APPConstants;
import android.view.inputmethod.InputMethodManager;
import com.obbedor.app.core.activity.BaseListActivity;
import com.obbedor.app.core.common.DateUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.wise.seller.activity.goods.sale.CommonFinishedActivity;
import com.obbedor.wise.seller.adapter.MerchandiseListAdapter;
import java.util.Date;
import com.obbedor.app.core.views.FormRemarkEditText;
import com.obbedor.app.core.validator.Validator;
import com.obbedor.wise.seller.order.product.OrderProductSpecificationActivity;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import com.obbedor.app.core.common.DoubleUtil;
import com.obbedor.app.core.common.HelpCenterModuleIdConstant;
import com.obbedor.wise.seller.activity.help.HelpPageActivity;
import java.math.BigDecimal;

/**
 * Implements View.OnClickListener so one onClick switch serves the fixed form widgets, and
 * AsyncImageLoader.ImageCallback so loaded product images come back through imageLoaded.
 */
public class MerchandiseSaveActivity extends BaseActivity implements View.OnClickListener, AsyncImageLoader.ImageCallback {
	/**
	 * Prefix of the SharedPreferences key that remembers whether the property section is switched
	 * on; productPrefKey is appended so each user and account set keeps its own value.
	 */
	public static String PARAM_IsOpenProperty = "IsOpenProperty";
	private final String firstClickPropertyKey = "IsFirstClickProperty";
	
	private View mainView;
	private ImageView uploadImage;    /**商品图片*/
	private ImageView serialNoStopStateImage;
	private FormEditText customFormEditText;
	private DropDownView productClassView;
	DropDownView unitView;
	private DropDownView specificationView;
	private EditText barCodeText;
	private DropDownView manageBarCodeView;
	private DropDownView managePriceView;
	private DropDownView initValueView;
	private DropDownView stockWarnView;
	private ImageView multiPropertyStateImage;
	DropDownView property1View;
	DropDownView property2View;
	DropDownView customProperty1View;
	DropDownView customProperty2View;
	DropDownView customProperty3View;
	private LinearLayout deleteMerchandiseLayout;
	private LinearLayout multiPropertyLayout;
	private LinearLayout notMultiUnitPriceLayout;
	private LinearLayout notMultiUnitBarCodeLayout;
	private LinearLayout managePriceLayout;
	private LinearLayout multiUnitBarCodeLayout;
	private ImageView stopStateImage;
	private boolean isStopped = false;
	ContentPad contentPad = null;
	/**
	 * True when the unit list has more than one entry. It picks the multi-unit price and barcode
	 * layouts, and it blocks switching on serial-number management in both onClick and
	 * checkSaveCondition.
	 */
	private boolean isMultiUnit = false;
	private String productNameValue = "";
	private boolean isMultiProperty = false;
	private String barCodeValue = "";
	private JSONArray unitArray = null;
	private Bitmap photoBitmap = null;
	private String imageUrl = "";
	/**
	 * URL of the product image that saveMerchandise sends. It is filled from the upload reply, the
	 * detail data or a barcode lookup, and it is reset to an empty string when the photo is
	 * cleared or the form is copied.
	 */
	String imagePath = "";
	private boolean hasImage = false;
	private String productClassId = "";
	private String productClassName = "";
	private String unitId = "";
	private String unitName = "";
	private String productForm = "";
	private String productRemark = "";
	private String salePrice = "";
	private double initCount = 0.0;
	private double initAmount = 0.0;
	private double initPrice = 0.0;
	private int productState = 1;
	private String productBarCode = "";
	private String warehouseId = "";
	private String warehouseName = "";
	private String propertyName1 = "";
	private String propertyName2 = "";
	private String customPropertyName = "";
	private String productSpecification = "";
	/**
	 * Serial-number management flag, 0 for off and 1 for on. It is loaded from SNManage in the
	 * detail data, changed by the serial-number switch, and sent with the save request.
	 */
	int snManageState = 0;
	private String photoFileName = "";
	private Uri photoUri = null;
	private String photoPath = "";
	private TextView productNoView = null;
	private String productNo = "";
	private boolean isViewOnly = false;
	private boolean isCopy = false;
	private boolean hasSerialNo = false;
	private boolean isInitStockEdited = false;
	/**
	 * Whether the custom property pickers are in use. setDetailPage derives it from the stored
	 * property ids, while in add mode it is restored from SharedPreferences by
	 * initPropertyNameList.
	 */
	private boolean isPropertyOpen = false;
	private boolean isStockWarnSet = false;
	private boolean isSpecificationSet = false;
	/**
	 * Specification chosen for the product. It is rebuilt from the specification screen's result
	 * or from the detail data, and its getProductSpecification() text is sent as spec on save.
	 */
	private OrderProductSpecificationEntity specificationEntity = new OrderProductSpecificationEntity();
	private int specificationCount = 1;
	private boolean isFirstResume = true;
	private boolean canEdit = true;
	private double salePriceValue = 0.0;
    
    private FormEditText productNameText;				/**商品名称*/
    private FormEditText productFormText;				/**外形*/ 
    private FormEditText salePriceText;				/**商品售价*/
    
    private UnitEntity baseUnit = new UnitEntity();
    private UnitEntity auxiliaryUnit1 = new UnitEntity();
    private UnitEntity auxiliaryUnit2 = new UnitEntity();
    private UnitEntity stockWarnUnit = new UnitEntity();
    
    TitleBarView titleBar = null;
	
	/**
	 * Menu id passed to BusiUtil.getPermByMenuId for the view, edit, delete, stop and
	 * initial-stock permission checks throughout this screen.
	 */
	String menuId = "140101";

	/**
	 * Created in initData and used for almost every server call here; its replies are matched by
	 * action name inside handle().
	 */
	SaleAndStorageBusiness saleAndStorageBusiness = null;

	List<DropDownView> dropDownList = null;

	int selectedPosition = 0;

	String selectedValue = "";

	JSONArray resultArray = null;
	JSONArray sourceArray = null;

	int requestType = 0;
	Drawable imageDrawable = null;
    AsyncImageLoader asyncImageLoader = null;
	JSONArray stockArray = null;
	JSONArray initStockArray = null;

	int selectedCount = 0;

	private String merchandiseId = "";
	private boolean isFirstLoad = true;
	private boolean isEdited = false;
	
	/**
	 * Property column definitions from the server, set in initPropertyNameList. Entry i supplies
	 * the ColumnName and ColumnShowName for the picker at position i of dropDownViews.
	 */
	public static JSONArray propertyNameArray = null;
	/**
	 * Static flags reset in initData and in the copy and reset paths. When both are false,
	 * isInitStockConsistent compares serial-number counts against productArray instead of against
	 * initStockArray2.
	 */
	public static boolean hasStartWarehouseSelectActivity = false;
	public static boolean hasEditedInitStock = false;     //是否编辑过初始库存
	/**
	 * Static add-mode flag. setupMoreMenu, the save reply, and the price-button check in onClick
	 * all branch on it.
	 */
	public static boolean isAdd = false;
	/**
	 * Static unit cache. Index 0 is the main unit and indexes 1 to 3 are vice units, each carrying
	 * UnitId, UnitName, UnitRatio, the price fields and BarCode. It is replaced as a whole by the
	 * unit, barcode and detail paths.
	 */
	public static JSONArray unitJSONArray = null;         //单位信息缓存


	public static final int PICPASSWORDSTATE = 14;

	public static final String IMAGE_UNSPECIFIED = "image/*";

	/**
	 * onActivityResult and the sn_manage click use the literal 15 rather than this constant; both
	 * mean the warehouse serial-number selection screen.
	 */
	public static final int INTENT_TO_SELECT_WAREHOUSE = 15;    //启动跳转到仓库选择界面

	public static final int INTENT_TO_INPUT_INIT_VALUE = 16;    //启动跳转到初始值录入界面
	
	public static final int INTENT_TO_INPUT_BARCODE = 17;    //启动跳转到条码录入界面

	public static final int SPECIFICATION_REQUEST_CODE = 18;

	public static final int STOCKWARN_REQUEST_CODE = 19;

	/**
	 * These values equal the request codes 0 to 4 that the five property pickers pass to
	 * startActivityForResult, and onActivityResult dispatches on those same numbers.
	 */
	public static final int PROPERTY1 = 0;
	public static final int PROPERTY2 = 1;
	public static final int PROPERTY3 = 2;
	public static final int PROPERTY4 = 3;
	public static final int PROPERTY5 = 4;

	private JSONArray existingPropertyArray;
	private JSONArray extraPropertyArray;
	private boolean isModifyImage = true;
	private String customImageUrl = "";

	// 摇一摇消息处理
	Handler shakeHandler = new Handler() {
		// Messages come from the JoyinWiseSensorEventListener created in onCreate. A shake opens
		// the help page for the current pageMode unless a help page is already open.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case BaseActivity.SENSOR_SHAKE:
				if(!BaseActivity.IsOpenHelpPage){
					MerchandiseSaveActivity.this.sharkAction();
				}
				break;
			default:
				break;
			}
		}
	};
	
    /**以下选项用于判断是否是选择了本地的图片或拍照的图片*/
    public static final int NONE = 7;   // 无图像
    /**
     * Camera and gallery request codes. Both a PHOTOHRAPH result and a PHOTOZOOM result lead to
     * startPhotoZoom, and the crop screen then reports back under PHOTORESOULT.
     */
    public static final int PHOTOHRAPH = 8;    // 拍照
    public static final int PHOTOZOOM = 9;    // 缩放
    public static final int PHOTORESOULT = 10;    // 结果
	
	/**
	 * Request code for the product class list; only a result code of 1 is accepted as a selection.
	 */
	public static final int SELECT_CLASS = 11; // 选择商品分类

	/**
	 * Request code for the unit screen. Result 1 means a unit was chosen and result 2 means a unit
	 * was deleted; each is handled separately in onActivityResult.
	 */
	public static final int SELECT_UNIT = 12; // 选择单位

	/**
	 * Request code for the barcode scanner started from the scan button; the scanned text arrives
	 * in the SCAN_RESULT extra.
	 */
	public static final int SCAN_BAR_CODE = 13;   //二维码/条形码扫描

	/**
	 * Encodes the bitmap as JPEG at quality 70 and returns it as Base64 text, which becomes the
	 * photo upload payload. Base64.DEFAULT wraps the output into lines.
	 */
	public static String getBitmapStrBase64(Bitmap bitmap) {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream);
		return Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
	}

	/**
	 * Order matters here: the layout must be set before getAllViews can find its widgets, and
	 * getAllViews must run before initData, which uses titleBar and the bound views.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The shake listener posts to shakeHandler; it is registered in onResume and unregistered
		// in onStop.
		this.sensorEventListener = new JoyinWiseSensorEventListener(shakeHandler);

		setContentView(R.layout.merchandise_save);
		// isAdd is static, so a value left over from an earlier instance is cleared here before
		// initData sets the real one.
		MerchandiseSaveActivity.isAdd = false;

		/**
		 * 获得UI对象
		 */
		getAllViews();

		/**
		 * 系统初始化数据
		 */
		initData();
	}

	private String oldBarCode="";
	/**
     * 取得所有UI对象
     */
	public void getAllViews() {
		// Binds every widget to its field and attaches listeners. initViewState calls this again
		// after it re-inflates the layout, so it must reassign every field it uses.
		deleteMerchandiseLayout = (LinearLayout) findViewById(R.id.delete_merchandise);
		// Without delete permission the delete row stays hidden; the edit paths show it again and
		// then repeat this same check.
		if(!BusiUtil.getPermByMenuId(menuId,BusiUtil.PERM_DELETE)){
			deleteMerchandiseLayout.setVisibility(View.GONE);
		}
		titleBar = (TitleBarView)this.findViewById(R.id.titleBar);
		serialNoStopStateImage = (ImageView) findViewById(R.id.serial_no_stop_state_img);
		uploadImage = (ImageView) findViewById(R.id.upload_image);
		productClassView = (DropDownView) findViewById(R.id.product_class);
		unitView = (DropDownView) findViewById(R.id.unit);

		barCodeText = (EditText) findViewById(R.id.bar_code_text);
		
		productNameText= (FormEditText) findViewById(R.id.product_name);				/**商品名称*/
		productFormText= (FormEditText) findViewById(R.id.product_form);				/**外形*/ 
		salePriceText= (FormEditText) findViewById(R.id.sale_price);				/**商品售价*/
		
		//设置点击时切换成可编辑模式
		barCodeText.setCursorVisible(false);
	
		// The cursor is hidden until the first touch. Returning false lets the EditText still
		// handle the touch itself, so focus and typing keep working.
		barCodeText.setOnTouchListener((v, event) -> {
            barCodeText.setCursorVisible(true);
            return false;
        });

		notMultiUnitPriceLayout = (LinearLayout) findViewById(R.id.not_multi_unit_price_ll);
		notMultiUnitBarCodeLayout = (LinearLayout) findViewById(R.id.not_multi_unit_bar_code_ll);
		multiUnitBarCodeLayout = (LinearLayout) findViewById(R.id.multi_unit_bar_code_ll);
		managePriceLayout = (LinearLayout) findViewById(R.id.manage_price_ll);

		stopStateImage = (ImageView) findViewById(R.id.stop_state_img);

        initValueView = (DropDownView) findViewById(R.id.init_value);
		stockWarnView = (DropDownView) findViewById(R.id.stock_warn);
		stockWarnView.setHint("库存不足/积压时提醒");
		
		multiPropertyStateImage = (ImageView) findViewById(R.id.multi_property_state_img);
		multiPropertyLayout = (LinearLayout) findViewById(R.id.multi_property_ll);
		property1View = (DropDownView) findViewById(R.id.property_1);
		property2View = (DropDownView) findViewById(R.id.property_2);
		customProperty1View = (DropDownView) findViewById(R.id.custom_property_1);
		customProperty2View = (DropDownView) findViewById(R.id.custom_property_2);
		customProperty3View = (DropDownView) findViewById(R.id.custom_property_3);
		
		productNoView= (TextView) findViewById(R.id.product_no);       /**商品编码*/
		
		findViewById(R.id.serial_no_stop_state_img).setOnClickListener(this);
		findViewById(R.id.sn_manage).setOnClickListener(this);
		((MenuView)findViewById(R.id.sn_manage)).setTipsLeftVisible();
		((MenuView)findViewById(R.id.sn_manage)).initLabel(2.1f);
		manageBarCodeView = (DropDownView) findViewById(R.id.manage_bar_code);
		manageBarCodeView.setOnClickListener(this);
		findViewById(R.id.manage_bar_code).setOnClickListener(this);
		multiPropertyStateImage.setOnClickListener(this);
		stopStateImage.setOnClickListener(this);
		managePriceView = (DropDownView) findViewById(R.id.manage_price);
		managePriceView.setOnClickListener(this);
		
		specificationView = (DropDownView) findViewById(R.id.sv_specification);
		specificationView.setOnClickListener(this);

		uploadImage.setOnClickListener(this);
		productClassView.setOnClickListener(this);
		unitView.setOnClickListener(this);

		findViewById(R.id.bar_code_btn).setOnClickListener(this);

		initValueView.setOnClickListener(this);
		stockWarnView.setOnClickListener(this);

		deleteMerchandiseLayout.setOnClickListener(this);

		// Default layout before any unit is known; the unit paths later choose between the
		// single-unit and multi-unit sections.
		managePriceLayout.setVisibility(View.VISIBLE);
		notMultiUnitPriceLayout.setVisibility(View.GONE);
		
	    // For product type 2 the free-text form field replaces the specification picker, and
	    // saveMerchandise reads productFormText as the spec for that type.
	    if(BusiUtil.getProductType() == 2){
			findViewById(R.id.all_property_line).setVisibility(View.GONE);
			productFormText.setVisibility(View.VISIBLE);
			specificationView.setVisibility(View.GONE);
		}
	   
	    titleBar.setBtnLeftOnClickListener(this::onBackClick);
	}
	
	/**
	 * In view mode back simply closes the screen; in every other mode it asks before the unsaved
	 * input is thrown away.
	 */
	final void onBackClick (View v)
    {
        if(subclassType.equals("ViewMerchandiseDetail"))
        {
        	finish();
        }
        else
        {
        	confirm(getResources().getString(R.string.data_no_save_tip),"确认","取消",
        	        this::finishActivity,
        	        MerchandiseSaveActivity::closeDialog);
        }	
    }
	
	/**
	 * Negative-button handler for the discard dialog; it only closes the dialog, so the user stays
	 * on the form.
	 */
	final static void closeDialog(DialogInterface dialog ,int whichButton)
	{
		dialog.dismiss();
	}
	
	final void finishActivity(DialogInterface dialog ,int whichButton)
	{
		finish();
	}

	private View contentView;

	ImageView productImageView;

	private DropDownView unitDropDown;

	private FormEditText barCodeField;

	private DropDownView barCodeView;

	private DropDownView initStockDropDown;

	private DropDownView brandDropDown;

	private DropDownView firstPropertyView;

	private DropDownView property2DropDown;

	private DropDownView property3DropDown;

	private DropDownView fourthPropertyView;

	private DropDownView fifthPropertyView;

	LinearLayout bottomButtonLayout;

	List<DropDownView> dropDownViews;

	/**
	 * IsDecimal value of the main unit. checkSaveCondition and the serial-number switch treat 1 as
	 * a decimal unit, which blocks serial-number management.
	 */
	int configIndex;

	EditText barCodeEdit;

	/**
	 * Barcode most recently sent for lookup. A lookup is skipped when the field still holds this
	 * same value, so one code is not queried twice in a row.
	 */
	String lastBarcode;

	private String className;

	/**
	 * Sent as the product state on save. 0 means stopped, and validateMerchandise refuses to save
	 * a stop while hasPendingIo is set.
	 */
	private int addCount = 1;// 商品状态 1 启用, 0 停用: a new product starts enabled

	/**
	 * Empty for a new product and the server id otherwise. The copy and reset paths clear it so
	 * the next save creates a new record.
	 */
	String productId;

	/**
	 * Id of the product a copy was made from. The initial-value screen receives it when the copied
	 * stock rows carry no warehouse names.
	 */
	String copiedProductId;

	/**
	 * MD5 of the user id joined with the account-set id, used as a suffix on the preference keys
	 * for the property switch and the first-click tip.
	 */
	private String productPrefKey;

	/**
	 * Output file for the crop screen; onActivityResult reads the cropped image back from this
	 * same Uri.
	 */
	private Uri cropImageUri;

	/**
	 * Bill number from the server. It can hold a placeholder segment that buildClassCode replaces
	 * with the class initials.
	 */
	private String billNo;

	private TextView billNoView;

	/**
	 * When true, initBusiNo shows a product number built from the class name; when false it shows
	 * the raw bill number and then asks for the system default class.
	 */
	boolean autoBillNo;

	/**
	 * Screen mode: 1 add, 2 edit, 3 view, 4 copy-add. sharkAction and the refresh methods use it
	 * to choose help pages and read-only display rules.
	 */
	int pageMode;

	private FormEditText productNameEdit;

	private FormEditText brandNameEdit;

	private FormEditText modelEdit;

	/**
	 * Per-warehouse serial-number data: WarehouseId, BranchId, SnList, SNCount and sometimes
	 * ProductCount and InitStock. It comes from the serial-number reply or from the warehouse
	 * selection screen.
	 */
	JSONArray cachedUnits;

	/**
	 * Set right before saveMerchandise: 0 plain save, 1 save then start a new product, 2 save then
	 * copy. The ACT_SaveMerchandise reply switches on it.
	 */
	int actionType;

	/**
	 * Editable per-warehouse initial stock that is sent on save. initStockArray holds the rows
	 * loaded from the server and acts as the fallback wherever this one is null or empty.
	 */
	JSONArray initStockArray2;

	/**
	 * Set by typing in the barcode field. A focus-loss lookup only happens while it is true, and
	 * it is cleared once a lookup is sent.
	 */
	boolean barcodeChanged;

	/**
	 * Chooses which toast validateMerchandise shows when serial-number counts and initial stock
	 * disagree.
	 */
	private boolean isEditing;

	/**
	 * Filled from the ACT_isRefByBills reply. When true, unit changes are flagged as referenced,
	 * serial-number management cannot be switched off once enabled, and initial stock is checked
	 * against the stored stock.
	 */
	boolean isInitStockChanged;

	/**
	 * Filled from the ACT_isProductInWaitIOBill reply. It blocks switching on serial numbers and
	 * blocks saving a stopped product.
	 */
	boolean hasPendingIo;

	Handler handler;

	/**
	 * Decides the mode from the intent, prepares the crop file and sends the first queries. It
	 * runs again from initViewState after each reset, and the launching intent is read again each
	 * time.
	 */
	public void initData()
	{
		// If hashing throws, the plain concatenation stays in use as the key suffix.
		productPrefKey = UserLoginInfo.getInstances().getUserId()
				+ UserLoginInfo.getInstances().getSobId();
		try
		{
			productPrefKey = MD5.md5(productPrefKey);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// A missing classType extra is treated as add mode.
		if (getIntent().hasExtra("classType"))
		{
			subclassType = getIntent().getStringExtra("classType");
			isAdd = subclassType.equals("AddMerchandise") ? true : false;
		}
		else
		{
			subclassType = "AddMerchandise";
			isAdd = true;
		}

		// The crop result is written to crop.jpg in a camera folder on external storage, which is
		// created if it is missing.
		File file = new File(Environment.getExternalStorageDirectory().toString() + File.separator
				+ "camera");
		if (!file.exists())
			file.mkdir();
		cropImageUri = Uri.fromFile(new File(file, "crop.jpg"));
		// Clears the static unit cache so units from an earlier screen do not leak into this one.
		unitJSONArray = new JSONArray();
		// Must run after getAllViews so that the list holds the bound property views and not
		// nulls.
		initDropDownList();
		saleAndStorageBusiness = new SaleAndStorageBusiness(this);
		querySOBState();
		boolean canConfirm = true;
		// CanOperate defaults to true; when false the edit and copy buttons are never added in
		// view mode.
		if (getIntent().hasExtra("CanOperate"))
		{
			canConfirm = getIntent().getBooleanExtra("CanOperate", true);
		}
		if (subclassType.equals("ViewMerchandiseDetail"))
		{
			// finish() only schedules the close, so the rest of initData still runs after the
			// toast.
			if (!BusiUtil.getPermByMenuId(menuId, BusiUtil.PERM_VIEW))
			{
				AndroidUtil.showToastMessage(baseContext,
						getResources().getString(R.string.no_perm), Toast.LENGTH_LONG);
				finish();
			}

			pageMode = 3;

			titleBar.setTitle("商品详细");

			// The edit button turns the open detail screen into edit mode in place, with no reload
			// of the product.
			if (BusiUtil.getPermByMenuId(menuId, BusiUtil.PERM_ADD_EDIT) && canConfirm)
				titleBar.setBtnRightFirst(R.drawable.title_edit_btn, new OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						// When the account set cannot be edited, the button only shows a toast.
						if (!LoginActivity.IsCanEditData)
						{
							AndroidUtil.showToastMessage(MerchandiseSaveActivity.this,getResources().getString(R.string.balance_sob_no_edit), Toast.LENGTH_SHORT);
							return;
						}
						Log.d("MerchandiseSaveActivity", "onClick: "+initStockArray2);
						// When the account set is locked for stock-taking (state 3), this asks the
						// user to unlock or leave.
						showInventoryLockTip();
						subclassType = "EditMerchandise";
						deleteMerchandiseLayout.setVisibility(View.VISIBLE);

						if (!BusiUtil.getPermByMenuId(menuId, BusiUtil.PERM_DELETE))
						{
							deleteMerchandiseLayout.setVisibility(View.GONE);
						}

						titleBar.setTitle("编辑商品");

						pageMode = 2;

						titleBar.setBtnRightSecond(false);
						titleBar.setBtnRightFirst(R.drawable.title_finish_btn,
								new OnClickListener()
								{
									@Override
									public void onClick(View v)
									{
										actionType = 0;
										saveMerchandise();
									}
								}, "保存");

						// Adds the more menu with its save-and-add and save-and-copy entries.
						setupMoreMenu();

						updateInitStockVisibility();

						// Asks for the per-warehouse stock spread; the stock-detail reply in
						// handle() fills productArray, which isInitStockConsistent compares
						// against.
						try
						{
							new SalesProfitBusiness(MerchandiseSaveActivity.this).queryProductStockSpreadList(productId, "", "");
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}

						// pageMode is already 2 at this point, so the refresh methods below render
						// editable texts rather than read-only ones.
						enableEditing();
						refreshStockAlarmText();
						refreshPriceRangeText();
						refreshBarCodeText();
						refreshInitStockText();
						Log.d("MerchandiseSaveActivity", "onClick: "+initStockArray2);
						focusAndShowKeyboard(productNameText);

					}
				}, "编辑商品");

			// The copy button keeps the form contents but clears every identity and stock field,
			// so the next save creates a new product.
			if (BusiUtil.getPermByMenuId(menuId, BusiUtil.PERM_ADD_EDIT) && canConfirm)
				titleBar.setBtnRightSecond(R.drawable.copy, new OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						if (!LoginActivity.IsCanEditData)
						{
							AndroidUtil.showToastMessage(MerchandiseSaveActivity.this,getResources().getString(R.string.balance_sob_no_edit), Toast.LENGTH_SHORT);
							return;
						}
						// Only without serial-number management is the source product id kept, so
						// the initial-value screen can offer that product's stock.
						if (snManageState == 0)
						{
							copiedProductId = productId;
							copyInitStockFromSource();
						}
						// Resets per-product state: no id, no pending I/O, no initial-stock edits
						// and no serial-number data, so nothing from the source record is sent as
						// its own.
						initStockArray2 = null;
						productId = "";
						hasPendingIo = false;
						hasStartWarehouseSelectActivity = false;
						hasEditedInitStock = false;
						isInitStockChanged = false;
						initStockArray = null;
						cachedUnits = null;
						snJSONArray = null;

						// A new bill number is requested; with autoBillNo set, initBusiNo shows a
						// number built from the current class.
						autoBillNo = true;
						addCount = 1;
						queryBillNo();

						subclassType = "AddMerchandise";
						isAdd = true;
						enableEditing();

						titleBar.setTitle("复制新增商品");

						findViewById(R.id.stop_product_line).setVisibility(View.GONE);
						findViewById(R.id.stop_line).setVisibility(View.GONE);

						if (UserLoginInfo.getInstances().getIsDeadLine()
								&& BusiUtil.getProductType() != 2)
						{
							showTimeoutDialog();
						}

						// Copy mode; sharkAction maps 4 to the copy help page.
						pageMode = 4;
						deleteMerchandiseLayout.setVisibility(View.GONE);
						titleBar.setBtnRightSecond(false);
						titleBar.setBtnRightFirst(R.drawable.title_finish_btn,
								new OnClickListener()
								{
									@Override
									public void onClick(View v)
									{
										actionType = 0;
										saveMerchandise();
									}
								}, "保存");
						// The copy starts without an image; imagePath is what save sends.
						imagePath = "";
						uploadImage.setImageResource(R.drawable.default_upload_photo);
						setupMoreMenu();
						try
						{
							// Stock spread for the source product, not the new one, since the new
							// product has no id yet.
							new SalesProfitBusiness(MerchandiseSaveActivity.this).queryProductStockSpreadList(copiedProductId, "", "");
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}
						// Without initial-stock permission the initial-value and serial-number
						// rows are hidden in the copy as well.
						if (!BusiUtil.getPermByMenuId(menuId, BusiUtil.PERM_INIT_STOCK))
						{
							findViewById(R.id.init_value).setVisibility(View.GONE);
							findViewById(R.id.sn_manage_ll).setVisibility(View.GONE);
						}
						refreshStockAlarmText();
						refreshPriceRangeText();
						refreshBarCodeText();
						refreshInitStockText();
						focusAndShowKeyboard(productNameText);
					}
				}, "复制新增");

			// In view mode the detail query is not sent here; the ACT_Config_Sn reply to
			// queryIsOpenSn calls queryDetailPage, so isOpenSn is known before setDetailPage runs.
			loadPropertyList();
			queryIsOpenSn();

		}
		else if (subclassType.equals("AddMerchandise"))
		{
			// Add mode; sharkAction maps 1 to the add help page.
			pageMode = 1;

			titleBar.setTitle("新增商品");
			findViewById(R.id.stop_product_line).setVisibility(View.GONE);
			findViewById(R.id.stop_line).setVisibility(View.GONE);
			if (UserLoginInfo.getInstances().getIsDeadLine()
					&& BusiUtil.getProductType() != 2)
				showTimeoutDialog();
			titleBar.setBtnRightFirst(R.drawable.title_finish_btn, this::onSaveClick, "保存");
			setupMoreMenu();
			loadPropertyList();
			queryIsOpenSn();
			// Its reply reaches initBusiNo, and because autoBillNo is false there, it then asks
			// for the default class.
			queryBillNo();
			updatePriceVisibility();
		}

		// The barcode field gets two listeners: a 50-character cap while typing, and a lookup when
		// focus leaves.
		productNameText.setTxtSizeBold();
		barCodeText.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// Only user input counts: programmatic setText while the field is disabled or
				// unfocused neither marks the barcode as changed nor truncates it.
				if(barCodeText.isEnabled() && barCodeText.isFocused()){
					barcodeChanged = true;
					LogUtil.d("addTextChangedListener",barcodeChanged+"");
					Editable editable = barCodeText.getText();
					int len = editable.length();
					// Example: pasting 55 characters keeps the first 50, and a cursor that was at
					// 55 is moved back to 50.
					if (len > 50)
					{
						Toast.makeText(MerchandiseSaveActivity.this, "你输入的字数已经超过了限制！", Toast.LENGTH_SHORT).show();
						int selEndIndex = Selection.getSelectionEnd(editable);
						String str = editable.toString();
						// 截取新字符串
						String newStr = str.substring(0, 50);
						// setText fires onTextChanged again, but the new length is 50, so the
						// check does not recurse.
						barCodeText.setText(newStr);
						editable = barCodeText.getText();
						// 新字符串的长度
						int newLen = editable.length();
						// 旧光标位置超过字符串长度
						if (selEndIndex > newLen)
						{
							selEndIndex = editable.length();
						}
						// 设置新光标所在的位置
						Selection.setSelection(editable, selEndIndex);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			@Override
			public void afterTextChanged(Editable s)
			{

			}
		});
		// Decided once the mode is known, since view mode always shows the initial-value row.
		updateInitStockVisibility();
		hasStartWarehouseSelectActivity = false;
		hasEditedInitStock = false;

		// When the barcode field loses focus with a new barcode and the form is still empty,
		// look the product up by its barcode.
		barCodeText.setOnFocusChangeListener((v, hasFocus) -> {
			// The lookup needs a non-empty, changed barcode, an empty name and sale price, a form
			// field that is empty or holds the "无" placeholder, and a code different from the last
			// one looked up.
			if (!hasFocus
					&& StringUtil.isStringNotEmpty(barCodeText.getText().toString())
					&& barcodeChanged
					&& StringUtil.isStringEmpty(productNameText.getText())
					&& (StringUtil.isStringEmpty(productFormText.getText()) || productFormText
							.getText().equals("无"))
					&& StringUtil.isStringEmpty(salePriceText.getText())
					&& (StringUtil.isStringEmpty(lastBarcode) || !lastBarcode.equals(barCodeText
							.getText().toString())))
			{
				try
				{
					// The ACT_QueryProductByBarcode reply fills the form when the server knows the
					// barcode.
					saleAndStorageBusiness.queryProductByBarcode(barCodeText.getText().toString());
					// The code is remembered only after the query was sent; a JSONException leaves
					// it unset so the same code can be tried again.
					lastBarcode = barCodeText.getText().toString();
					barcodeChanged = false;
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * Save button of plain add mode; actionType 0 makes the save reply finish or show the finished
	 * screen.
	 */
	final void onSaveClick(View v)
	{
		actionType = 0;
		saveMerchandise();
	}

	/**
	 * Requests a product bill number for the current contact and account set; the reply is handled
	 * under ACT_QueryBillNoByType.
	 */
	void queryBillNo()
	{
		String contactId = UserLoginInfo.getInstances().getContactId();
		String sobId = UserLoginInfo.getInstances().getSobId();
		try
		{
			saleAndStorageBusiness.queryBillNoByType(CommonBusiness.SetType_AddMerchandise,
					contactId, sobId);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Stores the bill number and shows either the class-coded form or the raw number. Called from
	 * handle() when the bill-number reply arrives.
	 */
	public void initBusiNo(BusinessData busiData) throws JSONException
	{
		JSONObject json = busiData.getData().getJSONObject(BusinessData.PARAM_DATA);
		billNo = json.getString(PurchasedModifyDataAdapter.PARAM_BillNo);

		if (autoBillNo)
		{
			productNoView.setText(buildClassCode(className));
		}
		else
		{
			productNoView.setText(billNo);
		}
	}

	@SuppressWarnings ("unchecked")
	void setupMoreMenu()
	{
		// In plain add mode opened from anywhere but product selection, no more menu is shown.
		if (!getIntent().getBooleanExtra("IsFromSelectProduct", false) && isAdd)
		{
			return;
		}
		List<OnClickListener> addAndCopy = new LinkedList<OnClickListener>();

		addAndCopy.add(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				titleBar.popupWindow.dismiss();
				// Save and then reset for a new product; actionType 1 routes the reply to that
				// path.
				actionType = 1;
				saveMerchandise();
			}
		});

		addAndCopy.add(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				titleBar.popupWindow.dismiss();
				actionType = 2;
				// Save and then copy; autoBillNo makes the next number follow the class.
				autoBillNo = true;
				saveMerchandise();
			}
		});

		List<String> infoTips = new LinkedList<String>();
		infoTips.add("保存并新增");
		infoTips.add("保存并复制新增");
        titleBar.setBtnRightThird(R.drawable.title_more_btn, addAndCopy, infoTips, "更多");
	}

	private void initDropDownList()
	{
		// Position in this list equals the property index: it is used by initPropertyNameList and
		// by request codes 0 to 4.
		dropDownViews = new ArrayList<DropDownView>();
		dropDownViews.add(property1View);
		dropDownViews.add(property2View);
		dropDownViews.add(customProperty1View);
		dropDownViews.add(customProperty2View);
		dropDownViews.add(customProperty3View);
	}

	public void queryDetailPage()
	{
		try
		{
			// Loads the product and its related state in four separate requests, whose replies set
			// the form, isInitStockChanged, originalInitStockArray and hasPendingIo.
			productId = getIntent().getStringExtra("ProductId");
			saleAndStorageBusiness.queryMerchandiseById("", productId);
			// The bills-reference check is only sent when an id is present; the other requests are
			// sent regardless.
			if (!TextUtils.isEmpty(productId))
			{
				saleAndStorageBusiness.isRefByBills(productId);
			}
			saleAndStorageBusiness.getProductCountInEveryWarehouseByProductId(productId);
			saleAndStorageBusiness.isProductInWaitIOBill(productId);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	public void getSOBState(BusinessData busiData) throws JSONException
	{
		// Stores the account-set state in the inherited state field; elsewhere 3 blocks editing
		// initial stock and serial numbers and triggers the stock-taking lock prompt.
		state = busiData.getData().getInt(BusinessData.PARAM_DATA);
	}

	private void loadPropertyList()
	{
		try
		{
			// The reply supplies property names to initPropertyNameList.
			saleAndStorageBusiness.queryPropertyList();
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	public void startPhotoZoom(Uri uri)
	{
		// Uses the system crop action with a 1:1 aspect ratio and 600×600 output.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");

		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		intent.putExtra("outputX", 600);
		intent.putExtra("outputY", 600);

		// return-data false makes the cropper write to EXTRA_OUTPUT instead of packing the bitmap
		// into the result intent.
		intent.putExtra("return-data", false);

		intent.putExtra("noFaceDetection", true);

		intent.putExtra(MediaStore.EXTRA_OUTPUT, cropImageUri);

		startActivityForResult(intent, PHOTORESOULT);
	}

	@SuppressWarnings ("deprecation")
	public String getRealPathFromURI(Uri contentUri)
	{
		// Returns the file path in the DATA column of the first row, or null when the query
		// returns no rows.
		String res = null;
		String[] proj =
		{ MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
		if (cursor.moveToFirst())
		{
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			res = cursor.getString(column_index);
		}
		cursor.close();
		return res;
	}

    private DropDownView propertyDropDown;

    private String fixedText;

    int position;

    /**
     * Per-warehouse LowerStock and HighStock rows. They come from ProductWarningList in the detail
     * data or from the stock warning screen, and are sent on save.
     */
    JSONArray warehouseStockWarnArray;

    /**
     * Index of the cachedUnits entry that a result for request 900 updates.
     */
    int pendingCount;

    /**
     * Barcode text captured just before the unit screen opens. On return in add mode it is written
     * into unit 0; after the barcode screen returns it is cleared.
     */
    private String barCode;

    /**
     * Set when the initial-value screen returns new rows.
     */
    private boolean initStockChanged;

    private DropDownView classDropDown;

    private DropDownView minStockDropDown;

    private DropDownView property1DropDown;

    private DropDownView property4DropDown;

    private DropDownView property5DropDown;

    /**
     * True after a barcode lookup filled in a unit name without a unit list; saveMerchandise then
     * builds a one-unit array from mainUnitName.
     */
    boolean hasUnitChanged = false;//是否单位有变动

	/**
	 * Last cropped or loaded product image; saveProductPhotoToCache writes this bitmap to disk.
	 */
	private Bitmap productBitmap;

    private String classId = "";

    /**
     * Main unit id; an empty value together with an empty name means no unit is chosen yet.
     */
    private String mainUnitId = "";
    String mainUnitName;

    /**
     * Ids of the five property or specification values, filled by the pickers, the specification
     * screen or the detail data, and sent on save.
     */
    String firstSelectedId,property2,property3,
            fourthSelectedId,fifthSelectedId
            ;

    /**
     * Product code from the detail data; buildClassCode falls back to it when no bill number is
     * present.
     */
    private String defaultClassCode;

    /**
     * Whether all warehouses share one stock warning range. It is returned by the warning screen
     * and recomputed in view mode by refreshStockAlarmText.
     */
    private boolean isAllStockWarnSame = true;

	/**
	 * One dispatcher for all sub-screens. The unit-deletion block runs first on its own, a result
	 * code of 7 aborts, the camera branch returns early, and everything else falls through one
	 * else-if chain before the superclass call.
	 */
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
        // The unit screen returns 2 after units were deleted: a new name may be shown, and
        // IsDelUnit clears the unit and empties unitJSONArray.
        if (requestCode == SELECT_UNIT && resultCode == 2) {//删除单位后 返回
            if(data.hasExtra("unitName")){
                unitView.setText(data.getStringExtra("unitName"));
                mainUnitName = data.getStringExtra("unitName");
            }

            if(data.hasExtra("IsDelUnit")){
                unitView.setText("","");
                mainUnitId = "";
                unitJSONArray = new JSONArray();
                mainUnitName = "";
            }
        }
		// Result code 7 ends handling here, before any branch below and without calling the
		// superclass.
		if (resultCode == 7)
			return;
		// The camera wrote temp.jpg to the path takePhoto chose, so the same path is handed to the
		// crop screen.
		if(requestCode == PHOTOHRAPH && resultCode == RESULT_OK){
		    startPhotoZoom(Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/temp.jpg")));
		    return;
		}
		// Request 1000 is the price screen from openPriceSetting. Any result reloads the unit
		// entities and the price summary.
		if(requestCode == 1000){//选择了历史商品名称，返回重新赋值
            stockWarnView.setFocusable(true);
            stockWarnView.setFocusableInTouchMode(true);
            stockWarnView.requestFocus();
            stockWarnView.requestFocusFromTouch();
            loadUnits();
            refreshPriceRangeText();//刷新基本信息预览
        }
        //直接在相册里面拿能到的图片
		else if(requestCode == PHOTOZOOM){ //选择照片
			if (data != null) {
				Uri uri = data.getData();
				startPhotoZoom(uri);
			}
		}
		else if(requestCode == PHOTORESOULT && resultCode == RESULT_OK){ //裁剪返回
			if(cropImageUri != null){
				productBitmap = decodeBitmapFromUri(cropImageUri);
				if(productBitmap != null){
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					productBitmap.compress(Bitmap.CompressFormat.JPEG, 75, baos);

					String params = getBitmapStrBase64(productBitmap);

					try {
						saleAndStorageBusiness.uploadProductPhoto(params);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}else if(requestCode == SELECT_CLASS && resultCode == 1){
			classId = data.getStringExtra("ClassId");
            className = data.getStringExtra("ClassName");
            productNoView.setText(buildClassCode(className));
            productClassView.setText(className,true);
            productClassView.requestFocus();
		}else if(requestCode == SELECT_UNIT && resultCode == 1){//选择了单位返回
            hasUnitChanged = false;

            try {
                if (!isAddPage()) {
                    // When CommonUtil.checkInt rejects the first warehouse's InitStock (from
                    // initStockArray2, else initStockArray) and the new unit's IsDecimal is not 1,
                    // the choice is refused with an alert.
                    if(!CommonUtil.checkInt(initStockArray2 == null?initStockArray.getJSONObject(0).get("InitStock").toString():
                            initStockArray2.getJSONObject(0).get("InitStock").toString())
                            && data.getIntExtra("IsDecimal", 1) != 1)
                    {
                        alert(getResources().getString(R.string.choose_unit_tip));
                        return;
                    }
                } else {
                    //新增页从单位页返回，须标题加上基本信息
                    isMultiUnit = data.getBooleanExtra("IsMultiUnit",false);//是否有多包装单位
                    // Returning from the unit screen also ends any barcode auto-fill state: the
                    // header text is reset and the clear link is hidden.
                    TextView basicInfoText = (TextView)findViewById(R.id.baseinfo);
                    TextView cleanAutoInfoText = (TextView)findViewById(R.id.clean_antoinfo);
                    basicInfoText.setText("基本信息");
                    cleanAutoInfoText.setVisibility(View.GONE);
                    findViewById(R.id.barcode_top).setVisibility(View.GONE);

                    // Rebuilds unitJSONArray from the result; the barcode step below relies on
                    // index 0 existing.
                    readUnitsFromIntent(data);

                    //刷新条形码文本
                    if (StringUtil.isStringNotEmpty(barCode)){
                        // The barcode typed before opening the unit screen is restored on the new
                        // main unit.
                        manageBarCodeView.setText(barCode);
                        try {
                            unitJSONArray.getJSONObject(0).put("BarCode", barCode);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
		}else if(resultCode == 222){//扫描条形码返回
			if(data != null) {
				String barCode = data.getStringExtra("Barcode");
                barCodeText.setText(barCode);

                if(StringUtil.isStringEmpty(productNameText.getText().toString())) {
                    if((StringUtil.isStringEmpty(productFormText.getText().toString())||productFormText.getText().toString().equals("无"))
                            && StringUtil.isStringEmpty(salePriceText.getText().toString())
                            ){
                        if(StringUtil.isStringEmpty(lastBarcode) || (!lastBarcode.equals(barCodeText.getText().toString()))) {
                            try {
                                saleAndStorageBusiness.queryProductByBarcode(barCodeText.getText().toString());
                                lastBarcode = barCodeText.getText().toString();
                                barcodeChanged = false;
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
			}
		}else if(requestCode == SCAN_BAR_CODE){//抓拍条形码返回
            if(data != null) {
                String barCode = data.getStringExtra("SCAN_RESULT");
                barCodeText.setText(barCode);

                if(StringUtil.isStringEmpty(productNameText.getText().toString())) {
                    if((StringUtil.isStringEmpty(productFormText.getText().toString())||productFormText.getText().toString().equals("无"))
                            && StringUtil.isStringEmpty(salePriceText.getText().toString())
                            ){
                        if(StringUtil.isStringEmpty(lastBarcode) || (!lastBarcode.equals(barCodeText.getText().toString()))) {
                            try {
                                saleAndStorageBusiness.queryProductByBarcode(barCodeText.getText().toString());
                                lastBarcode = barCodeText.getText().toString();
                                barcodeChanged = false;
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
		else if(requestCode == 0 && resultCode == 1){
            // Property picker 0 returns the chosen name and id; the view is focused so the user
            // sees where the value landed.
            String name = data.getStringExtra("Name");
            firstSelectedId = data.getStringExtra("SelectedId");
            property1View.setText(name,true);
			property1View.setFocusable(true);
            property1View.setFocusableInTouchMode(true);
			property1View.requestFocus();
			property1View.requestFocusFromTouch();
        }
		else if(requestCode == 1 && resultCode == 1){
            String name = data.getStringExtra("Name");
            property2 = data.getStringExtra("SelectedId");
            property2View.setText(name,true);
			property2View.setFocusable(true);
            property2View.setFocusableInTouchMode(true);
			property2View.requestFocus();
			property2View.requestFocusFromTouch();
        }
		else if(requestCode == 2 && resultCode == 1){
            String name = data.getStringExtra("Name");
            property3 = data.getStringExtra("SelectedId");
            customProperty1View.setText(name,true);
			customProperty1View.setFocusable(true);
            customProperty1View.setFocusableInTouchMode(true);
			customProperty1View.requestFocus();
			customProperty1View.requestFocusFromTouch();
        }
		else if(requestCode == 3 && resultCode == 1){
            String name = data.getStringExtra("Name");
            fourthSelectedId = data.getStringExtra("SelectedId");
            customProperty2View.setText(name,true);
			customProperty2View.setFocusable(true);
            customProperty2View.setFocusableInTouchMode(true);
			customProperty2View.requestFocus();
			customProperty2View.requestFocusFromTouch();
        }
		else if (requestCode == SPECIFICATION_REQUEST_CODE && resultCode == 1) {

            // Specification screen result; the same fields are reused by the property pickers.
            String productSpecification = data.getStringExtra("ProductSpecification");
            String firstSelectedName = "";
            String property2Name = "";
            String property3Name = "";
            String fourthSelectedName = "";
            String fifthSelectedName = "";
            boolean isMultiSpecification = data.getBooleanExtra("IsMultiSpecification", false);
            // When IsMultiSpecification is false, the five id fields keep their previous values
            // and the names stay empty.
            if (isMultiSpecification) {
                firstSelectedId = data.getStringExtra("SpecificationId1");//规格1 id
                property2 = data.getStringExtra("SpecificationId2");//规格2 id
                property3 = data.getStringExtra("SpecificationId3");//规格3 id
                fourthSelectedId = data.getStringExtra("SpecificationId4");//规格4 id
                fifthSelectedId = data.getStringExtra("SpecificationId5");//规格5 id

                firstSelectedName = data.getStringExtra("SpecificationName1");//规格1 名称
                property2Name = data.getStringExtra("SpecificationName2");//规格2 名称
                property3Name = data.getStringExtra("SpecificationName3");//规格3 名称
                fourthSelectedName = data.getStringExtra("SpecificationName4");//规格4 名称
                fifthSelectedName = data.getStringExtra("SpecificationName5");//规格5 名称
            }
            //未选择任何规格时，直接使用规格文本
            if (StringUtil.isStringEmpty(firstSelectedId) &&
                    StringUtil.isStringEmpty(property2) &&
                    StringUtil.isStringEmpty(property3) &&
                    StringUtil.isStringEmpty(fourthSelectedId) &&
                    StringUtil.isStringEmpty(fifthSelectedId)){
                // With no ids, the specification is just the free text from the result.
                specificationEntity = new OrderProductSpecificationEntity(data.getStringExtra("ProductSpecification"));
            }else {
                specificationEntity = new OrderProductSpecificationEntity(productSpecification,
                        firstSelectedId, firstSelectedName,
                        property2, property2Name,
                        property3, property3Name,
                        fourthSelectedId, fourthSelectedName,
                        fifthSelectedId, fifthSelectedName
                );

            }
            specificationView.setText(specificationEntity.toString());
        }
		else if(requestCode == 4 && resultCode == 1){
            String name = data.getStringExtra("Name");
            fifthSelectedId = data.getStringExtra("SelectedId");
            customProperty3View.setText(name,true);
			customProperty3View.setFocusable(true);
            customProperty3View.setFocusableInTouchMode(true);
			customProperty3View.requestFocus();
			customProperty3View.requestFocusFromTouch();
        }
		else if(requestCode == INTENT_TO_INPUT_BARCODE && resultCode == 1){
			// The barcode screen returns the whole unit array as JSON text; an empty string leaves
			// the current array in place.
			if (data.hasExtra("UnitJSONArray")) {
				try {
					String unitJSONArrayStr = data.getStringExtra("UnitJSONArray");
					if (StringUtil.isStringNotEmpty(unitJSONArrayStr)) {
						unitJSONArray =  new JSONArray(unitJSONArrayStr);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			refreshBarCodeText();
			manageBarCodeView.setFocusable(true);
            manageBarCodeView.setFocusableInTouchMode(true);
            manageBarCodeView.requestFocus();
            manageBarCodeView.requestFocusFromTouch();
            // Clears the captured barcode so a later unit-screen return does not write it again.
            barCode = "";
		}
		else if(requestCode == 15) {
			// Warehouse serial-number screen: result 1 replaces cachedUnits and merges its counts
			// into initStockArray2; focus returns to the serial-number row for any result.
			if(resultCode == 1)
			{
				try {
					String SNWarehouseListStr = data.getStringExtra("SNWarehouseList");

					cachedUnits = new JSONArray(SNWarehouseListStr);
                    fillInitStockWithProductCount();
					//刷新初始库存文本
					refreshInitStockText();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			MenuView snManageMV = (MenuView)findViewById(R.id.sn_manage);
			snManageMV.setFocusable(true);
            snManageMV.setFocusableInTouchMode(true);
            snManageMV.requestFocus();
			snManageMV.requestFocusFromTouch();

		}
		else if(requestCode == STOCKWARN_REQUEST_CODE && resultCode == 1){//预警批量设置
			try {
                // The warning screen reports whether one range applies to all warehouses and
                // returns the rows as JSON text.
                isAllStockWarnSame = data.getBooleanExtra("IsAllStockWarnSame",true);
				String warehouseStockWarnArrayStr = data.getStringExtra("WarehouseStockWarnArray");
				warehouseStockWarnArray = new JSONArray(warehouseStockWarnArrayStr);

				//刷新库存预警文本
				refreshStockAlarmText();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		else if(requestCode == INTENT_TO_INPUT_INIT_VALUE){
			// Initial-value screen: result 1 replaces initStockArray2, while the text is refreshed
			// for any result.
			if(resultCode == 1) {
				try {
					initStockChanged = true;
					String initStockStr = data.getStringExtra("WarehouseInitStockArray");
					initStockArray2 = new JSONArray(initStockStr);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			refreshInitStockText();
			initValueView.setFocusable(true);
            initValueView.setFocusableInTouchMode(true);
            initValueView.requestFocus();
            initValueView.requestFocusFromTouch();

		}
		else if(requestCode == 900 && resultCode == 1)
		{
			// Serial-number list for one warehouse: the counted serial numbers set both
			// ProductCount and SNCount of the entry at pendingCount.
			String proSNList = data.getStringExtra("SnList");
            try {
                JSONArray snArray = new JSONArray(proSNList);
                int productCount = countSerialNumbers(snArray);

                cachedUnits.getJSONObject(pendingCount).put("ProductCount", productCount);
                JSONObject curItem = cachedUnits.getJSONObject(pendingCount);
                curItem.put("SnList",snArray);
                curItem.put("SNCount",productCount);

            } catch (JSONException e) {
                e.printStackTrace();
            }


		}
		else if(requestCode == 2000 && resultCode == 1001){//商品菜单操作

            // Results from CommonFinishedActivity: 1001 closes this screen, 1002 starts a new
            // product and 1003 copies the saved one.
            finish();
        }
		else if(requestCode == 2000 && resultCode == 1002){
            initAddMode();
        }
		else if(requestCode == 2000 && resultCode == 1003){
            initCopyMode();
        }

		super.onActivityResult(requestCode, resultCode, data);
	}

    private String buildClassCode(String className) {
		// Example: bill number A_FL_7 with class initials XY gives A_XY_7. Without a bill number,
		// a code with at least two underscores such as P_OLD_9_Z becomes P_XY_9, keeping only the
		// first and third segments.
		String str = StringUtil.getFirstPinYin(className);
		if(StringUtil.isStringNotEmpty(billNo)) {
			return  billNo.replace("_FL_","_"+str+"_");
		}else if(defaultClassCode.indexOf("_") > 0
				&& defaultClassCode.indexOf("_") != defaultClassCode.lastIndexOf("_")) {
			String codearr[] = defaultClassCode.split("_");
			return  codearr[0]+"_"+""+str+"_"+codearr[2];
		}

		return 	defaultClassCode;
	}

    /**
	 * Description：从uri获取bitmap
	 * @param uri
	 */
	private Bitmap decodeBitmapFromUri(Uri uri){
		// try-with-resources closes the stream. Null is returned on an IOException, including a
		// file that cannot be found, and also when BitmapFactory cannot decode the data.
		try (InputStream in = getContentResolver().openInputStream(uri))
		{
			return BitmapFactory.decodeStream(in);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}  
		return null;  
	}

    /**
     * 计算序列号商品数量
     * @param snArray
     * @return
     */
    private int countSerialNumbers(JSONArray snArray) {
        // Counts serial numbers from the start of the list and stops at the first one marked IsDel
        // 1 or SerialState 1. Example: ok, ok, deleted, ok gives 2. An entry that throws is not
        // counted.
        int count = 0;
        if (snArray != null) {
            int length = snArray.length();
            if (length != 0) {
               for (int i = 0; i < length; i++) {
                    try {
                        JSONObject curItem = snArray.getJSONObject(i);
                        //遇到已删除的序列号时停止计数
                        if (curItem.has("IsDel") && curItem.getInt("IsDel") == 1) {
                            break;
                        }
                        //遇到状态为1的序列号时停止计数
                        if (curItem.has("SerialState") && curItem.getInt("SerialState") == 1) {
                            break;
                        }

                        count++;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        }

        return count;
    }

    /**
     * 根据价格权限显示或隐藏价格栏
     */
    private void updatePriceVisibility() {
        // Each price row follows its own permission; hiding the cost-price row also hides the
        // divider above it.
        if(BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice)){
            findViewById(R.id.sale_price_ll).setVisibility(View.VISIBLE);
        }else {
            findViewById(R.id.sale_price_ll).setVisibility(View.GONE);
        }

        if(BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice)){
            findViewById(R.id.pf_price_ll).setVisibility(View.VISIBLE);
        }else {
            findViewById(R.id.pf_price_ll).setVisibility(View.GONE);
        }

        if(BusiUtil.getBasePerm(BusiUtil.Perm_JHPrice)){
            findViewById(R.id.cost_price_ll).setVisibility(View.VISIBLE);
        }else {
            findViewById(R.id.cost_price_ll).setVisibility(View.GONE);
            findViewById(R.id.all_price_line).setVisibility(View.GONE);
        }

        //最低售价权限
        if(BusiUtil.getBasePerm(BusiUtil.Perm_ZDPrice)){
            findViewById(R.id.low_sale_price).setVisibility(View.VISIBLE);
        }else {
            findViewById(R.id.low_sale_price).setVisibility(View.GONE);
        }
        //如果没有各价格权限, 隐藏 销售价格
        if (!(BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice) ||
                BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice) ||
                BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice) ||
                BusiUtil.getBasePerm(BusiUtil.Perm_ZDPrice))){
            // The whole sale-price group is hidden when none of the retail, wholesale or
            // lowest-price permissions are granted; the cost price does not count here.
            findViewById(R.id.sale_price_group_ll).setVisibility(View.GONE);
        }
        //有零售价权限、无批发价和最低售价权限时, 隐藏第一行分隔线
        if (BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice) &&
                !BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice) &&
                !BusiUtil.getBasePerm(BusiUtil.Perm_ZDPrice)){
            findViewById(R.id.sale_price_line).setVisibility(View.GONE);
        }
        //有批发价权限、无最低售价权限时, 隐藏第二行分隔线
        if (BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice) &&
                !BusiUtil.getBasePerm(BusiUtil.Perm_ZDPrice)){
            findViewById(R.id.pf_price_line).setVisibility(View.GONE);
        }
    }

    /**
     *  保存产品图片到本地缓存
     */
    private boolean saveProductPhotoToCache(String imageUrl){

        // The cache file name is the MD5 of the URL plus its extension from the last dot. Example:
        // a URL ending in a.png gives the hex digest followed by .png.
        String imgCacheName = "";
        try {
            imgCacheName = MD5.md5(imageUrl) + imageUrl.substring(imageUrl.lastIndexOf("."));//指定图片名称为url 的md5 拼接 源url 的扩展名
        }  catch (Exception e) {
            e.printStackTrace();
        }
        //如果文件目录不存在，创建目录
        File tagFile = new File(getProductPhotoCachePath());
        try {
            if (!tagFile.exists()) {
                tagFile.mkdirs();
            }
        }  catch (Exception e) {
            e.printStackTrace();
        }
        //如果图片文件名在缓存中已存在，先删除再存入产品
        File pathFile = new File(getProductPhotoCachePath()+imgCacheName);
        // An existing file of the same name is deleted first, so a fresh file is written.
        if (pathFile.exists()) {
            pathFile.delete();
        }

        boolean isSuccess;
        try {
            //再save
            isSuccess = pathFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        // Writes productBitmap as JPEG at quality 70. false is returned only when creating,
        // opening or closing the file throws.
        if (isSuccess) {

            FileOutputStream fos1;
            try {
                fos1 = new FileOutputStream(pathFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return false;
            }
            productBitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos1);
            try {
                fos1.flush();
                fos1.close();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }

        return true;
    }
	
	/**
	 * Last drawable delivered to imageLoaded; enableEditing shows the upload placeholder only
	 * while this is null.
	 */
	Drawable defaultDrawable;

	AsyncImageLoader imageLoader;
	
	View padView;

	private void readUnitsFromIntent(Intent data){
		// Builds a new array in index order: main, then vice 1 to 3. Existing entries at the same
		// index are reused so their prices and barcodes survive; only id, ratio and name are
		// overwritten.
		JSONArray unitJSArray = new JSONArray();
		// Multi-unit case. The ratio extras Time1 to Time3 become UnitRatio, defaulting to 0,
		// while the main unit always gets ratio 1.
		if(isMultiUnit){
			mainUnitId = data.getStringExtra("MainUnitId");//主单位信息 
			configIndex = data.getIntExtra("IsDecimal", 1);
			mainUnitName = data.getStringExtra("MainUnitName");
			// The main unit is added only when its id or name is present; otherwise the array
			// begins with vice 1.
			if(StringUtil.isStringNotEmpty(mainUnitId) || StringUtil.isStringNotEmpty(mainUnitName)){//主单位ID或名称不为空
				try {
					// Example: an old array of two entries and a result with main, vice 1 and vice
					// 2 reuses entries 0 and 1 and creates a new entry for vice 2.
					if(unitJSONArray.length()>0){
						unitJSONArray.getJSONObject(0).put("IsMainUnit", true);
						unitJSONArray.getJSONObject(0).put("UnitId", mainUnitId);
						unitJSONArray.getJSONObject(0).put("UnitRatio", 1);
						unitJSONArray.getJSONObject(0).put("UnitName", mainUnitName);
						unitJSArray.put(unitJSONArray.getJSONObject(0));
					}else{
						JSONObject unitJSON = new JSONObject();
						unitJSON.put("UnitId", mainUnitId);
						unitJSON.put("UnitRatio", 1);
						unitJSON.put("UnitName", mainUnitName);
						unitJSArray.put(unitJSON);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			vice1UnitId = data.getStringExtra("Vice1UnitId");//副单位1
			vice1Ratio = data.getDoubleExtra("Time1",0);
			viceUnitName1 = data.getStringExtra("ViceUnitName1");
			if(StringUtil.isStringNotEmpty(vice1UnitId)){
				try {
					if(unitJSONArray.length()>1){
						unitJSONArray.getJSONObject(1).put("IsMainUnit", false);
						unitJSONArray.getJSONObject(1).put("UnitId", vice1UnitId);
						unitJSONArray.getJSONObject(1).put("UnitRatio", vice1Ratio);
						unitJSONArray.getJSONObject(1).put("UnitName", viceUnitName1);
						unitJSArray.put(unitJSONArray.getJSONObject(1));
					}else{
						JSONObject unitJSON = new JSONObject();
						unitJSON.put("IsMainUnit", false);
						unitJSON.put("UnitId", vice1UnitId);
						unitJSON.put("UnitRatio", vice1Ratio);
						unitJSON.put("UnitName", viceUnitName1);
						unitJSArray.put(unitJSON);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			
			vice2UnitId = data.getStringExtra("Vice2UnitId");//副单位2
			vice2Ratio = data.getDoubleExtra("Time2",0);
			viceUnitName2 = data.getStringExtra("ViceUnitName2");
			if(StringUtil.isStringNotEmpty(vice2UnitId)){
				try {
					if(unitJSONArray.length()>2){
						unitJSONArray.getJSONObject(2).put("IsMainUnit", false);
						unitJSONArray.getJSONObject(2).put("UnitId", vice2UnitId);
						unitJSONArray.getJSONObject(2).put("UnitRatio", vice2Ratio);
						unitJSONArray.getJSONObject(2).put("UnitName", viceUnitName2);
						unitJSArray.put(unitJSONArray.getJSONObject(2));
					}else{
						JSONObject unitJSON = new JSONObject();
						unitJSON.put("IsMainUnit", false);
						unitJSON.put("UnitId", vice2UnitId);
						unitJSON.put("UnitRatio", vice2Ratio);
						unitJSON.put("UnitName", viceUnitName2);
						unitJSArray.put(unitJSON);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			
			vice3UnitId = data.getStringExtra("Vice3UnitId");//副单位3
			vice3Ratio = data.getDoubleExtra("Time3",0);
			viceUnitName3 = data.getStringExtra("ViceUnitName3");
			if(StringUtil.isStringNotEmpty(vice3UnitId)){
				try {
					if(unitJSONArray.length()>3){
						unitJSONArray.getJSONObject(3).put("IsMainUnit", false);
						unitJSONArray.getJSONObject(3).put("UnitId", vice3UnitId);
						unitJSONArray.getJSONObject(3).put("UnitRatio", vice3Ratio);
						unitJSONArray.getJSONObject(3).put("UnitName", viceUnitName3);
						unitJSArray.put(unitJSONArray.getJSONObject(3));
					}else{
						JSONObject unitJSON = new JSONObject();
						unitJSON.put("IsMainUnit", false);
						unitJSON.put("UnitId", vice3UnitId);
						unitJSON.put("UnitRatio", vice3Ratio);
						unitJSON.put("UnitName", viceUnitName3);
						unitJSArray.put(unitJSON);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			mainUnitName = data.getStringExtra("MainUnitName");//主单位名称
			viceUnitName1 = data.getStringExtra("ViceUnitName1");//副单位1名称
			viceUnitName2 = data.getStringExtra("ViceUnitName2");//副单位2名称
			viceUnitName3 = data.getStringExtra("ViceUnitName3");//副单位3名称
			// Shows the units as a comma-separated list, such as main,vice1,vice2, leaving out
			// empty vice names.
			unitView.setText(mainUnitName
					+ (StringUtil.isStringEmpty(viceUnitName1) ? "" : ("," + viceUnitName1))
					+ (StringUtil.isStringEmpty(viceUnitName2) ? "" : ("," + viceUnitName2))
					+ (StringUtil.isStringEmpty(viceUnitName3) ? "" : ("," + viceUnitName3))
					,true);
			notMultiUnitPriceLayout.setVisibility(View.GONE);
			notMultiUnitBarCodeLayout.setVisibility(View.GONE);
			multiUnitBarCodeLayout.setVisibility(View.VISIBLE);
			// The price manager row shows when any price permission is held or client rank pricing
			// is on.
			if(BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice) 
					|| BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice) 
					|| BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice) 
					|| BusiUtil.getBasePerm(BusiUtil.Perm_ZDPrice) 
					|| BusiUtil.getBasePerm(BusiUtil.Perm_JHPrice)
					|| UserLoginInfo.getInstances().isOpenClientRankPrice())
				managePriceLayout.setVisibility(View.VISIBLE);
			else 
				managePriceLayout.setVisibility(View.GONE);
		}else {
			// Single-unit case: one fresh entry without old prices, and every vice field is
			// cleared so later paths see no vice units.
			mainUnitId = data.getStringExtra("MainUnitId");//主单位信息
			configIndex = data.getIntExtra(UnitListAdapter.PARAM_IsDecimal, 1);
			mainUnitName = data.getStringExtra("MainUnitName");
			unitView.setText(mainUnitName,true);
			managePriceLayout.setVisibility(View.VISIBLE);
			notMultiUnitPriceLayout.setVisibility(View.GONE);
			viceUnitName1 = "";
			vice1UnitId = "";
			viceUnitName2 = "";
			vice2UnitId = "";
			viceUnitName3 = "";
			vice3UnitId = "";
			notMultiUnitBarCodeLayout.setVisibility(View.VISIBLE);
			multiUnitBarCodeLayout.setVisibility(View.GONE);
			try {
				JSONObject unitJSON = new JSONObject();
				unitJSON.put("UnitId", mainUnitId);
				unitJSON.put("UnitRatio", 1);
				unitJSON.put("IsMainUnit", true);
				unitJSON.put("UnitName", mainUnitName);
				unitJSArray.put(unitJSON);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// The rebuilt array replaces the shared cache, which drops entries past the returned
		// units.
		unitJSONArray = unitJSArray;
		LogUtil.d("1234569797", unitJSArray + "");
	}

	private void loadUnitsToView(){
		try {
			// Fills the unit section from a loaded unitJSONArray; index 0 is taken as the main
			// unit and later indexes as vice units.
			findViewById(R.id.barcode_top).setVisibility(View.GONE);
			if(unitJSONArray !=null &&  unitJSONArray.length() > 1){
				int length = unitJSONArray.length();
				// configIndex comes from the entry whose IsMainUnit is 1; the getInt call needs a
				// number there.
				for(int i = 0;i<length;i++){
					int isMainUnit = unitJSONArray.getJSONObject(i).getInt("IsMainUnit");
					if(1 == isMainUnit)
						configIndex = unitJSONArray.getJSONObject(i).getInt(UnitListAdapter.PARAM_IsDecimal);
				}
				isMultiUnit = true;
				mainUnitId = unitJSONArray.getJSONObject(0).getString("UnitId") ;//主单位信息
				mainUnitName = unitJSONArray.getJSONObject(0).getString("UnitName") ;
				vice1UnitId = unitJSONArray.getJSONObject(1).getString("UnitId") ;
				vice1Ratio = unitJSONArray.getJSONObject(1).getDouble("UnitRatio");
				viceUnitName1 = unitJSONArray.getJSONObject(1).getString("UnitName") ;
				if(unitJSONArray.length() > 2){
					vice2UnitId = unitJSONArray.getJSONObject(2).getString("UnitId") ;
					vice2Ratio = unitJSONArray.getJSONObject(2).getDouble("UnitRatio");
					viceUnitName2 = unitJSONArray.getJSONObject(2).getString("UnitName") ;
				}
				if(unitJSONArray.length() > 3){
					vice3UnitId = unitJSONArray.getJSONObject(3).getString("UnitId") ;
					vice3Ratio = unitJSONArray.getJSONObject(3).getDouble("UnitRatio");
					viceUnitName3 = unitJSONArray.getJSONObject(3).getString("UnitName") ;
				}
				// View mode shows the names with an arrow so the unit details can still be opened.
				if(subclassType.equals("ViewMerchandiseDetail")){
					unitView.setTextShowArrow(mainUnitName
							+ (StringUtil.isStringEmpty(viceUnitName1) ? "" : ("," + viceUnitName1))
							+ (StringUtil.isStringEmpty(viceUnitName2) ? "" : ("," + viceUnitName2))
							+ (StringUtil.isStringEmpty(viceUnitName3) ? "" : ("," + viceUnitName3)));
				}else {
					unitView.setText(mainUnitName
							+ (StringUtil.isStringEmpty(viceUnitName1) ? "" : ("," + viceUnitName1))
							+ (StringUtil.isStringEmpty(viceUnitName2) ? "" : ("," + viceUnitName2))
							+ (StringUtil.isStringEmpty(viceUnitName3) ? "" : ("," + viceUnitName3))
							, false);
				}

				notMultiUnitPriceLayout.setVisibility(View.GONE);
				notMultiUnitBarCodeLayout.setVisibility(View.GONE);
				multiUnitBarCodeLayout.setVisibility(View.VISIBLE);
				if(BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice) 
						|| BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice) 
						|| BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice) 
						|| BusiUtil.getBasePerm(BusiUtil.Perm_ZDPrice) 
						|| BusiUtil.getBasePerm(BusiUtil.Perm_JHPrice)
						|| UserLoginInfo.getInstances().isOpenClientRankPrice()){
					managePriceLayout.setVisibility(View.VISIBLE);
				}else{
					managePriceLayout.setVisibility(View.GONE);
				}
			}else{
				// Single unit (or an empty array, where getJSONObject(0) throws and the catch ends
				// the method): prices and barcode are shown read-only.
				isMultiUnit = false;
				mainUnitId = unitJSONArray.getJSONObject(0).getString("UnitId") ;//主单位信息
				mainUnitName = unitJSONArray.getJSONObject(0).getString("UnitName") ;
				unitView.setText(mainUnitName,false);
				unitView.setClickable(false);
				notMultiUnitBarCodeLayout.setVisibility(View.GONE);
				TextView lable = (TextView)findViewById(R.id.bar_code_lable);
				TextView multiProperty = (TextView)findViewById(R.id.multi_property);
				TextView stop = (TextView)findViewById(R.id.stop);
				barCodeField = (FormEditText)findViewById(R.id.barcode_nomulti);
				barCodeField.setText(unitJSONArray.getJSONObject(0).getString("BarCode"));
				barCodeField.setState(false,false);
				barCodeField.setVisibility(View.VISIBLE);
				barCodeText.setText(StringUtil.replaceNullStr(unitJSONArray.length() == 0 
						? "" 
								: unitJSONArray.getJSONObject(0).getString("BarCode")));
				barCodeText.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
				salePriceText.setGravity(Gravity.RIGHT);
				// Prices are formatted with BaseActivity.MoneyDecimalDigits; an empty array gives
				// an empty string.
				salePriceText.setText(StringUtil.parseMoneySplitView(unitJSONArray.length() == 0 
						? "" 
								: unitJSONArray.getJSONObject(0).getString("SalePrice") 
										,BaseActivity.MoneyDecimalDigits));
				salePriceText.setState(false,false);
				FormEditText pfPrice = (FormEditText)findViewById(R.id.pf_price);
				pfPrice.setGravity(Gravity.RIGHT);
				pfPrice.setText(StringUtil.parseMoneySplitView(unitJSONArray.length() == 0 
						? "" 
								: unitJSONArray.getJSONObject(0).getString("PFPrice") 
										,BaseActivity.MoneyDecimalDigits));
				pfPrice.setState(false,false);
				FormEditText lsPrice = (FormEditText)findViewById(R.id.low_sale_price);
				lsPrice.setGravity(Gravity.RIGHT);
				lsPrice.setText(StringUtil.parseMoneySplitView(unitJSONArray.length() == 0 
						? "" 
								: unitJSONArray.getJSONObject(0).getString("LowerPrice") 
										,BaseActivity.MoneyDecimalDigits));
				lsPrice.setState(false,false);
				FormEditText hyPrice = (FormEditText)findViewById(R.id.cost_price);
				hyPrice.setGravity(Gravity.RIGHT);
				hyPrice.setText(StringUtil.parseMoneySplitView(unitJSONArray.length() == 0 
						? "" 
								: unitJSONArray.getJSONObject(0).getString("BuyPrice") 
										,BaseActivity.MoneyDecimalDigits));
				hyPrice.setState(false,false);
				barCodeText.setEnabled(false);
				// The multi-unit barcode section holds rank price settings, so it stays visible
				// for a single unit only when rank prices are enabled.
				if(!UserLoginInfo.getInstances().isOpenClientRankPrice())//没有开通等级价则不显示等级和对应的设置价格
					multiUnitBarCodeLayout.setVisibility(View.GONE);
				findViewById(R.id.bar_code_btn).setVisibility(View.GONE);
				configIndex = unitJSONArray.getJSONObject(0).getInt(UnitListAdapter.PARAM_IsDecimal);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes the photo panel if it is open; otherwise it behaves like the title-bar
		// back button.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			if(padVisible){
				contentPad.hidden();
				padVisible = false;
			}
			else {
				if(this.subclassType.equals("ViewMerchandiseDetail"))
				{
					finish();
				}
				else{
					String tip = getResources().getString(R.string.data_no_save_tip);
					confirm(tip, "确认", "取消", this::exitActivity, MerchandiseSaveActivity::dismissDialog);
				}
			}
			return true;
		} else{
			return super.onKeyDown(keyCode, event);
		}
	}
	
	 /**
	  * Negative-button handler for the back-key discard dialog.
	  */
	 static final void dismissDialog(DialogInterface dialog, int which) {
	       dialog.dismiss();
	   }
	 
	 final void exitActivity(DialogInterface dialog, int which) {
		 finish();
	 }
	/**
	 * panelShown records that the panel was added to the window; padVisible is what the back key
	 * checks.
	 */
	boolean panelShown;
	boolean padVisible;
	private LinearLayout barcodeLayout;
	private LinearLayout priceLayout;
	private LinearLayout rankLayout;
	private String vice1UnitId;
	private String vice2UnitId;
	private String vice3UnitId;
	private String viceUnitName1;
	private String viceUnitName2;
	private String viceUnitName3;
	private double vice1Ratio;
	private double vice2Ratio;
	private double vice3Ratio;
	private LinearLayout mainUnitLayout;
	private UnitEntity mainUnit = new UnitEntity();
	private UnitEntity vice1Unit = new UnitEntity();
	private UnitEntity vice2Unit = new UnitEntity();
	private UnitEntity vice3Unit = new UnitEntity();

	/**
	 * Gallery pick; the result comes back under PHOTOZOOM and goes on to the crop screen.
	 */
	final void pickFromGallery(View view){
		contentPad.hidden();
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, PHOTOZOOM);
	}

	/**
	 * The camera writes temp.jpg to the root of external storage, and the PHOTOHRAPH branch reads
	 * that same path.
	 */
	final void takePhoto(View view){
		contentPad.hidden();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 指定调用相机拍照后照片的存储路径
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "/temp.jpg")));
        startActivityForResult(intent, PHOTOHRAPH);
	}
	
	/**
	 * Clearing the photo only empties imagePath and shows the placeholder, so the next save sends
	 * no image.
	 */
	final void clearPhoto(View view){
		contentPad.hidden();
		imagePath = "";
		uploadImage.setImageResource(R.drawable.default_upload_photo);
	}
	
	final void cancelPhotoPad(View view){
		contentPad.hidden();
		padVisible = false;
	}
	
	public void showContextPad()
	{
		// Builds the photo panel; the clear button is added only when an image path exists.
		contentPad = new ContentPad(this);
		contentPad.addButton("从图库选择", R.drawable.btn_select_photo, this::pickFromGallery, R.color.white);
		contentPad.addButton("拍照", R.drawable.btn_select_photo, this::takePhoto, R.color.white);
		if(StringUtil.isStringNotEmpty(imagePath))
		{
			contentPad.addButton("清除该图片", R.drawable.btn_select_photo, this::clearPhoto, R.color.white);
		}
		contentPad.addButton("取消", R.drawable.btn_cancel, this::cancelPhotoPad, R.color.text_color_two);

		padView = contentPad.setup();
		
		// The panel is added through WindowManager as a non-focusable, full-width application
		// panel at the bottom, with its background alpha at 140 of 255.
		runOnUiThread(()->{
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.FILL_PARENT, //宽度
                WindowManager.LayoutParams.FILL_PARENT, //高度
                WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,//类型
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, //焦点
	            PixelFormat.RGBA_8888
        );
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.FILL_PARENT;
		padView.findViewById(R.id.contentpdpanel).getBackground().setAlpha(140);
        windowManager.addView(padView, params);
        panelShown = true;
		});
        // Set outside the posted block so the back key sees the panel as open right away.
        padVisible = true;
        contentPad.setOutsideTouchEnable(true);
	}

	/**
	 * Product type 0 hands the current unit fields to OrderProductPriceActivity. Other types open
	 * the price screen by action, passing names and ratios as extras.
	 */
	private void openPriceSetting() {
		// The entity ids, names and ratios are set first, and then loadUnits copies prices from
		// unitJSONArray into the same entities.
		if(BusiUtil.getProductType()==0){
			mainUnit.setUnitId(mainUnitId);
			mainUnit.setUnitName(mainUnitName);
			vice1Unit.setUnitName(viceUnitName1);
			vice1Unit.setUnitId(vice1UnitId);
			vice1Unit.setUnitRatio(vice1Ratio);
			vice2Unit.setUnitName(viceUnitName2);
			vice2Unit.setUnitId(vice2UnitId);
			vice2Unit.setUnitRatio(vice2Ratio);
			vice3Unit.setUnitName(viceUnitName3);
			vice3Unit.setUnitId(vice3UnitId);
			vice3Unit.setUnitRatio(vice3Ratio);
			loadUnits();
			// Detail launch has no request code, so only the edit launch reports back under
			// request 1000.
			if(subclassType.equals("ViewMerchandiseDetail")){
				OrderProductPriceActivity.launchActivityForDetail(this,
						isMultiUnit,mainUnit,vice1Unit,vice2Unit,vice3Unit);
			}else{
				OrderProductPriceActivity.launchActivityForEdit(this,
						1000,isMultiUnit,
						mainUnit,vice1Unit,vice2Unit,vice3Unit);
			}
		}else{
			// Other product types pass names and ratios as extras; a vice unit is sent only when
			// its name is set.
			Intent intent = new Intent();
			intent.setAction(WiseActions.PriceManage_Action);
			intent.putExtra("MainUnitName", mainUnitName);
			if(subclassType.equals("ViewMerchandiseDetail"))
				intent.putExtra("ShowDetail",true);
			if(StringUtil.isStringNotEmpty(viceUnitName1)){
				intent.putExtra("ViceUnitName1",viceUnitName1);
				intent.putExtra("ViceUnitTime1",vice1Ratio);
			}
			if(StringUtil.isStringNotEmpty(viceUnitName2)){
				intent.putExtra("ViceUnitName2",viceUnitName2);
				intent.putExtra("ViceUnitTime2",vice2Ratio);
			}
			if(StringUtil.isStringNotEmpty(viceUnitName3)){
				intent.putExtra("ViceUnitName3",viceUnitName3);
				intent.putExtra("ViceUnitTime3",vice3Ratio);
			}
			startActivityForResult(intent,1000);
		}
	}

    private View rootView;
    private boolean isMicroMall = false;// 是否多计量单位
    private LinearLayout propertyLayout;
    private ImageView multiPropertyImage;

    /**
     * 读取计量单位
     */
    private void loadUnits() {
        // A null or empty array changes nothing.
        if (unitJSONArray != null && unitJSONArray.length() > 0) {
            // Copies entry i into the entity for position i (main, then vice 1 to 3). A missing
            // key throws and stops the copy, while setters already run keep their values.
            try {
                mainUnit.setUnitId(unitJSONArray.getJSONObject(0).getString("UnitId"));
                mainUnit.setUnitName(unitJSONArray.getJSONObject(0).getString("UnitName"));

                mainUnit.setLSPrice(unitJSONArray.getJSONObject(0).getString("SalePrice"));
                mainUnit.setPFPrice(unitJSONArray.getJSONObject(0).getString("PFPrice"));

                // Client rank wholesale prices are copied only for product type 0 with rank
                // pricing enabled.
                if (BusiUtil.getProductType() == 0 && UserLoginInfo.getInstances().isOpenClientRankPrice()) {
                    mainUnit.setPFPrice1(unitJSONArray.getJSONObject(0).getString("ClientPFPrice1"));
                    mainUnit.setPFPrice2(unitJSONArray.getJSONObject(0).getString("ClientPFPrice2"));
                    mainUnit.setPFPrice3(unitJSONArray.getJSONObject(0).getString("ClientPFPrice3"));
                }

                mainUnit.setZDPrice(unitJSONArray.getJSONObject(0).getString("LowerPrice"));
                mainUnit.setCKPrice(unitJSONArray.getJSONObject(0).getString("BuyPrice"));

                if (unitJSONArray.length() > 1) {
                    vice1Unit.setUnitId(unitJSONArray.getJSONObject(1).getString("UnitId"));
                    vice1Unit.setUnitName(unitJSONArray.getJSONObject(1).getString("UnitName"));

                    vice1Unit.setLSPrice(unitJSONArray.getJSONObject(1).getString("SalePrice"));
                    vice1Unit.setPFPrice(unitJSONArray.getJSONObject(1).getString("PFPrice"));

                    if (BusiUtil.getProductType() == 0 && UserLoginInfo.getInstances().isOpenClientRankPrice()) {
                        vice1Unit.setPFPrice1(unitJSONArray.getJSONObject(1).getString("ClientPFPrice1"));
                        vice1Unit.setPFPrice2(unitJSONArray.getJSONObject(1).getString("ClientPFPrice2"));
                        vice1Unit.setPFPrice3(unitJSONArray.getJSONObject(1).getString("ClientPFPrice3"));
                    }

                    vice1Unit.setZDPrice(unitJSONArray.getJSONObject(1).getString("LowerPrice"));
                    vice1Unit.setCKPrice(unitJSONArray.getJSONObject(1).getString("BuyPrice"));

                    if (unitJSONArray.length() > 2) {
                        vice2Unit.setUnitId(unitJSONArray.getJSONObject(2).getString("UnitId"));
                        vice2Unit.setUnitName(unitJSONArray.getJSONObject(2).getString("UnitName"));

                        vice2Unit.setLSPrice(unitJSONArray.getJSONObject(2).getString("SalePrice"));
                        vice2Unit.setPFPrice(unitJSONArray.getJSONObject(2).getString("PFPrice"));

                        if (BusiUtil.getProductType() == 0 && UserLoginInfo.getInstances().isOpenClientRankPrice()) {
                            vice2Unit.setPFPrice1(unitJSONArray.getJSONObject(2).getString("ClientPFPrice1"));
                            vice2Unit.setPFPrice2(unitJSONArray.getJSONObject(2).getString("ClientPFPrice2"));
                            vice2Unit.setPFPrice3(unitJSONArray.getJSONObject(2).getString("ClientPFPrice3"));
                        }

                        vice2Unit.setZDPrice(unitJSONArray.getJSONObject(2).getString("LowerPrice"));
                        vice2Unit.setCKPrice(unitJSONArray.getJSONObject(2).getString("BuyPrice"));

                        if (unitJSONArray.length() > 3) {
                            vice3Unit.setUnitId(unitJSONArray.getJSONObject(3).getString("UnitId"));
                            vice3Unit.setUnitName(unitJSONArray.getJSONObject(3).getString("UnitName"));

                            vice3Unit.setLSPrice(unitJSONArray.getJSONObject(3).getString("SalePrice"));
                            vice3Unit.setPFPrice(unitJSONArray.getJSONObject(3).getString("PFPrice"));

                            if (BusiUtil.getProductType() == 0 && UserLoginInfo.getInstances().isOpenClientRankPrice()) {
                                vice3Unit.setPFPrice1(unitJSONArray.getJSONObject(3).getString("ClientPFPrice1"));
                                vice3Unit.setPFPrice2(unitJSONArray.getJSONObject(3).getString("ClientPFPrice2"));
                                vice3Unit.setPFPrice3(unitJSONArray.getJSONObject(3).getString("ClientPFPrice3"));
                            }

                            vice3Unit.setZDPrice(unitJSONArray.getJSONObject(3).getString("LowerPrice"));
                            vice3Unit.setCKPrice(unitJSONArray.getJSONObject(3).getString("BuyPrice"));
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void openBarCodeSave() {
        // Passes the barcode captured at the unit click, the unit names and the current unit
        // array; the edited array comes back under INTENT_TO_INPUT_BARCODE.
        Intent intent = new Intent();
        intent.setAction(WiseActions.BarCodeSave_Action);
        intent.putExtra("tiaoCode", barCode);
        intent.putExtra("MainUnitName", mainUnitName);
        if (StringUtil.isStringNotEmpty(viceUnitName1)) {
            intent.putExtra("ViceUnitName1", viceUnitName1);
        }
        if (StringUtil.isStringNotEmpty(viceUnitName2)) {
            intent.putExtra("ViceUnitName2", viceUnitName2);
        }
        if (StringUtil.isStringNotEmpty(viceUnitName3)) {
            intent.putExtra("ViceUnitName3", viceUnitName3);
        }

        if (subclassType.equals("ViewMerchandiseDetail")) {
            intent.putExtra("ShowDetail", true);
        }

        if (unitJSONArray != null) {
            intent.putExtra("UnitJSONArray", unitJSONArray.toString());
        }

        if (StringUtil.isStringNotEmpty(productId)) {
            intent.putExtra("ProductId", productId);
        }
        startActivityForResult(intent, INTENT_TO_INPUT_BARCODE);
    }

    private boolean hasNegativeStock(JSONArray sumStockArray) {
        // Returns true at the first row whose ProductCount is below zero; rows that throw are
        // skipped.
        boolean hasSumStockNegativeStock = false;
        if (sumStockArray != null) {
            for (int i = 0; i < sumStockArray.length(); i++) {
                try {
                    double productCount = sumStockArray.getJSONObject(i).getDouble("ProductCount");
                    if (productCount < 0) {
                        hasSumStockNegativeStock = true;
                        break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return hasSumStockNegativeStock;
    }

    public void initPropertyNameList(JSONArray propertyNamList) throws JSONException {
        // Shows one picker per property name, in order, and labels it with ColumnShowName. These
        // click listeners are later replaced by the ones enableEditing sets.
        propertyNameArray = propertyNamList;
        // No property names means the feature is off and its section stays hidden.
        if (propertyNameArray == null || propertyNameArray.length() == 0) {
            multiPropertyStateImage.setImageResource(R.drawable.unable);
            multiPropertyLayout.setVisibility(View.GONE);
        } else {
            multiPropertyStateImage.setImageResource(R.drawable.able);

            for (int i = 0; i < propertyNameArray.length(); i++) {
                final JSONObject tmpJson = propertyNameArray.getJSONObject(i);
                DropDownView view = dropDownViews.get(i);
                view.setVisibility(View.VISIBLE);

                view.setLabel(tmpJson.getString("ColumnShowName"));
                final int index = i;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectProperty(tmpJson, index, v);
                    }
                });
            }

            //是否开启属性设置，默认关闭
            SharedPreferences settings = this.getSharedPreferences(APPConstants.SharedPreferences_URL, Context.MODE_PRIVATE);
            // The switch state is per user and account set and defaults to off.
            if (settings.getBoolean(PARAM_IsOpenProperty + productPrefKey, false)) {
                isPropertyOpen = true;
                multiPropertyStateImage.setImageResource(R.drawable.able);
            } else {
                isPropertyOpen = false;
                multiPropertyStateImage.setImageResource(R.drawable.unable);
                multiPropertyLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 跳转
     */
    final void selectProperty(JSONObject tmpJson, int tag, View v) {
        // The picker's request code is its index, so onActivityResult writes the returned id into
        // the matching field for codes 0 to 4.
        try {
            String tableName = tmpJson.getString("ColumnName");
            String columnName = tmpJson.getString("ColumnShowName");
            Intent intent = new Intent();
            intent.setAction(WiseActions.CommonSelect_Action);
            intent.putExtra("ClassType", WiseActions.AddMerchandise_Action);
            intent.putExtra("ColumnName", tableName);
            intent.putExtra("ColumnShowName", columnName);

            switch (tag) {
                case 0:
                    intent.putExtra("SelectedId", firstSelectedId);
                    intent.putExtra("Name", property1View.getText());
                    break;
                case 1:
                    intent.putExtra("SelectedId", property2);
                    intent.putExtra("Name", property2View.getText());
                    break;
                case 2:
                    intent.putExtra("SelectedId", property3);
                    intent.putExtra("Name", customProperty1View.getText());
                    break;
                case 3:
                    intent.putExtra("SelectedId", fourthSelectedId);
                    intent.putExtra("Name", customProperty2View.getText());
                    break;
                case 4:
                    intent.putExtra("SelectedId", fifthSelectedId);
                    intent.putExtra("Name", customProperty3View.getText());
                    break;
            }
            startActivityForResult(intent, tag);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断是否可以保存
     *
     * @param sumStockArray
     * @return
     */
    private boolean checkSaveCondition(JSONArray sumStockArray) {
        // Serial numbers need a single, non-decimal unit and no negative stock. A null array skips
        // the stock check, which is how the add-mode switch calls it.
        boolean canSave = true;
        if (this.isMultiUnit) {
            alert(getResources().getString(R.string.open_sn_tip_mul));
            canSave = false;
            return canSave;
        } else if (configIndex == 1) {
            alert(getResources().getString(R.string.open_sn_tip_decimal));
            canSave = false;
            return canSave;
        } else {
            if (sumStockArray != null) {
                if (hasNegativeStock(sumStockArray)) {
                    alert(getResources().getString(R.string.open_sn_tip_negative_stock));
                    canSave = false;
                    return canSave;
                } else {
                    return canSave;
                }
            } else {
                return canSave;
            }
        }
    }

    private void loadProductSn() {
        // For product type 1, users of the system branch send an empty branch id and others send
        // their own; every other type sends the user's branch. The reply is handled under
        // ACT_SaleAndStorage_DetailProductSnList.
        try {
            String branchId = "";
            if (1 == BusiUtil.getProductType()) {
                if (!UserLoginInfo.getInstances().getIsSysBranch()) {
                    branchId = UserLoginInfo.getInstances().getBranchId();
                }
            } else {
                branchId = UserLoginInfo.getInstances().getBranchId();
            }
            saleAndStorageBusiness.detailProductSn(productId, branchId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    private boolean isPhotoUploaded;
    private String moduleName;
    private JSONArray originalInitStockArray;
    String barCodeHotFlag, barCodeId;
    private double curStoreCount;
    int currentIndex;
    private ImageView snManageIcon;
    private JSONArray productArray;
    private boolean isSaving;
    @Override
    public void handle(Object result, MessageType messageType) {
        // Replies are matched by action name only after RP_IsSuccess is true; failures go to the
        // else branch at the end.
        try {
            if (result instanceof BusinessData) {
                BusinessData bData = (BusinessData) result;
                boolean _successflag = bData.getData().getBoolean(
                        BusinessData.RP_IsSuccess);

                if (_successflag) {
                    // Serial-number list reply: it fills cachedUnits and, in edit mode, ends the
                    // enable chain that started at the serial-number switch, turning management on
                    // when the checks pass.
                    if("ACT_SaleAndStorage_DetailProductSnList".equals(bData.getActionName())){
                        cachedUnits = bData.getData().getJSONArray(BusinessData.PARAM_DATA);
                        if(subclassType.equals("EditMerchandise") &&
                                (snManageState == 1||(snManageState == 0&&checkSaveCondition(cachedUnits)))){
                            LinearLayout ll = (LinearLayout) findViewById(R.id.sn_manage_ll);
                            MenuView snView = (MenuView) findViewById(R.id.sn_manage);
                            if(snManageState == 0){
                                snManageState = 1;
                                ll.setVisibility(View.VISIBLE);
                                serialNoStopStateImage.setImageResource(R.drawable.able);
                                ((ImageView) findViewById(R.id.sn_icon)).setVisibility(View.VISIBLE);
                                snView.setLabel("序列号管理");
                                initValueView.setLabelWithoutClearHint("期初库存");
                            }
                            //有期初库存权限才显示
                            if(BusiUtil.getPermByMenuId(menuId,BusiUtil.PERM_INIT_STOCK))
                                ll.setVisibility(View.VISIBLE);
                            else
                                ll.setVisibility(View.GONE);
                        }
                    } else if (SaleAndStorageBusiness.ACT_QueryBillNoByType.equals(bData.getActionName())) {
                        // Without automatic numbering, the system default class is fetched next
                        // and applied by loadDefaultClass.
                        initBusiNo(bData);
                        if(!autoBillNo) {
                            try {
                                saleAndStorageBusiness.querySystemAllDefault(UserLoginInfo.getInstances().getBranchId());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }else if (SaleAndStorageBusiness.ACT_QueryProductByBarcode.equals(bData.getActionName())) {
                        // Barcode lookup reply. A known barcode fills name, unit, form, price and
                        // image, and marks hasUnitChanged because no unit list came with it.
                        JSONObject data = bData.getData().getJSONObject("Data");
                        boolean isExist = data.getBoolean("IsExist");
                        if(isExist){
                            hasUnitChanged = true;
                            // The hot flag "1" is sent through UpdateBarCodeHot after a successful
                            // save; the clear link sends "0" at once.
                            barCodeHotFlag = "1";
                            String productName = data.getString("ProductName");
                            mainUnitName = data.getString("UnitName");
                            barCodeId = data.getString("BarCodeId");
                            String productForm = data.getString("ProductForm");
                            String salePrice = data.getString("SalePrice");
                            productNameText.setText(productName);
                            unitView.setText(mainUnitName);
                            productFormText.setText(productForm);
                            salePriceText.setText(salePrice);
                            imagePath = data.getString("ProductImg");
                            imageLoader = new AsyncImageLoader(this,isHidePicture);
                            imageLoader.loadDrawableByPicasso(uploadImage,imagePath, R.drawable.no_photo);
                            final TextView baseInfoView = (TextView) findViewById(R.id.baseinfo);
                            final TextView viewById = (TextView) findViewById(R.id.clean_antoinfo);
                            baseInfoView.setText("已为您自动录入商品信息，您可以");
                            viewById.setVisibility(View.VISIBLE);
                            // The clear link undoes the auto-fill and reports the barcode as not
                            // used.
                            viewById.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    barCodeHotFlag = "0";
                                    hasUnitChanged = false;
                                    productNameText.setText("");
                                    unitView.setText("");
                                    productFormText.setText("");
                                    salePriceText.setText("");
                                    imagePath = "";
                                    uploadImage.setImageResource(R.drawable.default_upload_photo);
                                    mainUnitName = "";
                                    baseInfoView.setText("基本信息");
                                    viewById.setVisibility(View.GONE);
                                    if(StringUtil.isStringNotEmpty(barCodeId)){
                                        try {
                                            saleAndStorageBusiness.UpdateBarCodeHot(barCodeId,barCodeHotFlag);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
                        }
                        // The keyboard request is posted so that it runs after layout; shown
                        // directly, the window may not be ready to take input.
                        productNameText.setFocusable(true);
                        productNameText.hasFocusable();
                        productNameText.post(() -> ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                                .showSoftInput(productNameText, 0));
                    }else if ("ACT_ifProductAsProductPackageMember".equals(bData
                            .getActionName())) {
                        // Package-member reply: a product inside a product package cannot use
                        // serial numbers; otherwise the serial-number list is loaded to continue
                        // enabling.
                        int relatedState = bData.getData().getJSONObject("Data").getInt("IsRelated");
                        if(relatedState==1){
                            AndroidUtil.showToastMessage(this,getResources().getString(R.string.open_sn_tip_pt_used), Toast.LENGTH_LONG);
                        }else{
                            loadProductSn();
                        }
                    } else if ("ACT_Product_QueryPropertyNameList ".equals(bData
                            .getActionName())) {
                        initPropertyNameList(bData.getData().getJSONArray(BusinessData.PARAM_DATA));
                    } else if("ACT_RemoveMerchandise".equals(bData.getActionName())){
                        // After deletion the list screen is told to reload its current page, and
                        // this screen closes.
                        AndroidUtil.showToastMessage(MerchandiseSaveActivity.this, bData.getData().getString(BusinessData.RP_Message),Toast.LENGTH_LONG);
                        BaseListActivity.isRunReloadOnce = true;
                        BaseListActivity.reloadAtCurPage = true;
                        finish();
                    } else if("ACT_QueryMerchandiseById".equals(bData.getActionName())){
                        // Detail reply fills the read-only form. A launch from the overall search
                        // then switches straight into edit mode.
                        setDetailPage(bData);
                        if(getIntent().hasExtra("IsFromOverallSearch"))
                        {
                            subclassType = "EditMerchandise";
                            pageMode = 2;
                            deleteMerchandiseLayout.setVisibility(View.VISIBLE);
                            if(!BusiUtil.getPermByMenuId(menuId, BusiUtil.PERM_DELETE))
                            {
                                deleteMerchandiseLayout.setVisibility(View.GONE);
                            }
                            enableEditing();
                            titleBar.setTitle("编辑商品");
                            saleAndStorageBusiness.isRefByBills(productId);
                            titleBar.setBtnRightSecond(false);
                            findViewById(R.id.barcode_top).setVisibility(View.GONE);
                            titleBar.setBtnRightFirst(R.drawable.title_finish_btn, this::onFirstOptionClick, "保存");

                            setupMoreMenu();
                            try {
                                new SalesProfitBusiness(MerchandiseSaveActivity.this).
                                        queryProductStockSpreadList(productId, "", "");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        refreshStockAlarmText();
                        refreshPriceRangeText();
                        refreshBarCodeText();
                        refreshInitStockText();
                    } else if(SaleAndStorageBusiness.ACT_StoreReserve_GetSOBState.equals(bData.getActionName())){
                        getSOBState(bData);
                    }else if ("ACT_querySystemAllDefault".equals(bData.getActionName())) {
                        JSONObject _data = bData.getData().getJSONObject("Data");
                        loadDefaultClass(_data);
                    } else if("ACT_Product_QuerySnList".equals(bData.getActionName())){
                        bData.getData().getJSONArray(BusinessData.PARAM_DATA);
                        int usedSn = 0;
                        for(int i=0;i<cachedUnits.length();i++){
                            JSONArray sns = cachedUnits.getJSONObject(i).getJSONArray("SnList");
                            for(int ii=0;ii<sns.length();ii++){
                                if(sns.getJSONObject(ii).getInt("IsDel") == 0){
                                    usedSn ++;
                                }
                            }
                        }
                        //仍有未删除的序列号时不能关闭序列号管理
                        if(usedSn > 0){
                            AndroidUtil.showToastMessage(this, getResources().getString(R.string.close_sn_tip_relate), Toast.LENGTH_LONG);
                        }else{
                            snManageState = 0;
                            MenuView snView = (MenuView) findViewById(R.id.sn_manage);
                            LinearLayout ll = (LinearLayout) findViewById(R.id.sn_manage_ll);
                            ll.setVisibility(View.GONE);
                            serialNoStopStateImage.setImageResource(R.drawable.unable);
                            ((ImageView) findViewById(R.id.sn_icon)).setVisibility(View.GONE);
                            snView.setLabel("序列号管理");
                            initValueView.setLabelWithoutClearHint("期初库存");
                        }
                    } else if("ACT_getProductCountInEveryWarehouseByProductId".equals(bData.getActionName())){
                        // Stored initial stock per warehouse. fillInitStockArray uses it for
                        // referenced products through getInitStockForWarehouse.
                        originalInitStockArray = bData.getData().getJSONArray(BusinessData.PARAM_DATA);
                    }else if ("ACT_SaveMerchandise".equals(bData
                            .getActionName())) {
                        // After any successful save the barcode tracking is reset, so the next
                        // product's barcode can be looked up again.
                        barcodeChanged = true;
                        lastBarcode = "";
                        findViewById(R.id.clean_antoinfo).setVisibility(View.GONE);
                        ((TextView) findViewById(R.id.baseinfo)).setText("基本信息");
                        if(StringUtil.isStringNotEmpty(barCodeId)){
                            try {
                                saleAndStorageBusiness.UpdateBarCodeHot(barCodeId,barCodeHotFlag);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        if(isAdd){
                            commonBusiness.saveBuriedPointRecord(1010, inPageTime
                                    , DateUtil.formatDateTime(new Date()), BusiUtil.getOperateDescByModuleId(1010));
                        }
                        // Clearing isSaving lets saveMerchandise send again; the failure branch
                        // clears it too.
                        isSaving = false;
                        switch (actionType) {
                            case 0:
                                if(isAdd){
                                    // An added product closes the screen when it was opened from
                                    // product selection or when the user's preference says so;
                                    // otherwise CommonFinishedActivity shows the result under
                                    // request 2000.
                                    boolean isFromSelectMerchandise = getIntent().getBooleanExtra("IsFromSelectProduct",false);
                                    if(isFromSelectMerchandise || BusiUtil.getSharedPreferencesValue(baseContext, UserLoginInfo.getInstances().getContactId().toLowerCase()
                                            + "CloseSavedProductActivity", false)){
                                        AndroidUtil.showToastMessage(MerchandiseSaveActivity.this, bData.getData().getString(BusinessData.RP_Message),Toast.LENGTH_LONG);
                                        finish();
                                    }else {
                                        Intent it=new Intent();
                                        it.putExtra("BusiType", 9);
                                        String productId = bData.getData().getJSONObject("Data").getString(MerchandiseListAdapter.PARAM_ProductId);
                                        it.putExtra("ProductId", productId);
                                        it.putExtra(MerchandiseListAdapter.PARAM_BarCode, barCodeText.getText().toString());
                                        it.putExtra(MerchandiseListAdapter.PARAM_ProductName, productNameText.getText().toString());
                                        it.putExtra(MerchandiseListAdapter.PARAM_ProductCode, barCodeText.getText().toString());
                                        it.putExtra(MerchandiseListAdapter.PARAM_ProductForm, productFormText.getText().toString());
                                        it.putExtra(MerchandiseListAdapter.PARAM_PropertyText1, property1View.getText());
                                        it.putExtra(MerchandiseListAdapter.PARAM_PropertyText2, property2View.getText());
                                        it.putExtra(MerchandiseListAdapter.PARAM_PropertyText3, customProperty1View.getText());
                                        it.putExtra(MerchandiseListAdapter.PARAM_PropertyText4, customProperty2View.getText());
                                        it.putExtra(MerchandiseListAdapter.PARAM_PropertyText5, customProperty3View.getText());
                                        it.putExtra(MerchandiseListAdapter.PARAM_PropertyList, BusiUtil.formatPropertyList(property1View.getText() + "," + property2View.getText() + "," + customProperty1View.getText()
                                                + "," + customProperty2View.getText() + "," + customProperty3View.getText()));
                                        it.putExtra(MerchandiseListAdapter.PARAM_CurStoreCount, this.curStoreCount);
                                        // Only the first unit supplies the unit name and sale
                                        // price extras.
                                        for (int i = 0; i < unitJSONArray.length(); i++) {
                                            if (i == 0) {
                                                try {
                                                    it.putExtra(MerchandiseListAdapter.PARAM_ProductUnitName, unitJSONArray.getJSONObject(i).get("UnitName").toString());
                                                    it.putExtra(MerchandiseListAdapter.PARAM_ProductSalePrice, unitJSONArray.getJSONObject(i).get("SalePrice").toString());
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                        it.setClass(baseContext, CommonFinishedActivity.class);
                                        MerchandiseSaveActivity.this.startActivityForResult(it, 2000);
                                    }
                                }else{
                                    AndroidUtil.showToastMessage(MerchandiseSaveActivity.this, bData.getData().getString(BusinessData.RP_Message),Toast.LENGTH_LONG);
                                    finish();
                                }
                                // The list is reloaded on return, and numbering goes back to the
                                // raw bill number.
                                BaseListActivity.isRunReloadOnce = true;
                                BaseListActivity.reloadAtCurPage = true;
                                autoBillNo = false;
                                break;
                            //保存并继续新增
                            case 1:
                                // Save and add: the layout is rebuilt empty and a new bill number
                                // is requested.
                                initViewState();
                                queryBillNo();
                                subclassType = "AddMerchandise";
                                isAdd = true;
                                titleBar.setTitle("新增商品");

                                if(UserLoginInfo.getInstances().getIsDeadLine() && BusiUtil.getProductType() != 2)
                                    showTimeoutDialog();

                                titleBar.setBtnRightFirst(R.drawable.title_finish_btn, this::onSecondOptionClick, "保存");
                                titleBar.setBtnRightSecond(false);
                                setupMoreMenu();
                                autoBillNo = false;
                                AndroidUtil.showToastMessage(MerchandiseSaveActivity.this, bData.getData().getString(BusinessData.RP_Message),Toast.LENGTH_LONG);
                                initAddMode();
                                break;
                            //复制新增
                            case 2:
                                // Save and copy: the form stays, but identity, image and stock are
                                // cleared. With serial numbers on, empty arrays are kept so the
                                // new product's serial numbers must be entered again.
                                subclassType = "AddMerchandise";
                                BaseListActivity.isRunReloadOnce = true;
                                BaseListActivity.reloadAtCurPage = true;
                                deleteMerchandiseLayout.setVisibility(View.GONE);
                                productId = "";
                                hasPendingIo = false;
                                isEditing = false;
                                hasEditedInitStock = false;
                                isInitStockChanged = false;
                                initStockArray = null;
                                uploadImage.setImageResource(R.drawable.default_upload_photo);
                                imagePath = "";
                                if(snManageState == 1) {
                                    this.initStockArray2 = new JSONArray();
                                    cachedUnits = new JSONArray();
                                } else{
                                    this.initStockArray2 = null;
                                    cachedUnits = null;
                                }
                                snJSONArray = null;
                                queryBillNo();
                                titleBar.setBtnRightSecond(false);
                                titleBar.setTitle("复制新增商品");
                                titleBar.setBtnRightFirst(R.drawable.title_finish_btn, this::onThirdOptionClick, "保存");

                                // In the copy the serial-number row is hidden unless the account
                                // state is 0, the product type is 2, or serial numbers are on.
                                if(state != 0 && 2 != BusiUtil.getProductType() && snManageState != 1)
                                    ((LinearLayout) findViewById(R.id.sn_manage_ll)).setVisibility(View.GONE);

                                setupMoreMenu();
                                AndroidUtil.showToastMessage(MerchandiseSaveActivity.this, bData.getData().getString(BusinessData.RP_Message),Toast.LENGTH_LONG);
                                initCopyMode();
                                break;
                        }
                    }else if ("ACT_Config_Sn".equals(bData.getActionName())) {
                        // ConfigValue 0 or 1 sets isOpenSn; any other value leaves it as it was.
                        int sn = bData.getData().getJSONObject("Data").getInt("ConfigValue");
                        if(sn==0){
                            isOpenSn = false;
                        }else if(sn==1){
                            isOpenSn = true;
                        }
                        LinearLayout sl = (LinearLayout) findViewById(R.id.serial_no_line);
                        if(isOpenSn && 2 != BusiUtil.getProductType()){
                            sl.setVisibility(View.VISIBLE);
                            findViewById(R.id.serial_tip).setVisibility(View.VISIBLE);
                        }else{
                            sl.setVisibility(View.GONE);
                            findViewById(R.id.serial_tip).setVisibility(View.GONE);
                        }
                        // View mode loads the product only now, after isOpenSn is known.
                        if(subclassType.equals("ViewMerchandiseDetail"))
                            queryDetailPage();
                    } else if("ACT_UploadProductPhotoLogo".equals(bData.getActionName())){
                        // Upload reply: isPhotoUploaded makes imageLoaded write the loaded image
                        // to the local cache.
                        imagePath = bData.getData().getJSONObject(BusinessData.PARAM_DATA).getString("ImageUrl");
                        if(StringUtil.isStringNotEmpty(imagePath)){
                            isPhotoUploaded = true;
                            AsyncImageLoader.loadImageByPicasso(uploadImage,imagePath,R.drawable.no_photo,MerchandiseSaveActivity.this);
                        } else {
                            uploadImage.setImageResource(R.drawable.no_photo);
                        }
                    } else if ("ACT_isRefByBills".equals(bData.getActionName())) {
                        isInitStockChanged = bData.getData().getBoolean(BusinessData.PARAM_DATA);
                    } else if("ACT_isProductInWaitIOBill".equals(bData.getActionName())){
                        hasPendingIo = bData.getData().getBoolean(BusinessData.PARAM_DATA);
                    } else if (SalesProfitBusiness.ACT_QueryMerchandiseStockDetail.equals(bData.getActionName())) {
                        // Stopped warehouses are removed through listJSONArray before the rows are
                        // kept in productArray.
                        productArray = bData.getData().getJSONArray(BusinessData.PARAM_DATA);
                        listJSONArray = productArray;
                        removeStoppedItems();
                        productArray = listJSONArray;
                    }
                } else {
                    isSaving = false;
                    // A save that failed with the network error in online mode offers to switch to
                    // compatible mode. Other failures show their message, except those of
                    // buried-point records.
                    if(BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext, UserLoginInfo.getInstances().getUserId().toLowerCase() + APPConstants.IsOnlinePatternKey, true) &&
                            !login_flag && "ACT_SaveMerchandise".equals(bData.getActionName()) && "网络连接失败，请检查网络设置!".equals(bData.getData().getString(BusinessData.RP_Message))){
                        confirm("当前为在线模式", getResources().getString(R.string.internet_link_error), "切换至兼容模式", "关闭",
                                this::onSwitchCompatibleConfirm, null);
                    }else{
                        if(!CommonBusiness.ACT_SaveBuriedPointRecord.equals(bData.getActionName()))
                            sendMessageToActivity(bData.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * These three handlers do the same thing; each is the save button set by a different flow.
     */
    final void onFirstOptionClick(View v) {
        actionType = 0;
        saveMerchandise();
    }

    final void onSecondOptionClick(View v) {
        actionType = 0;
        saveMerchandise();
    }

    final void onThirdOptionClick(View v) {
        actionType = 0;
        saveMerchandise();
    }

    /**
     * Stores compatible mode for this user and refreshes the title bar to match.
     */
    final void onSwitchCompatibleConfirm(DialogInterface dialog, int which) {
        AndroidUtil.showToastMessage(baseContext, "已切换至兼容模式", Toast.LENGTH_LONG);
        BusiUtil.setSharedPreferencesValue(baseContext, UserLoginInfo.getInstances().getUserId().toLowerCase() + APPConstants.IsOnlinePatternKey, false);
        ((TitleBarView) findViewById(R.id.titleBar)).setTopView();
    }
	private JSONArray listJSONArray;
	JSONArray cacheListJSONArray;
	private TitleBarView titlebar;
	private boolean isSnEnabled;// 序列号是否启用
	private FormEditText salePriceEdit;

	private void initAddMode() {
		// Rebuilds the layout empty, requests a new number and restores the add-mode buttons.
		initViewState();
		queryBillNo();
		subclassType = "AddMerchandise";
		isAdd = true;
		titleBar.setTitle("新增商品");
		if (UserLoginInfo.getInstances().getIsDeadLine()
				&& BusiUtil.getProductType()!=2) {
			showTimeoutDialog();
		}
		titleBar.setBtnRightFirst(R.drawable.title_finish_btn,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						actionType = 0;
						saveMerchandise();
					}
				}, "保存");
		titleBar.setBtnRightSecond(false);
		
		setupMoreMenu();
		autoBillNo = false;
	}

	private void initCopyMode() {
		// Turns the current form into a copy without re-inflating it: the contents stay, while
		// identity, image and stock data are cleared.
		subclassType = "AddMerchandise";
		BaseListActivity.isRunReloadOnce = true;
		BaseListActivity.reloadAtCurPage = true;
		deleteMerchandiseLayout.setVisibility(View.GONE);
		productId = "";
		hasPendingIo = false;
		hasEditedInitStock = false;
		isInitStockChanged = false;
		initStockArray = null;
		uploadImage.setImageResource(R.drawable.default_upload_photo);
		imagePath = "";
		if(snManageState == 1){
			initStockArray2 = new JSONArray();
			cachedUnits = new JSONArray();
		}else{
			initStockArray2 = null;
			cachedUnits = null;
		}
		snJSONArray = null;
		queryBillNo();
		titleBar.setBtnRightSecond(false);
		titleBar.setTitle("复制新增商品");
		titleBar.setBtnRightFirst(R.drawable.title_finish_btn,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						actionType = 0;
						saveMerchandise();
					}
				}, "保存");
		// The empty branch leaves the row as it is when the account state is 0, the product type
		// is 2, or serial numbers are on; otherwise the row is hidden.
		if(state ==0 || 2== BusiUtil.getProductType()|| snManageState==1){
		}else{
			((LinearLayout)findViewById(R.id.sn_manage_ll)).setVisibility(View.GONE);
		}
		enableEditing();
		setupMoreMenu();
	}
	
	// 目的 是去掉数组中停用的数据
	private void removeStoppedItems() throws JSONException {
		// Keeps rows whose IsStop is not 1; a missing IsStop counts as 0.
		JSONArray arrayTemp = new JSONArray();
		if (listJSONArray != null) {
			for (int i = 0; i < listJSONArray.length(); i++) {
				JSONObject jsonTemp = listJSONArray.getJSONObject(i);
				if (BusiUtil.getValue(jsonTemp, "IsStop", 0) != 1)
					arrayTemp.put(jsonTemp);
			}
			listJSONArray = arrayTemp;
		}
	}

	// 获取默认分类
	private void loadDefaultClass(JSONObject productInfo) {
		try {
			// Takes only the first class of the list under the key the server uses, and rebuilds
			// the product number from it.
			if (productInfo.has("DefaulstProductClassList")) {
				JSONArray array = productInfo.getJSONArray("DefaulstProductClassList");
				if(array.length()>0){
					classId = array.getJSONObject(0).getString("ClassId");
					className = array.getJSONObject(0).getString("ClassName");
					productNoView.setText(buildClassCode(className));
					productClassView.setText(className,true);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void setDetailPage(BusinessData busiData) throws JSONException {
		// Fills the form from the detail reply and locks every input. enableEditing reverses most
		// of the locking.
		JSONObject data = busiData.getData().getJSONObject("Data");
		String productName = data.getString("ProductName");
		defaultClassCode = data.getString("ProductCode");
		if (data.has("ProductWarningList"))
			warehouseStockWarnArray = data
					.getJSONArray("ProductWarningList");
		String productForm = "";
		if (data.has("ProductForm")) {
			productForm = data.getString("ProductForm");
		}
		classId = data.getString("ClassId");
		// 商品分类名称ClassName
		if (data.has("ClassName")) {
			className = data.getString("ClassName");
		}
		String productRemark = "";
		if (data.has("ProductRemark")) {
			productRemark = data.getString("ProductRemark");
		}

		// ProductState: 1 shows enabled and any other value shows stopped.
		addCount = data.getInt("ProductState");
		snManageState = data.getInt("SNManage");
		// isSnEnabled keeps the stored state, while snManageState may be toggled before saving.
		isSnEnabled = (snManageState == 1 ? true : false);

		firstSelectedId = data.getString("Property1");
		property2 = data.getString("Property2");
		property3 = data.getString("Property3");
		fourthSelectedId = data.getString("Property4");
		fifthSelectedId = data.getString("Property5");
		String firstProperty = data.getString("PropertyText1");
		String secondProperty = data.getString("PropertyText2");
		String thirdProperty = data.getString("PropertyText3");
		String fourthProperty = data.getString("PropertyText4");
		String fifthProperty = data.getString("PropertyText5");
		// Without property ids the specification is just the form text; otherwise ids and display
		// texts are combined.
		if (StringUtil.isStringEmpty(firstSelectedId)
				&& StringUtil.isStringEmpty(property2)
				&& StringUtil.isStringEmpty(property3)
				&& StringUtil.isStringEmpty(fourthSelectedId)
				&& StringUtil.isStringEmpty(fifthSelectedId)) {
			specificationEntity = new OrderProductSpecificationEntity(
					productForm);
		} else {
			specificationEntity = new OrderProductSpecificationEntity(
					productForm, firstSelectedId, firstProperty,
					property2, secondProperty, property3,
					thirdProperty, fourthSelectedId, fourthProperty,
					fifthSelectedId, fifthProperty);
		}

		// The placeholder is shown when there are no ids and no form text.
		if (!StringUtil.isStringNotEmpty(firstSelectedId)
				&& !StringUtil.isStringNotEmpty(property2)
				&& !StringUtil.isStringNotEmpty(property3)
				&& !StringUtil.isStringNotEmpty(fourthSelectedId)
				&& !StringUtil.isStringNotEmpty(fifthSelectedId)
				&& !StringUtil.isStringNotEmpty(fifthSelectedId)
				&& !StringUtil.isStringNotEmpty(productForm)) {
			specificationView.setText("无", false);
		} else {
			specificationView
					.setText(specificationEntity.toString(), false);
		}
		specificationView.setClickable(false);

		TextView multiPropertyText = (TextView) findViewById(R.id.multi_property_text);
		multiPropertyText.setVisibility(View.VISIBLE);
		multiPropertyStateImage.setVisibility(View.GONE);
		// The property section counts as enabled when any property id is set, and each property
		// shows only when its text is non-empty.
		if (StringUtil.isStringEmpty(firstSelectedId)
				&& StringUtil.isStringEmpty(property2)
				&& StringUtil.isStringEmpty(property3)
				&& StringUtil.isStringEmpty(fourthSelectedId)
				&& StringUtil.isStringEmpty(fifthSelectedId)) {
			isPropertyOpen = false;
			multiPropertyText.setText("停用");
			multiPropertyStateImage.setImageResource(R.drawable.unable);
			multiPropertyLayout.setVisibility(View.GONE);
		} else {
			isPropertyOpen = true;
			multiPropertyText.setText("启用");
			multiPropertyStateImage.setImageResource(R.drawable.able);
			if (StringUtil.isStringNotEmpty(firstProperty)) {
				property1View.setVisibility(View.VISIBLE);
				property1View.setText(StringUtil
						.replaceNullStr(firstProperty),false);
				property1View.setState(false, false);
				property1View.setClickable(false);
			} else
				property1View.setVisibility(View.GONE);
			if (StringUtil.isStringNotEmpty(secondProperty)) {
				property2View.setVisibility(View.VISIBLE);
				property2View.setText(StringUtil
						.replaceNullStr(secondProperty),false);
				property2View.setState(false, false);
				property2View.setClickable(false);
			} else
				property2View.setVisibility(View.GONE);
			if (StringUtil.isStringNotEmpty(thirdProperty)) {
				customProperty1View.setVisibility(View.VISIBLE);
				customProperty1View.setText(StringUtil
						.replaceNullStr(thirdProperty),false);
				customProperty1View.setState(false, false);
				customProperty1View.setClickable(false);
			} else
				customProperty1View.setVisibility(View.GONE);
			if (StringUtil.isStringNotEmpty(fourthProperty)) {
				customProperty2View.setVisibility(View.VISIBLE);
				customProperty2View.setText(StringUtil
						.replaceNullStr(fourthProperty),false);
				customProperty2View.setState(false, false);
				customProperty2View.setClickable(false);
			} else
				customProperty2View.setVisibility(View.GONE);
			if (StringUtil.isStringNotEmpty(fifthProperty)) {
				customProperty3View.setText(StringUtil
						.replaceNullStr(fifthProperty),false);
				customProperty3View.setState(false, false);
				customProperty3View.setClickable(false);
			} else
				customProperty3View.setVisibility(View.GONE);
		}

		if (data.has("ProductImg")) {
			imagePath = data.getString("ProductImg");
		}
		// Server units and initial stock replace the caches; initStockArray stays the baseline for
		// prices and copies.
		unitJSONArray = data.getJSONArray("UnitList");
		initStockArray = data.getJSONArray("InitStock");// 初始化期初库存
		Log.d("listJSONArray", "从库里获取的"+initStockArray.toString());
		( (ImageView)findViewById(R.id.mustInput_name)).setVisibility(View.GONE);
		( (ImageView)findViewById(R.id.mustInput_code)).setVisibility(View.GONE);
		productNameText.setText(productName);
		productNoView.setText(StringUtil.replaceNullStr(defaultClassCode));
		productFormText.setText(StringUtil.replaceNullStr(productForm));
		productClassView.setText(StringUtil.replaceNullStr(className),false);
		FormRemarkEditText remarkEdit = (FormRemarkEditText) findViewById(R.id.remark);
		remarkEdit.setText(productRemark);

		TextView storeStopText = (TextView) findViewById(R.id.stop_text);
		findViewById(R.id.stop_text_ll).setVisibility(View.VISIBLE);
		storeStopText.setVisibility(View.VISIBLE);
		stopStateImage.setVisibility(View.GONE);
		if (1 == addCount) {
			storeStopText.setText("启用");
			stopStateImage.setImageResource(R.drawable.able);
		} else {
			storeStopText.setText("停用");
			stopStateImage.setImageResource(R.drawable.unable);
		}

		TextView serialNoStopText = (TextView) findViewById(R.id.serial_no_stop_text);
		serialNoStopText.setVisibility(View.VISIBLE);
		findViewById(R.id.serial_no_stop_text_ll).setVisibility(View.VISIBLE);
		LinearLayout snManageLLLayout = (LinearLayout) findViewById(R.id.sn_manage_ll);
		LinearLayout serialNoLinearLayout = (LinearLayout) findViewById(R.id.serial_no_line);
		// The serial-number rows appear only when the feature is configured on and the product
		// type is not 2.
		if (isOpenSn && 2 != BusiUtil.getProductType()) {
			serialNoStopStateImage.setVisibility(View.GONE);
			if (snManageState == 1) {
				serialNoStopStateImage.setImageResource(R.drawable.able);
				serialNoLinearLayout.setVisibility(View.VISIBLE);
				serialNoStopText.setText("启用");
				snManageLLLayout.setVisibility(View.VISIBLE);
			} else if (snManageState == 0) {
				serialNoStopStateImage.setImageResource(R.drawable.unable);
				serialNoStopText.setText("停用");
				snManageLLLayout.setVisibility(View.GONE);
			}
		} else {
			serialNoLinearLayout.setVisibility(View.GONE);
		}

		if (StringUtil.isStringNotEmpty(imagePath)) {
			// A cached drawable is set at once; otherwise imageLoaded sets the image when it
			// arrives.
			imageLoader = new AsyncImageLoader(this,isHidePicture);
			defaultDrawable = imageLoader.loadDrawable(
					uploadImage, imagePath,
					this,false);
			if (defaultDrawable != null)
				uploadImage.setImageDrawable(defaultDrawable);
		} else {
			uploadImage.setImageResource(R.drawable.no_photo);
		}
		TextView multiPropertyHintTextView = (TextView) findViewById(R.id.multi_property);
		TextView stopHintTextView = (TextView) findViewById(R.id.stop);
		TextView snStatusHintTextView = (TextView) findViewById(R.id.sn_stop_label);

		ImageView serial_icon = (ImageView) findViewById(R.id.sn_icon);
		if (isOpenSn && snManageState == 1) {
			serial_icon.setVisibility(View.VISIBLE);
		} else {
			serial_icon.setVisibility(View.GONE);
		}
		findViewById(R.id.serial_tip).setVisibility(View.GONE);
		// Units are laid out after the other fields, since the single-unit path also fills the
		// price fields.
		loadUnitsToView();

		productNameText.setState(false, false);
		productNoView.setEnabled(false);
		productFormText.setState(false, false);
		productClassView.setState(false, false);
		productClassView.setClickable(false);
		specificationView.setState(false, false);
		specificationView.setClickable(false);
		unitView.setState(false, false);
		if (!isMultiUnit) {
			unitView.setClickable(false);
		} else {
			unitView.setClickable(true);
		}
		multiPropertyStateImage.setEnabled(false);
		remarkEdit.setCanEdit(false);
		initValueView.setState(false, false);
		manageBarCodeView.setState(false, false);
		stockWarnView.setState(false, false);
		MenuView menuView = (MenuView)findViewById(R.id.sn_manage);
		menuView.setState(false, false);
		// The initial-value label reads initial cost only when the account state is 0 or the
		// product type is 2 and serial numbers are on.
		if(state==0 || 2== BusiUtil.getProductType()){
			if(isOpenSn && snManageState == 1){
				menuView.setLabel("序列号详情");
				initValueView.setLabelWithoutClearHint("期初成本");
			}else{
				menuView.setLabel("序列号详情");
				initValueView.setLabelWithoutClearHint("期初库存");
			}
		}else{
			menuView.setLabel("序列号详情");
			initValueView.setLabelWithoutClearHint("期初库存");
		}
		updatePriceVisibility();
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(productNameText.getWindowToken(),
						0);
	}
	
	
	// 打开编辑状态
	void enableEditing() {
		((ImageView)findViewById(R.id.mustInput_name)).setVisibility(View.VISIBLE);
		((FormEditText) findViewById(R.id.barcode_nomulti)).setVisibility(View.GONE);
		((ImageView)findViewById(R.id.mustInput_code)).setVisibility(View.VISIBLE);
		// Unlocks the form for editing or copying, restores clickable pickers, refills the
		// editable price fields from unit 0 and sets the serial-number labels.
		FormRemarkEditText editTextRemark = (FormRemarkEditText) findViewById(R.id.remark);
		
		productNameText.setState(true, false);
		productNoView.setEnabled(true);
		// The read-only placeholder is cleared so the user does not start editing it.
		if(productFormText.getText().equals("无"))
			productFormText.setText("");
		
		// The single-unit barcode row is shown again when a barcode exists.
		if(StringUtil.isStringNotEmpty(barCodeText.getText().toString()))
			notMultiUnitBarCodeLayout.setVisibility(View.VISIBLE);
		productFormText.setState(true, false);
		
		manageBarCodeView.setState(true, false);
		manageBarCodeView.setClickable(true);
		manageBarCodeView.setDisable(true);
		stockWarnView.setState(false, false);
		stockWarnView.setClickable(true);
		stockWarnView.setDisable(true);
		
		productClassView.setState(true, false);
		productClassView.setArrawVisible(true);
		unitView.setState(true, false);
		unitView.setArrawVisible(true);
		specificationView.setState(true, false);
		specificationView.setArrawVisible(true);
		multiPropertyStateImage.setEnabled(true);
		initValueView.setClickable(true);
		initValueView.setDisable(true);
		specificationView.setClickable(true);
		specificationView.setDisable(true);
		editTextRemark.setCanEdit(true);
		specificationView.setClickable(true);
		unitView.setClickable(true);
		productClassView.setClickable(true);
		// Shows the upload placeholder only when no product image was loaded.
		if (defaultDrawable==null) {
			uploadImage.setImageResource(R.drawable.default_upload_photo);
		}
		initValueView.setState(true, false);
		TextView storeStopText = (TextView) findViewById(R.id.stop_text);
		findViewById(R.id.stop_text_ll).setVisibility(View.GONE);
		storeStopText.setVisibility(View.GONE);
		stopStateImage.setVisibility(View.VISIBLE);
		serialNoStopStateImage.setVisibility(View.VISIBLE);
		TextView serialNoStopText = (TextView) findViewById(R.id.serial_no_stop_text);
		findViewById(R.id.serial_no_stop_text_ll).setVisibility(View.GONE);
		unitView.setClickable(true);
		salePriceText.setGravity(Gravity.CENTER);
		salePriceText.setState(true, false);
		FormEditText et1 = (FormEditText) findViewById(R.id.pf_price);
		((FormEditText) et1).setGravity(Gravity.RIGHT);
		et1.setState(true, false);
		FormEditText et2 = (FormEditText) findViewById(R.id.low_sale_price);
		((FormEditText) et2).setGravity(Gravity.CENTER);
		et2.setState(true, false);
		FormEditText et3 = (FormEditText) findViewById(R.id.cost_price);
		((FormEditText) et3).setGravity(Gravity.CENTER);
		et3.setState(true, false);
		// Editable prices come from the main unit through parseMoneyEdit; an empty unit list gives
		// empty fields.
		try {			
			salePriceText.setText(StringUtil.parseMoneyEdit(unitJSONArray
					.length() == 0 ? "" : unitJSONArray.getJSONObject(0)
					.getString("SalePrice"),BaseActivity.MoneyDecimalDigits));
			((FormEditText) et2).setText(StringUtil.parseMoneyEdit(unitJSONArray
					.length() == 0 ? "" : unitJSONArray.getJSONObject(0)
					.getString("LowerPrice"),BaseActivity.MoneyDecimalDigits));
			((FormEditText) et1).setText(StringUtil.parseMoneyEdit(unitJSONArray
					.length() == 0 ? "" : unitJSONArray.getJSONObject(0)
					.getString("PFPrice"),BaseActivity.MoneyDecimalDigits));
			((FormEditText) et3).setText(StringUtil.parseMoneyEdit(unitJSONArray
					.length() == 0 ? "" : unitJSONArray.getJSONObject(0)
					.getString("BuyPrice"),BaseActivity.MoneyDecimalDigits));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// 条形码
		barCodeText.setEnabled(true);
		if(barCodeText.getText().toString().equals("无"))
			barCodeText.setText("");
		if(editTextRemark.getText().toString().equals("无"))
			editTextRemark.setText("");
		findViewById(R.id.bar_code_btn).setVisibility(View.VISIBLE);
		barCodeText.setGravity(Gravity.LEFT);
		
		TextView barCodeTextView = (TextView) findViewById(R.id.bar_code_lable);
		TextView serialManageTextView = (TextView) findViewById(R.id.sn_stop_label);
		
		TextView multiPropertyHintTextView = (TextView) findViewById(R.id.multi_property);
		TextView stopHintTextView = (TextView) findViewById(R.id.stop);

		((TextView) findViewById(R.id.multi_property_text))
				.setVisibility(View.GONE);
		multiPropertyStateImage.setVisibility(View.VISIBLE);
		property1View.setState(true, false);
		property1View.setClickable(true);
		property1View.setArrawVisible(true);
		// These listeners replace the ones from initPropertyNameList; each opens the picker for
		// its position.
		property1View
				.setOnClickListener(this::onFirstPropertyClick);
		property2View.setState(true, false);
		property2View.setArrawVisible(true);
		property2View.setClickable(true);
		property2View
				.setOnClickListener(this::onSecondPropertyClick);

		customProperty1View.setState(true, false);
		customProperty1View.setArrawVisible(true);
		customProperty1View.setClickable(true);
		customProperty1View
				.setOnClickListener(this::onThirdPropertyClick);
		customProperty2View.setState(true, false);
		customProperty2View.setArrawVisible(true);
		customProperty2View.setClickable(true);
		customProperty2View.setOnClickListener(this::onFourthPropertyClick);
		customProperty3View.setState(true, false);
		customProperty3View.setArrawVisible(true);
		customProperty3View.setClickable(true);
		customProperty3View.setOnClickListener(this::onFifthPropertyClick);
		// With properties on, all five pickers become visible, including ones the server defined
		// no name for.
		if (isPropertyOpen) {
			property1View.setVisibility(View.VISIBLE);
			property2View.setVisibility(View.VISIBLE);
			customProperty1View.setVisibility(View.VISIBLE);
			customProperty2View.setVisibility(View.VISIBLE);
			customProperty3View.setVisibility(View.VISIBLE);
		}
			
		if(isOpenSn)
			findViewById(R.id.serial_tip).setVisibility(View.VISIBLE);
		// With serial numbers on, the list is loaded so cachedUnits holds current data before any
		// save check.
		if(isOpenSn && snManageState == 1){
			findViewById(R.id.sn_manage_ll).setVisibility(View.VISIBLE);
			if(state ==0 || 2== BusiUtil.getProductType()){
				findViewById(R.id.sn_manage).setVisibility(View.VISIBLE);
			}
			loadProductSn();
		}
		
		MenuView menuView = (MenuView)findViewById(R.id.sn_manage);
		menuView.setState(true, false);
		if(state ==0 || 2== BusiUtil.getProductType()){
			if(isOpenSn && snManageState == 1){
				menuView.setLabel("期初库存序列号");
				initValueView.setLabelWithoutClearHint("期初成本");
			}else{
				menuView.setLabel("序列号管理");
				initValueView.setLabelWithoutClearHint("期初库存");
			}
		}else{
			menuView.setLabel("序列号管理");
			initValueView.setLabelWithoutClearHint("期初库存");
		}
		updatePriceVisibility();
	}
	private DropDownView typeDropDown; 

	private JSONArray defaultUnitArray;
	private boolean isRecentlyNewSN;

	/** Opens the common selection screen for the first custom property. */
	final void onFirstPropertyClick(View v0) {
		// Without property definitions nothing opens. A missing definition leaves ColumnName
		// empty, but the picker still opens with request code 0.
		String idName="";
		if(propertyNameArray!=null){
			try {
				idName= propertyNameArray.getJSONObject(0).getString("ColumnName");
			} catch (JSONException e) {
				e.printStackTrace();
			} 
			Intent intent = new Intent();
			intent.setAction(WiseActions.CommonSelect_Action);
			intent.putExtra("ClassType", WiseActions.AddMerchandise_Action);
			intent.putExtra("ColumnName", idName);
			intent.putExtra("SelectedId", firstSelectedId);
			intent.putExtra("Name", property1View.getText()); 
			startActivityForResult(intent, 0);
		}
	}

	/** Opens the common selection screen for the second custom property. */
	final void onSecondPropertyClick(View v0) {
		String idName="";
		if(propertyNameArray!=null){
			try {
				idName= propertyNameArray.getJSONObject(1).getString("ColumnName");
			} catch (JSONException e) {
				e.printStackTrace();
			} 
			Intent intent = new Intent();
			intent.setAction(WiseActions.CommonSelect_Action);
			intent.putExtra("ClassType", WiseActions.AddMerchandise_Action);
			intent.putExtra("ColumnName", idName);
			intent.putExtra("SelectedId", property2);
			intent.putExtra("Name", property2View.getText()); 
			startActivityForResult(intent, 1);
		}
	}

	/** Opens the common selection screen for the third custom property. */
	final void onThirdPropertyClick(View v0) {
		String idName="";
		if(propertyNameArray!=null){
			try {
				idName= propertyNameArray.getJSONObject(2).getString("ColumnName");
			} catch (JSONException e) {
				e.printStackTrace();
			} 
			Intent intent = new Intent();
			intent.setAction(WiseActions.CommonSelect_Action);
			intent.putExtra("ClassType", WiseActions.AddMerchandise_Action);
			intent.putExtra("ColumnName", idName);
			intent.putExtra("SelectedId", property3);
			intent.putExtra("Name", customProperty1View.getText()); 
			startActivityForResult(intent, 2);
		}
	}

	/** Opens the common selection screen for the fourth custom property. */
	final void onFourthPropertyClick(View v0) {
		String idName="";
		if(propertyNameArray!=null){
			try {
				idName= propertyNameArray.getJSONObject(3).getString("ColumnName");
			} catch (JSONException e) {
				e.printStackTrace();
			} 
			Intent intent = new Intent();
			intent.setAction(WiseActions.CommonSelect_Action);
			intent.putExtra("ClassType", WiseActions.AddMerchandise_Action);
			intent.putExtra("ColumnName", idName);
			intent.putExtra("SelectedId", fourthSelectedId);
			intent.putExtra("Name", customProperty2View.getText()); 
			startActivityForResult(intent, 3);
		}
	}

	/** Opens the common selection screen for the fifth custom property. */
	final void onFifthPropertyClick(View v0) {
		String idName="";
		if(propertyNameArray!=null){
			try {
				idName= propertyNameArray.getJSONObject(4).getString("ColumnName");
			} catch (JSONException e) {
				e.printStackTrace();
			} 
			Intent intent = new Intent();
			intent.setAction(WiseActions.CommonSelect_Action);
			intent.putExtra("ClassType", WiseActions.AddMerchandise_Action);
			intent.putExtra("ColumnName", idName);
			intent.putExtra("SelectedId", fifthSelectedId);
			intent.putExtra("Name", customProperty3View.getText()); 
			startActivityForResult(intent, 4);
		}
	}

	void saveMerchandise() {
			
		// Steps in order: validate, write the barcode into the unit list, build a unit from a
		// barcode lookup if needed, build serial numbers, fill initial stock, fill unit defaults,
		// then send once.
		String name = productNameText.getText().toString(); 
		 
		String no = productNoView.getText().toString();
		
		// Product type 2 sends the free-text form field as the specification.
		String spec=specificationEntity.getProductSpecification();
		if(BusiUtil.getProductType()==2)
			spec = productFormText.getText();

		FormRemarkEditText remark = (FormRemarkEditText)findViewById(R.id.remark);
		
		String strRemark  = remark.getText().toString(); 
		
		String codeStr = barCodeText.getText().toString();
		
		// The price arguments are passed empty, so the required checks are name, number and unit,
		// plus the barcode format and the stock rules.
		boolean validate = validateMerchandise(name, no, "", "", "","",codeStr);
		
		if(!validate){
			return;
		}

		// For a single unit that did not come from a barcode lookup, the field's barcode becomes
		// unit 0's barcode.
		if(!isMultiUnit&&!hasUnitChanged&&unitJSONArray!=null){
			try {
				unitJSONArray.getJSONObject(0).put("BarCode", barCodeText.getText().toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}	
		}
		// A lookup that supplied only a unit name gets a one-entry unit array with an empty id and
		// empty prices.
		if(hasUnitChanged && unitJSONArray.length()<=0) {
			JSONObject unitjo = new JSONObject();
			try {
				defaultUnitArray=new JSONArray();
				unitjo.put("SalePrice", "");
				unitjo.put("PFPrice", "");
				unitjo.put("LowerPrice", "");
				unitjo.put("BuyPrice", "");
				unitjo.put("UnitName", mainUnitName);
				unitjo.put("UnitId", "");
				unitjo.put("BarCode", barCodeText.getText().toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			defaultUnitArray.put(unitjo);
			unitJSONArray=defaultUnitArray;
		}

		// Serial numbers are flattened before the initial stock is filled; both read cachedUnits.
		buildSnJsonArray();	


		fillInitStockArray();
		fillUnitDefaults();

		// isSaving blocks repeated taps until the save reply, success or failure, clears it.
		if(!isSaving){
			isSaving = true;
				try {
					saleAndStorageBusiness.addMerchandise(productId
							,state,no,name,classId,spec,strRemark,addCount,snManageState,firstSelectedId,property2
							,property3,fourthSelectedId,fifthSelectedId,imagePath,unitJSONArray
							,snJSONArray,initStockArray2,warehouseStockWarnArray);	
				} catch (JSONException e) {
					e.printStackTrace();
				}
		}
		
	}

	void updateInitStockVisibility() {
		// View mode always shows the initial value; other modes need the initial-stock permission,
		// and without it the serial-number row is hidden too.
		if(subclassType.equals("ViewMerchandiseDetail")||BusiUtil.getPermByMenuId(menuId, BusiUtil.PERM_INIT_STOCK)){
			findViewById(R.id.init_value).setVisibility(View.VISIBLE);

		}else{
			findViewById(R.id.init_value).setVisibility(View.GONE);
			findViewById(R.id.sn_manage_ll).setVisibility(View.GONE);
		}
	}

	/** Flattens the serial numbers of every warehouse into snJSONArray. */
	private void buildSnJsonArray() {
		 if(snManageState!=0){
	           // With serial numbers on but no warehouse data, snJSONArray keeps whatever value it
	           // had.
	           if(cachedUnits == null || cachedUnits.length() == 0){
	            return;
	           }
	            // Each serial number becomes one row with its warehouse's BranchId and
	            // WarehouseId; SerialId is included only for numbers the server already knows.
	            snJSONArray = new JSONArray();for(int i=0;i<cachedUnits.length();i++){
	        	
	        	try {
	        		JSONObject snCountObj = cachedUnits.getJSONObject(i);
					String warehouseId = snCountObj.getString("WarehouseId");
					JSONArray snList = snCountObj.getJSONArray("SnList");
					
					if(snList != null && snList.length()!=0){
						for(int j=0;j<snList.length();j++){
							
							JSONObject snObj = new JSONObject();
							
							snObj.put("BranchId", snCountObj.getString("BranchId"));
							if(snList.getJSONObject(j).has("SerialId"))
								snObj.put("SerialId", snList.getJSONObject(j).getString("SerialId"));
							
							snObj.put("WarehouseId", warehouseId);
							
							snObj.put("SerialNo", snList.getJSONObject(j).getString("SerialNo"));
							snObj.put("SerialState", snList.getJSONObject(j).getInt("SerialState"));
							snObj.put("SerialRemark", snList.getJSONObject(j).getString("SerialRemark"));
							
							snObj.put("IsDel", snList.getJSONObject(j).getInt("IsDel"));
							
							snJSONArray.put(snObj);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
	        }
	          }else{

	            	 // With serial numbers off, none are sent.
	            	 snJSONArray = null;

	            }
	}

	/** Checks whether the serial number counts still agree with the recorded stock. */
	private boolean isInitStockConsistent() throws JSONException {
		// Untouched stock: the serial-number counts must match the stored stock in productArray.
		if(!hasEditedInitStock && !hasStartWarehouseSelectActivity){
			return isSnCountMatchingStock();
		}else if(!isInitStockChanged){
			if(cachedUnits != null && initStockArray2 != null){
				int newnewBranchStockLength = cachedUnits.length();
				int oldOldBranchStockLength = initStockArray2.length();
				if(newnewBranchStockLength != oldOldBranchStockLength){
					return false;
				}
				for(int i=0;i<cachedUnits.length();i++){
					JSONObject snCountObj = cachedUnits.getJSONObject(i);
					// A warehouse missing from the initial stock makes the data inconsistent.
					int index = indexOfInitWarehouse(snCountObj.getString("WarehouseId"));
					if(-1 == index)
						return false;
					JSONObject initStockObj = initStockArray2.getJSONObject(index);
					// a differing count is taken over and reported as inconsistent
					if(initStockObj.getInt("InitStock")!=snCountObj.getInt("SNCount")){
						initStockObj.put("InitStock",snCountObj.getInt("SNCount"));
						return false;
					}
				}
				
				return true;
			}
				else if (
				(cachedUnits == null && initStockArray2 == null)
				|| (cachedUnits == null && initStockArray2.length() == 0)
				|| (initStockArray2 == null && cachedUnits.length() == 0)
				){
				// Both lists null, or one null and the other empty, counts as consistent.
				return true;
				}
			
		}else{
			// Referenced product: serial-number warehouses may not outnumber stock rows, and each
			// SNCount must equal StockCount.
			if(cachedUnits != null && productArray != null){
				int newnewBranchStockLength = cachedUnits.length();
				int oldOldBranchStockLength = productArray.length();				
				
				if(newnewBranchStockLength> oldOldBranchStockLength){
					return false;
				}
				for(int i=0;i<cachedUnits.length();i++){
					JSONObject snCountObj = cachedUnits.getJSONObject(i);
					int index = indexOfStockWarehouse(snCountObj.getString("WarehouseId"));
					
					if(-1 == index)
						return false;
					
					JSONObject initStockObj = productArray.getJSONObject(index);

					if(initStockObj.getInt("StockCount")!=snCountObj.getInt("SNCount")){
						return false;
					}
				}
				
				return true;
			}
		}
		// Any other combination, such as a null productArray in the referenced case, is
		// inconsistent.
		return false;
	}
	
	private boolean isSnCountMatchingStock() throws JSONException {
		
		// Example: stock W1 = 5 with SNCount W1 = 4 gives false. Warehouses present on only one
		// side are not compared, and null data gives false.
		if(productArray!=null && cachedUnits!=null ){
			for(int i=0;i<productArray.length();i++){
				JSONObject initStockObj = productArray.getJSONObject(i);
				
				for(int j=0;j<cachedUnits.length();j++){
					JSONObject snCountObj = cachedUnits.getJSONObject(j);
					
					if(snCountObj.getString("WarehouseId").equals(initStockObj.getString("WarehouseId"))
							&& snCountObj.getInt("SNCount")!=initStockObj.getInt("StockCount")){
						return false;
					}	
				}
				
			}
			return true;
		}
		
		return false;
	}

	/**
	 * Linear search by WarehouseId; -1 when the warehouse is absent.
	 */
	private int indexOfInitWarehouse(String warehouseId) throws JSONException {
		
		for(int i=0;i<initStockArray2.length();i++){
			if(initStockArray2.getJSONObject(i).getString("WarehouseId").equals(warehouseId))
				return i;
		}
		
		return -1;
	}
	
	private int indexOfStockWarehouse(String warehouseId) throws JSONException {
		
		for(int i=0;i<productArray.length();i++){
			if(productArray.getJSONObject(i).getString("WarehouseId").equals(warehouseId))
				return i;
		}
		
		return -1;
	}
	
	/**
	 * Returns the original initial stock of a warehouse, or its serial number count when it has none.
	 * @param warehouseId String
	 * @return int
	 */
	private int getInitStockForWarehouse(String warehouseId) {
		// Callers check originalInitStockArray for null before calling.
		for(int i=0; i < originalInitStockArray.length(); i++){
			try {
				String initWarehouseId = originalInitStockArray.getJSONObject(i).getString("WarehouseId");
				if(initWarehouseId.equals(warehouseId)){
					return originalInitStockArray.getJSONObject(i).getInt("InitStock");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return getSnCountForWarehouse(warehouseId);
	}

	/** Fills the initial stock entries and sets curStoreCount to their total stock. */
	private void fillInitStockArray() {
		// Example with serial numbers on: SNCount 4 and InitPrice 2.50 store InitStock "4" and
		// InitAmt 10.0 as text. Referenced products keep their original initial stock instead.
		this.curStoreCount = 0;
		if(initStockArray2!=null){
			if(initStockArray2.length() != 0) {
				for (int i = 0; i < initStockArray2.length(); i++) {
					try {
						JSONObject initStockObject = initStockArray2.getJSONObject(i);
						if (isOpenSn && snManageState != 0) {
							String warehouseId = initStockObject.getString("WarehouseId");
							int initStock = 0;
							if (isInitStockChanged && originalInitStockArray != null) {
								initStock = getInitStockForWarehouse(warehouseId);
						} else {
								initStock = getSnCountForWarehouse(warehouseId);
							}

							String initAmt = calcInitAmount(initStock, initStockObject.getString("InitPrice"));
							initStockObject.put("InitStock", StringUtil.intToString(initStock));
							initStockObject.put("InitAmt", initAmt);
						}
						// curStoreCount totals InitStock over every row, with or without serial
						// numbers, and is passed to the finished screen.
						double curStoreCount = this.curStoreCount;
						this.curStoreCount = curStoreCount + StringUtil.strToDouble(initStockObject.get("InitStock").toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}else if(isOpenSn && snManageState != 0){
				// With no rows yet, one row is built per serial-number warehouse. Edit mode takes
				// prices from the loaded stock; add mode uses 0.00.
				if (cachedUnits != null) {
					initStockArray2 = new JSONArray();
					for (int j = 0; j < cachedUnits.length(); j++) {
						JSONObject initStockObj = new JSONObject();
						try {
							String warehouseId = cachedUnits.getJSONObject(j).getString("WarehouseId");
							String branchId = cachedUnits.getJSONObject(j).getString("BranchId");
							initStockObj.put("WarehouseId", warehouseId);
							initStockObj.put("BranchId", branchId);
							int snCount = 0;
							if (isInitStockChanged && originalInitStockArray != null) {
								snCount = getInitStockForWarehouse(warehouseId);
							} else {
								snCount = getSnCountForWarehouse(warehouseId);
							}
							initStockObj.put("InitStock", snCount);
							if (cachedUnits.getJSONObject(j).has("WarehouseName"))
								initStockObj.put("WarehouseName", cachedUnits.getJSONObject(j).getString("WarehouseName"));
							if (cachedUnits.getJSONObject(j).has("BranchName"))
								initStockObj.put("BranchName", cachedUnits.getJSONObject(j).getString("BranchName"));
							if (subclassType.equals("EditMerchandise")) {
								String initPrice = getInitPriceForWarehouse(warehouseId);
								String initAmt = calcInitAmount(snCount, initPrice);
								initStockObj.put("InitPrice", initPrice);
								initStockObj.put("InitAmt", initAmt);
							} else {
								initStockObj.put("InitPrice", "0.00");
								initStockObj.put("InitAmt", "0.00");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						initStockArray2.put(initStockObj);
					}
				}
			}
		}

	/** Fills the initial stock entries, including the product count of each warehouse. */
	private void fillInitStockWithProductCount() {
		// Same as fillInitStockArray, but InitStock stored in the serial-number entry wins over
		// SNCount, and ProductCount is copied too. It runs when the warehouse screen returns.
		if(initStockArray2!=null){
			if(initStockArray2.length() != 0) {
				for (int i = 0; i < initStockArray2.length(); i++) {
					try {
						JSONObject initStockObject = initStockArray2.getJSONObject(i);
						if(isOpenSn && snManageState != 0){
							String warehouseId = initStockObject.getString("WarehouseId");
							int initStock=0;
							if(hasWarehouseField(warehouseId, "InitStock")){
								initStock=getWarehouseIntField(warehouseId, "InitStock");
							}else{
								initStock = getSnCountForWarehouse(warehouseId);
							}

							String initAmt = calcInitAmount(initStock, initStockObject.getString("InitPrice"));
							initStockObject.put("InitStock", StringUtil.intToString(initStock));
							initStockObject.put("InitAmt", initAmt);

							initStockObject.put("ProductCount", getWarehouseIntField(warehouseId, "ProductCount"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}else{
			if(isOpenSn && snManageState != 0){
				if (cachedUnits != null) {
					initStockArray2 = new JSONArray();
					for(int j=0;j<cachedUnits.length();j++){
						JSONObject initStockObj = new JSONObject();
						try {
							String warehouseId = cachedUnits.getJSONObject(j).getString("WarehouseId");
							String branchId = cachedUnits.getJSONObject(j).getString("BranchId");							
							initStockObj.put("WarehouseId", warehouseId);
							initStockObj.put("BranchId", branchId);
							
							int initStock=0;
							if(hasWarehouseField(warehouseId, "InitStock")){
								initStock=getWarehouseIntField(warehouseId, "InitStock");
							}else{
								initStock = getSnCountForWarehouse(warehouseId);
							}
							
							initStockObj.put("InitStock", initStock);	
							if(cachedUnits.getJSONObject(j).has("WarehouseName"))
								initStockObj.put("WarehouseName", cachedUnits.getJSONObject(j).getString("WarehouseName"));
							if(cachedUnits.getJSONObject(j).has("BranchName"))
								initStockObj.put("BranchName", cachedUnits.getJSONObject(j).getString("BranchName"));
							
							if(subclassType.equals("EditMerchandise")){
								String initPrice = getInitPriceForWarehouse(warehouseId);
								String initAmt = calcInitAmount(initStock, initPrice);
								
								initStockObj.put("InitPrice", initPrice);
								initStockObj.put("InitAmt", initAmt);	
								initStockObj.put("ProductCount", getWarehouseIntField(warehouseId, "ProductCount"));
							}else{
								initStockObj.put("InitPrice", "0.00");
								initStockObj.put("InitAmt", "0.00");
							}							
						} catch (JSONException e) {
							e.printStackTrace();
						}						
						initStockArray2.put(initStockObj);
					}
				}				
			}
		}		
	}
	
	/** Copies the loaded initial stock entries into initStockArray2. */
	void copyInitStockFromSource() {
		// Copies only the stock fields of each loaded row and adds them to initStockArray2,
		// creating that array if needed.
		if(initStockArray != null && initStockArray.length() != 0) {
			if (initStockArray2 == null) {
				initStockArray2 = new JSONArray();
			}	
			for(int i=0;i<initStockArray.length();i++){
				try {
					JSONObject initStockObj = initStockArray.getJSONObject(i);
					JSONObject newObj = new JSONObject();
					newObj.put("InitStock", BusiUtil.getValue(initStockObj,"InitStock"));
					newObj.put("InitPrice", BusiUtil.getValue(initStockObj,"InitPrice"));
					newObj.put("InitAmt", BusiUtil.getValue(initStockObj,"InitAmt"));
					newObj.put("WarehouseId", BusiUtil.getValue(initStockObj,"WarehouseId"));
					newObj.put("BranchId", BusiUtil.getValue(initStockObj,"BranchId"));
				
					initStockArray2.put(newObj);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}	
		}
	}

	private String getInitPriceForWarehouse(String warehouseId) {
		// Returns the loaded InitPrice for the warehouse, or 0.00 when there is none.
		if(initStockArray != null){
			for(int j=0;j<initStockArray.length();j++){
				try {
					JSONObject initStockObj = initStockArray.getJSONObject(j);
					if(warehouseId.equals(initStockObj.getString("WarehouseId")))
						return initStockObj.getString("InitPrice");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return "0.00";
	}
	
	private int getSnCountForWarehouse(String warehouseId) {
		// Returns the warehouse's SNCount, or 0 when it is not in cachedUnits.
		int snCount=0;
		if(cachedUnits!=null)
		for(int j=0;j<cachedUnits.length();j++){
			try {
				if(warehouseId.equals(cachedUnits.getJSONObject(j).getString("WarehouseId")))
					return cachedUnits.getJSONObject(j).getInt("SNCount");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return snCount;
	}


	private boolean hasWarehouseField(String warehouseId, String key) {
		// True only when the warehouse exists and its entry has the key.
		if(cachedUnits!=null)
		for(int j=0;j<cachedUnits.length();j++){
			try {
				if(warehouseId.equals(cachedUnits.getJSONObject(j).getString("WarehouseId")))
					return cachedUnits.getJSONObject(j).has(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	
	private int getWarehouseIntField(String warehouseId, String key) {
		// Returns the int under the key for the warehouse, or 0 when it is absent.
		int count=0;
		if(cachedUnits!=null)
		for(int j=0;j<cachedUnits.length();j++){
			try {
				if(warehouseId.equals(cachedUnits.getJSONObject(j).getString("WarehouseId")))
					return cachedUnits.getJSONObject(j).getInt(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return count;
	}

	private String calcInitAmount(int count, String price) {
		// Example: 3 items at price 1.5 give 4.5, formatted by StringUtil.doubleToString.
		double amt = count * StringUtil.strToDouble(price);
		return StringUtil.doubleToString(amt);
	}
	
	/** Fills missing prices and bar codes of the units and marks the first one as main unit. */
	private void fillUnitDefaults() {
		// The unit order sets IsMainUnit, ShowSort and a ratio of 1 for the first unit. Missing
		// prices default to 0.00 and a missing barcode to an empty string.
		if(unitJSONArray!=null && unitJSONArray.length()!=0)
         for(int j=0;j<unitJSONArray.length();j++){
 			try {
 				if(!unitJSONArray.getJSONObject(j).has("SalePrice")){
 					unitJSONArray.getJSONObject(j).put("SalePrice", "0.00");
 				}
 				if(!unitJSONArray.getJSONObject(j).has("PFPrice")){
 					unitJSONArray.getJSONObject(j).put("PFPrice", "0.00");
 				}
 				if(!unitJSONArray.getJSONObject(j).has("LowerPrice")){
 					unitJSONArray.getJSONObject(j).put("LowerPrice", "0.00");
 				}
 				if(!unitJSONArray.getJSONObject(j).has("BuyPrice")){
 					unitJSONArray.getJSONObject(j).put("BuyPrice", "0.00");
 				}
 				if(!unitJSONArray.getJSONObject(j).has("BarCode")){
 					unitJSONArray.getJSONObject(j).put("BarCode", "");
 				}
 				if(j == 0) {
	 				unitJSONArray.getJSONObject(j).put("IsMainUnit", 1);
	 				unitJSONArray.getJSONObject(j).put("UnitRatio", 1);
 				} else
	 				unitJSONArray.getJSONObject(j).put("IsMainUnit", 0);
 				
 				// Client rank prices are copied under the PFPrice1 to PFPrice3 keys as well; the
 				// originals remain.
 				if(unitJSONArray.getJSONObject(j).has("ClientPFPrice1")) {
	 				unitJSONArray.getJSONObject(j).put("PFPrice1"
	 						, unitJSONArray.getJSONObject(j).get("ClientPFPrice1"));
 				}
 				if(unitJSONArray.getJSONObject(j).has("ClientPFPrice2")){
	 				unitJSONArray.getJSONObject(j).put("PFPrice2"
	 						, unitJSONArray.getJSONObject(j).get("ClientPFPrice2"));
 				}
 				if(unitJSONArray.getJSONObject(j).has("ClientPFPrice3")) {
	 				unitJSONArray.getJSONObject(j).put("PFPrice3"
	 						, unitJSONArray.getJSONObject(j).get("ClientPFPrice3"));
 				}
 				unitJSONArray.getJSONObject(j).put("ShowSort", j);
 				
 				// UnitValue mirrors UnitId whenever a unit id is present.
 				if(unitJSONArray.getJSONObject(j).has(UnitListAdapter.PARAM_UnitId)){
 					unitJSONArray.getJSONObject(j).put(UnitListAdapter.PARAM_UnitValue, 
 							unitJSONArray.getJSONObject(j).getString(UnitListAdapter.PARAM_UnitId));
 				}
         }catch (JSONException e) {
         		e.printStackTrace();
 			}
		}
	}
	private boolean isFirstClickProperty;//属性状态提示

	private void initViewState(){
		// Clears every product field and then re-inflates the layout. initData re-reads the
		// launching intent, so callers set mode, title and buttons afterwards.
		productId = "";
		hasPendingIo = false;
		hasStartWarehouseSelectActivity = false;
        hasEditedInitStock = false;
        isInitStockChanged = false;
        productBitmap = null;
        classId = "";
        isMultiUnit = false;
        isPropertyOpen = false;

        mainUnitId = "";
        vice1UnitId = "";
        vice2UnitId = "";
        vice3UnitId = "";

        mainUnitName = "";
        viceUnitName1 = "";
        viceUnitName2 = "";
        viceUnitName3 = "";

		vice1Ratio = 0.0;
		vice2Ratio = 0.0;
		vice3Ratio = 0.0;

		addCount = 1;
        warehouseArray = null;
        imagePath = "";

        unitJSONArray = null;
        snJSONArray = null;
        cachedUnits = null;
        initStockArray2 = null;
        warehouseStockWarnArray = null;
        initStockArray = null;
        snManageState = 0;        
    	// setContentView replaces the whole view tree, so getAllViews must rebind every field
    	// before initData uses them.
    	setContentView(R.layout.merchandise_save);
    	getAllViews();
        initData();
	}

	@Override
    public void onDestroy()
	{
		// Clears shared caches, including the static unit array, before the activity is torn down.
		unitJSONArray = null;
		snJSONArray = null;
		warehouseArray = null;
		super.onDestroy();
	}
	
	@Override
	public void imageLoaded(ImageView imageView, Drawable imageDrawable,
			String imageUrl) 
	{
		// A freshly uploaded image is written to the cache only once; the flag is cleared before
		// caching.
		if(imageDrawable!=null)
		{
			if(isPhotoUploaded)
			{
				isPhotoUploaded = false;
        		productBitmap = AndroidUtil.drawableToBitamp(imageDrawable);
        		saveProductPhotoToCache(imagePath);
        	}
			
			// Kept so that enableEditing leaves the loaded image in place.
			defaultDrawable = imageDrawable;
			imageView.setImageDrawable(imageDrawable);
		}else{
			// A failed load in view mode shows the no-photo image.
			if(subclassType.equals("ViewMerchandiseDetail"))
			{
				uploadImage.setImageResource(R.drawable.no_photo);
			}
		}
	}

	private boolean validateMerchandise(String productManageName, String productCode, String retailPrice, String wholePrice, String lowestPrice, String referencePrice, String productBarCode) {
		// Required fields and value types are passed to Validator; the first failure's message is
		// shown in an alert.
		try {
			JSONArray array = new JSONArray();
			array.put(new JSONObject().put(Validator.Param_Tip, "商品名称")
					.put(Validator.Param_MustInput, true).put(Validator.Param_Value, productManageName));
			array.put(new JSONObject().put(Validator.Param_Tip, "商品编号")
					.put(Validator.Param_MustInput, true).put(Validator.Param_Value, productCode));
			array.put(new JSONObject().put(Validator.Param_Tip, "单位").put(Validator.Param_MustInput, true)
					.put(Validator.Param_Value, mainUnitName).put(Validator.Param_FieldType, 2));
			// Price rows are checked only for a single unit; the multi-unit prices are edited on
			// their own screen.
			if(!isMultiUnit) {
				array.put(new JSONObject().put(Validator.Param_Tip, "零售价")
						.put(Validator.Param_MustInput, false).put(Validator.Param_Value, retailPrice).put(Validator.Param_Type, 4));
				array.put(new JSONObject().put(Validator.Param_Tip, "批发价")
						.put(Validator.Param_MustInput, false).put(Validator.Param_Value, wholePrice).put(Validator.Param_Type, 4));
				array.put(new JSONObject().put(Validator.Param_Tip, "最低销售价")
						.put(Validator.Param_MustInput, false).put(Validator.Param_Value, lowestPrice).put(Validator.Param_Type, 4));
				array.put(new JSONObject().put(Validator.Param_Tip, "参考进货价")
						.put(Validator.Param_MustInput, false).put(Validator.Param_Value, referencePrice).put(Validator.Param_Type, 4));
			}
			JSONObject checkObj = Validator.validatorData(array);
			if(!checkObj.getBoolean(Validator.Param_CanExecute))
			{
				alert(checkObj.getString(Validator.Param_ErrorMsg));
				return false;
			}
			// The barcode format is checked only for a single unit with a non-empty barcode.
			if (!isMultiUnit && StringUtil.isStringNotEmpty(productBarCode) && !StringUtil.isBarcodeFormat(productBarCode)) {
				alert(getResources().getString(R.string.barcode_format_error));
				return false;
			}
	 		///序列号管理状态下，如果期初库存的数量和序列号不一致
            if(isOpenSn && snManageState == 1)
            {
                // isInitStockConsistent may overwrite InitStock in initStockArray2 while it
                // checks.
                if(!isInitStockConsistent())
                {
                	if(!isEditing)
                		AndroidUtil.showToastMessage(this, getResources().getString(R.string.stock_sn_count_diff), Toast.LENGTH_LONG);
                	else
                		AndroidUtil.showToastMessage(this, getResources().getString(R.string.add_sn_tip), Toast.LENGTH_LONG);
                    return false;
                }
            }
			// A product cannot be saved as stopped while it has pending stock movements.
			if (addCount == 0 && hasPendingIo) {
				AndroidUtil.showToastMessage(this, getResources().getString(R.string.stop_product_tip), Toast.LENGTH_LONG);
				return false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return true;
	}

	@Override
    public void onClick(View v) 
	{
 	   	Intent intent;
		switch (v.getId()) {
		case R.id.manage_price:
    	   	// In add mode the price screen needs a unit first.
    	   	if(isAdd&&(unitJSONArray.length()<=0)&&StringUtil.isStringEmpty(mainUnitName))
			{
				AndroidUtil.showToastMessage(this, "请先选择单位", Toast.LENGTH_SHORT);
				break;
			}
    	  	openPriceSetting();
			break;
		case R.id.manage_bar_code:///管理条码
			openBarCodeSave();
			break;
        case R.id.multi_property_state_img:///设置多属性
        {
            SharedPreferences prefs_shop = getSharedPreferences(
                    APPConstants.SharedPreferences_URL, 0);
            // The tip appears only while the stored flag is true; afterwards false is stored, so
            // it is shown once.
            if (prefs_shop.contains("IsFirstClickProperty" + productPrefKey + UserLoginInfo.getInstances().getUserId())) {
                isFirstClickProperty = prefs_shop.getBoolean("IsFirstClickProperty" + productPrefKey + UserLoginInfo.getInstances().getUserId(), false);
            }
            if(isFirstClickProperty)
            {
                alert(getResources().getString(R.string.cloth_product_tip));
            }
            isFirstClickProperty = false;
            prefs_shop.edit().putBoolean("IsFirstClickProperty" + productPrefKey + UserLoginInfo.getInstances().getUserId(), isFirstClickProperty)
                    .commit();
            SharedPreferences prefs = getSharedPreferences(
                    APPConstants.SharedPreferences_URL, 0);
            SharedPreferences.Editor ed = prefs.edit();
            // Turning properties off hides the section and stores false; turning them on needs
            // server-defined properties and stores true.
            if (isPropertyOpen) {
                isPropertyOpen = false;
                multiPropertyStateImage.setImageResource(R.drawable.unable);
                multiPropertyLayout.setVisibility(View.GONE);
                ed.putBoolean(PARAM_IsOpenProperty + productPrefKey, isPropertyOpen);
                ed.commit();
            } else {
				if (propertyNameArray == null || propertyNameArray.length() == 0) {
					AndroidUtil.showToastMessage(this, "请先在网页端设置属性", Toast.LENGTH_LONG);
				} else {
					multiPropertyStateImage.setImageResource(R.drawable.able);
					isPropertyOpen = true;
					ed.putBoolean(
							PARAM_IsOpenProperty + productPrefKey,
							isPropertyOpen);
					ed.commit();
				}
            }
            break;
        }
		case R.id.upload_image:
			// View mode opens the image; other modes open the photo panel.
			if ("ViewMerchandiseDetail".equals(subclassType)) {
				showProductImage(imagePath);
			} else {
				showContextPad();
			}
    	   break;
        case R.id.product_class:
        	   intent = new Intent();
        	   intent.putExtra("ClassId", classId);
        	   intent.putExtra("ClassName", className);
        	   intent.putExtra("ActionType", 2);
        	   intent.putExtra("ClassType", WiseActions.AddMerchandise_Action);
        	   intent.setAction(WiseActions.ProductClassList_Action);
        	   startActivityForResult(intent,SELECT_CLASS);
        	   break;
		case R.id.bar_code_btn:
			intent = new Intent(WiseActions.Scan_Action);
			intent.putExtra("addProduct", true);
			intent.putExtra("ScanHint", "请扫描商品 条形码");
			startActivityForResult(intent, SCAN_BAR_CODE);
			break;
        case R.id.unit:
        	   intent = new Intent();
        	   intent.putExtra("IsMultiUnit", isMultiUnit);
        	   intent.putExtra("MainUnitId", mainUnitId);
        	   intent.putExtra("MainUnitName", mainUnitName);
        	   intent.putExtra("SNManage", snManageState);
        	   if(isMultiUnit){
            	   intent.putExtra("ViceUnit1Id", vice1UnitId);
            	   intent.putExtra("ViceUnit2Id", vice2UnitId);
            	   intent.putExtra("ViceUnit3Id", vice3UnitId);
            	   
            	   intent.putExtra("ViceUnitName1", viceUnitName1);
            	   intent.putExtra("ViceUnitName2", viceUnitName2);
            	   intent.putExtra("ViceUnitName3", viceUnitName3);
            	   
            	   intent.putExtra("Time1", vice1Ratio);
            	   intent.putExtra("Time2", vice2Ratio);
            	   intent.putExtra("Time3", vice3Ratio);
            	   ///编辑列表中 单位的情况下显示单位详情
            	   if(subclassType.equals("ViewMerchandiseDetail"))
            	   {
            		   intent.putExtra("IsShowDetail",true);
            	   }
        	   }
        	   intent.putExtra("ClassType", WiseActions.AddMerchandise_Action);
        	   if(isInitStockChanged)
        		   intent.putExtra("isReferenced", true);
        	   intent.setAction(WiseActions.UnitSelectActivity_Action);
        	   // The barcode is captured so that the add-mode return can restore it on the new
        	   // main unit.
        	   barCode = barCodeText.getText().toString();
        	   startActivityForResult(intent,SELECT_UNIT);
        	   break;
           
        case R.id.sv_specification:               
                intent = new Intent(this, OrderProductSpecificationActivity.class);
                // The specification screen opens read-only (LaunchType 2) in view mode and
                // editable (1) otherwise.
                intent.putExtra("LaunchType", (pageMode == 3?2:1));
                intent.putExtra("SpecificationEntity", specificationEntity);
                startActivityForResult(intent, SPECIFICATION_REQUEST_CODE);
            break;
        case R.id.sn_manage:
        	//如果是编辑商品页面,盘点中的商品不能编辑序列号
			if(subclassType.equals("EditMerchandise") && state == 3)
			{
				// During stock-taking (state 3) the serial numbers of an edited product cannot
				// change.
				AndroidUtil.showToastMessage(this,getResources().getString(R.string.init_message_edit),Toast.LENGTH_LONG);
				break;
			}
        	// View mode opens the serial-number detail list without a result.
        	if(subclassType.equals("ViewMerchandiseDetail"))///商品详情下，直接查看
        	{
        		intent = new Intent();
        		intent.setAction(WiseActions.ProductSnDetailList_Action); 
        		intent.putExtra("ProductId", productId);  	   
                startActivity(intent);
                break;	
        	}else{
        		///启用序列号后，期初不能管理的情况
	   			 if(isSnEnabled && isInitStockChanged && subclassType.equals("EditMerchandise"))
	           	 {
	   				// An already-enabled product referenced by bills cannot manage its initial
	   				// serial numbers.
	   				alert(getResources().getString(R.string.eidt_sn_tip_used));
	           	 }else{
	           		// Opens warehouse selection with the current serial-number and stock data; the
	           		// result comes back under request 15.
	           		intent = new Intent();
	           		intent.setAction(WiseActions.WarehouseSelectList_Action); 
	           		intent.putExtra("ProductId", productId);
                    intent.putExtra("IsEditSN", true);
                    intent.putExtra("IsReferenced", isInitStockChanged);
                    if(cachedUnits!=null&&cachedUnits.length()>0)
         			{
    					intent.putExtra("SNWarehouseList", cachedUnits.toString());
         			}
                    intent.putExtra("UnitName",mainUnitName);
                    intent.putExtra("ClassType",subclassType);
                    intent.putExtra("IsSNMerchandise", isSnEnabled);
                    if(initStockArray2!=null&&initStockArray2.length()>0)
                    {
                    	intent.putExtra("WarehouseInitStockArray", initStockArray2.toString());
                    }
                    if(initStockArray!=null&&initStockArray.length()>0)
                    {
                    	intent.putExtra("InitCount",initStockArray.toString());
                    }
                    startActivityForResult(intent, 15);
	           	 }
        	}
           	 
    	   break;
        case R.id.init_value://期初库存
			// Outside view mode a unit must be chosen first.
			if(pageMode != 3 && StringUtil.isStringEmpty(mainUnitName))//单位为空
			{
				AndroidUtil.showToast(getResources().getString(R.string.select_unit_tip));
				break;
			}
	   		//如果是编辑商品页面,盘点中的商品不能编辑期初
			if(subclassType.equals("EditMerchandise") && state == 3)
			{
				AndroidUtil.showToastMessage(this,getResources().getString(R.string.init_message_edit),Toast.LENGTH_LONG);
				break;
			}
				intent = new Intent();
 		   		intent.setAction(WiseActions.InputInitialValue_Action); 
 		   		intent.putExtra("classType", subclassType);
 		   		intent.putExtra("unitName", mainUnitName);
 		   		intent.putExtra("IsDecimal", configIndex);
                intent.putExtra("ClassType", subclassType);
                intent.putExtra("snManageSelect",snManageState);
                if(!subclassType.equals("ViewMerchandiseDetail"))
                {
                	 try {
						// A copied product whose rows have no warehouse names sends the source
						// product id, so the screen can load that product's stock; otherwise the
						// current data is sent.
						if(snManageState == 0 && initStockArray2!=null&&initStockArray2.length()!=0&&!initStockArray2.getJSONObject(0).has("WarehouseName")&&StringUtil.isStringNotEmpty(copiedProductId))
	                	 {             		
	                   		 intent.putExtra("ProductId", copiedProductId);
	                	 }else{
	                		 if(cachedUnits!=null&&cachedUnits.length()>0)
	                  		 {
	     					    intent.putExtra("SNWarehouseList", cachedUnits.toString());
	                  		 }
	                		 if(initStockArray2!=null&&initStockArray2.length()>0)
		                  		 {
		     					    intent.putExtra("WarehouseInitStockArray", initStockArray2.toString());
		                  		 }
		                    intent.putExtra("ProductId", productId);
	                	 }
					} catch (JSONException e) {
						e.printStackTrace();
					}
                	
                }else{
                	if(!subclassType.equals("ViewMerchandiseDetail"))
                	{
                		if(initStockArray2!=null&&initStockArray2.length()>0)
                  		 {
                			 intent.putExtra("WarehouseInitStockArray", initStockArray2.toString());
                  		 }
                	}
                	// View mode passes only the product id.
                	intent.putExtra("ProductId", productId);
                }
                intent.putExtra("IsGuide", false);
                startActivityForResult(intent, INTENT_TO_INPUT_INIT_VALUE);
	            break;
        case R.id.stock_warn://库存预警
			if(pageMode != 3 && StringUtil.isStringEmpty(mainUnitName))//单位为空
			{
				AndroidUtil.showToast(getResources().getString(R.string.select_unit_tip));
				break;
			}
 		   		intent = new Intent();
		   		intent.setAction(WiseActions.StockWarnValue_Action);
		   		intent.putExtra("classType", subclassType);
		   		intent.putExtra("unitName", mainUnitName);
		   		intent.putExtra("IsDecimal", configIndex);
                intent.putExtra("ClassType", subclassType);
                intent.putExtra("IsGuide", false);
                intent.putExtra("IsAllStockWarnSame",isAllStockWarnSame);
				intent.putExtra("ProductId", productId);
				// Existing warning rows are passed only outside view mode.
				if(warehouseStockWarnArray != null && pageMode != 3 && warehouseStockWarnArray.length()!=0){
					intent.putExtra("WarehouseStockWarnArray",warehouseStockWarnArray.toString());
				}
                startActivityForResult(intent, STOCKWARN_REQUEST_CODE);
	            break;
        case R.id.stop_state_img:
			if(!BusiUtil.getPermByMenuId(menuId, BusiUtil.PERM_STOP)){
				AndroidUtil.showToastMessage(baseContext, getResources()
						.getString(R.string.no_perm), Toast.LENGTH_LONG);
				break;
			}
        	// Re-enabling a product is always allowed here; stopping an edited product needs
        	// online mode.
        	if(addCount == 0)
        	{
        		addCount = 1;
        		stopStateImage.setImageResource(R.drawable.able);
        	}else{
        		//如果是编辑商品页面
				if(subclassType.equals("EditMerchandise") && !BusiUtil.isOnlinePattern())
				{
					AndroidUtil.showToastMessage(this,getResources().getString(R.string.notOnline_pattern),Toast.LENGTH_LONG);
					break;
				}
        		addCount = 0;
        		stopStateImage.setImageResource(R.drawable.unable);
        	}
        	break;
        case R.id.delete_merchandise:
        	// Deletion needs online mode and a confirmation; the reply is handled under
        	// ACT_RemoveMerchandise.
        	if(!BusiUtil.isOnlinePattern())
        	{
        		showToastMessage(getResources().getString(R.string.notOnline_pattern));
        		break;
        	}
        	confirm(getResources().getString(R.string.delete_product_tip),
        			(dialog, which) -> confirmRemoveMerchandise(dialog, which));
        	break;
        case R.id.serial_no_stop_state_img:
			if (subclassType.equals("EditMerchandise") && !BusiUtil.isOnlinePattern()) {
				AndroidUtil.showToastMessage(this, getResources().getString(R.string.notOnline_pattern), Toast.LENGTH_LONG);
				break;
			}
        	LinearLayout snManageLayout = (LinearLayout)findViewById(R.id.sn_manage_ll);
        	MenuView snManageMenuView = (MenuView)findViewById(R.id.sn_manage);

        	// Enabling serial numbers checks in order: single unit, non-decimal unit, no pending
        	// stock movements, whole-number stock.
        	if(snManageState==0){///启用
				if (isMultiUnit) {// `多单位`商品中不能启用序列号管理
					alert(getResources().getString(R.string.open_sn_tip_mul));
					break;
				}
        		if (configIndex == 1) {
				 	AndroidUtil.showToastMessage(this, getResources().getString(R.string.open_sn_tip_decimal), Toast.LENGTH_LONG);
					break;
				}
        		if(hasPendingIo)///标记商品是否有出入库操作
        		{
        			AndroidUtil.showToastMessage(this, getResources().getString(R.string.open_sn_tip_wait_io), Toast.LENGTH_LONG);
        			break;
        		}
        		if(!isStockCountsIntegral())///如果有期初库存存在小数
        		{
        			AndroidUtil.showToastMessage(this, getResources().getString(R.string.open_sn_tip_stock_decimal), Toast.LENGTH_LONG);
					break;
        		}
        		// In edit mode, enabling continues through the package-member query, then
        		// loadProductSn, then the serial-number list reply in handle().
        		if(subclassType.equals("EditMerchandise"))///编辑商品页面上
				{
					/*启用序列号管理，需要判断该商品是否属于组合商品
					 * 如果是组合商品，商品不能启用序列号管理
					 * */
					try {
						saleAndStorageBusiness.ifProductAsProductPackageMember(productId);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else if(checkSaveCondition(null)){
	        		// A new product enables at once and opens warehouse selection.
	        		snManageState = 1;
					snManageLayout.setVisibility(View.VISIBLE);
					snManageMenuView.setVisibility(View.VISIBLE);
	        		serialNoStopStateImage.setImageResource(R.drawable.able);
					((ImageView)findViewById(R.id.sn_icon)).setVisibility(View.VISIBLE);
					snManageMenuView.setLabel("序列号管理");
					initValueView.setLabelWithoutClearHint("期初库存");
	        		findViewById(R.id.sn_manage).performClick();
				}
	        	// Without initial-stock permission the serial-number row stays hidden.
	        	if(!BusiUtil.getPermByMenuId(menuId, BusiUtil.PERM_INIT_STOCK))
	        	{
				   snManageLayout.setVisibility(View.GONE);
	        	}

			}else{///禁用序列号
        		// Disabling: an enabled product referenced by bills is refused.
        		if(isSnEnabled && isInitStockChanged)
        		{
        			alert(getResources().getString(R.string.close_sn_tip_used));
                } else {
                	try {
						// An existing product asks for its serial-number list, and handle()
						// decides; otherwise management is turned off locally and the
						// serial-number rows are cleared.
						if (subclassType.equals("EditMerchandise") && StringUtil.isStringNotEmpty(productId)) {
							saleAndStorageBusiness.querySnList(productId,"","","","","",-2,-10);
						} else {
							snManageMenuView.setLabel("序列号管理");
							initValueView.setLabelWithoutClearHint("期初库存");
							snManageState = 0;
							snManageLayout.setVisibility(View.GONE);
							serialNoStopStateImage.setImageResource(R.drawable.unable);
							((ImageView) findViewById(R.id.sn_icon)).setVisibility(View.GONE);
							snJSONArray = null;
						}
					} catch (JSONException e) {				
						e.printStackTrace();
					}
                }
        		
        	}
            break;
        default:
        	break;
		}
	}



	/**
	 * Sends the delete with the account state and product id.
	 */
	final void confirmRemoveMerchandise(DialogInterface dialog,
			int which) {
		try {
			saleAndStorageBusiness.removeMerchandise(state+"",productId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	private DropDownView priceDropDown;
	private DropDownView stockAlarmDropDown;


	/**
	 * Opens the stock-taking list so the user can unlock, then closes this screen.
	 */
	final void onGoInventoryCountsClick(DialogInterface _dialog, int _which) {
		Intent intent = new Intent();
		intent.setAction(WiseActions.InventoryCountsList_Action);
		startActivity(intent);
		finish();
	}

	final void onCancelFinishClick(DialogInterface _dialog, int _which) {
		finish();
	}

	/**
	 * Closes BaseActivity.baseAct rather than this screen.
	 */
	static final void onCloseBaseActivityClick(DialogInterface _dialog, int _which) {
		BaseActivity.baseAct.finish();
	}

	@Override
	protected void onResume() {
		// The accelerometer is registered only while the screen is resumed and is unregistered in
		// onStop.
		super.onResume();
		if (sensorManager != null) {
			sensorManager.registerListener(sensorEventListener,
					sensorManager
							.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

		if (sensorManager != null) {
			sensorManager.unregisterListener(sensorEventListener);
		}
	}

	public void sharkAction() {
		/** 跳转到帮助界面 */
		Intent intent = new Intent();
		// Help module by pageMode; any other value opens help without a module id.
		intent.setClass(baseContext, HelpPageActivity.class);

		if (1 == (pageMode)) {
			intent.putExtra("ModuleId", HelpCenterModuleIdConstant.Product_Add);
		} else if (2 == (pageMode)) {
			intent
					.putExtra("ModuleId",
							HelpCenterModuleIdConstant.Product_Edit);
		} else if (3 == (pageMode)) {
			intent.putExtra("ModuleId",
					HelpCenterModuleIdConstant.Product_Detail);
		} else if (4 == (pageMode)) {
			intent
					.putExtra("ModuleId",
							HelpCenterModuleIdConstant.Product_Copy);
		}
		startActivity(intent);
	}

	/***
	 * 主动显示键盘，并对焦到输入框
	 *
	 */
	private void focusAndShowKeyboard(FormEditText formEditText) {
		// Focuses the field, moves the cursor to the end, and asks for the keyboard.
		formEditText.requestFocus();
		Selection.setSelection(formEditText.getTxtValue()
				.getText(), formEditText.getTxtValue().length());
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(formEditText, InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 * 刷新价格反显
	 *
	 */
	private void refreshPriceRangeText() {
		// View mode without any price shows an empty, disabled row; otherwise the main unit's
		// price range is shown.
		if (pageMode == 3 && !hasUnitPrice()) {
			String sPriceRange = "";
			String priceText = StringUtil.replaceNullStr(sPriceRange);
			managePriceView.setText(priceText);
			managePriceView.setDisable(false);
			managePriceView.setClickable(false);
		} else {
			// 价格输入框放开，用于显示已完成
			managePriceView.setDisable(true);
			managePriceView.setClickable(true);
			// Example: sale 12, wholesale 10, lowest 8 shows 8~12 followed by a slash and the unit
			// name, each number formatted with MoneyDecimalDigits.
			if (unitJSONArray != null && unitJSONArray.length() > 0) {
				try {
					JSONObject json = unitJSONArray.getJSONObject(0);
					List<String> values = new LinkedList<String>();
					values.add(BusiUtil.getValue(json, "SalePrice"));
					values.add(BusiUtil.getValue(json, "PFPrice"));
					values.add(BusiUtil.getValue(json, "LowerPrice"));
					if (BusiUtil.getProductType() == 0
							&& UserLoginInfo.getInstances().isOpenClientRankPrice()) {
						String CPFPrice1 = StringUtil.getValueFromJSON(json, "ClientPFPrice1");
						String CPFPrice2 = StringUtil.getValueFromJSON(json, "ClientPFPrice2");
						String CPFPrice3 = StringUtil.getValueFromJSON(json, "ClientPFPrice3");
						values.add(CPFPrice1);
						values.add(CPFPrice2);
						values.add(CPFPrice3);
					}
					double minPrice = StringUtil.getMinData(values);
					double maxPrice = StringUtil.getMaxData(values);

					String sPriceRange = "";
					if (minPrice == 0.0
							&& maxPrice == 0.0) {
						// All-zero main prices still show the filled-in marker when another unit
						// has a price, outside view mode.
						if (pageMode != 3 && hasUnitPrice()) {
							sPriceRange = "已填写";
						}
					} else {
						// Without price permission only the filled-in marker is shown, never the
						// amounts.
						if(!BusiUtil.checkIsHasPricePerm()) {
							sPriceRange = "已填写";
						}else {
							String unitName = json.getString("UnitName");
							if (minPrice == maxPrice) {
								sPriceRange = StringUtil.parseMoneyEdit("" + minPrice,
										BaseActivity.MoneyDecimalDigits)
										+ "/" + unitName;
							} else {
								sPriceRange = StringUtil.parseMoneyEdit("" + minPrice,
										BaseActivity.MoneyDecimalDigits)
										+ "~"
										+ StringUtil.parseMoneyEdit("" + maxPrice,
										BaseActivity.MoneyDecimalDigits)
										+ "/" + unitName;
							}
						}
					}
					managePriceView.setText(sPriceRange);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 商品有没有填写过单价
	 *
	 */

	private boolean hasUnitPrice() {
		// True when any unit has a price that StringUtil.checkIsAllDataZero does not treat as
		// zero; rank prices count only for product type 0 with rank pricing.
		boolean hasUnitPrice = false;
		if (unitJSONArray != null) {
			int len = unitJSONArray.length();
			for (int i = 0; i < len; i++) {
				try {
					JSONObject json = unitJSONArray.getJSONObject(i);
					List<String> values = new LinkedList<String>();
					values.add(StringUtil.getValueFromJSON(json, "SalePrice"));
					values.add(StringUtil.getValueFromJSON(json, "PFPrice"));
					values.add(StringUtil.getValueFromJSON(json, "LowerPrice"));
					values.add(StringUtil.getValueFromJSON(json, "BuyPrice"));
					String pfPrice1 = "";
					String pfPrice2 = "";
					String pfPrice3 = "";
					if (BusiUtil.getProductType() == 0
							&& UserLoginInfo.getInstances().isOpenClientRankPrice()) {
						pfPrice1 = StringUtil.getValueFromJSON(json, "ClientPFPrice1");
						pfPrice2 = StringUtil.getValueFromJSON(json, "ClientPFPrice2");
						pfPrice3 = StringUtil.getValueFromJSON(json, "ClientPFPrice3");
					}
					values.add(pfPrice1);
					values.add(pfPrice2);
					values.add(pfPrice3);
					if (!StringUtil.checkIsAllDataZero(values)) {
						hasUnitPrice = true;
						break;
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return hasUnitPrice;
	}

	/**
	 * 商品条码反显
	 *
	 */
	private void refreshBarCodeText() {
		// Joins the barcodes of every unit with StringUtil.joinStr; a unit without BarCode adds an
		// empty value.
		String showBarCode = "";
		if (unitJSONArray != null && unitJSONArray.length() > 0) {
			int length = unitJSONArray.length();
			for (int i = 0; i < length; i++) {
				try {
					JSONObject unitItem = unitJSONArray.getJSONObject(i);
					String barCode = "";
					if (unitItem.has("BarCode"))
						barCode = unitItem.getString("BarCode");
					showBarCode = StringUtil.joinStr(showBarCode, barCode);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		if (pageMode != 3) {
			manageBarCodeView.setDisable(true);
			manageBarCodeView.setClickable(true);
			manageBarCodeView.setText(showBarCode);
		} else {
			// View mode with no barcodes disables the row.
			if (StringUtil.isStringEmpty(showBarCode)) {
				showBarCode = StringUtil.replaceNullStr(showBarCode);
				manageBarCodeView.setDisable(false);
				manageBarCodeView.setClickable(false);
			}
			manageBarCodeView.setText(showBarCode);
		}
	}
	
	private void refreshInitStockText() {
		String initStockTxt = "";
		// Prefers the edited rows and falls back to the loaded ones. Example: rows of 2 and 3.5
		// give 5.5, formatted with the count decimal digits.
		JSONArray tmpJsonArray = (initStockArray2 != null && initStockArray2.length() > 0) ? initStockArray2
				: initStockArray;
		double initStockCounts = 0.0;
		boolean hasInitCost = false;
		if (tmpJsonArray != null && tmpJsonArray.length() != 0) {
			for (int i = 0; i < tmpJsonArray.length(); i++) {
				try {
					JSONObject json = tmpJsonArray.getJSONObject(i);
					StringUtil.getValueFromJSON(json, "IsStop");
					String initStock = StringUtil.getValueFromJSON(json,
							"InitStock");
					double dInitStock = StringUtil.strToDouble(initStock);
					initStockCounts = DoubleUtil.add(initStockCounts,
							dInitStock);
					double initPrice = StringUtil.strToDouble(StringUtil
							.getValueFromJSON(json, "InitPrice"));
					double initAmount = StringUtil.strToDouble(StringUtil
							.getValueFromJSON(json, "InitAmt"));
					// A row with any stock, price or amount counts as an entered initial cost.
					if (dInitStock != 0.0 || initPrice != 0.0
							|| initAmount != 0.0)
						// 有填价格或者初始库存是数量或者金额
						hasInitCost = true;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		if (initStockCounts != 0.0) {
			initStockTxt = StringUtil.formatCount("" + initStockCounts,
					UserLoginInfo.getInstances().getCountDecimalDigits());
		} else {
			if (pageMode != 3) {
				initValueView.setDisable(true);
				initValueView.setClickable(true);
				initStockTxt = "";
			} else {
				if (!hasInitCost) {
					initStockTxt = StringUtil.replaceNullStr("");
					initValueView.setDisable(false);
					initValueView.setClickable(false);
				} else {
					initStockTxt = "";
				}
			}
		}
		initValueView.setText(initStockTxt);
		// The serial-number row shows the filled-in marker whenever an initial stock total is
		// shown.
		if(!StringUtil.isStringEmpty(initStockTxt) 
			&& !initStockTxt.equals("无")){
			((MenuView)findViewById(R.id.sn_manage)).setText("已填写");
		}else{
			((MenuView)findViewById(R.id.sn_manage)).setText("无");
		}
		
		initValueView.setHint("启用软件前已有库存");
	}

	private void refreshStockAlarmText() {
		String stockAlarmText = "";
		// In view mode uniformity is recomputed from the rows.
		int stockType = 0; // 0为无 1为有统一的预警值 2为各仓库预警值不一致但有填写
		if (warehouseStockWarnArray != null
				&& warehouseStockWarnArray.length() > 0) {

			if (pageMode == 3) {
				isAllStockWarnSame = isStockRangeUniform();
			}

			if (isAllStockWarnSame) {
				try {
					JSONObject stockRangeJson = warehouseStockWarnArray
							.getJSONObject(0);
					double lowStock = 0.0;
					double highStock = 0.0;
					String lowStockText;
					if (StringUtil.isStringNotEmpty(StringUtil.getValueFromJSON(
							stockRangeJson, "LowerStock"))) {
						lowStockText = StringUtil.formatCount(StringUtil
								.getValueFromJSON(stockRangeJson, "LowerStock"),
								UserLoginInfo.getInstances()
										.getCountDecimalDigits());
						lowStock = StringUtil.strToDouble(lowStockText);
					} else {
						lowStockText = StringUtil.replaceNullStr("");
					}

					String highStockText;
					if (StringUtil.isStringNotEmpty(StringUtil.getValueFromJSON(
							stockRangeJson, "HighStock"))) {
						highStockText = StringUtil.formatCount(
								StringUtil.getValueFromJSON(stockRangeJson,
										"HighStock"), UserLoginInfo
										.getInstances().getCountDecimalDigits());
						highStock = StringUtil.strToDouble(highStockText);
					} else {
						highStockText = StringUtil.replaceNullStr("");
					}

					// Example: LowerStock 5 and HighStock 100 show 5~100; zero for both shows
					// nothing.
					if (lowStock != 0.0 || highStock != 0.0) {
						stockAlarmText = lowStockText + "~" + highStockText;
						stockType = 1;
					} else {
						stockAlarmText = "";
						stockType = 0;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					stockAlarmText = "";
				}
			} else {
				stockAlarmText = "";
				if (hasStockAlarmValue())
					stockType = 2;
			}
		}

		// View mode disables the row when no alarm is set; other modes show the filled-in marker
		// for differing ranges.
		if (pageMode == 3) {
			stockWarnView.setHint("");
			if (stockType == 0) {
				stockAlarmText = StringUtil.replaceNullStr("");
				stockWarnView.setDisable(false);
				stockWarnView.setClickable(false);
			} else {
				stockWarnView.setDisable(true);
				stockWarnView.setClickable(true);

				if (stockType == 2)
					stockAlarmText = "";
			}
		} else {
			stockWarnView.setHint("库存不足/积压时提醒");
			stockWarnView.setDisable(true);
			stockWarnView.setClickable(true);

			if (stockType == 0)
				stockAlarmText = "";
			else if (stockType == 2) {
				stockAlarmText = "已填写";
			}
		}

		stockWarnView.setText(stockAlarmText);
	}

	/**
	 * 各仓库的库存预警上下限是否一致
	 */
	private boolean isStockRangeUniform() {
		// Compares every row with the first. Example: 5~100 and 5~90 gives false; one row or none
		// gives true.
		boolean isUniform = true;
		double lastLowerStock = 0.0;
		double lastHighStock = 0.0;
		if (warehouseStockWarnArray != null
				&& warehouseStockWarnArray.length() > 0) {

			int length = warehouseStockWarnArray.length();

			for (int i = 0; i < length; i++) {
				try {
					JSONObject json = warehouseStockWarnArray.getJSONObject(i);
					String lowerStock = StringUtil.getValueFromJSON(json,
							"LowerStock");
					String highStock = StringUtil.getValueFromJSON(json,
							"HighStock");
					double lowStock = StringUtil.strToDouble(lowerStock);
					double highStockDouble = StringUtil
							.strToDouble(highStock);
					if (i == 0) {
						lastLowerStock = lowStock;
						lastHighStock = highStockDouble;
						continue;
					}

					if (lastLowerStock != lowStock) {
						isUniform = false;
						break;
					}

					if (lastHighStock != highStockDouble) {
						isUniform = false;
						break;
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return isUniform;
	}

	private boolean hasStockAlarmValue() {
		// True when any row has a non-zero lower or upper bound.
		boolean hasStkAlarmValue = false;
		if (warehouseStockWarnArray != null
				&& warehouseStockWarnArray.length() > 0) {

			int length = warehouseStockWarnArray.length();

			for (int i = 0; i < length; i++) {
				try {
					JSONObject json = warehouseStockWarnArray.getJSONObject(i);
					String lowerStock = StringUtil.getValueFromJSON(json,
							"LowerStock");
					String highStock = StringUtil.getValueFromJSON(json,
							"HighStock");
					double lowStock = StringUtil.strToDouble(lowerStock);
					double highStockDouble = StringUtil
							.strToDouble(highStock);
					if (lowStock != 0.0) {
						hasStkAlarmValue = true;
						break;
					}

					if (highStockDouble != 0.0) {
						hasStkAlarmValue = true;
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return hasStkAlarmValue;
	}
	
	/**
	 * 初始库存和数量是否都为整数
	 */
	private boolean isStockCountsIntegral() {
		// Uses the edited rows if present, else the loaded ones. A missing InitStock or
		// ProductCount throws, and the catch then returns true.
		try {
			if(initStockArray2 != null) {
				for (int i = 0; i < initStockArray2.length(); i++) {
					JSONObject jb = initStockArray2.getJSONObject(i);
					if(!isWholeNumber(jb.getDouble("InitStock")) 
							|| !isWholeNumber(jb.getDouble("ProductCount"))) {
						return false;
					}
				}
			} else if(initStockArray != null) {
				for (int i = 0; i < initStockArray.length(); i++) {
					JSONObject jb = initStockArray.getJSONObject(i);
					if(!isWholeNumber(jb.getDouble("InitStock")) 
							|| !isWholeNumber(jb.getDouble("ProductCount"))) {
						return false;
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return true;
	}
	
	private boolean isWholeNumber(double count) {
		// The exact double value is compared with its int truncation: 3.0 gives true and 2.5
		// false. Values outside int range are clamped by the cast and give false.
		BigDecimal bigdesc=new BigDecimal(count);
		BigDecimal round=new BigDecimal((int)count);
		return bigdesc.equals(round);
	}
	
	void showInventoryLockTip() {
		// Only state 3 prompts. Users with inventory permission may go unlock or leave; others can
		// only close.
		if (3 == state) {
			if(BusiUtil.getInventoryPerm()) {
				confirm(
						getResources().getString(R.string.sob_lock_tip_unlock),
						"去解锁",
						"取消",
						(dialog, which) -> onGoInventoryCountsClick(dialog, which),
						(dialog, which) -> onCancelFinishClick(dialog, which));
			} else {
				alert(getResources().getString(R.string.sob_lock_tip),
						(dialog, which) -> onCloseBaseActivityClick(dialog, which));
			}
		}
	}
}
