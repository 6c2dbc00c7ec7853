/*
 * Renders a customer list grouped under headers: a map carrying BusinessData.PARAM_ShowHead
 * becomes a header showing its CreateDate. Any other map becomes a row with the customer name,
 * contact link, login name and BusiUserName. Each call inflates a fresh view and ignores
 * convertView, so styling such as the BusiUserName color starts from the layout default every
 * time. Exceptions are printed, and whatever view was built so far is returned, which may be null.
 */
package com.welsavel.qsm.wise.seller.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.R;

import java.util.List;
import java.util.Map;

//客户列表项适配器
public class CustomNoExamineListDataOrderAdapter extends ArrayAdapter<Map<String, Object>> {

	public static String PARAM_AreaName = "AreaName";
	public static String PARAM_BranchId = "BranchId";
	public static String PARAM_BranchName = "BranchName";
	public static String PARAM_ClassName = "ClassName";
	public static String PARAM_ClientEmail = "ClientEmail";
	public static String PARAM_ClientLink = "ClientLink";
	public static String PARAM_ClientTel = "ClientTel";
	public static String PARAM_CustomCode = "ClientCode";
	public static String PARAM_CustomId = "ClientId";
	public static String PARAM_CustomName = "ClientName";
	public static String PARAM_CustomState = "IsStop";
	public static String PARAM_DefaultOption = "DefaultOption";
	public static String PARAM_ReceivablesStr = "receivables";
	public static String PARAM_InitReceAmt = "InitReceAmt";
	public static String PARAM_SupplierId = "SupplierId";
	public static String PARAM_IsShared = "IsShared";// 是否共享，1：共享

	Activity activity = null;

	public CustomNoExamineListDataOrderAdapter(Activity context, List<Map<String, Object>> list) {
		super(context, 0, list);
		this.activity = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View itemView = null;

		try {

			Map<String, Object> item = (Map<String, Object>) getItem(position);
			if (item.containsKey(BusinessData.PARAM_ShowHead)) {
				String state = item.get("CreateDate").toString();
				itemView = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.common_header, null);
				TextView head_name = (TextView) itemView.findViewById(R.id.Head_Name);
				head_name.setText(state);
				return itemView;
			}

			itemView = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.custom_no_examine_list_order_item,
					null);

			// Values are concatenated with "" so that a missing key yields the text "null", which
			// is then passed through StringUtil.replaceNullStr.
			String customName = item.get(PARAM_CustomName) + "";// 客户名称
			TextView textView = (TextView) itemView.findViewById(R.id.title);
			textView.setText(StringUtil.replaceNullStr(customName));

			String clientLink = item.get("ClientLink") + "";
			textView = (TextView) itemView.findViewById(R.id.clientLink);
			textView.setText(StringUtil.replaceNullStr(clientLink));

			String userLoginName = item.get("UserLoginName") + "";
			// UserLoginName is shown in the view with id clientTel.
			textView = (TextView) itemView.findViewById(R.id.clientTel);
			textView.setText(StringUtil.replaceNullStr(userLoginName));

			TextView busiUser = (TextView) itemView.findViewById(R.id.busi_user);

			// Deletion is checked first: BusiUserIsDel "1" shows "无" whatever the status.
			// Otherwise BusiUserName is shown, colored list_item_bottom when BusiUserStatus is
			// "1".
			if (BusiUtil.getValueFromMap(item, "BusiUserIsDel").equals("1")) {// 业务员已删除
				busiUser.setText("无");
			} else {
				if (BusiUtil.getValueFromMap(item, "BusiUserStatus").equals("1")) { // 业务员是停用状态
					// BusiUserName is read with toString, so the key must be present unless
					// BusiUserIsDel is "1".
					busiUser.setText(item.get("BusiUserName").toString());
					int color = activity.getResources().getColor(R.color.list_item_bottom);
					busiUser.setTextColor(color);
				} else {
					busiUser.setText(item.get("BusiUserName").toString());
				}
			}

		} catch (Exception e) {
			e.printStackTrace();

		}
		return itemView;
	}
}
