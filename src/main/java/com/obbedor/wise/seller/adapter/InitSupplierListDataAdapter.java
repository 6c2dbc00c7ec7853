/*
 * Binds supplier maps to rows showing the supplier name, initial payable amount, contact person
 * and telephone. A recycled convertView is refilled, otherwise the supplier row layout is
 * inflated. Each text is overwritten on every call, so nothing from a previous supplier stays on a
 * reused row.
 */
package com.obbedor.wise.seller.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.R;

import java.util.List;
import java.util.Map;

public class InitSupplierListDataAdapter extends ArrayAdapter<Map<String, Object>>{
	/**
	 * Keys of the supplier maps; getView reads SupplierName, InitPayAmt, SupplierLink and
	 * SupplierTel.
	 */
	public static String PARAM_SupplierName = "SupplierName";
	public static String PARAM_InitPayAmt = "InitPayAmt";
	public static String PARAM_PayablesStr = "PayablesStr";
	public static String PARAM_SupplierId = "SupplierId";
	public static String PARAM_SupplierCode = "SupplierCode";
	public static String PARAM_SupplierLink = "SupplierLink";
	public static String PARAM_SupplierTel = "SupplierTel";
	public static String PARAM_SupplierFax = "SupplierFax";
	public static String PARAM_SupplierEmail = "SupplierEmail";
	public static String PARAM_SupplierAddress = "SupplierAddress";
	public static String PARAM_SupplierRemark = "SupplierRemark";
	public static String PARAM_ClassName = "ClassName";
	Activity activity = null;
	
	public InitSupplierListDataAdapter(Activity activity, List<Map<String, Object>> objects) {
		super(activity, 0, objects);
		this.activity = activity;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		try {
			if (v == null) {
				LayoutInflater vi = ((Activity)getContext()).getLayoutInflater();
				v = vi.inflate(R.layout.init_supplier_list_item, null);
			}
			
			// Values are read through ""+, so a missing key becomes the text "null" and does not
			// throw before StringUtil sees it.
			Map<String, Object> p = getItem(position);
			
			((TextView)v.findViewById(R.id.title)).setText(StringUtil.replaceNullStr(""+p.get(PARAM_SupplierName)));
			((TextView)v.findViewById(R.id.payAmt)).setText(StringUtil.parseMoneySplitView(""+p.get(PARAM_InitPayAmt), BaseActivity.MoneyDecimalDigits));
			((TextView)v.findViewById(R.id.supplierLink)).setText(StringUtil.replaceNullStr(""+p.get(PARAM_SupplierLink)));
			((TextView)v.findViewById(R.id.supplierTel)).setText(StringUtil.replaceNullStr(""+p.get(PARAM_SupplierTel)));
			
		} catch (Exception e) { e.printStackTrace();}

		// Reached after an exception too; the row is then returned as far as it was filled.
		return v;
	}
}
