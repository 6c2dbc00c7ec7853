/*
 * Builds each row of the product picker list from a Map of product fields, then wires the row's
 * quantity, price, unit, serial-number and image controls to listener classes in this package.
 * Labels, reference price, default price and serial-number controls depend on which screen opened
 * the picker: the activity's static className is compared with the purchase-add or sale-return-add
 * activity. Selection state lives in static members of MerchandisePurchasedSelectListActivity,
 * such as selectedDataList, isProductChecked and productHasMoreUnit. getView reads that state to
 * restore a row, and the listeners write edits back to it.
 */
package com.obbedor.wise.seller.adapter;

import android.app.Activity;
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
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.app.core.config.LoginSession;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.buy.MerchandisePurchasedSelectListActivity;
import com.obbedor.wise.seller.activity.goods.buy.PurchasedAddActivity;
import com.obbedor.wise.seller.activity.goods.sale.SaleReturnAddActivity;

import java.util.List;
import java.util.Map;

/**
 * List adapter for the product picker. Each row is a Map read through the key constants below.
 * What each row shows and which listeners it gets depend on
 * MerchandisePurchasedSelectListActivity.className (purchase add vs. sale return add).
 */
public class MerchandiseSelectAdapter extends SelectedItemAdapter {
	/**
	 * Map keys for reading a row; each constant's value is the field name the row Map is expected
	 * to carry.
	 */
	public static String productIdKey ="ProductId";
	public static String productCodeKey ="ProductCode";
	public static String productNameKey ="ProductName";
	public static String productUnitKey ="ProductUnit";
	public static String productUnitNameKey ="ProductUnitName";
	public static String curStoreCountKey ="CurStoreCount";
	public static String productCostPriceKey ="ProductCostPrice";
	public static String productSalePriceKey ="ProductSalePrice";
	public static String storeWarningKey ="StoreWarnning";
	public static String productFormKey ="ProductForm";
	public static String classNameKey ="ClassName";
	public static String strPropertyValueKey ="StrPropertyValue";
	public static String avgCostPriceStrKey ="AvgCostPriceStr";
	public static String initStockCountKey ="InitStockCount";
	public static String initStockAmtKey ="InitStockAmt";
	public static String isDecimalKey ="IsDecimal";
	public static String lowSalePriceKey ="LowSalePrice";
	public static String lowerStockKey ="LowerStock";
	public static String highStockKey ="HighStock";
	public static String propertyListKey ="PropertyList";
	public static String snManageKey ="SNManage";
	public static String saleOrBuyCountKey ="SaleOrBuyCount";
	public static String barCodeKey ="BarCode";
	public static String productRemarkKey ="ProductRemark";
	public static String productImgKey ="ProductImg";

	/**
	 * Holds the same string as snManageKey, so both read the same entry of a row.
	 */
	public static String snManageFieldKey = "SNManage";
	public static String oldSaleUnitNameKey = "OldSaleUnitName";
	public static String pfPriceKey = "PFPrice";
	public static String emptyText = "";
	
