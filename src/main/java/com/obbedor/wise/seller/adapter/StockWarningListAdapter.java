/*
 * Builds one row per stock-warning entry, showing the product name with form and properties, its
 * code, its warehouse, the available stock and how far that stock lies above the highest or below
 * the lowest threshold. Each call to getView inflates a fresh stock_warning_list_item row and
 * reads values from the item map by the PARAM_ keys. The product type is read once at construction
 * and decides whether the warehouse line appears.
 */
package com.obbedor.wise.seller.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.R;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Map;

public class StockWarningListAdapter extends ArrayAdapter<Map<String, Object>> {

    int mode = 0;
	Activity activity = null;
	private int productType;

	public static String PARAM_UnitName = "UnitName";
	public static String PARAM_ProductName = "ProductName";
	public static String PARAM_ProductNo = "ProductCode";
	public static String PARAM_ProductForm="ProductForm";
	public static String PARAM_ProductProper="ProductProper";
	public static String PARAM_CanUseStock = "AvailableInventory";//可用库存
	public static String PARAM_StockWarning = "StockWarning";
	public static String PARAM_WarehouseId = "WarehouseId";
	public static String PARAM_WarehouseName = "WarehouseName";
	public static String PARAM_HighestInventory = "HighestInventory";
	public static String PARAM_LowestInventory = "LowestInventory";
	public static String PARAM_ProductImg ="ProductImg";
	private LinearLayout warehouseLayout;

	public StockWarningListAdapter(Activity activity,
			List<Map<String, Object>> data, int mode) {
		super(activity, 0, data);
		this.activity = activity;
		this.mode = mode;
		// Read once, so a later change of product type reaches only adapters created after it.
		productType = BusiUtil.getProductType();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = null;
		try {
			Map<String, Object> item = getItem(position);
			// A new row is inflated on every call and convertView is not reused, so the warning
			// text starts from the layout default and needs no reset when no threshold is crossed.
			rowView = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.stock_warning_list_item, null);

			TextView productName = (TextView) rowView.findViewById(R.id.product_name);//商品名称
			TextView productNo = (TextView)rowView.findViewById(R.id.product_no);//商品编码
			TextView canUseStock = (TextView)rowView.findViewById(R.id.canusestock); //可用/库存值
			TextView canUseStockLabel = (TextView)rowView.findViewById(R.id.canusestock_label); //可用库存/库存数量
			TextView warningTv = (TextView)rowView.findViewById(R.id.warning);//预警数量

			TextView warehouseTv = (TextView)rowView.findViewById(R.id.warehouse);//仓库
			warehouseLayout = (LinearLayout)rowView.findViewById(R.id.warehouse_ll);
			if(productType==2){
				//商品类型为2时不显示仓库
				warehouseLayout.setVisibility(View.GONE);
			}
			ImageView productImage=(ImageView)rowView.findViewById(R.id.product_image);//图片

			String productName_ = BusiUtil.getValueFromMap(item, PARAM_ProductName);
			// These two values are read by the literal keys "ProductForm" and "PropertyText".
			String productProper = BusiUtil.getValueFromMap(item,"ProductForm");
			String property = BusiUtil.getValueFromMap(item,"PropertyText");
			productName.setText(BusiUtil.formatProductNameWithPropertyAndForm(StringUtil.replaceNullStr(productName_),productProper,property));
			// item.get(...).toString() throws when a key is absent; the exception is caught below
			// and the row returned partly filled.
			productNo.setText(StringUtil.replaceNullStr(item.get(PARAM_ProductNo).toString()));
			canUseStock.setText(StringUtil.formatCount(item.get(PARAM_CanUseStock).toString(),UserLoginInfo.getInstances().getCountDecimalDigits()) + item.get(PARAM_UnitName));
			String highestInventory = item.get(PARAM_HighestInventory).toString();//最高库存
			String lowestInventory = item.get(PARAM_LowestInventory).toString();//最低库存
			//启用多仓库或出入库时显示可用库存，否则显示库存数量
			if(UserLoginInfo.getInstances().getIsOpenMultiWarehouse() || BaseActivity.IsOpenIO!=0){
				canUseStockLabel.setText("可用库存：");
			}else{
				canUseStockLabel.setText("库存数量：");
			}

			Double highestInventoryDouble=  StringUtil.strToDouble(highestInventory);
			Double lowestInventoryDouble =StringUtil.strToDouble(lowestInventory);
			// parseDouble throws for a non-numeric AvailableInventory, ending the bind through the
			// catch.
			Double canUseStockDouble = Double.parseDouble(item.get(PARAM_CanUseStock).toString());
			// Above-highest is tested first, and a blank threshold string suppresses its warning.
			// Example: available 120 with highest 100 gives 高于 followed by the formatted 20 and
			// the unit; available 3 with lowest 5 gives 低于 followed by the formatted 2.
			if(canUseStockDouble>highestInventoryDouble && StringUtil.isStringNotEmpty(highestInventory)){
				//高于最高库存预警值
				warningTv.setText("高于"+ StringUtil.formatCount(StringUtil.doubleToString(Math.abs(StringUtil.sub(canUseStockDouble, StringUtil.strToDouble(highestInventory)))),UserLoginInfo.getInstances().getCountDecimalDigits())
								+ item.get(PARAM_UnitName).toString());
			}else if(canUseStockDouble<lowestInventoryDouble && StringUtil.isStringNotEmpty(lowestInventory)){
				//低于最低库存预警值
				warningTv.setText("低于"+ StringUtil.formatCount(StringUtil.doubleToString(Math.abs(StringUtil.sub(canUseStockDouble, StringUtil.strToDouble(lowestInventory)))),UserLoginInfo.getInstances().getCountDecimalDigits())
						+ item.get(PARAM_UnitName).toString());
			}

			warehouseTv.setText(StringUtil.replaceNullStr(item.get(PARAM_WarehouseName).toString()));
			String productImg = item.get(PARAM_ProductImg).toString();
			// An empty path skips loading, leaving the layout's default image.
			if(StringUtil.isStringNotEmpty(productImg))
				Picasso.with(activity).load(productImg).into(productImage);
		} catch (Exception e) {
			// Errors are logged under this tag and whatever was bound so far is returned.
			LogUtil.e("StockWarningListAdapter",e.toString());
		}
		
		return rowView;
	}
	
}
