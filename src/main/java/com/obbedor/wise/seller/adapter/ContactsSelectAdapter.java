/*
 * Lists clients or suppliers by name for picking a contact; the constructor flag chooses whether
 * the ClientName or SupplierName key is shown. The adapter reuses convertView but sets both the
 * text and the color on every successful bind, so a reused row takes on the new contact's look.
 * Stopped contacts (IsStop 1) are drawn in text_color_eight and others in text_color_two.
 */
package com.obbedor.wise.seller.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.wise.seller.R;

import java.util.List;
import java.util.Map;

public class ContactsSelectAdapter extends ArrayAdapter {
	
	public static String clientNameKey = "ClientName";
	public static String clientIdKey = "ClientId";
	public static String supplierIdKey = "SupplierId";
	public static String supplierNameKey = "SupplierName";
	public static String isStopKey = "IsStop";
	
	Activity activity = null;
	/**
	 * true shows client names, false shows supplier names.
	 */
	private boolean useClientName = true;
	
	public ContactsSelectAdapter(Activity activity,List list,boolean useClientName) {
		super(activity, 0,list);
		this.activity = activity;
		this.useClientName = useClientName;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {	
		View layout = null;

		if(convertView != null)
		{
			layout = convertView;
		}else{
			try{
				layout = ((Activity)this.getContext()).getLayoutInflater().inflate(R.layout.contacts_select_list_item, null);
			}catch(Exception e1){
				// Returns null when inflation fails, because layout has not been set yet.
				return layout;
			}
		}
		
		try{
			Map data = (Map)getItem(position);
			TextView relateNameText = (TextView)layout.findViewById(R.id.relateName);
			int isStop = 0;
			// A non-numeric IsStop throws NumberFormatException, and the catch below leaves the
			// row unbound.
			if(data.containsKey("IsStop")){
				if(FormatUtil.isValidText(data.get(isStopKey).toString())){
					isStop = Integer.parseInt(data.get(isStopKey)+"");
				}
			}
			
			LogUtil.debug("123456666",isStop+"123");
			
			if(isStop==1){
				relateNameText.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
			}else{
				relateNameText.setTextColor(activity.getResources().getColor(R.color.text_color_two));
			}
			
			if(useClientName){
				// orUnknown receives the text of data.get(...)+"", so a missing key arrives as the
				// string "null" rather than as null.
				relateNameText.setText(FormatUtil.orUnknown(data.get(clientNameKey)+""));
			}else{
				relateNameText.setText(FormatUtil.orUnknown(data.get(supplierNameKey)+""));
			}
			
			}
		 catch(Exception e3){
		}
		
		return layout;
	}
}
