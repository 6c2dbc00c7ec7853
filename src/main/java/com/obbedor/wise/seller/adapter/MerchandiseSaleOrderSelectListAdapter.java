package com.obbedor.wise.seller.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.DoubleUtil;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.ProductUtils;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.sale.MerchandiseSaleSelectListActivity;
import com.obbedor.wise.seller.activity.goods.sale.order.MerchandiseSaleOrderSelectList;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MerchandiseSaleOrderSelectListAdapter extends BaseContainsSubViewListAdapter<Map<String, Object>>{
	/// IsDecimal: 是否允许有小数位数（如有小数位数的商品，数量可能为0.5斤）；1：是；0：否
	public static final String PARAM_CurStoreCount = "CurStoreCount", //当前库存数量
			PARAM_ProductForm="ProductForm", //商品规格
			PARAM_BarCode="BarCode",//商品条码
			PARAM_ProductImg = "ProductImg", //商品图片
			PARAM_ProductName = "ProductName", //商品名称
			PARAM_IsDecimal = "IsDecimal", //是否允许有小数位数
			PARAM_IsSpecial = "IsSpecial", //是否特价商品
			PARAM_ProductRemark="ProductRemark", //商品备注
			PARAM_PFPrice = "PFPrice", //批发价格
			PARAM_ProductSalePrice = "ProductSalePrice", //零售价格
			PARAM_InitStockCount = "InitStockCount", //期初库存数量
			PARAM_ProductUnitName = "ProductUnitName", //商品单位名称
			PARAM_InitStockAmt = "InitStockAmt", //期初库存金额
			PARAM_AvgCostPriceStr = "AvgCostPriceStr", //商品成本均价
			PARAM_LowStockCount = "LowStockCount", //商品最低库存数量
			PARAM_StrPropertyValue = "StrPropertyValue", //商品自定义属性(多个值组合成字符串[|@|])
			PARAM_PropertyList = "PropertyList", //商品自定义属性列表
			PARAM_ProductUnit="ProductUnit", //商品单位ID
			PARAM_ProductId="ProductId", //商品ID
			PARAM_ProductCode="ProductCode", //商品编码
			PARAM_ProductCostPrice="ProductCostPrice",//商品采购价格
			PARAM_LowSalePrice="LowSalePrice"//最低售价
	;

	/**
	 * Detail ID key and serial-number flag key; getView shows the serial-number icon unless serial
	 * numbers are off globally or SNManage holds exactly "0".
	 */
	public static final String
			PARAM_SALE_DETAIL_ID = "Id"	, //销售明细ID
			PARAM_SNManage="SNManage";		//商品是否开启序列号管理  0或者1
	
	/**
	 * Key for the unit name chosen by applyUnitSelection; when present in a row map it takes
	 * priority over ProductUnitName for both unit labels.
	 */
	public static String PARAM_OldSaleUnitName = "OldSaleUnitName"; //商品销售单位

	public ImageView arrow_icon = null;
	/**
	 * Set to true by the afterTextChanged of both the price and special price watchers, and read
	 * then cleared by the price field's focus listener; one flag serves all rows, so it records
	 * that some price text changed, not which row changed it.
	 */
	boolean priceChanged = false;

	/**
	 * The constructor's context cast to the order list activity; used for inflating rows, toasts,
	 * colours, reading the bargain and add modes, and starting the price picker.
	 */
	private MerchandiseSaleOrderSelectList orderListActivity = null;
	
	/**
	 * Created with the hide-picture setting read once at construction; getView asks it to load
	 * product images with no_photo as the placeholder.
	 */
	private AsyncImageLoader imageLoader = null;
	
	/*
	 * 往来单位名称
	 */
	private String contactName="";
	
	//选择客户时的客户级别
	private String priceLevel="";
	//默认折扣率
	private double defaultDiscountRate = 100;
	 //是否开启整单折扣
	private boolean discountEnabled = false;


	/**
	 * Throws ClassCastException unless context is a MerchandiseSaleOrderSelectList, because later
	 * steps go through that activity's methods and static fields.
	 */
	public MerchandiseSaleOrderSelectListAdapter(Activity context, List<Map<String, Object>> objects,String contactName,String priceLevel,double defaultDiscountRate,boolean discountEnabled) {
		super(context, 0, objects);
		orderListActivity = (MerchandiseSaleOrderSelectList) context;
		imageLoader = new AsyncImageLoader(context,BaseActivity.isHidePicture);
		this.contactName = contactName;
		this.priceLevel = priceLevel;
		this.defaultDiscountRate = defaultDiscountRate;
		this.discountEnabled = discountEnabled;
	}
	
	
	/**
	 * Builds a row in a fixed order: display fields and restored selection values are set first,
	 * listeners and text watchers are attached next, and the UpdateAmount flag is honoured last.
	 * Text set before the watchers exist reaches no one, while text set after them is validated
	 * and pushed into the selection, so moving a setText across that boundary changes what reaches
	 * MerchandiseSaleOrderSelectList.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final View rowView;

		// Both branches inflate a new row and ViewHolder, so each call starts from a view without
		// watchers; on a reused view the watchers added below would stack up and each would fire
		// on every edit.
		if (convertView == null) {
			rowView = orderListActivity.getLayoutInflater().inflate(R.layout.merchandise_sale_order_select_list_item, parent, false);
			holder = new ViewHolder(rowView);
			rowView.setTag(holder);
			LogUtil.d("ViewHolder", "获取新的layout");
		} else {
			LogUtil.d("ViewHolder", "从ViewHolder加载");
			rowView = orderListActivity.getLayoutInflater().inflate(R.layout.merchandise_sale_order_select_list_item, parent, false);
			holder = new ViewHolder(rowView);
			rowView.setTag(holder);
		}

		final Map<String, Object> dataMap = getItem(position);

		TextView tv = holder.productName;

		// Read with toString(), so a row map without ProductForm or PropertyList throws here.
		String productForm = dataMap.get(PARAM_ProductForm).toString();
		String propertyValue=dataMap.get(PARAM_PropertyList).toString();

		// formatPropertyList turns the raw property list into display text; when getProductType()
		// returns 2 the properties are left out of the name.
		propertyValue = BusiUtil.formatPropertyList(propertyValue);
		if(BusiUtil.getProductType() == 2){
			propertyValue = "";
		}

		// In bargain-price mode the reference price line is hidden on every row.
		if(orderListActivity.getIsBarginPrice()){
			holder.referPriceLayout.setVisibility(View.GONE);
		}
		
		
		// Name, form and properties joined with "/" and empty parts skipped; for example name
		// "Apple", form "500g" and no properties show "Apple/500g".
		tv.setText(StringUtil.replaceNullStr(dataMap.get(PARAM_ProductName).toString())
				+(StringUtil.isStringEmpty(productForm)?"":"/"+productForm)
				+(StringUtil.isStringEmpty(propertyValue)?"":"/"+propertyValue));
		final TextView referPrice = holder.referPrice;
		final TextView referPriceLabel = holder.referPriceLabel;
		// 数量，定价
		EditText priceEdit = holder.priceEdit;
		final EditText bargainPriceEdit = holder.bargainPriceEdit;
		// In bargain-price mode the old-price field stands in for the regular price field; all
		// later price handling works on whichever field is chosen here.
		if(orderListActivity.getIsBarginPrice()){
			priceEdit = holder.oldPriceEdit;
		}
		// Final copy so lambdas and anonymous watchers can capture the chosen field; priceEdit is
		// reassigned above and so cannot be captured itself.
		final EditText priceEdit1 = priceEdit;
		
		// The special price field starts at the retail price formatted to the money digits; a
		// restored selection further down replaces it with the saved SpecialPrice.
		holder.bargainPriceEdit.setText(StringUtil.parseMoneySplitEdit(dataMap.get("ProductSalePrice")+"",BaseActivity.MoneyDecimalDigits));
		
		
		// Base price of the row: zero formatted to the price digits, unless the user may see
		// retail prices (retail documents) or wholesale prices (other documents), in which case it
		// becomes that price, is shown as the reference and is put in the price field. It later
		// serves as the discount base.
		String defaultVal=DoubleUtil.getPriceStr(0.0, UserLoginInfo.getInstances().getPriceDecimalDigits());
		if(MerchandiseSaleOrderSelectList.isSaleType){ //如果是零售单据 需要看零售价格权限
			if(BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice)){
				referPrice.setVisibility(View.VISIBLE);
				defaultVal=dataMap.get(PARAM_ProductSalePrice).toString();
				referPrice.setText(StringUtil.parseMoneySplitView(defaultVal,BaseActivity.MoneyDecimalDigits));
				priceEdit.setText(defaultVal);
				referPriceLabel.setText("零售价：");
			}else{
				referPriceLabel.setVisibility(View.GONE);
				referPrice.setVisibility(View.GONE);
			}
		}else{
        	 // For non-retail documents the wholesale price is shown only with the wholesale
        	 // permission; without it both label and value are hidden.
        	 if(BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice)){
        		 defaultVal=dataMap.get(PARAM_PFPrice).toString();
    				referPrice.setText(StringUtil.parseMoneySplitView(defaultVal,BaseActivity.MoneyDecimalDigits));
    				priceEdit.setText(defaultVal);
    				referPriceLabel.setText("批发价：");
    		}else{
    			referPriceLabel.setVisibility(View.GONE);
  				referPrice.setVisibility(View.GONE);
    		}
		}

		final EditText discountEdit = holder.discountEdit;
		if(this.discountEnabled){ //启用整单折扣
	        // Base for the discount maths; applyUnitSelection later overwrites the tag with the
	        // new unit's reference price, so discounts follow the chosen unit.
	        final String price = defaultVal;
	        final String productId = dataMap.get(PARAM_ProductId).toString();
	        discountEdit.setTag(price); //标签中保存原价，用于折扣计算
	    	// The default rate is written only when the map has none, so a rate already changed by
	    	// the user survives the row being rebound.
	    	if(!dataMap.containsKey("DiscountRate")){
	    		dataMap.put("DiscountRate",this.defaultDiscountRate);
	    	}
	    	setupDiscountWatchers(holder.itemView,discountEdit,priceEdit,productId,StringUtil.doubleStrToStr(dataMap.get("DiscountRate").toString()));
		}

		// 开启序列号且商品支持序列号时显示序列号图标
		String JY_OpenSN = BusiUtil.getValueFromMap(dataMap,PARAM_SNManage);
		// getValueFromMap reads the flag so the comparison works on its string form; anything
		// other than "0" shows the icon when serial numbers are on.
		if(BaseActivity.isOpenSn && !"0".equals(JY_OpenSN)){
			holder.snIcon.setVisibility(View.VISIBLE);
		}else{
			holder.snIcon.setVisibility(View.GONE);
		}

		// isShow holds the hide-picture flag, so true hides the whole image area.
		Boolean isShow=BaseActivity.isHidePicture;
		if(isShow){
			holder.productImageLayout.setVisibility(View.GONE);
		}else{
			holder.productImageLayout.setVisibility(View.VISIBLE);

			ImageView img = holder.productImage;
			String imgPath="";
			if(dataMap.containsKey("ProductImg")){
				imgPath=dataMap.get("ProductImg").toString();
			}

			// With an empty image path the image view gets neither a click handler nor a load
			// request.
			if(StringUtil.isStringNotEmpty(imgPath)){
				img.setOnClickListener(v -> showProductImage(dataMap, v));
				imageLoader.loadDrawableByPicasso(img, imgPath, R.drawable.no_photo);
			}
		}


		// 商品：编码，条码，备注均不显示
		holder.productNoLayout.setVisibility(View.GONE);
		holder.barCodeLayout.setVisibility(View.GONE);
		holder.remarkLayout.setVisibility(View.GONE);

		// productHasMoreUnit is a static map from product ID to whether the product has several
		// units; the unit name and both unit buttons are made visible only when it holds true,
		// otherwise they keep their layout visibility.
		if(MerchandiseSaleOrderSelectList.productHasMoreUnit.containsKey(dataMap.get(PARAM_ProductId).toString())
				 && MerchandiseSaleOrderSelectList.productHasMoreUnit.get(dataMap.get(PARAM_ProductId).toString())){
			holder.unitName.setVisibility(View.VISIBLE);
			holder.bargainUnitName.setVisibility(View.VISIBLE);
			holder.selectUnitButton.setVisibility(View.VISIBLE);
			holder.bargainSelectUnitButton.setVisibility(View.VISIBLE);
		}
		
		// A unit chosen through applyUnitSelection is stored as OldSaleUnitName and wins over the
		// product's own unit name on both labels.
		if(dataMap.containsKey(PARAM_OldSaleUnitName)){
			holder.unitName.setText(dataMap.get(PARAM_OldSaleUnitName).toString());
			holder.bargainUnitName.setText(dataMap.get(PARAM_OldSaleUnitName).toString());
		}else{
			holder.unitName.setText(dataMap.get(PARAM_ProductUnitName).toString());
			holder.bargainUnitName.setText(dataMap.get(PARAM_ProductUnitName).toString());
		}
		// The special-product tip appears only for IsSpecial "1" when neither bargain-price mode
		// nor add mode is active.
		if(BusiUtil.getValueFromMap(dataMap, "IsSpecial").equals("1") && !orderListActivity.getIsBarginPrice() && !orderListActivity.getIsAddPt()){
			holder.productTipText.setVisibility(View.VISIBLE);
		}

		final EditText amountEdit = holder.amountEdit;
		final ImageView checkIcon = holder.checkIcon;

		LinearLayout infoLayout = holder.moreInfo;

		// The expandable area that marks a row as selected: the bargain price area in bargain
		// mode, moreInfo otherwise. toggleProductChecked treats its visibility as the checked
		// state.
		if(orderListActivity.getIsBarginPrice()){
			infoLayout = holder.bargainPriceInfo;
		}
		final LinearLayout selectedInfoLayout = infoLayout;

		if (dataMap != null) {
			// isProductChecked returns the saved selection entry or null. Count, price, special
			// price and unit are restored here before any watcher is attached, so restoring them
			// does not push the same values back.
			Map<String, Object> productDetail = MerchandiseSaleOrderSelectList
					.isProductChecked(dataMap.get(PARAM_ProductId).toString());

			if (productDetail != null) {
				infoLayout.setVisibility(View.VISIBLE);
				checkIcon.setImageResource(R.drawable.class_check);
				amountEdit.setText(StringUtil.formatCount(productDetail.get("SaleCount").toString(),UserLoginInfo.getInstances().getCountDecimalDigits()));
				priceEdit.setText(StringUtil.parseMoneyEdit(productDetail.get("SalePrice").toString(),
						UserLoginInfo.getInstances().getPriceDecimalDigits()));

				bargainPriceEdit.setText(StringUtil.parseMoneyEdit(productDetail.get("SpecialPrice").toString(),
						UserLoginInfo.getInstances().getPriceDecimalDigits()));
				if(productDetail.containsKey(PARAM_ProductUnitName)) {
					holder.unitName.setText(productDetail.get(PARAM_ProductUnitName).toString());
					holder.bargainUnitName.setText(productDetail.get(PARAM_ProductUnitName).toString());
				}
			} else {
				infoLayout.setVisibility(View.GONE);
				checkIcon.setImageResource(R.drawable.class_uncheck);
				// An unselected row offers 1 as the starting count, which toggleProductChecked
				// submits when the row gets checked.
				amountEdit.setText("1");
			}
		}
		
		// Price picker button: the old-price button in bargain mode, the regular one otherwise; it
		// is made visible in either case.
		ImageButton btn = holder.selectButton;
		
		if(orderListActivity.getIsBarginPrice()){
			btn = holder.oldPriceButton;
		}
		btn.setVisibility(View.VISIBLE);
		
		btn.setOnClickListener(v -> startPriceSelect(dataMap, priceEdit1, holder, position, v));
		
		
		holder.selectUnitButton
		.setOnClickListener(v -> applyUnitSelection(position,
				dataMap, holder, referPrice, discountEdit, priceEdit1, amountEdit, v));
		
		// The bargain unit button only clicks the regular unit button, so both run
		// applyUnitSelection with the same arguments.
		holder.bargainSelectUnitButton.setOnClickListener(v -> clickUnitButton(holder, v));
		
		
		holder.listMain
				.setOnClickListener(v -> toggleProductChecked(
						selectedInfoLayout, checkIcon, dataMap, holder, position,
						amountEdit, priceEdit1, discountEdit, v));
		final ImageView shortButton = holder.shortButton;

		final ImageView plusButton = holder.plusButton;

		final TextView canShort = holder.canShort;

		// canShort's text holds "1" while the count is above 1 and the minus button is active, "0"
		// otherwise; decrementCount acts only on "1".
		canShort.setText(updateShortButton(amountEdit, shortButton) ? "1" : "0");

		shortButton.setOnClickListener(v -> decrementCount(
				canShort, amountEdit, dataMap, position, priceEdit1, holder,
				shortButton, v));

		plusButton.setOnClickListener(v -> incrementCount(
				amountEdit, dataMap, position, priceEdit1, holder, canShort,
				shortButton, v));

		final String isDecimal = BusiUtil.getValueFromMap(dataMap, PARAM_IsDecimal);
		final String productUnitName = BusiUtil.getValueFromMap(dataMap, PARAM_ProductUnitName);
		final ViewHolder holder1 = holder;

		// Runs on every change of the count: it rejects decimals for whole-number units, trims
		// extra decimal places, checks stock in the current unit, rejects invalid numbers, then
		// pushes count, price and special price into the selection. Each setText inside fires this
		// watcher again with the new text before the current call goes on.
		amountEdit.addTextChangedListener(new TextWatcher() {
			// Text before the latest edit, recorded in beforeTextChanged and restored when a
			// decimal point is typed for a unit that allows no decimals.
			String lastText = "";
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// 如果不支持小数，则只允许输入整数
				if(amountEdit.getText().toString().contains(".")) {
					String text;
					if ("0".equals(isDecimal)) {
						AndroidUtil.showToastMessage(BaseActivity.baseAct, "单位为 " + productUnitName + " 时，商品数量不能为小数", 0);
						// Example: "12" plus a typed "." gives "12.", which is replaced by "12"
						// from lastText formatted to the count digits; a lone "." is cleared
						// instead.
						if (amountEdit.getText().toString().length() > 1) {
							amountEdit.setText(StringUtil.formatCount(lastText, UserLoginInfo.getInstances().getCountDecimalDigits()));
							Editable etext = amountEdit.getText();
							int position = etext.length();
							if (position > 0) {
								Selection.setSelection(etext, position);
							}
						} else {
							amountEdit.setText("");
						}
					} else {
						text = amountEdit.getText().toString();
						// Reached only when decimals are allowed; text with more decimal places
						// than the count-digit setting raises an alert, is cut back to that
						// setting and gets the cursor at the end.
						if (StringUtil.isCountDecimalDigitsOverSetting(text, UserLoginInfo.getInstances().getCountDecimalDigits())) {
							orderListActivity.alertForCountDecimalDigits("抱歉，系统设置数量小数位为" + UserLoginInfo.getInstances().getCountDecimalDigits() + "位，无法输入更多位数，请在设置-功能设置中设置支持更多小数位。");
							amountEdit.setText(StringUtil.formatCountWhichDecimalDigitsOverSetting(text, UserLoginInfo.getInstances().getCountDecimalDigits()));
							Selection.setSelection(amountEdit.getText(), amountEdit.getText().toString().length());
						}
					}
				}
				String countText = amountEdit.getText().toString();
				// 如果有库存，则判断库存数量是否够用
				if(dataMap.containsKey("SingleWarehouseStoreCount")){
					// Stock is compared in the current sale unit: SingleWarehouseStoreCount
					// divided by UnitRatio, which is 1 when absent. For example 25 in the main
					// unit with ratio 10 gives 2.5, so a count of 3 is over stock.
					double unitRatio = dataMap.containsKey("UnitRatio")
							? StringUtil.strToDouble(dataMap.get("UnitRatio").toString()): 1;
					double myStoreCount = StringUtil.strToDouble(dataMap.get("SingleWarehouseStoreCount").toString());
					myStoreCount = StringUtil.div(myStoreCount, unitRatio); // 按当前单位换算后的库存数量

					if(StringUtil.strToDouble(countText) > myStoreCount){
						if(!BaseActivity.isAllowNegativeInventory){
							AndroidUtil.showToastMessage(orderListActivity,"商品库存不足，请选择预订",1);
							// When negative stock is not allowed, the count is capped at the
							// whole-number part of the available stock, never below zero. For
							// example, 2.5 becomes "2". When the text changes, setText has
							// already fired this watcher again with the capped value, and the
							// return skips the update below.
							String cappedText = String.format(Locale.CHINA, "%d", (int) Math.max(0, myStoreCount));
							if(!cappedText.equals(countText)){
								amountEdit.setText(cappedText);
								return;
							}
						}else{
							// With negative stock allowed the count is kept and only a warning is
							// shown.
							AndroidUtil.showToastMessage(orderListActivity,"库存不足，继续销售将会导致负库存",1);
						}

					}
				}

				// An invalid number becomes "0". The nested watcher call for "0" pushes it and
				// resets the colour, then the lines after setText turn the text red and push "0"
				// again, so red is the colour that stays.
				if(StringUtil.isStringNotEmpty(countText) && !StringUtil.isInputNumberAllowZeroTwoDecimal(countText)){ //为空时，允许进行编辑
					amountEdit.setText("0");
					amountEdit.setTextColor(orderListActivity.getResources().getColor(
							R.color.red));
					AndroidUtil.showToastMessage(orderListActivity, "请输入正确的数量，如2.00或2，必须小于10亿（不含）", 1);
					Selection.setSelection(amountEdit.getText(), amountEdit.getText().toString().length());
					// lastPriceText is one field for all rows, so it is reloaded from this row's
					// special price right before each push.
					lastPriceText = holder1.bargainPriceEdit.getText().toString();
					MerchandiseSaleOrderSelectList.updatePerProductFor(dataMap.get(PARAM_ProductId).toString(),
							priceEdit1.getText().toString(), amountEdit.getText().toString(), 1, false, "",lastPriceText);
				}else {
					lastPriceText = holder1.bargainPriceEdit.getText().toString();
					amountEdit.setTextColor(orderListActivity.getResources().getColor(
							R.color.detail_content));
					MerchandiseSaleOrderSelectList.updatePerProductFor(dataMap.get(PARAM_ProductId).toString(),
							priceEdit1.getText().toString(), amountEdit.getText().toString(), 1, false, "",lastPriceText);
					// Refreshes the minus button image and its canShort flag after every accepted
					// count.
					canShort.setText(updateShortButton(amountEdit, shortButton) ? "1" : "0");
				}
		}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				lastText = s.toString();
			}

			@Override
			public void afterTextChanged(Editable s) {

			}

		});


		// On losing focus, a nonzero count is checked by submitDataCheck with type 1. A result of
		// "true" keeps it; any other result is a message, after which the count is corrected,
		// turned red, announced and pushed, with "0" as the correction for messages not handled
		// specially. A count of exactly "0" is pushed without a check.
		amountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!v.hasFocus()) {
					if (dataMap != null
							&& getCount() != 0) {
						if (!amountEdit.getText().toString()
								.equals("0")) {
							String flag = MerchandiseSaleOrderSelectList.submitDataCheck(
									dataMap.get(PARAM_ProductId).toString(),
									position,
									priceEdit1.getText()
											.toString(), amountEdit
											.getText().toString(),1, holder1.itemView,dataMap);
							if(flag.equals("true")){
								lastPriceText=holder1.bargainPriceEdit.getText().toString();
								amountEdit.setTextColor(orderListActivity.getResources()
										.getColor(R.color.detail_content));
								MerchandiseSaleOrderSelectList.updatePerProductFor(dataMap.get(PARAM_ProductId).toString(),
										priceEdit1.getText().toString(),
										amountEdit.getText().toString(),1,false,"",lastPriceText);
							}else{
								// The serial-number message carries the allowed count after a
								// colon: a result "message:5" shows "message" and sets the count
								// to 5.
								if(flag.contains("序列号数量不能超过商品数量")){
									String[] res=flag.split(":");
									flag=res[0];
									amountEdit.setText(res[1]);
								}else if(flag.equals("库存不足，无法继续销售")){
									// Out of stock: the count becomes CurStoreCount in the current
									// unit, so 20 with ratio 4 gives a count of 5; this uses
									// CurStoreCount, whereas the text watcher compares against
									// SingleWarehouseStoreCount.
									double unitRatio = dataMap.containsKey("UnitRatio")
											? StringUtil.strToDouble(dataMap.get("UnitRatio").toString()) : 1;
									amountEdit.setText(StringUtil.objectToDoubleString(StringUtil.div(StringUtil.strToDouble(BusiUtil.getValueFromMap(dataMap, PARAM_CurStoreCount)), unitRatio)));
								}else
									amountEdit.setText("0");
								AndroidUtil.showToastMessage(
										orderListActivity, flag, 1);

								amountEdit.setTextColor(orderListActivity
										.getResources().getColor(R.color.red));
								lastPriceText=holder1.bargainPriceEdit.getText().toString();
								MerchandiseSaleOrderSelectList.updatePerProductFor(dataMap.get(PARAM_ProductId).toString(),
										priceEdit1.getText().toString(),
										amountEdit.getText().toString(),1,false,"",lastPriceText);
							}
						} else {
							if (!v.hasFocus()) {
								if (amountEdit.getText().toString()
										.equals("0")) {
									MerchandiseSaleOrderSelectList.updatePerProductFor(dataMap.get(PARAM_ProductId).toString(),
											priceEdit1
													.getText().toString(),
											amountEdit.getText()
													.toString(),1,false,"",lastPriceText);
								}
							}
						}
					}
				}
			}
		});

		// Acts only after a price watcher set priceChanged and focus left this field. The flag is
		// cleared first, so a later blur without new edits does nothing. submitDataCheck with type
		// 0 validates the price.
		priceEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (priceChanged && !hasFocus) {
					if (dataMap != null
							&& getCount() != 0) {
						priceChanged = false;

						if (!priceEdit1.getText().toString()
								.equals("0")) {
							String flag = MerchandiseSaleOrderSelectList.submitDataCheck(
									dataMap.get(PARAM_ProductId).toString(),
									position, priceEdit1.getText()
											.toString(), amountEdit
											.getText().toString(),0,holder1.itemView,dataMap);

							if(flag.equals("true")){
								priceEdit1.setTextColor(orderListActivity.getResources()
										.getColor(R.color.detail_content));
								lastPriceText=holder1.bargainPriceEdit.getText().toString();
								MerchandiseSaleOrderSelectList.updatePerProductFor(dataMap.get(PARAM_ProductId).toString(),
										priceEdit1.getText().toString(),
										amountEdit.getText().toString(),
										0,false,"",lastPriceText);
							}else{
								// A price below the minimum sale price is kept and only warned
								// about; every other failure resets the price to "0" in red and
								// shows the message.
								if ("当前售价低于最低销售价".equals(flag)) {
									AndroidUtil.showToastMessage(
											orderListActivity, "当前商品单价低于最低销售价", 1);
									priceEdit1.setTextColor(orderListActivity
											.getResources().getColor(R.color.detail_content));

									lastPriceText=holder1.bargainPriceEdit.getText().toString();
									MerchandiseSaleOrderSelectList.updatePerProductFor(dataMap.get(PARAM_ProductId).toString(),
											priceEdit1.getText().toString(),
											amountEdit.getText().toString(),0,false,"",lastPriceText);
								}else{
									priceEdit1.setText("0");

									lastPriceText=holder1.bargainPriceEdit.getText().toString();
									priceEdit1.setTextColor(orderListActivity
											.getResources().getColor(R.color.red));
									AndroidUtil.showToastMessage(
											orderListActivity, flag, 1);
									MerchandiseSaleOrderSelectList.updatePerProductFor(dataMap.get(PARAM_ProductId).toString(),
											priceEdit1
													.getText().toString(),
											amountEdit.getText()
													.toString(),0,false,"",lastPriceText);
								}
							}
						} else {
							if (!v.hasFocus()) {
								if (priceEdit1.getText()
										.toString().equals("0")) {

									lastPriceText=holder1.bargainPriceEdit.getText().toString();
									MerchandiseSaleOrderSelectList.updatePerProductFor(dataMap.get(PARAM_ProductId).toString(),
											priceEdit1
													.getText().toString(),
											amountEdit.getText()
													.toString(),0,false,"",lastPriceText);
								}
							}
						}
					}
				}
			}

		});

		// Rejects invalid price text by restoring editStr, the last accepted text; otherwise cuts
		// decimals to BaseActivity.MoneyDecimalDigits, moves the cursor to the end, pushes the
		// price and remembers the result as editStr.
		priceEdit.addTextChangedListener(new TextWatcher() { // 加一个文本监听器

					String editStr = "";

					@Override
					public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {

						String temp = priceEdit1.getText().toString();
						if (StringUtil.isStringNotEmpty(temp) && !StringUtil.isInputNumberAllowZero(temp)) {

							priceEdit1.setTextColor(orderListActivity
									.getResources().getColor(R.color.red));
							// Restoring editStr fires this watcher again; editStr is either empty
							// or text that passed the check, so the nested call takes the
							// accepting branch.
							priceEdit1.setText(editStr);
							AndroidUtil.showToastMessage(
									orderListActivity, "请输入正确的单价，如2.00或2，必须小于10亿（不含）", 1);

							lastPriceText=holder1.bargainPriceEdit.getText().toString();
							Editable etext = priceEdit1.getText();
							int position = etext.length();
							Selection.setSelection(etext, position);
							MerchandiseSaleOrderSelectList.updatePerProductFor(dataMap.get(PARAM_ProductId).toString(),
									priceEdit1.getText().toString(),
									amountEdit.getText().toString(),0,false,"",lastPriceText);
						} else {
							priceEdit1.setTextColor(orderListActivity
									.getResources().getColor(
											R.color.detail_content));
							if (priceEdit1.getText().toString().indexOf(".") > -1) {
								String text = priceEdit1.getText().toString();
								
								// Example with 2 money digits: "3.456" has 3 digits after the
								// point, so it becomes "3.45"; the extra digits are cut, not
								// rounded.
								if(text.length()-text.indexOf(".")-1>BaseActivity.MoneyDecimalDigits){
									String textDecimal = text.substring(0,text.indexOf(".")+1+BaseActivity.MoneyDecimalDigits);
									priceEdit1.setText(textDecimal);
								}
								
							}
							if (priceEdit1.getText().toString().indexOf(".") > -1) {
								Editable etext = priceEdit1.getText();
								int position = etext.length();
								if (position > 0) {
									Selection.setSelection(etext, position);
								}
							}
							
							if (dataMap != null
									&& getCount() != 0) {
								lastPriceText=holder1.bargainPriceEdit.getText().toString();
								MerchandiseSaleOrderSelectList.updatePerProductFor(
										dataMap.get(PARAM_ProductId)
												.toString(), priceEdit1
												.getText().toString(),
										amountEdit.getText().toString(),0,false,"",lastPriceText);
							}
							editStr = priceEdit1.getText().toString();

						}
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {
						// Marks that some price text changed, for the price field's focus
						// listener.
						priceChanged = true;
					}

				});

		// Same checks as the price field, except that invalid text becomes "0" and truncated text
		// goes through parseMoneyEdit; the special price pushed here is this field's own text.
		bargainPriceEdit.addTextChangedListener(new TextWatcher() { // 加一个文本监听器

			@Override
			public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

				String temp = bargainPriceEdit.getText().toString();
				if (StringUtil.isStringNotEmpty(temp) && !StringUtil.isInputNumberAllowZero(temp)) {

					bargainPriceEdit.setText("0");

					bargainPriceEdit.setTextColor(orderListActivity
							.getResources().getColor(R.color.red));
					AndroidUtil.showToastMessage(
							orderListActivity, "请输入正确的价格，如2.00或2，必须小于10亿（不含）", 1);

					lastPriceText=holder1.bargainPriceEdit.getText().toString();
					Editable etext = bargainPriceEdit.getText();
					int position = etext.length();
					Selection.setSelection(etext, position);
					MerchandiseSaleOrderSelectList.updatePerProductFor(dataMap.get(PARAM_ProductId).toString(),
							priceEdit1.getText().toString(),
							amountEdit.getText().toString(),0,false,"",lastPriceText);
				} else {
					bargainPriceEdit.setTextColor(orderListActivity
							.getResources().getColor(
									R.color.detail_content));
					if (bargainPriceEdit.getText().toString().indexOf(".") > -1) {
						String text = bargainPriceEdit.getText().toString();
						if(text.length()-text.indexOf(".")-1>BaseActivity.MoneyDecimalDigits){
							String textDecimal = text.substring(0,text.indexOf(".")+1+BaseActivity.MoneyDecimalDigits);
							bargainPriceEdit.setText(StringUtil.parseMoneyEdit(textDecimal,BaseActivity.MoneyDecimalDigits));
						}
						
					}
					if (bargainPriceEdit.getText().toString().indexOf(".") > -1) {
						Editable etext = bargainPriceEdit.getText();
						int position = etext.length();
						if (position > 0) {
							Selection.setSelection(etext, position);
						}
					}
					if (dataMap != null
							&& getCount() != 0) {
						lastPriceText=bargainPriceEdit.getText().toString();
						MerchandiseSaleOrderSelectList.updatePerProductFor(
								dataMap.get(PARAM_ProductId)
										.toString(), priceEdit1
										.getText().toString(),
								amountEdit.getText().toString(),0,false,"",lastPriceText);
					}

				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Also sets priceChanged, so editing the special price makes the next blur of the
				// price field run its check.
				priceChanged = true;
			}

		});


		// The stock line appears only when the row carries SingleWarehouseStoreCount.
		if(dataMap.containsKey("SingleWarehouseStoreCount")){
			holder.stockLine.setVisibility(View.VISIBLE);
			TextView stockText = holder.stockText;

		  // With onlySpecial "1" the stock shown is CurStoreCount split across units, using
		  // OldSaleUnitName when present as the sale unit and ProductMainName as the main unit; an
		  // empty count shows as "0".
		  if(onlySpecial.equals("1")){
			  String SaleUnitName = BusiUtil.getValueFromMap(dataMap, dataMap.containsKey("OldSaleUnitName") ? "OldSaleUnitName" : PARAM_ProductUnitName);
			  String MainUnitName = BusiUtil.getValueFromMap(dataMap,"ProductMainName");
			  String UnitRatio = dataMap.containsKey("UnitRatio") ? BusiUtil.getValueFromMap(dataMap, "UnitRatio") : "1";
			  String SingleWarehouseStoreCount = BusiUtil.getValueFromMap(dataMap, PARAM_CurStoreCount);
			  stockText.setText(StringUtil.getMultiUnitCount(UnitRatio, MainUnitName, SaleUnitName, StringUtil.isStringEmpty(SingleWarehouseStoreCount) ? "0" : SingleWarehouseStoreCount, isDecimal, UserLoginInfo.getInstances().getCountDecimalDigits()));
		  }else{
				// Otherwise SingleWarehouseStoreCount in the main unit is shown; when UnitRatio is
				// not "1" the multi-unit text from getMultiUnitCount replaces the plain count plus
				// unit name.
				String SingleWarehouseStoreCount = BusiUtil.getValueFromMap(dataMap,"SingleWarehouseStoreCount");
				String SaleUnitName = BusiUtil.getValueFromMap(dataMap,PARAM_OldSaleUnitName);
				String MainUnitName = BusiUtil.getValueFromMap(dataMap,PARAM_ProductUnitName);
				String UnitRatio = dataMap.containsKey("UnitRatio")? BusiUtil.getValueFromMap(dataMap,"UnitRatio"):"1";
				String stockStr = StringUtil.getCountByUnit(
						SingleWarehouseStoreCount, isDecimal, UserLoginInfo
								.getInstances().getCountDecimalDigits())
						+ MainUnitName;
				stockStr = UnitRatio.equals("1") ? stockStr :StringUtil.getMultiUnitCount(UnitRatio, MainUnitName, SaleUnitName, SingleWarehouseStoreCount, isDecimal, UserLoginInfo.getInstances().getCountDecimalDigits());
				stockText.setText(stockStr);

				// Stock below LowerStock turns the text red and stock above HighStock turns it
				// orange; for example stock 3 with LowerStock 5 is red. The two checks run one
				// after the other, so the orange one is applied last.
				if(dataMap.containsKey("LowerStock") && StringUtil.isStringNotEmpty(dataMap.get("LowerStock").toString())){
					double LowerStock =  StringUtil.strToDouble(BusiUtil.getValueFromMap(dataMap,"LowerStock"));
					if(StringUtil.strToDouble(SingleWarehouseStoreCount) < LowerStock)
						stockText.setTextColor(orderListActivity.getResources().getColor(R.color.red));

				}

				if(dataMap.containsKey("HighStock") && StringUtil.isStringNotEmpty(dataMap.get("HighStock").toString())){
					double HighStock =  StringUtil.strToDouble(BusiUtil.getValueFromMap(dataMap,"HighStock"));
					if(StringUtil.strToDouble(SingleWarehouseStoreCount) > HighStock)
						stockText.setTextColor(orderListActivity.getResources().getColor(R.color.orange));

				}

			}
		}else{
			holder.stockLine.setVisibility(View.GONE);
		}

	// UpdateAmount asks for the count to be sent again: setting the same text now, after the
	// watchers are attached, runs the count watcher's checks and push once, and resetting the flag
	// stops later rebinds from repeating it. A non-Boolean value under this key throws
	// ClassCastException.
	if(dataMap.containsKey("UpdateAmount")){
		if((Boolean)dataMap.get("UpdateAmount")){
			amountEdit.setText(amountEdit.getText().toString());

			dataMap.put("UpdateAmount",false);
		}
	}
		return rowView;
	}

	/**
	 * 站内 图片打开
	 *
	 * @param dataMap
	 * @param v
	 */
	final static void showProductImage(final Map<String, Object> dataMap,
			View v) {
		// Opens the image through the static BaseActivity.baseAct; getView wires this only for
		// rows with a non-empty image path.
		BaseActivity.baseAct.showProductImage(dataMap.get(PARAM_ProductImg).toString());
	}

	/**
	 * Opens the price picker with request code 101. Bargain and add modes send BusiType "2", other
	 * modes send IsOrder true; the current price and its PriceType go along as Price and
	 * SelectedId only when the product is already in selectedDataList, taken from the first
	 * matching entry. The row view and position are stored in static fields of the list activity
	 * before the picker starts.
	 */
	final void startPriceSelect(final Map<String, Object> dataMap,
			EditText priceEdit, final ViewHolder holder,final int position, View view) {
		Intent intent = new Intent();
		intent.setAction(WiseActions.PriceSelect_Action);
		if(orderListActivity.getIsBarginPrice() || orderListActivity.getIsAddPt()){
			intent.putExtra("BusiType", "2");
		}else {
			intent.putExtra("IsOrder", true);
		}
		intent.putExtra("Type", "1");
		intent.putExtra("ContactName", contactName);
		intent.putExtra(PARAM_ProductUnit, BusiUtil.getValueFromMap(dataMap,PARAM_ProductUnit));
		intent.putExtra(PARAM_ProductId, BusiUtil.getValueFromMap(dataMap,PARAM_ProductId));
		Map<String, Object> perProductMap;
		for(int index = 0;index<MerchandiseSaleOrderSelectList.selectedDataList.size();index++){
			perProductMap = MerchandiseSaleOrderSelectList.selectedDataList.get(index);
			if(perProductMap.get(PARAM_ProductId).toString().equals(dataMap.get(PARAM_ProductId).toString())){
				intent.putExtra("SelectedId",
						perProductMap.get("PriceType").toString());
				intent.putExtra("Price", priceEdit.getText().toString()); // 选中的价格
				break;
			}
		}
		intent.putExtra("BranchId", MerchandiseSaleOrderSelectList.branchId);
		
		MerchandiseSaleOrderSelectList.priceEditingView = holder.itemView;
		MerchandiseSaleOrderSelectList.position = position;
		orderListActivity.startActivityForResult(intent, 101);
	}
	
	/**
	 * Moves a selected product to the next unit in the UnitList JSON of its selection entry,
	 * wrapping from the last back to the first: with piece, box, case, a row on case moves to
	 * piece. It rewrites unit, decimals, minimum price and ratio in the row map and selection
	 * entry, picks a new price, updates labels and stock and pushes the change. A product not in
	 * selectedDataList only has its position recorded.
	 */
	final void applyUnitSelection(final int position,final Map<String, Object> dataMap,final ViewHolder holder,final TextView referPrice,final EditText discountEdit,final EditText priceEdit,final EditText amountEdit, final View rowView){
		MerchandiseSaleOrderSelectList.position = position;
		Map<String, Object> perProductMap;
		for (int index = 0; index < MerchandiseSaleOrderSelectList.selectedDataList.size(); index++) {
			perProductMap = MerchandiseSaleOrderSelectList.selectedDataList.get(index);
			String selectPerProductId = perProductMap.get(PARAM_ProductId).toString();
			// Product IDs here, and unit IDs below, are compared ignoring case.
			if (selectPerProductId.toLowerCase().equals(dataMap.get(PARAM_ProductId).toString().toLowerCase())) {
				MerchandiseSaleSelectListActivity.position = position;

				JSONArray unitList;
				try {
					unitList = new JSONArray(perProductMap.get("UnitList").toString());
					for(int i=0;i<unitList.length();i++){
						if(dataMap.get(PARAM_ProductUnit).toString().toLowerCase().equals(unitList.getJSONObject(i).get("UnitId").toString().toLowerCase())){
							
							// 切换到下一个单位，最后一个单位时回到第一个
							JSONObject singleUnit = new JSONObject();
							if(i<unitList.length()-1){
								singleUnit = unitList.getJSONObject(i+1);
							}else if(i==unitList.length()-1){
								singleUnit = unitList.getJSONObject(0);
							}else{
								singleUnit = unitList.getJSONObject(i-1);
							}

							String unitId = singleUnit.getString("UnitId");
							String unitName = singleUnit.getString("UnitName");
							String unitIsDecimal = singleUnit.getString("IsDecimal");
							String singleUnitPrice = singleUnit.getString("LowerPrice");
							String isMainUnit=singleUnit.getString("IsMainUnit");
							// The main unit is given ratio "1"; any other unit takes its own
							// UnitRatio.
							String unitRatio = "1";
							if(!"1".equals(isMainUnit)){
								unitRatio=singleUnit.getString("UnitRatio");
							}

							dataMap.put(PARAM_OldSaleUnitName, unitName);
							dataMap.put(PARAM_ProductUnit, unitId);
							dataMap.put(PARAM_IsDecimal, unitIsDecimal);
							dataMap.put(PARAM_LowSalePrice, singleUnitPrice);
							dataMap.put(MerchandiseSaleSelectListAdapter.PARAM_UnitRatio, unitRatio);

							// Price priority: SpecialPrice (type "7", also copied into the special
							// price field), then NearPrice ("3"), then the retail or wholesale
							// price the user may see ("1" or "2"), which the client level price
							// ("99") overrides when level pricing is on and permitted. In add mode
							// the unit's SalePrice with type "1" replaces all of these.
							String priceType="1";
							String price="";
							String unitPrice = "";
							if(singleUnit.has("SpecialPrice")){//有特价时使用特价
								unitPrice=singleUnit.getString("SpecialPrice");
								lastPriceText=unitPrice;
								holder.bargainPriceEdit.setText(lastPriceText);
								MerchandiseSaleOrderSelectList.selectedDataList.get(index).put("SpecialPrice", unitPrice);
								priceType="7";
							}else if(singleUnit.has("NearPrice")){
								unitPrice = singleUnit.getString("NearPrice");
								priceType="3";
							}else{
								if(MerchandiseSaleOrderSelectList.isSaleType){ //如果是零售单据 需要看零售价格权限
									if(BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice)){
										unitPrice = singleUnit.getString("SalePrice");
									}
								}else{
						        	 if(BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice)){
						        		 unitPrice = singleUnit.getString("PFPrice");
						        		 priceType="2";
						    		 }
								}
								//如果开启了客户级别价格设置
								if (UserLoginInfo.getInstances().isOpenClientRankPrice() && BusiUtil.getBasePerm(BusiUtil.Perm_ClientRankPrice)) {
									// priceLevel "1", "2" and "3" pick PFPrice1 to PFPrice3 of the
									// new unit; any other non-empty level except "0" falls back to
									// PFPrice, or to an empty price without the wholesale
									// permission.
									if (StringUtil.isStringNotEmpty(priceLevel) && !priceLevel.equals("0")) {
										//根据级别取价格
										switch (priceLevel) {
											case "1":
												unitPrice = singleUnit.get("PFPrice1").toString();
												break;
											case "2":
												unitPrice = singleUnit.getString("PFPrice2");
												break;
											case "3":
												unitPrice = singleUnit.get("PFPrice3").toString();
												break;
											default:
												if(BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice)){
													unitPrice = singleUnit.get("PFPrice").toString();
												}else{
													unitPrice = "";
												}
												break;
										}
										priceType="99";
									}
								}
							}

							// Reference price shown beside the row: retail for retail documents
							// with permission, otherwise wholesale with permission, otherwise
							// empty.
							if(MerchandiseSaleOrderSelectList.isSaleType && BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice)){
								price = singleUnit.getString("SalePrice");
							}else{
					        	 if(BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice)){
					        		 price = singleUnit.getString("PFPrice");
					    		 }
							}

							// In bargain mode the special price field takes NearSpecialPrice when
							// present, else SalePrice, and the selection entry's SpecialPrice is
							// set to match.
							if(orderListActivity.getIsBarginPrice()){
								if(singleUnit.has("NearSpecialPrice")){
									holder.bargainPriceEdit.setText(singleUnit.getString("NearSpecialPrice"));
								}else{
									holder.bargainPriceEdit.setText(singleUnit.getString("SalePrice"));
								}
								MerchandiseSaleOrderSelectList.selectedDataList.get(index).put("SpecialPrice", holder.bargainPriceEdit.getText().toString());
							}
							
							if(orderListActivity.getIsAddPt()){
								unitPrice = singleUnit.getString("SalePrice");
								priceType = "1";
							}
								
								
							// The chosen price type goes into a static field of the list activity
							// that all rows share.
							MerchandiseSaleOrderSelectList.selectedPriceId=priceType;
							MerchandiseSaleOrderSelectList.selectedDataList.get(index).put(
									PARAM_ProductUnit, unitId);
							MerchandiseSaleOrderSelectList.selectedDataList.get(index).put(
									PARAM_ProductUnitName, unitName);
							MerchandiseSaleOrderSelectList.selectedDataList.get(index).put("RefPrice", price);
							MerchandiseSaleOrderSelectList.selectedDataList.get(index).put(
									PARAM_IsDecimal, unitIsDecimal);
							String count = perProductMap.get("SaleCount").toString();
							if(MerchandiseSaleOrderSelectList.isSaleType){
								dataMap.put(PARAM_ProductSalePrice, price);
							}else{
								dataMap.put(PARAM_PFPrice, price);
							}
							referPrice.setText(StringUtil.parseMoneySplitView(price,BaseActivity.MoneyDecimalDigits));
							// The new reference price becomes this row's discount base.
							discountEdit.setTag(price);

							// Setting the price fires the price field's watchers, which push the
							// price and, with discounts on, recompute the rate against the base
							// placed in the tag just above; the tag has to be set first.
							priceEdit.setText(StringUtil.parseMoneyEdit(unitPrice,BaseActivity.MoneyDecimalDigits));

							holder.unitName.setText(unitName);
							holder.bargainUnitName.setText(unitName);
							// Stock text is redrawn from CurStoreCount in the new unit, whatever
							// onlySpecial holds.
							holder.stockText.setText(StringUtil.getMultiUnitCount(unitRatio, BusiUtil.getValueFromMap(dataMap,PARAM_ProductUnitName), unitName,BusiUtil.getValueFromMap(dataMap,PARAM_CurStoreCount),unitIsDecimal, UserLoginInfo.getInstances().getCountDecimalDigits()));

							// Pushed with type 1, the flag true and an empty special price,
							// whereas the count and price handlers pass false and lastPriceText.
							MerchandiseSaleOrderSelectList.updatePerProductFor(dataMap.get(PARAM_ProductId).toString(),
									priceEdit.getText().toString(),
									amountEdit.getText().toString(),1,true,"","");

							break;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				return;
			}
		}
	}
	
	/**
	 * Ignores the clicked view and clicks selectUnitButton, so the regular unit handler does the
	 * work.
	 */
	final static void clickUnitButton(final ViewHolder holder, View rowView){
		holder.selectUnitButton.performClick();
	}
	
	
	/** 勾选/取消勾选商品 **/
	final void toggleProductChecked(final LinearLayout infoLayout,final ImageView checkIcon,final Map<String, Object> dataMap,
			final ViewHolder holder, int position,final EditText amountEdit,final EditText priceEdit,final EditText discountEdit, View rowView){
		// An expanded info area means the row is checked: collapsing removes the product from the
		// selection and refreshes the count in the save button text. Checking first refuses a
		// product without stock unless negative stock is allowed, then expands the row, submits
		// count, price and discount, records the position and queries prices for the product.
		if (infoLayout.getVisibility() == View.VISIBLE) {
			infoLayout.setVisibility(View.GONE);
			checkIcon.setImageResource(R.drawable.class_uncheck);
			MerchandiseSaleOrderSelectList.removePerProductFor(dataMap.get(
					PARAM_ProductId).toString());
			int selectedCount = MerchandiseSaleOrderSelectList.selectedDataList == null ? 0
					: MerchandiseSaleOrderSelectList.selectedDataList.size();
			MerchandiseSaleOrderSelectList.saveBtn.setText("确认选择(" + selectedCount
					+ "种)");
		} else {
			// 无货要提示
			if(dataMap.containsKey("SingleWarehouseStoreCount") && StringUtil.strToDouble(dataMap.get("SingleWarehouseStoreCount").toString()) <= 0){
				// Only a SingleWarehouseStoreCount of zero or less stops the check; a row without
				// that key is not stopped.
				if(!BaseActivity.isAllowNegativeInventory){
					AndroidUtil.showToastMessage(orderListActivity,"商品库存不足，请选择预订",1);
					return;
				}else{
					AndroidUtil.showToastMessage(orderListActivity,"库存不足，继续销售将会导致负库存",1);
				}
			}
			infoLayout.setVisibility(View.VISIBLE);
			checkIcon.setImageResource(R.drawable.class_check);
			lastPriceText=holder.bargainPriceEdit.getText().toString();
			MerchandiseSaleOrderSelectList.submitDataPerProduct(position, amountEdit
					.getText().toString(), priceEdit.getText().toString(),
					dataMap,"",discountEdit.getText().toString());
			int selectedCount = MerchandiseSaleOrderSelectList.selectedDataList == null ? 0
					: MerchandiseSaleOrderSelectList.selectedDataList.size();
			// The save button shows the number of distinct selected products, so three selected
			// products read "确认选择(3种)".
			MerchandiseSaleOrderSelectList.saveBtn.setText("确认选择(" + selectedCount
					+ "种)");

			MerchandiseSaleOrderSelectList.position = position;

			// For units that allow decimals the count is set back to "1" after submitting, which
			// runs the count watcher and pushes 1.
			if("1".equals(dataMap.get(PARAM_IsDecimal))){
				amountEdit.setText("1");
			}
			try {
				// Bargain mode queries the product's recent special price; otherwise the recent
				// price and unit for the contact, with "0" for retail and "1" for other documents,
				// the branch and onlySpecial.
				if(orderListActivity.getIsBarginPrice()){
					MerchandiseSaleOrderSelectList.saleAndStorageBusiness
					.queryNearSpecialPriceByProductId(BusiUtil.getValueFromMap(dataMap,PARAM_ProductId),position);
				}else{
					MerchandiseSaleOrderSelectList.saleAndStorageBusiness
					.queryProductNearPriceAndUnitByClient("5", position,
							BusiUtil.getValueFromMap(dataMap,PARAM_ProductId), contactName, 
							MerchandiseSaleOrderSelectList.isSaleType ? "0" : "1", MerchandiseSaleOrderSelectList.branchId,onlySpecial);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Lowers the count by one only when canShort marks the minus button active. An empty count
	 * becomes "0"; a count above 1 is first checked by submitDataCheck at its new value and
	 * changed only when the check returns "true", otherwise the message is shown. Counts without a
	 * point use integer arithmetic ("3" to "2"), counts with one use doubles formatted to the
	 * count digits ("2.5" to "1.5"). Any exception sets "0". The result is pushed and the minus
	 * button refreshed.
	 */
	final void decrementCount(final TextView canShort,final EditText amountEdit,final Map<String, Object> dataMap,int position,final EditText priceEdit,final ViewHolder holder,final ImageView shortButton,View rowView){
		if ("1".equals(canShort.getText().toString())) {
						
			String countText = amountEdit.getText()
					.toString();
			try{
				if (StringUtil.isStringEmpty(countText)) {
					amountEdit.setText("0");
				}else if(StringUtil.strToDouble(countText) > 1 ){
					if(dataMap!=null ){
						String flag = MerchandiseSaleOrderSelectList.submitDataCheck(
								dataMap.get(PARAM_ProductId).toString(),
								position,
								priceEdit.getText().toString(),
									(countText.indexOf(".") > -1 ? StringUtil.doubleToStringForCount(Double.parseDouble(countText) - 1, UserLoginInfo.getInstances().getCountDecimalDigits())
											: "" + (Integer.parseInt(countText) - 1)),1,holder.itemView,dataMap);
						if(flag.equals("true")){
							amountEdit.setTextColor(orderListActivity.getResources()
									.getColor(R.color.detail_content));
							if (countText.indexOf(".") > -1) {
								amountEdit.setText(StringUtil
										.doubleToStringForCount(Double
												.parseDouble(countText) - 1, UserLoginInfo.getInstances().getCountDecimalDigits()));

							} else {
								amountEdit.setText(""
										+ (Integer
												.parseInt(countText) - 1));
							}
						}else{
							AndroidUtil.showToastMessage(
									orderListActivity, flag, 1);
						}
					}
				}

				lastPriceText=holder.bargainPriceEdit.getText().toString();
				MerchandiseSaleOrderSelectList.updatePerProductFor(
						dataMap.get(PARAM_ProductId).toString(),
						priceEdit.getText().toString(),
						amountEdit.getText().toString(),1,false,"",lastPriceText);
			}catch(Exception e){
				amountEdit.setText("0");
				MerchandiseSaleOrderSelectList.updatePerProductFor(
						dataMap.get(PARAM_ProductId).toString(),
						priceEdit.getText().toString(),
						amountEdit.getText().toString(),1,false,"",lastPriceText);
			}
			
			canShort.setText(updateShortButton(amountEdit,
					shortButton) ? "1" : "0");
		}
	}

	/**
	 * Works like decrementCount but has no lower bound: the count plus one is checked first, so
	 * "2" becomes "3" and "0.5" becomes "1.5" when submitDataCheck returns "true". An empty count
	 * becomes "0", not 1, and any exception also sets "0".
	 */
	final void incrementCount(final EditText amountEdit,final Map<String, Object> dataMap,int position,final EditText priceEdit,final ViewHolder holder,final TextView canShort,final ImageView shortButton,View rowView){
		String countText = amountEdit.getText()
				.toString();
		try{
			if (StringUtil.isStringEmpty(countText)) {
				amountEdit.setText("0");
			}else if(dataMap!=null){

				String flag = MerchandiseSaleOrderSelectList
						.submitDataCheck(
								dataMap.get(PARAM_ProductId)
										.toString(),
								position,
								priceEdit.getText()
										.toString(),
								(countText.indexOf(".") > -1 ? StringUtil.doubleToStringForCount(Double.parseDouble(countText) + 1, UserLoginInfo.getInstances().getCountDecimalDigits())
										: "" + (Integer.parseInt(countText) + 1)),1,holder.itemView,dataMap);
				if(flag.equals("true")){
					amountEdit.setTextColor(orderListActivity.getResources()
							.getColor(R.color.detail_content));
					if (countText.indexOf(".") > -1) {
						amountEdit.setText(StringUtil
								.doubleToStringForCount(Double
										.parseDouble(countText) + 1, UserLoginInfo.getInstances().getCountDecimalDigits()));

					} else {
						amountEdit.setText(""
								+ (Integer
										.parseInt(countText) + 1));
					}
				}else{
					AndroidUtil.showToastMessage(
							orderListActivity, flag, 1);
				}
				
			}
			
			lastPriceText=holder.bargainPriceEdit.getText().toString();
			MerchandiseSaleOrderSelectList.updatePerProductFor(
					dataMap.get(PARAM_ProductId).toString(),
					priceEdit.getText().toString(),
					amountEdit.getText().toString(),1,false,"",lastPriceText);
		}catch(Exception e){
			lastPriceText=holder.bargainPriceEdit.getText().toString();
			amountEdit.setText("0");
			MerchandiseSaleOrderSelectList.updatePerProductFor(
					dataMap.get(PARAM_ProductId).toString(),
					priceEdit.getText().toString(),
					amountEdit.getText().toString(),1,false,"",lastPriceText);
		}
		canShort.setText(updateShortButton(amountEdit,
				shortButton) ? "1" : "0");
	}
		
	
	/**
	 * 价格，折扣互相关联
	 * @param rowView
	 * @param discountEdit
	 * @param priceEdit
	 * @param productId
	 * @param discountRate
	 */
	private void setupDiscountWatchers(final View rowView,final EditText discountEdit,final EditText priceEdit,final String productId,String discountRate){
		// Shows the discount block, relabels the price as the discounted unit price and links rate
		// and price both ways through the base price in the discount field's tag. Rate to price:
		// price = rate × base ÷ 100, so rate 85 on base 20 gives 17.00 with 2 price digits; price
		// to rate: rate = 100 × price ÷ base, so 17 gives back 85. discountSyncing and
		// discountRateSyncing stop each watcher's setText from setting off the other in a loop.
		rowView.findViewById(R.id.include_discount).setVisibility(View.VISIBLE);
		((TextView) rowView.findViewById(R.id.tv_price_label)).setText("折后单价(元)");
		// Set before the watchers are attached, so the initial rate does not overwrite the price.
		discountEdit.setText(discountRate);
		discountEdit.addTextChangedListener(new TextWatcher() {
			String lastText="";
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String result =s.toString();
				// validateAndAmendDiscountRate decides whether the text is an acceptable rate,
				// with lastText as the previous accepted value; nothing is recomputed otherwise.
				if(ProductUtils.validateAndAmendDiscountRate(discountEdit,result,lastText)){
					
					//修改折后单价
					String price  = (String) discountEdit.getTag();
					
					//原价为0时只记录折扣率
					if(StringUtil.strToDouble(price)==0){
						orderListActivity.updateDiscountDate(productId, result);
					}else{
						// discountSyncing is set before the price is written and cleared in
						// afterTextChanged; the price is written only when the price field lacks
						// focus and the reverse watcher is not mid-update. An empty rate sets the
						// price to zero.
						if(!discountSyncing){
							discountSyncing = true;
							if(StringUtil.isStringNotEmpty(result)){
								String discountPrice = DoubleUtil.getPriceStr(DoubleUtil.div(DoubleUtil.mul(result, price), 100.0),
										UserLoginInfo.getInstances().getPriceDecimalDigits());
								if(orderListActivity.getWindow().getCurrentFocus() != priceEdit
										&& !discountRateSyncing)
									priceEdit.setText(discountPrice);
							}else{
								priceEdit.setText(DoubleUtil.getPriceStr(0.0,UserLoginInfo.getInstances().getPriceDecimalDigits()));
							}
						}
						lastText = result;
						orderListActivity.updateDiscountDate(productId, result);
					}
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				discountSyncing = false;
			}
		});

		//修改折扣
		priceEdit.addTextChangedListener(new TextWatcher() {
			String lastText="";
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String result = s.toString();
				String price  = (String) discountEdit.getTag();
				if(StringUtil.strToDouble(price)!=0){	
					if(!discountRateSyncing){
						discountRateSyncing = true;
						if(StringUtil.isStringNotEmpty(result)){
							// Rate = 100 × price ÷ base, not rounded to the price digits; the rate
							// field is left alone while it has focus, and with a zero base nothing
							// is recomputed.
							String discount = StringUtil.doubleToString(DoubleUtil.mul(100.0, DoubleUtil.div(result, price)));
							if(orderListActivity.getWindow().getCurrentFocus() != discountEdit)
							discountEdit.setText(discount);
						}
						
					}
					
					lastText=result;
				}
			}
		
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
		
			@Override
			public void afterTextChanged(Editable s) {
				// Cleared after each change so the next price edit can update the rate again.
				discountRateSyncing = false;
			}
		});
		
	}

	/**
	 * Returns true, and shows the active minus image, only when the count parses above 1: "1.5" is
	 * active, "1" is not.
	 */
	private boolean updateShortButton(EditText countEdit, ImageView shortBtn) {
		boolean bool = false;
		double num = StringUtil.strToDouble(countEdit.getText().toString());
		if (num <= 1){
			shortBtn.setImageResource(R.drawable.short_btn_false);
		}else{
			bool = true;
			shortBtn.setImageResource(R.drawable.short_btn_true);
		}
		return bool;
	}
	/**
	 * Special price sent with each push; one field serves all rows, so every handler reloads it
	 * from its own row before pushing.
	 */
	private String lastPriceText;
	/**
	 * Compared with "1" when the stock line is drawn and passed to the near-price query when a
	 * product is checked.
	 */
	private String onlySpecial = "";//是否只展示特价商品 1只展示
	
	/**
	 * Read while rows are bound, so rows already drawn keep their stock text until they are bound
	 * again.
	 */
	public void setOnlySpecial(String onlySpecial) {
		this.onlySpecial = onlySpecial;
	}

	/**
	 * View references found once per inflated row; getView creates one for every row it builds and
	 * stores it as that row's tag.
	 */
	static class ViewHolder {
		View itemView;

		TextView canShort;
		ImageView productImage;
		ImageView snIcon;
		LinearLayout productImageLayout;
		TextView productName;
		TextView stockText;
		LinearLayout stockLine;

		TextView productNo;
		LinearLayout productNoLayout;

		TextView barCode;
		LinearLayout barCodeLayout;

		TextView remark;
		LinearLayout remarkLayout;

		TextView referPriceLabel;
		TextView referPrice;
		LinearLayout referPriceLayout;

		ImageView checkIcon;
		LinearLayout listMain;
		ImageView shortButton;
		EditText amountEdit;
		ImageView plusButton;
		TextView unitName;
		ImageButton selectUnitButton;
		LinearLayout unitLayout;
		TextView discountLabel;
		EditText discountEdit;
		TextView priceLabel;
		EditText priceEdit;
		ImageButton selectButton;
		LinearLayout moreInfo;

		TextView bargainUnitName;
		ImageButton bargainSelectUnitButton;
		LinearLayout bargainUnitLayout;
		EditText oldPriceEdit;
		ImageButton oldPriceButton;
		EditText bargainPriceEdit;
		LinearLayout bargainPriceInfo;

		TextView productTipText;

		ViewHolder(View view) {
			itemView = view;

			canShort = view.findViewById(R.id.can_short);
			productImage = view.findViewById(R.id.product_image);
			snIcon = view.findViewById(R.id.sn_icon);
			productImageLayout = view.findViewById(R.id.product_image_ll);
			productName = view.findViewById(R.id.product_name);
			stockText = view.findViewById(R.id.tv_stock);
			stockLine = view.findViewById(R.id.stock_line);
			productNo = view.findViewById(R.id.product_no);
			productNoLayout = view.findViewById(R.id.product_no_ll);
			barCode = view.findViewById(R.id.bar_code);
			barCodeLayout = view.findViewById(R.id.bar_code_ll);
			remark = view.findViewById(R.id.remark);
			remarkLayout = view.findViewById(R.id.remark_ll);
			referPriceLabel = view.findViewById(R.id.refer_price_label);
			referPrice = view.findViewById(R.id.refer_price);
			referPriceLayout = view.findViewById(R.id.refer_price_ll);
			checkIcon = view.findViewById(R.id.check_icon);
			listMain = view.findViewById(R.id.list_main);
			shortButton = view.findViewById(R.id.short_btn);
			amountEdit = view.findViewById(R.id.amount);
			plusButton = view.findViewById(R.id.plus_btn);
			unitName = view.findViewById(R.id.unitName);
			selectUnitButton = view.findViewById(R.id.select_unit_btn);
			unitLayout = view.findViewById(R.id.unit_ll);
			discountLabel = view.findViewById(R.id.tv_discount_label);
			discountEdit = view.findViewById(R.id.et_discount);
			priceLabel = view.findViewById(R.id.tv_price_label);
			priceEdit = view.findViewById(R.id.price);
			selectButton = view.findViewById(R.id.btn);
			moreInfo = view.findViewById(R.id.more_info);
			bargainUnitName = view.findViewById(R.id.bargin_unitName);
			bargainSelectUnitButton = view.findViewById(R.id.bargin_select_unit_btn);
			bargainUnitLayout = view.findViewById(R.id.bargin_unit_ll);
			oldPriceEdit = view.findViewById(R.id.old_price);
			oldPriceButton = view.findViewById(R.id.old_price_btn);
			bargainPriceEdit = view.findViewById(R.id.bargin_price);
			bargainPriceInfo = view.findViewById(R.id.bargin_price_info);
			productTipText = view.findViewById(R.id.tv_product_tip);
		}
	}
	/**
	 * Loop guards for the two watchers of setupDiscountWatchers; shared by every row, each is set
	 * and cleared within a single text change.
	 */
	private boolean discountSyncing = false;
	private boolean discountRateSyncing = false;
}
