/*
 * Turns serial-number trace records into ListView rows; each record is a Map keyed by the static
 * string constants below. getView builds one of two kinds of row. An item carrying
 * JsonKeys.showHeadKey becomes a date header row. Any other item becomes a detail row showing
 * business type, number, serial state and branch/warehouse name. Detail rows whose WriteBack value
 * is anything other than "0" show a write-back icon and grey text.
 */
package com.obbedor.wise.seller.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.app.core.config.JsonKeys;
import com.obbedor.wise.seller.R;

import java.util.List;
import java.util.Map;

/**
 * Items must be Maps. Resource 0 is passed to the raw ArrayAdapter because getView inflates its
 * own layouts.
 */
public class SnTrackListAdapter extends ArrayAdapter 
{
	public static String serialId = "SerialId";
	public static String contactId = "ContactId";
	public static String sobId = "SOBId";
	public static String serialNo = "SerialNo";
	public static String serialState = "SerialState";
	public static String productCode = "ProductCode";
	public static String productName = "ProductName";
	public static String unitName = "UnitName";
	public static String warehouseId = "WarehouseId";
	public static String warehouseName = "WarehouseName";
	public static String inDate = "InDate";
	public static String busiNo = "BusiNo";
	public static String busiId = "BusiId";
	public static String createDate = "CreateDate";
	public static String busiDate = "BusiDate";
	public static String busiType = "BusiType";
	public static String branchName = "BranchName";
	
	public static String productImg = "ProductImg";
	public static String productForm = "ProductForm";
	public static String unitNameAlt = "UnitName";
	public static String propertyList = "PropertyList";
	public static String writeBack = "WriteBack";
	public static String strBusiType = "StrBusiType";
	public static String branchId = "BranchId";
	public static String createUserId = "CreateUserId";
	public static String hasWarehousePerm = "HasWarehousePerm";
	
	/**
	 * Used only for resource colours. Inflation goes through getContext(), which is the same
	 * activity passed to super.
	 */
	Activity activity = null;
	
	public SnTrackListAdapter(Activity activity, List list) 
	{
		super(activity, 0, list);
		this.activity = activity;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		View rowView = null;
		Map map = (Map) getItem(position);
		// BusiDate is read before the header check, so every item needs that key, detail rows
		// included. A missing key makes toString() throw a NullPointerException.
		String curr_date=map.get(busiDate).toString();

		if(map.containsKey(JsonKeys.showHeadKey)) 
		{
			LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
			rowView = inflater.inflate(R.layout.common_header, null);
			TextView headTitle=(TextView)rowView.findViewById(R.id.Head_Name);
			headTitle.setText(curr_date);
		}else {

			LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
			rowView = inflater.inflate(R.layout.sn_track_list_item, null);
			TextView busi_type=(TextView)rowView.findViewById(R.id.busi_type);
			TextView busi_no=(TextView)rowView.findViewById(R.id.busi_no);
			TextView serial_state=(TextView)rowView.findViewById(R.id.serial_state);
			TextView warehouse_name=(TextView)rowView.findViewById(R.id.warehouse_name);
			TextView oper_type=(TextView)rowView.findViewById(R.id.oper_type);
			
			ImageView list_icon = (ImageView) rowView.findViewById(R.id.list_icon);
			
			
			String busi_type_str = map.get(strBusiType).toString();
			// Only this exact label is shortened, by dropping its leading characters. Every other
			// StrBusiType value is shown unchanged.
			if("开账修改商品".equals(busi_type_str)) {
				busi_type_str = "修改商品";
			}
			busi_type.setText(busi_type_str);
	
			// BusiType goes through FormatUtil.parseIntSafe. The switch then shows the icon for
			// 1–5, 7 and 10–13 and hides it for 0, 8, 9, 22 and 23. Any other code, such as 6,
			// leaves the icon at its layout default.
			int busi_type_num = FormatUtil.parseIntSafe(map.get(busiType).toString());
			// 设置类型
			switch (busi_type_num) 
			{
				case 0:
					list_icon.setVisibility(View.GONE);
					break;
				case 1:
					list_icon.setVisibility(View.VISIBLE);
					break;
				case 2:
					list_icon.setVisibility(View.VISIBLE);
					break;
				case 3:
					list_icon.setVisibility(View.VISIBLE);
					break;
				case 4:
					list_icon.setVisibility(View.VISIBLE);
					break;
				case 5:
					list_icon.setVisibility(View.VISIBLE);
					break;
				case 7:
					list_icon.setVisibility(View.VISIBLE);
					break;
				case 8:
					// The second call wins, so code 8 ends with the icon hidden, and code 9 below
					// does the same.
					list_icon.setVisibility(View.VISIBLE);
					list_icon.setVisibility(View.GONE);
					break;
				case 9:
					list_icon.setVisibility(View.VISIBLE);
					list_icon.setVisibility(View.GONE);
					break;
				case 10:
					list_icon.setVisibility(View.VISIBLE);
					break;
				case 11:
					list_icon.setVisibility(View.VISIBLE);
					break;
				case 12:
					list_icon.setVisibility(View.VISIBLE);
					break;
				case 13:
					list_icon.setVisibility(View.VISIBLE);
					break;
				case 22:
					list_icon.setVisibility(View.GONE);
					break;
				case 23:
					list_icon.setVisibility(View.GONE);
					break;
				default:
					break;
			}
			
			busi_no.setText(map.get(busiNo).toString());
			serial_state.setText(map.get(serialState).toString());
			// The composite name is set only when BranchName is present. WarehouseName must then
			// be present too, or its toString() throws.
			if(map.containsKey(branchName)) {
				warehouse_name.setText(AppCommonHelper.formatCompositeName(map.get(branchName).toString(),map.get(warehouseName).toString()));
			}
			
			// String.valueOf turns a missing WriteBack into "null", which is not "0". An item
			// without the key is therefore styled as written back: icon shown and all five texts
			// in text_color_eight.
			String item = String.valueOf(map.get(writeBack));
			
			ImageView list_icon_r=(ImageView)rowView.findViewById(R.id.writeback_icon);
			if(!"0".equals(item)) {
				list_icon_r.setVisibility(View.VISIBLE);
				
				warehouse_name.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
				busi_no.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
				serial_state.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
				busi_type.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
				oper_type.setTextColor(activity.getResources().getColor(R.color.text_color_eight));

			} else {
				// Normal rows use text_color_one for warehouse, number and operation type, and
				// text_color_two for serial state and business type.
				list_icon_r.setVisibility(View.GONE);
				
				warehouse_name.setTextColor(activity.getResources().getColor(R.color.text_color_one));
				busi_no.setTextColor(activity.getResources().getColor(R.color.text_color_one));
				serial_state.setTextColor(activity.getResources().getColor(R.color.text_color_two));
				busi_type.setTextColor(activity.getResources().getColor(R.color.text_color_two));
				oper_type.setTextColor(activity.getResources().getColor(R.color.text_color_one));
			}
		}
		return rowView;
	}
}
