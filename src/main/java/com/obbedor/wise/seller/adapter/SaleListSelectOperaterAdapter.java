/*
 * Lists operators from a JSONArray for picking one. Each row shows the user name, optionally with
 * its branch, and a check mark when its UserId equals the static
 * SaleListSelectOperaterActivity.selectId. When the constructor flag is set, the name is also
 * coloured by UserStatus. getItem and getItemId return null and 0, so callers must read the array
 * by position themselves.
 */
package com.obbedor.wise.seller.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.sale.SaleListSelectOperaterActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaleListSelectOperaterAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	public static String PARAM_UserId = "UserId";
	public static String PARAM_UserName = "UserName";
	public static String PARAM_BranchId = "BranchId";
	public static String PARAM_BranchName = "BranchName";

	JSONArray jsonArray = new JSONArray();
	Activity activity = null;
	/**
	 * Overwritten with the UserId of whichever row was bound last; it holds no selection.
	 */
	String userId = "";
	private boolean showUserStatus = false;

	public SaleListSelectOperaterAdapter(Activity activity, JSONArray jsonArray, boolean isShowUserStatus) {
		this.jsonArray = jsonArray;
		this.inflater = LayoutInflater.from(activity);
		this.activity = activity;
		this.showUserStatus = isShowUserStatus;
	}

	@Override
	public int getCount() {
		return jsonArray.length();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		View view = convertView;
		SelectOperaterHolder holder;

		LayoutInflater flater = activity.getLayoutInflater();
		if (view == null) {
			view = flater.inflate(R.layout.sale_list_select_operater_list_item, null);
			holder = new SelectOperaterHolder(view);
			view.setTag(holder);
		} else {
			holder = (SelectOperaterHolder)view.getTag();
		}

		try{

			// The first row hides its top divider and others show it. Both cases are set because
			// rows are recycled.
			if(position == 0){
				holder.firstLine.setVisibility(View.GONE);
			}else{
				holder.firstLine.setVisibility(View.VISIBLE);
			}


			JSONObject json = jsonArray.getJSONObject(position);
			String branchName = BusiUtil.getValue(json, PARAM_BranchName);
            TextView nameText = holder.nameText;
			ImageView selectCheck = holder.checkIcon;
			// The branch is appended only for product type 1, a system-branch login and a
			// non-empty BranchName; UserName A with BranchName B shows A(B).
			if (1 == BusiUtil.getProductType() && UserLoginInfo.getInstances().getIsSysBranch() && StringUtil.isStringNotEmpty(branchName)) {
				nameText.setText(BusiUtil.getValue(json, PARAM_UserName) + "(" + branchName + ")");
			}else {
				nameText.setText(BusiUtil.getValue(json, PARAM_UserName));
			}
			userId = BusiUtil.getValue(json, PARAM_UserId);
			// An empty selectId hides every check mark.
			if(StringUtil.isStringNotEmpty(SaleListSelectOperaterActivity.selectId))
			{
				if(userId.equals(SaleListSelectOperaterActivity.selectId))
				{
					selectCheck.setVisibility(View.VISIBLE);
				}else
				{
					selectCheck.setVisibility(View.GONE);
				}
			}else
			{
				selectCheck.setVisibility(View.GONE);
			}

			if (showUserStatus){
				// getString throws JSONException when UserStatus is absent, and the catch logs it.
				// "1" uses the list_item_bottom colour; anything else uses text_color_two.
				if (json.getString("UserStatus").equals("1")) {
					nameText.setTextColor(activity.getResources().getColor(R.color.list_item_bottom));
				} else {
					nameText.setTextColor(activity.getResources().getColor(R.color.text_color_two));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return view;
	}

	/**
	 * Holds the row's views so recycled rows skip findViewById; stored as the view tag.
	 */
	static class SelectOperaterHolder {
		View itemView;
		LinearLayout firstLine;
		TextView nameText;
		ImageView checkIcon;
		LinearLayout mainLayout;

		SelectOperaterHolder(View view){
			itemView = view;
			firstLine = view.findViewById(R.id.first_line);
			nameText = view.findViewById(R.id.name);
			checkIcon = view.findViewById(R.id.select_check_icon);
			mainLayout = view.findViewById(R.id.main);
		}

	}
}
