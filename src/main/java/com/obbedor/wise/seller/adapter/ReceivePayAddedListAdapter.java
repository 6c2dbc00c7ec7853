/*
 * Binds receive and pay record maps to list item views, inflating a new view per position. Rows
 * with JsonKeys.showHeadKey become headers showing the date part of BusinessDate. Other rows show
 * business name and code, and an amount chosen by the static ReceivePayAddedListActivity.type.
 * Type "1" reads Receivables. Type "2" reads Payment, with a label set by isPay. Type "3" reads
 * FavAmt. Rows whose WriteBack is not "0" get the disable icon and grey text. Exceptions are
 * printed and the possibly null view is returned.
 */
package com.obbedor.wise.seller.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbedor.app.core.config.JsonKeys;
import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.financialmanagement.ReceivePayAddedListActivity;

import java.util.List;
import java.util.Map;

public class ReceivePayAddedListAdapter extends ArrayAdapter{
	
	/**
	 * Public static keys into each record map.
	 */
	public static String businessDateKey = "BusinessDate";
	public static String businessIdKey = "BusinessId";
	public static String businessTypeKey = "BusinessType";
	public static String businessNameKey = "BusinessName";
	public static String businessCodeKey = "BusinessCode";
	public static String receivablesKey = "Receivables";
	public static String writeBackKey = "WriteBack";
	public static String favAmtKey = "FavAmt";
	public static String paymentKey = "Payment";
	public static String hasPermKey = "HasPerm";
	public static String businessUserIdKey = "BusinessUserId";
	public static String createUserIdKey = "CreateUserId";
	public static String branchIdKey = "BranchId";
	
	Activity activity = null;
	
	public ReceivePayAddedListAdapter(Activity activity, List objects) {
		super(activity, 0, objects);
		this.activity = activity;	
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		
		try{
			Map item = (Map) getItem(position);
			// Read before the header check, so a record without BusinessDate throws before
			// inflation and yields a null view.
			String showDate = item.get(businessDateKey).toString();
	        if (item.containsKey(JsonKeys.showHeadKey)) {
	        	view = ((Activity) getContext()).getLayoutInflater()
						.inflate(R.layout.common_header, null);
				TextView headName = (TextView) view.findViewById(R.id.Head_Name);
				headName.setText(FormatUtil.formatDateOnly(showDate));
	        }
	        else{	
	        	view = ((Activity) getContext()).getLayoutInflater()
						.inflate(R.layout.receive_pay_added_list_item, null);
	        		        	
	            TextView busiName = (TextView)view.findViewById(R.id.busi_name);
	            // A full-width colon is appended after orUnknown, so it follows the placeholder
	            // too.
	            busiName.setText(FormatUtil.orUnknown(AppCommonHelper.getMapString(item, businessNameKey))+"：");
	            
	            TextView amtLabel = (TextView)view.findViewById(R.id.added_amt_label);
	            TextView busiNo = (TextView)view.findViewById(R.id.busi_no);
	            busiNo.setText(FormatUtil.orUnknown(AppCommonHelper.getMapString(item, businessCodeKey)));
	            TextView addedAmt = (TextView)view.findViewById(R.id.added_amt);
	            
	            String writeBack = AppCommonHelper.getMapString(item, writeBackKey);
	            String amt = "";
	            // Type "1" keeps the label text the layout was inflated with; only types "2" and
	            // "3" overwrite it.
	            if("1".equals(ReceivePayAddedListActivity.type)){
	            	amt = AppCommonHelper.getMapString(item, receivablesKey);
	            }	            
	            // The three type checks are independent ifs; a type matching none leaves amt
	            // empty, and that empty text is what gets formatted below.
	            if("2".equals(ReceivePayAddedListActivity.type)){
	            	if(ReceivePayAddedListActivity.isPay){
	            		amtLabel.setText("付款金额：");
	            	}	            	
	            	else{
	            		amtLabel.setText("收款金额：");
	            	}
	            	amt = AppCommonHelper.getMapString(item, paymentKey);
	            }
	            if("3".equals(ReceivePayAddedListActivity.type)){
	            	amtLabel.setText("优惠金额：");
	            	amt = AppCommonHelper.getMapString(item, favAmtKey);
	            }
	            // The disable icon appears only for written-back records; otherwise list_icon
	            // keeps its inflated state and the colours stay as in the layout.
	            if(!"0".equals(writeBack)){
	                ImageView state = (ImageView) view.findViewById(R.id.list_icon);
	                state.setImageResource(R.drawable.disable_icon);
	                state.setVisibility(View.VISIBLE);

	                busiName.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
	                busiNo.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
	                amtLabel.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
	                addedAmt.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
	            }
	            
	            // Formatted last, after colouring, so both branches above share this one text
	            // update.
	            addedAmt.setText(FormatUtil.formatCurrency(amt));		
	        }
		}
		catch(Exception e){
			e.printStackTrace();
		}		
		return view;
	}
}
