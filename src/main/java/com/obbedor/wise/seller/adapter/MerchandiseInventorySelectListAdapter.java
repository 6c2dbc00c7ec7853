/*
 * Builds and caches the rows of a product picker for inventory counts, where each row is a product
 * map keyed by the PARAM_ constants. getView inflates each row once and stores it in subViewList.
 * It fills in the name, stock count, serial-number (SN) state and image, and wires the check
 * toggle, the +/- buttons and the amount field. Every selection or amount change is pushed into
 * static state on MerchandiseInventorySelectListActivity through removePerProductFor,
 * submitDataPerProduct and updatePerProductFor. Before the SN screen is launched with request code
 * 1, productId, position and editingView are set on that activity.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.inventory.InventorySNManageActivity;
import com.obbedor.wise.seller.activity.goods.inventory.MerchandiseInventorySelectListActivity;
import com.obbedor.wise.seller.activity.goods.sale.SaleAddActivity;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Items are Map<String,Object> product records. Row views live in the inherited subViewList,
 * indexed by position, rather than being recycled through convertView.
 */
public class MerchandiseInventorySelectListAdapter extends BaseContainsSubViewListAdapter<Map<String, Object>> {
	/**
	 * The PARAM_ strings are the keys read from each product map. They are public static and not
	 * final, so reassigning one changes the lookups for every adapter instance.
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
	public static String PARAM_LowStockCount = "LowStockCount";
	public static String PARAM_HighStockCount = "HighStockCount";
	public static String PARAM_SN_MANAGE = "SNManage";
	public static String PARAM_PropertyList = "PropertyList";
	public static String PARAM_ProductImg = "ProductImg";
	public static String PARAM_ProductRemark = "ProductRemark";
	public static String PARAM_BarCode = "BarCode";
	public static String PARAM_LowerStock = "LowerStock";
	public static String PARAM_HighStock = "HighStock";
	/**
	 * Not a map key. It holds the amount text most recently written when any row's amount field
	 * loses focus, and it is shared by all rows.
	 */
	public static String PARAM_RealCount = "";

	/**
	 * Returns the amount text recorded by the last focus loss in any row, not a per-product value.
	 */
	public static String getPARAM_RealCount() {

		return PARAM_RealCount;
	}

	/**
	 * The constructor casts its Activity argument to this type, so the adapter only works when
	 * hosted by MerchandiseInventorySelectListActivity; any other activity throws
	 * ClassCastException.
	 */
	MerchandiseInventorySelectListActivity activity = null;
	public ImageView arrow_icon = null;
	public View rowView = null;
	/**
	 * When false, the SN button stays hidden and checking a row never opens the SN screen,
	 * whatever each product's SNManage value is.
	 */
	private boolean isSnManage = false;
	/**
	 * warehouseId, warehouseName and branchName are only forwarded as extras to the SN screen.
	 */
	private String warehouseId = "";
	private String warehouseName = "";
	private String branchName = "";

	public MerchandiseInventorySelectListAdapter(Activity act, List<Map<String, Object>> data,
			boolean isSnManage,
			String warehouseId,
			String warehouseName,
			String branchName) {
		// The resource id passed here is 0 because each row inflates
		// merchandise_transfer_select_list_item itself in getView.
		super(act, 0, data);
		activity = (MerchandiseInventorySelectListActivity) act;
		this.isSnManage = isSnManage;
		this.warehouseId = warehouseId;
		this.warehouseName = warehouseName;
		this.branchName = branchName;
		// BaseActivity.isHidePicture is read once here, while getView rereads it for every row it
		// builds.
		imageLoader = new AsyncImageLoader(act,BaseActivity.isHidePicture);
	}

	AsyncImageLoader imageLoader = null;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View tmpView;

