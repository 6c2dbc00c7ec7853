/*
 * Renders list rows from maps: a row whose map contains JsonKeys.showHeadKey becomes a section
 * header showing the branch name, and any other row becomes a selectable user entry showing the
 * user name with a check icon. The icon is shown or hidden by comparing the row's user id with the
 * selected value given to the constructor. Each call inflates a fresh layout and does not reuse
 * convertView.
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
import com.obbedor.app.core.config.JsonKeys;
import com.obbedor.wise.seller.R;

import java.util.List;
import java.util.Map;

public class BranchUserSelectAdapter extends ArrayAdapter {

	/**
	 * Map keys used to build the row maps; only the branch name, user name and user id keys are
	 * read in this class.
	 */
	public static String warehouseIdKey = "WarehouseId";
	public static String warehouseNameKey = "WarehouseName";
	public static String branchIdKey = "BranchId";
	public static String branchNameKey = "BranchName";
	public static String userIdKey = "UserId";
	public static String userNameKey = "UserName";
	public static String defaultOptionKey = "DefaultOption";
	Activity activity = null;
	String selectedUserId = "";//选择的经办人id
	/**
	 * User id whose row gets the visible check icon; it is set once, in the constructor.
	 */
	private String selectedValue = "";

	public BranchUserSelectAdapter(Activity context, List objects,String selectedValue) {
		super(context, 0, objects);
		activity = context;
		this.selectedValue = selectedValue;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;

		try{
			Map item = (Map) getItem(position);
			// The branch name is read for every row before the header check, so a user row without
			// BranchName throws, and the empty catch makes getView return null.
			String branch = item.get(branchNameKey).toString();

			if(item.containsKey(JsonKeys.showHeadKey)){
				//共用标题
				LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
				view = inflater.inflate(R.layout.common_header,null);
				TextView lab_date = (TextView)view.findViewById(R.id.Head_Name);
				lab_date.setText(branch);
			}else{
				LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
				view = inflater.inflate(R.layout.common_search_select_list_item, null);
				TextView nameTV = (TextView) view.findViewById(R.id.name);
				ImageView check_ico_IV = (ImageView) view.findViewById(R.id.select_check_icon);
				nameTV.setText(item.get(userNameKey).toString());
				// Overwritten on each user row drawn, so it holds the id of the last row rendered.
				selectedUserId = item.get(userIdKey).toString();

				String defaultValue = this.selectedValue;
				// The icon is changed only when a selected value is present; otherwise it keeps
				// the layout's default visibility. Example: with selectedValue "7", the row with
				// UserId "7" shows the icon and every other user row hides it.
				if(FormatUtil.isValidText(defaultValue)){
					if(selectedUserId.equals(defaultValue)){
						check_ico_IV.setVisibility(View.VISIBLE);
					}else{
						check_ico_IV.setVisibility(View.GONE);
					}
				}
			}
		}catch(Exception e){}

		return view;
	}
}
