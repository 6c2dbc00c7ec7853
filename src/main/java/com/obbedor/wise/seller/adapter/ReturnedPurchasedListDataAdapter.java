/*
 * Renders the purchase-return list. Rows with the BusinessData.PARAM_ShowHead key become date
 * headers, and the other rows become return entries showing supplier, return number, amount and
 * products. Entry rows keep a ReturnedPurchasedListViewHolder in the view tag, while header views
 * are inflated fresh each time and carry no tag. WriteBack chooses between a greyed written-off
 * style and a normal style with a stock-out status taken from IOState. Any exception is printed,
 * and the view built so far is returned.
 */
package com.obbedor.wise.seller.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.R;

import java.util.List;
import java.util.Map;

public class ReturnedPurchasedListDataAdapter extends ArrayAdapter<Map<String, Object>> {

	/**
	 * Keys into each row map; getView reads only ReturnDate, SupplierName, ReturnNo, FAReceAmt,
	 * StrProductName, WriteBack and IOState.
	 */
	public static String PARAM_ReturnNo = "ReturnNo";
	public static String PARAM_ReturnId = "ReturnId";
	public static String PARAM_SupplierName = "SupplierName";
	public static String PARAM_SaleAmtStr = "SaleAmtStr";
	public static String PARAM_DisCountAmtStr = "DisCountAmtStr";
	public static String PARAM_RealReceAmtStr = "RealReceAmtStr";
	public static String PARAM_SaleRemark = "SaleRemark";
	public static String PARAM_WriteBack = "WriteBack";
	public static String PARAM_StrStatrDate = "StrStatrDate";
	public static String PARAM_CreateUserName = "CreateUserName";
	public static String PARAM_BuyNo = "BuyNo";
	public static String PARAM_BuyUserName = "BuyUserName";
	public static String PARAM_SupplierId = "SupplierId";
	public static String PARAM_BuyUser = "BuyUser";
	public static String PARAM_OtherAmt = "OtherFee";
	public static String PARAM_ReceAmt = "ReceAmt";
	public static String PARAM_SaleAmt = "SaleAmt";
	public static String PARAM_ReturnDate = "ReturnDate";
	public static String PARAM_FAReceAmt = "FAReceAmt";
	public static String PARAM_BuyReturnDetails = "BuyReturnDetails";
	public static String PARAM_RealReceAmt = "RealReceAmt";
	public static String PARAM_StrProductName = "StrProductName";
	public static String PARAM_AccountId = "AccountId";
	public static String PARAM_IOState = "IOState";

	Activity activity = null;

