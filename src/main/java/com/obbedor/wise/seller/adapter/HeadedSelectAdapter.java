/*
 * Builds rows for a picker grouped under branch headers. Items with the header flag key become
 * header rows, and other items become selectable rows whose name, id and badges come from the keys
 * chosen by actionType. The check icon marks the row whose id equals
 * CommonSelectHasHeadActivity.selectedId, so the activity's static selection and action type must
 * be set before the list is drawn. A new view is inflated on each call.
 */
package com.obbedor.wise.seller.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.app.core.config.JsonKeys;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.common.CommonSelectHasHeadActivity;

import java.util.List;
import java.util.Map;

/**
 * Selection list whose rows are either branch header rows or selectable items. The kind of item is
 * picked by the static CommonSelectHasHeadActivity.actionType: "1" warehouse, "2" bank account, "3"
 * user.
 */
public class HeadedSelectAdapter extends ArrayAdapter {
	public static String warehouseIdKey = "WarehouseId";
	public static String warehouseNameKey = "WarehouseName";
	public static String branchIdKey = "BranchId";
	public static String branchNameKey = "BranchName";
	public static String userIdKey = "UserId";
	public static String userNameKey = "UserName";
	public static String accountIdKey = "AccountId";
	public static String accountNameKey = "AccountName";
	/**
	 * The value "1" marks the default warehouse or account, which shows the default badge.
	 */
	public static String defaultOptionKey = "DefaultOption";
	
	Activity activity = null;
	/**
	 * Holds the id of the row last bound, which is compared against the activity's selection.
	 */
	String selectedId = "";
	public HeadedSelectAdapter(Activity activity,List list) {
		super(activity, 0,list);
		this.activity = activity;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {	
		View layout = null;
		// Exceptions are swallowed; if one occurs before inflation, the method returns null.
		try{
			Map data = (Map)getItem(position);
			// Every item needs a branch name, headers included, or binding stops in the catch.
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
	
		        if(CommonSelectHasHeadActivity.actionType.equals("1"))//查询仓库
		        {
					nameText.setText(data.get(warehouseNameKey).toString());
					selectedId = data.get(warehouseIdKey).toString();
					// INVISIBLE rather than GONE keeps the badge's space so names line up across
					// rows.
					if("1".equals(data.get(defaultOptionKey).toString()))
						((ImageView)layout.findViewById(R.id.default_img)).setVisibility(View.VISIBLE);
					else
						((ImageView)layout.findViewById(R.id.default_img)).setVisibility(View.INVISIBLE);
					
					// The locked label is only ever made visible here and never hidden. Each row
					// is a fresh inflation, so it starts from the layout default.
					String IsLocked = AppCommonHelper.getMapString(data, "IsLocked");
					if(IsLocked.equals("1")){
						View tvLocked = layout.findViewById(R.id.tv_locked);
						tvLocked.setVisibility(View.VISIBLE);
					}
		        }
		        else if(CommonSelectHasHeadActivity.actionType.equals("2"))//查询银行
		        {
					nameText.setText(data.get(accountNameKey).toString());
					selectedId = data.get(accountIdKey).toString();
					if("1".equals(data.get(defaultOptionKey).toString()))
						((ImageView)layout.findViewById(R.id.default_img)).setVisibility(View.VISIBLE);
					else
						((ImageView)layout.findViewById(R.id.default_img)).setVisibility(View.INVISIBLE);
		        }
		        else if(CommonSelectHasHeadActivity.actionType.equals("3")){
						nameText.setText(data.get(userNameKey).toString());
						selectedId = data.get(userIdKey).toString();
		        }
				
				// With an empty selection, the check icon keeps the layout default on every row.
				if(FormatUtil.isValidText(CommonSelectHasHeadActivity.selectedId)){
					if(selectedId.equals(CommonSelectHasHeadActivity.selectedId)){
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
