/*
 * Builds read-only rows for the package-template list. Every getView call inflates a fresh row and
 * fills in the template name and its contents list. It hides the check icon area, the reference
 * price and its label, and wires no listeners, so the row cannot be selected or edited. Each call
 * also inserts an SnItemHolder into a static list at the row's position.
 */
package com.obbedor.wise.seller.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.wise.seller.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PackageSelectListAdapter extends SelectedItemAdapter {

	public static String productId = "ProductId";
	public static String ptName = "PTName";
	public static String ptId = "PTId";
	public static String productUnit = "ProductUnit";
	public static String packageDetail = "PackageDetail";
	public static String ptPrice = "PTPrice";
	public static String ptCount = "PTCount";
	public static String curStoreCount = "CurStoreCount";
	public static String unitName = "UnitName";
	public static String productName = "ProductName";
	public static String ptAmt = "PTAmt";
	public static String salePrice = "SalePrice";
	public static String ptState = "PTState";

	/**
	 * The list is static, so it is shared by every instance, and each getView call inserts into
	 * it.
	 */
	public static List holders = new ArrayList();
	public ImageView imageView = null;
	public View view = null;

	boolean selected2 = false;

	public PackageSelectListAdapter(Activity context, List objects) {
		super(context, 0, objects);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call. convertView is not reused and holders is not
		// consulted.
		View rowView = ((Activity) getContext()).getLayoutInflater().inflate(
				R.layout.merchandise_package_select_list_item, null);

		SnItemHolder holder = new SnItemHolder();
		holder.setView(rowView);
		try {
			// Insertion succeeds when position is no greater than the size. A repeated call for
			// the same position inserts another holder there, shifting later entries. A position
			// past the end throws, and the exception is swallowed.
			holders.add(position, holder);
		} catch (Exception e) {
		}

		Map item = (Map) getItem(position);
		
		
		TextView productNameTV = null;
		TextView salePriceTV = null;

		
		productNameTV = (TextView) rowView.findViewById(R.id.product_name);		
		TextView packageProductsTV = (TextView) rowView.findViewById(R.id.package_products);
		 
		salePriceTV = (TextView) rowView.findViewById(R.id.refer_price);
		// The reference price label and price are both hidden, and the row shows only the name and
		// contents.
		rowView.findViewById(R.id.refer_price_label).setVisibility(View.GONE);
		
		rowView.findViewById(R.id.check_icon_ll).setVisibility(View.GONE);
		
		String productNameStr = AppCommonHelper.getMapString(item, ptName);
		
		// Contents are prefixed "模板商品：" and followed by the joined list from
		// formatPackageProducts.
		String packageProductsStr = "模板商品：";
		JSONArray packageProducts = (JSONArray) item.get(packageDetail);
		packageProductsStr += formatPackageProducts(packageProducts);
		
		packageProductsTV.setText(packageProductsStr);
		productNameTV.setText(productNameStr);

		salePriceTV.setVisibility(View.GONE);
		return rowView;
	}

	/**
	 * Joins the entries as name(count+unit) separated by "、", with none after the last. A failing
	 * element is logged and skipped, and a null array gives "".
	 */
	private String formatPackageProducts(JSONArray array){
		StringBuffer sb = new StringBuffer();
		String productName = "";
		String unitName = "";
		String count = "";
		if(array!=null){
			for(int i=0;i<array.length();i++){
				try {
					JSONObject obj = array.getJSONObject(i);
					productName = AppCommonHelper.getJsonString(obj, PackageSelectListAdapter.productName);
					unitName = AppCommonHelper.getJsonString(obj, PackageSelectListAdapter.unitName);
					count = AppCommonHelper.getJsonString(obj, PackageSelectListAdapter.ptCount);
					sb.append(i==(array.length()-1)?productName+"("+count+unitName+")":productName+"("+count+unitName+")、");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return sb.toString();
	}
}
