/*
 * Renders a flat list of branches with no header rows. Each row shows BranchName and shows the
 * check icon when BranchId equals the static CommonSearchSelectActivity.selectedId.
 */
package com.obbedor.wise.seller.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.common.CommonSearchSelectActivity;

import java.util.List;
import java.util.Map;

public class CommonSearchBranchSelectListAdapter  extends ArrayAdapter<Map<String, Object>>{

	Activity activity = null;
	String itemId = "";
	public static String PARAM_BranchId ="BranchId";    //机构Id
	public static String PARAM_BranchName ="BranchName";    //机构名称
	
	public CommonSearchBranchSelectListAdapter(Activity activity,List<Map<String, Object>> objects) {
		super(activity, 0, objects);
		this.activity = activity;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is returned only if inflation itself throws; otherwise it is replaced by a
		// freshly inflated row on every call.
		View v = convertView;
		try {
			v = ((Activity)getContext()).getLayoutInflater().inflate(R.layout.common_search_select_list_item, null);
			Map<String, Object> map = getItem(position);
			TextView delete_text = (TextView)v.findViewById(R.id.name);
			ImageView list_image = (ImageView)v.findViewById(R.id.select_check_icon);
			delete_text.setText(map.get(PARAM_BranchName).toString());
			// itemId is an instance field, so each rendered row overwrites it.
			itemId = map.get(PARAM_BranchId).toString();
			
			// When selectedId is empty the check icon keeps its layout visibility. When it is set,
			// non-matching rows are hidden with GONE rather than INVISIBLE.
			if(StringUtil.isStringNotEmpty(CommonSearchSelectActivity.selectedId)){
				if(itemId.equals(CommonSearchSelectActivity.selectedId)){
					list_image.setVisibility(View.VISIBLE);
				}else{
					list_image.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return v;
	}

}
