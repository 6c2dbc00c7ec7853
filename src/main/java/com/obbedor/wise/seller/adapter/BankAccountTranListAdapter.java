/*
 * Renders money transfers between two accounts, one map per row. A map holding
 * BusinessData.PARAM_ShowHead becomes a header showing OutDate formatted by
 * StringUtil.formatDateTimeStr. Other maps become rows with the outgoing and incoming account
 * names, each passed through BusiUtil.getNowVersionStr with its branch name, plus the formatted
 * transfer amount. The WriteBack value chooses between the normal styling and a grayed style with
 * a disable icon and a different arrow drawable.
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
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.R;

import java.util.List;
import java.util.Map;

public class BankAccountTranListAdapter extends ArrayAdapter<Map<String,Object>>{

	public static String PARAM_Id = "Id";
	public static String PARAM_OutAccountId = "OutAccountId";
	public static String PARAM_InAccountId = "InAccountId";
	public static String PARAM_OutDate = "OutDate";
	public static String PARAM_InDate = "InDate";
	public static String PARAM_TranAmt = "TranAmt";
	public static String PARAM_FeeType = "FeeType";
	public static String PARAM_FeeAmt = "FeeAmt";
	public static String PARAM_TranRemark = "TranRemark";
	public static String PARAM_OutAccountName = "OutAccountName";
	public static String PARAM_InAccountName = "InAccountName";
	public static String PARAM_WriteBack = "WriteBack";
	public static String PARAM_CreateDate = "CreateDate";
	public static String PARAM_BranchName = "BranchName";
	public static String PARAM_OutAccountBranchName = "OutAccountBranchName";
	public static String PARAM_InAccountBranchName = "InAccountBranchName";
	public static String PARAM_BusiUSerId = "BusiUserId";
	public static String PARAM_CreateUserId = "CreateUserId";
	
	/**
	 * Used only to look up color resources; inflation goes through getContext().
	 */
	Activity activity = null;
	
	public BankAccountTranListAdapter(Activity activity,List<Map<String,Object>> lst) {
		super( activity,0, lst);
		this.activity = activity;
	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View item=null;
		try{
			Map<String, Object> map = getItem(position);
			// Computed before the header test, so every map must contain OutDate; a missing value
			// throws and the catch leaves item null.
			String dateStr = StringUtil.formatDateTimeStr(map.get(PARAM_OutDate).toString());
			if(map.containsKey(BusinessData.PARAM_ShowHead)) { 
				item = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.common_header, null);
				TextView tvDateStr = (TextView)item.findViewById(R.id.Head_Name);
				tvDateStr.setText(dateStr);
			}else{
				item = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.bank_account_tran_list_item, null);
				
				// Branch names go through getValueFromMap, while the account names and TranAmt
				// below call toString directly and so must be present in the map.
				String outAccountBranchName = BusiUtil.getValueFromMap(map, PARAM_OutAccountBranchName);
				String inAccountBranchName = BusiUtil.getValueFromMap(map, PARAM_InAccountBranchName);
				String outAccountName = BusiUtil.getNowVersionStr(outAccountBranchName, map.get(PARAM_OutAccountName).toString());
				String inAccountName = BusiUtil.getNowVersionStr(inAccountBranchName, map.get(PARAM_InAccountName).toString());
				
				TextView tvOutAccountName = (TextView) item.findViewById(R.id.outAccountName);
				tvOutAccountName.setText(outAccountName);
				TextView tvInAccountName = (TextView) item.findViewById(R.id.inAccountName);
				tvInAccountName.setText(inAccountName);
				TextView tranAmt = (TextView) item.findViewById(R.id.tranAmt);
				tranAmt.setText(StringUtil.parseMoneySplitView(map.get(PARAM_TranAmt).toString(),BaseActivity.MoneyDecimalDigits));
				
				// Only the exact string "0" counts as normal; "1", "0.0" or an empty string all
				// take the written-back branch.
				String writeBack = map.get(PARAM_WriteBack).toString();				
				ImageView icon = (ImageView)item.findViewById(R.id.list_icon);
				ImageView transferArrow = (ImageView)item.findViewById(R.id.transfer_arrow);
				if("0".equals(writeBack)){
					icon.setVisibility(View.GONE);
					tvOutAccountName.setTextColor(activity.getResources().getColor(R.color.text_color_two));
					tvInAccountName.setTextColor(activity.getResources().getColor(R.color.text_color_two));
					tranAmt.setTextColor(activity.getResources().getColor(R.color.text_color_six));
					// label1 is looked up inside each branch because only its color differs
					// between the two states.
					TextView label1 = (TextView) item.findViewById(R.id.label1);
					label1.setTextColor(activity.getResources().getColor(R.color.text_color_one));
					transferArrow.setImageResource(R.drawable.transfer);
				}else{
					// The icon's image is set only here, and the normal branch hides the icon, so
					// whatever the layout assigns to it is never shown by this adapter.
					icon.setImageResource(R.drawable.disable_icon);
					icon.setVisibility(View.VISIBLE);
					tvOutAccountName.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
					tvInAccountName.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
					tranAmt.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
					TextView label1 = (TextView) item.findViewById(R.id.label1);
					label1.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
					transferArrow.setImageResource(R.drawable.transfer_write_back);
				}
			}
		}catch(Exception e){
			// Any failure is printed, and the partly built view, or null, is returned.
			e.printStackTrace();
		}
		return item;
	}
	
}
