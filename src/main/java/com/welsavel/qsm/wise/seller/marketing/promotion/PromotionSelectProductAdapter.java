/*
 * Binds each product row of a promotion product-picking list. A row shows the name, reference
 * price, unit, stock and picture, and its taps and edits become updates to the selection held in
 * static state on PromotionSelectProductActivity. getView inflates a row, fills it from the item
 * map, then wires the check toggle, the quantity steppers, unit cycling, the price picker and text
 * watchers. Each handler sends the row's product id, price, quantity and bargain price through
 * updatePerProductFor, submitDataPerProduct or removePerProductFor, and the steppers and focus
 * handlers check values with submitDataCheck first. activity.getIsBarginPrice() decides whether
 * the row edits the normal price or the old price beside a bargain price, and bindDiscountWatchers
 * links a discount rate to the price when discounts are enabled.
 */
package com.welsavel.qsm.wise.seller.marketing.promotion;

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
import android.widget.Toast;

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
import com.obbedor.wise.seller.adapter.BaseContainsSubViewListAdapter;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromotionSelectProductAdapter extends BaseContainsSubViewListAdapter<Map<String, Object>> {
	/**
	 * Map keys read from each product item. Unlike the other keys this one is not final, and
	 * applyUnitSelection writes it back into the item when the unit changes.
	 */
	public static String PARAM_OldSaleUnitName = "OldSaleUnitName";// 单位

	public static final String PARAM_BarCode = "BarCode";// 条码
	public static final String PARAM_IsOpenQPB = "IsOpenQPB";// 是否是打开批次的商品
	public static final String PARAM_PFPrice = "PFPrice";// 批发价格
	public static final String PARAM_CurStoreCount = "CurStoreCount";// 当前库存
	public static final String PARAM_LowSalePrice = "LowSalePrice";// 最低售价
	public static final String PARAM_ProductForm = "ProductForm";// 型号.
	public static final String PARAM_StrPropertyValue = "StrPropertyValue";
	public static final String PARAM_IsSpecial = "IsSpecial";
	public static final String PARAM_ProductId = "ProductId";// 商品ID
	public static final String PARAM_ProductName = "ProductName";// 商品名称
	public static final String PARAM_ProductUnit = "ProductUnit";// 商品单位
	public static final String PARAM_ProductSalePrice = "ProductSalePrice";// 零售价
	public static final String PARAM_ProductImg = "ProductImg";// 商品图片
	public static final String PARAM_IsDecimal = "IsDecimal";// 是否支持小数

	public static final String PARAM_ProductCode = "ProductCode";// 商品编号
	public static final String PARAM_ProductCostPrice = "ProductCostPrice";
	public static final String PARAM_LowStockCount = "LowStockCount";// 低库存
	public static final String PARAM_ProductUnitName = "ProductUnitName";
	public static final String PARAM_InitStockCount = "InitStockCount";// 期初数量
	public static final String PARAM_InitStockAmt = "InitStockAmt";// 期初金额
	public static final String PARAM_AvgCostPriceStr = "AvgCostPriceStr";// 成本价
	public static final String PARAM_ProductRemark = "ProductRemark";// 商品备注
	public static final String PARAM_PropertyList = "PropertyList";// 属性列表
	public static final String PARAM_SALE_DETAIL_ID = "Id";
	public static final String PARAM_SNManage = "SNManage";//序列号



	public ImageView arrow_icon = null;

	/**
	 * 标志位，标志单价已被编辑。
	 */
	boolean priceEdited = false;

	/** activity */
	private PromotionSelectProductActivity activity = null;

	/**
	 * Image loader built with the global hide-picture flag. It is used only when pictures are
	 * shown.
	 */
	private AsyncImageLoader imageLoader = null;

	/** 客户名称 */
	private String contactName = "";

	/**
	 * Percent rate put under an item's DiscountRate key when the item has none. At 100 the
	 * rate-derived price equals the base price.
	 */
	private double defaultDiscountRate = 100d;
	/**
	 * Fixed at construction. When true, every row shows the discount block and links the rate to
	 * the price.
	 */
	private boolean discountEnabled = false;
	/**
	 * One-shot guards for the rate and price link. Each is raised in its own watcher's
	 * onTextChanged and lowered in that watcher's afterTextChanged, so a setText made from inside
	 * the other watcher sees the guard raised and does not write back.
	 */
	private boolean discountUpdating = false;
	private boolean rateUpdating = false;

	/**
	 * Bargain price text captured before each selection update and passed as the last argument of
	 * updatePerProductFor. It is one field shared by every row, and the unit switch also sets it
	 * from a unit's SpecialPrice.
	 */
	private String lastPrice;

	/**
	 * 客户等级
	 */
	private String rankLevel = "";

	/**
	 * Set through setOnlySpecial. The value "1" makes the stock line show CurStoreCount in
	 * multi-unit form, and the value is also forwarded to the near-price query when a product is
	 * checked.
	 */
	private String onlySpecial = "";

	/**
	 * The act argument is cast to PromotionSelectProductActivity, so any other activity type
	 * throws ClassCastException here.
	 */
	public PromotionSelectProductAdapter(Activity act, List<Map<String, Object>> list, String contactName, String rankLevel, double defaultDiscountRate, boolean enableDiscount) {
		super(act, 0, list);

		activity = (PromotionSelectProductActivity) act;
		imageLoader = new AsyncImageLoader(act, BaseActivity.isHidePicture);
		this.contactName = contactName;
		this.rankLevel = rankLevel;
		// 默认折扣率
		this.defaultDiscountRate = defaultDiscountRate;
		this.discountEnabled = enableDiscount;

	}

	/**
	 * Builds the row at pos and attaches all of its listeners. Every handler captures this row's
	 * views and the same item map held in the list, so edits made through the handlers change that
	 * shared map.
	 */
	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View root;
		// Both branches inflate a new row. As a result, the watchers added below always land on a
		// fresh view and never stack on a recycled one.
		if (convertView == null) {
			root = activity.getLayoutInflater().inflate(R.layout.merchandise_sale_order_select_list_item, parent, false);
			holder = new ViewHolder(root);
			root.setTag(holder);
			LogUtil.d("ViewHolder", "获取新的layout");
		} else {
			LogUtil.d("ViewHolder", "从ViewHolder加载");
			root = activity.getLayoutInflater().inflate(R.layout.merchandise_sale_order_select_list_item, parent, false);
			holder = new ViewHolder(root);
			root.setTag(holder);
		}

		final Map<String, Object> item = getItem(pos);

		TextView productName = holder.productName;

		/** 型号、属性拼在商品名称后面 */
		String productForm = item.get(PARAM_ProductForm).toString();// 型号
		String strPropertyValue = item.get(PARAM_PropertyList).toString();// 档案规格1
		strPropertyValue = BusiUtil.formatPropertyList(strPropertyValue);

		// When the product type setting is 2, the properties are not appended to the name.
		if(BusiUtil.getProductType()==2){
			strPropertyValue = "";
		}
		if (this.activity.getIsBarginPrice()) {
			holder.referPriceLl.setVisibility(View.GONE);
		}

		// Example: name "Tea", form "500g" and formatted properties "Green" give "Tea/500g/Green".
		// An empty part is dropped together with its slash.
		productName.setText(StringUtil.replaceNullStr(item.get(PARAM_ProductName).toString())
				+ (StringUtil.isStringEmpty(productForm) ? "" : ("/" + productForm))
				+ (StringUtil.isStringEmpty(strPropertyValue) ? "" : ("/" + strPropertyValue)));

		TextView tvReferPrice = holder.referPrice;
		TextView tvReferPriceLabel = holder.referPriceLabel;
		// In bargain mode the editable price is the old-price field next to the bargain price;
		// otherwise it is the normal price field. Every later price step in this row uses this
		// choice.
		EditText price;
		if (activity.getIsBarginPrice())
			price = holder.oldPrice;
		else
			price = holder.price;

		EditText barginPrice = holder.barginPrice;

		// The bargain field starts at the item's retail price, formatted to the money decimal
		// digits. If the product is already selected, the saved SpecialPrice overwrites it further
		// down.
		holder.barginPrice.setText(StringUtil.parseMoneySplitEdit("" + item.get(PARAM_ProductSalePrice), BaseActivity.MoneyDecimalDigits));
		// Zero at price precision is kept when the user lacks the price permission. This value
		// then becomes the discount base, and a zero base makes the rate watcher only record the
		// rate.
		String priceStr = DoubleUtil.getPriceStr(0.0,UserLoginInfo.getInstances().getPriceDecimalDigits()) ;

		// Sale type shows and edits the retail price, under the retail-price permission. Other
		// types use the wholesale price, under the wholesale permission. Without the permission,
		// the label and value are hidden and the price field keeps its layout text.
		if (PromotionSelectProductActivity.isSaleType) {
			if (BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice)) {
				tvReferPrice.setVisibility(View.VISIBLE);
				priceStr = item.get(PARAM_ProductSalePrice).toString();
				tvReferPrice.setText(StringUtil.parseMoneySplitView(priceStr, BaseActivity.MoneyDecimalDigits));
				price.setText(priceStr);
				tvReferPriceLabel.setText("零售价：");
			} else {
				tvReferPriceLabel.setVisibility(View.GONE);
				tvReferPrice.setVisibility(View.GONE);
			}

		} else {
			if (BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice)) {
				priceStr = item.get(PARAM_PFPrice).toString();
				tvReferPrice.setText(StringUtil.parseMoneySplitView(priceStr, BaseActivity.MoneyDecimalDigits));
				price.setText(priceStr);
				tvReferPriceLabel.setText("批发价：");
			} else {
				tvReferPriceLabel.setVisibility(View.GONE);
				tvReferPrice.setVisibility(View.GONE);
			}
		}
		// 开启折扣时设置销售折扣率界面
		EditText discountEdit = holder.discountEdit;
		// The chosen price string is stored as the discount field's tag and is the base for rate
		// and price conversion. A missing DiscountRate is filled with the default, so a later bind
		// of the same item shows the rate the user last entered.
		if (discountEnabled){
			String productId = item.get(PARAM_ProductId).toString();
			discountEdit.setTag(priceStr);
			if (!item.containsKey("DiscountRate"))
				item.put("DiscountRate", defaultDiscountRate);
			bindDiscountWatchers(holder.itemView, discountEdit, price, productId, StringUtil.doubleStrToStr(item.get("DiscountRate").toString()));
		}

		// The serial-number icon shows when serial numbers are enabled globally and SNManage is
		// anything other than "0".
		String SNManage = BusiUtil.getValueFromMap(item,"SNManage");

		if(BaseActivity.isOpenSn && !"0".equals(SNManage)){
			holder.snIcon.setVisibility(View.VISIBLE);
		}else {
			holder.snIcon.setVisibility(View.GONE);
		}


		if (BaseActivity.isHidePicture) {
			holder.productImageLl.setVisibility(View.GONE);
		} else {
			holder.productImageLl.setVisibility(View.VISIBLE);
			ImageView productImage = holder.productImage;
			// A missing or empty image key leaves the layout's picture as it is and attaches no
			// click handler.
			String imageUrl = "";
			if (item.containsKey(PARAM_ProductImg))
				imageUrl = item.get(PARAM_ProductImg).toString();

			if (StringUtil.isStringNotEmpty(imageUrl)) {
				productImage.setOnClickListener(v -> showProductImage(item, v));
				imageLoader.loadDrawableByPicasso(productImage, imageUrl, R.drawable.no_photo);
			}
		}
		// Product number, bar code and remark lines are hidden in this list on every bind.
		holder.productNoLl.setVisibility(View.GONE);

			holder.barCodeLl.setVisibility(View.GONE);

		holder.remarkLl.setVisibility(View.GONE);
		// The unit label and both unit buttons are made visible only when the static
		// productHasMoreUnit map holds true for this product id.
		if (PromotionSelectProductActivity.productHasMoreUnit.containsKey(item.get(PARAM_ProductId).toString())
				&& PromotionSelectProductActivity.productHasMoreUnit.get(item.get(PARAM_ProductId).toString())) {
			holder.unitName.setVisibility(View.VISIBLE);
			holder.barginUnitName.setVisibility(View.VISIBLE);
			holder.selectUnitBtn.setVisibility(View.VISIBLE);
			holder.barginSelectUnitBtn.setVisibility(View.VISIBLE);
		}
		// After a unit switch, OldSaleUnitName holds the chosen unit, so it takes priority over
		// the base unit name.
		if (item.containsKey(PARAM_OldSaleUnitName)) {
			holder.unitName.setText(item.get(PARAM_OldSaleUnitName).toString());
			holder.barginUnitName.setText(item.get(PARAM_OldSaleUnitName).toString());
		} else {
			holder.unitName.setText(item.get(PARAM_ProductUnitName).toString());
			holder.barginUnitName.setText(item.get(PARAM_ProductUnitName).toString());
		}
		// The special-product tip shows only for IsSpecial "1", outside bargain mode, and while
		// getIsAddPt() is false.
		if (BusiUtil.getValueFromMap(item,PARAM_IsSpecial).equals("1") && !this.activity.getIsBarginPrice()) {
			if (!this.activity.getIsAddPt())
				holder.productTip.setVisibility(View.VISIBLE);
		}
		/** 界面控制区域显示 */
		// 数量
		EditText amount = holder.amount;
		// 选中图标
		ImageView checkIcon = holder.checkIcon;
		// 是否选中的商品销售数量信息
		LinearLayout moreInfo2;
		// Which expandable panel is used depends on the mode. Its visibility is what
		// toggleProductChecked reads to tell whether the row is selected.
		if (this.activity.getIsBarginPrice())
			moreInfo2 = holder.barginPriceInfo;
		else
			moreInfo2 = holder.moreInfo;
		final LinearLayout moreInfo = moreInfo2;
		if (item != null) {
			// A non-null result means the product is already selected. Its saved SaleCount,
			// SalePrice, SpecialPrice and unit name replace the defaults, so a row scrolled back
			// into view shows the user's entries. Unselected rows reset the quantity to 1.
			Map<String, Object> isProductChecked = PromotionSelectProductActivity.isProductChecked(item.get(PARAM_ProductId).toString());
			if (isProductChecked != null) {
				moreInfo.setVisibility(View.VISIBLE);
				checkIcon.setImageResource(R.drawable.class_check);
				amount.setText(StringUtil.formatCount(isProductChecked.get("SaleCount").toString(), UserLoginInfo.getInstances().getCountDecimalDigits()));
				price.setText(StringUtil.parseMoneyEdit(isProductChecked.get("SalePrice").toString(), UserLoginInfo.getInstances().getPriceDecimalDigits()));
				barginPrice.setText(StringUtil.parseMoneyEdit(isProductChecked.get("SpecialPrice").toString(), UserLoginInfo.getInstances().getPriceDecimalDigits()));
				if (isProductChecked.containsKey("ProductUnitName")) {
					holder.unitName.setText(isProductChecked.get("ProductUnitName").toString());
					holder.barginUnitName.setText(isProductChecked.get("ProductUnitName").toString());
				}
			} else {
				moreInfo.setVisibility(View.GONE);
				checkIcon.setImageResource(R.drawable.class_uncheck);
				amount.setText("1");
			}

		}

		// In bargain mode, the old-price button opens the price picker instead of the action
		// button.
		ImageButton btnPointPrice = holder.actionButton;
		if (this.activity.getIsBarginPrice())
			btnPointPrice = holder.oldPriceBtn;

		btnPointPrice.setVisibility(View.VISIBLE);
		btnPointPrice.setOnClickListener(v -> openPriceSelect(item, price, holder, pos, v));

		ImageButton selectUnitBtn = holder.selectUnitBtn;
		selectUnitBtn.setOnClickListener(v -> applyUnitSelection(pos, item, holder, tvReferPrice, discountEdit, price, amount, v));

		// The bargain unit button forwards its click to the normal unit button, so both run
		// applyUnitSelection.
		holder.barginSelectUnitBtn.setOnClickListener(v -> triggerUnitSelect(holder, v));
		LinearLayout listMain = holder.listMain;
		listMain.setOnClickListener(v -> toggleProductChecked(item, moreInfo, checkIcon, holder, pos, amount, price, discountEdit, v));

		/** 减号 */

		final ImageView shortBtn = holder.shortBtn;
		final ImageView plusBtn = holder.plusBtn;

		final TextView canShort = holder.canShort;

		// canShort holds "1" or "0". decreaseQuantity reads it to know whether the quantity is
		// above 1.
		canShort.setText(updateShortButton(amount, shortBtn) ? "1" : "0");

		shortBtn.setOnClickListener(v -> decreaseQuantity(canShort, amount, item, pos, price, holder, shortBtn, v));

		plusBtn.setOnClickListener(v -> increaseQuantity(amount, item, pos, price, holder, canShort, shortBtn, v));

		// IsDecimal "0" forbids decimal quantities. The unit name is read once here for the
		// warning text.
		String isDecimal = BusiUtil.getValueFromMap(item,PARAM_IsDecimal);
		String unitName = BusiUtil.getValueFromMap(item,PARAM_ProductUnitName);
			// Checks the quantity on each change, in order. It rejects a point when the unit
			// forbids decimals, trims digits beyond the count precision, and caps the value at the
			// warehouse stock converted to the selected unit. It then sends the value to the
			// selection with flag 1.
			TextWatcher tw = new TextWatcher() {
				// Text before the current edit. It is restored when a decimal point is rejected,
				// e.g. typing "12." with IsDecimal "0" brings back "12".
				String lastText = "";

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

					if (amount.getText().toString().contains(".")) {
						if ("0".equals(isDecimal)) {
							AndroidUtil.showToastMessage(BaseActivity.baseAct, "单位为 " + unitName + " 时，商品数量不能为小数",
									Toast.LENGTH_SHORT);
							// A one-character entry such as "." has nothing to restore, so the
							// field is emptied.
							if (amount.getText().toString().length() > 1) {
								amount.setText(StringUtil.formatCount(lastText,
										UserLoginInfo.getInstances().getCountDecimalDigits()));
								int spos = amount.getText().length();
								if (spos > 0) {
									Selection.setSelection(amount.getText(), spos);
								}
							} else {
								amount.setText("");
							}
						} else {
							String input = amount.getText().toString();
							// 输入的数字小数点后是否超过了系统设置的位数
							if (StringUtil.isCountDecimalDigitsOverSetting(input, UserLoginInfo.getInstances().getCountDecimalDigits())) {
								activity.alertForCountDecimalDigits("抱歉，系统设置数量小数位为" + UserLoginInfo.getInstances().getCountDecimalDigits() + "位，无法输入更多位数，请在设置-功能设置中设置支持更多小数位。");
								amount.setText(StringUtil.formatCountWhichDecimalDigitsOverSetting(input, UserLoginInfo.getInstances().getCountDecimalDigits()));
								Selection.setSelection(amount.getText(), amount.getText().toString().length());
							}
						}

					}

					String amountText = amount.getText().toString();
					if (item.containsKey("SingleWarehouseStoreCount")) {

						// SingleWarehouseStoreCount is in the base unit, and dividing it by
						// UnitRatio gives the count in the selected unit. Example: 24 in stock
						// with ratio 12 allows 2. Entering 3 without negative-stock permission
						// resets the field to 2; with the permission, only a warning shows.
						double unitRatio = 1;

						if (item.containsKey("UnitRatio")) {
							unitRatio= StringUtil.strToDouble(item.get("UnitRatio").toString());
						}

						double singleWarehourseCount = StringUtil.strToDouble(item.get("SingleWarehouseStoreCount").toString());
						singleWarehourseCount = StringUtil.div(singleWarehourseCount,unitRatio);

						if (StringUtil.strToDouble(amountText) > singleWarehourseCount) {
							if (!UserLoginInfo.getInstances().getIsAllowNegativeInventory()) {
								AndroidUtil.showToastMessage(activity, "商品库存不足，请选择预订", Toast.LENGTH_LONG);
								// The cap is truncated to an int, so 7.5 available becomes 7. This
								// setText re-enters the watcher, and that nested pass sends the
								// capped value before this pass returns.
								amount.setText(String.format(Locale.CHINA, "%d", (int) singleWarehourseCount));
								return;
							}
							AndroidUtil.showToastMessage(activity, "库存不足，继续销售将会导致负库存",Toast.LENGTH_LONG);
						}
					}

					// A value the two-decimal number check rejects becomes "0" in red. Either way,
					// the selection gets the current price, the quantity and the bargain price,
					// with flag 1, which every quantity handler here passes; the price handlers
					// pass 0.
					if (StringUtil.isStringNotEmpty(amountText) && !StringUtil.isInputNumberAllowZeroTwoDecimal(amountText)) {
						amount.setText("0");
						amount.setTextColor(activity.getResources().getColor(R.color.red));
						AndroidUtil.showToastMessage(activity, "请输入正确的数量，如2.00或2，必须小于10亿（不含）", Toast.LENGTH_LONG);
						Selection.setSelection(amount.getText(), amount.getText().toString().length());
						lastPrice = holder.barginPrice.getText().toString();
						PromotionSelectProductActivity.updatePerProductFor(item.get(PARAM_ProductId).toString(), price.getText().toString(), amount.getText()
								.toString(), 1, false, "", lastPrice);
					} else {
						lastPrice = holder.barginPrice.getText().toString();
						amount.setTextColor(activity.getResources().getColor(R.color.detail_content));
						PromotionSelectProductActivity.updatePerProductFor(item.get(PARAM_ProductId).toString(), price.getText().toString(), amount.getText()
								.toString(), 1, false, "", lastPrice);
						// The minus button is refreshed only on the accepted path.
						canShort.setText(updateShortButton(amount, shortBtn) ? "1" : "0");
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					lastText = s.toString();
				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			};
			// This watcher, and those below, are attached after the row's initial texts are set,
			// so filling the row does not send updates into the selection.
			amount.addTextChangedListener(tw);

			amount.setOnFocusChangeListener((v, hasFocus) -> onQuantityFocusChanged(item, amount, pos, price, holder, v, hasFocus));

			// Price checks run when focus leaves the field, but only after an edit has raised
			// priceEdited.
			View.OnFocusChangeListener focus = (v, hasFocus) -> onPriceFocusChanged(item, price, pos, amount, holder, v, hasFocus);
			price.setOnFocusChangeListener(focus);
			// An invalid price is replaced by the last accepted text in red. A valid price is
			// truncated, not rounded, to MoneyDecimalDigits, then sent with flag 0. Example with 2
			// digits: "3.456" gives dis 3, and substring(0, 4) leaves "3.45".
			price.addTextChangedListener(new TextWatcher() {
				String lastText = "";

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

					// 校验金额
					String editContent = price.getText().toString();
					if (StringUtil.isStringNotEmpty(editContent) && !StringUtil.isInputNumberAllowZero(editContent)) {
						price.setTextColor(activity.getResources().getColor(R.color.red));
						// lastText changes only on the valid path, so a bad first entry restores
						// an empty field. The setText re-enters this watcher with the restored
						// text.
						price.setText(lastText);
						AndroidUtil.showToastMessage(activity, "请输入正确的单价，如2.00或2，必须小于10亿（不含）", Toast.LENGTH_LONG);
						lastPrice = holder.barginPrice.getText().toString();
						Selection.setSelection(price.getText(), price.getText().toString().length());
						PromotionSelectProductActivity.updatePerProductFor(item.get(PARAM_ProductId).toString(), price.getText().toString(), amount.getText()
								.toString(), 0, false, "", lastPrice);

					} else {
						price.setTextColor(activity.getResources().getColor(R.color.detail_content));
						// 判断金额是否符合系统精度显示
						if (price.getText().toString().indexOf(".") > -1) {
							String value = price.getText().toString();

							int dis = value.length() - (value.indexOf(".") + 1);

							if (dis > BaseActivity.MoneyDecimalDigits) {
								String getNumber = value.substring(0, value.indexOf(".") + 1 + BaseActivity.MoneyDecimalDigits);
								price.setText(getNumber);
							}
						}
						// The cursor moves to the end whenever the text has a point, keeping it
						// after any truncated digits.
						if (price.getText().toString().indexOf(".") > -1) {
							int spos = price.getText().length();
							if (spos > 0) {
								Selection.setSelection(price.getText(), spos);
							}
						}

						// Nothing is sent while the adapter holds no rows.
						if (item != null && getCount() != 0) {
							lastPrice = holder.barginPrice.getText().toString();
							PromotionSelectProductActivity.updatePerProductFor(item.get(PARAM_ProductId).toString(), price.getText().toString(), amount.getText().toString(),
									0, false, "", lastPrice);
						}
						lastText = price.getText().toString();
					}

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// Any change raises the shared flag, including setText from the unit switch or
					// from the discount link, and it stays up until a focus loss clears it in
					// onPriceFocusChanged.
					priceEdited = true;
				}
			});
			// Runs the same checks as the price watcher, with two differences. An invalid value
			// becomes "0" instead of the last text, and truncated text is reformatted with
			// parseMoneyEdit. The bargain text itself becomes lastPrice for the update.
			barginPrice.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

					// 校验金额
					String editContent = barginPrice.getText().toString();
					if (StringUtil.isStringNotEmpty(editContent) && !StringUtil.isInputNumberAllowZero(editContent)) {
						barginPrice.setText("0");
						barginPrice.setTextColor(activity.getResources().getColor(R.color.red));

						AndroidUtil.showToastMessage(activity, "请输入正确的价格，如2.00或2，必须小于10亿（不含）", Toast.LENGTH_LONG);
						lastPrice = holder.barginPrice.getText().toString();
						Selection.setSelection(barginPrice.getText(), barginPrice.getText().toString().length());
						PromotionSelectProductActivity.updatePerProductFor(item.get(PARAM_ProductId).toString(), price.getText().toString(), amount.getText()
								.toString(), 0, false, "", lastPrice);
					} else {
						barginPrice.setTextColor(activity.getResources().getColor(R.color.detail_content));
						// 判断金额是否符合系统精度显示
						if (barginPrice.getText().toString().indexOf(".") > -1) {
							String value = barginPrice.getText().toString();

							int dis = value.length() - (value.indexOf(".") + 1);

							if (dis > BaseActivity.MoneyDecimalDigits) {
								String getNumber = value.substring(0, value.indexOf(".") + 1 + BaseActivity.MoneyDecimalDigits);
								barginPrice.setText(StringUtil.parseMoneyEdit(getNumber, BaseActivity.MoneyDecimalDigits));
							}
						}
						if (barginPrice.getText().toString().indexOf(".") > -1) {
							int spos = barginPrice.getText().length();
							if (spos > 0) {
								Selection.setSelection(barginPrice.getText(), spos);
							}
						}

						// Nothing is sent while the adapter holds no rows.
						if (item == null || getCount() == 0)
							return;
						lastPrice = barginPrice.getText().toString();
						PromotionSelectProductActivity.updatePerProductFor(item.get(PARAM_ProductId).toString(), price.getText().toString(), amount.getText()
								.toString(), 0, false, "", lastPrice);
					}

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					priceEdited = true;
				}
			});

			// The stock line appears only when the item carries SingleWarehouseStoreCount.
			if (item.containsKey("SingleWarehouseStoreCount")) {
				holder.stockLine.setVisibility(View.VISIBLE);
				TextView tvStock = holder.stockText;

				// In only-special mode the stock shown is CurStoreCount, read as "0" when empty,
				// split into the main unit and the sale unit using UnitRatio.
				if (onlySpecial.equals("1")) {
					String name;
					if (item.containsKey(PARAM_OldSaleUnitName))
						name = BusiUtil.getValueFromMap(item,PARAM_OldSaleUnitName);
					else
						name = BusiUtil.getValueFromMap(item,PARAM_ProductUnitName);
					String mainUnitName  = BusiUtil.getValueFromMap(item,"ProductMainName");
					String unitRatio ;
					if (item.containsKey("UnitRatio"))
						unitRatio = BusiUtil.getValueFromMap(item,"UnitRatio");
					else
						unitRatio = "1";
					String CurStoreCount = BusiUtil.getValueFromMap(item,PARAM_CurStoreCount);
					CurStoreCount = StringUtil.isStringEmpty(CurStoreCount) ? "0" : CurStoreCount;

					tvStock.setText(StringUtil.getMultiUnitCount(unitRatio, mainUnitName, name, CurStoreCount, isDecimal, UserLoginInfo.getInstances().getCountDecimalDigits()));

				} else {

					String storeCount = BusiUtil.getValueFromMap(item,"SingleWarehouseStoreCount");
					String name = BusiUtil.getValueFromMap(item,PARAM_OldSaleUnitName);
					String ProductUnitName = BusiUtil.getValueFromMap(item,PARAM_ProductUnitName);
					String unitRatio;
					if (item.containsKey("UnitRatio"))
						unitRatio = BusiUtil.getValueFromMap(item,"UnitRatio");
					else
						unitRatio = "1";

					// With ratio "1", stock reads as a count followed by the unit name. Any other
					// ratio uses the multi-unit form.
					String storeValue = StringUtil.getCountByUnit(storeCount, isDecimal, UserLoginInfo.getInstances().getCountDecimalDigits()) + ProductUnitName;
					if(!unitRatio.equals("1")){
						storeValue = StringUtil.getMultiUnitCount(unitRatio,ProductUnitName,name,storeCount, isDecimal, UserLoginInfo.getInstances().getCountDecimalDigits());
					}


					tvStock.setText(storeValue);

					// 设置 高库存，高库存显示为橙色，低库存显示为红色

					if (item.containsKey("LowerStock")) {
						if (StringUtil.isStringNotEmpty(item.get("LowerStock").toString())) {
							double LowerStock = StringUtil.strToDouble(BusiUtil.getValueFromMap(item,"LowerStock"));
							if (StringUtil.strToDouble(storeCount) < LowerStock)
								tvStock.setTextColor(activity.getResources().getColor(R.color.red));
						}
					}
					if (item.containsKey("HighStock")) {
						if (StringUtil.isStringNotEmpty(item.get("HighStock").toString())) {
							double hightStock = StringUtil.strToDouble(BusiUtil.getValueFromMap(item,"HighStock"));
							if (StringUtil.strToDouble(storeCount) > hightStock)
								tvStock.setTextColor(activity.getResources().getColor(R.color.orange));
						}
					}

				}
			} else {
				holder.stockLine.setVisibility(View.GONE);
			}

		// When an item carries UpdateAmount true, the row sets its quantity to the same text once.
		// Because the watcher is now attached, this sends the value into the selection. The flag
		// is cleared so later binds skip it, and the cast needs a Boolean value.
		if (item.containsKey("UpdateAmount")) {
			if ((boolean)item.get("UpdateAmount")) {
				amount.setText(amount.getText().toString());
				item.put("UpdateAmount", false);
			}
		}

		return root;
	}

	/**
	 * Reached only from the image click, which is set only when the URL is non-empty.
	 */
	private static void showProductImage(Map<String, Object> item, View v) {
		BaseActivity.baseAct.showProductImage(item.get(PARAM_ProductImg).toString());
	}

	/**
	 * Starts the price picker with request code 101. Before it starts, this row's view and
	 * position are stored in the activity's static priceEditingView and position fields.
	 */
	private void openPriceSelect(Map<String, Object> item, EditText price, ViewHolder holder, int pos, View v) {
		Intent intent = new Intent();
		intent.setAction(WiseActions.PriceSelect_Action);
		// Bargain mode and getIsAddPt() mode send BusiType "2"; every other case sends IsOrder
		// true.
		if (activity.getIsBarginPrice() || activity.getIsAddPt())
			intent.putExtra("BusiType", "2");
		else
			intent.putExtra("IsOrder", true);

		intent.putExtra("Type", "1");
		intent.putExtra("ContactName", contactName);

		intent.putExtra("ProductUnit", BusiUtil.getValueFromMap(item,PARAM_ProductUnit));

		intent.putExtra("ProductId", BusiUtil.getValueFromMap(item,PARAM_ProductId));

		// SelectedId and the current price text are added only if the product is already selected;
		// the first match ends the scan.
		int size = PromotionSelectProductActivity.selectedDataList.size();
		for (int i = 0; i < size; i++) {
			Map<String, Object> dataItem = PromotionSelectProductActivity.selectedDataList.get(i);
			if (dataItem.get(PARAM_ProductId).toString().equals(item.get(PARAM_ProductId).toString())) {
				intent.putExtra("SelectedId", dataItem.get("PriceType").toString());
				intent.putExtra("Price", price.getText().toString());
				break;
			}
		}

			intent.putExtra("BranchId", PromotionSelectProductActivity.branchId);

		PromotionSelectProductActivity.priceEditingView = holder.itemView;
		PromotionSelectProductActivity.position = pos;

		activity.startActivityForResult(intent, 101);
	}

	/**
	 * Moves the product to the next unit in its UnitList and reprices the row. Nothing happens
	 * unless the product is found in selectedDataList by case-insensitive ProductId. Inside the
	 * list, the unit to move from is found by the item's ProductUnit, also compared
	 * case-insensitively.
	 */
	private void applyUnitSelection(int pos, Map<String, Object> item, ViewHolder holder, TextView tvReferPrice, EditText discountEdit, EditText price, EditText amount, View v) {
		PromotionSelectProductActivity.position = pos;
		int size = PromotionSelectProductActivity.selectedDataList.size();
	for (int i = 0; i < size; i++) {
		Map<String, Object> dataItem = PromotionSelectProductActivity.selectedDataList.get(i);
		// 找到添加的项
		if (dataItem.get(PARAM_ProductId).toString().toLowerCase().equals(item.get(PARAM_ProductId).toString().toLowerCase())) {
			PromotionSelectProductActivity.position = pos;
			try {
				JSONArray arr = new JSONArray(dataItem.get("UnitList").toString());
				for (int j = 0; j < arr.length(); j++) {
					if (item.get(PARAM_ProductUnit).toString().toLowerCase().equals(arr.getJSONObject(j).get("UnitId").toString().toLowerCase())) {
						// 切换到下一个单位，最后一个则回到第一个
						JSONObject temp = new JSONObject();
						// Example: with units [A, B, C], current B moves to C and current C wraps
						// back to A.
						if (j < arr.length() - 1)
							temp = arr.getJSONObject(j + 1);
						else if (j == arr.length() - 1)
							temp = arr.getJSONObject(0);
						else {
							temp = arr.getJSONObject(j - 1);
						}
						String unitId = temp.getString("UnitId");
						String unitName = temp.getString("UnitName");
						String isDecimal = temp.getString("IsDecimal");
						String lowerPrice = temp.getString("LowerPrice");
						String ratio = "1";
						// The main unit is given ratio "1"; every other unit takes its own
						// UnitRatio.
						if (!"1".equals(temp.getString("IsMainUnit")))
							ratio = temp.getString("UnitRatio");

						item.put(PARAM_OldSaleUnitName, unitName);
						item.put(PARAM_ProductUnit, unitId);
						item.put(PARAM_IsDecimal, isDecimal);
						item.put(PARAM_LowSalePrice, lowerPrice);
						item.put("UnitRatio", ratio);
						// Order for choosing the price: SpecialPrice first (sign 7), which also
						// fills the bargain field and the selection. Then NearPrice (sign 3).
						// Otherwise retail (1) or wholesale (2) by type and permission, replaced
						// by a rank price (sign 99) when client rank pricing applies. getIsAddPt()
						// later forces SalePrice with sign 1.
						String price2 = "", sign = "1";
						if (temp.has("SpecialPrice")) {
							price2 = temp.getString("SpecialPrice");
							lastPrice = price2;
							holder.barginPrice.setText(lastPrice);
							sign = "7";
							PromotionSelectProductActivity.selectedDataList.get(i).put("SpecialPrice", price2);
						} else if (temp.has("NearPrice")) {
							price2 = temp.getString("NearPrice");
							sign = "3";
						} else {
							if (PromotionSelectProductActivity.isSaleType) {
								if (BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice)) {
									price2 = temp.getString("SalePrice");
									sign = "1";
								}
							} else if (BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice)) {
								price2 = temp.getString("PFPrice");
								sign = "2";
							}
							// 客户等级价格
							if (UserLoginInfo.getInstances().isOpenClientRankPrice() && BusiUtil.getBasePerm(BusiUtil.Perm_ClientRankPrice) && StringUtil.isStringNotEmpty(rankLevel) && !rankLevel.equals("0") ) {
								// Ranks "1" to "3" take PFPrice1 to PFPrice3. Any other non-zero
								// rank falls back to PFPrice, or to empty without the wholesale
								// permission.
								switch (rankLevel) {
									case "1":
										price2 = temp.get("PFPrice1").toString();
										break;
									case "2":
										price2 = temp.getString("PFPrice2");
										break;
									case "3":
										price2 = temp.get("PFPrice3").toString();
										break;
									default:
										if (BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice)) {
											price2 = temp.get("PFPrice").toString();
										} else {
											price2 = "";
										}
										break;
								}
								sign = "99";
							}
						}

						// The reference price uses the same type and permission rules, but ignores
						// special and near prices. It becomes the new discount base through the
						// tag and stays empty without either permission.
						String refPrice = "";
						if (PromotionSelectProductActivity.isSaleType && BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice))
							refPrice = temp.getString("SalePrice");
						else if (BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice))
							refPrice = temp.getString("PFPrice");

						// In bargain mode the bargain field takes NearSpecialPrice if present,
						// else SalePrice. The selection's SpecialPrice then stores the field's
						// Editable.
						if (activity.getIsBarginPrice()) {
							if (temp.has("NearSpecialPrice"))
								holder.barginPrice.setText(temp.getString("NearSpecialPrice"));
							else
								holder.barginPrice.setText(temp.getString("SalePrice"));

							PromotionSelectProductActivity.selectedDataList.get(i).put("SpecialPrice", holder.barginPrice.getText());
						}

						if (activity.getIsAddPt()) {
							price2 = temp.getString("SalePrice");
							sign = "1";
						}

						// The chosen sign goes into the activity's static selectedPriceId, which
						// every row shares.
						PromotionSelectProductActivity.selectedPriceId = sign;
						PromotionSelectProductActivity.selectedDataList.get(i).put("ProductUnit", unitId);
						PromotionSelectProductActivity.selectedDataList.get(i).put("ProductUnitName", unitName);
						PromotionSelectProductActivity.selectedDataList.get(i).put("RefPrice", refPrice);
						PromotionSelectProductActivity.selectedDataList.get(i).put("IsDecimal", isDecimal);
						dataItem.get("SaleCount").toString();

						// The item's reference price key is replaced, so later binds of this row
						// show the new unit's price.
						if (PromotionSelectProductActivity.isSaleType)
							item.put(PARAM_ProductSalePrice, refPrice);
						else
							item.put(PARAM_PFPrice, refPrice);
						tvReferPrice.setText(StringUtil.parseMoneySplitView(refPrice, BaseActivity.MoneyDecimalDigits));
						discountEdit.setTag(refPrice);
						// Setting the price fires the price watcher. With discounts on, it also
						// fires the price-to-rate link, which uses the new tag set just above.
						price.setText(StringUtil.parseMoneyEdit(price2, BaseActivity.MoneyDecimalDigits));
						holder.unitName.setText(unitName);
						holder.barginUnitName.setText(unitName);

						// The stock text is rebuilt from CurStoreCount with the new ratio and unit
						// name.
						holder.stockText.setText(StringUtil.getMultiUnitCount(ratio, BusiUtil.getValueFromMap(item, PARAM_ProductUnitName), unitName,BusiUtil.getValueFromMap(item, PARAM_CurStoreCount), isDecimal,UserLoginInfo.getInstances().getCountDecimalDigits()));
						// The fifth argument is true here; every other update call in this adapter
						// passes false.
						PromotionSelectProductActivity.updatePerProductFor(item.get(PARAM_ProductId).toString(),
								price.getText().toString(), amount.getText().toString(), 1, true, "",holder.barginPrice.getText().toString());
						return;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// A selected product whose current unit is not in its UnitList, or whose JSON fails to
			// parse, stops here and the row is left unchanged.
			return;
		}
	}
	}

	private static void triggerUnitSelect(ViewHolder holder, View v) {
		holder.selectUnitBtn.performClick();
	}

	/**
	 * Toggles selection based on the panel's visibility. Outside bargain mode, a product with
	 * IsOpenQPB "1" is refused with a toast before anything changes.
	 */
	private void toggleProductChecked(Map<String, Object> item, LinearLayout moreInfo, ImageView checkIcon, ViewHolder holder, int pos, EditText amount, EditText price, EditText discountEdit, View v) {

		if (!activity.getIsBarginPrice()) {
			if (item.containsKey("IsOpenQPB")){

				if (item.get("IsOpenQPB") != null) {

					if ("1".equals(item.get("IsOpenQPB").toString())) {
						AndroidUtil.showToast("商品套餐暂不支持批次商品");
						return;
					}
				}
			}
		}

		// Deselecting removes the product from the selection and refreshes the count on the static
		// save button.
		if (moreInfo.getVisibility() == View.VISIBLE) {
			moreInfo.setVisibility(View.GONE);
			checkIcon.setImageResource(R.drawable.class_uncheck);
			PromotionSelectProductActivity.removePerProductFor(item.get(PARAM_ProductId).toString());
			int length = PromotionSelectProductActivity.selectedDataList != null ? PromotionSelectProductActivity.selectedDataList.size() : 0;
			PromotionSelectProductActivity.saveBtn.setText("确认选择(" + length + "种)");
		} else {


			// Warehouse stock of zero or less blocks selection, unless negative inventory is
			// allowed, in which case only a warning shows.
			if(item.containsKey("SingleWarehouseStoreCount")){
				if(StringUtil.strToDouble(item.get("SingleWarehouseStoreCount").toString()) <= 0d ){

					if (!UserLoginInfo.getInstances().getIsAllowNegativeInventory()) {
						AndroidUtil.showToastMessage(activity, "商品库存不足，请选择预订", Toast.LENGTH_LONG);
						return;
					}

					AndroidUtil.showToastMessage(activity, "库存不足，继续销售将会导致负库存",Toast.LENGTH_LONG);
				}
			}


			moreInfo.setVisibility(View.VISIBLE);
			checkIcon.setImageResource(R.drawable.class_check);
			lastPrice = holder.barginPrice.getText().toString();

			// Adds the product with the current quantity, price and discount text, then updates
			// the save button count and the static position.
			PromotionSelectProductActivity.submitDataPerProduct(pos, amount.getText().toString(), price.getText().toString(), item, "", discountEdit.getText().toString());
			int length = PromotionSelectProductActivity.selectedDataList != null ? PromotionSelectProductActivity.selectedDataList.size() : 0;
			PromotionSelectProductActivity.saveBtn.setText("确认选择(" + length + "种)");
			PromotionSelectProductActivity.position = pos;
			// When IsDecimal is "1", the quantity is set to 1. This fires the quantity watcher,
			// which sends the value for the entry just added.
			if ("1".equals(item.get("IsDecimal"))){
				amount.setText("1");
			}

				try {

					// Then a near price is requested for this position: the near special price in
					// bargain mode, otherwise the client's near price and units, with "0" for sale
					// type and "1" otherwise.
					if (activity.getIsBarginPrice())
						PromotionSelectProductActivity.saleAndStorageBusiness.queryNearSpecialPriceByProductId(BusiUtil.getValueFromMap(item,PARAM_ProductId), pos);
					else
						PromotionSelectProductActivity.saleAndStorageBusiness
								.queryProductNearPriceAndUnitByClient("5", pos, BusiUtil.getValueFromMap(item,PARAM_ProductId), contactName, PromotionSelectProductActivity.isSaleType ? "0" : "1",
										PromotionSelectProductActivity.branchId,onlySpecial);
				} catch (JSONException e) {

					e.printStackTrace();
				}
			}

	}

	/**
	 * Acts only while canShort is "1". An empty field becomes 0. A value above 1 is decreased only
	 * if submitDataCheck returns "true"; any other result is shown as a toast and the field is
	 * left as it was. Examples: "3" becomes "2"; "2.5" becomes 1.5 at count precision.
	 */
	private void decreaseQuantity(TextView canShort, EditText amount, Map<String, Object> item, int pos, EditText price, ViewHolder holder, ImageView shortBtn, View v) {
		if ("1".equals(canShort.getText().toString())) {
			String editAmout = amount.getText().toString();

			try {
				if (StringUtil.isStringEmpty(editAmout))
					amount.setText("0");
				else if (StringUtil.strToDouble(editAmout) > 1 && item != null) {
					String judge = PromotionSelectProductActivity.submitDataCheck((item.get(PARAM_ProductId).toString()), pos, price.getText().toString(),
							(editAmout.indexOf(".") > -1 ? "" + StringUtil.doubleToStringForCount(Double.parseDouble(editAmout) - 1, UserLoginInfo.getInstances().getCountDecimalDigits()) : "" + (Integer.parseInt(editAmout) - 1)), 1, holder.itemView, item);
					if (judge.equals("true")) {
						amount.setTextColor(activity.getResources().getColor(R.color.detail_content));
						if(editAmout.indexOf(".")>-1){
							amount.setText(StringUtil.doubleToStringForCount(Double.parseDouble(editAmout) - 1 ,UserLoginInfo.getInstances().getCountDecimalDigits()));
						}else{
							amount.setText("" + (Integer.parseInt(editAmout) - 1));
						}
					} else
						AndroidUtil.showToastMessage(activity, judge, Toast.LENGTH_LONG);
				}
				lastPrice = holder.barginPrice.getText().toString();
				PromotionSelectProductActivity.updatePerProductFor(item.get(PARAM_ProductId).toString(), price.getText().toString(), amount.getText().toString(), 1, false, "", lastPrice);
			} catch (Exception e) {
				amount.setText("0");
				PromotionSelectProductActivity.updatePerProductFor(item.get(PARAM_ProductId).toString(), price.getText().toString(), amount.getText().toString(), 1, false, "",lastPrice);
			}

			canShort.setText(updateShortButton(amount, shortBtn) ? "1" : "0");

		}
	}

	/**
	 * An empty field becomes 0. Otherwise the value plus one is passed to submitDataCheck and
	 * written only on "true". Either way, the selection receives the field's current value
	 * afterwards.
	 */
	private void increaseQuantity(EditText amount, Map<String, Object> item, int pos, EditText price, ViewHolder holder, TextView canShort, ImageView shortBtn, View v) {
		String editAmount = amount.getText().toString();

		try {
			if (StringUtil.isStringEmpty(editAmount))
				amount.setText("0");
			else if (item != null) {

				String judge = PromotionSelectProductActivity.submitDataCheck((item.get(PARAM_ProductId).toString()), pos, price.getText().toString(),
						(editAmount.indexOf(".") > -1 ? "" + StringUtil.doubleToStringForCount(Double.parseDouble(editAmount) + 1, UserLoginInfo.getInstances().getCountDecimalDigits()) : "" + (Integer.parseInt(editAmount) + 1)), 1, holder.itemView, item);

				if (judge.equals("true")) {
					amount.setTextColor(activity.getResources().getColor(R.color.detail_content));
					if(editAmount.indexOf(".")>-1){
						amount.setText(StringUtil.doubleToStringForCount(Double.parseDouble(editAmount) + 1 ,UserLoginInfo.getInstances().getCountDecimalDigits()));
					}else{
						amount.setText("" + (Integer.parseInt(editAmount) + 1));
					}

				} else
					AndroidUtil.showToastMessage(activity, judge, Toast.LENGTH_LONG);
			}
			lastPrice = holder.barginPrice.getText().toString();
			PromotionSelectProductActivity.updatePerProductFor(item.get(PARAM_ProductId).toString(), price.getText().toString(), amount.getText().toString(), 1, false, "", lastPrice);
		} catch (Exception e) {
			lastPrice = holder.barginPrice.getText().toString();
			amount.setText("0");
			PromotionSelectProductActivity.updatePerProductFor(item.get(PARAM_ProductId).toString(), price.getText().toString(), amount.getText().toString(), 1, false, "", lastPrice);
		}

		canShort.setText(updateShortButton(amount, shortBtn) ? "1" : "0");

	}

	/**
	 * Acts on focus loss, as read from v.hasFocus(). A quantity of "0" is sent without a check.
	 * Any other quantity goes through submitDataCheck, and on failure the returned message decides
	 * the replacement value.
	 */
	private void onQuantityFocusChanged(Map<String, Object> item, EditText amount, int pos, EditText price, ViewHolder holder, View v, boolean hasFocus) {

		if (!v.hasFocus()) {
			if (item == null || getCount() == 0)
				return;
			if (!amount.getText().toString().equals("0")) {
				String result = PromotionSelectProductActivity.submitDataCheck(item.get(PARAM_ProductId).toString(), pos, price.getText().toString(),
						amount.getText().toString(), 1, holder.itemView, item);
				if (result.equals("true")) {
					lastPrice = holder.barginPrice.getText().toString();
					amount.setTextColor(activity.getResources().getColor(R.color.detail_content));
					PromotionSelectProductActivity.updatePerProductFor(item.get(PARAM_ProductId).toString(), price.getText().toString(), amount.getText().toString(),
							1, false, "", lastPrice);
				} else {

					// A serial-number message carries the allowed count after a colon. For
					// example, text ending in ":3" sets the field to 3 and the toast shows only
					// the part before the colon.
					if (result.contains("序列号数量不能超过商品数量")) {
						String msg[] = result.split(":");
						result = msg[0];
						amount.setText(msg[1]);
					} else if (result.equals("库存不足，无法继续销售")) {
						// The stock message resets the field to CurStoreCount; any other failure
						// resets it to 0.
						amount.setText(StringUtil.objectToDoubleString(item.get(PARAM_CurStoreCount)));
					} else
						amount.setText("0");

					AndroidUtil.showToastMessage(activity, result, Toast.LENGTH_LONG);
					amount.setTextColor(activity.getResources().getColor(R.color.red));
					lastPrice = holder.barginPrice.getText().toString();
					PromotionSelectProductActivity.updatePerProductFor(item.get(PARAM_ProductId).toString(), price.getText().toString(), amount.getText().toString(),
							1, false, "", lastPrice);
				}
			} else {
				if (!v.hasFocus()) {
					if (amount.getText().toString().equals("0")){
						lastPrice = holder.barginPrice.getText().toString();
						PromotionSelectProductActivity.updatePerProductFor(item.get(PARAM_ProductId).toString(), price.getText().toString(), amount.getText().toString(), 1, false, "", lastPrice);
					}

				}
			}

		}

	}

	/**
	 * Acts only when focus leaves the field after an edit. priceEdited is cleared first, but it is
	 * shared by all rows, so an edit in one row arms the check for whichever price field loses
	 * focus next.
	 */
	private void onPriceFocusChanged(Map<String, Object> item, EditText price, int position, EditText amount, ViewHolder holder, View v, boolean hasFocus) {
		if (priceEdited) {
			if (!hasFocus) {
				if (item == null || getCount() == 0)
					return;
				priceEdited = false;
				if (!price.getText().toString().equals("0")) {
					String result = PromotionSelectProductActivity.submitDataCheck(item.get(PARAM_ProductId).toString(), position, price.getText().toString(),
							amount.getText().toString(), 0, holder.itemView, item);

					// "true" keeps the price. The below-lowest-price message also keeps it, after
					// a warning toast. Any other message resets the price to 0 in red.
					if (result.equals("true")) {
						price.setTextColor(activity.getResources().getColor(R.color.detail_content));
						lastPrice = holder.barginPrice.getText().toString();
						PromotionSelectProductActivity.updatePerProductFor(item.get(PARAM_ProductId).toString(), price.getText().toString(),
								amount.getText().toString(), 0, false, "", lastPrice);
					} else if ("当前售价低于最低销售价".equals(result)) {
						AndroidUtil.showToastMessage(activity, "当前商品单价低于最低销售价", Toast.LENGTH_LONG);
						price.setTextColor(activity.getResources().getColor(R.color.detail_content));
						lastPrice = holder.barginPrice.getText().toString();
						PromotionSelectProductActivity.updatePerProductFor(item.get(PARAM_ProductId).toString(), price.getText().toString(), amount.getText().toString(), 0, false, "", lastPrice);
					} else {
						price.setText("0");
						lastPrice = holder.barginPrice.getText().toString();
						price.setTextColor(activity.getResources().getColor(R.color.red));
						AndroidUtil.showToastMessage(activity, result, Toast.LENGTH_LONG);
						PromotionSelectProductActivity.updatePerProductFor(item.get(PARAM_ProductId).toString(), price.getText().toString(), amount.getText().toString(), 0, false, "", lastPrice);
					}

				} else {
					if (!v.hasFocus()) {
						if (price.getText().toString().equals("0")) {
							lastPrice = holder.barginPrice.getText().toString();
							PromotionSelectProductActivity.updatePerProductFor(item.get(PARAM_ProductId).toString(), price.getText().toString(), amount.getText().toString(), 0, false, "", lastPrice);
						}
					}
				}
			}
		}
	}

	/**
	 * 设置折扣率，折扣率与折后单价互相联动
	 */
	private void bindDiscountWatchers(View v, EditText et_discount, EditText price, String productId, String value){
		// Shows the discount block and relabels the price as the after-discount price. The base
		// for both directions is the string in et_discount's tag, which getView and
		// applyUnitSelection set.
		v.findViewById(R.id.include_discount).setVisibility(View.VISIBLE);
		((TextView)(v.findViewById(R.id.tv_price_label))).setText("折后单价(元)");

		// The initial rate is set before the watchers are attached, so it fires neither of them.
		et_discount.setText(value);
		et_discount.addTextChangedListener(new TextWatcher() {
			String lastText = "";
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String new_edit_content = s.toString();
				// Rates rejected by validateAndAmendDiscountRate stop here without touching the
				// price.
				if (!ProductUtils.validateAndAmendDiscountRate(et_discount, new_edit_content, lastText)) {
					return;
				}

				String doubleStr_value = (String) et_discount.getTag();
				// When the base parses to zero, only the rate is recorded through
				// updateDiscountDate.
				if (StringUtil.strToDouble(doubleStr_value)==0.0) {
					activity.updateDiscountDate(productId, new_edit_content);
					return;
				}

				if (!discountUpdating) {
					discountUpdating = true;
					if (StringUtil.isStringNotEmpty(new_edit_content)) {
						//销售单价 * 销售折扣率 /100
						String newPriceStr = DoubleUtil.getPriceStr(DoubleUtil.div(DoubleUtil.mul(new_edit_content, doubleStr_value), 100.0),UserLoginInfo.getInstances().getPriceDecimalDigits()) ;
						if (activity.getWindow().getCurrentFocus() != price && !rateUpdating) {
							price.setText(newPriceStr);
						}
					} else {
						// An empty rate sets the price to zero at price precision.
						price.setText(DoubleUtil.getPriceStr(0.0,UserLoginInfo.getInstances().getPriceDecimalDigits()));
					}
				}
				lastText = new_edit_content;
				activity.updateDiscountDate(productId, new_edit_content);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				discountUpdating = false;
			}
		});

		// Rate from price: 100 times price divided by base, so price 17 on base 20 gives 85.
		// Writing the rate re-enters the rate watcher; it sees rateUpdating raised and leaves the
		// price alone. The write is skipped while the rate field has focus.
		price.addTextChangedListener(new TextWatcher() {
			String lastText = "";
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String new_edit_content = s.toString();
				String doubleStr_value = (String) et_discount.getTag();
				// A zero base turns this direction off entirely.
				if (StringUtil.strToDouble(doubleStr_value) == 0.0){
					return;
				}

				if (!rateUpdating){
					rateUpdating = true;
					if (StringUtil.isStringNotEmpty(new_edit_content)){
						String newPriceStr = StringUtil.doubleToString(DoubleUtil.mul(100.0, DoubleUtil.div(new_edit_content, doubleStr_value)));
						if (activity.getWindow().getCurrentFocus() != et_discount) {
							et_discount.setText(newPriceStr);
						}
					}
				}
				lastText = new_edit_content;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				rateUpdating = false;
			}
		});
	}

	/**
	 * Returns true and shows the active minus icon only when the quantity is above 1. For example,
	 * "1" and "0.5" disable the button, while "1.01" enables it.
	 */
	private boolean updateShortButton(EditText amount, ImageView shortBtn) {
		boolean flag;
		if (StringUtil.strToDouble(amount.getText().toString()) <= 1) {
			shortBtn.setImageResource(R.drawable.short_btn_false);
			flag = false;
		} else {
			flag = true;
			shortBtn.setImageResource(R.drawable.short_btn_true);
		}
		return flag;

	}

	/**
	 * getView reads this at bind time, so rows already shown keep their stock display until they
	 * are bound again.
	 */
	public void setOnlySpecial(String onlySpecial){
		this.onlySpecial = onlySpecial;
	}

	//列表项控件引用
	static class ViewHolder {
        /**
         * Row root, used to find the discount block and passed to submitDataCheck. It is also
         * stored as the activity's priceEditingView.
         */
        View itemView;
		TextView canShort;
		ImageView productImage;
		ImageView snIcon;		//sn icon
		LinearLayout productImageLl;
		TextView productName;
		TextView stockText;
		LinearLayout stockLine;
		TextView productNo;
		LinearLayout productNoLl;
		TextView barCode;
		LinearLayout barCodeLl;
		TextView remark;
		LinearLayout remarkLl;
		TextView referPriceLabel;
		//主要价格显示
		TextView referPrice;

		LinearLayout referPriceLl;
		ImageView checkIcon;
		LinearLayout listMain;
		ImageView shortBtn;
		EditText amount;
		ImageView plusBtn;
		TextView unitName;
		ImageButton selectUnitBtn;
		LinearLayout unitLl;
        TextView discountLabel;
        EditText discountEdit;
		TextView priceLabel;
		EditText price;			//变动的销售价格

		ImageButton actionButton;	//修改价格
		LinearLayout moreInfo;
		TextView barginUnitName;
		ImageButton barginSelectUnitBtn;
		LinearLayout barginUnitLl;
		/**
		 * Price field used in bargain mode in place of price.
		 */
		EditText oldPrice;
		ImageButton oldPriceBtn;
		/**
		 * Bargain price field. Its text is sent as the last argument of every selection update.
		 */
		EditText barginPrice;
		LinearLayout barginPriceInfo;
		TextView productTip;

		/**
		 * Looks up every child once for each inflated row. Any id missing from the layout leaves
		 * its field null.
		 */
		ViewHolder(View view) {
			itemView = view;
			canShort = (TextView) view.findViewById(R.id.can_short);
			productImage = (ImageView) view.findViewById(R.id.product_image);
			snIcon = (ImageView) view.findViewById(R.id.sn_icon);
			productImageLl = (LinearLayout) view.findViewById(R.id.product_image_ll);
			productName = (TextView) view.findViewById(R.id.product_name);
			stockText = (TextView) view.findViewById(R.id.tv_stock);
			stockLine = (LinearLayout) view.findViewById(R.id.stock_line);
			productNo = (TextView) view.findViewById(R.id.product_no);
			productNoLl = (LinearLayout) view.findViewById(R.id.product_no_ll);
			barCode = (TextView) view.findViewById(R.id.bar_code);
			barCodeLl = (LinearLayout) view.findViewById(R.id.bar_code_ll);
			remark = (TextView) view.findViewById(R.id.remark);
			remarkLl = (LinearLayout) view.findViewById(R.id.remark_ll);
			referPriceLabel = (TextView) view.findViewById(R.id.refer_price_label);
			referPrice = (TextView) view.findViewById(R.id.refer_price);
			referPriceLl = (LinearLayout) view.findViewById(R.id.refer_price_ll);
			checkIcon = (ImageView) view.findViewById(R.id.check_icon);
			listMain = (LinearLayout) view.findViewById(R.id.list_main);
			shortBtn = (ImageView) view.findViewById(R.id.short_btn);
			amount = (EditText) view.findViewById(R.id.amount);
			plusBtn = (ImageView) view.findViewById(R.id.plus_btn);
			unitName = (TextView) view.findViewById(R.id.unitName);
			selectUnitBtn = (ImageButton) view.findViewById(R.id.select_unit_btn);
			unitLl = (LinearLayout) view.findViewById(R.id.unit_ll);

            discountLabel = (TextView) view.findViewById(R.id.tv_discount_label);
            discountEdit = (EditText) view.findViewById(R.id.et_discount);

            priceLabel = (TextView) view.findViewById(R.id.tv_price_label);
			price = (EditText) view.findViewById(R.id.price);

			actionButton = (ImageButton) view.findViewById(R.id.btn);
			moreInfo = (LinearLayout) view.findViewById(R.id.more_info);
			barginUnitName = (TextView) view.findViewById(R.id.bargin_unitName);

			barginSelectUnitBtn = (ImageButton) view.findViewById(R.id.bargin_select_unit_btn);

			barginUnitLl = (LinearLayout) view.findViewById(R.id.bargin_unit_ll);
			oldPrice = (EditText) view.findViewById(R.id.old_price);
			oldPriceBtn = (ImageButton) view.findViewById(R.id.old_price_btn);
			barginPrice = (EditText) view.findViewById(R.id.bargin_price);
			barginPriceInfo = (LinearLayout) view.findViewById(R.id.bargin_price_info);
			productTip = (TextView) view.findViewById(R.id.tv_product_tip);
		}
	}

}
