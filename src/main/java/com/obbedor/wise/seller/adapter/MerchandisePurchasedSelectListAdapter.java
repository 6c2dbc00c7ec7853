/*
 * Binds each product row of a selection list used by the purchase, purchase-order and sales-return
 * screens. A row lets the user tick a product and set its quantity, unit price, unit and optional
 * discount, and enter serial numbers. getView builds a fresh row and fills it from the row's map
 * and from static state on MerchandisePurchasedSelectListActivity (className, saleType,
 * selectedDataList, productHasMoreUnit), then wires listeners to the helper methods below. Each
 * edit is pushed back through that activity's updatePerProductFor, submitDataCheck or
 * submitDataPerProduct. Helpers that open another screen first store position, priceEditingView or
 * editingView on the activity so the result lands on the right row.
 */
package com.obbedor.wise.seller.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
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
import com.obbedor.wise.seller.activity.basedata.SNAddActivity;
import com.obbedor.wise.seller.activity.goods.buy.MerchandisePurchasedSelectListActivity;
import com.obbedor.wise.seller.activity.goods.buy.PurchasedAddActivity;
import com.obbedor.wise.seller.activity.goods.buy.order.PurchasedOrderAdd;
import com.obbedor.wise.seller.activity.goods.sale.SaleReturnAddActivity;
import com.obbedor.wise.seller.activity.goods.sale.SaleReturnAddForMultiWarehouseActivity;
import com.obbedor.wise.seller.activity.goods.sale.order.MerchandiseSaleOrderSelectList;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 进货品种选择适配器
 */
