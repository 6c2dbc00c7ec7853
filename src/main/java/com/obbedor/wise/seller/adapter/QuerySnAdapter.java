/*
 * Shows serial-numbered stock entries, one map per serial, as query_sn_list_item rows. Each row
 * has the serial number, a location text built by BusiUtil.getNowVersionStr from the branch and
 * warehouse names, and an in-stock or out-of-stock badge. getView inflates a new row on every call
 * and ignores convertView, so no styling carries over between rows.
 */
package com.obbedor.wise.seller.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.wise.seller.R;

import java.util.List;
import java.util.Map;

public class QuerySnAdapter extends ArrayAdapter<Map<String, Object>>
{
	public static String PARAM_SerialId="SerialId";
	public static String PARAM_ContactId="ContactId";
	public static String PARAM_SOBId="SOBId";
	public static String PARAM_SerialNo="SerialNo";
	public static String PARAM_SerialState="SerialState";
	public static String PARAM_ProductCode="ProductCode";
	public static String PARAM_ProductName="ProductName";
	public static String PARAM_ProductUnit="UnitName";
	public static String PARAM_WarehouseId="WarehouseId";
	public static String PARAM_WarehouseName="WarehouseName";
	public static String PARAM_InDate="InDate";
	public static String PARAM_BranchId="BranchId";
	public static String PARAM_BranchName="BranchName";
	public static String PARAM_ProductId="ProductId";
	public static String PARAM_SerialRemark="SerialRemark";
	Activity activity = null;
    public QuerySnAdapter(Activity act, List<Map<String, Object>> str){
    	super(act, 0, str);
    	activity = act;
    }


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Because a fresh view is inflated each time, the badge branches below need no reset for
		// states other than "0" and "1".
		View rowView = ((Activity) getContext()).getLayoutInflater()
				.inflate(R.layout.query_sn_list_item, null);
		final Map<String, Object> item = getItem(position);

		// All four values are read with toString and there is no catch here, so a map missing any
		// of these keys makes getView throw.
		String serialState=item.get(PARAM_SerialState).toString();
		String warehouseName=item.get(PARAM_WarehouseName).toString();
		String branchName=item.get(PARAM_BranchName).toString();
		String serialNo=item.get(PARAM_SerialNo).toString();
		TextView snTextView =(TextView)rowView.findViewById(R.id.sn);
		snTextView.setText(serialNo);
		TextView warehouseNameTextView =(TextView)rowView.findViewById(R.id.warehouse_name);
		warehouseNameTextView.setText(BusiUtil.getNowVersionStr(branchName,warehouseName));
		TextView serialStateTextView =(TextView)rowView.findViewById(R.id.serialState);
		// SerialState "1" shows the 已出库 badge and "0" the 在库 badge. Any other value leaves the
		// layout's default text and style. The colours come from the static BaseActivity.baseAct,
		// not the activity field.
		if("1".equals(serialState)){
			serialStateTextView.setText("已出库");
			serialStateTextView.setBackgroundResource(R.drawable.out_bg);
			serialStateTextView.setTextColor(BaseActivity.baseAct.getResources().getColor(R.color.text_color_five));
		}
		else if("0".equals(serialState)) {
			serialStateTextView.setText("在库");
			serialStateTextView.setBackgroundResource(R.drawable.in_bg);
			serialStateTextView.setTextColor(BaseActivity.baseAct.getResources().getColor(R.color.text_color_seven));
		}
		return rowView;
	}
}
