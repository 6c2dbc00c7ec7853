/*
 * Renders a user picker grouped by branch. Header items show the branch name. Other items show the
 * user name, with a check icon when the user id matches CommonSearchSelectActivity.selectedId.
 * Every call inflates a new view and ignores convertView.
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

public class UserSelectAdapter extends ArrayAdapter {
	public static String userIdKey = "UserId";
	public static String userNameKey = "UserName";
	public static String branchIdKey = "BranchId";
	public static String branchNameKey = "BranchName";
	
	Activity activity = null;
	String selectedId = "";
	public UserSelectAdapter(Activity activity,List list) {
		super(activity, 0,list);
		this.activity = activity;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {	
		View layout = null;
		// Any binding error is swallowed, and the partly filled row is returned.
		try{
			Map data = (Map)getItem(position);
			// Every item, header or not, must carry a branch name; without it, the catch below is
			// reached with layout still null and null is returned.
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
				
				nameText.setText(data.get(userNameKey).toString());
				// Overwritten for each row, so this only holds the last bound user id.
				selectedId = data.get(userIdKey).toString();
				
				
				// Example: with the selection "42", the row whose UserId is "42" shows its check
				// icon and all others hide it. With an empty selection, the icon keeps its layout
				// default.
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
