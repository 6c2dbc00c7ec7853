/*
 * Shows one scanned product in a centered dialog that the back key cannot close, where the user
 * checks name, spec, stock and image and edits unit price, quantity and total before the caller
 * reads them back. Callers build it with createDialog and then call initAllViews, which binds
 * every widget field; only after that can they fill it with setAllText for sale-style flows,
 * setAllTextForBuy for purchase-style flows, or isScanSN for serial scans. In the default layouts,
 * text watchers link the price, count and total fields, and they share one isExecuting flag so
 * that a write from one watcher does not start recalculation in another. Layout and pricing branch
 * on sourceName, taken from the constructor, and on className, taken from setClassName. An
 * optional slide-in panel lists other prices fetched from the server.
 */
package com.welsavel.qsm.app.core.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.AsyncImageLoader;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.common.WiseActions;
import com.welsavel.qsm.app.core.common.net.AsyncRequestUtil;
import com.welsavel.qsm.app.core.common.net.ResultCallBack;
import com.welsavel.qsm.wise.seller.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The dialog is its own click listener, so onClick tells the close, minus and plus buttons apart
 * by comparing view identity.
 */
public class BusiContinueScanProductDialog extends Dialog implements  View.OnClickListener {
	/**
	 * Holds the dialog made by the latest createDialog call. Many methods look up views through
	 * this static field rather than through this, so they act on that latest dialog.
	 */
	private static BusiContinueScanProductDialog instance = null;
	/**
	 * Each constructor overwrites this static context. It is used for toasts, colors, the casts to
	 * BaseActivity and Activity, and starting the warehouse picker.
	 */
	private static Context context;
	public LinearLayout close_btn = null;
	// 点击关闭事件
	private DialogInterface.OnClickListener alertListener;
	// 该商品的产品ID
	private String productId;
	/**
	 * Product code from the item data. setbarcode shows it in place of the barcode when it is
	 * given an empty barcode.
	 */
	private String productCode = "";
	/**
	 * Set by every price text change and cleared by checkLowerPrice. The focus listener runs the
	 * minimum-price check only while this is true.
	 */
	boolean priceEdited = false;
	private TextView nameView = null; // 品名
	private TextView barcodeView = null; // 条形码
	private TextView formView = null; // 规格
	private TextView propertyView = null; // 商品属性
	private TextView stockView = null; // 库存
	private FormEditText priceEdit = null; // 单价
	private EditText countEdit = null; // 数量
	private Button shortButton = null; // 数量 减1
	private Button plusButton = null; // 数量 加1
	private Button snButton = null; // 序列号按钮
	private FormEditText totalAmtEdit = null; // 总价
	private ImageView productImage = null; // 商品图片
	private ImageView snIcon = null; // 序列号图标

	public String unitName = null; // 单位名称
	public String mainUnitName = null; // 主单位
	private TextView unitView = null; // 单位
	/**
	 * Id of the unit on screen. It starts from UnitId, is replaced by curUnitId for a non-main
	 * unit or by setSelectUnit, and is sent as ProductUnit in the near-price request.
	 */
	private String unitId;

	/**
	 * Stores the context both statically and as activity, so it must be an Activity or the cast
	 * throws. The classname argument becomes sourceName, which the layout and pricing branches
	 * compare against activity names.
	 */
	public BusiContinueScanProductDialog(Context context, int theme,
			String classname) {
		super(context, theme);
		// Dismissing a limit alert clears isAlertShown, so the minus and plus buttons can show
		// their alerts again.
		alertListener = (dialog, which) -> resetAlertFlag(dialog, which);
		BusiContinueScanProductDialog.context = context;
		activity = (Activity) context;
		sourceName = classname;
	}

	/**
	 * Re-entry guard shared by the price, count and total watchers. While one watcher recalculates
	 * and writes into another field, the others return at once, so a price change does not update
	 * the total and then the price again in a loop.
	 */
	private boolean isExecuting = false;
	/**
	 * The last accepted price and count strings used to compute the total. priceText also receives
	 * the default price chosen in setAllText and setAllTextForBuy, and it keeps its old value when
	 * no price rule applies.
	 */
	private String priceText = "0", countText = "";
	private int priceCheckMode = 0; // 0--不检查； 1--检查价格低于最低价格时提示
	private String lowerPrice = ""; // 最低售价
	/**
	 * Set to true by setAllTextForBuy, or to the isOrder argument by isScanSN. While it is true
	 * and purchase-price permission is missing, an invalid price entry gets no toast and no
	 * revert.
	 */
	private boolean isScanSn = false;
	private String priceType = ""; // 商品单价类型 1：零售价；2：批发价；3：等级价一/最近售价；4：等级价二；5：等级价三；7：特价；99：客户等级价
	private String selectId = "1";

	private void resetAlertFlag(DialogInterface dialog, int which) {
		isAlertShown = false;
	}

	/**
	 * Inflates the layout through BaseActivity.baseAct rather than through the given context. It
	 * then builds the dialog with the CustomProgressDialog style and sets the window to nine
	 * tenths of the screen width using integer math, so a 1080-pixel screen gives 1080 / 10 * 9 =
	 * 972.
	 */
	public static BusiContinueScanProductDialog createDialog(Context context,
			String classname) {
		LayoutInflater mInflater = BaseActivity.baseAct.getLayoutInflater();
		View mView = mInflater.inflate(R.layout.scan_product_dialog_layout,
				null);
		instance = new BusiContinueScanProductDialog(context,
				R.style.CustomProgressDialog, classname);
		// The back key cannot close the dialog, so only the close button's dismiss in onClick or
		// the caller can close it.
		instance.setCancelable(false);
		instance.setContentView(mView);
		instance.getWindow().getAttributes().gravity = Gravity.CENTER;
		instance.getWindow().getAttributes().width = AndroidUtil
				.getScreenWidth(BaseActivity.baseAct) / 10 * 9;
		// Clears focus on the et_focus view of the inflated layout.
		mView.findViewById(R.id.et_focus).clearFocus();
		return instance;
	}

	/**
	 * 获取单位名字
	 * 
	 * @return 单位名字
	 */
	public String getunitname() {
		// Reads the unit label shown on screen. setAllText, setAllTextForBuy and setSelectUnit
		// keep it equal to unitName.
		return unitView.getText().toString();
	}

	private FrameLayout contentLayout;
	private LinearLayout priceListView;
	private boolean isOrder = false;
	
	private boolean isAlertShown = false;

	/**
	 * 设置className
	 * 
	 * @param strClassName
	 *            字符串
	 */
	public void setClassName(String strClassName) {
		this.className = strClassName;
	}

	/**
	 * Starts as an empty array, so loops over it run zero times when the item data has no
	 * UnitList.
	 */
	private JSONArray unitList = new JSONArray(); // 单位列表
	private String isDecimal = "0"; // 是否能够输入小数 1--能输入小数 0--不能输入小数

	/**
	 * Copied in from initAllViews. When true, the order unit row shows but the unit selector stays
	 * hidden, and the rank-price options may appear in the price list.
	 */
	private boolean showOrderUnit=false;
	/**
	 * The isOrder argument of the last initAllViews call. It is separate from isOrder, which only
	 * setOrder sets and which setAllText reads for serial handling.
	 */
	private boolean isOrderFlag=false;
	/**
	 * Set by setClassName. isSale, isSaleReturn, isPurReturn and isTransfer compare this field,
	 * not sourceName, so setClassName has to run before initAllViews and the setters for those
	 * checks to match.
	 */
	private String className = "";
	private String sourceName="";

	/**
	 * Conversion ratio of the non-main unit on screen. setStockCount uses it to split a new stock
	 * count into unit and main-unit parts.
	 */
	private String unitRatio = "";
	/**
	 * Blocks a second near-price request until the first one fails, or until one second after it
	 * succeeds.
	 */
	private boolean isRequesting = false;
	private String selectedWarehouseId = "";
	/**
	 * Stock count formatted to the count decimal digits. It is kept for setSelectUnit and replaced
	 * by setStockCount.
	 */
	private String storeCount;
	private TextView warehouseNameView;
	/**
	 * Given to setAllText and sent as CSName with the near-price request.
	 */
	private String csName;
	private Activity activity;

