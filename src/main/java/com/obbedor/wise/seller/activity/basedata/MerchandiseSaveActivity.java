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

/**
 * Add/edit screen for one merchandise record. It handles its own view clicks and receives images
 * loaded asynchronously through AsyncImageLoader.ImageCallback.
 */
public class MerchandiseSaveActivity extends BaseActivity implements View.OnClickListener, AsyncImageLoader.ImageCallback {
	public static String PARAM_IsOpenProperty = "IsOpenProperty";
	private final String firstClickPropertyKey = "IsFirstClickProperty";
	
	private View mainView;
	private ImageView uploadImage;    /**商品图片*/
	private ImageView serialNoStopStateImage;
	private FormEditText customFormEditText;
	private DropDownView productClassView;
	private DropDownView unitView;
	private DropDownView specificationView;
	private EditText barCodeText;
	private DropDownView manageBarCodeView;
	private DropDownView managePriceView;
	private DropDownView initValueView;
	private DropDownView stockWarnView;
	private ImageView multiPropertyStateImage;
	private DropDownView property1View;
	private DropDownView property2View;
	private DropDownView customProperty1View;
	private DropDownView customProperty2View;
	private DropDownView customProperty3View;
	private LinearLayout deleteMerchandiseLayout;
	private LinearLayout multiPropertyLayout;
	private LinearLayout notMultiUnitPriceLayout;
	private LinearLayout notMultiUnitBarCodeLayout;
	private LinearLayout managePriceLayout;
	private LinearLayout multiUnitBarCodeLayout;
	private ImageView stopStateImage;
	private boolean isStopped = false;
	private ContentPad contentPad = null;
	private boolean isMultiUnit = false;
	private String productNameValue = "";
	private boolean isMultiProperty = false;
	private String barCodeValue = "";
	private JSONArray unitArray = null;
	private Bitmap photoBitmap = null;
	private String imageUrl = "";
	private String imagePath = "";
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
	private int snManageState = 0;
	private String photoFileName = "";
	private Uri photoUri = null;
	private String photoPath = "";
	private TextView productNoView = null;
	private String productNo = "";
	private boolean isViewOnly = false;
	private boolean isCopy = false;
	private boolean hasSerialNo = false;
	private boolean isInitStockEdited = false;
	private boolean isPropertyOpen = false;
	private boolean isStockWarnSet = false;
	private boolean isSpecificationSet = false;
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
    
    private TitleBarView titleBar = null;
	
	private String menuId = "140101";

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
	 * These statics belong to the class, not to one screen. They outlive the activity and are
	 * shared by every instance, so stale values carry over unless they are reset.
	 */
	public static JSONArray propertyNameArray = null;
	public static boolean hasStartWarehouseSelectActivity = false;
	public static boolean hasEditedInitStock = false;     //是否编辑过初始库存
	public static boolean isAdd = false;
	public static JSONArray unitJSONArray = null;         //单位信息缓存


	public static final int PICPASSWORDSTATE = 14;

	public static final String IMAGE_UNSPECIFIED = "image/*";

	public static final int INTENT_TO_SELECT_WAREHOUSE = 15;    //启动跳转到仓库选择界面

	public static final int INTENT_TO_INPUT_INIT_VALUE = 16;    //启动跳转到初始值录入界面
	
	public static final int INTENT_TO_INPUT_BARCODE = 17;    //启动跳转到条码录入界面

	public static final int SPECIFICATION_REQUEST_CODE = 18;

	public static final int STOCKWARN_REQUEST_CODE = 19;

	/**
	 * Index constants for five property slots, 0 to 4.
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
		// Only message code 10 triggers the shake action, and only while no help page is open.
		// Every other code is ignored.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 10:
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
    public static final int PHOTOHRAPH = 8;    // 拍照
    public static final int PHOTOZOOM = 9;    // 缩放
    public static final int PHOTORESOULT = 10;    // 结果
	
	public static final int SELECT_CLASS = 11; // 选择商品分类

	public static final int SELECT_UNIT = 12; // 选择单位

	public static final int SCAN_BAR_CODE = 13;   //二维码/条形码扫描

	/**
	 * Encodes the bitmap as JPEG at quality 70, so any alpha channel is dropped. Base64.DEFAULT
	 * wraps the output with line breaks. A null bitmap throws at compress.
	 */
	public static String getBitmapStrBase64(Bitmap bitmap) {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream);
		return Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// shakeHandler is a field initialised before onCreate runs, so the listener always
		// receives a non-null handler.
		this.sensorEventListener = new JoyinWiseSensorEventListener(shakeHandler);

		setContentView(R.layout.merchandise_save);
		// isAdd is static, so it is reset on every creation rather than kept from an earlier
		// screen.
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
		deleteMerchandiseLayout = (LinearLayout) findViewById(R.id.delete_merchandise);
		// Without delete permission on menu 140101 the delete row is hidden. Its click listener is
		// still attached below, but a GONE view takes no clicks.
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
	
		barCodeText.setOnTouchListener((v, event) -> {
            barCodeText.setCursorVisible(true);
            // Returning false lets the EditText still handle the touch itself, so focus and caret
            // placement keep working.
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

		// Default layout: the managed-price row is shown and the plain single-unit price row is
		// hidden.
		managePriceLayout.setVisibility(View.VISIBLE);
		notMultiUnitPriceLayout.setVisibility(View.GONE);
		
	    // Product type 2 swaps the property and specification rows for the free-text form field.
	    if(BusiUtil.getProductType() == 2){
			findViewById(R.id.all_property_line).setVisibility(View.GONE);
			productFormText.setVisibility(View.VISIBLE);
			specificationView.setVisibility(View.GONE);
		}
	   
	    // The title bar's back button goes through the same save check as onBackClick.
	    titleBar.setBtnLeftOnClickListener(this::onBackClick);
	}
	
	/**
	 * In detail-view mode there is nothing to lose, so the screen closes at once. Otherwise the
	 * user must confirm discarding unsaved input.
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
	 * Static because it needs no activity state. Cancelling only closes the dialog and the screen
	 * stays open.
	 */
	final static void closeDialog(DialogInterface dialog ,int whichButton)
	{
		dialog.dismiss();
	}
	
	/**
	 * Both dialog arguments are ignored. Confirming always closes the screen without saving.
	 */
	final void finishActivity(DialogInterface dialog ,int whichButton)
	{
		finish();
	}
}