	/**
	 * Returns the row Map itself, not a wrapper, so callers of getItem can read it with the key
	 * constants.
	 */
	@Override
	public Object getItem(int position) {
        return getRowMap(position);
    }

	
	/**
	 * The hosting activity, kept so listeners can reach it through adapter.selectListActivity.
	 */
	MerchandisePurchasedSelectListActivity selectListActivity = null;
	public ImageView imageView = null;
	public View view = null;
	/**
	 * Shared by every row: each getView call overwrites it, so it holds the SNManage value of the
	 * row bound most recently.
	 */
	public int snCount = 0;
	boolean snSelectable = false;
	List dataList = null;
	AsyncImageLoader imageLoader = null;
	String sourceName = "";
	/**
	 * The context must be a MerchandisePurchasedSelectListActivity, or the cast below throws
	 * ClassCastException.
	 */
	public MerchandiseSelectAdapter(Activity context,List resource,boolean snSelectable,String sourceName) {
		super(context, 0, resource);
		selectListActivity = (MerchandisePurchasedSelectListActivity)context;
		this.snSelectable= snSelectable;
		// Keeps the same list reference handed to the superclass, and getRowMap indexes into it
		// directly.
		dataList = resource;
		imageLoader = new AsyncImageLoader(context);
		this.sourceName=sourceName;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v;
		final boolean isDecimal;
		v = ((Activity) this.getContext()).getLayoutInflater().inflate(R.layout.merchandise_purchased_select_list_item, null);
		final Map row = this.getRowMap(position);
		// When the product type reported by AppCommonHelper is 2, the property line is hidden.
		if(2==AppCommonHelper.getProductType()){
			v.findViewById(R.id.property_line).setVisibility(View.GONE);
		}

		((TextView)v.findViewById(R.id.product_name)).setText(FormatUtil.orUnknown(row.get(productNameKey).toString()));
		((TextView)v.findViewById(R.id.product_form)).setText(FormatUtil.orUnknown(row.get(productFormKey)+""));
		((TextView)v.findViewById(R.id.attribute)).setText(FormatUtil.orUnknown(AppCommonHelper.filterEmptyItems(row.get(propertyListKey)+"")));
		// 0 整数 1 小数
		if(row.get(isDecimalKey).toString().equals("1")) {
			isDecimal = true;
		} else {
			isDecimal = false;
		}

		//库存数量及单位要展示
		TextView stockCount_label = (TextView) v.findViewById(R.id.stockCount_label);
		// The stock label switches when IsOpenIO is 1 or multi-warehouse mode is on.
		if(BaseActivity.IsOpenIO == 1 || LoginSession.getInstance().isOpenMultiWarehouse()){
			stockCount_label.setText("可用库存：");
		}else {
			stockCount_label.setText("库存数量：");
		}
		TextView stockCount = (TextView) v.findViewById(R.id.stockCount);
		TextView unit_name = (TextView) v.findViewById(R.id.unit_name);
		// The raw stock string is formatted to two decimals for decimal units, or through the
		// integer formatter otherwise, before it is displayed and compared.
		final String countStr = AppCommonHelper.getMapString(row, curStoreCountKey);
		String stockCountStr = countStr;
		if(isDecimal) {
			stockCountStr = FormatUtil.formatTwoDecimals(FormatUtil.parseDoubleSafe(countStr));
		}else{
			stockCountStr = FormatUtil.formatIntegerString(countStr);
		}
		final String unitName = AppCommonHelper.getMapString(row, productUnitNameKey);
		unit_name.setText(unitName);
		stockCount.setText(FormatUtil.orDefault(stockCountStr, "0"));

		// Thresholds default to empty strings when their keys are absent, and an empty threshold
		// skips its check.
		String lowerStock = "",highStock = "";
		if(row.containsKey(lowerStockKey)){
			lowerStock = row.get(lowerStockKey).toString();
		}
		if(row.containsKey(highStockKey)){
			highStock = row.get(highStockKey).toString();
		}
		// stockFlag is cleared only on the low-stock hit, so the high-stock check cannot recolor a
		// red count. Example: lower 5, stock 3 gives red; lower 5, stock 8, high 8 gives
		// text_color_five.
		boolean stockFlag = true;
		if(FormatUtil.isValidText(lowerStock)){
			if(FormatUtil.parseDoubleSafe(lowerStock)>= FormatUtil.parseDoubleSafe(stockCountStr)){
				stockCount.setTextColor(BaseActivity.baseAct.getResources().getColor(R.color.red));
				stockFlag = false;
			}else{
				stockCount.setTextColor(BaseActivity.baseAct.getResources().getColor(R.color.text_color_two));
				stockFlag = true;
			}
		}else{
			stockCount.setTextColor(BaseActivity.baseAct.getResources().getColor(R.color.text_color_two));
			stockFlag = true;
		}
		if(stockFlag){
			if(FormatUtil.isValidText(highStock)){
				if(FormatUtil.parseDoubleSafe(highStock)<= FormatUtil.parseDoubleSafe(stockCountStr)){
					stockCount.setTextColor(BaseActivity.baseAct.getResources().getColor(R.color.text_color_five));
				}else{
					stockCount.setTextColor(BaseActivity.baseAct.getResources().getColor(R.color.text_color_two));
				}
			}else{
				stockCount.setTextColor(BaseActivity.baseAct.getResources().getColor(R.color.text_color_two));
			}
		}

		//商品进货价/商品零售价
		TextView refer_price_label = (TextView) v.findViewById(R.id.refer_price_label);
		TextView refer_price_tv = (TextView) v.findViewById(R.id.refer_price);
		// Purchase add shows the cost price. Sale return shows the retail price when saleType is 0
		// and the wholesale price otherwise. In each case the matching feature flag must be on, or
		// the price area is hidden.
		if(MerchandisePurchasedSelectListActivity.className.equals(PurchasedAddActivity.class.getName())){
			if(AppCommonHelper.isInFeatureList(AppCommonHelper.PURCHASE_PRICE_FLAG)){
				v.findViewById(R.id.refer_price_ll).setVisibility(View.VISIBLE);
				refer_price_tv.setVisibility(View.VISIBLE);
				refer_price_label.setText("参考进货价：");
				refer_price_tv.setText(FormatUtil.formatCurrency(row.get(productCostPriceKey) + ""));
			}else{
				v.findViewById(R.id.refer_price_ll).setVisibility(View.GONE);
				refer_price_tv.setVisibility(View.GONE);
			}
		}else if(MerchandisePurchasedSelectListActivity.className.equals(SaleReturnAddActivity.class.getName())){
			if(MerchandisePurchasedSelectListActivity.saleType == 0){
				if(AppCommonHelper.isInFeatureList(AppCommonHelper.RETAIL_PRICE_FLAG)){
					v.findViewById(R.id.refer_price_ll).setVisibility(View.VISIBLE);
					refer_price_tv.setVisibility(View.VISIBLE);
					refer_price_label.setText("零售价：");
					refer_price_tv.setText(FormatUtil.formatCurrency(row.get(productSalePriceKey) + ""));
				}else{
					v.findViewById(R.id.refer_price_ll).setVisibility(View.GONE);
					refer_price_tv.setVisibility(View.GONE);
				}
			}else{
				if(AppCommonHelper.isInFeatureList(AppCommonHelper.WHOLESALE_PRICE_FLAG)){
					v.findViewById(R.id.refer_price_ll).setVisibility(View.VISIBLE);
					refer_price_tv.setVisibility(View.VISIBLE);
					refer_price_label.setText("批发价：");
					refer_price_tv.setText(FormatUtil.formatCurrency(row.get(pfPriceKey) + ""));
				}else{
					v.findViewById(R.id.refer_price_ll).setVisibility(View.GONE);
					refer_price_tv.setVisibility(View.GONE);
				}
			}
		}

		// The serial-number icon appears only when SNManage is present and parses to a non-zero
		// int.
		if(row.containsKey(snManageFieldKey)){
			if(FormatUtil.parseIntSafe(row.get(snManageFieldKey)+"") != 0){
				v.findViewById(R.id.sn_icon).setVisibility(View.VISIBLE);
			}else{
				v.findViewById(R.id.sn_icon).setVisibility(View.GONE);
			}
		}else{
			v.findViewById(R.id.sn_icon).setVisibility(View.GONE);
		}

		//商品图片
		if(BaseActivity.isHidePicture){
			v.findViewById(R.id.product_image_ll).setVisibility(View.GONE);
		}else{
			// An image click listener is attached only when a path exists; otherwise the
			// placeholder drawable is set directly.
			v.findViewById(R.id.product_image_ll).setVisibility(View.VISIBLE);
			ImageView productImage_iv = (ImageView) v.findViewById(R.id.product_image);
			String imgPath = "";
			if(row.containsKey(productImgKey))
				imgPath = row.get(productImgKey).toString();
			if(FormatUtil.isValidText(imgPath)){
				productImage_iv.setOnClickListener(new ProductImageClickListener6(this, row));
				imageLoader.loadDrawableByPicasso(productImage_iv, imgPath, R.drawable.no_photo);
			}else{
				productImage_iv.setImageResource(R.drawable.no_photo);
			}
		}

		// Code, barcode and remark rows are shown only while a search key is active.
		if(FormatUtil.isValidText(MerchandisePurchasedSelectListActivity.SearchKey)) {
			v.findViewById(R.id.product_no_ll).setVisibility(View.VISIBLE);
			v.findViewById(R.id.bar_code_ll).setVisibility(View.VISIBLE);
			v.findViewById(R.id.remark_ll).setVisibility(View.VISIBLE);
			TextView product_no_tv = (TextView) v.findViewById(R.id.product_no);
			TextView bar_code_tv = (TextView) v.findViewById(R.id.bar_code);
			TextView remark_tv = (TextView) v.findViewById(R.id.remark);

			product_no_tv.setText(FormatUtil.orUnknown(row.get(productCodeKey).toString()));
			bar_code_tv.setText(FormatUtil.orUnknown((row.containsKey(barCodeKey) ? row.get(barCodeKey).toString() : "")));
			remark_tv.setText(FormatUtil.orUnknown((row.containsKey(productRemarkKey) ? row.get(productRemarkKey).toString() : "")));
		}else{
			v.findViewById(R.id.product_no_ll).setVisibility(View.GONE);
			v.findViewById(R.id.bar_code_ll).setVisibility(View.GONE);
			v.findViewById(R.id.remark_ll).setVisibility(View.GONE);
		}

		
		final ImageView checkBox = (ImageView)v.findViewById(R.id.check_icon);
		final LinearLayout moreInfoLinear = (LinearLayout)v.findViewById(R.id.more_info);
		final EditText amount = (EditText)v.findViewById(R.id.amount);
		final EditText price = (EditText)v.findViewById(R.id.price);
		
		//如果是在进货单添加
		if(MerchandisePurchasedSelectListActivity.className.equals(PurchasedAddActivity.class.getName())){
			// The price is prefilled only when the matching price field exists, is valid text, is
			// non-zero, and its feature flag is on. In every other case formatAmountRaw("") is
			// used.
			if(row.containsKey(productCostPriceKey)  && FormatUtil.isValidText(row.get(productCostPriceKey)+"") 
					&& 0D != FormatUtil.parseDoubleSafe(row.get(productCostPriceKey).toString())
					&& AppCommonHelper.isInFeatureList(AppCommonHelper.PURCHASE_PRICE_FLAG))
				price.setText(FormatUtil.formatAmountRaw(FormatUtil.parseDoubleSafe(row.get(productCostPriceKey).toString())+""));
			else
				price.setText(FormatUtil.formatAmountRaw(""));
		}else if(MerchandisePurchasedSelectListActivity.className.equals(SaleReturnAddActivity.class.getName())){
			if(MerchandisePurchasedSelectListActivity.saleType == 0) {
				if (row.containsKey(productSalePriceKey) && FormatUtil.isValidText(row.get(productSalePriceKey) + "")
						&& 0D != FormatUtil.parseDoubleSafe(row.get(productSalePriceKey).toString())
						&& AppCommonHelper.isInFeatureList(AppCommonHelper.RETAIL_PRICE_FLAG))
					price.setText(FormatUtil.formatAmountRaw(FormatUtil.formatAmountRaw(FormatUtil.parseDoubleSafe(row.get(productSalePriceKey).toString()) + "")));
				else
					price.setText(FormatUtil.formatAmountRaw(""));
			}else{
				if (row.containsKey(pfPriceKey) && FormatUtil.isValidText(row.get(pfPriceKey) + "")
						&& 0D != FormatUtil.parseDoubleSafe(row.get(pfPriceKey).toString())
						&& AppCommonHelper.isInFeatureList(AppCommonHelper.WHOLESALE_PRICE_FLAG))
					price.setText(FormatUtil.formatAmountRaw(FormatUtil.parseDoubleSafe(row.get(pfPriceKey).toString()) + ""));
				else
					price.setText(FormatUtil.formatAmountRaw(""));
			}
		}
				
		
		//给复选框赋数据
		if(row != null ){
			// This runs after the default price, so a product already selected in the activity
			// gets its saved count and price back, overriding the prefill. Sale return reads
			// ReturnCount and ReturnPrice, and other screens read BuyCount and BuyPrice.
			Map alreadySelected = MerchandisePurchasedSelectListActivity.isProductChecked(row.get(productIdKey).toString());
			if(alreadySelected != null){
				moreInfoLinear.setVisibility(View.VISIBLE);
				checkBox.setImageResource(R.drawable.class_check);
				if(MerchandisePurchasedSelectListActivity.className.equals(SaleReturnAddActivity.class.getName())){
					String returnCount = alreadySelected.get("ReturnCount").toString();
					amount.setText(isDecimal ? FormatUtil.formatTwoDecimals(FormatUtil.parseDoubleSafe(returnCount)) : returnCount);
					price.setText(alreadySelected.get("ReturnPrice").toString());
				}else{
					String buyCount = alreadySelected.get("BuyCount").toString();
					amount.setText(isDecimal ? FormatUtil.formatTwoDecimals(FormatUtil.parseDoubleSafe(buyCount)) : buyCount);
					price.setText(alreadySelected.get("BuyPrice").toString());
				}
			}
		}
		
		// The change-price button gets a different listener per screen; under sale return either
		// the retail or the wholesale flag is enough to show it.
		final ImageButton changePriceBtn = (ImageButton)v.findViewById(R.id.btn);
		
		if(MerchandisePurchasedSelectListActivity.className.equals(PurchasedAddActivity.class.getName())){
			if(AppCommonHelper.isInFeatureList(AppCommonHelper.PURCHASE_PRICE_FLAG)){
				changePriceBtn.setVisibility(View.VISIBLE);
				changePriceBtn.setOnClickListener(new PriceTypeClickListener(this, row, v, position));
			}else{
				changePriceBtn.setVisibility(View.GONE);
			}

			// The unit selector is wired only on the purchase-add screen.
			View btn = v.findViewById(R.id.select_unit_btn);
			btn.setOnClickListener(new UnitSelectClickListener(this, row, v, position));
		}else if(MerchandisePurchasedSelectListActivity.className.equals(SaleReturnAddActivity.class.getName())){
			if(AppCommonHelper.isInFeatureList(AppCommonHelper.RETAIL_PRICE_FLAG) || AppCommonHelper.isInFeatureList(AppCommonHelper.WHOLESALE_PRICE_FLAG)){
				changePriceBtn.setVisibility(View.VISIBLE);
				changePriceBtn.setOnClickListener(new BranchPriceTypeClickListener(this, row, v, position));
			}else{
				changePriceBtn.setVisibility(View.GONE);
			}
		}
		
		LinearLayout list_main = (LinearLayout) v.findViewById(R.id.list_main);
		
		// Tapping the main row area hands every related widget to one listener so it can toggle
		// the check icon, the extra-info panel and the entries.
		list_main.setOnClickListener(new SelectToggleClickListener(this, moreInfoLinear, checkBox, row, position, amount, price,  v));

		//查询单位列表判断是否有多个单位
		if(MerchandisePurchasedSelectListActivity.productHasMoreUnit.containsKey(row.get(productIdKey).toString())){
			// The unit row is only ever made visible here, when productHasMoreUnit records true
			// for this product; otherwise it keeps the layout's visibility.
			boolean isHasUnitList = MerchandisePurchasedSelectListActivity.productHasMoreUnit.get(row.get(productIdKey).toString());
			if(isHasUnitList){
				v.findViewById(R.id.unit_ll).setVisibility(View.VISIBLE);
			}
		}
		//展示单位
		if(row.containsKey(oldSaleUnitNameKey))
			((TextView) v.findViewById(R.id.unitName)).setText(row.get(oldSaleUnitNameKey).toString());
		else
			((TextView) v.findViewById(R.id.unitName)).setText(row.get(productUnitNameKey).toString());
		
		Button minusButton = (Button)v.findViewById(R.id.short_btn);
		Button plusButton = (Button)v.findViewById(R.id.plus_btn);
		
		final TextView can_short = (TextView) v.findViewById(R.id.can_short);
		
		// can_short mirrors whether the minus button is enabled ("1") or not ("0"); the plus,
		// minus and quantity listeners update it after they change the amount.
		can_short.setText(this.updateShortButton(amount, minusButton)?"1":"0");
		
		minusButton.setOnClickListener(new DecreaseClickListener3(this, can_short, amount, isDecimal, row, price, minusButton));
		plusButton.setOnClickListener(new IncreaseClickListener3(this, amount, isDecimal, row, price, can_short, minusButton));

		//录入序列号
		Button must_add_sn_btn = (Button) v.findViewById(R.id.must_add_sn_btn);
		LinearLayout ll_code_btn = (LinearLayout) v.findViewById(R.id.ll_code_btn);
		// SNManage is read again here; a non-zero value, together with snSelectable and IsOpenIO
		// 0, switches the row to serial-number entry.
		snCount = FormatUtil.parseIntSafe(row.get(snManageKey)+"");
		if(snSelectable && snCount != 0 && MerchandisePurchasedSelectListActivity.className.equals(SaleReturnAddActivity.class.getName())
				 && BaseActivity.IsOpenIO==0
				 ){//销售退货 已选 扫码录入序列号
			// For a sale return, the count comes from the serial-number screen: the field is not
			// focusable and plus and minus are hidden.
			must_add_sn_btn.setVisibility(View.VISIBLE);
			ll_code_btn.setVisibility(View.GONE);
			amount.setFocusable(false);
			minusButton.setVisibility(View.GONE);
			plusButton.setVisibility(View.GONE);
			must_add_sn_btn.setOnClickListener(new SerialNumberClickListener(this, amount, position, row, v));
		}else if(snSelectable && snCount != 0 && MerchandisePurchasedSelectListActivity.className.equals(PurchasedAddActivity.class.getName())
			&& BaseActivity.IsOpenIO==0
				){//进货单录入序列号
			// For a purchase, the scan button is shown as well as the manual serial-number button,
			// each with its own listener.
			ll_code_btn.setVisibility(View.VISIBLE);
			must_add_sn_btn.setVisibility(View.VISIBLE);
			amount.setFocusable(false);
			minusButton.setVisibility(View.GONE);
			plusButton.setVisibility(View.GONE);
			must_add_sn_btn.setOnClickListener(new PurchaseSnClickListener(this, amount, position, row, v));
			ll_code_btn.setOnClickListener(new ScanSnClickListener(this,amount,position,row,v));
		}else {
			// In every other case, plain quantity editing with plus and minus is restored.
			must_add_sn_btn.setVisibility(View.GONE);
			ll_code_btn.setVisibility(View.GONE);
			minusButton.setVisibility(View.VISIBLE);
			amount.setFocusable(true);
			plusButton.setVisibility(View.VISIBLE);
		}
		
		// 0 整数 1 小数
		final String unitDecimalFlag = AppCommonHelper.getMapString(row, isDecimalKey);
		// Text watchers are added only after amount and price were filled above, so restoring a
		// row does not fire them and does not push values back into the activity.
		amount.addTextChangedListener(new QuantityTextWatcher4(this, amount, unitName, row, unitDecimalFlag, price, can_short, minusButton));

		amount.setOnFocusChangeListener(new PurchaseQuantityFocusListener(this, row, amount, position, v, price));
		price.addTextChangedListener(new PriceTextWatcher2(this, price, row, amount));
		price.setOnFocusChangeListener(new PriceFocusListener2(this, row, amount, price, position, v));

		return v;
	}
	