	/**
	 * 初始化所有的Views
	 * 
	 * @param priceCheckMode
	 *            int类型 0不检查，1检查
	 */
	public void initAllViews(int priceCheckMode, boolean isOrder,boolean showOrderUnit) {

		// Binds every widget field that the other methods use, looking each one up through the
		// static instance. It must therefore run after createDialog and before any setter.
		close_btn = (LinearLayout) instance.findViewById(R.id.close_btn);
		close_btn.setOnClickListener(this);

		// Kept for checkLowerPrice. Mode 1 warns when the entered price falls below LowerPrice.
		this.priceCheckMode = priceCheckMode;

		productImage = (ImageView) instance.findViewById(R.id.product_image);
		snIcon = (ImageView) instance.findViewById(R.id.sn_icon);
		barcodeIconIv = (ImageView) instance.findViewById(R.id.barcode_icon_iv);
		nameView = (TextView) instance.findViewById(R.id.product_name);
		barcodeView = (TextView) instance.findViewById(R.id.barcode_text);
		formView = (TextView) instance.findViewById(R.id.product_form);
		propertyView = (TextView) instance.findViewById(R.id.product_property);
		stockView = (TextView) instance.findViewById(R.id.count_and_unit_name);
		priceEdit = (FormEditText) instance.findViewById(R.id.price);

		priceEdit.setLabelColor(context.getResources().getColor(
				R.color.text_color_one));
        countEdit = (EditText) instance.findViewById(R.id.count);
		shortButton = (Button) instance.findViewById(R.id.short_btn);
		plusButton = (Button) instance.findViewById(R.id.plus_btn);
		snButton = (Button) instance.findViewById(R.id.sn_btn);
		totalAmtEdit = (FormEditText) instance.findViewById(R.id.totalAmt);

		totalAmtEdit.setLabelColor(context.getResources().getColor(
				R.color.text_color_one));
		// Order layout: shows the order unit row, hides the count row, relabels price as original
		// price and total as special price, and binds no input watchers, so price, count and total
		// are not linked in this mode.
		if (isOrder) {
			findViewById(R.id.order_unit_ll).setVisibility(View.VISIBLE);
			findViewById(R.id.count_LL).setVisibility(View.GONE);
			((FormEditText) findViewById(R.id.price)).setLabel("原价");
			((FormEditText) findViewById(R.id.totalAmt)).setLabel("特价");
			selectUnitButton = (ImageView) findViewById(R.id.order_btn_select_unit);
			findViewById(R.id.ll_select_price).setVisibility(View.VISIBLE);
			unitView = (TextView) findViewById(R.id.order_unit);
		} else {
			// The order-unit layout outside order mode uses the order unit row but hides both the
			// total field and the unit selector.
			if (showOrderUnit) {
				findViewById(R.id.order_unit_ll).setVisibility(View.VISIBLE);
				selectUnitButton = (ImageView) findViewById(R.id.order_btn_select_unit);
				findViewById(R.id.ll_select_price).setVisibility(View.VISIBLE);
				totalAmtEdit.setVisibility(View.GONE);
				unitView = (TextView) findViewById(R.id.order_unit);
				selectUnitButton.setVisibility(View.GONE);
			} else {
				// The plain layout uses the inline unit label and its selector button.
				unitView = (TextView) findViewById(R.id.unit);
				selectUnitButton = (ImageView) findViewById(R.id.btn_select_unit);
			}

			// The watchers and the minus and plus click listeners are bound only outside order
			// mode.
			bindInputListeners();
		}
		// Applies to the sale sources, and to the two scan sources while className is a sale or a
		// sale return. In those cases the price label becomes the discounted unit price when
		// per-line discounts are turned on.
		if (sourceName.equals("SaleAddActivity")
				|| sourceName.equals("SaleOrderAdd")
				|| sourceName.equals("SaleReturnAddActivity")
				|| ((sourceName.equals("PdaScanActivity") && (isSale() || isSaleReturn())) || ((sourceName
						.equals("ScanActivity") && (isSale() || isSaleReturn()))))) {
			if (UserLoginInfo.getInstances().getIsOpenSaleDetailDiscount()) {
				priceEdit.setLabel("折后单价");
			}
		}else if(sourceName.equals("SaleAddandIOoutSNScanActivity")){
			findViewById(R.id.ll_select_price).setVisibility(View.GONE);
		}
		// Product type 2 hides the property row.
		if (BusiUtil.getProductType() == 2) {
			findViewById(R.id.ll_property).setVisibility(View.GONE);
		}
		// Transfers show neither price nor total.
		if (sourceName.equals("TransferAddActivity")) {
			findViewById(R.id.price).setVisibility(View.GONE);
			findViewById(R.id.totalAmt).setVisibility(View.GONE);
		}
		// setAllText, setAllTextForBuy and addPriceOptions read these copies to decide selector
		// visibility, serial toasts and which rank prices appear.
		this.showOrderUnit=showOrderUnit;
		this.isOrderFlag=isOrder;

	}


	/**
	 * Returns the type last chosen by setAllText, setAllTextForBuy, setPriceType or a tap in the
	 * price list.
	 */
	public String getPriceType() {
		return priceType;
	}

	/**
	 * Only type 7, the special price, shows the special-price tip; any other value hides it. A
	 * null argument throws.
	 */
	public void setPriceType(String strValue) {
		String showTip = "0";
		if (strValue.equals("7")) {
			showTip = "1";
		}
		setTipVisible(showTip);
		this.priceType = strValue;
	}

	public void setSelectId(String selectId) {
		this.selectId = selectId;
	}

	private String nearBuyUnitId;

