/*
 * Builds one list row per product map so the user can pick products and quantities for a transfer,
 * and keeps each row in step with the static selection state held on
 * MerchandiseTransferSelectListActivity. getView inflates the row, records it in subViewList and
 * fills in the name, stock, image and search-only fields. It then wires the row's listeners: a row
 * tap toggles selection, the plus and minus buttons and the text watcher edit the count, the unit
 * button cycles units, and the serial-number button opens a picker. Count changes are checked with
 * submitDataCheck and stored through updatePerProductFor. Before starting a picker, the code sets
 * the activity's static position, productId and editingView so the result reaches the right row.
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
import android.widget.Toast;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.sale.SaleAddActivity;
import com.obbedor.wise.seller.activity.goods.sn.SNSelectListActivity;
import com.obbedor.wise.seller.activity.goods.transfer.MerchandiseTransferSelectListActivity;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each list element is a product map read through the PARAM_ keys. getView requires ProductForm,
 * PropertyList, ProductName, IsDecimal, ProductId and ProductUnitName to be present, because it
 * calls toString on them directly. When the activity's SearchKey is set, it also requires
 * ProductCode. A missing required key fails with a NullPointerException.
 */
public class MerchandiseTransferSelectListAdapter extends BaseContainsSubViewListAdapter<Map<String, Object>> {
	/**
	 * Map keys shared by the item maps. Several of them (ProductUnit, IsDecimal, UnitRatio,
	 * OldSaleUnitName) are rewritten in place by applyUnitSelection.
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
	public static String PARAM_UnitRatio = "UnitRatio";
	public static String PARAM_OldSaleUnitName = "OldSaleUnitName";
	public ImageView arrow_icon = null;
	public View rowView = null;
	/**
	 * Holds the same object as the constructor's context, already cast, so rows can call activity
	 * methods such as setProductHasMoreUnit and alertForCountDecimalDigits.
	 */
	MerchandiseTransferSelectListActivity listActivity = null;
	/**
	 * Created once per adapter and reused by every row to load product images.
	 */
	AsyncImageLoader imageLoader = null;
	/**
	 * When false, the serial-number button is hidden on every row, and a row tap never launches
	 * serial selection.
	 */
	private boolean snEnabled = false;
	/**
	 * Passed unchanged as the WarehouseId extra to both serial-number pickers.
	 */
	private String warehouseId = "";

	public MerchandiseTransferSelectListAdapter(Activity context,
			List<Map<String, Object>> list, boolean snEnabled,String warehouseId) {
		// Resource id 0 is passed because getView inflates item_merchandise_transfer_select
		// itself. The context must be a MerchandiseTransferSelectListActivity, or the cast on the
		// next line throws ClassCastException.
		super(context, 0, list);
		listActivity = (MerchandiseTransferSelectListActivity) context;
		this.snEnabled = snEnabled;
		this.warehouseId = warehouseId;
		// The hide-picture flag is read once here. getView also checks BaseActivity.isHidePicture
		// on every call to decide whether the image area is shown.
		imageLoader = new AsyncImageLoader(context, BaseActivity.isHidePicture);
	}

