/*
 * Builds one row per map of purchase statistics, either per product (view type "1") or per
 * supplier (any other value). getView inflates a fresh buy_report_list_item for each call and
 * reads every field through BusiUtil.getValueFromMap, choosing the keys by the view type. It
 * formats counts and amounts with StringUtil, using the decimal digits held by UserLoginInfo and
 * BaseActivity. Products whose state is "0" are drawn greyed with a block icon. Any exception is
 * printed and the view built so far, possibly null, is returned.
 */
package com.welsavel.qsm.wise.seller.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.AsyncImageLoader;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.R;

import java.util.List;
import java.util.Map;

/**
 * <pre>
 *      进货统计列表Adapter
 * </pre>
 *
 */
public class BuyReportListAdapter extends ArrayAdapter<Map<String, Object>> {

	/**
	 * Created in the constructor from BaseActivity.isHidePicture as it was then; used only to load
	 * product images.
	 */
	AsyncImageLoader imageLoader = null;

	/**
	 * Kept only to read colour resources while styling rows.
	 */
	Activity activity = null;

	// 页面类型：1-商品，其它-供应商
	String viewType = "1";

	/**
	 * view_Type "1" gives product rows, any other value gives supplier rows; resource id 0 goes to
	 * super because getView inflates its own layout.
	 */
	public BuyReportListAdapter(Activity context,
			List<Map<String, Object>> users, String view_Type) {
		super(context, 0, users);
		this.activity = context;
		imageLoader = new AsyncImageLoader(context, BaseActivity.isHidePicture);
		viewType = view_Type;
	}

	/**
	 * Keys into each row map. They are public, static and not final, so every instance shares
	 * whatever value they hold.
	 */
	public static String PARAM_contactid = "contactid";
	public static String PARAM_productid = "productid";
	public static String PARAM_productname = "productname";
	public static String PARAM_supplierid = "supplierid";
	public static String PARAM_suppliername = "suppliername";
	public static String PARAM_isdecimal = "isdecimal";
	public static String PARAM_barcode = "barcode";
	public static String PARAM_productcode = "productcode";
	public static String PARAM_buyamt = "buyamt";
	public static String PARAM_buyaverageamt = "buyprice";
	public static String PARAM_buycount = "buycount";
	public static String PARAM_taxamt = "taxamt";
	public static String PARAM_buyreturnamt = "buyreturnamt";
	public static String PARAM_buyreturncount = "buyreturncount";
	public static String PARAM_productstate = "productstate";
	public static String PARAM_supplierstate = "supplierstate";
	public static String PARAM_unitname = "productunitname";
	public static String PARAM_propertytext = "productproperty";
	public static String PARAM_productform = "productform";
	public static String PARAM_productimg = "productimg";
	public static String PARAM_SNManage = "SNManage";

	// 供应商的参数
	public static String PARAM_supplierbuycount = "buytotal";