	/**
	 * 设置数据
	 * 
	 * @param itemData
	 *            JSONObject
	 */
	public void setAllText(JSONObject itemData, boolean isOrder, String barcode,
			String presetPrice,String clientRank,String csName) {
		// Fills the dialog for sale-style flows from one product record, writing into views bound
		// by initAllViews. The presetPrice argument sets the starting quantity, not the price.
		String strProductId = BusiUtil.getValue(itemData, "ProductId");
		this.productId = strProductId;
		String productName = BusiUtil.getValue(itemData, "ProductName");
		String productForm = BusiUtil.getValue(itemData, "ProductForm");
		String propertyList = BusiUtil.getValue(itemData, "PropertyList");
		isDecimal = BusiUtil.getValue(itemData, "IsDecimal");
		productCode=BusiUtil.getValue(itemData, "ProductCode");
		// storeCount keeps the formatted raw stock for later unit switches. storeCnt is first
		// passed through getCountByUnit with isDecimal and is used only for the first stock
		// display.
		storeCount = StringUtil.formatCount(BusiUtil.getValue(itemData, "CurStoreCount"), UserLoginInfo.getInstances().getCountDecimalDigits());
		String storeCnt = StringUtil.formatCount(StringUtil.getCountByUnit(BusiUtil.getValue(itemData, "CurStoreCount"), isDecimal,
				UserLoginInfo.getInstances().getCountDecimalDigits()), UserLoginInfo.getInstances().getCountDecimalDigits());

		String imgUrl = BusiUtil.getValue(itemData, "ProductImg");
		String snManage = BusiUtil.getValue(itemData, "SNManage");
		// With IsDecimal "0" the preset quantity goes through StringToInt and intToString;
		// otherwise it is used as given.
		String count = "0";
		if (isDecimal.equals("0")) {
			count = StringUtil.intToString(StringUtil.StringToInt(presetPrice));
		} else {
			count = presetPrice;
		}
		String isSpecial = BusiUtil.getValue(itemData, "IsSpecial");
		// The main-unit flag defaults to "1" and is read from IsMain, or else IsMainUnit.
		// findMainUnitFlag then overrides it if curUnitId matches an entry of UnitList.
		String isMain = "1";
		if (itemData.has("IsMain")) {
			isMain = BusiUtil.getValue(itemData, "IsMain");
		}else {
			isMain = BusiUtil.getValue(itemData, "IsMainUnit");
		}

		// The unit selector shows only for more than one unit while the order-unit layout is off.
		// On a JSONException the earlier unitList stays and the selector keeps its visibility.
		if (StringUtil.isStringNotEmpty(BusiUtil.getValue(itemData, "UnitList"))) {

			try {
				unitList = itemData.getJSONArray("UnitList");
				if (unitList.length() > 1&&!showOrderUnit) {
					selectUnitButton.setVisibility(View.VISIBLE);
				}else{
					selectUnitButton.setVisibility(View.GONE);
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			unitView.setVisibility(View.VISIBLE);
		} else {
			selectUnitButton.setVisibility(View.GONE);
		}

		// Runs against the freshly read unitList, or against the earlier one if UnitList was
		// absent.
		isMain = findMainUnitFlag(unitList,
				BusiUtil.getValue(itemData, "curUnitId"), isMain);
		lowerPrice = BusiUtil.getValue(itemData, "LowerPrice");
		priceType = BusiUtil.getValue(itemData, "PriceType");

		// isHidePicture hides the whole image block. Otherwise the image loads from ProductImg, or
		// the no_photo drawable is shown when there is no URL.
		if (BaseActivity.isHidePicture)
		{
			instance.findViewById(R.id.img_ll).setVisibility(View.GONE);
		}
		else
		{
			instance.findViewById(R.id.img_ll).setVisibility(View.VISIBLE);
			if (StringUtil.isStringNotEmpty(imgUrl)) {
				new AsyncImageLoader(context, BaseActivity.isHidePicture);
				AsyncImageLoader.loadImageByPicasso(productImage, imgUrl, BaseActivity.baseContext);

			} else {
				productImage.setImageResource(R.drawable.no_photo);
			}
		}

		unitId = BusiUtil.getValue(itemData, "UnitId");
		// 写入品名、规格、属性

		nameView.setText(productName);
		setTipVisible(isSpecial);
		formView.setText(StringUtil.replaceNullStr(productForm));
		propertyView.setText(StringUtil
				.replaceNullStr(BusiUtil.formatPropertyList(propertyList)));

		TextView tv=(TextView)instance.findViewById(R.id.stock_count_label);
		// The quantity keyboard allows a decimal point and a sign; the count watcher enforces the
		// unit's decimal rule itself.
		countEdit.setInputType(InputType.TYPE_CLASS_NUMBER
				| InputType.TYPE_NUMBER_FLAG_DECIMAL
				| InputType.TYPE_NUMBER_FLAG_SIGNED); // 数字键盘
		// The label reads available stock when multi-warehouse is on or IsOpenIO is non-zero, and
		// stock quantity otherwise.
		if (UserLoginInfo.getInstances().getIsOpenMultiWarehouse()){
			tv.setText("可用库存：");
		}else{
			if (BaseActivity.IsOpenIO==0){
				tv.setText("库存数量：");
			}else{
				tv.setText("可用库存：");
			}
		}

		// 如果isSN是true 且 开启序列号，则调出 新增序列号 按钮，隐藏加减号和输入框
		if (!"0".equals(snManage) && BaseActivity.isOpenSn && !this.isOrder) {
			// Transfers start serial-managed items at a quantity of zero.
			if (sourceName.equals("TransferAddActivity")) {
				count = "0";

			}
				snIcon.setVisibility(View.VISIBLE);
				// With IsOpenIO 0, serial numbers decide the quantity. The field is disabled,
				// minus and plus are hidden, the serial button shows, and an empty preset shows 0.
				// A zero count outside order mode also shows a toast asking the user to pick
				// serials.
				if (BaseActivity.IsOpenIO == 0) {
					if (StringUtil.strToDouble(count) == 0&&
							!isOrderFlag) {
						AndroidUtil.showToastMessage(context, "请选择商品序列号",
								Toast.LENGTH_LONG);
					}
					shortButton.setVisibility(View.GONE);
					plusButton.setVisibility(View.GONE);
					snButton.setVisibility(View.VISIBLE);
					countEdit.setEnabled(false);
					if (StringUtil.isStringNotEmpty(count)) {
						countText = count;
					} else {
						countText = "0";
					}
					countEdit.setText(countText);
				} else {
					// With IsOpenIO set, serial-managed items still use free quantity entry, and
					// an empty preset defaults to 1.
					shortButton.setVisibility(View.VISIBLE);
					plusButton.setVisibility(View.VISIBLE);
					snButton.setVisibility(View.GONE);
					countEdit.setEnabled(true);
					if (StringUtil.isStringNotEmpty(count)) {
						countText = count;
					} else {
						countText = "1";
					}
					countEdit.setText(countText);
				}
		} else {
			snIcon.setVisibility(View.GONE);
			shortButton.setVisibility(View.VISIBLE);
			plusButton.setVisibility(View.VISIBLE);
			snButton.setVisibility(View.GONE);
			countEdit.setEnabled(true);
			if (StringUtil.isStringNotEmpty(count)) {
				countText = count;
			} else {
				countText = "1";
			}
			countEdit.setText(countText);
		}

		/** 取单位列表中的主单位名称 **/
		if (null != unitList) {
			// If more than one entry has IsMainUnit "1", the last one wins. The main-unit branch
			// below then sets mainUnitName to ProductUnitName in any case.
			for (int i = 0; i < unitList.length(); i++) {
				JSONObject temObject;
				try {
					temObject = unitList.getJSONObject(i);
					if ((temObject.has("IsMainUnit"))
							&& temObject.getString("IsMainUnit").equals("1")) {
						mainUnitName = unitList.getJSONObject(i).getString(
								"UnitName");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		// Main unit: stock shows as count plus unit name. Other units: ratio, name and id come
		// from the cur fields, and updateUnitRatioText splits the stock against the main unit name
		// found above.
		if ("1".equals(isMain)) {
			BusiUtil.getValue(itemData, "BarCode");
			unitName = BusiUtil.getValue(itemData, "ProductUnitName");
			mainUnitName = unitName;
			stockView.setText(storeCnt + unitName);
		} else {
			BusiUtil.getValue(itemData, "curBarCode");
			unitRatio = BusiUtil.getValue(itemData, "curUnitRatio");
			unitName = BusiUtil.getValue(itemData, "curUnitName");
			unitId = BusiUtil.getValue(itemData, "curUnitId");
			updateUnitRatioText(unitRatio, unitName, storeCnt,
					mainUnitName);
		}
		unitView.setText(unitName);

		// The barcode row shows only when a barcode was passed in.
		if (StringUtil.isStringEmpty(barcode)) {
			instance.findViewById(R.id.barcode_ll).setVisibility(View.GONE);
		} else {
			instance.findViewById(R.id.barcode_ll).setVisibility(View.VISIBLE);
			barcodeView.setText(barcode);
		}

		String strNearPrice = BusiUtil.getValue(itemData, "NearPrice");
		String strSpecialPrice = BusiUtil.getValue(itemData,
				"SpecialPrice");
		String strClientPrice = BusiUtil.getValue(itemData,
				"ClientPrice");
		// Sale sources pick the price in this order: special price (type 7), near price (3),
		// client price (99), then retail SalePrice for orders or wholesale PFPrice otherwise, each
		// behind its permission. If nothing applies, priceText keeps its earlier value, which
		// starts as "0".
		if (sourceName.equals("SaleOrderAdd") || sourceName.equals("SaleAddActivity")) {
			if (StringUtil.isStringNotEmpty(strSpecialPrice)) {
				priceText = strSpecialPrice;
				priceType = "7";
			} else if (StringUtil.isStringNotEmpty(strNearPrice)) {
				priceText = strNearPrice;
				priceType = "3";
			} else if (StringUtil.isStringNotEmpty(strClientPrice)) {
				priceText = strClientPrice;
				priceType = "99";
			} else if (isOrder) {
				if (BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice)) {
					priceText = BusiUtil.getValue(itemData, "SalePrice");
				}
			} else {
				if (BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice)) {
					priceText = BusiUtil.getValue(itemData, "PFPrice");
				}
			}
		} else if (sourceName.equals("ScanActivity") && isPurReturn() || sourceName.equals("PdaScanActivity") && isPurReturn()) {
			// Purchase return from a scan source uses the near price, or else BuyPrice, and writes
			// it with the money decimal digits. Without purchase-price permission the price field
			// shows "-" and gets setState(false, false).
			if (StringUtil.isStringNotEmpty(strNearPrice)) {
				priceText = strNearPrice;
			} else {
				priceText = BusiUtil
						.getValue(itemData, "BuyPrice");
			}
			totalAmtEdit.setText(StringUtil
					.parseMoneyEdit(priceText, BaseActivity.MoneyDecimalDigits));

			if (!BusiUtil.getBasePerm(BusiUtil.Perm_JHPrice)) {
				priceEdit.setText("-");
				priceEdit.setState(false, false);
			} else {
				priceEdit.setText(StringUtil.parseMoneyEdit(priceText, BaseActivity.MoneyDecimalDigits));
			}
		}else {
			// All other sources use the same priority chain as the sale branch.
			if (StringUtil.isStringNotEmpty(strSpecialPrice)) {
				priceText = strSpecialPrice;
				priceType = "7";
			} else if (StringUtil.isStringNotEmpty(strNearPrice)) {
				priceText = strNearPrice;
				priceType = "3";
			} else if (StringUtil.isStringNotEmpty(strClientPrice)) {
				priceText = strClientPrice;
				priceType = "99";
			}
			else if (isOrder) {
				if (BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice)) {
					priceText = BusiUtil.getValue(itemData, "SalePrice");
				}
			} else {
				if (BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice)) {
					priceText = BusiUtil.getValue(itemData, "PFPrice");
				}
			}
		}

		// When no type came from the data or the chain, the default is 1 (retail) for orders and 2
		// (wholesale) otherwise. It becomes 99 when the client has a non-zero rank and rank
		// pricing is on and permitted.
		if (StringUtil.isStringEmpty(priceType)) {
			priceType = isOrder ? "1" : "2";
			if(StringUtil.isStringNotEmpty(clientRank)&&!clientRank.equals("0")){
				if (UserLoginInfo.getInstances().isOpenClientRankPrice() && BusiUtil.getBasePerm(BusiUtil.Perm_ClientRankPrice)) {
					priceType = "99";
				}
			}
		}
		// Rewrites price and total with the price decimal digits in every case except a
		// scan-source purchase return without purchase-price permission. In that case the "-"
		// placeholder set above must stay.
		if (!(isPurReturn() && (sourceName.equals("ScanActivity") || sourceName.equals("PdaScanActivity"))
				&& !BusiUtil.getBasePerm(BusiUtil.Perm_JHPrice))) {
			totalAmtEdit.setText(StringUtil.parseMoneyEdit(priceText,
					UserLoginInfo.getInstances().getPriceDecimalDigits()));
			priceEdit.setText(StringUtil.parseMoneyEdit(priceText,
					UserLoginInfo.getInstances().getPriceDecimalDigits()));
		}
			// The price list panel is added to this container. It is first set here, so the price
			// panel can only open after setAllText has run.
			contentLayout=(FrameLayout)findViewById(R.id.fl_base);
			if (isTransfer()) {//调拨不能选择价格类型
				hidePricelable();
			}
		// The price-selection trigger works only for product type 51, and it stays hidden for a
		// scan-source transfer or purchase return. A click fetches the other prices for the
		// current product and unit.
		if (BusiUtil.getProductType() == 51){
			if (sourceName.equals("ScanActivity") && isTransfer() || sourceName.equals("ScanActivity") && isPurReturn()){
                findViewById(R.id.select_price).setVisibility(View.GONE);
            }else if(sourceName.equals("ScanActivity") && isPurReturn()){
                findViewById(R.id.select_price).setVisibility(View.GONE);
			}else{
				findViewById(R.id.select_price).setOnClickListener(
						new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                requestNearPrice(itemData);
                            }
                        });
			}

		} else {
			findViewById(R.id.select_price).setVisibility(View.GONE);
		}
		this.csName=csName;
	}

