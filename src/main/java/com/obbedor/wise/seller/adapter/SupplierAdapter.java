/*
 * Fills one supplier row with name, opening payable amount, contact and phone, taken from a
 * Map<String,Object> item. A recycled convertView is refilled in place, and only when there is
 * none is the single row layout inflated. Values are read through string concatenation, so a
 * missing key reaches FormatUtil as the text "null" instead of throwing.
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

public class SupplierAdapter extends ArrayAdapter {
	public static String supplierNameKey = "SupplierName";
	public static String initPayAmtKey = "InitPayAmt";
	public static String payablesStrKey = "PayablesStr";
	public static String supplierIdKey = "SupplierId";
	public static String supplierCodeKey = "SupplierCode";
	public static String supplierLinkKey = "SupplierLink";
	public static String supplierTelKey = "SupplierTel";
	public static String supplierFaxKey = "SupplierFax";
	public static String supplierEmailKey = "SupplierEmail";
	public static String supplierAddressKey = "SupplierAddress";
	public static String supplierRemarkKey = "SupplierRemark";
	public static String classNameKey = "ClassName";

    Activity activity = null;
    public SupplierAdapter(Activity activity, List data) {
        super(activity, 0, data);
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Returned as null if inflation fails, so the list gets no view for that position.
        View supplierView = null;
        // Reuse is possible because every row here uses the same layout.
        if(convertView != null){
        	supplierView = convertView;
        }else{
	        try {
	        	supplierView = ((Activity)getContext()).getLayoutInflater().inflate(R.layout.init_supplier_list_item, null);
	        } catch (Exception e) {
	            return supplierView;
	        }
        }
        // Any exception while filling is dropped silently; a recycled view then keeps the previous
        // supplier's text in the fields not yet set.
        try {
        	Map<String,Object> item = (Map<String,Object>)getItem(position);

        	TextView title_tv = (TextView) supplierView.findViewById(R.id.title);
        	title_tv.setText(FormatUtil.orUnknown(""+item.get(supplierNameKey)));

        	// This view shows the InitPayAmt value, formatted as currency.
        	TextView salePrice_tv = (TextView) supplierView.findViewById(R.id.payAmt);
        	salePrice_tv.setText(FormatUtil.formatCurrency(""+item.get(initPayAmtKey)));

        	TextView supplierLink_tv = (TextView) supplierView.findViewById(R.id.supplierLink);
        	supplierLink_tv.setText(FormatUtil.orUnknown(""+item.get(supplierLinkKey)));

        	TextView supplierTel_tv = (TextView) supplierView.findViewById(R.id.supplierTel);
        	supplierTel_tv.setText(FormatUtil.orUnknown(""+item.get(supplierTelKey)));
            
        } catch (Exception e) {
        }
        return supplierView;
    }
}
