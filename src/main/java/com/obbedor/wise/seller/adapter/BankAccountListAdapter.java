/*
 * Builds each row of an account list from a map of string keys to values, using the key constants
 * below. A map that contains BusinessData.PARAM_ShowHead becomes a section header showing its
 * BranchName. Any other map becomes a detail row with the name, short name, formatted total,
 * account number, a stopped marker and a default marker. When BusiUtil.getProductType() returns
 * 51, the detail row relabels two fields and moves the total into a second amount view. Every call
 * inflates a new layout from the activity's inflater and returns it.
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

public class BankAccountListAdapter extends ArrayAdapter<Map<String,Object>>{

	/**
	 * Keys read from each row map; other code can build maps with these same names.
	 */
	public static String PARAM_AccountId = "AccountId";
	public static String PARAM_AccountName = "AccountName";
	public static String PARAM_AccountSimpleName = "AccountSimpleName";
	public static String PARAM_AccountRemark = "AccountRemark";
	public static String PARAM_InitAmt = "InitAmt";
	public static String PARAM_AccountNumber = "AccountNumber";
	public static String PARAM_InitAmtStr = "InitAmtStr";
	public static String PARAM_StrIsStop = "StrIsStop";
	public static String PARAM_IsStop = "IsStop";
	public static String PARAM_DefaultOption = "DefaultOption";
	public static String PARAM_TotalAmt = "TotalAmt";
	public static String PARAM_BranchId = "BranchId";
	public static String PARAM_BranchName = "BranchName";
	public static String PARAM_AccountType = "AccountType";
	public static String PARAM_IsSys = "IsSys";
	public static String PARAM_BankAccountName = "BankAccountName";
	
	
	/**
	 * Supplies the color resources applied below, while getView separately casts getContext() to
	 * Activity to inflate layouts.
	 */
	Activity activity = null;
	
	List<Map<String,Object>> accountList = null;
	
	public BankAccountListAdapter(Activity activity,List<Map<String,Object>> lst) {
		super( activity,0, lst);
		this.activity = activity;
		accountList = lst;
	}
	
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View item=null;
		try{
			Map<String, Object> map = getItem(position);
			// Read before the header check, so every map, header or detail, must carry a
			// BranchName value; without it toString throws, the catch below runs and null is
			// returned.
			String branchName = map.get(PARAM_BranchName).toString();
			if(map.containsKey(BusinessData.PARAM_ShowHead)) { 
				item = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.common_has_default_header, null);
				TextView tvBranchName = (TextView)item.findViewById(R.id.Head_Name);
				tvBranchName.setText(branchName);
			}else{
				item = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.bank_account_list_item, null);
				// Trimmed so that a value such as " 1" still counts as the default at the check
				// near the end.
				String defaultOption = map.get(PARAM_DefaultOption).toString().trim();
				TextView label1 = (TextView) item.findViewById(R.id.label1);
				TextView label2 = (TextView) item.findViewById(R.id.label2);
				TextView label3 = (TextView) item.findViewById(R.id.label3);
				TextView accountName = (TextView) item.findViewById(R.id.accountName);
				// An empty AccountName shows a fixed placeholder text instead of a blank name.
				if(StringUtil.isStringEmpty(map.get(PARAM_AccountName).toString())){
					accountName.setText("无");
				}else{
					accountName.setText(StringUtil.replaceNullStr(map.get(PARAM_AccountName).toString()));
				}
				
				
				TextView accountShortName = (TextView) item.findViewById(R.id.accountShortName);
				// Concatenating with an empty string turns any value type into text without
				// calling toString on it.
				accountShortName.setText(map.get(PARAM_AccountSimpleName)+"");
				TextView initAmtStr = (TextView) item.findViewById(R.id.initAmtStr);
				initAmtStr.setText(StringUtil.parseMoneySplitView(map.get(PARAM_TotalAmt)+"",BaseActivity.MoneyDecimalDigits));
				TextView accountNumber = (TextView) item.findViewById(R.id.accountNumber);
				accountNumber.setText(StringUtil.replaceNullStr(map.get(PARAM_AccountNumber)+""));
				
				//该产品类型下按开户银行和开户姓名显示
				if (BusiUtil.getProductType() == 51) {
					// In this product type the total is shown in the extra order amount view,
					// initAmtStr carries AccountName under a bank label, and accountName carries
					// BankAccountName or the placeholder.
					TextView orderLabel2 = (TextView)item.findViewById(R.id.order_label2);
					orderLabel2.setVisibility(View.VISIBLE);
					TextView orderInitAmtStr = (TextView) item.findViewById(R.id.order_initAmtStr);
					orderInitAmtStr.setText(StringUtil.parseMoneySplitView(map.get(PARAM_TotalAmt)+"",BaseActivity.MoneyDecimalDigits));
					orderInitAmtStr.setVisibility(View.VISIBLE);
					
					label2.setText("开户银行:");
					initAmtStr.setText(StringUtil.replaceNullStr(map.get(PARAM_AccountName).toString()));
					if(map.containsKey(PARAM_BankAccountName)){
						accountName.setText(StringUtil.replaceNullStr((map.get(PARAM_BankAccountName).toString())));
					}else{
						accountName.setText("无");
					}
					label1.setText("开户姓名:");
				}
				
				// IsStop is parsed as an integer: "0" gives the normal colors, while any other
				// number such as "1" shows the disabled image and grays every text. A non-numeric
				// value throws, and the row is returned with only the fields set so far.
				if(Integer.parseInt(map.get(PARAM_IsStop)+"")!=0){
					((ImageView) item.findViewById(R.id.disable_img)).setVisibility(View.VISIBLE);
					accountName.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
					accountShortName.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
					initAmtStr.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
					accountNumber.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
					label1.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
					label2.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
					label3.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
				}else{
					((ImageView) item.findViewById(R.id.disable_img)).setVisibility(View.GONE);
					accountName.setTextColor(activity.getResources().getColor(R.color.text_color_two));
					accountShortName.setTextColor(activity.getResources().getColor(R.color.text_color_two));
					initAmtStr.setTextColor(activity.getResources().getColor(R.color.text_color_two));
					accountNumber.setTextColor(activity.getResources().getColor(R.color.text_color_two));
					// In the active state the labels take text_color_one while the values take
					// text_color_two.
					label1.setTextColor(activity.getResources().getColor(R.color.text_color_one));
					label2.setTextColor(activity.getResources().getColor(R.color.text_color_one));
					label3.setTextColor(activity.getResources().getColor(R.color.text_color_one));
				}
				
				// INVISIBLE rather than GONE keeps the marker's space, so non-default rows line up
				// with default ones.
				if("1".equals(defaultOption))
					((ImageView) item.findViewById(R.id.default_img)).setVisibility(View.VISIBLE);
				else
					((ImageView) item.findViewById(R.id.default_img)).setVisibility(View.INVISIBLE);
			}
		}catch(Exception e){
			// Errors are printed and swallowed; the returned view is whatever was inflated before
			// the failure, possibly null.
			e.printStackTrace();
		}
		return item;
	}
}
