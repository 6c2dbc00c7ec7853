/*
 * Builds the rows of a sale bill list: maps carrying the BusinessData show-head key become date
 * header rows, and the rest become bill rows with client, bill number, amount, products and an
 * optional product count. A bill row's status look comes from checks on WriteBack, IOState,
 * BillState, PayOrderStatus and IsPrint, run in order. Each later check can overwrite the icon,
 * colours and stock label set by an earlier one. Whether the product count shows depends on the
 * static SaleListActivity.showSaleCount, read on every call.
 */
package com.obbedor.wise.seller.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.sale.SaleListActivity;

import java.util.List;
import java.util.Map;

public class PtSaleListDataAdapter extends ArrayAdapter<Map<String, Object>> {
	/**
	 * Keys into each row map; several constant names differ from the key text they hold, for
	 * example PARAM_SaleId reads BusinessId and PARAM_ProductCount reads SaleCount.
	 */
	public static String PARAM_SaleId = "BusinessId";
	public static String PARAM_ContactId = "ContactId";
	public static String PARAM_SOBId = "SOBId";
	public static String PARAM_SaleNo = "BusinessNo";
	public static String PARAM_ClientId = "ClientId";
	public static String PARAM_ClientName = "ClientName";
	public static String PARAM_SaleAmt = "SaleAmt";
	public static String PARAM_StrSaleDate = "BusinessDate";
	public static String PARAM_StrCreateDate = "StrCreateDate";
	public static String PARAM_SaleDate = "SaleDate";
	public static String PARAM_WriteBack = "WriteBack";
	public static String PARAM_StrSaleAmt = "StrSaleAmt";
	public static String PARAM_StrDiscountRate = "StrDiscountRate";
	public static String PARAM_StrDiscountAmt = "StrDiscountAmt";
	public static String PARAM_ReceAmt = "ReceAmt";
	public static String PARAM_StrReceAmt = "StrReceAmt";
	public static String PARAM_SaleUserName = "SaleUserName";
	public static String PARAM_SaleUser = "SaleUser";
	public static String PARAM_StrProductName = "ProductNameStr";
	public static String PARAM_BillState = "BillState";
	public static String PARAM_UserName = "UserName";
	public static String PARAM_FAReceAmt = "FAReceAmt"; // 应收金额
	public static String PARAM_IOState = "IOState"; // 1 未出库  2 部分出库

	public static String PARAM_AccountType = "AccountType";
	public static String PARAM_PayOrderStatus = "PayOrderStatus"; //线上支付订单状态
	public static String PARAM_PayType = "PayType"; //线上支付方式

	public static String PARAM_PayDate = "TradeTime"; //线上支付时间
	public static String PARAM_TradeNo = "TradeNo";
	public static String PARAM_ProductCount = "SaleCount"; //产品数量

	/**
	 * The hosting activity, used here to look up colour resources.
	 */
	Activity activity = null;
	
