/*
 * Builds each product row of the initial-stock list from a product map and several pieces of
 * shared state. That state is the product type from BusiUtil, two permission flags, the static
 * BaseActivity.isHidePicture and isOpenSn switches, and the static
 * MerchandiseListActivity.SearchKey. These decide which price, picture, code, barcode and remark
 * parts appear. ProductState picks the disabled or active colour scheme, and SNManage drives the
 * serial-number icons. A fresh row is inflated on every call, so a recycled row never carries over
 * visibility or colour from another product.
 */
package com.obbedor.wise.seller.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.basedata.MerchandiseListActivity;

import java.util.List;
import java.util.Map;

public class InitProductListAdapter extends ArrayAdapter<Map<String, Object>> {
	/**
	 * Keys of the product maps; several are declared here but not read in getView.
	 */
	public static String PARAM_ProductId = "ProductId";
	public static String PARAM_ProductState = "ProductState";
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
	public static String PARAM_StrPropertyValue = "StrPropertyValue";// 商品属性值
	public static String PARAM_AvgCostPriceStr = "AvgCostPriceStr";// 加权平均成本价
	public static String PARAM_InitStockCount = "InitStockCount";// 期初库存数量
	public static String PARAM_InitStockAmt = "InitStockAmt";// 期初库存金额
	public static String PARAM_LowStockCount = "LowStockCount";// 安全库存数量
	public static String PARAM_HighStockCount = "HighStockCount";// 最高库存数量
	public static String PARAM_SNManage = "SNManage";
	public static String PARAM_BarCode = "BarCode";
	public static String PARAM_ProductRemark = "ProductRemark";
	public static String PARAM_PropertyList = "PropertyList";
	Activity activity = null;
	/**
	 * One loader per adapter, shared by all rows for picture loading.
	 */
	AsyncImageLoader imageLoader = null;
	
