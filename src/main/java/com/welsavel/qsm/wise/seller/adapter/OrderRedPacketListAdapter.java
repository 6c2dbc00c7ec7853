/*
 * Shows a red-packet ledger from one map per row. A row that carries BusinessData.PARAM_ShowHead
 * becomes a date header; any other row becomes an entry with the client name, amount, related
 * document number and a type label. The BusiTypeStr text picks the label colour and the sign put
 * before the amount. For "上期结余" it also hides the related-number line and the right-hand panel. A
 * holder looks up the child views once per inflated row, and exceptions during binding are only
 * printed.
 */
package com.welsavel.qsm.wise.seller.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.R;

import java.util.List;
import java.util.Map;

public class OrderRedPacketListAdapter extends
		ArrayAdapter<Map<String, Object>> {

	/**
	 * Used to reach colour resources for the type label background.
	 */
	private Activity activity;

	// 字段
	public static String PARAM_BusiId = "BusiId";
	/**
	 * Keys expected in each row map; they are non-final statics shared by all instances.
	 */
	public static String PARAM_BusiType = "BusiType";
	public static String PARAM_BusiTypeStr = "BusiTypeStr";
	public static String PARAM_BusiDateStr = "BusiDateStr";
	public static String PARAM_ClientName = "ClientName";
	public static String PARAM_BusiAmt = "BusiAmt";
	public static String PARAM_BusiNo = "BusiNo";

	public OrderRedPacketListAdapter(Activity mactivity,
			List<Map<String, Object>> objects) {
		// Resource id 0 because getView inflates its own layouts.
		super(mactivity, 0, objects);
		activity = mactivity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OrderRedPacketItemHolder itemHolder = null;
		try {
			Map<String, Object> val = getItem(position);

			// BusiDateStr is read before the header check, so every row must carry it. Otherwise
			// the call throws into the catch, and convertView is returned as it was passed in.
			String businessdate = val.get(PARAM_BusiDateStr).toString();
			if (val.containsKey(BusinessData.PARAM_ShowHead)) {
				convertView = ((Activity) getContext()).getLayoutInflater()
						.inflate(R.layout.common_header, null);
				TextView nameTv = (TextView) convertView
						.findViewById(R.id.Head_Name);
				nameTv.setText(businessdate);
			} else {
				// Both branches inflate a new item layout and build a new holder; only the branch
				// for a null convertView also stores the holder as the view's tag.
				if (convertView == null) {
					convertView = ((Activity) getContext()).getLayoutInflater()
							.inflate(R.layout.order_red_packet_list_item, null);

					itemHolder = new OrderRedPacketItemHolder(convertView);
					convertView.setTag(itemHolder);
				} else {
					convertView = ((Activity) getContext()).getLayoutInflater()
							.inflate(R.layout.order_red_packet_list_item, null);
					itemHolder = new OrderRedPacketItemHolder(convertView);

				}
				// 数据显示
				itemHolder.clientNameView.setText(val.get(PARAM_ClientName)
						.toString());
				// This formatting is the fallback. The type branches below replace it for the five
				// listed types, so any other type keeps this text.
				itemHolder.amtView.setText(StringUtil.parseMoneySplitView(val
						.get(PARAM_BusiAmt).toString(),
						BaseActivity.MoneyDecimalDigits));
				// BusiNo is optional, and when it is missing the TextView keeps whatever text the
				// layout defines.
				if (val.containsKey(PARAM_BusiNo)) {
					itemHolder.relateBusiView.setText(val.get(PARAM_BusiNo)
							.toString());
				}

				itemHolder.useStateView.setText(val.get(PARAM_BusiTypeStr)
						.toString());
				// The type is matched on its exact display text. "红包抵扣" and "红包失效" get a "¥-"
				// prefix, "红包领取" and "红包退还" get "¥+", and each has its own label colour.
				if (val.get(PARAM_BusiTypeStr).toString().equals("红包抵扣")) {
					itemHolder.useStateView.setBackgroundColor(activity
							.getResources().getColor(R.color.red_dk));
					itemHolder.amtView.setText("¥-"
							+ StringUtil.parseMoneyCommon(val.get(PARAM_BusiAmt)
									.toString(), false, true,
									BaseActivity.MoneyDecimalDigits));
				} else if (val.get(PARAM_BusiTypeStr).toString().equals("红包领取")) {
					itemHolder.useStateView.setBackgroundColor(activity
							.getResources().getColor(R.color.red_lq));
					itemHolder.amtView.setText("¥+"
							+ StringUtil.parseMoneyCommon(val.get(PARAM_BusiAmt)
									.toString(), false, true,
									BaseActivity.MoneyDecimalDigits));
				} else if (val.get(PARAM_BusiTypeStr).toString().equals("红包失效")) {
					itemHolder.amtView.setText("¥-"
							+ StringUtil.parseMoneyCommon(val.get(PARAM_BusiAmt)
									.toString(), false, true,
									BaseActivity.MoneyDecimalDigits));
					itemHolder.useStateView.setBackgroundColor(activity
							.getResources().getColor(R.color.red_sx));
				} else if (val.get(PARAM_BusiTypeStr).toString().equals("红包退还")) {
					itemHolder.amtView.setText("¥+"
							+ StringUtil.parseMoneyCommon(val.get(PARAM_BusiAmt)
									.toString(), false, true,
									BaseActivity.MoneyDecimalDigits));
					itemHolder.useStateView.setBackgroundColor(activity
							.getResources().getColor(R.color.red_th));
				} else if (val.get(PARAM_BusiTypeStr).toString().equals("上期结余")) {
					// For the carried-over balance, zero or above gets "¥+". A negative amount
					// gets only "¥", followed by whatever parseMoneyCommon returns for that value.
					if (StringUtil.strToDouble(val.get(PARAM_BusiAmt)
							.toString()) >= 0) {
						itemHolder.amtView.setText("¥+"
								+ StringUtil.parseMoneyCommon(val.get(
										PARAM_BusiAmt).toString(), false, true,
										BaseActivity.MoneyDecimalDigits));
					} else {
						itemHolder.amtView.setText("¥"
								+ StringUtil.parseMoneyCommon(val.get(
										PARAM_BusiAmt).toString(), false, true,
										BaseActivity.MoneyDecimalDigits));
					}

					itemHolder.useStateView.setBackgroundColor(activity
							.getResources().getColor(R.color.red_jy));
					itemHolder.relateBusinoLayout.setVisibility(View.GONE);
				}

				// INVISIBLE, unlike GONE, keeps the right panel's space in the layout, so balance
				// rows stay the same width as the others.
				if (val.get(PARAM_BusiTypeStr).toString().equals("上期结余")) {
					itemHolder.rightLayout.setVisibility(View.INVISIBLE);
				} else {
					itemHolder.rightLayout.setVisibility(View.VISIBLE);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * Holds the child views found once in the constructor, so binding does not call findViewById
	 * again for that view.
	 */
	static class OrderRedPacketItemHolder {
		TextView useStateView, clientNameView, amtView, relateBusiView;
		LinearLayout rightLayout, relateBusinoLayout;
		RelativeLayout listInfoLayout;
		View rootView;

		OrderRedPacketItemHolder(View rootView) {
			this.rootView = rootView;
			useStateView = (TextView) rootView.findViewById(R.id.use_state);

			clientNameView = (TextView) rootView.findViewById(R.id.clientName);
			amtView = (TextView) rootView.findViewById(R.id.Amt);
			// 关联业务
			relateBusiView = (TextView) rootView.findViewById(R.id.relate_busi);

			listInfoLayout = (RelativeLayout) rootView
					.findViewById(R.id.list_info);

			// 左右布局显示
			rightLayout = (LinearLayout) rootView.findViewById(R.id.ll_right);
			relateBusinoLayout = (LinearLayout) rootView
					.findViewById(R.id.ll_relate_busino);
		}
	}

}
