/*
 * Binds client maps to rows showing name, contact, initial receivable amount and telephone.
 * convertView is refilled when given, so every field is set again on each call and no text from a
 * recycled row remains.
 */
package com.obbedor.wise.seller.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.R;

import java.util.List;
import java.util.Map;

public class InitCustomListDataAdapter extends ArrayAdapter<Map<String, Object>> {
	/**
	 * Keys of the client maps; getView reads ClientName, ClientLink, InitReceAmt and ClientTel.
	 */
	public static String PARAM_CustomName = "ClientName";
	public static String PARAM_CustomId = "ClientId";
	public static String PARAM_ClientCode = "ClientCode";
	public static String PARAM_ClientLink = "ClientLink";
	public static String PARAM_ClassName = "ClassName";
	public static String PARAM_InitReceAmt = "InitReceAmt";
	public static String PARAM_ReceivablesStr = "ReceivablesStr";
	public static String PARAM_ClientTel = "ClientTel";
	public static String PARAM_ClientEmail = "ClientEmail";
	public static String PARAM_AreaName = "AreaName";
	Activity activity = null;

	public InitCustomListDataAdapter(Activity activity,
			List<Map<String, Object>> objects) {
		super(activity, 0, objects);
		this.activity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		try {
			if (v == null) {
				LayoutInflater vi = ((Activity) getContext())
						.getLayoutInflater();
				v = vi.inflate(R.layout.init_custom_list_item, null);
			}

			// Each value goes through ""+, so a missing key reaches StringUtil as the text "null"
			// instead of throwing.
			Map<String, Object> p = getItem(position);
			
			((TextView) v.findViewById(R.id.title))
					.setText(StringUtil.replaceNullStr(""+p.get(PARAM_CustomName)));
			
			((TextView) v.findViewById(R.id.clientLink))
				.setText(StringUtil.replaceNullStr(""+p.get(PARAM_ClientLink)));
			
			((TextView) v.findViewById(R.id.receAmt))
			.setText(StringUtil.parseMoneySplitView(""+p.get(PARAM_InitReceAmt), BaseActivity.MoneyDecimalDigits));
			
			((TextView) v.findViewById(R.id.clientTel))
			.setText(StringUtil.replaceNullStr(""+p.get(PARAM_ClientTel)));
		} catch (Exception e) {
			// Only logged; the possibly partly filled view is still returned.
			e.printStackTrace();
		}

		return v;
	}
}
