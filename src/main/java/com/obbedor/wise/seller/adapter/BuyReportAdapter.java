/*
 * Binds purchase-report rows in one of two modes chosen at construction. Product mode shows image,
 * form, attribute, quantity and amount; supplier mode shows name, record count and amount. Each
 * call inflates buy_report_list_item afresh, fills it from the row's string map, and hides the
 * sections the mode does not use. Tapping a product image hands the row to
 * BuyReportImageClickListener, which shows the image through the base activity. Products whose
 * productstate is "0" are drawn greyed with a block icon.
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
import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.wise.seller.R;

import java.util.List;
import java.util.Map;

public class BuyReportAdapter extends ArrayAdapter<Map<String, String>> {

	/**
	 * Map keys expected in each row; only some of them are read in this class.
	 */
	public static String barcodeKey = "barcode";
	public static String productNameKey = "productname";
	public static String productImageKey = "productimg";
	
	public static String productFormKey = "productform";
	public static String propertyMobileKey = "property_mobile";
	
	public static String productIdKey = "productid";
	public static String productUnitNameKey = "productunitname";
	public static String buyCountKey = "buycount";
	public static String buyAmtKey = "buyamt";

	public static String buyPriceKey = "buyprice";
	public static String buyReturnCountKey = "buyreturncount";
	public static String buyReturnAmtKey = "buyreturnamt";
	public static String taxAmtKey = "taxamt";
	public static String contactIdKey = "contactid";
	public static String supplierStateKey = "supplierstate";
	public static String productStateKey = "productstate";
	public static String productCodeKey = "productcode";
	public static String isDecimalKey = "isdecimal";
	public static String snManageKey = "SNManage";
	
	public static String supplierIdKey = "supplierid";
	public static String supplierNameKey = "suppliername";
	public static String buyTotalKey = "buytotal";
			
	/**
	 * Image loader created once per adapter and shared by every row's product image.
	 */
	AsyncImageLoader imageHelper = null;
	Activity activity = null;
	// "1" lists products, anything else lists suppliers
	String mode = "1";

	public BuyReportAdapter(Activity context,List<Map<String, String>> list,String mode) {
		super(context, 0, list);
		activity = context;
		imageHelper = new AsyncImageLoader(activity);
		this.mode = mode;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = null;
		try {
			LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
			v = inflater.inflate(R.layout.buy_report_list_item,
					null);
			Map<String, String> map = getItem(position);

			ImageView product_image = (ImageView) v.findViewById(R.id.product_image);
			TextView tvName = (TextView) v.findViewById(R.id.name);
			TextView tvproduct_form = (TextView) v.findViewById(R.id.product_form);
			TextView tvproduct_form_label = (TextView) v.findViewById(R.id.product_form_label);
			TextView tvattribute = (TextView) v.findViewById(R.id.attribute);
			TextView tvattribute_label = (TextView) v.findViewById(R.id.attribute_label);
			TextView tvBuyCount = (TextView) v.findViewById(R.id.buy_count);
			TextView tvBuyCount_label = (TextView) v.findViewById(R.id.buy_count_label);
			TextView tvBuyAmt = (TextView) v.findViewById(R.id.buy_amt);
			TextView tvBuyAmt_label = (TextView) v.findViewById(R.id.buy_amt_label);
			ImageView imgStop = (ImageView) v.findViewById(R.id.stop_img);

			// Defaults to true, so supplier rows, which never read productstate, are always drawn
			// with normal colours.
			boolean productState = true;
			String product_imgUrl = "";
			String product_name = "";
			String product_form = "";
			String product_attribute = "";
			String buy_count = "";

			if("1".equals(mode)) {
				product_imgUrl = AppCommonHelper.getMapString(map, productImageKey);
				product_name = AppCommonHelper.getMapString(map, productNameKey);
				product_form = AppCommonHelper.getMapString(map, productFormKey);
				product_attribute = AppCommonHelper.getMapString(map, propertyMobileKey);
				buy_count = AppCommonHelper.getMapString(map, BuyReportAdapter.buyCountKey);
				buy_count = FormatUtil.trimTrailingZeroDecimal(buy_count);
				// Only the exact value "0" marks a product as stopped; any other value keeps it
				// active.
				if(AppCommonHelper.getMapString(map, BuyReportAdapter.productStateKey).equals("0"))
					productState = false;
			}else{
				// Supplier mode reuses the same widgets: the supplier name goes in the name field,
				// and buytotal goes in the quantity field under a record-count label.
				product_name = AppCommonHelper.getMapString(map, supplierNameKey);
				buy_count = AppCommonHelper.getMapString(map, buyTotalKey);
				buy_count = FormatUtil.trimTrailingZeroDecimal(buy_count);
			}
			// Unit and amount use the same keys in both modes, so supplier rows read
			// productunitname and buyamt too.
			String company = AppCommonHelper.getMapString(map, BuyReportAdapter.productUnitNameKey);
			String buy_amt = AppCommonHelper.getMapString(map, BuyReportAdapter.buyAmtKey);

			// The image section shows only in product mode and only when
			// BaseActivity.isHidePicture is false. The click handler and the Picasso load are
			// attached only for a valid URL, so a row without one keeps the layout's default image
			// and gets no click handler from here.
			if(!BaseActivity.isHidePicture && "1".equals(mode)){
				v.findViewById(R.id.product_image_ll).setVisibility(View.VISIBLE);
				if(FormatUtil.isValidText(product_imgUrl)) {
					product_image.setOnClickListener(new BuyReportImageClickListener(this,map));
					imageHelper.loadDrawableByPicasso(product_image, product_imgUrl, R.drawable.no_photo);
				}

				ImageView sn_icon = (ImageView) v.findViewById(R.id.sn_icon);

				// sn_icon is hidden on this path and not touched on the other.
				sn_icon.setVisibility(View.GONE);
			}
			else
				v.findViewById(R.id.product_image_ll).setVisibility(View.GONE);

			tvName.setText(product_name);

			if("1".equals(mode)) {
				v.findViewById(R.id.product_form_ll).setVisibility(View.VISIBLE);
				// Product type 2 hides the attribute line; every other type shows it.
				if(AppCommonHelper.getProductType() == 2)
					v.findViewById(R.id.attribute_ll).setVisibility(View.GONE);
				else
					v.findViewById(R.id.attribute_ll).setVisibility(View.VISIBLE);

				tvBuyCount_label.setText("进货量：");
				tvproduct_form.setText(FormatUtil.orDefault(product_form,"无"));
				tvattribute.setText(FormatUtil.orDefault(product_attribute,"无"));
			}else{
				v.findViewById(R.id.product_form_ll).setVisibility(View.GONE);
				v.findViewById(R.id.attribute_ll).setVisibility(View.GONE);
				tvBuyCount_label.setText("进货笔数：");
			}
			// isdecimal comes from each row here, not from a shared flag. For "1", an empty count
			// is first replaced by "0", then parsed and shown with two decimals plus the unit.
			// Example: count "" with unit "kg" gives formatTwoDecimals of the parsed "0", followed
			// by "kg".
			String isDecimal = AppCommonHelper.getMapString(map, BuyReportAdapter.isDecimalKey);
			if("1".equals(isDecimal)){
				double b = FormatUtil.parseDoubleSafe(FormatUtil.orDefault(buy_count,"0"));
				tvBuyCount.setText(FormatUtil.formatTwoDecimals(b)+company);
			}else
				tvBuyCount.setText(FormatUtil.orDefault(buy_count,"0")+company);
			tvBuyAmt.setText(FormatUtil.formatCurrencyYen(buy_amt));

			// Stopped products get the block icon and all texts in text_color_eight; active ones
			// use text_color_two for values and text_color_three for labels.
			if (!productState) {
				imgStop.setImageResource(R.drawable.block);
				imgStop.setVisibility(View.VISIBLE);
				tvName.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
				tvproduct_form.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
				tvproduct_form_label.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
				tvattribute.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
				tvattribute_label.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
				tvBuyAmt.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
				tvBuyAmt_label.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
				tvBuyCount.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
				tvBuyCount_label.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
			} else {
				// INVISIBLE rather than GONE keeps the icon's space, so active and stopped rows
				// keep the same layout.
				imgStop.setVisibility(View.INVISIBLE);

				tvName.setTextColor(activity.getResources().getColor(R.color.text_color_two));
				tvproduct_form.setTextColor(activity.getResources().getColor(R.color.text_color_two));
				tvproduct_form_label.setTextColor(activity.getResources().getColor(R.color.text_color_three));
				tvattribute.setTextColor(activity.getResources().getColor(R.color.text_color_two));
				tvattribute_label.setTextColor(activity.getResources().getColor(R.color.text_color_three));
				tvBuyAmt.setTextColor(activity.getResources().getColor(R.color.text_color_two));
				tvBuyAmt_label.setTextColor(activity.getResources().getColor(R.color.text_color_three));
				tvBuyCount.setTextColor(activity.getResources().getColor(R.color.text_color_two));
				tvBuyCount_label.setTextColor(activity.getResources().getColor(R.color.text_color_three));

				imgStop.setVisibility(View.INVISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return v;
	}
}