	public InitProductListAdapter(Activity activity, List<Map<String, Object>> objects) {
		super(activity, 0, objects);
		this.activity = activity;
		// isHidePicture is passed in at construction time; getView checks the flag again on every
		// row.
		imageLoader = new AsyncImageLoader(activity,BaseActivity.isHidePicture);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = null;
		try {
			LayoutInflater vi = ((Activity) getContext()).getLayoutInflater();
			v = vi.inflate(R.layout.init_product_list_item, null);

			Map<String, Object> p = getItem(position);
			
			// When BusiUtil.getProductType() returns 2 the property line is hidden; any other
			// value leaves the line as inflated.
			if(2 == BusiUtil.getProductType()){
				v.findViewById(R.id.property_line).setVisibility(View.GONE);
			}
			
			TextView tv = (TextView) v.findViewById(R.id.product_name);
			// toString() is used directly, so ProductName must be present; ProductForm below goes
			// through ""+ and tolerates a missing key.
			tv.setText(StringUtil.replaceNullStr(p.get(PARAM_ProductName).toString()));
			
			tv = (TextView) v.findViewById(R.id.product_form);
			tv.setText(StringUtil.replaceNullStr(""+p.get(PARAM_ProductForm)));
			
			tv = (TextView) v.findViewById(R.id.attribute);
			// A missing list becomes the text "null" before it is handed to
			// BusiUtil.formatPropertyList.
			String store_property_list = ""+p.get(PARAM_PropertyList);
			tv.setText(StringUtil.replaceNullStr(BusiUtil.formatPropertyList(store_property_list)));
			
			tv = (TextView) v.findViewById(R.id.refer_price);
			
			TextView tv55 = (TextView) v.findViewById(R.id.refer_price_label);
			// The sale price and its label appear only with the Perm_LSPrice permission; otherwise
			// both are GONE.
			if(BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice)){	
				tv55.setVisibility(View.VISIBLE);
				tv.setVisibility(View.VISIBLE);
				tv.setText(StringUtil.parseMoneySplitView(""+p.get(PARAM_ProductSalePrice), BaseActivity.MoneyDecimalDigits));
			}else{
				tv55.setVisibility(View.GONE);
				tv.setVisibility(View.GONE);
			}

			if(BaseActivity.isHidePicture){
				v.findViewById(R.id.product_image_ll).setVisibility(View.GONE);
			}else{	
				v.findViewById(R.id.product_image_ll).setVisibility(View.VISIBLE);
				ImageView iv = (ImageView) v.findViewById(R.id.product_image);
				// The "ProductImg" key must be present whenever pictures are shown, because
				// toString() would throw on null. The value is captured by the click listener,
				// which opens that image.
				String productImg = p.get("ProductImg").toString();
				iv.setOnClickListener(view -> showProductImage(productImg, view));
				
				// With an empty URL nothing is loaded, and the ImageView keeps whatever the layout
				// gave it.
				if(StringUtil.isStringNotEmpty(productImg)){
					imageLoader.loadDrawableByPicasso(iv, productImg, R.drawable.no_photo);
				}
			}
			tv = (TextView)v.findViewById(R.id.initStockCount);
			// The count is formatted with the logged-in user's count decimal digits, and the unit
			// name is appended with no space, for example "5" plus the unit name.
			tv.setText(StringUtil.formatCount(p.get(PARAM_InitStockCount).toString(), UserLoginInfo.getInstances().getCountDecimalDigits())+p.get(PARAM_ProductUnitName).toString());
			
			tv = (TextView)v.findViewById(R.id.initStockAmt);
			// Without the Perm_CBPrice permission the stock amount is replaced by "-".
			if(BusiUtil.getBasePerm(BusiUtil.Perm_CBPrice))
				tv.setText(StringUtil.parseMoneySplitView(p.get(PARAM_InitStockAmt).toString(), BaseActivity.MoneyDecimalDigits));
			else{
				tv.setText("-");
			}

			// A missing or non-numeric state throws NumberFormatException, which leaves the row
			// partly built. 0 selects the disabled styling and any other number the active one.
			int ProductState = Integer.parseInt(""+p.get(PARAM_ProductState));
			TextView product_no = (TextView) v.findViewById(R.id.product_no);
			TextView bar_code = (TextView) v.findViewById(R.id.bar_code);
			TextView remark = (TextView) v.findViewById(R.id.remark);
			
			TextView product_no_label = (TextView) v.findViewById(R.id.product_no_label);
			TextView product_form_label = (TextView) v.findViewById(R.id.product_form_label);
			TextView bar_code_label = (TextView) v.findViewById(R.id.bar_code_label);
			TextView attribute_label = (TextView) v.findViewById(R.id.attribute_label);
			TextView remark_label = (TextView) v.findViewById(R.id.remark_label);
			
			// Parsed through StringUtil.StringToInt; only zero versus non-zero matters below.
			int SNManage = StringUtil.StringToInt(p.get(PARAM_SNManage).toString());
			
			ImageView disable_img = (ImageView) v.findViewById(R.id.disable_img);
			// Disabled product: the disabled icon is shown and every text and label is greyed with
			// text_color_eight, including the price fields even when they are hidden.
			if (ProductState == 0) {
				disable_img.setImageResource(R.drawable.disabled_icon);
				disable_img.setVisibility(View.VISIBLE);
				
				tv55.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
				tv = (TextView) v.findViewById(R.id.refer_price);
				tv.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
				
				tv = (TextView) v.findViewById(R.id.product_name);
				tv.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
				tv = (TextView) v.findViewById(R.id.product_form);
				tv.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
				tv = (TextView) v.findViewById(R.id.attribute);
				tv.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
				product_no.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
				bar_code.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
				remark.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
				product_form_label.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
				attribute_label.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
				product_no_label.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
				bar_code_label.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
				remark_label.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
			} else {
				// Active product: the name uses text_color_two, the price is green, and the other
				// texts and labels use text_color_three.
				disable_img.setVisibility(View.INVISIBLE);
				tv = (TextView) v.findViewById(R.id.product_name);
				tv.setTextColor(activity.getResources().getColor(R.color.text_color_two));
				
				tv55.setTextColor(activity.getResources().getColor(R.color.text_color_three));
				tv = (TextView) v.findViewById(R.id.refer_price);
				tv.setTextColor(activity.getResources().getColor(R.color.green));
				
				tv = (TextView) v.findViewById(R.id.product_form);
				tv.setTextColor(activity.getResources().getColor(R.color.text_color_three));
				
				tv = (TextView) v.findViewById(R.id.attribute);
				tv.setTextColor(activity.getResources().getColor(R.color.text_color_three));
				product_no.setTextColor(activity.getResources().getColor(R.color.text_color_three));
				bar_code.setTextColor(activity.getResources().getColor(R.color.text_color_three));
				remark.setTextColor(activity.getResources().getColor(R.color.text_color_three));
				product_form_label.setTextColor(activity.getResources().getColor(R.color.text_color_three));
				attribute_label.setTextColor(activity.getResources().getColor(R.color.text_color_three));
				product_no_label.setTextColor(activity.getResources().getColor(R.color.text_color_three));
				bar_code_label.setTextColor(activity.getResources().getColor(R.color.text_color_three));
				remark_label.setTextColor(activity.getResources().getColor(R.color.text_color_three));
				// With pictures hidden, disable_img is reused to show the serial-number icon for
				// an SN-managed product while SN is switched on. It stays invisible in every other
				// case.
				if(BaseActivity.isHidePicture && BaseActivity.isOpenSn && SNManage != 0){
					disable_img.setVisibility(View.VISIBLE);
					disable_img.setImageResource(R.drawable.product_sn_icon);
				}else{
					disable_img.setVisibility(View.INVISIBLE);
				}
			}
			// SearchKey is static state on MerchandiseListActivity. While it is non-empty, every
			// row shows its code, barcode and remark. These three keys must then be present,
			// because toString() is called on each of them.
			if(StringUtil.isStringNotEmpty(MerchandiseListActivity.SearchKey)){
				v.findViewById(R.id.product_no_ll).setVisibility(View.VISIBLE);
				v.findViewById(R.id.bar_code_ll).setVisibility(View.VISIBLE);
				v.findViewById(R.id.remark_ll).setVisibility(View.VISIBLE);
				product_no.setText(StringUtil.replaceNullStr(p.get(PARAM_ProductCode).toString()));
				
				bar_code.setText(StringUtil.replaceNullStr(p.get(PARAM_BarCode).toString()));
				remark.setText(StringUtil.replaceNullStr(p.get(PARAM_ProductRemark).toString()));
			}else{
				v.findViewById(R.id.product_no_ll).setVisibility(View.GONE);
				v.findViewById(R.id.bar_code_ll).setVisibility(View.GONE);
				v.findViewById(R.id.remark_ll).setVisibility(View.GONE);
			}
			ImageView icon = (ImageView) v.findViewById(R.id.sn_icon);
			// sn_icon follows only isOpenSn and SNManage, whatever the product state or picture
			// setting.
			if (BaseActivity.isOpenSn && SNManage != 0) {
				icon.setVisibility(View.VISIBLE);
			} else {
				icon.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			// Errors are printed; the view, inflated at the top and possibly half-filled, is still
			// returned.
			e.printStackTrace();
		}

		return v;
	}
	
	/**
	 * Forwards the URL to the static BaseActivity.baseAct, so some BaseActivity must have set that
	 * reference before a picture is clicked.
	 */
	static final void showProductImage(String url,View v){
		BaseActivity.baseAct.showProductImage(url);
	}
}
