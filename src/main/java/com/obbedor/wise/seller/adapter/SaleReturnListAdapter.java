/*
 * Renders a sale return list in which each item is a map named by the key constants, using the
 * same layouts as the purchase return list. getView logs each row's ReturnDate and shows it alone
 * on header rows marked with JsonKeys.showHeadKey. Other rows show the client name, return number,
 * formatted FAReceAmt and product names, and are greyed with an icon when WriteBack is anything
 * but "0". Rows that are not written back show a status label for IOState codes "1" and "2", but
 * only when BaseActivity.IsOpenIO equals 1.
 */
package com.obbedor.wise.seller.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.config.JsonKeys;
import com.obbedor.wise.seller.R;

import java.util.List;
import java.util.Map;

public class SaleReturnListAdapter  extends ArrayAdapter{
	/**
	 * getView reads only ReturnDate, ClientName, ReturnNo, FAReceAmt, StrProductName, WriteBack
	 * and IOState; the remaining constants are not read in this class.
	 */
	public static String ReturnNoKey = "ReturnNo";
	public static String ReturnIdKey = "ReturnId";
	public static String ClientNameKey = "ClientName";
	public static String StrReturnDateKey = "StrReturnDate";
	public static String PayAmtStrKey = "PayAmtStr";
	public static String RealPayAmtStrKey = "RealPayAmtStr";
	public static String SaleRemarkKey = "SaleRemark";
	public static String WriteBackKey = "WriteBack";
	public static String StrStatrDateKey = "StrStatrDate";
	public static String CreateUserNameKey = "CreateUserName";
	public static String SaleNoKey = "SaleNo";
	public static String SaleUserNameKey = "SaleUserName";
	public static String ClientIdKey = "ClientId";
	public static String SaleUserKey = "SaleUser";
	public static String RealPayAmtKey = "RealPayAmt";
	public static String OtherFeeKey = "OtherFee";
	public static String PayAmtKey = "PayAmt";
	public static String FAReceAmtKey = "FAReceAmt";
	public static String ReturnDateKey = "ReturnDate";
	public static String StrProductNameKey = "StrProductName";
	public static String SaleReturnDetailsKey = "SaleReturnDetails";
	public static String RealReceAmtKey = "RealReceAmt";
	public static String AccountIdKey = "AccountId";
	public static String WarehouseNameKey = "WarehouseName";
	
	public static String IOStateKey = "IOState";
	  /**
	   * This field supplies colour resources, while getContext(), which holds the same object, is
	   * cast to Activity for inflation.
	   */
	  Activity activity = null;
	  
	  public SaleReturnListAdapter (Activity activity, List objects) {
		    super(activity, 0, objects);
		    this.activity = activity;
	  }
	  
	  @Override
	  public View getView(int position, View convertView, ViewGroup parent) {
		 View view = null;
		 try{			 
			  Map<String,Object> map = (Map<String,Object>)getItem(position);
			  // Evaluated and logged at error level for every row, so an item without ReturnDate
			  // throws here before either layout is inflated.
			  String now_date = map.get(ReturnDateKey).toString();
			  LogUtil.error("now_date", now_date);
			  // Header rows show just the date text and skip every item field.
			  if (map.containsKey(JsonKeys.showHeadKey)) {
		  		  view = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.common_header, null);
				  TextView head = (TextView)view.findViewById(R.id.Head_Name);
				  head.setText(now_date);
			  } else {
			  
				  // This reuses the purchase return item layout, so the client name goes into the
				  // view whose id is clientName and the return number into saleNo.
				  view = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.purchased_return_list_item, null);
			      TextView clientName = (TextView)view.findViewById(R.id.clientName);
			      // The containsKey check passes an empty string to orUnknown when ClientName is
			      // absent, where String.valueOf would have produced "null".
			      clientName.setText(FormatUtil.orUnknown(map.containsKey(ClientNameKey)?String.valueOf(map.get(ClientNameKey)):""));
			      
				  TextView saleNo = (TextView)view.findViewById(R.id.saleNo);
				  saleNo.setText(FormatUtil.orUnknown(String.valueOf(map.get(ReturnNoKey))));
				  
				  // The amount shown is FAReceAmt, formatted by formatCurrency, and a missing
				  // value reaches it as the text "null".
				  String fAReceAmt = String.valueOf(map.get(FAReceAmtKey));
				  TextView total_amt = (TextView)view.findViewById(R.id.total_amt);
				  
				  total_amt.setText(FormatUtil.formatCurrency(fAReceAmt));
				
				  TextView sale_product = (TextView)view.findViewById(R.id.saleProduct);
				  sale_product.setText(String.valueOf(map.get(StrProductNameKey)));
					
				  ImageView list_icon = (ImageView)view.findViewById(R.id.list_icon);
				  
				  // Only a WriteBack of exactly "0" counts as active, so a missing value becomes
				  // "null" and greys the row.
				  if(!"0".equals(String.valueOf(map.get(WriteBackKey)))){
					    list_icon.setImageResource(R.drawable.disable_icon);
						list_icon.setVisibility(View.VISIBLE);
						clientName.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
						saleNo.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
						total_amt.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
						sale_product.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
						
						// Greyed rows always hide the status label, whatever the IO setting or
						// IOState holds.
						view.findViewById(R.id.io_state).setVisibility(View.GONE);
						
					}else{
						list_icon.setVisibility(View.GONE);
						clientName.setTextColor(activity.getResources().getColor(R.color.text_color_two));
						saleNo.setTextColor(activity.getResources().getColor(R.color.text_color_two));
						total_amt.setTextColor(activity.getResources().getColor(R.color.text_color_six));
						sale_product.setTextColor(activity.getResources().getColor(R.color.text_color_one));
						// When IsOpenIO is anything other than 1, io_state is left as the freshly
						// inflated layout declares it, because the view is never reused.
						if(BaseActivity.IsOpenIO == 1){
							// The empty default sends rows without IOState to the branch that
							// hides the label, while a present key with a null value throws.
							String ioState = "";
							if(map.containsKey(IOStateKey))
								ioState = map.get(IOStateKey).toString();
							if("1".equals(ioState)){
								view.findViewById(R.id.io_state).setVisibility(View.VISIBLE);
								((TextView)view.findViewById(R.id.io_state)).setText("未入库");
							}else if("2".equals(ioState)){//1未入库，2部分入库
								view.findViewById(R.id.io_state).setVisibility(View.VISIBLE);
								((TextView)view.findViewById(R.id.io_state)).setText("部分入库");
							}else{
								view.findViewById(R.id.io_state).setVisibility(View.GONE);
							}
						}
					}
			  }
		  }catch(Exception ex){
			  // Failures are only printed, and the returned view may be null or only partly
			  // filled.
			  ex.printStackTrace();
		  }
		  return view; 
	}

}