public class MerchandisePurchasedSelectListAdapter extends
		BaseContainsSubViewListAdapter<Map<String, Object>> {

	/**
	 * Keys into each row map; entries of the activity's selectedDataList are read with the same
	 * names, so a product is matched across both by the ProductId value.
	 */
	public static String PARAM_ProductId = "ProductId";
	public static String PARAM_ProductCode = "ProductCode";
	public static String PARAM_ProductName = "ProductName";
	public static String PARAM_ProductUnit = "ProductUnit";
	public static String PARAM_ProductUnitName = "ProductUnitName";
	public static String PARAM_CurStoreCount = "CurStoreCount";
	public static String PARAM_ProductCostPrice = "ProductCostPrice";
	public static String PARAM_ProductSalePrice = "ProductSalePrice";
	public static String PARAM_StoreWarnning = "StoreWarnning";
	public static String PARAM_ProductForm = "ProductForm";
	public static String PARAM_ClassName = "ClassName";
	public static String PARAM_StrPropertyValue = "StrPropertyValue";
	public static String PARAM_AvgCostPriceStr = "AvgCostPriceStr";
	public static String PARAM_InitStockCount = "InitStockCount";
	public static String PARAM_InitStockAmt = "InitStockAmt";
	public static String PARAM_IsDecimal = "IsDecimal";
	public static String PARAM_LowSalePrice = "LowSalePrice";
	public static String PARAM_LowerStock = "LowerStock";
	public static String PARAM_HighStock = "HighStock";
	public static String PARAM_PropertyList = "PropertyList";
	/**
	 * PARAM_SN_MANAGE and PARAM_SNManage hold the same key string, so either one reads the
	 * serial-number flag of a row.
	 */
	public static String PARAM_SN_MANAGE = "SNManage";
	public static String PARAM_SALEORBUYCOUNT = "SaleOrBuyCount";
	public static String PARAM_BarCode = "BarCode";
	public static String PARAM_ProductRemark = "ProductRemark";
	public static String PARAM_ProductImg = "ProductImg";
	public static String PARAM_SNManage = "SNManage";
	public static String PARAM_OldSaleUnitName = "OldSaleUnitName";
	public static String PARAM_PFPrice = "PFPrice"; // 批发价
	public static String PARAM_IsSpecial = "IsSpecial";//是否特价
	public static String snTag = "";

	public ImageView arrow_icon = null;

	/**
	 * Overwritten on every getView call with the bound row's serial-number flag, so after a bind
	 * it holds the value of the last row drawn.
	 */
	public int snManageSelect = 0;
	/**
	 * Filled by casting the constructor's activity, so the adapter works only inside
	 * MerchandisePurchasedSelectListActivity; any other activity fails the cast at construction.
	 */
	MerchandisePurchasedSelectListActivity activity = null;
	boolean snManageEnabled = false;

	/**
	 * The same list given to the superclass; getItem and applySelectedUnit index it directly by
	 * list position.
	 */
	List<Map<String, Object>> dataList = null;

	AsyncImageLoader imageLoader = null;

	/**
	 * Forwarded unchanged to the price-select screen and to the near-price queries fired when a
	 * row is ticked.
	 */
	private String contactName = "";
	/**
	 * Client rank; "1" to "3" switch the price to the matching wholesale tier in getView and
	 * applySelectedUnitWithPrice, any other value leaves the price as computed.
	 */
	private String clientRankType = "";
	/**
	 * Rate in percent written into a row map that has no DiscountRate yet, so the value sticks to
	 * that row on later binds.
	 */
	private double defaultDiscountRate = 100.00;
	/**
	 * When true, getView shows the discount block and links the rate and price fields through
	 * bindDiscountFields.
	 */
	private boolean discountEnabled = false;

	/**
	 * Adapter-wide re-entry guards shared by every row's discount watchers; each is raised while
	 * one field writes into the other and lowered in afterTextChanged, so the write does not
	 * bounce back into the first field.
	 */
	private boolean discountRateSyncing = false;
	private boolean discountPriceSyncing = false;

	/**
	 * Looks up every widget of one inflated row once; getView creates a new holder for each new
	 * row view it inflates.
	 */
	static class ViewHolder {
		final View itemView;
		/**
		 * Holds "1" or "0" rather than visible content: whether the minus button may lower the
		 * amount, set from updateShortButton and read back by decreaseCount.
		 */
		final TextView canShort;
		final ImageView productImage;
		final ImageView snIcon;
		final LinearLayout productImageLayout;
		final TextView productName;
		final TextView stockCountLabel, stockCount, unitNameView;
		final LinearLayout stockCountLayout;
		final TextView productNo;
		final LinearLayout productNoLayout;
		final TextView barCode;
		final LinearLayout barCodeLayout;
		final TextView remark;
		final LinearLayout remarkLayout;
		final TextView referPriceLabel;
		final TextView referPrice;
		final LinearLayout referPriceLayout;
		final ImageView checkIcon;
		final LinearLayout listMain;
		final Button shortButton;
		final EditText amountEdit;
		final Button plusButton;
		final TextView unitNameText;
		final ImageButton selectUnitButton;
		final LinearLayout unitLayout;
		final Button mustAddSnButton;
		final LinearLayout codeButtonLayout;// 扫条码、sn输入button的layout

		final TextView discountLabel;
		final EditText discountEdit;
		final TextView priceLabel;
		final EditText priceEdit;
		final ImageButton selectButton;
		final LinearLayout priceLayout;
		final LinearLayout moreInfoLayout;
        final TextView productTipText;
		ViewHolder(View view) {
			itemView = view;
			canShort = view.findViewById(R.id.can_short);
			productImage = view.findViewById(R.id.product_image);
			snIcon = view.findViewById(R.id.sn_icon);// SN图标
			productImageLayout = view.findViewById(R.id.product_image_ll);
			productName = view.findViewById(R.id.product_name);
			stockCountLabel = view.findViewById(R.id.stockCount_label);
			stockCount = view.findViewById(R.id.stockCount);
			unitNameView = view.findViewById(R.id.unit_name);
			stockCountLayout = view.findViewById(R.id.stock_count_ll);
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
			unitNameText = view.findViewById(R.id.unitName);
			selectUnitButton = view.findViewById(R.id.select_unit_btn);
			unitLayout = view.findViewById(R.id.unit_ll);
			mustAddSnButton = view.findViewById(R.id.must_add_sn_btn);
			codeButtonLayout = view.findViewById(R.id.ll_code_btn);

			discountLabel = view.findViewById(R.id.tv_discount_label);
			discountEdit = view.findViewById(R.id.et_discount);
			priceLabel = view.findViewById(R.id.tv_price_label);
			priceEdit = view.findViewById(R.id.price);
			selectButton = view.findViewById(R.id.btn);
			priceLayout = view.findViewById(R.id.ll_price);
			moreInfoLayout = view.findViewById(R.id.more_info);
			productTipText = view.findViewById(R.id.tv_product_tip);
		}
	}

	/**
	 * "1" switches the stock display to main and selected units, and is forwarded to the client
	 * price query in toggleProductChecked.
	 */
	private String onlySpecial = "";

	/**
	 * Stored only; it affects rows bound after the call, so the caller refreshes the list for it
	 * to show.
	 */
	public void setOnlySpecial(String onlySpecial) {
		this.onlySpecial = onlySpecial;
	}

	public MerchandisePurchasedSelectListAdapter(
			Activity activityForAdapter,
			List<Map<String, Object>> dataList, boolean snManageEnabled,
			String contactName, String clientRankType,
			double defaultDiscountRate, boolean discountEnabled) {
		// Resource id 0 goes to the superclass because getView inflates
		// merchandise_purchased_select_list_item itself.
		super(activityForAdapter, 0, dataList);
		this.activity = (MerchandisePurchasedSelectListActivity) activityForAdapter;
		this.snManageEnabled = snManageEnabled;
		this.dataList = dataList;
		// The loader takes the global hide-picture flag once, at construction.
		this.imageLoader = new AsyncImageLoader(activity, BaseActivity.isHidePicture);
		this.contactName = contactName;
		this.clientRankType = clientRankType;
		this.defaultDiscountRate = defaultDiscountRate;
		this.discountEnabled = discountEnabled;
	}

	/**
	 * Reads straight from dataList, the list passed to the constructor.
	 */
	@Override
	public Map<String, Object> getItem(int position) {
        return dataList.get(position);
	}

	/**
	 * 列表刷新
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final  ViewHolder holder;
		// Both branches inflate a new row and holder, so convertView is never recycled; each bind
		// therefore attaches its watchers and listeners to fresh widgets and they do not pile up
		// on one EditText.
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.merchandise_purchased_select_list_item, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
			LogUtil.d("ViewHolder","获取新的layout");
		} else {
			LogUtil.d("ViewHolder","从ViewHolder加载");
			convertView = activity.getLayoutInflater().inflate(R.layout.merchandise_purchased_select_list_item, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}

		final boolean isDecimal;
		// Raw Map so values written back here and in the helpers (PriceType, DiscountRate,
		// OldSaleUnitName, unit fields) change the row data itself and survive later binds.
		final Map listItem = getItem(position);
		// 商品名称
		final TextView productNameText = holder.productName;
		// Requires the row map to hold ProductForm and PropertyList, since both are read with
		// toString.
		String productForm = listItem.get(PARAM_ProductForm).toString();
		String formatPropertyListStr = BusiUtil.formatPropertyList(listItem.get(PARAM_PropertyList).toString());

		// With product type 2 the property list is dropped from the displayed name.
		int productType = BusiUtil.getProductType();
		//商品类型为2时不拼接规格
		if(productType == 2){
			formatPropertyListStr = "";
		}

		// Name, form and formatted properties are joined with "/", each part only when not empty:
		// name "Tea", form "Box" and no properties give "Tea/Box".
		productNameText.setText(StringUtil.replaceNullStr(listItem.get(
				PARAM_ProductName).toString())
				+ (StringUtil.isStringEmpty(productForm) ? "" : "/"
				+ productForm)
				+ (StringUtil.isStringEmpty(formatPropertyListStr) ? "" : "/"
                + formatPropertyListStr));

		// Only the exact string "1" marks the unit as allowing decimal quantities; it drives count
		// formatting and the plus and minus steps.
		isDecimal = listItem.get(PARAM_IsDecimal).toString().equals("1");

		//进货订单不显示库存的行
		if(MerchandisePurchasedSelectListActivity.className.equals(PurchasedOrderAdd.class.getName())){
			// Purchase-order screens hide the stock row entirely; the label and value below are
			// still filled.
			holder.stockCountLayout.setVisibility(View.GONE);
		}

		// 当前库存
		TextView stockCountLabelTV = holder.stockCountLabel;
        // Label reads available stock when inventory in/out or multi-warehouse is on, plain stock
        // quantity otherwise.
        if (BaseActivity.IsOpenIO == 1 || UserLoginInfo.getInstances().getIsOpenMultiWarehouse()) {
			stockCountLabelTV.setText("可用库存：");
		} else {
			stockCountLabelTV.setText("库存数量：");
		}

		TextView stockCountText = holder.stockCount;
		TextView unitNameText = holder.unitNameView;

		// Stock formatted by the unit's decimal flag and the user's count-digit setting; used by
		// the plain display branch and the threshold colouring.
		String CurStoreCount = StringUtil.getCountByUnit(
				BusiUtil.getValueFromMap(listItem, PARAM_CurStoreCount), isDecimal,
				UserLoginInfo.getInstances().getCountDecimalDigits());

		String unitName = BusiUtil.getValueFromMap(listItem, PARAM_ProductUnitName);

		// 销售退货选择商品时，特价商品显示特价提示
		if((MerchandisePurchasedSelectListActivity.className.equals(SaleReturnAddActivity.class.getName())||
				MerchandisePurchasedSelectListActivity.className.equals(SaleReturnAddForMultiWarehouseActivity.class.getName()))
				&&BusiUtil.getValueFromMap(listItem, PARAM_IsSpecial).equals("1")){
			// Sale-return screens show the special-price tip only for rows flagged IsSpecial "1";
			// otherwise the tip keeps its layout default.
			holder.productTipText.setVisibility(View.VISIBLE);
		}

		/**如果OldSaleUnitName字段有值，则认为是改变了商品单位*/
		if (listItem.containsKey(PARAM_OldSaleUnitName)) {
			// A chosen unit (OldSaleUnitName present) shows stock split between the main unit and
			// the chosen unit using UnitRatio, defaulting to ratio "1" when the map has none; the
			// separate unit label is hidden because the formatted text carries the units.
			String ProductNum = BusiUtil.getValueFromMap(listItem, PARAM_CurStoreCount);
			String oldSaleUnitName = BusiUtil.getValueFromMap(listItem, PARAM_OldSaleUnitName);
			String mainUnitName = BusiUtil.getValueFromMap(listItem, PARAM_ProductUnitName);
			String UnitRatio = "1";
			if(listItem.containsKey("UnitRatio")){
				UnitRatio = BusiUtil.getValueFromMap(listItem, "UnitRatio");
			}
			stockCountText.setText(StringUtil.getMultiUnitCount(UnitRatio,mainUnitName, oldSaleUnitName,ProductNum,
							isDecimal?"1":"0", UserLoginInfo.getInstances()
							.getCountDecimalDigits()));
			unitNameText.setVisibility(View.GONE);
		}
		//只显示特价商品时，按主辅单位显示库存
		else if(onlySpecial.equals("1")){
			// In special-only mode the row's ProductUnitName is treated as the selling unit and
			// ProductMainName as the main unit; an empty stock count is shown as "0".
			String oldSaleUnitName = BusiUtil.getValueFromMap(listItem, "ProductUnitName");
			String mainUnitName = BusiUtil.getValueFromMap(listItem, "ProductMainName");
			String UnitRatio = "1";
			if(listItem.containsKey("UnitRatio")){
				UnitRatio = BusiUtil.getValueFromMap(listItem, "UnitRatio");
			}
			String CurMainCount = BusiUtil.getValueFromMap(listItem, PARAM_CurStoreCount);
			if(StringUtil.isStringEmpty(CurMainCount)){
				CurMainCount = "0";
			}

			stockCountText.setText(StringUtil.getMultiUnitCount(UnitRatio,mainUnitName, oldSaleUnitName,CurMainCount,
					isDecimal?"1":"0", UserLoginInfo.getInstances().getCountDecimalDigits()));

			unitNameText.setVisibility(View.GONE);


		}else{
			// Plain display: stock number plus unit label, coloured against the low and high
			// thresholds below.
			unitNameText.setText(unitName);
			unitNameText.setVisibility(View.VISIBLE);
			stockCountText.setText(StringUtil.replaceNullStr(CurStoreCount,"0"));

			// Thresholds are optional; a missing key leaves an empty string, which skips that
			// comparison.
			String LowerStock = "";
			if (listItem.containsKey(PARAM_LowerStock)) {
				LowerStock = listItem.get(PARAM_LowerStock).toString();
			}
			String HighStock = "";
			if (listItem.containsKey(PARAM_HighStock)) {
				HighStock = listItem.get(PARAM_HighStock).toString();
			}
			// Cleared once the low threshold is hit, so a red low-stock colour is never replaced
			// by the high-stock colour.
			boolean compareEnabled = true;
			if (StringUtil.isStringNotEmpty(LowerStock)) {
				// Low threshold is inclusive: LowerStock 5 with stock 5 turns the number red.
				if (StringUtil.strToDouble(LowerStock) >= StringUtil.strToDouble(CurStoreCount)) {
					stockCountText.setTextColor(BaseActivity.baseAct.getResources().getColor(R.color.red));

					compareEnabled = false;
				} else {
					stockCountText.setTextColor(BaseActivity.baseAct.getResources().getColor(R.color.text_color_two));
				}
			}else{
				stockCountText.setTextColor(BaseActivity.baseAct.getResources().getColor(R.color.text_color_two));
			}

			if(compareEnabled){
				if (StringUtil.isStringNotEmpty(HighStock)) {
					// High threshold is inclusive too: HighStock 100 with stock 120 uses
					// text_color_five; below it the normal colour.
					if (StringUtil.strToDouble(HighStock) <= StringUtil.strToDouble(CurStoreCount)) {
						stockCountText.setTextColor(BaseActivity.baseAct.getResources().getColor(R.color.text_color_five));
					} else {
						stockCountText.setTextColor(BaseActivity.baseAct.getResources().getColor(R.color.text_color_two));
					}
				}else{
					stockCountText.setTextColor(BaseActivity.baseAct.getResources().getColor(R.color.text_color_two));
				}
			}

		}

		// Default reference price is a formatted zero; the branches below replace it, and the
		// final value becomes the discount base in the tag further down.
		String productCostPrice = DoubleUtil.getPriceStr(0.0,
				UserLoginInfo.getInstances().getPriceDecimalDigits());
		TextView referPriceLabelTV = holder.referPriceLabel;
		TextView referPriceText = holder.referPrice;
		// 根据业务显示金额
		if (MerchandisePurchasedSelectListActivity.className.equals(PurchasedAddActivity.class.getName())
                || MerchandisePurchasedSelectListActivity.className.equals(PurchasedOrderAdd.class.getName())) {
            // Purchase and purchase-order screens show the reference buying price only with the
            // buying-cost permission; without it the whole reference row is hidden.
            if (BusiUtil.getBasePerm(BusiUtil.Perm_JHPrice)) {// 有查看进货成本权限
				holder.referPriceLayout.setVisibility(View.VISIBLE);
				referPriceText.setVisibility(View.VISIBLE);
				referPriceLabelTV.setText("参考进货价：");
				productCostPrice = listItem.get(PARAM_ProductCostPrice)+"";
				referPriceText.setText(StringUtil.parseMoneySplitView(
						productCostPrice, BaseActivity.MoneyDecimalDigits));
			} else {
				holder.referPriceLayout.setVisibility(View.GONE);
				referPriceText.setVisibility(View.GONE);
			}
		} else if (MerchandisePurchasedSelectListActivity.className.equals(SaleReturnAddActivity.class.getName())) {// 销售退货（可显示零售价、批发价）
			// Only SaleReturnAddActivity shows a reference price here, choosing retail unless
			// saleType is 1 (wholesale), each gated by its own permission.
			if (MerchandisePurchasedSelectListActivity.saleType != 1) {//默认零售价；
				if (BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice)) {// 有查看零售价的权限
					holder.referPriceLayout.setVisibility(View.VISIBLE);
					referPriceText.setVisibility(View.VISIBLE);
					referPriceLabelTV.setText("零售价：");
					productCostPrice = listItem.get(PARAM_ProductSalePrice)+"";
					referPriceText.setText(StringUtil.parseMoneySplitView(
							productCostPrice, BaseActivity.MoneyDecimalDigits));
				} else {
					holder.referPriceLayout.setVisibility(View.GONE);
					referPriceText.setVisibility(View.GONE);
				}
			}
			//saleType=1批发
			else {
				if (BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice)) {
					holder.referPriceLayout.setVisibility(View.VISIBLE);
					referPriceText.setVisibility(View.VISIBLE);
					referPriceLabelTV.setText("批发价：");
					productCostPrice = listItem.get(PARAM_PFPrice)+"";
					referPriceText.setText(StringUtil.parseMoneySplitView(
							productCostPrice, BaseActivity.MoneyDecimalDigits));
				} else {
					holder.referPriceLayout.setVisibility(View.GONE);
					referPriceText.setVisibility(View.GONE);
				}
			}
		}

        // The serial-number icon shows only when SNManage parses to a non-zero number; a missing
        // key hides it.
        if (listItem.containsKey(PARAM_SNManage)) {
            if (StringUtil.StringToInt("" + listItem.get(PARAM_SNManage)) != 0) {
				holder.snIcon.setVisibility(View.VISIBLE);
            } else {
				holder.snIcon.setVisibility(View.GONE);
            }
        }else{
			holder.snIcon.setVisibility(View.GONE);
        }

        // With pictures hidden the image block is dropped; otherwise an image with a URL loads
        // asynchronously over the no_photo placeholder and opens full size on click, and a row
        // without a URL shows the placeholder and gets no click listener.
        if (BaseActivity.isHidePicture) {
            holder.productImageLayout.setVisibility(View.GONE);
        } else {
			holder.productImageLayout.setVisibility(View.VISIBLE);
			ImageView productImage = holder.productImage;
            String picURL = "";
            if (listItem.containsKey(PARAM_ProductImg))
                picURL = listItem.get(PARAM_ProductImg).toString();

            if (StringUtil.isStringNotEmpty(picURL)) {
                productImage.setOnClickListener(v -> showProductImage(listItem, v));
                this.imageLoader.loadDrawableByPicasso(productImage, picURL, R.drawable.no_photo);
            } else {
                productImage.setImageResource(R.drawable.no_photo);
            }
        }

		// Code, barcode and remark rows are always hidden in this list.
		holder.productNoLayout.setVisibility(View.GONE);
		holder.barCodeLayout.setVisibility(View.GONE);
		holder.remarkLayout.setVisibility(View.GONE);

		// 多选框显示（选完之后进行判断）
		final ImageView checkIcon = holder.checkIcon;

        final LinearLayout moreInfoLayout = holder.moreInfoLayout;

        final EditText amountText = holder.amountEdit;
        final EditText priceText = holder.priceEdit;
        // 根据业务显示商品单价
		if (MerchandisePurchasedSelectListActivity.className.equals(PurchasedAddActivity.class.getName())
                || MerchandisePurchasedSelectListActivity.className.equals(PurchasedOrderAdd.class.getName())) {

            // Purchase screens prefill the unit price with the cost price only when it exists, is
            // non-zero and the user may see buying cost; otherwise the field starts at a formatted
            // "0".
            if (listItem.containsKey(PARAM_ProductCostPrice)
					&& StringUtil.isStringNotEmpty(listItem.get(PARAM_ProductCostPrice)+"")
					&& 0 != StringUtil.strToDouble(listItem.get(PARAM_ProductCostPrice).toString())
					&& BusiUtil.getBasePerm(BusiUtil.Perm_JHPrice)) {
				priceText.setText(StringUtil.parseMoneyEdit(
						StringUtil.strToDouble(listItem.get(PARAM_ProductCostPrice).toString()) + "", BaseActivity.MoneyDecimalDigits));
			} else {
				//未查看进货成本时进货单价为0
				priceText.setText(StringUtil.parseMoneyEdit("0",
						BaseActivity.MoneyDecimalDigits));
			}


		} else if (MerchandisePurchasedSelectListActivity.className.equals(SaleReturnAddActivity.class.getName())
				|| MerchandisePurchasedSelectListActivity.className.equals(SaleReturnAddForMultiWarehouseActivity.class.getName())) {//销售退货
			// Both sale-return screens prefill retail price (saleType not 1) or wholesale price,
			// each only with its permission; retail also needs a non-zero value.
			if (MerchandisePurchasedSelectListActivity.saleType != 1) {//零售
				if (listItem.containsKey(PARAM_ProductSalePrice) && StringUtil.isStringNotEmpty(listItem.get(PARAM_ProductSalePrice) + "")
						&& 0 != StringUtil.strToDouble(listItem.get(PARAM_ProductSalePrice).toString()) && BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice)) {
					priceText.setText(StringUtil.parseMoneyEdit(StringUtil.parseMoneyEdit(
							StringUtil.strToDouble(listItem.get(PARAM_ProductSalePrice).toString()) + "", BaseActivity.MoneyDecimalDigits), BaseActivity.MoneyDecimalDigits));
				} else {
					priceText.setText(StringUtil.parseMoneyEdit("0",
							BaseActivity.MoneyDecimalDigits));
				}

				//批发
			} else {
				if (BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice)) {
					priceText.setText(StringUtil.parseMoneyEdit(
							StringUtil.strToDouble(listItem.get(PARAM_PFPrice).toString()) + "", BaseActivity.MoneyDecimalDigits));
				} else {

					priceText.setText(StringUtil.parseMoneyEdit("0",
							BaseActivity.MoneyDecimalDigits));
				}
			}
		}

		//客户等级选价代表有客户的客户级别，客户级别若不为零级则选客户相应等级的商品批发价
		if(BusiUtil.getBasePerm(BusiUtil.Perm_ClientRankPrice)&&UserLoginInfo.getInstances().isOpenClientRankPrice()){
			// With client-rank pricing on and permitted, ranks "1" to "3" take PFPrice1 to
			// PFPrice3 and mark the row PriceType "99"; any other rank just reformats the price
			// already in the field.
			String clientPrice = priceText.getText().toString();
			if(clientRankType.equals("1")){
				clientPrice = listItem.get("PFPrice1").toString();
				listItem.put("PriceType","99");
			}else if(clientRankType.equals("2")){
				clientPrice = listItem.get("PFPrice2").toString();
				listItem.put("PriceType","99");
			}else if(clientRankType.equals("3")){
				clientPrice = listItem.get("PFPrice3").toString();
				listItem.put("PriceType","99");
			}
			priceText.setText(StringUtil.parseMoneyEdit(clientPrice, BaseActivity.MoneyDecimalDigits));
		}
        // 控制折扣带入
        EditText discountText = holder.discountEdit;
        // Discount block: set up after the prefilled price so the watchers start from the final
        // base and price.
        if (discountEnabled) {
            String productId = listItem.get(PARAM_ProductId).toString();
            // The default rate is stored only once, so a rate the user typed earlier survives
            // rebinding.
            if (!listItem.containsKey("DiscountRate")) {
                listItem.put("DiscountRate", defaultDiscountRate);
            }
            // The tag carries the reference price worked out above (cost, retail or wholesale),
            // which both discount watchers use as the 100% base.
            discountText.setTag(productCostPrice);
            bindDiscountFields(holder.itemView, discountText, priceText, productId, StringUtil.doubleStrToStr(listItem.get("DiscountRate").toString()));
            // Re-setting the same text fires the price watcher added by bindDiscountFields, which
            // derives the rate from this price and the tag base; the syncing flags stop that from
            // writing the price again.
            priceText.setText(priceText.getText().toString());
        }

		if (listItem != null) {
			// A non-null result means the product is already in the selection, so the row opens
			// expanded and ticked with the stored count and price.
			Map<String, Object> bottomItem = MerchandisePurchasedSelectListActivity
					.isProductChecked(listItem.get(PARAM_ProductId).toString());

			if (bottomItem != null) {
				moreInfoLayout.setVisibility(View.VISIBLE);
				checkIcon.setImageResource(R.drawable.class_check);

				// SaleReturnAddActivity keeps ReturnCount and ReturnPrice on the selected entry;
				// the other screens keep BuyCount and BuyPrice.
				if (MerchandisePurchasedSelectListActivity.className.equals(SaleReturnAddActivity.class.getName())) {
					amountText.setText(StringUtil
							.getCountByUnit(bottomItem.get("ReturnCount")
											.toString(), isDecimal,
									UserLoginInfo.getInstances()
											.getCountDecimalDigits()));
					priceText
							.setText(bottomItem.get("ReturnPrice").toString());
				} else {
					JSONArray selectedUnitJa = null;
					try {
						// The selected entry's UnitList is JSON text; a parse failure is logged
						// and the reference price stays as set above.
						if (bottomItem.containsKey("UnitList")) {
							selectedUnitJa = new JSONArray(
									bottomItem.get("UnitList").toString());
						}

					} catch (JSONException e) {
						ThrowableExtension.printStackTrace(e);
					}

					if (selectedUnitJa != null) {

						for (int i = 0; i < selectedUnitJa.length(); i++) {
							try {
								// Unit ids are compared case-insensitively; the matching unit's
								// BuyPrice replaces the reference price text.
								if (selectedUnitJa.getJSONObject(i).get("UnitId").toString().toLowerCase()
										.equals(bottomItem.get(PARAM_ProductUnit).toString().toLowerCase())) {
									referPriceText.setText(
											StringUtil.parseMoneySplitView(selectedUnitJa.getJSONObject(i).get("BuyPrice").toString(),
															BaseActivity.MoneyDecimalDigits));
								}
							} catch (JSONException e) {
								ThrowableExtension.printStackTrace(e);
							}
						}
					}

					String buyCount = bottomItem.get("BuyCount")
							.toString();

					amountText.setText(StringUtil
							.getCountByUnit(buyCount,
									isDecimal, UserLoginInfo
											.getInstances().getCountDecimalDigits()));
					// Setting the stored price fires the discount watchers, if bound, so the rate
					// follows the restored price.
					priceText
							.setText(bottomItem.get("BuyPrice").toString());
				}
			}
		}

        // 点击获取选择的价格
		ImageButton priceSelectBtn = holder.selectButton;
        // Purchase screens get the price picker and unit cycling without the reference-price
        // update; the unit button's visibility is left to the layout and the unit row below.
        if (MerchandisePurchasedSelectListActivity.className.equals(PurchasedAddActivity.class.getName())
                || MerchandisePurchasedSelectListActivity.className.equals(PurchasedOrderAdd.class.getName())) {
			// Price picker for purchase screens: opens the picker with type "3" and request code
			// 101.
			priceSelectBtn.setVisibility(View.VISIBLE);
			priceSelectBtn.setOnClickListener(v -> openPriceSelectForOrder(listItem, priceText, holder, position, v));
            holder.selectUnitButton.setOnClickListener(v -> applySelectedUnit(position, listItem, holder, stockCountText, v));
        } else if (MerchandisePurchasedSelectListActivity.className
                .equals(SaleReturnAddActivity.class.getName())) {
			// SaleReturnAddActivity shows the unit button and uses the variant that also
			// recomputes reference price and discount base.
			holder.selectUnitButton.setVisibility(View.VISIBLE);
			priceSelectBtn.setVisibility(View.VISIBLE);
			priceSelectBtn.setOnClickListener(v -> openPriceSelect(listItem, priceText, holder, position, v));
			holder.selectUnitButton.setOnClickListener(v -> applySelectedUnitWithPrice(position, listItem, referPriceText,
					discountText, priceText, holder, amountText, v));
		}
		// 加入到列表中以及批量删除
		holder.listMain.setOnClickListener(v -> toggleProductChecked(moreInfoLayout, checkIcon, listItem, position, amountText, priceText, holder, v));
		// The unit row appears only when productHasMoreUnit maps this product to true; otherwise
		// it keeps the layout default.
		LinearLayout unitLayout = holder.unitLayout;
		if (MerchandisePurchasedSelectListActivity.productHasMoreUnit
				.containsKey(listItem.get(PARAM_ProductId).toString())) {
			if (MerchandisePurchasedSelectListActivity.productHasMoreUnit
					.get(listItem.get(PARAM_ProductId).toString())) {
				unitLayout.setVisibility(View.VISIBLE);
			}
		}

		TextView unitNameTV = holder.unitNameText;
		// A unit chosen through cycling wins over the base unit name.
		if (listItem.containsKey(PARAM_OldSaleUnitName))
			unitNameTV.setText(listItem.get(PARAM_OldSaleUnitName).toString());
		else
			unitNameTV.setText(listItem.get(PARAM_ProductUnitName).toString());

		final Button shortButton = holder.shortButton;
		final Button plusButton = holder.plusButton;
		final TextView canShort = holder.canShort;

		// Initial minus-button state from the current amount, stored as the canShort flag.
		if (updateShortButton(amountText, shortButton)) {
			canShort.setText("1");
		} else {
			canShort.setText("0");
		}
		// 数量减少
		shortButton.setOnClickListener(v -> decreaseCount(canShort, amountText, isDecimal, listItem, priceText, shortButton, v));
		// 数量增加
		plusButton.setOnClickListener(v -> increaseCount(amountText, isDecimal, listItem, priceText, canShort, shortButton, v));

		// 序列号管理的商品是否显示sn号录入的按钮
		Button mustAddSnButton = holder.mustAddSnButton;
		LinearLayout ll_code_btn = holder.codeButtonLayout;
		// Missing SNManage reads as the string "null" here, which is then parsed to an int.
		snManageSelect = StringUtil.StringToInt(""
				+ listItem.get(PARAM_SN_MANAGE));
		// Serial-number rows on SaleReturnAddActivity with inventory in/out off take their count
		// from entered serial numbers: typing and the plus and minus buttons are disabled and only
		// the serial-number button remains.
		if (snManageEnabled
				&& snManageSelect != 0
				&& MerchandisePurchasedSelectListActivity.className
				.equals(SaleReturnAddActivity.class.getName())
				&& BaseActivity.IsOpenIO == 0) {
			mustAddSnButton.setVisibility(View.VISIBLE);
			ll_code_btn.setVisibility(View.GONE);
			amountText.setFocusable(false);
			shortButton.setVisibility(View.GONE);
			plusButton.setVisibility(View.GONE);
			//销售退货录入序列号
			mustAddSnButton.setOnClickListener(v -> startSnAdd(amountText, position, listItem, holder, v));
		} else if (snManageEnabled
						&& snManageSelect != 0
						&& MerchandisePurchasedSelectListActivity.className
						.equals(PurchasedAddActivity.class.getName())
						&& BaseActivity.IsOpenIO == 0) {//采购录入序列号
			// On PurchasedAddActivity such rows also show the scan layout; the button edits the
			// list and the layout starts scanning.
			ll_code_btn.setVisibility(View.VISIBLE);
			mustAddSnButton.setVisibility(View.VISIBLE);
			amountText.setFocusable(false);
			shortButton.setVisibility(View.GONE);
			plusButton.setVisibility(View.GONE);
			//增加序列号按钮的点击事件
			mustAddSnButton.setOnClickListener(v -> startSnEditWithList(amountText, position, listItem, holder, v));
			//增加序列号按钮布局的点击事件
			ll_code_btn.setOnClickListener(v -> startScanSerialNumber(amountText, position, listItem, holder, v));

		} else {
			// Every other row gets normal typed and stepped quantity entry.
			mustAddSnButton.setVisibility(View.GONE);
			ll_code_btn.setVisibility(View.GONE);
			shortButton.setVisibility(View.VISIBLE);
			amountText.setFocusable(true);
			plusButton.setVisibility(View.VISIBLE);
		}

		// Raw IsDecimal string kept for the watcher; only "0" blocks decimal amounts there.
		final String decimalFlag = BusiUtil.getValueFromMap(listItem, PARAM_IsDecimal);

		// 选择后的数量变化
		amountText.addTextChangedListener(new TextWatcher() {

			// Each keystroke validates the amount, pushes it to the activity with flag 1 and
			// refreshes the minus button; setText calls inside re-enter this watcher with the
			// corrected text.
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {

				if (amountText.getText().toString().indexOf(".") > -1) {
					String curUnitName = unitName;
					if (listItem.containsKey(PARAM_OldSaleUnitName)) {
						curUnitName = listItem.get(PARAM_OldSaleUnitName).toString();
					}

					// Units that do not allow decimals lose every dot: "2.5" becomes "25", and a
					// lone "." becomes empty.
					if ("0".equals(decimalFlag)) {
						AndroidUtil.showToastMessage(BaseActivity.baseAct, "单位为 "+curUnitName+" 时，商品数量不能为小数", Toast.LENGTH_SHORT);
						String checked = amountText.getText().toString();
						if (checked.length() > 1) {
							amountText.setText(checked.replace(".", ""));
							// The cursor is moved to the end after the rewrite so further typing
							// appends.
							int position = amountText.getText().length();
							if (position > 0) {
								Selection.setSelection(amountText.getText(),
										position);
							}
						} else {
							amountText.setText("");
						}
					}
					else{
						String checked = amountText.getText().toString();
						// Decimal units with more fraction digits than the count setting allows
						// get an alert and are trimmed to that setting.
						if (StringUtil.isCountDecimalDigitsOverSetting(checked,UserLoginInfo.getInstances().getCountDecimalDigits())) {
							activity.alertForCountDecimalDigits("抱歉，系统设置数量小数位为"+UserLoginInfo.getInstances().getCountDecimalDigits()+"位，无法输入更多位数，请在设置-功能设置中设置支持更多小数位。");
							amountText.setText(StringUtil.formatCountWhichDecimalDigitsOverSetting(checked,UserLoginInfo.getInstances().getCountDecimalDigits()));
							Selection.setSelection(amountText.getText(), amountText.getText().toString().length());
						}
					}
				}

				String amt = amountText.getText().toString();
				// Any other non-empty malformed amount is replaced by "0" in red and still pushed
				// to the activity, so the stored count matches the field.
				if (StringUtil.isStringNotEmpty(amt)
						&& !StringUtil.isInputNumberAllowZeroTwoDecimal(amt)) {
					amountText.setText("0");
					amountText.setTextColor(activity.getResources().getColor(R.color.red));
					AndroidUtil
							.showToastMessage(
									activity,
									"请输入正确的数量，如2.00或2，必须小于10亿（不含）",
									Toast.LENGTH_LONG);
					// 光标移动到最后
					Selection.setSelection(amountText.getText(), amountText.getText()
							.toString().length());
					MerchandisePurchasedSelectListActivity.updatePerProductFor(
							listItem.get(PARAM_ProductId).toString(), amountText
									.getText().toString(), priceText.getText()
									.toString(), 1, false);
				}
				else{
					// Valid or empty input restores the normal colour before the push and the
					// minus-button refresh.
					amountText.setTextColor(activity.getResources().getColor(R.color.detail_content));
					MerchandisePurchasedSelectListActivity.updatePerProductFor(
							listItem.get(PARAM_ProductId).toString(), amountText
									.getText().toString(), priceText.getText()
									.toString(), 1, false);
					if (updateShortButton(amountText, shortButton)) {
						canShort.setText("1");
					} else {
						canShort.setText("0");
					}
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		amountText.setOnFocusChangeListener((View v, boolean hasFocus) -> {
			// Leaving the amount field runs the full check; nothing happens while the list is
			// empty.
			if (!hasFocus && listItem != null) {
				if (getCount() == 0) {
					return;
				}
				// A non-zero amount is validated by submitDataCheck with flag 1 and the row view,
				// which answers the string "true" when valid.
				if (!amountText.getText().toString().equals("0")) {

					String snManage = "" + getItem(position).get(PARAM_SN_MANAGE);
					// Looks up the entry's SNList when present; the shown code does not use the
					// result further.
					if (getItem(position).containsKey("SNList")) {
						JSONArray selectedSnList = (JSONArray) getItem(position)
								.get("SNList");
						if (selectedSnList != null) {
							selectedSnList.length();
						}
					}

					String validMsg = MerchandisePurchasedSelectListActivity
							.submitDataCheck(listItem.get(PARAM_ProductId)
											.toString(), position, "",
									amountText.getText().toString(),
									1, holder.itemView,
									StringUtil.StringToInt(snManage),listItem);

					if (validMsg.equals("true")) {
						amountText.setTextColor(activity.getResources().getColor(
								R.color.detail_content));
						MerchandisePurchasedSelectListActivity.updatePerProductFor(
								listItem.get(PARAM_ProductId).toString(),
								amountText.getText().toString(), priceText
										.getText().toString(),
								1, false);
					} else {
						// The serial-count message carries the allowed amount after a colon:
						// "text:3" shows "text" and sets the amount to "3"; any other failure
						// resets the amount to "0".
						if(validMsg.contains("序列号数量不能超过商品数量")){
							String[] validMsgList = validMsg.split(":");
							validMsg = validMsgList[0];
							amountText.setText(validMsgList[1]);
						}
						else{
							amountText.setText("0");
						}
						AndroidUtil
								.showToastMessage(activity, validMsg,
										Toast.LENGTH_LONG);
						amountText.setTextColor(activity.getResources().getColor(
								R.color.red));
						MerchandisePurchasedSelectListActivity.updatePerProductFor(
								listItem.get(PARAM_ProductId).toString(),
								amountText.getText().toString(), priceText
										.getText().toString(),
								1, false);
					}

				} else {
					// An amount of "0" skips validation and is pushed as is.
					if (!amountText.hasFocus()
							&& amountText.getText().toString().equals("0")) {
						MerchandisePurchasedSelectListActivity.updatePerProductFor(
								listItem.get(PARAM_ProductId).toString(),
								amountText.getText().toString(), priceText
										.getText().toString(),
								1, false);
					}
				}
			}
		});

		priceText.addTextChangedListener(new TextWatcher() {
			// Last accepted price text; malformed input is reverted to it.
			String lastStr = "";

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {

				// Each keystroke validates the price and pushes it to the activity with flag 0.
				String price = priceText.getText().toString();
				if (StringUtil.isStringNotEmpty(price)
						&& !StringUtil.isInputNumberAllowZero(price)) {
					// Malformed input turns red, is reverted to the last accepted text and shows a
					// toast; the revert re-enters this watcher with valid text.
					priceText
							.setTextColor(activity.getResources().getColor(
									R.color.red));
					priceText.setText(lastStr);
					AndroidUtil
							.showToastMessage(
									activity,
									"请输入正确的单价，如2.00或2，必须小于10亿（不含）",
									Toast.LENGTH_LONG);
					// 光标移动到最后
					Selection.setSelection(priceText.getText(), priceText
							.getText().toString().length());
					MerchandisePurchasedSelectListActivity.updatePerProductFor(
							listItem.get(PARAM_ProductId).toString(), amountText
									.getText().toString(), priceText.getText()
									.toString(), 0, false);

				} else {
					priceText.setTextColor(activity.getResources().getColor(
							R.color.detail_content));
					if (priceText.getText().toString().indexOf(".") > -1) {
						String strPriceInput = priceText.getText().toString();
						int priceInputLength = strPriceInput.length();
						int dotIndex = strPriceInput.indexOf(".");
						// decimalLength counts digits after the first dot: "12.345" has length 6
						// and dot index 2, so 3; with two money digits the next step keeps
						// substring(0, 5), giving "12.34".
						int decimalLength = priceInputLength - dotIndex - 1;
						//大于金额默认小数位长度
						if (decimalLength > BaseActivity.MoneyDecimalDigits) {
							//重新赋值
							String strPriceInputF = strPriceInput.substring(0,dotIndex +1 + BaseActivity.MoneyDecimalDigits);
							priceText.setText(strPriceInputF);
						}
					}
					// The cursor goes to the end only when the text has a dot.
					if (priceText.getText().toString().indexOf(".") > -1) {
						int position = priceText.getText().length();
						if (position > 0) {
							Selection.setSelection(priceText.getText(),
									position);
						}
					}
					// Skipped while the list is empty, which the focus listeners also check.
					if(listItem != null && getCount() != 0){
						MerchandisePurchasedSelectListActivity.updatePerProductFor(
								listItem.get(PARAM_ProductId).toString(), amountText
										.getText().toString(), priceText.getText()
										.toString(), 0, false);
					}
					// Updated only after a valid value, so a revert always restores an accepted
					// price.
					lastStr = priceText.getText().toString();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		priceText.setOnFocusChangeListener((View v, boolean hasFocus) -> {
			// Leaving the price field pushes the price first, then validates non-zero prices with
			// submitDataCheck using flag 0 and an empty amount.
			if (!hasFocus && listItem != null) {
				if(getCount() == 0){
					return;
				}
				MerchandisePurchasedSelectListActivity.updatePerProductFor(
						listItem.get(PARAM_ProductId).toString(), amountText
								.getText().toString(), priceText.getText()
								.toString(), 0, false);

				if (!priceText.getText().toString().equals("0")) {

					String snManage = "" + getItem(position).get(PARAM_SN_MANAGE);

					String validMsg = MerchandisePurchasedSelectListActivity
							.submitDataCheck(listItem.get(PARAM_ProductId)
											.toString(), position, priceText
											.getText().toString(), "",
									0, holder.itemView,
									StringUtil.StringToInt(snManage),listItem);

					// Whatever the outcome, the price is pushed again; only the colour and the
					// toast differ.
					if (validMsg.equals("true")) {
						priceText.setTextColor(activity.getResources().getColor(
								R.color.detail_content));

						MerchandisePurchasedSelectListActivity.updatePerProductFor(
								listItem.get(PARAM_ProductId).toString(),
								amountText.getText().toString(), priceText
										.getText().toString(),
								0, false);
					} else {
						AndroidUtil
								.showToastMessage(activity, validMsg,
										Toast.LENGTH_LONG);
						priceText.setTextColor(activity.getResources().getColor(
								R.color.red));

						MerchandisePurchasedSelectListActivity.updatePerProductFor(
								listItem.get(PARAM_ProductId).toString(),
								amountText.getText().toString(), priceText
										.getText().toString(),
								0, false);

					}
				} else {
					MerchandisePurchasedSelectListActivity.updatePerProductFor(
							listItem.get(PARAM_ProductId).toString(), amountText
									.getText().toString(), priceText.getText()
									.toString(), 0, false);
				}
			}
		});
		return convertView;
	}

	static final void showProductImage(Map listItem, View convertView) {
		// Opens the full-size image through the shared base activity with the row's ProductImg.
		BaseActivity.baseAct.showProductImage(listItem.get(PARAM_ProductImg).toString());
	}
	/**
	 * Opens the price picker for purchase screens: type "3", supplier name, unit and product id;
	 * IsOrder is added only when className is a sale-return screen.
	 */
	final void openPriceSelectForOrder(Map listItem, EditText priceText, ViewHolder holder, int position, View convertView) {
		Intent selectIntent = new Intent();
		selectIntent.setAction(WiseActions.PriceSelect_Action);
		selectIntent.putExtra("Type", "3");
		selectIntent.putExtra("ContactName", contactName);
		selectIntent.putExtra(PARAM_ProductUnit,BusiUtil.getValueFromMap(listItem, PARAM_ProductUnit));
		selectIntent.putExtra(PARAM_ProductId,BusiUtil.getValueFromMap(listItem, PARAM_ProductId));

            if (MerchandisePurchasedSelectListActivity.className
                    .equals(SaleReturnAddActivity.class
                            .getName())
					|| MerchandisePurchasedSelectListActivity.className
					.equals(SaleReturnAddForMultiWarehouseActivity.class.getName())) {
				selectIntent.putExtra("IsOrder", true);
			}
           // When the product is already selected, its stored PriceType and the current price text
           // let the picker preselect; otherwise neither extra is sent.
           int s = MerchandisePurchasedSelectListActivity.selectedDataList.size();
            Map tempMapItem;
            for (int i = 0; i < s; i++) {
                tempMapItem = MerchandisePurchasedSelectListActivity.selectedDataList.get(i);
                if (tempMapItem.get(PARAM_ProductId).toString()
                        .equals(listItem.get(PARAM_ProductId).toString())) {
                    selectIntent.putExtra("SelectedId", tempMapItem.get("PriceType").toString());
                    selectIntent.putExtra("Price", priceText.getText().toString());
                    break;
                }
            }
		// Row view and position are stored on the activity before launch so its result handler
		// knows which row to update.
		MerchandisePurchasedSelectListActivity.priceEditingView = holder.itemView;
		MerchandisePurchasedSelectListActivity.position = position;
		activity.startActivityForResult(selectIntent, 101);
	}

	/**
	 * Cycles to the next unit of a selected product for purchase screens; it does nothing when the
	 * product is not in selectedDataList.
	 */
	final void applySelectedUnit(int position, Map listItem, ViewHolder holder, TextView stockCountText, View convertView){
		MerchandisePurchasedSelectListActivity.position = position;
		// The selected entry, not the row map, owns UnitList, so the loop finds it by product id
		// first.
		int len = MerchandisePurchasedSelectListActivity.selectedDataList.size();
		for (int i = 0; i < len; i++) {
			Map innerListItem = MerchandisePurchasedSelectListActivity.selectedDataList
					.get(i);
			if (innerListItem.get(PARAM_ProductId).toString()
					.equals(listItem.get(PARAM_ProductId).toString())) {
				try {
					JSONArray unitList = new JSONArray(innerListItem.get(
							"UnitList").toString());
					for (int j = 0; j < unitList.length(); j++) {
						// Finds the current unit by case-insensitive id and takes the next one,
						// wrapping from last to first: units A, B, C with C current gives A.
						if (listItem.get(PARAM_ProductUnit).toString().toLowerCase()
								.equals(unitList.getJSONObject(j).get("UnitId").toString().toLowerCase())) {
							JSONObject newUnit = new JSONObject();
							if (j < unitList.length() - 1) {
								newUnit = unitList.getJSONObject(j + 1);
							} else if (j == unitList.length() - 1) {
								newUnit = unitList.getJSONObject(0);
							} else {
								newUnit = unitList.getJSONObject(j - 1);
							}

							String ProductUnit = newUnit
									.getString("UnitId");
							String IsDecimal = newUnit
									.getString("IsDecimal");
							String ProductUnitName = newUnit
									.getString("UnitName");
							// Buying price is "0.00" without the buying-cost permission.
							String BuyPrice = "0.00";
							if (BusiUtil.getBasePerm(BusiUtil.Perm_JHPrice))
								BuyPrice = newUnit.getString("BuyPrice");
							// PriceType "1" by default; a NearPrice on the unit with view
							// permission replaces the price and sets PriceType "3".
							String PriceType = "1";
							String isMainUnit = newUnit.getString("IsMainUnit");
							String UnitRatio = "1";

							String nearBuyPrice = BuyPrice;
							if(newUnit.has("NearPrice")
									&& BusiUtil.getPermByMenuId("100201",BusiUtil.PERM_VIEW)) {
								nearBuyPrice = newUnit.getString("NearPrice");
								PriceType = "3";
							}
							// Main units keep ratio "1"; other units read UnitRatio.
							if (!"1".equals(isMainUnit)) {
								UnitRatio = newUnit.getString("UnitRatio");
							}

							// 保存新的单位与价格
							listItem.put(PARAM_OldSaleUnitName,
									ProductUnitName);
							// Writing OldSaleUnitName into the row map makes later binds show
							// stock in the chosen unit and label the unit with it.
							listItem.put(
									MerchandiseSaleSelectListAdapter.PARAM_ProductUnit,
									ProductUnit);
							listItem.put(
									MerchandiseSaleSelectListAdapter.PARAM_IsDecimal,
									IsDecimal);
							listItem.put(
									MerchandiseSaleSelectListAdapter.PARAM_UnitRatio,
									UnitRatio);

							// The selected entry gets the same unit fields and the chosen price,
							// so confirming the selection uses the new unit.
							MerchandisePurchasedSelectListActivity.selectedDataList
									.get(i).put(PARAM_ProductUnit,
											ProductUnit);
							MerchandisePurchasedSelectListActivity.selectedDataList
									.get(i)
									.put(PARAM_ProductUnitName,
											ProductUnitName);
							MerchandisePurchasedSelectListActivity.selectedDataList
									.get(i).put("UnitRatio",
											UnitRatio);
							MerchandisePurchasedSelectListActivity.selectedDataList
									.get(i).put("IsDecimal", IsDecimal);
							MerchandisePurchasedSelectListActivity.selectedDataList
									.get(i).put("BuyPrice", nearBuyPrice);
							MerchandisePurchasedSelectListActivity.selectedDataList
									.get(i).put("PriceType", PriceType);

							// 价格显示界面变化
							EditText priceEdit = holder.priceEdit;
							// Price field shows the chosen (possibly near) price; the reference
							// row shows the plain buying price of the new unit.
							TextView referPrice = holder.referPrice;
							priceEdit.setText(StringUtil.parseMoneyEdit(
									"" + nearBuyPrice, BaseActivity.MoneyDecimalDigits));
							referPrice.setText(StringUtil
									.parseMoneyEdit("" + BuyPrice, BaseActivity.MoneyDecimalDigits));
							EditText amountText = holder.amountEdit;
							TextView unitName = holder.unitNameText;
							unitName.setText(ProductUnitName);
							// Stock is re-split with the new unit's ratio against the row's main
							// unit name.
							stockCountText
									.setText(StringUtil.getMultiUnitCount(
											UnitRatio,
											BusiUtil.getValueFromMap(listItem,PARAM_ProductUnitName),
											ProductUnitName,
											BusiUtil.getValueFromMap(listItem,
													PARAM_CurStoreCount)
											,IsDecimal,UserLoginInfo
													.getInstances().getCountDecimalDigits()));

							// Pushes the new price with flag 0, using the product id read from
							// dataList at the stored position.
							MerchandisePurchasedSelectListActivity.updatePerProductFor(
									dataList.get(
											position)
											.get(MerchandiseSaleSelectListAdapter.PARAM_ProductId)
											.toString(), amountText.getText()
											.toString(), nearBuyPrice,
									0, false);
							// Stops at the first matching unit; the outer break then ends after
							// the first matching selected entry.
							break;
						}
					}
				} catch (JSONException e) {
					ThrowableExtension.printStackTrace(e);
				}
				break;
			}
		}
	}
	/**
	 * Same picker launch as openPriceSelectForOrder but with type "1" and the activity's branchId,
	 * used on SaleReturnAddActivity.
	 */
	final void openPriceSelect(Map listItem, EditText priceText, ViewHolder holder, int position, View convertView) {
		Intent selectIntent = new Intent();
		selectIntent.setAction(WiseActions.PriceSelect_Action);
		selectIntent.putExtra("Type", "1");
		selectIntent.putExtra("ContactName", contactName);
		selectIntent.putExtra("BranchId", MerchandisePurchasedSelectListActivity.branchId);
		selectIntent.putExtra(PARAM_ProductUnit,BusiUtil.getValueFromMap(listItem, PARAM_ProductUnit));
		selectIntent.putExtra(PARAM_ProductId,BusiUtil.getValueFromMap(listItem, PARAM_ProductId));

            if (MerchandisePurchasedSelectListActivity.className
                    .equals(SaleReturnAddActivity.class
                            .getName())
					|| MerchandisePurchasedSelectListActivity.className
					.equals(SaleReturnAddForMultiWarehouseActivity.class.getName())) {
				selectIntent.putExtra("IsOrder", true);
			}
           int s = MerchandisePurchasedSelectListActivity.selectedDataList.size();
            Map tempMapItem;
            for (int i = 0; i < s; i++) {
                tempMapItem = MerchandisePurchasedSelectListActivity.selectedDataList.get(i);
                if (tempMapItem.get(PARAM_ProductId).toString()
                        .equals(listItem.get(PARAM_ProductId).toString())) {
                    selectIntent.putExtra("SelectedId", tempMapItem.get("PriceType").toString());
                    selectIntent.putExtra("Price", priceText.getText().toString());
                    break;
                }
            }
		MerchandisePurchasedSelectListActivity.priceEditingView = holder.itemView;
		MerchandisePurchasedSelectListActivity.position = position;
		activity.startActivityForResult(selectIntent, 101);
	}
	/**
	 * Cycles to the next unit for SaleReturnAddActivity and recomputes selling price, reference
	 * price and discount base; nothing happens for an unselected product.
	 */
	final void applySelectedUnitWithPrice(int position, Map listItem, TextView referPriceText, EditText discountText,
										  EditText priceText, ViewHolder holder, EditText amountText, final View convertView){
		MerchandisePurchasedSelectListActivity.position = position;
		int len = MerchandisePurchasedSelectListActivity.selectedDataList.size();
		for (int i = 0; i < len; i++) {
			Map innerListItem = MerchandisePurchasedSelectListActivity.selectedDataList
					.get(i);
			if (innerListItem.get(PARAM_ProductId).toString().toLowerCase()
					.equals(listItem.get(PARAM_ProductId).toString().toLowerCase())) {

				//保存位置，刷新数据时使用
				MerchandisePurchasedSelectListActivity.position = position;

				try {
					JSONArray unitList = new JSONArray(innerListItem.get(
							"UnitList").toString());
					// Same case-insensitive match and wrap-around as applySelectedUnit: the last
					// unit wraps to the first.
					for (int j = 0; j < unitList.length(); j++) {
						if (listItem.get(PARAM_ProductUnit).toString().toLowerCase()
								.equals(unitList.getJSONObject(j).get("UnitId").toString().toLowerCase())) {
							JSONObject newUnit = new JSONObject();
							if (j < unitList.length() - 1) {
								newUnit = unitList.getJSONObject(j + 1);
							} else if (j == unitList.length() - 1) {
								newUnit = unitList.getJSONObject(0);
							} else {
								newUnit = unitList.getJSONObject(j - 1);
							}

							String ProductUnit = newUnit
									.getString("UnitId");
							String ProductUnitName = newUnit
									.getString("UnitName");
							String IsDecimal = newUnit
									.getString("IsDecimal");
							newUnit.getString("LowerPrice");
							String isMainUnit = newUnit
									.getString("IsMainUnit");
							String UnitRatio = "1";
							if (!"1".equals(isMainUnit)) {
								UnitRatio = newUnit.getString("UnitRatio");
							}

							// 保存新选择的单位
							listItem.put(PARAM_OldSaleUnitName,ProductUnitName);
							// Row map records the new unit, decimal flag and ratio;
							// OldSaleUnitName switches later binds to the chosen-unit stock
							// display.
							listItem.put(PARAM_ProductUnit,ProductUnit);
							listItem.put(PARAM_IsDecimal,IsDecimal);
							listItem.put(MerchandiseSaleSelectListAdapter.PARAM_UnitRatio, UnitRatio);

							// Price priority: NearPrice (type "3"), then SpecialPrice (type "7",
							// also stored on the selected entry), then retail (saleType 0) or
							// wholesale (type "2"), each needing its permission; without it the
							// price stays empty.
							String price = "";
							String priceType = "1";
							if(newUnit.has("NearPrice")){
								price = newUnit.getString("NearPrice");
								priceType = "3";
							}else if(newUnit.has("SpecialPrice")){
								price = newUnit.getString("SpecialPrice");
								MerchandisePurchasedSelectListActivity.selectedDataList
										.get(i).put("SpecialPrice",price);
								priceType = "7";
							}else{
								if (MerchandisePurchasedSelectListActivity.saleType == 0) {// 零售
									if (BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice))
										price = newUnit.getString("SalePrice");
								} else {
									if (BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice)) {
										price = newUnit.getString("PFPrice");
										priceType = "2";
									}
								}
								// With client-rank pricing on, permitted and a rank other than
								// empty or "0", ranks "1" to "3" pick their tier and any other
								// rank falls back to PFPrice; the type becomes "99".
								if(UserLoginInfo.getInstances().isOpenClientRankPrice()&&  BusiUtil.getBasePerm(BusiUtil.Perm_ClientRankPrice)&&StringUtil.isStringNotEmpty(clientRankType)&&!clientRankType.equals("0")){
									switch (clientRankType){
										case "1": // 客户等级一的批发价
											price = newUnit.get("PFPrice1").toString();
											break;
										case "2":
											price = newUnit.getString("PFPrice2");
											break;
										case "3":
											price = newUnit.get("PFPrice3").toString();
											break;
										default:
											price = newUnit.get(PARAM_PFPrice).toString();
											break;
									}
									priceType = "99";
								}

							}

							// Reference price ignores near, special and rank prices: SalePrice
							// when saleType is 0, PFPrice otherwise; it is stored as RefPrice.
							String tempPrice = "0";
							if (MerchandisePurchasedSelectListActivity.saleType == 0) {// 零售
								tempPrice = newUnit.getString("SalePrice");
							} else {
								tempPrice = newUnit.getString("PFPrice");
							}


							// Static selected price id reflects the type chosen for this unit.
							MerchandisePurchasedSelectListActivity.selectedPriceId = priceType;

							MerchandisePurchasedSelectListActivity.selectedDataList
									.get(i).put(PARAM_ProductUnit,
											ProductUnit);
							MerchandisePurchasedSelectListActivity.selectedDataList
									.get(i)
									.put(PARAM_ProductUnitName,
											ProductUnitName);
							MerchandisePurchasedSelectListActivity.selectedDataList
									.get(i).put("RefPrice",
											tempPrice);
							MerchandisePurchasedSelectListActivity.selectedDataList
									.get(i).put("IsDecimal", IsDecimal);

							innerListItem.get("ReturnCount").toString();

							// The reference price is written under ProductSalePrice or PFPrice
							// depending on MerchandiseSaleOrderSelectList.isSaleType.
							if(MerchandiseSaleOrderSelectList.isSaleType){
								listItem.put("ProductSalePrice",tempPrice);
							}else{
								listItem.put("PFPrice",tempPrice);
							}
							// The new reference price also becomes the discount base in the tag,
							// so a later rate edit multiplies against the new unit's price.
							referPriceText.setText(StringUtil.parseMoneySplitView(tempPrice, BaseActivity.MoneyDecimalDigits));

							//保存新的单位后折扣单价是当前折扣乘批发价
							discountText.setTag(tempPrice);

							// An empty price is formatted here like any other value; setting it
							// fires the price and discount watchers.
							priceText.setText(StringUtil.parseMoneyEdit(
									"" + price, BaseActivity.MoneyDecimalDigits));
							TextView unitName = holder.unitNameText;
							unitName.setText(ProductUnitName);

							holder.stockCount.setText(StringUtil.getMultiUnitCount(UnitRatio,
											BusiUtil.getValueFromMap(listItem, PARAM_ProductUnitName),
											ProductUnitName,
											BusiUtil.getValueFromMap(listItem, PARAM_CurStoreCount),
											IsDecimal, UserLoginInfo.getInstances().getCountDecimalDigits()
							));

							// Seven-argument form of updatePerProductFor, with the price text
							// before the amount text, flag 1 and true.
							MerchandisePurchasedSelectListActivity.updatePerProductFor(
									listItem.get(PARAM_ProductId).toString(),
									priceText.getText().toString(), amountText.getText().toString(),
									1, true, "", "");

							break;
						}
					}
				} catch (JSONException e) {
					ThrowableExtension.printStackTrace(e);
				}
				break;
			}
		}
	}
	/**
	 * Click on the row body toggles selection: an expanded row is removed, a collapsed one is
	 * added and its prices queried.
	 */
	final void toggleProductChecked(LinearLayout moreInfoLayout, ImageView checkIcon, Map listItem, int position, EditText amountText, EditText priceText, ViewHolder holder, View convertView) {
		if (moreInfoLayout.getVisibility() == View.VISIBLE) {
			moreInfoLayout.setVisibility(View.GONE);
			checkIcon.setImageResource(R.drawable.class_uncheck);
			if (listItem != null) {
				// Removal also updates the save button's product count and forgets the product's
				// multi-unit flag.
				MerchandisePurchasedSelectListActivity.removePerProductFor(listItem
						.get(PARAM_ProductId).toString());
				int itemCount = MerchandisePurchasedSelectListActivity.selectedDataList == null ? 0
						: MerchandisePurchasedSelectListActivity.selectedDataList.size();
            MerchandisePurchasedSelectListActivity.saveBtn.setText("确认选择(" + itemCount + "种)");
			}
			MerchandisePurchasedSelectListActivity.productHasMoreUnit
					.remove(listItem.get(PARAM_ProductId).toString());
		} else {
			moreInfoLayout.setVisibility(View.VISIBLE);
			checkIcon.setImageResource(R.drawable.class_check);
			// 保存
			if (listItem != null) {
				// The product id is stored on the activity before submitting the row.
				MerchandisePurchasedSelectListActivity.productId = listItem.get(PARAM_ProductId).toString();
                    int snManageInt = StringUtil.StringToInt("" + getItem(position).get(PARAM_SN_MANAGE)
					);
					// Submits the current amount and price, then re-sets the price text so its
					// watchers run against the new selection.
					MerchandisePurchasedSelectListActivity.submitDataPerProduct(position, amountText.getText()
									.toString(), priceText.getText().toString(),
							listItem);
					priceText.setText(priceText.getText().toString());
					int count = MerchandisePurchasedSelectListActivity.selectedDataList == null ? 0
							: MerchandisePurchasedSelectListActivity.selectedDataList.size();
					MerchandisePurchasedSelectListActivity.saveBtn.setText("确认选择(" + count + "种)");

				// 序列号管理的商品录入序列号
					if (snManageInt != 0	&& snManageEnabled
									&& MerchandisePurchasedSelectListActivity.className
									.equals(SaleReturnAddActivity.class.getName())
									&& BaseActivity.IsOpenIO == 0) {
						MerchandisePurchasedSelectListActivity.position = position;
					Intent aiIntent = new Intent(activity,
							SNAddActivity.class);
					aiIntent.putExtra("ClassType", "addPurchaseMerchandise");
					aiIntent.putExtra("ProductId",
							"" + listItem.get(PARAM_ProductId));
					aiIntent.putExtra("WarehouseId", MerchandisePurchasedSelectListActivity.warehouseId);
					aiIntent.putExtra("WarehouseName",activity.warehouseName);
					aiIntent.putExtra("BranchName", activity.branchName);
					aiIntent.putExtra("isSaleReturn", true);
					MerchandisePurchasedSelectListActivity.isEditSn = true;
					MerchandisePurchasedSelectListActivity.editingView = holder.itemView;
					activity.startActivity(aiIntent);
				} else if (snManageInt != 0	&& snManageEnabled
						&& MerchandisePurchasedSelectListActivity.className
						.equals(PurchasedAddActivity.class.getName())
						&& BaseActivity.IsOpenIO == 0) {
					// PurchasedAddActivity serial-number products reset the amount to "0" and
					// prompt the user to add serial numbers.
					amountText.setText("0");
					AndroidUtil.showToastMessage(activity,
							"请新增商品序列号", Toast.LENGTH_LONG);
				} else {
					// Any other product whose IsDecimal is "1" starts at 1 formatted to the count
					// digits; other products keep the amount already in the field.
					if ("1".equals(listItem.get(PARAM_IsDecimal))) {
						amountText
								.setText(StringUtil
										.doubleToStringForCount(
												1.0,
												UserLoginInfo
														.getInstances()
														.getCountDecimalDigits()));
					}
				}
			}
			// After selecting, purchase screens query near prices by supplier with code "3" and
			// the stored position.
			if (MerchandisePurchasedSelectListActivity.className
					.equals(PurchasedAddActivity.class.getName())
					|| MerchandisePurchasedSelectListActivity.className
					.equals(PurchasedOrderAdd.class.getName())) {

				MerchandisePurchasedSelectListActivity.position = position;
				try {
					MerchandisePurchasedSelectListActivity.saleAndStorageBusiness
							.queryProductNearPriceBuySupplier(
									"3",
									position,
									BusiUtil.getValueFromMap(listItem,
											PARAM_ProductId), contactName, "",
									MerchandisePurchasedSelectListActivity.branchId);

				} catch (JSONException e) {
					ThrowableExtension.printStackTrace(e);
				}
			} else if (MerchandisePurchasedSelectListActivity.className
					.equals(SaleReturnAddActivity.class.getName())
					|| MerchandisePurchasedSelectListActivity.className
					.equals(SaleReturnAddForMultiWarehouseActivity.class.getName())) {

				try {
					// Sale-return screens query near price and unit by client with code "5",
					// passing "0" for retail saleType and "1" otherwise, plus the branch and the
					// special-only flag.
					MerchandisePurchasedSelectListActivity.saleAndStorageBusiness
							.queryProductNearPriceAndUnitByClient(
									"5",
									position,
									BusiUtil.getValueFromMap(listItem,
											PARAM_ProductId), contactName,
									MerchandisePurchasedSelectListActivity.saleType == 0 ? "0"
											: "1",
									MerchandisePurchasedSelectListActivity.branchId,onlySpecial);
				} catch (JSONException e) {
					ThrowableExtension.printStackTrace(e);
				}
			}
		}
	}
	final void decreaseCount(TextView canShort, EditText amountText, boolean isDecimal, Map listItem, EditText priceText, Button shortButton, View convertView) {
		// Acts only when the canShort flag is "1", so amounts of 1 or less are not lowered.
		if ("1".equals(canShort.getText().toString())) {
			String amount = amountText.getText().toString();
			try {
				// Empty input becomes "0"; amounts of 1 or less leave the text unchanged but are
				// still pushed.
				if (StringUtil.isStringEmpty(amount)) {
					amountText.setText("0");
				} else if (Double.parseDouble(amount) > 1) {
					// Decimal units with a dot step by 1.0 and keep the count digits: "2.5"
					// becomes "1.5"; other amounts go through StringToInt, so "3" becomes "2".
					if (amount.indexOf(".") > -1 && isDecimal) {
						amountText
								.setText(StringUtil
										.doubleToStringForCount(
												Double.parseDouble(amount) - 1,
												UserLoginInfo
														.getInstances()
														.getCountDecimalDigits()));
					} else {
						amountText.setText(""
								+ (StringUtil.StringToInt(amount) - 1));
					}
				}

				MerchandisePurchasedSelectListActivity.updatePerProductFor(
						listItem.get(PARAM_ProductId).toString(), amountText
								.getText().toString(), priceText.getText()
								.toString(), 1, false);
			} catch (Exception e) {
				// Any parse failure resets the amount to "0" and pushes that.
				amountText.setText("0");
				MerchandisePurchasedSelectListActivity.updatePerProductFor(
						listItem.get(PARAM_ProductId).toString(), amountText
								.getText().toString(), priceText.getText()
								.toString(), 1, false);
			}

			// Refreshes the minus button and the canShort flag for the new amount.
			if (updateShortButton(amountText, shortButton)) {
				canShort.setText("1");
			} else {
				canShort.setText("0");
			}
		}
	}
	final void increaseCount(EditText amountText, boolean isDecimal, Map listItem, EditText priceText, TextView canShort, Button shortButton, View convertView){
		// Steps the amount up by one, with the same empty, decimal and integer handling and the
		// same "0" fallback on failure as decreaseCount; "0" becomes "1".
		String amount = amountText.getText().toString();

		try {
			if (StringUtil.isStringEmpty(amount)) {
				amountText.setText("0");
			} else if (amount.indexOf(".") > -1 && isDecimal) {
				amountText
						.setText(StringUtil
								.doubleToStringForCount(
										Double.parseDouble(amount) + 1,
										UserLoginInfo
												.getInstances()
												.getCountDecimalDigits()));
			} else {
				amountText.setText(""
						+ (StringUtil.StringToInt(amount) + 1));
			}

			// Pushes the new amount with flag 1, the amount flag the typed-input watcher also
			// uses.
			MerchandisePurchasedSelectListActivity.updatePerProductFor(
					listItem.get(PARAM_ProductId).toString(), amountText
							.getText().toString(), priceText.getText()
							.toString(), 1, false);
		} catch (Exception e) {
			amountText.setText("0");
			MerchandisePurchasedSelectListActivity.updatePerProductFor(
					listItem.get(PARAM_ProductId).toString(), amountText
							.getText().toString(), priceText.getText()
							.toString(), 1, false);
		}

		// Refreshes the minus button and canShort flag, so going from 1 to 2 enables lowering
		// again.
		if (updateShortButton(amountText, shortButton)) {
			canShort.setText("1");
		} else {
			canShort.setText("0");
		}
	}

	/**
	 * Opens serial-number entry for a sale-return row, seeding it with any serial-number list
	 * already on the selected entry.
	 */
	final void startSnAdd(EditText amountText, int position, Map listItem,
							 ViewHolder holder, final View convertView) {
		// The current amount and position are stored on the activity before launch.
		MerchandisePurchasedSelectListActivity.buyCount = amountText.getText()
				.toString();
		MerchandisePurchasedSelectListActivity.position = position;
		Intent aiIntent = new Intent(activity,
				SNAddActivity.class);
		aiIntent.putExtra("ClassType", "addPurchaseMerchandise");
		aiIntent.putExtra("ProductId",
				"" + listItem.get(PARAM_ProductId));
		aiIntent.putExtra("WarehouseId", MerchandisePurchasedSelectListActivity.warehouseId);
		aiIntent.putExtra("BranchName",activity.branchName);
		aiIntent.putExtra("WarehouseName",activity.warehouseName);
		int s = MerchandisePurchasedSelectListActivity.selectedDataList
				.size();
		Map tempMapItem;
		String snListJsonStr = "";
		for (int i = 0; i < s; i++) {
			tempMapItem = MerchandisePurchasedSelectListActivity.selectedDataList
					.get(i);
			// Takes SNList from the matching selected entry with toString, so the entry must hold
			// SNList once matched; no match sends no list.
			if (tempMapItem
					.get(PARAM_ProductId)
					.toString()
					.equals(listItem.get(
							PARAM_ProductId)
							.toString())) {
				snListJsonStr = tempMapItem.get(
						"SNList").toString();
				aiIntent.putExtra("SnList", snListJsonStr);
				break;
			}
		}

		if (MerchandisePurchasedSelectListActivity.className
				.equals(SaleReturnAddActivity.class.getName())) {
			aiIntent.putExtra("isSaleReturn", true);
		}
		// isEditSn and editingView tell the activity that the returning result belongs to this
		// row; it is started without a request code.
		MerchandisePurchasedSelectListActivity.isEditSn = true;
		MerchandisePurchasedSelectListActivity.editingView = holder.itemView;
		activity.startActivity(aiIntent);
	}

	/**
	 * Opens serial-number entry for a purchase row; the existing list is looked up only when
	 * hasSnList finds one, so a fresh product opens empty.
	 */
	final void startSnEditWithList(EditText amountText, int position, Map listItem,
							  ViewHolder holder, final View convertView) {
		MerchandisePurchasedSelectListActivity.buyCount = amountText.getText()
				.toString();
		MerchandisePurchasedSelectListActivity.position = position;
		Intent aiIntent = new Intent(activity,
				SNAddActivity.class);
		aiIntent.putExtra("ClassType", "addPurchaseMerchandise");
		aiIntent.putExtra("ProductId",
				"" + listItem.get(PARAM_ProductId));
		aiIntent.putExtra("WarehouseId", MerchandisePurchasedSelectListActivity.warehouseId);
		aiIntent.putExtra("BranchName",activity.branchName);
		aiIntent.putExtra("WarehouseName",activity.warehouseName);
		String snListJsonStr = "";
		// hasSnList checks for a non-null SNList before the loop reads it.
		if (hasSnList(listItem)) {
			int s = MerchandisePurchasedSelectListActivity.selectedDataList
					.size();
			Map tempMapItem;

			for (int i = 0; i < s; i++) {
				tempMapItem = MerchandisePurchasedSelectListActivity.selectedDataList
						.get(i);
				if (tempMapItem
						.get(PARAM_ProductId)
						.toString()
						.equals(listItem.get(
								PARAM_ProductId)
								.toString())) {
					if (tempMapItem.get("SNList").toString() != null)
						snListJsonStr = tempMapItem.get("SNList").toString();

					aiIntent.putExtra("SnList", snListJsonStr);
					break;
				}
			}
		}

		MerchandisePurchasedSelectListActivity.isEditSn = true;
		MerchandisePurchasedSelectListActivity.editingView = holder.itemView;
		activity.startActivity(aiIntent);
	}

	/**
	 * True only when a selected entry with the same product id holds a non-null SNList.
	 */
	private boolean hasSnList(Map listItem){
		int s = MerchandisePurchasedSelectListActivity.selectedDataList
				.size();
		Map tempMapItem;
		for (int i = 0; i < s; i++) {
			tempMapItem = MerchandisePurchasedSelectListActivity.selectedDataList
					.get(i);

			if (tempMapItem.get(PARAM_ProductId).toString()
					.equals(listItem.get(PARAM_ProductId).toString())
					&& tempMapItem.get("SNList") != null) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Starts continuous serial-number scanning for a purchase row through an action intent and
	 * request code 12.
	 */
	final void startScanSerialNumber(EditText amountText, int position, Map listItem,
							   ViewHolder holder, final View convertView) {
        Intent addIntent = new Intent(WiseActions.PurchasedAddScanSerialNumber_Action);
		MerchandisePurchasedSelectListActivity.buyCount = amountText
                .getText().toString();
		MerchandisePurchasedSelectListActivity.position = position;

						// The whole row map is sent as JSON together with its cost price, which
						// must be present since it is read with toString.
						JSONObject product = new JSONObject(listItem);
						addIntent.putExtra("IsScanSN", true);
						addIntent.putExtra("ClassType", "addPurchaseMerchandise");
						addIntent.putExtra("ProductId", listItem.get(PARAM_ProductId).toString());
						addIntent.putExtra("ProductObj", product.toString());
						addIntent.putExtra("WarehouseId", MerchandisePurchasedSelectListActivity.warehouseId);
						addIntent.putExtra("ProductCostPrice", listItem.get(PARAM_ProductCostPrice).toString());
						addIntent.putExtra("IsBusiContinuousScan", true);
						addIntent.putExtra("NotOpenIO", true);

		//修改加载sn号列表
		String snListJsonStr = "";
		// An existing serial-number list is passed on, as in startSnEditWithList.
		if (hasSnList(listItem)) {
			int s = MerchandisePurchasedSelectListActivity.selectedDataList
					.size();
			Map tempMapItem;

			for (int i = 0; i < s; i++) {
				tempMapItem = MerchandisePurchasedSelectListActivity.selectedDataList
						.get(i);
				if (tempMapItem
						.get(PARAM_ProductId)
						.toString()
						.equals(listItem.get(
								PARAM_ProductId)
								.toString())) {
					if (tempMapItem.get("SNList").toString() != null)
						snListJsonStr = tempMapItem.get("SNList").toString();

					addIntent.putExtra("SnList", snListJsonStr);
					break;
				}
			}
		}
		MerchandisePurchasedSelectListActivity.isEditSn = true;
		MerchandisePurchasedSelectListActivity.editingView = holder.itemView;
		activity.startActivityForResult(addIntent,12);
	}

	/**
	 * Returns whether the minus button may act and sets its background: "2" enables it, while "1",
	 * "0.5" or "0" disable it.
	 */
	private boolean updateShortButton(EditText amountText,
									  Button shortButton) {
		boolean canShort = true;
		double num = StringUtil.strToDouble(amountText.getText().toString());
		if (num <= 1) {
			shortButton
					.setBackgroundResource(R.drawable.short_btn_false);
			canShort = false;
		} else {
			canShort = true;
			shortButton
					.setBackgroundResource(R.drawable.short_btn_true);
		}

		return canShort;
	}

	/**
	 * Shows the discount block, relabels the price as the discounted price and links rate and
	 * price through two watchers that read the base price from the rate field's tag.
	 */
	private void bindDiscountFields(View convertView, final EditText discountRateText, final EditText realSalePriceText, final String productId, String initRate) {
		convertView.findViewById(R.id.include_discount).setVisibility(View.VISIBLE);
		TextView priceLabel = convertView.findViewById(R.id.tv_price_label);
		priceLabel.setText("折后单价(元)");
		// Initial rate is set before the watchers are added, so it does not trigger a price
		// recalculation.
		discountRateText.setText(initRate);
		discountRateText.addTextChangedListener(new TextWatcher() {
			String lastStr = "";

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				String curVal = s.toString();
				// ProductUtils validates the rate against the last accepted value; invalid input
				// is handled there and skips the rest.
				boolean isValidRate = ProductUtils.validateAndAmendDiscountRate(discountRateText, curVal, lastStr);
				if (isValidRate) {
					String saleRentPrice = (String) discountRateText.getTag();
					// With a zero base the rate is still reported to the activity, but no price is
					// derived from it.
					if (StringUtil.strToDouble(saleRentPrice) == 0) {
						activity.updateDiscountDate(productId, curVal);
						return;
					}

					if (!discountRateSyncing) {
						discountRateSyncing = true;
						if (StringUtil.isStringNotEmpty(curVal)) {
							// Price = rate × base / 100, to the price digits: rate "85" with base
							// "20.00" gives 17, shown as "17.00" with two digits.
							String realPrice = DoubleUtil.getPriceStr(DoubleUtil.div(DoubleUtil.mul(curVal, saleRentPrice), 100.0), UserLoginInfo.getInstances().getPriceDecimalDigits());
							// The price field is written only when it does not have focus and no
							// price-to-rate sync is running, so typing in the price field is never
							// overwritten.
							if (activity.getWindow().getCurrentFocus() != realSalePriceText && !discountPriceSyncing) {
								realSalePriceText.setText(realPrice);
							}
						} else {
							// An empty rate sets the price to a formatted zero.
							realSalePriceText.setText(DoubleUtil.getPriceStr(0.0, UserLoginInfo.getInstances().getPriceDecimalDigits()));
						}
					}
					// Valid rates are remembered and reported to the activity as the row's
					// discount.
					lastStr = curVal;
					activity.updateDiscountDate(productId, curVal);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Lowered after each change, so the next rate edit can write the price again.
				discountRateSyncing = false;
			}
		});

		realSalePriceText.addTextChangedListener(new TextWatcher() {
			String lastStr = "";

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				String curVal = s.toString();
				// Zero base means no rate can be derived, so price edits leave the rate alone.
				String saleRentPrice = (String) discountRateText.getTag();
				if (StringUtil.strToDouble(saleRentPrice) == 0) {
					return;
				}

				if (!discountPriceSyncing) {
					discountPriceSyncing = true;
					if (StringUtil.isStringNotEmpty(curVal)) {
						// Rate = 100 × price / base: price "17" with base "20" gives 85.
						String curRate = StringUtil.doubleToString(DoubleUtil.mul(100.0, DoubleUtil.div(curVal, saleRentPrice)));
						// The rate field is written only when it does not have focus and no
						// rate-to-price sync is running; the rate watcher is what lowers
						// discountRateSyncing again.
						if (activity.getWindow().getCurrentFocus() != discountRateText && !discountRateSyncing) {
							discountRateText.setText(curRate);
						}
					}
				}
				lastStr = curVal;
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Lowered after each price change, so the next price edit can update the rate
				// again.
				discountPriceSyncing = false;
			}
		});
	}

}
