/*
 * Builds one row per map item for an account picker list grouped by branch. Items that carry the
 * header flag key become branch header rows showing the branch name. All other items become
 * selectable rows showing the account name and a check icon. The icon's visibility comes from
 * comparing the item's account id with the static selected id on CommonSearchSelectActivity, and
 * each call inflates a fresh view without using convertView.
 */
package com.obbedor.wise.seller.adapter;

import android.app.Activity;
import android.util.Log;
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

public class AccountSelectAdapter extends ArrayAdapter {
	public static String accountIdKey = "AccountId";
	public static String accountNameKey = "AccountName";
	public static String branchIdKey = "BranchId";
	public static String branchNameKey = "BranchName";
	
	Activity activity = null;
	String selectedId = "";
	public AccountSelectAdapter(Activity activity,List list) {
		super(activity, 0,list);
		this.activity = activity;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {	
		View layout = null;
		try
		{
			Map data = (Map)getItem(position);
			// This is read before the header test, so every item, header or not, needs a non-null
			// branch name; a missing one throws and lands in the catch below with layout still
			// null.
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
				
				nameText.setText(data.get(accountNameKey).toString());
				// Overwritten for each bound row, so this holds the account id of the last row
				// drawn, not a user choice.
				selectedId = data.get(accountIdKey).toString();
				
				// When the shared selected id is empty, the check icon keeps the layout's default
				// visibility.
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
			Log.e("AccountSelectAdapter", "Failed to bind row " + position, e3);
			// If the failure came before any view was inflated, there is nothing to return, so the
			// error is rethrown. A failure after inflation is only logged, and the partly bound
			// row is returned.
			if (layout == null) {
				throw new RuntimeException(e3);
			}
		}
		return layout;
	}
}