	/**
	 * A fresh row is inflated on every call and convertView is ignored, so every listener and
	 * every visibility is set from scratch. Selection state must therefore be restored from the
	 * activity each time.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowContainer = ((Activity) getContext()).getLayoutInflater()
				.inflate(R.layout.item_merchandise_transfer_select, null);
		BaseContainsSubViewListAdapterItemView viewContainer = new BaseContainsSubViewListAdapterItemView();
		viewContainer.setView(rowContainer);

		try {
			// subViewList keeps one item view per position. An existing slot is replaced. add only
			// succeeds when position equals the current size; any other position throws, and the
			// exception is only printed.
			if (position < subViewList.size()) {
				subViewList.set(position, viewContainer);
			} else {
				subViewList.add(position, viewContainer);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		Map<String, Object> item = getItem(position);

		// Product type 2 hides the property line. The name suffix built below also drops the
		// properties for that type.
		if (2 == BusiUtil.getProductType()) {
			rowContainer.findViewById(R.id.property_line).setVisibility(View.GONE);
		}

		TextView productViewName = (TextView) rowContainer
				.findViewById(R.id.product_name);
		String pf = "";
		pf = item.get(PARAM_ProductForm).toString();
		String pv = "";
		pv = BusiUtil.formatPropertyList(item.get(PARAM_PropertyList).toString());
		rowContainer.findViewById(R.id.refer_price_ll).setVisibility(View.GONE);
		if (BusiUtil.getProductType() == 2) pv = "";
		// The name shows as name, then "/form" if the form is non-empty, then "/properties" if
		// non-empty. For example, name "Cup", form "Glass" and no properties give "Cup/Glass".
		productViewName.setText(StringUtil.replaceNullStr(item.get(PARAM_ProductName).toString())
						+ (StringUtil.isStringEmpty(pf) ? "" : "/" + pf)
						+ (StringUtil.isStringEmpty(pv) ? "" : "/" + pv));


		TextView stockCountLabel = (TextView) rowContainer.
				findViewById(R.id.stockCount_label);
		// The label reads "available stock" when IO mode or multi-warehouse is on, and "stock
		// quantity" otherwise.
		if (BaseActivity.IsOpenIO == 1 || UserLoginInfo.getInstances().getIsOpenMultiWarehouse()){
			stockCountLabel.setText("可用库存：");
		} else {
			stockCountLabel.setText("库存数量：");
		}

		TextView productViewStock = (TextView) rowContainer.
				findViewById(R.id.stockCount);

		String isDecimal = item.get(PARAM_IsDecimal).toString();
		TextView unitNameV = (TextView) rowContainer.findViewById(R.id.unit_name);
		unitNameV.setText(item.containsKey(PARAM_ProductUnitName) ? item.get(PARAM_ProductUnitName).toString():"");
		// Stock is first shown in the product's own unit, formatted by IsDecimal and the user's
		// count-decimal-digits setting.
		double stockCount = StringUtil.strToDouble(BusiUtil.getValueFromMap(item,PARAM_CurStoreCount));
		String stockCountStr = StringUtil.getCountByUnit(stockCount, BusiUtil.getValueFromMap(item,PARAM_IsDecimal), UserLoginInfo.getInstances().getCountDecimalDigits());
		productViewStock.setText(stockCountStr);

		// The stock text turns red when it is below LowerStock and orange when it is above
		// HighStock. The high check runs second, so orange wins if both hold. Empty limit strings
		// skip the check.
		if(item.containsKey(PARAM_LowerStock)&&StringUtil.isStringNotEmpty(item.get(PARAM_LowerStock).toString())&&
				stockCount < StringUtil.strToDouble(BusiUtil.getValueFromMap(item,PARAM_LowerStock))){
			productViewStock.setTextColor(listActivity.getResources().getColor(R.color.red));
		}

		if(item.containsKey(PARAM_HighStock)&&StringUtil.isStringNotEmpty(item.get(PARAM_HighStock).toString())&&
				stockCount > StringUtil.strToDouble(BusiUtil.getValueFromMap(item,PARAM_HighStock))) {
			productViewStock.setTextColor(listActivity.getResources().getColor(R.color.orange));
		}

		// OldSaleUnitName is present once a unit has been chosen for this item. In that case the
		// stock is converted through UnitRatio (default "1") into that unit, and the separate unit
		// label is hidden.
		if (item.containsKey(PARAM_OldSaleUnitName)) {
			String stockUnitName = BusiUtil.getValueFromMap(item,PARAM_CurStoreCount);
			String oldSaleUnitName = BusiUtil.getValueFromMap(item,PARAM_OldSaleUnitName);
			String mainUnitName = BusiUtil.getValueFromMap(item,PARAM_ProductUnitName);

			String multiUnitCount =  StringUtil.getMultiUnitCount(item.containsKey(PARAM_UnitRatio)? BusiUtil.getValueFromMap(item,PARAM_UnitRatio):"1",
					mainUnitName, oldSaleUnitName, stockUnitName, isDecimal, UserLoginInfo.getInstances().getCountDecimalDigits());
			productViewStock.setText(multiUnitCount);
            unitNameV.setVisibility(View.GONE);
		} else {
		    unitNameV.setVisibility(View.VISIBLE);
			stockCountStr = StringUtil.getCountByUnit(stockCount, item.get(PARAM_IsDecimal).toString(), UserLoginInfo.getInstances().getCountDecimalDigits());
			productViewStock.setText(stockCountStr);
			if(item.containsKey(PARAM_LowerStock)&&StringUtil.isStringNotEmpty(item.get(PARAM_LowerStock).toString())&&
					stockCount < StringUtil.strToDouble(BusiUtil.getValueFromMap(item,PARAM_LowerStock))){
				productViewStock.setTextColor(listActivity.getResources().getColor(R.color.red));
			}

			if(item.containsKey(PARAM_HighStock)&&StringUtil.isStringNotEmpty(item.get(PARAM_HighStock).toString())&&
					stockCount > StringUtil.strToDouble(BusiUtil.getValueFromMap(item,PARAM_HighStock))) {
				productViewStock.setTextColor(listActivity.getResources().getColor(R.color.orange));
			}
		}

		// The unit button hands its work to applyUnitSelection, passing this row's stock and unit
		// views so they can be rewritten in place.
		TextView finalUnitNameV = unitNameV;
		rowContainer.findViewById(R.id.select_unit_btn).setOnClickListener(
				v -> applyUnitSelection(position, item, rowContainer, productViewStock, finalUnitNameV, v));

		if(item.containsKey(PARAM_SN_MANAGE)){
			// The SN icon shows only when SNManage parses to a non-zero number. A missing key
			// hides it, as does 0.
			if(StringUtil.StringToInt(""+item.get(PARAM_SN_MANAGE)) != 0){
				rowContainer.findViewById(R.id.sn_icon).setVisibility(View.VISIBLE);
			}else{
				rowContainer.findViewById(R.id.sn_icon).setVisibility(View.GONE);
			}
		}else{
			rowContainer.findViewById(R.id.sn_icon).setVisibility(View.GONE);
		}

		if(BaseActivity.isHidePicture){
			rowContainer.findViewById(R.id.product_image_ll).setVisibility(View.GONE);
		}else{
			rowContainer.findViewById(R.id.product_image_ll).setVisibility(View.VISIBLE);
			ImageView product_image_btn = (ImageView) rowContainer.findViewById(R.id.product_image);
			String imgId = "";
			if(item.containsKey(PARAM_ProductImg))
				imgId = item.get(PARAM_ProductImg).toString();
			// The image gets a click handler and is loaded only when ProductImg is non-empty.
			// Otherwise the image view keeps its layout default.
			if(StringUtil.isStringNotEmpty(imgId)){
				product_image_btn.setOnClickListener(v -> showProductImage(item, v));
				// 显示图片
				imageLoader.loadDrawableByPicasso(product_image_btn, imgId, R.drawable.no_photo);
			}
		}

		// The static SearchKey on the activity controls whether code, barcode and remark are
		// shown. While a search is active, the fields a match may have come from are visible.
		if(StringUtil.isStringNotEmpty(MerchandiseTransferSelectListActivity.SearchKey)){
			rowContainer.findViewById(R.id.product_no_ll).setVisibility(View.VISIBLE);
			rowContainer.findViewById(R.id.bar_code_ll).setVisibility(View.VISIBLE);
			rowContainer.findViewById(R.id.remark_ll).setVisibility(View.VISIBLE);
			TextView product_no = (TextView) rowContainer.findViewById(R.id.product_no);
			TextView bar_code = (TextView) rowContainer.findViewById(R.id.bar_code);
			TextView remark = (TextView) rowContainer.findViewById(R.id.remark);
			product_no.setText(StringUtil.replaceNullStr(item.get(PARAM_ProductCode).toString()));
			String barCode = "";
			if(item.containsKey(PARAM_BarCode))
				barCode = item.get(PARAM_BarCode).toString();
			bar_code.setText(StringUtil.replaceNullStr(barCode));
			String remarkStr = "";
			if(item.containsKey(PARAM_ProductRemark))
				remarkStr = item.get(PARAM_ProductRemark).toString();
			remark.setText(StringUtil.replaceNullStr(remarkStr));
		}else{
			rowContainer.findViewById(R.id.product_no_ll).setVisibility(View.GONE);
			rowContainer.findViewById(R.id.bar_code_ll).setVisibility(View.GONE);
			rowContainer.findViewById(R.id.remark_ll).setVisibility(View.GONE);
		}

		final EditText amountV = (EditText) rowContainer
				.findViewById(R.id.amount);
		final ImageView checkIcon = (ImageView) rowContainer
				.findViewById(R.id.check_icon);
		final LinearLayout more_info = (LinearLayout) rowContainer
				.findViewById(R.id.more_info);

		// isProductChecked returns the stored selection for this ProductId, or null. When there is
		// one, the row opens expanded with its TranCount. This is how selection survives the fresh
		// inflation above.
		if (item != null) {
			Map<String, Object> productTran = MerchandiseTransferSelectListActivity.isProductChecked(item.get(PARAM_ProductId)
					.toString());
			if (productTran != null) {
				more_info.setVisibility(View.VISIBLE);
				viewContainer.setVisibility(View.VISIBLE);
				checkIcon.setImageResource(R.drawable.class_check);
				amountV.setText(StringUtil.formatCount(productTran.get("TranCount").toString(), UserLoginInfo.getInstances().getCountDecimalDigits()));
			}
		}

		((LinearLayout) rowContainer.findViewById(R.id.list_main))
				.setOnClickListener(v -> toggleProductChecked(more_info, checkIcon, viewContainer, item, position, amountV, rowContainer, v));

		// The unit switcher shows only when the activity's map holds true for the lower-cased
		// ProductId. The keys are lower-cased here and again when removed in toggleProductChecked.
		if(!listActivity.setProductHasMoreUnit().containsKey(item.get(PARAM_ProductId).toString().toLowerCase()) ||
				(!listActivity.setProductHasMoreUnit().get(item.get(PARAM_ProductId).toString().toLowerCase()))){
			rowContainer.findViewById(R.id.unit_ll).setVisibility(View.GONE);
		}else{
			rowContainer.findViewById(R.id.unit_ll).setVisibility(View.VISIBLE);
		}

		// The unit label shows the chosen unit after a switch, and otherwise the product's base
		// unit name.
		if (item.containsKey(PARAM_OldSaleUnitName)) {
			((TextView) rowContainer.findViewById(R.id.unitName))
					.setText(item.get(PARAM_OldSaleUnitName).toString());
		} else {
			((TextView) rowContainer.findViewById(R.id.unitName))
					.setText(item.get(PARAM_ProductUnitName).toString());
		}

		Button short_btn = (Button) rowContainer.findViewById(R.id.short_btn);
		Button plus_btn = (Button) rowContainer.findViewById(R.id.plus_btn);
		Button sn_btn = (Button) rowContainer.findViewById(R.id.must_add_sn_btn);
		sn_btn.setText("选择序列号");
		// Serial rules: with serials disabled, the button is hidden. SNManage 0 means the count is
		// typed. SNManage 1 without IO mode means the count comes only from the picker, so the
		// field is not focusable and plus and minus are hidden. Any other value behaves like 0.
		if (!snEnabled) {
			sn_btn.setVisibility(View.GONE);
		} else {
			int sn_manage = StringUtil.StringToInt(""+item.get(PARAM_SN_MANAGE));
			if(sn_manage==0){
				sn_btn.setVisibility(View.GONE);
				short_btn.setVisibility(View.VISIBLE);
				amountV.setFocusable(true);
				plus_btn.setVisibility(View.VISIBLE);
			}else if( sn_manage==1 && BaseActivity.IsOpenIO == 0){
				sn_btn.setVisibility(View.VISIBLE);
				amountV.setFocusable(false);
				short_btn.setVisibility(View.GONE);
				plus_btn.setVisibility(View.GONE);
			}else{
				sn_btn.setVisibility(View.GONE);
				short_btn.setVisibility(View.VISIBLE);
				amountV.setFocusable(true);
				plus_btn.setVisibility(View.VISIBLE);
			}
			sn_btn.setOnClickListener(v -> openSnSelect(item, position, amountV, rowContainer, v));
		}

		final TextView can_short = (TextView) rowContainer.findViewById(R.id.can_short);
		// can_short is a hidden text flag, "1" when the count is above 1. decreaseCount reads it
		// to decide whether to act.
		can_short.setText(updateShortButtonState(amountV, short_btn)?"1":"0");

		short_btn.setOnClickListener(v -> decreaseCount(can_short, amountV, item, position, rowContainer, short_btn, v));
		plus_btn.setOnClickListener(v -> increaseCount(amountV, item, position, rowContainer, can_short, short_btn, v));

		String unitName = BusiUtil.getValueFromMap(item, PARAM_ProductUnitName);
		// Every setText inside onTextChanged runs this watcher again, nested. It stops because the
		// replaced text no longer triggers the same branch. IsDecimal is read from the item on
		// every change, so a unit switch takes effect at once.
		amountV.addTextChangedListener(new TextWatcher(){
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
										  int arg3) {

			}

			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
									  int arg3) {
				// For a non-decimal unit, everything from the dot onward is cut off, so "12.5"
				// becomes "12". A field that is only "." is cleared. For a decimal unit, fractions
				// longer than the setting are trimmed by the helper and the cursor is moved to the
				// end.
				if(amountV.getText().toString().indexOf(".")>-1) {
					if("0".equals(""+item.get(PARAM_IsDecimal))){
						AndroidUtil.showToastMessage(BaseActivity.baseAct, "单位为 "+unitName+" 时，商品数量不能为小数", Toast.LENGTH_SHORT);
						String count = amountV.getText().toString();
						if(count.length()>1){
							amountV.setText(count.substring(0,count.indexOf(".")));

							int pos = amountV.getText().length();
							if (pos > 0) {
								Selection.setSelection(amountV.getText(), pos);
							}
						}else{
							amountV.setText("");
						}
					}else{
						String count = amountV.getText().toString();
						if(StringUtil.isCountDecimalDigitsOverSetting(count, UserLoginInfo.getInstances().getCountDecimalDigits())){
							listActivity.alertForCountDecimalDigits("抱歉，系统设置数量小数位为"+UserLoginInfo.getInstances().getCountDecimalDigits()+"位，" +
									"无法输入更多位数，请在设置-功能设置中设置支持更多小数位。");
							amountV.setText(StringUtil.formatCountWhichDecimalDigitsOverSetting(count, UserLoginInfo.getInstances().getCountDecimalDigits()));
							Selection.setSelection(amountV.getText(), amountV.getText().toString().length());
						}
					}
				}
				// Text that fails the number check is replaced by "0" in red, and that "0" is
				// still stored. Valid text, including an empty field, is stored as typed and
				// refreshes the minus-button flag.
				String countStr = amountV.getText().toString();
				if(StringUtil.isStringNotEmpty(countStr)&&!StringUtil.isInputNumberAllowZeroTwoDecimal(countStr)){
					amountV.setText("0");
					amountV.setTextColor(listActivity.getResources().getColor(R.color.red));
					AndroidUtil.showToastMessage(listActivity, "请输入正确的数量，如2.00或2，必须小于10亿（不含）",
							Toast.LENGTH_LONG);
					Selection.setSelection(amountV.getText(), amountV.getText().toString().length());
					MerchandiseTransferSelectListActivity.updatePerProductFor(item.get(PARAM_ProductId).toString(), amountV.getText().toString());
				}else{
					amountV.setTextColor(listActivity.getResources().getColor(R.color.detail_content));
					MerchandiseTransferSelectListActivity.updatePerProductFor(item.get(PARAM_ProductId).toString(), amountV.getText().toString());

					can_short.setText(updateShortButtonState(amountV, short_btn)?"1":"0");
				}
			}

			public void afterTextChanged(Editable arg0) {

			}
		});

		// On losing focus, a non-zero count gets the full check, which includes the serial-number
		// count and the unit ratio. A "0" is stored without any check.
		amountV.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (!v.hasFocus() && item != null && getCount() != 0) {
					if (!amountV.getText().toString().equals("0")) {
						String id = ""+((Map) getItem(position)).get(PARAM_SN_MANAGE);
						int sNlToniLength = 0;
						if (((Map) getItem(position)).containsKey("SNList")) {
							JSONArray array = (JSONArray) ((Map) getItem(position))
									.get("SNList");
							if (array != null) {
								sNlToniLength = array.length();
							}
						}

						double unitRatio = item.containsKey(PARAM_UnitRatio)? StringUtil.strToDouble(item.get(PARAM_UnitRatio).toString()): 1.0;
						// submitDataCheck returns "true" or a message. The value is stored in both
						// cases; only the colour and the toast differ.
						String checkresult = MerchandiseTransferSelectListActivity.submitDataCheck(item.get(PARAM_ProductId).toString(),
								position, amountV.getText().toString(), rowContainer,
								StringUtil.StringToInt(id), item,
								sNlToniLength, unitRatio);
						if (checkresult.equals("true")) {
							amountV.setTextColor(listActivity.getResources().getColor(R.color.detail_content));
							MerchandiseTransferSelectListActivity.updatePerProductFor(item.get(PARAM_ProductId).toString(), amountV
									.getText().toString());
						} else {
							// The serial-count message carries the allowed count after a colon, as
							// "message:count". The text before the colon is shown in the toast,
							// and the count is written back into the field.
							if(checkresult.contains("序列号数量不能超过商品数量")){
								String[] ss = checkresult.split(":");
								checkresult = ss[0];
								amountV.setText(ss[1]);
							}
							AndroidUtil.showToastMessage(listActivity, checkresult, Toast.LENGTH_LONG);
							amountV
									.setTextColor(listActivity.getResources().getColor(R.color.red));
							MerchandiseTransferSelectListActivity.updatePerProductFor(item.get(PARAM_ProductId).toString(), amountV
									.getText().toString());
						}
					} else if (!v.hasFocus()&& amountV.getText().toString().equals("0")) {
						MerchandiseTransferSelectListActivity.updatePerProductFor(item.get(PARAM_ProductId).toString(), amountV
								.getText().toString());
					}
				}
			}
		});

        return rowContainer;
	}

	/**
	 * Moves the item to the next entry in its UnitList, wrapping from the last entry to the first.
	 * For example, with units piece, box and case, box becomes case and case becomes piece. Only
	 * products already in selectedDataList can switch; for any other product, nothing happens.
	 */
	static final void applyUnitSelection(int position, Map item, View rowContainer, TextView productViewStock, TextView finalUnitNameV, View rowView) {
		// Static position is set first, so the activity knows which row is being edited.
		MerchandiseTransferSelectListActivity.position = position;
		int size = MerchandiseTransferSelectListActivity.selectedDataList.size();
		for (int i = 0; i < size; i++) {
			Map tempProductMap = MerchandiseTransferSelectListActivity.selectedDataList.get(i);
			boolean idEqual = tempProductMap.get("ProductId").toString().equals(item.get(PARAM_ProductId).toString());
			try {
				if (idEqual) {
					JSONObject unitItem = null;
					// UnitList is read from the matching selected entry, not from the item. The
					// current unit is located by a case-insensitive match on UnitId.
					JSONArray unitArray = new JSONArray(tempProductMap.get("UnitList").toString());

					for (int j = 0; j < unitArray.length(); j++) {
						String unitId = item.get(PARAM_ProductUnit).toString().toLowerCase();
						if (unitId.equals(unitArray.getJSONObject(j).get("UnitId").toString().toLowerCase())) {
							unitItem = new JSONObject();
							if (j < unitArray.length() - 1) {
								unitItem = unitArray.getJSONObject(j + 1);
							} else if (j == unitArray.length() - 1) {
								unitItem = unitArray.getJSONObject(0);
							} else {
								unitItem = unitArray.getJSONObject(j - 1);
							}

							String unitId1 = unitItem.getString("UnitId");
							String unitName1 = unitItem.getString("UnitName");
							String isDecimal1 = unitItem.getString("IsDecimal");
							String isMainUnit = unitItem.getString("IsMainUnit");

							// A main unit always has ratio "1"; other units take UnitRatio from
							// the JSON.
							String unitRatio1 = "1";
							if (!"1".equals(isMainUnit))
								unitRatio1 = unitItem.getString("UnitRatio");


							// The item and the selected entry are both updated, so the rebuilt row
							// and the stored selection agree. UpdateAmount marks the item as
							// having had its unit changed.
							item.put(PARAM_OldSaleUnitName, unitName1);
							item.put(PARAM_ProductUnit, unitId1);
							item.put(PARAM_IsDecimal, isDecimal1);
							item.put(PARAM_UnitRatio, unitRatio1);
							item.put("UpdateAmount", true);
							MerchandiseTransferSelectListActivity.selectedDataList.get(i).put("ProductUnit", unitId1);
							MerchandiseTransferSelectListActivity.selectedDataList.get(i).put("ProductUnitName", unitName1);
							MerchandiseTransferSelectListActivity.selectedDataList.get(i).put("UnitRatio", unitRatio1);
							final EditText amountV = (EditText) rowContainer
									.findViewById(R.id.amount);

							String stockCount = "";
							// Stock is re-expressed in the new unit using the new ratio and
							// decimal flag, matching what getView shows for a chosen unit.
							stockCount = StringUtil.getMultiUnitCount(unitRatio1,
									BusiUtil.getValueFromMap(item, PARAM_ProductUnitName), unitName1,
									BusiUtil.getValueFromMap(item, PARAM_CurStoreCount), isDecimal1, UserLoginInfo.getInstances().getCountDecimalDigits());
							productViewStock.setText(stockCount);
							finalUnitNameV.setText(unitName1);
							((TextView) rowContainer
									.findViewById(R.id.unitName))
									.setText(unitName1);
							// The current amount text is stored again under the new unit.
							MerchandiseTransferSelectListActivity.updatePerProductFor(item.get(PARAM_ProductId).toString(), amountV
									.getText().toString());
							break;
						}
					}
				}
			} catch (JSONException e) {
				// A malformed UnitList, or a unit entry missing a required key, is only printed,
				// and the row is left as it was.
				e.printStackTrace();
			}
		}
	}

