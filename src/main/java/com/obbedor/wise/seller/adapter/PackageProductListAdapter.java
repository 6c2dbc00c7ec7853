/*
 * Builds the editable rows of the package list for MerchandisePackageSelectListActivity. getView
 * inflates a row only when its position is past the end of a static holder list, then caches it
 * there, so later calls return the same view with its typed values. Each new row shows the package
 * name, its contents, a reference price and editable price and amount fields. These fields are
 * prefilled from the item or from the activity's stored selection. The click, +/−, focus and text
 * listeners are then given that row's views, item map and position.
 */
package com.obbedor.wise.seller.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.sale.MerchandisePackageSelectListActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PackageProductListAdapter extends SelectedItemAdapter {

	/**
	 * These keys read both the row's item map and the JSON objects inside PackageDetail.
	 */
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
	 * The list is static, so its cached rows are shared by every instance and outlive any one
	 * adapter.
	 */
	public static List holders = new ArrayList();
	public ImageView imageView = null;
	public View view = null;
	MerchandisePackageSelectListActivity activity = null;

	boolean selected3 = false;

	public PackageProductListAdapter(Activity context, List objects) {
		super(context, 0, objects);
		// The cast requires the context to be a MerchandisePackageSelectListActivity, or
		// construction throws ClassCastException.
		activity = (MerchandisePackageSelectListActivity)context;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// 已创建过的行直接复用缓存的视图
		if (position < holders.size()) {
			// convertView is ignored. A cache hit depends on holders having been added in position
			// order.
			return ((SnItemHolder) holders.get(position)).getView();
		} else {
			View rowView = ((Activity) getContext()).getLayoutInflater()
					.inflate(R.layout.merchandise_package_select_list_item,
							null);
			SnItemHolder holder = new SnItemHolder();
			holder.setView(rowView);
			try {
				// Here position is at least the list size, so add succeeds only when they are
				// equal. For example, size 3 and position 5 throws, the exception is swallowed,
				// and the row is not cached and is rebuilt next time.
				holders.add(position, holder);
			} catch (Exception e) {
			}

			Map item = (Map) getItem(position);
			EditText priceET = (EditText) rowView.findViewById(R.id.price);
			EditText amountET = (EditText) rowView.findViewById(R.id.amount);
			
			ImageView checkIcon = (ImageView) rowView.findViewById(R.id.check_icon);
			LinearLayout moreInfo = (LinearLayout) rowView.findViewById(R.id.more_info);
			TextView productNameTV = (TextView) rowView.findViewById(R.id.product_name);
			TextView packageProductsTV = (TextView) rowView.findViewById(R.id.package_products);
			
			TextView salePriceTV = (TextView) rowView.findViewById(R.id.refer_price);
			
			String productNameStr = AppCommonHelper.getMapString(item, ptName);
			// PTState must be present and numeric. The value is handed to the click listener,
			// where 1 blocks selection.
			final int state = Integer.parseInt(item.get(ptState).toString());
			
			
			
			String packageProductsStr = "套餐商品：";
			JSONArray packageProducts = (JSONArray) item.get(packageDetail);
			packageProductsStr += formatPackageProducts(packageProducts);
			
			packageProductsTV.setText(packageProductsStr);
			
			String salePriceStr = AppCommonHelper.getMapString(item, salePrice);
			
			productNameTV.setText(productNameStr);

			salePriceTV.setText(FormatUtil.formatCurrencyYen(salePriceStr));
			// The price field defaults to the sale price and is overwritten below when a stored
			// selection exists.
			priceET.setText(FormatUtil.formatAmountRaw(salePriceStr));
			
			if(item!=null){
				// A non-null map means this PTId and WarehouseId pair is already selected, so the
				// row opens expanded with the stored values.
				Map map = MerchandisePackageSelectListActivity
						.isProductChecked(item.get(ptId).toString(), item
								.get("WarehouseId").toString());
				if(map!=null){
					moreInfo.setVisibility(View.VISIBLE);
					holder.setVisibility(View.VISIBLE);
					checkIcon.setImageResource(R.drawable.class_check);//这里已经是处于选中状态
					
					// A stored entry holds either sale fields or return fields, and the presence
					// of SaleCount picks which pair to show.
					if(map.containsKey("SaleCount")){
						amountET.setText(map.get("SaleCount").toString());
						priceET.setText(map.get("SalePrice").toString());
					}
					else{
						amountET.setText(map.get("ReturnCount").toString());
						priceET.setText(map.get("ReturnPrice").toString());
					}
				}
			}
			
			LinearLayout llayout = (LinearLayout) rowView.findViewById(R.id.list_main);
			llayout.setOnClickListener(new PackageProductClickListener(this, state, moreInfo, checkIcon, holder, item, position, priceET, amountET, rowView));
			
			Button shortBtn = (Button) rowView.findViewById(R.id.short_btn);
			Button plusBtn = (Button) rowView.findViewById(R.id.plus_btn);
			
			TextView canShort = (TextView) rowView.findViewById(R.id.can_short);
			
			// The flag is also written as "1" or "0" into the can_short TextView, which the +/−
			// listeners receive.
			boolean canShortFlag = updateShortButton(amountET, shortBtn);
			
			canShort.setText((canShortFlag?"1":"0"));
			
			shortBtn.setOnClickListener(new DecreaseClickListener(this
					, canShort, amountET, item, position, priceET, rowView, shortBtn));
			plusBtn.setOnClickListener(new IncreaseClickListener(this, amountET
					, item, position, priceET, rowView, canShort, shortBtn));
			amountET.addTextChangedListener(new QuantityTextWatcher2(this
					, rowView, item, priceET, amountET));
			amountET.setOnFocusChangeListener(new AmountFocusListener(this
					, item, amountET, position, priceET, rowView));
            priceET.setOnFocusChangeListener(new PriceFocusListener(this
                    , item, priceET, position, amountET, rowView));
            priceET.addTextChangedListener(new PriceTextWatcher(this, rowView, priceET, item, amountET));
			return rowView;
		}
	}

	/**
	 * The amount text goes through parseDoubleSafe, and any count of 1 or less disables
	 * decreasing. For example, "1" gives false and "2.5" gives true.
	 */
	final boolean updateShortButton(EditText amountET, Button shortBtn) {
		boolean canShortFlag = false;
		double count = FormatUtil.parseDoubleSafe(amountET.getText().toString());
		// 数量不大于1时不能再减
		if (count <= 1.0) {
			shortBtn.setBackgroundResource(R.drawable.short_btn_false);
			canShortFlag = false;
		} else {
			canShortFlag = true;
			shortBtn.setBackgroundResource(R.drawable.short_btn_true);
		}
		return canShortFlag;
	}
	
	/**
	 * Joins the entries as name(count+unit) with "、" between them and none after the last. For
	 * example, A/2/箱 and B/1/个 give "A(2箱)、B(1个)". An element that throws JSONException is logged
	 * and skipped, and a null array gives "".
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
					productName = AppCommonHelper.getJsonString(obj, PackageProductListAdapter.productName);
					unitName = AppCommonHelper.getJsonString(obj, PackageProductListAdapter.unitName);
					count = AppCommonHelper.getJsonString(obj, PackageProductListAdapter.ptCount);
					sb.append(i==(array.length()-1)?productName+"("+count+unitName+")":productName+"("+count+unitName+")、");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return sb.toString();
	}
	
}
