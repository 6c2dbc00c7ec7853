/*
 * Renders a user list grouped under branch header rows. A header row shows BranchName; any other
 * row shows UserName, plus the check icon when UserId equals the static
 * CommonSearchSelectActivity.selectedId. Each call inflates a new row. A map missing any key read
 * here throws, and the caught exception leaves v null.
 */
package com.obbedor.wise.seller.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.common.CommonSearchSelectActivity;

import java.util.List;
import java.util.Map;

public class CommonSearchUserSelectListAdapter  extends ArrayAdapter<Map<String, Object>>{

	Activity activity = null;
	String itemId = "";

	public static String PARAM_UserId ="UserId";    				//用户Id
	public static String PARAM_UserName ="UserName";    			//用户名称
	public static String PARAM_BranchId ="BranchId";    			//机构Id
	public static String PARAM_BranchName ="BranchName";    		//机构名称
	
	public CommonSearchUserSelectListAdapter(Activity activity,List<Map<String, Object>> objects) {
		super(activity, 0, objects);
		this.activity = activity;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = null;
		try {
			Map<String, Object> map = getItem(position);
			// Read before the header test, so user rows need a BranchName entry too.
			String headName = map.get(PARAM_BranchName).toString();
			if(map.containsKey(BusinessData.PARAM_ShowHead)){	//表示是标题
				v = ((Activity)getContext()).getLayoutInflater().inflate(R.layout.common_header, null);
				((TextView)v.findViewById(R.id.Head_Name)).setText(headName);
			}else{
				v = ((Activity)getContext()).getLayoutInflater().inflate(R.layout.common_search_select_list_item, null);
				
				TextView delete_text = (TextView)v.findViewById(R.id.name);
				ImageView list_image = (ImageView)v.findViewById(R.id.select_check_icon);
				
				delete_text.setText(map.get(PARAM_UserName).toString());
				// itemId is an instance field, rewritten by every user row rendered.
				itemId = map.get(PARAM_UserId).toString();
				
				// An empty selectedId leaves the check icon as the layout sets it. Otherwise ids
				// must be equal as strings.
				if(StringUtil.isStringNotEmpty(CommonSearchSelectActivity.selectedId)){
					if(itemId.equals(CommonSearchSelectActivity.selectedId)){
						list_image.setVisibility(View.VISIBLE);
					}else{
						list_image.setVisibility(View.GONE);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return v;
	}

}
