/*
 * Builds one row per product map for a selectable product list, reading keys defined in
 * SaleModifyDataAdapter and ReturnedPurchasedDetailDataAdapter. Each row shows a name joined from
 * product name, form and properties, the return amount and price, the return count with its unit,
 * an optional warehouse name and a package marker. The check image comes from each map's own
 * "isSelect" entry, so callers change the selection by updating the maps and redrawing. getView
 * does not consult the public isSelect field.
 */
package com.obbedor.wise.seller.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 *实现批量作废
 */
public class BatchDeleteProductAdapter extends ArrayAdapter<Map<String, Object>> {
	Activity activity = null;

	/**
	 * Set through setWarehouse; only rows built after the change show or skip the warehouse line.
	 */
	private boolean showWarehouse;
	
	public Map<Integer,Boolean> isSelect = new HashMap<Integer,Boolean>();
	public BatchDeleteProductAdapter(Activity activity,
			List<Map<String, Object>> lst) {
		super(activity, 0, lst);
		this.activity = activity;
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Map<String, Object> map = getItem(position);
		View item = null;
		try {
			item = ((Activity) getContext()).getLayoutInflater().inflate(
					R.layout.batch_delete_product_item, null);
			TextView productName = (TextView) item.findViewById(R.id.productName);
			String productForm = BusiUtil.getValueFromMap(map,SaleModifyDataAdapter.PARAM_ProductForm);
			String PropertyList = BusiUtil.getValueFromMap(map,SaleModifyDataAdapter.PARAM_PropertyList);
			PropertyList = BusiUtil.formatPropertyList(PropertyList);
			// Product type 2 drops the property list from the name.
			if(BusiUtil.getProductType() == 2)
				PropertyList = "";
			// Empty parts are skipped along with their slash: name "Tea", form "Box" and
			// properties "Red" give "Tea/Box/Red", and with an empty form the result is "Tea/Red".
			String bb=BusiUtil.getValueFromMap(
					map,SaleModifyDataAdapter.PARAM_ProductName)
					+ (StringUtil.isStringEmpty(productForm)?"":("/"+productForm)) 
					+ (StringUtil.isStringEmpty(PropertyList)?"":("/"+PropertyList));
			
			productName.setText(bb);
			
			String totalAmt = BusiUtil.getValueFromMap(map,ReturnedPurchasedDetailDataAdapter.PARAM_ReturnAmt);
			
			if(showWarehouse){
				((TextView)item.findViewById(R.id.tv_product_warehouse)).setVisibility(View.VISIBLE);
				((TextView)item.findViewById(R.id.tv_product_warehouse)).setText(BusiUtil.getValueFromMap(
						map, SaleModifyDataAdapter.PARAM_WarehouseName));
			}
			String productId = BusiUtil.getValueFromMap(map,SaleModifyDataAdapter.PARAM_ProductId);
			
			TextView countAndUnitAndPrice = (TextView) item
					.findViewById(R.id.totalAmt);
			

			TextView price = (TextView) item.findViewById(R.id.price);
			countAndUnitAndPrice.setText(StringUtil.parseMoneyView(totalAmt,BaseActivity.MoneyDecimalDigits));
			
			ImageView select =(ImageView) item.findViewById(R.id.select);
			
			//直接从列表中取值
			price.setText(StringUtil.parseMoneySplitView(BusiUtil.getValueFromMap(map, ReturnedPurchasedDetailDataAdapter.PARAM_ReturnPrice), BaseActivity.MoneyDecimalDigits));

			String unitName = BusiUtil.getValueFromMap(
					map,SaleModifyDataAdapter.PARAM_ProductUnitName);
			// Falls back to the plain UnitName key when the product unit name is empty.
			if(StringUtil.isStringEmpty(unitName) && map.containsKey("UnitName"))
				unitName = map.get("UnitName").toString();

			String count = StringUtil.getStockCount(BusiUtil.getValueFromMap(
					map,ReturnedPurchasedDetailDataAdapter.PARAM_ReturnCount));
			
			String isDecimal = BusiUtil.getValueFromMap(map,ReturnedPurchasedDetailDataAdapter.PARAM_IsDecimal);
			// For decimal products the count is parsed again and reformatted with the logged-in
			// user's count decimal digits.
			if(isDecimal.equals("1"))
				count = StringUtil.doubleToStringForCount(StringUtil.strToDouble(count),UserLoginInfo.getInstances().getCountDecimalDigits());
			
			TextView tvcount = (TextView)item.findViewById(R.id.count);
			// There is no separator between number and unit, so "3" and "pcs" show as "3pcs".
			tvcount.setText(count+unitName);
			
			double stockCount = 0 + StringUtil.strToDouble(count);
			
			String PTId = BusiUtil.getValueFromMap(map,"PTId");
			// A non-empty PTId shows the package marker.
			if(StringUtil.isStringNotEmpty(PTId))
			{
				item.findViewById(R.id.is_package_state).setVisibility(View.VISIBLE);
			}else{
				item.findViewById(R.id.is_package_state).setVisibility(View.GONE);
			}
			String isSelects = BusiUtil.getValueFromMap(map,"isSelect");
			// Only the string "1" shows the checked image; any other value shows the unchecked
			// one.
			if(isSelects.equals("1"))
			{
				select.setImageResource(R.drawable.class_check);
			}else{
				select.setImageResource(R.drawable.class_uncheck);
			}
		} catch (Exception e) {
			// Failures are printed, and the partly filled view is returned, or null if inflation
			// failed.
			e.printStackTrace();
		}

		return item;
	}


	public void setWarehouse(boolean b) {
		showWarehouse = b;
	}
}