	/**
	 * Casts the list entry to Map; an index outside the list throws.
	 */
	public Map getRowMap(int index){
		return (Map)dataList.get(index);
	}
	
	/**
	 * Linear scan of the activity's selected items. It is true when an entry has the same
	 * ProductId and a non-null SNList. The literal "ProductId" equals productIdKey's value.
	 */
	boolean hasSnList(Map row){
		for(int i = 0;i<MerchandisePurchasedSelectListActivity.selectedDataList.size();i++){
			Map item = (Map) MerchandisePurchasedSelectListActivity.selectedDataList.get(i);
			if( item.get("ProductId").toString()
					.equals(row.get(productIdKey)
							.toString()) && item.get("SNList")!=null){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Sets the minus button's drawable and returns whether it is enabled. An amount of at most 1
	 * disables it, so "1" gives false and "1.5" gives true.
	 */
	final boolean updateShortButton(EditText amount, Button minusButton) {
		boolean reValue = true;
		double amountNum = FormatUtil.parseDoubleSafe(amount.getText().toString());
		if(amountNum <= 1) {
			minusButton.setBackgroundResource(R.drawable.short_btn_false);
			reValue = false;
		} else {
			reValue = true;
			minusButton.setBackgroundResource(R.drawable.short_btn_true);
		}
		return reValue;
	}
}