	/**
	 * @Title: findMainUnitFlag
	 * @Description: 获得主单位标志
	 * */
	private String findMainUnitFlag(JSONArray unitList, String curUnitId,
			String defaultFlag) {
		// Returns IsMainUnit of the first unit whose UnitId equals curUnitId, ignoring case. It
		// returns defaultFlag when none matches or the list is empty, and skips entries that fail
		// to parse.
		for (int i = 0; i < unitList.length(); i++) {
			JSONObject item;
			try {
				item = unitList.getJSONObject(i);
				if (BusiUtil.getValue(item, "UnitId").toLowerCase()
						.equals(curUnitId.toLowerCase())) {
					return BusiUtil.getValue(item, "IsMainUnit");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return defaultFlag;
	}

	/**
	 * @Title: setTipVisible
	 * @Description: 设置是否显示特价的提示
	 * */
	private void setTipVisible(String isSpecial) {
		// Only "1" shows the tip, and a null argument throws.
		if (isSpecial.equals("1")) {
			findViewById(R.id.tv_product_tip).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.tv_product_tip).setVisibility(View.GONE);
		}
	}

	/**
	 * 选择单位数据和在界面上显示
	 * 
	 * @param strUnitId
	 * @param isMainUnit
	 *            是否是主单位
	 * @param unitState
	 * @param curRatio
	 *            换算比例
	 * @param unitName
	 * @param mainUnitName
	 */
	public void setSelectUnit(String strUnitId, String isMainUnit,
			String unitState, String curRatio, String unitName,
			String mainUnitName) {
		// Applies a unit the user picked. A main unit shows storeCount plus the given main name.
		// Any other unit splits storeCount by curRatio and saves the ratio and main name for later
		// setStockCount calls.
		if ("1".equals(isMainUnit)) {
			this.unitName = mainUnitName;
			stockView.setText(storeCount + this.unitName);
		} else {
			this.unitName = unitName;
			updateUnitRatioText(curRatio, unitName, storeCount,
					mainUnitName);
			unitRatio = curRatio;
			this.mainUnitName = mainUnitName;
		}

		unitId = strUnitId;
		unitView.setText(this.unitName);
	}

	public void setbarcode(String barcode){
		// An empty barcode makes the field show the product code, but the row's visibility is left
		// as it is.
		if (StringUtil.isStringEmpty(barcode)) {
			barcodeView.setText(productCode);
		} else {
			instance.findViewById(R.id.barcode_ll).setVisibility(View.VISIBLE);
			barcodeView.setText(barcode);
		}
	}

	private ImageView barcodeIconIv;

	private ImageView selectUnitButton;// 选择单位按钮

	/**
	 * 设置数据
	 * 
	 * @param itemData
	 * 
	 */
	public void setAllTextForBuy(JSONObject itemData, String barcode,
			String count, String presetPrice, boolean isOrderCheck) {
		// Fills the dialog for purchase-style flows. Here count is the quantity, and presetPrice
		// is a real price that, outside the return sources, wins over the near buy price.
		String strProductName = BusiUtil.getValue(itemData, "ProductName");
		String strProductForm = BusiUtil.getValue(itemData, "ProductForm");
		String strPropertyList = BusiUtil.getValue(itemData, "PropertyList");
		storeCount = StringUtil.formatCount(BusiUtil.getValue(itemData, "CurStoreCount"), UserLoginInfo.getInstances().getCountDecimalDigits());
		String imgUrl = BusiUtil.getValue(itemData, "ProductImg");
		isDecimal = BusiUtil.getValue(itemData, "IsDecimal");
		String snManage = BusiUtil.getValue(itemData, "SNManage");
		String isMain = BusiUtil.getValue(itemData, "IsMain");

		nearBuyUnitId = BusiUtil.getValue(itemData, "NearBuyUnitid");
		productCode = BusiUtil.getValue(itemData, "ProductCode");
		unitId = BusiUtil.getValue(itemData, "UnitId");
		BusiUtil.getValue(itemData, "NearBuyunitName");
		if (isDecimal.equals("0")) {
			count = StringUtil.intToString(StringUtil.StringToInt(count));
		}
		String nearBuyPrice = "";
		// The near buy price is read only with view permission on menu 100201. Otherwise it stays
		// empty and the fallbacks below decide the price.
		if (BusiUtil.getPermByMenuId("100201", BusiUtil.PERM_VIEW)) {
			nearBuyPrice = BusiUtil.getValue(itemData, "NearBuyPrice");
		}
		if (StringUtil.isStringNotEmpty(BusiUtil.getValue(itemData, "UnitList"))) {
			try {
				unitList = itemData.getJSONArray("UnitList");
				// Unlike setAllText, order mode also hides the selector here, and a missing
				// UnitList hides the unit label as well.
				if (unitList.length() > 1&&!isOrderFlag&&!showOrderUnit) {
					selectUnitButton.setVisibility(View.VISIBLE);
				}else{
					selectUnitButton.setVisibility(View.GONE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			unitView.setVisibility(View.VISIBLE);
		} else {
			selectUnitButton.setVisibility(View.GONE);
			unitView.setVisibility(View.GONE);
		}


		lowerPrice = BusiUtil.getValue(itemData, "LowerPrice");


		if (BaseActivity.isHidePicture)
		{
			instance.findViewById(R.id.img_ll).setVisibility(View.GONE);
		}
		else
		{
			instance.findViewById(R.id.img_ll).setVisibility(View.VISIBLE);
			if (StringUtil.isStringNotEmpty(imgUrl)) {
				AsyncImageLoader asyncImageLoader = new AsyncImageLoader(context, BaseActivity.isHidePicture);
				asyncImageLoader.loadDrawableByPicasso(productImage, imgUrl, R.drawable.no_photo);
			} else {
				productImage.setImageResource(R.drawable.no_photo);
			}
		}


		// 写入品名、规格、属性
		nameView.setText(strProductName);
		formView.setText(StringUtil.replaceNullStr(strProductForm));
		propertyView.setText(StringUtil
				.replaceNullStr(BusiUtil.formatPropertyList(strPropertyList)));

		TextView tv = (TextView) instance.findViewById(R.id.stock_count_label);
		countEdit.setInputType(InputType.TYPE_CLASS_NUMBER
				| InputType.TYPE_NUMBER_FLAG_DECIMAL
				| InputType.TYPE_NUMBER_FLAG_SIGNED); // 数字键盘
		if (UserLoginInfo.getInstances().getIsOpenMultiWarehouse()) {
			tv.setText("可用库存：");
		} else {
			if (BaseActivity.IsOpenIO == 0) {
				tv.setText("库存数量：");
			} else {
				tv.setText("可用库存：");
			}
		}
		// 如果isSN是true 且 开启序列号，则调出 新增序列号 按钮，隐藏加减号和输入框
		if (!"0".equals(snManage) && BaseActivity.isOpenSn && !className.equals("PurchasedOrderAdd")) {
			// Serial handling is skipped when className is the purchase order screen.
			snIcon.setVisibility(View.VISIBLE);
			// With IsOpenIO 0 and a source other than the purchase order screen, serials decide
			// the quantity.
			if (BaseActivity.IsOpenIO == 0 && !sourceName.equals("PurchasedOrderAdd")) {
				// Purchase and sale-return flows enter new serials, so they get the add-serial
				// toast. Others get the choose-serial toast, except in order mode.
				if (sourceName
						.equals("SaleReturnAddForMultiWarehouseActivity")
						|| sourceName.equals("PurchasedAddActivity")
						|| sourceName.equals("SaleReturnAddActivity")
						|| className.equals("PurchasedAddActivity")
						|| className.equals("SaleReturnAddActivity")) {
					AndroidUtil.showToastMessage(context, "请新增商品序列号",
							Toast.LENGTH_LONG);
				} else {
					if (!isOrderFlag) {
						AndroidUtil.showToastMessage(context, "请选择商品序列号",
								Toast.LENGTH_LONG);
					}
				}
				shortButton.setVisibility(View.GONE);
				plusButton.setVisibility(View.GONE);
				snButton.setVisibility(View.VISIBLE);
				countEdit.setEnabled(false);
				if (StringUtil.isStringNotEmpty(count)) {
					countText = count;
				} else {
					countText = "0";
				}
				countEdit.setText(countText);
			} else {
				shortButton.setVisibility(View.VISIBLE);
				plusButton.setVisibility(View.VISIBLE);
				snButton.setVisibility(View.GONE);
				countEdit.setEnabled(true);
				if (StringUtil.isStringNotEmpty(count)) {
					countText = count;
				} else {
					countText = "1";
				}
				// Only this branch formats the starting count to the configured count decimal
				// digits.
				countEdit.setText(StringUtil.formatCount(countText, UserLoginInfo.getInstances().getCountDecimalDigits()));
			}
		} else {
			snIcon.setVisibility(View.GONE);
			shortButton.setVisibility(View.VISIBLE);
			plusButton.setVisibility(View.VISIBLE);
			snButton.setVisibility(View.GONE);
			countEdit.setEnabled(true);
			if (StringUtil.isStringNotEmpty(count)) {
				countText = count;
			} else {
				countText = "1";
			}
			countEdit.setText(countText);
		}

		// For a non-main unit, the main unit name is read from ProductUnitName into a local, so
		// the mainUnitName field keeps its earlier value.
		if ("1".equals(isMain)) {
			unitName = BusiUtil.getValue(itemData, "ProductUnitName");
			stockView.setText(storeCount + unitName);
		} else {
			String curRatio = BusiUtil.getValue(itemData, "curUnitRatio");
			unitName = BusiUtil.getValue(itemData, "curUnitName");
			String mainUnitName = BusiUtil.getValue(itemData, "ProductUnitName");
			updateUnitRatioText(curRatio, unitName, storeCount,
					mainUnitName);
			unitId = BusiUtil.getValue(itemData, "curUnitId");
		}
		unitView.setText(unitName);

		// The price-selection trigger shows only for product type 51 with the PDA scan source and
		// a sale-return className.
		if (BusiUtil.getProductType() == 51 && sourceName.equals("PdaScanActivity") && isSaleReturn()) {
            findViewById(R.id.select_price).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.select_price).setVisibility(View.GONE);
        }

		// Return sources pick the near buy price (type 3), then the special price (7), then the
		// client price (99), then retail or wholesale according to isOrderCheck. The same text
		// goes to both price and total.
		if (sourceName.equals("SaleReturnAddActivity") ||
				(sourceName.equals("ScanActivity") && isPurReturn()) || (sourceName.equals("PdaScanActivity") && isPurReturn())) {
			String strSpecialPrice = BusiUtil.getValue(itemData, "SpecialPrice");
			String strClientPrice = BusiUtil.getValue(itemData, "ClientPrice");
			if (StringUtil.isStringNotEmpty(nearBuyPrice)) {
				priceText = nearBuyPrice;
				priceType = "3";
			} else if (StringUtil.isStringNotEmpty(strSpecialPrice)) {
				priceText = strSpecialPrice;
				priceType = "7";
			} else if (StringUtil.isStringNotEmpty(strClientPrice)) {
				priceText = strClientPrice;
				priceType = "99";
			} else if (isOrderCheck) {
				if (BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice)) {
					priceText = BusiUtil.getValue(itemData, "SalePrice");
				}
			} else {
				if (BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice)) {
					priceText = BusiUtil.getValue(itemData, "PFPrice");
				}
			}
			totalAmtEdit.setText(StringUtil.parseMoneyEdit(priceText,
					UserLoginInfo.getInstances().getPriceDecimalDigits()));
			priceEdit.setText(StringUtil.parseMoneyEdit(priceText,
					UserLoginInfo.getInstances().getPriceDecimalDigits()));
		} else {
			// Other purchase flows take presetPrice and keep the current priceType, or take the
			// near buy price with type 3, or BuyPrice with type 1.
			if (StringUtil.isStringNotEmpty(presetPrice)) {
				priceText = presetPrice;
			} else if (StringUtil.isStringNotEmpty(nearBuyPrice)) {
				priceText = nearBuyPrice;
				priceType = "3";
			} else {
				priceText = BusiUtil.getValue(itemData, "BuyPrice");
				priceType = "1";
			}

			totalAmtEdit.setText(StringUtil.parseMoneyEdit(priceText,
					UserLoginInfo.getInstances().getPriceDecimalDigits()));
			// Without purchase-price permission and with no near buy price, the price field shows
			// zero while the total above still shows priceText.
			if (!BusiUtil.getBasePerm(BusiUtil.Perm_JHPrice)&&StringUtil.isStringEmpty(nearBuyPrice)){
				priceEdit.setText(StringUtil.parseMoneyEdit("0",
						UserLoginInfo.getInstances().getPriceDecimalDigits()));
			}else {
				priceEdit.setText(StringUtil.parseMoneyEdit(priceText,
						UserLoginInfo.getInstances().getPriceDecimalDigits()));
			}
		}

		if (StringUtil.isStringEmpty(barcode)) {
			instance.findViewById(R.id.barcode_ll).setVisibility(View.GONE);
		} else {
			instance.findViewById(R.id.barcode_ll).setVisibility(View.VISIBLE);
			barcodeView.setText(barcode);
		}
		// Turns on serial-scan mode, which the price watcher checks before it rejects an invalid
		// entry.
		isScanSn = true;

		// The purchase order source hides both the stock value and its label.
		if (sourceName.equals("PurchasedOrderAdd")) {
			stockView.setVisibility(View.GONE);
			tv.setVisibility(View.GONE);
		}
	}
	private void requestNearPrice(final JSONObject productObj) {
		// Sends Type 1 with the current unit, product, customer name and branch to
		// QueryProductNearPrice. On error it only re-enables requests.
		if(!isRequesting){
			isRequesting=true;
			JSONObject rq=new JSONObject();
			try {
				rq.put("Type", 1);
				rq.put("ProductUnit", unitId);
				rq.put("ProductId", productId);
				rq.put("CSName", csName);
				rq.put("BranchId",UserLoginInfo.getInstances().getBranchId());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			AsyncRequestUtil.getInstance(context).request(new ResultCallBack() {

				@Override
				public void onSuccess(JSONObject result) throws JSONException {
					// Each success inflates and adds a new panel. getClientRank runs on the same
					// Data array so the type 99 row gets its rank label.
					showPriceListPanel(R.layout.include_select_price_list);
					addPriceOptions(result.getJSONArray("Data"), getClientRank(result.getJSONArray("Data")));
					// 延迟一秒后才允许再次请求
					priceListView.postDelayed(new Runnable() {

						@Override
						public void run() {
							resetRequesting();
						}
					}, 1000L);
				}

				private void resetRequesting() {
					isRequesting=false;
				}

				@Override
				public void onError(JSONObject result) {
					isRequesting=false;
				}
			}, rq, "User/Product/QueryProductNearPrice");
		}
	}

	private void showPriceListPanel(int layId) {
		// Inflates a new panel and wires its back control to hidePriceListAnimated. It then adds
		// the panel to contentLayout and slides it in from the right over 200 ms.
		priceListView = (LinearLayout) getLayoutInflater().inflate(layId, null);
		priceListView.findViewById(R.id.ll_select_price_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hidePriceListAnimated();
			}
		});
		AnimationSet loadingAnimationSet = new AnimationSet(true);
		// X moves from one panel width to zero and Y stays put, so the panel enters from the right
		// edge. Fill before and after hold the start and end positions.
		TranslateAnimation translateAnimation = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
		translateAnimation.setDuration(200);
		loadingAnimationSet.addAnimation(translateAnimation);
		loadingAnimationSet.setFillAfter(true);
		loadingAnimationSet.setFillBefore(true);
		contentLayout.addView(priceListView);
		// A clickable view consumes touches, so taps on the panel do not reach the form
		// underneath.
		priceListView.setClickable(true);
		priceListView.startAnimation(loadingAnimationSet);

	}

	private void hidePriceListAnimated() {
		// Starts a 200 ms slide one panel width to the right and removes the panel from
		// contentLayout in the same call.
		AnimationSet loadingAnimationSet = new AnimationSet(true);
		TranslateAnimation translateAnimation = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
		translateAnimation.setDuration(200);
		loadingAnimationSet.addAnimation(translateAnimation);
		loadingAnimationSet.setFillAfter(true);
		loadingAnimationSet.setFillBefore(true);
		priceListView.startAnimation(loadingAnimationSet);
		contentLayout.removeView(priceListView);
	}
	
	private JSONArray sortUnitsByType(JSONArray units,String clientRank){
		// Keeps the order of every entry except those whose Type equals clientRank, and appends
		// only the last of those at the end. For example, types 1, 4a, 2, 4b with "4" give 1, 2,
		// 4b. A null or empty input gives an empty array.
		JSONArray priceLevelList=new JSONArray();
		if (units != null && units.length() > 0) {
			int len = units.length();
			JSONObject rankJsonObject=null;
			for (int i = 0; i < len; i++) {
				try {
					JSONObject obj = units.getJSONObject(i);
					if (clientRank.equals(obj.getString("Type"))) {
						rankJsonObject=obj;
					}else{
						priceLevelList.put(obj);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (null!=rankJsonObject) {
				priceLevelList.put(rankJsonObject);
			}
		}
		return priceLevelList;
	}
	
	private int getClientRank(JSONArray array) throws JSONException {
		// Returns ClientRank of the first entry that has a non-empty value, or 0. getInt throws a
		// JSONException for a value that is not numeric, and that exception propagates out of
		// onSuccess.
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			if (item.has("ClientRank")
					&& StringUtil.isStringNotEmpty(item.get("ClientRank")
					.toString())) {
				return item.getInt("ClientRank");
			}
		}
		return 0;
	}

	/**
	 * Adds one tappable row per entry with a non-empty Price, with type 4 moved to the end, and
	 * shows each type only under its permissions. A row is marked selected when priceType matches
	 * its code and the price field equals its price as a number; for example, type "2" and a field
	 * value of 12.50 mark the wholesale row priced "12.5".
	 */
	private void addPriceOptions(JSONArray array, int clientRank)
			throws JSONException {
		PriceSelectTextView ps;
		// 判断当前单价为哪个单价
		double label_value = StringUtil.strToDouble(priceEdit.getText());

		LinearLayout viewGroup = (LinearLayout) priceListView
				.findViewById(R.id.list_view);
		// 将类型为4的价格排到最后
		JSONArray array1 = sortUnitsByType(array, "4");
		// sortUnitsByType never returns null, so only the length check matters here.
		if (null != array1 && array1.length() > 0) {
			int len = array1.length();
			for (int i = 0; i < len; i++) {
				JSONObject obj = array1.getJSONObject(i);
				String strPrice = BusiUtil.getValue(obj, "Price");
				if (StringUtil.isStringEmpty(strPrice)) {
					continue;
				}

				// A Type that is not numeric makes parseInt throw NumberFormatException, which is
				// not caught here.
				switch (Integer.parseInt(obj.getString("Type"))) {
				case 1:
					if (BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice)) {
						ps = new PriceSelectTextView(context);
						ps.setLabel("零售价");
						ps.setText(strPrice);
						if (priceType.equals("1")
								&& label_value == StringUtil
										.strToDouble(strPrice)) {
							ps.setPriceSelected(true);
						}
						ps.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								selectLsPrice(strPrice, v);
							}
						});
						viewGroup.addView(ps);
					}
					break;
				case 2:
					if (BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice)) {
						ps = new PriceSelectTextView(context);
						ps.setLabel("批发价");
						ps.setText(strPrice);
						if (priceType.equals("2")
								&& label_value == StringUtil
										.strToDouble(strPrice)) {
							ps.setPriceSelected(true);
						}
						ps.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								selectPfPrice(strPrice, v);
							}
						});
						viewGroup.addView(ps);
					}
					break;
				case 3:
					// Rank prices one to three appear only with rank permission, rank pricing
					// turned on, and order or order-unit mode.
					if (BusiUtil.getBasePerm(BusiUtil.Perm_ClientRankPrice) &&UserLoginInfo.getInstances().isOpenClientRankPrice() && (isOrderFlag|| showOrderUnit)) {
						ps = new PriceSelectTextView(context);
						ps.setLabel("等级价一");
						ps.setText(StringUtil.isStringEmpty(strPrice) ? "0"
								: strPrice);

						if (priceType.equals("3")
								&& label_value == StringUtil
										.strToDouble(strPrice)) {
							ps.setPriceSelected(true);
						}
						ps.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								selectRankPrice1(strPrice, v);
							}
						});
						viewGroup.addView(ps);
					}
					break;
				case 4:
					if (BusiUtil.getBasePerm(BusiUtil.Perm_ClientRankPrice) &&UserLoginInfo.getInstances().isOpenClientRankPrice() && (isOrderFlag|| showOrderUnit)) {
						ps = new PriceSelectTextView(context);
						ps.setLabel("等级价二");
						ps.setText(StringUtil.isStringEmpty(strPrice) ? "0"
								: strPrice);

						if (priceType.equals("4")
								&& label_value == StringUtil
										.strToDouble(strPrice)) {
							ps.setPriceSelected(true);
						}
						ps.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								selectRankPrice2(strPrice, v);
							}
						});
						viewGroup.addView(ps);
					}
					break;
				case 5:
					if (BusiUtil.getBasePerm(BusiUtil.Perm_ClientRankPrice) && UserLoginInfo.getInstances().isOpenClientRankPrice()&& (isOrderFlag|| showOrderUnit)) {
						ps = new PriceSelectTextView(context);
						ps.setLabel("等级价三");
						ps.setText(StringUtil.isStringEmpty(strPrice) ? "0"
								: strPrice);

						if (priceType.equals("5")
								&& label_value == StringUtil
										.strToDouble(strPrice)) {
							ps.setPriceSelected(true);
						}
						ps.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								selectRankPrice3(strPrice, v);
							}
						});
						viewGroup.addView(ps);
					}
					break;
				case 6:
					// The recent price appears with any one of the three price permissions. It
					// uses selection code 3, the same code as rank price one.
					if (BusiUtil.getBasePerm(BusiUtil.Perm_ClientRankPrice)||BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice)
							||BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice)) {
						ps = new PriceSelectTextView(context);
						ps.setLabel("最近售价");
						ps.setText(strPrice);
						if (priceType.equals("3")
								&& label_value == StringUtil
										.strToDouble(strPrice)) {
							ps.setPriceSelected(true);
						}
						ps.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								selectRecentPrice(strPrice, v);
							}
						});
						viewGroup.addView(ps);
					}
					break;
				case 7:
					if (StringUtil.isStringNotEmpty(strPrice)) {
						ps = new PriceSelectTextView(context);
						ps.setLabel("特价");
						ps.setText(strPrice);
						if (priceType.equals("7")
								&& label_value == StringUtil
										.strToDouble(strPrice)) {
							ps.setPriceSelected(true);
						}
						ps.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								selectSpecialPrice(strPrice, v);
							}
						});
						viewGroup.addView(ps);
					}
					break;
				case 99:
					// 客户等级对应的价格
					if (BusiUtil.getBasePerm(BusiUtil.Perm_ClientRankPrice) && UserLoginInfo.getInstances().isOpenClientRankPrice() && clientRank != 0) {
						// The customer-rank row needs a non-zero rank. A rank other than 1 to 3
						// leaves the row's label unset.
						ps = new PriceSelectTextView(context);
						if (clientRank == 1) {
							ps.setLabel("等级价一");
						} else if (clientRank == 2) {
							ps.setLabel("等级价二");
						} else if (clientRank == 3) {
							ps.setLabel("等级价三");
						}
						ps.setText(StringUtil.isStringEmpty(strPrice) ? "0"
								: strPrice);

						if (priceType.equals("99")
								&& label_value == StringUtil
										.strToDouble(strPrice)) {
							ps.setPriceSelected(true);
						}
						ps.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								selectPriceLevel99(strPrice, v);
							}
						});
						viewGroup.addView(ps);
					}
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Each select method records its type code, writes the formatted price into the price field
	 * and slides the panel out.
	 */
	private void selectLsPrice(String price, View v) {
		priceType = "1"; // 1 选择了零售价
		priceEdit.setText(StringUtil.parseMoneyEdit(price,
				UserLoginInfo.getInstances().getPriceDecimalDigits()));
		hidePriceListAnimated();

	}

	private void selectPfPrice(String price, View v) {
		priceType = "2"; // 2 选择了批发价
		priceEdit.setText(StringUtil.parseMoneyEdit(price,
				UserLoginInfo.getInstances().getPriceDecimalDigits()));
		hidePriceListAnimated();

	}
	
	private void selectPriceLevel99(String price, View v) {
		priceType = "99"; // 99 选择了客户等级价
		priceEdit.setText(StringUtil.parseMoneyEdit(price,
				UserLoginInfo.getInstances().getPriceDecimalDigits()));
		hidePriceListAnimated();

	}

	private void selectRecentPrice(String price, View v) {
		// An empty price shows a toast and leaves both the panel and priceType as they are.
		if (StringUtil.isStringEmpty(price)) {
			AndroidUtil.showToastMessage(context, "您最近没有销售过该商品",
					Toast.LENGTH_LONG);
		} else {
			priceType = "3"; // 3 选择了最近售价
			priceEdit.setText(StringUtil.parseMoneyEdit(price,
					UserLoginInfo.getInstances().getPriceDecimalDigits()));
			hidePriceListAnimated();
		}
	}

	private void selectSpecialPrice(String price, View v) {
		priceType = "7"; // 7 选择了特价
		priceEdit.setText(StringUtil.parseMoneyEdit(price,
				UserLoginInfo.getInstances().getPriceDecimalDigits()));
		hidePriceListAnimated();
	}

	private void selectRankPrice1(String price, View v) {
		// Rank price one stores code 3, the same code that selectRecentPrice uses.
		priceType = "3"; // 3 选择了级别价1
		priceEdit.setText(StringUtil.parseMoneyEdit(price,
				UserLoginInfo.getInstances().getPriceDecimalDigits()));
		hidePriceListAnimated();
	}

	private void selectRankPrice2(String price, View v) {
		priceType = "4"; // 4 选择了级别价2
		priceEdit.setText(StringUtil.parseMoneyEdit(price,
				UserLoginInfo.getInstances().getPriceDecimalDigits()));
		hidePriceListAnimated();
	}

	private void selectRankPrice3(String price, View v) {
		priceType = "5"; // 5 选择了级别价3
		priceEdit.setText(StringUtil.parseMoneyEdit(price,
				UserLoginInfo.getInstances().getPriceDecimalDigits()));
		hidePriceListAnimated();

	}

	/**
	 * @Title: getUnitId
	 * @Description: 获得单位ID
	 * 
	 * @return 单位ID
	 * @throws
	 */
	public String getUnitId() {
		return unitId;
	}

	/**
	 * @Title: getUnitList
	 * @Description: 获得单位列表
	 * 
	 * @return 单位列表 JSONArray类型
	 * @throws
	 */
	public JSONArray getUnitList() {
		return unitList;
	}

	/**
	 * Writes only the price field, which the order layout labels as the original price.
	 */
	public void setOldPrice(String price) {
		priceEdit.setText(StringUtil.parseMoneyEdit(price,
				UserLoginInfo.getInstances().getPriceDecimalDigits()));
	}

	/**
	 * Writes the total field, which the order layout labels as the special price.
	 */
	public void setSpecialPrice(String price) {
		totalAmtEdit.setText(StringUtil.parseMoneyEdit(price,
				UserLoginInfo.getInstances().getPriceDecimalDigits()));
	}

	public void setSnText() {
		snButton.setText("新增序列号");
	}

	/**
	 * Hides both the stock value and its label.
	 */
	public void hideStockView() {
		stockView.setVisibility(View.GONE);
		TextView tv = (TextView) instance
				.findViewById(R.id.stock_count_label);
		tv.setVisibility(View.GONE);
	}

	/**
	 * @Title: updateUnitRatioText
	 * @Description: 更新换算比例文本框
	 * 
	 * @param ratio
	 *            换算比例
	 * @param unitName
	 *            当前单位名字
	 * @param totalStr
	 *            总数量
	 * @param mainUnitName
	 *            主单位名字
	 * @throws
	 */
	private void updateUnitRatioText(String ratio, String unitName,
			String totalStr, String mainUnitName) {
		// Splits a stock total into whole units of the chosen unit plus a remainder in main units,
		// each part rounded with roundReturnString to 2. For example, ratio 12 and total 30 give 2
		// whole units and 30 - 24 = 6 main units, shown as both parts; a total of 24 shows only
		// "2" with the unit name. A zero ratio skips the division and only truncates the total.
		double dRatio = StringUtil.strToDouble(ratio);
		double min = StringUtil.strToDouble(totalStr);

		double max, remaind;
		max = min = StringUtil.strToDouble(totalStr);

		if (dRatio != 0) {
			max = (int) (max / dRatio);
		} else {
			max = (int) max;
		}

		remaind = min - max * dRatio;
		if (0 != remaind) {
			stockView.setText(StringUtil.roundReturnString(max, 2) + unitName
					+ StringUtil.roundReturnString(remaind, 2) + mainUnitName);
		} else {
			stockView.setText(StringUtil.roundReturnString(max, 2) + unitName);
		}
	}
	
	/**
	 * 绑定输入框输入的监听器
	 */
	private void bindInputListeners() {
		// 绑定价格输入框文本变化监听器
		priceEdit.setOnTextChangedListener(new TextWatcher() {
			// Starts empty, so reverting the first invalid entry clears the field.
			private String lastValidPrice = ""; // 记录上一个有效的价格

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				LogUtil.e("isExecute", "isExecute===" + isExecuting);
				
				// Skips the work while another watcher is mid-update, so text written by the count
				// or total watcher is not recalculated back.
				if (!isExecuting) {
					isExecuting = true;
					
					// 显示为"-"时直接返回
					if (priceEdit.getText().equals("-")) {
						isExecuting = false;
						return;
					}
					
					// An empty price, or the "-" placeholder, leaves the total as it was.
					if (StringUtil.isStringEmpty(priceEdit.getText())) {
						isExecuting = false;
						return;
					}
					
					// A valid number, negatives allowed, is accepted. An invalid one shows a toast
					// and is reverted, except in serial-scan mode without purchase-price
					// permission, where it falls through and the total uses the previous
					// priceText.
					if (StringUtil.isInputNumberAllowNegative(priceEdit.getText().toString())) {
						priceText = priceEdit.getText();
						lastValidPrice = priceText;
					} else if (!isScanSn || BusiUtil.getBasePerm(BusiUtil.Perm_JHPrice)) {
						AndroidUtil.showToastMessage(
								BusiContinueScanProductDialog.context,
								"请输入正确的单价，如2.00或2，必须小于10亿（不含）",
								Toast.LENGTH_LONG);
						// The guard is cleared before the revert, so the reverted text passes
						// through this watcher again and recomputes the total.
						isExecuting = false;
						priceEdit.setText(lastValidPrice);
						return;
					}
					
					// 重新计算总金额
					countText = countEdit.getText().toString();
					if (StringUtil.isStringNotEmpty(countText)) {
						double totalAmount = StringUtil.strToDouble(countText)
								* StringUtil.strToDouble(priceText);
						totalAmtEdit.setText(StringUtil.parseMoneyEdit(
								"" + totalAmount,
								UserLoginInfo.getInstances().getPriceDecimalDigits()));
					} else {
						totalAmtEdit.setText(StringUtil.parseMoneyEdit("0.00",
								UserLoginInfo.getInstances().getPriceDecimalDigits()));
					}
					isExecuting = false;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs on every change, including those made by code and by the other watchers, so
				// a later focus loss can trigger the minimum-price check.
				priceEdited = true;
			}
		});

		// 绑定价格输入框焦点变化监听器
		priceEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Checks the minimum price only when focus leaves the price field after a change.
				if (priceEdited && !hasFocus) {
					checkLowerPrice();
				}
			}
		});

		// 绑定数量输入框文本变化监听器
		countEdit.addTextChangedListener(new TextWatcher() {
			// Starts empty, so reverting the first invalid quantity clears the field.
			private String lastValidCount = ""; // 记录上一个有效的数量

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Uses the same shared guard as the price watcher.
				if (!isExecuting) {
					isExecuting = true;
					
					// 空值检查
					if (StringUtil.isStringEmpty(countEdit.getText().toString())) {
						isExecuting = false;
						return;
					}
					
					// 小数位数检查
					if (s.toString().contains(".")) {
						// A decimal point is not allowed when the unit forbids decimals. The
						// watcher shows a toast naming the unit, restores the last valid count and
						// puts the cursor at its end.
						if (!isDecimal.equals("1")) {
							// 不允许小数
							AndroidUtil.showToastMessage(
									BaseActivity.baseAct,
									"单位为 " + unitName + " 时，商品数量不能为小数",
									Toast.LENGTH_SHORT);
							countEdit.setText(lastValidCount);
							Selection.setSelection(countEdit.getText(), lastValidCount.length());
							isExecuting = false;
							return;
						}

						// Too many decimal digits: the hosting BaseActivity shows an alert and the
						// text is trimmed to the setting. The guard is still set, so this write
						// does not re-enter, and checking goes on with the trimmed text.
						if (StringUtil.isCountDecimalDigitsOverSetting(
								countEdit.getText().toString(),
								UserLoginInfo.getInstances().getCountDecimalDigits())) {
							((BaseActivity) context).alertForCountDecimalDigits(
									"抱歉，系统设置数量小数位为" + UserLoginInfo.getInstances().getCountDecimalDigits() + 
									"位，无法输入更多位数，请在设置-功能设置中设置支持更多小数位。");
							countEdit.setText(StringUtil.formatCountWhichDecimalDigitsOverSetting(
									countEdit.getText().toString(),
									UserLoginInfo.getInstances().getCountDecimalDigits()));
							Selection.setSelection(countEdit.getText(),
									countEdit.getText().toString().length());
						}
					}

					// 输入格式合法性检查
					if (!StringUtil.isInputNumberAllowZeroTwoDecimal(countEdit.getText().toString())) {
						// The format check runs after any trimming. A failure restores the last
						// valid count but does not move the cursor.
						AndroidUtil.showToastMessage(
								BusiContinueScanProductDialog.context,
								"请输入正确的数量，如2.00或2，必须小于10亿（不含）",
								Toast.LENGTH_LONG);
						countEdit.setText(lastValidCount);
						isExecuting = false;
						return;
					}
					
					// 更新总金额
					lastValidCount = countText = countEdit.getText().toString();
					priceText = priceEdit.getText();
					if (StringUtil.isStringNotEmpty(priceText)) {
						double totalAmount = StringUtil.strToDouble(countText)
								* StringUtil.strToDouble(priceText);
						totalAmtEdit.setText(StringUtil.parseMoneyEdit(
								"" + totalAmount,
								UserLoginInfo.getInstances().getPriceDecimalDigits()));
					} else {
						totalAmtEdit.setText(StringUtil.parseMoneyEdit("0.00",
								UserLoginInfo.getInstances().getPriceDecimalDigits()));
					}
					isExecuting = false;
					// The minus and plus backgrounds refresh only after a count has been accepted.
					refreshCountButtons();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// 绑定总金额输入框文本变化监听器
		totalAmtEdit.setOnTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Derives the price as total divided by count; for example, a total of 10 and a
				// count of 4 give 2.5. A missing or zero count sets the price to 0.00 instead of
				// dividing. The guard is still set while the price is written, so the price
				// watcher does not recompute the total.
				if (!isExecuting) {
					isExecuting = true;

					// 空值检查
					if (StringUtil.isStringEmpty(totalAmtEdit.getText().toString())) {
						isExecuting = false;
						return;
					}
					
					// 计算新单价
					String totalAmount = totalAmtEdit.getText().toString();
					countText = countEdit.getText().toString();
					if (StringUtil.isStringNotEmpty(countText)
							&& StringUtil.strToDouble(countText) != 0) {
						double newPrice = StringUtil.strToDouble(totalAmount)
								/ StringUtil.strToDouble(countText);
						priceEdit.setText(StringUtil.parseMoneyEdit(
								StringUtil.doubleToStr(newPrice,
										UserLoginInfo.getInstances().getPriceDecimalDigits()),
								UserLoginInfo.getInstances().getPriceDecimalDigits()));
					} else {
						priceEdit.setText(StringUtil.parseMoneyEdit("0.00",
								UserLoginInfo.getInstances().getPriceDecimalDigits()));
					}
					isExecuting = false;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// 设置按钮点击事件
		shortButton.setOnClickListener(this); // 数量减一
		// Both buttons go to onClick below, which does its own range checks.
		plusButton.setOnClickListener(this); // 数量加一
	}

	/**
	 * 按钮点击事件的处理内容
	 * 
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		// Minus subtracts one only while the count is above 1, passing the result through
		// getCountByUnit with isDecimal; for example, 3 becomes 2 and 1.5 becomes 0.5. At 1 or
		// below it shows the must-be-positive alert once until it is dismissed, and an empty field
		// becomes 0.
		if (v == shortButton) {
			String sImg = countEdit.getText().toString();
			try {
				if (StringUtil.isStringEmpty(sImg)) {
					countEdit.setText("0");
				} else if (StringUtil.strToDouble(sImg) > 1) {
					countEdit.setText(StringUtil.getCountByUnit(StringUtil
							.doubleToStringForCount(
									StringUtil.strToDouble(sImg) - 1,
									UserLoginInfo.getInstances()
											.getCountDecimalDigits()),
							isDecimal,
							UserLoginInfo.getInstances()
									.getCountDecimalDigits()));
				}else{
					if (!isAlertShown) {
						// The flag stops repeated taps from stacking alerts until alertListener
						// clears it.
						isAlertShown = true;
						((BaseActivity) context).alert("数量必须大于0", "确认", alertListener);
					}
				}
			} catch (Exception ex) {
				// Any exception from parsing or formatting resets the count to 0.
				countEdit.setText("0");
			}
			refreshCountButtons();
		} else if (v == plusButton) {
			// Plus adds one while the count is below 999999999. At or above that it shows the
			// limit alert once, an empty field becomes 1, and any exception resets the count to 1.
			String sImg = countEdit.getText().toString();
			try {
				if (StringUtil.isStringEmpty(sImg)) {
					countEdit.setText("1");
				} else if (StringUtil.strToDouble(sImg) < 999999999.0) {
					countEdit.setText(StringUtil.getCountByUnit(StringUtil
							.doubleToStringForCount(
									StringUtil.strToDouble(sImg) + 1,
									UserLoginInfo.getInstances()
											.getCountDecimalDigits()),
							isDecimal,
							UserLoginInfo.getInstances()
									.getCountDecimalDigits()));
				}else{
					if (!isAlertShown) {
						isAlertShown = true;
						((BaseActivity) context).alert("数量需小于10亿", "确认", alertListener);
					}
				}
			} catch (Exception ex) {
				countEdit.setText("1");
			}
			refreshCountButtons();
		} else if(v == close_btn){
			// Close just dismisses; the caller reads no values through this path.
			dismiss();
		}
	}


	private void refreshCountButtons() {

		// Only swaps backgrounds and never disables the buttons. Plus looks disabled at 999999999
		// or more, and minus looks disabled at 1 or less.
		double iBtnCount = StringUtil.strToDouble(countEdit.getText()
				.toString());
		if (iBtnCount >= 999999999.0) {
			plusButton.setBackgroundResource(R.drawable.plus_btn_false);
		} else {
			plusButton.setBackgroundResource(R.drawable.plus_btn_true);
		}
		if (iBtnCount <= 1) {
			shortButton.setBackgroundResource(R.drawable.short_btn_false);
		} else {
			shortButton.setBackgroundResource(R.drawable.short_btn_true);
		}
	}

	/**
	 * @Title: isScanSN
	 * @Description: 是否Sn扫码
	 * 
	 * @param barcode
	 * @param price
	 * @throws
	 */
	public void isScanSN(String barcode, String price) {
		// Switches to the serial-scan layout. It shows the barcode with the serial icon, hides the
		// count row and the total, and fixes the price at the given value with setState(false,
		// false).
		instance.barcodeView.setText(barcode);
		instance.findViewById(R.id.barcode_ll).setVisibility(View.VISIBLE);
		instance.totalAmtEdit.setVisibility(View.GONE);
		instance.findViewById(R.id.count_LL).setVisibility(View.GONE);
		instance.findViewById(R.id.count_line).setVisibility(View.GONE);
		instance.barcodeIconIv.setImageResource(R.drawable.sn_icon_oblique);
		priceEdit.setText(StringUtil.parseMoneyEdit(price,
				UserLoginInfo.getInstances().getPriceDecimalDigits()));
		priceEdit.setState(false, false);
	}

	/**
	 * @Title: isScanSN
	 * @Description: 是否Sn扫码
	 * 
	 * @throws
	 */
	public void isScanSN(String barcode, JSONObject json,boolean isOrder) {
		// Fills the dialog from a serial lookup record. Unit and main unit both become UnitName,
		// so a later setStockCount shows the plain count. The price shows the cost price, or "-"
		// in order mode without purchase-price permission, and is then locked.
		isScanSn=isOrder;
		String imgUrl = BusiUtil.getValue(json, "ProductImg");
		String strProductName = BusiUtil.getValue(json, "ProductName");
		String strProductForm = BusiUtil.getValue(json, "ProductForm");
		String strPropertyList = BusiUtil.getValue(json, "PropertyList");
		String strStockCount = StringUtil.formatCount(BusiUtil.getValue(json, "CurStoreCount"), UserLoginInfo.getInstances().getCountDecimalDigits());
		String strProductCostPrice = BusiUtil.getValue(json, "ProductCostPrice");
		unitName = BusiUtil.getValue(json, "UnitName");
		mainUnitName = unitName;
		instance.barcodeView.setText(barcode);
		instance.findViewById(R.id.barcode_ll).setVisibility(View.VISIBLE);
		instance.totalAmtEdit.setVisibility(View.GONE);
		instance.findViewById(R.id.count_LL).setVisibility(View.GONE);
		instance.findViewById(R.id.count_line).setVisibility(View.GONE);
		instance.barcodeIconIv.setImageResource(R.drawable.sn_icon_oblique);
		if (isOrder&&!BusiUtil.getBasePerm(BusiUtil.Perm_JHPrice)) {
			priceEdit.setText("-");
		}else{
			priceEdit.setText(StringUtil.parseMoneyEdit(strProductCostPrice,
					UserLoginInfo.getInstances().getPriceDecimalDigits()));
		}
		priceEdit.setState(false, false);
		if (BaseActivity.isHidePicture)
		{
			instance.findViewById(R.id.img_ll).setVisibility(View.GONE);
		}
		else
		{
			if (StringUtil.isStringNotEmpty(imgUrl)) {
				AsyncImageLoader ayscImageLoader = new AsyncImageLoader(context, BaseActivity.isHidePicture);
				ayscImageLoader.loadDrawableByPicasso(productImage, imgUrl, R.drawable.no_photo);
			} else {
				productImage.setImageResource(R.drawable.no_photo);
			}
		}

		nameView.setText(strProductName);
		formView.setText(StringUtil.replaceNullStr(strProductForm));
		propertyView.setText(StringUtil
				.replaceNullStr(BusiUtil.formatPropertyList(strPropertyList)));
		TextView tv = (TextView) instance.findViewById(R.id.stock_count_label);
		tv.setText("库存：");
		stockView.setText(strStockCount + unitName);
	}

	public void hidePricelable() {
		// Hides the whole price row, which setAllText does for transfers.
		instance.findViewById(R.id.price_ll).setVisibility(View.GONE);
	}

	public void hideBtnContinueScan() {
		// Hides the continue-scan button and its divider line.
		instance.findViewById(R.id.btn_continue_scan).setVisibility(View.GONE);
		instance.findViewById(R.id.btn_continue_scan_line).setVisibility(
				View.GONE);
	}

	public void setContinueScanTextForPda() {
		Button continueScanBtn = (Button) instance
				.findViewById(R.id.btn_continue_scan);
		// On PDA flows the continue-scan button is reused as a red remove-item button.
		continueScanBtn.setText("移除商品");
		continueScanBtn.setTextColor(getContext().getResources().getColor(
				R.color.red));
	}

	public void setSureScanTextForPda() {
		Button sureScanTextForPda = (Button) instance
				.findViewById(R.id.btn_done);
		sureScanTextForPda.setText("确认");
	}

	public void setStockCountLabel(String stockCountLabel) {
		// Replaces the stock label text chosen by the setters.
		TextView tv = (TextView) instance.findViewById(R.id.stock_count_label);
		tv.setText(stockCountLabel);
	}

	public void setStockCount(String stockCount) {
		// When the unit on screen is the main unit, the count shows with the unit name. Otherwise
		// it is split by the saved unitRatio. The new count is then stored for later unit
		// switches.
		if (unitName.equals(mainUnitName)) {
			stockView.setText(stockCount + unitName);
		} else {
			updateUnitRatioText(unitRatio, unitName, stockCount, mainUnitName);
		}
		storeCount = stockCount;
	}

	public void setbuyPrice(String price) {
		// Without purchase-price permission the field shows the "-" placeholder, which the price
		// watcher skips.
		if (BusiUtil.getBasePerm(BusiUtil.Perm_JHPrice)) {
			priceEdit.setText(StringUtil.parseMoneyEdit(price,
					UserLoginInfo.getInstances().getPriceDecimalDigits()));
		} else {
			priceEdit.setText("-");
		}
	}

	public String getPrice() {
		// May return "-" when the purchase price is hidden.
		return priceEdit.getText();
	}

	public void setPrice(String price) {
		// An empty price is treated as 0. The total becomes price times the current count; for
		// example, price 4 and count 3 give 12, formatted with the price decimal digits.
		if (StringUtil.isStringEmpty(price)) {
			price = "0";
		}
		priceEdit.setText(StringUtil.parseMoneyEdit(price,
				UserLoginInfo.getInstances().getPriceDecimalDigits()));
		totalAmtEdit.setText(StringUtil.parseMoneyEdit(StringUtil.doubleToStr(
				StringUtil.strToDouble(price)
						* StringUtil.strToDouble(countEdit.getText()
								.toString()), UserLoginInfo.getInstances()
						.getPriceDecimalDigits()), UserLoginInfo.getInstances()
				.getPriceDecimalDigits()));
	}

	public String getCount() {
		return countEdit.getText().toString();
	}

	public void setCount(String count) {
		// Writes the count field; in the default layouts the count watcher validates it and
		// updates the total.
		countEdit.setText(count);
	}

	public String getTotalAmt() {
		return totalAmtEdit.getText();
	}

	private void checkLowerPrice() {

		// Mode 1 only, and only for a non-empty price; for example, a LowerPrice of 5 and a price
		// of 4.8 show the warning toast. priceEdited is cleared first, so the warning does not
		// come back until the next edit.
		if (priceCheckMode == 1)// 低于最低售价时提示
		{
			if (StringUtil.isStringNotEmpty(priceEdit.getText())) {
				priceEdited = false;
				double dLowerPrice = StringUtil.strToDouble(lowerPrice);
				double dchFromPriceEdit = StringUtil.strToDouble(priceEdit
						.getText());
				if (dchFromPriceEdit < dLowerPrice) {
					AndroidUtil
							.showToastMessage(context, "当前商品单价低于最低销售价", Toast.LENGTH_LONG);
				}
			}
		}
	}

	public void showProductSNImage() {

		snIcon.setVisibility(View.VISIBLE);

	}

	public void setOrder(boolean isOrder) {
		// setAllText reads this field for serial handling. It is separate from the isOrder
		// argument that setAllText receives.
		this.isOrder = isOrder;
	}
	public void setWarehouseName(String warehouseName,String warehouseId, final boolean isMultiWarehouse) {
		// The first call binds the warehouse row and its click listener and captures that call's
		// isMultiWarehouse. Later calls only update the name and the id.
		if (warehouseNameView==null){
			warehouseNameView=(TextView)findViewById(R.id.tv_warehouse_name);
			LinearLayout ll_warehouse=(LinearLayout)findViewById(R.id.ll_warehouse);
			ll_warehouse.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					openWarehouseSelect(isMultiWarehouse, v);
				}
				

			});
			ll_warehouse.setVisibility(View.VISIBLE);
		}
		warehouseNameView.setText(warehouseName);
		selectedWarehouseId=warehouseId;
		
	}

	private void openWarehouseSelect(final boolean isMultiWarehouse, View v) {
		// Opens the common selection screen with action type 1 and the current warehouse id, using
		// request code 80. The result is delivered to the hosting Activity's onActivityResult.
		Intent intent = new Intent(WiseActions.CommonHasHeadSelect_Action);
		intent.putExtra("ActionType", "1");
		intent.putExtra("SelectedId", selectedWarehouseId);
		intent.putExtra("IsMultiWarehouse", isMultiWarehouse);
		((Activity) context).startActivityForResult(intent, 80);
	}

	public String getSelectedWarehouseId() {
		return selectedWarehouseId;
	}
	public String getSelectedWarehouseName() {
		// Reads the label bound by setWarehouseName, so that method must have run first.
		return warehouseNameView.getText().toString();
	}
	
	public boolean isSaleReturn(){
		// These flow checks compare className, not sourceName.
		return "SaleReturnAddActivity".equals(className)||"SaleReturnAddForMultiWarehouseActivity".equals(className);
	}
	public boolean isSale(){
		return "SaleAddActivity".equals(className)||"SaleOrderAdd".equals(className)
				||"SaleAddForMultiWarehouseActivity".equals(className)||"SaleOrderAddForMultiWarehouseActivity".equals(className);
	}
	public boolean isPurReturn(){
		return "PurchasedReturnAddActivity".equals(className);
	}
	public boolean isTransfer(){return "TransferAddActivity".equals(className);}
}
