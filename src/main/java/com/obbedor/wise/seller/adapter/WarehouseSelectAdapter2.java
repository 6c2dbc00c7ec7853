/*
 * Renders a warehouse picker grouped by branch. Items with the header flag key become header rows
 * showing the branch name. Other items become warehouse rows showing the warehouse name and a
 * check icon when the warehouse id matches CommonSearchSelectActivity.selectedId. Each call
 * inflates a new view, and the shared static selection is only read here, never written.
 */
package com.obbedor.wise.seller.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.app.core.config.JsonKeys;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.common.CommonSearchSelectActivity;

import java.util.List;
import java.util.Map;

public class WarehouseSelectAdapter2 extends ArrayAdapter {
	public static String warehouseIdKey = "WarehouseId";
	public static String warehouseNameKey = "WarehouseName";
	public static String branchIdKey = "BranchId";
	public static String branchNameKey = "BranchName";
	
	Activity activity = null;
	String selectedId = "";
	public WarehouseSelectAdapter2(Activity activity,List list) {
		super(activity, 0,list);
		this.activity = activity;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {	
		View layout = null;
		// Exceptions are swallowed, and whatever was bound before the failure is returned.
		try
		{
			Map data = (Map)getItem(position);
			// Read up front, so a warehouse row also needs a branch name; without it, the row is
			// never drawn and null is returned from the catch.
			String headName = data.get(branchNameKey).toString();
	        if (data.containsKey(JsonKeys.showHeadKey))
	        {
	        	layout = ((Activity)this.getContext()).getLayoutInflater().inflate(R.layout.common_header, null);
	        	TextView text = (TextView)layout.findViewById(R.id.Head_Name);
                text.setText(headName);
	        }
	        else
	        {      		
		        layout = ((Activity)this.getContext()).getLayoutInflater().inflate(R.layout.common_search_select_list_item, null);
		        TextView nameText = (TextView)layout.findViewById(R.id.name);
				ImageView checkImage = (ImageView)layout.findViewById(R.id.select_check_icon);
				nameText.setText(data.get(warehouseNameKey).toString());
				// Kept in a field but used only for the comparison below; it ends up as the last
				// bound warehouse id.
				selectedId = data.get(warehouseIdKey).toString();
					
				// Check visibility is only set when a selection exists; otherwise the layout
				// default is left in place.
				if(FormatUtil.isValidText(CommonSearchSelectActivity.selectedId)){
					if(selectedId.equals(CommonSearchSelectActivity.selectedId)){
						checkImage.setVisibility(View.VISIBLE);
					}else{
						checkImage.setVisibility(View.GONE);
					}
				}	    
		        
		        
			}
		}
		 catch(Exception e3){
		}
		return layout;
	}
}