	public ReturnedPurchasedListDataAdapter(Activity context,
			List<Map<String, Object>> items) {
		super(context, 0, items);
		this.activity = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View sellListItemView = convertView;

		ReturnedPurchasedListViewHolder holder = null;
		try {
			Map<String, Object> item = this.getItem(position);
			// ReturnDate is read for every row, so a row without it throws here and convertView is
			// returned unchanged, possibly null.
			String ObeDate = item.get(PARAM_ReturnDate).toString();
			
			if (item.containsKey(BusinessData.PARAM_ShowHead)) {
				LayoutInflater layoutInflater = ((Activity) getContext())
						.getLayoutInflater();
				sellListItemView = layoutInflater.inflate(
						R.layout.common_header, null);
				TextView name = (TextView) sellListItemView
						.findViewById(R.id.Head_Name);
				// The header shows the raw ReturnDate string without any formatting.
				name.setText(ObeDate);
			} else {

				// Checking the tag keeps a recycled header view, which has no holder, from being
				// used as an entry; such a view is dropped and a new entry layout is inflated
				// instead.
				if ((sellListItemView != null)
						&& (sellListItemView.getTag() != null)) {
					holder = (ReturnedPurchasedListDataAdapter.ReturnedPurchasedListViewHolder) sellListItemView
							.getTag();

				} else {
					LayoutInflater layoutInflater = ((Activity) getContext())
							.getLayoutInflater();
					sellListItemView = layoutInflater.inflate(
							R.layout.purchased_return_list_item, null);
					holder = new ReturnedPurchasedListViewHolder(
							sellListItemView);
					sellListItemView.setTag(holder);
				}

				TextView clientNameText = holder.clientName;
				clientNameText.setText(StringUtil.replaceNullStr(String
						.valueOf(item.get(PARAM_SupplierName))));

				TextView saleNoText = holder.saleNo;
				saleNoText.setText(StringUtil.replaceNullStr(String
						.valueOf(item.get(PARAM_ReturnNo))));

				// The total shown is FAReceAmt, formatted with the app-wide number of money
				// decimal digits. A missing value becomes the string "null" before formatting.
				String totalStr = String.valueOf(item.get(PARAM_FAReceAmt));

				TextView totalAmtText = holder.totalAmt;
				totalAmtText.setText(StringUtil.parseMoneySplitView(totalStr,
						BaseActivity.MoneyDecimalDigits));

				TextView saleProductText = holder.saleProduct;
				saleProductText.setText(String.valueOf(item
						.get(PARAM_StrProductName)));

				ImageView listIcon = holder.listIcon;

				// Any WriteBack other than exactly "0", including a missing value that becomes
				// "null", takes the written-off style. That style shows disable_icon, greys the
				// four texts and hides the stock status.
				if (!"0".equals(String.valueOf(item.get(PARAM_WriteBack)))) // 已核销
				{
					listIcon.setImageResource(R.drawable.disable_icon);
					listIcon.setVisibility(View.VISIBLE);
					TextView[] texts = { clientNameText, saleNoText,
							totalAmtText, saleProductText };
					for (TextView text : texts) {
						text.setTextColor(activity.getResources().getColor(
								R.color.text_color_eight));
					}
					holder.ioState.setVisibility(View.GONE);
				} else {
					// Normal rows set every colour and the icon visibility because a recycled view
					// may come from a written-off row.
					listIcon.setVisibility(View.GONE);
					clientNameText.setTextColor(activity.getResources()
							.getColor(R.color.text_color_two));
					saleNoText.setTextColor(activity.getResources().getColor(
							R.color.text_color_two));

					totalAmtText.setTextColor(activity.getResources().getColor(
							R.color.text_color_six));

					saleProductText.setTextColor(activity.getResources()
							.getColor(R.color.text_color_one));
					// 添加库存状态 部分出库 未出库
					String status = "";
					// A missing IOState key leaves status empty, so the label is hidden. A key
					// that is present but holds null throws on toString. Only "1" and "2" show one
					// of the two stock-out labels.
					if (item.containsKey(PARAM_IOState))
						status = item.get(PARAM_IOState).toString();
					if ("1".equals(status)) {
						holder.ioState.setVisibility(View.VISIBLE);
						holder.ioState.setText("未出库");
					} else if ("2".equals(status)) {
						holder.ioState.setVisibility(View.VISIBLE);
						holder.ioState.setText("部分出库");
					} else {
						holder.ioState.setVisibility(View.GONE);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sellListItemView;
	}

	/**
	 * Holds the views of purchased_return_list_item, found once per inflation; getView writes only
	 * clientName, saleNo, totalAmt, saleProduct, listIcon and ioState.
	 */
	static class ReturnedPurchasedListViewHolder {

		View rootView;

		TextView clientName;
		TextView saleNo;
		TextView totalAmt;
		TextView saleProduct;
		ImageView listIcon;
		RelativeLayout listInfo;
		ImageView insertImg;
		ImageView internetShop;
		TextView ioState;

		ReturnedPurchasedListViewHolder(View v) {
			rootView = v;

			clientName = (TextView) v.findViewById(R.id.clientName);
			saleNo = (TextView) v.findViewById(R.id.saleNo);
			insertImg = (ImageView) v.findViewById(R.id.insert_img);
			internetShop = (ImageView) v.findViewById(R.id.internet_shop);
			ioState = (TextView) v.findViewById(R.id.io_state);
			totalAmt = (TextView) v.findViewById(R.id.total_amt);
			saleProduct = (TextView) v.findViewById(R.id.saleProduct);
			listIcon = (ImageView) v.findViewById(R.id.list_icon);
			listInfo = (RelativeLayout) v.findViewById(R.id.list_info);
		}
	}
}
