/*
 * Binds purchase rows, held as maps, to list item views for the purchase list, inflating a new
 * view for every position. Rows with JsonKeys.showHeadKey become date headers from StrBuyDate.
 * Other rows show supplier, bill number, FAReceAmt and product text, plus an icon picked from
 * BillState. A WriteBack other than "0" then replaces that icon with the disabled one and greys
 * the text. Rows not written back get normal colours and a stock-in label from IOState. Exceptions
 * are printed and the view built so far, possibly null, is returned.
 */
package com.obbedor.wise.seller.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbedor.app.core.config.JsonKeys;
import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.wise.seller.R;

import java.util.List;
import java.util.Map;

public class PurchaseListAdapter extends ArrayAdapter {

	/**
	 * Map keys for each purchase row; only some of them are read by getView.
	 */
	public static String buyIdKey = "BuyId";
	public static String contactIdKey = "ContactId";
	public static String sobIdKey = "SOBId";
	public static String buyNoKey = "BuyNo";
	public static String supplierIdKey = "SupplierId";
	public static String supplierNameKey = "SupplierName";
	public static String buyAmtStrKey = "BuyAmtStr";
	public static String buyAmtKey = "BuyAmt";
	public static String strBuyDateKey = "StrBuyDate";
	public static String buyDateKey = "BuyDate";
	public static String otherFeeKey = "OtherFee";
	public static String discountRateStrKey = "DiscountRateStr";
	public static String disCountAmtStrKey = "DisCountAmtStr";
	public static String realPayAmtStrKey = "RealPayAmtStr";
	public static String strStatrDateKey = "StrStatrDate";
	public static String buyUserNameKey = "BuyUserName";
	public static String createUserNameKey = "CreateUserName";
	public static String writeBackKey = "WriteBack";
	public static String strProductNameKey = "StrProductName";
	public static String billStateKey = "BillState";
	public static String faReceAmtKey = "FAReceAmt";
	public static String ioStateKey = "IOState";
	public static String totalAmtKey = "TotalAmt";
	
    Activity activity = null; 
    public PurchaseListAdapter(Activity activity, List objects) {
		super(activity, 0, objects);
		this.activity = activity;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		try {
			Map item = (Map) getItem(position);
			// A missing StrBuyDate throws before inflation, so the returned view is null.
			String showDate = item.get(strBuyDateKey).toString();
	        if (item.containsKey(JsonKeys.showHeadKey)) {
	            view = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.common_header, null);
	            TextView headName = (TextView) view.findViewById(R.id.Head_Name);
	            headName.setText(showDate);
	        } else {
	            view = ((Activity) getContext()).getLayoutInflater()
	                    .inflate(R.layout.purchased_list_item, null);
	            TextView clientName = (TextView) view.findViewById(R.id.clientName);
	            clientName.setText(FormatUtil.orUnknown(String.valueOf(item.get(PurchaseListAdapter.supplierNameKey))));
	            TextView saleReceiptNo = (TextView) view.findViewById(R.id.saleNo);
	            saleReceiptNo.setText(FormatUtil.orUnknown(String.valueOf(item.get(PurchaseListAdapter.buyNoKey))));
	            
	            String buyAmt = String.valueOf(item.get(faReceAmtKey));
	            TextView byuAmount = (TextView) view.findViewById(R.id.total_amt);
	            byuAmount.setText(FormatUtil.formatCurrency(buyAmt));
	            TextView orderInfo = (TextView) view.findViewById(R.id.saleProduct);
	            
	            orderInfo.setText(String.valueOf(item.get(PurchaseListAdapter.strProductNameKey)));
	            ImageView state = (ImageView) view
	                    .findViewById(R.id.list_icon);
	            
	            // BillState "1" and "2" pick the partial and full return icons; any other value
	            // hides the icon.
	            String billState = String.valueOf(item.get(billStateKey));
	            
	            if("1".equals(billState)){
	            	state.setImageResource(R.drawable.has_return_icon);
	            	state.setVisibility(View.VISIBLE);
	            }
	            else if("2".equals(billState)){
	            	state.setImageResource(R.drawable.all_return_icon);
	            	state.setVisibility(View.VISIBLE);
	            }
	            else
	            	state.setVisibility(View.GONE);
	            // Runs after the BillState icon choice, so a written-back row always ends with the
	            // disable icon whatever its BillState. A missing WriteBack becomes "null", which
	            // also counts as written back.
	            if(!"0".equals(String.valueOf(item.get(writeBackKey)))){
	                state.setImageResource(R.drawable.disable_icon);
	                state.setVisibility(View.VISIBLE);
	                clientName.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
	                saleReceiptNo.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
	                byuAmount.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
	                orderInfo.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
	                view.findViewById(R.id.io_state).setVisibility(View.GONE);
	            }
	            else{
	                clientName.setTextColor(activity.getResources().getColor(R.color.text_color_two));
	                saleReceiptNo.setTextColor(activity.getResources().getColor(R.color.text_color_two));
	                byuAmount.setTextColor(activity.getResources().getColor(R.color.text_color_six));
	                orderInfo.setTextColor(activity.getResources().getColor(R.color.text_color_one));
	                
	                // Defaults to empty so a row lacking IOState falls through to the hidden
	                // label.
	                String ioState = "";
	    			if(item.containsKey(ioStateKey)){
	    				ioState = item.get(ioStateKey).toString();
	    			}
	    			// IOState "1" shows the 未入库 label and "2" shows 部分入库; other values hide it.
	    			if("1".equals(ioState)){
	    				view.findViewById(R.id.io_state).setVisibility(View.VISIBLE);
	    				TextView io_state = (TextView) view.findViewById(R.id.io_state);
	    				io_state.setText("未入库");
	    			}else if("2".equals(ioState)){
	    				view.findViewById(R.id.io_state).setVisibility(View.VISIBLE);
	    				TextView io_state = (TextView) view.findViewById(R.id.io_state);
	    				io_state.setText("部分入库");
	    			}else{
	    				view.findViewById(R.id.io_state).setVisibility(View.GONE);
	    			}
	            }
	        }

		}
		catch(Exception e){
			e.printStackTrace();
		}
		return view;
	}
}
