/*
 * Renders the rows of a purchase return list in which every item is a map whose entries are named
 * by the public key constants. getView checks each item for JsonKeys.showHeadKey and, if it is
 * present, inflates a header showing the ReturnDate text. Otherwise it inflates a fresh item row
 * and fills in the supplier name, return number, formatted FAReceAmt and product names. It then
 * styles the row by WriteBack: any value other than "0" greys the row out and shows an icon, while
 * "0" applies normal colours plus an IOState status label.
 */
package com.obbedor.wise.seller.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.app.core.config.JsonKeys;
import com.obbedor.wise.seller.R;

import java.util.List;
import java.util.Map;

public class PurchaseReturnListAdapter  extends ArrayAdapter {
	/**
	 * Of these constants, getView reads only ReturnDate, SupplierName, ReturnNo, FAReceAmt,
	 * StrProductName, WriteBack and IOState, and the rest are not read in this class.
	 */
	public static String ReturnNoKey = "ReturnNo";
	public static String ReturnIdKey = "ReturnId";
	public static String SupplierNameKey = "SupplierName";
	public static String SaleAmtStrKey = "SaleAmtStr";
	public static String DisCountAmtStrKey = "DisCountAmtStr";
	public static String RealReceAmtStrKey = "RealReceAmtStr";
	public static String SaleRemarkKey = "SaleRemark";
	public static String WriteBackKey = "WriteBack";
	public static String StrStatrDateKey = "StrStatrDate";
	public static String CreateUserNameKey = "CreateUserName";
	public static String BuyNoKey = "BuyNo";
	public static String BuyUserNameKey = "BuyUserName";
	public static String SupplierIdKey = "SupplierId";
	public static String BuyUserKey = "BuyUser";
	public static String OtherFeeKey = "OtherFee";
	public static String ReceAmtKey = "ReceAmt";
	public static String SaleAmtKey = "SaleAmt";
	public static String ReturnDateKey = "ReturnDate";
	public static String FAReceAmtKey = "FAReceAmt";
	public static String BuyReturnDetailsKey = "BuyReturnDetails";
	public static String RealReceAmtKey = "RealReceAmt";
	public static String StrProductNameKey = "StrProductName";
	public static String AccountIdKey = "AccountId";
	public static String IOStateKey = "IOState";
	
	/**
	 * Used only to look up colour resources; inflation goes through getContext(), which the
	 * constructor sets to this same activity, so both must be an Activity.
	 */
	Activity activity = null;
	
	public PurchaseReturnListAdapter(Activity activity, List objects) {
		super(activity, 0, objects);
		this.activity = activity;
	}
	  
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 View view = null;
		 try{
				 
			  // A non-map item throws ClassCastException here, which the catch at the end handles,
			  // so no row is built.
			  Map<String,Object> map = (Map<String,Object>)getItem(position);
			  // This is read for every row, not just header rows, so an item without a ReturnDate
			  // value fails with a NullPointerException before any view is inflated.
			  String head_name = map.get(ReturnDateKey).toString();
			  
			  // Header rows carry showHeadKey and display only the date, so they skip all the item
			  // fields below.
			  if (map.containsKey(JsonKeys.showHeadKey)) {
			  		view = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.common_header, null);
					TextView head = (TextView)view.findViewById(R.id.Head_Name);
					head.setText(head_name);
					
			  } else {
			  
				  view = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.purchased_return_list_item, null);
			  
			      TextView clientName = (TextView)view.findViewById(R.id.clientName);
			      // String.valueOf turns a missing supplier name into the text "null" before
			      // orUnknown sees it.
			      clientName.setText(FormatUtil.orUnknown(String.valueOf(map.get(SupplierNameKey))));
			      
				  TextView saleNo = (TextView)view.findViewById(R.id.saleNo);
				  saleNo.setText(FormatUtil.orUnknown(String.valueOf(map.get(ReturnNoKey))));
				  
				  // The amount shown is FAReceAmt rather than any of the Str-suffixed amount keys,
				  // and it is passed to formatCurrency as a string.
				  String fAReceAmt = String.valueOf(map.get(FAReceAmtKey));
				  TextView total_amt = (TextView)view.findViewById(R.id.total_amt);
				  
				  total_amt.setText(FormatUtil.formatCurrency(fAReceAmt));
				
				  TextView sale_product = (TextView)view.findViewById(R.id.saleProduct);
				  sale_product.setText(String.valueOf(map.get(StrProductNameKey)));
					
				  ImageView list_icon = (ImageView)view.findViewById(R.id.list_icon);
				  // Only the exact string "0" counts as not written back; a missing WriteBack
				  // becomes "null" and therefore takes the greyed branch.
				  if(!"0".equals(String.valueOf(map.get(WriteBackKey)))){
					    list_icon.setImageResource(R.drawable.disable_icon);
						list_icon.setVisibility(View.VISIBLE);
						
						clientName.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
						saleNo.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
						total_amt.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
						sale_product.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
						
						// Greyed rows never show the stock-out status, whatever IOState holds.
						view.findViewById(R.id.io_state).setVisibility(View.GONE);
					}else{
						list_icon.setVisibility(View.GONE);
						
						clientName.setTextColor(activity.getResources().getColor(R.color.text_color_two));
						saleNo.setTextColor(activity.getResources().getColor(R.color.text_color_two));
						total_amt.setTextColor(activity.getResources().getColor(R.color.text_color_six));
						sale_product.setTextColor(activity.getResources().getColor(R.color.text_color_one));
						// Defaults to empty so that a row without IOState falls through to the
						// branch that hides the label; a key present with a null value would throw
						// instead.
						String ioState = "";
						if(map.containsKey(IOStateKey))
							ioState = map.get(IOStateKey).toString();
						// Only the codes "1" and "2" produce a visible label; any other value
						// hides io_state.
						if("1".equals(ioState)){
							view.findViewById(R.id.io_state).setVisibility(View.VISIBLE);
							((TextView)view.findViewById(R.id.io_state)).setText("未出库");
						}else if("2".equals(ioState)){//1未出库，2部分出库
							view.findViewById(R.id.io_state).setVisibility(View.VISIBLE);
							((TextView)view.findViewById(R.id.io_state)).setText("部分出库");
						}else{
							view.findViewById(R.id.io_state).setVisibility(View.GONE);
						}
					}
			  }
		  }catch(Exception ex){
			  // The exception is only printed, and the method returns whatever view had been
			  // inflated before it was thrown, which may still be null.
			  ex.printStackTrace();
		  }
		  return view; 
	}

}
