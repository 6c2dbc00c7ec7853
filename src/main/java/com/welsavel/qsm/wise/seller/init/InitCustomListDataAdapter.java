/*
 * Fills the customer opening-receivables list, turning each row map into an init_custom_list_item
 * view that shows the customer name, contact, formatted opening receivable amount and phone.
 * Unlike the account adapter, it reuses convertView and inflates only when that is null. All four
 * fields are set on every call, so a recycled row shows the current customer's text. Exceptions
 * are printed, and the view is returned as it stands.
 */
package com.welsavel.qsm.wise.seller.init;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.basedata.R;

import java.util.List;
import java.util.Map;

/**
 * 期初客户应收 列表适配器
 */
public class InitCustomListDataAdapter extends ArrayAdapter<Map<String, Object>> {
	/**
	 * The constant names differ from their values: PARAM_CustomName reads the "ClientName" field
	 * and PARAM_CustomId reads "ClientId".
	 */
	public static String PARAM_CustomName = "ClientName";//客户名称
	public static String PARAM_ClientLink = "ClientLink";//联系人
	public static String PARAM_ReceivablesStr = "ReceivablesStr";//应收金额
	public static String PARAM_ClientTel = "ClientTel";//联系电话
	public static String PARAM_CustomId = "ClientId";//客户Id
	public static String PARAM_InitReceAmt = "InitReceAmt";//初始化应收金额  显示应收款项时候用
	public static String PARAM_ClassName = "ClassName";//客户类别
	public static String PARAM_AreaName = "AreaName";//区域
	public static String PARAM_ClientEmail = "ClientEmail";//邮箱
	public static String PARAM_ClientCode = "ClientCode";//客户编号
	
	Activity activity = null;

	public InitCustomListDataAdapter(Activity activity, List<Map<String, Object>> listData) {
		super(activity, 0, listData);
		this.activity=activity;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		try {
			// 每一个索引对应一组数据
			Map<String, Object> data = (Map<String, Object>) getItem(position);
			// Inflates only when no recycled view is supplied; otherwise the old row's views are
			// overwritten below.
			if (view == null) {
				LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
				view = inflater.inflate(R.layout.init_custom_list_item, null);
			}

			// 客户名称
			TextView txttitle = (TextView) view.findViewById(R.id.title);
			// Concatenating with "" turns a missing value into "null" before
			// StringUtil.replaceNullStr is applied, and the contact and phone fields are handled
			// the same way.
			txttitle.setText(StringUtil.replaceNullStr(data.get(PARAM_CustomName) + ""));

			// 联系人
			TextView txtlink = (TextView) view.findViewById(R.id.clientLink);
			txtlink.setText(StringUtil.replaceNullStr(data.get(PARAM_ClientLink) + ""));//联系人
			
			// 应收金额
			TextView txtInitReceAmt = (TextView) view.findViewById(R.id.receAmt);
			// The amount comes from the numeric InitReceAmt, formatted with
			// BaseActivity.MoneyDecimalDigits decimals, not from the ReceivablesStr field.
			txtInitReceAmt.setText(StringUtil.parseMoneySplitView(data.get(PARAM_InitReceAmt) + "",
					BaseActivity.MoneyDecimalDigits));
			
			// 联系电话
			TextView txtClientTel = (TextView) view.findViewById(R.id.clientTel);
			txtClientTel.setText(StringUtil.replaceNullStr(data.get(PARAM_ClientTel) + ""));//联系电话
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;

	}
}
