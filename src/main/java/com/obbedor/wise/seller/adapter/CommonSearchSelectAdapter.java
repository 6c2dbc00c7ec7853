/*
 * Draws one selectable project row per map, showing ProjectName and a check icon. The icon is
 * shown only on the row whose ProjectId equals the static CommonSearchSelectActivity.selectedId.
 * That id is read each time a row is drawn, so rows follow whatever the activity holds when the
 * list is next redrawn.
 */
package com.obbedor.wise.seller.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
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

public class CommonSearchSelectAdapter extends ArrayAdapter {
	public static String projectNameKey = "ProjectName";
	public static String projectIdKey = "ProjectId";

	Activity activity = null;
	String selectedValue = "";// 选择项
	public CommonSearchSelectAdapter(Activity context, List objects) {
		super(context, 0, objects);
		activity = context;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;

		try{
			LayoutInflater inflater = ((Activity) getContext())
					.getLayoutInflater();
			view = inflater.inflate(R.layout.common_search_select_list_item, null);

		}catch(Exception e){
			// If inflation fails, the recycled view is returned unchanged, and it may be null.
			return convertView;
		}
		try{
			Map item = (Map) getItem(position);
			TextView nameTV = (TextView) view.findViewById(R.id.name);
			ImageView check_ico_IV = (ImageView) view.findViewById(R.id.select_check_icon);
			nameTV.setText(item.get(projectNameKey).toString());
			selectedValue = item.get(projectIdKey).toString();
			// When the activity's id is empty or not valid text, the icon keeps its layout
			// default.
			String defaultValue = CommonSearchSelectActivity.selectedId;
			if(FormatUtil.isValidText(defaultValue)){
				if(selectedValue.equals(defaultValue)){
					check_ico_IV.setVisibility(View.VISIBLE);
				}else{
					check_ico_IV.setVisibility(View.GONE);
				}
			}
		}catch(Exception e){}
		
		return view;
	}
}
