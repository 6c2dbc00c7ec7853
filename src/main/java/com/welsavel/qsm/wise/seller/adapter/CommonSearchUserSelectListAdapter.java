/*
 * Renders a user picker whose entries are maps of two kinds: a branch header, marked by the
 * BusinessData.PARAM_ShowHead key and showing its BranchName, or a user row showing UserName with
 * a check icon. Each user row's UserId is compared with the static
 * CommonSearchSelectActivity.selectedId, so that field must be set before the list draws or
 * refreshes.
 */
package com.welsavel.qsm.wise.seller.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.common.CommonSearchSelectActivity;

import java.util.List;
import java.util.Map;

public class CommonSearchUserSelectListAdapter extends ArrayAdapter<Map<String, Object>> {

	public static String PARAM_BranchId = "BranchId";
	public static String PARAM_BranchName = "BranchName";
	public static String PARAM_UserId = "UserId";
	public static String PARAM_UserName = "UserName";

	Activity activity = null;
	/**
	 * Holds the id of the row most recently bound; each getView call overwrites it and uses it
	 * only within that call.
	 */
	String userId = "";

	public CommonSearchUserSelectListAdapter(Activity context, List<Map<String, Object>> list) {
		super(context, 0, list);
		this.activity = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View itemView = null;

		try {

			Map<String, Object> item = (Map<String, Object>) getItem(position);

			// BranchName is read before the header check, so every row, header or user, must carry
			// it. If it is missing, the exception is caught and getView returns null.
			String branchName = item.get(PARAM_BranchName).toString();
			if (item.containsKey(BusinessData.PARAM_ShowHead)) {

				itemView = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.common_header, null);
				TextView head_name = (TextView) itemView.findViewById(R.id.Head_Name);
				head_name.setText(branchName);
				return itemView;
			}
			itemView = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.common_search_select_list_item,
					null);

			TextView text = (TextView) itemView.findViewById(R.id.name);
			ImageView imageView = (ImageView) itemView.findViewById(R.id.select_check_icon);

			text.setText(item.get(PARAM_UserName).toString());
			userId = item.get(PARAM_UserId).toString();

			// With no selection, the check icon keeps the layout's own visibility. With one, only
			// the row whose UserId equals selectedId shows the check.
			if (StringUtil.isStringNotEmpty(CommonSearchSelectActivity.selectedId)) {
				
				if (userId.equals(CommonSearchSelectActivity.selectedId)) {
					imageView.setVisibility(View.VISIBLE);
				} else {
					imageView.setVisibility(View.GONE);
					
				}
			}

		} catch (Exception e) {
			e.printStackTrace();

		}
		return itemView;
	}
}