	/**
	 * Passes the image id to the base activity's viewer.
	 */
	static final void showProductImage(Map item, View view) {
		BaseActivity.baseAct.showProductImage(item.get(PARAM_ProductImg).toString());
	}

	/**
	 * The visibility of more_info serves as the selected state. A visible panel means selected, so
	 * a tap deselects it; a hidden panel means unselected, so a tap selects it.
	 */
	final void toggleProductChecked(LinearLayout more_info, ImageView checkIcon, BaseContainsSubViewListAdapterItemView viewContainer, Map item, int position, EditText amountV, View rowContainer, View rowView) {
		if (more_info.getVisibility() == View.VISIBLE) {
			more_info.setVisibility(View.GONE);
			checkIcon.setImageResource(R.drawable.class_uncheck);
			viewContainer.setVisibility(View.GONE);
			if (item != null) {
				// Deselecting removes the stored selection, refreshes the save button's count of
				// selected products, and drops the product's multi-unit flag.
				MerchandiseTransferSelectListActivity.removePerProductFor(item.get(PARAM_ProductId).toString());
				int productCount = MerchandiseTransferSelectListActivity.selectedDataList == null ? 0:MerchandiseTransferSelectListActivity.selectedDataList.size();
				MerchandiseTransferSelectListActivity.saveBtn.setText("确认选择("+productCount+"种)");
				listActivity.setProductHasMoreUnit().remove(item.get(PARAM_ProductId).toString().toLowerCase());
			}
		} else {
			more_info.setVisibility(View.VISIBLE);
			viewContainer.setVisibility(View.VISIBLE);
			checkIcon.setImageResource(R.drawable.class_check);
			if (item != null) {
				// The static productId and position identify this row for the unit query and the
				// picker results that follow.
				MerchandiseTransferSelectListActivity.productId = item.get(PARAM_ProductId).toString();
				String id = ""+((Map) getItem(position)).get(PARAM_SN_MANAGE);

				int sNlToniLength = 0;
				try {
					MerchandiseTransferSelectListActivity.position = position;
					// A JSON failure in the unit query is printed and selection goes on.
					listActivity.getSaleAndStorageBusiness().queryProductgetTranNearUnit(BusiUtil.getValueFromMap(item,"ProductId"), position);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (getItem(position).containsKey("SNList")) {
					JSONArray array = (JSONArray) getItem(position).get("SNList");
					if (array != null) {
						sNlToniLength = array.length();
					}
				}
				double unitRatio = item.containsKey(PARAM_UnitRatio)? StringUtil.strToDouble(item.get(PARAM_UnitRatio).toString()): 1.0;
				// Only the stock-shortage message is acted on here, with a red count and a toast.
				// The check receives the field text after StringToInt, and any other result is
				// ignored.
				String checkresult = MerchandiseTransferSelectListActivity.submitDataCheck(item.get(PARAM_ProductId).toString(), position,
						"" + StringUtil.StringToInt(amountV.getText().toString()),
						rowContainer,
						StringUtil.StringToInt(id), item,
						sNlToniLength, unitRatio);
				if (checkresult.equals("库存不足，无法继续调拨")) {
					AndroidUtil.showToastMessage(listActivity, checkresult, Toast.LENGTH_LONG);
					amountV.setTextColor(listActivity.getResources().getColor(R.color.red));
				}
				// The product is registered with the current field text whatever the check
				// returned. The save button then shows the new count.
				MerchandiseTransferSelectListActivity.submitDataPerProduct(position,
						amountV
								.getText().toString(),
						item);
				int productCount = MerchandiseTransferSelectListActivity.selectedDataList == null ? 0:MerchandiseTransferSelectListActivity.selectedDataList.size();
				MerchandiseTransferSelectListActivity.saveBtn.setText("确认选择("+productCount+"种)");

				int sn_manage = StringUtil.StringToInt(""+((Map) getItem(position)).get(PARAM_SN_MANAGE));
				MerchandiseTransferSelectListActivity.position = position;

				// A serial-managed product with serials enabled and IO mode off opens serial
				// selection through the action intent, with request code 1. Serial-managed
				// products in IO mode get neither the picker nor a default count.
				if(sn_manage!=0 && snEnabled){
					if(BaseActivity.IsOpenIO == 0) {
						Intent intent = new Intent();
						intent.setAction(WiseActions.SelectSn_Action);
						intent.putExtra("CurStoreCount", ""+item.get(PARAM_CurStoreCount));
						intent.putExtra("ProductId", ""+item.get(PARAM_ProductId));
						intent.putExtra("classType", "addSale");
						intent.putExtra("WarehouseId",warehouseId);
						JSONArray arr = MerchandiseTransferSelectListActivity.getCurSelectedProductSn();
						if(arr!=null)
							intent.putExtra("SNList",arr.toString());
						// OtherSelectedSn carries the serials that filterSn returns for this
						// product, computed from the full selected list.
						JSONArray arr2 = SaleAddActivity.filterSn(item.get(PARAM_ProductId).toString(), arr);
						if(arr2!=null)
							intent.putExtra("OtherSelectedSn",arr2.toString());

						// editingView holds this row so the activity can apply the picker result
						// to it.
						MerchandiseTransferSelectListActivity.editingView = rowContainer;
						listActivity.startActivityForResult(intent, 1);
					}
				}else{
					// Non-serial decimal products start at "1.00". equals only matches a String
					// "1", so an IsDecimal stored as a number never triggers this.
					if("1".equals(item.get(PARAM_IsDecimal)))
						amountV.setText("1.00");
				}
			}
		}
	}

	/**
	 * Opens SNSelectListActivity directly, unlike the action intent used on selection. Request
	 * code 1 is the same in both. buyCount passes the typed count to the activity.
	 */
	final void openSnSelect(Map item, int position, EditText amountV, View rowContainer, View rowView) {
		String productId = item.get(PARAM_ProductId)
				.toString();

		MerchandiseTransferSelectListActivity.productId = productId;
		MerchandiseTransferSelectListActivity.position = position;
		MerchandiseTransferSelectListActivity.buyCount = amountV.getText().toString();

		Intent intent = new Intent((Activity) listActivity,
				SNSelectListActivity.class);
		JSONArray arr = MerchandiseTransferSelectListActivity.getCurSelectedProductSn();
		if(arr!=null)
			intent.putExtra("SNList", arr.toString());

		JSONArray arr2 = SaleAddActivity.filterSn(productId, arr);
		if(arr2!=null)
			intent.putExtra("OtherSelectedSn", arr2.toString());

		intent.putExtra("ProductId", productId);
		intent.putExtra("classType", "addSale");
		intent.putExtra("WarehouseId",warehouseId);

		MerchandiseTransferSelectListActivity.editingView = rowContainer;
		listActivity.startActivityForResult(intent, 1);
	}

	/**
	 * Acts only when can_short is "1", meaning the count was above 1. An empty field becomes "0".
	 * The check and the decrement both treat decimal text as a double, e.g.
	 * "2.50" becomes "1.50". Any exception resets the count to "0".
	 */
	final void decreaseCount(TextView can_short, EditText amountV, Map item, int position, View rowContainer, Button short_btn, View rowView) {
		if("1".equals(can_short.getText().toString())){
			// An empty field is set to "0" without a check.
			String countStr = amountV.getText().toString();
			try{
				if( StringUtil.isStringEmpty(countStr))
					amountV.setText("0");
				else if(StringUtil.strToDouble(countStr) > 1 && item != null){
					String id = ((Map) getItem(position)).get(PARAM_SN_MANAGE)
							.toString();
					int sNlToniLength = 0;
					if (((Map) getItem(position)).containsKey("SNList")) {
						JSONArray array = (JSONArray) ((Map) getItem(position))
								.get("SNList");
						if( array != null)
							sNlToniLength = array.length();
					}
					double unitRatio = item.containsKey(PARAM_UnitRatio)? StringUtil.strToDouble(item.get(PARAM_UnitRatio).toString()): 1.0;
					// The decremented value is checked before it is shown. Text containing a dot
					// goes through doubleToStringForCount with the decimal setting, and other text
					// goes through StringToInt.
					String checkresult = MerchandiseTransferSelectListActivity.submitDataCheck(
							item.get(PARAM_ProductId).toString(), position,
							(countStr.indexOf(".")>-1 ? StringUtil.doubleToStringForCount(Double.parseDouble(countStr)-1, UserLoginInfo.getInstances().getCountDecimalDigits())
									: "" + (StringUtil.StringToInt(countStr) - 1)),
							rowContainer,
							StringUtil.StringToInt(id), item,
							sNlToniLength, unitRatio);

					if (checkresult.equals("true")) {
						amountV.setTextColor(listActivity.getResources().getColor(R.color.detail_content));
						// Integer.parseInt throws on text it cannot read as an int, and the catch
						// below turns that into "0".
						if(countStr.indexOf(".")>-1)
							amountV.setText(StringUtil.doubleToStringForCount(Double.parseDouble(countStr)-1, UserLoginInfo.getInstances().getCountDecimalDigits()));
						else
							amountV.setText(""
									+ (Integer.parseInt(countStr) - 1));
					} else {
						AndroidUtil.showToastMessage(listActivity, checkresult,
								Toast.LENGTH_LONG);
					}
				}
				// The field is stored even when the check failed, in which case it still holds the
				// old count.
				MerchandiseTransferSelectListActivity.updatePerProductFor(item.get(PARAM_ProductId).toString(), amountV
						.getText().toString());
			}catch(Exception e){
				amountV.setText("0");
				MerchandiseTransferSelectListActivity.updatePerProductFor(item.get(PARAM_ProductId).toString(), amountV
						.getText().toString());
			}

			// The flag is refreshed after every attempt, so the next press sees the new count.
			can_short.setText(updateShortButtonState(amountV, short_btn)?"1":"0");
		}
	}

	/**
	 * There is no upper limit here; submitDataCheck alone decides. An empty field becomes "0", and
	 * a press only updates the flag.
	 */
	final void increaseCount(EditText amountV, Map item, int position, View rowContainer, TextView can_short, Button short_btn, View rowView) {
		String countStr = amountV.getText().toString();
		try{
			if( StringUtil.isStringEmpty(countStr))
				amountV.setText("0");
			else{
				if ((item != null)) {
					String id = ((Map) getItem(position)).get(PARAM_SN_MANAGE)
							.toString();
					int sNlToniLength = 0;
					if (((Map) getItem(position)).containsKey("SNList")) {
						JSONArray array = (JSONArray) ((Map) getItem(position))
								.get("SNList");
						if( array != null)
							sNlToniLength = array.length();
					}
					double unitRatio = item.containsKey(PARAM_UnitRatio)? StringUtil.strToDouble(item.get(PARAM_UnitRatio).toString()): 1.0;
					// The incremented value is checked first. For example, "3" is checked as "4",
					// and "2.50" is checked as the doubleToStringForCount result for 3.5.
					String checkresult = MerchandiseTransferSelectListActivity.submitDataCheck(
							item.get(PARAM_ProductId).toString(), position,
							(countStr.indexOf(".")>-1 ? StringUtil.doubleToStringForCount(Double.parseDouble(countStr)+1, UserLoginInfo.getInstances().getCountDecimalDigits())
									: "" + (StringUtil.StringToInt(countStr) + 1)),
							rowContainer,
							StringUtil.StringToInt(id), item,
							sNlToniLength, unitRatio);

					// Only on "true" does the field change; otherwise the toast shows the message
					// and the count stays.
					if (checkresult.equals("true")) {
						amountV.setTextColor(listActivity.getResources().getColor(R.color.detail_content));
						if(countStr.indexOf(".")>-1)
							amountV.setText(StringUtil.doubleToStringForCount(Double.parseDouble(countStr)+1, UserLoginInfo.getInstances().getCountDecimalDigits()));
						else
							amountV.setText(""+(Integer.parseInt(countStr)+1));
					} else {
						AndroidUtil.showToastMessage(listActivity, checkresult,
								Toast.LENGTH_LONG);
					}
				}
			}
			// The field text is stored after every press, whether it changed or not.
			MerchandiseTransferSelectListActivity.updatePerProductFor(item.get(PARAM_ProductId).toString(), amountV
					.getText().toString());
		}catch(Exception e){
			// Any exception, such as a failed parse or a missing key, resets the count to "0" and
			// stores it.
			amountV.setText("0");
			MerchandiseTransferSelectListActivity.updatePerProductFor(item.get(PARAM_ProductId).toString(), amountV
					.getText().toString());
		}

		can_short.setText(updateShortButtonState(amountV, short_btn)?"1":"0");
	}

	/**
	 * Switches the minus button's background and returns whether the count can go down. For
	 * example, "1.00" returns false and "1.5" returns true.
	 */
	private boolean updateShortButtonState(EditText countV, Button shortButtonV){
		boolean canShort = true;
		if(StringUtil.strToDouble(countV.getText().toString())<=1){
			shortButtonV.setBackgroundResource(R.drawable.short_btn_false);
			canShort = false;
		}else{
			shortButtonV.setBackgroundResource(R.drawable.short_btn_true);
		}

		return canShort;
	}
}
