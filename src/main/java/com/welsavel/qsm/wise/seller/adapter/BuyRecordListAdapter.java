/*
 * Binds payment records from string-keyed maps to a four-field row: order number, money, date-time
 * and status description. Money is formatted to BaseActivity.MoneyDecimalDigits and the date-time
 * is converted from a long value. Rows are reused through convertView.
 */
package com.welsavel.qsm.wise.seller.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.DateUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.R;

import java.util.List;
import java.util.Map;

/**
 * 类功能描述：购买记录界面列表适配器
 */
public class BuyRecordListAdapter extends ArrayAdapter<Map<String, Object>> {
	Activity activity = null;
	/**
	 * These are the keys into each record; the status shown comes from payStatusDes and the money
	 * from payMoneyDesc.
	 */
	public static String PARAM_payOrderno = "payOrderno";
	public static String PARAM_payContentUser = "payContentUser";
	public static String PARAM_payMoney = "payMoneyDesc";
	public static String PARAM_payDatetime = "payDatetime";
	public static String PARAM_payType = "payType";
	public static String PARAM_payStatus = "payStatus";
	public static String PARAM_payStatusDes = "payStatusDes";

	@SuppressLint("NewApi")
	public BuyRecordListAdapter(Activity context,
			List<Map<String, Object>> records) {
		super(context, 0, records);
		activity = context;
	}

	/**
	 * 重写本方法 转换listView_item布局
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		// A recycled view is reused as it is; only an inflation failure returns early, and then
		// the result is null.
		if (convertView != null) {
			view = convertView;
		} else {
			try {
				view = ((Activity) getContext()).getLayoutInflater().inflate(
						R.layout.buy_record_list_item, null);
			} catch (Exception e) {
				e.printStackTrace();
				return view;
			}
		}
		try {

			Map<String, Object> record = getItem(position);
			String pay_orderno = BusiUtil.getValueFromMap(record,
					PARAM_payOrderno);
			String pay_money = BusiUtil.getValueFromMap(record, PARAM_payMoney);
			pay_money = StringUtil.parseMoneySplitView(pay_money,
					BaseActivity.MoneyDecimalDigits);
			String pay_datetime = BusiUtil.getValueFromMap(record,
					PARAM_payDatetime);

			// Non-empty values are parsed with Long.valueOf and passed to
			// DateUtil.parseLongToDateStr, while an empty value stays empty. A non-numeric value
			// throws NumberFormatException, which is caught below before any field is set.
			if(StringUtil.isStringNotEmpty(pay_datetime)){
				pay_datetime = DateUtil.parseLongToDateStr(Long.valueOf(pay_datetime));
			}
			String pay_status = BusiUtil.getValueFromMap(record,
					PARAM_payStatusDes);

			TextView tv_pay_orderno = (TextView) view
					.findViewById(R.id.pay_order_no);
			TextView tv_pay_money = (TextView) view.findViewById(R.id.money);
			TextView tv_pay_datetime = (TextView) view.findViewById(R.id.time);
			TextView tv_pay_status = (TextView) view
					.findViewById(R.id.pay_status);

			tv_pay_orderno.setText(pay_orderno);
			tv_pay_money.setText(pay_money);
			tv_pay_datetime.setText(pay_datetime);
			tv_pay_status.setText(pay_status);

		} catch (Exception e) {
			// Any failure is printed and the view is still returned, so a reused view keeps the
			// text from the row it showed last.
			e.printStackTrace();
		}

		return view;
	}

}
