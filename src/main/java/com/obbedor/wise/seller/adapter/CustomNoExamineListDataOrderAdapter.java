/*
 * Renders a list that mixes date header rows and client rows, each row a Map. A row containing the
 * BusinessData.PARAM_ShowHead key is inflated as a header showing its CreateDate. Any other row
 * gets the client layout with name, contact, login name and assigned business user. Each call
 * inflates a new view, so the text color set for one row never appears on another.
 */
package com.obbedor.wise.seller.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.R;

import java.util.List;
import java.util.Map;

public class CustomNoExamineListDataOrderAdapter extends
		ArrayAdapter<Map<String, Object>> {

	/**
	 * The name is read through PARAM_CustomName, while the contact, login name and business user
	 * fields are read by literal keys.
	 */
	public static String PARAM_CustomName = "ClientName";
	public static String PARAM_CustomId = "ClientId";
	public static String PARAM_SupplierId = "SupplierId";
	public static String PARAM_CustomCode = "ClientCode";
	public static String PARAM_ClientLink = "ClientLink";
	public static String PARAM_ClassName = "ClassName";
	public static String PARAM_InitReceAmt = "InitReceAmt";
	public static String PARAM_ReceivablesStr = "receivables";
	public static String PARAM_ClientTel = "ClientTel";
	public static String PARAM_ClientEmail = "ClientEmail";
	public static String PARAM_AreaName = "AreaName";
	public static String PARAM_DefaultOption = "DefaultOption";
	public static String PARAM_IsShared = "IsShared";

	public static String PARAM_BranchId = "BranchId";
	public static String PARAM_BranchName = "BranchName";
    public static String PARAM_CustomState = "IsStop";

	Activity activity = null;

	public CustomNoExamineListDataOrderAdapter(Activity activity,
                                               List<Map<String, Object>> datas) {
		super(activity, 0, datas);
		this.activity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		try {
			LayoutInflater inflater = ((Activity) getContext())
					.getLayoutInflater();
			Map<String, Object> map = getItem(position);

			// Presence of the key alone makes a header row, whatever its value.
			if (map.containsKey(BusinessData.PARAM_ShowHead)) {

				String CreateDate = map.get("CreateDate").toString();
				view = inflater.inflate(R.layout.common_header, null);
				TextView HeadName = (TextView) view
						.findViewById(R.id.Head_Name);
				HeadName.setText(CreateDate);

			} else {
				view = inflater.inflate(R.layout.custom_no_examine_list_order_item, null);

				TextView title = (TextView) view.findViewById(R.id.title);

				TextView clientLink = (TextView) view
						.findViewById(R.id.clientLink);

				TextView clientTel = (TextView) view
						.findViewById(R.id.clientTel);

				title.setText(StringUtil.replaceNullStr("" + map.get(PARAM_CustomName)));

				clientLink.setText(StringUtil.replaceNullStr("" + map.get("ClientLink")));
				// The phone view shows the UserLoginName value, not ClientTel.
				clientTel.setText(StringUtil.replaceNullStr("" + map.get("UserLoginName")));

				TextView text_busi_user = (TextView) view.findViewById(R.id.busi_user);
				// A deleted business user shows the none text; otherwise the name is shown, in the
				// list_item_bottom color when BusiUserStatus is 1. The deleted check comes first,
				// so a deleted user with status 1 still shows none.
				if (BusiUtil.getValueFromMap(map, "BusiUserIsDel").equals("1")) {
					text_busi_user.setText("无");
				} else if (BusiUtil.getValueFromMap(map, "BusiUserStatus").equals("1")) {
					text_busi_user.setText(map.get("BusiUserName").toString());
					text_busi_user.setTextColor(activity.getResources().getColor(R.color.list_item_bottom));
				} else {
					text_busi_user.setText(map.get("BusiUserName").toString());
				}

			}

		} catch (Exception ex) {
			// Any failure while binding is printed, and the view built so far is returned, which
			// is null if inflation itself failed.
			ex.printStackTrace();
		}

		return view;
	}
}