		// A cached row is returned as it is and is not bound to the item again, so later edits to
		// the item map do not show in a row already built. convertView is ignored, so each
		// position keeps its own view, typed amount and checked state.
		if(position < subViewList.size()) {
			tmpView = subViewList.get(position).getView();
		} else {
			// Earlier rows are built first, so this row is cached at its own position.
			for(int i = subViewList.size(); i < position; i++) {
				getView(i, null, parent);
			}
			tmpView = ((Activity)getContext()).getLayoutInflater().inflate(R.layout.merchandise_transfer_select_list_item, null);

			final BaseContainsSubViewListAdapterItemView subView = new BaseContainsSubViewListAdapterItemView();
			subView.setView(tmpView);
			try {
				// Because earlier rows are built first, the list size equals position here. The
				// catch only logs if that ever fails, and the row is still returned uncached.
				subViewList.add(position, subView);
			} catch (Exception e) {
				e.printStackTrace();
			}
			final Map<String,Object> product = getItem(position);


			// Product type 2 hides the property row; the same check below also drops property text
			// from the name line.
			if(2 == BusiUtil.getProductType()){
				tmpView.findViewById(R.id.property_line).setVisibility(View.GONE);
			}

			TextView productName = (TextView) tmpView.findViewById(R.id.product_name);

			// ProductForm, PropertyList, ProductName, ProductCode and ProductId must be present
			// and non-null in each map, because toString is called on them directly.
			String productForm = product.get(PARAM_ProductForm).toString();
			String propertyShowText = BusiUtil.formatPropertyList(product.get(PARAM_PropertyList).toString());
			if(BusiUtil.getProductType() == 2){
				propertyShowText = "";
			}
			// Empty parts are skipped with their slash. For example, name "Pen", form "Blue" and
			// property text "Red" give "Pen/Blue/Red", and an empty form gives "Pen/Red".
			productName.setText(StringUtil.replaceNullStr(product.get(PARAM_ProductName).toString())
					+ (StringUtil.isStringEmpty(productForm) ? "" : "/" + productForm)
					+(StringUtil.isStringEmpty(propertyShowText) ? "" : "/" + propertyShowText));

			TextView stockCount_label = (TextView) tmpView.findViewById(R.id.stockCount_label);
			TextView stockCount_real = (TextView) tmpView.findViewById(R.id.stockCount_real);

			// With IO or multi-warehouse enabled, the count shown is labelled as the book quantity
			// and the amount field acts as the real count. Otherwise the label reads stock
			// quantity.
			if(BaseActivity.IsOpenIO == 1 || UserLoginInfo.getInstances().getIsOpenMultiWarehouse()){
				stockCount_label.setText("账面数量：");
				stockCount_real.setText("实际数量");
			}else{
				stockCount_label.setText("库存数量：");
			}

			final EditText amount = (EditText) tmpView.findViewById(R.id.amount);
			final TextView stockCount = (TextView) tmpView.findViewById(R.id.stockCount);
			final TextView unit_name = (TextView) tmpView.findViewById(R.id.unit_name);
			unit_name.setText(product.containsKey(PARAM_ProductUnitName)?product.get(PARAM_ProductUnitName).toString():"");
			String isdecimal = BusiUtil.getValueFromMap(product, PARAM_IsDecimal);
			// The stock is formatted by unit: whole numbers when IsDecimal is "0", otherwise to
			// the configured count decimal digits. The same text seeds the amount field, so a
			// row's count starts equal to its book stock.
			double stockCountDouble = StringUtil.strToDouble(BusiUtil.getValueFromMap(product, PARAM_CurStoreCount));
			String stockCountStr = StringUtil.getCountByUnit(stockCountDouble,isdecimal,
					UserLoginInfo.getInstances().getCountDecimalDigits());
			stockCount.setText(stockCountStr);
			amount.setText(stockCountStr);

			// Stock below LowerStock turns red, for example stock 3 with LowerStock 5. Stock above
			// HighStock turns orange. Both checks run, so if both hold, orange wins because it is
			// set last.
			if(product.containsKey(PARAM_LowerStock) &&
					StringUtil.isStringNotEmpty(product.get(PARAM_LowerStock).toString())){
				double lowStock = StringUtil.strToDouble(BusiUtil.getValueFromMap(product, PARAM_LowerStock));
				if(stockCountDouble < lowStock){
					stockCount.setTextColor(activity.getResources().getColor(R.color.red));
				}
			}

			if(product.containsKey(PARAM_HighStock) &&
					StringUtil.isStringNotEmpty(product.get(PARAM_HighStock).toString())){
				double highStock = StringUtil.strToDouble(BusiUtil.getValueFromMap(product, PARAM_HighStock));
				if(stockCountDouble > highStock){
					stockCount.setTextColor(activity.getResources().getColor(R.color.orange));
				}
			}

			// The SN icon shows for any nonzero SNManage value and is hidden when the key is
			// absent or 0.
			if (product.containsKey(PARAM_SN_MANAGE)) {
				if(StringUtil.StringToInt(product.get(PARAM_SN_MANAGE)+"") == 0){
					tmpView.findViewById(R.id.sn_icon).setVisibility(View.GONE);
				}else{
					tmpView.findViewById(R.id.sn_icon).setVisibility(View.VISIBLE);
				}
			}else{
				tmpView.findViewById(R.id.sn_icon).setVisibility(View.GONE);
			}

			if(BaseActivity.isHidePicture){
				tmpView.findViewById(R.id.product_image_ll).setVisibility(View.GONE);
			}else{
				tmpView.findViewById(R.id.product_image_ll).setVisibility(View.VISIBLE);
				ImageView productImg = (ImageView) tmpView.findViewById(R.id.product_image);

				String productImgUrl = "";
				if(product.containsKey(PARAM_ProductImg)){
					productImgUrl = product.get(PARAM_ProductImg).toString();
				}
				// The image is made clickable and loaded only for a non-empty URL. Otherwise the
				// ImageView keeps whatever its layout gives it, and the loader's no_photo
				// placeholder is not used.
				if(StringUtil.isStringNotEmpty(productImgUrl)){
					productImg.setOnClickListener(v -> showProductImage(product, v));
					imageLoader.loadDrawableByPicasso(productImg,
							productImgUrl, R.drawable.no_photo);
				}
			}

			// Product number, bar code and remark appear only while a search key is set. The
			// choice is made when the row is built, so cached rows keep it after the search key
			// changes.
			if(StringUtil.isStringNotEmpty(MerchandiseInventorySelectListActivity.SearchKey)){
				tmpView.findViewById(R.id.product_no_ll).setVisibility(View.VISIBLE);
				tmpView.findViewById(R.id.bar_code_ll).setVisibility(View.VISIBLE);
				tmpView.findViewById(R.id.remark_ll).setVisibility(View.VISIBLE);

				TextView productNo = (TextView) tmpView.findViewById(R.id.product_no);
				TextView bar_code = (TextView) tmpView.findViewById(R.id.bar_code);
				TextView remark = (TextView) tmpView.findViewById(R.id.remark);

				productNo.setText(StringUtil.replaceNullStr(product.get(PARAM_ProductCode).toString()));
				bar_code.setText(StringUtil.replaceNullStr(product.containsKey(PARAM_BarCode)?product.get(PARAM_BarCode).toString():""));
				remark.setText(StringUtil.replaceNullStr(product.containsKey(PARAM_ProductRemark)?product.get(PARAM_ProductRemark).toString():""));

			}else{
				tmpView.findViewById(R.id.product_no_ll).setVisibility(View.GONE);
				tmpView.findViewById(R.id.bar_code_ll).setVisibility(View.GONE);
				tmpView.findViewById(R.id.remark_ll).setVisibility(View.GONE);
			}


			final ImageView checkIcon = (ImageView) tmpView.findViewById(R.id.check_icon);
			final LinearLayout more_info = (LinearLayout)(tmpView.findViewById(R.id.more_info));

			// Rows whose product id is already in the activity's selection are built expanded and
			// checked, so a previous selection shows again when rows are created.
			if(product != null
					&& MerchandiseInventorySelectListActivity.isProductChecked(product.get(PARAM_ProductId).toString()) != null) {
				more_info.setVisibility(View.VISIBLE);
				subView.setVisibility(View.VISIBLE);
				checkIcon.setImageResource(R.drawable.class_check);
			}

			LinearLayout list_main = (LinearLayout)(tmpView.findViewById(R.id.list_main));
			// Tapping the main area toggles selection. The row view is passed as editView and the
			// tapped view as the last argument.
			list_main.setOnClickListener(v -> toggleProductChecked(more_info,
					checkIcon, subView, product, position, amount, tmpView, v));

			Button shortButton = (Button)tmpView.findViewById(R.id.short_btn);
			Button plusButton = (Button)tmpView.findViewById(R.id.plus_btn);
			Button mustAddSnButton = (Button)tmpView.findViewById(R.id.must_add_sn_btn);

			// SN handling depends on SNManage: 0 means counted by hand, 1 means counted only
			// through serial numbers with the field locked, and any other value allows both. This
			// applies only when SN management is on for the adapter.
			mustAddSnButton.setText("管理序列号");

			if (!isSnManage) {
				//不开启序列号管理，不显示SN按钮，强制为不管理序列号的商品
				mustAddSnButton.setVisibility(View.GONE);
			}else{
				int sn_manage = StringUtil.StringToInt(product.get(PARAM_SN_MANAGE)+"");

				if(sn_manage == 0){
					//不允管理序列号的商品，可以输入数量
					mustAddSnButton.setVisibility(View.GONE);
					shortButton.setVisibility(View.VISIBLE);
					amount.setFocusable(true);
					plusButton.setVisibility(View.VISIBLE);
				}else if(sn_manage == 1){
					//强制管理序列号的商品，不可输入数量
					mustAddSnButton.setVisibility(View.VISIBLE);
					amount.setFocusable(false);
					shortButton.setVisibility(View.GONE);
					plusButton.setVisibility(View.GONE);
				}else{
					//选择管理序列号的商品，可选择输入数量
					mustAddSnButton.setVisibility(View.GONE);
					shortButton.setVisibility(View.VISIBLE);
					amount.setFocusable(true);
					plusButton.setVisibility(View.VISIBLE);
				}

				// The SN button listener is attached only when SN management is on, although the
				// button is visible only for SNManage 1.
				mustAddSnButton.setOnClickListener(v -> openSnManage(product, position, amount, tmpView, v));
			}


			shortButton.setOnClickListener(v -> decreaseCount(amount, product, position, v));
			plusButton.setOnClickListener(v -> increaseCount(amount, product, position, v));

			final String unitName = BusiUtil.getValueFromMap(product, PARAM_ProductUnitName);
			// setText calls inside onTextChanged run this watcher again. After truncation the text
			// no longer breaks the rule, so the second pass only records the value.
			amount.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					if (amount.getText().toString().indexOf(".") > -1) {
						// With whole units, the text is cut at the point: "12." or "12.5" becomes
						// "12". A lone "." becomes empty, and ".5" becomes empty through
						// substring(0,0).
						if ("0".equals(isdecimal)) {
							AndroidUtil.showToastMessage(BaseActivity.baseAct, "单位为 " + unitName + " 时，商品数量不能为小数", 0);
							String amt = amount.getText().toString();
							if (amt.length() > 1) {
								amount.setText(amt.substring(0, amt.indexOf(".")));
								int len = amount.getText().length();
								if (len > 0) {
									Selection.setSelection(amount.getText(), len);
								}
							} else {
								amount.setText("");
							}
						} else {
							String amt = amount.getText().toString();
							// For decimal units, text with more decimal places than the setting
							// triggers the activity's alert and is trimmed to the allowed digits,
							// with the cursor moved to the end.
							if(StringUtil.isCountDecimalDigitsOverSetting(amt, UserLoginInfo.getInstances().getCountDecimalDigits())){
								activity.alertForCountDecimalDigits("抱歉，系统设置数量小数位为"+UserLoginInfo.getInstances().getCountDecimalDigits()+"位，无法输入更多位数，请在设置-功能设置中设置支持更多小数位。");
								amount.setText(StringUtil.formatCountWhichDecimalDigitsOverSetting(amt, UserLoginInfo.getInstances().getCountDecimalDigits()));
								Selection.setSelection(amount.getText(), amount.getText().toString().length());
							}
						}
					}
					// Every change, including partial input such as "1.", is written to the
					// activity for this product id.
					MerchandiseInventorySelectListActivity.updatePerProductFor(product.get(PARAM_ProductId).toString(),
							amount.getText().toString());
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
				@Override
				public void afterTextChanged(Editable s) {
				}
			});

			// On focus loss, the colour is reset, the text is stored in PARAM_RealCount and the
			// count is pushed to the activity again. getCount() != 0 keeps getItem(position) from
			// being reached on an empty list.
			amount.setOnFocusChangeListener((v,hasFocus)->{
					if(!v.hasFocus() && product != null && getCount() != 0){
						String SN_MANAGE = ((Map)getItem(position)).get(PARAM_SN_MANAGE).toString();
						if(((Map)getItem(position)).containsKey("SNList")){
							JSONArray snManages = (JSONArray)((Map)getItem(position)).get("SNList");
							if(snManages != null){
								snManages.length();
							}
						}
						if("true".equals("true")){
							amount.setTextColor(activity.getResources().getColor(R.color.detail_content));
							PARAM_RealCount = amount.getText().toString();
							MerchandiseInventorySelectListActivity.updatePerProductFor(product.get(PARAM_ProductId).toString(),
									amount.getText().toString());
						}else{
							if("true".contains("序列号数量不能超过商品数量")){
								String[] py = "true".split(":");
								String str = py[0];
								amount.setText(py[1]);
							}else if("true".equals("库存不足，无法继续")){
								amount.setText(StringUtil.objectToDoubleString(product.get(PARAM_CurStoreCount)));
							}
							else{
								amount.setText("0");
							}
							MerchandiseInventorySelectListActivity.updatePerProductFor(product.get(PARAM_ProductId).toString(),
									amount.getText().toString());
						}
					}
			});
		}

		return tmpView;
	}

	/**
	 * Static helper that shows the full image through BaseActivity.baseAct. It is only wired when
	 * the URL is non-empty.
	 */
	static final void showProductImage(Map<String, Object> product, View v) {
		BaseActivity.baseAct.showProductImage(product.get(PARAM_ProductImg).toString());
	}

	/**
	 * The more_info visibility serves as the selection flag. Visible means selected, so each tap
	 * flips it and updates the activity to match.
	 */
	final void toggleProductChecked(LinearLayout more_info, ImageView checkIcon, BaseContainsSubViewListAdapterItemView subView, Map<String, Object> product,
									int position,EditText amount, View editView, View tmpView) {
		if (more_info.getVisibility() == View.VISIBLE) {
			more_info.setVisibility(View.GONE);
			checkIcon.setImageResource(R.drawable.class_uncheck);
			subView.setVisibility(View.GONE);
			if (product != null) {
				// Deselecting removes the product and relabels the save button with the remaining
				// count. For example, three selected then one removed gives "确认选择(2种)"; a null
				// selectedDataList counts as 0.
				MerchandiseInventorySelectListActivity.removePerProductFor(product.get(PARAM_ProductId).toString());
				int selectedCount = MerchandiseInventorySelectListActivity.selectedDataList == null ? 0 : MerchandiseInventorySelectListActivity.selectedDataList.size();
				MerchandiseInventorySelectListActivity.saveBtn.setText("确认选择(" + selectedCount + "种)");
			}
		}else{
			more_info.setVisibility(View.VISIBLE);
			subView.setVisibility(View.VISIBLE);
			checkIcon.setImageResource(R.drawable.class_check);
			if (product != null) {
				// productId is set before submitDataPerProduct, so the activity's current product
				// matches the row being added.
				MerchandiseInventorySelectListActivity.productId = product.get(PARAM_ProductId).toString();
				String SN_MANAGE = getItem(position).get(PARAM_SN_MANAGE).toString();
				JSONArray snManages = null;
				if(getItem(position).containsKey("SNList")){
					snManages = (JSONArray)getItem(position).get("SNList");
					if(snManages != null){
						snManages.length();
					}
				}

				// The row's current amount text, which is the book stock unless edited, is
				// submitted as the selected count.
				MerchandiseInventorySelectListActivity.submitDataPerProduct(position,amount.getText().toString(),product);
				int selectedCount = MerchandiseInventorySelectListActivity.selectedDataList == null ? 0 :
						MerchandiseInventorySelectListActivity.selectedDataList.size();
				MerchandiseInventorySelectListActivity.saveBtn.setText("确认选择(" + selectedCount + "种)");

				int sn_Manage = StringUtil.StringToInt(getItem(position).get(PARAM_SN_MANAGE)+"");
				MerchandiseInventorySelectListActivity.position = position;
				// Checking a product with nonzero SNManage opens the SN screen at once, but only
				// when SN management is enabled for the adapter.
				if(sn_Manage != 0 && isSnManage){
					Intent intent = new Intent();
					intent.setAction(WiseActions.InventorySNManage_Action);
					intent.putExtra("CurStoreCount",product.get(PARAM_CurStoreCount) + "");
					intent.putExtra("ProductId",product.get(PARAM_ProductId) + "");
					intent.putExtra("classType","addSale");
					intent.putExtra("WarehouseId",warehouseId);
					intent.putExtra("WarehouseName",warehouseName);
					intent.putExtra("BranchName",branchName);

					// SNList carries the activity's current SNs for this selection.
					// OtherSelectedSn carries the list SaleAddActivity.filterSn returns for this
					// product id, and each extra is added only when non-null.
					snManages = MerchandiseInventorySelectListActivity.getCurSelectedProductSn();
					if(snManages != null){
						intent.putExtra("SNList", snManages.toString());
					}

					snManages = SaleAddActivity.filterSn(product.get(PARAM_ProductId).toString(),
							snManages);
					if(snManages != null){
						intent.putExtra("OtherSelectedSn",snManages.toString());
						LogUtil.e("OtherSelectedSn", snManages.toString());
					}
					// The row view, productId and position are all stored as static fields on the
					// activity before it launches with request code 1.
					MerchandiseInventorySelectListActivity.editingView = editView;
					activity.startActivityForResult(intent, 1);
				}
			}
		}
	}

	/**
	 * This opens the SN screen by explicit class rather than by action and also records the typed
	 * amount as buyCount. getCurSelectedProductSn must return non-null here, since toString is
	 * called without a check.
	 */
	final void openSnManage(Map<String, Object> product,int position,
			final EditText amount, View editView,
			View tmpView) {
		String productId = product.get(PARAM_ProductId).toString();
		MerchandiseInventorySelectListActivity.productId = productId;
		MerchandiseInventorySelectListActivity.position = position;
		MerchandiseInventorySelectListActivity.buyCount = amount.getText().toString();
		Intent intent = new Intent(activity, InventorySNManageActivity.class);

		JSONArray snManages = MerchandiseInventorySelectListActivity.getCurSelectedProductSn();
		intent.putExtra("SNList", snManages.toString());
		intent.putExtra("ProductId", productId);
		intent.putExtra("classType","addSale");
		intent.putExtra("WarehouseId",this.warehouseId);
		intent.putExtra("WarehouseName",this.warehouseName);
		intent.putExtra("BranchName",this.branchName);

		MerchandiseInventorySelectListActivity.editingView = editView;
		activity.startActivityForResult(intent, 1);
	}

	final void decreaseCount(EditText amount, Map<String, Object> product,int position,
			View tmpView) {
		String amtStr = amount.getText().toString();
		try {
			// Empty text becomes "0" and is then pushed like any other value.
			if(StringUtil.isStringEmpty(amtStr)){
				amount.setText("0");
			}else{
				if (product != null) {
					String SN_MANAGE = getItem(position).get(PARAM_SN_MANAGE).toString();
					if(getItem(position).containsKey("SNList")){
						JSONArray snManages = (JSONArray)getItem(position).get("SNList");
						if(snManages != null){
							snManages.length();
						}
					}
					if("true".equals("true")){
						amount.setTextColor(activity.getResources().getColor(R.color.detail_content));
						// Text with a point is handled as a double, for example "2.5" gives 1.5,
						// formatted to the set decimal digits. Whole text is handled as an int.
						// Neither goes below zero, so "0" stays "0".
						if(amtStr.indexOf(".") > -1){
							amount.setText(StringUtil.doubleToStringForCount(Math.max(0, Double.parseDouble(amtStr) - 1),
									UserLoginInfo.getInstances().getCountDecimalDigits()));
						}else{
							amount.setText(""
									+ Math.max(0, Integer.parseInt(amtStr) - 1));
						}
					}else{
						AndroidUtil.showToastMessage(activity,"true",1);
					}
				}
			}
			// After a successful step, the product's count is sent to the activity. setText has
			// already fired the watcher, so the value is pushed twice.
			MerchandiseInventorySelectListActivity.updatePerProductFor(product.get(PARAM_ProductId).toString(),
					amount.getText().toString());
		} catch (Exception e) {
			amount.setText("0");
			MerchandiseInventorySelectListActivity.updatePerProductFor(product.get(PARAM_ProductId).toString(),
					amount.getText().toString());
		}
	}

	/**
	 * Mirrors decreaseCount without a lower bound. "2" becomes "3", and "2.5" becomes 3.5,
	 * formatted to the configured count decimal digits.
	 */
	final void increaseCount(EditText amount, Map<String, Object> product,int position,
			View tmpView) {
		String clcStr = amount.getText().toString();
		try {
			// Empty text becomes "0" rather than "1", so the first tap on an empty field only
			// fills in zero.
			if(StringUtil.isStringEmpty(clcStr)){
				amount.setText("0");
			}else{
				if (product != null) {
					String SN_MANAGE = getItem(position).get(PARAM_SN_MANAGE).toString();
					if(getItem(position).containsKey("SNList")){
						JSONArray snManages = (JSONArray)getItem(position).get("SNList");
						if(snManages != null){
							snManages.length();
						}
					}
					if("true".equals("true")){
						amount.setTextColor(activity.getResources().getColor(R.color.detail_content));
						if(clcStr.indexOf(".") > -1){
							amount.setText(StringUtil.doubleToStringForCount(Double.parseDouble(clcStr) + 1,
									UserLoginInfo.getInstances().getCountDecimalDigits()));
						}else{
							amount.setText(""
									+ (Integer.parseInt(clcStr) + 1));
						}
					}else{
						AndroidUtil.showToastMessage(activity,"true",1);
					}
				}
			}

			// After a successful step, the new count is pushed to the activity, in addition to the
			// push made by the watcher.
			MerchandiseInventorySelectListActivity.updatePerProductFor(product.get(PARAM_ProductId).toString(),
					amount.getText().toString());
		} catch (Exception e) {
			amount.setText("0");
			MerchandiseInventorySelectListActivity.updatePerProductFor(product.get(PARAM_ProductId).toString(),
					amount.getText().toString());
		}
	}
}
