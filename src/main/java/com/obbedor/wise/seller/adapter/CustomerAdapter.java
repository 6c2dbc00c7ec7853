/*
 * Fills one customer row with name, contact, opening receivable amount and phone, taken from a
 * Map<String,Object> item. A recycled convertView is refilled in place, and only when there is
 * none is the single row layout inflated. Every value is read through string concatenation, so a
 * missing key reaches FormatUtil as the text "null" rather than throwing.
 */
package com.obbedor.wise.seller.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.wise.seller.R;

import java.util.List;
import java.util.Map;

public class CustomerAdapter extends ArrayAdapter {
    public static String clientNameKey = "ClientName";
    public static String clientIdKey = "ClientId";
    public static String clientCodeKey = "ClientCode";
    public static String clientLinkKey = "ClientLink";
    public static String classNameKey = "ClassName";
    public static String initReceAmtKey = "InitReceAmt";
    public static String receivablesStrKey = "ReceivablesStr";
    public static String clientTelKey = "ClientTel";
    public static String clientEmailKey = "ClientEmail";
    public static String areaNameKey = "AreaName";

    Activity activity = null;
    public CustomerAdapter(Activity activity, List data) {
        super(activity, 0, data);
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Returned as null if inflation fails, so the list gets no view for that position.
        View clientView = null;
        // Reuse is possible because every row here uses the same layout.
        if(convertView != null){
        	clientView = convertView;
        }else{
	        try {
	        	clientView = ((Activity)getContext()).getLayoutInflater().inflate(R.layout.init_custom_list_item, null);
	        } catch (Exception e) {
	            return clientView;
	        }
        }
        // Any exception while filling is dropped silently; a recycled view then keeps the previous
        // item's text in the fields not yet set.
        try {
        	Map<String,Object> item = (Map<String,Object>)getItem(position);

        	TextView title_tv = (TextView) clientView.findViewById(R.id.title);
        	title_tv.setText(FormatUtil.orUnknown(""+item.get(clientNameKey)));

        	TextView clientLink_tv = (TextView) clientView.findViewById(R.id.clientLink);
        	clientLink_tv.setText(FormatUtil.orUnknown(""+item.get(clientLinkKey)));

        	TextView receAmt_tv = (TextView) clientView.findViewById(R.id.receAmt);
        	receAmt_tv.setText(FormatUtil.formatCurrency(""+item.get(initReceAmtKey)));

        	TextView clientTel_tv = (TextView) clientView.findViewById(R.id.clientTel);
        	clientTel_tv.setText(FormatUtil.orUnknown(""+item.get(clientTelKey)));

        } catch (Exception e) {
        }
        return clientView;
    }
}
