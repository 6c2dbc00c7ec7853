/*
 * Binds inventory-count line items into list rows, where each item is a map from string keys to
 * values. getView reuses a recycled row when one is passed in and otherwise inflates the
 * inventorycount_new_item layout. It then copies the product name, code, real count, saved count,
 * count, unit and remark from the item's map into the row's TextViews. Any exception during
 * binding is printed, and the row is returned as far as it was filled.
 */
package com.obbedor.wise.seller.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obbedor.wise.seller.R;

import java.util.List;
import java.util.Map;

public class InventoryCountsNewDataAdapter extends ArrayAdapter<Map<String, Object>> {

	/**
	 * Keys for looking up values in each item map. They are non-final static fields, so
	 * reassigning one changes the lookup for every instance of this adapter.
	 */
	public static String PARAM_TakNo = "TakNo";
	public static String PARAM_ContactId = "ContactId";
	public static String PARAM_TakType = "TakType";
	public static String PARAM_TakTypeName = "TakTypeName";
	public static String PARAM_TakDate = "TakingDateTime";
	public static String PARAM_BillRemark = "BillRemark";
	public static String PARAM_LstProduct = "LstProduct";
	
	public static String PARAM_TakId = "TakId";
	public static String PARAM_ProductId = "ProductId";
	public static String PARAM_ProductCode = "ProductCode";
	public static String PARAM_ProductName = "ProductName";
	public static String PARAM_ProductForm = "ProductForm";
	public static String PARAM_TakSaveCount = "TakSaveCount";
	public static String PARAM_ClassName = "ClassName";
	public static String PARAM_TakingDate = "TakingDate";
	public static String PARAM_ProductUnit = "ProductUnit";
	public static String PARAM_UnitName = "UnitName";
	public static String PARAM_StrPropertyValue = "StrPropertyValue";
	public static String PARAM_TakRemark = "TakRemark";
	public static String PARAM_TakRealCount = "TakRealCount";
	public static String PARAM_TakBillId = "TakBillId";
	public static String PARAM_TakCount = "TakCount";
	public static String PARAM_TakBillNo = "TakBillNo";
	public static String PARAM_UserDropDownList = "UserDropDownList";
	public static String PARAM_ClassDropDownList = "ClassDropDownList";
	public static String PARAM_OperatorIdName = "OperatorIdName";
	public static String PARAM_OperatorId = "OperatorId";
	public static String PARAM_CreateUserName = "CreateUserName";
	public static String PARAM_StrCreateDate = "StrCreateDate";

    Activity activity = null;

	/**
	 * Resource id 0 is passed because getView inflates its own layout and does not use
	 * ArrayAdapter's default view creation.
	 */
	public InventoryCountsNewDataAdapter(Activity activity, List<Map<String, Object>> list) {
		super(activity,0, list);
		this.activity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View listItemView = null;
		
		// A recycled row skips inflation; every TextView below is set again, so once binding
		// finishes the row shows only the new item's values.
		if(convertView != null)
			listItemView = convertView;
		else
		{
			// If inflation throws, listItemView is still null, so the method returns null for this
			// position.
			try
			{
				listItemView = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.inventorycount_new_item, null);
			}
			catch(Exception ex){
				ex.printStackTrace();
				return listItemView;
			}
		}
		
		try {			
			Map<String, Object> item = getItem(position);

			TextView productName = (TextView) listItemView.findViewById(R.id.productName);
			productName.setText(String.valueOf(item.get(PARAM_ProductName)));

			TextView productCode = (TextView) listItemView.findViewById(R.id.productCode);
			productCode.setText(String.valueOf(item.get(PARAM_ProductCode)));

			TextView takRealCount = (TextView) listItemView.findViewById(R.id.takRealCount);
			takRealCount.setText(String.valueOf(item.get(PARAM_TakRealCount)));

			TextView takSaveCount = (TextView) listItemView.findViewById(R.id.takSaveCount);
			// An empty string form is shown as "0"; for example "" gives "0" and 12 gives "12".
			takSaveCount.setText("".equals(String.valueOf(item.get(PARAM_TakSaveCount)))?"0":String.valueOf(item.get(PARAM_TakSaveCount)));

			TextView takCount = (TextView) listItemView.findViewById(R.id.takCount);
			takCount.setText(String.valueOf(item.get(PARAM_TakCount)));
			
			TextView unitName = (TextView) listItemView.findViewById(R.id.unitName);
			// Unlike the fields above, these call toString directly, so an absent key throws
			// NullPointerException; the catch below prints it, and unit and remark keep whatever
			// text the row already had.
			unitName.setText(item.get(PARAM_UnitName).toString());

			TextView remark = (TextView) listItemView.findViewById(R.id.remark);
			remark.setText(item.get(PARAM_TakRemark).toString());
			
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return listItemView;
	}	
}
