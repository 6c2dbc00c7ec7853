/*
 * Renders bank-account rows, each a map keyed by the JSON names declared below, as branch header
 * rows or account item rows. getView inflates a new view per position and picks the header layout
 * when the row carries JsonKeys.showHeadKey. Otherwise it fills the name, short name, total and
 * account number, greys out stopped accounts and marks the default one. parseIntOrZero turns the
 * stop flag into a number, so a bad value falls back to active.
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

/***
 * 类说明 adapter
 */
public class BankAccountAdapter extends ArrayAdapter{

	/**
	 * Field names as they appear in each row map; getView reads AccountName, AccountSimpleName,
	 * TotalAmt, AccountNumber, IsStop, DefaultOption and BranchName.
	 */
	public static String accountIdKey = "AccountId";
	public static String accountNameKey = "AccountName";
	public static String accountSimpleNameKey = "AccountSimpleName";
	public static String accountRemarkKey = "AccountRemark";
	public static String initAmtKey = "InitAmt";
	public static String accountNumberKey = "AccountNumber";
	public static String initAmtStrKey = "InitAmtStr";
	public static String strIsStopKey = "StrIsStop";
	public static String isStopKey = "IsStop";
	public static String defaultOptionKey = "DefaultOption";
	public static String totalAmtKey = "TotalAmt";
	public static String accountSortKey = "AccountSort";
	public static String branchIdKey = "BranchId";
	public static String branchNameKey = "BranchName";
	public static String accountTypeKey = "AccountType";
	public static String isSysKey = "IsSys";
	/**
	 * Used for colour lookups in getView, while inflation goes through getContext().
	 */
	Activity activity = null;
	/**
	 * Holds the same list reference given to ArrayAdapter; getView reads rows through getItem, not
	 * through this field.
	 */
	@SuppressWarnings("rawtypes")
	List items = null;
	@SuppressWarnings("rawtypes")
	public BankAccountAdapter(Activity activity, List items){
		// Resource id 0 is passed because getView inflates its own layouts and never uses
		// ArrayAdapter's default view.
		super(activity,0,items);
		this.activity = activity;
		this.items = items;
	}
	
	/**
	 * A new view is inflated on every call and convertView is ignored.
	 */
	@SuppressWarnings("unchecked")
	public View getView(int position, View convertView, ViewGroup parent){
		View v = null;
		try{
			Map<String, Object> row = (Map<String, Object>) getItem(position);
			
			// This is read before the header check for header and item rows; a missing BranchName
			// shows "null".
			String strShowBID = ""+row.get(branchNameKey);
			
			// Only the presence of the key matters, not its value; a header row shows just the
			// branch name.
			if(row.containsKey(JsonKeys.showHeadKey)){
				v = ((Activity)getContext()).getLayoutInflater().inflate(R.layout.common_has_default_header, null);
				TextView tvBranch = (TextView)v.findViewById(R.id.Head_Name);
				tvBranch.setText(strShowBID);
			}else{
				v = ((Activity)getContext()).getLayoutInflater().inflate(R.layout.bank_account_list_item, null);
				
				// Read before any field is bound, so a row missing DefaultOption throws here and
				// the item view is returned with no text set. Only a trimmed value of exactly "1"
				// later shows the default icon, e.g. " 1 " shows it and "true" does not.
				String defaultOption =  row.get(defaultOptionKey).toString().trim();//默认账户
				
				TextView label1=(TextView)v.findViewById(R.id.label1);
				TextView label2=(TextView)v.findViewById(R.id.label2);
				TextView label3=(TextView)v.findViewById(R.id.label3);
				
				TextView accountName = (TextView)v.findViewById(R.id.accountName);//账户名称
				// This and the fields below use ""+, so a missing value shows "null".
				accountName.setText(FormatUtil.orUnknown(""+row.get(accountNameKey)));
				
				TextView accountShortName = (TextView)v.findViewById(R.id.accountShortName);//简称
				accountShortName.setText(""+row.get(accountSimpleNameKey));
				
				// The balance shown is TotalAmt, not InitAmt or InitAmtStr, formatted as currency.
				TextView initAmtStr = (TextView)v.findViewById(R.id.initAmtStr);
				initAmtStr.setText(FormatUtil.formatCurrency(""+row.get(totalAmtKey)));
				
				TextView accountNumber = (TextView)v.findViewById(R.id.accountNumber);//账号
				accountNumber.setText(FormatUtil.orUnknown(""+row.get(accountNumberKey)));
				
				// A missing or malformed value counts as 0. Any nonzero value, such as
				// "1", greys the row and shows the disabled icon; "0" keeps the normal colours.
				int isStop = parseIntOrZero(row.get(isStopKey));
				if(isStop!=0){
					((ImageView)v.findViewById(R.id.disable_img)).setVisibility(View.VISIBLE);
					// When stopped, all seven texts share text_color_eight; the active branch
					// below gives the values text_color_two and the labels text_color_one.
					accountName.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
					accountShortName.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
					initAmtStr.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
					accountNumber.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
					label1.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
					label2.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
					label3.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
				}else{
					((ImageView)v.findViewById(R.id.disable_img)).setVisibility(View.GONE);
					accountName.setTextColor(activity.getResources().getColor(R.color.text_color_two));
					accountShortName.setTextColor(activity.getResources().getColor(R.color.text_color_two));
					initAmtStr.setTextColor(activity.getResources().getColor(R.color.text_color_two));
					accountNumber.setTextColor(activity.getResources().getColor(R.color.text_color_two));
					label1.setTextColor(activity.getResources().getColor(R.color.text_color_one));
					label2.setTextColor(activity.getResources().getColor(R.color.text_color_one));
					label3.setTextColor(activity.getResources().getColor(R.color.text_color_one));
				}
				//默认、非默认
				if("1".equals(defaultOption)){
					((ImageView)v.findViewById(R.id.default_img)).setVisibility(View.VISIBLE);
				}else{
					((ImageView)v.findViewById(R.id.default_img)).setVisibility(View.INVISIBLE);
				}
				
			}
		}catch(Exception ex){
		}
		// Exceptions are swallowed without logging; the result is the view inflated so far, or
		// null when the failure came before inflation, e.g. a null row.
		return v;
	}

	/**
	 * Converts by string concatenation, so null becomes "null" and yields 0, as do "abc", "1.0"
	 * and out-of-range text such as "3000000000"; "2" returns 2 and so counts as stopped.
	 */
	private static int parseIntOrZero(Object value){
		try{
			return Integer.parseInt(""+value);
		}catch(NumberFormatException ex){
			return 0;
		}
	}
}
