/*
 * A modal dialog showing one scanned product (image, name, form, properties, stock and barcode) in
 * which the user edits unit price and quantity while a subtotal follows. create() builds a static
 * instance, and initViews(mode) must run on it next to look up the views and bind the price,
 * quantity and total watchers and the plus and minus buttons. fillProductWithPrice,
 * fillProductWithBuyPrice or fillBasicProduct then loads a product JSON object into the fields.
 * The package-private fields (executing, unitPrice, quantity, priceChanged, priceRestricted,
 * alertShown) are state shared with the listener classes, which read and write them directly.
 * Callers read results back through getPrice, getCount, getTotalAmount and getWarehouseId.
 */
package com.obbedor.app.core.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.app.core.config.LoginSession;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.buy.order.PurchasedOrderAdd;
import com.obbedor.wise.seller.activity.pdascan.PdaScanActivity;
import com.obbedor.wise.seller.adapter.MerchandiseListAdapter;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductScanDialog extends Dialog implements View.OnClickListener {
	
	public LinearLayout closeButton = null;
    
    //产品名称
    private TextView productNameView = null;
	//产品形态
	private TextView productFormView = null;
	//产品属性
	private TextView productPropertyView = null;
	//件数和单位
	private TextView countAndUnitView = null;
	//单价
	FormEditText priceEdit = null;
	//件数
	EditText countEdit = null;
	//减少
	private Button shortButton = null;
	//增加
	private Button plusButton = null;

	private Button snButton = null;
	
	//小计
	FormEditText totalAmtEdit = null;
	
	private ImageView productImageView = null;

	private ImageView snIconView = null;
	private ImageView barcodeIconView = null;

	/**
	 * Re-entry guard set and cleared by PriceTextWatcher while it rewrites fields.
	 */
	boolean executing = false;
	
	/**
	 * Last accepted price and quantity as text. The fill methods seed them, the watchers update
	 * them, and the subtotal is computed from them.
	 */
	String unitPrice = "";
	String quantity = "";
	
	/**
	 * The dialog built by the latest create(). Most view lookups go through it rather than this,
	 * so these methods act on whichever dialog create() built most recently.
	 */
	private static ProductScanDialog instance = null;
	
	/**
	 * Static, and reassigned by every constructor, so it holds the context of the newest dialog.
	 * Toasts and alerts use it, and onClick casts it to BaseActivity.
	 */
	static Context context = null;
	
	private TextView barcodeTextView;

	/**
	 * Set by initViews. Only mode 1 turns on the minimum-price warning in checkLowerPrice.
	 */
	private int mode = 0;

	/**
	 * Set by PriceTextWatcher after an edit and cleared by checkLowerPrice once it has checked a
	 * non-empty price.
	 */
	boolean priceChanged = false;

	/**
	 * The JSON "LowerPrice" value that checkLowerPrice compares the entered price against.
	 */
	private String lowerPrice = "";

	/**
	 * When true and FLAG_3 is absent, the price shows "-" and PriceTextWatcher leaves invalid text
	 * alone. fillProductWithBuyPrice always sets it to true; fillBasicProduct takes it from its
	 * argument.
	 */
	boolean priceRestricted = false;

	/**
	 * Read from JSON "PriceType" only when that key is present, so a value from an earlier fill
	 * persists. If it is still empty, fillProductWithPrice defaults it to "1" for sale price and
	 * "2" otherwise.
	 */
	private String priceType = "";

	/**
	 * Consulted only by fillProductWithPrice, so setSnDisabled must be called before that fill to
	 * take effect.
	 */
	private boolean snDisabled = false;
	
	public ProductScanDialog(Context ct,int theme) {
		super(ct, theme);
		this.context = ct;
	}

	/**
	 * Prevents alerts from stacking on repeated button taps. AlertConfirmListener resets it when
	 * the alert is confirmed.
	 */
	boolean alertShown = false;
	
	private DialogInterface.OnClickListener alertListener = new AlertConfirmListener(this);

	private TextView warehouseNameView;
	/**
	 * Builds the dialog as non-cancelable, centred, and 90% of the screen width. The layout is
	 * inflated from BaseActivity.baseAct, not from the context argument.
	 */
	public static ProductScanDialog create(Context context)
	{

		LayoutInflater inflater = BaseActivity.baseAct.getLayoutInflater();
        View view = inflater.inflate(R.layout.scan_product_dialog_layout, null);
        
		instance = new ProductScanDialog(context, R.style.CustomProgressDialog);
		instance.setCancelable(false);
		instance.setContentView(view);
		instance.getWindow().getAttributes().gravity = Gravity.CENTER;
		// Integer division happens first: a width of 1085 gives 1085 / 10 = 108, and 108 * 9 =
		// 972.
		instance.getWindow().getAttributes().width = AndroidUtil.getScreenWidth(BaseActivity.baseAct) / 10 * 9;

		view.findViewById(R.id.et_focus).clearFocus();//为了避免不让弹出键盘

		return instance;
	}

	/**
	 * JSON "IsDecimal". A value of "1" allows decimal quantity input, and the plus and minus
	 * buttons pass it to formatDecimalOptional.
	 */
	private String decimalFlag = "0";
	
	/**
	 * Must run once on the dialog from create() and before any fill method, since the fill methods
	 * use the views found here. Running it twice would stack a second quantity watcher, because
	 * addTextChangedListener adds rather than replaces.
	 */
	public void initViews(int mode)
	{
		closeButton = (LinearLayout)instance.findViewById(R.id.close_btn);
		closeButton.setOnClickListener(this);
		this.mode = mode;
		productImageView = (ImageView)instance.findViewById(R.id.product_image);

		snIconView = (ImageView)instance.findViewById(R.id.sn_icon);

		barcodeIconView = (ImageView) instance.findViewById(R.id.barcode_icon_iv);

		productNameView = (TextView)instance.findViewById(R.id.product_name);
		barcodeTextView = (TextView)instance.findViewById(R.id.barcode_text);
		productFormView = (TextView)instance.findViewById(R.id.product_form);
		productPropertyView = (TextView)instance.findViewById(R.id.product_property);
		
		countAndUnitView = (TextView)instance.findViewById(R.id.count_and_unit_name);
		priceEdit = (FormEditText)instance.findViewById(R.id.price);
		priceEdit.setLabelColor(context.getResources().getColor(R.color.text_color_one));
		countEdit = (EditText)instance.findViewById(R.id.count);
		shortButton = (Button)instance.findViewById(R.id.short_btn);
		plusButton = (Button)instance.findViewById(R.id.plus_btn);

		snButton = (Button)instance.findViewById(R.id.sn_btn);
		
		totalAmtEdit = (FormEditText)instance.findViewById(R.id.totalAmt);
		totalAmtEdit.setLabelColor(context.getResources().getColor(R.color.text_color_one));
		this.bindListeners();
		
		// Product type 2 hides the whole property row.
		if(2 == AppCommonHelper.getProductType())
		{
			this.findViewById(R.id.ll_property).setVisibility(View.GONE);
		}
	}

	public String getPriceType() {
		return priceType;
	}

	/**
	 * Fills the dialog for a sale or wholesale price. A non-empty price argument overrides JSON
	 * "SalePrice" or "PFPrice", and a non-empty count argument overrides the default quantity.
	 */
	public void fillProductWithPrice(JSONObject jsonObject,boolean isSalePrice,
									 String barCode, String count, String price) {
		
		String productName = AppCommonHelper.getJsonString(jsonObject, MerchandiseListAdapter.PARAM_ProductName);
		String productForm = AppCommonHelper.getJsonString(jsonObject, MerchandiseListAdapter.PARAM_ProductForm);
		String productProperty = AppCommonHelper.getJsonString(jsonObject, MerchandiseListAdapter.PARAM_PropertyList);
		String productCount = AppCommonHelper.getJsonString(jsonObject, MerchandiseListAdapter.PARAM_CurStoreCount);
		String productImg = AppCommonHelper.getJsonString(jsonObject,MerchandiseListAdapter.PARAM_ProductImg);
		decimalFlag = AppCommonHelper.getJsonString(jsonObject,"IsDecimal");
		String isSnManage = AppCommonHelper.getJsonString(jsonObject,MerchandiseListAdapter.PARAM_SNManage);
		//获取是否是主单位   1：主单位    0：副单位
		String isMainUnit = null;
		// Prefers "IsMain" and falls back to "IsMainUnit" when that key is absent.
		if(jsonObject.has("IsMain"))
			isMainUnit = AppCommonHelper.getJsonString(jsonObject,"IsMain");
		else
			isMainUnit = AppCommonHelper.getJsonString(jsonObject,"IsMainUnit");

		this.lowerPrice = AppCommonHelper.getJsonString(jsonObject,"LowerPrice");

		if(jsonObject.has("PriceType"))
		{
			try {
				priceType = jsonObject.getString("PriceType");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		if(BaseActivity.isHidePicture) {
			instance.findViewById(R.id.img_ll).setVisibility(View.GONE);
		}else {
			instance.findViewById(R.id.img_ll).setVisibility(View.VISIBLE);
			if(FormatUtil.isValidText(productImg)){
				new AsyncImageLoader(context).loadDrawableByPicasso(productImageView, productImg, R.drawable.no_photo);
			}
			else
			{
				productImageView.setImageResource(R.drawable.no_photo);
			}
		}

		productNameView.setText(productName);
		productFormView.setText(FormatUtil.orUnknown(productForm));
		productPropertyView.setText(FormatUtil.orUnknown(AppCommonHelper.filterEmptyItems(productProperty)));

		//是否支持小数点，1：支持；0：不支持
		if("1".equals(decimalFlag)){
			countEdit.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER);
		}else{
			countEdit.setInputType(InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER);
		}

		TextView countLabelText = (TextView)instance.findViewById(R.id.stock_count_label);
		// The stock line is labelled as available stock when multi-warehouse is on or IsOpenIO is
		// non-zero, and as plain stock quantity otherwise.
		if(LoginSession.getInstance().isOpenMultiWarehouse() || BaseActivity.IsOpenIO != 0)
		{
			countLabelText.setText("可用库存：");
		}else
		{
			countLabelText.setText("库存数量：");
		}

		//是否启用序列号， true:启用；false:不启用
		if(!"0".equals(isSnManage) && BaseActivity.isOpenSn && !snDisabled)
		{
			// Serial-number mode applies when the product's SN flag is any value other than "0",
			// serial numbers are on globally, and setSnDisabled(true) has not been called.
			snIconView.setVisibility(View.VISIBLE);
			// With IsOpenIO 0, quantity comes from chosen serial numbers. The plus and minus
			// buttons give way to the serial button, the count field is locked, and the default
			// quantity is 0 instead of 1.
			if(BaseActivity.IsOpenIO == 0)
			{
				if(FormatUtil.parseDoubleSafe(count) == 0)
				{
					AndroidUtil.showToast(context, "请选择商品序列号", Toast.LENGTH_LONG);
				}

				shortButton.setVisibility(View.GONE);
				plusButton.setVisibility(View.GONE);
				snButton.setVisibility(View.VISIBLE);
				countEdit.setEnabled(false);
				
				if(FormatUtil.isValidText(count))
					quantity = count;
				else
					quantity = "0";
				
				countEdit.setText(quantity);
				
			}else
			{
				shortButton.setVisibility(View.VISIBLE);
				plusButton.setVisibility(View.VISIBLE);
				snButton.setVisibility(View.GONE);
				countEdit.setEnabled(true);
				
				if(FormatUtil.isValidText(count))
					quantity = count;
				else
					quantity = "1";
				
				countEdit.setText(quantity);
			}
		}else
		{
			snIconView.setVisibility(View.GONE);
			shortButton.setVisibility(View.VISIBLE);
			plusButton.setVisibility(View.VISIBLE);
			snButton.setVisibility(View.GONE);
			countEdit.setEnabled(true);
			
			if(FormatUtil.isValidText(count))
				quantity = count;
			else
				quantity = "1";
			
			countEdit.setText(quantity);
		}

		//是否是主单位，1：主单位  0：副单位
		if("1".equals(isMainUnit))
		{
			// A main unit shows stock followed by the unit name as is. Any other unit goes through
			// updateUnitText, which splits stock into the current unit plus a remainder.
			String curBarCode = AppCommonHelper.getJsonString(jsonObject,MerchandiseListAdapter.PARAM_BarCode);
			productUnitName = AppCommonHelper.getJsonString(jsonObject,"ProductUnitName");
			countAndUnitView.setText(productCount + productUnitName);
		}
		else
		{

			String curBarCode = AppCommonHelper.getJsonString(jsonObject,"curBarCode");
			String curUnitRatio = AppCommonHelper.getJsonString(jsonObject,"curUnitRatio");
			String curUnitName = AppCommonHelper.getJsonString(jsonObject,"curUnitName");
			String defUnitName = AppCommonHelper.getJsonString(jsonObject,"ProductUnitName");
			updateUnitText(curUnitRatio, curUnitName, productCount, defUnitName);
		}

		// The sale flag selects which JSON price is the fallback and which priceType default
		// applies. The subtotal starts at the unit price, and the price field is written after it.
		if(isSalePrice)
		{
			if(FormatUtil.isValidText(price))
				this.unitPrice = price;
			else
				this.unitPrice = AppCommonHelper.getJsonString(jsonObject,"SalePrice");

			totalAmtEdit.setText(FormatUtil.formatAmountRaw(unitPrice));//合计金额

			priceEdit.setText(FormatUtil.formatAmountRaw(unitPrice));//单价

			if(FormatUtil.isEmpty(this.priceType))
				this.priceType = "1";
		}
		else
		{
			if(FormatUtil.isValidText(price))
				this.unitPrice = price;
			else
				this.unitPrice = AppCommonHelper.getJsonString(jsonObject,"PFPrice");

			totalAmtEdit.setText(FormatUtil.formatAmountRaw(unitPrice));
			priceEdit.setText(FormatUtil.formatAmountRaw(unitPrice));
			if(FormatUtil.isEmpty(this.priceType))
				this.priceType = "2";
		}
		// The barcode row is hidden when no barcode is passed.
		if(FormatUtil.isEmpty(barCode))
			instance.findViewById(R.id.barcode_ll).setVisibility(View.GONE);
		else
		{
			instance.findViewById(R.id.barcode_ll).setVisibility(View.VISIBLE);
			barcodeTextView.setText(barCode);
		}
	}

	/**
	 * Set by the fill methods for main units and always by fillBasicProduct. setUnitText appends
	 * it.
	 */
	public String productUnitName = null;

	/**
	 * Buy-price version of fillProductWithPrice. It reads only "IsMain", ignores "PriceType" and
	 * snDisabled, and drops serial mode when the PDA scan's class name equals PurchasedOrderAdd's.
	 * It always restricts the price, showing "-" unless the user holds FLAG_3.
	 */
	public void fillProductWithBuyPrice(JSONObject jsonObject,
									 String barCode, String count, String price) {

		String productName = AppCommonHelper.getJsonString(jsonObject, MerchandiseListAdapter.PARAM_ProductName);
		String productForm = AppCommonHelper.getJsonString(jsonObject, MerchandiseListAdapter.PARAM_ProductForm);
		String productProperty = AppCommonHelper.getJsonString(jsonObject, MerchandiseListAdapter.PARAM_PropertyList);
		String productCount = AppCommonHelper.getJsonString(jsonObject,MerchandiseListAdapter.PARAM_CurStoreCount);
		String productImg = AppCommonHelper.getJsonString(jsonObject,MerchandiseListAdapter.PARAM_ProductImg);
		decimalFlag = AppCommonHelper.getJsonString(jsonObject,"IsDecimal");
		String isSnManage = AppCommonHelper.getJsonString(jsonObject,MerchandiseListAdapter.PARAM_SNManage);
		//获取是否是主单位   1：主单位    0：副单位
		String isMainUnit = AppCommonHelper.getJsonString(jsonObject,"IsMain");
		this.lowerPrice = AppCommonHelper.getJsonString(jsonObject,"LowerPrice");

		if(BaseActivity.isHidePicture) {
			instance.findViewById(R.id.img_ll).setVisibility(View.GONE);
		}else {
			instance.findViewById(R.id.img_ll).setVisibility(View.VISIBLE);
			if(FormatUtil.isValidText(productImg)){
				new AsyncImageLoader(context).loadDrawableByPicasso(productImageView, productImg, R.drawable.no_photo);
			}
			else
			{
				productImageView.setImageResource(R.drawable.no_photo);
			}
		}

		productNameView.setText(productName);
		productFormView.setText(FormatUtil.orUnknown(productForm));
		productPropertyView.setText(FormatUtil.orUnknown(AppCommonHelper.filterEmptyItems(productProperty)));

		//是否支持小数点，1：支持；0：不支持
		if("1".equals(decimalFlag)){
			countEdit.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER);
		}else{
			countEdit.setInputType(InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER);
		}

		TextView countLabelText = (TextView)instance.findViewById(R.id.stock_count_label);
		if(LoginSession.getInstance().isOpenMultiWarehouse() || BaseActivity.IsOpenIO != 0)
		{
			countLabelText.setText("可用库存：");
		}else
		{
			countLabelText.setText("库存数量：");
		}

		snButton.setText("新增序列号");
		//是否启用序列号， true:启用；false:不启用
		if(!"0".equals(isSnManage) && BaseActivity.isOpenSn && !PdaScanActivity.classNameforpda.equals(PurchasedOrderAdd.class.getName()))
		{
			snIconView.setVisibility(View.VISIBLE);
			// In serial mode without IO, the prompt toast is shown every time, not only when count
			// is 0 as in fillProductWithPrice.
			if(BaseActivity.IsOpenIO == 0)
			{
				AndroidUtil.showToast(context, "请新增商品序列号", Toast.LENGTH_LONG);

				shortButton.setVisibility(View.GONE);
				plusButton.setVisibility(View.GONE);
				snButton.setVisibility(View.VISIBLE);
				countEdit.setEnabled(false);

				if(FormatUtil.isValidText(count))
					quantity = count;
				else
					quantity = "0";

				countEdit.setText(quantity);

			}else
			{
				shortButton.setVisibility(View.VISIBLE);
				plusButton.setVisibility(View.VISIBLE);
				snButton.setVisibility(View.GONE);
				countEdit.setEnabled(true);

				if(FormatUtil.isValidText(count))
					quantity = count;
				else
					quantity = "1";

				countEdit.setText(quantity);
			}
		}else
		{
			snIconView.setVisibility(View.GONE);
			shortButton.setVisibility(View.VISIBLE);
			plusButton.setVisibility(View.VISIBLE);
			snButton.setVisibility(View.GONE);
			countEdit.setEnabled(true);

			if(FormatUtil.isValidText(count))
				quantity = count;
			else
				quantity = "1";

			countEdit.setText(quantity);
		}

		//是否是主单位，1：主单位  0：副单位
		if("1".equals(isMainUnit))
		{
			productUnitName = AppCommonHelper.getJsonString(jsonObject,"ProductUnitName");

			countAndUnitView.setText(productCount + productUnitName);
		}
		else
		{

			String curUnitRatio = AppCommonHelper.getJsonString(jsonObject,"curUnitRatio");
			String curUnitName = AppCommonHelper.getJsonString(jsonObject,"curUnitName");
			// JSON "ProductUnitName" is passed as the unit name for the remainder.
			String curBarCode = AppCommonHelper.getJsonString(jsonObject,"ProductUnitName");
			updateUnitText(curUnitRatio, curUnitName, productCount, curBarCode);
		}

		if(FormatUtil.isValidText(price))
			this.unitPrice = price;
		else
			this.unitPrice = AppCommonHelper.getJsonString(jsonObject,"BuyPrice");

		totalAmtEdit.setText(FormatUtil.formatAmountRaw(unitPrice));

		if(FormatUtil.isEmpty(barCode))
			instance.findViewById(R.id.barcode_ll).setVisibility(View.GONE);
		else
		{
			instance.findViewById(R.id.barcode_ll).setVisibility(View.VISIBLE);
			barcodeTextView.setText(barCode);
		}

		// Set before the price text is written, because PriceTextWatcher consults this flag when
		// it meets text that is not a number, such as "-".
		priceRestricted = true;//如果是进货价先需要查询权限，然后再填充进货价
		if(!AppCommonHelper.isInFeatureList(AppCommonHelper.FLAG_3))//无进货价查看权限
		{
			priceEdit.setText("-");

			priceEdit.setState(false,false);
		}else
		{
			priceEdit.setText(FormatUtil.formatAmountRaw(unitPrice));
		}
	}

	public void hideCountLabel()
	{
		countAndUnitView.setVisibility(View.GONE);

		TextView countLabelView = (TextView)instance.findViewById(R.id.stock_count_label);

		countLabelView.setVisibility(View.GONE);
	}

	/**
	 * Splits stock into whole current units plus a leftover in the default unit. For example,
	 * stock 25 with ratio 12 gives 2 whole units and remainder 25 - 24 = 1, so both parts are
	 * shown. A ratio of 0 shows the whole stock in the current unit. A remainder of zero or below
	 * is omitted: stock -25 gives -2 and remainder -1, so only -2 is shown.
	 */
	private void updateUnitText(String curUnitRatio, String curUnitName, String productStockCount, String defUnitName) {
		double ratio = FormatUtil.parseDoubleSafe(curUnitRatio);
		double countDouble = FormatUtil.parseDoubleSafe(productStockCount);
		double countDouble1 = FormatUtil.parseDoubleSafe(productStockCount);
		int countInteger =0;
		if (ratio != 0) {
			countInteger = (int) (countDouble/ratio);
		}else {
			countInteger = (int) countDouble;
		}
		double countRemainder = ratio != 0 ? countDouble1 - countInteger*ratio : 0;
		if(0 < countRemainder)
		{
			countAndUnitView.setText(FormatUtil.formatDoubleWithScale(countInteger,2) + curUnitName
					+ FormatUtil.formatDoubleWithScale(countRemainder,2) + defUnitName);
		}
		else
		{
			countAndUnitView.setText(FormatUtil.formatDoubleWithScale(countInteger,2) + curUnitName);
		}
	}

	private void bindListeners()
	{
		//单价
		priceEdit.setOnTextChangedListener(new PriceTextWatcher(this));
		priceEdit.setOnFocusChangeListener(new PriceFocusListener2(this));

		//数量
		countEdit.addTextChangedListener(new QuantityTextWatcher(this));
		totalAmtEdit.setOnTextChangedListener(new TotalTextWatcher(this));


		shortButton.setOnClickListener(this);
		plusButton.setOnClickListener(this);
	}
	
	/**
	 * Minus and plus step the quantity by 1, format it to two decimals, and then pass it through
	 * formatDecimalOptional with decimalFlag. Any exception resets the field to "0" or "1"
	 * respectively. Both then refresh the button backgrounds.
	 */
	public void onClick(View v) {
		if(v == shortButton)
		{
			String count = countEdit.getText().toString();

			try
			{
				if(FormatUtil.isEmpty(count)){
					countEdit.setText("0");
				}else
				{
					// Only values above 1 are decremented, so "1.5" becomes 0.5, but "1" or less
					// raises the must-be-above-zero alert instead.
					if(FormatUtil.parseDoubleSafe(count) > 1){
						count = FormatUtil.formatTwoDecimals(FormatUtil.parseDoubleSafe(count) - 1);
						count = FormatUtil.formatDecimalOptional(count,decimalFlag);
						countEdit.setText(count);
					}
					else
					{
						if(!alertShown)
						{
							alertShown = true;
							((BaseActivity)context).alert("数量必须大于0","确认",alertListener);
						}
					}
				}
			}catch(Exception e)
			{
				countEdit.setText("0");
			}
			
			updateButtonStates();
		}
		else if(v == plusButton)
		{
			String count = countEdit.getText().toString();

			try
			{
				if(FormatUtil.isEmpty(count)){
					countEdit.setText("1");
				}else
				{
					// The cap is 999,999,999: a count of 999,999,999 is not incremented and raises
					// the under-one-billion alert.
					if(FormatUtil.parseDoubleSafe(count) < 9.99999999E08)
					{
						count = FormatUtil.formatTwoDecimals(FormatUtil.parseDoubleSafe(count) + 1);
						count =  FormatUtil.formatDecimalOptional(count,decimalFlag);
						countEdit.setText(count);
					}
					else
					{
						if(!alertShown)
						{
							alertShown = true;
							((BaseActivity)context).alert("数量需小于10亿","确认",alertListener);
						}
					}
				}
			}catch(Exception e)
			{
				countEdit.setText("1");
			}
			
			updateButtonStates();
		}
		else if(v == closeButton)
		{
			dismiss();
		}
	}
	
	/**
	 * Changes only the backgrounds, using the same thresholds as the click guards (plus at
	 * 999,999,999 or more, minus at 1 or less). The buttons stay clickable.
	 */
	final void updateButtonStates() {
		double countValue = FormatUtil.parseDoubleSafe(countEdit.getText().toString());
		if(countValue >= 9.99999999E08)
		{
			plusButton.setBackgroundResource(R.drawable.plus_btn_false);
		}
		else
		{
			plusButton.setBackgroundResource(R.drawable.plus_btn_true);
		}
		
		if(countValue <= 1)
		{
			shortButton.setBackgroundResource(R.drawable.short_btn_false);
		}
		else
		{
			shortButton.setBackgroundResource(R.drawable.short_btn_true);
		}
	}

	/**
	 * Display-only form: it shows the barcode and cost price, hides the subtotal and quantity
	 * rows, and locks the price with setState(false,false) in every case. The stock line shows the
	 * raw count and unit with no conversion.
	 */
	public void fillBasicProduct(String barCode,JSONObject data,boolean priceRestrict)
	{
		// Stored before the price text is written below, because PriceTextWatcher reads this flag.
		this.priceRestricted = priceRestrict;
		String productImg = AppCommonHelper.getJsonString(data,MerchandiseListAdapter.PARAM_ProductImg);
		String productName = AppCommonHelper.getJsonString(data,MerchandiseListAdapter.PARAM_ProductName);
		String productForm = AppCommonHelper.getJsonString(data,MerchandiseListAdapter.PARAM_ProductForm);
		String productProperty = AppCommonHelper.getJsonString(data,MerchandiseListAdapter.PARAM_PropertyList);
		String productCount = AppCommonHelper.getJsonString(data,MerchandiseListAdapter.PARAM_CurStoreCount);
		String costPrice = AppCommonHelper.getJsonString(data,MerchandiseListAdapter.PARAM_ProductCostPrice);
		productUnitName = AppCommonHelper.getJsonString(data,"ProductUnitName");

		instance.barcodeTextView.setText(barCode);
		instance.findViewById(R.id.barcode_ll).setVisibility(View.VISIBLE);

		instance.totalAmtEdit.setVisibility(View.GONE);
		instance.findViewById(R.id.count_LL).setVisibility(View.GONE);
		instance.findViewById(R.id.count_line).setVisibility(View.GONE);
		instance.barcodeIconView.setImageResource(R.drawable.sn_icon_oblique);

		if(priceRestrict && !AppCommonHelper.isInFeatureList(AppCommonHelper.FLAG_3)){
			priceEdit.setText("-");
		}else{
			priceEdit.setText(FormatUtil.formatAmountRaw(costPrice));
		}
		priceEdit.setState(false,false);

		// Unlike the other fill methods, this branch does not set the image row visible when
		// pictures are shown.
		if(BaseActivity.isHidePicture) {
			instance.findViewById(R.id.img_ll).setVisibility(View.GONE);
		}else {
			if (FormatUtil.isValidText(productImg)) {
				new AsyncImageLoader(context).loadDrawableByPicasso(productImageView, productImg, R.drawable.no_photo);
			} else {
				productImageView.setImageResource(R.drawable.no_photo);
			}
		}

		productNameView.setText(productName);
		productFormView.setText(FormatUtil.orUnknown(productForm));
		productPropertyView.setText(FormatUtil.orUnknown(AppCommonHelper.filterEmptyItems(productProperty)));

		TextView countLabelText = (TextView)instance.findViewById(R.id.stock_count_label);
		countLabelText.setText("库存：");

		countAndUnitView.setText(productCount + productUnitName);
	}

	public void hidePriceLayout()
	{
		instance.findViewById(R.id.price_ll).setVisibility(View.GONE);
	}

	public void hideContinueScan()
	{
		instance.findViewById(R.id.btn_continue_scan).setVisibility(View.GONE);
		instance.findViewById(R.id.btn_continue_scan_line).setVisibility(View.GONE);
	}

	/**
	 * Reuses the continue-scan button as a red remove-product button. Only its label and colour
	 * change here.
	 */
	public void showRemoveButton() {
		Button continueBtn = (Button)instance.findViewById(R.id.btn_continue_scan);
		continueBtn.setText("移除商品");
		continueBtn.setTextColor(this.getContext().getResources().getColor(R.color.red));
	}

	public void setConfirmText()
	{
		((Button)instance.findViewById(R.id.btn_done)).setText("确认");
	}

	public void setStockLabel(String label)
	{
		((TextView)instance.findViewById(R.id.stock_count_label)).setText(label);
	}

	public void setUnitText(String text)
	{
		countAndUnitView.setText(text + this.productUnitName);
	}

	/**
	 * Shows "-" whenever FLAG_3 is absent, regardless of priceRestricted.
	 */
	public void setPrice(String price)
	{
		if(AppCommonHelper.isInFeatureList(AppCommonHelper.FLAG_3))
			priceEdit.setText(FormatUtil.formatAmountRaw(price));
		else
			priceEdit.setText("-");
	}

	/**
	 * Returns the field text as shown, which can be "-" when the price is hidden.
	 */
	public String getPrice()
	{
		return priceEdit.getText();
	}

	public String getCount()
	{
		return countEdit.getText().toString();
	}

	public String getTotalAmount()
	{
		return totalAmtEdit.getText();
	}

	public void setCount(String count) {
		countEdit.setText(count);
	}

	/**
	 * Active only in mode 1. priceChanged is cleared only when the field has valid text, so an
	 * empty field is checked again on the next focus loss. For example, with LowerPrice "5" and
	 * price "4.5", the below-minimum toast is shown.
	 */
	final void checkLowerPrice()
	{
		if(mode == 1)
		{
			if(FormatUtil.isValidText(priceEdit.getText()))
			{
				priceChanged = false;
				double lowerPriceDouble = FormatUtil.parseDoubleSafe(lowerPrice);
				if(FormatUtil.parseDoubleSafe(priceEdit.getText()) < lowerPriceDouble)
				{
					AndroidUtil.showToast(context, "当前商品单价低于最低销售价", Toast.LENGTH_LONG);
				}
			}
		}
	}

	public void showSnIcon() {
		snIconView.setVisibility(View.VISIBLE);
	}

	public void setSnDisabled(boolean snDisabled) {
		this.snDisabled = snDisabled;
	}

	/**
	 * The first call looks up the warehouse views, attaches a WarehouseClickListener with that
	 * call's isMultiWarehouse, and shows the row. Later calls only update the name and id, so the
	 * first isMultiWarehouse is kept.
	 */
	public void setWarehouse(final String warehouseName, final String warehouseId, final boolean isMultiWarehouse) {
		if(warehouseNameView == null)
		{
			warehouseNameView = (TextView)findViewById(R.id.tv_warehouse_name);
			LinearLayout warehouseLayout = (LinearLayout)findViewById(R.id.ll_warehouse);
			warehouseLayout.setOnClickListener(new WarehouseClickListener(this, isMultiWarehouse));
			warehouseLayout.setVisibility(View.VISIBLE);
		}

		warehouseNameView.setText(warehouseName);
		this.warehouseId = warehouseId;
	}

	/**
	 * Empty until setWarehouse is called.
	 */
	String warehouseId = "";

	public String getWarehouseId()
	{
		return warehouseId;
	}

	/**
	 * Requires an earlier setWarehouse call, since warehouseNameView is only looked up there.
	 */
	public String getWarehouseName() {
		return warehouseNameView.getText().toString();
	}
}
