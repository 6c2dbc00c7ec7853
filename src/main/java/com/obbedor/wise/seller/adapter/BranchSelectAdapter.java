/*
 * Binds branch maps into a single-choice list where each row shows the branch name. A row shows
 * its check icon when the branch id matches CommonSearchSelectActivity.selectedId. A new row view
 * is inflated on every call, so convertView is only used as the fallback return when inflation
 * throws.
 */
package com.obbedor.wise.seller.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.common.CommonSearchSelectActivity;

import java.util.List;
import java.util.Map;

public class BranchSelectAdapter extends ArrayAdapter {
	public static String branchIdKey = "BranchId";
	public static String branchNameKey = "BranchName";
	
	Activity activity = null;
	String selectedId = "";
	public BranchSelectAdapter(Activity activity,List list) {
		super(activity, 0,list);
		this.activity = activity;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {	
		View layout = null;
		try{
			layout = ((Activity)this.getContext()).getLayoutInflater().inflate(R.layout.common_search_select_list_item, null);
		}catch(Exception e1){
			// Falls back to the recycled view, which may be null for a row shown for the first
			// time.
			return convertView;
		}
		
		// Any exception while binding, such as a missing name or id key, is swallowed, and the row
		// is returned with whatever was set before the failure.
		try{
			Map data = (Map)getItem(position);
			TextView nameText = (TextView)layout.findViewById(R.id.name);
			ImageView checkImage = (ImageView)layout.findViewById(R.id.select_check_icon);
			
			nameText.setText(data.get(branchNameKey).toString());
			selectedId = data.get(branchIdKey).toString();
			
			// With no shared selection, the check icon keeps its layout default.
			if(FormatUtil.isValidText(CommonSearchSelectActivity.selectedId)){
				if(selectedId.equals(CommonSearchSelectActivity.selectedId)){
					checkImage.setVisibility(View.VISIBLE);
				}else{
					checkImage.setVisibility(View.GONE);
				}
			}
			}
		 catch(Exception e3){
		}
		return layout;
	}
}
