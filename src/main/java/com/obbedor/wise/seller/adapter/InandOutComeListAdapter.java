/*
 * Renders a running-account list in which each map is either a date header row or an
 * income/payment entry. getView picks the layout per row. A row that carries the
 * BusinessData.PARAM_ShowHead key gets the common header filled with its business date. Any other
 * row gets the entry layout with project name, formatted amount and a write-back marker.
 * convertView is never used, so every call inflates a fresh view of the right kind and no recycled
 * header is ever filled as an entry.
 */
package com.obbedor.wise.seller.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.R;

import java.util.List;
import java.util.Map;

public class InandOutComeListAdapter extends ArrayAdapter<Map<String,Object>>{
	
	/**
	 * Keys of the row maps; getView reads only BusiDate, ProjectName, CapitalAmt and WriteBack.
	 */
	public static String PARAM_CapitalId = "Id";
	public static String PARAM_CapitalNo = "CapitalNo";
	public static String PARAM_ProjectId = "ProjectId";
	public static String PARAM_ProjectName = "ProjectName";
	public static String PARAM_ProjectTypeName = "ProjectTypeName";
	public static String PARAM_CapitalAmt = "CapitalAmt";
	public static String PARAM_BusiTime = "BusiTime";
	public static String PARAM_BusiDate = "BusiDate";
	public static String PARAM_ProjectType = "ProjectType";
	public static String PARAM_WriteBack = "WriteBack";
	public static String PARAM_OperatorName = "OperatorName";
	public static String PARAM_Remark = "Remark";
	public static String PARAM_CreateUserId = "CreateUserId";
	public static String PARAM_OperatorId = "OperatorId";
	/**
	 * Kept to resolve text colours in getView.
	 */
	Activity activity = null;
	public InandOutComeListAdapter(Activity activity,
			List<Map<String, Object>> objects) {
		super(activity, 0, objects);
		this.activity = activity;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = null;
		try {
			Map<String, Object> p = getItem(position);
			
			// Read before the header check, so header and entry rows alike must carry a non-null
			// BusiDate, or toString() throws and the method returns null.
			String busiDate = p.get(PARAM_BusiDate).toString();
			
			// Only the presence of the key matters, not its value.
			if(p.containsKey(BusinessData.PARAM_ShowHead)) {
				v = ((Activity)getContext()).getLayoutInflater().inflate(R.layout.common_header, null);

				((TextView)v.findViewById(R.id.Head_Name)).setText(busiDate);
			}
			else{
				v = ((Activity)getContext()).getLayoutInflater().inflate(R.layout.runningaccount_list_item, null);
				
				String indentureRemark = p.get(PARAM_ProjectName).toString();
				String amt = p.get(PARAM_CapitalAmt).toString();
				
				TextView projectName = (TextView)v.findViewById(R.id.projectName);
				projectName.setText(StringUtil.replaceNullStr(indentureRemark));
				TextView projectAmt = (TextView)v.findViewById(R.id.income_pay_amt);
				// The raw amount string is formatted with the app-wide
				// BaseActivity.MoneyDecimalDigits.
				projectAmt.setText(StringUtil.parseMoneySplitView(amt,BaseActivity.MoneyDecimalDigits));
				
				String writeBack = p.get(PARAM_WriteBack).toString();
				
				ImageView listIcon = (ImageView)v.findViewById(R.id.list_icon);
				// Any WriteBack other than the exact string "0", for example "1", shows the
				// disable icon and greys both texts with text_color_eight. "0" hides the icon with
				// GONE and uses text_color_two. Both branches set every colour explicitly.
				if(!"0".equals(writeBack)) {
					listIcon.setImageResource(R.drawable.disable_icon);
					listIcon.setVisibility(View.VISIBLE);
					
					projectName.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
					projectAmt.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
				}
				else{
					listIcon.setVisibility(View.GONE);
					projectName.setTextColor(activity.getResources().getColor(R.color.text_color_two));
					projectAmt.setTextColor(activity.getResources().getColor(R.color.text_color_two));
				}
			}
		} catch (Exception e) { 
			// Errors are printed only; the view built so far, or null, is returned.
			e.printStackTrace();
		}

		return v;
	}
}
