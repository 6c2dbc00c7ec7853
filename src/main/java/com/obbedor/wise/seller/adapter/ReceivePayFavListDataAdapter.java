/*
 * Builds the rows of a list of discount records, where each row is a map. A row whose map holds
 * the BusinessData.PARAM_ShowHead key becomes a date header made from common_header. Every other
 * row becomes an item that shows the business name, the business code and the discount amount.
 * Each getView call inflates a new view and never reuses convertView. Any exception while binding
 * is printed, and the view built so far is returned, which may be null.
 */
package com.obbedor.wise.seller.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.R;

import java.util.List;
import java.util.Map;

public class ReceivePayFavListDataAdapter extends
		ArrayAdapter<Map<String, Object>> {

	/**
	 * Keys into each row map; getView in this class reads only BusinessDate, BusinessName,
	 * BusinessCode and FavAmt.
	 */
	public static String PARAM_BusinessDate = "BusinessDate";
	public static String PARAM_BusinessId = "BusinessId";
	public static String PARAM_BusinessType = "BusinessType";
	public static String PARAM_BusinessName = "BusinessName";
	public static String PARAM_BusinessCode = "BusinessCode";
	public static String PARAM_Receivables = "Receivables";
	public static String PARAM_WriteBack ="WriteBack";
	public static String PARAM_FavAmt = "FavAmt";
	public static String PARAM_Payment = "Payment";

	Activity activity = null;

	public ReceivePayFavListDataAdapter(Activity context,
			List<Map<String, Object>> items) {
		super(context, 0, items);
		this.activity = context;
	}

	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View sellListItemView = null;

		try {

			@SuppressWarnings("unchecked")
			Map<String, Object> item = this.getItem(position);
			// The date is read before the header check, so a row without BusinessDate throws a
			// NullPointerException here. The catch then leaves the view null, and that null is
			// returned for header and item rows alike.
			String ObeDate = item.get(PARAM_BusinessDate).toString();
			

			// Only the presence of the key decides the header case; its value is never read.
			if (item.containsKey(BusinessData.PARAM_ShowHead)) {
				LayoutInflater layoutInflater = ((Activity) getContext())
						.getLayoutInflater();
				sellListItemView = layoutInflater.inflate(
						R.layout.common_header, null);
				TextView name = (TextView) sellListItemView
						.findViewById(R.id.Head_Name);
				name.setText(StringUtil.formatDateTimeStr(ObeDate));
			} else {

				LayoutInflater layoutInflater = ((Activity) getContext())
						.getLayoutInflater();
				sellListItemView = layoutInflater.inflate(
						R.layout.receive_pay_added_list_item, null);
				TextView BusinessNameText = (TextView) sellListItemView
						.findViewById(R.id.busi_name);
				TextView BusinessCodeText = (TextView) sellListItemView
						.findViewById(R.id.busi_no);
				TextView AddAmtText = (TextView) sellListItemView
						.findViewById(R.id.added_amt);
				TextView AddAmtTextLabel = (TextView) sellListItemView
						.findViewById(R.id.added_amt_label);

				// A full-width colon is appended to the name, so a name of "A" shows as "A：".
				BusinessNameText.setText(StringUtil.replaceNullStr(BusiUtil
						.getValueFromMap(item, PARAM_BusinessName)) + "：");
				BusinessCodeText.setText(StringUtil.replaceNullStr(BusiUtil
						.getValueFromMap(item, PARAM_BusinessCode)));
				AddAmtTextLabel.setText("优惠金额：");

				// The amount under the 优惠金额 label is read from the FavAmt key and formatted
				// with the app-wide money decimal digits.
				String PayType = BusiUtil.getValueFromMap(item,
						ReceivePayFavListDataAdapter.PARAM_FavAmt);
				AddAmtText
						.setText(StringUtil.parseMoneySplitView(PayType,
								BaseActivity.MoneyDecimalDigits));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return sellListItemView;
	}

}
