/*
 * Builds each row of the product picker used for batch label printing, where every row is a map of
 * product fields keyed by the PARAM_ constants. Selection and per-product label counts live in the
 * hosting MultiLabelPrintActivity. getView reads them to draw the row, and the count widget writes
 * them back as the user edits. Row taps go to the activity and image taps go to BaseActivity.
 * Prices, codes, SN markers and the disabled state are drawn from the map and from global
 * preference and BaseActivity flags.
 */
package com.obbedor.wise.seller.labelprint;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.PreferenceUtils;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.views.NumberAddMinusInputView;
import com.obbedor.wise.seller.R;

import java.util.List;
import java.util.Map;

/**
 * 标签批量打印——商品选择adpter
 */
public class MultiPrintByMerchandiseListAdapter extends ArrayAdapter<Map<String,Object>>
{
	/**
	 * Keys into each row map. Several share a value, so they address the same entry: both detail
	 * ids are "Id", SN_MANAGE and SNManage are "SNManage", and PropertyList1 and PropertyText1 are
	 * "Property1".
	 */
	public static String PARAM_ProductState = "ProductState";
	public static String PARAM_ProductId = "ProductId";
	public static String PARAM_ProductCode = "ProductCode";
	public static String PARAM_ProductName = "ProductName";
	public static String PARAM_ProductUnit="ProductUnit";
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
	public static String PARAM_SALE_DETAIL_ID = "Id";
	public static String PARAM_BUY_DETAIL_ID = "Id";
	public static String PARAM_SN_BusiDetailId = "BusiDetailId";
	public static String PARAM_PropertyList = "PropertyList";
	public static String PARAM_BarCode = "BarCode";
	public static String PARAM_ProductRemark = "ProductRemark";
	public static String PARAM_ProductImg = "ProductImg";

	public static String PARAM_PFPrice = "PFPrice";
	public static String PARAM_LowerStock = "LowerStock";
	public static String PARAM_HighStock = "HighStock";

	public static String PARAM_UnitRatio = "UnitRatio";
	public static String PARAM_SNManage = "SNManage";
	public static String PARAM_IsSys = "IsSys";
	public static String PARAM_Ext1 = "Ext1";

	public static String PARAM_OldSaleUnitName = "OldSaleUnitName";
	public static String PARAM_StockCount = "StockCount";
	public static String PARAM_AvailableStockCount = "AvailableStockCount";

	public static String PARAM_PropertyList1 = "Property1";

	//商品属性
	public static String PARAM_PropertyText1 = "Property1";
	public static String PARAM_PropertyText2 = "Property2";
	public static String PARAM_PropertyText3 = "Property3";
	public static String PARAM_PropertyText4 = "Property4";
	public static String PARAM_PropertyText5 = "Property5";


	public static String snTag = "";
	public ImageView arrow_icon = null;

	public View rowView = null;
	
	/**
	 * Owner of selection state and label counts, set by casting the activity passed to the
	 * constructor.
	 */
	MultiLabelPrintActivity labelPrintActivity = null;

	AsyncImageLoader imageLoader = null;
	Activity activity = null;


	private boolean isLoaded = false;
	private String warehouseId = "";
	/**
	 * The activity passed in must be a MultiLabelPrintActivity, since it is cast to one. The image
	 * loader takes the hide-picture flag as it stands at construction.
	 */
	public MultiPrintByMerchandiseListAdapter(Activity pActivity, List<Map<String,Object>> objects) {
		super(pActivity, 0, objects);
		activity = pActivity;
		this.labelPrintActivity = (MultiLabelPrintActivity) pActivity;

		imageLoader = new AsyncImageLoader(pActivity,BaseActivity.isHidePicture);
	}

	
	//点击商品区域处理函数
	final void onProductClick(int position,View v)
	{
		// Selection toggling is left to the activity, which gets only the row position.
		labelPrintActivity.onProductItemClick(position);
	}
	
