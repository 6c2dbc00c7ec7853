/*
 * Shows warehouses grouped by branch. An item with the ShowHead key becomes a header row with its
 * branch name, and any other item becomes a warehouse row. Warehouse rows show the short name,
 * contact and phone, a disabled icon and grey text when stopped, and a marker for the default
 * warehouse. Every call inflates a new view and ignores convertView. Any exception is printed, and
 * the method returns the view assigned so far, which is null if the failure came before inflation.
 */
package com.obbedor.wise.seller.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.R;

import java.util.List;
import java.util.Map;

public class WareHouseListAdapter extends ArrayAdapter<Map<String, Object>> {
	/**
	 * Map keys for warehouse fields. Only BranchName, WarehouseSimpleName, WarehouseLink,
	 * WarehouseTel, IsStop and DefaultOption are read here.
	 */
	public static String PARAM_WarehouseId = "WarehouseId";
	public static String PARAM_WarehouseCode = "WarehouseCode";
	public static String PARAM_WarehouseName = "WarehouseName";
	public static String PARAM_WarehouseSimpleName = "WarehouseSimpleName";
	public static String PARAM_WarehouseLink = "WarehouseLink";
	public static String PARAM_WarehouseTel = "WarehouseTel";
	public static String PARAM_WarehouseRemark = "WarehouseRemark";
	public static String PARAM_WarehouseEmail = "WarehouseEmail";
	public static String PARAM_WarehouseZipCode = "WarehouseZipCode";
	public static String PARAM_WarehouseAddress = "WarehouseAddress";
	public static String PARAM_WarehousePY = "WarehousePY";
	public static String PARAM_CreateDate = "CreateDate";
	public static String PARAM_IsStop = "IsStop";
	public static String PARAM_DefaultOption = "DefaultOption";
	public static String PARAM_IsSys = "IsSys";
	public static String PARAM_ShowOrder = "ShowOrder";
	public static String PARAM_BranchId = "BranchId";
	public static String PARAM_BranchName = "BranchName";
	Activity activity = null;
	List<Map<String, Object>> items = null;

	public WareHouseListAdapter(Activity act, List<Map<String, Object>> items) {
		super(act, 0,items);
		this.activity = act;
		this.items = items;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		try {
			Map<String, Object> item = this.getItem(position);
			// This is read for every item, header or not, so an item without BranchName throws
			// here and no view is built.
			String branchName = item.get(PARAM_BranchName).toString();
			if (item.containsKey(BusinessData.PARAM_ShowHead)) {
				view = ((Activity)getContext()).getLayoutInflater().inflate(R.layout.common_has_default_header,null);
				TextView headName = (TextView)view.findViewById(R.id.Head_Name);
				headName.setText(branchName);
			}else{
				view = ((Activity)getContext()).getLayoutInflater().inflate(R.layout.warehouse_list_item,null);
				
				// DefaultOption must be present too. toString on a missing value throws here and
				// leaves the freshly inflated row blank.
				String defaultOption = item.get(PARAM_DefaultOption).toString();
				
				TextView warehouseLinkName = (TextView)view.findViewById(R.id.warehouseShortName);
				// Concatenation turns a missing value into the text "null". Only the contact and
				// phone go through replaceNullStr.
				warehouseLinkName.setText(""+item.get(PARAM_WarehouseSimpleName));
				
				TextView warehouseLink = (TextView)view.findViewById(R.id.warehouseLink);
				warehouseLink.setText(StringUtil.replaceNullStr(""+item.get(PARAM_WarehouseLink)));
				
				TextView warehouseTel = (TextView)view.findViewById(R.id.warehouseTel);
				warehouseTel.setText(StringUtil.replaceNullStr(""+item.get(PARAM_WarehouseTel)));
				//停用状态
				int isStop = Integer.parseInt(""+item.get(PARAM_IsStop));
				if (isStop != 0) {
					((ImageView) view.findViewById(R.id.disable_img))
							.setVisibility(View.VISIBLE);
					((ImageView) view.findViewById(R.id.disable_img)).setImageResource(R.drawable.disabled_icon);
					
					// Colours come from BaseActivity.baseAct rather than from the activity passed
					// in.
					warehouseLinkName.setTextColor(BaseActivity.baseAct.getResources().getColor(R.color.text_color_eight));
					warehouseLink.setTextColor(BaseActivity.baseAct.getResources().getColor(R.color.text_color_eight));
					warehouseTel.setTextColor(BaseActivity.baseAct.getResources().getColor(R.color.text_color_eight));
					TextView link_name = (TextView)view.findViewById(R.id.label_link);
					link_name.setTextColor(BaseActivity.baseAct.getResources().getColor(R.color.text_color_eight));
					link_name = (TextView)view.findViewById(R.id.label_tel);
					link_name.setTextColor(BaseActivity.baseAct.getResources().getColor(R.color.text_color_eight));
				} else {
					((ImageView) view.findViewById(R.id.disable_img))
					.setVisibility(View.GONE);
					
					warehouseLinkName.setTextColor(BaseActivity.baseAct.getResources().getColor(R.color.text_color_two));
					warehouseTel.setTextColor(BaseActivity.baseAct.getResources().getColor(R.color.text_color_two));
					warehouseLink.setTextColor(BaseActivity.baseAct.getResources().getColor(R.color.text_color_two));
					TextView link_name = (TextView)view.findViewById(R.id.label_link);
					// When the warehouse is active, the field labels use a different colour from
					// the values.
					link_name.setTextColor(BaseActivity.baseAct.getResources().getColor(R.color.text_color_one));
					link_name = (TextView)view.findViewById(R.id.label_tel);
					link_name.setTextColor(BaseActivity.baseAct.getResources().getColor(R.color.text_color_one));
				}
				
				// INVISIBLE keeps the marker's space, so non-default rows stay aligned with the
				// default one.
				if("1".equals(defaultOption)){
					((ImageView) view.findViewById(R.id.default_img)).setVisibility(View.VISIBLE);
				}else{
					((ImageView) view.findViewById(R.id.default_img)).setVisibility(View.INVISIBLE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

}
