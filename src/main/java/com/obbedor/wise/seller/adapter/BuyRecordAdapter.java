/*
 * Binds a list of payment records, one string map per row, showing order number, a
 * currency-formatted amount, a formatted payment time and a status description. Unlike the other
 * report adapters here, it reuses convertView when one is given, so each call must overwrite every
 * field it shows.
 */
package com.obbedor.wise.seller.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.app.core.common.DateUtils;
import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.wise.seller.R;

import java.util.List;
import java.util.Map;

public class BuyRecordAdapter extends ArrayAdapter<Map<String, String>> {
	
	public static String payMoneyDescKey = "payMoneyDesc";
	public static String payDatetimeKey = "payDatetime";
	public static String payOrderNoKey = "payOrderno";
	public static String payContentUserKey = "payContentUser";
	public static String payStatusKey = "payStatus";
	public static String payTypeKey = "payType";
	public static String payStatusDesKey = "payStatusDes";
	
	Activity activity = null;

	public BuyRecordAdapter(Activity context,List<Map<String, String>> list) {
		super(context, 0, list);
		activity = context;

	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = null;
		try {
			// Reusing convertView works only because all four TextViews are rewritten below; a
			// field added later must also be set on every call.
			if(convertView != null)
				v = convertView;
			else
				v = ((Activity) getContext()).getLayoutInflater().inflate(
						R.layout.buy_record_list_item, null);
			Map<String, String> map = getItem(position);

			String payOrderNo = AppCommonHelper.getMapString(map, payOrderNoKey);
			String payMoneyDesc = AppCommonHelper.getMapString(map, payMoneyDescKey);
			payMoneyDesc = FormatUtil.formatCurrency(payMoneyDesc);
			String payDatetime = AppCommonHelper.getMapString(map, payDatetimeKey);
			// When isValidText accepts payDatetime, it is parsed as a long and passed to
			// DateUtils.formatMillis. A non-numeric value makes Long.valueOf throw before any
			// TextView is set, and the catch only logs it.
			if(FormatUtil.isValidText(payDatetime))
				payDatetime = DateUtils.formatMillis(Long.valueOf(payDatetime));
			String payStatusDes = AppCommonHelper.getMapString(map, payStatusDesKey);
			
			TextView tv_pay_order_no = (TextView) v.findViewById(R.id.pay_order_no);
			TextView tv_money = (TextView) v.findViewById(R.id.money);
			TextView tv_time = (TextView) v.findViewById(R.id.time);
			TextView tv_status = (TextView) v.findViewById(R.id.pay_status);
			tv_pay_order_no.setText(payOrderNo);
			tv_money.setText(payMoneyDesc);
			tv_time.setText(payDatetime);
			tv_status.setText(payStatusDes);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return v;
	}
}