	static final void showProductImage(String imgPath,View v)
	{
		// Opens the image through the static BaseActivity.baseAct reference rather than through
		// this adapter's activity.
		BaseActivity.baseAct.showProductImage(imgPath);
	}

	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {


		// A fresh row is inflated on every call, so every listener and displayed value below is
		// rebuilt from the map and the activity each time.
		View rowView = ((Activity) this.getContext()).getLayoutInflater().inflate(R.layout.item_merchandise_select_list, null);

		final Map<String, Object> item = getItem(position);
		// ProductId must be present, since toString is called on it directly. It keys every read
		// and write of this row's selection state in the activity.
		final String productId = item.get(PARAM_ProductId).toString();
		final NumberAddMinusInputView addMinusInputView =(NumberAddMinusInputView) rowView.findViewById(R.id.NumberAddMinusInputView);

		//打印商品可填写标签数量限制
		if(PreferenceUtils.getInt(BaseActivity.suffix+"LABEL_COUNT_SETTING", 0)>0){
			addMinusInputView.setMaxNumber(1000);
		}else{
			LogUtil.d("MultiPrintByMerchandiseListAdapter", "addMinusInputView数量不限制");
		}

		RelativeLayout rl_item_main = (RelativeLayout) rowView.findViewById(R.id.rl_item_main);
		// An Ext1 of "1" gives a solid colour and any other value gives the drawable background.
		// Rows without Ext1 keep the layout's background.
		if(item.containsKey(PARAM_Ext1)) {
			if ("1".equals(item.get(PARAM_Ext1).toString())) {
				rl_item_main.setBackgroundColor(labelPrintActivity.getResources().getColor(R.color.shake_dialog_confirm_unfocused));
			} else {
				rl_item_main.setBackground(labelPrintActivity.getResources().getDrawable(R.drawable.add_quick_btn));
			}
		}

		addMinusInputView.setOnDataOutRangeListener(new NumberAddMinusInputView.OnDataOutRangeListener() {
			@Override
			public void onDataOutRange() {
				AndroidUtil.showToast(labelPrintActivity.getResources().getString(R.string.outOfRange));
			}
		});

		// Keeps the activity in step with the input. Clearing the text marks the product as empty
		// with count 0, and any text stores the widget's parsed count, so the value survives the
		// row being rebuilt.
		addMinusInputView.setOnTextChangedListener(new NumberAddMinusInputView.OnTextChangedListener() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (StringUtil.isStringEmpty(s.toString())) {
					labelPrintActivity.getIsSelectedProductEditTextEmptyMap().put(productId, true);
					labelPrintActivity.setSelectedProductCount(productId, 0);
				} else {
					labelPrintActivity.getIsSelectedProductEditTextEmptyMap().put(productId, false);
					labelPrintActivity.setSelectedProductCount(productId, Integer.valueOf(addMinusInputView.getCount()));
				}
			}
		});

		// A count of 0 shows an empty field, and -1 means no count was chosen yet, so it defaults
		// to the stock count. Any other value is shown as stored.
		int selectCount = labelPrintActivity.getSelectedProductCount(productId);

		if(selectCount==0){
			addMinusInputView.setCountEmpty();
		}else if(selectCount==-1){
			// Stock is truncated to an int and used only when above 1. For example, a stock that
			// parses to 3.7 gives 3 labels, while 0.5 or 1 gives 1.
			if(StringUtil.strToDouble(BusiUtil.getValueFromMap(item,PARAM_StockCount)).intValue()>1){
				addMinusInputView.setCount(StringUtil.strToDouble(BusiUtil.getValueFromMap(item,PARAM_StockCount)).intValue());
			}else{
				addMinusInputView.setCount(1);
			}
		}else {
			addMinusInputView.setCount(labelPrintActivity.getSelectedProductCount(productId));
		}
		final LinearLayout rl_isSelect = (LinearLayout) rowView.findViewById(R.id.reSelectPrint);
		final ImageView iv_isSelect = (ImageView) rowView.findViewById(R.id.check_icon);
		final View layout = rowView.findViewById(R.id.list_main);

		layout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				onProductClick(position,v);
			}
		});

		// Selected products show the reSelectPrint area with a checked icon. Others hide it and
		// show the unchecked icon.
		if(labelPrintActivity.hasSelectedProduct(productId)){
			rl_isSelect.setVisibility(View.VISIBLE);
			iv_isSelect.setImageResource(R.drawable.class_check);
		}
		else{
			rl_isSelect.setVisibility(View.GONE);
			iv_isSelect.setImageResource(R.drawable.class_uncheck);
		}

		TextView tv_productName = (TextView)rowView.findViewById(R.id.productName);
		tv_productName.setText(BusiUtil.formatProductNameWithPropertyAndForm(BusiUtil.getValueFromMap(item, PARAM_ProductName),BusiUtil.getValueFromMap(item, PARAM_ProductForm),BusiUtil.getValueFromMap(item, PARAM_PropertyList)));
		
		TextView tv_productNo = (TextView)rowView.findViewById(R.id.tvProductCode);

		String barCode = null;
		// When BarCode is absent, toString throws, the exception is caught, and barCode stays
		// null.
		try {
			barCode = item.get(PARAM_BarCode).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}


		// A LABEL_PRINT_FIRST of 2 prefers the product code and falls back to the barcode. Any
		// other value, including the default 1, prefers the barcode and falls back to the product
		// code.
		if(PreferenceUtils.getInt(MultiLabelPrintActivity.suffix+"LABEL_PRINT_FIRST", 1)==2){
			if(StringUtil.isStringNotEmpty(item.get(PARAM_ProductCode).toString())){
				tv_productNo.setText(item.get(PARAM_ProductCode).toString());
			}else{
				tv_productNo.setText(barCode);
			}
		}else{
			if(StringUtil.isStringNotEmpty(barCode)){
				tv_productNo.setText(barCode);
			}else{
				tv_productNo.setText(item.get(PARAM_ProductCode).toString());
			}
		}

		String unitName =item.get(PARAM_ProductUnitName).toString();
		TextView tv_product_unit = (TextView)rowView.findViewById(R.id.tvIoCount);
		// The sale price is formatted to MoneyDecimalDigits, with "/" and the unit name appended
		// when a unit name exists, giving text such as price/box.
		if(StringUtil.isStringNotEmpty(unitName)){
			tv_product_unit.setText(StringUtil.parseMoneyView(item.get(PARAM_ProductSalePrice).toString(),BaseActivity.MoneyDecimalDigits) + "/" + unitName);
		}
		else{
			tv_product_unit.setText(StringUtil.parseMoneyView(item.get(PARAM_ProductSalePrice).toString(),BaseActivity.MoneyDecimalDigits));
		}

		ImageView productState = (ImageView)rowView.findViewById(R.id.disable_img);
		int  snManage =StringUtil.StringToInt(item.get(PARAM_SNManage).toString());
		
		// With pictures hidden, the whole image area goes, and the SN marker moves to the
		// productState icon further down.
		if (BaseActivity.isHidePicture) {
			rowView.findViewById(R.id.product_image_ll).setVisibility(View.GONE);
		} else{
			rowView.findViewById(R.id.product_image_ll).setVisibility(View.VISIBLE);

			ImageView iv_productImg = (ImageView) rowView.findViewById(R.id.product_image);
			final String imgPath =item.get("ProductImg").toString();
			iv_productImg.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) {
					showProductImage(imgPath,v);
				}
			});

			if (StringUtil.isStringNotEmpty(imgPath)) {
				imageLoader.loadDrawableByPicasso(iv_productImg, imgPath, R.drawable.no_photo);
			}

			ImageView sn_icon = (ImageView) rowView.findViewById(R.id.sn_icon);
			// The SN icon appears only when SN handling is on globally and this product's SNManage
			// is non-zero.
			if (BaseActivity.isOpenSn) {
				if(snManage != 0)
					sn_icon.setVisibility(View.VISIBLE);
				else
					sn_icon.setVisibility(View.GONE);

			} else {
				sn_icon.setVisibility(View.GONE);
			}
		}


		// ProductState is parsed as an integer. A value of 0 marks the product disabled, with the
		// disabled icon and a dimmed name colour.
		if(Integer.parseInt(""+item.get(PARAM_ProductState))==0){
			productState.setImageResource(R.drawable.disabled_icon);
			productState.setVisibility(View.VISIBLE);

			tv_productName.setTextColor(ContextCompat.getColor(activity, R.color.text_color_eight));
		}else{
			// INVISIBLE rather than GONE keeps the icon's space. When pictures are hidden, that
			// slot doubles as the SN marker for enabled SN-managed products.
			productState.setVisibility(View.INVISIBLE);
			tv_productName.setTextColor(ContextCompat.getColor(activity, R.color.text_color_two));
			if (BaseActivity.isHidePicture) {
				if (BaseActivity.isOpenSn) {
					if(snManage != 0){
						productState.setVisibility(View.VISIBLE);
						productState.setImageResource(R.drawable.product_sn_icon);
					}else{
						productState.setVisibility(View.INVISIBLE);
					}

				} else {
					productState.setVisibility(View.INVISIBLE);
				}
			}
		}

		return rowView;

	}

	public void setWarehouseId(String warehouseId){
		this.warehouseId = warehouseId;
	}
}
