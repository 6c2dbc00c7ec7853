/*
 * Builds each row of the product selection list shown by MerchandiseSaleSelectListActivity,
 * binding a Map of product fields to labels, stock, reference price, image, quantity and price
 * inputs. getView reads the row map through the static key constants below. It also reads static
 * state on the activity (className, isSaleType, SearchKey, productHasMoreUnit and
 * isProductChecked) to decide which price, buttons and serial-number controls appear. It then
 * attaches per-row listeners that hold this adapter, the map and the row's views. Quantity edits
 * go through AmountTextWatcher and SnFocusChangeListener, which call back into the activity.
 * updateShortButton is shared with the watcher so the minus button and the canShortView flag stay
 * in step.
 */
package com.obbedor.wise.seller.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.app.core.config.LoginSession;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.buy.PurchasedReturnAddActivity;
import com.obbedor.wise.seller.activity.goods.sale.MerchandiseSaleSelectListActivity;
import com.obbedor.wise.seller.activity.goods.sale.SaleAddActivity;

import java.util.List;
import java.util.Map;

public class ProductSelectAdapter2 extends SelectedItemAdapter {
	/**
	 * Keys into each row map. Several are read with item.get(...).toString(), which requires the
	 * key to be present.
	 */
	public static String productIdKey = "ProductId";
	public static String productCodeKey = "ProductCode";
	public static String productNameKey = "ProductName";
	public static String productUnitKey = "ProductUnit";
	public static String productUnitNameKey = "ProductUnitName";
	public static String curStoreCountKey = "CurStoreCount";
	public static String costPriceKey = "ProductCostPrice";
	public static String salePriceKey = "ProductSalePrice";
	public static String storeWarningKey = "StoreWarnning";
	public static String productFormKey = "ProductForm";
	public static String classNameKey = "ClassName";
	public static String propertyValueKey = "StrPropertyValue";
	public static String avgCostPriceKey = "AvgCostPriceStr";
	public static String initStockCountKey = "InitStockCount";
	public static String initStockAmountKey = "InitStockAmt";
	public static String isDecimalKey = "IsDecimal";
	public static String lowSalePriceKey = "LowSalePrice";
	public static String lowStockCountKey = "LowStockCount";
	public static String highStockCountKey = "HighStockCount";
	public static String snManageKey = "SNManage";
	public static String idKey = "Id";
	public static String idAltKey = "Id"; // Same as idKey
	public static String busiDetailIdKey = "BusiDetailId";
	public static String propertyListKey = "PropertyList";
	public static String barCodeKey = "BarCode";
	public static String remarkKey = "ProductRemark";
	public static String productImageKey = "ProductImg";
	public static String wholesalePriceKey = "PFPrice";
	public static String lowerStockKey = "LowerStock";
	public static String higherStockKey = "HighStock";
	public static String unitRatioKey = "UnitRatio";
	public static String oldSaleUnitNameKey = "OldSaleUnitName";
	/**
	 * Fallback text passed to orUnknown when the bar code or remark key is absent.
	 */
	public static String emptyValue = "";

	/**
	 * Set by casting the constructor's Activity, so constructing this adapter with any other
	 * activity type throws ClassCastException.
	 */
	MerchandiseSaleSelectListActivity activity = null;
	public ImageView productImageView = null;
	public View itemView = null;
	/**
	 * When false, every serial-number control is hidden whatever the item's SNManage value is.
	 */
	boolean snEnabled = false;
	String keyword = "";
	/**
	 * One loader per adapter, shared by all rows for thumbnail loading.
	 */
	AsyncImageLoader imageLoader = null ;
	boolean extraFlag = false;
	String extraText = "";

