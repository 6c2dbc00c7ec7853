/*
 * Turns each map in the list into one row for a list of online sale orders. A map that holds the
 * BusinessData.PARAM_ShowHead key becomes a header row showing its SaleDate. Any other map becomes
 * an order row with the client name, product names, formatted receivable amount and a status label
 * chosen from ShopOrderState. If anything throws while building a row, getView returns null for
 * that position.
 */
package com.obbedor.wise.seller.order.sale.adapter;

import android.app.Activity;
import android.graphics.Color;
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

public class OrderOnlineSaleListAdapter extends ArrayAdapter<Map<String,Object>> {

	/**
	 * Set by the constructor but not read here; getView inflates through getContext(), which is
	 * the same activity handed to super.
	 */
	Activity activity=null;
	public OrderOnlineSaleListAdapter(Activity act,List<Map<String,Object>> objects) {

		// Resource id 0 is passed because getView inflates its own two layouts and never falls
		// back to ArrayAdapter's default row.
		super(act, 0,  objects);
		activity = act;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Stays null when an exception is caught below, so the caller receives null.
		View view = null;
		try{
			Map<String, Object> obj = this.getItem(position);
			// Only the presence of the key counts, not its value.
			if(obj.containsKey(BusinessData.PARAM_ShowHead))
			{
				String head = obj.get("SaleDate").toString();

				// A new view is inflated on every call and convertView is not reused, since header
				// and order rows use different layouts.
				view = ((Activity)getContext()).getLayoutInflater().inflate(R.layout.common_header, null);
				TextView tv = (TextView) view.findViewById(R.id.Head_Name);
				tv.setText(head);
			}
			else
			{
				view=((Activity)getContext()).getLayoutInflater().inflate(R.layout.item_order_online_sale_list, null);

				//客户名称
				TextView tvName = (TextView)view.findViewById(R.id.tv_client_name);
				tvName.setText(StringUtil.replaceNullStr(BusiUtil.getValueFromMap(obj,"ClientName")));
				//商品名称
				TextView tvProductYm = (TextView)view.findViewById(R.id.tv_product_name_list);
				tvProductYm.setText(StringUtil.replaceNullStr(BusiUtil.getValueFromMap(obj,"ProductNameStr")));
				//价格
				TextView tvPrice = (TextView)view.findViewById(R.id.tv_sale_amt);
				// Unlike the fields above, FAReceAmt and ShopOrderState are read with toString()
				// directly, so they must be present or the row comes back null.
				tvPrice.setText(StringUtil.parseMoneyView(obj.get("FAReceAmt").toString(), BaseActivity.MoneyDecimalDigits));

				// A string such as "5" becomes 5 and selects the status label below.
				int orderStatus = Integer.valueOf(obj.get("ShopOrderState").toString());
				//单据状态
				TextView tvBillState = (TextView) view.findViewById(R.id.tv_bill_state);
				// The codes map to: 1 awaiting payment, 2 awaiting acceptance, 3 awaiting
				// shipment, 4 shipped with the label hidden, 5 fully returned, 6 partially
				// returned, 7 closed. Codes 1, 5 and 6 use the highlight colour, and any other
				// code leaves the layout's default text.
				switch (orderStatus){
					case 1:
						tvBillState.setText("待支付");
						tvBillState.setTextColor(Color.parseColor("#ff5b2e"));
						break;
					case 2:
						tvBillState.setText("待接单");
						break;
					case 3:
						tvBillState.setText("待发货");
						break;
					case 4:
						tvBillState.setText("已发货");
						tvBillState.setVisibility(View.GONE);
						break;
					case 5:
						tvBillState.setText("全部退货");
						tvBillState.setTextColor(Color.parseColor("#ff5b2e"));
						break;
					case 6:
						tvBillState.setText("部分退货");
						tvBillState.setTextColor(Color.parseColor("#ff5b2e"));
						break;
					case 7:
						tvBillState.setText("已关闭");
						break;
					default:
						break;
				}
			}
		}catch (Exception ex){
		}

		return view;
	}

}
