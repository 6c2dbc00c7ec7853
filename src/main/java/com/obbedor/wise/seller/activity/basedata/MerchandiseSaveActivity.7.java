package com.obbedor.wise.seller.activity.basedata;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.activity.BaseListActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.views.DropDownView;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.app.core.views.FormRemarkEditText;
import com.obbedor.app.core.views.MenuView;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import com.obbedor.wise.seller.order.product.entity.OrderProductSpecificationEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for adding, copying and viewing or editing one merchandise record. The same views are
 * switched between read-only and editable states rather than rebuilt.
 */
public class MerchandiseSaveActivity extends BaseActivity implements View.OnClickListener,
		AsyncImageLoader.ImageCallback {
	/**
	 * These three are static, so their values are shared by every instance of this screen. They
	 * persist until reassigned: initCopyMode resets hasEditedInitStock, initAddMode sets isAdd,
	 * and setDetailPage replaces unitJSONArray.
	 */
	public static boolean hasEditedInitStock = false;
	public static boolean isAdd = false;// 默认为修改
	public static JSONArray unitJSONArray = null;
	private View contentView;
	private JSONArray listJSONArray;
	private FormEditText modelEdit;
	private DropDownView propertyDropDown;
	private final String moduleName;
	SaleAndStorageBusiness saleAndStorageBusiness;
	int configIndex;
	String imagePath;// 图片路径
	JSONArray cacheListJSONArray;
	JSONArray initStockArray; // 期初库存json数组
	int actionType;
	Drawable defaultDrawable;
	AsyncImageLoader imageLoader;// 图片下载事件类
	JSONArray initStockArray2;
	JSONArray warehouseStockWarnArray; // 仓库安全库存json数组
	int pendingCount;
	private String menuId;
	private String barCode;
	private TitleBarView titlebar;
	private ImageView productImageView;// 商品图片控件
	private ImageView snManageIcon;
	private DropDownView classDropDown;
	private DropDownView unitDropDown;
	private DropDownView barCodeView;
	private DropDownView minStockDropDown;
	private DropDownView initStockDropDown;
	private DropDownView brandDropDown;
	private ImageView multiPropertyImage;
	private DropDownView firstPropertyView;
	private DropDownView property2DropDown;
	private DropDownView property3DropDown;
	private DropDownView fourthPropertyView;
	private DropDownView fifthPropertyView;
	private LinearLayout bottomButtonLayout;
	private LinearLayout propertyLayout;
	private EditText barCodeEdit;
	private LinearLayout barcodeLayout;
	private ImageView stopStateImage;
	private String classId;
	private String className;
	private boolean isMultiUnit;
	private boolean isPropertyOpen;// 是否启用多属性
	/**
	 * Read from ProductState in setDetailPage. Any value other than 1 is shown as stopped.
	 */
	private int addCount;// 商品状态 1 启用
	private String firstSelectedId;
	private String property2;// 二组值
	private String property3;// 三组值
	private String fourthSelectedId;
	private String fifthSelectedId;
	private String productId;
	private int snManageState;// 序列号状态 0 未启用 1 启用
	private TextView billNoView;
	private String defaultClassCode;
	private boolean autoBillNo;
	private boolean isInitStockChanged; // 期初库存json数组 是否有改动
	private boolean hasPendingIo;
	private boolean isSnEnabled;// 序列号是否启用
	private OrderProductSpecificationEntity specificationEntity;
	Handler handler;
	private FormEditText productNameEdit;
	private FormEditText brandNameEdit;
	private FormEditText salePriceEdit;

	/**
	 * Prepares an empty form for a new product. The right title button saves with actionType 0.
	 */
	private void initAddMode() {
		initViewState();
		queryBillNo();
		BaseActivity.subclassType = "AddMerchandise";
		isAdd = true;
		titlebar.setTitle("新增商品");
		// The timeout dialog appears only when the login is past its deadline and the product type
		// is not 2.
		if (UserLoginInfo.getInstances().getIsDeadLine()
				&& BusiUtil.getProductType()!=2) {
			showTimeoutDialog();
		}
		titlebar.setBtnRightFirst(R.drawable.title_finish_btn,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						actionType = 0;
						saveMerchandise();
					}
				}, "保存");
		titlebar.setBtnRightSecond(false);
		
		setupMoreMenu();
		autoBillNo = false;
	}

	/**
	 * Keeps the fields already on screen but drops everything tied to the source product: id,
	 * pending IO, initial stock, image and serial numbers. This lets the save create a new record.
	 */
	private void initCopyMode() {
		BaseActivity.subclassType = "AddMerchandise";
		// Asks the list screen to reload once, staying on its current page.
		BaseListActivity.isRunReloadOnce = true;
		BaseListActivity.reloadAtCurPage = true;
		bottomButtonLayout.setVisibility(View.GONE);
		productId = "";
		hasPendingIo = false;
		hasEditedInitStock = false;
		isInitStockChanged = false;
		initStockArray = null;
		productImageView.setImageResource(R.drawable.default_upload_photo);
		imagePath = "";
		// Serial-managed products get empty arrays so serial entries can be added to them.
		// Otherwise the arrays are null.
		if(snManageState == 1){
			initStockArray2 = new JSONArray();
			cacheListJSONArray = new JSONArray();
		}else{
			initStockArray2 = null;
			cacheListJSONArray = null;
		}
		snJSONArray = null;
		queryBillNo();
		titlebar.setBtnRightSecond(false);
		titlebar.setTitle("复制新增商品");
		titlebar.setBtnRightFirst(R.drawable.title_finish_btn,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						actionType = 0;
						saveMerchandise();
					}
				}, "保存");
		// The serial block stays visible only when state is 0, the product type is 2, or the
		// product is serial-managed. In every other case it is hidden.
		if(state ==0 || 2== BusiUtil.getProductType()|| snManageState==1){
		}else{
			((LinearLayout)findViewById(R.id.sn_manage_ll)).setVisibility(View.GONE);
		}
		resetCopyState();
		setupMoreMenu();
	}
	
	// 目的 是去掉数组中停用的数据
	private void removeStoppedItems() throws JSONException {
		// Keeps only items whose IsStop is not 1, in their original order. An item without IsStop
		// counts as 0 and is kept. A null list is left null.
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
		// Only the first class in the list is used. A missing or empty list leaves classId and
		// className unchanged. JSON errors are only printed.
		try {
			if (productInfo.has("DefaulstProductClassList")) {
				JSONArray array = productInfo.getJSONArray("DefaulstProductClassList");
				if(array.length()>0){
					classId = array.getJSONObject(0).getString("ClassId");
					className = array.getJSONObject(0).getString("ClassName");
					// The bill number shown is rebuilt from the default class name.
					billNoView.setText(buildClassCode(className));
					classDropDown.setText(className,true);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Fills the screen from a detail response and locks every field for viewing. Keys read with
	 * getString or getInt must be present or a JSONException is thrown. ProductWarningList,
	 * ProductForm, ClassName, ProductRemark and ProductImg are optional.
	 */
	public void setDetailPage(BusinessData busiData) throws JSONException {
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

		addCount = data.getInt("ProductState");
		snManageState = data.getInt("SNManage");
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
		// With no property ids, the specification holds only the product form.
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

		// "无" is shown only when all property ids and the product form are empty. Otherwise the
		// specification text is shown.
		if (!StringUtil.isStringNotEmpty(firstSelectedId)
				&& !StringUtil.isStringNotEmpty(property2)
				&& !StringUtil.isStringNotEmpty(property3)
				&& !StringUtil.isStringNotEmpty(fourthSelectedId)
				&& !StringUtil.isStringNotEmpty(fifthSelectedId)
				&& !StringUtil.isStringNotEmpty(fifthSelectedId)
				&& !StringUtil.isStringNotEmpty(productForm)) {
			propertyDropDown.setText("无", false);
		} else {
			propertyDropDown
					.setText(specificationEntity.toString(), false);
		}
		propertyDropDown.setClickable(false);

		TextView multiPropertyText = (TextView) findViewById(R.id.multi_property_text);
		multiPropertyText.setVisibility(View.VISIBLE);
		multiPropertyImage.setVisibility(View.GONE);
		// Multi-property counts as on if any property id is set, whatever the texts are. Each
		// property view is then shown only when its own text is non-empty.
		if (StringUtil.isStringEmpty(firstSelectedId)
				&& StringUtil.isStringEmpty(property2)
				&& StringUtil.isStringEmpty(property3)
				&& StringUtil.isStringEmpty(fourthSelectedId)
				&& StringUtil.isStringEmpty(fifthSelectedId)) {
			isPropertyOpen = false;
			multiPropertyText.setText("停用");
			multiPropertyImage.setImageResource(R.drawable.unable);
			propertyLayout.setVisibility(View.GONE);
		} else {
			isPropertyOpen = true;
			multiPropertyText.setText("启用");
			multiPropertyImage.setImageResource(R.drawable.able);
			if (StringUtil.isStringNotEmpty(firstProperty)) {
				firstPropertyView.setVisibility(View.VISIBLE);
				firstPropertyView.setText(StringUtil
						.replaceNullStr(firstProperty),false);
				firstPropertyView.setState(false, false);
				firstPropertyView.setClickable(false);
			} else
				firstPropertyView.setVisibility(View.GONE);
			if (StringUtil.isStringNotEmpty(secondProperty)) {
				property2DropDown.setVisibility(View.VISIBLE);
				property2DropDown.setText(StringUtil
						.replaceNullStr(secondProperty),false);
				property2DropDown.setState(false, false);
				property2DropDown.setClickable(false);
			} else
				property2DropDown.setVisibility(View.GONE);
			if (StringUtil.isStringNotEmpty(thirdProperty)) {
				property3DropDown.setVisibility(View.VISIBLE);
				property3DropDown.setText(StringUtil
						.replaceNullStr(thirdProperty),false);
				property3DropDown.setState(false, false);
				property3DropDown.setClickable(false);
			} else
				property3DropDown.setVisibility(View.GONE);
			if (StringUtil.isStringNotEmpty(fourthProperty)) {
				fourthPropertyView.setVisibility(View.VISIBLE);
				fourthPropertyView.setText(StringUtil
						.replaceNullStr(fourthProperty),false);
				fourthPropertyView.setState(false, false);
				fourthPropertyView.setClickable(false);
			} else
				fourthPropertyView.setVisibility(View.GONE);
			if (StringUtil.isStringNotEmpty(fifthProperty)) {
				fifthPropertyView.setText(StringUtil
						.replaceNullStr(fifthProperty),false);
				fifthPropertyView.setState(false, false);
				fifthPropertyView.setClickable(false);
			} else
				fifthPropertyView.setVisibility(View.GONE);
		}

		if (data.has("ProductImg")) {
			imagePath = data.getString("ProductImg");
		}
		// This static array is later read by enableEditing to fill the price fields from the first
		// unit.
		unitJSONArray = data.getJSONArray("UnitList");
		initStockArray = data.getJSONArray("InitStock");// 初始化期初库存
		Log.d("listJSONArray", "从库里获取的"+initStockArray.toString());
		( (ImageView)findViewById(R.id.mustInput_name)).setVisibility(View.GONE);
		( (ImageView)findViewById(R.id.mustInput_code)).setVisibility(View.GONE);
		productNameEdit.setText(productName);
		billNoView.setText(StringUtil.replaceNullStr(defaultClassCode));
		brandNameEdit.setText(StringUtil.replaceNullStr(productForm));
		classDropDown.setText(StringUtil.replaceNullStr(className),false);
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
		// Serial rows appear only when serial numbers are on and the product type is not 2. In
		// read mode the icon is hidden and the text label shows the state instead. A SNManage
		// value other than 0 or 1 leaves the icon and text as they were.
		if (isOpenSn && 2 != BusiUtil.getProductType()) {
			snManageIcon.setVisibility(View.GONE);
			if (snManageState == 1) {
				snManageIcon.setImageResource(R.drawable.able);
				serialNoLinearLayout.setVisibility(View.VISIBLE);
				serialNoStopText.setText("启用");
				snManageLLLayout.setVisibility(View.VISIBLE);
			} else if (snManageState == 0) {
				snManageIcon.setImageResource(R.drawable.unable);
				serialNoStopText.setText("停用");
				snManageLLLayout.setVisibility(View.GONE);
			}
		} else {
			serialNoLinearLayout.setVisibility(View.GONE);
		}

		// A non-null drawable from the loader is shown at once. A null result leaves the current
		// image in place.
		if (StringUtil.isStringNotEmpty(imagePath)) {
			imageLoader = new AsyncImageLoader(this,isHidePicture);
			defaultDrawable = imageLoader.loadDrawable(
					productImageView, imagePath,
					this,false);
			if (defaultDrawable != null)
				productImageView.setImageDrawable(defaultDrawable);
		} else {
			productImageView.setImageResource(R.drawable.no_photo);
		}
		TextView multiPropertyHintTextView = (TextView) findViewById(R.id.multi_property);
		TextView stopHintTextView = (TextView) findViewById(R.id.stop);
		TextView snStatusHintTextView = (TextView) findViewById(R.id.sn_stop_label);

		ImageView serial_icon = (ImageView) findViewById(R.id.sn_icon);
		// The serial icon needs both the global serial setting and serial management on this
		// product.
		if (isOpenSn && snManageState == 1) {
			serial_icon.setVisibility(View.VISIBLE);
		} else {
			serial_icon.setVisibility(View.GONE);
		}
		findViewById(R.id.serial_tip).setVisibility(View.GONE);
		loadUnitsToView();

		productNameEdit.setState(false, false);
		billNoView.setEnabled(false);
		brandNameEdit.setState(false, false);
		classDropDown.setState(false, false);
		classDropDown.setClickable(false);
		propertyDropDown.setState(false, false);
		propertyDropDown.setClickable(false);
		unitDropDown.setState(false, false);
		// In read mode, only multi-unit products keep the unit dropdown clickable.
		if (!isMultiUnit) {
			unitDropDown.setClickable(false);
		} else {
			unitDropDown.setClickable(true);
		}
		multiPropertyImage.setEnabled(false);
		remarkEdit.setCanEdit(false);
		initStockDropDown.setState(false, false);
		barCodeView.setState(false, false);
		minStockDropDown.setState(false, false);
		MenuView menuView = (MenuView)findViewById(R.id.sn_manage);
		menuView.setState(false, false);
		// When serial numbers apply, the initial stock row is labelled as initial cost. The serial
		// menu reads "序列号详情" in all read-mode cases.
		if(state==0 || 2== BusiUtil.getProductType()){
			if(isOpenSn && snManageState == 1){
				menuView.setLabel("序列号详情");
				initStockDropDown.setLabelWithoutClearHint("期初成本");
			}else{
				menuView.setLabel("序列号详情");
				initStockDropDown.setLabelWithoutClearHint("期初库存");
			}
		}else{
			menuView.setLabel("序列号详情");
			initStockDropDown.setLabelWithoutClearHint("期初库存");
		}
		updatePriceVisibility();
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(productNameEdit.getWindowToken(),
						0);
	}
	
	
	// 打开编辑状态
	private void enableEditing() {
		((ImageView)findViewById(R.id.mustInput_name)).setVisibility(View.VISIBLE);
		((FormEditText) findViewById(R.id.barcode_nomulti)).setVisibility(View.GONE);
		((ImageView)findViewById(R.id.mustInput_code)).setVisibility(View.VISIBLE);
		// Switches the detail screen into edit mode. It assumes setDetailPage has already run,
		// since unitJSONArray is read below.
		FormRemarkEditText editTextRemark = (FormRemarkEditText) findViewById(R.id.remark);
		
		productNameEdit.setState(true, false);
		billNoView.setEnabled(true);
		// Clear the "无" placeholder from read mode so the field starts empty.
		if(brandNameEdit.getText().equals("无"))
			brandNameEdit.setText("");
		
		if(StringUtil.isStringNotEmpty(barCodeEdit.getText().toString()))
			barcodeLayout.setVisibility(View.VISIBLE);
		brandNameEdit.setState(true, false);
		
		barCodeView.setState(true, false);
		barCodeView.setClickable(true);
		barCodeView.setDisable(true);
		minStockDropDown.setState(false, false);
		minStockDropDown.setClickable(true);
		minStockDropDown.setDisable(true);
		
		classDropDown.setState(true, false);
		classDropDown.setArrawVisible(true);
		unitDropDown.setState(true, false);
		unitDropDown.setArrawVisible(true);
		propertyDropDown.setState(true, false);
		propertyDropDown.setArrawVisible(true);
		multiPropertyImage.setEnabled(true);
		initStockDropDown.setClickable(true);
		initStockDropDown.setDisable(true);
		brandDropDown.setClickable(true);
		brandDropDown.setDisable(true);
		editTextRemark.setCanEdit(true);
		propertyDropDown.setClickable(true);
		unitDropDown.setClickable(true);
		classDropDown.setClickable(true);
		// The upload placeholder replaces the image only when no product image was loaded.
		if (defaultDrawable==null) {
			productImageView.setImageResource(R.drawable.default_upload_photo);
		}
		initStockDropDown.setState(true, false);
		TextView storeStopText = (TextView) findViewById(R.id.stop_text);
		findViewById(R.id.stop_text_ll).setVisibility(View.GONE);
		storeStopText.setVisibility(View.GONE);
		stopStateImage.setVisibility(View.VISIBLE);
		snManageIcon.setVisibility(View.VISIBLE);
		TextView serialNoStopText = (TextView) findViewById(R.id.serial_no_stop_text);
		findViewById(R.id.serial_no_stop_text_ll).setVisibility(View.GONE);
		unitDropDown.setClickable(true);
		salePriceEdit.setGravity(Gravity.CENTER);
		salePriceEdit.setState(true, false);
		FormEditText et1 = (FormEditText) findViewById(R.id.pf_price);
		((FormEditText) et1).setGravity(Gravity.RIGHT);
		et1.setState(true, false);
		FormEditText et2 = (FormEditText) findViewById(R.id.low_sale_price);
		((FormEditText) et2).setGravity(Gravity.CENTER);
		et2.setState(true, false);
		FormEditText et3 = (FormEditText) findViewById(R.id.cost_price);
		((FormEditText) et3).setGravity(Gravity.CENTER);
		et3.setState(true, false);
		try {			
			// Prices come from the first unit and are formatted to MoneyDecimalDigits. An empty
			// unit array gives empty fields.
			salePriceEdit.setText(StringUtil.parseMoneyEdit(unitJSONArray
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
		barCodeEdit.setEnabled(true);
		// Same placeholder clearing as for the brand field.
		if(barCodeEdit.getText().toString().equals("无"))
			barCodeEdit.setText("");
		if(editTextRemark.getText().toString().equals("无"))
			editTextRemark.setText("");
		findViewById(R.id.bar_code_btn).setVisibility(View.VISIBLE);
		barCodeEdit.setGravity(Gravity.LEFT);
		
		TextView barCodeTextView = (TextView) findViewById(R.id.bar_code_lable);
		TextView serialManageTextView = (TextView) findViewById(R.id.sn_stop_label);
		
		TextView multiPropertyHintTextView = (TextView) findViewById(R.id.multi_property);
		TextView stopHintTextView = (TextView) findViewById(R.id.stop);

		((TextView) findViewById(R.id.multi_property_text))
				.setVisibility(View.GONE);
		multiPropertyImage.setVisibility(View.VISIBLE);
		firstPropertyView.setState(true, false);
		firstPropertyView.setClickable(true);
		firstPropertyView.setArrawVisible(true);
		firstPropertyView
				.setOnClickListener(new Property1ClickListener(this));
		property2DropDown.setState(true, false);
		property2DropDown.setArrawVisible(true);
		property2DropDown.setClickable(true);
		property2DropDown
				.setOnClickListener(new Property2ClickListener(this));

		property3DropDown.setState(true, false);
		property3DropDown.setArrawVisible(true);
		property3DropDown.setClickable(true);
		property3DropDown
				.setOnClickListener(new Property3ClickListener(this));
		fourthPropertyView.setState(true, false);
		fourthPropertyView.setArrawVisible(true);
		fourthPropertyView.setClickable(true);
		fourthPropertyView.setOnClickListener(new Property4ClickListener(this));
		fifthPropertyView.setState(true, false);
		fifthPropertyView.setArrawVisible(true);
		fifthPropertyView.setClickable(true);
		fifthPropertyView.setOnClickListener(new Property5ClickListener(this));
		// All five property views are shown only when multi-property is on. Otherwise they keep
		// the visibility set in read mode.
		if (isPropertyOpen) {
			firstPropertyView.setVisibility(View.VISIBLE);
			property2DropDown.setVisibility(View.VISIBLE);
			property3DropDown.setVisibility(View.VISIBLE);
			fourthPropertyView.setVisibility(View.VISIBLE);
			fifthPropertyView.setVisibility(View.VISIBLE);
		}
			
		if(isOpenSn)
			findViewById(R.id.serial_tip).setVisibility(View.VISIBLE);
		// Serial numbers are loaded only for serial-managed products while the global serial
		// setting is on.
		if(isOpenSn && snManageState == 1){
			findViewById(R.id.sn_manage_ll).setVisibility(View.VISIBLE);
			if(state ==0 || 2== BusiUtil.getProductType()){
				findViewById(R.id.sn_manage).setVisibility(View.VISIBLE);
			}
			loadProductSn();
		}
		
		MenuView menuView = (MenuView)findViewById(R.id.sn_manage);
		menuView.setState(true, false);
		// Same conditions as in read mode, but with the edit-mode labels for the serial menu.
		if(state ==0 || 2== BusiUtil.getProductType()){
			if(isOpenSn && snManageState == 1){
				menuView.setLabel("期初库存序列号");
				initStockDropDown.setLabelWithoutClearHint("期初成本");
			}else{
				menuView.setLabel("序列号管理");
				initStockDropDown.setLabelWithoutClearHint("期初库存");
			}
		}else{
			menuView.setLabel("序列号管理");
			initStockDropDown.setLabelWithoutClearHint("期初库存");
		}
		updatePriceVisibility();
	}

}