	public ProductSelectAdapter2(Activity act, List list, boolean flag, String keyword, String ex) {
		super(act, 0, list);

		this.activity = (MerchandiseSaleSelectListActivity)act;
		this.snEnabled = flag;
		this.keyword = keyword;
		imageLoader = new AsyncImageLoader(act);
		extraText = ex;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Activity context = (Activity) getContext();
		LayoutInflater inflater = context.getLayoutInflater();
		// convertView is ignored and the layout is inflated without a parent, so every call builds
		// new views and new listeners.
		View itemLayout = inflater.inflate(
				R.layout.merchandise_purchased_select_list_item, null);
		// When getProductType returns 2, the attribute line is hidden for every row.
		if(2 == AppCommonHelper.getProductType()){
			itemLayout.findViewById(R.id.property_line).setVisibility(View.GONE);
		}
		Map item = (Map) getItem(position);
		//商品
		TextView objEditText = (TextView) itemLayout.findViewById(R.id.product_name);
		objEditText.setText(FormatUtil.orUnknown(item.get(productNameKey).toString()));

		TextView objTextView = (TextView) itemLayout.findViewById(R.id.attribute);
		// String concatenation turns a missing property list into the text "null" before
		// formatting.
		objTextView.setText(FormatUtil.orUnknown(BusiUtil.formatPropertyList("" + item.get(propertyListKey))));

		objTextView = (TextView) itemLayout.findViewById(R.id.product_form);
		objTextView.setText(FormatUtil.orUnknown(item.get(productFormKey) + ""));

		objEditText = (TextView) itemLayout.findViewById(R.id.stockCount_label);
		// The label reads as available stock when multi-warehouse or IsOpenIO is on, and as plain
		// stock count otherwise.
		if(LoginSession.getInstance().isOpenMultiWarehouse() || BaseActivity.IsOpenIO != 0){
			objEditText.setText("可用库存：");
		}else{
			objEditText.setText("库存数量：");
		}
		objEditText = (TextView) itemLayout.findViewById(R.id.stockCount);

		TextView unit_name = (TextView) itemLayout.findViewById(R.id.unit_name);
		unit_name.setText(item.containsKey(productUnitNameKey)?item.get(productUnitNameKey).toString():"");
		// Parsed once and reused for the stock colouring, the default quantity and
		// ProductCheckClickListener.
		double stockCount = FormatUtil.parseDoubleSafe(AppCommonHelper.getMapString(item, curStoreCountKey));
		objEditText.setText(FormatUtil.formatDoubleWithScale(FormatUtil.parseDoubleSafe(FormatUtil.orDefault(AppCommonHelper.getMapString(item, curStoreCountKey), "0")), 2));
		// Stock below LowerStock is coloured red. The HighStock check runs after this one, so
		// orange wins if both hold.
		if(item.containsKey(ProductSelectAdapter2.lowerStockKey) && 
				stockCount < FormatUtil.parseDoubleSafe(AppCommonHelper.getMapString(item, ProductSelectAdapter2.lowerStockKey))){//小于
			objEditText.setTextColor(activity.getResources().getColor(R.color.red));
		}
		if(item.containsKey(ProductSelectAdapter2.higherStockKey) && 
				stockCount > FormatUtil.parseDoubleSafe(AppCommonHelper.getMapString(item, ProductSelectAdapter2.higherStockKey))){//大于
			objEditText.setTextColor(activity.getResources().getColor(R.color.orange));
		}
		objEditText = (TextView) itemLayout.findViewById(R.id.refer_price);
		TextView tv_refer_price_label = (TextView) itemLayout.findViewById(R.id.refer_price_label);
		EditText et_price = (EditText) itemLayout.findViewById(R.id.price);
		// Picks the reference price by screen. The purchase-return screen uses cost price, sale
		// mode uses sale price, and all other screens use wholesale price. Each case is gated by
		// its feature flag. When the flag is off, the reference label and value are hidden and
		// et_price is not pre-filled.
		if (MerchandiseSaleSelectListActivity.className.equals(PurchasedReturnAddActivity.class.getName())) {
			if (AppCommonHelper.isInFeatureList(AppCommonHelper.FLAG_3)){
				objEditText.setVisibility(View.VISIBLE);
				// Falls back to "0" when the row has no cost price, so the field still gets a
				// number.
				String cParentPrice = "0";
				if(item.containsKey(ProductSelectAdapter2.costPriceKey)){
					cParentPrice = item.get(ProductSelectAdapter2.costPriceKey).toString();
				}
				objEditText.setText(FormatUtil.formatCurrency(cParentPrice));
				et_price.setText(FormatUtil.formatAmountRaw(cParentPrice));
				tv_refer_price_label.setText("参考进货价：");
			}else{
				tv_refer_price_label.setVisibility(View.GONE);
				objEditText.setVisibility(View.GONE);
			}
		}else if(MerchandiseSaleSelectListActivity.isSaleType){
			if (AppCommonHelper.isInFeatureList(AppCommonHelper.FLAG_1)){
				objEditText.setVisibility(View.VISIBLE);
				objEditText.setText(FormatUtil.formatCurrency("" + item.get(salePriceKey)));
				et_price.setText(FormatUtil.formatAmountRaw("" + item.get(salePriceKey)));
				tv_refer_price_label.setText("零售价：");
			}else{
				tv_refer_price_label.setVisibility(View.GONE);
				objEditText.setVisibility(View.GONE);
			}
		} else {
			if (AppCommonHelper.isInFeatureList(AppCommonHelper.FLAG_2)){
				objEditText.setText(FormatUtil.formatCurrency("" + item.get(wholesalePriceKey)));
				et_price.setText(FormatUtil.formatAmountRaw("" + item.get(wholesalePriceKey)));
				tv_refer_price_label.setText("批发价：");
			}else{
				tv_refer_price_label.setVisibility(View.GONE);
				objEditText.setVisibility(View.GONE);
			}
		}

		if(item.containsKey(snManageKey)){
			// The serial-number icon is shown when SNManage parses to anything other than 0, and
			// hidden when the key is absent.
			if(0 != FormatUtil.parseIntSafe(item.get(snManageKey)+""))
				itemLayout.findViewById(R.id.sn_icon).setVisibility(View.VISIBLE);
			else
				itemLayout.findViewById(R.id.sn_icon).setVisibility(View.GONE);
		}else
		{
			itemLayout.findViewById(R.id.sn_icon).setVisibility(View.GONE);
		}
		if(BaseActivity.isHidePicture)
			itemLayout.findViewById(R.id.product_image_ll).setVisibility(View.GONE);
		else{
			itemLayout.findViewById(R.id.product_image_ll).setVisibility(View.VISIBLE);
			ImageView proImageView = (ImageView) itemLayout.findViewById(R.id.product_image);
			String productImageValue = "" ;
			if(item.containsKey(productImageKey))
				productImageValue = item.get(productImageKey).toString();
			// The click listener and image load are attached only when the image value passes
			// isValidText. Otherwise the layout's own image stays and tapping does nothing.
			if(FormatUtil.isValidText(productImageValue)){
	    		proImageView.setOnClickListener(new ProductImageClickListener8(this,item));
	    		imageLoader.loadDrawableByPicasso(proImageView, productImageValue, R.drawable.no_photo);
			}
		}
		// Code, bar code and remark lines are shown only while the activity's SearchKey is set,
		// not the keyword field of this adapter.
		if (FormatUtil.isValidText(MerchandiseSaleSelectListActivity.SearchKey)) {
			itemLayout.findViewById(R.id.product_no_ll).setVisibility(View.VISIBLE);
			itemLayout.findViewById(R.id.bar_code_ll).setVisibility(View.VISIBLE);
			itemLayout.findViewById(R.id.remark_ll).setVisibility(View.VISIBLE);
			TextView product_no = (TextView) itemLayout.findViewById(R.id.product_no);
			TextView bar_code = (TextView) itemLayout.findViewById(R.id.bar_code);
			TextView remark = (TextView) itemLayout.findViewById(R.id.remark);
			product_no.setText(FormatUtil.orUnknown(item.get(productCodeKey).toString()));
			bar_code.setText(FormatUtil.orUnknown(item.containsKey(barCodeKey)?item.get(barCodeKey).toString():emptyValue));
			remark.setText(FormatUtil.orUnknown(item.containsKey(remarkKey)?item.get(remarkKey).toString():emptyValue));
		}
		else {
			itemLayout.findViewById(R.id.product_no_ll).setVisibility(View.GONE);
			itemLayout.findViewById(R.id.bar_code_ll).setVisibility(View.GONE);
			itemLayout.findViewById(R.id.remark_ll).setVisibility(View.GONE);
		}
		
		EditText amount = ((EditText) itemLayout.findViewById(R.id.amount));

		//如果库存小于1，则默认数量为库存
		if(stockCount>0 && stockCount<1){
			amount.setText(FormatUtil.formatTwoDecimals(stockCount));
		}
		// The unit row appears only when productHasMoreUnit has an entry for this product and that
		// entry is true.
		if(MerchandiseSaleSelectListActivity.productHasMoreUnit.containsKey(item.get(productIdKey).toString())){
			if(MerchandiseSaleSelectListActivity.productHasMoreUnit.get(item.get(productIdKey).toString())){
				itemLayout.findViewById(R.id.unit_ll).setVisibility(View.VISIBLE);
			}
		}
		// With an old sale unit name, the quantity pre-fill is redone in that unit. For example,
		// stock 0.6 with UnitRatio 2 replaces the earlier value with 0.6/2 = 0.3. The ratio stays
		// 1 when the key is missing.
		if(item.containsKey(oldSaleUnitNameKey)){
			((TextView) itemLayout.findViewById(R.id.unitName)).setText(item.get(oldSaleUnitNameKey).toString());
			double unitRatio = 1;
			if(item.containsKey(unitRatioKey))
				unitRatio = FormatUtil.parseDoubleSafe(item.get(unitRatioKey).toString());
			//库存小于1时，默认数量为库存/单位比率
			if(stockCount>0 && stockCount<1){
				amount.setText(FormatUtil.formatTwoDecimals(stockCount/unitRatio));
			}
		}
		else{
			((TextView) itemLayout.findViewById(R.id.unitName)).setText(item.containsKey(productUnitNameKey)?item.get(productUnitNameKey).toString():"");	
		}
		
		final ImageView check_icon = (ImageView) itemLayout.findViewById(R.id.check_icon);
		final LinearLayout more_info = (LinearLayout) itemLayout.findViewById(R.id.more_info);
		if (item != null){
			// isProductChecked returns the stored selection for this product or null. When a
			// selection exists, the row expands and the stored count, price and unit overwrite the
			// defaults set above.
			Map selMap =  MerchandiseSaleSelectListActivity.isProductChecked(item.get(productIdKey).toString());
			if (selMap != null){
				more_info.setVisibility(View.VISIBLE);
				check_icon.setImageResource(R.drawable.class_check);
				if (MerchandiseSaleSelectListActivity.className.equals(PurchasedReturnAddActivity.class.getName())) {
					// The purchase-return screen stores its values under ReturnCount and
					// ReturnPrice. Other screens use SaleCount and SalePrice. Both count and price
					// keys must be present because toString is called on them.
					String selectedCount = selMap.get("ReturnCount").toString();
					amount.setText(selectedCount);
					String selectedPrice = selMap.get("ReturnPrice").toString();
					et_price.setText(selectedPrice);
					if(selMap.containsKey("ProductUnitName"))
						((TextView) itemLayout.findViewById(R.id.unitName)).setText(selMap.get("ProductUnitName").toString());
				} else {
					String selectedCount = selMap.get("SaleCount").toString();
					amount.setText(selectedCount);
					String selectedPrice = selMap.get("SalePrice").toString();
					et_price.setText(selectedPrice);
					if (selMap.containsKey("ProductUnitName")) {
						((TextView) itemLayout.findViewById(R.id.unitName)).setText(selMap.get("ProductUnitName").toString());
					}
				}
			}
		}
		ImageButton btn = (ImageButton) itemLayout.findViewById(R.id.btn);
		// The sale screen gets a contact-price button and a unit picker. The purchase-return
		// screen gets a price-type button. Other screens get neither listener.
		if (MerchandiseSaleSelectListActivity.className.equals(SaleAddActivity.class.getName())) {
			btn.setVisibility(View.VISIBLE);
			btn.setOnClickListener(new ContactPriceClickListener(this,item,itemLayout,position));
			itemLayout.findViewById(R.id.select_unit_btn).setOnClickListener(new UnitSelectClickListener2(this,item,itemLayout,position));
		} else if (MerchandiseSaleSelectListActivity.className.equals(PurchasedReturnAddActivity.class.getName())) {
			btn.setVisibility(View.VISIBLE);
			btn.setOnClickListener(new PriceTypeClickListener2(this,item,itemLayout,position));
		}

		LinearLayout list_main = (LinearLayout) itemLayout.findViewById(R.id.list_main);
		// Tapping the row body toggles selection. The listener receives the row views and the
		// parsed stockCount so it can fill in defaults.
		list_main.setOnClickListener(new ProductCheckClickListener(this,more_info,check_icon,item,position,et_price,amount,itemLayout,stockCount));

		Button btn_short = (Button) itemLayout.findViewById(R.id.short_btn);
		Button btn_plus = (Button) itemLayout.findViewById(R.id.plus_btn);
		Button btnAddSN = (Button) itemLayout.findViewById(R.id.must_add_sn_btn);
		LinearLayout ll_code_btn = (LinearLayout) itemLayout.findViewById(R.id.ll_code_btn);

		btnAddSN.setText("选择序列号");

		// Serial handling: snEnabled false hides all serial controls. SNManage 0 keeps the normal
		// minus, plus and typing. SNManage 1 with IsOpenIO 0 on the return screen allows only
		// picking serials. On the sale screen the same case allows picking or scanning. Every
		// other combination behaves like 0.
		if (!snEnabled) {
			btnAddSN.setVisibility(View.GONE);
			ll_code_btn.setVisibility(View.GONE);
		} else {
			// Here SNManage is read with get(...)+"", so a missing key becomes "null" rather than
			// throwing.
			int snManage = FormatUtil.parseIntSafe(item.get(snManageKey)+"");
			if (0 == snManage) {//不需要序列号
				btnAddSN.setVisibility(View.GONE);
				ll_code_btn.setVisibility(View.GONE);
				btn_short.setVisibility(View.VISIBLE);
				amount.setFocusable(true);
				btn_plus.setVisibility(View.VISIBLE);
			} else if (1 == snManage && 0 == BaseActivity.IsOpenIO && MerchandiseSaleSelectListActivity.className.equals(PurchasedReturnAddActivity.class.getName()))//序列号管理商品退货，需选择序列号
			{
				// The quantity is made non-focusable because it comes from the chosen serials, not
				// from typing.
				btnAddSN.setVisibility(View.VISIBLE);
				ll_code_btn.setVisibility(View.GONE);
				amount.setFocusable(false);
				btn_short.setVisibility(View.GONE);
				btn_plus.setVisibility(View.GONE);
			} else if (1 == snManage && 0 == BaseActivity.IsOpenIO && MerchandiseSaleSelectListActivity.className.equals(SaleAddActivity.class.getName())) {//序列号管理商品销售，需选择或扫描序列号
				btnAddSN.setVisibility(View.VISIBLE);
				ll_code_btn.setVisibility(View.VISIBLE);
				amount.setFocusable(false);
				btn_short.setVisibility(View.GONE);
				btn_plus.setVisibility(View.GONE);
			} else {
				btnAddSN.setVisibility(View.GONE);
				ll_code_btn.setVisibility(View.GONE);
				btn_short.setVisibility(View.VISIBLE);
				amount.setFocusable(true);
				btn_plus.setVisibility(View.VISIBLE);
			}
			// Both serial listeners are attached whenever snEnabled is true, even if the branch
			// above hid their buttons.
			btnAddSN.setOnClickListener(new SNSelectClickListener(this,item,position,amount,itemLayout));
			ll_code_btn.setOnClickListener(new ScanClickListener(this,item,position,amount,itemLayout));
		}

		TextView canShortView = (TextView) itemLayout.findViewById(R.id.can_short);


		// Done before the watcher is attached below, so none of the setText calls made while
		// binding trigger AmountTextWatcher or push updates to the activity.
		canShortView.setText(updateShortButton(amount, btn_short) ? "1" : "0");
		btn_short.setOnClickListener(new QuantityMinusClickListener(this,canShortView,amount,item,position,et_price,itemLayout,btn_short));
		btn_plus.setOnClickListener(new SaleQuantityPlusListener(this,amount,item,position,et_price,itemLayout,canShortView,btn_short));
		String isDecmalStr = AppCommonHelper.getMapString(item, isDecimalKey);
		TextView unitNameView = (TextView) itemLayout.findViewById(R.id.unitName);
		// The unit name is read after any override from the stored selection, so the watcher's
		// toast uses the unit shown at bind time.
		String unitName = unitNameView.getText().toString();
		amount.addTextChangedListener(new AmountTextWatcher(this,amount, isDecmalStr, unitName, item, et_price, canShortView, btn_short));
		amount.setOnFocusChangeListener(new SnFocusChangeListener(this,item,amount,position,et_price,itemLayout));
		et_price.setOnFocusChangeListener(new PriceFocusListener4(this,item,et_price,position,amount,itemLayout));

		et_price.addTextChangedListener(new PriceTextWatcher4(this,et_price,item,amount));

		// AmountIsRed is a one-shot flag. It must hold a Boolean, and it is reset to false so only
		// the next bind shows the red quantity.
		if(item.containsKey("AmountIsRed") && (Boolean)item.get("AmountIsRed")){
			amount.setTextColor(activity.getResources().getColor(R.color.red));
			item.put("AmountIsRed", false);
		}

		return itemLayout;
	}

	/**
	 * Returns true and shows the enabled minus background only when the amount parses above 1. For
	 * example "2" gives true, while "1" or "0.5" give false. The result is also written into
	 * canShortView by its callers.
	 */
	final boolean updateShortButton(EditText amount, Button btn_short) {
		boolean canShort = true;
		boolean isZero = FormatUtil.parseDoubleSafe(amount.getText().toString()) <= 1.0;
		if (isZero) {
			canShort = false;
			btn_short.setBackgroundResource(R.drawable.short_btn_false);
		} else {
			canShort = true;
			btn_short.setBackgroundResource(R.drawable.short_btn_true);
		}
		return canShort;
	}

	/**
	 * This only stores the keyword and does not refresh the list. getView uses
	 * MerchandiseSaleSelectListActivity.SearchKey instead.
	 */
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

}