	/**
	 * Row views are not reused: each call inflates a new layout and fills it from the map at this
	 * position.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View result = null;

		try {
			result = ((Activity) getContext()).getLayoutInflater().inflate(
					R.layout.buy_report_list_item, null);

			final Map<String, Object> tmpMap = (Map<String, Object>) getItem(position);

			final ImageView product_image = (ImageView) result
					.findViewById(R.id.product_image);
			TextView name = (TextView) result.findViewById(R.id.name);
			TextView buy_count = (TextView) result.findViewById(R.id.buy_count);
			TextView buy_count_label = (TextView) result
					.findViewById(R.id.buy_count_label);
			TextView buy_amt = (TextView) result.findViewById(R.id.buy_amt);
			TextView buy_amt_label = (TextView) result
					.findViewById(R.id.buy_amt_label);
			final ImageView stop_img = (ImageView) result
					.findViewById(R.id.stop_img);

			// Empty defaults mean supplier rows have no image, form or property, so their name
			// line is just the supplier name.
			String productimg = "";
			String productname = "";
			String productform = "";
			String propertytext = "";
			String buycount = "";
			// 商品状态 0：停用
			// 1：有效，0：无效
			int IsValid = 1;
			String unitname = "";
			String buyamt = "";


			// Product mode reads product keys; supplier mode reads the supplier name and
			// "buytotal" as the count.
			if ("1".equals(viewType)) {
				productimg = BusiUtil.getValueFromMap(tmpMap, PARAM_productimg);
				productname = BusiUtil.getValueFromMap(tmpMap,
						PARAM_productname);
				productform = BusiUtil.getValueFromMap(tmpMap, PARAM_productform);
				propertytext = BusiUtil.formatPropertyList(BusiUtil.getValueFromMap(tmpMap,
						PARAM_propertytext));
				buycount = BusiUtil.getValueFromMap(tmpMap, PARAM_buycount);
				// The raw count is normalised by getStockCount before getCountByUnit formats it
				// below.
				buycount = StringUtil.getStockCount(buycount);

				// Only a product state of exactly "0" marks the row as stopped; supplier rows
				// always stay valid.
				if (BusiUtil.getValueFromMap(tmpMap, PARAM_productstate)
						.equals("0")) {
					IsValid = 0;
				}
			} else {
				productname = BusiUtil.getValueFromMap(tmpMap,
						PARAM_suppliername);
				buycount = BusiUtil.getValueFromMap(tmpMap,
						PARAM_supplierbuycount);
				buycount = StringUtil.getStockCount(buycount);
			}

			// The unit and amount keys are read in both modes, so a supplier map that carries
			// productunitname also gets that unit after its count.
			unitname = BusiUtil.getValueFromMap(tmpMap, PARAM_unitname);
			buyamt = BusiUtil.getValueFromMap(tmpMap, PARAM_buyamt);

			// The picture area is removed when pictures are hidden globally or when showing
			// suppliers.
			if (BaseActivity.isHidePicture || (!"1".equals(viewType))) {
				result.findViewById(R.id.product_image_ll).setVisibility(
						View.GONE);
			} else {
				result.findViewById(R.id.product_image_ll).setVisibility(
						View.VISIBLE);

				// The click handler and image load happen only when an image path exists;
				// otherwise the layout's own image stays.
				if (StringUtil.isStringNotEmpty(productimg)) {
					product_image.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The path is read again from the row map when the user clicks.
							showProductImage(tmpMap, v);

						}
					});
					imageLoader.loadDrawableByPicasso(product_image,
							productimg, R.drawable.no_photo);

				}
				// The serial-number icon is hidden on every product row.
				ImageView sn_icon = (ImageView) result.findViewById(R.id.sn_icon);
				sn_icon.setVisibility(View.GONE);
			}

			// Example: name "Tea", form "Box", property "Red" gives "Tea/Box/Red"; with an empty
			// form it gives "Tea/Red".
			name.setText(productname
					+ (StringUtil.isStringEmpty(productform) ? "" : "/"
							+ productform)
					+ (StringUtil.isStringEmpty(propertytext) ? ""
							: ("/" + propertytext)));

			// The label depends on the mode: quantity bought for products, number of purchases for
			// suppliers.
			if ("1".equals(viewType)) {
				buy_count_label.setText("进货量：");
			} else {
				buy_count_label.setText("进货笔数：");
			}
			// The count is formatted with the row's isdecimal flag and the login's count decimal
			// digits, then the unit is appended, e.g. "12" and "kg" give something like "12kg".
			buy_count
					.setText(StringUtil.getCountByUnit(buycount,
							BusiUtil.getValueFromMap(tmpMap, PARAM_isdecimal),
							UserLoginInfo.getInstances()
									.getCountDecimalDigits())
							+ unitname);

			// The amount uses the app-wide money decimal digits.
			buy_amt.setText(StringUtil.parseMoneyView(buyamt,
					BaseActivity.MoneyDecimalDigits));

			// Stopped products show the block icon and put every text, labels included, in
			// text_color_eight.
			if (IsValid == 0) {
				stop_img.setImageResource(R.drawable.block);
				stop_img.setVisibility(View.VISIBLE);
				name.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
				buy_amt.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
				buy_amt_label.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
				buy_count.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
				buy_count_label.setTextColor(activity.getResources().getColor(R.color.text_color_eight));

			} else {
				// INVISIBLE keeps the icon's space, so valid and stopped rows line up; values use
				// text_color_two and labels text_color_three.
				stop_img.setVisibility(View.INVISIBLE);

				name.setTextColor(activity.getResources().getColor(R.color.text_color_two));
				buy_amt.setTextColor(activity.getResources().getColor(R.color.text_color_two));
				buy_amt_label.setTextColor(activity.getResources().getColor(R.color.text_color_three));
				buy_count.setTextColor(activity.getResources().getColor(R.color.text_color_two));
				buy_count_label.setTextColor(activity.getResources().getColor(R.color.text_color_three));

				stop_img.setVisibility(View.INVISIBLE);
			}

		} catch (Exception ex) {
			// Errors are only printed; the caller then gets a partly filled view, or null if
			// inflation failed.
			ex.printStackTrace();
		}
		return result;
	}

	/**
	 * Opens the row's image through the shared static BaseActivity.baseAct.
	 */
	private static void showProductImage(Map<String, Object> itemData, View v) {
		String productimg = BusiUtil.getValueFromMap(itemData, PARAM_productimg);
		BaseActivity.baseAct.showProductImage(productimg);
	}

}