	public PtSaleListDataAdapter(Activity a,List<Map<String, Object>> list) {
		super(a, 0, list);
		this.activity = a;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Stays null until a layout is inflated, so an exception thrown before that, such as one
		// from a missing BusinessDate entry, makes getView return null. One thrown later returns
		// the partly filled row.
		View w = null;
		try {
			Map<String, Object> data = getItem(position);
			
			// Read for every row, header or not, so each map needs a BusinessDate entry.
			String headName = data.get(PARAM_StrSaleDate).toString();
			if (data.containsKey(BusinessData.PARAM_ShowHead)) {
				w = ((Activity) getContext()).getLayoutInflater().inflate(
						R.layout.common_header, null);
				TextView itemText = (TextView)w.findViewById(R.id.Head_Name); 
				itemText.setText(headName);
			} else {
				// Bill rows are inflated fresh on every call and convertView is ignored, so
				// nothing set on an earlier row carries over.
				w = ((Activity) getContext()).getLayoutInflater().inflate(
						R.layout.purchased_list_item, null);

				TextView clientName = (TextView) w
						.findViewById(R.id.clientName);
				clientName.setText(StringUtil.replaceNullStr(String
						.valueOf(data.get(PARAM_ClientName))));

				TextView saleNo = (TextView) w.findViewById(R.id.saleNo);
				saleNo.setText(StringUtil.replaceNullStr(String.valueOf(data
						.get(PARAM_SaleNo))));

				String amt = String.valueOf(data.get(PARAM_SaleAmt));
				TextView totalAmt = (TextView) w.findViewById(R.id.total_amt);
				totalAmt.setText(StringUtil.parseMoneySplitView(amt,BaseActivity.MoneyDecimalDigits));

				TextView saleProduct = (TextView) w
						.findViewById(R.id.saleProduct);
				saleProduct.setText(String.valueOf(data.get(PARAM_StrProductName)));

				// Compared as "1" against the activity's static flag; any other value, including
				// null, hides the count row.
				if("1".equals(SaleListActivity.showSaleCount)){ //产品数量
					String productCount = String.valueOf(data.get(PARAM_ProductCount));

					TextView tvProductCount = (TextView) w.findViewById(R.id.tv_productCount);
					// The count goes through StringUtil.formatCount with the count decimal digits
					// from UserLoginInfo, then is wrapped in the 共…件 label.
					tvProductCount.setText("共" + StringUtil.formatCount(productCount,
							UserLoginInfo.getInstances().getCountDecimalDigits()) + "件");
					w.findViewById(R.id.ll_productCount).setVisibility(View.VISIBLE);
				}else{
					w.findViewById(R.id.ll_productCount).setVisibility(View.GONE);
				}

				ImageView listIcon = (ImageView) w.findViewById(R.id.list_icon);
				String billState = String.valueOf(data.get(PARAM_BillState));
				// String.valueOf turns a missing WriteBack into "null", which is not "0". A row
				// without that key is therefore drawn as written back, with the disable icon,
				// greyed text and no stock label.
				if (!"0".equals(String.valueOf(data.get(PARAM_WriteBack)))) {
					listIcon.setImageResource(R.drawable.disable_icon);
					listIcon.setVisibility(View.VISIBLE);

					clientName.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
					saleNo.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
					totalAmt.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
					saleProduct.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
					w.findViewById(R.id.io_state).setVisibility(View.GONE);
				} else {
					clientName.setTextColor(activity.getResources().getColor(R.color.text_color_two));
					saleNo.setTextColor(activity.getResources().getColor(R.color.text_color_two));
					totalAmt.setTextColor(activity.getResources().getColor(R.color.text_color_six));
					saleProduct.setTextColor(activity.getResources().getColor(R.color.text_color_one));

					// A row without IOState keeps the empty string and takes the final else
					// branch, which hides the label and shows the return-state icon.
					String ioState = "";
					if(data.containsKey(PARAM_IOState))
						ioState = data.get(PARAM_IOState).toString();

					if("1".equals(ioState)){  //开单未出库时显示：未出库
						w.findViewById(R.id.io_state).setVisibility(View.VISIBLE);
						((TextView)w.findViewById(R.id.io_state)).setText("未出库");
					}else if("2".equals(ioState)){//开单部分出库时显示：部分出库
						w.findViewById(R.id.io_state).setVisibility(View.VISIBLE);
						((TextView)w.findViewById(R.id.io_state)).setText("部分出库");

						// BillState "1" shows has_return_icon and "2" shows all_return_icon; any
						// other value hides the icon.
						if ("1".equals(billState)) {
							listIcon.setImageResource(R.drawable.has_return_icon);
							listIcon.setVisibility(View.VISIBLE);
						} else if ("2".equals(billState)) {
							listIcon.setImageResource(R.drawable.all_return_icon);
							listIcon.setVisibility(View.VISIBLE);
						} else {
							listIcon.setVisibility(View.GONE);
						}

					}else{//其他出库状态：按退货状态显示图标
						w.findViewById(R.id.io_state).setVisibility(View.GONE);

						if ("1".equals(billState)) {
							listIcon.setImageResource(R.drawable.has_return_icon);
							listIcon.setVisibility(View.VISIBLE);
						} else if ("2".equals(billState)) {
							listIcon.setImageResource(R.drawable.all_return_icon);
							listIcon.setVisibility(View.VISIBLE);
						} else {
							listIcon.setVisibility(View.GONE);
						}
					}
				}

				TextView tvPayState = (TextView) w.findViewById(R.id.tv_pay_state);
				// A PayOrderStatus that StringUtil.StringToInt reads as -1 greys the row and hides
				// the stock label. This also applies to a row not written back, since the check
				// runs after the WriteBack branch.
				if(data.containsKey(PARAM_PayOrderStatus) &&
						-1 == StringUtil.StringToInt(data.get(PARAM_PayOrderStatus).toString())){
					tvPayState.setVisibility(View.VISIBLE);

					clientName.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
					saleNo.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
					totalAmt.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
					saleProduct.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
					w.findViewById(R.id.io_state).setVisibility(View.GONE);
				}else{
					tvPayState.setVisibility(View.GONE);
				}

				// The print label shows only when BusiUtil.getProductType() is not 2 and IsPrint
				// parses to 1. Because IsPrint is compared as a double, text such as 1.0 also
				// counts.
				if (BusiUtil.getProductType() != 2) {
					if (data.containsKey("IsPrint") && StringUtil.strToDouble(data.get("IsPrint").toString()) == 1) {
						w.findViewById(R.id.print_state).setVisibility(View.VISIBLE);
						((TextView) w.findViewById(R.id.print_state)).setText("已打印");
					}
				}

				// Runs last, so PayOrderStatus 8 or 9 overrides the earlier steps. Take a row with
				// WriteBack 0, IOState 2, BillState 1 and status 9: it first gets the stock label
				// and has_return_icon, then the label is hidden and the icon becomes close_icon.
				if(data.containsKey(PARAM_PayOrderStatus) &&
						(8 == StringUtil.StringToInt(data.get(PARAM_PayOrderStatus).toString())
						|| 9 == StringUtil.StringToInt(data.get(PARAM_PayOrderStatus).toString()))){
					listIcon.setImageResource(R.drawable.close_icon);
					listIcon.setVisibility(View.VISIBLE);

					clientName.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
					saleNo.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
					totalAmt.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
					saleProduct.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
					w.findViewById(R.id.io_state).setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			// Any failure is only printed, and the row returned is whatever w held when it
			// happened.
			e.printStackTrace();
		}

		return w;
	}
}
